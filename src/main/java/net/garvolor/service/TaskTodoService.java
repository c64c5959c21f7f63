package net.garvolor.service;

import java.util.List;
import java.util.Map;

import net.garvolor.entity.mongo.TaskTodo;
import net.garvolor.model.todo.TodoTask;
import net.garvolor.pojo.Y9Page;

/**
 * The unified todo list. A todo is open while its deleteFlag is false; "deleting" one marks it done
 * (deleteFlag true, recoverable), removing one takes it out of the store. Pages are 1-based.
 */
public interface TaskTodoService {

    /** Saves the todo; a new one goes to the end of its receiver's own order. */
    boolean saveTodoTask(TaskTodo taskTodo);

    /** Removes every todo marked done. */
    void deleteTodoTask();

    /** Marks the todo of that id done; false when there is none. */
    boolean deleteTodoTask(String id);

    /** Marks every todo of the task done. */
    boolean deleteTodoTaskBytaskId(String taskId);

    /** Marks the receiver's todo of the task done (deleteType true) or removes it (false); false when there is none. */
    boolean deleteTodoTaskBytaskIdAndReceiverId(String taskId, String receiverId, boolean deleteType);

    /** Removes the open todos of the process instance. */
    boolean deleteByProcessInstanceId(String processInstanceId);

    /** Removes the open todos of the process instance other than those of the given task. */
    void deleteByProcessInstanceId4New(String taskId, String processInstanceId);

    /** Reopens every todo of the task. */
    boolean recoveryTodoTaskBytaskId(String taskId);

    TodoTask findByTaskIdAndReceiverId(String taskId, String receiverId);

    Map<String, Object> getAllTodoByReceiverId(String receiverId);

    /**
     * Counts over every item; getCountByReceiverIdAndItemId narrows to one.
     */
    int getCountByReceiverId(String receiverId);

    /** Open todos of the receiver in one item (the todo's appName). */
    int getCountByReceiverIdAndItemId(String receiverId, String itemId);

    int getCountBySystemCNNameAndPersonId(String systemCNName, String personId);

    /**
     * page comes before rows here; the app and system listings below take them last.
     */
    Map<String, Object> getTodoListByReceiverId(int page, int rows, String receiverId);

    /**
     * page and rows are both int and come last, so swapping them still compiles.
     */
    Map<String, Object> getTodoTaskByAppNameAndUserId(String appName, String receiverId, int page, int rows);

    Map<String, Object> getTodoTaskBySystemNameAndUserId(String systemName, String receiverId, int page, int rows);

    /**
     * The whole list without paging, unlike getTodoTaskByAppNameAndUserId.
     */
    List<TaskTodo> getTodoTaskListByAppNameAndReceiverId(String appName, String receiverId);

    /** Hands the old assignee's todo of the task to the new assignee. */
    void setAssignee(String taskId, String oldAssignee, String assignee);

    void setIsNewTodo(String taskId, String newTodo);

    boolean updateTitle(String taskId, String title, String receiverId);

    /** Retitles the open todos of the process instance. */
    void updateTitle(String processInstanceId, String title);

    /** The signed-in person's open todos, filtered by tree node (name and type), title, sender. */
    Map<String, Object> findTodoList(String name, String type, String title, String senderName, String startTime,
        String endTime, int page, int rows);

    /** As findTodoList, each row with the sender's picture ("img"). */
    Y9Page<Map<String, Object>> findTodoListWithImg(String name, String type, String title, String senderName,
        String startTime, String endTime, int page, int rows);

    /** The pinned todos ("zhiDingList", latest pin first) and the others in their own order ("rows"). */
    Map<String, Object> getSortList(String type, String shuJiIdOrQuZhangId);

    /** Tree of the person's open todos: all of them, then one node per app. */
    List<Map<String, Object>> getTodoAppCnNameTree(String personId);

    /** Tree of a proxied person's open todos: one node per system, named "system(count)". */
    List<Map<String, Object>> getTodoList(String shuJiIdOrQuZhangId);

    Map<String, Object> zhiding(String id, String shuJiIdOrQuZhangId);

    Map<String, Object> quxiaozhiding(String id);

    /** Orders the todos as the comma-separated ids list them. */
    Map<String, Object> saveSort(String ids, String type);

    /** A proxied person's open ("0") or done (other) todos, pinned and own order first. */
    Map<String, Object> shujiOrQuzhangList(String shuJiIdOrQuZhangId, String title, String deleteFlag, int page,
        int rows);
}
