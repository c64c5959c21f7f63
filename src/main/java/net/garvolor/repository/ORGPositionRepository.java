/*
 * Spring Data JPA repository for ORGPosition; it lists a tenant's positions in ascending tabIndex
 * order.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGPosition;

public interface ORGPositionRepository extends JpaRepository<ORGPosition, String> {

    List<ORGPosition> findByTenantIDOrderByTabIndex(String tenantID);
}
