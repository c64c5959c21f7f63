/*
 * Motan RPC service that reads persons and walks the org tree above them, converting entities to
 * the shared models. getParent builds on getPerson, so its tenant check applies before the parent
 * is looked up.
 */
package net.garvolor.manager.impl;

import org.springframework.stereotype.Service;

import com.weibo.api.motan.config.springsupport.annotation.MotanService;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGDepartment;
import net.garvolor.entity.ORGOrganization;
import net.garvolor.entity.ORGPerson;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.util.ModelConvertUtil;

@Service
@MotanService(basicService = "y9MotanBasicServiceConfig")
public class PersonManagerImpl implements PersonManager {

    private final ORGPersonService orgPersonService;

    private final ORGOrganizationService orgOrganizationService;

    public PersonManagerImpl(ORGPersonService orgPersonService, ORGOrganizationService orgOrganizationService) {
        this.orgPersonService = orgPersonService;
        this.orgOrganizationService = orgOrganizationService;
    }

    @Override
    public Person getPerson(String tenantId, String personId) {
        ORGPerson person = orgPersonService.get(personId);
        // Null for an unknown id or a person of another tenant; the person's tenantID is the
        // receiver here, so it must not be null.
        if (person == null || !person.getTenantID().equals(tenantId)) {
            return null;
        }
        return ModelConvertUtil.orgPersonToPerson(person);
    }

    @Override
    public OrgUnit getParent(String tenantId, String personId) {
        Person person = getPerson(tenantId, personId);
        // Only the person's tenant is checked; the parent unit is fetched by id and converted
        // without a tenant check.
        return person == null ? null
            : ModelConvertUtil.orgBaseToOrgUnit(orgOrganizationService.getORGBaseByID(person.getParentID()));
    }

    @Override
    public OrgUnit getBureau(String tenantId, String orgUnitId) {
        ORGBase unit = orgOrganizationService.getORGBaseByID(orgUnitId);
        // Walks up parent ids until a unit is a bureau department or an organization, ending with
        // null at an unknown id or a unit of another tenant. Example: department D (bureau false)
        // under D2 (bureau true) returns D2.
        while (unit != null && tenantId.equals(unit.getTenantID())) {
            boolean bureau = unit instanceof ORGDepartment && Boolean.TRUE.equals(((ORGDepartment)unit).getBureau());
            if (bureau || unit instanceof ORGOrganization) {
                return ModelConvertUtil.orgBaseToOrgUnit(unit);
            }
            unit = orgOrganizationService.getORGBaseByID(unit.getParentID());
        }
        return null;
    }
}
