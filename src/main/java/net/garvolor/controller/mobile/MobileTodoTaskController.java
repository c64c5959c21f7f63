package net.garvolor.controller.mobile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.FormParam;

import net.garvolor.entity.mongo.TaskTodo;
import net.garvolor.pojo.TodoAggregation;
import net.garvolor.repository.mongo.TaskTodoRepository;
import net.garvolor.service.TaskTodoService;
import net.garvolor.util.Y9TodoTenantUtil;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9.util.Y9Util;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 对外移动端待办接口
 */
@RestController
@RequestMapping("/mobile/todo")
public class MobileTodoTaskController {
	/**
	 * Almost every query goes through the service.
	 */
	@Autowired
	private TaskTodoService taskTodoService;
	/**
	 * Used here only for the tree aggregation in getTodoListTreeShow.
	 */
	@Autowired
	private TaskTodoRepository taskTodoRepository;

	/**
	 * 查询所有待办接口
	 * 
	 * @param userId
	 *            当前人id
	 * @param response
	 */
	@ResponseBody
	@RequestMapping("/getAllByReceiverId")
	public void getAllByReceiverId(@RequestHeader("auth-tenantId") String tenantId,
			@RequestHeader("auth-userId") String userId, HttpServletResponse response) {
		// On success this map is replaced by the one the service returns, so the JSON shape then
		// comes entirely from TaskTodoService.
		Map<String, Object> returnMap = new HashMap<>();
		if (StringUtils.isBlank(userId)) {
			returnMap.put("success", false);
			returnMap.put("msg", "当前登录用户id不存在");
		} else {
			// The tenant is set on the holder before the service call below. The login name is set
			// only when the lookup returns non-blank text; otherwise this handler leaves it
			// untouched.
			Y9LoginPersonHolder.setTenantId(tenantId);
			String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
			if (StringUtils.isNotBlank(tenantLoginName)) {
				Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
			}
			returnMap = taskTodoService.getAllTodoByReceiverId(userId);
		}
		Y9Util.renderJson(response, Y9JacksonUtil.writeValueAsString(returnMap));
	}

	/**
	 * 按事项重复查询num次待办数量
	 * 
	 * @param userId
	 *            当前人id
	 * @param response
	 */
	@ResponseBody
	@RequestMapping("/refresh")
	public void refresh(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId,
			String itemId, Integer num, HttpServletResponse response) {
		Map<String, Object> returnMap = new HashMap<>();
		if (StringUtils.isBlank(userId)) {
			returnMap.put("success", false);
			returnMap.put("msg", "当前登录用户id不存在");
		} else {
			Y9LoginPersonHolder.setTenantId(tenantId);
			String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
			if (StringUtils.isNotBlank(tenantLoginName)) {
				Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
			}
			// The count results are discarded; this only repeats the query, for example num=3
			// gives three identical calls. With num of 0 or less nothing runs, yet the reply still
			// reports success.
			for (int i = 0; i < num; i++) {
				taskTodoService.getCountByReceiverIdAndItemId(userId, itemId);
			}
			System.out.println("***************************************完成**********************************");
			returnMap.put("success", true);
			returnMap.put("msg", "完成");
		}
		Y9Util.renderJson(response, Y9JacksonUtil.writeValueAsString(returnMap));
	}

	/**
	 * Takes no tenant or user input and writes no JSON; what gets deleted is decided entirely
	 * inside TaskTodoService.deleteTodoTask.
	 */
	@RequestMapping(value = "/deleteTodoTask")
	public void deleteTodoTask() {
		taskTodoService.deleteTodoTask();
	}

	/**
	 * 待办列表中树形显示待办
	 * 
	 * @param userId
	 *            当前人id
	 */
	@RequestMapping(value = "/getTodoListTreeShow")
	@ResponseBody
	public void getTodoListTreeShow(@RequestHeader("auth-tenantId") String tenantId,
			@RequestHeader("auth-userId") String userId, HttpServletResponse response) {
		Map<String, Object> returnMap = new HashMap<>();
		// Unlike the other handlers, this one sets the tenant context before the user id is
		// checked, so it is set even when the request is rejected.
		Y9LoginPersonHolder.setTenantId(tenantId);
		String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
		if (StringUtils.isNotBlank(tenantLoginName)) {
			Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
		}
		// This is a null/length check rather than StringUtils.isBlank, so a whitespace-only id is
		// accepted here but rejected by getAllByReceiverId.
		if (null != userId && userId.length() > 0) {
			returnMap.put("success", true);
			List<TodoAggregation> appCNNameList = taskTodoRepository.getAppCNNameTree(userId, "");
			// The aggregation list is returned under the key appCount, next to success=true.
			returnMap.put("appCount", appCNNameList);

		} else {
			returnMap.put("success", false);
			returnMap.put("msg", "当前登录用户id不存在");
		}
		Y9Util.renderJson(response, Y9JacksonUtil.writeValueAsString(returnMap));
	}

	/**
	 * 待办列表详情
	 * 
	 * @param userId
	 *            当前人的id
	 * @param response
	 */
	@RequestMapping(value = "/getTodoListInfo")
	@ResponseBody
	public void getTodoTaskList(@RequestHeader("auth-tenantId") String tenantId,
			@RequestHeader("auth-userId") String userId, @FormParam("appName") String appName,
			HttpServletResponse response) {
		Map<String, Object> returnMap = new HashMap<>();
		if (null != userId && userId.length() > 0) {
			Y9LoginPersonHolder.setTenantId(tenantId);
			String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
			if (StringUtils.isNotBlank(tenantLoginName)) {
				Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
			}
			List<TaskTodo> todoTaskList = taskTodoService.getTodoTaskListByAppNameAndReceiverId(appName, userId);
			returnMap.put("todoTaskList", todoTaskList);
		} else {
			returnMap.put("success", false);
			returnMap.put("msg", "当前登录用户id不存在");
		}
		Y9Util.renderJson(response, Y9JacksonUtil.writeValueAsString(returnMap));
	}

	/**
	 * 获取用户在某个系统的待办数量
	 * 
	 * @param userId
	 *            当前登陆的userId
	 * @param systemCNName
	 *            系统中文名称
	 */
	@RequestMapping(value = "/getTodoCountBySystemName")
	@ResponseBody
	public void getTodoCount(String tenantId, String userId, String systemCNName, HttpServletResponse response) {
		// The tenantId and userId here are bound from request parameters, not from the auth
		// headers used by the other handlers.
		Map<String, Object> returnMap = new HashMap<>();
		if (null != userId && userId.length() > 0) {
			Y9LoginPersonHolder.setTenantId(tenantId);
			String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
			if (StringUtils.isNotBlank(tenantLoginName)) {
				Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
			}
			int count = taskTodoService.getCountBySystemCNNameAndPersonId(systemCNName, userId);
			// As in getTodoListInfo, the success branch carries only the count, with no success
			// flag.
			returnMap.put("count", count);
		} else {
			returnMap.put("success", false);
			returnMap.put("msg", "当前登录用户id不存在");
		}
		Y9Util.renderJson(response, Y9JacksonUtil.writeValueAsString(returnMap));
	}

	/**
	 * 根据用户id获取该用户的待办总数
	 * 
	 * @param userId
	 *            当前用户ID
	 * @return 待办总数和事宜Id和事宜名称
	 */
	@RequestMapping(value = "/getTodoCountTotalByUserId")
	@ResponseBody
	public void getTodoCountTotalByUserId(@RequestHeader("auth-tenantId") String tenantId,
			@RequestHeader("auth-userId") String userId, HttpServletResponse response) {
		Map<String, Object> returnMap = new HashMap<>();
		if (StringUtils.isBlank(userId)) {
			returnMap.put("success", false);
			returnMap.put("msg", "当前登录用户id不存在");
		} else {
			Y9LoginPersonHolder.setTenantId(tenantId);
			String tenantLoginName = Y9TodoTenantUtil.getTenantLoginNameByTenantId(tenantId);
			if (StringUtils.isNotBlank(tenantLoginName)) {
				Y9LoginPersonHolder.setTenantLoginName(tenantLoginName);
			}
			// The total is paired with fixed itemId and itemName values, both set to the same
			// literal label.
			int todoCount = taskTodoService.getCountByReceiverId(userId);
			returnMap.put("todoCount", todoCount);
			returnMap.put("itemId", "待办事宜");
			returnMap.put("itemName", "待办事宜");
		}
		Y9Util.renderJson(response, Y9JacksonUtil.writeValueAsString(returnMap));
	}

}
