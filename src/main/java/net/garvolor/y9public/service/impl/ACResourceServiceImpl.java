package net.garvolor.y9public.service.impl;

import java.util.List;

import org.springframework.stereotype.Service;

import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.repository.ACResourceRespository;
import net.garvolor.y9public.service.ACResourceService;

@Service("acResourceService")
public class ACResourceServiceImpl implements ACResourceService {

    private final ACResourceRespository acResourceRespository;

    public ACResourceServiceImpl(ACResourceRespository acResourceRespository) {
        this.acResourceRespository = acResourceRespository;
    }

    @Override
    public ACResource get(String id) {
        return id == null ? null : acResourceRespository.findById(id).orElse(null);
    }

    @Override
    public List<ACResource> getChildsById(String id) {
        return acResourceRespository.findByParentIDOrderByTabIndex(id);
    }
}
