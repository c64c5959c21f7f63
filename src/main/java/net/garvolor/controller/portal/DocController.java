/*
 * Serves the portal's JSON document endpoints under /api/rest/doc. They return a document's detail
 * with view counting, stream an attachment with download counting, and list articles by channel,
 * model, type, title or the caller's bureau. All list endpoints pass their Article results through
 * getData, which flattens each one into an ArticleResult. The site comes from
 * Y9SiteThreadLocalHolder and the user from Y9LoginPersonHolder, both bound to the thread. The
 * list endpoints may first overwrite the holder's tenant id from a request parameter.
 * downloadAttachment calls updateDownloadCount in its finally block, so every request that matches
 * a stored attachment bumps the count, even when streaming fails.
 */
package net.garvolor.controller.portal;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleAttachment;
import net.garvolor.entity.cms.doccenter.ArticlePicture;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.DocStatis;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.manager.impl.PersonManagerImpl;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.pojo.ArticleResult;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ArticleTagService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.DocStatisService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.util.cms.CmsModelConvertUtil;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.TagUtils;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/rest/doc", produces = MediaType.APPLICATION_JSON_VALUE)
public class DocController {
	private static final Logger log = LoggerFactory.getLogger(DocController.class);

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
	private Y9FileStoreService y9FileStoreService;

	@Autowired
	private ChannelService channelService;

	@Autowired
	private PersonManagerImpl personManager;

	@Autowired
	Y9ConfigurationProperties y9conf;

	/**
	 * Puts the current user, the leader flag and the result of commentService.hasContents (for the
	 * document's site and id, with type code 2) into ret_map, and returns that same map instance.
	 * docdetail assigns the return value back and writes "user" again later with the same holder
	 * value.
	 */
	public Map<String, Object> checkView(Article doc, Map<String, Object> ret_map) {
		// 站点
		Site site = doc.getSite();
		// 获取登录用户信息
		ret_map.put("user", Y9LoginPersonHolder.getPerson());
		boolean isLeader = RisePermissionUtil.isLeader();
		// 得到用户是否是领导常委
		ret_map.put("isLeader", isLeader);

		// 预览还是查看的时候看领导是否有批示
		ret_map.put("hasLeaderComment", commentService.hasContents(site.getId(), doc.getId(), 2));
		return ret_map;
	}

	/**
	 * 文档详细信息
	 *
	 * @param docId 主键
	 */
	@RiseLog(operateName = "获取文档信息", operateType = "增加")
	@RequestMapping(value = "/docdetail")
	public Y9Result<Map<String, Object>> docdetail(Integer docId) {
		// Any exception thrown in the body is caught below and turned into a code 500 result, so
		// this endpoint always answers with a Y9Result.
		Y9Result<Map<String, Object>> y9Result = new Y9Result<>();
		try {
			Site site = Y9SiteThreadLocalHolder.getSite();// 站点
			Person person = Y9LoginPersonHolder.getPerson();// 获取登录用户信息
			Article doc = articleService.findById(docId);
			// A missing document and a document belonging to another site get the same "does not
			// exist" message, so a caller cannot tell the two cases apart.
			if (doc == null) {
				y9Result.setCode(500);
				y9Result.setSuccess(false);
				y9Result.setMsg("获取文档信息失败！具体信息为:该文档不存在！");
				return y9Result;
			}
			// The Integer ids are compared with equals rather than ==, which would compare boxed
			// references; a null site or doc site throws here and ends in the 500 branch.
			if (!site.getId().equals(doc.getSite().getId())) {
				y9Result.setCode(500);
				y9Result.setSuccess(false);
				y9Result.setMsg("获取文档信息失败！具体信息为:该文档不存在！");
				return y9Result;
			}
			Integer viewsCount = 0;
			viewsCount = doc.getViewsCount();
			String ctx = site.getContextPath();
			// A null context path becomes empty, so "../.." prefixes in the body turn into
			// site-rooted paths. For example, with context "/cms", "../../upload/a.png" becomes
			// "/cms/upload/a.png", and with no context it becomes "/upload/a.png".
			ctx = (ctx == null) ? "" : ctx;
			String txt = doc.getTxtValue();
			txt = StringUtils.replace(txt, "../..", ctx);
			// Keyword markup is applied after the path rewrite, so it works on the rewritten text.
			txt = keywordService.attachKeyword(site.getId(), txt);
			// 获取标签
			List<Map<String, Object>> ret_list = articleTagService.getTagCountsByArticleId(doc.getId());
			Map<String, Object> ret_map = new HashedMap<>();
			ret_map = this.checkView(doc, ret_map);
			// Visitors, meaning no person or a person without an id, are never managers; otherwise
			// the flag is the ADMIN permission on the channel's customID.
			if (null != person && person.getId() != null) {
				boolean isManager = RisePermissionUtil.checkHasPermission(doc.getChannel().getCustomID(), "ADMIN");
				ret_map.put("isManager", isManager);
			} else {
				ret_map.put("isManager", false);
			}

			// The "url" key is present only when the document has a non-blank link, so clients can
			// detect link-type documents by the key's presence.
			if (!StringUtils.isBlank(doc.getLink())) {
				ret_map.put("url", doc.getLink());
			}
			// The statistics row is created on first view; the count then comes from this row
			// rather than from the article.
			DocStatis statis = statisService.findById(docId);
			if (null == statis) {
				// 保存统计
				statis = statisService.save(doc);
			}
			viewsCount = statis.getViewsCount();
			// 更新统计
			statisService.update(docId, viewsCount + 1);
			ret_map.put("retlist", ret_list);
			ret_map.put("doc", doc);
			ret_map.put("atts", doc.getAtts());
			ret_map.put("channel", doc.getChannel());
			ret_map.put("title", doc.getTitle());
			ret_map.put("txt", txt);
			ret_map.put("docviews", viewsCount + 1);
			ret_map.put("CommentCount", doc.getCommentCount());
			ret_map.put("user", Y9LoginPersonHolder.getPerson());
			// Visitors get the name "游客" in both name keys.
			ret_map.put("realName", person != null ? person.getName() : "游客");
			ret_map.put("loginUserName", person != null ? person.getName() : "游客");
			// The bureau is looked up only for logged-in persons; visitors, or persons with no
			// bureau, get an empty department name.
			OrgUnit bureau = person != null ? personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()) : null;
			ret_map.put("loginUserdept", bureau != null ? bureau.getName() : "");
			ret_map.put("tenantName", Y9LoginPersonHolder.getTenantName());
			ret_map.put("isVisitor", person == null);
			ret_map.put("tenantId", Y9LoginPersonHolder.getTenantId());
			ret_map.put("serverName", y9conf.getFeature().getSso().getServerName());
			ret_map.put("homeBaseURL", y9conf.getCommon().getHomeBaseURL());
			ret_map.put("portalUrl", y9conf.getCommon().getPortalBaseURL());
			ret_map.put("risecloudURL", y9conf.getCommon().getRisecloudBaseURL());
			y9Result.setCode(200);
			y9Result.setSuccess(true);
			y9Result.setData(ret_map);
			y9Result.setMsg("获取文档信息成功！");
		} catch (Exception e) {
			e.printStackTrace();
			log.error("获取文档信息失败：{}", e.getMessage());
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("获取文档信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
		}
		return y9Result;
	}

	@RiseLog(enable = "false")
	@RequestMapping(value = "/download")
	public void downloadAttachment(Integer docId, ArticleAttachment attachment, HttpServletRequest request,
			HttpServletResponse response) {
		// Only the path of the bound attachment is used for lookup, while its name becomes the
		// download filename. A null docId, an unknown document, a null path or no exact path match
		// all give 404 with no body and no count update.
		Article doc = docId == null ? null : articleService.findById(docId);
		ArticleAttachment stored = findAttachment(doc, attachment.getPath());
		if (stored == null) {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String fileName = attachment.getName(); // 文件名
		String uploadDir = stored.getPath();
		ServletOutputStream os = null;
		try {
			String agent = request.getHeader("USER-AGENT");
			// Firefox gets an RFC 2047 Base64 encoded-word. Other agents get URL encoding, where
			// "+" is replaced because URLEncoder turns spaces into "+": "a b.pdf" becomes
			// "a%20b.pdf".
			if (-1 != agent.indexOf("Firefox")) {
				fileName = "=?UTF-8?B?" + (new String(Base64.encodeBase64(fileName.getBytes("UTF-8")))) + "?=";
			} else {
				fileName = URLEncoder.encode(fileName, "UTF-8");
				fileName = StringUtils.replace(fileName, "+", "%20");
			}
			response.setContentType("application/octet-stream");
			response.setHeader("Content-disposition", "attachment;filename=\"" + fileName + "\"");
			response.setHeader("Content-type", "text/html;charset=UTF-8");
			os = response.getOutputStream();
			// The file store writes the bytes of the stored attachment path straight into the
			// response stream.
			y9FileStoreService.downloadFileToOutputStream(uploadDir, os);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// updateDownloadCount catches its own exceptions, so only an IOException from
				// close reaches this catch, and the count update runs before the stream is closed.
				this.updateDownloadCount(docId, attachment);
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Scans the document's attachments in order, skips null entries and returns the first one
	 * whose path equals the given path exactly. It returns null when the document, the path or the
	 * attachment list is null.
	 */
	private ArticleAttachment findAttachment(Article doc, String path) {
		if (doc == null || path == null || doc.getAtts() == null) {
			return null;
		}
		for (ArticleAttachment att : doc.getAtts()) {
			if (att != null && path.equals(att.getPath())) {
				return att;
			}
		}
		return null;
	}

	/**
	 * 读取更多的文章列表
	 *
	 */
	@RiseLog(enable = "false", operateType = "查看", operateName = "读取更多的文章列表")
	@RequestMapping(value = "/getChannlDocList")
	public Y9Page<ArticleResult> getChannlDocList(String chnlpath, Integer page, Integer rows, String tenantId,
			Integer orderBy, Integer callLevel) {
		// A non-blank tenantId replaces the tenant bound to this thread before any query runs.
		if (StringUtils.isNotBlank(tenantId)) {
			Y9LoginPersonHolder.setTenantId(tenantId);
		}
		Page<Article> p = null;
		Site site = Y9SiteThreadLocalHolder.getSite();
		// The channel is resolved by path within the current site; chnlId is used only by the
		// bureau query.
		Channel channel = channelService.findByPathForTag(chnlpath, site.getId());
		Integer siteId = site.getId();
		Integer chnlId = channel.getId();
		// The "deptNotice" channel lists articles for the logged-in person's bureau with an empty
		// title filter. Visitors get an empty page, which reports zero total elements.
		if (chnlpath.equals("deptNotice")) {
			Person person = Y9LoginPersonHolder.getPerson();
			if (person == null) {
				p = new PageImpl<>(new ArrayList<Article>());
			} else {
				String BureauGUID = personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()).getId();
				p = articleService.pageByBureauId("", BureauGUID, site.getId(), chnlId, 1, page, rows);
			}
		} else {
			Integer[] channelIds = new Integer[1];
			channelIds[0] = channel.getId();
			// Other channels run a single-channel tag query, passing orderBy and callLevel through
			// and null for the remaining filters.
			p = articleService.pageTagByChannelIds(channelIds, siteId, null, null, null, null, null, orderBy, callLevel,
					page, rows);
		}
		// The requested page number is echoed back as currPage without change.
		return getData(p.getContent(), page, p.getTotalElements(), p.getTotalPages());
	}

	/**
	 * A new SimpleDateFormat is built on each call because that class is not thread-safe, so one
	 * instance cannot be shared across requests.
	 */
	private Y9Page<ArticleResult> getData(List<Article> articleList, Integer page, long total, int totalPages) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<ArticleResult> list = new ArrayList<>();
		for (Article art : articleList) {
			List<ArticlePicture> piclist = art.getPics();
			String pictureUrl = "";
			// The first non-null picture whose thumb flag is false supplies the image URL; an
			// article with no such picture gets "".
			for (ArticlePicture att : piclist) {
				if (att != null && !att.getThumb()) {
					pictureUrl = att.getImgPath();
					break;
				}
			}
			ArticleResult result = new ArticleResult();
			result = CmsModelConvertUtil.articleToArticleResult(art);
			result.setImg(pictureUrl);
			result.setReleaseDate(sdf.format(art.getReleaseDate()));
			// A blank description is normalised to "", and isLink is true exactly when the
			// article's link is non-blank.
			result.setDescription(StringUtils.isNotBlank(art.getDescription()) ? art.getDescription() : "");
			if (StringUtils.isBlank((art.getLink()))) {
				result.setIsLink(false);
			} else {
				result.setIsLink(true);
			}
			list.add(result);
		}
		Y9Page<ArticleResult> y9Page = new Y9Page<>();
		y9Page.setRows(list);
		y9Page.setTotal(total);
		y9Page.setCurrPage(page);
		y9Page.setTotalPages(totalPages);
		// The wrapper always reports code 200 and success; failures surface only as exceptions
		// from the callers' queries.
		y9Page.setCode(200L);
		y9Page.setSuccess(true);
		y9Page.setMsg("获取数据成功");
		return y9Page;
	}

	/**
	 * 读取更多的文章列表
	 *
	 */
	@RiseLog(enable = "false", operateType = "查看", operateName = "读取搜索的文章列表")
	@RequestMapping(value = "/getDocListByTag")
	public Y9Page<ArticleResult> getDocListByTag(String cId, String cPath, String mId, String tId, String recommend,
			Integer callLevel, Integer orderBy, String tenantId, Integer count, Integer first, Boolean isPage) {
		if (StringUtils.isNotBlank(tenantId)) {
			Y9LoginPersonHolder.setTenantId(tenantId);
		}
		// Defaults: a null orderBy becomes 0, a null or non-positive first becomes 0, a null
		// isPage becomes true, a null or non-positive count becomes 20, and a null or negative
		// callLevel becomes 0.
		if (orderBy == null) {
			orderBy = 0;
		}
		if (first == null || first <= 0) {
			first = 0;
		}
		// 默认分页显示
		if (isPage == null) {
			isPage = true;
		}
		Site site = Y9SiteThreadLocalHolder.getSite();
		Boolean re = null;
		// Only the exact string "1" sets the recommend filter to true; any other value passes
		// null.
		if ("1".equals(recommend)) {
			re = true;
		} else {
			re = null;
		}
		if (count == null || count <= 0) {
			count = 20;
		}
		Integer siteId = site.getId();
		Integer[] channelIds = null;
		Integer[] modelIds = null;
		Integer[] typeIds = null;
		typeIds = TagUtils.getIntArray(tId);
		if (callLevel == null || callLevel < 0) {
			callLevel = 0;
		}
		channelIds = TagUtils.getIntArray(cId);
		// Branches by priority: channel ids first, then model ids, then neither. In the last case
		// the query is site-wide by type, or for a cPath channel in list mode.
		if (channelIds != null) {
			// 通过模型来指定文章列表
			modelIds = TagUtils.getIntArray(mId);
			if (isPage) {
				Page<Article> p = articleService.pageTagByChannelIds(channelIds, siteId, modelIds, typeIds, null, re,
						null, orderBy, callLevel, first, count);
				// first is passed as the page argument and also echoed as currPage, with count as
				// the page size.
				return getData(p.getContent(), first, p.getTotalElements(), p.getTotalPages());
			} else {
				List<Article> articleList = articleService.listTagByChannelIds(channelIds, siteId, modelIds, typeIds,
						null, re, null, orderBy, callLevel, first, count);
				// In list mode total is the number of rows returned, and totalPages is set to 0
				// here but to 1 in the other list branches.
				return getData(articleList, first, articleList.size(), 0);
			}
		} else {
			modelIds = TagUtils.getIntArray(mId);
			if (modelIds != null) {
				if (isPage) {
					Page<Article> p = articleService.pageTagByModelIds(modelIds, typeIds, siteId, re, orderBy, first,
							count);
					return getData(p.getContent(), first, p.getTotalElements(), p.getTotalPages());
				} else {
					List<Article> articleList = articleService.listTagByModelIds(modelIds, typeIds, siteId, re, orderBy,
							first, count);
					return getData(articleList, first, articleList.size(), 1);
				}
			} else {
				if (isPage) {
					Page<Article> p = articleService.pageTagByChannelIds(null, siteId, null, typeIds, null, re, null,
							orderBy, 0, first, count);
					return getData(p.getContent(), first, p.getTotalElements(), p.getTotalPages());
				} else {
					// cPath is consulted only in list mode when neither cId nor mId parsed to ids;
					// an unknown path falls through to the site-wide list below.
					if (StringUtils.isNotBlank(cPath)) {
						Channel channel = channelService.findByPath(cPath, siteId);
						if (channel != null) {
							Integer[] ids = new Integer[1];
							ids[0] = channel.getId();
							List<Article> articleList = articleService.listTagByChannelIds(ids, siteId, modelIds, typeIds,
									null, re, null, orderBy, callLevel, first, count);
							return getData(articleList, first, articleList.size(), 1);
						}
					}
					List<Article> articleList = articleService.listTagByChannelIds(null, siteId, null, typeIds, null,
							re, null, orderBy, callLevel, first, count);
					return getData(articleList, first, articleList.size(), 1);
				}
			}
		}
	}

	/**
	 * 读取搜索的文章列表
	 *
	 */
	@RiseLog(enable = "false", operateType = "查看", operateName = "读取搜索的文章列表")
	@RequestMapping(value = "/searchChannelArticle")
	public Y9Page<ArticleResult> searchChannelArticle(String chnlpath, String title, Integer page, Integer rows,
			String tenantId) {
		if (StringUtils.isNotBlank(tenantId)) {
			Y9LoginPersonHolder.setTenantId(tenantId);
		}
		Page<Article> pageList = null;
		Site site = Y9SiteThreadLocalHolder.getSite();
		Channel channel = channelService.findByPath(chnlpath, site.getId());
		Integer chnlId = channel.getId();

		// As in getChannlDocList, "deptNotice" is limited to the person's bureau, but here the
		// title is passed as the filter; visitors get an empty page.
		if (chnlpath.equals("deptNotice")) {
			Person person = Y9LoginPersonHolder.getPerson();
			if (person == null) {
				pageList = new PageImpl<>(new ArrayList<Article>());
			} else {
				String BureauGUID = personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()).getId();
				pageList = articleService.pageByBureauId(title, BureauGUID, site.getId(), chnlId, 1, page, rows);
			}
		} else {
			pageList = articleService.searchArticle(chnlId, title, site.getId(), page, rows);
		}
		return getData(pageList.getContent(), page, pageList.getTotalElements(), pageList.getTotalPages());
	}

	@RiseLog(enable = "false")
	@RequestMapping(value = "/downloadCount", method = RequestMethod.POST)
	public Y9Result<Map<String, Object>> updateDownloadCount(Integer docId, ArticleAttachment bean) {
		Y9Result<Map<String, Object>> y9Result = new Y9Result<>();
		try {
			articleService.updateDownloadCount(docId, bean.getName(), bean.getPath());
			Map<String, Object> ret_map = new HashMap<>();
			Article doc = articleService.findById(docId);
			List<ArticleAttachment> attachemnt = doc.getAtts();
			Integer count = null;
			// Matching is by name only and the loop does not stop early, so with duplicate names
			// the last match wins; with no match "count" is null.
			for (ArticleAttachment att : attachemnt) {
				if (bean.getName().equals(att.getName())) {
					count = att.getCount();
				}
			}
			ret_map.put("count", count);
			y9Result.setCode(200);
			y9Result.setSuccess(true);
			y9Result.setData(ret_map);
			y9Result.setMsg("获取文档信息成功！");
			return y9Result;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("获取文档信息失败：{}", e.getMessage());
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("获取文档信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
		}
		return y9Result;
	}

	@RiseLog(enable = "false")
	@RequestMapping(value = "/doc/viewCount")
	public Y9Result<Map<String, Object>> viewsCount(Integer docId) {
		Y9Result<Map<String, Object>> y9Result = new Y9Result<>();
		Map<String, Object> ret_map = new HashMap<>();
		Integer views = statisService.viewsCount(docId);
		ret_map.put("views", views);
		y9Result.setCode(200);
		y9Result.setSuccess(true);
		y9Result.setData(ret_map);
		y9Result.setMsg("获取文档信息成功！");
		return y9Result;
	}

}
