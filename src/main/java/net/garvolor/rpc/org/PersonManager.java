package net.garvolor.rpc.org;

import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;

/**
 * Finds a person's place in the org tree: the unit directly above, or the bureau further up.
 */
public interface PersonManager {

    /** The person of the tenant, or null. */
    Person getPerson(String tenantId, String personId);

    /** The org unit directly above the person. */
    OrgUnit getParent(String tenantId, String personId);

    /** The bureau of an org unit or person: the nearest bureau department above it, else its organisation. */
    OrgUnit getBureau(String tenantId, String orgUnitId);
}
