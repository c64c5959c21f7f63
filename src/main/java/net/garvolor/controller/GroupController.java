/*
 * Spring MVC controller under /admin/group that serves the user-group admin pages and the JSON
 * endpoints that change groups and their memberships. View methods put request values or loaded
 * groups into the Model and return a template path. Every endpoint that changes data calls a
 * service first. It then wraps the returned entity, converted by ModelConvertUtil, in a
 * Y9MessageOrg with an event-type string, the audience "ALL" and the tenant id from
 * Y9ThreadLocalHolder, and publishes it. Only save, move and remove also persist that message with
 * the operator's name, a description and the client IP, so the request thread must already carry
 * the tenant and person. Membership-affecting calls finish by refreshing person role ids and print
 * any failure instead of throwing it.
 */
package net.garvolor.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGGroup;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPersonsGroups;
import net.garvolor.log.annotation.RiseAuditLog;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.service.ORGGroupService;
import net.garvolor.service.ORGGroupsPersonsService;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.util.ModelConvertUtil;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.pubsub.Y9PublishService;
import net.garvolor.y9.pubsub.message.Y9MessageOrg;
import net.garvolor.y9.util.Y9PublishServiceUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/admin/group")
public class GroupController {

    @Resource(name = "orgOrganizationService")
    private ORGOrganizationService orgOrganizationService;

    @Resource(name = "orgGroupService")
    private ORGGroupService orgGroupService;

    @Resource(name = "orgGroupsPersonsService")
    private ORGGroupsPersonsService orgGroupsPersonsService;

    @Resource(name = "orgPersonService")
    private ORGPersonService orgPersonService;

    @Resource(name = "y9PublishService")
    private Y9PublishService y9PublishService;

    /**
     * Used only by saveOrUpdate, moving and remove, to persist a record of the published message
     * next to publishing it.
     */
    @Autowired
    @Qualifier("jdbcTemplate4Public")
    private JdbcTemplate jdbcTemplate4Public;

    /**
     * Read only in newOrModify, to pass the IdEnabled flag to the form.
     */
    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * 获取用户组信息，跳转到用户组新增或者修改页面
     *
     * @param groupID
     * @param parentID
     * @param model
     * @return
     */
    @RiseLog(operateName = "获取用户组信息", operateType = "查看")
    @RequestMapping("/newOrModify")
    public String newOrModify(String groupID, String parentID, Model model) {
        // An empty or null groupID means creating a new group, so no "group" attribute is set and
        // the form renders blank, while parentID still records where the new group will go.
        if (StringUtils.isNotEmpty(groupID)) {
            model.addAttribute("group", orgGroupService.get(groupID));
        }
        model.addAttribute("parentID", parentID);
        model.addAttribute("IdEnabled", y9config.getCommon().getIdEnabled());
        return "/admin/group/newOrModify";
    }

    /**
     * 新建或者更新群组
     *
     * @param group 群组
     * @param parentID 属于
     * @param request 请求
     * @return
     */
    @RiseLog(operateName = "新建或者更新用户组信息", operateType = "增加")
    @RiseAuditLog(entityClass = ORGGroup.class)
    @ResponseBody
    @RequestMapping("/saveOrUpdate")
    public ORGGroup saveOrUpdate(ORGGroup group, String parentID, HttpServletRequest request) {

        // Checked before the service call because the same group object is handed to saveOrUpdate,
        // so reading its id afterward could not tell a new group from an existing one.
        boolean isUpdate = StringUtils.isNotEmpty(group.getId());// 处于什么状态

        // The parent is resolved from parentID on every call, so even an update passes a parent to
        // the service.
        ORGGroup returnGroup = orgGroupService.saveOrUpdate(group, orgOrganizationService.getParent(parentID));
        if (isUpdate) { // 更新
            // The message carries the saved returnGroup, not the submitted form object, so
            // subscribers see what the service stored.
            Y9MessageOrg riseEvent = new Y9MessageOrg(ModelConvertUtil.orgGroupToGroup(returnGroup),
                "RISEORGEVENT_TYPE_UPDATE_GROUP", "ALL", Y9ThreadLocalHolder.getTenantId());
            y9PublishService.publishMessageOrg(riseEvent);
            // The log description uses the submitted group's name, e.g. "更新" followed by the name
            // typed into the form.
            Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, riseEvent,
                Y9ThreadLocalHolder.getPerson().getName(), "更新用户组信息", "更新" + group.getName(),
                Y9Context.getIpAddr(request));
        } else { // 添加
            Y9MessageOrg riseEvent = new Y9MessageOrg(ModelConvertUtil.orgGroupToGroup(returnGroup),
                "RISEORGEVENT_TYPE_ADD_GROUP", "ALL", Y9ThreadLocalHolder.getTenantId());
            y9PublishService.publishMessageOrg(riseEvent);
            Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, riseEvent,
                Y9ThreadLocalHolder.getPerson().getName(), "新增用户组信息", "新增" + group.getName(),
                Y9Context.getIpAddr(request));

        }

        return returnGroup;
    }

    /**
     * 移动用户组
     *
     * @param groupID 移动的群组
     * @param parentID 移动的目标父节点
     * @param request
     * @return
     */
    @RiseLog(operateName = "移动用户组", operateType = "修改")
    @ResponseBody
    @RequestMapping("/moving")
    public ORGGroup moving(String groupID, String parentID, HttpServletRequest request) {
        // Moving reuses saveOrUpdate with the group loaded unchanged, so only the parent argument
        // differs from what is stored; groupID and parentID must both resolve, since the names of
        // both are read below.
        ORGGroup group = orgGroupService.get(groupID);
        ORGBase parent = orgOrganizationService.getParent(parentID);
        ORGGroup orgGroup = orgGroupService.saveOrUpdate(group, parent);
        // A move is announced with the same UPDATE_GROUP type as an ordinary edit, so subscribers
        // cannot tell the two apart by type.
        Y9MessageOrg riseEvent = new Y9MessageOrg(ModelConvertUtil.orgGroupToGroup(orgGroup),
            "RISEORGEVENT_TYPE_UPDATE_GROUP", "ALL", Y9ThreadLocalHolder.getTenantId());
        y9PublishService.publishMessageOrg(riseEvent);
        Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, riseEvent,
            Y9ThreadLocalHolder.getPerson().getName(), "移动用户组", group.getName() + "移动到" + parent.getName(),
            Y9Context.getIpAddr(request));

        // Runs after the message is published; a failure here is only printed, so the caller still
        // receives the moved group and the event is not withdrawn.
        try {
            orgPersonService.updatePersonRoleIdsByOrgUnitID(groupID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orgGroup;
    }

    /**
     * 保存用户组的人员排序
     *
     * @param groupID 群组id
     * @param personIDs 人员id数组
     * @return
     */
    @RiseLog(operateName = "保存用户组的人员排序", operateType = "修改")
    @ResponseBody
    @RequestMapping("/orderPersons")
    public Map<String, Object> orderPersons(String groupID, String[] personIDs) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The service stores the new order and returns the affected membership rows; one
        // GROUP_ORDER message is published per row, so three rows give three messages.
        List<ORGPersonsGroups> orgPersonsGroupsList = orgGroupsPersonsService.orderPersons(groupID, personIDs);
        for (ORGPersonsGroups orgPersonsGroups : orgPersonsGroupsList) {
            Y9MessageOrg riseEvent =
                new Y9MessageOrg(ModelConvertUtil.orgPersonsGroupsToPersonsGroups(orgPersonsGroups),
                    "RISEORGEVENT_TYPE_GROUP_ORDER", "ALL", Y9ThreadLocalHolder.getTenantId());
            y9PublishService.publishMessageOrg(riseEvent);
        }

        // Success is reported whenever the service returns; an exception from orderPersons or from
        // publishing propagates out of the method instead of reaching this map.
        map.put("success", true);
        map.put("msg", "存用户组的人员排序成功！");
        return map;

    }

    /**
     * 保存人员的用户组排序
     *
     * @param personID 人员id
     * @param groupIDs 群组id数组
     * @return
     */
    @RiseLog(operateName = "保存人员的用户组排序", operateType = "修改")
    @ResponseBody
    @RequestMapping("/orderGroups")
    public Map<String, Object> orderGroups(String personID, String[] groupIDs) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Mirror of orderPersons with the roles swapped: one person, an ordered array of group
        // ids, the same GROUP_ORDER event type for each returned row.
        List<ORGPersonsGroups> orgPersonsGroupsList = orgGroupsPersonsService.orderGroups(personID, groupIDs);
        for (ORGPersonsGroups orgPersonsGroups : orgPersonsGroupsList) {
            Y9MessageOrg riseEvent =
                new Y9MessageOrg(ModelConvertUtil.orgPersonsGroupsToPersonsGroups(orgPersonsGroups),
                    "RISEORGEVENT_TYPE_GROUP_ORDER", "ALL", Y9ThreadLocalHolder.getTenantId());
            y9PublishService.publishMessageOrg(riseEvent);
        }

        map.put("success", true);
        map.put("msg", "保存人员的用户组排序成功！");
        return map;

    }

    /**
     * 获取用户组详细信息
     *
     * @param groupID 群组id
     * @param model
     * @return
     */
    @RiseLog(operateName = "获取用户组详细信息", operateType = "查看")
    @RequestMapping("/detail")
    public String detail(String groupID, Model model) {
        model.addAttribute("group", orgGroupService.get(groupID));
        return "/admin/group/detail";
    }

    /**
     * 删除用户组
     *
     * @param groupID
     * @param request
     * @return
     */
    @RiseLog(operateName = "删除用户组", operateType = "删除")
    @ResponseBody
    @RequestMapping("/remove")
    public Map<String, Object> remove(String groupID, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Loaded before removal so the group's data is still available to build the message and
        // the log text after the service has removed it.
        ORGGroup orgGroup = orgGroupService.get(groupID);
        orgGroupService.remove(groupID);// 移除群组
        Y9MessageOrg riseEvent = new Y9MessageOrg(ModelConvertUtil.orgGroupToGroup(orgGroup),
            "RISEORGEVENT_TYPE_DELETE_GROUP", "ALL", Y9ThreadLocalHolder.getTenantId());

        // Done between removal and publishing; a failure is printed and swallowed, so the delete
        // message is still published and logged.
        try {
            orgPersonService.updatePersonRoleIdsByOrgUnitID(groupID);// 删除用户组后更新人员角色
        } catch (Exception e) {
            e.printStackTrace();
        }

        y9PublishService.publishMessageOrg(riseEvent);
        Y9PublishServiceUtil.persistPublishMessageOrg(jdbcTemplate4Public, riseEvent,
            Y9ThreadLocalHolder.getPerson().getName(), "删除用户组", "删除" + orgGroup.getName(),
            Y9Context.getIpAddr(request));

        map.put("success", true);
        map.put("msg", "删除用户组成功！");
        return map;
    }

    /**
     * 获取扩展属性
     *
     * @param groupID 群组id
     * @param model
     * @return
     */
    @RiseLog(operateName = "获取扩展属性", operateType = "查看")
    @RequestMapping("/extendProperties")
    public String extendProperties(String groupID, Model model) {
        // The group must exist, because its properties are read without a check; the raw
        // properties string goes to the view unchanged.
        ORGGroup group = orgGroupService.get(groupID);
        String properties = group.getProperties();
        model.addAttribute("groupID", groupID);
        model.addAttribute("properties", properties);

        return "/admin/group/extendProperties";
    }

    /**
     * 跳转到单个属性页面
     *
     * @param key 属性名
     * @param value 属性值
     * @param model
     * @return
     */
    @RiseLog(operateName = "跳转到单个属性页面", operateType = "查看")
    @RequestMapping("/newOrModifyProperty")
    public String newOrModifyProperty(String key, String value, Model model) {
        // Nothing is loaded here; the key and value sent by the page are echoed back to fill the
        // single-property form.
        model.addAttribute("key", key);
        model.addAttribute("value", value);
        return "/admin/group/property";
    }

    /**
     * 保存扩展属性
     *
     * @param groupID 群组id
     * @param properties 扩展属性
     * @return
     */
    @RiseLog(operateName = "新增扩展属性", operateType = "增加")
    @ResponseBody
    @RequestMapping("/saveExtendProperties")
    public Map<String, Object> saveExtendProperties(String groupID, String properties) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Properties are passed through as one string and the updated group is announced as an
        // UPDATE_GROUP; unlike saveOrUpdate, no persisted log record is written.
        ORGGroup orgGroup = orgGroupService.saveProperties(groupID, properties);
        Y9MessageOrg riseEvent = new Y9MessageOrg(ModelConvertUtil.orgGroupToGroup(orgGroup),
            "RISEORGEVENT_TYPE_UPDATE_GROUP", "ALL", Y9ThreadLocalHolder.getTenantId());
        y9PublishService.publishMessageOrg(riseEvent);
        map.put("success", true);
        map.put("msg", "新增扩展属性成功！");
        return map;
    }

    /**
     * 获取用户组页面
     *
     * @param personID 人员id
     * @param model
     * @return
     */
    @RiseLog(operateName = "获取用户组列表", operateType = "查看")
    @RequestMapping("/findByPersonID")
    public String findByPersonID(String personID, Model model) {
        model.addAttribute("personID", personID);
        return "/admin/group/personGroups";
    }

    /**
     * 根据人员id，获取用户组列表
     *
     * @param personID 人员id
     * @param model
     * @return
     */
    @RiseLog(operateName = "根据人员id，获取用户组列表", operateType = "查看")
    @RequestMapping(value = "/getGroupsByPersonID")
    @ResponseBody
    public List<ORGGroup> getGroupsByPersonID(String personID, Model model) {
        // Returns JSON for the page rendered by findByPersonID; the Model argument is not used.
        return orgGroupService.findByPersonID(personID);
    }

    /**
     * 根据人员id，获取用户组列表
     *
     * @param personID 人员id
     * @param model
     * @return
     */
    @RiseLog(operateName = "获取人员列表", operateType = "查看")
    @RequestMapping(value = "/getPersonsByPersonID")
    @ResponseBody
    public List<ORGGroup> getPersonsByPersonID(String personID, Model model) {
        // Makes the same service call as getGroupsByPersonID, so both mappings return the same
        // group list for a given personID.
        return orgGroupService.findByPersonID(personID);
    }

    /**
     * 用户组添加人员
     *
     * @param groupID 群组的id
     * @param personIDs 人员id数组
     * @return
     */
    @RiseLog(operateName = "用户组添加人员", operateType = "增加")
    @ResponseBody
    @RequestMapping("/addPersons")
    public List<ORGPerson> addPersons(String groupID, String[] personIDs) {

        // For each person the service returns, the matching membership row is looked up to build a
        // GROUP_ADDPERSON message, so two returned persons cost two lookups and two messages.
        List<ORGPerson> orgPersonList = orgGroupsPersonsService.addPersons(groupID, personIDs);
        for (ORGPerson orgPerson : orgPersonList) {
            ORGPersonsGroups orgPersonsGroups = orgGroupsPersonsService.getByGroupIDAndPersonID(groupID, orgPerson
                .getId());
            Y9MessageOrg riseEvent =
                new Y9MessageOrg(ModelConvertUtil.orgPersonsGroupsToPersonsGroups(orgPersonsGroups),
                    "RISEORGEVENT_TYPE_GROUP_ADDPERSON", "ALL", Y9ThreadLocalHolder.getTenantId());
            y9PublishService.publishMessageOrg(riseEvent);
        }

        try {
            // Roles are refreshed for every id in the request array, not only for the persons the
            // service returned; failures are printed and the added list is still returned.
            orgPersonService.updatePersonRoleIds(personIDs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orgPersonList;
    }

    /**
     * 用户组移除人员
     *
     * @param groupID
     * @param personIDs
     * @return
     */
    @RiseLog(operateName = "用户组移除人员", operateType = "删除")
    @ResponseBody
    @RequestMapping("/removePersons")
    public Map<String, Object> removePersons(String groupID, String[] personIDs) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Membership rows are collected before removePersons because the messages are built from
        // them, and they are read while the memberships still exist; the loop expects personIDs to
        // be non-null.
        List<ORGPersonsGroups> orgPersonsGroupsList = new ArrayList<ORGPersonsGroups>();
        for (String personID : personIDs) {
            orgPersonsGroupsList.add(orgGroupsPersonsService.getByGroupIDAndPersonID(groupID, personID));
        }

        orgGroupsPersonsService.removePersons(groupID, personIDs);

        for (ORGPersonsGroups orgPersonsGroups : orgPersonsGroupsList) {
            Y9MessageOrg riseEvent =
                new Y9MessageOrg(ModelConvertUtil.orgPersonsGroupsToPersonsGroups(orgPersonsGroups),
                    "RISEORGEVENT_TYPE_GROUP_REMOVEPERSON", "ALL", Y9ThreadLocalHolder.getTenantId());
            y9PublishService.publishMessageOrg(riseEvent);
        }

        try {
            // Same best-effort role refresh as addPersons, over the full request array.
            orgPersonService.updatePersonRoleIds(personIDs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("success", true);
        map.put("msg", "用户组移除人员成功！");
        return map;
    }

    /**
     * 获取用户组排序页面
     *
     * @param parentID
     * @param model
     * @return
     */
    @RiseLog(operateName = "获取用户组列表", operateType = "查看")
    @RequestMapping("/parentOrderGroups")
    public String parentOrderGroups(String parentID, Model model) {
        model.addAttribute("parentID", parentID);
        return "/admin/group/parentOrderGroups";
    }

    /**
     * 根据parentID,获取该组织节点下的所有用户组
     *
     * @param parentID
     * @param model
     * @return
     */
    @RiseLog(operateName = "获取岗位排序列表", operateType = "查看")
    @RequestMapping(value = "/getGroupOrders")
    @ResponseBody
    public Y9Page<ORGGroup> getGroupOrders(String parentID, Model model) {
        // No paging is applied: every group under the parent is returned in one page, so 5 groups
        // give rows of 5 and total 5.
        List<ORGGroup> groupList = orgGroupService.findByParentID(parentID);
        Y9Page<ORGGroup> groups = new Y9Page<ORGGroup>();
        groups.setRows(groupList);
        groups.setTotal(groupList.size());
        return groups;
    }

    /**
     * 保存用户组排序
     *
     * @param groupIDs 用户组排序id
     * @return
     */
    @RiseLog(operateName = "保存用户组排序", operateType = "修改")
    @ResponseBody
    @RequestMapping("/saveOrder")
    public Map<String, Object> saveOrder(String[] groupIDs) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The service stores the order of the given ids and returns the affected groups; each one
        // is announced as a plain UPDATE_GROUP rather than an order-specific event.
        List<ORGGroup> groupList = orgGroupService.saveOrder(groupIDs);
        for (ORGGroup orgGroup : groupList) {
            Y9MessageOrg riseEvent = new Y9MessageOrg(ModelConvertUtil.orgGroupToGroup(orgGroup),
                "RISEORGEVENT_TYPE_UPDATE_GROUP", "ALL", Y9ThreadLocalHolder.getTenantId());
            y9PublishService.publishMessageOrg(riseEvent);
        }

        map.put("success", true);
        map.put("msg", "保存用户组排序成功！");
        return map;
    }
}
