package net.garvolor.service.impl;

import org.springframework.stereotype.Service;

import net.garvolor.entity.ORGBase;
import net.garvolor.repository.ORGBaseRepository;
import net.garvolor.service.ORGOrganizationService;

@Service("orgOrganizationService")
public class ORGOrganizationServiceImpl implements ORGOrganizationService {

    private final ORGBaseRepository orgBaseRepository;

    public ORGOrganizationServiceImpl(ORGBaseRepository orgBaseRepository) {
        this.orgBaseRepository = orgBaseRepository;
    }

    @Override
    public ORGBase getORGBaseByID(String id) {
        return id == null ? null : orgBaseRepository.findById(id).orElse(null);
    }
}
