package net.garvolor.service;

import java.util.List;

import net.garvolor.entity.ACRoleNodeMapping;

/**
 * Memberships of org units in roles, each positive or negative, seen from the role (roleNodeID) or
 * from the unit (orgUnitID).
 */
public interface ACRoleNodeMappingService {

    List<ACRoleNodeMapping> listByRoleNodeID(String roleNodeID);

    /**
     * negative is an int flag here, not a boolean.
     */
    List<ACRoleNodeMapping> listByRoleNodeIDAndNegative(String roleNodeID, int negative);

    /** Makes the org units (positive, or negative) members of the role. */
    List<ACRoleNodeMapping> addOrgUnits(String roleNodeID, String[] orgUnitIDs);

    /**
     * Makes the org units negative members of the role, as addOrgUnits makes them positive ones.
     */
    List<ACRoleNodeMapping> addNegativeOrgUnits(String roleNodeID, String[] orgUnitIDs);

    void removeOrgUnits(String roleNodeID, String[] orgUnitIDs);

    /** Makes the org unit a (positive, or negative) member of the roles. */
    List<ACRoleNodeMapping> saveRoleNodes(String orgUnitID, String[] roleNodeIDs);

    /**
     * Makes the org unit a negative member of the roles, the counterpart of saveRoleNodes.
     */
    List<ACRoleNodeMapping> saveNegativeRoleNodes(String orgUnitID, String[] roleNodeIDs);

    void removeRoleNodes(String orgUnitID, String[] roleNodeIDs);

    /** The roles of which the unit is a positive member. */
    List<String> findDistinctRoleNodeIDByOrgUnitID(String orgUnitID);

    /** The roles of which a unit directly below the parent is a positive member. */
    List<String> findRoleNodeIDByOrgUnitParentId(String parentID);

    /**
     * Makes the members of the resource (the positive members of the roles with a positive permission on
     * it) members of the role; returns the memberships made.
     */
    List<ACRoleNodeMapping> sync4rc7Resource(String roleNodeID, String resourceID);
}
