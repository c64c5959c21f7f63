/*
 * Spring Data JPA repository for ORGDepartment; it lists child departments by parentID with no set
 * order.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGDepartment;

public interface ORGDepartmentRepository extends JpaRepository<ORGDepartment, String> {

    List<ORGDepartment> findByParentID(String parentID);
}
