package net.garvolor.rpc.todo;

import java.util.Map;

import net.garvolor.model.todo.TodoTask;

/** The todo list as other systems call it over Motan RPC. */
public interface RPCTodoTaskManager {

    boolean saveTodoTask(String tenantId, TodoTask todoTask);

    boolean deleteTodoTask(String tenantId, String id);

    boolean deleteTodoTaskByTaskIdAndReceiverId(String tenantId, String taskId, String receiverId, boolean deleteType);

    boolean deleteTodoTaskByTaskIdAndReceiverId(String tenantId, String taskId, String receiverId);

    boolean deleteTodoTaskByTaskId(String tenantId, String taskId);

    boolean deleteByProcessInstanceId(String tenantId, String processInstanceId);

    /**
     * Unlike deleteByProcessInstanceId, this also takes a task id and returns no result.
     */
    void deleteByProcessInstanceId4New(String tenantId, String taskId, String processInstanceId);

    boolean recoveryTodoTaskBytaskId(String tenantId, String taskId);

    int getCountByAppName(String tenantId, String appName);

    int getCountByReceiverId(String tenantId, String receiverId);

    int getCountByAppNameAndReceiverId(String tenantId, String appName, String receiverId);

    /**
     * Counts for the user, returned as a map rather than a single number.
     */
    Map<String, Object> getTodoCountByReceiverId(String tenantId, String userId);

    /**
     * Count narrowed to one item and one department, returned as a boxed Integer.
     */
    Integer getTodoCountByReceiverIdAndItemId(String tenantId, String userId, String itemId, String deptId);

    Map<String, Object> getListByReceiverId(String tenantId, String receiverId, String page, String rows);

    /**
     * Same paged list as the overload above, further narrowed by a department id.
     */
    Map<String, Object> getListByReceiverId(String tenantId, String receiverId, String deptID, String page,
        String rows);

    Map<String, Object> getAllByReceiverId(String tenantId, String receiverId);

    TodoTask findByTaskIdAndReceiverId(String tenantId, String taskId, String receiverId);

    Map<String, Object> getPageByAppNameAndReceiverId(String tenantId, String appName, String receiverId, String page,
        String rows);

    Map<String, Object> getTodoTaskBySystemNameAndUserId(String tenantId, String systemName, String receiverId,
        String page, String rows);

    Map<String, Object> getListByAppCnNameAndSystemNameAndUserId(String tenantId, String appCnName,
        String systemName, String receiverId, String page, String rows);

    boolean updateTitle(String tenantId, String taskId, String title, String receiverId);

    void updateTitle(String tenantId, String processInstanceId, String documentTitle);

    boolean setIsNewTodo(String tenantId, String taskId, String newtodoStr);

    void setAssignee(String tenantId, String taskId, String oldAssignee, String assignee);
}
