/*
 * Spring Data JPA repository for ArticleTxt keyed by Integer, offering CRUD and Specification
 * queries.
 */
package net.garvolor.repository.cms;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.ArticleTxt;

@Repository
public interface ArticleTxtRepository extends JpaRepository<ArticleTxt, Integer>, JpaSpecificationExecutor<ArticleTxt> {
}
