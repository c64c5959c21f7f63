/*
 * Exposes the to-do task operations of RPCTodoTaskManager as a Motan RPC service by forwarding
 * each call to TaskTodoService. Every method puts the caller's tenant id on Y9LoginPersonHolder,
 * and also puts the tenant login name there when Y9TodoTenantUtil yields a non-blank one, before
 * any delegation. Some methods also set a department id. Paging arguments arrive as strings and
 * are parsed to int here. Three methods return fixed values without touching the service. One list
 * method first calls PersonManager, a remote Motan reference, to find the receiver's department.
 */
package net.garvolor.rpc.motan;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;
import com.weibo.api.motan.config.springsupport.annotation.MotanService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import net.garvolor.entity.mongo.TaskTodo;
import net.garvolor.model.Person;
import net.garvolor.model.todo.TodoTask;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.rpc.todo.RPCTodoTaskManager;
import net.garvolor.service.TaskTodoService;
import net.garvolor.util.Y9TodoTenantUtil;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.util.Y9BeanUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Registered as a Motan service using the basic service settings in the bean named
 * y9MotanBasicServiceConfig. The class keeps no state of its own beyond its two injected
 * collaborators, so per-call tenant context lives only on the holder.
 */
@MotanService(basicService = "y9MotanBasicServiceConfig")
public class RPCTodoTaskManagerImpl implements RPCTodoTaskManager {

    /**
     * Injected by the bean name taskTodoService; all storage and queries in this class go through
     * it.
     */
    @Resource(name = "taskTodoService")
    private TaskTodoService taskTodoService;

    /**
     * Motan client proxy for the remote person service, built from the y9MotanBasicRefererConfig
     * referer settings. It is used only by the four-argument getListByReceiverId.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;

    /**
     * Prints a line to standard output when the bean is created, which shows whether the service
     * was instantiated.
     */
    public RPCTodoTaskManagerImpl() {
        System.out.println("create net.garvolor.rpc.motan.RPCTodoTaskManagerImpl...");
    }

    @Override
    public boolean saveTodoTask(String tenantId, TodoTask todo) {
        // Any exception in the context setup, the copy or the save is printed and turned into
        // false, so a remote caller gets false rather than an error.
        try {
            Y9LoginPersonHolder.setTenantId(tenantId);
            String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
            if (StringUtils.isNotBlank(tenantLoginName)) {
                Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
            }
            TaskTodo todoTask = new TaskTodo();
            Y9BeanUtil.copyProperties(todo, todoTask);
            todoTask.setDeleteFlag(false);
            return taskTodoService.saveTodoTask(todoTask);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public boolean deleteTodoTask(String tenantId, String id) {
        // Unlike saveTodoTask, exceptions here are not caught and reach the Motan caller; the same
        // holds for every other method without a try block.
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        // A null or blank login name leaves whatever login name the holder already had; nothing in
        // this class clears holder values after a call.
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        return taskTodoService.deleteTodoTask(id);
    }

    @Override
    public boolean deleteTodoTaskByTaskIdAndReceiverId(String tenantId, String taskId, String receiverId, boolean deleteType) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // deleteType is passed through unchanged; the three-argument overload further down fixes
        // it to true.
        return taskTodoService.deleteTodoTaskBytaskIdAndReceiverId(taskId, receiverId, deleteType);
    }

    @Override
    public boolean deleteTodoTaskByTaskId(String tenantId, String taskId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        return taskTodoService.deleteTodoTaskBytaskId(taskId);
    }

    @Override
    public int getCountByAppName(String tenantId, String appName) {
        // Here the login name is set before the tenant id, the reverse of the other methods.
        // Neither value is read again in this method, since its result is fixed.
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        Y9LoginPersonHolder.setTenantId(tenantId);
        // counting by app name is not implemented; always 0
        return 0;
    }

    @Override
    public int getCountByReceiverId(String tenantId, String receiverId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        return taskTodoService.getCountByReceiverId(receiverId);
    }

    @Override
    public int getCountByAppNameAndReceiverId(String tenantId, String appName, String receiverId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // counting by app name and receiver is not implemented; always 0
        return 0;
    }

    @Override
    public Map<String, Object> getListByReceiverId(String tenantId, String receiverId, String deptID, String page, String rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // The department id comes straight from the caller here, whereas the four-argument
        // overload derives it from the receiver's Person record.
        Y9LoginPersonHolder.setDeptId(deptID);
        // Both strings must parse as decimal ints; null or non-numeric text throws
        // NumberFormatException to the caller. For example, page "2" and rows "20" become 2 and
        // 20, passed as page, then rows, then receiverId.
        int intpage = Integer.parseInt(page);
        int introws = Integer.parseInt(rows);
        return taskTodoService.getTodoListByReceiverId(intpage, introws, receiverId);
    }

    @Override
    public boolean updateTitle(String tenantId, String taskId, String title, String receiverId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Passes taskId, title and receiverId through and returns the service's flag. The
        // three-argument overload below keys on processInstanceId and returns nothing.
        return taskTodoService.updateTitle(taskId, title, receiverId);
    }

    @Override
    public Map<String, Object> getAllByReceiverId(String tenantId, String receiverId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        return taskTodoService.getAllTodoByReceiverId(receiverId);
    }

    @Override
    public TodoTask findByTaskIdAndReceiverId(String tenantId, String taskId, String receiverId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        return taskTodoService.findByTaskIdAndReceiverId(taskId, receiverId);

    }

    @Override
    public Map<String, Object> getPageByAppNameAndReceiverId(String tenantId, String appName, String receiverId,
                                                             String page, String rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        int intpage = Integer.parseInt(page);
        int introws = Integer.parseInt(rows);
        // Argument order differs from the receiver-list call: appName and receiverId come first,
        // then page and rows.
        return taskTodoService.getTodoTaskByAppNameAndUserId(appName, receiverId, intpage, introws);
    }

    @Override
    public Map<String, Object> getTodoTaskBySystemNameAndUserId(String tenantId, String systemName,
                                                                String receiverId, String page, String rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        int intpage = Integer.parseInt(page);
        int introws = Integer.parseInt(rows);
        // Parsing is the same as above; systemName takes the place that appName has in the
        // previous method.
        return taskTodoService.getTodoTaskBySystemNameAndUserId(systemName, receiverId, intpage, introws);
    }

    @Override
    public Map<String, Object> getListByAppCnNameAndSystemNameAndUserId(String tenantId, String appCnName,
                                                                        String systemName, String receiverId, String page, String rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // this lookup is not implemented; always null
        return null;
    }

    @Override
    public Map<String, Object> getTodoCountByReceiverId(String tenantId, String userId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // The map's shape depends on userId. A non-empty id gives a single "count" entry. A null
        // or empty id gives "success" false and a "msg" saying the current login user id does not
        // exist, with no "count" key. Only the length is checked, so an id of a single space is
        // still counted.
        Map<String, Object> map = new HashMap<String, Object>();
        if (null != userId && userId.length() > 0) {
            int count = taskTodoService.getCountByReceiverId(userId);
            map.put("count", count);
        } else {
            map.put("success", false);
            map.put("msg", "当前登录用户id不存在");
        }
        return map;
    }

    @Override
    public boolean recoveryTodoTaskBytaskId(String tenantId, String taskId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Returns the service's flag directly, with no exception handling.
        return taskTodoService.recoveryTodoTaskBytaskId(taskId);
    }

    @Override
    public boolean deleteByProcessInstanceId(String tenantId, String processInstanceId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        return taskTodoService.deleteByProcessInstanceId(processInstanceId);
    }

    @Override
    public boolean setIsNewTodo(String tenantId, String taskId, String newtodoStr) {
        try {
            Y9LoginPersonHolder.setTenantId(tenantId);
            String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
            if (StringUtils.isNotBlank(tenantLoginName)) {
                Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
            }
            // Any result of the service call is ignored; true means only that no exception was
            // thrown on the way.
            taskTodoService.setIsNewTodo(taskId, newtodoStr);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public Integer getTodoCountByReceiverIdAndItemId(String tenantId, String userId, String itemId, String deptId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // The department id is set on the holder before counting, and the service's Integer is
        // returned as is.
        Y9LoginPersonHolder.setDeptId(deptId);
        return taskTodoService.getCountByReceiverIdAndItemId(userId, itemId);
    }

    @Override
    public void setAssignee(String tenantId, String taskId, String oldAssignee, String assignee) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Nothing is returned, so a caller learns of failure only through a propagated exception.
        taskTodoService.setAssignee(taskId, oldAssignee, assignee);
    }

    @Override
    public boolean deleteTodoTaskByTaskIdAndReceiverId(String tenantId, String taskId, String receiverId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Behaves like the four-argument form with deleteType fixed to true.
        return taskTodoService.deleteTodoTaskBytaskIdAndReceiverId(taskId, receiverId, true);
    }

    @Override
    public Map<String, Object> getListByReceiverId(String tenantId, String receiverId, String page, String rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Calls the remote PersonManager with the same tenantId and uses the person's parentID as
        // the department id for the query. This adds a network round trip before the list is read.
        Person person = personManager.getPerson(tenantId, receiverId);
        Y9LoginPersonHolder.setDeptId(person.getParentID());
        int intpage = Integer.parseInt(page);
        int introws = Integer.parseInt(rows);
        return taskTodoService.getTodoListByReceiverId(intpage, introws, receiverId);
    }

    @Override
    public void updateTitle(String tenantId, String processInstanceId, String documentTitle) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Keyed by process instance rather than by task, and gives no result back.
        taskTodoService.updateTitle(processInstanceId, documentTitle);
    }

	@Override
	public void deleteByProcessInstanceId4New(String tenantId, String taskId, String processInstanceId) {
		Y9LoginPersonHolder.setTenantId(tenantId);
        String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
        if (StringUtils.isNotBlank(tenantLoginName)) {
            Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
        }
        // Forwards both the task id and the process instance id; the caller receives nothing back.
        taskTodoService.deleteByProcessInstanceId4New(taskId, processInstanceId);
	}
}
