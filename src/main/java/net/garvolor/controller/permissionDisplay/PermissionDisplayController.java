/*
 * Serves read-only JSON views of role holdings: people under an org unit with their role-mapping
 * counts, whether a unit has any people, a person's mappings grouped by system, and role lists
 * flagged with the person's access. People come from ORGPersonService, person-to-role mappings
 * from ACPersonRoleMappingService, and the role tree from ACRoleNodeService. Every endpoint
 * answers with code 200 and success true. Blank inputs yield an empty list, or in
 * getSystemNameList no data at all.
 */
package net.garvolor.controller.permissionDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.ACPersonRoleMapping;
import net.garvolor.entity.ORGPerson;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ACPersonRoleMappingService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.service.ACRoleNodeService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/rest/permissionDisplay", produces = MediaType.APPLICATION_JSON_VALUE)
public class PermissionDisplayController {

    @Resource(name = "orgPersonService")
    private ORGPersonService orgPersonService;

    @Resource(name = "acRoleNodeService")
    private ACRoleNodeService acRoleNodeService;

    @Autowired
    private ACPersonRoleMappingService acPersonRoleMappingService;

    @RiseLog(operateName = "显示人员列表页面", operateType = "查看")
    @RequestMapping(value = "/getPersons")
    public Y9Result<List<Map<String, Object>>> getPersons(String parentID) {
        List<ORGPerson> persons = this.orgPersonService.findByParentID(parentID);
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map;
        for (ORGPerson orgPerson : persons) {
            map = new HashMap<>();
            // Disabled people are dropped from the list entirely rather than shown with a zero
            // count.
            if (orgPerson.getDisabled()) {
                continue;
            }
            map.put("id", orgPerson.getId());
            map.put("name", orgPerson.getName());
            // permissionCount costs one service call per listed person and counts that person's
            // role mappings.
            map.put("permissionCount", this.acPersonRoleMappingService.getCountByPersonID(orgPerson.getId()));
            list.add(map);
        }
        Y9Result<List<Map<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(list);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取人员列表成功！");
        return y9Result;
    }

    @RiseLog(operateName = "是否要显示人员列", operateType = "查看")
    @RequestMapping(value = "/isShowPerson")
    public Y9Result<Boolean> isShowPerson(String parentID) {
        Y9Result<Boolean> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        // data is true only when at least one person is found under parentID; a count of zero
        // gives false.
        y9Result.setData(this.orgPersonService.getCountByParentID(parentID) > 0);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取人员数量成功！");
        return y9Result;
    }

    @RiseLog(operateName = "获取角色树顶级节点与人员对应节点的数量", operateType = "查看")
    @RequestMapping(value = "/getSystemNameList")
    public Y9Result<Set<Map<String, Object>>> getSystemNameList(String personID) {
        Y9Result<Set<Map<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取角色树顶级节点与人员对应节点的数量成功！");

        // A blank personID returns the success envelope with data left unset, not an empty set.
        if (StringUtils.isNotBlank(personID)) {
            long count;
            Map<String, Object> map;
            List<String> list = new ArrayList<>();
            List<ACPersonRoleMapping> personRole = this.acPersonRoleMappingService.findByPersonID(personID);
            // The rows sit in a HashSet of maps, so the response order is not tied to the order of
            // the mappings.
            Set<Map<String, Object>> list2 = new HashSet<>();
            for (ACPersonRoleMapping acRoleNode : personRole) {

                // The label is the system Cn name, falling back to systemName when that is blank.
                String systemName =
                    StringUtils.isBlank(acRoleNode.getSystemCnName()) ? acRoleNode.getSystemName()
                        : acRoleNode.getSystemCnName();
                map = new HashMap<>();
                // Rows are deduplicated by label, so the first mapping seen for a label decides
                // its row. For example, mappings with systemName "a" and "b" that share one Cn
                // name give a single row whose count covers only "a".
                if (list.contains(systemName)) {
                    continue;
                }
                list.add(systemName);
                // count is queried by the raw systemName, not the label, so it covers mappings
                // under that exact system.
                count =
                    this.acPersonRoleMappingService.getCountByPersonIDAndSystemName(personID, acRoleNode.getSystemName());
                map.put("ID", acRoleNode.getPersonID());
                map.put("name", systemName);
                map.put("systemName", acRoleNode.getSystemName());
                map.put("count", count);
                list2.add(map);
            }
            y9Result.setData(list2);
            return y9Result;
        } else {
            return y9Result;
        }
    }

    @RiseLog(operateName = "打开角色权限列表", operateType = "查看")
    @RequestMapping(value = "/rolePermissionList")
    public Y9Result<List<Map<String, Object>>> rolePermissionList(String personID, String roleParentID) {
        List<Map<String, Object>> list = new ArrayList<>();

        // Both ids are required; if either is blank, the response carries an empty list.
        if (StringUtils.isNotBlank(personID) && StringUtils.isNotBlank(roleParentID)) {
            List<ACRoleNode> allRole = new ArrayList<>();
            // findAllByParentID fills allRole in place, so the list must exist before the call and
            // is read only afterwards.
            this.acRoleNodeService.findAllByParentID(allRole, roleParentID);

            boolean permission = false;
            String roleID;
            for (ACRoleNode acRoleNode : allRole) {
                roleID = acRoleNode.getId();
                // These are the roles related to the person; a role counts as permitted when its
                // id equals one of their ids.
                List<ACRoleNode> acNodes = this.acRoleNodeService.getRelateRoleByPersonID(personID);

                // never filled, so only roles directly related to the person count
                List<String> orgUnitIDs = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                // Reset for each role so that a match on an earlier role does not carry over to
                // the next.
                permission = false;
                for (ACRoleNode acRoleNode2 : acNodes) {
                    if (roleID.equals(acRoleNode2.getId())) {
                        permission = true;
                        break;
                    }

                    for (String parentID : orgUnitIDs) {
                        if (roleID.equals(parentID)) {
                            permission = true;
                            break;
                        }
                    }
                }
                // Every role under roleParentID gets a row whether or not it is permitted, so the
                // client sees the full list with true/false flags.
                map.put("roleID", roleID);
                map.put("role", acRoleNode.getName());
                map.put("permission", permission);
                list.add(map);
            }
        }

        Y9Result<List<Map<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(list);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取角色权限列表成功！");
        return y9Result;
    }

    @RiseLog(operateType = "查看", operateName = "打开角色权限列表")
    @RequestMapping(value = "/getRolePermissionList")
    public Y9Result<List<Map<String, Object>>> getrolePermissionList(String personID, String systemName) {
        List<Map<String, Object>> list = new ArrayList<>();

        if (StringUtils.isNotBlank(personID) && StringUtils.isNotBlank(systemName)) {
            // Only the person's own mappings for that system are fetched, so every row is granted
            // and permission is always true.
            List<ACPersonRoleMapping> acRoles =
                this.acPersonRoleMappingService.findByPersonIDAndSystemName(personID, systemName);
            Map<String, Object> map;
            for (ACPersonRoleMapping acRoleNode : acRoles) {
                map = new HashMap<>();
                map.put("roleID", acRoleNode.getRoleID());
                map.put("role", acRoleNode.getRoleName());
                map.put("appName", acRoleNode.getAppName());
                map.put("description", acRoleNode.getDescription());
                map.put("permission", true);
                list.add(map);
            }
        }

        Y9Result<List<Map<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(list);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取角色权限列表成功！");
        return y9Result;
    }
}
