/*
 * Spring Data JPA repository for ORGOrganization; it lists a tenant's organizations in ascending
 * tabIndex order.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGOrganization;

public interface ORGOrganizationRepository extends JpaRepository<ORGOrganization, String> {

    List<ORGOrganization> findByTenantIDOrderByTabIndex(String tenantID);
}
