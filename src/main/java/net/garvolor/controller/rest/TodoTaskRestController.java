package net.garvolor.controller.rest;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import net.garvolor.entity.mongo.TaskTodo;
import net.garvolor.model.Person;
import net.garvolor.model.todo.TodoTask;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.TaskTodoService;
import net.garvolor.util.Y9TodoTenantUtil;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.json.Y9JacksonUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 待办暴露给其他系统调用的接口
 *
 */
@RestController
@RequestMapping(value = "/services/rest/todoTaskManager")
public class TodoTaskRestController {

    /**
     * Spring injects the bean by the name taskTodoService; every handler except
     * getListByAppCnNameAndSystemNameAndUserId reaches storage through this service.
     */
    @Resource(name = "taskTodoService")
    private TaskTodoService taskTodoService;
    /**
     * Motan remote reference built from the y9MotanBasicRefererConfig bean; only the two count
     * handlers that take choiceDeptId use it.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;

    /**
     * 保存待办任务
     *
     * @param tenantId 租户id
     * @param todoTask 需要保存的待办任务（json字符串）
     * @return boolean值，true成功，false失败
     */
    @ResponseBody
    @RequestMapping(value = "/saveTodoTask")
    public boolean saveTodoTask(String tenantId, String todoTask) {
        // Any exception from decoding, parsing or saving is caught below, so callers get false
        // rather than an error response.
        try {
            // Tenant context is set before the JSON is read, so it is in place when the service
            // saves the entity.
            Y9LoginPersonHolder.setTenantId(tenantId);
            // 获取登录人员租户名称
            String tenantLoginName =
                    Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
            // 设置当前登录人员租户名称
            if (StringUtils.isNotBlank(tenantLoginName)) {
                // A blank name leaves whatever login name the holder already had untouched.
                Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
            }
            // The payload arrives URL-encoded, so it is decoded as UTF-8 first; a '+' becomes a
            // space and a null string throws, which ends in false.
            todoTask = URLDecoder.decode(todoTask, "UTF-8");
            // Maps the decoded JSON onto the stored TaskTodo entity; malformed JSON throws here
            // and the method returns false.
            TaskTodo todo = Y9JacksonUtil.readValue(todoTask, TaskTodo.class);
            // Saved tasks always start with the delete flag cleared, whatever the caller's JSON
            // held.
            todo.setDeleteFlag(false);
            // The service's own result is returned as is, so false can mean either a service-level
            // failure or a caught exception.
            return taskTodoService.saveTodoTask(todo);
        } catch (Exception e) {
            // The stack trace goes to standard error only; nothing about the failure reaches the
            // HTTP caller.
            e.printStackTrace();
        }
        // Reached only when the try block threw.
        return false;
    }

    /**
     * 删除待办
     *
     * @param tenantId 租户id
     * @param id 待办任务uuid(对象id)
     * @return boolean值，true成功删除，false删除失败
     */
    @ResponseBody
    @RequestMapping(value = "/deleteTodoTask")
    public boolean deleteTodoTask(String tenantId, String id) {
        // Unlike saveTodoTask, no exception handling here, so a service failure propagates out of
        // the handler.
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Deletes by the object id, not by taskId; see deleteTodoTaskByTaskId for the taskId
        // variant.
        return taskTodoService.deleteTodoTask(id);
    }

    /**
     * 更新待办标题
     *
     * @param tenantId 租户id
     * @param taskId 待办taskId
     * @param title 待办标题
     * @param receiverId 用户id
     *
     * @return boolean值，true成功，false失败
     */
    @ResponseBody
    @RequestMapping(value = "/updateTitle")
    public boolean updateTitle(String tenantId, String taskId, String title, String receiverId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Title update is scoped to one receiver's to-do for the given taskId.
        return taskTodoService.updateTitle(taskId, title, receiverId);
    }

    /**
     * 根据ReceiverId和TaskId删除待办（根据待办所属taskId与待办人id删除待办）
     *
     * @param tenantId 租户id
     * @param taskId 待办taskId
     * @param receiverId 待办所属id
     * @return boolean值，true成功删除，false删除失败
     */
    @ResponseBody
    @RequestMapping(value = "/deleteTodoTaskByTaskIdAndReceiverId")
    public boolean deleteTodoTaskByTaskIdAndReceiverId(String tenantId, String taskId,
            String receiverId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // A fixed true flag is passed as the third argument; callers of this endpoint cannot
        // change it.
        boolean b = taskTodoService.deleteTodoTaskBytaskIdAndReceiverId(taskId,
                receiverId, true);
        return b;
    }

    /**
     * 根据taskId删除该taskId所有待办
     *
     * @param tenantId 租户id
     * @param taskId 待办taskId
     * @return boolean值，true成功删除，false删除失败
     */
    @ResponseBody
    @RequestMapping(value = "/deleteTodoTaskByTaskId")
    public boolean deleteTodoTaskByTaskId(String tenantId, String taskId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Affects every to-do sharing this taskId, across all receivers.
        return taskTodoService.deleteTodoTaskBytaskId(taskId);
    }

    /**
     * 获取待办总数
     *
     * @param tenantId 租户id
     * @param receiverId 待办接收人id
     * @return 该receiverId下所有待办，总数
     */
    @ResponseBody
    @RequestMapping(value = "/getCountByReceiverId")
    public int getCountByReceiverId(String tenantId, String receiverId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Plain count as an int; compare getTodoCountByReceiverId, which wraps the count in a map
        // and also sets person and department context.
        return taskTodoService.getCountByReceiverId(receiverId);
    }

    /**
     * 根据待办接收人id获取待办任务（分页）
     *
     * @param tenantId 租户id
     * @param receiverId 待办接收人id
     * @param page 查看第几页
     * @param rows 每页几行
     * @return Map<String, Object>
     */
    @ResponseBody
    @RequestMapping(value = "/getListByReceiverId")
    public Map<String, Object> getListByReceiverId(String tenantId, String receiverId, String page,
            String rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Integer.parseInt throws NumberFormatException on a null or non-numeric page, e.g. "2"
        // gives 2 but "" fails.
        int intpage = Integer.parseInt(page);
        // Same parsing rule for rows; the values go to the service unchecked, so range handling is
        // the service's.
        int introws = Integer.parseInt(rows);
        // Argument order here is page, rows, receiverId.
        return taskTodoService.getTodoListByReceiverId(intpage, introws, receiverId);
    }

    /**
     * 根据人员id获取所有待办
     *
     * @param tenantId 租户id
     * @param receiverId 待办接收人id
     * @return Map<String, Object>
     */
    @ResponseBody
    @RequestMapping(value = "/getAllByReceiverId")
    public Map<String, Object> getAllByReceiverId(String tenantId, String receiverId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Unpaged variant of getListByReceiverId.
        return taskTodoService.getAllTodoByReceiverId(receiverId);
    }

    /**
     * 根据待办taskId和人id查找待办
     *
     * @param tenantId 租户id
     * @param receiverId 待办接收人id
     * @param taskId 待办taskId
     * @return TodoTask 待办对象
     */
    @ResponseBody
    @RequestMapping(value = "/findByTaskIdAndReceiverId")
    public TodoTask findByTaskIdAndReceiverId(String tenantId, String receiverId, String taskId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Argument order differs from the request parameters: taskId first, then receiverId.
        return taskTodoService.findByTaskIdAndReceiverId(taskId, receiverId);
    }

    /**
     * 根据appName和人员id分页获取待办
     *
     * @param tenantId 租户id
     * @param appName appName
     * @param receiverId 待办接收人id
     * @param page 查看第几页
     * @param rows 每页几行
     * @return Map<String, Object>
     */
    @ResponseBody
    @RequestMapping(value = "/getPageByAppNameAndReceiverId")
    public Map<String, Object> getPageByAppNameAndReceiverId(String tenantId, String appName,
            String receiverId, String page, String rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Same string-to-int parsing as getListByReceiverId, with the same exception on bad input.
        int intpage = Integer.parseInt(page);
        int introws = Integer.parseInt(rows);
        // Here the service takes appName and receiverId before page and rows.
        return taskTodoService.getTodoTaskByAppNameAndUserId(appName, receiverId, intpage, introws);
    }

    /**
     * 根据systemName和人员id分页获取待办
     *
     * @param tenantId 租户id
     * @param systemName systemName
     * @param receiverId 待办接收人id
     * @param page 查看第几页
     * @param rows 每页几行
     * @return Map<String, Object>
     */
    @ResponseBody
    @RequestMapping(value = "/getTodoTaskBySystemNameAndUserId")
    public Map<String, Object> getTodoTaskBySystemNameAndUserId(String tenantId, String systemName,
            String receiverId, String page, String rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        int intpage = Integer.parseInt(page);
        int introws = Integer.parseInt(rows);
        // Same shape as getPageByAppNameAndReceiverId, filtered by systemName instead.
        return taskTodoService.getTodoTaskBySystemNameAndUserId(systemName, receiverId, intpage, introws);
    }

    /**
     * 根据appCnName、systemName和人员id获取待办，目前始终返回null
     *
     * @param tenantId 租户id
     * @param appCnName appCnName
     * @param systemName systemName
     * @param receiverId 待办接收人id
     * @param page 查看第几页
     * @param rows 每页几行
     * @return null
     */
    @ResponseBody
    @RequestMapping(value = "/getListByAppCnNameAndSystemNameAndUserId")
    public Map<String, Object> getListByAppCnNameAndSystemNameAndUserId(String tenantId,
            String appCnName, String systemName, String receiverId, String page, String rows) {
        // Tenant context is still set even though no query follows.
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // appCnName, systemName, receiverId, page and rows are never read.
        return null;
    }

    /**
     * 获取待办总数
     *
     * @param tenantId 租户id
     * @param userId 待办接收人id
     * @param choiceDeptId 选择的部门id
     * @return Map<String, Object>，包含该userId下待办总数count
     */
    @ResponseBody
    @RequestMapping(value = "/getTodoCountByReceiverId")
    public Map<String, Object> getTodoCountByReceiverId(String tenantId, String userId, String choiceDeptId) {
        // The person is fetched before userId is checked, so an empty userId still triggers the
        // remote lookup.
        Person person = personManager.getPerson(tenantId, userId);

        // 设置当前登陆人信息
        Y9LoginPersonHolder.setPerson(person);

        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }

        // 如果页面选择的单位为空，登录的默认人员部门id作为当前登录部门id
        if (StringUtils.isBlank(choiceDeptId)) {
            // Falls back to the person's parent id only when no department was chosen; this reads
            // from whatever getPerson returned.
            choiceDeptId = person.getParentID();
        }
        // 设置当前登陆部门id
        Y9LoginPersonHolder.setDeptId(choiceDeptId);

        // 设置当前登录人员租户Id
        Y9LoginPersonHolder.setTenantId(tenantId);
        // The response map carries either count or the pair success=false plus msg, never both.
        Map<String, Object> map = new HashMap<>();
        // Example: userId "u1" yields {count: n}; null or "" yields {success: false, msg: ...}.
        if (null != userId && userId.length() > 0) {
            // Counting uses userId as the receiver id, the same service call as
            // getCountByReceiverId.
            int count = taskTodoService.getCountByReceiverId(userId);
            map.put("count", count);
        } else {
            map.put("success", false);
            map.put("msg", "当前登录用户id不存在");
        }
        return map;
    }


    /**
     * 根据事项id获取待办总数
     *
     * @param tenantId 租户id
     * @param userId 待办接收人id
     * @param itemId 事项id
     * @param choiceDeptId 选择的部门id
     * @return Map<String, Object>，包含该userId在该事项下待办总数count
     */
    @ResponseBody
    @RequestMapping(value = "/getTodoCountByReceiverIdAndItemId")
    public Map<String, Object> getTodoCountByReceiverIdAndItemId(String tenantId, String userId, String itemId, String choiceDeptId) {
        // Same context setup as getTodoCountByReceiverId: person, tenant login name, department,
        // then tenant id.
        Person person = personManager.getPerson(tenantId, userId);

        // 设置当前登陆人信息
        Y9LoginPersonHolder.setPerson(person);

        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }

        // 如果页面选择的单位为空，登录的默认人员部门id作为当前登录部门id
        if (StringUtils.isBlank(choiceDeptId)) {
            // Same blank-department fallback to the person's parent id.
            choiceDeptId = person.getParentID();
        }
        // 设置当前登陆部门id
        Y9LoginPersonHolder.setDeptId(choiceDeptId);

        // 设置当前登录人员租户Id
        Y9LoginPersonHolder.setTenantId(tenantId);
        Map<String, Object> map = new HashMap<>();
        if (null != userId && userId.length() > 0) {
            // itemId is passed through unchecked; only userId is tested for emptiness.
            int count = taskTodoService.getCountByReceiverIdAndItemId(userId,itemId);
            map.put("count", count);
        } else {
            // Error shape matches getTodoCountByReceiverId, so callers can share handling.
            map.put("success", false);
            map.put("msg", "当前登录用户id不存在");
        }
        return map;
    }


    /**
     * 根据taskId恢复待办
     *
     * @param tenantId 租户id
     * @param taskId taskId
     * @return boolean值，true成功，false失败
     */
    @ResponseBody
    @RequestMapping(value = "/recoveryTodoTaskBytaskId")
    public boolean recoveryTodoTaskBytaskId(String tenantId, String taskId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Restores to-dos by taskId.
        return taskTodoService.recoveryTodoTaskBytaskId(taskId);
    }

    /**
     * 根据processInstanceId删除待办
     *
     * @param tenantId 租户id
     * @param processInstanceId 流程实例id
     * @return boolean值，true成功删除，false删除失败
     */
    @ResponseBody
    @RequestMapping(value = "/deleteByProcessInstanceId")
    public boolean deleteByProcessInstanceId(String tenantId, String processInstanceId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // 获取登录人员租户名称
        String tenantLoginName = Y9TodoTenantUtil
                .getTenantLoginNameByTenantId(tenantId);
        // 设置当前登录人员租户名称
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Deletes by process instance id.
        return taskTodoService.deleteByProcessInstanceId(processInstanceId);
    }

}
