/*
 * Spring Data JPA repository for Article keyed by Integer, with Specification queries.
 */
package net.garvolor.repository.cms;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.Article;

@Repository
public interface ArticleRepository extends JpaRepository<Article, Integer>, JpaSpecificationExecutor<Article> {

    /**
     * Returns only the channel id, without loading the article; it is null when no article has
     * that id.
     */
    @Query("select a.channel.id from Article a where a.id = ?1")
    Integer getChannelIdByArticleId(Integer articleId);

    /**
     * The underscore makes Spring Data follow the model association to its id.
     */
    List<Article> findByModel_Id(Integer modelId);

    /**
     * Top returns the first match or null; with no ordering, which of several matches comes back
     * is not fixed.
     */
    Article findTopByChannel_IdAndCustomID(Integer channelId, String customID);

    long countByChannel_Id(Integer channelId);
}
