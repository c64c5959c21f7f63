/*
 * Declares article tag operations: save tags, fetch them by article or by tag name in a channel,
 * and read tag counts as string-keyed maps.
 */
package net.garvolor.service.datacenter;

import java.util.List;
import java.util.Map;

import net.garvolor.entity.cms.doccenter.ArticleTag;
import net.garvolor.entity.cms.doccenter.Channel;

public interface ArticleTagService {
    List<Map<String, Object>> getAllTagCounts();

    List<ArticleTag> getArticleTagByArticleId(Integer id);

    /**
     * Takes a Channel object, not a channel id.
     */
    List<ArticleTag> getArticleTagByTagNameAndChannelId(String tagName, Channel channel);

    List<Map<String, Object>> getTagCountsByArticleId(Integer articleId);

    List<Map<String, Object>> getTagCountsByChannelId(Integer channelId);

    void save(ArticleTag articleTag);
}
