package net.garvolor.todo;

import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;

import net.garvolor.ApplicationTestBase;
import net.garvolor.entity.mongo.TaskTodo;
import net.garvolor.repository.mongo.TaskTodoRepository;
import net.garvolor.service.TaskTodoService;

/** Todos of a test's own: unique ids, so that tests sharing the store do not see each other's. */
abstract class TodoTestSupport extends ApplicationTestBase {

    @Autowired
    protected TaskTodoService taskTodoService;

    @Autowired
    protected TaskTodoRepository taskTodoRepository;

    protected static String unique(String prefix) {
        return prefix + "-" + UUID.randomUUID();
    }

    /**
     * App "x" gives appCNName "x名称", systemName "system-x" and systemCNName "系统x"; the tests build
     * their queries from these. The sender is always MANAGER.
     */
    protected static TaskTodo todo(String receiverId, String appName, String title) {
        TaskTodo todo = new TaskTodo();
        todo.setTenantId(TENANT);
        todo.setTaskId(unique("task"));
        todo.setProcessInstanceId(unique("process"));
        todo.setReceiverId(receiverId);
        todo.setAppName(appName);
        todo.setAppCNName(appName + "名称");
        todo.setSystemName("system-" + appName);
        todo.setSystemCNName("系统" + appName);
        todo.setTitle(title);
        todo.setSenderId(MANAGER);
        todo.setSendTime(new Date());
        return todo;
    }

    /**
     * Tests read getId() from the returned object, so they rely on the save giving this same
     * instance its id.
     */
    protected TaskTodo saved(TaskTodo todo) {
        taskTodoService.saveTodoTask(todo);
        return todo;
    }
}
