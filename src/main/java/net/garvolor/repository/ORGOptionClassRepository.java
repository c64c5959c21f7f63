/*
 * Spring Data JPA repository for ORGOptionClass, offering only the inherited CRUD methods.
 */
package net.garvolor.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGOptionClass;

public interface ORGOptionClassRepository extends JpaRepository<ORGOptionClass, String> {
}
