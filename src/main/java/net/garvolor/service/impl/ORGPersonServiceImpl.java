/*
 * Handles persons: lookups by id, login, tenant, parent, group or position, and saving with an
 * optional extension record. It also sets tenant-manager flags and maintains a roles field. That
 * field is a comma-joined list of role-node ids, rebuilt from ACRoleNodeService either for given
 * persons or for every person reached from an org unit. Group and position lookups follow link
 * rows in their stored order and drop links whose person no longer exists.
 * updatePersonRoleIdsByOrgUnitID calls updatePersonRoleIds on the same instance, so both run
 * inside the outer transaction.
 */
package net.garvolor.service.impl;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGGroup;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPersonExt;
import net.garvolor.entity.ORGPersonsGroups;
import net.garvolor.entity.ORGPosition;
import net.garvolor.entity.ORGPositionsPersons;
import net.garvolor.repository.ORGPersonExtRepository;
import net.garvolor.repository.ORGPersonRepository;
import net.garvolor.repository.ORGPersonsGroupsRepository;
import net.garvolor.repository.ORGPositionsPersonsRepository;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.service.ACRoleNodeService;

@Service("orgPersonService")
public class ORGPersonServiceImpl implements ORGPersonService {

    private final ORGPersonRepository orgPersonRepository;

    private final ORGPersonExtRepository orgPersonExtRepository;

    private final ORGPersonsGroupsRepository orgPersonsGroupsRepository;

    private final ORGPositionsPersonsRepository orgPositionsPersonsRepository;

    private final ORGOrganizationService orgOrganizationService;

    private final ACRoleNodeService acRoleNodeService;

    private final OrgUnitSupport orgUnitSupport;

    public ORGPersonServiceImpl(ORGPersonRepository orgPersonRepository,
        ORGPersonExtRepository orgPersonExtRepository, ORGPersonsGroupsRepository orgPersonsGroupsRepository,
        ORGPositionsPersonsRepository orgPositionsPersonsRepository, ORGOrganizationService orgOrganizationService,
        ACRoleNodeService acRoleNodeService, OrgUnitSupport orgUnitSupport) {
        this.orgPersonRepository = orgPersonRepository;
        this.orgPersonExtRepository = orgPersonExtRepository;
        this.orgPersonsGroupsRepository = orgPersonsGroupsRepository;
        this.orgPositionsPersonsRepository = orgPositionsPersonsRepository;
        this.orgOrganizationService = orgOrganizationService;
        this.acRoleNodeService = acRoleNodeService;
        this.orgUnitSupport = orgUnitSupport;
    }

    @Override
    public ORGPerson get(String id) {
        // A null id returns null without reaching the repository.
        return id == null ? null : orgPersonRepository.findById(id).orElse(null);
    }

    @Override
    public ORGPerson getPersonById(String id) {
        return get(id);
    }

    @Override
    public ORGPerson getPersonByLoginNameAndTenantID(String loginName, String tenantID) {
        return orgPersonRepository.findByLoginNameAndTenantID(loginName, tenantID);
    }

    @Override
    public List<ORGPerson> list() {
        // Scoped to the logged-in person's tenant.
        return orgPersonRepository.findByTenantID(Y9LoginPersonHolder.getTenantId());
    }

    @Override
    public List<ORGPerson> findByParentID(String parentID) {
        return orgPersonRepository.findByParentIDOrderByTabIndex(parentID);
    }

    @Override
    public long getCountByParentID(String parentID) {
        // Counts only persons whose parent is exactly parentID, unlike getAllByParentID, which
        // walks the whole subtree.
        return orgPersonRepository.countByParentID(parentID);
    }

    @Override
    public List<ORGPerson> getAllByParentID(String parentID) {
        // Goes depth-first through every level below parentID, and includes the unit itself when
        // it is a person.
        return orgOrganizationService.getAllPersons(parentID);
    }

    @Override
    public List<ORGPerson> findByGroupID(String groupID) {
        return orgPersonsGroupsRepository.findByOrgGroupIDOrderByPersonOrder(groupID).stream()
            .map(link -> get(link.getOrgPersonID())).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    public List<ORGPerson> findByPositionID(String positionID) {
        return orgPositionsPersonsRepository.findByOrgPositionIDOrderByPersonOrder(positionID).stream()
            .map(link -> get(link.getOrgPersonID())).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    @Transactional
    public ORGPerson saveOrUpdate(ORGPerson person, ORGPersonExt personExt, ORGBase parent) {
        // The person is saved first so that its id, which may have just been generated, can go on
        // the extension record; a null personExt leaves any stored extension as it is.
        ORGPerson saved = orgUnitSupport.save(person, parent);
        if (personExt != null) {
            personExt.setPersonID(saved.getId());
            personExt.setName(saved.getName());
            orgPersonExtRepository.save(personExt);
        }
        return saved;
    }

    @Override
    @Transactional
    public void updatePersonRoleIds(String[] personIds) {
        for (ORGPerson person : orgPersonRepository.findAllById(Arrays.asList(personIds))) {
            // The role ids are joined with commas, so roles r1 and r2 give "r1,r2" and no roles
            // give an empty string; ids with no stored person are skipped by findAllById.
            person.setRoles(acRoleNodeService.getRelateRoleByPersonID(person.getId()).stream().map(ACRoleNode::getId)
                .collect(Collectors.joining(",")));
            orgPersonRepository.save(person);
        }
    }

    @Override
    @Transactional
    public void updatePersonRoleIdsByOrgUnitID(String orgUnitID) {
        Set<String> personIds = new LinkedHashSet<>();
        // When the id names no unit, every person of the current tenant is refreshed, and the
        // downward walk below then yields nothing.
        if (orgOrganizationService.getORGBaseByID(orgUnitID) == null) {
            list().forEach(person -> personIds.add(person.getId()));
        }
        // For an existing unit, persons are gathered three ways: persons in the subtree, members
        // of each group in it, and holders of each position in it. The LinkedHashSet keeps
        // first-seen order and removes repeats, so a person reached twice is updated once.
        for (ORGBase unit : orgOrganizationService.recursionDownOrgUnit(orgUnitID)) {
            if (unit instanceof ORGPerson) {
                personIds.add(unit.getId());
            } else if (unit instanceof ORGGroup) {
                orgPersonsGroupsRepository.findByOrgGroupIDOrderByPersonOrder(unit.getId()).stream()
                    .map(ORGPersonsGroups::getOrgPersonID).forEach(personIds::add);
            } else if (unit instanceof ORGPosition) {
                orgPositionsPersonsRepository.findByOrgPositionIDOrderByPersonOrder(unit.getId()).stream()
                    .map(ORGPositionsPersons::getOrgPersonID).forEach(personIds::add);
            }
        }
        updatePersonRoleIds(personIds.toArray(new String[0]));
    }

    @Override
    public Page<ORGPerson> getTenantManagers(int page, int rows) {
        // Page is 1-based: page 1 with 10 rows reads index 0, sorted by tabIndex, and only persons
        // flagged as managers of the current tenant.
        return orgPersonRepository.findByTenantIDAndTenantManagerTrue(Y9LoginPersonHolder.getTenantId(),
            PageRequest.of(page - 1, rows, Sort.by("tabIndex")));
    }

    @Override
    @Transactional
    public void setTenantManagers(String[] personIds) {
        markTenantManagers(personIds, true);
    }

    @Override
    @Transactional
    public void removeTenantManagers(String[] personIds) {
        markTenantManagers(personIds, false);
    }

    private void markTenantManagers(String[] personIds, boolean tenantManager) {
        // Unknown ids are skipped; each person found is saved with the flag set or cleared.
        for (ORGPerson person : orgPersonRepository.findAllById(Arrays.asList(personIds))) {
            person.setTenantManager(tenantManager);
            orgPersonRepository.save(person);
        }
    }
}
