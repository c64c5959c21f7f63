/*
 * Answers whether a person may perform an operation on a resource, using the person's role
 * mappings and the role permission rows.
 */
package net.garvolor.manager.impl;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import net.garvolor.entity.ACPersonRoleMapping;
import net.garvolor.entity.ACRolePermission;
import net.garvolor.repository.ACPersonRoleMappingRepository;
import net.garvolor.repository.ACRolePermissionRepository;
import net.garvolor.rpc.org.AccessControlManager;

@Service
public class AccessControlManagerImpl implements AccessControlManager {

    private final ACPersonRoleMappingRepository acPersonRoleMappingRepository;

    private final ACRolePermissionRepository acRolePermissionRepository;

    public AccessControlManagerImpl(ACPersonRoleMappingRepository acPersonRoleMappingRepository,
        ACRolePermissionRepository acRolePermissionRepository) {
        this.acPersonRoleMappingRepository = acPersonRoleMappingRepository;
        this.acRolePermissionRepository = acRolePermissionRepository;
    }

    @Override
    public boolean hasPermission(String tenantId, String personId, String resourceId, String operation) {
        // Role ids come from all mappings of the person; the tenant id is used in neither query.
        List<String> roleIds = acPersonRoleMappingRepository.findByPersonID(personId).stream()
            .map(ACPersonRoleMapping::getRoleID).collect(Collectors.toList());
        List<ACRolePermission> permissions =
            acRolePermissionRepository.findByResourceIDAndCodeAndRoleNodeIDIn(resourceId, operation, roleIds);
        // True only with at least one matching row and no row whose negative is 1, so a deny wins.
        // Example: rows with negative 0 and 1 give false; no rows give false; negative null counts
        // as a grant.
        return !permissions.isEmpty() && permissions.stream().noneMatch(p -> Integer.valueOf(1).equals(p.getNegative()));
    }
}
