/*
 * Lists the tenants that have a given system by reading that system's tenant-system link records
 * and keeping only their tenant ids.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import net.garvolor.y9public.entity.TenantSystem;
import net.garvolor.y9public.repository.TenantSystemRepository;
import net.garvolor.y9public.service.TenantSystemService;

@Service("tenantSystemService")
public class TenantSystemServiceImpl implements TenantSystemService {

    private final TenantSystemRepository tenantSystemRepository;

    public TenantSystemServiceImpl(TenantSystemRepository tenantSystemRepository) {
        this.tenantSystemRepository = tenantSystemRepository;
    }

    @Override
    public List<String> findBySystemId(String systemId) {
        // Gives one id per link record in repository order, so a tenant linked twice appears twice
        // and a system without links gives an empty list.
        return tenantSystemRepository.findBySystemId(systemId).stream().map(TenantSystem::getTenantId)
            .collect(Collectors.toList());
    }
}
