/*
 * Spring Data JPA repository for ArticleType keyed by Integer, with Specification queries.
 */
package net.garvolor.repository.cms;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.ArticleType;

@Repository
public interface ArticleTypeRepository extends JpaRepository<ArticleType, Integer>, JpaSpecificationExecutor<ArticleType> {

    /**
     * Returns the first type with that name, or null if there is none.
     */
    ArticleType findTopByName(String name);
}
