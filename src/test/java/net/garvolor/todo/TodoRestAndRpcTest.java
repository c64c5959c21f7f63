package net.garvolor.todo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.weibo.api.motan.config.ProtocolConfig;
import com.weibo.api.motan.config.RefererConfig;

import net.garvolor.entity.mongo.TaskTodo;
import net.garvolor.model.todo.TodoTask;
import net.garvolor.rpc.todo.RPCTodoTaskManager;
import net.garvolor.y9.json.Y9JacksonUtil;

class TodoRestAndRpcTest extends TodoTestSupport {

    private static final String REST = "/services/rest/todoTaskManager/";

    /**
     * The Motan port from the test settings; the RPC test connects straight to it.
     */
    @Value("${motan.port}")
    private int motanPort;

    /**
     * params are name and value pairs in turn, added after tenantId; rest("x", "a", "1") posts
     * tenantId=TENANT and a=1. An odd count fails on params[i + 1].
     */
    private static MockHttpServletRequestBuilder rest(String route, String... params) {
        MockHttpServletRequestBuilder request = post(REST + route).param("tenantId", TENANT);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request;
    }

    @Test
    void restSavesListsRetitlesDeletesAndRestoresTodos() throws Exception {
        String receiver = unique("receiver");
        TaskTodo todo = todo(receiver, "app1", "标题");
        String json = URLEncoder.encode(Y9JacksonUtil.writeValueAsString(todo), StandardCharsets.UTF_8);
        mockMvc.perform(rest("saveTodoTask", "todoTask", json)).andExpect(content().string("true"));
        String taskId = todo.getTaskId();
        mockMvc.perform(rest("getCountByReceiverId", "receiverId", receiver)).andExpect(content().string("1"));
        mockMvc.perform(rest("updateTitle", "taskId", taskId, "title", "新标题", "receiverId", receiver))
            .andExpect(content().string("true"));
        mockMvc.perform(rest("getListByReceiverId", "receiverId", receiver, "page", "1", "rows", "10"))
            .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].title").value("新标题"));
        mockMvc.perform(rest("getPageByAppNameAndReceiverId", "appName", "app1", "receiverId", receiver, "page", "1",
            "rows", "10")).andExpect(jsonPath("$.rows[0].taskId").value(taskId));
        mockMvc.perform(rest("getTodoTaskBySystemNameAndUserId", "systemName", "system-app1", "receiverId", receiver,
            "page", "1", "rows", "10")).andExpect(jsonPath("$.total").value(1));
        mockMvc.perform(rest("findByTaskIdAndReceiverId", "taskId", taskId, "receiverId", receiver))
            .andExpect(jsonPath("$.appCNName").value("app1名称"));
        mockMvc.perform(rest("deleteTodoTaskByTaskIdAndReceiverId", "taskId", taskId, "receiverId", receiver))
            .andExpect(content().string("true"));
        mockMvc.perform(rest("getAllByReceiverId", "receiverId", receiver)).andExpect(jsonPath("$.total").value(0));
        mockMvc.perform(rest("recoveryTodoTaskBytaskId", "taskId", taskId)).andExpect(content().string("true"));
        mockMvc.perform(rest("getCountByReceiverId", "receiverId", receiver)).andExpect(content().string("1"));
        // Deleting by process instance removes the record itself, so the lookup below gives null.
        mockMvc.perform(rest("deleteByProcessInstanceId", "processInstanceId", todo.getProcessInstanceId()));
        assertThat(taskTodoRepository.findByTaskIdAndReceiverId(taskId, receiver)).isNull();
    }

    @Test
    void restCountsOfAPersonComeThroughTheRpcPersonLookup() throws Exception {
        String app = unique("app");
        // MANAGER's count is shared with other tests, so the check is against the count before the
        // save plus one.
        int before = taskTodoService.getCountByReceiverId(MANAGER);
        saved(todo(MANAGER, app, "标题"));
        mockMvc.perform(rest("getTodoCountByReceiverId", "userId", MANAGER))
            .andExpect(jsonPath("$.count").value(before + 1));
        mockMvc.perform(rest("getTodoCountByReceiverIdAndItemId", "userId", MANAGER, "itemId", app))
            .andExpect(jsonPath("$.count").value(1));
    }

    @Test
    void rpcClientOverLoopbackSavesFindsAndDeletesTodos() {
        // The client is set up by hand: the motan protocol and a direct address to the local port,
        // so no registry is involved; getRef() gives the proxy used below.
        RefererConfig<RPCTodoTaskManager> referer = new RefererConfig<>();
        ProtocolConfig protocol = new ProtocolConfig();
        protocol.setId("motan");
        protocol.setName("motan");
        referer.setProtocol(protocol);
        referer.setInterface(RPCTodoTaskManager.class);
        referer.setDirectUrl("127.0.0.1:" + motanPort);
        RPCTodoTaskManager manager = referer.getRef();

        TodoTask todoTask = new TodoTask();
        todoTask.setReceiverId(USER);
        todoTask.setTaskId(unique("task"));
        todoTask.setTitle("远程待办");
        int before = manager.getCountByReceiverId(TENANT, USER);
        assertThat(manager.saveTodoTask(TENANT, todoTask)).isTrue();
        assertThat(manager.getCountByReceiverId(TENANT, USER)).isEqualTo(before + 1);
        assertThat(manager.findByTaskIdAndReceiverId(TENANT, todoTask.getTaskId(), USER).getTitle()).isEqualTo("远程待办");
        // total comes back as a Long, and containsEntry compares with equals, so an int would not
        // match; before is cast to long for that reason.
        assertThat(manager.getListByReceiverId(TENANT, USER, "1", "100")).containsEntry("total", (long)before + 1);
        assertThat(manager.deleteTodoTaskByTaskIdAndReceiverId(TENANT, todoTask.getTaskId(), USER)).isTrue();
        // The count entry is compared as an Integer, unlike total above.
        assertThat(manager.getTodoCountByReceiverId(TENANT, USER)).containsEntry("count", before);
        referer.destroy();
    }

    @Test
    void deletingMarksDoneRemovingTakesOutAndPurgingClearsWhatIsDone() {
        String receiver = unique("receiver");
        TaskTodo kept = saved(todo(receiver, "app", "a"));
        TaskTodo removed = saved(todo(receiver, "app", "b"));
        TaskTodo done = saved(todo(receiver, "app", "c"));
        assertThat(taskTodoService.deleteTodoTask(done.getId())).isTrue();
        // An id with no record gives false instead of an exception.
        assertThat(taskTodoService.deleteTodoTask("no-such-id")).isFalse();
        assertThat(taskTodoService.deleteTodoTaskBytaskIdAndReceiverId(removed.getTaskId(), receiver, false)).isTrue();
        // A second call for the same task and receiver returns false.
        assertThat(taskTodoService.deleteTodoTaskBytaskIdAndReceiverId(removed.getTaskId(), receiver, true)).isFalse();
        // Only kept still counts: done is flagged and removed is gone.
        assertThat(taskTodoService.getCountByReceiverId(receiver)).isEqualTo(1);
        assertThat(taskTodoRepository.findById(done.getId()).get().isDeleteFlag()).isTrue();

        taskTodoService.deleteTodoTask();
        assertThat(taskTodoRepository.getUserList(receiver, true)).isEmpty();
        assertThat(taskTodoRepository.getUserList(receiver, false)).extracting(TaskTodo::getId)
            .containsExactly(kept.getId());
    }
}
