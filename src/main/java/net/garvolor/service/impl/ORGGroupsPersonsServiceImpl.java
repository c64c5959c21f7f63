/*
 * Maintains the person-group link rows, each of which holds two orders: personOrder places the
 * person within the group, and groupOrder places the group within the person's list. Adding
 * appends the link at the end of both lists. orderPersons and orderGroups each rewrite one of the
 * two orders from positions in the given array. The lookup of a single link by group and person
 * serves both the duplicate check and the reordering.
 */
package net.garvolor.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPersonsGroups;
import net.garvolor.repository.ORGPersonRepository;
import net.garvolor.repository.ORGPersonsGroupsRepository;
import net.garvolor.service.ORGGroupsPersonsService;
import net.garvolor.y9.util.Y9Guid;

@Service("orgGroupsPersonsService")
public class ORGGroupsPersonsServiceImpl implements ORGGroupsPersonsService {

    private final ORGPersonsGroupsRepository orgPersonsGroupsRepository;

    private final ORGPersonRepository orgPersonRepository;

    public ORGGroupsPersonsServiceImpl(ORGPersonsGroupsRepository orgPersonsGroupsRepository,
        ORGPersonRepository orgPersonRepository) {
        this.orgPersonsGroupsRepository = orgPersonsGroupsRepository;
        this.orgPersonRepository = orgPersonRepository;
    }

    @Override
    @Transactional
    public List<ORGPerson> addPersons(String groupID, String[] personIDs) {
        List<ORGPerson> added = new ArrayList<>();
        for (String personID : personIDs) {
            ORGPerson person = orgPersonRepository.findById(personID).orElse(null);
            // Missing persons and existing memberships are skipped, so the result holds only
            // persons newly added by this call.
            if (person == null || getByGroupIDAndPersonID(groupID, personID) != null) {
                continue;
            }
            ORGPersonsGroups link = new ORGPersonsGroups();
            link.setId(Y9Guid.genGuid());
            link.setOrgGroupID(groupID);
            link.setOrgPersonID(personID);
            // Both orders come from current counts: if the group has 3 members and the person
            // already belongs to 1 group, the link gets personOrder 3 and groupOrder 1.
            link.setPersonOrder(findByGroupID(groupID).size());
            link.setGroupOrder(orgPersonsGroupsRepository.findByOrgPersonIDOrderByGroupOrder(personID).size());
            orgPersonsGroupsRepository.save(link);
            added.add(person);
        }
        return added;
    }

    @Override
    @Transactional
    public void removePersons(String groupID, String[] personIDs) {
        for (String personID : personIDs) {
            // Persons with no link to this group are ignored.
            ORGPersonsGroups link = getByGroupIDAndPersonID(groupID, personID);
            if (link != null) {
                orgPersonsGroupsRepository.delete(link);
            }
        }
    }

    @Override
    public ORGPersonsGroups getByGroupIDAndPersonID(String groupID, String personID) {
        return orgPersonsGroupsRepository.findByOrgGroupIDAndOrgPersonID(groupID, personID);
    }

    @Override
    public List<ORGPersonsGroups> findByGroupID(String groupID) {
        return orgPersonsGroupsRepository.findByOrgGroupIDOrderByPersonOrder(groupID);
    }

    @Override
    @Transactional
    public List<ORGPersonsGroups> orderPersons(String groupID, String[] personIDs) {
        List<ORGPersonsGroups> links = new ArrayList<>();
        for (int i = 0; i < personIDs.length; i++) {
            // Every id must already be a member; a missing link gives null, and the resulting
            // NullPointerException rolls back the whole reorder. Members not listed keep their old
            // personOrder.
            ORGPersonsGroups link = getByGroupIDAndPersonID(groupID, personIDs[i]);
            link.setPersonOrder(i);
            links.add(orgPersonsGroupsRepository.save(link));
        }
        return links;
    }

    @Override
    @Transactional
    public List<ORGPersonsGroups> orderGroups(String personID, String[] groupIDs) {
        List<ORGPersonsGroups> links = new ArrayList<>();
        for (int i = 0; i < groupIDs.length; i++) {
            // The group id comes from the array and the person id stays fixed, the reverse of
            // orderPersons; the same rule applies to a missing link.
            ORGPersonsGroups link = getByGroupIDAndPersonID(groupIDs[i], personID);
            link.setGroupOrder(i);
            links.add(orgPersonsGroupsRepository.save(link));
        }
        return links;
    }
}
