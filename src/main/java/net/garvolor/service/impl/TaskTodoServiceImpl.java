/*
 * Keeps each receiver's to-do records in a repository. Saving gives a new record the next tabIndex
 * for its receiver. Deletion either sets deleteFlag through setDeleteFlag or removes the record,
 * and most reads only take records whose deleteFlag is false. List methods turn repository pages
 * into maps through pageMap. Ordering uses two fields: a zhiDingIndex below 0 pins a record to
 * zhiDingList, and tabIndex orders the rest. PersonManager, called with the tenant from
 * Y9LoginUserHolder, supplies receiver names, departments and sender avatars.
 */
package net.garvolor.service.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.stereotype.Service;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.garvolor.entity.mongo.TaskTodo;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.model.todo.TodoTask;
import net.garvolor.pojo.TodoAggregation;
import net.garvolor.pojo.Y9Page;
import net.garvolor.repository.mongo.TaskTodoRepository;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.TaskTodoService;
import net.garvolor.y9.Y9LoginUserHolder;

@Service("taskTodoService")
public class TaskTodoServiceImpl implements TaskTodoService {

    /**
     * Jackson mapper, used only by findTodoListWithImg to turn each record into a map of its
     * properties. It is kept static because it is never reconfigured after it is built.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final TaskTodoRepository taskTodoRepository;

    private final PersonManager personManager;

    public TaskTodoServiceImpl(TaskTodoRepository taskTodoRepository, PersonManager personManager) {
        this.taskTodoRepository = taskTodoRepository;
        this.personManager = personManager;
    }

    @Override
    public boolean saveTodoTask(TaskTodo taskTodo) {
        // A record with no id, or with an id not yet stored, is new. It gets its receiver's
        // highest tabIndex plus one, so it lands at the end of the rows of getSortList. For
        // example, a last tabIndex of 7 gives 8, and no record or a null tabIndex gives 1. A
        // stored record keeps its tabIndex.
        if (taskTodo.getId() == null || !taskTodoRepository.existsById(taskTodo.getId())) {
            TaskTodo last = taskTodoRepository.findTopByReceiverIdOrderByTabIndexDesc(taskTodo.getReceiverId());
            taskTodo.setTabIndex(last == null || last.getTabIndex() == null ? 1 : last.getTabIndex() + 1);
        }
        // A null zhiDingIndex becomes 0, the unpinned value, so the record belongs in the rows
        // list of getSortList, which takes indexes above -1.
        if (taskTodo.getZhiDingIndex() == null) {
            taskTodo.setZhiDingIndex(0);
        }
        taskTodoRepository.save(taskTodo);
        // Returns true whenever save returns normally.
        return true;
    }

    @Override
    public void deleteTodoTask() {
        // Hard-removes every record whose deleteFlag is true, that is, the ones the soft-delete
        // methods below have marked.
        taskTodoRepository.deleteByDeleteFlagIsTrue();
    }

    @Override
    public boolean deleteTodoTask(String id) {
        // A null id gives false without a lookup, and an id with no stored record also gives
        // false. Otherwise the record is only flagged, not removed.
        TaskTodo todo = id == null ? null : taskTodoRepository.findById(id).orElse(null);
        return todo != null && setDeleteFlag(List.of(todo), true);
    }

    @Override
    public boolean deleteTodoTaskBytaskId(String taskId) {
        // Flags every record with this taskId. With none found, it saves an empty list and still
        // returns true.
        return setDeleteFlag(taskTodoRepository.getByTaskId(taskId), true);
    }

    @Override
    public boolean deleteTodoTaskBytaskIdAndReceiverId(String taskId, String receiverId, boolean deleteType) {
        TaskTodo todo = taskTodoRepository.findByTaskIdAndReceiverId(taskId, receiverId);
        if (todo == null) {
            return false;
        }
        // deleteType true keeps the record with deleteFlag set, so recoveryTodoTaskBytaskId can
        // restore it. false removes it for good.
        if (deleteType) {
            return setDeleteFlag(List.of(todo), true);
        }
        taskTodoRepository.delete(todo);
        return true;
    }

    @Override
    public boolean deleteByProcessInstanceId(String processInstanceId) {
        // Only records not yet flagged are removed. Flagged records of the process stay until
        // deleteTodoTask() clears them.
        taskTodoRepository.deleteAll(taskTodoRepository.findByProcessInstanceIdAndDeleteFlag(processInstanceId, false));
        return true;
    }

    @Override
    public void deleteByProcessInstanceId4New(String taskId, String processInstanceId) {
        // Same as deleteByProcessInstanceId, except that records whose taskId equals the given
        // taskId are kept. The current task's items survive while the process's other open items
        // go.
        taskTodoRepository.deleteAll(taskTodoRepository.findByProcessInstanceIdAndDeleteFlag(processInstanceId, false)
            .stream().filter(todo -> !todo.getTaskId().equals(taskId)).collect(Collectors.toList()));
    }

    @Override
    public boolean recoveryTodoTaskBytaskId(String taskId) {
        // Clears deleteFlag on every record of the task, undoing a soft delete by task or by task
        // and receiver.
        return setDeleteFlag(taskTodoRepository.getByTaskId(taskId), false);
    }

    /**
     * Shared by the soft-delete and recovery methods. It sets the flag on each record, saves them
     * with one saveAll, and returns true so callers can return its result directly.
     */
    private boolean setDeleteFlag(List<TaskTodo> todos, boolean deleteFlag) {
        todos.forEach(todo -> todo.setDeleteFlag(deleteFlag));
        taskTodoRepository.saveAll(todos);
        return true;
    }

    @Override
    public TodoTask findByTaskIdAndReceiverId(String taskId, String receiverId) {
        TaskTodo todo = taskTodoRepository.findByTaskIdAndReceiverId(taskId, receiverId);
        if (todo == null) {
            return null;
        }
        TodoTask todoTask = new TodoTask();
        // Copies properties with matching names and compatible types from the entity to the model.
        // Others keep the model's defaults.
        BeanUtils.copyProperties(todo, todoTask);
        return todoTask;
    }

    @Override
    public Map<String, Object> getAllTodoByReceiverId(String receiverId) {
        // The unpaged list, newest sendTime first, in the same success/total/rows shape that
        // pageMap gives, but without the paging keys.
        List<TaskTodo> list = taskTodoRepository.findByReceiverIdAndDeleteFlagOrderBySendTimeDesc(receiverId, false);
        Map<String, Object> map = new HashMap<>();
        map.put("success", true);
        map.put("total", list.size());
        map.put("rows", list);
        return map;
    }

    @Override
    public int getCountByReceiverId(String receiverId) {
        // The repository count is a long, and the cast to int would wrap a count above
        // Integer.MAX_VALUE.
        return (int)taskTodoRepository.countByReceiverIdAndDeleteFlag(receiverId, false);
    }

    @Override
    public int getCountByReceiverIdAndItemId(String receiverId, String itemId) {
        // itemId is matched against the record's appName field.
        return (int)taskTodoRepository.countByReceiverIdAndAppNameAndDeleteFlag(receiverId, itemId, false);
    }

    @Override
    public int getCountBySystemCNNameAndPersonId(String systemCNName, String personId) {
        return (int)taskTodoRepository.countByReceiverIdAndSystemCNNameAndDeleteFlag(personId, systemCNName, false);
    }

    @Override
    public Map<String, Object> getTodoListByReceiverId(int page, int rows, String receiverId) {
        // page is 1-based here while PageRequest is 0-based, hence page - 1. Page 1 with 20 rows
        // asks for records 0 to 19, and page 0 gives -1, which PageRequest.of rejects with
        // IllegalArgumentException.
        return pageMap(taskTodoRepository.findByReceiverIdAndDeleteFlagOrderBySendTimeDesc(receiverId, false,
            PageRequest.of(page - 1, rows)));
    }

    @Override
    public Map<String, Object> getTodoTaskByAppNameAndUserId(String appName, String receiverId, int page, int rows) {
        return pageMap(taskTodoRepository.findByReceiverIdAndAppNameAndDeleteFlagOrderBySendTimeDesc(receiverId,
            appName, false, PageRequest.of(page - 1, rows)));
    }

    @Override
    public Map<String, Object> getTodoTaskBySystemNameAndUserId(String systemName, String receiverId, int page,
        int rows) {
        return pageMap(taskTodoRepository.findByReceiverIdAndSystemNameAndDeleteFlagOrderBySendTimeDesc(receiverId,
            systemName, false, PageRequest.of(page - 1, rows)));
    }

    /**
     * Builds the map the list screens read: success, a 1-based currpage, totalpages, total and
     * rows. A null page gives only success false. The content is copied into a new ArrayList.
     */
    private static Map<String, Object> pageMap(Page<TaskTodo> page) {
        Map<String, Object> map = new HashMap<>();
        map.put("success", page != null);
        if (page != null) {
            map.put("currpage", page.getNumber() + 1);
            map.put("totalpages", page.getTotalPages());
            map.put("total", page.getTotalElements());
            map.put("rows", new ArrayList<>(page.getContent()));
        }
        return map;
    }

    @Override
    public List<TaskTodo> getTodoTaskListByAppNameAndReceiverId(String appName, String receiverId) {
        return taskTodoRepository.findByReceiverIdAndAppNameAndDeleteFlag(receiverId, appName, false);
    }

    @Override
    public void setAssignee(String taskId, String oldAssignee, String assignee) {
        // Only the record held by oldAssignee moves. If there is none, nothing is looked up or
        // saved.
        TaskTodo todo = taskTodoRepository.findByTaskIdAndReceiverId(taskId, oldAssignee);
        if (todo != null) {
            Person person = personManager.getPerson(Y9LoginUserHolder.getTenantId(), assignee);
            OrgUnit dept = personManager.getParent(Y9LoginUserHolder.getTenantId(), assignee);
            todo.setReceiverId(assignee);
            // receiverId always becomes assignee. When the person or its parent unit can't be
            // found, the old name or department values stay in place.
            todo.setReceiverName(person != null ? person.getName() : todo.getReceiverName());
            todo.setReceiverDepartmentId(dept != null ? dept.getId() : todo.getReceiverDepartmentId());
            todo.setReceiverDepartmentName(dept != null ? dept.getName() : todo.getReceiverDepartmentName());
            taskTodoRepository.save(todo);
        }
    }

    @Override
    public void setIsNewTodo(String taskId, String newTodo) {
        // Every record returned for the task gets the same isNewTodo value in one saveAll.
        List<TaskTodo> todos = taskTodoRepository.getByTaskId(taskId);
        todos.forEach(todo -> todo.setIsNewTodo(newTodo));
        taskTodoRepository.saveAll(todos);
    }

    @Override
    public boolean updateTitle(String taskId, String title, String receiverId) {
        TaskTodo todo = taskTodoRepository.findByTaskIdAndReceiverId(taskId, receiverId);
        if (todo != null) {
            todo.setTitle(title);
            taskTodoRepository.save(todo);
        }
        // True only when the receiver had a record for the task and it was saved.
        return todo != null;
    }

    @Override
    public void updateTitle(String processInstanceId, String title) {
        // Retitles only the process's records that are not flagged as deleted.
        List<TaskTodo> todos = taskTodoRepository.findByProcessInstanceIdAndDeleteFlag(processInstanceId, false);
        todos.forEach(todo -> todo.setTitle(title));
        taskTodoRepository.saveAll(todos);
    }

    @Override
    public Map<String, Object> findTodoList(String name, String type, String title, String senderName,
        String startTime, String endTime, int page, int rows) {
        // page and rows go to the repository as given, with no shift to 0-based as in
        // getTodoListByReceiverId.
        return pageMap(
            taskTodoRepository.findTodoList(name, type, title, senderName, startTime, endTime, page, rows));
    }

    @Override
    public Y9Page<Map<String, Object>> findTodoListWithImg(String name, String type, String title,
        String senderName, String startTime, String endTime, int page, int rows) {
        // Same search as findTodoList, but returned as a Y9Page whose rows also carry the sender's
        // avatar under "img".
        Page<TaskTodo> todos =
            taskTodoRepository.findTodoList(name, type, title, senderName, startTime, endTime, page, rows);
        if (todos == null) {
            // A null page becomes a failure page with code 500, zero totals and empty rows.
            return Y9Page.failure(page, 0, 0, new ArrayList<>(), "获取数据失败", 500);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (TaskTodo todo : todos) {
            // Each record becomes a map of its properties as Jackson sees them. Adding "img" costs
            // one personManager lookup per row, and a sender that isn't found gives a null img.
            Map<String, Object> row = MAPPER.convertValue(todo, Map.class);
            Person sender = personManager.getPerson(Y9LoginUserHolder.getTenantId(), todo.getSenderId());
            row.put("img", sender != null ? sender.getAvator() : null);
            list.add(row);
        }
        return Y9Page.success(page, todos.getTotalPages(), todos.getTotalElements(), list);
    }

    @Override
    public Map<String, Object> getSortList(String type, String shuJiIdOrQuZhangId) {
        // With a non-blank type, the list belongs to shuJiIdOrQuZhangId. Otherwise it belongs to
        // the current login's position id.
        String receiverId = StringUtils.isNotBlank(type) ? shuJiIdOrQuZhangId : Y9LoginUserHolder.getPositionId();
        Map<String, Object> map = new HashMap<>();
        map.put("success", true);
        // zhiDingList holds records with zhiDingIndex below 0, lowest first. Because zhiding
        // always sets a value below every existing one, the record pinned last comes first: a
        // record at -1, then another pinned at -2, lists -2 before -1.
        map.put("zhiDingList", taskTodoRepository
            .findByReceiverIdAndZhiDingIndexLessThanAndDeleteFlagOrderByZhiDingIndexAsc(receiverId, 0, false));
        // rows holds the unpinned records (index 0 or above), ordered by tabIndex. Records with
        // equal tabIndex come newest sendTime first.
        map.put("rows", taskTodoRepository.findByReceiverIdAndZhiDingIndexGreaterThanAndDeleteFlag(receiverId, -1,
            false, Sort.by(Direction.ASC, "tabIndex").and(Sort.by(Direction.DESC, "sendTime"))));
        return map;
    }

    @Override
    public List<Map<String, Object>> getTodoAppCnNameTree(String personId) {
        // The list is copied because sort changes it in place. Null app names sort last.
        List<TodoAggregation> apps = new ArrayList<>(taskTodoRepository.getAppCNNameTree(personId, null));
        apps.sort(Comparator.comparing(TodoAggregation::getAppCNName, Comparator.nullsLast(String::compareTo)));
        List<Map<String, Object>> tree = new ArrayList<>();
        // The first node sums the totals of all apps. Apps with 3 and 5 give an "all" node of 8,
        // followed by one "app" node per app.
        tree.add(node("全部待办", "all", apps.stream().mapToInt(TodoAggregation::getTotal).sum()));
        apps.forEach(app -> tree.add(node(app.getAppCNName(), "app", app.getTotal())));
        return tree;
    }

    @Override
    public List<Map<String, Object>> getTodoList(String shuJiIdOrQuZhangId) {
        List<Map<String, Object>> tree = new ArrayList<>();
        // One extra count query per system name. The count also goes into the node name, e.g. a
        // system with 4 records becomes "System(4)".
        for (String system : taskTodoRepository.getTodoListTree(shuJiIdOrQuZhangId, null)) {
            long count =
                taskTodoRepository.countByReceiverIdAndSystemCNNameAndDeleteFlag(shuJiIdOrQuZhangId, system, false);
            tree.add(node(system + "(" + count + ")", "system", count));
        }
        return tree;
    }

    /**
     * Node shape shared by both tree methods: name, type and count.
     */
    private static Map<String, Object> node(String name, String type, long count) {
        Map<String, Object> node = new HashMap<>();
        node.put("name", name);
        node.put("type", type);
        node.put("count", count);
        return node;
    }

    @Override
    public Map<String, Object> zhiding(String id, String shuJiIdOrQuZhangId) {
        TaskTodo todo = taskTodoRepository.findById(id).orElse(null);
        if (todo != null) {
            // Finds the receiver's record with the lowest zhiDingIndex. The new index is one below
            // the lower of that value and 0: lowest -3 gives -4, and with nothing pinned (lowest
            // 0) the record gets -1.
            TaskTodo top = taskTodoRepository.findTopByReceiverIdOrderByZhiDingIndexAsc(todo.getReceiverId());
            todo.setZhiDingIndex(Math.min(top.getZhiDingIndex(), 0) - 1);
            taskTodoRepository.save(todo);
        }
        return result(todo != null, todo != null ? "置顶成功" : "办件不存在");
    }

    @Override
    public Map<String, Object> quxiaozhiding(String id) {
        TaskTodo todo = taskTodoRepository.findById(id).orElse(null);
        if (todo != null) {
            // 0 moves the record back to the rows list of getSortList. Its tabIndex is untouched,
            // so it returns to its former place.
            todo.setZhiDingIndex(0);
            taskTodoRepository.save(todo);
        }
        return result(todo != null, todo != null ? "取消置顶成功" : "办件不存在");
    }

    @Override
    public Map<String, Object> saveSort(String ids, String type) {
        // ids come comma-separated in display order, and the i-th id gets tabIndex i + 1, so
        // "a,b,c" gives 1, 2, 3. An id with no record is skipped but still uses up its position
        // number.
        String[] idArray = ids.split(",");
        for (int i = 0; i < idArray.length; i++) {
            // Copied into an effectively final local because the lambda below can't capture the
            // changing loop variable i.
            int tabIndex = i + 1;
            taskTodoRepository.findById(idArray[i]).ifPresent(todo -> {
                todo.setTabIndex(tabIndex);
                taskTodoRepository.save(todo);
            });
        }
        return result(true, "保存成功");
    }

    /**
     * Result map of the pin, unpin and sort actions: a success flag and a message.
     */
    private static Map<String, Object> result(boolean success, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("success", success);
        map.put("msg", msg);
        return map;
    }

    @Override
    public Map<String, Object> shujiOrQuzhangList(String shuJiIdOrQuZhangId, String title, String deleteFlag,
        int page, int rows) {
        // The person's parent id is passed along, or null when the person is not found. page and
        // rows go to the repository as given.
        Person person = personManager.getPerson(Y9LoginUserHolder.getTenantId(), shuJiIdOrQuZhangId);
        return pageMap(taskTodoRepository.serchShujiOrQuzhangList(shuJiIdOrQuZhangId,
            person != null ? person.getParentID() : null, title, deleteFlag, page, rows));
    }
}
