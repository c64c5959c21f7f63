/*
 * Spring MVC controller under /admin/channel that serves the admin pages and JSON endpoints for a
 * site's channel tree. Page handlers fill a ModelMap and return a view name. The @ResponseBody
 * handlers return maps or pages for Spring to serialize, while filejsonData.do, ztree.do,
 * o_static.do and o_priority.do write JSON straight into the response. The current site is
 * resolved from the request through ContextTools, and getTree and add find the user's bureau-level
 * department by walking up parent departments through the remote DepartmentManager. Before
 * deleting, the deletion endpoints count articles through ArticleService and refuse when a channel
 * still holds documents, unless del is explicitly false.
 */
package net.garvolor.controller.admin;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelExt;
import net.garvolor.entity.cms.doccenter.ChannelTxt;
import net.garvolor.entity.cms.doccenter.ChnlTplSelection;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.Department;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Page;
import net.garvolor.rpc.org.DepartmentManager;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.sysmgr.StaticPageService;
import net.garvolor.tenant.annotation.IsManager;
import net.garvolor.util.cms.ContextTools;
import net.garvolor.util.cms.ResponseUtils;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.ServicesUtils;
import net.garvolor.y9.Y9LoginPersonHolder;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/admin/channel")
public class ChannelController {
	private static final Logger log = LoggerFactory.getLogger(ChannelController.class);
	@Autowired
	private ModelService modelService;
	@Autowired
	private StaticPageService staticPageService;
	@Autowired
	private ChannelService channelService;
	@Autowired
	private ArticleService articleService;
	/**
	 * Department lookups by tenant and id go over Motan RPC using the named basic referer
	 * configuration.
	 */
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private DepartmentManager departmentManager;

	@RiseLog(operateName = "进入栏目列表", operateType = "查看")
	@RequestMapping(value = "/index.do", method = RequestMethod.GET)
	public String index(String path, HttpServletRequest request, HttpServletResponse response, ModelMap model) {
		return "docCenter/channel/channelIndex";
	}

	@RiseLog(operateName = "获取根栏目节点", operateType = "查看")
	@RequestMapping("/getroot")
	@ResponseBody
	public List<Map<String, Object>> getroot(HttpServletRequest request, HttpServletResponse response) {
		// A single synthetic root node with null id and parentId, flagged as a parent so it can be
		// expanded; isParent is the string "true", like the values getTree produces.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "根栏目");
		map.put("parentId", null);
		map.put("open", true);
		map.put("isParent", "true");
		map.put("id", null);
		list.add(map);
		return list;
	}

	@RiseLog(operateName = "获取栏目列表树", operateType = "查看")
	@RequestMapping("/getTree")
	@ResponseBody
	public List<Map<String, Object>> getTree(Integer parentId, HttpServletRequest request) {
		Integer siteId = ContextTools.getSiteId(request);
		List<Channel> list = new ArrayList<Channel>();
		// Only the top level is filtered by the name of the user's bureau-level department; child
		// levels are listed for the parent alone.
		if(parentId==null) {
			String tenantId = Y9LoginPersonHolder.getTenantId();
			Person person = Y9LoginPersonHolder.getPerson();
			String deptId = person.getParentID();
			String deptName = "";
			boolean flag = false;
			// Walks up from the person's parent department until one reports isBureau; e.g. person
			// in section S under office O under bureau B: S and O are not bureaus, so deptId moves
			// to O then B, and deptName ends as B's name.
			while(!flag){
				Department dept = departmentManager.getDepartment(tenantId, deptId);
				flag = dept.isBureau();
				if(!flag) {
					deptId = dept.getParentID();
				}
				deptName = dept.getName();
			}
			list = channelService.listBySite(siteId, parentId, deptName, null, null, null);
		} else {
			list = channelService.listBySite(siteId, parentId, null, null, null, null);
		}
		List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
		for (Channel c : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", c.getId());
			map.put("name", c.getName());
			// Top-level channels get an empty string as parentId rather than null.
			map.put("parentId", c.getParent()!=null?c.getParent().getId():"");
			map.put("open", true);
			// isParent is derived from whether the channel's child collection is non-empty, and
			// stored as a string.
			if (!c.getChild().isEmpty()) {
				map.put("isParent", "true");
			}
			else{
				map.put("isParent", "false");
			}
			list2.add(map);
		}
		return list2;
	}

	@RiseLog(operateName = "进入栏目列表页面", operateType = "查看")
	@RequestMapping("/channelList")
	public String channelList(Integer parentId, ModelMap model) {
		// parentId is exposed even when null, while the parent entity is loaded only for a
		// non-null id.
		model.addAttribute("parentId", parentId);
		Channel parent = null;
		if (null != parentId) {
			parent = channelService.findById(parentId);
			model.addAttribute("parent", parent);
		}
		return "docCenter/channel/channelList";
	}

	@RiseLog(operateName = "获取栏目分页列表", operateType = "查看")
	@RequestMapping("/getChannelList.do")
	@ResponseBody
	public Y9Page<Channel> getChannelList(Integer parentId, String name, String sort, String order, Integer page,
			Integer rows, HttpServletRequest request, HttpServletResponse response) {
		Integer siteId = ContextTools.getSiteId(request);
		Page<Channel> list = channelService.pageByParentIdAndSiteIdAndNameLike(siteId, parentId, name, sort, order, page, rows);
		//判断如果非系统管理员，需根据管理的栏目权限进行过滤
		boolean isSystemAdmin=RisePermissionUtil.isSystemAdmin();
		// For a non-system-admin at the top level, the first page is replaced by one limited to
		// the ids of channels granted under "admin"; listings below a parent are not filtered this
		// way.
		if(parentId == null && !isSystemAdmin)
		{
			List<Channel> channellist = RisePermissionUtil.getAccessChannels("admin");
			List<Integer> ids = channellist.stream().map(Channel::getId).collect(Collectors.toList());
			list = channelService.pageByIdAndSiteIdAndNameLike(ids, siteId, name, sort, order, page, rows);
		}
		Y9Page<Channel> channelpage = new Y9Page<Channel>();
		// currPage echoes the requested page number as received; totals come from the Spring Data
		// page.
		channelpage.setCurrPage(page);
		channelpage.setRows(list.getContent());
		channelpage.setTotal(list.getTotalElements());
		channelpage.setTotalPages(list.getTotalPages());
		return channelpage;
	}

	@RequestMapping("/addChannel")
	@RiseLog(operateName = "进入新增栏目页", operateType = "查看")
	public String add(Integer parentId, HttpServletRequest request, ModelMap model) {
		Channel parent = null;
		// With a parent, the offered models are limited to the parent's model list; without one,
		// every model from modelService.list(false) is offered.
		if (null != parentId) {
			parent = channelService.findById(parentId);
			model.addAttribute("parent", parent);
			model.addAttribute("parentId", parentId);
			model.addAttribute("modelList", parent.getModelList());
		} else {
			model.addAttribute("modelList", modelService.list(false));
		}
		Person user = ContextTools.getUser(request);
		model.addAttribute("user", user);
		model.addAttribute("channelModel", "/doc/channel/默认栏目页");
		//默认栏目关联部门
		String tenantId = Y9LoginPersonHolder.getTenantId();
		String deptId = user.getParentID();
		String deptName = "";
		boolean flag = false;
		// Same bureau walk as getTree; deptId only advances while the department is not a bureau,
		// so it ends as the bureau's own id, paired with its name as "tag".
		while(!flag){
			Department dept = departmentManager.getDepartment(tenantId, deptId);
			flag = dept.isBureau();
			if(!flag) {
				deptId = dept.getParentID();
			}
			deptName = dept.getName();
		}
		model.addAttribute("deptId", deptId);
		model.addAttribute("tag", deptName);
		return "docCenter/channel/addChannel";
	}

	@RequestMapping("/editChannel")
	@RiseLog(operateName = "进入修改栏目页", operateType = "查看")
	public String edit(Integer id, HttpServletRequest request, ModelMap model) {
		Person user = ContextTools.getUser(request);
		Channel channel = channelService.findById(id);
		// modelIds holds the ids taken from the channel's template selections, so the form can
		// mark which models are already chosen.
		Integer[] modelIds = ChnlTplSelection.fetchIds(channel.getTpls());
		model.addAttribute("modelList", modelService.list(false));
		// A child channel is offered its parent's models, a top-level one all models;
		// chnlmodelList carries the channel's own selection.
		if (null != channel.getParent()) {
			model.addAttribute("modelList", channel.getParent().getModelList());
		} else {
			model.addAttribute("modelList", modelService.list(false));
		}
		model.addAttribute("chnlmodelList", channel.getModelList());
		model.addAttribute("modelIds", modelIds);
		model.addAttribute("channel", channel);
		model.addAttribute("user", user);
		return "docCenter/channel/editChannel";
	}

	@IsManager("超级管理员")
	@RiseLog(operateName = "保存栏目信息", operateType = "增加")
	@RequestMapping("/o_save.do")
	@ResponseBody
	public Map<String, Object> save(Integer parentId, Channel bean, ChannelExt ext, ChannelTxt txt, String[] modelIds,
			HttpServletRequest request, ModelMap model) {
		Map<String, Object> map = new HashMap<String, Object>();
		// 将中文逗号替换为英文逗号
		if (!StringUtils.isBlank(bean.getArticleTypeIds())) {
			bean.setArticleTypeIds(bean.getArticleTypeIds().replaceAll("，", ","));
		}
		// Template settings are read from request parameters with the tpl_ prefix, together with
		// the submitted modelIds.
		Map<String, String> tpls = ServicesUtils.getRequestMapWithPrefix(request, "tpl_", modelIds);
		// Only null or "" triggers a generated UUID path, so a whitespace-only path is kept as
		// entered.
		if (null == bean.getPath() || "".equals(bean.getPath())) {
			bean.setPath(UUID.randomUUID().toString());
		}
		// The service persists the channel with the current site and parent, and returns the saved
		// bean whose id is logged.
		bean = channelService.save(bean, ext, txt, ContextTools.getSite(request), parentId, tpls);
		log.info("save Channel id={}, name={}", bean.getId(), bean.getName());
		map.put("success", true);
		map.put("msg", "栏目添加成功!");
		return map;
	}

	@IsManager("超级管理员")
	@RiseLog(operateName = "保存栏目修改信息", operateType = "修改")
	@RequestMapping("/o_update.do")
	@ResponseBody
	public Map<String, Object> update(Channel bean, ChannelExt ext, ChannelTxt txt, Integer parentId,
			String[] modelIds, HttpServletRequest request, ModelMap model) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (!StringUtils.isBlank(bean.getArticleTypeIds())) {
			bean.setArticleTypeIds(bean.getArticleTypeIds().replaceAll("，", ","));
		}
		Map<String, String> tpls = ServicesUtils.getRequestMapWithPrefix(request, "tpl_", modelIds);
		if (null == bean.getPath() || "".equals(bean.getPath())) {
			bean.setPath(UUID.randomUUID().toString());
		}
		// The site is attached only when the request resolves one; otherwise the bound bean keeps
		// whatever it already carries.
		Site site = ContextTools.getSite(request);
		//关联当前站点
		if(null != site) {
			bean.setSite(site);
		}
		bean = channelService.update(bean, ext, txt, parentId, tpls);
		log.info("update Channel id={}.", bean.getId());
		map.put("success", true);
		map.put("msg", "栏目修改成功!");
		return map;
	}

	@RiseLog(operateName = "检验栏目路径是否存在", operateType = "查看")
	@RequestMapping("/checkChannelPath.do")
	@ResponseBody
	public Map<String, Object> checkChannelPath(String path, Integer chnlId, HttpServletRequest request,
			HttpServletResponse response) throws JSONException {
		int siteId = ContextTools.getSiteId(request);
		Channel bean = channelService.findByPath(path, siteId);
		Map<String, Object> map = new HashMap<String, Object>();
		// success is true when no channel in the site uses the path, or when the owner is the
		// channel being edited; e.g. path "news" owned by channel 5: chnlId 5 gives true, chnlId 7
		// or no chnlId gives false.
		if (null != bean) {
			if (null != chnlId) {
				Integer beanId = bean.getId();
				boolean check = chnlId.equals(beanId);
				map.put("success", check);
				return map;
			} else {
				map.put("success", false);
			}
		} else {
			map.put("success", true);
		}
		return map;
	}

	@RiseLog(operateName = "根据栏目id，删除栏目", operateType = "删除")
	@IsManager("超级管理员")
	@RequestMapping("/o_delchnl.do")
	public String delChannel(Integer chnlId, Boolean del, Integer cid, HttpServletRequest request, ModelMap model) {
		// The document count is checked unless del is explicitly false; with false the deletion
		// goes ahead and cid is passed to the service with it.
		if (null == del || del) {
			long count = articleService.countDocByChnlId(chnlId);
			if (count > 0) {
				model.addAttribute("msge", "请先转移或者清除该栏目下的文档!");
				// On refusal the same channel's edit page is rendered again with the msge warning.
				return edit(chnlId, request, model);
			}
		}
		// The parent is read before delChannel runs, while the channel can still be loaded.
		Channel parent = channelService.findById(chnlId).getParent();
		channelService.delChannel(chnlId, del, cid);
		model.addAttribute("msg", "删除栏目成功!");
		// After deletion the parent's edit page is shown, or the top-level list when the deleted
		// channel had no parent.
		if (null != parent) {
			return edit(parent.getId(), request, model);
		}
		return channelList(null, model);
	}

	@RiseLog(operateName = "根据栏目ids[]，删除栏目", operateType = "删除")
	@IsManager("超级管理员")
	@RequestMapping("/deleteChannels")
	@ResponseBody
	public Map<String, Object> deleteChannel(Integer[] ids, HttpServletRequest request, HttpServletResponse response)
			throws JSONException {
		Map<String, Object> re_map = new HashMap<>();
		// 获取当前需要删除的栏目是否有文档
		for (Integer cid : ids) {
			long count = articleService.countDocByChnlId(cid);
			if (count > 0) {
				re_map.put("success", false);
				re_map.put("status", 0);
				re_map.put("msg", "请先清空文档再删除栏目!");
				return re_map;
			}
		}
		// The service returns the deleted channels, each of which is logged by id.
		Channel[] beans = channelService.deleteByIds(ids);
		for (Channel bean : beans) {
			log.info("delete Channel id={}", bean.getId());
		}
		re_map.put("success", true);
		re_map.put("status", 1);
		re_map.put("msg", "删除栏目成功!");
		return re_map;
	}

	@RequestMapping("/moveDocPage")
	@RiseLog(operateName = "进入移动文档页", operateType = "查看")
	public String moveDocPage(Integer chnlId, HttpServletRequest request, ModelMap model) {
		Person user = ContextTools.getUser(request);
		// Builds the same model as the edit page but renders the move-documents view.
		Channel channel = channelService.findById(chnlId);
		Integer[] modelIds = ChnlTplSelection.fetchIds(channel.getTpls());
		model.addAttribute("modelList", modelService.list(false));
		if (null != channel.getParent()) {
			model.addAttribute("modelList", channel.getParent().getModelList());
		} else {
			model.addAttribute("modelList", modelService.list(false));
		}
		model.addAttribute("chnlmodelList", channel.getModelList());
		model.addAttribute("modelIds", modelIds);
		model.addAttribute("channel", channel);
		model.addAttribute("user", user);
		return "docCenter/channel/moveDoc";
	}

	@RequestMapping("/deleteChannelPage")
	@RiseLog(operateName = "进入删除栏目页", operateType = "查看")
	public String deleteChannelPage(Integer chnlId, HttpServletRequest request, ModelMap model) {
		Person user = ContextTools.getUser(request);
		Channel channel = channelService.findById(chnlId);
		model.addAttribute("channel", channel);
		model.addAttribute("user", user);
		return "docCenter/channel/deleChannel";
	}

	@RiseLog(operateName = "根据栏目id，删除栏目", operateType = "删除")
	@IsManager("超级管理员")
	@RequestMapping("/deleteChannelByChnlId")
	@ResponseBody
	public Map<String, Object> deleteChannelByChnlId(Integer chnlId, Boolean del, Integer cid,
			HttpServletRequest request, ModelMap model) {
		Map<String, Object> re_map = new HashMap<>();
		// JSON counterpart of delChannel: the same del and document-count rule, answering with
		// success and status instead of a view.
		if (null == del || del) {
			long count = articleService.countDocByChnlId(chnlId);
			if (count > 0) {
				re_map.put("success", false);
				re_map.put("status", 0);
				re_map.put("msg", "请先清空文档再删除栏目!");
				return re_map;
			}
		}
		channelService.delChannel(chnlId, del, cid);
		re_map.put("msg", "删除栏目成功!");
		re_map.put("success", true);
		re_map.put("status", 1);
		return re_map;
	}

	@RequestMapping("/getChnlTree")
	@RiseLog(operateName = "进入修改栏目页", operateType = "查看")
	public String getChnlTree(HttpServletRequest request, ModelMap model) {
		return "docCenter/channel/chnlTree";
	}

	@RequestMapping("/filejsonData.do")
	public void filedataPageByJosn(Integer parentId, String key, String name, String recorder, String sponsor,
			String releaseDateBegin, String releaseDateEnd, Boolean isMagazine, String sidx, String sord, Integer page,
			Integer rows, HttpServletRequest request, HttpServletResponse response, ModelMap model)
			throws IOException {
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		Integer siteId = ContextTools.getSiteId(request);
		Page<Channel> list = null;
		// page and rows are unboxed with intValue, so both must be supplied.
		list = channelService.getChannelByAdmin(siteId, parentId, key, sidx, sord, null, page.intValue(),
				rows.intValue());
		for (Channel ch : list) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", ch.getId().toString());
			// The name cell is an HTML link that calls editNumberfile_ck with the channel id; the
			// name is HTML-escaped so it renders as text inside the link.
			map.put("name", "<a href='javascript:editNumberfile_ck(" + ch.getId().toString() + ")'>"
					+ StringEscapeUtils.escapeHtml4(ch.getName().toString()) + "</a>");
			items.add(map);
		}

		result.put("items", items);
		result.put("page", page);
		result.put("rows", rows);
		// "total" carries the number of pages and "records" the number of matching channels.
		result.put("total", list.getTotalPages());
		result.put("records", list.getTotalElements());
		ObjectMapper mapper = new ObjectMapper();

		// Serialized with Jackson, written as UTF-8 bytes, and the stream is closed, so nothing
		// more can be written to this response.
		String resultString = mapper.writeValueAsString(result);
		byte b[] = resultString.getBytes("UTF-8");
		response.setContentType("application/json; charset=UTF-8");
		ServletOutputStream out = response.getOutputStream();
		out.write(b);
		out.flush();
		out.close();
	}

	@IsManager("超级管理员")
	@RequestMapping("/o_static.do")
	public void staticChannel(Integer chnlId, HttpServletRequest request, HttpServletResponse response)
			throws IOException, TemplateException, JSONException {
		JSONObject json = new JSONObject();
		Channel c = channelService.findById(chnlId);
		// Generates the channel's static page; a template or IO failure propagates as an exception
		// instead of returning a failure status.
		staticPageService.staticChannelPage(c);
		json.put("success", true);
		json.put("status", 1);
		ResponseUtils.renderJson(response, json.toString());
	}

	@IsManager("超级管理员")
	@RequestMapping("/o_priority.do")
	public void itemPriority(Integer id, Integer priority, HttpServletRequest request, HttpServletResponse response)
			throws JSONException {
		JSONObject json = new JSONObject();
		// Stores the new priority for the channel and reports success with status 1 as JSON.
		channelService.updatePrio(id, priority);
		json.put("success", true);
		json.put("status", 1);
		ResponseUtils.renderJson(response, json.toString());
	}

	@RequestMapping(value = "/ztree.do")
	public void up1(HttpServletResponse response, int id, HttpServletRequest request) throws IOException {
		int siteId = ContextTools.getSiteId(request);
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		List<Channel> list = getChannel(id, siteId);
		// id -1 stands for the root: a synthetic root node with id and pId "-1" is added before
		// the top-level channels.
		if (id == -1) {
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("id", "-1");
			map1.put("name", "根栏目");
			map1.put("pId", "-1");
			map1.put("isParent", "true");
			map1.put("open", "true");
			items.add(map1);
		}
		for (Channel ch : list) {
			Map<String, String> map = new HashMap<String, String>();
			// Three node kinds: path "magzine" gives a closed parent node linking to
			// pur_list_rightframe; priority 216 gives a leaf linking to pur_list with seat=0;
			// every other channel links to its static index page.
			if (ch.getPath().equals("magzine")) {

				map.put("id", ch.getId().toString());
				map.put("name", ch.getName());
				// pId is the requested id, so each returned node hangs under the node that was
				// expanded.
				map.put("pId", id + "");
				map.put("isParent", "true");
				map.put("open", "false");
				map.put("urls", "admin/doc/pur_list_rightframe.do?chnlId=" + ch.getId());

			} else {
				if (ch.getPriority().equals(216)) {
					map.put("id", ch.getId().toString());
					map.put("name", ch.getName());
					map.put("pId", id + "");
					map.put("urls", "admin/doc/pur_list.do?seat=0&chnlId=" + ch.getId());
				} else {

					// Each ordinary channel costs one more query to learn whether it has children;
					// only then is it marked as a closed parent.
					List<Channel> list2 = getChannel(ch.getId(), siteId);
					map.put("id", ch.getId().toString());
					map.put("name", ch.getName());
					map.put("pId", id + "");
					map.put("urls", "http://" + request.getServerName() + ":" + request.getLocalPort()
							+ request.getContextPath() + "/" + ch.getPath() + "/index.html");
					if (list2 != null && list2.size() > 0) {
						map.put("isParent", "true");
						map.put("open", "false");
					}
				}
			}
			items.add(map);
		}
		ObjectMapper mapper = new ObjectMapper();

		String resultString = mapper.writeValueAsString(items);
		byte b[] = resultString.getBytes("UTF-8");
		response.setContentType("application/json; charset=UTF-8");
		ServletOutputStream out = response.getOutputStream();
		out.write(b);
		out.flush();
		out.close();
	}

	/**
	 * id -1 selects the site's channels with no parent; any other id selects that channel's direct
	 * children in the site.
	 */
	public List<Channel> getChannel(int id, int siteId) {
		List<Channel> list = new ArrayList<Channel>();
		if (id == -1) {
			list = channelService.listBySiteIdAndParentIdIsNull(siteId);
		} else {
			list = channelService.findBySiteIdAndParentID(siteId, id);
		}
		return list;
	}

	@RequestMapping("/getChannelTree")
	@RiseLog(operateName = "进入选择栏目页", operateType = "查看")
	public String getChannelTree(HttpServletRequest request, ModelMap model) {
		return "docCenter/channel/channelTree";
	}

}
