/*
 * A Spring Data JPA repository of tenant-system links, giving the tenants that took on a system or
 * the systems a tenant took on.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.y9public.entity.TenantSystem;

public interface TenantSystemRepository extends JpaRepository<TenantSystem, String> {

    List<TenantSystem> findBySystemId(String systemId);

    List<TenantSystem> findByTenantId(String tenantId);
}
