/*
 * Spring Data JPA repository for ORGDepartmentMove, offering only the inherited CRUD methods.
 */
package net.garvolor.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGDepartmentMove;

public interface ORGDepartmentMoveRepository extends JpaRepository<ORGDepartmentMove, String> {
}
