package net.garvolor.service;

import java.util.List;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGGroup;

/**
 * A group has two orders: its own, set by saveOrder, and its place among a person's groups, which
 * findByPersonID follows.
 */
public interface ORGGroupService {

    ORGGroup get(String id);

    ORGGroup saveOrUpdate(ORGGroup group, ORGBase parent);

    /** Removes the group with its memberships, positions and role memberships. */
    void remove(String groupID);

    ORGGroup saveProperties(String groupID, String properties);

    /** Gives each group its place in the array as its order. */
    List<ORGGroup> saveOrder(String[] groupIDs);

    List<ORGGroup> findByParentID(String parentID);

    /** The groups of a person, in the person's order of them. */
    List<ORGGroup> findByPersonID(String personID);
}
