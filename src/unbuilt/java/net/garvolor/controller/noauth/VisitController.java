/*
 * Serves channel and document views under /visit/{tenantId}/... The path patterns send an
 * all-digit segment to the document handler and any segment containing a non-digit to the channel
 * handler, so /visit/t1/123 is a document and /visit/t1/news is a channel. The handlers store the
 * tenant id and name in the login holder, then read the site from the thread-local site holder and
 * the person from the login holder; a null person means a visitor. The document view rebases and
 * keyword-tags the body text, adds tags, leader and permission flags via checkView, raises the
 * stored view count and adds configured URLs. Failures inside the try become code 500 Y9Results.
 */
package net.garvolor.controller.noauth;

import java.util.List;
import java.util.Map;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.DocStatis;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.manager.impl.PersonManagerImpl;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ArticleTagService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.DocStatisService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.service.TenantService;

import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 游客
 * 
 */
@Controller
@ResponseBody
@RequestMapping(value = "/visit")
public class VisitController {

	@Autowired
	private ArticleService articleService;

	@Autowired
	private KeywordService keywordService;

	@Autowired
	private CommentService commentService;

	@Autowired
	private ArticleTagService articleTagService;

	@Autowired
	private DocStatisService statisService;

	@Autowired
	private ChannelService channelService;

	/**
	 * Resolves the tenant from the path so its name can be stored in the login holder.
	 */
	@Autowired
	private TenantService tenantService;

	@Autowired
	private PersonManagerImpl personManager;

	/**
	 * Source of the SSO server name and base URLs copied into the response maps.
	 */
	@Autowired
	private Y9ConfigurationProperties y9conf;

	/**
	 * 获取栏目详情
	 * 
	 * @param tenantId 租户ID
	 * @param path 路径
	 * @return
	 */
	@RiseLog(enable = "false", operateName = "获取栏目详情", operateType = "查看")
	@RequestMapping(value = "/{tenantId}/{path:.*\\D.*}")
	public Y9Result<Map<String, Object>> channelIndexpage(@PathVariable String tenantId, @PathVariable String path) {
		// Only a non-blank tenant id is stored. The tenant lookup sits outside the try, so an
		// exception there propagates instead of becoming a 500 result.
		if (StringUtils.isNotBlank(tenantId)) {
			Y9LoginPersonHolder.setTenantId(tenantId);
			Tenant tenant = this.tenantService.findOne(tenantId);
			Y9LoginPersonHolder.setTenantName(tenant.getName());
		}
		Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
		try {
			Site site = Y9SiteThreadLocalHolder.getSite();
			Person person = Y9LoginPersonHolder.getPerson();
			// The channel is looked up by the path segment within the current site; /visit/t1/news
			// resolves path news.
			Channel channel = channelService.findByPathForTag(path, site.getId());
			if (channel == null) {
				y9Result.setCode(500);
				y9Result.setSuccess(false);
				y9Result.setMsg("获取栏目信息失败！具体信息为:该栏目不存在！");
				return y9Result;
			}
			List<Channel> nodeList = channelService.getNodeList(channel.getId());
			long docCount = articleService.getCountDoc(channel.getId());
			// No permission check runs in this view, so isManager is always reported as false.
			boolean isManager = false;
			Map<String, Object> ret_map = new HashedMap();
			ret_map.put("docCount", docCount);
			ret_map.put("isManager", isManager);
			ret_map.put("channel", channel);
			ret_map.put("nodeList", nodeList);
			ret_map.put("loginUserName", person != null ? person.getName() : "游客");
			ret_map.put("loginUserdept", person != null
					? personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()).getName() : "");
			// These three values come from configuration, not from the request.
			ret_map.put("serverName", this.y9conf.getFeature().getSso().getServerName());
			ret_map.put("homeBaseURL", this.y9conf.getCommon().getHomeBaseURL());
			ret_map.put("risecloudURL", this.y9conf.getCommon().getRisecloudBaseURL());
			ret_map.put("tenantName", Y9LoginPersonHolder.getTenantName());
			ret_map.put("isVisitor", person == null);
			y9Result.setCode(200);
			y9Result.setSuccess(true);
			y9Result.setData(ret_map);
			y9Result.setMsg("获取栏目信息成功！");
		} catch (Exception e) {
			e.printStackTrace();
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("获取栏目信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
		}
		return y9Result;
	}

	/**
	 * Adds the current person, the leader flag and the result of hasContents for the document's
	 * site and id with the value 2. It writes into the given map and returns that same map, so
	 * callers can assign it back. The document must have a site, since doc.getSite() is
	 * dereferenced.
	 */
	public Map<String, Object> checkView(Article doc, Map<String, Object> ret_map) {
		Site site = doc.getSite();
		ret_map.put("user", Y9LoginPersonHolder.getPerson());
		boolean isLeader = RisePermissionUtil.isLeader();
		ret_map.put("isLeader", isLeader);
		ret_map.put("hasLeaderComment", commentService.hasContents(site.getId(), doc.getId(), 2));
		return ret_map;
	}

	/**
	 * 获取文档详情
	 * 
	 * @param tenantId 租户ID
	 * @param docId 文档ID
	 * @return
	 */
	@RiseLog(enable = "false", operateName = "获取文档信息", operateType = "查看")
	@RequestMapping(value = "/{tenantId}/{docId:\\d+}")
	public Y9Result<Map<String, Object>> docdetail(@PathVariable String tenantId, @PathVariable Integer docId) {

		// Here the tenant id is stored without a blank check, and the tenant lookup is again
		// outside the try block.
		Y9LoginPersonHolder.setTenantId(tenantId);
		Tenant tenant = this.tenantService.findOne(tenantId);
		Y9LoginPersonHolder.setTenantName(tenant.getName());
		Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
		try {
			Site site = Y9SiteThreadLocalHolder.getSite();
			Person person = Y9LoginPersonHolder.getPerson();
			Article doc = articleService.findById(docId);
			if (doc == null) {
				y9Result.setCode(500);
				y9Result.setSuccess(false);
				y9Result.setMsg("获取文档信息失败！具体信息为:该文档不存在！");
				return y9Result;
			}
			// A document from another site gets the same not-found message, so a document is only
			// served within the current site.
			if (!site.getId().equals(doc.getSite().getId())) {
				y9Result.setCode(500);
				y9Result.setSuccess(false);
				y9Result.setMsg("获取文档信息失败！具体信息为:该文档不存在！");
				return y9Result;
			}

			Integer viewsCount = 0;
			viewsCount = doc.getViewsCount();
			String ctx = site.getContextPath();
			// A null context path becomes an empty string, so the replace below still strips ../..
			// rather than leaving the text unchanged, as StringUtils.replace does with a null
			// replacement.
			ctx = ctx == null ? "" : ctx;
			String txt = doc.getTxtValue();
			// Relative links are rebased on the site's context path; with ctx /cms,
			// ../../upload/a.png becomes /cms/upload/a.png.
			txt = StringUtils.replace(txt, "../..", ctx);

			// 添加关键字
			txt = keywordService.attachKeyword(site.getId(), txt);
			// Tag counts for the document, returned under the key retlist.
			List<Map<String, Object>> ret_list = articleTagService.getTagCountsByArticleId(doc.getId());

			Map<String, Object> ret_map = new HashedMap();
			// checkView fills user, isLeader and hasLeaderComment first; the later put of user
			// stores the same person again.
			ret_map = checkView(doc, ret_map);
			// A visitor, or a person without an id, is never a manager. Otherwise the ADMIN
			// permission on the CustomID of the document's channel decides.
			if (person == null || person.getId() == null) {
				ret_map.put("isManager", false);
			} else {
				ret_map.put("isManager",
						RisePermissionUtil.checkHasPermission(doc.getChannel().getCustomID(), "ADMIN"));
			}

			// url is present only for documents with a non-blank link, so callers must treat a
			// missing key as no link.
			if (!StringUtils.isBlank(doc.getLink())) {
				ret_map.put("url", doc.getLink());
			}
			// The first view of a document creates its statistics record from the document. The
			// stored count is then raised by one, so a stored 41 is written back as 42.
			DocStatis statis = statisService.findById(docId);
			if (statis == null) {
				statis = statisService.save(doc);
			}
			viewsCount = statis.getViewsCount();
			statisService.update(docId, viewsCount + 1);
			ret_map.put("retlist", ret_list);
			ret_map.put("doc", doc);
			ret_map.put("atts", doc.getAtts());
			ret_map.put("channel", doc.getChannel());
			ret_map.put("title", doc.getTitle());
			ret_map.put("txt", txt);
			// Reports the count after this view, matching the value just written, e.g. 42.
			ret_map.put("docviews", viewsCount + 1);
			ret_map.put("CommentCount", doc.getCommentCount());
			ret_map.put("user", Y9LoginPersonHolder.getPerson());
			ret_map.put("realName", person != null ? person.getName() : "游客");

			ret_map.put("loginUserName", person != null ? person.getName() : "游客");
			ret_map.put("loginUserdept", person != null
					? personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()).getName() : "");

			ret_map.put("tenantName", Y9LoginPersonHolder.getTenantName());
			ret_map.put("isVisitor", person == null);
			ret_map.put("tenantId", Y9LoginPersonHolder.getTenantId());
			ret_map.put("serverName", this.y9conf.getFeature().getSso().getServerName());
			ret_map.put("homeBaseURL", this.y9conf.getCommon().getHomeBaseURL());
			ret_map.put("portalUrl", this.y9conf.getCommon().getPortalBaseURL());
			ret_map.put("risecloudURL", this.y9conf.getCommon().getRisecloudBaseURL());
			y9Result.setCode(200);
			y9Result.setSuccess(true);
			y9Result.setData(ret_map);
			y9Result.setMsg("获取文档信息成功！");
		} catch (Exception e) {
			// Any exception in the body, including one from the statistics save or update, ends as
			// code 500 with the exception message in msg.
			e.printStackTrace();
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("获取文档信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
		}
		return y9Result;
	}
}
