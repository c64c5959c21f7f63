package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.Tenant;

public interface TenantService {

    Tenant findOne(String id);
}
