/*
 * Spring Data JPA repository for LinksType entities with Integer ids, giving CRUD, paging and
 * Specification-based criteria queries.
 */
package net.garvolor.repository.cms;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.extrafunc.LinksType;

@Repository
public interface LinksTypeRepository extends JpaRepository<LinksType, Integer>, JpaSpecificationExecutor<LinksType> {
}
