package net.garvolor.y9public.service;

import java.util.List;

public interface TenantSystemService {

    /** The ids of the tenants that have taken on the system. */
    List<String> findBySystemId(String systemId);
}
