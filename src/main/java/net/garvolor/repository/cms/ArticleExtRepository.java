/*
 * Spring Data JPA repository for ArticleExt keyed by Integer, with Specification queries.
 */
package net.garvolor.repository.cms;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.ArticleExt;

@Repository
public interface ArticleExtRepository extends JpaRepository<ArticleExt, Integer>, JpaSpecificationExecutor<ArticleExt> {

    /**
     * Returns null when no row matches, and throws when several do.
     */
    ArticleExt findByArticleId(Integer articleId);

    /** The parts of the article's tagStr, as its tag rows hold them. */
    @Query("select t.tagName from ArticleTag t where t.article.id = ?1")
    List<String> findTagStrByArticleId(Integer articleId);
}
