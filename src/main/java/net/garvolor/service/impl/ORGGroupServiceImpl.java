/*
 * Manages groups as org units: lookups by id, by parent or by member person, saving through
 * OrgUnitSupport, and removal together with the rows that point at the group. OrgUnitSupport fills
 * in id, tenant, order and dn. A group's place among its siblings is its tabIndex, which saveOrder
 * rewrites from each id's position in the given array. Removal deletes person links, position
 * links and role-node mappings before the group row itself, all in one transaction.
 */
package net.garvolor.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGGroup;
import net.garvolor.repository.ACRoleNodeMappingRepository;
import net.garvolor.repository.ORGGroupPositionRepository;
import net.garvolor.repository.ORGGroupRepository;
import net.garvolor.repository.ORGPersonsGroupsRepository;
import net.garvolor.service.ORGGroupService;

@Service("orgGroupService")
public class ORGGroupServiceImpl implements ORGGroupService {

    private final ORGGroupRepository orgGroupRepository;

    private final ORGPersonsGroupsRepository orgPersonsGroupsRepository;

    private final ORGGroupPositionRepository orgGroupPositionRepository;

    private final ACRoleNodeMappingRepository acRoleNodeMappingRepository;

    private final OrgUnitSupport orgUnitSupport;

    public ORGGroupServiceImpl(ORGGroupRepository orgGroupRepository,
        ORGPersonsGroupsRepository orgPersonsGroupsRepository, ORGGroupPositionRepository orgGroupPositionRepository,
        ACRoleNodeMappingRepository acRoleNodeMappingRepository, OrgUnitSupport orgUnitSupport) {
        this.orgGroupRepository = orgGroupRepository;
        this.orgPersonsGroupsRepository = orgPersonsGroupsRepository;
        this.orgGroupPositionRepository = orgGroupPositionRepository;
        this.acRoleNodeMappingRepository = acRoleNodeMappingRepository;
        this.orgUnitSupport = orgUnitSupport;
    }

    @Override
    public ORGGroup get(String id) {
        // A null id yields null without reaching the repository, and an unknown id also yields
        // null.
        return id == null ? null : orgGroupRepository.findById(id).orElse(null);
    }

    @Override
    public ORGGroup saveOrUpdate(ORGGroup group, ORGBase parent) {
        // A given parent becomes the group's parent. On an update, only the non-null fields of
        // group replace the stored ones.
        return orgUnitSupport.save(group, parent);
    }

    @Override
    @Transactional
    public void remove(String groupID) {
        // Link rows are deleted first so that none outlive the group; the ordered finder is used
        // here only to fetch every link of the group.
        orgPersonsGroupsRepository.deleteAll(orgPersonsGroupsRepository.findByOrgGroupIDOrderByPersonOrder(groupID));
        orgGroupPositionRepository.deleteAll(orgGroupPositionRepository.findByGroupIDOrderByTabIndex(groupID));
        acRoleNodeMappingRepository.deleteAll(acRoleNodeMappingRepository.findByOrgUnitID(groupID));
        orgGroupRepository.deleteById(groupID);
    }

    @Override
    @Transactional
    public ORGGroup saveProperties(String groupID, String properties) {
        ORGGroup group = get(groupID);
        // An unknown groupID makes get return null, so this line throws NullPointerException and
        // the transaction rolls back.
        group.setProperties(properties);
        return orgGroupRepository.save(group);
    }

    @Override
    @Transactional
    public List<ORGGroup> saveOrder(String[] groupIDs) {
        List<ORGGroup> groups = new ArrayList<>();
        // Array position becomes tabIndex: {"b","a"} gives b 0 and a 1. Groups not named keep
        // their old tabIndex. An unknown id fails as in saveProperties and rolls back every change
        // made so far.
        for (int i = 0; i < groupIDs.length; i++) {
            ORGGroup group = get(groupIDs[i]);
            group.setTabIndex(i);
            groups.add(orgGroupRepository.save(group));
        }
        return groups;
    }

    @Override
    public List<ORGGroup> findByParentID(String parentID) {
        return orgGroupRepository.findByParentIDOrderByTabIndex(parentID);
    }

    @Override
    public List<ORGGroup> findByPersonID(String personID) {
        // Groups come back in the person's groupOrder; links whose group no longer exists give
        // null and are dropped by the filter.
        return orgPersonsGroupsRepository.findByOrgPersonIDOrderByGroupOrder(personID).stream()
            .map(link -> get(link.getOrgGroupID())).filter(Objects::nonNull).collect(Collectors.toList());
    }
}
