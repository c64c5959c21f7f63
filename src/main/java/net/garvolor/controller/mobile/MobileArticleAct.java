/*
 * Serves mobile article data as Y9Result wrappers that Spring writes as JSON: a paged channel
 * list, an article's detail with or without comments, and attachment downloads. Handlers store the
 * tenant, and for the data handlers the caller's Person, in Y9LoginPersonHolder before loading
 * through ArticleService. The detail handlers call docdetail, which adds one view and prepares the
 * text, and then read the statistics back, so the returned read count includes the current
 * request. Any exception is caught and reported as code 400 with the exception's message, and
 * success is code 200.
 */
package net.garvolor.controller.mobile;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import net.garvolor.manager.impl.PersonManagerImpl;
import net.garvolor.model.Person;
import net.garvolor.pojo.ArticleMobileResult;
import net.garvolor.pojo.AttachmentResult;
import net.garvolor.pojo.CommentResult;
import net.garvolor.pojo.DocMobileResult;
import net.garvolor.pojo.DocResultWithComment;
import net.garvolor.pojo.InstructionResult;
import net.garvolor.pojo.Y9Result;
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
 * <pre>
 * 移动端接口文章控制器
 * </pre>
 *
 */
@RestController
@RequestMapping(value = "/mobile/article")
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
    @Autowired
    private PersonManagerImpl personManager;
    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * Adds one view to the article and returns page 1 of its text with relative paths and keywords
     * rewritten; unlike the admin version, it makes no site comparison and uses the site passed
     * in.
     */
    private String docdetail(Article doc, Integer docId, String tenantId, String userId, Site site) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        DocStatis statis = statisService.findById(docId);
        if (statis == null) {
            // A missing statistics row is created from the article before the count is read.
            statis = statisService.save(doc);
        }
        Integer viewsCount = statis.getViewsCount();
        // The stored count rises by one, e.g. 7 becomes 8.
        statisService.update(docId, viewsCount + 1);
        String ctx = site.getContextPath();
        ctx = ctx == null ? "" : ctx;

        String txt = doc.getTxtByNo(1);

        // "../.." is replaced by the site's context path, or removed when that path is null.
        txt = StringUtils.replace(txt, "../..", ctx);
        System.out.println("*******3****" + txt + "*****************");
        txt = keywordService.attachKeyword(site.getId(), txt);

        return txt;
    }

    @RequestMapping(value = "/downloadAtt")
    public void downloadAtt(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId,
        @RequestParam String name, @RequestParam String path, HttpServletRequest request,
        HttpServletResponse response) {
        // Only the tenant is stored here; no Person is looked up for downloads.
        Y9LoginPersonHolder.setTenantId(tenantId);
        Map<String, Object> attMap = articleAttachmentService.findByPath(path);
        // An unknown path gives a bare 404, and name only sets the download file name.
        if (attMap == null || attMap.isEmpty()) {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        String fileName = name;
        ServletOutputStream os = null;
        try {
            String agent = request.getHeader("USER-AGENT");
            // Firefox gets a UTF-8 Base64 encoded word; other browsers get URL encoding with
            // spaces as "%20" instead of "+".
            if (-1 != agent.indexOf("Firefox")) {// Firefox
                fileName =
                    "=?UTF-8?B?" + (new String(Base64.encodeBase64(fileName.getBytes("UTF-8")))) + "?=";
            } else {
                fileName = URLEncoder.encode(fileName, "UTF-8");
                fileName = StringUtils.replace(fileName, "+", "%20");// 替换空格
            }
            response.setContentType("application/octet-stream");
            response.setHeader("Content-disposition", "attachment;filename=\"" + fileName + "\"");
            response.setHeader("Content-type", "text/html;charset=UTF-8");

            os = response.getOutputStream();
            // The file is streamed straight from the store into the response; the finally block
            // closes the stream in every case.
            this.y9FileStoreService.downloadFileToOutputStream(path, os);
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
    
    @RequestMapping(value = "/getArticleList", produces = {MediaType.APPLICATION_JSON_VALUE})
    public Y9Result<List<ArticleMobileResult>> getArticle(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId,
            @RequestParam String channelpath, @RequestParam(required = true) int page, @RequestParam(required = true) int size) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Person person = personManager.getPerson(Y9LoginPersonHolder.getTenantId(), userId);
        Y9LoginPersonHolder.setPerson(person);
        Y9Result<List<ArticleMobileResult>> re_map = new Y9Result<>();
        try {
            List<ArticleMobileResult>  list = new ArrayList<>();
            // page and size are passed unchanged to the paged channel query, and only the page's
            // content is used.
            Page<Article> articlelist = articleService.pageByChannelPath(channelpath, page, size);
            SimpleDateFormat pasreDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Article article : articlelist.getContent()) {
                ArticleMobileResult result = new ArticleMobileResult();
                DocStatis statis = statisService.findById(article.getId());
                List<ArticlePicture> piclist = article.getPics();
                String imgPath="";
                // Only the first non-null picture is kept; with none, img is the empty string.
                for(ArticlePicture att :piclist) {
                    if(att!=null) {
                        imgPath = att.getImgPath();
                        break;
                    }
                }
                result.setArticleId(article.getId());
                result.setTitle(article.getTitle());;
                result.setImg(imgPath);
                result.setReleaseDate(pasreDate.format(article.getReleaseDate()));
                // An article with no statistics row reports 0 reads, and listing creates no row.
                result.setReadCount(statis == null ? Integer.valueOf(0) : statis.getViewsCount());
                // Comments and instructions are added together, e.g. 4 and 1 give 5.
                result.setCommentCount(article.getCommentCount()+article.getInstructionCount());
                result.setDescription(article.getDescription());
                result.setAuthor(article.getAuthor());
                list.add(result);
            }
            re_map.setCode(200);
            re_map.setData(list);
            re_map.setMsg("获取文章列表信息成功！");
            re_map.setSuccess(true);
            return re_map;
        } catch (Exception e) {
            re_map.setCode(400);
            re_map.setMsg("获取文章列表信息失败！原因：" + e.getMessage());
            re_map.setSuccess(false);
            return re_map;
          }
    }
    
    @RequestMapping(value = "/getArticleWithComment", produces = {MediaType.APPLICATION_JSON_VALUE})
    public Y9Result<DocResultWithComment> getArticleWithComment(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId,
            @RequestParam String docid) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Person person = personManager.getPerson(Y9LoginPersonHolder.getTenantId(), userId);
        Y9LoginPersonHolder.setPerson(person);
        Y9Result<DocResultWithComment> re_map = new Y9Result<>();
        try {
            // A non-numeric docid throws here and ends in the code 400 reply.
            Integer doc = Integer.valueOf(docid);
            SimpleDateFormat pasreDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Article article = this.articleService.getArticleById(doc, 1);
            // A missing article surfaces as an exception on getSite, caught below as code 400;
            // otherwise the view is counted before anything else is built.
            String txt = docdetail(article, doc, tenantId, userId, article.getSite() );
            
            List<ArticleAttachment> atts = article.getAtts();
            List<AttachmentResult> attachment = new ArrayList<>();
            for(ArticleAttachment att : atts) {
                AttachmentResult result = new AttachmentResult();
                result.setAttDownloadCount(att.getCount());
                result.setAttPath(att.getPath());
                result.setAttName(att.getName());
                attachment.add(result);
            }
            
           // Type 2 results fill the instruction list and type 1 results fill the comment list.
           List<Comment> instruction = commentService.getCommentList(article.getSite().getId(), article.getId(), 2, true);//批注
           List<Comment> comment = commentService.getCommentList(article.getSite().getId(), article.getId(), 1, true);//评论
           List<InstructionResult> instructionList = new ArrayList<>();
           List<CommentResult> commentList = new ArrayList<CommentResult>();
           for(Comment ins : instruction) {
               InstructionResult map1 = new InstructionResult();
               Comment parentComment = ins.getParent();
               String personId = ins.getUserId();
               // Each author is looked up in the tenant; an unknown author gets the anonymous
               // label and an empty user id.
               Person user = personManager.getPerson(Y9LoginPersonHolder.getTenantId(), personId);
               if(user!=null) {
                   map1.setWrittenName(user.getName());
                   map1.setWrittenUserId(user.getId());
               }else {
                   map1.setWrittenName("匿名网友");
                   map1.setWrittenUserId("");
               }
                  
               // A top-level instruction gets a null parent id here, where the admin controller
               // uses "".
               if(parentComment!=null)
                   map1.setParentWrittenId(parentComment.getId());
               else map1.setParentWrittenId(null);
               map1.setWrittenContent(ins.getContent());
               map1.setWrittenId(ins.getId());
               map1.setWrittenTime(pasreDate.format(ins.getCreateTime()));
               instructionList.add(map1);
           }
          
           for(Comment com : comment) {
               CommentResult map1 = new CommentResult();
               Comment parentComment = com.getParent();
               if(parentComment!=null)
                   map1.setParentCommentId(parentComment.getId());
               else map1.setParentCommentId(null);
               String personId = com.getUserId();
               Person user = personManager.getPerson(Y9LoginPersonHolder.getTenantId(), personId);
               if(user!=null) {
                   map1.setCommentName(user.getName());
                   map1.setCommentUserId(user.getId());
               }else {
                   map1.setCommentName("匿名网友");
                   map1.setCommentUserId("");
               }
                  
               map1.setCommentContent(com.getContent());
               map1.setCommentId(com.getId());
               map1.setCommentTime(pasreDate.format(com.getCreateTime()));
               commentList.add(map1);
           }
            
            
            // Statistics are read again after docdetail, so the row exists and the count already
            // includes this view.
            DocStatis statis = statisService.findById(article.getId());
            DocResultWithComment result = new DocResultWithComment();
            result.setId(article.getId());
            result.setAttachments(attachment);
            result.setAuthor(article.getAuthor());
            result.setReadCount(statis.getViewsCount());
            result.setReleaseDate(pasreDate.format(article.getReleaseDate()));
            result.setTitle(article.getTitle());
            result.setTxt(txt);
            result.setCommentList(commentList);
            // Both counts come from the article's stored fields, not from the sizes of the lists.
            result.setCommentNumber(article.getCommentCount());
            result.setInstructionList(instructionList);
            result.setInstructionNumber(article.getInstructionCount());
            
            re_map.setCode(200);
            re_map.setData(result);
            re_map.setMsg("获取文章详情信息成功！");
            re_map.setSuccess(true);
            return re_map;
          } catch (Exception e) {
             re_map.setCode(400);
             re_map.setMsg("获取文章详情信息失败！原因：" + e.getMessage());
             re_map.setSuccess(false);
             return re_map;
            }
        }
    
    /**
     * Same flow as getArticleWithComment, but without instructions or comments in the result.
     */
    @RequestMapping(value = "/getArticle", produces = {MediaType.APPLICATION_JSON_VALUE})
    public Y9Result<DocMobileResult> getDocById(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId,
            @RequestParam String docid){
        Y9LoginPersonHolder.setTenantId(tenantId);
        Person person = personManager.getPerson(Y9LoginPersonHolder.getTenantId(), userId);
        Y9LoginPersonHolder.setPerson(person);
        Y9Result<DocMobileResult> re_map = new Y9Result<>();
        try {
            Integer doc = Integer.valueOf(docid);
            SimpleDateFormat pasreDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Article article = this.articleService.getArticleById(doc, 1);
            String txt = docdetail(article, doc, tenantId, userId, article.getSite() );
            
            List<ArticleAttachment> atts = article.getAtts();
            List<AttachmentResult> attachment = new ArrayList<>();
            for(ArticleAttachment att : atts) {
                AttachmentResult result = new AttachmentResult();
                result.setAttDownloadCount(att.getCount());
                result.setAttPath(att.getPath());
                result.setAttName(att.getName());
                attachment.add(result);
            }
            // The row read here exists because docdetail created it if needed, and its count
            // includes this view.
            DocStatis statis = statisService.findById(article.getId());
            DocMobileResult result = new DocMobileResult();
            result.setId(article.getId());
            result.setAttachments(attachment);
            result.setAuthor(article.getAuthor());
            result.setReadCount(statis.getViewsCount());
            result.setReleaseDate(pasreDate.format(article.getReleaseDate()));
            result.setTitle(article.getTitle());
            result.setTxt(txt);
            re_map.setCode(200);
            re_map.setData(result);
            re_map.setMsg("获取文章详情信息成功！");
            re_map.setSuccess(true);
            return re_map;
        }catch (Exception e) {
            re_map.setCode(400);
            re_map.setMsg("获取文章详情信息失败！原因：" + e.getMessage());
            re_map.setSuccess(false);
        }
        // Reached only after an exception, since the try block returns on success.
        return re_map;
    }
}
