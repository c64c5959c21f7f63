/*
 * Spring Data JPA repository for ArticleCollection keyed by Integer, with Specification queries
 * too.
 */
package net.garvolor.repository.cms;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.ArticleCollection;

@Repository
public interface ArticleCollectionRepository extends JpaRepository<ArticleCollection, Integer>, JpaSpecificationExecutor<ArticleCollection> {

    /**
     * Returns every collection row for the user, or an empty list.
     */
    List<ArticleCollection> findByUserId(String userId);
}
