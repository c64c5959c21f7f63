/*
 * Spring Data JPA repository for ORGPersonExt, offering only the inherited CRUD methods.
 */
package net.garvolor.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGPersonExt;

public interface ORGPersonExtRepository extends JpaRepository<ORGPersonExt, String> {
}
