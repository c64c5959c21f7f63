package net.garvolor.todo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.garvolor.entity.mongo.TaskTodo;

class TodoPagesTest extends TodoTestSupport {

    @Test
    void pagesShowTheSignedInPersonAndTheFormsOfTheirRoutes() throws Exception {
        mockMvc.perform(as(USER, get("/"))).andExpect(view().name("main/index"))
            .andExpect(content().string(containsString("/todoTask/todoListShow")));
        // The org model attribute holds the department, and the page shows the person's name and
        // department together.
        mockMvc.perform(as(USER, get("/admin/todoIndex"))).andExpect(view().name("main/main"))
            .andExpect(model().attribute("org", "办公室")).andExpect(content().string(containsString("普通用户，办公室")));
        mockMvc.perform(as(USER, get("/admin/todoListShow").param("name", "全部待办").param("type", "all")))
            .andExpect(view().name("main/todoList")).andExpect(content().string(containsString("/admin/findTodoList")));
        // The name "<script>x</script>b" reaches the model as "b": the whole script element, text
        // included, is dropped, not just its tags.
        mockMvc.perform(as(USER, get("/todoTask/todoListShow").param("name", "<script>x</script>b").param("type", "app")))
            .andExpect(view().name("newPage/todoList")).andExpect(model().attribute("name", "b"));
        mockMvc.perform(get("/todoTask/sortList").param("type", "shuji")).andExpect(view().name("newPage/sortList"))
            .andExpect(content().string(containsString("shuJiIdOrQuZhangId")));
        mockMvc.perform(as(USER, get("/todoTask/shujiOrQuzhangListShow").param("deleteFlag", "0")))
            .andExpect(view().name("newPage/shujiOrQuzhangList"));
        mockMvc.perform(as(USER, get("/todoTask/shujiOrQuzhangListShow").param("deleteFlag", "1")))
            .andExpect(view().name("newPage/doneList")).andExpect(content().string(containsString("代管已办")));
        mockMvc.perform(as(USER, get("/todoTask/userinfo"))).andExpect(content().string("办公室"));
        // Logout answers JSON with the logout address instead of a redirect; the test expects "/".
        mockMvc.perform(get("/todoTask/logout")).andExpect(jsonPath("$.rc7LogoutUrl").value("/"));
    }

    @Test
    void todoListsAndTreesAreThoseOfTheSignedInPerson() throws Exception {
        String title = unique("标题");
        TaskTodo todo = todo(MANAGER, unique("app"), title);
        todo.setSystemCNName("系统" + title);
        saved(todo);
        mockMvc.perform(as(MANAGER, get("/todoTask/findTodoList").param("name", "系统" + title + "(1)")
            .param("type", "system").param("page", "1").param("rows", "10"))).andExpect(jsonPath("$.total").value(1));
        mockMvc.perform(as(USER, get("/todoTask/findTodoList").param("name", "全部待办").param("title", title)
            .param("page", "1").param("rows", "10"))).andExpect(jsonPath("$.total").value(0));
        mockMvc.perform(as(MANAGER, get("/admin/findTodoList").param("name", todo.getAppCNName()).param("type", "app")
            .param("page", "1").param("rows", "10"))).andExpect(jsonPath("$.rows[0].title").value(title))
            .andExpect(jsonPath("$.rows[0]").value(org.hamcrest.Matchers.hasKey("img")));
        mockMvc.perform(as(MANAGER, get("/admin/getTodoListTreeShow")))
            .andExpect(jsonPath("$[0].name").value("全部待办"))
            .andExpect(jsonPath("$[?(@.name == '" + todo.getAppCNName() + "')].count").value(1));
        mockMvc.perform(as(MANAGER, get("/todoTask/getTodoListTreeShow").param("type", "shuji")
            .param("shuJiIdOrQuZhangId", MANAGER))).andExpect(jsonPath("$[?(@.type == 'system')].name",
                org.hamcrest.Matchers.hasItem("系统" + title + "(1)")));
    }

    /**
     * The map values are untyped, so this cast is unchecked; an element that is not a TaskTodo
     * fails with ClassCastException when it is mapped.
     */
    @SuppressWarnings("unchecked")
    private List<String> titles(Object todos) {
        return ((List<TaskTodo>)todos).stream().map(TaskTodo::getTitle).collect(java.util.stream.Collectors.toList());
    }

    @Test
    void pinnedComeFirstLatestPinOnTopThenTheOwnOrder() throws Exception {
        String receiver = unique("shuji");
        TaskTodo a = saved(todo(receiver, "app", "a"));
        TaskTodo b = saved(todo(receiver, "app", "b"));
        TaskTodo c = saved(todo(receiver, "app", "c"));
        TaskTodo d = saved(todo(receiver, "app", "d"));
        // saveSort takes the ids in display order, separated by commas: here d, c, b, a.
        mockMvc.perform(get("/todoTask/saveSort").param("ids", String.join(",", d.getId(), c.getId(), b.getId(),
            a.getId()))).andExpect(jsonPath("$.success").value(true));
        // b is pinned before a, so a, as the latest pin, is expected on top.
        mockMvc.perform(get("/todoTask/zhiding").param("id", b.getId()));
        mockMvc.perform(get("/todoTask/zhiding").param("id", a.getId()));
        Map<String, Object> sortList = taskTodoService.getSortList("shuji", receiver);
        assertThat(titles(sortList.get("zhiDingList"))).containsExactly("a", "b");
        assertThat(titles(sortList.get("rows"))).containsExactly("d", "c");

        // Unpinning a puts it back at its saved position, which is last, so the flat list reads b
        // (still pinned), d, c, a.
        mockMvc.perform(get("/todoTask/quxiaozhiding").param("id", a.getId()));
        mockMvc.perform(get("/todoTask/shujiOrQuzhangList").param("shuJiIdOrQuZhangId", receiver)
            .param("deleteFlag", "0").param("page", "1").param("rows", "10"))
            .andExpect(jsonPath("$.rows[*].title").value(org.hamcrest.Matchers.contains("b", "d", "c", "a")));
        // c gets the delete flag, so it moves to the deleteFlag 1 list, alone there with a total
        // of 1.
        taskTodoService.deleteTodoTask(c.getId());
        mockMvc.perform(get("/todoTask/shujiOrQuzhangList").param("shuJiIdOrQuZhangId", receiver)
            .param("deleteFlag", "1").param("page", "1").param("rows", "10"))
            .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].title").value("c"));
    }
}
