/*
 * Remote lookup of one of a tenant's org units by id.
 */
package net.garvolor.rpc.org;

import net.garvolor.model.OrgUnit;

public interface OrgUnitManager {

    OrgUnit getOrgUnit(String tenantId, String orgUnitId);
}
