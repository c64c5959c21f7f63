/*
 * Remote lookup of one of a tenant's departments by id.
 */
package net.garvolor.rpc.org;

import net.garvolor.model.Department;

public interface DepartmentManager {

    Department getDepartment(String tenantId, String deptId);
}
