/*
 * A Spring Data JPA repository of ORGUser, giving a tenant's accounts or one person's account in a
 * tenant.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.y9public.entity.ORGUser;

public interface ORGUserRepository extends JpaRepository<ORGUser, String> {

    List<ORGUser> findByTenantID(String tenantID);

    /**
     * Null when the person has no row in that tenant.
     */
    ORGUser findByPersonIDAndTenantID(String personID, String tenantID);
}
