/*
 * Reads person-to-role mappings by person, role and system name, counts them, and adds or removes
 * single mappings. Removal looks the pair up first, and the save path creates a new row on every
 * call.
 */
package net.garvolor.service.impl;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ACPersonRoleMapping;
import net.garvolor.repository.ACPersonRoleMappingRepository;
import net.garvolor.service.ACPersonRoleMappingService;
import net.garvolor.y9.util.Y9Guid;

@Service("acPersonRoleMappingService")
public class ACPersonRoleMappingServiceImpl implements ACPersonRoleMappingService {

    private final ACPersonRoleMappingRepository acPersonRoleMappingRepository;

    public ACPersonRoleMappingServiceImpl(ACPersonRoleMappingRepository acPersonRoleMappingRepository) {
        this.acPersonRoleMappingRepository = acPersonRoleMappingRepository;
    }

    @Override
    public List<ACPersonRoleMapping> findByPersonID(String personID) {
        return acPersonRoleMappingRepository.findByPersonID(personID);
    }

    @Override
    public ACPersonRoleMapping findByPersonIDAndRoleID(String personID, String roleID) {
        // Returns a single mapping, or null when the person does not hold the role, which
        // removeByPersonIDAndRoleID checks before deleting.
        return acPersonRoleMappingRepository.findByPersonIDAndRoleID(personID, roleID);
    }

    @Override
    public List<ACPersonRoleMapping> findByPersonIDAndSystemName(String personID, String systemName) {
        return acPersonRoleMappingRepository.findByPersonIDAndSystemName(personID, systemName);
    }

    @Override
    public long getCountByPersonID(String personID) {
        return acPersonRoleMappingRepository.countByPersonID(personID);
    }

    @Override
    public long getCountByPersonIDAndSystemName(String personID, String systemName) {
        return acPersonRoleMappingRepository.countByPersonIDAndSystemName(personID, systemName);
    }

    @Override
    public List<String> getRoleIDListByPersonID(String personID) {
        // Role ids keep the repository's order and any repeats, one per mapping row; a person with
        // no mappings gives an empty list.
        return findByPersonID(personID).stream().map(ACPersonRoleMapping::getRoleID).collect(Collectors.toList());
    }

    @Override
    @Transactional
    public void removeByPersonIDAndRoleID(String personID, String roleID) {
        // An absent pair is ignored, so removing a mapping twice, or removing one that never
        // existed, does nothing.
        ACPersonRoleMapping mapping = findByPersonIDAndRoleID(personID, roleID);
        if (mapping != null) {
            acPersonRoleMappingRepository.delete(mapping);
        }
    }

    @Override
    public ACPersonRoleMapping save(String personID, String roleID, String parentID, String tenantID, String roleName,
        String systemName, String systemCnName, String appName, String description, Date updateTime) {
        // Each call builds a new mapping with a fresh GUID and stores it without checking for an
        // existing person-role pair, so two calls with the same ids leave two rows. updateTime is
        // stored as given, not set here.
        ACPersonRoleMapping mapping = new ACPersonRoleMapping();
        mapping.setId(Y9Guid.genGuid());
        mapping.setPersonID(personID);
        mapping.setRoleID(roleID);
        mapping.setParentID(parentID);
        mapping.setTenantID(tenantID);
        mapping.setRoleName(roleName);
        mapping.setSystemName(systemName);
        mapping.setSystemCnName(systemCnName);
        mapping.setAppName(appName);
        mapping.setDescription(description);
        mapping.setUpdateTime(updateTime);
        return acPersonRoleMappingRepository.save(mapping);
    }
}
