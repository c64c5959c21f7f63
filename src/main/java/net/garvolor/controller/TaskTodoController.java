/*
 * Spring MVC controller at the root path that serves the to-do task pages and their JSON
 * endpoints. The JSON handlers pass their request parameters unchanged to TaskTodoService and
 * return its maps or lists, covering sorted lists, filtered search, pinning and unpinning, saving
 * order and the shuJiIdOrQuZhangId lists. The page handlers put the logged-in user and filtered
 * parameters into the model and return template names. Each handler carries a RiseLog operation
 * name. The controller keeps no state beyond its two injected collaborators.
 */
package net.garvolor.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.user.UserInfo;
import net.garvolor.service.TaskTodoService;
import net.garvolor.util.XSSCheckUtil;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9LoginUserHolder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import y9.client.platform.org.PersonApiClient;

@Controller
@RequestMapping(value = "")
public class TaskTodoController {

    /**
     * Nearly every JSON endpoint here delegates to this service, which builds each result map or
     * list.
     */
    @Autowired
    private TaskTodoService taskTodoService;

    /**
     * Only getUserInfo uses this client, for the bureau lookup.
     */
    @Autowired
    private PersonApiClient personManager;

    /**排序后待办列表
     * @param type 类型
     * @param shuJiIdOrQuZhangId 书记id或者区长id
     */
    @RiseLog(operationName = "获取排序办件列表")
    @RequestMapping(value = "/todoTask/getSortList")
    @ResponseBody
    public Map<String, Object> getSortList(@RequestParam(required = false) String type,
        @RequestParam(required = false) String shuJiIdOrQuZhangId) {
        // Both parameters are optional and may reach the service as null.
        return taskTodoService.getSortList(type, shuJiIdOrQuZhangId);
    }

    /**
     * 条件查找待办件
     * @return Map
     */
    @RiseLog(operationName = "条件查找待办件")
    @RequestMapping(value = "/todoTask/findTodoList")
    @ResponseBody
    public Map<String, Object> getTodoInfoByTitle(@RequestParam(required = false) String name,
        @RequestParam(required = false) String type, @RequestParam(required = false) String title,
        @RequestParam(required = false) String senderName, @RequestParam(required = false) String startTime,
        @RequestParam(required = false) String endTime, @RequestParam(required = false) int page,
        @RequestParam(required = false) int rows) {
        // All filters go to the service unchanged, with page and rows used for paging.
        Map<String, Object> map =
            taskTodoService.findTodoList(name, type, title, senderName, startTime, endTime, page, rows);
        return map;
    }

    @RiseLog(operationName = "获取左侧菜单树")
    @RequestMapping(value = "/todoTask/getTodoListTreeShow")
    @ResponseBody
    public List<Map<String, Object>> getTodoListTreeShow(@RequestParam(required = false) String type,
        @RequestParam(required = false) String shuJiIdOrQuZhangId) {
        // Only the else branch reads userInfo.
        UserInfo userInfo = Y9LoginUserHolder.getUserInfo();
        List<Map<String, Object>> list_map = new ArrayList<>();
        // Any non-blank type, such as "shuji", selects getTodoList by shuJiIdOrQuZhangId and
        // ignores the user. Null, "" or "  " falls back to the logged-in person's app tree, and
        // the id parameter is then unused.
        if (StringUtils.isNotBlank(type)) {
            list_map = taskTodoService.getTodoList(shuJiIdOrQuZhangId);
        } else {
            list_map = taskTodoService.getTodoAppCnNameTree(userInfo.getPersonId());
        }
        return list_map;
    }

    @RiseLog(operationName = "获取登录信息")
    @RequestMapping(value = "/todoTask/userinfo")
    @ResponseBody
    public String getUserInfo() {
        // The bureau is looked up by tenant and the current department id, and only its name is
        // written as the plain response body.
        OrgUnit org = personManager.getBureau(Y9LoginUserHolder.getTenantId(), Y9LoginUserHolder.getDeptId());
        return org.getName();
    }

    @RiseLog(operationName = "进入统一办件首页")
    @RequestMapping(value = {"/"})
    public String index1(Model model) {
        // Returns the index view without touching the model.
        return "main/index";
    }

    /**
     * 退出系统
     *
     * @return 包含退出地址的结果
     */

    @RequestMapping(value = "/todoTask/logout", method = RequestMethod.GET)
    @RiseLog(operationName = "退出系统")
    @ResponseBody
    public Map<String, Object> logout(HttpServletRequest request, HttpSession session) {
        Map<String, Object> map = new HashMap<>();
        // The session is invalidated before the response map is built, so nothing stored in it
        // survives this request.
        if (session != null) {
            session.invalidate();
        }

        // The client receives the logout URL under the key rc7LogoutUrl, along with success=true.
        map.put("rc7LogoutUrl", Y9Context.getLogoutUrl());
        map.put("success", true);
        return map;
    }

    /**
     * 取消置顶办件
     * @param id 办件id
     */
    @RiseLog(operationName = "取消置顶办件")
    @RequestMapping(value = "/todoTask/quxiaozhiding")
    @ResponseBody
    public Map<String, Object> quxiaozhiding(String id) {
        // The id is forwarded unchanged, and the service builds the response map.
        return taskTodoService.quxiaozhiding(id);
    }

    /**
     * 保存办件排序
     * @param ids 办件id字符串，逗号分隔
     */
    @RiseLog(operationName = "保存办件排序")
    @RequestMapping(value = "/todoTask/saveSort")
    @ResponseBody
    public Map<String, Object> saveSort(String ids, String type) {
        // The service handles both splitting the comma-separated ids and their meaning under type.
        return taskTodoService.saveSort(ids, type);
    }

    /**
     * @param deleteFlag 删除标记/办件状态,0:办件中，1：办件完结(done表查询)
     * @param title 办件标题
     * @param shuJiIdOrQuZhangId 书记或区长岗位id
     */
    @RiseLog(operationName = "书记或区长办件列表")
    @RequestMapping(value = "/todoTask/shujiOrQuzhangList")
    @ResponseBody
    public Map<String, Object> shujiOrQuzhangList(@RequestParam(required = false) String deleteFlag,
        @RequestParam(required = false) String title, @RequestParam(required = false) String shuJiIdOrQuZhangId,
        @RequestParam(required = false) int page, @RequestParam(required = false) int rows) {
        // The service takes these arguments in a different order (id, title, deleteFlag) than the
        // handler declares them.
        return taskTodoService.shujiOrQuzhangList(shuJiIdOrQuZhangId, title, deleteFlag, page, rows);
    }

    @RiseLog(operationName = "跳转待办列表显示页面")
    @RequestMapping(value = "/todoTask/shujiOrQuzhangListShow")
    public String shujiOrQuzhangListShow(@RequestParam String deleteFlag, Model model) {
        model.addAttribute("person", Y9LoginUserHolder.getUserInfo());
        // Only the model copy of deleteFlag is filtered. The branch below compares the raw value.
        model.addAttribute("deleteFlag", XSSCheckUtil.filter(deleteFlag));

        // Only exactly "1" shows the done list. Values such as "0" or "" show the
        // shujiOrQuzhangList page, and a missing deleteFlag is rejected by Spring because it is
        // required.
        if ("1".equals(deleteFlag)) {
            return "newPage/doneList";
        } else {
            return "newPage/shujiOrQuzhangList";
        }

    }

    @RiseLog(operationName = "待办排序")
    @RequestMapping("/todoTask/sortList")
    public String sortList(String type, Model model) {
        model.addAttribute("type", type);
        return "newPage/sortList";
    }

    @RiseLog(operationName = "跳转待办列表显示页面")
    @RequestMapping(value = "/todoTask/todoListShow")
    public String todoListShow(@RequestParam String name, @RequestParam String type, Model model) {

        model.addAttribute("person", Y9LoginUserHolder.getUserInfo());
        // Both name and type go through XSSCheckUtil.filter before the view renders them.
        model.addAttribute("name", XSSCheckUtil.filter(name));
        model.addAttribute("type", XSSCheckUtil.filter(type));

        return "newPage/todoList";
    }

    /**
     * 置顶办件
     * @param id 办件id
     */
    @RiseLog(operationName = "置顶办件")
    @RequestMapping(value = "/todoTask/zhiding")
    @ResponseBody
    public Map<String, Object> zhiding(String id, @RequestParam(required = false) String shuJiIdOrQuZhangId) {
        // shuJiIdOrQuZhangId is optional and may be null when passed to the service.
        return taskTodoService.zhiding(id, shuJiIdOrQuZhangId);
    }

}
