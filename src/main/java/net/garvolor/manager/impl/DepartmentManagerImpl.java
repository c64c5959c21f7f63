/*
 * Exported as a Motan RPC service, it returns a department of a tenant as the Department model.
 */
package net.garvolor.manager.impl;

import org.springframework.stereotype.Service;

import com.weibo.api.motan.config.springsupport.annotation.MotanService;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGDepartment;
import net.garvolor.model.Department;
import net.garvolor.rpc.org.DepartmentManager;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.util.ModelConvertUtil;

@Service
@MotanService(basicService = "y9MotanBasicServiceConfig")
public class DepartmentManagerImpl implements DepartmentManager {

    private final ORGOrganizationService orgOrganizationService;

    public DepartmentManagerImpl(ORGOrganizationService orgOrganizationService) {
        this.orgOrganizationService = orgOrganizationService;
    }

    @Override
    public Department getDepartment(String tenantId, String deptId) {
        ORGBase unit = orgOrganizationService.getORGBaseByID(deptId);
        // Null comes back for an unknown id (instanceof is false on null), for a unit that is not
        // a department, and for a unit of another tenant; tenantId itself must not be null.
        return unit instanceof ORGDepartment && tenantId.equals(unit.getTenantID())
            ? ModelConvertUtil.orgDeptToDept((ORGDepartment)unit) : null;
    }
}
