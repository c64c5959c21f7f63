package net.garvolor.todo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import net.garvolor.entity.mongo.TaskTodo;

class TodoMobileAndSyncTest extends TodoTestSupport {

    /**
     * Writes rows directly into the engine task, engine variable and process parameter tables that
     * the sync routes read.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void mobileListsCountsAndTreeOfTheSignedInPerson() throws Exception {
        String app = unique("app");
        saved(todo(USER, app, "一"));
        TaskTodo second = saved(todo(USER, app, "二"));
        // Read after both saves and compared with the routes' totals, since USER's total depends
        // on what other tests have stored.
        int total = taskTodoService.getCountByReceiverId(USER);
        mockMvc.perform(as(USER, get("/mobile/todo/getTodoListInfo").param("appName", app)))
            .andExpect(jsonPath("$.todoTaskList.length()").value(2));
        mockMvc.perform(as(USER, get("/mobile/todo/getTodoListTreeShow")))
            .andExpect(jsonPath("$.appCount[?(@.appCNName == '" + app + "名称')].total").value(2));
        mockMvc.perform(as(USER, get("/mobile/todo/getTodoCountTotalByUserId")))
            .andExpect(jsonPath("$.todoCount").value(total));
        mockMvc.perform(as(USER, get("/mobile/todo/getAllByReceiverId"))).andExpect(jsonPath("$.total").value(total));
        mockMvc.perform(get("/mobile/todo/getTodoCountBySystemName").param("tenantId", TENANT).param("userId", USER)
            .param("systemCNName", "系统" + app)).andExpect(jsonPath("$.count").value(2));
        mockMvc.perform(as(USER, get("/mobile/todo/refresh").param("itemId", app).param("num", "2")))
            .andExpect(jsonPath("$.success").value(true));

        taskTodoService.deleteTodoTask(second.getId());
        mockMvc.perform(get("/mobile/todo/deleteTodoTask"));
        assertThat(taskTodoRepository.findById(second.getId())).isEmpty();
    }

    /**
     * The three rows share processInstanceId, which ties the task to its sender variable and its
     * item, title, level and URL prefix.
     */
    private void task(String id, String processInstanceId, String level) {
        // SUSPENSION_STATE_ 1 marks a running task; the second test later sets it to 2 to suspend
        // the task.
        jdbcTemplate.update("INSERT INTO ACT_RU_TASK (ID_, ASSIGNEE_, PROC_INST_ID_, CREATE_TIME_, SUSPENSION_STATE_)"
            + " VALUES (?, ?, ?, CURRENT_TIMESTAMP, 1)", id, USER, processInstanceId);
        jdbcTemplate.update("INSERT INTO ACT_RU_VARIABLE (ID_, NAME_, PROC_INST_ID_, TEXT_) VALUES (?, ?, ?, ?)",
            unique("var"), "taskSenderId", processInstanceId, MANAGER);
        jdbcTemplate.update("INSERT INTO FF_PROCESS_PARAM (PROCESSINSTANCEID, ITEMID, ITEMNAME, SYSTEMCNNAME, TITLE,"
            + " CUSTOMLEVEL, TODOTASKURLPREFIX) VALUES (?, 'item9', '发文', '公文', ?, ?, '/doc')", processInstanceId,
            "文件" + id, level);
    }

    @Test
    void syncCopiesRunningTasksOnceAndPrunesGoneOrSuspendedOnes() throws Exception {
        // Both tasks start out running; "gone" is later deleted from the engine and "suspended" is
        // later suspended, to check the two prune outcomes.
        String gone = unique("task");
        String suspended = unique("task");
        // A task with a custom level is expected to sync with urgency "2", and one with a null
        // level with urgency "0".
        task(gone, unique("process"), "紧急");
        task(suspended, unique("process"), null);
        mockMvc.perform(get("/mobile/todo/tongbuRuTask2Todo").param("tenantId", TENANT).param("userId", USER));
        TaskTodo todo = taskTodoRepository.findByTaskId(gone);
        // The receiver's name and department come from USER, the item and title from the process
        // parameter row, and the URL is the '/doc' prefix followed by taskId, itemId,
        // processInstanceId and type=fromTodo.
        assertThat(todo).extracting(TaskTodo::getReceiverName, TaskTodo::getReceiverDepartmentName,
            TaskTodo::getSenderDepartmentId, TaskTodo::getAppName, TaskTodo::getTitle, TaskTodo::getUrgency,
            TaskTodo::getIsNewTodo, TaskTodo::getUrl).containsExactly("普通用户", "办公室", "org1", "item9", "文件" + gone,
                "2", "1", "/doc?taskId=" + gone + "&itemId=item9&processInstanceId=&type=fromTodo");
        assertThat(taskTodoRepository.findByTaskId(suspended).getUrgency()).isEqualTo("0");
        // Runs the tenant-wide sync over tasks already copied; hasSize(1) checks that a task is
        // not copied a second time.
        mockMvc.perform(get("/mobile/todo/tongbuRuTask2TodoAll").param("tenantId", TENANT));
        assertThat(taskTodoRepository.getByTaskId(gone)).hasSize(1);

        jdbcTemplate.update("DELETE FROM ACT_RU_TASK WHERE ID_ = ?", gone);
        jdbcTemplate.update("UPDATE ACT_RU_TASK SET SUSPENSION_STATE_ = 2 WHERE ID_ = ?", suspended);
        mockMvc.perform(get("/mobile/todo/deleteTodo").param("tenantId", TENANT));
        assertThat(taskTodoRepository.findByTaskId(gone)).isNull();
        assertThat(taskTodoRepository.findByTaskId(suspended).isDeleteFlag()).isTrue();
        // The database is shared by all tests, so the suspended task row is removed here; the
        // other row was already deleted above.
        jdbcTemplate.update("DELETE FROM ACT_RU_TASK WHERE ID_ = ?", suspended);
    }
}
