package net.garvolor.service;

import org.springframework.data.domain.Page;

import net.garvolor.entity.ORGPerson;

public interface ORGPersonService {

    ORGPerson get(String id);

    /** Tenant managers of the current tenant, page numbers starting at 1. */
    Page<ORGPerson> getTenantManagers(int page, int rows);

    void setTenantManagers(String[] personIds);

    void removeTenantManagers(String[] personIds);
}
