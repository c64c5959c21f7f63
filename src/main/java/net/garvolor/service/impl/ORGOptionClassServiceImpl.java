/*
 * Passes option classes straight through to the repository: list all, save (insert or update by
 * id) and delete by id.
 */
package net.garvolor.service.impl;

import java.util.List;

import org.springframework.stereotype.Service;

import net.garvolor.entity.ORGOptionClass;
import net.garvolor.repository.ORGOptionClassRepository;
import net.garvolor.service.ORGOptionClassService;

@Service("orgOptionClassService")
public class ORGOptionClassServiceImpl implements ORGOptionClassService {

    private final ORGOptionClassRepository orgOptionClassRepository;

    public ORGOptionClassServiceImpl(ORGOptionClassRepository orgOptionClassRepository) {
        this.orgOptionClassRepository = orgOptionClassRepository;
    }

    @Override
    public List<ORGOptionClass> list() {
        return orgOptionClassRepository.findAll();
    }

    @Override
    public ORGOptionClass saveOptionClass(ORGOptionClass optionClass) {
        return orgOptionClassRepository.save(optionClass);
    }

    @Override
    public void remove(String type) {
        // The type string is passed as the entity's primary key.
        orgOptionClassRepository.deleteById(type);
    }
}
