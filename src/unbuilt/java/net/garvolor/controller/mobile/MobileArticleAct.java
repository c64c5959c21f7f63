/*
 * Serves a mobile client under /mobile/article: a paged article list for a channel path, one
 * article's detail with attachments, the same detail with its instructions and comments, and
 * attachment download. Each handler first puts the auth-tenantId header into Y9LoginPersonHolder
 * so later service calls run in that tenant; the JSON handlers also fetch the caller through the
 * remote PersonManager and store it there. Both detail handlers pass through docdetail, which
 * counts the view and rewrites the body before building the response map. The JSON handlers catch
 * every exception and return it as a Y9Result with code 400 and the message, instead of throwing.
 */
package net.garvolor.controller.mobile;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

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
import net.garvolor.entity.cms.doccenter.DocStatis;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Result;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.datacenter.ArticleAttachmentService;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.DocStatisService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据中心-文章接口
 * 
 */
@RestController
@RequestMapping("/mobile/article")
public class MobileArticleAct {

    @Autowired
    protected ArticleService articleService;

    @Autowired
    private Y9FileStoreService y9FileStoreService;

    @Autowired
    private ArticleAttachmentService articleAttachmentService;

    @Autowired
    private DocStatisService statisService;

    @Autowired
    private CommentService commentService;

    @Autowired
    private KeywordService keywordService;

    /**
     * Remote reference configured by the named Motan referer; it is called once per request and
     * again once for each instruction or comment author.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;

    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * 获取栏目下的文章列表信息
     * 
     * @param tenantId
     * @param userId
     * @param channelpath
     * @param page
     * @param size
     * @return
     */
    @RequestMapping(value = "/getArticleList", produces = MediaType.APPLICATION_JSON_VALUE)
    public Y9Result<List<Map<String, Object>>> getArticle(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId, @RequestParam String channelpath, @RequestParam(required = true) int page, @RequestParam(required = true) int size) {
        // 设置tenantId
        Y9LoginPersonHolder.setTenantId(tenantId);
        // The person is looked up with the tenant that was just set, so the two statements must
        // stay in this order.
        Person person = personManager.getPerson(Y9LoginPersonHolder.getTenantId(), userId);
        Y9LoginPersonHolder.setPerson(person);

        Y9Result<List<Map<String, Object>>> re_map = new Y9Result<List<Map<String, Object>>>();
        try {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

            // page and size go to the service unchanged; the Page it returns decides which
            // articles appear.
            Page<Article> articlelist = articleService.getArticleByChannelPath(channelpath, page, size);

            // A new formatter per request, because SimpleDateFormat instances are not safe to
            // share between threads.
            SimpleDateFormat pasreDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            for (Article article : articlelist.getContent()) {
                Map<String, Object> map = new HashMap<String, Object>();

                // No statistics row exists until docdetail first creates one, so a never-opened
                // article reports a readCount of 0.
                DocStatis statis = statisService.findById(article.getId());

                List<ArticlePicture> piclist = article.getPics();

                // The image is the path of the first non-null picture, or an empty string when
                // there is none.
                String imgPath = "";
                for (ArticlePicture att : piclist) {
                    if (null != att) {
                        imgPath = att.getImgPath();
                        break;
                    }
                }

                map.put("articleId", article.getId());
                map.put("title", article.getTitle());
                map.put("img", imgPath);
                // A null release date makes format throw, and the whole list then returns as a 400
                // result.
                map.put("releaseDate", pasreDate.format(article.getReleaseDate()));
                map.put("readCount", statis == null ? 0 : statis.getViewsCount());
                // The count adds comments and instructions together; 3 comments and 2 instructions
                // give 5.
                map.put("commentCount", article.getCommentCount() + article.getInstructionCount());
                map.put("description", article.getDescription());

                list.add(map);
            }

            re_map.setCode(200);
            re_map.setData(list);
            re_map.setMsg("获取文章列表信息成功！");
            re_map.setSuccess(true);
        } catch (Exception e) {
            re_map.setCode(400);
            re_map.setMsg("获取文章列表信息失败！原因：" + e.getMessage());
            re_map.setSuccess(false);
        }
        return re_map;
    }

    /**
     * Returns one article's title, author, attachments, processed body, release date and read
     * count; every call counts as a view.
     */
    @RequestMapping(value = "/getArticle", produces = MediaType.APPLICATION_JSON_VALUE)
    public Y9Result<Map<String, Object>> getDocById(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId, @RequestParam String docid) {
        // 设置tenantId
        Y9LoginPersonHolder.setTenantId(tenantId);
        Person person = personManager.getPerson(Y9LoginPersonHolder.getTenantId(), userId);
        Y9LoginPersonHolder.setPerson(person);

        Y9Result<Map<String, Object>> re_map = new Y9Result<Map<String, Object>>();
        try {

            // A docid that is not an integer throws here and comes back as a 400 result.
            Integer doc = Integer.valueOf(docid);
            SimpleDateFormat pasreDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Article article = articleService.getArticleById(doc, 1);

            // docdetail runs before the map is built, so the read count fetched below is read
            // after this view has been counted.
            String txt = docdetail(article, doc, tenantId, userId, article.getSite());
            Map<String, Object> map = new HashMap<String, Object>();

            // 获取文章的附件
            List<ArticleAttachment> atts = article.getAtts();

            List<Map<String, Object>> attachment = new ArrayList<Map<String, Object>>();

            for (ArticleAttachment att : atts) {
                Map<String, Object> map1 = new HashMap<String, Object>();
                map1.put("attDownloadCount", att.getCount());
                map1.put("attPath", att.getPath());
                map1.put("attName", att.getName());

                attachment.add(map1);
            }

            map.put("id", article.getId());
            map.put("title", article.getTitle());
            map.put("author", article.getAuthor());
            map.put("attachments", attachment);
            map.put("txt", txt);
            map.put("releaseDate", pasreDate.format(article.getReleaseDate()));

            DocStatis statis = statisService.findById(article.getId());
            // Not null-checked here, because docdetail has already created the statistics row when
            // it was missing.
            map.put("readCount", statis.getViewsCount());

            re_map.setCode(200);
            re_map.setData(map);
            re_map.setMsg("获取文章详情信息成功！");
            re_map.setSuccess(true);
        } catch (Exception e) {
            re_map.setCode(400);
            re_map.setMsg("获取文章详情信息失败！原因：" + e.getMessage());
            re_map.setSuccess(false);
        }
        return re_map;
    }

    /**
     * 获取文章、批注、评论相关信息
     * 
     * @param tenantId
     * @param userId
     * @param docid
     * @return
     */
    @RequestMapping(value = "/getArticleWithComment", produces = MediaType.APPLICATION_JSON_VALUE)
    public Y9Result<Map<String, Object>> getArticleWithComment(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId, @RequestParam String docid) {
        // 设置tenantId
        Y9LoginPersonHolder.setTenantId(tenantId);
        Person person = personManager.getPerson(Y9LoginPersonHolder.getTenantId(), userId);
        Y9LoginPersonHolder.setPerson(person);

        Y9Result<Map<String, Object>> re_map = new Y9Result<Map<String, Object>>();
        try {
            Integer doc = Integer.valueOf(docid);
            SimpleDateFormat pasreDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Same lookup and view counting as getDocById; this handler adds instructions and
            // comments to the response.
            Article article = articleService.getArticleById(doc, 1);

            String txt = docdetail(article, doc, tenantId, userId, article.getSite());
            Map<String, Object> map = new HashMap<String, Object>();

            // 获取文章的附件
            List<ArticleAttachment> atts = article.getAtts();

            List<Map<String, Object>> attachment = new ArrayList<Map<String, Object>>();

            for (ArticleAttachment att : atts) {
                Map<String, Object> map1 = new HashMap<String, Object>();
                map1.put("attDownloadCount", att.getCount());
                map1.put("attPath", att.getPath());
                map1.put("attName", att.getName());

                attachment.add(map1);
            }

            // 获取文章的批注
            List<Comment> instruction = commentService.getCommentList(article.getSite().getId(), article.getId(), 2, true);

            // 获取文章的评论
            List<Comment> comment = commentService.getCommentList(article.getSite().getId(), article.getId(), 1, true);

            List<Map<String, Object>> instructionList = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> commentList = new ArrayList<Map<String, Object>>();

            // 遍历批注信息
            for (Comment ins : instruction) {
                Map<String, Object> map1 = new HashMap<String, Object>();

                Comment parentComment = ins.getParent();

                String personId = ins.getUserId();
                // Authors are resolved one by one against the request tenant; an author id that
                // matches no person gets the fallback name and an empty id.
                Person user = personManager.getPerson(Y9LoginPersonHolder.getTenantId(), personId);
                if (null != user) {
                    map1.put("writtenName", user.getName());
                    map1.put("writtenUserId", user.getId());
                } else {
                    map1.put("writtenName", "匿名网友");
                    map1.put("writtenUserId", "");
                }

                // Top-level entries get an empty string rather than null as their parent id.
                if (parentComment != null) {
                    map1.put("parentWrittenId", parentComment.getId());
                } else {
                    map1.put("parentWrittenId", "");
                }

                map1.put("writtenContent", ins.getContent());
                map1.put("writtenId", ins.getId());
                map1.put("writtenTime", pasreDate.format(ins.getCreateTime()));

                instructionList.add(map1);
            }

            // 遍历评论信息
            for (Comment com : comment) {
                Map<String, Object> map1 = new HashMap<String, Object>();

                Comment parentComment = com.getParent();
                if (parentComment != null) {
                    map1.put("parentCommentId", parentComment.getId());
                } else {
                    map1.put("parentCommentId", "");
                }

                String personId = com.getUserId();

                Person user = personManager.getPerson(Y9LoginPersonHolder.getTenantId(), personId);
                if (null != user) {
                    map1.put("commentName", user.getName());
                    map1.put("commentUserId", user.getId());
                } else {// 匿名评论
                    map1.put("commentName", "匿名网友");
                    map1.put("commentUserId", "");
                }

                map1.put("commentContent", com.getContent());
                map1.put("commentId", com.getId());
                map1.put("commentTime", pasreDate.format(com.getCreateTime()));

                commentList.add(map1);
            }

            map.put("id", article.getId());
            map.put("title", article.getTitle());
            map.put("author", article.getAuthor());
            map.put("attachments", attachment);
            map.put("txt", txt);
            map.put("releaseDate", pasreDate.format(article.getReleaseDate()));

            DocStatis statis = statisService.findById(article.getId());
            map.put("readCount", statis.getViewsCount());

            map.put("instructionList", instructionList);
            // The totals come from the article's stored counters, not from the sizes of the lists
            // built above.
            map.put("instructionNumber", article.getInstructionCount());

            map.put("commentList", commentList);
            map.put("commentNumber", article.getCommentCount());

            re_map.setCode(200);
            re_map.setData(map);
            re_map.setMsg("获取文章详情信息成功！");
            re_map.setSuccess(true);
        } catch (Exception e) {
            re_map.setCode(400);
            re_map.setMsg("获取文章详情信息失败！原因：" + e.getMessage());
            re_map.setSuccess(false);
        }
        return re_map;
    }

    /**
     * Counts one view, then returns body text number 1 with every "../.." replaced by the site
     * context path and with keywords linked for the site.
     */
    private String docdetail(Article doc, Integer docId, String tenantId, String userId, Site site) {

        // 设置tenantId
        Y9LoginPersonHolder.setTenantId(tenantId);

        DocStatis statis = statisService.findById(docId);
        // The first view creates the statistics row from the article, and the update below then
        // writes viewsCount + 1.
        if (statis == null) {
            statis = statisService.save(doc);
        }
        Integer viewsCount = statis.getViewsCount();
        statisService.update(docId, viewsCount + 1);
        String ctx = site.getContextPath();
        // A null context path becomes empty; with "/cms", "../../files/a.png" becomes
        // "/cms/files/a.png", and with null it becomes "/files/a.png".
        ctx = ctx == null ? "" : ctx;
        String txt = doc.getTxtByNo(1);
        txt = StringUtils.replace(txt, "../..", ctx);
        System.out.println("*******3****" + txt + "*****************");
        // Keyword linking runs last, on the already rewritten text.
        txt = keywordService.attachKeyword(site.getId(), txt);

        return txt;
    }

    /**
     * Streams the stored file at path as an attachment named name; only the tenant header is used,
     * and userId is not read.
     */
    @RequestMapping("/downloadAtt")
    public void downloadAtt(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId, @RequestParam String name, @RequestParam String path, HttpServletRequest request, HttpServletResponse response) {

        // 设置tenantId
        Y9LoginPersonHolder.setTenantId(tenantId);
        // The path must match a stored attachment record; otherwise the response is a 404 and
        // nothing is streamed.
        Map<String, Object> attMap = articleAttachmentService.findByPath(path);
        if (attMap == null || attMap.isEmpty()) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        String fileName = name;
        ServletOutputStream os = null;
        try {
            String agent = request.getHeader("USER-AGENT");
            // 如果是火狐浏览器
            if (-1 != agent.indexOf("Firefox")) {
                // Firefox gets an RFC 2047 encoded word holding the UTF-8 name in Base64; other
                // browsers get the URL-encoded name.
                fileName = "=?UTF-8?B?" + new String(Base64.encodeBase64(fileName.getBytes("UTF-8"))) + "?=";
            } else {
                // URLEncoder turns spaces into "+", so the next step swaps them for "%20"; "a
                // b.pdf" becomes "a%20b.pdf".
                fileName = URLEncoder.encode(fileName, "UTF-8");
                // IE，Chrome浏览器
                fileName = StringUtils.replace(fileName, "+", "%20");
            }
            response.setContentType("application/octet-stream");
            response.setHeader("Content-disposition", "attachment;filename=" + "\"" + fileName + "\"");
            response.setHeader("Content-type", "text/html;charset=UTF-8");

            os = response.getOutputStream();
            // The file store writes straight into the response stream, and the stream is closed in
            // the finally block even when the copy fails.
            y9FileStoreService.downloadFileToOutputStream(path, os);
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
}
