/*
 * Maintains a tree of role nodes and resolves which roles apply to a person. Roles reach a person
 * through role-node mappings on org units: the units gathered upward from the person and from the
 * person's groups and positions all count, and a mapping with negative 1 on any of them cancels
 * the role. saveOrUpdate keeps each node's dn and guidPath derived from its parent, fills empty
 * system and tenant fields from the parent, and re-saves the children whenever the paths change.
 * remove deletes a subtree with its mappings and permissions, and the searches return matches
 * along with their ancestors.
 */
package net.garvolor.y9public.service.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ACRoleNodeMapping;
import net.garvolor.repository.ACRoleNodeMappingRepository;
import net.garvolor.repository.ACRolePermissionRepository;
import net.garvolor.repository.ORGPersonsGroupsRepository;
import net.garvolor.repository.ORGPositionsPersonsRepository;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.service.impl.OrgUnitSupport;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.repository.ACRoleNodeRepository;
import net.garvolor.y9public.service.ACRoleNodeService;

@Service("acRoleNodeService")
public class ACRoleNodeServiceImpl implements ACRoleNodeService {

    private final ACRoleNodeRepository acRoleNodeRepository;

    private final ACRoleNodeMappingRepository acRoleNodeMappingRepository;

    private final ACRolePermissionRepository acRolePermissionRepository;

    private final ORGPersonsGroupsRepository orgPersonsGroupsRepository;

    private final ORGPositionsPersonsRepository orgPositionsPersonsRepository;

    private final ORGOrganizationService orgOrganizationService;

    public ACRoleNodeServiceImpl(ACRoleNodeRepository acRoleNodeRepository,
        ACRoleNodeMappingRepository acRoleNodeMappingRepository, ACRolePermissionRepository acRolePermissionRepository,
        ORGPersonsGroupsRepository orgPersonsGroupsRepository, ORGPositionsPersonsRepository orgPositionsPersonsRepository,
        ORGOrganizationService orgOrganizationService) {
        this.acRoleNodeRepository = acRoleNodeRepository;
        this.acRoleNodeMappingRepository = acRoleNodeMappingRepository;
        this.acRolePermissionRepository = acRolePermissionRepository;
        this.orgPersonsGroupsRepository = orgPersonsGroupsRepository;
        this.orgPositionsPersonsRepository = orgPositionsPersonsRepository;
        this.orgOrganizationService = orgOrganizationService;
    }

    @Override
    public ACRoleNode get(String id) {
        return id == null ? null : acRoleNodeRepository.findById(id).orElse(null);
    }

    @Override
    public List<ACRoleNode> getRelateRoleByPersonID(String personID) {
        // unitIds is filled in place by recursionUpOrgUnitIDs, first from the person, then from
        // each group and each position the person belongs to, so mappings on any of them count.
        List<String> unitIds = new ArrayList<>();
        orgOrganizationService.recursionUpOrgUnitIDs(unitIds, personID);
        orgPersonsGroupsRepository.findByOrgPersonIDOrderByGroupOrder(personID)
            .forEach(link -> orgOrganizationService.recursionUpOrgUnitIDs(unitIds, link.getOrgGroupID()));
        orgPositionsPersonsRepository.findByOrgPersonID(personID)
            .forEach(link -> orgOrganizationService.recursionUpOrgUnitIDs(unitIds, link.getOrgPositionID()));
        Set<String> roleIds = new LinkedHashSet<>();
        Set<String> negativeRoleIds = new LinkedHashSet<>();
        // Each mapping puts its role into the denied or the granted set; LinkedHashSet drops
        // duplicates while keeping first-seen order.
        for (ACRoleNodeMapping mapping : acRoleNodeMappingRepository.findByOrgUnitIDIn(unitIds)) {
            (Integer.valueOf(1).equals(mapping.getNegative()) ? negativeRoleIds : roleIds).add(mapping.getRoleNodeID());
        }
        // A denial anywhere wins: a role granted on a department but mapped with negative 1 on one
        // of the person's groups is dropped.
        roleIds.removeAll(negativeRoleIds);
        return searchById(new ArrayList<>(roleIds));
    }

    @Override
    public List<ACRoleNode> listAllByOrgUnitID2(String orgUnitID) {
        // Treats the org unit id as a person id and returns the same resolved roles as
        // getRelateRoleByPersonID.
        return getRelateRoleByPersonID(orgUnitID);
    }

    @Override
    public List<ACRoleNode> listByOrgUnitID(String orgUnitID) {
        // Only mappings made on this unit itself count, and negative ones are just left out
        // without cancelling anything, unlike the person lookup.
        return searchById(acRoleNodeMappingRepository.findByOrgUnitID(orgUnitID).stream()
            .filter(mapping -> !Integer.valueOf(1).equals(mapping.getNegative())).map(ACRoleNodeMapping::getRoleNodeID)
            .collect(Collectors.toList()));
    }

    @Override
    public List<ACRoleNode> findByParentID(String parentID) {
        return acRoleNodeRepository.findByParentIDOrderByTabIndex(parentID);
    }

    @Override
    public List<ACRoleNode> findByParentIDIsNull() {
        return acRoleNodeRepository.findByParentIDIsNullOrderByTabIndex();
    }

    @Override
    public List<ACRoleNode> findByParentIDAndSystemNameIn(String parentID, List<String> systemNames) {
        return acRoleNodeRepository.findByParentIDAndSystemNameInOrderByTabIndex(parentID, systemNames);
    }

    @Override
    public void findAllByParentID(List<ACRoleNode> roleNodes, String parentID) {
        // Appends the subtree depth first into the caller's list: each child comes right before
        // its own descendants, siblings in tabIndex order.
        for (ACRoleNode child : findByParentID(parentID)) {
            roleNodes.add(child);
            findAllByParentID(roleNodes, child.getId());
        }
    }

    @Override
    public List<ACRoleNode> searchById(List<String> ids) {
        // The result is sorted by tabIndex, nodes without one last, whatever order findAllById
        // returns; ids with no stored node yield nothing.
        return acRoleNodeRepository.findAllById(ids).stream()
            .sorted(Comparator.comparing(ACRoleNode::getTabIndex, Comparator.nullsLast(Comparator.naturalOrder())))
            .collect(Collectors.toList());
    }

    @Override
    public List<ACRoleNode> treeSearch(String name) {
        return search(name, node -> true);
    }

    @Override
    public List<ACRoleNode> treeSearchBySystemName(String name, String systemName) {
        // Only nodes whose system name equals the argument match; a null systemName matches nodes
        // without one.
        return search(name, node -> Objects.equals(systemName, node.getSystemName()));
    }

    private List<ACRoleNode> search(String name, Predicate<ACRoleNode> filter) {
        Map<String, ACRoleNode> found = new LinkedHashMap<>();
        for (ACRoleNode node : acRoleNodeRepository.findByNameContainingOrderByTabIndexAsc(StringUtils.defaultString(name))
            .stream().filter(filter).collect(Collectors.toList())) {
            // Walks from each match toward the root, stopping at a node already collected, so each
            // ancestor is loaded and listed once.
            for (ACRoleNode up = node; up != null && !found.containsKey(up.getId()); up = get(up.getParentID())) {
                found.put(up.getId(), up);
            }
        }
        // Unlike the resource search, the result here is a modifiable ArrayList.
        return new ArrayList<>(found.values());
    }

    @Override
    @Transactional
    public ACRoleNode saveOrUpdate(ACRoleNode roleNode) {
        // New nodes get an id and a create time; stored ones are updated from the incoming object
        // through OrgUnitSupport.copyNonNull, and the stored instance is saved.
        ACRoleNode existing = get(roleNode.getId());
        if (existing == null) {
            if (StringUtils.isEmpty(roleNode.getId())) {
                roleNode.setId(Y9Guid.genGuid());
            }
            roleNode.setCreateTime(new Date());
            if (roleNode.getTabIndex() == null) {
                // Without a tabIndex a new node goes last among its siblings or among the roots:
                // with 2 roots stored, a new root gets 2.
                roleNode.setTabIndex((roleNode.getParentID() == null ? findByParentIDIsNull() : findByParentID(roleNode.getParentID())).size());
            }
            existing = roleNode;
        } else if (existing != roleNode) {
            OrgUnitSupport.copyNonNull(roleNode, existing, Set.of("class"));
        }
        ACRoleNode parent = get(existing.getParentID());
        // Only empty fields inherit: a child with its own systemName keeps it, and roots keep the
        // values they were given.
        if (parent != null) {
            existing.setSystemName(StringUtils.defaultIfEmpty(existing.getSystemName(), parent.getSystemName()));
            existing.setSystemCnName(StringUtils.defaultIfEmpty(existing.getSystemCnName(), parent.getSystemCnName()));
            existing.setTenantID(StringUtils.defaultIfEmpty(existing.getTenantID(), parent.getTenantID()));
        }
        String oldPath = existing.getDn() + existing.getGuidPath();
        // dn uses cn= per level, e.g. name Editors under cn=News gives cn=Editors,cn=News.
        existing.setDn("cn=" + existing.getName() + (parent != null && parent.getDn() != null ? "," + parent.getDn() : ""));
        existing.setGuidPath((parent != null && parent.getGuidPath() != null ? parent.getGuidPath() + "," : "") + existing.getId());
        ACRoleNode saved = acRoleNodeRepository.save(existing);
        // Changed paths push the rebuild down to every child, recursively; unchanged paths stop
        // it.
        if (!oldPath.equals(saved.getDn() + saved.getGuidPath())) {
            findByParentID(saved.getId()).forEach(this::saveOrUpdate);
        }
        return saved;
    }

    @Override
    @Transactional
    public void remove(String roleNodeID) {
        // Children go first, so each descendant's mappings and permissions are deleted before its
        // own row.
        findByParentID(roleNodeID).forEach(child -> remove(child.getId()));
        acRoleNodeMappingRepository.deleteAll(acRoleNodeMappingRepository.findByRoleNodeID(roleNodeID));
        acRolePermissionRepository.deleteAll(acRolePermissionRepository.findByRoleNodeID(roleNodeID));
        acRoleNodeRepository.deleteById(roleNodeID);
    }

    @Override
    @Transactional
    public void saveMove(String roleNodeID, String nextParentID) {
        ACRoleNode parent = get(nextParentID);
        // The target must exist and must not be the node or one of its descendants, checked
        // against the comma-wrapped guidPath of the target.
        if (parent == null || ("," + parent.getGuidPath() + ",").contains("," + roleNodeID + ",")) {
            throw new IllegalArgumentException("不能移动到该节点本身或其下级节点");
        }
        ACRoleNode roleNode = get(roleNodeID);
        roleNode.setParentID(nextParentID);
        // Unlike resources, moving a role node changes no permissions.
        saveOrUpdate(roleNode);
    }

    @Override
    @Transactional
    public void saveOrder(String[] roleNodeIDs) {
        // tabIndex follows array position; every id must name a stored role node.
        for (int i = 0; i < roleNodeIDs.length; i++) {
            ACRoleNode roleNode = get(roleNodeIDs[i]);
            roleNode.setTabIndex(i);
            acRoleNodeRepository.save(roleNode);
        }
    }

    @Override
    @Transactional
    public ACRoleNode saveProperties(String roleNodeID, String properties) {
        ACRoleNode roleNode = get(roleNodeID);
        roleNode.setProperties(properties);
        return acRoleNodeRepository.save(roleNode);
    }
}
