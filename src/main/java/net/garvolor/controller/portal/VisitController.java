/*
 * Serves the public portal. Page handlers look up a channel or article for the request's site,
 * fill a Spring model with login, tenant and site data, and return a template view, a static page
 * path or a redirect. JSON endpoints return sub-channel lists, paged news lists, article text,
 * tenant data and attachment download counts, and one endpoint streams an attachment. Most
 * handlers put the tenant id into Y9ThreadLocalHolder before any lookup, so later calls on the
 * same thread can read it through getTenantId. Article detail and text reads also raise a stored
 * view count, so viewing changes data.
 */
package net.garvolor.controller.portal;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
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
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.model.cms.CmsChannel;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ArticleTagService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.DocStatisService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.service.sysmgr.StaticPageService;
import net.garvolor.util.Y9CommonApiUtil;
import net.garvolor.util.Y9PlatformApiUtil;
import net.garvolor.util.cms.ContextTools;
import net.garvolor.util.cms.ResponseUtils;
import net.garvolor.util.cms.ViewTools;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.service.TenantService;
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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 该类用于前台访问
 */
@Controller("portalVisitController")
public class VisitController {

    @Autowired
    private ArticleService articleService;
    @Autowired
    private KeywordService keywordService;
    @Autowired
    private StaticPageService staticPageService;
    @Autowired
    private CommentService commentService;
    @Autowired
    private ArticleTagService articleTagService;
    /**
     * Holds per-article view counts that the detail page and getDocText read and then raise by
     * one.
     */
    @Autowired
    private DocStatisService statisService;
    @Autowired
    private ChannelService channelService;
    @Autowired
    private TenantService tenantService;
    @Autowired
    private SiteService siteService;
    @Autowired
    private Y9FileStoreService y9FileStoreService;
    /**
     * Only used to give the channel page the SSO server name.
     */
    @Autowired
    private Y9ConfigurationProperties y9config;

    /**
     * Handles both the index and index.html forms of a channel URL. It always shows page 1 and
     * passes the path tenant id on as newsTenantId, which ends up in the model.
     */
    @RiseLog(operateName = "跳转游客浏览栏目列表", operateType = "查看")
    @RequestMapping(value = {
        "/visit/portal/{tenantId}/{path}/index", "/visit/portal/{tenantId}/{path}/index.html"
    })
    public String channelIndex(@PathVariable String path, @PathVariable String tenantId, HttpServletRequest request,
        HttpServletResponse response, ModelMap model) {
        Y9ThreadLocalHolder.setTenantId(tenantId);
        return channelIndexpage(path, 1, tenantId, request, response, model);
    }

    /**
     * Has no request mapping of its own, so the binding annotations have no effect and
     * channelIndex supplies every argument. The result is a not-found page, a redirect, a static
     * page path or a template view, checked in that order.
     */
    @SuppressWarnings("unused")
    public String channelIndexpage(@PathVariable String path, @PathVariable Integer page,
        @RequestParam(required = false) String newsTenantId, HttpServletRequest request, HttpServletResponse response,
        ModelMap model) {
        // Keeps only the tenants whose channel manager resolves a channel with this same path. For
        // example, with three such tenants where one lacks a "news" channel, a request for "news"
        // lists two.
        List<Tenant> allTenantList = tenantService.findByTenantType(3);// 获取全部投稿租户
        List<Tenant> tenantList = new ArrayList<>();
        for (Tenant t : allTenantList) {
            CmsChannel cmsChannel = Y9CommonApiUtil.getChannelManager().getChannelByPath(t.getId(), path);
            if (cmsChannel != null && cmsChannel.getId() != null) {
                tenantList.add(t);
            }
        }
        // The channel lookup below is scoped to this site, so the same path under another site is
        // not found here.
        Site site = ContextTools.getSite(request);
        Person person = Y9ThreadLocalHolder.getPerson();
        Channel channel = channelService.findByPathForTag(path, site.getId());

        if (channel == null) {
            return ViewTools.pageNotFound(response);
        }

        List<Channel> nodeList = channelService.listNodeById(channel.getId());

        long docCount = articleService.countDocByChnlId(channel.getId());
        // 如果有链接，直接跳转
        if (!StringUtils.isBlank(channel.getLink()) && !"null".equals(channel.getLink())) {
            // A link that is non-blank and not the literal text "null" makes the channel an
            // external pointer. The "redirect:" view sends the browser there without filling the
            // model.
            return new StringBuilder("redirect:").append(channel.getLink()).toString();
        }

        // Static channels go through staticChannelCheck for this page number, and the channel's
        // real path for that page is returned as the view name. None of the model attributes below
        // are set in this case.
        if (channel.getStaticChannel()) {
            // 静态化栏目首页
            staticPageService.staticChannelCheck(channel, page);
            // 访问生成的静态化页面
            return channel.getChannelRealPath(page);
        }

        // 判断是否栏目管理员
        boolean isManager = false;
        model.addAttribute("docCount", docCount);
        // The manager flag is fixed to false for every portal visitor here.
        model.addAttribute("isManager", isManager);
        model.addAttribute("channel", channel);
        model.addAttribute("nodeList", nodeList);
        // Anonymous visitors get a fixed guest label instead of a person name.
        model.addAttribute("loginUserName", person != null ? person.getName() : "游客");
        // The bureau is only fetched for a logged-in person, and a missing bureau gives an empty
        // department name.
        OrgUnit bureau = person != null
            ? Y9PlatformApiUtil.getPersonManager().getBureau(Y9ThreadLocalHolder.getTenantId(), person.getId()) : null;
        model.addAttribute("loginUserdept", bureau != null ? bureau.getName() : "");

        model.addAttribute("serverName", y9config.getFeature().getSso().getServerName());
        model.addAttribute("homeBaseURL", Y9Context.getProperty("y9.common.homeBaseURL"));
        model.addAttribute("risecloudURL", Y9Context.getProperty("y9.common.risecloudURL"));
        model.addAttribute("tenantName", Y9ThreadLocalHolder.getTenantName());
        model.addAttribute("isVisitor", person == null);

        model.addAttribute("tenantList", tenantList);
        model.addAttribute("newsTenantId", newsTenantId);
        ViewTools.frontData(request, model, site);
        // The page links are built from the channel's URL for the current page number.
        ViewTools.frontPageData(channel.getUrl(page), model, page);
        String url = channel.getTplChannelOrDef();
        // String.replace swaps every occurrence of "default" in the template path for a fixed
        // theme name. A path such as "/default/channel.html" therefore gets the theme folder in
        // its place.
        return ViewTools.getRealUrl(url.replace("default", "zhongtie"));
    }

    /**
     * The docId pattern accepts digits only, so non-numeric ids never reach this handler. The
     * tenant name is set from the tenant record before the article is loaded.
     */
    @RequestMapping(value = "/visit/{tenantId}/{path}/{docId:[0-9]+}.html")
    public String visitDetail(@PathVariable String path, @PathVariable Integer docId, @PathVariable String tenantId,
        HttpServletRequest request, HttpServletResponse response, ModelMap model) {
        Y9ThreadLocalHolder.setTenantId(tenantId);
        Tenant tenant = tenantService.findOne(tenantId);
        Y9ThreadLocalHolder.setTenantName(tenant.getName());

        Article a = articleService.findById(docId);
        if (a == null) {
            return ViewTools.pageNotFound(response);
        }
        // A static article is first passed to staticArticle and its real path is returned as the
        // view. A dynamic one is rendered by docdetailpageNo2 at page 1.
        if (a.getStaticDoc()) {
            staticPageService.staticArticle(a);
            return a.getStaticRealPath();
        } else {
            return docdetailpageNo2(docId, 1, tenantId, path, request, response, model);
        }
    }

    /**
     * Renders one page of an article's text, with page counted from 1. It is called from
     * visitDetail, not mapped itself.
     */
    public String docdetailpageNo2(@PathVariable Integer docId, @PathVariable Integer page,
        @RequestParam(required = false) String tenantId, @RequestParam(required = false) String path,
        HttpServletRequest request, HttpServletResponse response, ModelMap model) {
        List<Tenant> allTenantList = tenantService.findByTenantType(3);// 获取全部投稿租户
        List<Tenant> tenantList = new ArrayList<>();
        // With a path, the tenant list is filtered as on the channel page. Any exception stops the
        // loop and keeps the tenants added so far. Without a path, every tenant of that type is
        // offered.
        if (StringUtils.isNotBlank(path)) {
            try {
                for (Tenant t : allTenantList) {
                    CmsChannel cmsChannel = Y9CommonApiUtil.getChannelManager().getChannelByPath(t.getId(), path);
                    if (cmsChannel != null && cmsChannel.getId() != null) {
                        tenantList.add(t);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tenantList = allTenantList;
        }
        // A blank tenantId leaves the thread-local tenant as it was.
        if (StringUtils.isNotBlank(tenantId)) {
            Y9ThreadLocalHolder.setTenantId(tenantId);
        }
        Site site = ContextTools.getSite(request);
        Person person = Y9ThreadLocalHolder.getPerson();
        if (person != null) {
            OrgUnit bureau = Y9PlatformApiUtil.getPersonManager()
                .getBureau(Y9ThreadLocalHolder.getTenantId(), person.getId());
            model.addAttribute("loginUserdept", bureau != null ? bureau.getName() : "");
        } else {
            model.addAttribute("loginUserdept", "");
        }
        // 增加浏览量
        Article doc = articleService.findById(docId);

        // The view count is raised before the article and site checks, so a request that ends in
        // not-found still counts. A missing DocStatis row is created from the article first. For
        // example, a stored count of 41 is written as 42 and shown as 42.
        Integer viewsCount = 0;
        DocStatis statis = statisService.findById(docId);
        if (statis == null) {
            statis = statisService.save(doc);
        }
        viewsCount = statis.getViewsCount();
        statisService.update(docId, viewsCount + 1);
        if (doc == null) {
            return ViewTools.pageNotFound(response);
        } else if (!site.equals(doc.getSite())) {
            return ViewTools.pageNotFound(response);
        }

        // 重定向到链接地址
        if (!StringUtils.isBlank(doc.getLink())) {
            return new StringBuilder("redirect:").append(doc.getLink()).toString();
        }
        // A non-null result from checkView would end rendering here. checkView as shown always
        // returns null and only adds the user and leader entries.
        String result = checkView(doc, request, response, model);
        if (result != null) {
            return result;
        }
        // 处理关键字文章分页内容，设置模板
        String ctx = site.getContextPath();
        // Relative "../.." prefixes in the text become the site context path. With "/cms",
        // "../../upload/a.jpg" becomes "/cms/upload/a.jpg". A null context path is treated as
        // empty, giving "/upload/a.jpg".
        ctx = ctx == null ? "" : ctx;
        String txt = doc.getTxtByNo(page);
        txt = StringUtils.replace(txt, "../..", ctx);
        // 附加关键字处理
        txt = keywordService.attachKeyword(site.getId(), txt);
        // 处理文章分页导航
        Pageable pa = PageRequest.of(page - 1, 1);
        PageImpl impl = new PageImpl(Collections.emptyList(), pa, doc.getPageCount());
        List<Map<String, Object>> ret_list = articleTagService.getTagCountsByArticleId(doc.getId());

        model.addAttribute("retlist", ret_list);
        model.addAttribute("user", person);
        model.addAttribute("realName", person != null ? person.getName() : "游客");
        model.addAttribute("page", impl);
        model.addAttribute("doc", doc);
        model.addAttribute("channel", doc.getChannel());
        model.addAttribute("title", doc.getTitle());
        model.addAttribute("txt", txt);
        // Shows the count just written, matching the stored value.
        model.addAttribute("docviews", viewsCount + 1);
        model.addAttribute("CommentCount", doc.getCommentCount());

        model.addAttribute("homeBaseURL", Y9Context.getProperty("y9.common.homeBaseURL"));
        model.addAttribute("risecloudURL", Y9Context.getProperty("y9.common.risecloudURL"));
        model.addAttribute("tenantName", Y9ThreadLocalHolder.getTenantName());
        model.addAttribute("isManager", false);
        model.addAttribute("isVisitor", person == null);
        model.addAttribute("tenantId", Y9ThreadLocalHolder.getTenantId());
        // This put replaces the one above, so the model holds the tenantId argument rather than
        // the thread-local value. When no tenantId was passed, that argument is null.
        model.addAttribute("tenantId", tenantId);
        model.addAttribute("tenantList", tenantList);

        ViewTools.frontData(request, model, site);
        ViewTools.frontPageData(doc.getUrl(page), model, page);
        // Applies the same replacement of "default" with the fixed theme name to the article
        // content template.
        return ViewTools.getRealUrl(doc.getTplContentOrDef().replace("default", "zhongtie"));
    }

    @SuppressWarnings("unused")
    public String checkView(Article doc, HttpServletRequest request, HttpServletResponse response, ModelMap model) {
        Site site = doc.getSite();
        Person person = Y9ThreadLocalHolder.getPerson();

        model.put("user", person);
        model.put("isLeader", false);
        model.put("hasLeaderComment", commentService.hasContents(site.getId(), doc.getId(), 2));
        return null;
    }

    /**
     * 获得子栏目 结构 Jsonobject
     **/
    @ResponseBody
    @RequestMapping("/visit/getSubChannel")
    public JSONObject getSubChannel(Integer channelId, String tenantId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", true);
        Y9ThreadLocalHolder.setTenantId(tenantId);
        try {
            List<CmsChannel> list =
                Y9CommonApiUtil.getChannelManager().getChannelListByParentId(tenantId, channelId);
            jsonObject.put("list", list);
        } catch (Exception e) {
            jsonObject.put("success", false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    @ResponseBody
    @RequestMapping("/visit/getNewsList")
    public JSONObject getNewsList(int page, int size, String path, String tenantId,
        @RequestParam(required = false) String title) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", true);
        Y9ThreadLocalHolder.setTenantId(tenantId);
        try {
            Map<String, Object> pageDocList =
                articleService.getPageDocList(tenantId, title, path, 1, true, size, page);
            CmsChannel channel = Y9CommonApiUtil.getChannelManager().getChannelByPath(tenantId, path);
            jsonObject.putAll(pageDocList);
            jsonObject.put("channel", channel);
        } catch (Exception e) {
            jsonObject.put("success", false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    @RequestMapping(value = "/visit/getDocText")
    @ResponseBody
    public JSONObject getDocText(String tenantId, String userId, String docId) {
        Y9ThreadLocalHolder.setTenantId(tenantId);
        Integer docid = Integer.valueOf(docId);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", true);
        try {
            Article doc = articleService.findById(docid);
            Integer viewsCount = 0;

            // The view count is raised the same way as on the detail page. A row is created if
            // missing, then the count goes up by one.
            DocStatis statis = statisService.findById(docid);
            if (statis == null) {
                statis = statisService.save(doc);
            }
            viewsCount = statis.getViewsCount();
            statisService.update(docid, viewsCount + 1);// 更新了数据库
            // The site comes from the fixed id 1, not from the request, and only text page 1 is
            // returned.
            Site site = siteService.findById(1);
            String ctx = site.getContextPath();
            String txt = doc.getTxtByNo(1);
            txt = StringUtils.replace(txt, "../..", ctx);
            // 附加关键字处理
            txt = keywordService.attachKeyword(site.getId(), txt);

            jsonObject.put("txt", txt);
            jsonObject.put("atts", doc.getAtts());
            jsonObject.put("releaseDate", doc.getReleaseDate());
            jsonObject.put("origin", doc.getOrigin());
            jsonObject.put("title", doc.getTitle());
            jsonObject.put("docviews", viewsCount + 1);
        } catch (Exception e) {
            jsonObject.put("success", false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    @RequestMapping(value = "/visit/download")
    public void downloadAttachment( String tenantId,Integer docId,ArticleAttachment attachment, HttpServletRequest request,HttpServletResponse response) {
        Y9ThreadLocalHolder.setTenantId(tenantId);
        ArticleAttachment stored = findAttachment(docId, attachment.getPath());
        if (stored == null) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        String fileName = attachment.getName();
        String uploadDir = stored.getPath();
        // 获取输出流
        ServletOutputStream os = null;
        try {
            String agent = request.getHeader("USER-AGENT");
            // Firefox gets the name as a UTF-8 Base64 encoded-word. Other browsers get
            // percent-encoding, with the '+' that URLEncoder produces for spaces turned into %20,
            // so "a b.pdf" becomes "a%20b.pdf".
            if (-1 != agent.indexOf("Firefox")) { // Firefox
                fileName = new StringBuilder("=?UTF-8?B?")
                    .append(new String(Base64.encodeBase64(fileName.getBytes("UTF-8"))))
                    .append("?=")
                    .toString();
            } else {// 其他浏览器
                fileName = URLEncoder.encode(fileName, "UTF-8");
                fileName = StringUtils.replace(fileName, "+", "%20");
            }
            // 设置文件mime类型, 以APPLICATION/OCTET-STREAM发送,就是为了使在网页上不直接显示文件，而是弹出下载
            response.setContentType("application/octet-stream");
            response.setHeader("Content-disposition",
                new StringBuilder("attachment;filename=\"").append(fileName).append("\"").toString());
            // 设置编码，以免中文乱码的问题。
            response.setHeader("Content-type", "text/html;charset=UTF-8");
            // Copies the stored file into the response stream. Errors are printed and the stream
            // is closed in the finally block either way.
            os = response.getOutputStream();
            y9FileStoreService.downloadFileToOutputStream(uploadDir, os);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
     * Returns the article's first attachment whose stored path equals the given path exactly. It
     * returns null for a missing docId, a blank path, a missing article, no attachments or no
     * match.
     */
    private ArticleAttachment findAttachment(Integer docId, String path) {
        if (docId == null || StringUtils.isBlank(path)) {
            return null;
        }
        Article doc = articleService.findById(docId);
        if (doc == null || doc.getAtts() == null) {
            return null;
        }
        for (ArticleAttachment att : doc.getAtts()) {
            if (att != null && path.equals(att.getPath())) {
                return att;
            }
        }
        return null;
    }

    @RequestMapping(value = "/visit/getTenant")
    @ResponseBody
    public JSONObject getTenant(String tenantId) {
        Y9ThreadLocalHolder.setTenantId(tenantId);
        Tenant tenant = tenantService.findOne(tenantId);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", true);
        try {
            jsonObject.put("tenant", tenant);
        } catch (Exception e) {
            jsonObject.put("success", false);
            e.printStackTrace();
        }
        return jsonObject;
    }

    @RiseLog(operateName = "读取更多的文章列表", operateType = "查看")
    @RequestMapping(value = "/visit/portal/channlList")
    @ResponseBody
    public void channelpage(String chnlpath, Integer pageNo, Integer pageSize, String tenantId,
        HttpServletRequest request, HttpServletResponse response, ModelMap model) {

        if (StringUtils.isNotBlank(tenantId)) {
            Y9ThreadLocalHolder.setTenantId(tenantId);
        }
        Site site = ContextTools.getSite(request);

        Channel channel = channelService.findByPathForTag(chnlpath, site.getId());

        Integer siteId = site.getId();
        Integer chnlId = channel.getId();
        Page<Article> p1 = null;
        if (chnlpath.equals("deptNotice")) {
            Person person = Y9ThreadLocalHolder.getPerson();
            if (person == null) {
                p1 = new PageImpl<>(Collections.<Article>emptyList());
            } else {
                String BureauGUID =
                    Y9PlatformApiUtil.getPersonManager().getBureau(Y9ThreadLocalHolder.getTenantId(), person.getId()).getId();
                p1 = articleService.pageByBureauId("", BureauGUID, site.getId(), chnlId, 1, pageNo,
                    pageSize);
            }
        } else {
            p1 = articleService.pageByReleaseDateAndChecked(null, null, siteId, chnlId, pageNo, pageSize);
        }

        // Release dates are sent as text in the form yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Map<String, Object>> list = new ArrayList<>();
        p1.getContent().forEach(art -> {
            HashMap<String, Object> map = new HashMap<>();
            List<ArticlePicture> piclist = art.getPics();
            List<Map<String, Object>> pics = new ArrayList<>();
            // Null picture entries are skipped, so pics only holds real image paths.
            piclist.forEach(att -> {
                Map<String, Object> pic = new HashMap<>();
                if (att != null) {
                    pic.put("path", att.getImgPath());
                    pics.add(pic);
                }
            });
            map.put("pics", pics);

            map.put("id", art.getId());
            map.put("title", art.getTitle());
            map.put("url", art.getUrl());
            map.put("origin", art.getOrigin());
            map.put("author", art.getAuthor());
            map.put("releaseDate", sdf.format(art.getReleaseDate()));
            map.put("instructionCount", art.getInstructionCount());
            map.put("commentCount", art.getCommentCount());
            map.put("description", art.getDescription());
            // Every item repeats the requested page number.
            map.put("pageNo", pageNo);
            list.add(map);
        });

        // If serialization fails, the response body falls back to an empty JSON array.
        String json = "[]";
        try {
            json = Y9JacksonUtil.writeValueAsString(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseUtils.renderJson(response, json);
    }

    @RequestMapping(value = "/visit/downloadCount", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> downloadCount(Integer docId, ArticleAttachment bean, HttpServletRequest request,
        HttpServletResponse response, ModelMap model) {

        // The count is updated first and then read back from a fresh load of the article, so the
        // response shows the new value.
        articleService.updateDownloadCount(docId, bean.getName(), bean.getPath());
        Map<String, Object> json = new HashMap<>();
        Article doc = articleService.findById(docId);
        List<ArticleAttachment> attachemnt = doc.getAtts();
        Integer count = null;
        // The loop does not stop at a match, so with duplicate names the last matching
        // attachment's count is returned. It stays null when no name matches.
        for (ArticleAttachment att : attachemnt) {
            if (bean.getName().equals(att.getName())) {
                count = att.getCount();
            }
        }
        json.put("count", count);

        return json;
    }
}
