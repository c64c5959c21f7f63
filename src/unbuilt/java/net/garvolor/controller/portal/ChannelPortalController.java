/*
 * Serves the portal's front pages: the site home page, channel listing pages, and JSON endpoints
 * that page through or search a channel's articles. Each handler gets the current Site from the
 * request through ContextTools, then finds the Channel by its path within that site, and either
 * returns a template path for the view layer or writes paged article data. Page handlers fill the
 * ModelMap with the channel, the channels under its parent, an article count, the login person's
 * name and bureau, and configured base URLs, and ViewTools adds shared front-end data. The channel
 * path "deptNotice" is handled apart: its counts and lists are limited to the login person's
 * bureau, which is looked up through PersonManager. A channel with a link redirects, and a site or
 * channel marked static is written to a static page first, whose stored path is returned instead.
 */
package net.garvolor.controller.portal;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticlePicture;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Page;
import net.garvolor.rpc.org.DepartmentManager;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.sysmgr.StaticPageService;
import net.garvolor.util.cms.ContextTools;
import net.garvolor.util.cms.ResponseUtils;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.ViewTools;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9.util.Y9Util;
import net.garvolor.y9public.entity.AppAccessTime;
import net.garvolor.y9public.service.AppAccessTimeService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ChannelPortalController {
	/**
	 * Key passed to ViewTools.getTplPath to pick the default home template under "doc/index" when
	 * the site has no home template of its own or building the page throws.
	 */
	public final static String TPL_INDEX = "tpl.index";
	public final static String TPL_CHANNEL_LEADER = "tpl.channelLeader";

	/**
	 * Holds per-person access records for channels, keyed by person id and channel custom ID;
	 * written each time a channel's entry page is opened.
	 */
	@Autowired
	private AppAccessTimeService appAccessTimeService;

	@Autowired
	private ChannelService channelService;
	@Autowired
	private StaticPageService staticPageService;
	@Autowired
	private ArticleService articleService;
	/**
	 * PersonManager reached over Motan; used to get the login person's bureau, which limits
	 * "deptNotice" counts and lists and gives the department name shown on channel pages.
	 */
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private PersonManager personManager;
	/**
	 * Supplies the SSO server name and the home, portal and cloud base URLs that the channel pages
	 * put into the model.
	 */
	@Autowired
	Y9ConfigurationProperties y9config;

	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private DepartmentManager departmentManager;

	/**
	 * Renders the home page. When the site's static setting is anything other than Site.NO_STATIC,
	 * the static index is regenerated and the site's static path becomes the view name. Otherwise
	 * the site's own home template is used if set, else the default under "doc/index". Any
	 * exception is printed and the default template is returned, so a failure still yields the
	 * default home page.
	 */
	@RiseLog(operateName = "跳转默认主页", operateType = "查看")
	@RequestMapping(value = {"/public", "/index"})
	public String index(HttpServletRequest request, HttpSession session, ModelMap model) {

		Site site = ContextTools.getSite(request);

		try {
			// If getStaticChannel() returns null, equals throws here, and the catch below turns
			// that into the default template.
			if (!site.getStaticChannel().equals(Site.NO_STATIC)) {
				staticPageService.staticIndex(site);
				return site.getStaticRealPath();
			}
			// frontData runs before the template is chosen, so the shared front-end attributes are
			// in the model whichever template is used.
			ViewTools.frontData(request, model, site);
			String indexTpl = site.getTplIndexOrDef() != null ? ViewTools.getRealUrl(site.getTplIndexOrDef())
					: ViewTools.getTplPath(request, site.getSolutionPath(), "doc/index", TPL_INDEX);
			return indexTpl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ViewTools.getTplPath(request, site.getSolutionPath(), "doc/index", TPL_INDEX);
	}

	/**
	 * Same flow as index, reached through "/gonghui"; it picks the home template for the site
	 * resolved from this request.
	 */
	@RiseLog(operateName = "跳转默认主页", operateType = "查看")
	@RequestMapping(value = {"/gonghui"})
	public String gonghui(HttpServletRequest request, HttpSession session, ModelMap model) {

		Site site = ContextTools.getSite(request);

		try {
			if (!site.getStaticChannel().equals(Site.NO_STATIC)) {
				staticPageService.staticIndex(site);
				return site.getStaticRealPath();
			}
			ViewTools.frontData(request, model, site);
			String indexTpl = site.getTplIndexOrDef() != null ? ViewTools.getRealUrl(site.getTplIndexOrDef())
					: ViewTools.getTplPath(request, site.getSolutionPath(), "doc/index", TPL_INDEX);
			return indexTpl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ViewTools.getTplPath(request, site.getSolutionPath(), "doc/index", TPL_INDEX);
	}

	/**
	 * Entry page of a channel. After checking that the channel exists, it records that the login
	 * person opened it, keyed by person id and the channel's custom ID, updating the existing
	 * record or saving a new one. It then renders page 1 through channelIndexpage, which looks the
	 * channel up again.
	 */
	@RiseLog(operateName = "跳转栏目列表", operateType = "查看")
	@RequestMapping(value = {"/{path}/index", "/{path}/index.html"})
	public String channelIndex(@PathVariable String path, HttpServletRequest request, HttpServletResponse response,
			ModelMap model) {
		Site site = ContextTools.getSite(request);
		Channel channel = channelService.findByPathForTag(path, site.getId());

		if (channel == null) {
			return ViewTools.pageNotFound(response);
		}
		// The login person is read here without a null check, so this handler expects a logged-in
		// request.
		AppAccessTime appAccessTime = appAccessTimeService.findByPersonIDandAppId(
				Y9LoginPersonHolder.getPerson().getId(), channel.getCustomID());
		if (null != appAccessTime) {
			appAccessTimeService.update(Y9LoginPersonHolder.getPerson().getId(), channel.getCustomID(), null);
		} else {

			appAccessTimeService.save(Y9LoginPersonHolder.getPerson().getId(), channel.getCustomID(), null);
		}

		return channelIndexpage(path, 1, request, response, model);
	}

	/**
	 * Renders a numbered page of a channel; for example "/news/index_3.html" gives path "news" and
	 * page 3, and the pattern admits only digits. Steps run in a fixed order: 404 for an unknown
	 * path, the channel list and article count, a redirect if the channel has a link, static
	 * output if the channel is static, then the "deptNotice" count, the admin flag and the model
	 * attributes.
	 */
	@RiseLog(operateName = "读取栏目的文章列表", operateType = "查看")
	@RequestMapping(value = {"/{path}/index_{page:[0-9]+}", "/{path}/index_{page:[0-9]+}.html"})
	public String channelIndexpage(@PathVariable String path, @PathVariable Integer page, HttpServletRequest request,
			HttpServletResponse response, ModelMap model) {
		Site site = ContextTools.getSite(request);
		Person person = Y9LoginPersonHolder.getPerson();
		// The bureau is fetched before the channel is checked, so this remote call runs even for
		// paths that end in a 404.
		OrgUnit bureau = personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId());
		Channel channel = channelService.findByPathForTag(path, site.getId());
		if (channel == null) {
			return ViewTools.pageNotFound(response);
		}
		// nodeList holds the channels under the same parent as this one, for navigation; the
		// channel must have a parent, since getParent().getId() is called on it.
		List<Channel> nodeList = channelService.getChannelByParentId(channel.getParent().getId());
		long docCount = articleService.getCountDoc(channel.getId());// 栏目文章数

		// A blank link or the literal string "null" counts as no link; any other value sends a
		// redirect before the model is filled.
		if (!StringUtils.isBlank(channel.getLink()) && !"null".equals(channel.getLink())) {
			return "redirect:" + channel.getLink();
		}
		// For a static channel the static page for this page number is checked, and the channel's
		// stored path for that page becomes the view, skipping everything below.
		if (channel.getStaticChannel()) {
			staticPageService.staticChannelCheck(channel, page);
			return channel.getChannelRealPath(page);
		}
		// For "deptNotice" the channel-wide count is replaced by one limited to the login person's
		// bureau, using the channel number and the bureau id.
		if (channel.getPath().equals("deptNotice")) {
			docCount = articleService.getCountByBureauUID(channel.getNumber(), bureau.getId());
		}
		boolean isManager = false;

		// 是否是该栏目管理员
		if (channel.getCustomID() != null) {
			// Manager status needs the ADMIN permission on the channel's custom ID; without a
			// custom ID, isManager stays false.
			isManager = RisePermissionUtil.checkHasPermission(channel.getCustomID(), "ADMIN");
		}

		model.addAttribute("docCount", docCount);
		model.addAttribute("isManager", isManager);
		model.addAttribute("channel", channel);
		model.addAttribute("nodeList", nodeList);
		model.addAttribute("loginUserName", person.getName());
		model.addAttribute("loginUserdept", bureau.getName());
		model.addAttribute("serverName", y9config.getFeature().getSso().getServerName());
		model.addAttribute("homeBaseURL", y9config.getCommon().getHomeBaseURL());
		model.addAttribute("portalUrl", y9config.getCommon().getPortalBaseURL());
		model.addAttribute("risecloudURL", y9config.getCommon().getRisecloudBaseURL());
		model.addAttribute("tenantName", Y9LoginPersonHolder.getTenantName());
		model.addAttribute("isVisitor", person == null ? true : false);
		model.addAttribute("parentChannel", channel.getParent());

		ViewTools.frontData(request, model, site);
		// frontPageData gets this page's channel URL and the page number for building page links.
		ViewTools.frontPageData(channel.getUrl(page), model, page);
		List<String> ancestorIds = new ArrayList<>();
		ancestorIds.add(person.getId());
		// ListToSQLIN turns the one-element list holding the person id into the ancestors string
		// passed to getStaticArticleList.
		String ancestors = Y9Util.ListToSQLIN(ancestorIds);
		String url = channel.getTplChannelOrDef();
		// 静态化模板需预先提供文章列表
		if (url.endsWith("_static.html")) {
			// Only templates whose name ends in "_static.html" get docList, and it is stored as a
			// JSON string, not a Java list.
			List<Map<String, Object>> list = articleService.getStaticArticleList(channel.getId(), ancestors);
			model.addAttribute("docList", Y9JacksonUtil.writeValueAsString(list));
		}
		// Returns the channel template from getTplChannelOrDef, resolved through getRealUrl, once
		// the model is complete.
		return ViewTools.getRealUrl(url);
	}

	/**
	 * Writes one page of a channel's articles as JSON. A non-blank tenantId is set on
	 * Y9LoginPersonHolder first, so the site, channel and bureau lookups below run for that
	 * tenant. The path must match a channel, since its id is read without a check. The body is a
	 * Y9Page with rows, total, currPage, code 0 and totalPages.
	 */
	@RiseLog(operateName = "读取更多的文章列表", operateType = "查看")
	@RequestMapping(value = "/channlList")
	@ResponseBody
	public void channelpage(String chnlpath, Integer pageNo, Integer pageSize, String tenantId,
			HttpServletRequest request, HttpServletResponse response, ModelMap model) {
		if (StringUtils.isNotBlank(tenantId)) {
			Y9LoginPersonHolder.setTenantId(tenantId);
		}
		Site site = ContextTools.getSite(request);
		Channel channel = channelService.findByPathForTag(chnlpath, site.getId());
		Integer siteId = site.getId();
		Integer chnlId = channel.getId();
		Page<Article> p1 = null;
		// "deptNotice" pages through only the login person's bureau with an empty title filter and
		// the fixed 1 passed through; every other channel uses showgetPageArticle with null for
		// its first three arguments.
		if (chnlpath.equals("deptNotice")) {
			Person person = Y9LoginPersonHolder.getPerson();
			String BureauGUID = personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()).getId();
			p1 = articleService.getPageArticleByBureauGUID("", BureauGUID, site.getId(), chnlId, 1, pageNo, pageSize);
		} else {
			p1 = articleService.showgetPageArticle(null, null, null, siteId, chnlId, pageNo, pageSize);
		}

		// A new SimpleDateFormat per request; the class is not thread-safe, and this one stays
		// local to the call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Article art : p1.getContent()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			List<ArticlePicture> piclist = art.getPics();
			List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
			// The article's picture list must not be null. Null entries in it are skipped, so pics
			// can be shorter than that list, and each kept entry is a map holding only "path".
			for (ArticlePicture att : piclist) {
				Map<String, Object> pic = new HashMap<String, Object>();
				if (null != att) {
					pic.put("path", att.getImgPath());
					pics.add(pic);
				}
			}
			map.put("pics", pics);
			map.put("id", art.getId());
			map.put("title", art.getTitle());
			map.put("url", art.getUrl());
			map.put("origin", art.getOrigin());
			map.put("author", art.getAuthor());
			// Release dates are written as year-month-day hour:minute:second text in the format
			// above.
			map.put("releaseDate", sdf.format(art.getReleaseDate()));
			map.put("instructionCount", art.getInstructionCount());// 累计批示数
			// A null isPrivate or commentCount becomes 0 and a null description becomes "", so
			// clients always get a value for these keys; instructionCount is passed as is.
			map.put("isPrivate", art.getIsPrivate() != null ? art.getIsPrivate() : 0);// 是否保密文件
			map.put("commentCount", art.getCommentCount() != null ? art.getCommentCount() : 0);// 累计评论数
			map.put("description", art.getDescription() != null ? art.getDescription() : "");
			map.put("pageNo", pageNo);
			map.put("atts", art.getAtts());
			try {
				// Tags are removed with the pattern "</?[^>]+>", so "<p>Hello<br/></p>" becomes
				// "Hello", while entities such as &nbsp; remain. If reading or stripping the text
				// throws, for example when the text object is missing, the error is printed and
				// this row has no "articleTxt" key.
				map.put("articleTxt", art.getArticleTxt().getTxt().replaceAll("</?[^>]+>", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			list.add(map);
		}
		Y9Page<Map<String, Object>> re_map = new Y9Page<Map<String, Object>>();
		re_map.setRows(list);
		re_map.setTotal(p1.getTotalElements());
		re_map.setCurrPage(pageNo);
		re_map.setCode(0L);// 0 表示成功
		re_map.setTotalPages(p1.getTotalPages());
		// If serialization fails, the body written is the literal "[]" instead of the page object.
		String json = "[]";
		try {
			json = Y9JacksonUtil.writeValueAsString(re_map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResponseUtils.renderJson(response, json);
	}

	@RiseLog(operateName = "读取更多的文章列表", operateType = "查看")
	@RequestMapping(value = "/getChannlDocList")
	@ResponseBody
	public Y9Page<Map<String, Object>> getChannlDocList(String chnlpath, Integer pageNo, Integer pageSize,
			String tenantId, HttpServletRequest request, HttpServletResponse response, ModelMap model) {
		if (StringUtils.isNotBlank(tenantId)) {
			Y9LoginPersonHolder.setTenantId(tenantId);
		}
		Site site = ContextTools.getSite(request);
		Channel channel = channelService.findByPathForTag(chnlpath, site.getId());
		Integer siteId = site.getId();
		Integer chnlId = channel.getId();
		Page<Article> p1 = null;
		if (chnlpath.equals("deptNotice")) {
			Person person = Y9LoginPersonHolder.getPerson();
			String BureauGUID = personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()).getId();
			p1 = articleService.getPageArticleByBureauGUID("", BureauGUID, site.getId(), chnlId, 1, pageNo, pageSize);
		} else {
			p1 = articleService.showgetPageArticle(null, null, null, siteId, chnlId, pageNo, pageSize);
		}
		// Local formatter, made per call like the one in channelpage.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Article art : p1.getContent()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			List<ArticlePicture> piclist = art.getPics();
			List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
			for (ArticlePicture att : piclist) {
				Map<String, Object> pic = new HashMap<String, Object>();
				if (null != att) {
					pic.put("path", att.getImgPath());
					pics.add(pic);
				}
			}
			map.put("pics", pics);
			map.put("id", art.getId());
			map.put("title", art.getTitle());
			map.put("url", art.getUrl());
			map.put("origin", art.getOrigin());
			map.put("author", art.getAuthor());
			map.put("releaseDate", sdf.format(art.getReleaseDate()));
			map.put("instructionCount", art.getInstructionCount());// 累计批示数
			map.put("commentCount", art.getCommentCount());// 累计评论数
			map.put("isPrivate", art.getIsPrivate() != null ? art.getIsPrivate() : 0);// 是否保密文件
			map.put("viewsCount", art.getViewsCount());
			map.put("description", StringUtils.isNotBlank(art.getDescription()) ? art.getDescription() : "");
			map.put("pageNo", pageNo);
			list.add(map);
		}
		Y9Page<Map<String, Object>> re_map = new Y9Page<Map<String, Object>>();
		re_map.setRows(list);
		re_map.setTotal(p1.getTotalElements());
		re_map.setCurrPage(pageNo);
		re_map.setCode(0L);// 0 表示成功
		re_map.setTotalPages(p1.getTotalPages());
		return re_map;
	}

	/**
	 * Pages a channel's articles filtered by title and writes them as JSON. Unlike the listing
	 * endpoints, the channel is found with findByPath, not findByPathForTag. For "deptNotice" the
	 * title goes to the bureau query; otherwise searchArticle filters by channel id and title.
	 * Rows have the same keys as getChannlDocList, with pageNo taken from page.
	 */
	@RiseLog(operateName = "读取搜索的文章列表", operateType = "查看")
	@RequestMapping(value = "/searchChannelArticle")
	@ResponseBody
	public void searchChannelArticle(String chnlpath, String title, Integer page, Integer pageSize, String tenantId,
			HttpServletRequest request, HttpServletResponse response, ModelMap model) {
		if (StringUtils.isNotBlank(tenantId)) {
			Y9LoginPersonHolder.setTenantId(tenantId);
		}
		Site site = ContextTools.getSite(request);
		Channel channel = channelService.findByPath(chnlpath, site.getId());
		Integer chnlId = channel.getId();
		Page<Article> p1 = null;
		if (chnlpath.equals("deptNotice")) {
			Person person = Y9LoginPersonHolder.getPerson();
			String BureauGUID = personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()).getId();
			p1 = articleService.getPageArticleByBureauGUID(title, BureauGUID, site.getId(), chnlId, 1, page, pageSize);
		} else {
			p1 = articleService.searchArticle(chnlId, title, site.getId(), page, pageSize);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Article art : p1.getContent()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			List<ArticlePicture> piclist = art.getPics();
			List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
			for (ArticlePicture att : piclist) {
				Map<String, Object> pic = new HashMap<String, Object>();
				if (null != att) {
					pic.put("path", att.getImgPath());
					pics.add(pic);
				}
			}
			map.put("pics", pics);
			map.put("id", art.getId());
			map.put("title", art.getTitle());
			map.put("url", art.getUrl());
			map.put("origin", art.getOrigin());
			map.put("author", art.getAuthor());
			map.put("releaseDate", sdf.format(art.getReleaseDate()));
			map.put("instructionCount", art.getInstructionCount());// 累计批示数
			map.put("commentCount", art.getCommentCount());// 累计评论数
			map.put("isPrivate", art.getIsPrivate() != null ? art.getIsPrivate() : 0);// 是否保密文件
			map.put("viewsCount", art.getViewsCount());
			map.put("description", StringUtils.isNotBlank(art.getDescription()) ? art.getDescription() : "");
			map.put("pageNo", page);
			list.add(map);
		}
		Y9Page<Map<String, Object>> re_map = new Y9Page<Map<String, Object>>();
		re_map.setRows(list);
		re_map.setTotal(p1.getTotalElements());
		re_map.setCurrPage(page);
		re_map.setCode(0L);// 0 表示成功
		re_map.setTotalPages(p1.getTotalPages());
		// If serialization fails, the body is the literal "[]".
		String json = "[]";
		try {
			json = Y9JacksonUtil.writeValueAsString(re_map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResponseUtils.renderJson(response, json);
	}

	/**
	 * Renders the first page of a channel under "/{path}/indexs". It follows channelIndexpage's
	 * order but has no static-channel branch and records no access time. It also puts currpage,
	 * total and totalpages into the model for the template's own paging.
	 */
	@RiseLog(operateName = "跳转栏目列表", operateType = "查看")
	@RequestMapping(value = {"/{path}/indexs", "/{path}/indexs.html"})
	public String channelIndexs(@PathVariable String path, HttpServletRequest request, HttpServletResponse response,
			ModelMap model) {
		Site site = ContextTools.getSite(request);

		Person person = Y9LoginPersonHolder.getPerson();
		OrgUnit bureau = personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId());
		Channel channel = channelService.findByPathForTag(path, site.getId());
		if (channel == null) {
			return ViewTools.pageNotFound(response);
		}
		List<Channel> nodeList = channelService.getChannelByParentId(channel.getParent().getId());
		long docCount = articleService.getCountDoc(channel.getId());// 栏目文章数

		if (!StringUtils.isBlank(channel.getLink()) && !"null".equals(channel.getLink())) {
			return "redirect:" + channel.getLink();
		}
		if (channel.getPath().equals("deptNotice")) {
			docCount = articleService.getCountByBureauUID(channel.getNumber(), bureau.getId());
		}
		boolean isManager = false;

		// 是否是该栏目管理员
		if (channel.getCustomID() != null) {
			isManager = RisePermissionUtil.checkHasPermission(channel.getCustomID(), "ADMIN");
		}

		model.addAttribute("docCount", docCount);
		model.addAttribute("isManager", isManager);
		model.addAttribute("channel", channel);
		model.addAttribute("nodeList", nodeList);
		model.addAttribute("loginUserName", person.getName());
		model.addAttribute("loginUserdept", bureau.getName());
		model.addAttribute("serverName", y9config.getFeature().getSso().getServerName());
		model.addAttribute("homeBaseURL", y9config.getCommon().getHomeBaseURL());
		model.addAttribute("portalUrl", y9config.getCommon().getPortalBaseURL());
		model.addAttribute("risecloudURL", y9config.getCommon().getRisecloudBaseURL());
		model.addAttribute("tenantName", Y9LoginPersonHolder.getTenantName());
		model.addAttribute("isVisitor", person == null ? true : false);
		model.addAttribute("parentChannel", channel.getParent());

		List<String> ancestorIds = new ArrayList<>();
		ancestorIds.add(person.getId());
		String ancestors = Y9Util.ListToSQLIN(ancestorIds);
		String url = channel.getTplChannelOrDef();
		// 静态化模板需预先提供文章列表
		if (url.endsWith("_static.html")) {
			List<Map<String, Object>> list = articleService.getStaticArticleList(channel.getId(), ancestors);
			model.addAttribute("docList", Y9JacksonUtil.writeValueAsString(list));
		}
		model.addAttribute("currpage", 1);
		model.addAttribute("total", docCount);
		// 每页 16 条
		model.addAttribute("totalpages", (docCount + 16L - 1L) / 16L);
		ViewTools.frontData(request, model, site);
		// Page links are built for page 1, matching currpage above.
		ViewTools.frontPageData(channel.getUrl(1), model, 1);
		return ViewTools.getRealUrl(url);
	}
}
