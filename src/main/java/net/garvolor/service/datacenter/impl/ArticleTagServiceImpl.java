/*
 * Reports how often tags occur: overall, per channel, or for the tags of one article within its
 * channel. It also saves and finds article tags. The per-article count combines ArticleRepository,
 * ArticleExtRepository and ArticleTagRepository.
 */
package net.garvolor.service.datacenter.impl;

import java.util.List;
import java.util.Map;

import net.garvolor.entity.cms.doccenter.ArticleTag;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.repository.cms.ArticleExtRepository;
import net.garvolor.repository.cms.ArticleRepository;
import net.garvolor.repository.cms.ArticleTagRepository;
import net.garvolor.service.datacenter.ArticleTagService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("articleTagService")
@Transactional(readOnly = true)
public class ArticleTagServiceImpl implements ArticleTagService {

    @Autowired
    private ArticleTagRepository articleTagRepository;

    @Autowired
    private ArticleRepository articleRepository;

    @Autowired
    private ArticleExtRepository articleExtRepository;

    @Override
    public List<Map<String, Object>> getAllTagCounts() {
        // Returns the repository's rows as maps, unchanged, with no filtering or sorting here.
        return articleTagRepository.getAllTagCounts();
    }

    @Override
    public List<Map<String, Object>> getTagCountsByArticleId(Integer articleId) {
        // The article's channel id and the tag strings read from its extension are the two inputs
        // of the final count query.
        Integer chnlId = articleRepository.getChannelIdByArticleId(articleId);
        List<String> tagStr = articleExtRepository.findTagStrByArticleId(articleId);
        // An article with no tag strings gives null rather than an empty list, so callers must
        // check for null.
        if (tagStr.isEmpty()) {
            return null;
        }
        return articleTagRepository.findTagCountByChannelIdAndTagStrs(chnlId, tagStr);
    }

    @Override
    public List<Map<String, Object>> getTagCountsByChannelId(Integer channelId) {
        return articleTagRepository.getTagCountsByChannelId(channelId);
    }

    @Override
    @Transactional(readOnly = false)
    public void save(ArticleTag articleTag) {
        articleTagRepository.save(articleTag);
    }

    @Override
    public List<ArticleTag> getArticleTagByArticleId(Integer id) {
        return articleTagRepository.getArticleTagByArticleTitle(id);
    }

    @Override
    public List<ArticleTag> getArticleTagByTagNameAndChannelId(String tagname, Channel channelId) {
        // The channel is passed as the entity, not as its id, so the caller supplies a Channel
        // object.
        return articleTagRepository.findByTagNameAndChannelId(tagname, channelId);
    }
}
