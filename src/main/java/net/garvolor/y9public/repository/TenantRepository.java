/*
 * A Spring Data JPA repository of Tenant. findByTenantType lists the tenants whose tenantType
 * equals the given value.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.y9public.entity.Tenant;

public interface TenantRepository extends JpaRepository<Tenant, String> {

    List<Tenant> findByTenantType(Integer tenantType);
}
