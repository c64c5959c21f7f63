/*
 * Forwards reads and writes of person-to-node mapping records to the repository given to the
 * constructor, and adds only two steps of its own. The paged lookup turns a page number counted
 * from 1 into Spring Data's index counted from 0. The node-id lookup by person runs the typed list
 * query and keeps only each record's node id. Every query is scoped by tenant, and all but
 * findByPersonIdAndTenantID also by type.
 */
package net.garvolor.y9public.service.impl;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

import net.garvolor.y9public.entity.PersonNodeMapping;
import net.garvolor.y9public.repository.PersonNodeMappingRepository;
import net.garvolor.y9public.service.PersonNodeMappingService;

@Service("personNodeMappingService")
public class PersonNodeMappingServiceImpl implements PersonNodeMappingService {

    private final PersonNodeMappingRepository personNodeMappingRepository;

    public PersonNodeMappingServiceImpl(PersonNodeMappingRepository personNodeMappingRepository) {
        this.personNodeMappingRepository = personNodeMappingRepository;
    }

    @Override
    public PersonNodeMapping save(PersonNodeMapping personNodeMapping) {
        return personNodeMappingRepository.save(personNodeMapping);
    }

    @Override
    public void delete(PersonNodeMapping personNodeMapping) {
        personNodeMappingRepository.delete(personNodeMapping);
    }

    @Override
    public void delete(String id) {
        // Deletes by primary key through deleteById, whereas the overload above hands the whole
        // entity to the repository.
        personNodeMappingRepository.deleteById(id);
    }

    @Override
    public List<PersonNodeMapping> findByPersonIdAndTenantID(String personId, String tenantID) {
        return personNodeMappingRepository.findByPersonIdAndTenantID(personId, tenantID);
    }

    @Override
    public List<PersonNodeMapping> findByPersonIdAndTenantIDAndType(String personId, String tenantID, String type) {
        return personNodeMappingRepository.findByPersonIdAndTenantIDAndType(personId, tenantID, type);
    }

    @Override
    public List<PersonNodeMapping> findByNodeIdAndTenantIDAndType(String nodeId, String tenantID, String type) {
        return personNodeMappingRepository.findByNodeIdAndTenantIDAndType(nodeId, tenantID, type);
    }

    @Override
    public Page<PersonNodeMapping> findByNodeIdAndTenantIDAndType(String nodeId, String tenantID, String type,
        int page, int rows) {
        // page counts from 1: page 1 with rows 20 asks for index 0, records 1 to 20, and page 3
        // gives index 2, records 41 to 60. A page below 1 gives a negative index, which
        // PageRequest.of rejects with IllegalArgumentException.
        return personNodeMappingRepository.findByNodeIdAndTenantIDAndType(nodeId, tenantID, type,
            PageRequest.of(page - 1, rows));
    }

    @Override
    public List<String> getNodeIdListByPersonIdAndTenantIDAndType(String personId, String tenantID, String type) {
        // Reuses the typed list query above, so the ids follow its order and count; two records
        // for the same node give that node id twice, and no records give an empty list.
        return findByPersonIdAndTenantIDAndType(personId, tenantID, type).stream().map(PersonNodeMapping::getNodeId)
            .collect(Collectors.toList());
    }

    @Override
    public List<String> findNodeIdByTenantId(String tenantID, String type) {
        // Despite the method's name, type is passed on as a filter too; the ids come back just as
        // the repository query returns them.
        return personNodeMappingRepository.findNodeIdByTenantIDAndType(tenantID, type);
    }

    @Override
    public List<String> findPersonIdByTenantId(String tenantID, String type) {
        return personNodeMappingRepository.findPersonIdByTenantIDAndType(tenantID, type);
    }
}
