/*
 * Serves JSON endpoints under /api/rest/rolePermission for reading, saving and removing permission
 * records that link a role node to a resource and an operation code. Write endpoints hand the
 * record to ACRolePermissionService and turn any exception into a code 500 result. List endpoints
 * join each permission with its resource or role node, turn its DN into a " >> " path, format the
 * creation time, and mark it inherited when inheritID is set. getRelatePersons walks a role's
 * org-unit mappings through the org tree to find the people it reaches in a chosen unit. Apart
 * from the injected services, nothing is shared between requests: each call builds its own lists
 * and date formatter.
 */
package net.garvolor.controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.garvolor.entity.ACRoleNodeMapping;
import net.garvolor.entity.ACRolePermission;
import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPersonsGroups;
import net.garvolor.entity.ORGPositionsPersons;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.OrgType;
import net.garvolor.pojo.ResourcePermissionMeber;
import net.garvolor.pojo.RolePermissionMeber;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ACRoleNodeMappingService;
import net.garvolor.service.ACRolePermissionService;
import net.garvolor.service.ORGGroupsPersonsService;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.service.ORGPositionsPersonsService;
import net.garvolor.y9public.entity.ACOperation;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.repository.ACResourceRespository;
import net.garvolor.y9public.repository.ACRoleNodeRepository;
import net.garvolor.y9public.service.ACOperationService;
import net.garvolor.y9public.service.ACResourceService;
import net.garvolor.y9public.service.ACRoleNodeService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 角色权限授权控制器
 */
@RestController
@RequestMapping(value = "/api/rest/rolePermission", produces = "application/json")
public class RolePermissionController {

    /**
     * Handles every read, save and delete of role permission records; each endpoint here calls it
     * at least once.
     */
    @Resource(name = "acRolePermissionService")
    private ACRolePermissionService acRolePermissionService;

    /**
     * Loads a resource by ID to fill display fields; if the lookup returns null, the permission is
     * treated as orphaned.
     */
    @Resource(name = "acResourceService")
    private ACResourceService acResourceService;

    /**
     * Used only for the substring search on resource names in seachResourceOperations.
     */
    @Autowired
    private ACResourceRespository acResourceRespository;

    @Resource(name = "acOperationService")
    private ACOperationService acOperationService;

    /**
     * Supplies the role's positive mappings to org units, which drive getRelatePersons.
     */
    @Resource(name = "acRoleNodeMappingService")
    private ACRoleNodeMappingService acRoleNodeMappingService;

    /**
     * Supplies the org-tree walks (recursionUpOrgUnitIDs, recursionDownOrgUnit, getAllPersons) and
     * the org-unit lookups in getRelatePersons.
     */
    @Resource(name = "orgOrganizationService")
    private ORGOrganizationService orgOrganizationService;

    @Resource(name = "orgPersonService")
    private ORGPersonService orgPersonService;

    @Resource(name = "orgGroupsPersonsService")
    private ORGGroupsPersonsService orgGroupsPersonsService;

    @Resource(name = "orgPositionsPersonsService")
    private ORGPositionsPersonsService orgPositionsPersonsService;

    /**
     * Loads a role node by ID so its DN can be shown as the role name.
     */
    @Resource(name = "acRoleNodeService")
    private ACRoleNodeService acRoleNodeService;

    /**
     * Used only for the substring search on role node names in seachRoleOperations.
     */
    @Autowired
    private ACRoleNodeRepository acRoleNodeRepository;

    /**
     * 获取全部资源操作类型列表
     *
     * @param resourceID 资源id
     * @return Y9Result<List < ACOperation>>
     */
    @RiseLog(operateName = "获取全部资源操作类型列表", operateType = "修改")
    @RequestMapping(value = "/getAllOperations")
    public Y9Result<List<ACOperation>> getAllOperations(String resourceID) {
        // Failures are caught here, so the caller always gets a Y9Result with code 200 or 500. The
        // list comes from findGroupByCode.
        Y9Result<List<ACOperation>> y9Result = new Y9Result<List<ACOperation>>();
        try {
            List<ACOperation> list = acOperationService.findGroupByCode();
            y9Result.setCode(200);
            y9Result.setData(list);
            y9Result.setSuccess(true);
            y9Result.setMsg("获取全部资源操作类型列表成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取全部资源操作类型列表失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 根据角色ID,资源ID获取角色授权许可对象
     *
     * @param roleNodeID 角色id
     * @param resourceID 资源id
     * @return Y9Result<ACRolePermission>
     */
    @RiseLog(operateName = "获取角色权限许可对象", operateType = "查看")
    @RequestMapping(value = "/get")
    public Y9Result<ACRolePermission> get(String roleNodeID, String resourceID) {
        Y9Result<ACRolePermission> y9Result = new Y9Result<ACRolePermission>();
        // Unlike the write endpoints, this has no catch, so an exception from the service leaves
        // the method instead of becoming a code 500 result.
        y9Result.setCode(200);
        // Only the first permission found for this role and resource is returned. If there is
        // none, the data is left empty.
        List<ACRolePermission> permissions = acRolePermissionService.get(roleNodeID, resourceID);
        y9Result.setData(permissions.isEmpty() ? null : permissions.get(0));
        y9Result.setSuccess(true);
        y9Result.setMsg("获取角色权限许可对象成功！");
        return y9Result;
    }

    /**
     * 保存角色权限许可对象
     *
     * @param acRolePermission 实体对象
     * @return
     *
     * Y9Result<ACRolePermission>
     */
    @RiseLog(operateName = "保存角色权限许可对象 ", operateType = "修改")
    @RequestMapping(value = "/saveOrUpdate", method = RequestMethod.POST)
    public Y9Result<ACRolePermission> saveOrUpdate(ACRolePermission acRolePermission) {
        Y9Result<ACRolePermission> y9Result = new Y9Result<ACRolePermission>();
        try {
            // The data field holds the entity that the service returns, not the object that was
            // posted.
            ACRolePermission permission = acRolePermissionService.saveOrUpdate(acRolePermission);
            y9Result.setCode(200);
            y9Result.setData(permission);
            y9Result.setSuccess(true);
            y9Result.setMsg("授权成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("授权失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 正负权限授权
     *
     * @param acRolePermission 实体对象
     * @return Y9Result<String>
     */
    @RiseLog(operateName = "正负权限授权", operateType = "增加", logLevel = "MANAGERLOG")
    @RequestMapping(value = "/saveOrUpdate2", method = RequestMethod.POST)
    public Y9Result<String> saveOrUpdate2(ACRolePermission acRolePermission) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // The service returns nothing, so the data field is set to the same fixed text as the
            // message.
            acRolePermissionService.saveOrUpdate2(acRolePermission);
            y9Result.setCode(200);
            y9Result.setData("正负权限授权成功！");
            y9Result.setSuccess(true);
            y9Result.setMsg("正负权限授权成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("正负权限授权失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 移除角色授权许可记录
     *
     * @param ids 授权id数组
     * @return Y9Result<String>
     */
    @RiseLog(operateName = "移除角色授权许可记录", operateType = "删除", logLevel = "MANAGERLOG")
    @RequestMapping(value = "/remove", method = RequestMethod.POST)
    public Y9Result<String> remove(String[] ids) {
        // The array is passed to the service as is. An empty or null array is handled entirely by
        // the service.
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            acRolePermissionService.remove(ids);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("移除角色授权许可记录成功！");
            y9Result.setMsg("移除角色授权许可记录成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("移除角色授权许可记录失败！错误原因：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 移除角色授权许可记录(根据资源id移除多个角色)
     *
     * @param permissionIDs 授权id数组
     * @return Y9Result<String>
     */
    @RiseLog(operateName = "移除角色授权许可记录(根据资源id移除多个角色) ", operateType = "修改")
    @RequestMapping(value = "/remove2", method = RequestMethod.POST)
    public Y9Result<String> remove2(String[] permissionIDs) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Calls the same service method as remove; the two endpoints differ only in their
            // messages and log settings.
            acRolePermissionService.remove(permissionIDs);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("移除角色授权许可记录(根据资源id移除多个角色)成功！");
            y9Result.setMsg("移除角色授权许可记录(根据资源id移除多个角色)成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("移除角色授权许可记录(根据资源id移除多个角色)失败！错误原因：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 列出角色关联的在选中的部门里的人员
     *
     * @param roleID 角色id
     * @param orgUnitID 部门id
     * @param orgType 组织类型
     * @return Y9Result<List<Map<String, Object>>>
     */
    @RiseLog(operateName = "列出角色关联的在选中的部门里的人员 ", operateType = "查看")
    @RequestMapping(value = "/getRelatePersons")
    public Y9Result<List<Map<String, Object>>> getRelatePersons(String roleID, String orgUnitID, String orgType) {
        // Defaults to success with no data and an "empty result" message. This reply is used when
        // either ID is blank.
        Y9Result<List<Map<String, Object>>> y9Result = new Y9Result<List<Map<String, Object>>>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取数据完成！结果为空！");
        if (StringUtils.isNotBlank(roleID) && StringUtils.isNotBlank(orgUnitID)) {
            List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
            // dept is set when the role maps straight to the selected unit and that unit is a
            // department; it stops the mapping scan.
            boolean dept = false;
            // isRel is set when a mapped unit's ID is among the IDs that recursionUpOrgUnitIDs
            // collects for the selected unit.
            boolean isRel = false;
            // Only mappings with negative = 0 are read, so units the role is excluded from are
            // never used to add people.
            List<ACRoleNodeMapping> roleMappingList = acRoleNodeMappingService.listByRoleNodeIDAndNegative(roleID, 0);
            List<String> orgUnitIDs2 = new ArrayList<String>();
            orgOrganizationService.recursionUpOrgUnitIDs(orgUnitIDs2, orgUnitID);
            // The scan stops as soon as dept is set. After isRel is set it keeps going, but later
            // mappings can then only set dept.
            for (ACRoleNodeMapping roleMapping : roleMappingList) {
                ORGBase orgBase = orgOrganizationService.getORGBaseByID(roleMapping.getOrgUnitID());
                String relateOrgUnitID = roleMapping.getOrgUnitID();
                // A mapping whose unit no longer resolves is skipped and affects neither flag.
                if (orgBase == null) {
                    continue;
                }
                String relateOrgType = orgBase.getOrgType();
                // A department mapping that is not the selected unit falls through to the else
                // branch, so it can still set isRel.
                if (OrgType.ORG_TYPE_Department.getEnName().equals(relateOrgType) && relateOrgUnitID.equals(orgUnitID)) {// 如果和部门直接关联
                    dept = true;
                    break;
                } else {
                    for (String string : orgUnitIDs2) {// 判断是否和岗位/组织等组织单位关联
                        if (string.equals(orgBase.getId())) {
                            isRel = true;
                            break;
                        }
                    }
                }
            }
            List<ORGPerson> orgPersons = new ArrayList<ORGPerson>();
            // For a selected group, each membership row adds every person of that group again;
            // repeats are removed at the end by the map check.
            if (OrgType.ORG_TYPE_Group.getEnName().equals(orgType) && isRel) {
                List<ORGPersonsGroups> orgPersonsGroups = orgGroupsPersonsService.findByGroupID(orgUnitID);
                for (ORGPersonsGroups orgPersonsGroups0 : orgPersonsGroups) {
                    List<ORGPerson> orgPersonsInGroup = orgPersonService.findByGroupID(orgPersonsGroups0.getOrgGroupID());
                    orgPersons.addAll(orgPersonsInGroup);
                }
            }
            if (OrgType.ORG_TYPE_Position.getEnName().equals(orgType) && isRel) {
                List<ORGPositionsPersons> orgPositionsPersonss = orgPositionsPersonsService.findByOrgPositionID(orgUnitID);
                for (ORGPositionsPersons orgPositionsPersons : orgPositionsPersonss) {
                    List<ORGPerson> orgPersonsInPosition = orgPersonService.findByPositionID(orgPositionsPersons.getOrgPositionID());
                    orgPersons.addAll(orgPersonsInPosition);
                }
            }
            // Runs when no mapping matched the collected IDs, even if dept is set. Each mapping
            // whose unit appears in the subtree from recursionDownOrgUnit adds that unit's people,
            // chosen by its org type.
            if (!isRel) {// 如果角色映射关系是向下取的话
                List<ORGBase> orgBaseAll = orgOrganizationService.recursionDownOrgUnit(orgUnitID);// 当前部门或岗位向下取后所有的部门岗位组等的集合
                for (ACRoleNodeMapping roleMapping : roleMappingList) {// 当前角色关联的部门或岗位或组等
                    String relateOrgUnitID = roleMapping.getOrgUnitID();
                    for (ORGBase orgBase2 : orgBaseAll) {// 遍历当前部门或岗位向下取后所有的部门岗位组等的集合
                        if (orgBase2.getId().equals(relateOrgUnitID)) {// 如果是相等的就要把此部门或岗位下的人员拿出来
                            String type = orgBase2.getOrgType();
                            if (OrgType.ORG_TYPE_Department.getEnName().equals(type)) {
                                List<ORGPerson> deptPersonList = orgPersonService.getAllByParentID(orgBase2.getId());
                                orgPersons.addAll(deptPersonList);
                            } else if (OrgType.ORG_TYPE_Group.getEnName().equals(type)) {
                                List<ORGPersonsGroups> orgPersonsGroups = orgGroupsPersonsService.findByGroupID(orgBase2.getId());
                                for (ORGPersonsGroups orgPersonsGroups0 : orgPersonsGroups) {
                                    String personID = orgPersonsGroups0.getOrgPersonID();
                                    // Each membership row is resolved to a person by ID; the same
                                    // person can be added from several groups or positions.
                                    orgPersons.add(orgPersonService.get(personID));
                                }
                            } else if (OrgType.ORG_TYPE_Position.getEnName().equals(type)) {
                                List<ORGPositionsPersons> orgPositionsPersonss = orgPositionsPersonsService.findByOrgPositionID(orgBase2.getId());
                                for (ORGPositionsPersons orgPositionsPersons : orgPositionsPersonss) {
                                    String personID = orgPositionsPersons.getOrgPersonID();
                                    orgPersons.add(orgPersonService.get(personID));
                                }
                            } else if (OrgType.ORG_TYPE_Person.getEnName().equals(type)) {
                                // The cast relies on units typed as person being ORGPerson
                                // instances in the list that recursionDownOrgUnit returns.
                                ORGPerson orgPerson = (ORGPerson) orgBase2;
                                orgPersons.add(orgPerson);
                            }
                        }
                    }
                }
            }
            // If either flag is set, everyone getAllPersons returns for the selected unit is added
            // on top of any people collected above.
            if (dept || isRel) {// 如果角色关联了部门或者部门下的，就把此部门下的人都返回
                List<ORGPerson> lastPersons = orgOrganizationService.getAllPersons(orgUnitID);
                orgPersons.addAll(lastPersons);
            }
            for (ORGPerson orgPerson : orgPersons) {
                // Disabled or deleted people are dropped here, after all sources are merged, so
                // every branch above is filtered the same way.
                if (orgPerson.getDisabled() || orgPerson.getDeleted()) {
                    continue;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", orgPerson.getName());
                String dn = orgPerson.getDn();
                if (dn != null) {
                    // The DN becomes a readable path. For example, "cn=A,ou=B,o=C" becomes
                    // "A,ou=B,o=C" after the first replace, then "A >> B,o=C", then "A >> B >> C".
                    dn = dn.replaceAll("cn=", "").replaceAll(",ou=", " >> ").replaceAll(",o=", " >> ");
                }
                map.put("dn", dn);
                // HashMap equality compares entries, so two people with the same name and the same
                // display path count as one. The check scans the list once per person.
                if (!lists.contains(map)) {
                    lists.add(map); // 防止出现重复人
                }
            }
            y9Result.setData(lists);
            y9Result.setMsg("获取数据完成！");
            return y9Result;
        }
        // Reached only when roleID or orgUnitID is blank; the default reply above is returned
        // unchanged.
        return y9Result;
    }

    /**
     * 根据角色ID获取权限列表
     *
     * @param roleNodeID 角色id
     * @param negative 负权限
     * @param rows 每页显示数
     * @param page 当前第几页
     * @return Y9Page<ResourcePermissionMeber>
     */
    @RiseLog(operateName = "根据角色ID获取权限列表 ", operateType = "查看")
    @RequestMapping(value = "/getRelateResourceList")
    public Y9Page<ResourcePermissionMeber> getRelateResourceList(String roleNodeID, Integer negative, Integer page, Integer rows) {
        Page<ACRolePermission> acRolePermissionList = null;
        // Only negative == 1 picks the negative list. A null or any other value lists positive
        // permissions.
        if (negative != null && negative == 1) {
            acRolePermissionList = acRolePermissionService.getNegativeACRolePermissionListByRoleNodeID(roleNodeID, rows, page);
        } else {
            acRolePermissionList = acRolePermissionService.getACRolePermissionListByRoleNodeID(roleNodeID, rows, page);
        }
        List<ResourcePermissionMeber> jsona = new ArrayList<ResourcePermissionMeber>();
        // A new formatter is made per request, because SimpleDateFormat instances are not
        // thread-safe and must not be shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (ACRolePermission acRolePermission : acRolePermissionList) {
            ResourcePermissionMeber jsono = new ResourcePermissionMeber();
            try {
                String resourceID = acRolePermission.getResourceID();
                ACResource acResource = acResourceService.get(resourceID);
                // A permission whose resource lookup returns null is deleted during this read and
                // left out of the page. If the delete fails, the error is only printed.
                if (acResource == null) {
                    try {
                        acRolePermissionService.remove(acRolePermission);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                jsono.setId(acRolePermission.getId());
                jsono.setResourceID(resourceID);
                jsono.setCode(acRolePermission.getCode());
                // For example, "rsn=A,rsn=B" becomes "rsn=A >> B" after the first replace, then "A
                // >> B" once the remaining prefix is removed.
                jsono.setResourceName(acResource.getDn().replace(",rsn=", " >> ").replaceAll("rsn=", ""));
                jsono.setSystemName(acResource.getSystemName());
                jsono.setAuthorizer(acRolePermission.getAuthorizer() == null ? "" : acRolePermission.getAuthorizer());
                jsono.setAuthorizeTime(sdf.format(acRolePermission.getCreateDateTime()));
                // "是" (yes) means the record has an inheritID; "否" (no) means it was granted
                // directly.
                jsono.setInherit(acRolePermission.getInheritID() == null ? "否" : "是");
                // If the URL is not null, the resource is looked up a second time to read it.
                jsono.setUrl(acResource.getUrl() == null ? "" : acResourceService.get(resourceID).getUrl());
                jsona.add(jsono);
            } catch (Exception e) {
                // Any other failure on a record, such as a null DN or a null creation time, drops
                // that row without a message.
                continue;
            }
        }
        Y9Page<ResourcePermissionMeber> pageResult = new Y9Page<>();
        pageResult.setRows(jsona);
        // The totals come from the page query, so they can be larger than the row count when
        // records were skipped or removed above.
        pageResult.setTotal(acRolePermissionList.getTotalElements());
        pageResult.setTotalPages(acRolePermissionList.getTotalPages());
        pageResult.setCode(200L);
        pageResult.setSuccess(true);
        pageResult.setMsg("获取数据成功！");
        return pageResult;
    }

    /**
     * 根据资源ID获取角色列表
     *
     * @param resourceID 资源ID
     * @param negative 负权限
     * @return Y9Result<List < RolePermissionMeber>>
     */
    @RiseLog(operateName = "根据资源id获取关联的角色列表 ", operateType = "查看")
    @RequestMapping(value = "/getRelateRoleList")
    public Y9Result<List<RolePermissionMeber>> getRelateRoleList(String resourceID, int negative) {
        List<RolePermissionMeber> jsona = new ArrayList<RolePermissionMeber>();
        // Unlike getRelateResourceList, this query is not paged; it returns every permission for
        // the resource with the given negative flag.
        List<ACRolePermission> acRolePermissions = acRolePermissionService.listByResourceIDAndNegative(resourceID, negative);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Keeps one row per role. The first permission met for a role wins, so a role with several
        // codes on this resource shows only the first code.
        List<String> roleIds = new ArrayList<String>();
        for (ACRolePermission acRolePermission : acRolePermissions) {
            try {
                RolePermissionMeber menber = new RolePermissionMeber();
                String roleNodeID = acRolePermission.getRoleNodeID();
                // The role's DN is read before the duplicate check. If the lookup returns null,
                // getDn throws, and the catch below prints the error and skips the record.
                String dn = acRoleNodeService.get(roleNodeID).getDn();
                if (roleIds.contains(roleNodeID)) {
                    continue;
                }
                menber.setId(acRolePermission.getId());
                menber.setRoleNodeID(acRolePermission.getRoleNodeID());
                // For example, "cn=R1,cn=R2" becomes "cn=R1 >> R2" after the first replace, then
                // "R1 >> R2".
                menber.setRoleName(dn.replaceAll(",cn=", " >> ").replaceAll("cn=", ""));
                menber.setAuthorizer(acRolePermission.getAuthorizer() == null ? "" : acRolePermission.getAuthorizer());
                menber.setAuthorizeTime(sdf.format(acRolePermission.getCreateDateTime()));
                menber.setCode(acRolePermission.getCode());
                // Only a stored value of 1 counts as negative ("负权限"); null or any other value is
                // labeled positive ("正权限").
                menber.setNegative(acRolePermission.getNegative() != null && acRolePermission.getNegative() == 1 ? "负权限" : "正权限");
                menber.setInherit(acRolePermission.getInheritID() == null ? "否" : "是");
                jsona.add(menber);
                roleIds.add(roleNodeID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Y9Result<List<RolePermissionMeber>> y9Result = new Y9Result<List<RolePermissionMeber>>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取数据成功！");
        y9Result.setData(jsona);
        return y9Result;
    }

    /**
     * 根据角色ID，资源名,和code模糊查询
     *
     * @param roleNodeID 角色id
     * @param resourceName 资源名称
     * @return Y9Result<List < ResourcePermissionMeber>>
     */
    @RiseLog(operateName = "根据角色ID，资源名,和code模糊查询 ", operateType = "查看")
    @RequestMapping(value = "/seachOperations")
    public Y9Result<List<ResourcePermissionMeber>> seachResourceOperations(String roleNodeID, String resourceName, String code) {
        // Resources are matched by name substring and ordered by tabIndex. Only their IDs are
        // passed to the permission query, so the result follows the order the service returns.
        List<ACResource> list = acResourceRespository.findByNameContainingOrderByTabIndexAsc(resourceName);
        List<String> resourceIDs = list.stream().map(ACResource::getId).collect(Collectors.toList());
        List<ACRolePermission> acRolePermissionList = new ArrayList<>();
        // If no resource name matches, the permission query is skipped and an empty list is
        // returned with success.
        if (resourceIDs.size() > 0) {
            acRolePermissionList = acRolePermissionService.getACRolePermissionListByPK(resourceIDs, roleNodeID, code);
        }
        List<ResourcePermissionMeber> jsona = new ArrayList<ResourcePermissionMeber>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // There is no per-record catch in this loop, so an exception on any record, for example a
        // null creation time, leaves the method.
        for (ACRolePermission acRolePermission : acRolePermissionList) {
            ResourcePermissionMeber jsono = new ResourcePermissionMeber();
            String resourceID = acRolePermission.getResourceID();
            ACResource acResource = acResourceService.get(resourceID);
            // As in getRelateResourceList, a permission whose resource lookup returns null is
            // deleted during this search and left out.
            if (acResource == null) {
                try {
                    acRolePermissionService.remove(acRolePermission);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }
            jsono.setId(acRolePermission.getId());
            jsono.setResourceID(resourceID);
            jsono.setCode(acRolePermission.getCode());
            jsono.setResourceName(acResource.getDn().replace(",rsn=", " >> ").replaceAll("rsn=", ""));
            jsono.setSystemName(acResource.getSystemName());
            jsono.setAuthorizer(acRolePermission.getAuthorizer() == null ? "" : acRolePermission.getAuthorizer());
            jsono.setAuthorizeTime(sdf.format(acRolePermission.getCreateDateTime()));
            jsono.setInherit(acRolePermission.getInheritID() == null ? "否" : "是");
            jsono.setUrl(acResource.getUrl() == null ? "" : acResourceService.get(resourceID).getUrl());
            jsona.add(jsono);
        }
        Y9Result<List<ResourcePermissionMeber>> y9Result = new Y9Result<List<ResourcePermissionMeber>>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取数据成功！");
        y9Result.setData(jsona);
        return y9Result;
    }

    /**
     * 根据资源ID，角色名,和code模糊查询
     *
     * @param resourceId 资源id
     * @param roleNodeName 角色名
     * @param code 资源操作
     * @return Y9Result<List < RolePermissionMeber>>
     */
    @RiseLog(operateName = "根据资源ID，角色名,和code模糊查询", operateType = "查看")
    @RequestMapping(value = "/seachRoleOperations")
    public Y9Result<List<RolePermissionMeber>> seachRoleOperations(String resourceId, String roleNodeName, String code) {
        // Role nodes are matched by name substring. Their IDs, together with the resource ID and
        // code, filter the permission records.
        List<ACRoleNode> list = acRoleNodeRepository.findByNameContainingOrderByTabIndexAsc(roleNodeName);
        List<String> roleNodeIDs = list.stream().map(ACRoleNode::getId).collect(Collectors.toList());
        List<ACRolePermission> acRolePermissionList = new ArrayList<>();
        // If no role name matches, the permission query is skipped and an empty list is returned.
        if (roleNodeIDs.size() > 0) {
            acRolePermissionList = acRolePermissionService.getACRolePermissionList(roleNodeIDs, resourceId, code);
        }
        List<RolePermissionMeber> jsona = new ArrayList<RolePermissionMeber>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Unlike getRelateRoleList, roles are not collapsed here: each matching permission gives
        // one row, so a role can appear once per code.
        for (ACRolePermission acRolePermission : acRolePermissionList) {
            RolePermissionMeber menber = new RolePermissionMeber();
            String roleNodeID = acRolePermission.getRoleNodeID();
            menber.setId(acRolePermission.getId());
            menber.setRoleNodeID(acRolePermission.getRoleNodeID());
            // The role lookup has no null check or catch here; if it returns null, the exception
            // leaves the method instead of skipping the row.
            menber.setRoleName(acRoleNodeService.get(roleNodeID).getDn().replaceAll(",cn=", " >> ").replaceAll("cn=", ""));
            menber.setAuthorizer(acRolePermission.getAuthorizer() == null ? "" : acRolePermission.getAuthorizer());
            menber.setAuthorizeTime(sdf.format(acRolePermission.getCreateDateTime()));
            menber.setCode(acRolePermission.getCode());
            menber.setNegative(acRolePermission.getNegative() != null && acRolePermission.getNegative() == 1 ? "负权限" : "正权限");
            menber.setInherit(acRolePermission.getInheritID() == null ? "否" : "是");
            jsona.add(menber);
        }
        Y9Result<List<RolePermissionMeber>> y9Result = new Y9Result<List<RolePermissionMeber>>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取数据成功！");
        y9Result.setData(jsona);
        return y9Result;
    }
}
