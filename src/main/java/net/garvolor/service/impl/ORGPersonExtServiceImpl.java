/*
 * Saves a person's extension record after copying the person's id and name onto it, so the record
 * points at its person and carries that person's name.
 */
package net.garvolor.service.impl;

import org.springframework.stereotype.Service;

import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPersonExt;
import net.garvolor.repository.ORGPersonExtRepository;
import net.garvolor.service.ORGPersonExtService;

@Service("orgPersonExtService")
public class ORGPersonExtServiceImpl implements ORGPersonExtService {

    private final ORGPersonExtRepository orgPersonExtRepository;

    public ORGPersonExtServiceImpl(ORGPersonExtRepository orgPersonExtRepository) {
        this.orgPersonExtRepository = orgPersonExtRepository;
    }

    @Override
    public ORGPersonExt saveOrUpdate(ORGPersonExt personExt, ORGPerson person) {
        // The person must already have an id, so it has to be saved before this call.
        personExt.setPersonID(person.getId());
        personExt.setName(person.getName());
        return orgPersonExtRepository.save(personExt);
    }
}
