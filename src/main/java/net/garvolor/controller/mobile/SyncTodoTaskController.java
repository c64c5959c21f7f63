/*
 * Copies active runtime tasks from the workflow engine's ACT_RU_TASK table in the tenant database
 * into TaskTodo records, and reconciles existing records back against that table. The two sync
 * handlers select tasks with SUSPENSION_STATE_ = 1, either for assignees matching a prefix or for
 * all assignees. They skip any task that already has a TaskTodo, and build each new record from
 * process variables, process parameters and person/org-unit lookups made over Motan RPC, then save
 * it through TaskTodoService. deleteTodo goes the other way: it hard-deletes records whose task no
 * longer exists and flags those whose task is not active. Each handler sets the tenant on
 * Y9LoginPersonHolder first and replies with JSON counts.
 */
package net.garvolor.controller.mobile;

import com.google.common.base.Strings;
import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.mongo.TaskTodo;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.model.itemAdmin.ProcessParamModel;
import net.garvolor.repository.mongo.TaskTodoRepository;
import net.garvolor.rpc.itemAdmin.ProcessParamManager;
import net.garvolor.rpc.org.DepartmentManager;
import net.garvolor.rpc.org.OrgUnitManager;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.rpc.processAdmin.RuntimeManager;
import net.garvolor.rpc.processAdmin.TaskManager;
import net.garvolor.rpc.processAdmin.VariableManager;
import net.garvolor.service.TaskTodoService;
import net.garvolor.util.Y9TodoTenantUtil;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9.util.Y9Util;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 移动端——同步节点表到待办表
 */
@RestController
@RequestMapping("/mobile/todo")
public class SyncTodoTaskController {

	@Autowired
	private TaskTodoService taskTodoService;
	@Autowired
	@Qualifier("jdbcTemplate4Public")
	private JdbcTemplate jdbcTemplate4Public;
	/**
	 * Every SQL statement in this controller runs on this tenant template.
	 */
	@Autowired
	@Qualifier("jdbcTemplate4Tenant")
	private JdbcTemplate jdbcTemplate4Tenant;
	@Autowired
	private TaskTodoRepository taskTodoRepository;

	/**
	 * These referers are Motan RPC proxies, and each call made here passes tenantId explicitly as
	 * its first argument.
	 */
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private VariableManager variableManager;
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private TaskManager taskManager;
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private RuntimeManager runtimeManager;
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private DepartmentManager departmentManager;
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private PersonManager personManager;
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private ProcessParamManager processParamManager;
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private OrgUnitManager orgUnitManager;

	/**
	 * 将个人运行时节点同步到待办表
	 * 
	 * @param userId
	 *            办理人id前缀
	 * @param response
	 */
	@ResponseBody
	@RequestMapping("/tongbuRuTask2Todo")
	public void tongbuRuTask2Todo(String tenantId, String userId, HttpServletResponse response) {

		Y9LoginPersonHolder.setTenantId(tenantId);
		String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
		if (StringUtils.isNotBlank(tenantLoginName)) {
			Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
		}

		Map<String, Object> returnMap = new HashMap<>();
		// 个人节点
		String sql = "SELECT t.ID_,t.ASSIGNEE_,t.PROC_INST_ID_,t.FORM_KEY_,t.CREATE_TIME_ FROM ACT_RU_TASK t where t.ASSIGNEE_ like ? and t.SUSPENSION_STATE_ = 1";
		// The parameter is used as a LIKE prefix. For example, userId "abc" matches assignees
		// "abc" and "abc123"; a null userId becomes the pattern "null%".
		List<Map<String, Object>> taskList = jdbcTemplate4Tenant.queryForList(sql, userId + "%");

		Map<String, Object> vars = null;
		Collection<String> keys = null;
		// The same two variable names are requested for every process instance, so the key list is
		// built once and reused.
		keys = new ArrayList<>();
		keys.add("taskSender");
		keys.add("taskSenderId");

		// Counts only records actually saved; skipped and failed tasks are not included.
		int i = 0;
		for (Map<String, Object> map : taskList) {
			// The try wraps a single task. Any exception, such as a null person or process
			// parameter, is printed and the loop moves on. Because the save is the last step, a
			// failed task stores nothing.
			try {
				String taskId = (String) map.get("ID_");
				Date time = (Date) map.get("CREATE_TIME_");
				String assignee = (String) map.get("ASSIGNEE_");
				String processInstanceId = (String) map.get("PROC_INST_ID_");
				// The isNewTodo value defaults to "1" when the task has no form key.
				String formKey = "1";
				if (map.get("FORM_KEY_") != null) {
					formKey = (String) map.get("FORM_KEY_");
				}
				TaskTodo taskTodo = taskTodoRepository.findByTaskId(taskId);
				// Deduplication is by engine task id; an existing record counts only if it has a
				// non-null id.
				if (taskTodo != null && taskTodo.getId() != null) {
					// 已同步过的待办跳过
					continue;
				} else {
					vars = variableManager.getVariablesByProcessInstanceId(tenantId, processInstanceId, keys);
					// Missing process variables become empty strings rather than null.
					String taskSender = Strings.nullToEmpty((String) vars.get("taskSender"));
					String taskSenderId = Strings.nullToEmpty((String) vars.get("taskSenderId"));

					ProcessParamModel processParam = processParamManager.findByProcessInstanceId(tenantId,
							processInstanceId);
					String itemId = processParam.getItemId();
					String todoTaskURLPrefix = processParam.getTodoTaskURLPrefix();
					taskTodo = new TaskTodo();
					taskTodo.setAppCNName(processParam.getItemName());
					taskTodo.setAppName(itemId);
					taskTodo.setDeleteFlag(false);
					taskTodo.setDocNumber(
							StringUtils.isBlank(processParam.getCustomNumber()) ? "" : processParam.getCustomNumber());
					taskTodo.setId(Y9Guid.genGuid());
					taskTodo.setIsNewTodo(formKey);
					taskTodo.setProcessInstanceId(processInstanceId);
					// If this lookup returns null, person.getParentID() throws and the task is
					// skipped by the catch below. A missing department only blanks the department
					// name.
					Person person = personManager.getPerson(tenantId, assignee);
					OrgUnit department = orgUnitManager.getOrgUnit(tenantId, person.getParentID());
					taskTodo.setReceiverDepartmentId(person.getParentID());
					taskTodo.setReceiverDepartmentName(department != null ? department.getName() : "");
					taskTodo.setReceiverId(assignee);
					taskTodo.setReceiverName(person.getName());

					// The sender's department is resolved from the taskSenderId variable, but the
					// sender name comes from the taskSender variable, not from this Person.
					Person person1 = personManager.getPerson(tenantId, taskSenderId);
					OrgUnit department1 = orgUnitManager.getOrgUnit(tenantId, person1.getParentID());
					taskTodo.setSenderDepartmentId(person1.getParentID());
					taskTodo.setSenderDepartmentName(department1 != null ? department1.getName() : "");
					taskTodo.setSenderId(taskSenderId);
					taskTodo.setSenderName(taskSender);
					taskTodo.setSendTime(time);
					taskTodo.setSystemCNName(processParam.getSystemCNName());
					taskTodo.setSystemName(processParam.getSystemName());
					taskTodo.setTaskId(taskId);
					taskTodo.setTenantId(tenantId);
					taskTodo.setTitle(processParam.getTitle());
					taskTodo.setEmailAble(true);
					// A blank custom level defaults to the label that maps to "0". The three known
					// labels map to "0", "1" and "2" in the order tested; any other text falls
					// back to "0".
					String level = StringUtils.isBlank(processParam.getCustomLevel()) ? "一般"
							: processParam.getCustomLevel();
					if (level.equals("一般")) {
						level = "0";
					} else if (level.equals("重要")) {
						level = "1";
					} else if (level.equals("紧急")) {
						level = "2";
					} else {
						level = "0";
					}
					taskTodo.setUrgency(level);
					// For example, prefix "/p", taskId "t1" and itemId "i1" give
					// "/p?taskId=t1&itemId=i1&processInstanceId=&type=fromTodo"; the
					// processInstanceId parameter is left without a value.
					String url = todoTaskURLPrefix + "?taskId=" + taskId + "&itemId=" + itemId
							+ "&processInstanceId=&type=fromTodo";
					taskTodo.setUrl(url);

					taskTodoService.saveTodoTask(taskTodo);
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The gap between these two numbers is the sum of already-synced and failed tasks.
		returnMap.put("待办总数", taskList.size());
		returnMap.put("添加数量", i);
		Y9Util.renderJson(response, Y9JacksonUtil.writeValueAsString(returnMap));
	}

	/**
	 * 全部同步
	 * 
	 * @param response
	 */
	@ResponseBody
	@RequestMapping("/tongbuRuTask2TodoAll")
	public void tongbuRuTask2TodoAll(String tenantId, HttpServletResponse response) {

		// Repeats tongbuRuTask2Todo line for line except for the unfiltered query, so any change
		// to the record mapping must be made in both methods.
		Y9LoginPersonHolder.setTenantId(tenantId);
		String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
		if (StringUtils.isNotBlank(tenantLoginName)) {
			Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
		}

		Map<String, Object> returnMap = new HashMap<>();
		// 全部未挂起节点
		String sql = "SELECT t.ID_,t.ASSIGNEE_,t.PROC_INST_ID_,t.FORM_KEY_,t.CREATE_TIME_ FROM ACT_RU_TASK t where t.SUSPENSION_STATE_ = 1";
		// This query has no assignee filter, so it returns every active task in the tenant's
		// runtime table.
		List<Map<String, Object>> taskList = jdbcTemplate4Tenant.queryForList(sql);

		Map<String, Object> vars = null;
		Collection<String> keys = null;
		keys = new ArrayList<>();
		keys.add("taskSender");
		keys.add("taskSenderId");

		// As above, this counts only tasks that reached saveTodoTask.
		int i = 0;
		for (Map<String, Object> map : taskList) {
			try {
				String taskId = (String) map.get("ID_");
				Date time = (Date) map.get("CREATE_TIME_");
				String assignee = (String) map.get("ASSIGNEE_");
				String processInstanceId = (String) map.get("PROC_INST_ID_");
				String formKey = "1";
				if (map.get("FORM_KEY_") != null) {
					formKey = (String) map.get("FORM_KEY_");
				}
				TaskTodo taskTodo = taskTodoRepository.findByTaskId(taskId);
				if (taskTodo != null && taskTodo.getId() != null) {
					// 已同步过的待办跳过
					continue;
				} else {
					vars = variableManager.getVariablesByProcessInstanceId(tenantId, processInstanceId, keys);
					String taskSender = Strings.nullToEmpty((String) vars.get("taskSender"));
					String taskSenderId = Strings.nullToEmpty((String) vars.get("taskSenderId"));

					ProcessParamModel processParam = processParamManager.findByProcessInstanceId(tenantId,
							processInstanceId);
					String itemId = processParam.getItemId();
					String todoTaskURLPrefix = processParam.getTodoTaskURLPrefix();
					taskTodo = new TaskTodo();
					taskTodo.setAppCNName(processParam.getItemName());
					taskTodo.setAppName(itemId);
					taskTodo.setDeleteFlag(false);
					taskTodo.setDocNumber(
							StringUtils.isBlank(processParam.getCustomNumber()) ? "" : processParam.getCustomNumber());
					taskTodo.setId(Y9Guid.genGuid());
					taskTodo.setIsNewTodo(formKey);
					taskTodo.setProcessInstanceId(processInstanceId);
					Person person = personManager.getPerson(tenantId, assignee);
					OrgUnit department = orgUnitManager.getOrgUnit(tenantId, person.getParentID());
					taskTodo.setReceiverDepartmentId(person.getParentID());
					taskTodo.setReceiverDepartmentName(department != null ? department.getName() : "");
					taskTodo.setReceiverId(assignee);
					taskTodo.setReceiverName(person.getName());

					Person person1 = personManager.getPerson(tenantId, taskSenderId);
					OrgUnit department1 = orgUnitManager.getOrgUnit(tenantId, person1.getParentID());
					taskTodo.setSenderDepartmentId(person1.getParentID());
					taskTodo.setSenderDepartmentName(department1 != null ? department1.getName() : "");
					taskTodo.setSenderId(taskSenderId);
					taskTodo.setSenderName(taskSender);
					taskTodo.setSendTime(time);
					taskTodo.setSystemCNName(processParam.getSystemCNName());
					taskTodo.setSystemName(processParam.getSystemName());
					taskTodo.setTaskId(taskId);
					taskTodo.setTenantId(tenantId);
					taskTodo.setTitle(processParam.getTitle());
					taskTodo.setEmailAble(true);
					String level = StringUtils.isBlank(processParam.getCustomLevel()) ? "一般"
							: processParam.getCustomLevel();
					if (level.equals("一般")) {
						level = "0";
					} else if (level.equals("重要")) {
						level = "1";
					} else if (level.equals("紧急")) {
						level = "2";
					} else {
						level = "0";
					}
					taskTodo.setUrgency(level);
					String url = todoTaskURLPrefix + "?taskId=" + taskId + "&itemId=" + itemId
							+ "&processInstanceId=&type=fromTodo";
					taskTodo.setUrl(url);

					taskTodoService.saveTodoTask(taskTodo);
					i++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		returnMap.put("待办总数", taskList.size());
		returnMap.put("添加数量", i);
		Y9Util.renderJson(response, Y9JacksonUtil.writeValueAsString(returnMap));
	}

	@ResponseBody
	@RequestMapping("/deleteTodo")
	public void deleteTodo(String tenantId, HttpServletResponse response) {

		Y9LoginPersonHolder.setTenantId(tenantId);
		String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
		if (StringUtils.isNotBlank(tenantLoginName)) {
			Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
		}

		Map<String, Object> returnMap = new HashMap<>();
		// Only records not yet flagged as deleted are checked, so records flagged on an earlier
		// run are never revisited.
		List<TaskTodo> todoList = taskTodoRepository.findByDeleteFlag(false);
		int i = 0;
		for (TaskTodo todo : todoList) {
			try {
				String sql = "SELECT t.ID_ FROM ACT_RU_TASK t where t.ID_ = ?";
				List<Map<String, Object>> taskList = jdbcTemplate4Tenant.queryForList(sql, todo.getTaskId());
				// If the task no longer exists in the runtime table, the record is removed
				// outright.
				if (taskList.size() == 0) {
					taskTodoRepository.deleteById(todo.getId());
					i++;
				} else {
					String sql1 = "SELECT t.ID_ FROM ACT_RU_TASK t where t.ID_ = ? and t.SUSPENSION_STATE_ = 1";
					List<Map<String, Object>> taskList1 = jdbcTemplate4Tenant.queryForList(sql1, todo.getTaskId());
					// If the task exists but is not active, the record is kept with deleteFlag
					// set. Records whose task is still active are left unchanged and not counted.
					if (taskList1.size() == 0) {
						todo.setDeleteFlag(true);
						taskTodoRepository.save(todo);
						i++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// For example, three records whose tasks are missing, suspended and active give 总件数 3 and
		// 删除件数 2.
		returnMap.put("总件数", todoList.size());
		returnMap.put("删除件数", i);
		Y9Util.renderJson(response, Y9JacksonUtil.writeValueAsString(returnMap));
	}
}
