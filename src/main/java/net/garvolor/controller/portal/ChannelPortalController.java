/*
 * Exposes read-only channel lookups for the portal as JSON under /api/rest/channel. Each handler
 * resolves the current site from the thread-local site holder, queries the channel service, and
 * wraps the outcome in a Y9Result or Y9Page. The index view also calls the article service and the
 * person manager. It reads the logged-in person from the login holder, treats a null person as a
 * visitor, and derives an admin flag from the channel's CustomID through the permission utility.
 * Handlers with a try block turn any exception into code 500 with success false.
 */
package net.garvolor.controller.portal;

import java.util.List;
import java.util.Map;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.manager.impl.PersonManagerImpl;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;

import org.apache.commons.collections4.map.HashedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/rest/channel", produces = "application/json")
public class ChannelPortalController {

	private static final Logger log = LoggerFactory.getLogger(ChannelPortalController.class);

	@Autowired
	private ChannelService channelService;

	@Autowired
	private ArticleService articleService;

	/**
	 * Used only to look up the bureau org unit of the logged-in person in the index view.
	 */
	@Autowired
	private PersonManagerImpl personManager;

	@Autowired
	Y9ConfigurationProperties y9config;

	/**
	 * 获取栏目信息
	 * 
	 * @param path 路径
	 * @return
	 */
	@RiseLog(enable = "false", operateName = "读取栏目信息", operateType = "查看")
	@RequestMapping(value = {"/getChannelIndex"})
	public Y9Result<Map<String, Object>> channelIndexpage(String path) {
		// Built before the try so the early not-found return and the catch block both fill the
		// same result object.
		Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
		try {
			Site site = Y9SiteThreadLocalHolder.getSite();
			// Null when no one is logged in; each later read of the person in this method checks
			// for that.
			Person person = Y9LoginPersonHolder.getPerson();
			Channel channel = channelService.findByPathForTag(path, site.getId());
			// A missing channel is reported as code 500 with success false rather than as an empty
			// success, and no further queries run.
			if (channel == null) {
				y9Result.setCode(500);
				y9Result.setSuccess(false);
				y9Result.setMsg("获取栏目信息失败！具体信息为:该栏目不存在！");
				return y9Result;
			}
			List<Channel> nodeList = channelService.listNodeById(channel.getId());
			long docCount = articleService.countDocByChnlId(channel.getId());
			boolean isManager = false;

			// isManager stays false when the channel has no CustomID; otherwise the ADMIN
			// permission on that CustomID decides it.
			if (channel.getCustomID() != null) {
				isManager = RisePermissionUtil.checkHasPermission(channel.getCustomID(), "ADMIN");
			}

			// 游客没有所属委办局
			OrgUnit bureau = person != null
					? personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()) : null;

			// The docCount returned is the one scoped to the channel number and the person's
			// bureau. A visitor, or a person with no bureau, passes an empty string as the bureau
			// id.
			docCount = articleService.countByBureauId(channel.getNumber(),
					bureau != null ? bureau.getId() : "");

			// Callers read the result by these keys: docCount, isManager, channel, nodeList,
			// loginUserName, loginUserdept, tenantName and isVisitor.
			Map<String, Object> ret_map = new HashedMap();
			ret_map.put("docCount", docCount);
			ret_map.put("isManager", isManager);
			ret_map.put("channel", channel);
			ret_map.put("nodeList", nodeList);
			// Visitors get the fixed name 游客 and an empty department instead of person data.
			ret_map.put("loginUserName", person != null ? person.getName() : "游客");
			ret_map.put("loginUserdept", bureau != null
					? bureau.getName() : "");
			ret_map.put("tenantName", Y9LoginPersonHolder.getTenantName());
			ret_map.put("isVisitor", person == null);
			y9Result.setCode(200);
			y9Result.setSuccess(true);
			y9Result.setData(ret_map);
			y9Result.setMsg("获取栏目信息成功！");
		} catch (Exception e) {
			e.printStackTrace();
			log.error("获取栏目信息失败：{}", e.getMessage());
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("获取栏目信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
		}
		return y9Result;
	}

	/**
	 * 验证
	 * 
	 * @param path 路径
	 * @return
	 */
	@RiseLog(enable = "false", operateName = "验证", operateType = "查看")
	@RequestMapping(value = {"/checkHasPermission"})
	public Y9Result<Boolean> checkHasPermission(String path) {
		// Not wrapped in try, so an exception from the site holder or the channel service
		// propagates to the framework instead of becoming a 500 Y9Result.
		Site site = Y9SiteThreadLocalHolder.getSite();
		Channel channel = channelService.findByPathForTag(path, site.getId());
		boolean isManager = false;

		// An unknown path is not an error here. It yields data false with success true, the same
		// as a channel that has no CustomID or lacks ADMIN permission.
		if (channel != null && channel.getCustomID() != null) {
			isManager = RisePermissionUtil.checkHasPermission(channel.getCustomID(), "ADMIN");
		}
		Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
		y9Result.setCode(200);
		y9Result.setData(isManager);
		y9Result.setSuccess(true);
		y9Result.setMsg("验证成功");
		return y9Result;
	}

	/**
	 * 通过ID获取栏目
	 * 
	 * @param id 栏目id
	 * @return
	 */
	@RiseLog(operateName = "获取栏目信息", operateType = "增加")
	@RequestMapping(value = {"/findById"})
	public Y9Result<Channel> findById(Integer id) {
		Y9Result<Channel> y9Result = new Y9Result<Channel>();
		try {
			y9Result.setCode(200);
			y9Result.setSuccess(true);
			// The id goes straight to the service, so what a null or unknown id returns depends on
			// the service. Only a thrown exception switches the result to 500.
			y9Result.setData(channelService.findById(id));
			y9Result.setMsg("获取栏目信息成功！");
		} catch (Exception e) {
			e.printStackTrace();
			log.error("获取栏目信息失败：{}", e.getMessage());
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("获取栏目信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
		}
		return y9Result;
	}

	/**
	 * 通过路径来获取通道
	 * 
	 * @param path 路径
	 * @return
	 */
	@RiseLog(operateName = "获取栏目信息", operateType = "增加")
	@RequestMapping(value = {"/findByPath"})
	public Y9Result<Channel> findByPathForTag(String path) {
		Y9Result<Channel> y9Result = new Y9Result<Channel>();
		try {
			Site site = Y9SiteThreadLocalHolder.getSite();
			y9Result.setCode(200);
			y9Result.setSuccess(true);
			// Uses findByPath, not the findByPathForTag lookup the other handlers use. The lookup
			// is still scoped to the current site.
			y9Result.setData(channelService.findByPath(path, site.getId()));
			y9Result.setMsg("获取栏目信息成功！");
		} catch (Exception e) {
			e.printStackTrace();
			log.error("获取栏目信息失败：{}", e.getMessage());
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("获取栏目信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
		}
		return y9Result;
	}

	/**
	 * 获取栏目分页列表
	 * 
	 * @param pId 父栏目id
	 * @param sId 网站id
	 * @param isAlone 是否独立
	 * @param isShow 是否显示
	 * @param count 数量
	 * @return
	 */
	@RiseLog(operateName = "获取栏目分页列表", operateType = "查看")
	@RequestMapping(value = {"/getChannelListByTag"})
	public Y9Result<List<Channel>> getChannelListByTag(Integer pId, Integer sId, Boolean isAlone, Boolean isShow,
			Integer count) {
		// When no sId is given, the channels of the current site are listed; for example, sId=null
		// on site 3 queries site 3.
		Integer siteId = Y9SiteThreadLocalHolder.getSite().getId();
		if (sId == null) {
			sId = siteId;
		}
		// count is unboxed here, so the request must carry a count. A missing one raises
		// NullPointerException, which this handler does not catch.
		List<Channel> list = channelService.listTagBySiteIdAndParentId(sId, pId, isAlone, isShow, count.intValue());
		Y9Result<List<Channel>> y9Result = new Y9Result<List<Channel>>();
		y9Result.setCode(200);
		y9Result.setSuccess(true);
		y9Result.setData(list);
		y9Result.setMsg("获取栏目信息成功！");
		return y9Result;
	}

	/**
	 * 获取栏目分页列表
	 * 
	 * @param pId 父栏目id
	 * @param sId 网站id
	 * @param isAlone 是否独立
	 * @param page 页数
	 * @param rows 行数
	 * @return
	 */
	@RiseLog(operateName = "获取栏目分页列表", operateType = "查看")
	@RequestMapping(value = {"/getChannelPageByTag"})
	public Y9Page<Channel> getChannelPageByTag(Integer pId, Integer sId, Boolean isAlone, Integer page,
			Integer rows) {
		Integer siteId = Y9SiteThreadLocalHolder.getSite().getId();
		// 未传网站id时使用当前网站
		if (sId == null) {
			sId = siteId;
		}
		// isShow is passed as true here, whereas the list handler takes it from the caller.
		Page<Channel> list =
			channelService.pageTagBySiteIdAndParentId(sId, pId, isAlone, true, page, rows);
		Y9Page<Channel> channelpage = new Y9Page<Channel>();
		// currPage echoes the requested page number, while rows, total and totalPages come from
		// the Spring Data Page the service returns.
		channelpage.setCurrPage(page);
		channelpage.setRows(list.getContent());
		channelpage.setTotal(list.getTotalElements());
		channelpage.setTotalPages(list.getTotalPages());
		channelpage.setCode(200L);
		channelpage.setMsg("获取数据成功！");
		channelpage.setSuccess(true);
		return channelpage;
	}

}
