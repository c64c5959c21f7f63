/*
 * Reads tenant records through the injected repository, either one by id or all of a tenant type.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;

import org.springframework.stereotype.Service;

import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.repository.TenantRepository;
import net.garvolor.y9public.service.TenantService;

@Service("tenantService")
public class TenantServiceImpl implements TenantService {

    private final TenantRepository tenantRepository;

    public TenantServiceImpl(TenantRepository tenantRepository) {
        this.tenantRepository = tenantRepository;
    }

    @Override
    public Tenant findOne(String id) {
        // A null id returns null without reaching findById, which Spring Data rejects for null; an
        // unknown id also gives null, so callers can't tell the two apart.
        return id == null ? null : tenantRepository.findById(id).orElse(null);
    }

    @Override
    public List<Tenant> findByTenantType(Integer tenantType) {
        return tenantRepository.findByTenantType(tenantType);
    }
}
