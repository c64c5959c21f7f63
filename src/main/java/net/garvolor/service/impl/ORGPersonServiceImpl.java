package net.garvolor.service.impl;

import java.util.Arrays;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ORGPerson;
import net.garvolor.repository.ORGPersonRepository;
import net.garvolor.service.ORGPersonService;
import net.garvolor.y9.Y9LoginPersonHolder;

@Service("orgPersonService")
public class ORGPersonServiceImpl implements ORGPersonService {

    private final ORGPersonRepository orgPersonRepository;

    public ORGPersonServiceImpl(ORGPersonRepository orgPersonRepository) {
        this.orgPersonRepository = orgPersonRepository;
    }

    @Override
    public ORGPerson get(String id) {
        return id == null ? null : orgPersonRepository.findById(id).orElse(null);
    }

    @Override
    public Page<ORGPerson> getTenantManagers(int page, int rows) {
        return orgPersonRepository.findByTenantIDAndTenantManagerTrue(Y9LoginPersonHolder.getTenantId(),
            PageRequest.of(page - 1, rows, Sort.by("tabIndex")));
    }

    @Override
    @Transactional
    public void setTenantManagers(String[] personIds) {
        markTenantManagers(personIds, true);
    }

    @Override
    @Transactional
    public void removeTenantManagers(String[] personIds) {
        markTenantManagers(personIds, false);
    }

    private void markTenantManagers(String[] personIds, boolean tenantManager) {
        for (ORGPerson person : orgPersonRepository.findAllById(Arrays.asList(personIds))) {
            person.setTenantManager(tenantManager);
            orgPersonRepository.save(person);
        }
    }
}
