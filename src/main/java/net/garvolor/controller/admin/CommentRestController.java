/*
 * Exposes comment administration over HTTP under /vue/comment: batch review, batch and single
 * delete, detail lookup, a paged list and editing, with each endpoint handing its work to
 * CommentService. Each write endpoint wraps its service call in try/catch and turns the outcome
 * into a Y9Result: code 200 with data true on success, or code 500 with data false and the
 * exception message appended to a failure text. Because the exception is caught, the HTTP exchange
 * itself completes normally, so callers have to read code or success in the body. The list
 * endpoint reads the current site from Y9SiteThreadLocalHolder, so that holder must already be
 * populated for the request thread.
 */
package net.garvolor.controller.admin;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.entity.cms.extrafunc.CommentExt;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/vue/comment")
public class CommentRestController {

    private static final Logger log = LoggerFactory.getLogger(CommentRestController.class);

    @Autowired
    private CommentService service;

    /**
     * 批量审核评论
     * 
     * @param ids
     * @return
     */
    @RiseLog(operateName = "批量审核评论", operateType = "审核")
    @RequestMapping(value = "/checkComment")
    public Y9Result<Boolean> checkComment(Integer[] ids) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // checkByIds returns the comments it changed, and each one's id is logged. If the
            // service throws, nothing is logged and the response carries the failure message
            // instead.
            Comment[] beans = service.checkByIds(ids);
            for (Comment bean : beans) {
                log.info("check Comment id={}", bean.getId());
            }
            // This 200 is a field in the response body, not the HTTP status.
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("评论审核状态修改成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("评论审核状态修改失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 批量删除评论
     * 
     * @param ids
     * @return
     */
    @RiseLog(operateName = "批量删除评论", operateType = "删除")
    @RequestMapping(value = "/deleteComment")
    public Y9Result<Boolean> deleteComment(Integer[] ids) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // The deleted comments come back from the service and are logged one by one. If the
            // service returns an empty array, the loop does nothing and the call still reports
            // success.
            Comment[] beans = service.deleteByIds(ids);
            for (Comment bean : beans) {
                log.info("delete Comment id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("评论删除成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("评论删除失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 根据评论id，删除评论
     * 
     * @param id
     * @return
     */
    @RiseLog(operateName = "根据评论id，删除评论", operateType = "删除")
    @RequestMapping(value = "/deleteCommentbyid")
    public Y9Result<Boolean> deleteCommentbyid(int id) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // Unlike the batch variant, the id is a primitive int, so it can never be null inside
            // the method.
            Comment bean = service.deleteById(id);
            log.info("delete Comment id={}", bean.getId());
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("评论删除成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("评论删除失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 获取评论详情
     * 
     * @param id
     * @return
     */
    @RiseLog(operateName = "获取评论详情", operateType = "查看")
    @RequestMapping(value = "/findById")
    public Y9Result<Comment> findById(Integer id) {
        // There is no try/catch here, so a service failure propagates to the framework rather than
        // producing a 500-code Y9Result.
        return Y9Result.success(service.findById(id), "获取数据成功！");
    }

    /**
     * 获取评论列表数据
     * 
     * @param docId
     * @param parentId
     * @param checked
     * @param sort
     * @param order
     * @param page
     * @param rows
     * @return
     */
    @RiseLog(operateName = "获取评论列表数据", operateType = "查看")
    @RequestMapping(value = "/getCommentList")
    public Y9Page<Comment> getCommentList(Integer docId, Integer parentId, Boolean checked, String sort,
        String order, Integer page, Integer rows) {
        // The site bound to the current thread scopes the query; its id is the first filter passed
        // to the service.
        Site site = Y9SiteThreadLocalHolder.getSite();
        // The two nulls and the literal 0 are fixed arguments. From the request, only docId,
        // parentId and checked narrow the result, while sort, order, page and rows shape it.
        Page<Comment> commentList =
            service.page(site.getId(), docId, null, parentId, checked, null, 0, sort, order, page, rows);
        Y9Page<Comment> y9Page = new Y9Page<>();
        y9Page.setCode(200L);
        y9Page.setSuccess(true);
        // The requested page number is echoed unchanged, not read from the returned Page, so it is
        // null when the client omits page.
        y9Page.setCurrPage(page);
        y9Page.setRows(commentList.getContent());
        y9Page.setTotal(commentList.getTotalElements());
        y9Page.setTotalPages(commentList.getTotalPages());
        return y9Page;

    }

    /**
     * 评论修改功能
     * 
     * @param id
     * @param content
     * @param level
     * @param bean
     * @param ext
     * @return
     */
    @RiseLog(operateName = "修改评论", operateType = "修改")
    @RequestMapping(value = "/updateComment")
    public Y9Result<Boolean> updateComment(Integer id, String content, Integer level, Comment bean, CommentExt ext) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // id and level are copied onto the entities only when both are present. With id=5 and
            // no level, this block leaves both bean and ext untouched.
            if (id != null && level != null) {
                bean.setId(id);
                ext.setId(id);
                bean.setLevel(level);
            }
            // Blank content (null, empty or whitespace only) leaves ext's content as bound from
            // the request.
            if (!StringUtils.isBlank(content)) {
                ext.setContent(content);
            }
            // The saved comment returned by the service replaces bean, so the logged id is the one
            // the service reports.
            bean = service.update(bean, ext);
            log.info("update Comment id={}.", bean.getId());
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("评论修改成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("评论修改失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

}
