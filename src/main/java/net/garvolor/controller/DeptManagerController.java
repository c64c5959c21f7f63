/*
 * Exposes REST endpoints, scoped to the logged-in tenant, for choosing which people administer
 * which departments and for attaching resources and roles to those people. Every binding is a
 * PersonNodeMapping row holding a person id, tenant id, node id and type. In the code, type "1" is
 * looked up as a department, "2" as a resource and "3" as a role node. Department nesting is
 * judged by whether one dn string contains another. When adding a binding, bindings the new one
 * covers are deleted, and an existing binding that covers the new one blocks the save. Each
 * endpoint catches exceptions into a failed Y9Result or Y9Page, and most failure paths still
 * report code 200 with success set to false.
 */
package net.garvolor.controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.constraints.NotEmpty;

import net.garvolor.entity.ORGDepartment;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPersonExt;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ORGDepartmentService;
import net.garvolor.service.ORGGroupService;
import net.garvolor.service.ORGOptionValueService;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.service.ORGPositionService;
import net.garvolor.util.ModelConvertUtil;
import net.garvolor.util.Y9PlatformUtil;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.pubsub.message.Y9MessageOrg;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9.util.Y9PublishServiceUtil;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.entity.ORGUser;
import net.garvolor.y9public.entity.PersonNodeMapping;
import net.garvolor.y9public.service.ACResourceService;
import net.garvolor.y9public.service.ACRoleNodeService;
import net.garvolor.y9public.service.ORGUserService;
import net.garvolor.y9public.service.PersonNodeMappingService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 部门管理员设置
 */
@RestController
@RequestMapping(value = "/api/rest/deptManager", produces = "application/json")
public class DeptManagerController {

    /**
     * Supplies the parent object that saveOrUpdate passes when it saves a person.
     */
    @Resource(name = "orgOrganizationService")
    private ORGOrganizationService orgOrganizationService;

    @Resource(name = "orgDepartmentService")
    private ORGDepartmentService orgDepartmentService;

    @Resource(name = "orgOptionValueService")
    private ORGOptionValueService orgOptionValueService;

    @Resource(name = "orgPersonService")
    private ORGPersonService orgPersonService;

    @Resource(name = "orgGroupService")
    private ORGGroupService orgGroupService;

    @Resource(name = "orgPositionService")
    private ORGPositionService orgPositionService;

    @Resource(name = "orgUserService")
    private ORGUserService orgUserService;

    @Autowired
    private ACResourceService acResourceService;

    @Autowired
    private ACRoleNodeService acRoleNodeService;

    /**
     * Central store for every binding this controller reads, adds or deletes, whatever its type
     * code.
     */
    @Autowired
    private PersonNodeMappingService personNodeMappingService;

    /**
     * Read only for the common top resource id, which roots the resource tree and is never stored
     * as a binding.
     */
    @Autowired
    private Y9ConfigurationProperties y9confProperties;

    /**
     * 验证当前用户是否可管理该部门
     *
     * @param deptID
     * @return
     */
    @RequestMapping("/checkDeptManager")
    public Y9Result<Boolean> checkDeptManager(String deptID) {
        // The default message is kept when the caller is neither a tenant manager nor bound to a
        // matching department; data is then false.
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        y9Result.setMsg("验证完成！");
        try {
            Person person = Y9LoginPersonHolder.getPerson();
            Boolean isDeptManager = false;
            // Unboxed in the if below, so a null flag throws and the catch reports code 500.
            Boolean tenantPerson = person.getTenantManager();
            if (tenantPerson) {
                isDeptManager = true;
                y9Result.setMsg("验证完成！，是租户管理员！");
            } else {
                // 根据当前用户的租户ID,用户ID,类型(部门),查询绑定关系
                List<PersonNodeMapping> personNodeMappings = personNodeMappingService.findByPersonIdAndTenantIDAndType(person.getId(),
                        person.getTenantID(), "1");
                // 依次与所管理的部门进行匹配
                if (personNodeMappings.size() > 0) {
                    // Loaded only when the caller has at least one department binding; an unknown
                    // deptID makes getDn throw, which the catch turns into a 500 result.
                    ORGDepartment orgDepartment = orgDepartmentService.get(deptID);
                    // 需判断该部门是否为所管理部门的子部门
                    String checkDn = orgDepartment.getDn();
                    // Every binding is checked without breaking early, so when several match, the
                    // message set last wins; data is true once any binding matches.
                    for (int i = 0; i < personNodeMappings.size(); i++) {
                        ORGDepartment orgDepartment1 = orgDepartmentService.get(personNodeMappings.get(i).getNodeId());
                        String mappDn = orgDepartment1.getDn();
                        // Matches a strict sub-department by substring. For example, if checkDn is
                        // "X,Y" and mappDn is "Y", the test passes; if both are "Y", the equality
                        // branch below handles it instead.
                        if (checkDn.contains(mappDn) && !checkDn.equals(mappDn)) {
                            isDeptManager = true;
                            y9Result.setMsg("验证完成！该部门为子部门！");
                        }
                        // 是所管理的部门本身
                        if (checkDn.equals(mappDn)) {
                            isDeptManager = true;
                            y9Result.setMsg("验证完成！，该部门为当前部门！");
                        }
                    }
                }
            }
            // Reached for both true and false outcomes, so success only means the check ran
            // without an exception.
            y9Result.setCode(200);
            y9Result.setData(isDeptManager);
            y9Result.setSuccess(true);
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("验证失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 查看所有部门管理员-按部门
     *
     * @return
     */
    @RiseLog(operateType = "查看", operateName = "查看所有部门管理员")
    @RequestMapping("/getDeptList")
    public Y9Result<List<Map<String, Object>>> getALlDeptManagerOrderByDeptName() {
        Y9Result<List<Map<String, Object>>> y9Result = new Y9Result<List<Map<String, Object>>>();
        try {
            String tenantId = Y9LoginPersonHolder.getTenantId();
            List<Map<String, Object>> items = new ArrayList<>();
            String name;
            Map<String, Object> map;
            // One entry per department node that has at least one type "1" binding in this tenant.
            List<String> list = personNodeMappingService.findNodeIdByTenantId(tenantId, "1");
            int len = list.size();
            for (int i = 0; i < len; i++) {
                // Reset per department, so login names never carry over from the previous row.
                name = null;
                map = new HashMap<>();
                ORGDepartment org = orgDepartmentService.get(list.get(i));
                // The key is deptName, but it holds the department's dn, not its short name.
                map.put("deptName", org.getDn());
                List<PersonNodeMapping> list1 = personNodeMappingService.findByNodeIdAndTenantIDAndType(list.get(i), tenantId, "1");
                for (PersonNodeMapping pnm : list1) {
                    // Bindings whose person has no user record are skipped. If no user is found at
                    // all, loginName is stored as null rather than an empty string.
                    ORGUser user = orgUserService.findByPersonIDAndTenantID(pnm.getPersonId(), tenantId);
                    if (user != null) {
                        if (name == null) {
                            name = user.getLoginName();
                        } else {
                            // Comma-joined. For example, two managers "a" and "b" give "a,b".
                            name = name + "," + user.getLoginName();
                        }
                    }
                }
                map.put("loginName", name);
                items.add(map);
            }
            y9Result.setCode(200);
            y9Result.setData(items);
            y9Result.setMsg("获取数据成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setMsg("获取数据失败！错误信息为：" + e.getMessage());
            y9Result.setSuccess(false);
        }
        return y9Result;
    }

    /**
     * 查看所有部门管理员-按管理员登录名称
     *
     * @return
     */
    @RiseLog(operateType = "查看", operateName = "查看所有部门管理员")
    @RequestMapping("/getLoginNameList")
    public Y9Result<List<Map<String, Object>>> getALlDeptManagerOrderByLoginName() {
        Y9Result<List<Map<String, Object>>> y9Result = new Y9Result<List<Map<String, Object>>>();
        try {
            String tenantId = Y9LoginPersonHolder.getTenantId();
            List<Map<String, Object>> items = new ArrayList<>();
            String depts;
            Map<String, Object> map;
            // Mirror of the by-department listing: one entry per person holding a type "1" binding
            // in this tenant.
            List<String> list = personNodeMappingService.findPersonIdByTenantId(tenantId, "1");
            int len = list.size();
            for (int i = 0; i < len; i++) {
                depts = null;
                map = new HashMap<>();
                ORGUser user = orgUserService.findByPersonIDAndTenantID(list.get(i), tenantId);
                // A person without a user record still gets a row, with a null loginName.
                map.put("loginName", user != null ? user.getLoginName() : null);
                List<PersonNodeMapping> list1 = personNodeMappingService.findByPersonIdAndTenantIDAndType(list.get(i), tenantId, "1");
                for (PersonNodeMapping pnm : list1) {
                    ORGDepartment org = orgDepartmentService.get(pnm.getNodeId());
                    if (org != null) {
                        if (depts == null) {
                            depts = org.getDn();
                        } else {
                            // Department dns are joined with ";" rather than a comma, because a dn
                            // may itself contain commas.
                            depts = depts + ";" + org.getDn();
                        }
                    }
                }
                map.put("deptName", depts);
                items.add(map);
            }
            y9Result.setCode(200);
            y9Result.setData(items);
            y9Result.setMsg("获取数据成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setMsg("获取数据失败！错误信息为：" + e.getMessage());
            y9Result.setSuccess(false);
        }
        return y9Result;
    }

    /**
     * 分页查看某部门的部门管理员
     *
     * @param deptID
     * @param page
     * @param rows
     * @return
     */
    @RiseLog(operateType = "查看", operateName = "查看部门管理员")
    @RequestMapping("/getPersonList")
    public Y9Page<Map<String, Object>> getPersonList(String deptID, int page, int rows) {
        Y9Page<Map<String, Object>> y9page = new Y9Page<>();
        try {
            String tenantId = Y9LoginPersonHolder.getTenantId();
            // Paging is delegated to the service; page and rows pass through unchanged, and the
            // same page value is echoed back as currPage.
            Page<PersonNodeMapping> personNodeMappingPage = personNodeMappingService.findByNodeIdAndTenantIDAndType(deptID, tenantId, "1", page, rows);
            List<PersonNodeMapping> list = personNodeMappingPage.getContent();
            List<Map<String, Object>> items = new ArrayList<>();

            // The pattern uses hh, which is the hour on a 12-hour clock, and the pattern has no
            // AM/PM marker.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            for (PersonNodeMapping personNodeMapping : list) {
                ORGUser user = orgUserService.findByPersonIDAndTenantID(personNodeMapping.getPersonId(), tenantId);
                // These three lookups run for each binding on the page, before the user null
                // check, so they cost queries even when the row ends up empty.
                List<String> deptList = personNodeMappingService
                        .getNodeIdListByPersonIdAndTenantIDAndType(personNodeMapping.getPersonId(), tenantId, "1");
                List<String> resourceList = personNodeMappingService
                        .getNodeIdListByPersonIdAndTenantIDAndType(personNodeMapping.getPersonId(), tenantId, "2");
                List<String> roleList = personNodeMappingService
                        .getNodeIdListByPersonIdAndTenantIDAndType(personNodeMapping.getPersonId(), tenantId, "3");
                String depts = "";
                String resources = "";
                String roles = "";
                Map<String, Object> map = new HashMap<>();
                // When no user record exists, an empty map is still added, so the row count always
                // equals the size of the page content.
                if (user != null) {
                    map.put("id", personNodeMapping.getId());
                    map.put("personID", personNodeMapping.getPersonId());
                    map.put("loginName", user.getLoginName());
                    map.put("sex", user.getSex());
                    map.put("tenantName", user.getTenantName());
                    map.put("mobile", user.getMobile());
                    map.put("email", user.getEmail());
                    // format throws on a null update time; that aborts the whole page into the
                    // error result.
                    map.put("updateTime", sdf.format(user.getUpdateTime()));

                    for (String dept : deptList) {
                        ORGDepartment org1 = orgDepartmentService.get(dept);
                        if (org1 != null) {
                            // Each summary starts as "" and grows with ";" separators, so a person
                            // with no bindings of a type gets "" rather than null.
                            if (depts.equals("")) {
                                depts = org1.getDn();
                            } else {
                                depts = depts + ";" + org1.getDn();
                            }
                        }
                    }
                    map.put("depts", depts);

                    for (String resource : resourceList) {
                        ACResource acResource = acResourceService.get(resource);
                        if (acResource != null) {
                            if (resources.equals("")) {
                                resources = acResource.getDn();
                            } else {
                                resources = resources + ";" + acResource.getDn();
                            }
                        }
                    }
                    map.put("resources", resources);

                    for (String role : roleList) {
                        ACRoleNode acRoleNode = acRoleNodeService.get(role);
                        if (acRoleNode != null) {
                            if (roles.equals("")) {
                                roles = acRoleNode.getDn();
                            } else {
                                roles = roles + ";" + acRoleNode.getDn();
                            }
                        }
                    }
                    map.put("roles", roles);
                }

                items.add(map);
            }
            // Total and page count come from the binding page, not from the built rows, which
            // keeps them consistent with the empty placeholder rows.
            y9page.setCode(200L);
            y9page.setCurrPage(page);
            y9page.setMsg("获取数据成功！");
            y9page.setRows(items);
            y9page.setSuccess(true);
            y9page.setTotal(personNodeMappingPage.getTotalElements());
            y9page.setTotalPages(personNodeMappingPage.getTotalPages());
        } catch (Exception e) {
            e.printStackTrace();
            y9page.setCode(500L);
            y9page.setMsg("获取数据失败！错误信息为：" + e.getMessage());
            y9page.setSuccess(false);
        }
        return y9page;
    }

    /**
     * 添加部门管理员
     */
    @RiseLog(operateType = "新增", operateName = "新增部门管理员")
    @RequestMapping(value = "/saveOrUpdate", method = RequestMethod.POST)
    @Deprecated
    public Y9Result<ORGPerson> saveOrUpdate(ORGPerson person, ORGPersonExt personExt, String parentID, String deptID, String deptPersonId) {
        Y9Result<ORGPerson> y9Result = new Y9Result<ORGPerson>();
        try {
            // Decided from the incoming person before saving: a non-empty id means update, and the
            // published event type depends on this flag.
            boolean isUpdate = StringUtils.isNotEmpty(person.getId());
            ORGPerson orgPerson = orgPersonService.saveOrUpdate(person, personExt, orgOrganizationService.getParent(parentID));
            String tenantId = Y9LoginPersonHolder.getTenantId();
            if (orgPerson != null) {
                // The binding uses the id from the submitted person object, not from the returned
                // orgPerson. deptPersonSave swallows its own exceptions, so a failed binding save
                // still lets this method report success.
                deptPersonSave(person.getId(), tenantId, orgPerson, deptID, deptPersonId);
            }
            Y9MessageOrg msg;
            // The change is broadcast to "ALL" within the tenant; the update and add events differ
            // only in their type string.
            if (isUpdate) {
                msg = new Y9MessageOrg(ModelConvertUtil.orgPersonToPerson(orgPerson), "RISEORGEVENT_TYPE_UPDATE_PERSON",
                        "ALL", tenantId);
                Y9PublishServiceUtil.publishMessageOrg(msg);
            } else {
                msg = new Y9MessageOrg(ModelConvertUtil.orgPersonToPerson(orgPerson), "RISEORGEVENT_TYPE_ADD_PERSON",
                        "ALL", tenantId);
                Y9PublishServiceUtil.publishMessageOrg(msg);
            }
            y9Result.setCode(200);
            y9Result.setData(orgPerson);
            y9Result.setMsg("保存部门管理员信息成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setMsg("保存部门管理员信息失败！错误信息为：" + e.getMessage());
            y9Result.setSuccess(false);
        }
        return y9Result;
    }

    /**
     * 部门管理员设置或修改
     *
     * @param personId     人员id
     * @param tenantId     租户id
     * @param person       人员
     * @param nodeId       节点id
     * @param deptPersonId 绑定关系id
     */
    private void deptPersonSave(String personId, String tenantId, ORGPerson person, String nodeId, String deptPersonId) {
        // Always written as a department binding (type "1"), whatever the caller intends.
        PersonNodeMapping pnm = new PersonNodeMapping();
        // A non-blank deptPersonId is reused as the binding's id; otherwise a new guid is
        // generated, so a blank id always yields a new row.
        if (StringUtils.isNotBlank(deptPersonId)) {
            pnm.setId(deptPersonId);
        } else {
            pnm.setId(Y9Guid.genGuid());
        }
        pnm.setPersonId(personId);
        pnm.setTenantID(tenantId);
        pnm.setNodeId(nodeId);
        pnm.setType("1");
        try {
            // Exceptions are printed and swallowed here, so callers cannot tell whether the
            // binding was stored.
            personNodeMappingService.save(pnm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置部门管理员-批量
     *
     * @param personId
     * @param tenantId
     * @param deptID
     * @return
     */
    @RiseLog(operateType = "设置", operateName = "设置部门管理员")
    @RequestMapping(value = "deptPersonSaves", method = RequestMethod.POST)
    public Y9Result<String> deptPersonSaves(String[] personId, String tenantId, String deptID) {
        Y9Result<String> y9Result = new Y9Result<String>();
        // The tenantId request parameter is always replaced by the logged-in tenant, so a caller
        // cannot choose another tenant.
        tenantId = Y9LoginPersonHolder.getTenantId();
        try {
            ORGDepartment dept1 = orgDepartmentService.get(deptID);
            String personId1;
            String deptId;
            ORGDepartment dept2;
            String dn2;
            String personName;
            // An unknown deptID makes this throw before any person is processed; the catch then
            // reports failure with nothing saved.
            String dn1 = dept1.getDn();
            // Shared across all persons in the request: it collects the names of everyone blocked
            // by a broader existing binding, and it picks the final message.
            String personNames = null;
            for (String personID : personId) {
                //先判断添加的人，是不是上级部门管理员
                //根据租户ID,人员ID查询绑定关系表信息
                List<PersonNodeMapping> personNodeMappings = personNodeMappingService.findByPersonIdAndTenantIDAndType(personID, tenantId, "1");
                ORGPerson orgPerson = orgPersonService.getPersonById(personID);
                // Person ids that resolve to no person are skipped silently.
                if (orgPerson != null) {
                    personId1 = personID;
                    personName = orgPerson.getLoginName();
                    PersonNodeMapping pnm = new PersonNodeMapping();
                    pnm.setId(Y9Guid.genGuid32());
                    pnm.setNodeId(deptID);
                    pnm.setPersonId(personId1);
                    pnm.setTenantID(tenantId);
                    pnm.setType("1");
                    // With no existing department bindings, the new one is saved directly;
                    // otherwise each existing binding is compared by dn first.
                    if (personNodeMappings.size() > 0) {
                        // 设置部门为子部门的话，先查看当前部门是否为父部门
                        int count = 0;
                        for (PersonNodeMapping personNodeMapping : personNodeMappings) {
                            deptId = personNodeMapping.getNodeId();
                            dept2 = orgDepartmentService.get(deptId);
                            dn2 = dept2.getDn();
                            // dn1 is the target, dn2 an existing managed department. If dn2
                            // contains dn1, the existing department is the target or lies under
                            // it, so it is deleted. An equal dn is deleted too, and then saved
                            // again below, so an exact duplicate is replaced by a fresh row rather
                            // than rejected.
                            if (dn2.contains(dn1)) {
                                // 存在子部门时，先将他移除
                                personNodeMappingService.delete(personNodeMapping);
                            } else if (dn1.contains(dn2)) {
                                count++;
                                if (personNames == null) {
                                    personNames = personName;
                                } else {
                                    personNames = personNames + "," + personName;
                                }
                            }
                        }
                        // Saved only when no ancestor binding was found; the deletions above have
                        // already been applied either way.
                        if (count == 0) {
                            personNodeMappingService.save(pnm);
                        }
                    } else {
                        personNodeMappingService.save(pnm);
                    }
                }
            }
            // Reports success for the whole batch; a blocked person is named in the message but
            // does not set success to false.
            if (personNames == null) {
                y9Result.setMsg("添加成功，若此用户还是该部门的子部门管理员，将自动移除其子部门的管理员身份");
                y9Result.setData("添加成功，若此用户还是该部门的子部门管理员，将自动移除其子部门的管理员身份");
            } else {
                y9Result.setMsg(personNames + "为上级部门管理员,勿需重复设置！");
                y9Result.setData(personNames + "为上级部门管理员,勿需重复设置！");
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            // The error path also returns code 200; only success=false and the message signal the
            // failure.
            y9Result.setCode(200);
            y9Result.setSuccess(false);
            y9Result.setMsg("添加失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 删除部门管理员-根据id删除
     *
     * @param id
     * @return
     */
    @RiseLog(operateType = "删除", operateName = "根据ID删除管理员")
    @RequestMapping(value = "/delDeptPerson", method = RequestMethod.POST)
    public Y9Result<String> delDeptPerson(String id) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // Deletes a single binding by its own id, whatever its type; the id comes from the
            // listing rows built in getPersonList.
            personNodeMappingService.delete(id);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("根据ID删除管理员成功！");
            y9Result.setMsg("根据ID删除管理员成功！");
        } catch (Exception e) {
            y9Result.setCode(200);
            y9Result.setSuccess(false);
            y9Result.setMsg("根据ID删除管理员失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 获取资源树数据
     *
     * @param resourceID-资源ID
     * @return 树形json
     */
    @RiseLog(operateType = "查看", operateName = "资源树展示")
    @RequestMapping("/getResourceTree")
    public Y9Result<List<HashMap<String, Object>>> getResourceTree(@NotEmpty String resourceID) {
        Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<List<HashMap<String, Object>>>();
        HashMap<String, Object> jsonObject;
        try {
            List<ACResource> resourceList = new ArrayList<ACResource>();
            // The configured top resource acts as the root of the system list. Its direct children
            // are the systems, and they are filtered below.
            String systemListId = y9confProperties.getCommon().getTopResourceId4SystemList();
            // The literal "init" requests the root itself. Any other value requests that
            // resource's children, and a null value throws into the failure result.
            if (resourceID.equals("init")) {
                ACResource acResource = acResourceService.get(systemListId);
                resourceList.add(acResource);
            } else {
                resourceList = acResourceService.getChildsById(resourceID);
            }

            List<HashMap<String, Object>> jsonArray = new ArrayList<HashMap<String, Object>>();
            String tenantId = Y9LoginPersonHolder.getTenantId();
            List<String> systemIds = Y9PlatformUtil.getSystemIdByTenantId(tenantId);
            for (ACResource resource : resourceList) {
                jsonObject = new HashMap<>();
                jsonObject.put("id", resource.getId());
                // A blank or missing alias shows just the name. An alias that differs is shown as
                // "alias(name)"; for example, alias "Docs" with name "dms" gives "Docs(dms)".
                if (resource.getAliasName() != null && !resource.getAliasName().trim().equals("")) {
                    if (resource.getAliasName().equals(resource.getName())) {
                        jsonObject.put("name", resource.getName());
                    } else {
                        jsonObject.put("name", resource.getAliasName() + "(" + resource.getName() + ")");
                    }
                } else {
                    jsonObject.put("name", resource.getName());
                }
                jsonObject.put("dn", resource.getDn());
                // Fetches each node's children only to set isParent, so the client knows whether
                // the node can be expanded.
                List<ACResource> list = acResourceService.getChildsById(resource.getId());
                if (list.size() > 0) {
                    jsonObject.put("isParent", true);
                } else {
                    jsonObject.put("isParent", false);
                }
                // Direct children of the system list are shown only if they belong to this
                // tenant's system ids and their system name is not "riseplatform". Nodes at any
                // other level are shown without filtering.
                if (systemListId.equals(resource.getParentID())) {
                    if (systemIds.contains(resource.getId())) {
                        // 排除平台自身的系统
                        String sName = resource.getSystemName();
                        // getSystemName is called without a null check, so a system with no name
                        // makes this throw and fails the whole request.
                        if (!sName.equals("riseplatform")) {
                            jsonArray.add(jsonObject);
                        }
                    }
                } else {
                    jsonArray.add(jsonObject);
                }
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(jsonArray);
            y9Result.setMsg("获取资源树成功！");
        } catch (Exception e) {
            // Failure keeps code 200; the client must check success.
            y9Result.setCode(200);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取资源树失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 添加关联资源
     *
     * @param nodeIds
     * @param tenantId
     * @param personId
     * @param type
     * @return
     */
    @RiseLog(operateType = "添加", operateName = "关联资源")
    @RequestMapping(value = "resourceAndRolePersonSaves", method = RequestMethod.POST)
    public Y9Result<String> resourceAndRolePersonSaves(String[] nodeIds, String tenantId, String personId, String type) {
        Y9Result<String> y9Result = new Y9Result<String>();
        // As in deptPersonSaves, the submitted tenantId is discarded in favour of the logged-in
        // tenant.
        tenantId = Y9LoginPersonHolder.getTenantId();
        try {
            // Existing node ids of the given type are read once, before the loop, to skip nodes
            // the person is already bound to.
            List<String> nodeIdList = personNodeMappingService.getNodeIdListByPersonIdAndTenantIDAndType(personId, tenantId, type);
            String systemListId = y9confProperties.getCommon().getTopResourceId4SystemList();
            for (String nodeId : nodeIds) {
                // The system-list root is never stored as a binding, even if the tree selection
                // includes it.
                if (!nodeId.equals(systemListId)) {
                    PersonNodeMapping pnm = new PersonNodeMapping();
                    pnm.setId(Y9Guid.genGuid32());
                    pnm.setNodeId(nodeId);
                    pnm.setPersonId(personId);
                    pnm.setTenantID(tenantId);
                    pnm.setType(type);
                    // Both branches save only when nodeId is not yet bound; the size check just
                    // skips the contains call on an empty list.
                    if (nodeIdList.size() > 0) {
                        if (!nodeIdList.contains(nodeId)) {
                            personNodeMappingService.save(pnm);
                        }
                    } else {
                        personNodeMappingService.save(pnm);
                    }
                }
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("关联资源成功！");
            y9Result.setMsg("关联资源成功！");
        } catch (Exception e) {
            y9Result.setCode(200);
            y9Result.setSuccess(false);
            y9Result.setMsg("关联资源失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 点击查看人员信息数据显示
     *
     * @param personId
     * @param nodeType
     * @return
     */
    @RiseLog(operateType = "查看", operateName = "人员信息详情")
    @RequestMapping("/viewDetails")
    public Y9Result<List<Map<String, Object>>> viewDetails(String personId, String nodeType) {
        List<Map<String, Object>> items = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Y9Result<List<Map<String, Object>>> y9Result = new Y9Result<List<Map<String, Object>>>();
        try {
            String tenantId = Y9LoginPersonHolder.getTenantId();
            List<String> deptList = null;
            List<String> resourceList = null;
            List<String> roleList = null;
            // nodeType picks one of three independent blocks. Any other value, or null, matches
            // none of them and returns an empty list with success true.
            if ("dept".equals(nodeType)) {
                deptList = personNodeMappingService.getNodeIdListByPersonIdAndTenantIDAndType(personId, tenantId, "1");
                for (String dept : deptList) {
                    ORGDepartment org = orgDepartmentService.get(dept);
                    // Bindings whose department no longer resolves are left out of the list rather
                    // than reported.
                    if (org != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", org.getId());
                        map.put("deptName", org.getName());
                        map.put("DN", org.getDn());
                        map.put("parentId", org.getParentID());
                        // Formatting a null create time throws, which turns the whole response
                        // into the failure result.
                        map.put("createTime", sdf.format(org.getCreateTime()));
                        items.add(map);
                    }
                }
            }
            if ("resource".equals(nodeType)) {
                // Type "2" ids are resolved as resources, and the date key here is createDateTime
                // rather than createTime.
                resourceList = personNodeMappingService.getNodeIdListByPersonIdAndTenantIDAndType(personId, tenantId, "2");
                for (String resource : resourceList) {
                    ACResource acResource = acResourceService.get(resource);
                    if (acResource != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", acResource.getId());
                        map.put("resourceName", acResource.getName());
                        map.put("DN", acResource.getDn());
                        map.put("parentId", acResource.getParentID());
                        map.put("createDateTime", sdf.format(acResource.getCreateDateTime()));
                        items.add(map);
                    }
                }
            }
            if ("role".equals(nodeType)) {
                // Type "3" ids are resolved as role nodes.
                roleList = personNodeMappingService.getNodeIdListByPersonIdAndTenantIDAndType(personId, tenantId, "3");
                for (String role : roleList) {
                    ACRoleNode acRoleNode = acRoleNodeService.get(role);
                    if (acRoleNode != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", acRoleNode.getId());
                        map.put("roleName", acRoleNode.getName());
                        map.put("DN", acRoleNode.getDn());
                        map.put("parentId", acRoleNode.getParentID());
                        map.put("createTime", sdf.format(acRoleNode.getCreateTime()));
                        items.add(map);
                    }
                }
            }
            y9Result.setCode(200);
            y9Result.setData(items);
            y9Result.setSuccess(true);
            y9Result.setMsg("人员信息详情成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(200);
            y9Result.setSuccess(false);
            y9Result.setMsg("人员信息详情！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 移除管理部门
     *
     * @param personId
     * @param type
     * @param deptId
     * @return
     */
    @RiseLog(operateType = "删除", operateName = "移除管理部门")
    @RequestMapping(value = "/deleteDept", method = RequestMethod.POST)
    public Y9Result<String> deleteDept(String personId, String type, String deptId) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // The type comes from the caller, so this method can delete any binding kind whose
            // node id matches. It is scoped to the logged-in tenant.
            List<PersonNodeMapping> personNodeMappingList = personNodeMappingService.findByPersonIdAndTenantIDAndType(personId,
                    Y9LoginPersonHolder.getTenantId(), type);
            // Removes every matching binding, not only the first. If nothing matches, the method
            // still reports success.
            for (PersonNodeMapping personNodeMapping : personNodeMappingList) {
                if (personNodeMapping.getNodeId().equals(deptId)) {
                    personNodeMappingService.delete(personNodeMapping);
                }
            }
            y9Result.setCode(200);
            y9Result.setData("移除管理部门成功");
            y9Result.setSuccess(true);
            y9Result.setMsg("移除管理部门成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(200);
            y9Result.setSuccess(false);
            y9Result.setMsg("移除管理部门失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 移除关联资源
     *
     * @param personId
     * @param type
     * @param resourceId
     * @return
     */
    @RiseLog(operateType = "删除", operateName = "移除关联资源")
    @RequestMapping(value = "/deleteDeptResource", method = RequestMethod.POST)
    public Y9Result<String> deleteDeptResource(String personId, String type, String resourceId) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // Same pattern as deleteDept: list this person's bindings of the given type, then drop
            // those with the given node id.
            List<PersonNodeMapping> personNodeMappingList = personNodeMappingService.findByPersonIdAndTenantIDAndType(personId,
                    Y9LoginPersonHolder.getTenantId(), type);
            for (PersonNodeMapping personNodeMapping : personNodeMappingList) {
                if (personNodeMapping.getNodeId().equals(resourceId)) {
                    personNodeMappingService.delete(personNodeMapping);
                }
            }
            y9Result.setCode(200);
            y9Result.setData("移除关联资源成功");
            y9Result.setSuccess(true);
            y9Result.setMsg("移除关联资源成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(200);
            y9Result.setSuccess(false);
            y9Result.setMsg("移除关联资源失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 移除关联角色
     *
     * @param personId
     * @param type
     * @param roleId
     * @return
     */
    @RiseLog(operateType = "删除", operateName = "移除关联角色")
    @RequestMapping(value = "/deleteDeptRole", method = RequestMethod.POST)
    public Y9Result<String> deleteDeptRole(String personId, String type, String roleId) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // Same pattern again; only the matched id name and the messages differ.
            List<PersonNodeMapping> personNodeMappingList = personNodeMappingService.findByPersonIdAndTenantIDAndType(personId,
                    Y9LoginPersonHolder.getTenantId(), type);
            for (PersonNodeMapping personNodeMapping : personNodeMappingList) {
                if (personNodeMapping.getNodeId().equals(roleId)) {
                    personNodeMappingService.delete(personNodeMapping);
                }
            }
            y9Result.setCode(200);
            y9Result.setData("移除关联角色成功");
            y9Result.setSuccess(true);
            y9Result.setMsg("移除关联角色成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(200);
            y9Result.setSuccess(false);
            y9Result.setMsg("移除关联角色失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 管理员添加部门,为多级管理员服务
     *
     * @param personId
     * @param tenantId
     * @param deptID
     * @return
     */
    @RiseLog(operateType = "添加", operateName = "管理员添加部门")
    @RequestMapping(value = "/addDeptToPerson", method = RequestMethod.POST)
    public Y9Result<String> addDeptToPerson(String personId, String tenantId, String[] deptID) {
        Y9Result<String> y9Result = new Y9Result<String>();
        // The submitted tenantId is replaced by the logged-in tenant before anything else runs.
        tenantId = Y9LoginPersonHolder.getTenantId();
        try {
            // Tenant managers may add any department; other callers are checked against their own
            // department bindings below.
            Boolean tenantPerson = Y9LoginPersonHolder.getPerson().getTenantManager();
            boolean denied = false;
            if (tenantPerson) {
                for (String deptId : deptID) {
                    ORGDepartment dept2 = orgDepartmentService.get(deptId);
                    String dn2 = dept2.getDn();
                    // The result is replaced on each iteration, so only the message from the last
                    // department's addDeptMatch call survives.
                    y9Result = addDeptMatch(deptId, personId, tenantId, dn2);
                }
            } else {
                List<PersonNodeMapping> personNodeMappings = personNodeMappingService
                        .findByPersonIdAndTenantIDAndType(Y9LoginPersonHolder.getPersonId(), tenantId, "1");
                for (String deptId : deptID) {
                    ORGDepartment dept2 = orgDepartmentService.get(deptId);
                    String dn2 = dept2.getDn();
                    boolean allowed = false;
                    for (PersonNodeMapping pnm : personNodeMappings) {
                        ORGDepartment dept3 = orgDepartmentService.get(pnm.getNodeId());
                        String dn3 = dept3.getDn();
                        // Only strict sub-departments qualify. A caller managing "Y" may grant
                        // "X,Y" but not "Y" itself, and a caller with no bindings is denied every
                        // department.
                        if (dn2.contains(dn3) && !dn2.equals(dn3)) {
                            allowed = true;
                        }
                    }
                    if (allowed) {
                        y9Result = addDeptMatch(deptId, personId, tenantId, dn2);
                    } else {
                        // A denied department does not stop the loop; allowed departments later in
                        // the array are still added.
                        denied = true;
                    }
                }
            }
            // One denied department turns the whole response into failure, even though other
            // departments may already have been saved. On success the message from the last
            // addDeptMatch call is kept, and it is left unset when deptID is empty.
            if (denied) {
                y9Result.setCode(200);
                y9Result.setSuccess(false);
                y9Result.setMsg("添加失败，您没有该部门的权限！");
            } else {
                y9Result.setCode(200);
                y9Result.setData("管理员添加部门成功");
                y9Result.setSuccess(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(200);
            y9Result.setSuccess(false);
            y9Result.setMsg("管理员添加部门失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 自身部门添加
     *
     * @param deptId
     * @param personId
     * @param tenantId
     * @param dn2
     * @return
     */
    private Y9Result<String> addDeptMatch(String deptId, String personId, String tenantId, String dn2) {
        // Counts existing bindings that already cover the target department; any nonzero count
        // blocks the save.
        int count = 0;
        Y9Result<String> y9Result = new Y9Result<String>();
        String dn1;
        ORGDepartment orgDepartment;
        String deptId1;
        // Used only for the blocked message, where getName is called on it; a missing person
        // throws only if a covering binding is found.
        ORGPerson orgPerson = orgPersonService.get(personId);
        List<PersonNodeMapping> personNodeMappingList = personNodeMappingService.findByPersonIdAndTenantIDAndType(personId,
                tenantId, "1");
        PersonNodeMapping pnm1 = new PersonNodeMapping();
        pnm1.setId(Y9Guid.genGuid32());
        pnm1.setNodeId(deptId);
        pnm1.setPersonId(personId);
        pnm1.setTenantID(tenantId);
        pnm1.setType("1");
        for (PersonNodeMapping personNodeMapping : personNodeMappingList) {
            deptId1 = personNodeMapping.getNodeId();
            orgDepartment = orgDepartmentService.get(deptId1);
            dn1 = orgDepartment.getDn();
            // The roles are the reverse of deptPersonSaves: dn1 is an existing binding and dn2 the
            // target. If the existing dn contains the target's, that binding lies under the target
            // or equals it, so it is deleted. An equal one is then saved again as a new row.
            if (dn1.contains(dn2)) {
                personNodeMappingService.delete(personNodeMapping);
            } else if (dn2.contains(dn1)) {
                count++;
                y9Result.setMsg(orgPerson.getName() + "为上级部门管理员,勿需重复设置！");
            }
        }
        // When the save happens, its message overwrites any earlier one; code and success are left
        // for the caller to set.
        if (count == 0) {
            personNodeMappingService.save(pnm1);
            y9Result.setMsg("添加成功，若若此用户还是该部门的子部门管理员，将自动移除其子部门的管理员身份");
        }
        return y9Result;
    }

}
