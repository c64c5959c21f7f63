/*
 * Spring Data JPA repository for Links keyed by Integer, with Specification-based dynamic queries.
 */
package net.garvolor.repository.cms;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.extrafunc.Links;

@Repository
public interface LinksRepository extends JpaRepository<Links, Integer>, JpaSpecificationExecutor<Links> {
}
