/*
 * Checks whether a person holds a named role of a system.
 */
package net.garvolor.manager.impl;

import org.springframework.stereotype.Service;

import net.garvolor.repository.ACPersonRoleMappingRepository;
import net.garvolor.rpc.org.RoleManager;

@Service
public class RoleManagerImpl implements RoleManager {

    private final ACPersonRoleMappingRepository acPersonRoleMappingRepository;

    public RoleManagerImpl(ACPersonRoleMappingRepository acPersonRoleMappingRepository) {
        this.acPersonRoleMappingRepository = acPersonRoleMappingRepository;
    }

    @Override
    public Boolean hasRole(String tenantId, String systemName, String properties, String roleName, String personId) {
        // Only personId, systemName and roleName reach the query; tenantId and properties do not
        // affect the result.
        return acPersonRoleMappingRepository.existsByPersonIDAndSystemNameAndRoleName(personId, systemName, roleName);
    }
}
