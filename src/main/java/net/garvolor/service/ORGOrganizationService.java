package net.garvolor.service;

import java.util.List;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGOrganization;
import net.garvolor.entity.ORGPerson;

/**
 * Lookups over every kind of unit. recursionUpOrgUnitIDs fills the list the caller passes in and
 * only adds to it.
 */
public interface ORGOrganizationService {

    /** The org unit of any kind with this id, or null. */
    ORGBase getORGBaseByID(String id);

    /** The org unit that is to be the parent of another. */
    ORGBase getParent(String parentID);

    /** The units of every kind directly below a parent, by order; a non-empty name keeps those whose name holds it. */
    List<ORGBase> getTree(String parentID, String treeType, String name);

    /** The organisations of the current tenant. */
    List<ORGOrganization> list();

    /** Every person below a unit, at any depth. */
    List<ORGPerson> getAllPersons(String orgUnitID);

    /** Adds the unit's id and the ids of every unit above it. */
    void recursionUpOrgUnitIDs(List<String> orgUnitIDs, String orgUnitID);

    /** The unit and every unit below it, at any depth. */
    List<ORGBase> recursionDownOrgUnit(String orgUnitID);
}
