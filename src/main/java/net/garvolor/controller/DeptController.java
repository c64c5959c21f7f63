/*
 * Exposes department administration as JSON endpoints under /api/rest/dept. They cover reading a
 * department and its leader lists, creating, updating, moving, deleting and enabling or disabling
 * it, editing extended properties, assigning and removing person or position leaders and managers,
 * and reordering a parent's children. Every handler builds a Y9Result and passes the work to the
 * injected organisation services; write handlers then wrap the resulting department in a
 * Y9MessageOrg addressed to "ALL" under the logged-in tenant. Structural changes go through
 * persistPublishMessageOrg with the operator name, an action label, a description and the client
 * IP, while leader and property changes only call publishMessageOrg.
 */
package net.garvolor.controller;

import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGDepartment;
import net.garvolor.entity.ORGGroup;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPosition;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ORGDepartmentMoveService;
import net.garvolor.service.ORGDepartmentService;
import net.garvolor.service.ORGGroupService;
import net.garvolor.service.ORGOptionValueService;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.service.ORGPositionService;
import net.garvolor.util.ModelConvertUtil;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.pubsub.message.Y9MessageOrg;
import net.garvolor.y9.util.Y9PublishServiceUtil;
import net.garvolor.y9public.service.ACResourceService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/rest/dept", produces = MediaType.APPLICATION_JSON_VALUE)
public class DeptController {

    /**
     * Group service, used only by updateTabindex to reload and re-save IDs whose org type is
     * Group.
     */
    @Resource(name = "orgGroupService")
    private ORGGroupService orgGroupService;

    /**
     * Position service, used only by updateTabindex to reload and re-save IDs whose org type is
     * Position.
     */
    @Resource(name = "orgPositionService")
    private ORGPositionService orgPositionService;

    @Resource(name = "orgDepartmentService")
    private ORGDepartmentService orgDepartmentService;

    /**
     * Records a department move from the moved department and its former parent; called only from
     * moving.
     */
    @Resource(name = "orgDepartmentMoveService")
    private ORGDepartmentMoveService orgDepartmentMoveService;

    /**
     * Resolves parent objects from IDs, looks up the org type of an arbitrary ID for reordering,
     * and builds the tree that getOrderDepts returns.
     */
    @Resource(name = "orgOrganizationService")
    private ORGOrganizationService orgOrganizationService;

    @Resource(name = "acResourceService")
    private ACResourceService acResourceService;

    /**
     * Used by moving to recompute role IDs under the moved unit, and by updateTabindex for Person
     * entries.
     */
    @Resource(name = "orgPersonService")
    private ORGPersonService orgPersonService;

    @Resource(name = "orgOptionValueService")
    private ORGOptionValueService orgOptionValueService;

    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * Passed as the first argument to every persistPublishMessageOrg call; the publishMessageOrg
     * calls do not take it.
     */
    @Autowired
    @Qualifier("jdbcTemplate4Public")
    private JdbcTemplate jdbcTemplate4Public;

    /**
     * 根据部门ID，获取部门信息
     *
     * @param deptID 部门ID
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "根据部门ID，获取部门信息", operateType = "查看")
    @RequestMapping("/getDepartmentById")
    public Y9Result<ORGDepartment> getDepartmentById(Optional<String> deptID) {

        // deptID arrives as an Optional, so a request without the parameter yields an empty
        // Optional rather than a null argument.
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            // orElse(null) turns an absent parameter into null, and isNotEmpty is false for both
            // null and a zero-length string, so both cases reach the else branch without calling
            // the service.
            if (StringUtils.isNotEmpty(deptID.orElse(null))) {
                ORGDepartment dept = orgDepartmentService.get(deptID.orElse(null));
                y9Result.setData(dept);
                y9Result.setMsg("获取部门信息成功！");
                y9Result.setSuccess(true);
            } else {
                y9Result.setMsg("获取部门信息失败！部门id为空");
                y9Result.setSuccess(false);
            }
            // Code 200 is set for both branches, so callers must read success to tell a missing ID
            // apart from a completed lookup.
            y9Result.setCode(200);
        } catch (Exception e) {
            // Any exception from the lookup replaces the code with 500 and puts the exception text
            // in msg; data is left unset.
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取部门信息失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 根据部门ID，获取部门领导列表
     *
     * @param deptID 部门ID
     * @return Y9Result<List < ORGPerson>>
     */
    @RiseLog(operateName = "根据部门ID，获取部门领导列表", operateType = "查看")
    @RequestMapping("/getDeptLeaders")
    public Y9Result<List<ORGPerson>> getDeptLeaders(String deptID) {
        Y9Result<List<ORGPerson>> y9Result = new Y9Result<>();
        try {
            // A plain String parameter: a missing or zero-length deptID skips the service call and
            // returns success false with code 200.
            if (StringUtils.isNotEmpty(deptID)) {
                // Returns people; getDeptPositionLeaders below returns the position-based list
                // instead.
                y9Result.setData(orgDepartmentService.getLeaders(deptID));
                y9Result.setMsg("获取部门领导列表成功！");
                y9Result.setSuccess(true);
            } else {
                y9Result.setMsg("获取部门领导列表失败！部门id为空");
                y9Result.setSuccess(false);
            }
            y9Result.setCode(200);
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取部门领导列表失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 根据部门ID获取部门的主管领导列表
     *
     * @param deptID 部门ID
     * @return Y9Result<List < ORGPerson>>
     */
    @RiseLog(operateName = "根据部门ID获取部门的主管领导列表", operateType = "查看")
    @RequestMapping("/getManagers")
    public Y9Result<List<ORGPerson>> getDeptManagers(String deptID) {
        Y9Result<List<ORGPerson>> y9Result = new Y9Result<>();
        try {
            if (StringUtils.isNotEmpty(deptID)) {
                // Calls getManagers, a separate call from getLeaders, though both return ORGPerson
                // lists with the same response shape.
                y9Result.setData(orgDepartmentService.getManagers(deptID));
                y9Result.setMsg("获取部门的主管领导列表成功！");
                y9Result.setSuccess(true);
            } else {
                y9Result.setMsg("获取部门的主管领导列表失败！部门id为空");
                y9Result.setSuccess(false);
            }
            y9Result.setCode(200);
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取部门的主管领导列表失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 获取部门岗位领导列表
     *
     * @param deptID 部门ID
     * @return Y9Result<List < ORGPosition>>
     */
    @RiseLog(operateName = "获取部门岗位领导列表", operateType = "查看")
    @RequestMapping("/getPositionLeaders")
    public Y9Result<List<ORGPosition>> getDeptPositionLeaders(String deptID) {
        Y9Result<List<ORGPosition>> y9Result = new Y9Result<>();
        try {
            if (StringUtils.isNotEmpty(deptID)) {
                // Returns ORGPosition entries rather than people, so the client receives posts,
                // not individuals.
                y9Result.setData(orgDepartmentService.getPositionLeaders(deptID));
                y9Result.setMsg("获取部门岗位领导列表成功！");
                y9Result.setSuccess(true);
            } else {
                y9Result.setMsg("获取部门岗位领导列表失败！部门id为空");
                y9Result.setSuccess(false);
            }
            y9Result.setCode(200);
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取部门岗位领导列表失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 根据部门ID获取部门的岗位主管领导列表
     *
     * @param deptID 部门ID
     * @return Y9Result<List < ORGPosition>>
     */
    @RiseLog(operateName = "根据部门ID获取部门的岗位主管领导列表", operateType = "查看")
    @RequestMapping("/getPositionManagers")
    public Y9Result<List<ORGPosition>> getDeptPositionManagers(String deptID) {
        Y9Result<List<ORGPosition>> y9Result = new Y9Result<>();
        try {
            if (StringUtils.isNotEmpty(deptID)) {
                // Position-based counterpart of getManagers; the empty-ID check and the 200/500
                // codes follow the same pattern as the other readers.
                y9Result.setData(orgDepartmentService.getPositionManagers(deptID));
                y9Result.setMsg("获取部门的主管领导列表成功！");
                y9Result.setSuccess(true);
            } else {
                y9Result.setMsg("获取部门的岗位主管领导列表失败！部门id为空");
                y9Result.setSuccess(false);
            }
            y9Result.setCode(200);
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取部门的岗位主管领导列表失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 保存部门信息
     *
     * @param dept      部门对象
     * @param parentID  父节点ID
     * @param request   HttpServletRequest
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "保存部门信息", operateType = "增加")
    @RequestMapping(value = "/saveOrUpdate", method = RequestMethod.POST)
    public Y9Result<ORGDepartment> saveOrUpdate(ORGDepartment dept, String parentID, HttpServletRequest request) {
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            // Add versus update is decided from the id the client sent, before the service runs; a
            // null or zero-length id selects the ADD event below.
            boolean isUpdate = StringUtils.isNotEmpty(dept.getId());
            // parentID is resolved to its ORGBase through getParent and passed with the
            // department; the returned department, not the request object, goes into the event and
            // the response data.
            ORGDepartment returnDept = orgDepartmentService.saveOrUpdate(dept,
                orgOrganizationService.getParent(parentID));
            if (isUpdate) {
                Y9MessageOrg msg =
                    new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(returnDept),
                        "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                        Y9LoginPersonHolder.getTenantId());
                // Persists and publishes the update event with the operator name, the label 修改部门
                // and a description from the request's name, so a department named Finance logs as
                // "修改 Finance", plus the caller's IP.
                Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, msg,
                    Y9LoginPersonHolder.getPerson().getName(), "修改部门", "修改 " + dept.getName(),
                    Y9Context.getIpAddr(request));
            } else {
                Y9MessageOrg msg =
                    new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(returnDept),
                        "RISEORGEVENT_TYPE_ADD_DEPARTMENT", "ALL",
                        Y9LoginPersonHolder.getTenantId());
                // New departments get the ADD event type; this description has no space, so a
                // department named Finance logs as "新增Finance".
                Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, msg,
                    Y9LoginPersonHolder.getPerson().getName(), "新增部门", "新增" + dept.getName(),
                    Y9Context.getIpAddr(request));
            }
            y9Result.setCode(200);
            y9Result.setData(returnDept);
            y9Result.setSuccess(true);
            y9Result.setMsg("保存成功");
        } catch (Exception e) {
            // The stack trace goes to standard error and the caller gets 500 with the message; an
            // exception raised while publishing after the save also ends here and is reported as a
            // failure.
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("新建或者更新部门信息！错误信息为：" + e.getMessage());
        }

        return y9Result;
    }

    /**
     * 删除部门
     *
     * @param deptID   部门ID
     * @param request  HttpServletRequest
     * @return Y9Result<String>
     */
    @RiseLog(operateName = "删除部门", operateType = "删除")
    @RequestMapping(value = "/remove", method = RequestMethod.POST)
    public Y9Result<String> remove(String deptID, HttpServletRequest request) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // The department is loaded before removal so its data can still build the delete event
            // and the "删除 name" description once remove has run.
            ORGDepartment dept = orgDepartmentService.get(deptID);
            // Removal comes first, so the delete event is only built and published after remove
            // returns without throwing.
            orgDepartmentService.remove(deptID);

            Y9MessageOrg msg = new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(dept),
                "RISEORGEVENT_TYPE_DELETE_DEPARTMENT", "ALL",
                Y9LoginPersonHolder.getTenantId());
            Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, msg,
                Y9LoginPersonHolder.getPerson().getName(), "删除部门", "删除 " + dept.getName(),
                Y9Context.getIpAddr(request));

            y9Result.setCode(200);
            // Data and msg carry the same text, since no entity is returned after deletion.
            y9Result.setData("删除部门成功！");
            y9Result.setSuccess(true);
            y9Result.setMsg("删除部门成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("删除部门失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 移动部门
     *
     * @param deptID   部门ID
     * @param parentID 父节点ID
     * @param request  HttpServletRequest
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "移动部门", operateType = "修改")
    @RequestMapping(value = "/moving", method = RequestMethod.POST)
    public Y9Result<ORGDepartment> moving(String deptID, String parentID, HttpServletRequest request) {
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            ORGDepartment dept = orgDepartmentService.get(deptID);
            // The former parent is read from the department as it was before the move;
            // orgDepartmentMoveService.save needs it to record where the department came from, so
            // this lookup must precede moving.
            String oldParentID = dept.getParentID();
            ORGBase oldParent = orgOrganizationService.getParent(oldParentID);
            // moving returns the department placed under parentID; this instance, not dept, feeds
            // the move record, the event and the response.
            ORGDepartment orgDept = orgDepartmentService.moving(deptID, parentID);
            orgDepartmentMoveService.save(orgDept, oldParent);
            Y9MessageOrg msg =
                new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(orgDept),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                    Y9LoginPersonHolder.getTenantId());
            // A move is published as RISEORGEVENT_TYPE_UPDATE_DEPARTMENT, distinguished only by
            // the 移动部门 label and the "移动name" description.
            Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, msg,
                Y9LoginPersonHolder.getPerson().getName(), "移动部门", "移动" + orgDept.getName(),
                Y9Context.getIpAddr(request));

            // Role recomputation runs in its own try: a failure is only printed, and the response
            // still reports the move with code 200 and success true.
            try {
                orgPersonService.updatePersonRoleIdsByOrgUnitID(deptID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            y9Result.setCode(200);
            y9Result.setData(orgDept);
            y9Result.setSuccess(true);
            y9Result.setMsg("移动部门成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("移动部门失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 获取扩展属性
     *
     * @param deptID 部门ID
     * @return Y9Result<String>
     */
    @RiseLog(operateName = "获取扩展属性", operateType = "查看")
    @RequestMapping("/getExtendProperties")
    public Y9Result<String> getExtendProperties(String deptID) {
        Y9Result<String> y9Result = new Y9Result<>();
        // No try/catch here: an exception from get or getProperties leaves the method instead of
        // becoming a 500 Y9Result. The properties string is returned as stored, without parsing.
        String properties = orgDepartmentService.get(deptID).getProperties();
        y9Result.setCode(200);
        y9Result.setData(properties);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取扩展属性成功！");

        return y9Result;
    }

    /**
     * 新增扩展属性
     *
     * @param deptID     部门ID
     * @param properties 扩展属性
     * @return Y9Result<String>
     */
    @RiseLog(operateName = "新增扩展属性", operateType = "增加")
    @RequestMapping(value = "/saveExtendProperties", method = RequestMethod.POST)
    public Y9Result<String> saveExtendProperties(String deptID, String properties) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // saveProperties writes the string and returns the updated department; the response
            // echoes orgDept.getProperties() from that returned object rather than the request
            // value.
            ORGDepartment orgDept = orgDepartmentService.saveProperties(deptID, properties);
            Y9MessageOrg msg =
                new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(orgDept),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                    Y9LoginPersonHolder.getTenantId());
            // Only publishes: unlike saveOrUpdate, no operator name, label or IP is passed for
            // property changes.
            Y9PublishServiceUtil.publishMessageOrg(msg);
            y9Result.setCode(200);
            y9Result.setData(orgDept.getProperties());
            y9Result.setSuccess(true);
            y9Result.setMsg("新增扩展属性成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("新增扩展属性失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 获取部门排序列表
     *
     * @param parentID 父节点ID
     * @return Y9Result<List < ORGBase>>
     */
    @RiseLog(operateName = "获取部门排序列表", operateType = "查看")
    @RequestMapping("/getOrderDepts")
    public Y9Result<List<ORGBase>> getOrderDepts(String parentID) {
        // Returns the children under parentID as ORGBase items for the client to arrange and send
        // back as IDs to saveOrder. Without a try/catch, exceptions propagate out of the method.
        List<ORGBase> deptList =
            orgOrganizationService.getTree(parentID, "tree_type_org", "");
        Y9Result<List<ORGBase>> pageResult = new Y9Result<>();
        pageResult.setData(deptList);
        pageResult.setCode(200);
        pageResult.setSuccess(true);
        pageResult.setMsg("获取数据成功！");
        return pageResult;
    }

    /**
     * 保存部门排序
     *
     * @param parentID 父节点ID
     * @param deptIDs  部门与群组ID列表
     * @param request  HttpServletRequest
     * @return Y9Result<String>
     */
    @RiseLog(operateName = "保存部门排序", operateType = "修改")
    @RequestMapping(value = "/saveOrder", method = RequestMethod.POST)
    public Y9Result<String> saveOrder(String parentID, String[] deptIDs, HttpServletRequest request) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Ordering comes entirely from each ID's position in deptIDs; an exception from any
            // item stops the loop at that item and is reported here as 500.
            this.updateTabindex(deptIDs, request);

            y9Result.setCode(200);
            y9Result.setData("保存部门排序成功！");
            y9Result.setSuccess(true);
            y9Result.setMsg("保存部门排序成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("保存部门排序失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * Assigns each ID its array index as tabIndex, so ["d1","g1","p1"] gives d1 0, g1 1 and p1 2.
     * Each ID's org type is looked up first, then the matching service reloads the entity, saves
     * it under its current parent and persists a type-specific TABINDEX event. Types other than
     * Department, Group, Position and Person are skipped but still take their index, so numbers
     * stay tied to array positions.
     */
    private void updateTabindex(String[] orgIDs, HttpServletRequest request) {
        for (int i = 0; i < orgIDs.length; i++) {
            String id = orgIDs[i];
            ORGBase orgBase = orgOrganizationService.getORGBaseByID(id);
            String orgType = orgBase.getOrgType();
            // The comparison calls equals on the returned org type, so getOrgType must return a
            // non-null value for each listed ID; matching is case-sensitive.
            if (orgType.equals("Department")) {
                ORGDepartment department = orgDepartmentService.get(id);
                department.setTabIndex(i);
                // The parent is resolved from the department's stored parentID, so reordering does
                // not move it; saveOrUpdate is reused here to persist the new tabIndex.
                orgDepartmentService.saveOrUpdate(department, orgOrganizationService.getParent(department.getParentID()));
                Y9MessageOrg msg = new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(department),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT_TABINDEX", "ALL",
                    Y9LoginPersonHolder.getTenantId());
                // The description embeds the new index, so a department named Finance at the third
                // array slot logs as "Finance的排序号更新为2".
                Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, msg,
                    Y9LoginPersonHolder.getPerson().getName(), "更新部门排序号",
                    department.getName() + "的排序号更新为" + i, Y9Context.getIpAddr(request));
            } else if (orgType.equals("Group")) {
                ORGGroup group = orgGroupService.get(id);
                group.setTabIndex(i);
                // Same reload, set and save sequence as departments, with the group converted
                // through orgGroupToGroup for the event.
                orgGroupService.saveOrUpdate(group, orgOrganizationService.getParent(group.getParentID()));
                Y9MessageOrg msg = new Y9MessageOrg(ModelConvertUtil.orgGroupToGroup(group),
                    "RISEORGEVENT_TYPE_UPDATE_GROUP_TABINDEX", "ALL",
                    Y9LoginPersonHolder.getTenantId());
                Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, msg,
                    Y9LoginPersonHolder.getPerson().getName(), "更新用户组排序号", group.getName() + "的排序号更新为" + i,
                    Y9Context.getIpAddr(request));
            } else if (orgType.equals("Position")) {
                ORGPosition position = orgPositionService.get(id);
                position.setTabIndex(i);
                // Positions follow the same sequence and get their own POSITION_TABINDEX event
                // type.
                orgPositionService.saveOrUpdate(position, orgOrganizationService.getParent(position.getParentID()));
                Y9MessageOrg msg = new Y9MessageOrg(ModelConvertUtil.orgPositionToPosition(position),
                    "RISEORGEVENT_TYPE_UPDATE_POSITION_TABINDEX", "ALL",
                    Y9LoginPersonHolder.getTenantId());
                Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, msg,
                    Y9LoginPersonHolder.getPerson().getName(), "更新岗位排序号", position.getName() + "的排序号更新为" + i,
                    Y9Context.getIpAddr(request));
            } else if (orgType.equals("Person")) {
                ORGPerson person = orgPersonService.get(id);
                person.setTabIndex(i);
                // The person save takes an extra middle argument, passed as null here; the parent
                // comes from the person's own parentID as for the other types.
                orgPersonService.saveOrUpdate(person, null, orgOrganizationService.getParent(person.getParentID()));
                Y9MessageOrg msg = new Y9MessageOrg(ModelConvertUtil.orgPersonToPerson(person),
                    "RISEORGEVENT_TYPE_UPDATE_PERSON_TABINDEX", "ALL",
                    Y9LoginPersonHolder.getTenantId());
                Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, msg,
                    Y9LoginPersonHolder.getPerson().getName(), "更新人员排序号", person.getName() + "的排序号更新为" + i,
                    Y9Context.getIpAddr(request));
            }
        }
    }

    /**
     * 设置部门领导
     *
     * @param deptID    部门ID
     * @param personIDs 人员ID数组
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "设置部门领导", operateType = "增加")
    @RequestMapping(value = "/setDeptLeaders", method = RequestMethod.POST)
    public Y9Result<ORGDepartment> setDeptLeaders(String deptID, String[] personIDs) {
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            // setDeptLeaders receives the whole personIDs array and returns the updated
            // department, which feeds both the event and the response.
            ORGDepartment orgDept = orgDepartmentService.setDeptLeaders(deptID, personIDs);
            Y9MessageOrg msg =
                new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(orgDept),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                    Y9LoginPersonHolder.getTenantId());
            // Leader changes are only published, not persisted with operator name and IP as save,
            // remove, move and reorder are.
            Y9PublishServiceUtil.publishMessageOrg(msg);

            y9Result.setCode(200);
            y9Result.setData(orgDept);
            y9Result.setSuccess(true);
            y9Result.setMsg("设置部门领导成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("设置部门领导失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 移除部门领导
     *
     * @param deptID   部门ID
     * @param personID 人员ID
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "移除部门领导", operateType = "删除")
    @RequestMapping(value = "/removeLeader", method = RequestMethod.POST)
    public Y9Result<ORGDepartment> removeLeader(String deptID, String personID) {
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            // Removes a single person by ID; the returned department is broadcast as a plain
            // UPDATE_DEPARTMENT event and returned as data.
            ORGDepartment orgDept = orgDepartmentService.removeLeader(deptID, personID);
            Y9MessageOrg msg =
                new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(orgDept),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                    Y9LoginPersonHolder.getTenantId());
            Y9PublishServiceUtil.publishMessageOrg(msg);

            y9Result.setCode(200);
            y9Result.setData(orgDept);
            y9Result.setSuccess(true);
            y9Result.setMsg("移除部门领导成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("移除部门领导失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 设置部门主管领导
     *
     * @param deptID    部门ID
     * @param personIDs 人员ID数组
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "设置部门主管领导", operateType = "增加")
    @RequestMapping(value = "/setDeptManagers", method = RequestMethod.POST)
    public Y9Result<ORGDepartment> setDeptManagers(String deptID, String[] personIDs) {
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            // Managers use their own service call but the same event type as leaders, so
            // subscribers receive both as a department update.
            ORGDepartment orgDept = orgDepartmentService.setDeptManagers(deptID, personIDs);
            Y9MessageOrg msg =
                new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(orgDept),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                    Y9LoginPersonHolder.getTenantId());
            Y9PublishServiceUtil.publishMessageOrg(msg);

            y9Result.setCode(200);
            y9Result.setData(orgDept);
            y9Result.setSuccess(true);
            y9Result.setMsg("设置部门主管领导成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("设置部门主管领导失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 移除部门主管领导
     *
     * @param deptID   部门ID
     * @param personID 人员ID
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "移除部门主管领导", operateType = "删除")
    @RequestMapping(value = "/removeManager", method = RequestMethod.POST)
    public Y9Result<ORGDepartment> removeManager(String deptID, String personID) {
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            // Single-person counterpart of setDeptManagers; the returned department is published
            // and returned unchanged.
            ORGDepartment orgDept = orgDepartmentService.removeManager(deptID, personID);
            Y9MessageOrg msg =
                new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(orgDept),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                    Y9LoginPersonHolder.getTenantId());
            Y9PublishServiceUtil.publishMessageOrg(msg);
            y9Result.setCode(200);
            y9Result.setData(orgDept);
            y9Result.setSuccess(true);
            y9Result.setMsg("移除部门主管领导成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("移除部门主管领导失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 设置部门岗位领导
     *
     * @param deptID      部门ID
     * @param positionIDs 岗位ID数组
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "设置部门岗位领导", operateType = "增加")
    @RequestMapping(value = "/setPositionLeaders", method = RequestMethod.POST)
    public Y9Result<ORGDepartment> setPositionLeaders(String deptID, String[] positionIDs) {
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            // positionIDs are position IDs, matching the ORGPosition lists returned by
            // getDeptPositionLeaders, not person IDs.
            ORGDepartment orgDept = orgDepartmentService.setPositionLeaders(deptID, positionIDs);
            Y9MessageOrg msg =
                new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(orgDept),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                    Y9LoginPersonHolder.getTenantId());
            Y9PublishServiceUtil.publishMessageOrg(msg);
            y9Result.setCode(200);
            y9Result.setData(orgDept);
            y9Result.setSuccess(true);
            y9Result.setMsg("设置部门岗位领导成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("设置部门岗位领导失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 移除部门岗位领导
     *
     * @param deptID     部门ID
     * @param positionID 岗位ID
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "移除部门岗位领导", operateType = "删除")
    @RequestMapping(value = "/removePositionLeader", method = RequestMethod.POST)
    public Y9Result<ORGDepartment> removePositionLeader(String deptID, String positionID) {
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            // Removes one position by ID from the department's position leaders and publishes the
            // updated department.
            ORGDepartment orgDept = orgDepartmentService.removePositionLeader(deptID, positionID);
            Y9MessageOrg msg =
                new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(orgDept),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                    Y9LoginPersonHolder.getTenantId());
            Y9PublishServiceUtil.publishMessageOrg(msg);

            y9Result.setCode(200);
            y9Result.setData(orgDept);
            y9Result.setSuccess(true);
            y9Result.setMsg("移除部门岗位领导成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("移除部门岗位领导失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 设置部门岗位主管领导
     *
     * @param deptID      部门ID
     * @param positionIDs 岗位ID数组
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "设置部门岗位主管领导", operateType = "增加")
    @RequestMapping(value = "/setPositionManagers", method = RequestMethod.POST)
    public Y9Result<ORGDepartment> setPositionManagers(String deptID, String[] positionIDs) {
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            // Position-based counterpart of setDeptManagers, taking the whole positionIDs array in
            // one call.
            ORGDepartment orgDept = orgDepartmentService.setPositionManagers(deptID, positionIDs);
            Y9MessageOrg msg =
                new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(orgDept),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                    Y9LoginPersonHolder.getTenantId());
            Y9PublishServiceUtil.publishMessageOrg(msg);

            y9Result.setCode(200);
            y9Result.setData(orgDept);
            y9Result.setSuccess(true);
            y9Result.setMsg("设置部门岗位主管领导成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("设置部门岗位主管领导失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 移除部门岗位主管领导
     *
     * @param deptID     部门ID
     * @param positionID 岗位ID
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "移除部门岗位主管领导", operateType = "删除")
    @RequestMapping(value = "/removePositionManager", method = RequestMethod.POST)
    public Y9Result<ORGDepartment> removePositionManager(String deptID, String positionID) {
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            // Removes a single position from the position managers; the same publish-only event
            // path as the other leader changes follows.
            ORGDepartment orgDept = orgDepartmentService.removePositionManager(deptID, positionID);
            Y9MessageOrg msg =
                new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(orgDept),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                    Y9LoginPersonHolder.getTenantId());
            Y9PublishServiceUtil.publishMessageOrg(msg);
            y9Result.setCode(200);
            y9Result.setData(orgDept);
            y9Result.setSuccess(true);
            y9Result.setMsg("移除部门岗位主管领导成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("移除部门岗位主管领导失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 禁用/解除禁用部门
     *
     * @param deptID   部门ID
     * @param request  HttpServletRequest
     * @return Y9Result<ORGDepartment>
     */
    @RiseLog(operateName = "禁用/解除禁用部门", operateType = "删除")
    @RequestMapping(value = "/changeDisabled")
    public Y9Result<ORGDepartment> changeDisabled(String deptID, HttpServletRequest request) {
        Y9Result<ORGDepartment> y9Result = new Y9Result<>();
        try {
            ORGDepartment dept = orgDepartmentService.get(deptID);
            // The label is chosen from the state before toggling: a department whose getDisabled
            // is true is about to be enabled and gets 启用, any other gets 禁用.
            String event = "禁用";
            if (dept.getDisabled()) {
                event = "启用";
            }

            // changeDisable flips the flag and returns the department; dept is reassigned so the
            // event and the response carry the new state, while the label above reflects the old
            // one.
            dept = orgDepartmentService.changeDisable(deptID);
            Y9MessageOrg msg =
                new Y9MessageOrg(ModelConvertUtil.orgDeptToDept(dept),
                    "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT", "ALL",
                    Y9LoginPersonHolder.getTenantId());
            // The only handler here that both publishes and persists the same message.
            Y9PublishServiceUtil.publishMessageOrg(msg);
            Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, msg,
                Y9LoginPersonHolder.getPerson().getName(), event + "部门", event + dept.getName(),
                Y9Context.getIpAddr(request));
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(dept);
            // msg is the disable text in both directions; the event label computed above is what
            // records enable versus disable in the audit entry.
            y9Result.setMsg("禁用部门成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("禁用部门失败！错误原因：" + e.getMessage());
        }
        return y9Result;
    }
}
