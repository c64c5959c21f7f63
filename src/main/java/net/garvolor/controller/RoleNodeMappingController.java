/*
 * Serves the JSON endpoints that read and change the mappings between role nodes and org units.
 * Each member row is built from an ACRoleNodeMapping plus the ORGBase that its org unit ID
 * resolves to. For callers who are not tenant managers, the member listing and the add,
 * negative-add and remove-org-unit endpoints keep only org units whose DN contains the DN of a
 * department mapped to that person with type "1". After a successful change, person role IDs are
 * refreshed per affected org unit through orgPersonService, and a failed refresh is only printed.
 * Every endpoint answers with a Y9Result carrying code 200 or 500.
 */
package net.garvolor.controller;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import net.garvolor.constant.ACRoleNodeConst;
import net.garvolor.entity.ACRoleNodeMapping;
import net.garvolor.entity.ORGBase;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.OrgType;
import net.garvolor.pojo.RoleMember;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ACRoleNodeMappingService;
import net.garvolor.service.ORGDepartmentService;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.entity.PersonNodeMapping;
import net.garvolor.y9public.service.ACRoleNodeService;
import net.garvolor.y9public.service.PersonNodeMappingService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/rest/roleNodeMapping", produces = "application/json")
public class RoleNodeMappingController implements ACRoleNodeConst {
    @Resource(name = "acRoleNodeService")
    private ACRoleNodeService acRoleNodeService;

    @Resource(name = "acRoleNodeMappingService")
    private ACRoleNodeMappingService acRoleNodeMappingService;

    @Resource(name = "orgOrganizationService")
    private ORGOrganizationService orgOrganizationService;

    @Resource(name = "orgPersonService")
    private ORGPersonService orgPersonService;

    /**
     * Supplies the type "1" department mappings of the logged-in person, which drive the DN scope
     * check for non-managers.
     */
    @Autowired
    private PersonNodeMappingService personNodeMappingService;

    @Resource(name = "orgDepartmentService")
    private ORGDepartmentService orgDepartmentService;

    /**
     * Lists the org units mapped to the role as RoleMember rows. A tenant manager sees every
     * mapping whose org unit still resolves. Any other caller sees a mapping only when its unit DN
     * falls under one of their mapped departments.
     */
    @RequestMapping("/getACRoleNodeMappingsByRoleNodeID")
    @RiseLog(operateType = "查看", operateName = "根据角色ID,返回角色关联的机构节点（机构，部门，用户组，岗位，人员）")
    public Y9Result<List<RoleMember>> getACRoleNodeMappingsByRoleNodeID(String roleNodeID) {
        List<ACRoleNodeMapping> roleMappingList = acRoleNodeMappingService.listByRoleNodeID(roleNodeID);
        List<RoleMember> memberList = new ArrayList<RoleMember>();
        // The flag is read from the logged-in person, so the same role can return different lists
        // to different callers.
        if (Y9LoginPersonHolder.getPerson().getTenantManager()) {
            for (ACRoleNodeMapping roleMapping : roleMappingList) {
                ORGBase orgBase = orgOrganizationService.getORGBaseByID(roleMapping.getOrgUnitID());
                // Mappings whose org unit no longer resolves are skipped rather than reported, so
                // dangling IDs never reach the getters below.
                if (orgBase == null)
                    continue;
                RoleMember roleMember = new RoleMember();
                roleMember.setOrgUnitID(roleMapping.getOrgUnitID());
                roleMember.setUnitName(orgBase.getName());
                // The type name comes from OrgType.orgTypeMap and is null for an org type the map
                // does not hold.
                roleMember.setUnitTypeName(OrgType.orgTypeMap.get(orgBase.getOrgType()));
                roleMember.setUnitDN(orgBase.getDn());
                // A negative value of 1 becomes "是" and any other value becomes "否".
                roleMember.setNegative(roleMapping.getNegative() == 1 ? "是" : "否");
                memberList.add(roleMember);

            }
        } else {
            // This is fetched once, outside the role-mapping loop, and reused for every mapping.
            List<PersonNodeMapping> mappingList = personNodeMappingService
                .findByPersonIdAndTenantIDAndType(Y9LoginPersonHolder.getPersonId(), Y9LoginPersonHolder.getTenantId(),
                    "1");
            for (ACRoleNodeMapping roleMapping : roleMappingList) {
                ORGBase orgBase = orgOrganizationService.getORGBaseByID(roleMapping.getOrgUnitID());
                if (orgBase == null)
                    continue;
                for (PersonNodeMapping mapping : mappingList) {
                    // The department DN is looked up again for every role mapping, so the cost
                    // grows with role mappings times person mappings.
                    String dn = orgDepartmentService.get(mapping.getNodeId()).getDn();
                    // This is a substring test, not a prefix test. For example, a department DN
                    // "ou=Sales,o=Root" matches a unit DN "cn=Li,ou=Sales,o=Root", so that unit is
                    // kept.
                    if (orgBase.getDn().contains(dn)) {
                        RoleMember roleMember = new RoleMember();
                        roleMember.setOrgUnitID(roleMapping.getOrgUnitID());
                        roleMember.setUnitName(orgBase.getName());
                        roleMember.setUnitTypeName(OrgType.orgTypeMap.get(orgBase.getOrgType()));
                        roleMember.setUnitDN(orgBase.getDn());
                        roleMember.setNegative(roleMapping.getNegative() == 1 ? "是" : "否");
                        memberList.add(roleMember);
                        // The break adds each role mapping at most once, even when several of the
                        // person's departments match it.
                        break;
                    }
                }
            }
        }
        Y9Result<List<RoleMember>> y9Result = new Y9Result<List<RoleMember>>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取数据成功！");
        y9Result.setData(memberList);
        return y9Result;
    }

    /**
     * Filters the role's members by substring of name and/or DN. When both are given, both must
     * match. When neither is given, no row matches and an empty list is returned. No
     * tenant-manager scope check is applied here.
     */
    @RequestMapping("/searchByUnitNameAndUnitDN")
    @RiseLog(operateType = "查看", operateName = "根据名称和所属部门查找角色成员")
    public Y9Result<List<RoleMember>> searchByUnitNameAndUnitDN(String roleNodeID, String unitName, String unitDN) {
        boolean addEnable;
        List<ACRoleNodeMapping> roleMappingList = acRoleNodeMappingService.listByRoleNodeID(roleNodeID);
        List<RoleMember> memberList = new ArrayList<RoleMember>();
        for (ACRoleNodeMapping roleMapping : roleMappingList) {
            // The flag is reset for each mapping so that a match on one unit does not carry over
            // to the next.
            addEnable = false;
            ORGBase orgBase = orgOrganizationService.getORGBaseByID(roleMapping.getOrgUnitID());
            if (orgBase == null)
                continue;
            // StringUtils.hasText treats null, empty and whitespace-only values as absent, which
            // is how the three branches pick the active criteria.
            if (StringUtils.hasText(unitName) && StringUtils.hasText(unitDN)) {
                if (orgBase.getName().contains(unitName) && orgBase.getDn().contains(unitDN))
                    addEnable = true;
            } else if (StringUtils.hasText(unitName)) {
                if (orgBase.getName().contains(unitName))
                    addEnable = true;
            } else if (StringUtils.hasText(unitDN)) {
                if (orgBase.getDn().contains(unitDN))
                    addEnable = true;
            }
            if (addEnable) {
                RoleMember roleMember = new RoleMember();
                roleMember.setOrgUnitID(roleMapping.getOrgUnitID());
                roleMember.setUnitName(orgBase.getName());
                roleMember.setUnitTypeName(OrgType.orgTypeMap.get(orgBase.getOrgType()));
                roleMember.setUnitDN(orgBase.getDn());
                roleMember.setNegative(roleMapping.getNegative() == 1 ? "是" : "否");
                memberList.add(roleMember);
            }
        }

        Y9Result<List<RoleMember>> y9Result = new Y9Result<List<RoleMember>>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取数据成功！");
        y9Result.setData(memberList);
        return y9Result;
    }

    /**
     * Maps the given org units to the role and returns the resulting mappings as member rows. For
     * non-managers, the IDs are first narrowed to those under their mapped departments, using the
     * same test as filterManagedOrgUnitIDs.
     */
    @RequestMapping(value = "/addOrgUnits", method = RequestMethod.POST)
    @RiseLog(operateName = "添加组织机构节点,对此角色的映射", operateType = "增加", logLevel = "MANAGERLOG")
    public Y9Result<List<RoleMember>> addOrgUnits(String roleNodeID, String[] orgUnitIDs) {
        // Both branches below overwrite this array. The empty start value only keeps the variable
        // definitely assigned.
        String[] acssOrgUnitIDs = new String[0];
        if (Y9LoginPersonHolder.getPerson().getTenantManager()) {
            acssOrgUnitIDs = orgUnitIDs;
        } else {
            List<PersonNodeMapping> mappingList = personNodeMappingService
                .findByPersonIdAndTenantIDAndType(Y9LoginPersonHolder.getPersonId(), Y9LoginPersonHolder.getTenantId(),
                    "1");
            List<String> acssOrgUnitID = new ArrayList<>();
            for (String orgUnitID : orgUnitIDs) {
                // Unlike the listing endpoint, this does not skip an ID that fails to resolve.
                ORGBase orgBase = orgOrganizationService.getORGBaseByID(orgUnitID);
                for (PersonNodeMapping mapping : mappingList) {
                    String dn = orgDepartmentService.get(mapping.getNodeId()).getDn();
                    if (orgBase.getDn().contains(dn)) {
                        acssOrgUnitID.add(orgUnitID);
                        break;
                    }
                }
            }
            // The IDs keep their submitted order. IDs outside the caller's departments are dropped
            // silently rather than reported.
            acssOrgUnitIDs = acssOrgUnitID.toArray(new String[acssOrgUnitID.size()]);
        }
        // The member rows below are built from the mappings this call returns, not from the
        // submitted IDs.
        List<ACRoleNodeMapping> roleMappingList = acRoleNodeMappingService.addOrgUnits(roleNodeID, acssOrgUnitIDs);
        List<RoleMember> memberList = new ArrayList<RoleMember>();
        for (ACRoleNodeMapping roleMapping : roleMappingList) {
            RoleMember roleMember = new RoleMember();
            ORGBase orgBase = orgOrganizationService.getORGBaseByID(roleMapping.getOrgUnitID());
            roleMember.setOrgUnitID(roleMapping.getOrgUnitID());
            roleMember.setUnitName(orgBase.getName());
            roleMember.setUnitTypeName(OrgType.orgTypeMap.get(orgBase.getOrgType()));
            roleMember.setUnitDN(orgBase.getDn());
            roleMember.setNegative(roleMapping.getNegative() == 1 ? "是" : "否");
            memberList.add(roleMember);
        }
        // Iterates orgUnitIDs as submitted. Each refresh has its own try, so one failing unit
        // neither stops the rest nor changes the response.
        for (String orgUnitID : orgUnitIDs) {
            try {
                this.orgPersonService.updatePersonRoleIdsByOrgUnitID(orgUnitID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Y9Result<List<RoleMember>> y9Result = new Y9Result<List<RoleMember>>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取数据成功！");
        y9Result.setData(memberList);
        return y9Result;
    }

    /**
     * Adds negative mappings for the given org units after scope filtering. Any exception from
     * filtering, the service or row building yields code 500 with the exception message and no
     * data.
     */
    @RequestMapping(value = "/addNegativeOrgUnits", method = RequestMethod.POST)
    @RiseLog(operateName = "添加组织机构节点,对此角色的负映射", operateType = "增加", logLevel = "MANAGERLOG")
    public Y9Result<List<RoleMember>> addNegativeOrgUnits(String roleNodeID, String[] orgUnitIDs) {
        Y9Result<List<RoleMember>> y9Result = new Y9Result<List<RoleMember>>();
        try {
            // Reassigning the parameter makes the refresh loop below see only the filtered IDs.
            orgUnitIDs = filterManagedOrgUnitIDs(orgUnitIDs);
            List<ACRoleNodeMapping> roleMappingList =
                acRoleNodeMappingService.addNegativeOrgUnits(roleNodeID, orgUnitIDs);
            List<RoleMember> memberList = new ArrayList<RoleMember>();
            for (ACRoleNodeMapping roleMapping : roleMappingList) {
                RoleMember roleMember = new RoleMember();
                ORGBase orgBase = orgOrganizationService.getORGBaseByID(roleMapping.getOrgUnitID());
                roleMember.setOrgUnitID(roleMapping.getOrgUnitID());
                roleMember.setUnitName(orgBase.getName());
                roleMember.setUnitTypeName(OrgType.orgTypeMap.get(orgBase.getOrgType()));
                roleMember.setUnitDN(orgBase.getDn());
                roleMember.setNegative(roleMapping.getNegative() == 1 ? "是" : "否");
                memberList.add(roleMember);
            }

            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(memberList);
            y9Result.setMsg("添加组织机构节点,对此角色的负映射成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("添加组织机构节点,对此角色的负映射失败！错误原因：" + e.getMessage());
        }
        // Person role IDs are refreshed only after success. Both branches return the same result
        // object.
        if (y9Result.isSuccess()) {
            for (String orgUnitID : orgUnitIDs) {
                try {
                    this.orgPersonService.updatePersonRoleIdsByOrgUnitID(orgUnitID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return y9Result;
        } else {
            return y9Result;
        }
    }

    /**
     * Removes the given org units from the role after scope filtering. The refresh runs inside the
     * outer try after removal, so a failure in filtering or removal returns 500 and skips every
     * refresh.
     */
    @RequestMapping(value = "/removeOrgUnits", method = RequestMethod.POST)
    @RiseLog(operateName = "对此角色中移除组织机构节点", operateType = "删除", logLevel = "MANAGERLOG")
    public Y9Result<String> removeOrgUnits(String roleNodeID, String[] orgUnitIDs) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            orgUnitIDs = filterManagedOrgUnitIDs(orgUnitIDs);
            acRoleNodeMappingService.removeOrgUnits(roleNodeID, orgUnitIDs);
            for (String orgUnitID : orgUnitIDs) {
                try {
                    this.orgPersonService.updatePersonRoleIdsByOrgUnitID(orgUnitID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            // This endpoint carries a message string as data, not a list.
            y9Result.setData("移除组织机构节点成功！");
            y9Result.setMsg("移除组织机构节点成功！");
            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("移除组织机构节点失败！错误原因：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * Maps one org unit to several roles and returns the role nodes behind the mappings the
     * service reports. The scope check is not applied here. Only the single org unit gets its
     * person role IDs refreshed, and only after success.
     */
    @RequestMapping(value = "/saveRoleNodes", method = RequestMethod.POST)
    @RiseLog(operateName = "对组织机构节点,添加角色的映射", operateType = "增加", logLevel = "MANAGERLOG")
    public Y9Result<List<ACRoleNode>> saveRoleNodes(String orgUnitID, String[] roleNodeIDs) {
        Y9Result<List<ACRoleNode>> y9Result = new Y9Result<List<ACRoleNode>>();
        try {
            List<ACRoleNodeMapping> mappingList = acRoleNodeMappingService.saveRoleNodes(orgUnitID, roleNodeIDs);
            List<ACRoleNode> roleList = new ArrayList<ACRoleNode>();
            for (ACRoleNodeMapping roleMapping : mappingList) {
                // Each role node is fetched separately, once per returned mapping.
                roleList.add(this.acRoleNodeService.get(roleMapping.getRoleNodeID()));
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(roleList);
            y9Result.setMsg("对组织机构节点,添加角色的映射成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("对组织机构节点,添加角色的映射失败！错误原因：" + e.getMessage());
        }

        if (y9Result.isSuccess()) {
            try {
                this.orgPersonService.updatePersonRoleIdsByOrgUnitID(orgUnitID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return y9Result;
    }

    /**
     * Negative counterpart of saveRoleNodes. It has the same flow: the service call, one role-node
     * lookup per returned mapping, and a single refresh for orgUnitID only on success.
     */
    @RequestMapping(value = "/saveNegativeRoleNodes", method = RequestMethod.POST)
    @RiseLog(operateName = "对组织机构节点,添加角色的负映射", operateType = "增加", logLevel = "MANAGERLOG")
    public Y9Result<List<ACRoleNode>> saveNegativeRoleNodes(String orgUnitID, String[] roleNodeIDs) {
        Y9Result<List<ACRoleNode>> y9Result = new Y9Result<List<ACRoleNode>>();
        try {
            List<ACRoleNodeMapping> mappingList =
                acRoleNodeMappingService.saveNegativeRoleNodes(orgUnitID, roleNodeIDs);
            List<ACRoleNode> roleList = new ArrayList<ACRoleNode>();
            for (ACRoleNodeMapping roleMapping : mappingList) {
                roleList.add(this.acRoleNodeService.get(roleMapping.getRoleNodeID()));
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(roleList);
            y9Result.setMsg("对组织机构节点,添加角色的负映射成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("对组织机构节点,添加角色的负映射失败！错误原因：" + e.getMessage());
        }
        if (y9Result.isSuccess()) {
            try {
                this.orgPersonService.updatePersonRoleIdsByOrgUnitID(orgUnitID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return y9Result;
    }

    /**
     * Removes the given roles from one org unit. No data beyond a message is returned, and the org
     * unit's person role IDs are refreshed only when removal succeeds.
     */
    @RequestMapping(value = "/removeRoleNodes", method = RequestMethod.POST)
    @RiseLog(operateName = "对机构节点移除角色", operateType = "删除", logLevel = "MANAGERLOG")
    public Y9Result<String> removeRoleNodes(String orgUnitID, String[] roleNodeIDs) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            acRoleNodeMappingService.removeRoleNodes(orgUnitID, roleNodeIDs);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("对机构节点移除角色成功！");
            y9Result.setMsg("对机构节点移除角色成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("对机构节点移除角色失败！错误原因：" + e.getMessage());
        }
        if (y9Result.isSuccess()) {
            try {
                this.orgPersonService.updatePersonRoleIdsByOrgUnitID(orgUnitID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return y9Result;
    }

    /**
     * Delegates the sync to the service with the external resource ID, then turns the mappings it
     * returns into member rows. Unlike the other write endpoints, it triggers no person role ID
     * refresh.
     */
    @RequestMapping(value = "/sync4rc7Resource", method = RequestMethod.POST)
    @RiseLog(operateName = "同步rc7资源成员到当前角色", operateType = "同步rc7权限")
    public Y9Result<List<RoleMember>> sync4rc7Resource(String roleNodeID, String resourceID4rc7) {
        List<RoleMember> memberList = new ArrayList<RoleMember>();
        try {
            List<ACRoleNodeMapping> roleMappingList =
                acRoleNodeMappingService.sync4rc7Resource(roleNodeID, resourceID4rc7);
            memberList = new ArrayList<RoleMember>();

            for (ACRoleNodeMapping roleMapping : roleMappingList) {
                RoleMember roleMember = new RoleMember();
                ORGBase orgBase = orgOrganizationService.getORGBaseByID(roleMapping.getOrgUnitID());
                roleMember.setOrgUnitID(roleMapping.getOrgUnitID());
                roleMember.setUnitName(orgBase.getName());
                roleMember.setUnitTypeName(OrgType.orgTypeMap.get(orgBase.getOrgType()));
                roleMember.setUnitDN(orgBase.getDn());
                roleMember.setNegative(roleMapping.getNegative() == 1 ? "是" : "否");
                memberList.add(roleMember);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, a separate result is returned with code 500 and no data, so a caller
            // never receives a partly built member list.
            Y9Result<List<RoleMember>> failResult = new Y9Result<List<RoleMember>>();
            failResult.setCode(500);
            failResult.setSuccess(false);
            failResult.setMsg("同步rc7资源成员到当前角色失败！错误原因：" + e.getMessage());
            return failResult;
        }
        Y9Result<List<RoleMember>> y9Result = new Y9Result<List<RoleMember>>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setData(memberList);
        y9Result.setMsg("同步rc7资源成员到当前角色成功！");
        return y9Result;

    }

    /**
     * Limits org unit IDs to what the logged-in person may manage. A tenant manager gets the same
     * array back. Anyone else gets a new array of the IDs whose unit DN contains the DN of at
     * least one of their type "1" departments. Input order and duplicates are kept, and the result
     * is empty when the person has no such mappings.
     */
    private String[] filterManagedOrgUnitIDs(String[] orgUnitIDs) {
        if (Y9LoginPersonHolder.getPerson().getTenantManager()) {
            return orgUnitIDs;
        }
        List<PersonNodeMapping> mappingList = personNodeMappingService
            .findByPersonIdAndTenantIDAndType(Y9LoginPersonHolder.getPersonId(), Y9LoginPersonHolder.getTenantId(),
                "1");
        List<String> acssOrgUnitID = new ArrayList<>();
        for (String orgUnitID : orgUnitIDs) {
            // The result is dereferenced below without a null check, so an unresolvable ID ends in
            // an exception that the calling endpoints turn into a 500 result.
            ORGBase orgBase = orgOrganizationService.getORGBaseByID(orgUnitID);
            for (PersonNodeMapping mapping : mappingList) {
                String dn = orgDepartmentService.get(mapping.getNodeId()).getDn();
                if (orgBase.getDn().contains(dn)) {
                    acssOrgUnitID.add(orgUnitID);
                    // The break stops at the first matching department so that each ID is added
                    // once per occurrence in the input.
                    break;
                }
            }
        }
        return acssOrgUnitID.toArray(new String[acssOrgUnitID.size()]);
    }
}
