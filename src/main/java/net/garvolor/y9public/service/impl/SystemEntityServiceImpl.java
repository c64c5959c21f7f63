/*
 * Looks a system record up by its name through the injected repository.
 */
package net.garvolor.y9public.service.impl;

import org.springframework.stereotype.Service;

import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.repository.SystemEntityRepository;
import net.garvolor.y9public.service.SystemEntityService;

@Service("systemEntityService")
public class SystemEntityServiceImpl implements SystemEntityService {

    private final SystemEntityRepository systemEntityRepository;

    public SystemEntityServiceImpl(SystemEntityRepository systemEntityRepository) {
        this.systemEntityRepository = systemEntityRepository;
    }

    @Override
    public SystemEntity findByName(String name) {
        // When several records share the name only the first is returned, and with no match Spring
        // Data's findFirst query gives null.
        return systemEntityRepository.findFirstByName(name);
    }
}
