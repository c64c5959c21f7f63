/*
 * Navigates the org tree stored as ORGBase rows. In these rows, each unit points to its parent by
 * parentID, and siblings are ordered by tabIndex. recursionUpOrgUnitIDs walks upward through the
 * parents, collecting ids. recursionDownOrgUnit walks downward depth-first, collecting the unit
 * and everything below it, and getAllPersons filters that result to persons. getTree returns only
 * one level, the direct children, optionally filtered by name.
 */
package net.garvolor.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGOrganization;
import net.garvolor.entity.ORGPerson;
import net.garvolor.repository.ORGBaseRepository;
import net.garvolor.repository.ORGOrganizationRepository;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.y9.Y9LoginPersonHolder;

@Service("orgOrganizationService")
public class ORGOrganizationServiceImpl implements ORGOrganizationService {

    private final ORGBaseRepository orgBaseRepository;

    private final ORGOrganizationRepository orgOrganizationRepository;

    public ORGOrganizationServiceImpl(ORGBaseRepository orgBaseRepository,
        ORGOrganizationRepository orgOrganizationRepository) {
        this.orgBaseRepository = orgBaseRepository;
        this.orgOrganizationRepository = orgOrganizationRepository;
    }

    @Override
    public ORGBase getORGBaseByID(String id) {
        return id == null ? null : orgBaseRepository.findById(id).orElse(null);
    }

    @Override
    public ORGBase getParent(String parentID) {
        return getORGBaseByID(parentID);
    }

    @Override
    public List<ORGBase> getTree(String parentID, String treeType, String name) {
        // An empty or null name keeps every child; otherwise a case-sensitive substring match on
        // the unit's name decides, and a child with a null name is dropped.
        return orgBaseRepository.findByParentIDOrderByTabIndex(parentID).stream()
            .filter(unit -> StringUtils.isEmpty(name) || StringUtils.contains(unit.getName(), name))
            .collect(Collectors.toList());
    }

    @Override
    public List<ORGOrganization> list() {
        // Only organizations of the logged-in person's tenant are listed.
        return orgOrganizationRepository.findByTenantIDOrderByTabIndex(Y9LoginPersonHolder.getTenantId());
    }

    @Override
    public List<ORGPerson> getAllPersons(String orgUnitID) {
        return recursionDownOrgUnit(orgUnitID).stream().filter(unit -> unit instanceof ORGPerson)
            .map(unit -> (ORGPerson)unit).collect(Collectors.toList());
    }

    @Override
    public void recursionUpOrgUnitIDs(List<String> orgUnitIDs, String orgUnitID) {
        // Ids are appended from the starting unit upward, so a person in a department of an
        // organization yields person, department, organization; the walk stops at a null or
        // unknown parentID.
        ORGBase unit = getORGBaseByID(orgUnitID);
        if (unit != null) {
            orgUnitIDs.add(unit.getId());
            recursionUpOrgUnitIDs(orgUnitIDs, unit.getParentID());
        }
    }

    @Override
    public List<ORGBase> recursionDownOrgUnit(String orgUnitID) {
        List<ORGBase> units = new ArrayList<>();
        // A null or unknown id gives an empty list.
        ORGBase unit = getORGBaseByID(orgUnitID);
        if (unit != null) {
            addBelow(unit, units);
        }
        return units;
    }

    private void addBelow(ORGBase unit, List<ORGBase> units) {
        // Pre-order: each unit is added before its children, and children follow tabIndex order.
        units.add(unit);
        orgBaseRepository.findByParentIDOrderByTabIndex(unit.getId()).forEach(child -> addBelow(child, units));
    }
}
