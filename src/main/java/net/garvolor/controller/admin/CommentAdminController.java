/*
 * Admin web endpoints for managing user comments: an index page, a paged list scoped to the
 * current site, an edit form, update, single and batch delete, and batch review. Each handler
 * hands its work to the injected CommentService. List, update, delete and review handlers answer
 * as JSON maps or pages with a success flag and a message, while index and edit return view names.
 * The site id comes from the request context through ContextTools.
 */
package net.garvolor.controller.admin;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.entity.cms.extrafunc.CommentExt;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.util.cms.ContextTools;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户评论Action类
 */
@Controller
@RequestMapping(value = "/admin/comment")
public class CommentAdminController {
	private static final Logger log = LoggerFactory.getLogger(CommentAdminController.class);
	@Autowired
	private CommentService service;

	@RiseLog(operateName = "进入评论管理页面", operateType = "查看")
	@RequestMapping(value = "/index")
	public String list(Integer docId, ModelMap model) {
		// The index view receives only the document id; its rows are loaded afterwards through
		// getCommentList.
		model.addAttribute("docId", docId);
		return "comment/commentIndex";
	}

	@RiseLog(operateName = "获取评论列表数据", operateType = "查看")
	@RequestMapping(value = "/getCommentList")
	@ResponseBody
	public Y9Page<Comment> getCommentList(Integer docId, Integer parentId, Boolean checked, String sort,
			String order, Integer page, Integer rows, HttpServletRequest request) {
		// The site from the request context limits the listing to that site; page and rows go to
		// the service unchanged.
		Site site = ContextTools.getSite(request);
		Page<Comment> commentList = service.page(site.getId(),
				docId, null, parentId, checked, null, 0, sort, order, page, rows);
		// currPage echoes the requested page number rather than the one reported by the returned
		// Page, so a null page stays null in the response.
		Y9Page<Comment> channelpage = new Y9Page<Comment>();
		channelpage.setCurrPage(page);
		channelpage.setRows(commentList.getContent());
		channelpage.setTotal(commentList.getTotalElements());
		channelpage.setTotalPages(commentList.getTotalPages());
		return channelpage;
	}

	@RiseLog(operateName = "进入修改评论页面", operateType = "查看")
	@RequestMapping(value = "/editComment")
	public String editComment(Integer id, HttpServletRequest request, ModelMap model) {
		// The edit view receives the comment loaded by id.
		model.addAttribute("comment", service.findById(id));
		return "comment/edit";
	}

	@RiseLog(operateName = "修改评论", operateType = "修改")
	@RequestMapping(value = "/updateComment")
	@ResponseBody
	public Map<String, Object> updateComment(Integer id, String content, Integer level,
			Comment bean, CommentExt ext) {
		Map<String, Object> re_map = new HashMap<String, Object>();
		try {
			// Spring also binds same-named request parameters into bean and ext, so when id or
			// level is missing they keep whatever binding gave them instead of the explicit id and
			// level.
			if (id != null && level != null) {
				bean.setId(id);
				ext.setId(id);
				bean.setLevel(level);
			}
			// Blank content leaves ext's content as binding set it rather than clearing it.
			if (!StringUtils.isBlank(content)) {
				ext.setContent(content);
			}
			bean = service.update(bean, ext);
			log.info("update Comment id={}.", bean.getId());
			re_map.put("msg", "评论修改成功!");
			re_map.put("success", true);
		} catch (Exception e) {
			e.printStackTrace();
			re_map.put("msg", "评论修改失败!");
			re_map.put("success", false);
		}
		return re_map;
	}

	@RiseLog(operateName = "根据评论ids，删除评论", operateType = "删除")
	@RequestMapping(value = "/deleteComment")
	@ResponseBody
	public Map<String, Object> deleteComment(
			@RequestParam(value = "ids[]") Integer[] ids) {
		Map<String, Object> re_map = new HashMap<String, Object>();
		// There is no try block here, so an exception from the service leaves this handler instead
		// of yielding a failure map.
		Comment[] beans = service.deleteByIds(ids);
		for (Comment b : beans) {
			log.info("delete Comment id={}", b.getId());
		}
		re_map.put("success", true);
		re_map.put("status", 1);
		re_map.put("msg", "评论删除成功!");
		return re_map;
	}

	@RiseLog(operateName = "根据评论id，删除评论", operateType = "删除")
	@RequestMapping(value = "/deleteCommentbyid")
	@ResponseBody
	public Map<String, Object> deleteCommentbyid(int id) {
		Map<String, Object> re_map = new HashMap<String, Object>();
		try {
			// If the service returns null, bean.getId() throws and the catch below reports
			// failure.
			Comment bean = service.deleteById(id);
			log.info("delete Comment id={}", bean.getId());
			re_map.put("success", true);
			re_map.put("msg", "评论删除成功!");
		} catch (Exception e) {
			re_map.put("success", false);
			re_map.put("msg", "评论删除失败!");
		}
		return re_map;
	}
	
	@RiseLog(operateName = "根据评论ids，审核评论", operateType = "审核")
	@RequestMapping(value = "/checkComment")
	@ResponseBody
	public Map<String, Object> checkComment(
			@RequestParam(value = "ids[]") Integer[] ids) {
		Map<String, Object> re_map = new HashMap<String, Object>();
		// Each id is handed to the service in one call; the comments it returns are logged one by
		// one below.
		Comment[] beans = service.checkByIds(ids);
		for (Comment b : beans) {
			log.info("check Comment id={}", b.getId());
		}
		re_map.put("success", true);
		re_map.put("status", 1);
		re_map.put("msg", "评论审核状态修改成功!");
		return re_map;
	}
}
