package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.Tenant;

public interface TenantService {

    Tenant findOne(String id);

    /** The tenants of the type (e.g. 3: the tenants that contribute articles). */
    List<Tenant> findByTenantType(Integer tenantType);
}
