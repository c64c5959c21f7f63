/*
 * Spring Data JPA repository for Sensitivity entities with Integer ids, giving CRUD, paging and
 * Specification-based criteria queries with no extra methods.
 */
package net.garvolor.repository.cms;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.extrafunc.Sensitivity;

@Repository
public interface SensitivityRepository extends JpaRepository<Sensitivity, Integer>, JpaSpecificationExecutor<Sensitivity> {
}
