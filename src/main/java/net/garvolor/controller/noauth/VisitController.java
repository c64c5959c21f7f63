/*
 * Serves the public side of a multi-tenant content site: channel list pages, article detail pages,
 * per-department site home pages, paged article lists as JSON, and attachment lists and downloads.
 * Most handlers first bind the tenant id to Y9LoginPersonHolder, then read the Site from the
 * request and the logged-in Person, which is null for a visitor. Page handlers fill the ModelMap
 * with the channel or article and shared header values, call ViewTools for front-end data and
 * return a template path. Static channels and articles are regenerated and their file path
 * returned instead. JSON handlers turn each Article on a Page into a map, wrap the rows in a
 * Y9Page and write the serialized text to the response.
 */
package net.garvolor.controller.noauth;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import eu.bitwalker.useragentutils.UserAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleAttachment;
import net.garvolor.entity.cms.doccenter.ArticlePicture;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.DocStatis;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.doccenter.WebSite;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.Department;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Page;
import net.garvolor.rpc.itemAdmin.AttachmentManager;
import net.garvolor.rpc.org.DepartmentManager;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.datacenter.ArticleAttachmentService;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ArticleTagService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.DocStatisService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.service.sysmgr.StaticPageService;
import net.garvolor.service.sysmgr.WebSiteService;
import net.garvolor.util.cms.ContextTools;
import net.garvolor.util.cms.ResponseUtils;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.ViewTools;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Keeps no per-request state of its own. Each handler takes the tenant from the URL or a parameter
 * and stores it in Y9LoginPersonHolder before reading the site, person or bureau, because later
 * calls such as getTenantId() and getTenantName() read it back from that holder.
 */
@Controller
@RequestMapping("/visit")
public class VisitController {

	/**
	 * Source of articles by id, counts per channel, and the paged queries behind every list in
	 * this controller.
	 */
	@Autowired
	private ArticleService articleService;
	/**
	 * Adds site keywords to an article body before it is rendered.
	 */
	@Autowired
	private KeywordService keywordService;
	/**
	 * Regenerates static channel pages and static article pages when a visitor requests them.
	 */
	@Autowired
	private StaticPageService staticPageService;
	@Autowired
	private CommentService commentService;
	@Autowired
	private ArticleTagService articleTagService;
	/**
	 * Holds the per-article view counts that docdetailpageNo2 reads and increments.
	 */
	@Autowired
	private DocStatisService statisService;
	/**
	 * Resolves channels by path, tag, parent id or tag plus number. It is used by every page
	 * handler to find what to render.
	 */
	@Autowired
	private ChannelService channelService;
	/**
	 * Looks up stored files by attachment path and streams their bytes into a response.
	 */
	@Autowired
	private Y9FileStoreService y9FileStoreService;
	/**
	 * Remote Motan reference built from the basic referer config. In this class it is used only to
	 * look up the bureau of the logged-in person.
	 */
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private PersonManager personManager;
	/**
	 * Supplies the SSO server name that the list pages pass to their templates.
	 */
	@Autowired
	private Y9ConfigurationProperties y9config;
	/**
	 * Maps a website path to a WebSite, which carries the bureau id and the index template used by
	 * webSiteIndex.
	 */
	@Autowired
	WebSiteService webSiteService;
	/**
	 * Returns attachment records as maps keyed "att_name" and "att_path". It also counts the
	 * attachments of an article.
	 */
	@Autowired
	ArticleAttachmentService articleAttachmentService;
	/**
	 * Remote Motan reference used only by webSiteIndex, to turn a website's bureau id into a
	 * Department and its name.
	 */
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private DepartmentManager departmentManager;
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private AttachmentManager attachmentManager;
    
    /**
     * Both the bare and the ".html" URL forms land here. The handler always renders the first page
     * of the channel by delegating with page 1.
     */
    @RiseLog(operateName = "跳转游客浏览栏目列表", operateType = "查看")
	@RequestMapping({"/{tenantId}/{path}/index",
			"/{tenantId}/{path}/index.html" })
    public String channelIndex(@PathVariable String path,@PathVariable String tenantId, HttpServletRequest request, HttpServletResponse response,ModelMap model) {
    	// This call comes first because channelIndexpage reads the site, person, tenant id and
    	// tenant name through the holder.
    	Y9LoginPersonHolder.setTenantId(tenantId);
    	return channelIndexpage(path, 1, request, response,model);
    }
    
    /**
     * Renders one page of a channel list, reached here only through channelIndex. The order is:
     * not found, then a redirect when the channel has a link, then the static file when the
     * channel is static, and only then the dynamic template with its model.
     */
    public String channelIndexpage(@PathVariable String path, @PathVariable Integer page, HttpServletRequest request,
			HttpServletResponse response, ModelMap model) {
		Site site = ContextTools.getSite(request);
		Person person = Y9LoginPersonHolder.getPerson();
		// The path is resolved within the current site only. A null result returns the not-found
		// page before any count or node lookup runs.
		Channel channel = channelService.findByPathForTag(path, site.getId());
		if (channel == null) {
			return ViewTools.pageNotFound(response);
		}
    	// The node list and document count are fetched before the redirect and static checks, so
    	// they are computed even when those branches end the request.
    	List<Channel> nodeList =  channelService.listNodeById(channel.getId());
		long docCount=articleService.countDocByChnlId(channel.getId());
		// A link set on the channel turns the page into a redirect. The literal text "null" is
		// treated like an empty link, so a stored string of that value does not redirect to
		// "null".
		if (!StringUtils.isBlank(channel.getLink()) && !"null".equals(channel.getLink())) {
			return "redirect:" + channel.getLink();
		}
		// Static channels are refreshed for the requested page number and their real path is
		// returned as the view name. None of the model attributes below are set for them.
		if (channel.getStaticChannel()) {
			staticPageService.staticChannelCheck(channel, page);
			return channel.getChannelRealPath(page);
		}
		// The public view exposes no management controls, so the flag is fixed to false.
		boolean isManager=false;
		model.addAttribute("docCount",docCount);
		model.addAttribute("isManager",isManager);
		model.addAttribute("channel", channel);
		model.addAttribute("nodeList", nodeList);
		// An anonymous visitor is shown as the fixed visitor label. The bureau lookup is skipped
		// for them, which leaves loginUserdept as an empty string.
		model.addAttribute("loginUserName",  (person != null) ? person.getName() : "游客");
		OrgUnit bureau = (person != null) ? personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()) : null;
		model.addAttribute("loginUserdept",  (bureau != null) ? bureau.getName() : "");
		model.addAttribute("serverName", y9config.getFeature().getSso().getServerName());
		model.addAttribute("homeBaseURL", Y9Context.getProperty("y9.common.homeBaseURL"));
		model.addAttribute("risecloudURL", Y9Context.getProperty("y9.common.risecloudURL"));
		model.addAttribute("tenantName", Y9LoginPersonHolder.getTenantName());
		model.addAttribute("isVisitor", person == null);
		// frontData adds the site-wide values first. frontPageData then adds paging data for this
		// channel's URL at the same page number.
		ViewTools.frontData(request, model, site);
		ViewTools.frontPageData(channel.getUrl(page), model, page);
		// The template path from getTplChannelOrDef is turned into a view name by
		// ViewTools.getRealUrl.
		String url = channel.getTplChannelOrDef();
		return ViewTools.getRealUrl(url);
	}
	
	/**
	 * The regex in the mapping admits only digits for docId. For example, "/visit/t1/123.html"
	 * matches but "/visit/t1/abc.html" does not. The optional pdocId names a parent document for
	 * the template.
	 */
	@RequestMapping("/{tenantId}/{docId:[0-9]+}.html")
	public String visitDetail(@PathVariable Integer docId,@PathVariable String tenantId,@RequestParam(required=false)String pdocId, HttpServletRequest request, HttpServletResponse response,ModelMap model) {
		Y9LoginPersonHolder.setTenantId(tenantId);
		// A missing or whitespace-only pdocId becomes an empty string, so parentDocId is present
		// in the model in every case.
		if(StringUtils.isBlank(pdocId)) pdocId="";
		model.addAttribute("parentDocId",pdocId);
		// This lookup only decides between the static and the dynamic path. docdetailpageNo2 loads
		// the article again by the same id.
		Article article = articleService.findById(docId);
		if (article == null) {
			return ViewTools.pageNotFound(response);
		}
		// A static article is regenerated and its file path is returned, so no view counting or
		// model data applies to it.
		if (article.getStaticDoc()) {
			staticPageService.staticArticle(article);
			return article.getStaticRealPath();
		} else {
			return docdetailpageNo2(docId, 1, request, response, model);
		}
	}
	
	/**
	 * Renders page "page" of an article body. visitDetail calls it with page 1. The steps are:
	 * count the view, check that the article belongs to the request's site, redirect if the
	 * article has a link, run checkView, then build the body, paging, tags, attachment URL, side
	 * channels and header values.
	 */
	public String docdetailpageNo2(@PathVariable Integer docId, @PathVariable Integer page,
			HttpServletRequest request,HttpServletResponse response, ModelMap model) {
		
		Site site = ContextTools.getSite(request);
		Person person = Y9LoginPersonHolder.getPerson();
        // The bureau name is resolved only for a logged-in person. A visitor gets an empty
        // department label.
        if (person != null) {
            OrgUnit bureau = personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId());
            model.addAttribute("loginUserdept", bureau != null ? bureau.getName() : "");
        } else {
            model.addAttribute("loginUserdept", "");
        }
		Article doc = articleService.findById(docId);
		
		Integer viewsCount = 0;
        // Each dynamic render counts a view. When no statistics row exists, one is created from
        // the article, and then the stored count plus one is written back. A stored 41 becomes 42,
        // and 42 is also what the page shows as docviews.
        DocStatis statis = statisService.findById(docId);
        if (statis == null) {
            // 新闻统计为空时的信息记录
            statis = statisService.save(doc);
        }
        viewsCount = statis.getViewsCount();
        statisService.update(docId, viewsCount + 1);
		
		if (doc == null) {
			return ViewTools.pageNotFound(response);
		}
		// An article whose site differs from the request's site is reported as not found, so ids
		// cannot be viewed through another site's context. The comparison runs only when the
		// request resolves a site.
		Integer siteId=doc.getSite().getId();
		if (site!=null&&!Objects.equals(site.getId(), siteId)) {
			return ViewTools.pageNotFound(response);
		}
		// An article with an external link redirects there instead of rendering its own body.
		if (!StringUtils.isBlank(doc.getLink())) {
			return "redirect:" + doc.getLink();
		}

		// checkView may return a view name to end the request early. A null result means rendering
		// continues.
		String result = checkView(doc, request, response, model);
		if (result != null) {
			return result;
		}

		// Relative "../.." prefixes in the stored body are replaced by the site context path,
		// which is empty when unset. With context "/cms", an image source "../../upload/a.png"
		// becomes "/cms/upload/a.png".
		String ctx = site.getContextPath();
		ctx = ctx == null ? "" : ctx;
		String txt = doc.getTxtByNo(page);
		txt = StringUtils.replace(txt, "../..", ctx);
		// Keywords are attached after the path rewrite, so they apply to the final body text.
		txt = keywordService.attachKeyword(site.getId(), txt);
		// This empty Page exists only to carry paging numbers: zero-based index page-1, size 1,
		// and total doc.getPageCount(). For a 3-page article viewed at page 2, the template sees
		// page number 1 and 3 total pages.
		Pageable pa = PageRequest.of(page - 1, 1);
		Page<Object[]> p = new PageImpl(Collections.emptyList(), pa, doc.getPageCount());
		// Tag names with their counts for this article, exposed to the template as retlist.
		List<Map<String, Object>> ret_list = articleTagService.getTagCountsByArticleId(doc.getId());
		model.addAttribute("retlist", ret_list);
		model.addAttribute("user", person);
		model.addAttribute("realName", (person != null) ? person.getName() : "游客");
		model.addAttribute("page", p);
		model.addAttribute("doc", doc);
		model.addAttribute("channel", doc.getChannel());
		model.addAttribute("title", doc.getTitle());
		// 获取附件集合
		List<ArticleAttachment> atts = doc.getAtts();
		// This base URL is prefixed to the stored file's full path and real file name to build
		// fileUrl.
		String fileManagerURL2 = Y9Context.getProperty("y9.common.fileManagerURL2");
		
		// 附件地址下载新地址
		String fileUrl = "";
		// Only the first non-null attachment is examined. The loop breaks after it whether or not
		// a stored file was found, so fileUrl stays empty when that file has no store record.
		// Otherwise it is the base URL, full path and real name joined by "/".
		if (atts.size() > 0) {
			for (ArticleAttachment articleAttachment : atts) {
				if (articleAttachment != null) {
					Y9FileStore y9FileStore = y9FileStoreService.getById(articleAttachment.getPath());
					if (y9FileStore != null) {
						String fullpath = y9FileStore.getFullPath();
						String realFileName = y9FileStore.getRealFileName();
						fileUrl = fileManagerURL2 + "/" + fullpath + "/" + realFileName;
					}
					break;
				}
			}
		}
		// 分类栏目
		try {
			// Sibling channels sharing the article channel's tag and number. A failure here is
			// printed and swallowed, so the page still renders without channelList.
			List<Channel> channelList = channelService.getChannelListByTagAndNumber(doc.getChannel().getTag(), doc.getChannel().getNumber(), true);
			model.addAttribute("channelList", channelList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		model.addAttribute("fileUrl", fileUrl);
		// 正文
		model.addAttribute("txt", txt);
		// 获取阅读数和评论数
		model.addAttribute("docviews", viewsCount + 1);
		// Comment count as stored on the article itself, separate from the statistics row used for
		// views.
		model.addAttribute("CommentCount", doc.getCommentCount());
		// 单点地址栏
		model.addAttribute("homeBaseURL", Y9Context.getProperty("y9.common.homeBaseURL"));
		model.addAttribute("risecloudURL", Y9Context.getProperty("y9.common.risecloudURL"));
		model.addAttribute("fileManagerURL", Y9Context.getProperty("y9.common.fileManagerURL"));
		model.addAttribute("tenantName", Y9LoginPersonHolder.getTenantName());
		model.addAttribute("isManager", false);
		model.addAttribute("isVisitor", person == null);
		model.addAttribute("tenantId", Y9LoginPersonHolder.getTenantId());
		// Two channel paths get extra data, and only for a logged-in person: the leader flag for
		// both, and for "swxx" also the comments whose parent document is this article.
		String path = doc.getChannel().getPath();
		if (("swxx".equals(path) || "lslm".equals(path)) && person != null) {
			boolean isLeader = RisePermissionUtil.isLeader();
			// model.put replaces the false isLeader that checkView stored earlier, so the order of
			// these two steps decides the final flag.
			model.put("isLeader", isLeader);
			if ("swxx".equals(path)) {
				List<Comment> childComments = commentService.getCommentListByParentDocId(String.valueOf(docId));
				model.put("childComments", childComments);
			}
		}
		// These calls run last so that the shared front-end data and paging data sit alongside
		// everything set above.
		ViewTools.frontData(request, model, site);
		ViewTools.frontPageData(doc.getUrl(page), model, page);
		return ViewTools.getRealUrl(doc.getTplContentOrDef());
	}
	
	/**
	 * 检查浏览权限
	 * 
	 * @param doc
	 * @param request
	 * @param response
	 * @param model
	 * @return
	 */
	public String checkView(Article doc, HttpServletRequest request, HttpServletResponse response, ModelMap model) {
		// Returns null in every case, so the caller always continues rendering. It seeds the model
		// with the current person, a false isLeader, and hasLeaderComment: whether
		// commentService.hasContents finds content for this site and article with the third
		// argument 2.
		Site site = doc.getSite();
		
	    model.put("user", Y9LoginPersonHolder.getPerson());	
		model.put("isLeader", false);
		model.put("hasLeaderComment", commentService.hasContents(site.getId(), doc.getId(), 2));
		return null;
	}
	
	/**
	 * List page that can step down into a child channel. When the requested channel has children,
	 * the first child whose show flag is set is rendered, and nodeList holds the children of that
	 * child's parent. Paging values assume 16 rows per page, starting at page 1.
	 */
	@RiseLog(operateName = "跳转游客浏览栏目列表", operateType = "查看")
	@RequestMapping({"/{tenantId}/{path}/indexs",
	"/{tenantId}/{path}/indexs.html" })
	public String channelIndexs(@PathVariable String path,@PathVariable String tenantId, HttpServletRequest request, HttpServletResponse response,ModelMap model) {
		Y9LoginPersonHolder.setTenantId(tenantId);
		Site site = ContextTools.getSite(request);
		Person person = Y9LoginPersonHolder.getPerson();
		Channel channel = channelService.findByPathForTag(path, site.getId());
		if (channel == null) {
			return ViewTools.pageNotFound(response);
		}
		// If the requested channel has no children, it stays selected and its own siblings are
		// listed. Example: a channel with children A (hidden) and B (shown) renders B, with
		// nodeList holding A and B. If no child is shown, the requested channel stays and its
		// siblings are listed.
		List<Channel> nodeList1 =channelService.listByParentId(channel.getId());
		List<Channel> nodeList = null;
		if(nodeList1!=null && nodeList1.size() <1){
			nodeList = channelService.listByParentId(channel.getParent().getId());
		}else{
			for (Channel ch : nodeList1) {
				if(ch.getShow()){
					channel = ch;
					break;
				}
			}
			nodeList =channelService.listByParentId(channel.getParent().getId());
		}
		
		
		// The count is taken after the possible switch, so it belongs to the channel actually
		// rendered.
		long docCount=articleService.countDocByChnlId(channel.getId());
		if (!StringUtils.isBlank(channel.getLink()) && !"null".equals(channel.getLink())) {
			return "redirect:" + channel.getLink();
		}
		// A static channel is refreshed for page 1 only, and its path is returned.
		if (channel.getStaticChannel()) {
			staticPageService.staticChannelCheck(channel, 1);
			return channel.getChannelRealPath(1);
		}
		boolean isManager=false;
		model.addAttribute("docCount",docCount);
		model.addAttribute("isManager",isManager);
		model.addAttribute("channel", channel);
		model.addAttribute("nodeList", nodeList);
		model.addAttribute("loginUserName",  (person != null) ? person.getName() : "游客");
		OrgUnit bureau = (person != null) ? personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()) : null;
		model.addAttribute("loginUserdept",  (bureau != null) ? bureau.getName() : "");
		model.addAttribute("serverName", y9config.getFeature().getSso().getServerName());
		model.addAttribute("homeBaseURL", Y9Context.getProperty("y9.common.homeBaseURL"));
		model.addAttribute("risecloudURL", Y9Context.getProperty("y9.common.risecloudURL"));
		model.addAttribute("tenantName", Y9LoginPersonHolder.getTenantName());
		model.addAttribute("isVisitor", person == null);
		model.addAttribute("currpage", 1);
		model.addAttribute("total", docCount);
		// This is a ceiling division by the 16-row page size: 33 documents give (33+15)/16 = 3
		// pages, and 0 documents give 0.
		model.addAttribute("totalpages", (docCount + 16 - 1) / 16);
		// The parent is exposed so the template can show the section the rendered channel sits in.
		model.addAttribute("parentChannel", channel.getParent());
		ViewTools.frontData(request, model, site);
		ViewTools.frontPageData(channel.getUrl(1), model, 1);
		String url=channel.getTplChannelOrDef();
		return ViewTools.getRealUrl(url);	
	}

    /**
     * JSON search within one channel by title. The tenant is rebound only when tenantId is sent.
     * Otherwise the holder keeps whatever tenant it already has.
     */
    @RiseLog(operateName = "读取搜索的文章列表", operateType = "查看")
    @RequestMapping(value = "/searchChannelArticle")
    @ResponseBody
    public void searchChannelArticle(String chnlpath, String title, Integer page,Integer pageSize,String tenantId,
                        HttpServletRequest request, HttpServletResponse response, ModelMap model) {
    	if(StringUtils.isNotBlank(tenantId)) {
    		Y9LoginPersonHolder.setTenantId(tenantId);
    	}
        Site site = ContextTools.getSite(request); // 获取上下文网站
        // Unlike the page handlers, this lookup uses findByPath rather than findByPathForTag.
        Channel channel = channelService.findByPath(chnlpath, site.getId()); // 找到当前栏目
        Integer chnlId = channel.getId();
        
        Page<Article> p1 =null;
		// The "deptNotice" channel is restricted to the logged-in person's bureau. Every other
		// channel goes through the general title search.
		if(chnlpath.equals("deptNotice")) {
			//部门通知公告
			Person person = Y9LoginPersonHolder.getPerson();
			if (person == null) {
				// A visitor gets an unpaged empty page. The JSON then reports total 0 and, because
				// Spring returns 1 total page for a zero-size page, totalPages 1.
				p1 = new PageImpl<>(Collections.<Article>emptyList());
			} else {
				String BureauGUID= personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()).getId();
				// The title filter is passed through, together with the bureau id, site, channel,
				// the literal 1, and the requested page and size.
				p1 = articleService.pageByBureauId(title, BureauGUID, site.getId(), chnlId, 1, page, pageSize);
			}
		}else {
			p1 = articleService.searchArticle(chnlId, title, site.getId(), page, pageSize);
		}
        // A new formatter is created per request because SimpleDateFormat is not thread-safe.
        // Dates come out like "2023-05-09".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	List<Map<String, Object>> list=new ArrayList<>();
        for (Article art : p1.getContent()) {
         	HashMap<String, Object> map=new HashMap<>();
         	List<ArticlePicture> piclist= art.getPics();
         	List<Map<String, Object>> pics=new ArrayList<>();
         	// Null picture entries are skipped. Each kept picture becomes a one-key map {path:
         	// imgPath}.
         	for(ArticlePicture att:piclist) {
         		Map<String, Object> pic=new HashMap<>();
         		if(null!=att) {
         			pic.put("path", att.getImgPath());
         			pics.add(pic);
         		}
         	}
         	map.put("pics", pics);
         	map.put("id", art.getId());
         	map.put("title",art.getTitle());
         	map.put("url", art.getUrl());
         	map.put("origin",art.getOrigin());
         	map.put("author", art.getAuthor());
         	map.put("releaseDate", sdf.format(art.getReleaseDate()));
         	map.put("instructionCount", art.getInstructionCount());
         	map.put("commentCount", art.getCommentCount());
         	map.put("viewsCount", art.getViewsCount());
         	// A missing private flag is sent as 0, and a blank description as an empty string, so
         	// clients see no nulls for these two keys.
         	map.put("isPrivate",art.getIsPrivate() != null ? art.getIsPrivate() : 0);
         	map.put("description", StringUtils.isNotBlank(art.getDescription()) ? art.getDescription() : "");
         	// The requested page number is repeated in every row as well as in the wrapper.
         	map.put("pageNo",page);
         	list.add(map);
        }
        // The wrapper carries the rows, total count, current page, code 0 and total pages from the
        // service's Page.
        Y9Page<Map<String, Object>> re_map = new Y9Page<Map<String, Object>>();
        re_map.setRows(list);
        re_map.setTotal(p1.getTotalElements());
        re_map.setCurrPage(page);
        re_map.setCode(0L);
        re_map.setTotalPages(p1.getTotalPages());
		// If Jackson serialization fails, the client receives an empty JSON array instead of the
		// paging object, and the error is printed.
		String json = "[]";
		try {
			json = Y9JacksonUtil.writeValueAsString(re_map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResponseUtils.renderJson(response, json);
    } 
    
    /**
     * JSON list of more articles for a channel, with three query branches. "deptNotice" returns
     * bureau-restricted articles with no title filter. "gqt_xxjs" filters by title, author and
     * year across its parent channel. Every other channel is paged by release date and checked
     * state.
     */
    @RiseLog(operateName = "读取更多的文章列表", operateType = "查看")
    @RequestMapping(value = "/channlList")
    @ResponseBody
    public void channelpage(String chnlpath,Integer pageNo,Integer pageSize, @RequestParam(required=false) String author, @RequestParam(required=false) String title, @RequestParam(required=false) String releaseDate,
                        String tenantId, HttpServletRequest request, HttpServletResponse response, ModelMap model) {
    	if(StringUtils.isNotBlank(tenantId)) {
    		Y9LoginPersonHolder.setTenantId(tenantId);
    	}
        Site site = ContextTools.getSite(request); // 获取上下文网站
        Channel channel = channelService.findByPathForTag(chnlpath, site.getId()); // 找到当前栏目
        Integer siteId = site.getId();
        Integer chnlId = channel.getId();
        Page<Article> p1 = null;
		if(chnlpath.equals("deptNotice")) {
			//部门通知公告
			Person person = Y9LoginPersonHolder.getPerson();
			if (person == null) {
				p1 = new PageImpl<>(Collections.<Article>emptyList());
			} else {
				String BureauGUID= personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()).getId();
				p1 = articleService.pageByBureauId("", BureauGUID, site.getId(), chnlId, 1, pageNo, pageSize);
			}
		}else if(chnlpath.equals("gqt_xxjs")){
			// A year such as "2021" becomes the inclusive range "2021-01-01" to "2021-12-31".
			// Without a year, both bounds stay null and no date filter is passed.
			String releaseDate1 = null;
			String releaseDate2 = null;
			if(StringUtils.isNotBlank(releaseDate)) {
				releaseDate1 = releaseDate+"-01-01";
				releaseDate2 = releaseDate+"-12-31";
			}
			Integer parentId = channel.getParent().getId();
			// The search is scoped to the parent channel, passed as "-" followed by its id: a
			// parent id of 57 gives "-57".
			p1 = articleService.getPageArticles(title,author,releaseDate1,releaseDate2,siteId,"-"+parentId , true, pageNo, pageSize);
		}else{
			 // Both date bounds are passed as null, so only site, channel and paging narrow the
			 // result.
			 p1 = articleService.pageByReleaseDateAndChecked(null, null, siteId, chnlId, pageNo, pageSize);
		}
		
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A second formatter gives the full timestamp alongside the date, for example "2023-05-09
        // 14:30:00".
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	List<Map<String, Object>> list=new ArrayList<>();
        for (Article art : p1.getContent()) {
         	HashMap<String, Object> map=new HashMap<>();
         	List<ArticlePicture> piclist= art.getPics();
         	List<Map<String, Object>> pics=new ArrayList<>();
         	for(ArticlePicture att:piclist) {
         		Map<String, Object> pic=new HashMap<>();
         		if(null!=att) {
         			pic.put("path", att.getImgPath());
         			pics.add(pic);
         		}
         	}
         	map.put("pics", pics);
         	map.put("id", art.getId());
         	map.put("title",art.getTitle());
         	map.put("url", art.getUrl());
         	map.put("origin",art.getOrigin());
         	map.put("author", art.getAuthor());
         	map.put("isPrivate",art.getIsPrivate() != null ? art.getIsPrivate() : 0);
         	map.put("releaseDate", sdf.format(art.getReleaseDate()));
         	map.put("releaseTime", sdfTime.format(art.getReleaseDate()));
         	map.put("instructionCount", art.getInstructionCount());
         	// A null comment count is sent as 0, and a null description as an empty string.
         	map.put("commentCount", art.getCommentCount() != null ? art.getCommentCount() : 0);
         	map.put("description", art.getDescription() != null ? art.getDescription():"");
         	map.put("pageNo",pageNo);
         	// Attachment and channel entities are put in as objects, so Jackson serializes
         	// whatever fields they expose.
         	map.put("atts",art.getAtts());
         	map.put("channel",art.getChannel());
         	// HTML tags are stripped with the pattern "</?[^>]+>": "<p>Hi <b>all</b></p>" becomes
         	// "Hi all". An exception here is printed, and the row is still added, possibly without
         	// articleTxt.
         	try {
         		if(art.getArticleTxt() != null && art.getArticleTxt().getTxt() != null) {
         			map.put("articleTxt",art.getArticleTxt().getTxt().replaceAll("</?[^>]+>", ""));
         		}else {
         			map.put("articleTxt", "");
         		}
			} catch (Exception e) {
				e.printStackTrace();
			}
         	list.add(map);
        }
        Y9Page<Map<String, Object>> re_map = new Y9Page<Map<String, Object>>();
        re_map.setRows(list);
        re_map.setTotal(p1.getTotalElements());
        re_map.setCurrPage(pageNo);
        re_map.setCode(0L);
        re_map.setTotalPages(p1.getTotalPages());
		String json = "[]";
		try {
			json = Y9JacksonUtil.writeValueAsString(re_map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResponseUtils.renderJson(response, json);
    } 
    
	/**
	 * Downloads an attachment whose name and path are bound from request parameters onto an
	 * ArticleAttachment. It answers 404 when no record exists for the path. Otherwise it sets
	 * download headers and streams the stored file.
	 */
	@RequestMapping("/doc/downloadFile")
	public void downloadFile(Integer docId, ArticleAttachment attachment,String tenantId, HttpServletRequest request, HttpServletResponse response) {
		Y9LoginPersonHolder.setTenantId(tenantId);
		// The download name comes from the request's name parameter. Only the path is checked
		// against stored records.
		String fileName = attachment.getName();
		String uploadDir = attachment.getPath();
		Map<String, Object> attMap = articleAttachmentService.findByPath(uploadDir);
		if (attMap == null || attMap.isEmpty()) {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		ServletOutputStream os = null;
		try {
			String agent = request.getHeader("USER-AGENT");
			// 判断浏览器是否为火狐
			if (-1 != agent.indexOf("Firefox")) {
				fileName = "=?UTF-8?B?" + (new String(Base64.encodeBase64(fileName.getBytes("UTF-8")))) + "?=";
			} else {
				// 其他浏览器进行URLEncoder加码
				fileName = URLEncoder.encode(fileName, "UTF-8");
				fileName = StringUtils.replace(fileName, "+", "%20");
			}
			response.setContentType("application/octet-stream");
			// The encoded name is quoted inside the attachment disposition, which makes the
			// browser save the file rather than display it.
			response.setHeader("Content-disposition", "attachment;filename=\"" + fileName + "\"");
			response.setHeader("Content-type", "text/html;charset=UTF-8");
			os = response.getOutputStream();
			// The file is looked up by the same path that was checked above and copied straight
			// into the response stream.
			y9FileStoreService.downloadFileToOutputStream(uploadDir, os);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether or not the copy succeeded. Errors are only printed, so
			// a failed copy can end with a partial or empty body.
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Home page of a department website selected by path. The chain is: WebSite by path, its
	 * bureau id, that department's name, then every channel tagged with that name. Each known site
	 * path then picks child channels by name or path, and exposes each channel with the first page
	 * of its articles. The template comes from the WebSite.
	 */
	@RiseLog(operateName = "跳转网站首页", operateType = "查看")
	@RequestMapping({"/webSite/{tenantId}/{path}/index",
			"/webSite/{tenantId}/{path}/index.html" })
	public String webSiteIndex(@PathVariable String path,@PathVariable String tenantId, HttpServletRequest request, HttpServletResponse response,ModelMap model) {
		Y9LoginPersonHolder.setTenantId(tenantId);
		// tenantId and site go into the model before any branch, so they are present for every
		// site path, including unknown ones.
		model.addAttribute("tenantId",tenantId);
		Site site = ContextTools.getSite(request);
		model.addAttribute("site",site);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Link back to this home page, for example "/webSite/t1/ghsite/index" for tenant t1 and
		// path "ghsite".
		String shouye = "/webSite/"+tenantId+"/"+path+"/index";
		model.addAttribute("shouye",shouye);
		//根据path获取网站所属部门名称
		WebSite webSite = webSiteService.findByPath(path);
    	// The WebSite found by path supplies the bureau id. The remote department lookup turns it
    	// into the name used as the channel tag.
    	String deptId = webSite.getBureauId(); 
    	Department department   = departmentManager.getDepartment(tenantId, deptId);
    	String deptName = department.getName();
		//根据deptName获取所有频道list
    	List<Channel> list = channelService.listByTag(deptName, false);
    	//党委网站跳转
    	if("djwsite".equals(path)) {
    		Channel jgzn = null;      
    		Channel ztxw = null;      
    		Channel gzyw = null;      
    		Channel tzgg = null;      
    		Channel wsdx = null;      
    		Channel djsp = null;      
    		Channel zcwj = null;      
    		Channel jcdt = null;      
    		Channel llxx = null;      
    		Channel gzjl = null;      
    		Channel wdk = null;      
    		Channel zcwjzywj = null;
    		Channel zcwjswwj = null;
    		Channel zcwjbjwj = null;
    		Channel dxal = null;
    		Channel xjsj = null;
    		Channel xxth = null;
    		Channel dwzswd = null;
    		Channel pxkj = null;
    		for (Channel channel : list) {
    			String channelName = channel.getName();
    			if("党建网".equals(channelName)) {
    				//获得下级栏目，按下级栏目名称抓栏目path,存入栏目实体类，在加入model,为了前台翻页
    				Set<Channel> childs = channel.getChild();
    				for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
    					Channel channel2 = (Channel) iterator.next();
    					if("机构职能".equals(channel2.getName())) {
    						jgzn = channel2;
    					}
    					if("主图新闻".equals(channel2.getName())) {
    						ztxw = channel2;
    					}
    					if("工作要闻".equals(channel2.getName())) {
    						gzyw = channel2;
    					}
    					if("通知公告".equals(channel2.getName())) {
    						tzgg = channel2;
    					}
    					if("网上党校".equals(channel2.getName())) {
    						wsdx = channel2;
    					}
    					if("党建视频".equals(channel2.getName())) {
    						djsp = channel2;
    					}
    					if("政策文件".equals(channel2.getName())) {
    						zcwj = channel2;
    					}
    					if("中央文件".equals(channel2.getName())) {
    						zcwjzywj = channel2;
    					}
    					if("市委文件".equals(channel2.getName())) {
    						zcwjswwj = channel2;
    					}
    					if("本级文件".equals(channel2.getName())) {
    						zcwjbjwj = channel2;
    					}
    					if("基层动态".equals(channel2.getName())) {
    						jcdt = channel2;
    					}
    					if("理论学习参考".equals(channel2.getName())) {
    						llxx = channel2;
    					}
    					if("典型案例".equals(channel2.getName())) {
    						dxal = channel2;
    					}
    					if("先进事迹".equals(channel2.getName())) {
    						xjsj = channel2;
    					}
    					if("学习体会".equals(channel2.getName())) {
    						xxth = channel2;
    					}
    					if("微党课".equals(channel2.getName())) {
    						wdk = channel2;
    					}
    					if("党务知识问答".equals(channel2.getName())) {
    						dwzswd = channel2;
    					}
    					if("培训课件".equals(channel2.getName())) {
    						pxkj = channel2;
    					}
    				}
    			}
    		}
    		
    		// Every channel variable is exposed, including those no child matched, which the
    		// template receives as null.
    		model.addAttribute("jgzn",jgzn);
    		model.addAttribute("ztxw",ztxw);
    		model.addAttribute("gzyw",gzyw);
    		model.addAttribute("tzgg",tzgg);
    		model.addAttribute("wsdx",wsdx);
    		model.addAttribute("djsp",djsp);
    		model.addAttribute("zcwj",zcwj);
    		model.addAttribute("zcwjzywj",zcwjzywj);
    		model.addAttribute("zcwjswwj",zcwjswwj);
    		model.addAttribute("zcwjbjwj",zcwjbjwj);
    		model.addAttribute("jcdt",jcdt);
    		model.addAttribute("llxx",llxx);
    		model.addAttribute("gzjl",gzjl);
    		model.addAttribute("dxal",dxal);
    		model.addAttribute("xjsj",xjsj);
    		model.addAttribute("xxth",xxth);
    		model.addAttribute("wdk",wdk);
    		model.addAttribute("dwzswd",dwzswd);
    		model.addAttribute("pxkj",pxkj);
    		
    		//根据栏目path获取模板所需的list
    		//主图新闻
    		Page<Article> ztxwList = articleService.pageByChannelPath(ztxw.getPath(),1,3);
    		model.addAttribute("ztxwList", ztxwList!=null?ztxwList.getContent():null);
    		//工作要闻
    		Page<Article> gzywList = articleService.pageByChannelPath(gzyw.getPath(),1,6);
    		model.addAttribute("gzywList", gzywList!=null?gzywList.getContent():null);
    		//通知公告
    		Page<Article> tzggList = articleService.pageByChannelPath(tzgg.getPath(), 1, 6);
    		model.addAttribute("tzggList", tzggList!=null?tzggList.getContent():null);
    		//政策文件
    		Page<Article> zcwjList = articleService.pageByChannelPath(zcwj.getPath(), 1, 6);
    		model.addAttribute("zcwjList", zcwjList!=null?zcwjList.getContent():null);
    		//中央文件
    		Page<Article> zcwjzywjList = articleService.pageByChannelPath(zcwjzywj.getPath(), 1, 6);
    		model.addAttribute("zcwjzywjList", zcwjzywjList!=null?zcwjzywjList.getContent():null);
    		//市委文件
    		Page<Article> zcwjswwjList = articleService.pageByChannelPath(zcwjswwj.getPath(), 1, 6);
    		model.addAttribute("zcwjswwjList", zcwjswwjList!=null?zcwjswwjList.getContent():null);
    		//本级文件
    		Page<Article> zcwjbjwjList = articleService.pageByChannelPath(zcwjbjwj.getPath(), 1, 6);
    		model.addAttribute("zcwjbjwjList", zcwjbjwjList!=null?zcwjbjwjList.getContent():null);
    		//基层动态
    		Page<Article> jcdtList = articleService.pageByChannelPath(jcdt.getPath(), 1, 6);
    		model.addAttribute("jcdtList", jcdtList!=null?jcdtList.getContent():null);
    		//党建视频
    		Page<Article> djspList = articleService.pageByChannelPath(djsp.getPath(), 1, 3);
    		model.addAttribute("djspList", djspList!=null?djspList.getContent():null);
    		//微党课
    		Page<Article> wdkList = articleService.pageByChannelPath(wdk.getPath(), 1, 6);
    		model.addAttribute("wdkList", wdkList!=null?wdkList.getContent():null);
    		//理论学习参考
    		Page<Article> llxxLista = articleService.pageByChannelPath(llxx.getPath(), 1, 6);
    		List<Map<String, String>> llxxList=new ArrayList<>();
    		// The 理论学习参考 block is reshaped into title, url and releaseDate maps. The url comes
    		// from the first non-null attachment's stored file URL, with a fixed literal text
    		// replacement applied, and stays empty when the article has no attachments.
    		for (Article article :  llxxLista != null ? llxxLista.getContent() : null) {
    			Map<String, String> map=new HashMap<>();
    			String title = article.getTitle();
    			String url = "";
    			if (article.getAtts().size() > 0) {
					for (ArticleAttachment articleAttachment : article.getAtts()) {
						if (articleAttachment != null) {
							Y9FileStore y9FileStore = y9FileStoreService.getById(articleAttachment.getPath());
							url = y9FileStore.getUrl();
                            //192.168.225.23 改成 172.26.69.117
                            url = url.replace("192.168.225.23", "172.26.69.117");
							break;
						}
					}
				}
    			map.put("title", title);
    			map.put("url", url);
    			map.put("releaseDate", sdf.format(article.getReleaseDate()));
    			llxxList.add(map);
    		}
    		model.addAttribute("llxxList", llxxList);
    		//典型案例
    		Page<Article> dxalList = articleService.pageByChannelPath(dxal.getPath(), 1, 6);
    		model.addAttribute("dxalList", dxalList!=null?dxalList.getContent():null);
    		//先进事迹
    		Page<Article> xjsjList = articleService.pageByChannelPath(xjsj.getPath(), 1, 6);
    		model.addAttribute("xjsjList", xjsjList!=null?xjsjList.getContent():null);
    		//学习体会
    		Page<Article> xxthList = articleService.pageByChannelPath(xxth.getPath(), 1, 6);
    		model.addAttribute("xxthList", xxthList!=null?xxthList.getContent():null);
    		//党务知识问答
    		Page<Article> dwzswdList = articleService.pageByChannelPath(dwzswd.getPath(), 1, 6);
    		model.addAttribute("dwzswdList", dwzswdList!=null?dwzswdList.getContent():null);
    		//培训课件
    		Page<Article> pxkjList = articleService.pageByChannelPath(pxkj.getPath(), 1, 6);
    		model.addAttribute("pxkjList", pxkjList!=null?pxkjList.getContent():null);
    	}else if("ghsite".equals(path)) {
    		Channel ghgk = null;      
    		Channel tpxw = null;      
    		Channel ghdt = null;      
    		Channel zghdt = null;      
    		Channel jghdt = null;      
    		Channel jcghdt = null;      
    		Channel spbb = null;      
    		Channel tzgg = null;      
    		Channel fwzg = null;      
    		Channel djtjly = null;      
    		Channel zzjs = null;      
    		Channel jnpx = null;      
    		Channel lm = null;      
    		Channel aq = null;      
    		Channel wt = null;      
    		Channel zgqy = null;      
    		Channel lmfc = null;
    		Channel xyesd = null;
    		// Each child name is compared against every literal in turn, so the order of the
    		// checks does not matter. A child matching none is ignored.
    		for (Channel channel : list) {
    			String channelName = channel.getName();
    			if("工会".equals(channelName)) {
    				//获得下级栏目，按下级栏目名称抓栏目path,存入栏目实体类，在加入model,为了前台翻页
    				Set<Channel> childs = channel.getChild();
    				for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
    					Channel channel2 = (Channel) iterator.next();
    					String channelName2 = channel2.getName();
    					if("图片新闻".equals(channelName2)) {
    						tpxw = channel2;
    					}
    					if("全总、市总工会动态".equals(channelName2)) {
    						zghdt = channel2;
    					}
    					if("局工会动态".equals(channelName2)) {
    						jghdt = channel2;
    					}
    					if("基层工会动态".equals(channelName2)) {
    						jcghdt = channel2;
    					}
    					if("视频".equals(channelName2)) {
    						spbb = channel2;
    					}
    					if("通知公告".equals(channelName2)) {
    						tzgg = channel2;
    					}
    					if("劳模风采".equals(channelName2)) {
    						lmfc = channel2;
    					}
    					if("服务职工".equals(channelName2)) {
    						fwzg = channel2;
    					}
    					
    					if("工会概况".equals(channelName2)) {
    						ghgk = channel2;
    					}
    					if("工会动态".equals(channelName2)) {
    						ghdt = channel2;
    					}
    					
    					if("大讲堂、交流苑".equals(channelName2)) {
    						djtjly = channel2;
    					}
    					if("组织建设".equals(channelName2)) {
    						zzjs = channel2;
    					}
    					if("技能、培训".equals(channelName2)) {
    						jnpx = channel2;
    					}
    					if("劳模".equals(channelName2)) {
    						lm = channel2;
    					}
    					if("安全".equals(channelName2)) {
    						aq = channel2;
    					}
    					if("文体".equals(channelName2)) {
    						wt = channel2;
    					}
    					if("职工权益".equals(channelName2)) {
    						zgqy = channel2;
    					}
    					if("喜迎二十大".equals(channelName2)) {
    						xyesd = channel2;
    					}
    				}
    			}
    		}
    		
    		//图片新闻
    		model.addAttribute("tpxw",tpxw);
    		Page<Article> tpxwList = articleService.pageByChannelPath(tpxw.getPath(),1,5);
    		model.addAttribute("tpxwList", tpxwList!=null?tpxwList.getContent():null);
    		//市总工会动态
    		model.addAttribute("zghdt",zghdt);
    		Page<Article> zghdtPage = articleService.pageByChannelPath(zghdt.getPath(), 1, 2);
    		model.addAttribute("zghdtList", zghdtPage!=null?zghdtPage.getContent():null);
    		//局工会动态
    		model.addAttribute("jghdt",jghdt);
    		Page<Article> jghdtPage = articleService.pageByChannelPath(jghdt.getPath(), 1, 5);
    		model.addAttribute("jghdtList", jghdtPage!=null?jghdtPage.getContent():null);
    		//基层工会动态产业工会
    		model.addAttribute("jcghdt",jcghdt);
    		Page<Article> jcghPage = articleService.pageByChannelPath(jghdt.getPath(), 1, 3);
    		model.addAttribute("jghList", jcghPage!=null?jcghPage.getContent():null);
    		//视频播报
    		model.addAttribute("spbb",spbb);
    		Page<Article> spbbPage = articleService.pageByChannelPath(spbb.getPath(), 1, 1);
    		model.addAttribute("spbbList", spbbPage!=null?spbbPage.getContent():null);
    		//通知公告
    		model.addAttribute("tzgg",tzgg);
    		Page<Article> tzggPage = articleService.pageByChannelPath(tzgg.getPath(), 1, 2);
    		model.addAttribute("tzggList", tzggPage!=null?tzggPage.getContent():null);
    		//劳模风采
    		model.addAttribute("lmfc",lmfc);
    		Page<Article> lmfcList = articleService.pageByChannelPath(lmfc.getPath(), 1, 4);
    		model.addAttribute("lmfcList", lmfcList!=null?lmfcList.getContent():null);
    		//服务职工
    		model.addAttribute("fwzg",fwzg);
    		Page<Article> fwzgPage = articleService.pageByChannelPath(fwzg.getPath(), 1, 4);
    		List<Map<String, String>> fwzgList=new ArrayList<>();
    		// In these reshaped blocks, each article keeps only the last non-null picture path
    		// under "pics", because each put replaces the previous one. The text has HTML tags
    		// stripped, and the id is sent as a string.
    		for (Article article :  fwzgPage != null ? fwzgPage.getContent() : null) {
    			Map<String, String> map=new HashMap<>();
    			String title = article.getTitle();
    			List<ArticlePicture> piclist= article.getPics();
    			for(ArticlePicture att:piclist) {
    				if(null!=att) {
    					map.put("pics", att.getImgPath());
    				}
    			}
    			map.put("id", article.getId()+"");
    			map.put("title", title);
    			if(article.getArticleTxt()!=null) {
    				map.put("txt", article.getArticleTxt().getTxt().replaceAll("</?[^>]+>", ""));
    			}else {
    				map.put("txt","");
    			}
    			map.put("releaseDate", sdf.format(article.getReleaseDate()));
    			fwzgList.add(map);
    		}
    		model.addAttribute("fwzgList", fwzgList);
    		
    		
    		
    		
    		//工会简介
    		model.addAttribute("ghgk",ghgk);
    		//工会动态
    		model.addAttribute("ghdt",ghdt);
    		Page<Article> jcghdtPage = articleService.pageByChannelPath(jcghdt.getPath(), 1, 3);
    		model.addAttribute("jcghdtList", jcghdtPage!=null?jcghdtPage.getContent():null);
    		//大讲堂、交流苑
    		model.addAttribute("djtjly",djtjly);
    		Page<Article> djtjlyList = articleService.pageByChannelPath(djtjly.getPath(), 1, 4);
    		List<Map<String, String>> djtjlyList2=new ArrayList<>();
    		for (Article article :  djtjlyList != null ? djtjlyList.getContent() : null) {
    			Map<String, String> map=new HashMap<>();
    			String title = article.getTitle();
    			List<ArticlePicture> piclist= article.getPics();
    			for(ArticlePicture att:piclist) {
    				if(null!=att) {
    					map.put("pics", att.getImgPath());
    				}
    			}
    			map.put("id", article.getId()+"");
    			map.put("title", title);
    			if(article.getArticleTxt()!=null) {
    				map.put("txt", article.getArticleTxt().getTxt().replaceAll("</?[^>]+>", ""));
    			}else {
    				map.put("txt","");
    			}
    			map.put("releaseDate", sdf.format(article.getReleaseDate()));
    			djtjlyList2.add(map);
    		}
    		model.addAttribute("djtjlyList", djtjlyList2);
    		
    		//组织建设
    		model.addAttribute("zzjs",zzjs);
    		Page<Article> zzjsList = articleService.pageByChannelPath(zzjs.getPath(), 1, 4);
    		List<Map<String, String>> zzjsList2=new ArrayList<>();
    		for (Article article :  zzjsList != null ? zzjsList.getContent() : null) {
    			Map<String, String> map=new HashMap<>();
    			String title = article.getTitle();
    			List<ArticlePicture> piclist= article.getPics();
    			for(ArticlePicture att:piclist) {
    				if(null!=att) {
    					map.put("pics", att.getImgPath());
    				}
    			}
    			map.put("id", article.getId()+"");
    			map.put("title", title);
    			if(article.getArticleTxt()!=null) {
    				map.put("txt", article.getArticleTxt().getTxt().replaceAll("</?[^>]+>", ""));
    			}else {
    				map.put("txt","");
    			}
    			map.put("releaseDate", sdf.format(article.getReleaseDate()));
    			zzjsList2.add(map);
    		}
    		model.addAttribute("zzjsList", zzjsList2);
    		//技能、培训
    		model.addAttribute("jnpx",jnpx);
    		Page<Article> jnpxList = articleService.pageByChannelPath(jnpx.getPath(), 1, 4);
    		model.addAttribute("jnpxList", jnpxList!=null?jnpxList.getContent():null);
    		//劳模
    		model.addAttribute("lm",lm);
    		Page<Article> lmList = articleService.pageByChannelPath(lm.getPath(), 1, 4);
    		model.addAttribute("lmList", lmList!=null?lmList.getContent():null);
    		//安全
    		model.addAttribute("aq",aq);
    		Page<Article> aqList = articleService.pageByChannelPath(aq.getPath(), 1, 4);
    		model.addAttribute("aqList", aqList!=null?aqList.getContent():null);
    		//文体
    		model.addAttribute("wt",wt);
    		Page<Article> wtList = articleService.pageByChannelPath(wt.getPath(), 1, 4);
    		model.addAttribute("wtList", wtList!=null?wtList.getContent():null);
    		//职工权益
    		model.addAttribute("zgqy",zgqy);
    		Page<Article> zgqyList = articleService.pageByChannelPath(zgqy.getPath(), 1, 4);
    		model.addAttribute("zgqyList", zgqyList!=null?zgqyList.getContent():null);
    		//喜迎二十大
    		model.addAttribute("xyesd",xyesd);
    		// This block takes up to 50 articles on its first page, far more than the other
    		// blocks.
    		Page<Article> xyesdPage = articleService.pageByChannelPath(xyesd.getPath(), 1, 50);
    		model.addAttribute("xyesdList", xyesdPage!=null?xyesdPage.getContent():null);
    	}else if("dssite".equals(path)) {
    		//党史
    		Channel gzbs = null;      
    		Channel xxxx = null;      
    		Channel xxzl = null;      
    		Channel ztbd = null; 
    		Channel xxxd = null; 
    		Channel dsztxw = null;     
    		for (Channel channel : list) {
    			String channelName = channel.getName();
    			if("党史专栏".equals(channelName)) {
    				Set<Channel> childs = channel.getChild();
    				for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
    					Channel channel2 = (Channel) iterator.next();
    					String channelName2 = channel2.getName();
    					if("主图新闻".equals(channelName2)) {
    						dsztxw = channel2;
    						model.addAttribute("dsztxw",dsztxw);
    						Page<Article> dsztxwList = articleService.pageByChannelPath(dsztxw.getPath(), 1, 3);
    			    		model.addAttribute("dsztxwList", dsztxwList!=null?dsztxwList.getContent():null);
    					}
    					if("工作部署".equals(channelName2)) {
    						gzbs = channel2;
    						model.addAttribute("gzbs",gzbs);
    						Page<Article> gzbsList = articleService.pageByChannelPath(gzbs.getPath(), 1, 7);
    			    		model.addAttribute("gzbsList", gzbsList!=null?gzbsList.getContent():null);
    					}
    					if("学习信息".equals(channelName2)) {
    						xxxx = channel2;
    						model.addAttribute("xxxx",xxxx);
    						Page<Article> xxxxList = articleService.pageByChannelPath(xxxx.getPath(), 1, 7);
    			    		model.addAttribute("xxxxList", xxxxList!=null?xxxxList.getContent():null);
    					}
    					if("学习资料".equals(channelName2)) {
    						xxzl = channel2;
    						model.addAttribute("xxzl",xxzl);
    						Page<Article> xxzlList = articleService.pageByChannelPath(xxzl.getPath(), 1, 7);
    			    		model.addAttribute("xxzlList", xxzlList!=null?xxzlList.getContent():null);
    					}
    					if("专题报道".equals(channelName2)) {
    						ztbd = channel2;
    						model.addAttribute("ztbd",ztbd);
    						Page<Article> ztbdList = articleService.pageByChannelPath(ztbd.getPath(), 1, 7);
    			    		model.addAttribute("ztbdList", ztbdList!=null?ztbdList.getContent():null);
    					}
    					
    					if("学习心得".equals(channelName2)) {
    						xxxd = channel2;
    						model.addAttribute("xxxd",xxxd);
    						Page<Article> xxxdList = articleService.pageByChannelPath(xxxd.getPath(), 1, 7);
    			    		model.addAttribute("xxxdList", xxxdList!=null?xxxdList.getContent():null);
    					}
    				}
    			}
    		}
    	}else if("ymsite".equals(path)) {
    		//疫苗接种
    		Channel ymztxw = null;      
    		Channel ymjzjz = null;      
    		Channel ymjzph = null;      
    		Channel ymjzzn = null; 
    		for (Channel channel : list) {
    			String channelName = channel.getName();
    			if("疫苗接种专栏".equals(channelName)) {
    				Set<Channel> childs = channel.getChild();
    				for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
    					Channel channel2 = (Channel) iterator.next();
    					String channelName2 = channel2.getName();
    					if("主图新闻".equals(channelName2)) {
    						ymztxw = channel2;
    						model.addAttribute("ymztxw",ymztxw);
    						Page<Article> ymztxwList = articleService.pageByChannelPath(ymztxw.getPath(), 1, 4);
    			    		model.addAttribute("ymztxwList", ymztxwList!=null?ymztxwList.getContent():null);
    					}
    					if("接种进展".equals(channelName2)) {
    						ymjzjz = channel2;
    						model.addAttribute("ymjzjz",ymjzjz);
    						Page<Article> ymjzjzList = articleService.pageByChannelPath(ymjzjz.getPath(), 1, 7);
    			    		model.addAttribute("ymjzjzList", ymjzjzList!=null?ymjzjzList.getContent():null);
    					}
    					if("接种排行".equals(channelName2)) {
    						ymjzph = channel2;
    						model.addAttribute("ymjzph",ymjzph);
    						Page<Article> ymjzphList = articleService.pageByChannelPath(ymjzph.getPath(), 1, 7);
    			    		model.addAttribute("ymjzphList", ymjzphList!=null?ymjzphList.getContent():null);
    					}
    					if("接种指南".equals(channelName2)) {
    						ymjzzn = channel2;
    						model.addAttribute("ymjzzn",ymjzzn);
    						Page<Article> ymjzznList = articleService.pageByChannelPath(ymjzzn.getPath(), 1, 7);
    			    		model.addAttribute("ymjzznList", ymjzznList!=null?ymjzznList.getContent():null);
    					}
    				}
    			}
    		}
    	}else if("hzzsite".equals(path)) {
    		//获取河长制网站list
    		List<Channel> channelList = channelService.listByTag(deptName, true);
    		List<Channel> chList = new ArrayList<>();
    		for (Channel channel : channelList) {
    			// The menu keeps "hzzzl" and any path containing "hzz_" anywhere, not only as a
    			// prefix.
    			if("hzzzl".equals(channel.getPath())) {
    				chList.add(channel);
    			}else if(channel.getPath().contains("hzz_")) {
    				chList.add(channel);
    			}
    		}
    		model.addAttribute("channelList", chList);
    		
    		// Per-channel data comes from the earlier list, fetched with the flag false. Each
    		// matching channel except the root named "河长制专栏" is stored under its own path, with
    		// its first 7 articles under path plus "List". For example, "hzz_gzdt" yields the
    		// attributes "hzz_gzdt" and "hzz_gzdtList".
    		for (int i=0;i<list.size();i++) {
    			Channel channel = list.get(i);
    			String channelName = channel.getName();
    			String channelPath = channel.getPath();
    			if("hzzzl".equals(channelPath) || channelPath.contains("hzz_")) {
    				if("河长制专栏".equals(channelName)) {
    					continue;
    				}
    				model.addAttribute(channelPath, channel);
    				Page<Article> articlePage = articleService.pageByChannelPath(channelPath, 1, 7);
    	    		model.addAttribute(channelPath+"List", articlePage!=null?articlePage.getContent():null);
    			}
    		}
    	}else if("gqtsite".equals(path)) {
    		//获取共青团网站list
    		List<Channel> channelList = channelService.listByTag(deptName, true);
    		List<Channel> chList = new ArrayList<>();
    		for (Channel channel : channelList) {
    			if("gqt".equals(channel.getPath())) {
    				chList.add(channel);
    			}else if(channel.getPath().contains("gqt_")) {
    				chList.add(channel);
    			}
    		}
    		model.addAttribute("channelList", chList);
    		
    		for (int i=0;i<list.size();i++) {
    			Channel channel = list.get(i);
    			String channelName = channel.getName();
    			String channelPath = channel.getPath();
    			if("gqt".equals(channelPath) || channelPath.contains("gqt_")) {
    				if("共青团".equals(channelName)) {
    					continue;
    				}
    				model.addAttribute(channelPath, channel);
    				Page<Article> articlePage = articleService.pageByChannelPath(channelPath, 1, 6);
    				// "gqt_grb" is queried again with 12 items, and that page replaces the 6-item
    				// one.
    				if("gqt_grb".equals(channelPath)) {
    					articlePage = articleService.pageByChannelPath(channelPath, 1, 12);
    				}
    	    		model.addAttribute(channelPath+"List", articlePage!=null?articlePage.getContent():null);
    			}
    		}
    	}else if("yqfksite".equals(path)) {
    		//疫情防控
    		Channel gzdt = null;      
    		Channel fyyq = null;      
    		Channel qktb = null;      
    		for (Channel channel : list) {
    			String channelName = channel.getName();
    			if("疫情防控专栏".equals(channelName)) {
    				Set<Channel> childs = channel.getChild();
    				for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
    					Channel channel2 = (Channel) iterator.next();
    					String channelName2 = channel2.getName();
    					if("工作动态".equals(channelName2)) {
    						gzdt = channel2;
    						model.addAttribute("gzdt",gzdt);
    						Page<Article> gzdtList = articleService.pageByChannelPath(gzdt.getPath(), 1, 7);
    			    		model.addAttribute("gzdtList", gzdtList!=null?gzdtList.getContent():null);
    					}
    					if("防疫要求".equals(channelName2)) {
    						fyyq = channel2;
    						model.addAttribute("fyyq",fyyq);
    						Page<Article> fyyqList = articleService.pageByChannelPath(fyyq.getPath(), 1, 7);
    			    		model.addAttribute("fyyqList", fyyqList!=null?fyyqList.getContent():null);
    					}
    					if("情况通报".equals(channelName2)) {
    						qktb = channel2;
    						model.addAttribute("qktb",qktb);
    						Page<Article> qktbList = articleService.pageByChannelPath(qktb.getPath(), 1, 7);
    			    		model.addAttribute("qktbList", qktbList!=null?qktbList.getContent():null);
    					}
    				}
    			}
    		}
    	}else if("dsxujysite".equals(path)) {
    		Channel gongzuotongzhi = null;      
    		Channel ywzz = null;      
    		Channel ldxx = null;      
    		Channel gztz = null;      
    		Channel jcdt = null;      
    		Channel ztjb = null;      
    		Channel dsxujy_ztxw = null;      
    		Channel mtbd = null;      
    		for (Channel channel : list) {
    			String channelName = channel.getName();
    			if("学习贯彻习近平新时代中国特色社会主义思想主题教育".equals(channelName)) {
    				Set<Channel> childs = channel.getChild();
    				for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
    					Channel channel2 = (Channel) iterator.next();
    					String channelName2 = channel2.getPath();
    					if("dsxujy_ztxw".equals(channelName2)) {
    						dsxujy_ztxw = channel2;
    						model.addAttribute("dsztxw",dsxujy_ztxw);
    						Page<Article> dsztxwList = articleService.pageByChannelPath(dsxujy_ztxw.getPath(), 1, 3);
    			    		model.addAttribute("dsztxwList", dsztxwList!=null?dsztxwList.getContent():null);
    					}
    					if("dsxujy_gongzuotongzhi".equals(channelName2)) {
    						gongzuotongzhi = channel2;
    						model.addAttribute("gongzuotongzhi",gongzuotongzhi);
    						Page<Article> gongzuotongzhiList = articleService.pageByChannelPath(gongzuotongzhi.getPath(), 1, 7);
    			    		model.addAttribute("gongzuotongzhiList", gongzuotongzhiList!=null?gongzuotongzhiList.getContent():null);
    					}
    					if("dsxujy_ywzz".equals(channelName2)) {
    						ywzz = channel2;
    						model.addAttribute("ywzz",ywzz);
    						Page<Article> gzbsList = articleService.pageByChannelPath(ywzz.getPath(), 1, 7);
    			    		model.addAttribute("ywzzList", gzbsList!=null?gzbsList.getContent():null);
    					}
    					if("dsxujy_ldxx".equals(channelName2)) {
    						ldxx = channel2;
    						model.addAttribute("ldxx",ldxx);
    						Page<Article> ldxxList = articleService.pageByChannelPath(ldxx.getPath(), 1, 7);
    			    		model.addAttribute("ldxxList", ldxxList!=null?ldxxList.getContent():null);
    					}
    					if("dsxujy_jcdt".equals(channelName2)) {
    						gztz = channel2;
    						model.addAttribute("gztz",gztz);
    						Page<Article> gztzList = articleService.pageByChannelPath(gztz.getPath(), 1, 7);
    			    		model.addAttribute("gztzList", gztzList!=null?gztzList.getContent():null);
    					}
    					if("dsxujy_gztz".equals(channelName2)) {
    						jcdt = channel2;
    						model.addAttribute("jcdt",jcdt);
    						Page<Article> jcdtList = articleService.pageByChannelPath(jcdt.getPath(), 1, 7);
    			    		model.addAttribute("jcdtList", jcdtList!=null?jcdtList.getContent():null);
    					}
    					if("dsxujy_ztjb".equals(channelName2)) {
    						ztjb = channel2;
    						model.addAttribute("ztjb",ztjb);
    						Page<Article> ztjbList = articleService.pageByChannelPath(ztjb.getPath(), 1, 7);
    			    		model.addAttribute("ztjbList", ztjbList!=null?ztjbList.getContent():null);
    					}
    					if("dsxujy_mtbd".equals(channelName2)) {
    						mtbd = channel2;
    						model.addAttribute("mtbd",mtbd);
    						Page<Article> mtbdList = articleService.pageByChannelPath(mtbd.getPath(), 1, 7);
    			    		model.addAttribute("mtbdList", mtbdList!=null?mtbdList.getContent():null);
    					}
    				}
    			}
    		}
    	}
		
		// The template is the WebSite's index template for every path, including unknown paths,
		// which get only tenantId, site and shouye.
		return ViewTools.getRealUrl(webSite.getTplIndex());	
	}
	
	/**
	 * List page that adds sibling channels and per-channel extras. These include the body of
	 * single-article channels, fixed video and study lists, subchannel blocks for "hzz_gzjb", and
	 * a year list for "gqt_xxjs". The page count depends on the channel's name or path.
	 */
	@RiseLog(operateName = "跳转游客浏览栏目列表", operateType = "查看")
	@RequestMapping({"/{tenantId}/{path}/indexs2",
	"/{tenantId}/{path}/indexs2.html" })
	public String channelIndexs2(@PathVariable String path,@PathVariable String tenantId, HttpServletRequest request, HttpServletResponse response,ModelMap model) {
		Y9LoginPersonHolder.setTenantId(tenantId);
		Site site = ContextTools.getSite(request);
		Person person = Y9LoginPersonHolder.getPerson();
		Channel channel = channelService.findByPathForTag(path, site.getId());
		if (channel == null) {
			return ViewTools.pageNotFound(response);
		}
		// The document count is taken before the redirect and static checks, so it is computed
		// even when those branches return early.
		long docCount=articleService.countDocByChnlId(channel.getId());
		if (!StringUtils.isBlank(channel.getLink()) && !"null".equals(channel.getLink())) {
			return "redirect:" + channel.getLink();
		}
		if (channel.getStaticChannel()) {
			staticPageService.staticChannelCheck(channel, 1);
			return channel.getChannelRealPath(1);
		}
		//根据上级类找平级类
		List<Channel> channelList = channelService.getChannelListByTagAndNumber(channel.getTag(), channel.getNumber(), true);
		model.addAttribute("channelList", channelList);
		
		boolean isManager=false;
		model.addAttribute("docCount",docCount);
		model.addAttribute("isManager",isManager);
		model.addAttribute("channel", channel);
		model.addAttribute("loginUserName",  (person != null) ? person.getName() : "游客");
		OrgUnit bureau = (person != null) ? personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()) : null;
		model.addAttribute("loginUserdept",  (bureau != null) ? bureau.getName() : "");
		model.addAttribute("serverName", y9config.getFeature().getSso().getServerName());
		model.addAttribute("homeBaseURL", Y9Context.getProperty("y9.common.homeBaseURL"));
		model.addAttribute("risecloudURL", Y9Context.getProperty("y9.common.risecloudURL"));
		model.addAttribute("tenantName", Y9LoginPersonHolder.getTenantName());
		model.addAttribute("isVisitor", person == null);
		// These channels show one article's body directly: the first article on a 1-item page. An
		// empty channel gives a null articleTxt.
		if("机构职能".equals(channel.getName()) || "工会概况".equals(channel.getName())) {
			//党建网 机构职能 单独取文章
			Page<Article> jgznPage = articleService.pageByChannelPath(path, 1, 1);
			Article article = jgznPage!=null && !jgznPage.getContent().isEmpty()?jgznPage.getContent().get(0):null;
			model.addAttribute("articleTxt",article!=null?article.getArticleTxt().getTxt():null);
		}
		
		if("网上党校".equals(channel.getName())) {
			//党建网 网上党校 单独取文章
			Page<Article> wdkPage = articleService.pageByChannelPath("wdk", 1, 4);
			Page<Article> llxxckPage = articleService.pageByChannelPath("llxxck", 1, 6);
			model.addAttribute("weidangkeList",wdkPage!=null?wdkPage.getContent():null);
			model.addAttribute("lilunxuexiList",llxxckPage!=null?llxxckPage.getContent():null);
		}
		model.addAttribute("currpage", 1);
		model.addAttribute("total", docCount);
		// Page sizes for totalpages are 12 for these two names, 20 for "hzz" paths, 15 for "gqt"
		// paths, 8 for "gh_lxfs", 15 for other "gh" paths and 16 otherwise. For example, 41
		// documents in an "hzz" channel give (41+19)/20 = 3 pages.
		if("微党课".equals(channel.getName()) || "党建视频".equals(channel.getName())) {
			model.addAttribute("totalpages", (docCount + 12 - 1) / 12);
		}else {
			if(channel.getPath().startsWith("hzz")) {
				model.addAttribute("totalpages", (docCount + 20 - 1) / 20); 
			}else if(channel.getPath().startsWith("gqt")) {
				model.addAttribute("totalpages", (docCount + 15 - 1) / 15); 
			}else if("gh_lxfs".equals(channel.getPath())) {
				model.addAttribute("totalpages", (docCount + 8 - 1) / 8);
			}else if(channel.getPath().startsWith("gh")){
				model.addAttribute("totalpages", (docCount + 15 - 1) / 15); 
			}else {
				model.addAttribute("totalpages", (docCount + 16 - 1) / 16); 
			}
		}
		
		if("hzz_gzjb".equals(channel.getPath())) {
			//获取子栏目及其文章
			List<Channel> subShannelList = channelService.listByParentId(channel.getId());
			for (int i=0;i<subShannelList.size();i++) {
				Channel subChannel = subShannelList.get(i);
				model.addAttribute("subChannel"+i,subChannel);
				Page<Article> articlePage = articleService.pageByChannelPath(subChannel.getPath(), 1, 7);
	    		model.addAttribute("subArticleList"+i,articlePage!=null?articlePage.getContent():null);
			}
			
		}
		
		// Like the single-article channels above, and the article itself is also exposed as doc.
		if("gqt_gqtgk".equals(channel.getPath()) || "gqt_txl".equals(channel.getPath())) {
			//共青团 共青团概况 单独取文章
			Page<Article> jgznPage = articleService.pageByChannelPath(path, 1, 1);
			Article article = jgznPage!=null && !jgznPage.getContent().isEmpty()?jgznPage.getContent().get(0):null;
			model.addAttribute("articleTxt",article!=null?article.getArticleTxt().getTxt():null);
			model.addAttribute("doc",article);
		}
		
		if("gqt_xxjs".equals(channel.getPath())) {
			Integer parentId = channel.getParent().getId();
			// The years come from the parent channel's id as text and feed the year filter that
			// channelpage turns into a date range.
			List<String> yearList = articleService.getArticleYearByChannelNumber(parentId.toString());
			model.addAttribute("yearList", yearList);
		}
		
		// Shared front-end and paging data are added last, for page 1 of this channel.
		ViewTools.frontData(request, model, site);
		ViewTools.frontPageData(channel.getUrl(1), model, 1);
		String url=channel.getTplChannelOrDef();
		return ViewTools.getRealUrl(url);
	}
	
	@RiseLog(operateName = "附件控件", operateType = "查看")
	@RequestMapping({"/attachmentFile"})
	public String channelList(Integer docId,String tenantId, HttpServletRequest request,ModelMap model) {
		Y9LoginPersonHolder.setTenantId(tenantId);
		model.addAttribute("tenantId",tenantId);
		model.addAttribute("docId",docId);
		// With no attachments, the blank template is returned without parsing the User-Agent
		// header.
		Integer count = articleAttachmentService.getCountByArticleId(docId);
		if(count == 0) {
		    return "/tpl/beijingshuiwuju/default/doc/article/attachmentFile4blank";
		}
		UserAgent userAgent = UserAgent.parseUserAgentString(request.getHeader("User-Agent"));
		// The operating system name is lowercased before the prefix test, so "Windows 10" becomes
		// "windows 10" and "Mac OS X" becomes "mac os x". Any other name selects the third
		// template.
		String os = userAgent.getOperatingSystem().getName().toLowerCase();
		if (os.startsWith("windows") || os.startsWith("mac")) {
		    return "/tpl/beijingshuiwuju/default/doc/article/attachmentFile";
		}else {
		    return "/tpl/beijingshuiwuju/default/doc/article/attachmentFile4UOS";
		}
	}
	
	@RequestMapping("/getNTKOList")
	@ResponseBody
	public Map<String, Object> getNTKOList(Integer docId,@RequestParam(required=false)String tenantId,HttpServletRequest request){
		Map<String, Object> map = new HashMap<>();
		if(StringUtils.isNotBlank(tenantId)) {
			Y9LoginPersonHolder.setTenantId(tenantId);
		}else {
			tenantId=Y9LoginPersonHolder.getTenantId();
		}
		List<Map<String, Object>> list = new ArrayList<>();
		try {
			List<Map<String, Object>> ntkoList = articleAttachmentService.findByArticleId(docId);
			for (Map<String, Object> map1 : ntkoList) {
				Map<String, Object> mapTemp = new HashMap<>();
				String name = (String) map1.get("att_name");
				String path = (String) map1.get("att_path");
				// Links point at attachmentDownload below with the stored path and tenant. Path
				// "p1" with tenant "t1" gives "/visit/doc/attachmentDownload?path=p1&tenantId=t1".
				mapTemp.put("fileUrl", "/visit/doc/attachmentDownload?path="+path+"&tenantId="+tenantId);
				mapTemp.put("fileName", name);
				mapTemp.put("fileSize", 0);
				mapTemp.put("uploadTime", 0);
				mapTemp.put("uploadName", 0);
				mapTemp.put("tabIndex", 0);
				list.add(mapTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put("list", list);
		return map;
	}
	
	@RequestMapping("/doc/attachmentDownload")
	public void attachmentDownload(String path,@RequestParam(required=false)String tenantId,HttpServletRequest request, HttpServletResponse response) {
		if(StringUtils.isNotBlank(tenantId)) {
			Y9LoginPersonHolder.setTenantId(tenantId);
		}
		ServletOutputStream os = null;
		try {
			Map<String, Object> map = articleAttachmentService.findByPath(path);
			String fileName=(String)map.get("att_name");
			String uploadDir=(String)map.get("att_path");
			// 判断浏览器是否为火狐
			if ((request.getHeader("User-Agent").toLowerCase().indexOf("firefox") > 0)) {
			        fileName = new String(fileName.getBytes("UTF-8"), "ISO8859-1");
			// 针对IE或者以IE为内核的浏览器：
			}else if (request.getHeader("User-Agent").toUpperCase().indexOf("MSIE") > 0) {
			        fileName = URLEncoder.encode(fileName, "UTF-8");
			} else {
			        fileName = URLEncoder.encode(fileName, "UTF-8");
			}
			response.setContentType("application/octet-stream");
			response.setHeader("Content-disposition", "attachment;filename=\"" + fileName + "\"");
			response.setHeader("Content-type", "text/html;charset=UTF-8");
			// The stream is opened only after the headers are set, because headers cannot change
			// once body bytes are written.
			os = response.getOutputStream();
			y9FileStoreService.downloadFileToOutputStream(uploadDir, os);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in every case. A close failure is only printed.
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
