/*
 * Handles article comments for page tags: liking, deleting, saving and updating them, and listing
 * them for a document or under a parent comment. Every handler first stores the request's tenant
 * id in the login-user holder, and most then read the current site from the thread-local site
 * holder. Delete and update are guarded by mayChange, which admits only the comment's author or a
 * system admin. The page, pageForTag, saveComment and update handlers convert comments through
 * getCommentInfo into CommentVO objects carrying one level of replies.
 */
package net.garvolor.controller.tag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;

import net.garvolor.controller.portal.vo.CommentVO;
import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.log.LogLevelEnum;
import net.garvolor.log.OperationTypeEnum;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.user.UserInfo;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9PageQuery;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9LoginUserHolder;

import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import y9.client.rest.platform.org.OrgUnitApiClient;

/**
 * @description 评论标签
 */
@RestController
@RequestMapping(value = "/tag/comment", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
public class CommentTagController {

    private final CommentService commentService;

    private final ArticleService articleService;

    /**
     * Remote organisation client, used only to find the caller's bureau for the comment page.
     */
    private final OrgUnitApiClient orgUnitApiClient;

    /**
     * 点赞
     *
     * @param tenantId 租户id
     * @param commentId id
     * @return Y9Result<Integer>
     */
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "点赞评论",
        operationType = OperationTypeEnum.MODIFY)
    @GetMapping("/commentUps")
    public Y9Result<Integer> commentUps(@RequestParam String tenantId, @RequestParam Integer commentId) {
        Y9LoginUserHolder.setTenantId(tenantId);
        // The like is recorded first, and the comment is then read again, so the reply carries the
        // stored count after this like; a comment with 4 likes returns 5.
        commentService.ups(commentId);
        int ups = commentService.findById(commentId).getUps();
        return Y9Result.success(ups, "点赞评论成功");
    }

    /**
     * 删除评论
     *
     * @param tenantId 租户id
     * @param id id
     * @return Y9Result<Boolean>
     */
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "删除评论",
        operationType = OperationTypeEnum.DELETE)
    @RequestMapping("/deleteById")
    public Y9Result<Boolean> deleteCommentbyid(@RequestParam String tenantId, @RequestParam int id) {
        Y9LoginUserHolder.setTenantId(tenantId);
        // The comment is loaded before the check. An unknown id makes mayChange return false, so
        // the request fails with the no-permission message and nothing is deleted.
        if (!mayChange(commentService.findById(id))) {
            return Y9Result.failure("删除评论失败，无权操作该评论！");
        }
        commentService.deleteById(id);
        return Y9Result.success(true, "删除评论成功");
    }

    /**
     * Returns true only for an existing comment, and then only if the logged-in person id is
     * non-blank and equals the comment's userId, or if the caller is a system admin. Because &&
     * binds tighter than ||, the null check guards both branches, while a blank person id fails
     * only the author branch.
     */
    private boolean mayChange(Comment comment) {
        String personId = Y9LoginUserHolder.getPersonId();
        return comment != null && (StringUtils.isNotBlank(personId) && personId.equals(comment.getUserId())
            || RisePermissionUtil.isSystemAdmin());
    }

    /**
     * Copies a comment and its direct children into CommentVO objects. Children get no
     * subCommentList of their own, so deeper replies are not included. A comment with a blank
     * userId gets the fixed anonymous display name instead of its user's name.
     */
    private CommentVO getCommentInfo(Comment comment) {
        CommentVO commentVO = new CommentVO();
        commentVO.setId(comment.getId());
        commentVO.setUser(comment.getUser());
        commentVO
            .setRealName(StringUtils.isNotBlank(comment.getUserId()) ? comment.getUser().getName() : "匿名网友");
        // A top-level comment has no parent, so its parentId stays null.
        commentVO.setParentId(comment.getParent() != null ? comment.getParent().getId() : null);
        commentVO.setUserId(comment.getUserId());
        commentVO.setContent(comment.getContent());
        commentVO.setCreateTime(comment.getCreateTime());
        // subCommentList is set only when children exist; otherwise it is left unset.
        if (comment.getChild() != null && !comment.getChild().isEmpty()) {
            List<Comment> childList = new ArrayList<>();
            Iterator<Comment> iterator = comment.getChild().iterator();
            while (iterator.hasNext()) {
                childList.add(iterator.next());
            }
            List<CommentVO> child = new ArrayList<>();
            for (Comment c : childList) {
                // Each child is mapped field by field under the same rules as its parent,
                // including the anonymous name for a blank userId.
                CommentVO commentVO1 = new CommentVO();
                commentVO1.setId(c.getId());
                commentVO1.setUser(c.getUser());
                commentVO1.setRealName(StringUtils.isNotBlank(c.getUserId()) ? c.getUser().getName() : "匿名网友");
                commentVO1.setParentId(c.getParent() != null ? c.getParent().getId() : null);
                commentVO1.setUserId(c.getUserId());
                commentVO1.setContent(c.getContent());
                commentVO1.setCreateTime(c.getCreateTime());
                child.add(commentVO1);
            }
            commentVO.setSubCommentList(child);
        }
        return commentVO;
    }

    /**
     * 跳转到评论业面
     *
     * @param tenantId 租户id
     * @param docId id
     * @param level 级别
     * @return Y9Result<Map < String, Object>>
     */
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "跳转评论页")
    @GetMapping("/gotoCommentInfo")
    public Y9Result<Map<String, Object>> gotoCommentInfo(@RequestParam String tenantId, @RequestParam
    Integer docId, Integer level) {
        Y9LoginUserHolder.setTenantId(tenantId);
        UserInfo userInfo = Y9LoginUserHolder.getUserInfo();
        // The bureau is fetched before the document check, so this remote call runs even when the
        // document is missing.
        OrgUnit bureau = orgUnitApiClient.getBureau(Y9LoginUserHolder.getTenantId(), Y9LoginUserHolder.getPersonId()).getData();
        Article doc = articleService.findById(docId);
        if (doc == null) {
            return Y9Result.failure("获取文档信息失败！该文档不存在！");
        }
        // userName is added only for a known user. isLeader stays false unless a user is present
        // and is a leader. userdept holds the bureau name or null.
        Map<String, Object> map = new HashedMap();
        boolean isLeader = false;
        if (null != userInfo) {
            isLeader = RisePermissionUtil.isLeader();
            map.put("userName", userInfo.getName());
        }
        map.put("isLeader", isLeader);
        map.put("doc", doc);
        map.put("userdept", bureau != null ? bureau.getName() : null);
        // A missing level is reported as -1; for example, no level parameter gives commentLevel -1
        // and level=2 gives 2.
        map.put("commentLevel", level == null ? -1 : level);
        return Y9Result.success(map, "获取数据成功");
    }

    /**
     * 获取父评论信息及子评论分页列表
     *
     * @param tenantId 租户id
     * @param parentId 父级id
     * @param pageNo 页数
     * @param count 行数
     * @param level 级别
     * @return Y9Result<Map < String, Object>>
     */
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "获取父评论信息及子评论分页列表")
    @GetMapping("/listCommentByPre")
    public Y9Result<Map<String, Object>> listCommentByPre(@RequestParam String tenantId, Integer parentId,
        Integer pageNo, Integer count, Integer level) {
        Y9LoginUserHolder.setTenantId(tenantId);
        Site site = Y9SiteThreadLocalHolder.getSite();
        // Lists the children of parentId on the current site with no document filter. pageNo and
        // count are passed as given, with none of the defaults that pageForTag applies.
        Page<Comment> page
            = commentService.page(site.getId(), null, level,
            parentId,
            true,
            false,
            2, null,
            null, pageNo, count);
        // The parent is fetched separately and returned next to the raw child page, without
        // conversion to CommentVO.
        Comment comment = commentService.findById(parentId);
        Map<String, Object> map = new HashedMap();
        map.put("childPage", page);
        map.put("comment", comment);
        return Y9Result.success(map);

    }

    /**
     * 获取评论信息列表
     *
     * @param tenantId 租户id
     * @param docId id
     * @param level 级别
     * @param pageQuery 分页参数
     * @return Y9Page<CommentVO>
     */
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "获取评论信息列表")
    @GetMapping("/page")
    public Y9Page<CommentVO> page(@RequestParam String tenantId, @RequestParam Integer docId, Integer level,
        Y9PageQuery pageQuery) {
        Y9LoginUserHolder.setTenantId(tenantId);
        Site s = Y9SiteThreadLocalHolder.getSite();
        // Uses the same service call as listCommentByPre, but filters by docId instead of
        // parentId, and its second flag is true.
        Page<Comment> commentpage
            = commentService.page(s.getId(), docId, level, null, true,
            true, 2,
            null, null, pageQuery.getPage(), pageQuery.getSize());
        List<CommentVO> list = new ArrayList<>();
        // Each comment on the page becomes a VO with its direct replies attached.
        for (Comment comm : commentpage.getContent()) {
            CommentVO commentVO = getCommentInfo(comm);
            list.add(commentVO);
        }
        // The requested page number is echoed back along with the totals from the service page.
        return Y9Page.success(pageQuery.getPage(), commentpage.getTotalPages(), commentpage.getTotalElements(), list);
    }

    /**
     * 获取评论信息分页列表
     *
     * @param tenantId 租户id
     * @param siteId id
     * @param docId id
     * @param parentId id
     * @param isPage 是否分页
     * @param level 级别
     * @param count 行数
     * @param pageNo 页数
     * @param orderBy 排序
     * @return Y9Page<CommentVO>
     */
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "获取评论信息列表")
    @GetMapping("/pageForTag")
    public Y9Page<CommentVO> pageForTag(@RequestParam String tenantId, Integer siteId, @RequestParam
    Integer docId, Integer parentId, Boolean isPage, Integer level, Integer count, Integer pageNo,
        Integer orderBy) {
        Y9LoginUserHolder.setTenantId(tenantId);
        Site s = Y9SiteThreadLocalHolder.getSite();
        // Defaults fill every optional input: the current site, orderBy 0, paging on, level 1,
        // count 20 and page 1. A count or page number of zero or below is replaced as well, so
        // count=-5 becomes 20.
        if (siteId == null) {
            siteId = s.getId();
        }
        if (orderBy == null) {
            orderBy = 0;
        }
        if (isPage == null) {
            isPage = true;
        }
        if (null == level) {
            level = 1;
        }
        if (count == null || count <= 0) {
            count = 20;
            // 默认显示20
        }
        if (pageNo == null || pageNo <= 0) {
            pageNo = 1;
        }
        Page<Comment> page = null;
        // With paging off, the service always receives page 1, so count acts as a limit. pageNo is
        // still echoed, so isPage=false with pageNo=3 fetches the first 20 comments and reports
        // page 3.
        if (isPage) {
            page = commentService.pageForTag(siteId, docId, level, parentId, true, true, orderBy,
                pageNo, count);
        } else {
            page = commentService.pageForTag(siteId, docId, level, parentId, true, true, orderBy, 1,
                count);
        }

        List<CommentVO> list = new ArrayList<>();
        for (Comment comm : page.getContent()) {
            CommentVO commentVO = getCommentInfo(comm);
            list.add(commentVO);
        }
        return Y9Page.success(pageNo, page.getTotalPages(), page.getTotalElements(), list);
    }

    /**
     * 保存评论
     *
     * @param tenantId 租户id
     * @param docId id
     * @param level 级别
     * @param parentId 父级id
     * @param content 内容
     * @param request 请求
     * @return Y9Result<CommentVO>
     */
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "保存评论",
        operationType = OperationTypeEnum.ADD)
    @PostMapping("/saveComment")
    public Y9Result<CommentVO> saveComment(@RequestParam String tenantId, @RequestParam Integer docId,
        Integer level, Integer parentId, String content, HttpServletRequest request) {
        Y9LoginUserHolder.setTenantId(tenantId);
        // The site is read before docId is validated. The article must then exist before anything
        // is saved.
        Site s = Y9SiteThreadLocalHolder.getSite();
        if (docId == null) {
            return Y9Result.failure("保存评论失败，文档id为空！");
        }
        Article doc = articleService.findById(docId);
        if (doc == null) {
            return Y9Result.failure("保存评论失败，文档不存在！");
        }
        // The client IP from the request is stored with the comment. level and parentId may be
        // null and go to the service unchanged, and the author is the logged-in person id.
        String ip = Y9Context.getIpAddr(request);
        Comment comment = commentService.saveComment(content, level, ip, parentId, doc, Y9LoginUserHolder.getPersonId(), s);
        // The saved entity is returned in VO form, with any replies it already carries.
        CommentVO commentVO = getCommentInfo(comment);
        return Y9Result.success(commentVO, "保存评论成功");
    }

    /**
     * 更新评论
     *
     * @param tenantId 租户id
     * @param id id
     * @param content 内容
     * @param request 请求
     * @return Y9Result<CommentVO>
     */
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "更新评论",
        operationType = OperationTypeEnum.MODIFY)
    @PostMapping("/comment/update")
    public Y9Result<CommentVO> update(@RequestParam String tenantId, @RequestParam Integer id, String content,
        HttpServletRequest request) {
        Y9LoginUserHolder.setTenantId(tenantId);
        // Applies the same author-or-admin rule as delete, so an unknown id also fails here with
        // the no-permission message.
        if (!mayChange(commentService.findById(id))) {
            return Y9Result.failure("评论修改失败，无权操作该评论！");
        }
        // The request IP is passed to the service together with the new content.
        String ip = Y9Context.getIpAddr(request);
        Comment comment = commentService.update(id, content, ip, true);
        // The updated comment returned by the service is converted in the same way as a saved one.
        return Y9Result.success(getCommentInfo(comment), "评论修改成功!");
    }
}
