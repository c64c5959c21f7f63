/*
 * Maintains the links between role nodes and org units, each link flagged positive (0) or negative
 * (1). The add and save methods all funnel into one upsert that keeps a single row per role-unit
 * pair and overwrites its flag. The remove methods funnel into one delete of that pair, and the
 * lookups return distinct role ids from positive links only. sync4rc7Resource copies to a role the
 * org units already linked to other roles that hold a positive permission on a resource.
 */
package net.garvolor.service.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ACRoleNodeMapping;
import net.garvolor.entity.ORGBase;
import net.garvolor.repository.ACRoleNodeMappingRepository;
import net.garvolor.repository.ACRolePermissionRepository;
import net.garvolor.service.ACRoleNodeMappingService;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.util.Y9Guid;

@Service("acRoleNodeMappingService")
public class ACRoleNodeMappingServiceImpl implements ACRoleNodeMappingService {

    private final ACRoleNodeMappingRepository acRoleNodeMappingRepository;

    private final ACRolePermissionRepository acRolePermissionRepository;

    private final OrgUnitSupport orgUnitSupport;

    public ACRoleNodeMappingServiceImpl(ACRoleNodeMappingRepository acRoleNodeMappingRepository,
        ACRolePermissionRepository acRolePermissionRepository, OrgUnitSupport orgUnitSupport) {
        this.acRoleNodeMappingRepository = acRoleNodeMappingRepository;
        this.acRolePermissionRepository = acRolePermissionRepository;
        this.orgUnitSupport = orgUnitSupport;
    }

    @Override
    public List<ACRoleNodeMapping> listByRoleNodeID(String roleNodeID) {
        return acRoleNodeMappingRepository.findByRoleNodeID(roleNodeID);
    }

    @Override
    public List<ACRoleNodeMapping> listByRoleNodeIDAndNegative(String roleNodeID, int negative) {
        return acRoleNodeMappingRepository.findByRoleNodeIDAndNegative(roleNodeID, negative);
    }

    @Override
    public List<ACRoleNodeMapping> addOrgUnits(String roleNodeID, String[] orgUnitIDs) {
        // List.of rejects a null array or a null id with NullPointerException before any row is
        // written. Adding a unit that is already linked as negative turns that link positive.
        return map(roleNodeID, List.of(orgUnitIDs), 0);
    }

    @Override
    public List<ACRoleNodeMapping> addNegativeOrgUnits(String roleNodeID, String[] orgUnitIDs) {
        return map(roleNodeID, List.of(orgUnitIDs), 1);
    }

    @Override
    @Transactional
    public void removeOrgUnits(String roleNodeID, String[] orgUnitIDs) {
        for (String orgUnitID : orgUnitIDs) {
            unmap(roleNodeID, orgUnitID);
        }
    }

    @Override
    @Transactional
    public List<ACRoleNodeMapping> saveRoleNodes(String orgUnitID, String[] roleNodeIDs) {
        // The role ids are walked in order and one link per role is saved for the single unit; the
        // transaction makes the whole batch commit or roll back together.
        List<ACRoleNodeMapping> mappings = new ArrayList<>();
        for (String roleNodeID : roleNodeIDs) {
            mappings.addAll(map(roleNodeID, List.of(orgUnitID), 0));
        }
        return mappings;
    }

    @Override
    @Transactional
    public List<ACRoleNodeMapping> saveNegativeRoleNodes(String orgUnitID, String[] roleNodeIDs) {
        List<ACRoleNodeMapping> mappings = new ArrayList<>();
        for (String roleNodeID : roleNodeIDs) {
            mappings.addAll(map(roleNodeID, List.of(orgUnitID), 1));
        }
        return mappings;
    }

    @Override
    @Transactional
    public void removeRoleNodes(String orgUnitID, String[] roleNodeIDs) {
        for (String roleNodeID : roleNodeIDs) {
            unmap(roleNodeID, orgUnitID);
        }
    }

    @Override
    public List<String> findDistinctRoleNodeIDByOrgUnitID(String orgUnitID) {
        return positiveRoleIds(List.of(orgUnitID));
    }

    @Override
    public List<String> findRoleNodeIDByOrgUnitParentId(String parentID) {
        // Roles are collected from the units that orgUnitSupport.children returns for parentID,
        // not from the parent itself.
        return positiveRoleIds(orgUnitSupport.children(parentID).stream().map(ORGBase::getId).collect(Collectors.toList()));
    }

    @Override
    @Transactional
    public List<ACRoleNodeMapping> sync4rc7Resource(String roleNodeID, String resourceID) {
        // A LinkedHashSet drops units reached through several roles and keeps first-seen order.
        // For example, say roles R1 and R2 hold positive permissions on the resource, R1 links U1
        // and U2, R2 links U2 and U3, and roleNodeID already links U3. The set becomes U1, U2, U3,
        // loses U3 in the next step, and U1 and U2 are linked positive.
        Set<String> orgUnitIDs = new LinkedHashSet<>();
        acRolePermissionRepository.findByResourceIDAndNegative(resourceID, 0)
            .forEach(permission -> listByRoleNodeIDAndNegative(permission.getRoleNodeID(), 0)
                .forEach(mapping -> orgUnitIDs.add(mapping.getOrgUnitID())));
        // Every existing link of the target role counts here, negative ones too, so a unit
        // excluded from the role is not turned positive by the sync.
        orgUnitIDs.removeAll(listByRoleNodeID(roleNodeID).stream().map(ACRoleNodeMapping::getOrgUnitID)
            .collect(Collectors.toSet()));
        return map(roleNodeID, orgUnitIDs, 0);
    }

    private List<String> positiveRoleIds(Collection<String> orgUnitIDs) {
        // A null negative flag counts as positive, and distinct keeps the first occurrence of each
        // role id.
        return acRoleNodeMappingRepository.findByOrgUnitIDIn(orgUnitIDs).stream()
            .filter(mapping -> !Integer.valueOf(1).equals(mapping.getNegative())).map(ACRoleNodeMapping::getRoleNodeID)
            .distinct().collect(Collectors.toList());
    }

    private List<ACRoleNodeMapping> map(String roleNodeID, Collection<String> orgUnitIDs, int negative) {
        List<ACRoleNodeMapping> mappings = new ArrayList<>();
        for (String orgUnitID : orgUnitIDs) {
            ACRoleNodeMapping mapping = acRoleNodeMappingRepository.findByRoleNodeIDAndOrgUnitID(roleNodeID, orgUnitID);
            if (mapping == null) {
                mapping = new ACRoleNodeMapping();
                mapping.setId(Y9Guid.genGuid());
                mapping.setRoleNodeID(roleNodeID);
                mapping.setOrgUnitID(orgUnitID);
                // The tenant comes from the logged-in person and is set only on new rows; existing
                // rows keep their tenant and only get the new flag.
                mapping.setTenantID(Y9LoginPersonHolder.getTenantId());
            }
            mapping.setNegative(negative);
            mappings.add(acRoleNodeMappingRepository.save(mapping));
        }
        return mappings;
    }

    private void unmap(String roleNodeID, String orgUnitID) {
        ACRoleNodeMapping mapping = acRoleNodeMappingRepository.findByRoleNodeIDAndOrgUnitID(roleNodeID, orgUnitID);
        if (mapping != null) {
            acRoleNodeMappingRepository.delete(mapping);
        }
    }
}
