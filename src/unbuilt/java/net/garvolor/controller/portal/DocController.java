/*
 * Serves article pages on the portal: detail views that are either static or rendered, a view
 * counter, attachment downloads and per-attachment download counts. The detail routes lead to
 * docdetailpageNo, which counts the view, rejects articles of another site, follows external
 * links, calls checkView, prepares the page text and fills the model for the article template.
 * Attachment bytes are streamed only when the requested path matches one listed on the article.
 */
package net.garvolor.controller.portal;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleAttachment;
import net.garvolor.entity.cms.doccenter.DocStatis;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ArticleTagService;
import net.garvolor.service.datacenter.DocStatisService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.service.sysmgr.StaticPageService;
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
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DocController {

    /**
     * Missing articles get the not-found page; static articles are regenerated through
     * staticPageService and their real path is returned as the view name, and all others render
     * page 1.
     */
    @RequestMapping(value = "/{path}/{docId:[0-9]+}.html")
    public String detail(@PathVariable String path, @PathVariable Integer docId, HttpServletRequest request,
        HttpServletResponse response, ModelMap model) {
        Article article = articleService.findById(docId);
        if (article == null) {
            return ViewTools.pageNotFound(response);
        }
        if (article.getStaticDoc()) {
            staticPageService.staticArticle(article);
            return article.getStaticRealPath();
        }
        return docdetailpageNo(docId, 1, request, response, model);
    }

    /**
     * Makes the same choice between static output and a rendered page as detail does, for /doc
     * URLs.
     */
    @RequestMapping(value = {"/doc/{docId:[0-9]+}", "/doc/{docId:[0-9]+}.html"})
    public String docdetail(@PathVariable Integer docId, String MessageId, HttpServletRequest request,
        HttpServletResponse response, ModelMap model) {
        Article article = articleService.findById(docId);
        if (article.getStaticDoc()) {
            staticPageService.staticArticle(article);
            return article.getStaticRealPath();
        }
        return docdetailpageNo(docId, 1, request, response, model);
    }

    @RequestMapping(value = {"/doc/{docId:[0-9]+}_{page:[0-9]+}", "/doc/{docId:[0-9]+}_{page:[0-9]+}.html"})
    public String docdetailpageNo(@PathVariable Integer docId, @PathVariable Integer page, HttpServletRequest request,
        HttpServletResponse response, ModelMap model) {
        Site site = ContextTools.getSite(request);
        Person person = Y9LoginPersonHolder.getPerson();
        OrgUnit bureau =
            person == null ? null : personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId());
        Article doc = articleService.findById(docId);
        Integer viewsCount = 0;
        // The statistics row is created on the first view, then the stored count is written back
        // plus one and the same value is shown as docviews; a stored 41 becomes 42 and the page
        // shows 42.
        DocStatis statis = statisService.findById(docId);
        if (statis == null) {
            statis = statisService.save(doc);
        }
        viewsCount = statis.getViewsCount();
        statisService.update(docId, viewsCount + 1);

        if (doc == null) {
            return ViewTools.pageNotFound(response);
        }
        // An article that belongs to another site is reported as not found rather than rendered
        // under this site.
        if (!site.getId().equals(doc.getSite().getId())) {
            return ViewTools.pageNotFound(response);
        }
        // An article with a link is redirected instead of rendered, and its view has already been
        // counted by this point.
        if (!StringUtils.isBlank(doc.getLink())) {
            return "redirect:" + doc.getLink();
        }
        // checkView as shown always returns null, so this step only adds user, isLeader and
        // hasLeaderComment to the model.
        String result = checkView(doc, request, response, model);
        if (result != null) {
            return result;
        }

        // ../.. prefixes in the stored body are rewritten to the site's context path, which is
        // empty when unset, and the site's keywords are linked in afterwards; with context /cms,
        // ../../img/a.png becomes /cms/img/a.png.
        String ctx = site.getContextPath();
        ctx = ctx == null ? "" : ctx;
        String txt = doc.getTxtByNo(page);
        txt = StringUtils.replace(txt, "../..", ctx);
        txt = keywordService.attachKeyword(site.getId(), txt);
        // 分页
        Pageable pa = PageRequest.of(page - 1, 1);
        // This PageImpl has no content and only carries paging numbers: with page size 1 and a
        // total of doc.getPageCount(), page 3 of a 5-page article reaches the template as index 2
        // of 5 pages.
        PageImpl<String> pagelist = new PageImpl<String>(Collections.<String>emptyList(), pa, doc.getPageCount());
        // 获取tag
        List<Map<String, Object>> ret_list = this.articleTagService.getTagCountsByArticleId(doc.getId());

        // Only the first non-null attachment is looked up; the loop breaks after it even when the
        // file store has no entry, and fileUrl then stays empty.
        List<ArticleAttachment> atts = doc.getAtts();
        String fileManagerURL2 = Y9Context.getProperty("y9.common.fileManagerURL2");
        String fileUrl = "";
        if (atts.size() > 0) {
            // 取第一个非空附件的地址
            for (ArticleAttachment articleAttachment : atts) {
                if (articleAttachment == null) {
                    continue;
                }
                Y9FileStore y9FileStore = y9FileStoreService.getById(articleAttachment.getPath());
                if (y9FileStore != null) {
                    // The URL joins the configured file manager base, the stored full path and the
                    // real file name with slashes.
                    fileUrl = fileManagerURL2 + "/" + y9FileStore.getFullPath() + "/" + y9FileStore.getRealFileName();
                }
                break;
            }

        }

        model.addAttribute("fileUrl", fileUrl);
        model.addAttribute("retlist", ret_list);
        model.addAttribute("user", Y9LoginPersonHolder.getPerson());
        model.addAttribute("realName", person == null ? null : person.getName());
        model.addAttribute("page", pagelist);
        model.addAttribute("doc", doc);
        model.addAttribute("channel", doc.getChannel());
        model.addAttribute("title", doc.getTitle());
        model.addAttribute("txt", txt);
        model.addAttribute("docviews", viewsCount + 1);
        model.addAttribute("loginUserdept", bureau == null ? null : bureau.getName());
        model.addAttribute("CommentCount", doc.getCommentCount());
        model.addAttribute("serverName", y9config.getFeature().getSso().getServerName());
        model.addAttribute("homeBaseURL", y9config.getCommon().getHomeBaseURL());
        model.addAttribute("portalUrl", y9config.getCommon().getPortalBaseURL());
        model.addAttribute("risecloudURL", y9config.getCommon().getRisecloudBaseURL());

        model.addAttribute("tenantName", Y9LoginPersonHolder.getTenantName());

        // 权限判断
        model.addAttribute("isManager",
            RisePermissionUtil.checkHasPermission(doc.getChannel().getCustomID(), "ADMIN"));
        // isVisitor is true only for anonymous requests, and isManager comes from the ADMIN
        // permission on the channel's custom id.
        model.addAttribute("isVisitor", person == null);
        model.addAttribute("tenantId", Y9LoginPersonHolder.getTenantId());
        String path = doc.getChannel().getPath();
        // For logged-in users on the swxx and lslm channels, leader status is computed again; swxx
        // also loads the comments whose parent document id is this docId.
        if (("swxx".equals(path) || "lslm".equals(path)) && person != null) {
            // 获取用户身份
            boolean isLeader = RisePermissionUtil.isLeader();
            model.put("isLeader", isLeader);
            if ("swxx".equals(path)) {
                List<Comment> childComments = commentService.getCommentListByParentDocId(String.valueOf(docId));
                model.put("childComments", childComments);
            }
        }

        // Site-wide and paging data are added last, and the view name comes from the article's
        // content template or its default.
        ViewTools.frontData(request, model, site);
        ViewTools.frontPageData(doc.getUrl(page), model, page);
        return ViewTools.getRealUrl(doc.getTplContentOrDef());
    }

    /**
     * Writes {"views": n} straight to the response from the stored count, without incrementing it.
     */
    @RequestMapping(value = "/doc/viewCount")
    public void viewsCount(Integer docId, HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> json = new HashMap<>();
        Integer views = statisService.viewsCount(docId);
        json.put("views", views);
        ResponseUtils.renderJson(response, Y9JacksonUtil.writeValueAsString(json));

    }

    /**
     * 检查浏览权限。
     *
     * @param doc
     * @param request
     * @param response
     * @param model
     * @return null检查通过，其他：需返回的地址
     */
    public String checkView(Article doc, HttpServletRequest request, HttpServletResponse response, ModelMap model) {
        // The site is taken from the article rather than from the request, and the leader check
        // runs for anonymous visitors too.
        Site site = doc.getSite();
        model.put("user", Y9LoginPersonHolder.getPerson());
        boolean isLeader = RisePermissionUtil.isLeader();
        model.put("isLeader", isLeader);
        // 判断是否包含局级领导批示
        boolean hasLeaderComment = commentService.hasContents(site.getId(), doc.getId(), 2);
        model.put("hasLeaderComment", hasLeaderComment);
        return null;
    }

    /**
     * Streams an attachment only when the requested path equals the path of one of the article's
     * attachments; a missing docId, an unknown article or an unmatched path gives the not-found
     * page. The name comes from the request and is used only for the header.
     */
    @RequestMapping(value = "/doc/download")
    public void downloadAttachment(Integer docId, ArticleAttachment attachment, HttpServletRequest request,
        HttpServletResponse response) {
        // 首先从附件中获取要下载的文件信息
        String fileName = attachment.getName();
        String uploadDir = attachment.getPath();
        Article doc = docId == null ? null : articleService.findById(docId);
        boolean belongs = false;
        if (doc != null && uploadDir != null && doc.getAtts() != null) {
            for (ArticleAttachment att : doc.getAtts()) {
                if (att != null && uploadDir.equals(att.getPath())) {
                    belongs = true;
                    break;
                }
            }
        }
        if (!belongs) {
            ViewTools.pageNotFound(response);
            return;
        }
        ServletOutputStream os = null;
        try {
            String agent = request.getHeader("USER-AGENT");
            // Firefox gets the name as a UTF-8 Base64 encoded-word; other agents get it
            // URL-encoded with + replaced by %20, because URLEncoder writes spaces as +, so a
            // b.pdf becomes a%20b.pdf.
            if (-1 != agent.indexOf("Firefox")) {
                fileName = "=?UTF-8?B?" + (new String(Base64.encodeBase64(fileName.getBytes("UTF-8")))) + "?=";
            } else {
                fileName = URLEncoder.encode(fileName, "UTF-8");
                fileName = StringUtils.replace(fileName, "+", "%20");
            }
            response.setContentType("application/octet-stream");
            response.setHeader("Content-disposition", "attachment;filename=\"" + fileName + "\"");
            response.setHeader("Content-type", "text/html;charset=UTF-8");
            // Bytes are copied from the file store by path; errors are printed, and the finally
            // block closes the stream either way.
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

    @RequestMapping(value = "/doc/downloadCount", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> downloadCount(Integer docId, ArticleAttachment bean, HttpServletRequest request,
        HttpServletResponse response, ModelMap model) {
        // The count is incremented for the attachment matching both name and path, and the article
        // is then reloaded to read the new value.
        articleService.updateDownloadCount(docId, bean.getName(), bean.getPath());
        Map<String, Object> json = new HashMap<>();
        Article doc = articleService.findById(docId);
        List<ArticleAttachment> attachemnt = doc.getAtts();
        Integer count = null; // 下载量
        // The match here is on name alone, so with duplicate names the last one wins, and no match
        // returns a null count.
        for (ArticleAttachment att : attachemnt) {
            if (bean.getName().equals(att.getName())) {
                count = att.getCount();
            }
        }
        json.put("count", count);
        return json;
    }

    /**
     * Collaborators are injected into fields, and y9config supplies the SSO server name and the
     * base URLs placed in the detail model.
     */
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
    @Autowired
    private DocStatisService statisService;
    @Autowired
    private Y9FileStoreService y9FileStoreService;
    /**
     * RPC reference used to find the bureau of the logged-in person for loginUserdept.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;
    @Autowired
    Y9ConfigurationProperties y9config;
}
