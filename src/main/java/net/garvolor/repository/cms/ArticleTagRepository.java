/*
 * Spring Data JPA repository for article tags. Count queries return one map per tag name, and
 * other methods fetch tags by article or channel and delete an article's tags.
 */
package net.garvolor.repository.cms;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.Query;
import net.garvolor.entity.cms.doccenter.Channel;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.ArticleTag;

@Repository
public interface ArticleTagRepository extends JpaRepository<ArticleTag, Integer>, JpaSpecificationExecutor<ArticleTag> {

    /**
     * Each map has the keys tagName and count; JPQL count gives a Long.
     */
    @Query("select new map(t.tagName as tagName, count(t) as count) from ArticleTag t group by t.tagName")
    List<Map<String, Object>> getAllTagCounts();

    @Query("select new map(t.tagName as tagName, count(t) as count) from ArticleTag t where t.channel.id = ?1 group by t.tagName")
    List<Map<String, Object>> getTagCountsByChannelId(Integer channelId);

    /**
     * This counts only the listed names within the channel; a name with no rows gets no map at
     * all.
     */
    @Query("select new map(t.tagName as tagName, count(t) as count) from ArticleTag t where t.channel.id = ?1 and t.tagName in ?2 group by t.tagName")
    List<Map<String, Object>> findTagCountByChannelIdAndTagStrs(Integer channelId, List<String> tagNames);

    /**
     * This filters by article id, which is the only parameter.
     */
    @Query("select t from ArticleTag t where t.article.id = ?1")
    List<ArticleTag> getArticleTagByArticleTitle(Integer articleId);

    /**
     * The channel entity itself is compared, so the argument has to be a managed or id-bearing
     * Channel.
     */
    @Query("select t from ArticleTag t where t.tagName = ?1 and t.channel = ?2")
    List<ArticleTag> findByTagNameAndChannelId(String tagName, Channel channel);

    /**
     * This derived delete loads the matching tags and removes them one by one, and it has to run
     * inside a transaction.
     */
    void deleteByArticleId(Integer articleId);
}
