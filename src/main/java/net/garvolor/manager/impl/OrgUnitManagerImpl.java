/*
 * Exported as a Motan RPC service, it returns any org unit of a tenant as the OrgUnit model.
 */
package net.garvolor.manager.impl;

import org.springframework.stereotype.Service;

import com.weibo.api.motan.config.springsupport.annotation.MotanService;

import net.garvolor.entity.ORGBase;
import net.garvolor.model.OrgUnit;
import net.garvolor.rpc.org.OrgUnitManager;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.util.ModelConvertUtil;

@Service
@MotanService(basicService = "y9MotanBasicServiceConfig")
public class OrgUnitManagerImpl implements OrgUnitManager {

    private final ORGOrganizationService orgOrganizationService;

    public OrgUnitManagerImpl(ORGOrganizationService orgOrganizationService) {
        this.orgOrganizationService = orgOrganizationService;
    }

    @Override
    public OrgUnit getOrgUnit(String tenantId, String orgUnitId) {
        ORGBase unit = orgOrganizationService.getORGBaseByID(orgUnitId);
        // Any unit type is accepted; null comes back for an unknown id or another tenant, and a
        // null tenantId throws once a unit is found.
        return unit != null && tenantId.equals(unit.getTenantID()) ? ModelConvertUtil.orgBaseToOrgUnit(unit) : null;
    }
}
