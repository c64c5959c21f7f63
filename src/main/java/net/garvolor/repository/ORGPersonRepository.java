/*
 * Spring Data JPA repository for ORGPerson, with lookups by tenant, parent and login name.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGPerson;

public interface ORGPersonRepository extends JpaRepository<ORGPerson, String> {

    List<ORGPerson> findByTenantID(String tenantID);

    /**
     * TenantManagerTrue keeps only people whose tenantManager flag is true; a null flag does not
     * match.
     */
    Page<ORGPerson> findByTenantIDAndTenantManagerTrue(String tenantID, Pageable pageable);

    List<ORGPerson> findByParentIDOrderByTabIndex(String parentID);

    long countByParentID(String parentID);

    /**
     * Returns null when no person matches, and throws when several share the login name within the
     * tenant.
     */
    ORGPerson findByLoginNameAndTenantID(String loginName, String tenantID);
}
