package net.garvolor.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.user.UserInfo;
import net.garvolor.pojo.Y9Page;
import net.garvolor.service.TaskTodoService;
import net.garvolor.util.XSSCheckUtil;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9LoginUserHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import y9.client.platform.org.PersonApiClient;
import y9.client.platform.org.RoleApiClient;

@Controller
@RequestMapping(value = "/admin")
public class TaskTodoMainController {

    @Autowired
    private TaskTodoService taskTodoService;

    /**
     * Supplies the SSO server name and the y9home base URL for the main page.
     */
    @Autowired
    private Y9ConfigurationProperties y9confProperties;

    /**
     * Used for the bureau and parent-unit lookups of the current person.
     */
    @Autowired
    private PersonApiClient personManager;

    /**
     * Used for the two role checks by role name in index1.
     */
    @Autowired
    private RoleApiClient roleManager;

    /**
     * 条件查找待办件
     * @param name 待办类型name
     * @param type 类型
     * @param title 标题
     * @param senderName 发送人姓名
     * @param startTime 接收起始时间
     * @param endTime 接收结束时间
     * @return 分页结果
     */
    @RiseLog(operationName = "条件查找待办件")
    @RequestMapping(value = "/findTodoList")
    @ResponseBody
    public Y9Page<Map<String, Object>> findTodoList(@RequestParam(required = false) String name,
        @RequestParam(required = false) String type, @RequestParam(required = false) String title,
        @RequestParam(required = false) String senderName, @RequestParam(required = false) String startTime,
        @RequestParam(required = false) String endTime, @RequestParam(required = false) int page,
        @RequestParam(required = false) int rows) {
        // Unlike the root controller's map result, this returns a Y9Page built by
        // findTodoListWithImg.
        Y9Page<Map<String, Object>> map =
            taskTodoService.findTodoListWithImg(name, type, title, senderName, startTime, endTime, page, rows);
        return map;
    }

    /**
     * @param type 类型：type为空或者null 查询左侧菜单树，否则按书记id或者区长id查询代管待办
     * @param shuJiIdOrQuZhangId 书记id或者区长id
     */
    @RiseLog(operationName = "获取左侧菜单树")
    @RequestMapping(value = "/getTodoListTreeShow")
    @ResponseBody
    public List<Map<String, Object>> getTodoListTreeShow(@RequestParam(required = false) String type,
        @RequestParam(required = false) String shuJiIdOrQuZhangId) {
        UserInfo userInfo = Y9LoginUserHolder.getUserInfo();
        List<Map<String, Object>> list_map = new ArrayList<>();
        // Branches the same way as the root controller: a non-blank type queries by
        // shuJiIdOrQuZhangId, and otherwise the current person's tree is returned.
        if (StringUtils.isNotBlank(type)) {
            list_map = taskTodoService.getTodoList(shuJiIdOrQuZhangId);
        } else {
            list_map = taskTodoService.getTodoAppCnNameTree(userInfo.getPersonId());
        }
        return list_map;
    }

    @RiseLog(operationName = "进入统一办件首页")
    @RequestMapping(value = {"/todoIndex"})
    public String index1(Model model) {
        // All model assembly sits in one try block. If any step throws, the stack trace is printed
        // and main/main is still returned, holding only the attributes added before the failure.
        try {
            UserInfo userInfo = Y9LoginUserHolder.getUserInfo();
            // Here the bureau is looked up by person id, not department id.
            OrgUnit org1 = personManager.getBureau(Y9LoginUserHolder.getTenantId(), Y9LoginUserHolder.getPersonId());
            model.addAttribute("person", userInfo);
            model.addAttribute("personAvatorUrl", userInfo.getAvator());
            model.addAttribute("org", org1.getName());
            // deptName is the name of the current person's parent unit.
            model.addAttribute("deptName",
                personManager.getParent(Y9LoginUserHolder.getTenantId(), Y9LoginUserHolder.getPersonId()).getName());
            model.addAttribute("serverName", y9confProperties.getFeature().getSso().getServerName());
            String y9homeBaseURL = y9confProperties.getCommon().getY9homeBaseURL();
            model.addAttribute("y9homeBaseURL", y9homeBaseURL);
            // Both roles are checked for the current person within the system name from Y9Context.
            boolean hasShujiRole = roleManager.hasRole(Y9LoginUserHolder.getTenantId(), Y9Context.getSystemName(), "",
                "书记代管理", userInfo.getPersonId());
            boolean hasQuzhangRole = roleManager.hasRole(Y9LoginUserHolder.getTenantId(), Y9Context.getSystemName(), "",
                "区长代管理", userInfo.getPersonId());
            // If the person has neither role, both attributes stay as empty strings.
            String type = "";
            String shuJiIdOrQuZhangId = "";
            if (hasShujiRole) {
                type = "shuji";
                shuJiIdOrQuZhangId = Y9Context.getProperty("y9.app.todo.shuJiId");
            }
            // This check runs after the shuji check. A person holding both roles therefore ends
            // with type "quzhang" and the quZhangId property.
            if (hasQuzhangRole) {
                type = "quzhang";
                shuJiIdOrQuZhangId = Y9Context.getProperty("y9.app.todo.quZhangId");
            }
            model.addAttribute("shuJiIdOrQuZhangId", shuJiIdOrQuZhangId);
            model.addAttribute("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "main/main";
    }

    @RiseLog(operationName = "跳转待办列表显示页面")
    @RequestMapping(value = "/todoListShow")
    public String todoListShow(@RequestParam String name, @RequestParam String type, Model model) {

        model.addAttribute("person", Y9LoginUserHolder.getUserInfo());
        // Both values are filtered through XSSCheckUtil before the view renders them.
        model.addAttribute("name", XSSCheckUtil.filter(name));
        model.addAttribute("type", XSSCheckUtil.filter(type));

        return "main/todoList";
    }

}
