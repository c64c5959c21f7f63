/*
 * Handles reader comments on articles: it renders the comment page, saves new comments, lists
 * comments as JSON or as a template fragment, counts likes, and edits or deletes comments.
 * Listings go through commentService.page with the id of the site resolved from the request, so
 * each listing is scoped to that site. The logged-in person comes from Y9LoginPersonHolder and may
 * be null, in which case the person id, display name and bureau name fall back to null or an
 * anonymous label. Edits and deletes both call mayChange on the stored comment before the service
 * is called.
 */
package net.garvolor.controller.portal;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.entity.cms.extrafunc.CommentExt;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.util.cms.ContextTools;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.SMSUtils;
import net.garvolor.util.cms.ServicesUtils;
import net.garvolor.util.cms.ViewTools;
import net.garvolor.y9.Y9LoginPersonHolder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CommentController {

    /**
     * RPC reference used here only to look up the bureau of the logged-in person for the comment
     * page.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;

    /**
     * Unpaged entry point that delegates to commentpage, so both URL forms render the same view
     * with the same model.
     */
    @RequestMapping(value = {"/comment-{docId:[0-9]+}", "/comment-{docId:[0-9]+}.jsp"}, method = RequestMethod.GET)
    @RiseLog(operateName = "跳转评论页", operateType = "查看")
    public String page(@PathVariable Integer docId, Integer level, HttpServletRequest request,
        HttpServletResponse response, ModelMap model) {
        return commentpage(docId, level, request, response, model);
    }

    @RiseLog(operateName = "跳转评论页", operateType = "查看")
    @RequestMapping(value = {"/comment-{docId:[0-9]+}_{page:[0-9]+}",
        "/comment-{docId:[0-9]+}_{page:[0-9]+}.jsp"}, method = RequestMethod.GET)
    public String commentpage(@PathVariable Integer docId, Integer level, HttpServletRequest request,
        HttpServletResponse response, ModelMap model) {
        Site site = ContextTools.getSite(request);
        Person person = Y9LoginPersonHolder.getPerson();
        // The bureau lookup is skipped for anonymous visitors, so userdept ends up null without
        // any RPC call.
        OrgUnit bureau =
            null == person ? null : personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId());
        Article doc = articleService.findById(docId);
        // A missing article stops here with a message view, before frontData runs or any attribute
        // is added.
        if (doc == null) {
            return ViewTools.showMessage(null, request, model, "文档不存在!", 0);
        }

        ViewTools.frontData(request, model, site);

        // isLeader stays false for anonymous visitors and RisePermissionUtil is not consulted.
        boolean isLeader = false;
        if (null != person) {
            isLeader = RisePermissionUtil.isLeader();
        }
        model.put("isLeader", isLeader);
        model.addAttribute("doc", doc);
        model.addAttribute("userdept", null == bureau ? null : bureau.getName());
        model.addAttribute("userName", null == person ? null : person.getName());
        // A null level becomes -1 so the template always receives a number; a request with no
        // level parameter yields commentLevel -1.
        model.addAttribute("commentLevel", level == null ? -1 : level);

        return ViewTools.getTplPath(request, site.getSolutionPath(), "extrafunc/comment", COMMENT_PAGE);
    }

    /**
     * Saves a comment and answers with success plus a numeric status: -1 when docId is missing, -2
     * when no article has that id, and 0 after a save.
     */
    @RequestMapping(value = "/comment", method = RequestMethod.POST)
    @ResponseBody
    @RiseLog(operateName = "保存评论", operateType = "新增")
    public Map<String, Object> submit(Integer docId, Integer level, Integer parentId, String content,
        @RequestParam(required = false) String parentDocId, HttpServletRequest request, HttpServletResponse response,
        ModelMap model) {
        Site site = ContextTools.getSite(request);
        Map<String, Object> json = new HashMap<>();
        // docId is checked first so findById is never called with null.
        if (docId == null) {
            json.put("success", false);
            json.put("status", -1);
            return json;
        }
        Article doc = articleService.findById(docId);
        if (doc == null) {
            json.put("success", false);
            json.put("status", -2);
        } else {
            // The client address and the person id (null when not logged in) are stored with the
            // comment, and parentId and parentDocId are passed to the service unchanged.
            String ip = ServicesUtils.getIpAddr(request);
            Person person = Y9LoginPersonHolder.getPerson();
            commentService.saveComment(content, level, ip, parentId, doc, null == person ? null : person.getId(), site,
                parentDocId);
            // After each save a fixed notification text containing the article title is sent
            // through SMSUtils; if this call throws, the success flags are never written.
            SMSUtils.sendendSMS("信息发布", "13000000000", "您好，局领导对【水务信息】栏目的" + "“" + doc.getTitle() + "”资讯进行了批示"
                + "，请访问综合信息平台进行查阅。");

            json.put("success", true);
            json.put("status", 0);

        }
        return json;
    }

    /**
     * Builds a JSON array string by hand; each entry carries id, realName, content, createTime,
     * pageNo, parentId and a child list of its direct replies.
     */
    @RequestMapping(value = "/comment/commentList", method = RequestMethod.GET)
    @ResponseBody
    @RiseLog(operateType = "查看", operateName = "获取评论信息列表")
    public String commentList(Integer docId, Integer pageNo, Integer count, Integer level, HttpServletRequest request,
        HttpServletResponse response, ModelMap model) {
        Site site = ContextTools.getSite(request);
        Page<Comment> page =
            commentService.page(site.getId(), docId, level, null, true, true, 2, null, null, pageNo, count);

        // A new formatter is made per request because SimpleDateFormat is not thread-safe; times
        // are rendered as yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Comment comm : page.getContent()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", comm.getId());
            // A comment without a user gets a fixed anonymous display name instead of a null
            // realName.
            if (null != comm.getUser()) {
                map.put("realName", comm.getUser().getName());
            } else {
                map.put("realName", "匿名网友");
            }
            map.put("content", comm.getContent());
            map.put("createTime", sdf.format(comm.getCreateTime()));
            map.put("pageNo", pageNo);

            List<Comment> children = new ArrayList<>();
            // Children are copied into a list first and then mapped; each child map holds only
            // realName, id, content and createTime.
            for (Iterator<Comment> iterator = comm.getChild().iterator(); iterator.hasNext();) {
                children.add(iterator.next());
            }
            List<Map<String, Object>> childList = new ArrayList<>();
            for (Comment c : children) {
                HashMap<String, Object> map1 = new HashMap<>();
                if (null != c.getUser()) {
                    map1.put("realName", c.getUser().getName());
                } else {
                    map1.put("realName", "匿名网友");
                }
                map1.put("id", c.getId());
                map1.put("content", c.getContent());
                map1.put("createTime", sdf.format(c.getCreateTime()));
                childList.add(map1);
            }

            map.put("child", childList);

            // A top-level comment gets an empty string as parentId, so the field is always present
            // in the JSON.
            if (null != comm.getParent()) {
                map.put("parentId", comm.getParent().getId());
            } else {
                map.put("parentId", "");
            }

            list.add(map);
        }
        ObjectMapper mapper = new ObjectMapper();
        String json = "";
        // If serialisation fails, the client still receives valid JSON in the form of an empty
        // array.
        try {
            json = mapper.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            json = "[]";
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Lists the replies under one parent comment, with docId passed as null so filtering is by
     * parentId, and renders them with the PARENT_LIST template next to the parent comment itself.
     */
    @RequestMapping(value = "/comment/commentListByPre", method = RequestMethod.GET)
    public String commentListByPre(Integer parentId, Integer pageNo, Integer count, Integer level,
        HttpServletRequest request, HttpServletResponse response, ModelMap model) {
        Site site = ContextTools.getSite(request);
        Page<Comment> page =
            commentService.page(site.getId(), null, level, parentId, true, false, 2, null, null, pageNo, count);
        Comment comment = commentService.findById(parentId);
        model.addAttribute("page", page);
        model.addAttribute("comment", comment);
        ViewTools.frontData(request, model, site);
        // Headers are set before the view renders, so the fragment goes out uncached and typed as
        // UTF-8 JSON text.
        response.setHeader("Cache-Control", "no-cache");
        response.setContentType("text/json;charset=UTF-8");
        return ViewTools.getTplPath(null, site.getSolutionPath(), "extrafunc/comment", PARENT_LIST);
    }

    /**
     * Increments the like count through the service, then reloads the comment so the returned ups
     * is the stored value after the increment.
     */
    @RequestMapping(value = "/comment/commentUps", method = RequestMethod.GET)
    @ResponseBody
    @RiseLog(operateName = "点赞评论", operateType = "修改")
    public Map<String, Object> commentUps(Integer commentId, HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> json = new HashMap<>();
        commentService.ups(commentId);
        int ups = commentService.findById(commentId).getUps();
        json.put("ups", ups);
        return json;
    }

    @RequestMapping(value = "/comment/update")
    @RiseLog(operateName = "更新评论", operateType = "修改")
    @ResponseBody
    public Map<String, Object> update(Integer id, String content, Integer level, Comment bean, CommentExt ext,
        Integer pageNo, HttpServletRequest request, HttpServletResponse response, ModelMap model) {
        // Ids and level are copied onto the bound objects only when both id and level are present;
        // otherwise bean and ext keep what request binding gave them.
        if (id != null) {
            if (level != null) {
                bean.setId(id);
                ext.setId(id);
                bean.setLevel(level);
            }
        }

        if (!StringUtils.isBlank(content)) {
            ext.setContent(content);
        }

        Map<String, Object> json = new HashMap<>();

        try {
            // Permission is checked on the stored comment, not on the submitted bean; a denied
            // edit returns before update runs and before any notification is sent.
            if (!mayChange(commentService.findById(id))) {
                json.put("success", false);
                json.put("msg", "评论修改失败，无权操作该评论！");
                return json;
            }
            // update returns the saved comment, whose article title goes into the notification; an
            // exception from either call is caught and reported as a failed edit.
            bean = commentService.update(bean, ext);
            SMSUtils.sendendSMS("信息发布", "13000000000",
                "您好，局领导对【水务信息】栏目的" + "“" + bean.getDoc().getTitle() + "”资讯进行了批示" + "，请访问综合信息平台进行查阅。");
            json.put("msg", "评论修改成功!");
            json.put("success", true);
            // The comment is reloaded so the response carries its state after the update.
            json.put("comment", commentService.findById(id));
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("msg", "评论修改失败!");
        }

        return json;
    }

    @RiseLog(operateName = "删除评论页", operateType = "删除")
    @RequestMapping(value = "/comment/deleteById")
    @ResponseBody
    public Map<String, Object> deleteCommentbyid(int id, HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> json = new HashMap<>();

        try {
            // Uses the same ownership-or-admin check as editing; both a denied delete and a
            // failing delete answer success false with no message.
            if (!mayChange(commentService.findById(id))) {
                json.put("success", false);
                return json;
            }
            commentService.deleteById(id);

            json.put("success", true);

        } catch (Exception e) {
            json.put("success", false);
        }
        return json;
    }

    /**
     * True for an existing comment whose userId equals the logged-in person's id, or for any
     * existing comment when the caller is a system administrator; because && binds tighter than
     * ||, the admin branch still needs a non-null comment but no logged-in person.
     */
    private boolean mayChange(Comment comment) {
        Person person = Y9LoginPersonHolder.getPerson();
        return comment != null
            && (person != null && person.getId().equals(comment.getUserId()) || RisePermissionUtil.isSystemAdmin());
    }

    public static final String COMMENT_PAGE = "tpl.commentPage";/* 评论分页模板 */
    public static final String COMMENT_LIST = "comment_list";/* 评论列表模板 */

    public static final String PARENT_LIST = "parent_list";/* 附属评论列表模板 */

    @Autowired
    private CommentService commentService;
    @Autowired
    private ArticleService articleService;
}
