package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.ACRoleNode;

/**
 * Role nodes form a tree through parentID; each node carries a dn and guid path built from its
 * ancestors.
 */
public interface ACRoleNodeService {

    /**
     * Null when the id is null or unknown.
     */
    ACRoleNode get(String id);

    /**
     * The roles a person holds: those whose members include the person, a unit above it, one of its
     * groups or positions or a unit above them, less those of which any of these is a negative member.
     */
    List<ACRoleNode> getRelateRoleByPersonID(String personID);

    /** The roles an org unit has: for a person as above, for another unit through it and the units above it. */
    List<ACRoleNode> listAllByOrgUnitID2(String orgUnitID);

    /** The roles of which the org unit itself is a (positive) member. */
    List<ACRoleNode> listByOrgUnitID(String orgUnitID);

    /**
     * Direct children only, in tabIndex order.
     */
    List<ACRoleNode> findByParentID(String parentID);

    /**
     * The root nodes, in tabIndex order.
     */
    List<ACRoleNode> findByParentIDIsNull();

    List<ACRoleNode> findByParentIDAndSystemNameIn(String parentID, List<String> systemNames);

    /** Adds every node below the parent, at any depth. */
    void findAllByParentID(List<ACRoleNode> roleNodes, String parentID);

    List<ACRoleNode> searchById(List<String> ids);

    /** Nodes whose name holds the text, with the nodes above them. */
    List<ACRoleNode> treeSearch(String name);

    /**
     * Only matches in the system are kept, but each brings in all its ancestors whatever their
     * system.
     */
    List<ACRoleNode> treeSearchBySystemName(String name, String systemName);

    /** Saves the node; its dn, guid path and (when not given) system and tenant follow its parent, and those of the nodes below follow it. */
    ACRoleNode saveOrUpdate(ACRoleNode roleNode);

    /** Removes the node and those below it, with their members and permissions. */
    void remove(String roleNodeID);

    /** Moves the node below another that is not itself or below it. */
    void saveMove(String roleNodeID, String nextParentID);

    /**
     * Each node's tabIndex becomes its position in the array.
     */
    void saveOrder(String[] roleNodeIDs);

    /**
     * Replaces the node's properties string as a whole.
     */
    ACRoleNode saveProperties(String roleNodeID, String properties);
}
