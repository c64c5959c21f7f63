/*
 * Declares the hand-written TaskTodo queries that derived method names cannot express: filtered,
 * paged listings and aggregations that group a receiver's entries by app or system name.
 */
package net.garvolor.repository.mongo.custom;

import java.util.List;

import net.garvolor.entity.mongo.TaskTodo;
import net.garvolor.pojo.TodoAggregation;

import org.springframework.data.domain.Page;

public interface TaskTodoCustomRepository {

    /**
     * page counts from 1 and rows is the page size; the implementation converts them to a
     * zero-based page request.
     */
    public abstract Page<TaskTodo> findTodoList(String name, String type, String title, String senderName, String startTime, String endTime, int page, int rows);

    public abstract List<TodoAggregation> getAppCNNameTree(String receiverId, String deptId);

    public abstract List<String> getMenusBySystemCNName(String systemCNName, String receiverId, String deptId);

    public abstract List<String> getTodoAppCNNameTree(String receiverId, String deptId);

    public abstract List<String> getTodoListTree(String receiverId, String deptId);

    public abstract List<TaskTodo> getUserList(String userId, boolean deleteFlag);

    public abstract Page<TaskTodo> serchShujiOrQuzhangList(String shuJiIdOrQuZhangId, String deptId, String title, String deleteFlag, int page, int rows);
}
