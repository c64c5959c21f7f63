package net.garvolor.y9public.service.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import net.garvolor.entity.ACRoleNodeMapping;
import net.garvolor.repository.ACRoleNodeMappingRepository;
import net.garvolor.repository.ORGPersonsGroupsRepository;
import net.garvolor.repository.ORGPositionsPersonsRepository;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.repository.ACRoleNodeRepository;
import net.garvolor.y9public.service.ACRoleNodeService;

@Service("acRoleNodeService")
public class ACRoleNodeServiceImpl implements ACRoleNodeService {

    private final ACRoleNodeRepository acRoleNodeRepository;

    private final ACRoleNodeMappingRepository acRoleNodeMappingRepository;

    private final ORGPersonsGroupsRepository orgPersonsGroupsRepository;

    private final ORGPositionsPersonsRepository orgPositionsPersonsRepository;

    private final ORGOrganizationService orgOrganizationService;

    public ACRoleNodeServiceImpl(ACRoleNodeRepository acRoleNodeRepository,
        ACRoleNodeMappingRepository acRoleNodeMappingRepository, ORGPersonsGroupsRepository orgPersonsGroupsRepository,
        ORGPositionsPersonsRepository orgPositionsPersonsRepository, ORGOrganizationService orgOrganizationService) {
        this.acRoleNodeRepository = acRoleNodeRepository;
        this.acRoleNodeMappingRepository = acRoleNodeMappingRepository;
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
        List<String> unitIds = new ArrayList<>();
        orgOrganizationService.recursionUpOrgUnitIDs(unitIds, personID);
        orgPersonsGroupsRepository.findByOrgPersonIDOrderByGroupOrder(personID)
            .forEach(link -> orgOrganizationService.recursionUpOrgUnitIDs(unitIds, link.getOrgGroupID()));
        orgPositionsPersonsRepository.findByOrgPersonID(personID)
            .forEach(link -> orgOrganizationService.recursionUpOrgUnitIDs(unitIds, link.getOrgPositionID()));
        Set<String> roleIds = new LinkedHashSet<>();
        Set<String> negativeRoleIds = new LinkedHashSet<>();
        for (ACRoleNodeMapping mapping : acRoleNodeMappingRepository.findByOrgUnitIDIn(unitIds)) {
            (Integer.valueOf(1).equals(mapping.getNegative()) ? negativeRoleIds : roleIds).add(mapping.getRoleNodeID());
        }
        roleIds.removeAll(negativeRoleIds);
        return acRoleNodeRepository.findAllById(roleIds).stream()
            .sorted(Comparator.comparing(ACRoleNode::getTabIndex, Comparator.nullsLast(Comparator.naturalOrder())))
            .collect(Collectors.toList());
    }
}
