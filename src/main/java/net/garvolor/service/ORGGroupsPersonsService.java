package net.garvolor.service;

import java.util.List;

import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPersonsGroups;

/**
 * Each membership holds two orders: the person's place in the group and the group's place among
 * the person's groups.
 */
public interface ORGGroupsPersonsService {

    /** Makes the persons members of the group; returns those that were not members yet. */
    List<ORGPerson> addPersons(String groupID, String[] personIDs);

    void removePersons(String groupID, String[] personIDs);

    /**
     * One membership, looked up by group and person.
     */
    ORGPersonsGroups getByGroupIDAndPersonID(String groupID, String personID);

    List<ORGPersonsGroups> findByGroupID(String groupID);

    /** Gives each person its place in the array as its order in the group. */
    List<ORGPersonsGroups> orderPersons(String groupID, String[] personIDs);

    /** Gives each group its place in the array as its order among the person's groups. */
    List<ORGPersonsGroups> orderGroups(String personID, String[] groupIDs);
}
