/*
 * Spring Data JPA repository for CommentExt keyed by Integer, offering CRUD and Specification
 * queries.
 */
package net.garvolor.repository.cms;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.extrafunc.CommentExt;

@Repository
public interface CommentExtRepository extends JpaRepository<CommentExt, Integer>, JpaSpecificationExecutor<CommentExt> {
}
