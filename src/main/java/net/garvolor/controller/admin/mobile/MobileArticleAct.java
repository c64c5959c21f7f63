/*
 * Serves JSON to a mobile client for articles: channel listings, one article's detail with
 * attachments, instructions and comments, attachment downloads, comment create, update and delete,
 * and per-user collections. Each handler first stores the tenant id in Y9ThreadLocalHolder, and
 * most handlers also store the caller's Person there. Later service calls and mayChange read these
 * values back from the holder. Handlers return nothing; they build maps or fastjson objects,
 * serialize them and write the text through ResponseUtils.renderJson. getDocById goes through
 * docdetailpageNo, so reading an article's detail also adds one to its stored view count.
 */
package net.garvolor.controller.admin.mobile;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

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
import net.garvolor.entity.cms.doccenter.ArticleCollection;
import net.garvolor.entity.cms.doccenter.ArticlePicture;
import net.garvolor.entity.cms.doccenter.DocStatis;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.entity.cms.extrafunc.CommentExt;
import net.garvolor.model.Person;
import net.garvolor.service.datacenter.ArticleAttachmentService;
import net.garvolor.service.datacenter.ArticleCollectionService;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.DocStatisService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.util.Y9PlatformApiUtil;
import net.garvolor.util.cms.ContextTools;
import net.garvolor.util.cms.ResponseUtils;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.ServicesUtils;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The explicit bean name keeps this controller apart from the other MobileArticleAct under
 * /mobile/article, which would otherwise get the same default bean name.
 */
@RestController("adminMobileArticleAct")
@RequestMapping("/admin/mobile/article")
public class MobileArticleAct {

	@Autowired
    protected ArticleService articleService;

	@Autowired
	private Y9FileStoreService y9FileStoreService;

	@Autowired
	private ArticleAttachmentService articleAttachmentService;

	/**
	 * Per-article view statistics, looked up by the article id.
	 */
	@Autowired
	private DocStatisService statisService;

	@Autowired
	private CommentService commentService;

	@Autowired
	private KeywordService keywordService;

	@Autowired
	private ArticleCollectionService collectionService;

	@Autowired
	Y9ConfigurationProperties y9config;

	/**
	 * 文章查询--得到某个栏目的所有文章
	 */
	@RequestMapping(value = "/getArticleList")
	public void getArticle(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId,
			@RequestParam String channelpath, HttpServletRequest request, HttpServletResponse response) {
		// The tenant must be stored before the person lookup, because getPerson reads the tenant
		// back from the holder.
		Y9ThreadLocalHolder.setTenantId(tenantId);
		Person person = Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), userId);
		Y9ThreadLocalHolder.setPerson(person);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The whole channel comes back in one list, with no paging.
		List<Article> articlelist = articleService.listByChannelPath(channelpath);
		Integer viewsCount = 0;
		SimpleDateFormat pasreDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Article article : articlelist) {
			Map<String, Object> map = new HashMap<String, Object>();
			DocStatis statis  = statisService.findById(article.getId());
			 // An article with no DocStatis row reports 0 views; a row is created here only by
			 // docdetailpageNo, not by listing.
			 viewsCount = statis == null ? Integer.valueOf(0) : statis.getViewsCount();
			
			List<ArticlePicture> piclist = article.getPics();
			List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
			// Null picture entries are skipped, so news_pics may be shorter than the article's
			// picture list.
			for (ArticlePicture att : piclist) {
				Map<String, Object> pic = new HashMap<>();
				if (att != null) {
					pic.put("imgPath", att.getImgPath());
					pics.add(pic);
				}
			}
			map.put("news_title", article.getTitle());
			map.put("news_id", article.getId());
			map.put("news_pics", pics);
			map.put("news_time", pasreDate.format(article.getReleaseDate()));
			map.put("visit_number", viewsCount);
			// The comment count adds both kinds of feedback, e.g. 3 comments and 2 instructions
			// give 5.
			map.put("comment_number", (article.getCommentCount()+article.getInstructionCount()));
			map.put("news_content", article.getDescription());
			list.add(map);
		}
		ObjectMapper mapper = new ObjectMapper();
		// If Jackson fails, the client still receives an empty JSON array.
		String json = "[]";
		try {
			json = mapper.writeValueAsString(list);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		ResponseUtils.renderJson(response, json);
	}
	
	/**
	 * 根据文章的Id得到文章
	 * @param tenantId
	 * @param userId
	 * @param docid
	 * @param request
	 * @param response
	 */
	@RequestMapping(value="/getArticle")
	public void getDocById(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId,
			@RequestParam String docid, HttpServletRequest request, HttpServletResponse response) {
		Y9ThreadLocalHolder.setTenantId(tenantId);
		Person person = Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), userId);
		Y9ThreadLocalHolder.setPerson(person);
		// A non-numeric docid throws NumberFormatException, and this handler does not catch it.
		Integer	doc = Integer.valueOf(docid);
		SimpleDateFormat pasreDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Article  article = articleService.getArticleById(doc, 1);
		// An unknown article yields an empty JSON array, not an error status.
		if (article == null) {
			ResponseUtils.renderJson(response, "[]");
			return;
		}
		// Loads page 1 of the text and adds one view; txt is null if the article is not in the
		// request's site.
		String txt =docdetailpageNo(doc,1,tenantId,userId,request,response);
		Map<String, Object> map = new HashMap<String, Object>();
		//附件信息
		List<ArticleAttachment> atts =  article.getAtts();
		List<Map<String, Object>> attachment = new ArrayList<Map<String, Object>>();
		for (ArticleAttachment att : atts) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("count", att.getCount());
			map1.put("path",  att.getPath());
			map1.put("name",  att.getName());
			attachment.add(map1);
		}
		//得到所有评论
		List<Comment> instruction = commentService.getCommentList(article.getSite().getId(), article.getId(), 2,
				true);
		// Type 2 results are written out under writtenList and type 1 results under commentList.
		List<Comment> comment = commentService.getCommentList(article.getSite().getId(), article.getId(), 1,
				true);
		List<Map<String, Object>> instructionList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> commentList = new ArrayList<Map<String, Object>>();
		for (Comment ins : instruction) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			Comment parentComment = ins.getParent();
			String personId = ins.getUserId();
			// Each author is looked up in the tenant one by one; an unknown author shows as the
			// anonymous label with an empty user id.
			Person user =  Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), personId);
			if(user  != null){
				map1.put("writtenName", user.getName());
				map1.put("writtenUserId", user.getId());
			}else{
				map1.put("writtenName", "匿名网友");
				map1.put("writtenUserId","");
			}
			// A top-level instruction gets an empty string as its parent id.
			if(parentComment !=null){
				map1.put("parentWrittenId", parentComment.getId());
			}else{
				map1.put("parentWrittenId",  "");
			}
			map1.put("writtenContent", ins.getContent());
			map1.put("writtenId", ins.getId());
			map1.put("writtenTime",  pasreDate.format(ins.getCreateTime()));
			instructionList.add(map1);
		}
		for(Comment com1 : comment){
			Map<String, Object> map1 = new HashMap<String, Object>();
			Comment parentComment = com1.getParent();
			// A top-level comment likewise gets an empty string as its parent id.
			if(parentComment !=null){
				map1.put("parentCommentId", parentComment.getId());
			}else{
				map1.put("parentCommentId",  "");
			}
			String personId = com1.getUserId();
			Person user =  Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), personId);
			if(user !=null){
				map1.put("commentName", user.getName());
				map1.put("commentUserId", user.getId());
				}else{
					map1.put("commentName", "匿名网友");
					map1.put("commentUserId","");
			}
			map1.put("commentContent", com1.getContent());
			map1.put("commentId", com1.getId());
			map1.put("commentTime", pasreDate.format(com1.getCreateTime()));
			commentList.add(map1);
		}
		map.put("id",article.getId());
		map.put("title",article.getTitle());
		map.put("author",article.getAuthor());
		map.put("atts", attachment);
		map.put("txt", txt);
		map.put("writtenList", instructionList);
		map.put("commentList", commentList);
		// Both counts come from the article's stored fields, not from the sizes of the lists built
		// above.
		map.put("writtenNumber", article.getInstructionCount());
		map.put("commentNumber", article.getCommentCount());
		ObjectMapper mapper = new ObjectMapper();
		String json = "[]";
		try {
			json = mapper.writeValueAsString(map);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		ResponseUtils.renderJson(response, json);
	}
	/**
	 * 具体文章查看文章内容
	 */
	public  String docdetailpageNo(Integer docId, Integer page,String tenantId, String userId,
			HttpServletRequest request, HttpServletResponse response) {
		// Returns page `page` of an article's text with relative paths and keywords applied, or
		// null when the article is missing or belongs to a different site from the request's.
		Y9ThreadLocalHolder.setTenantId(tenantId);
		// The site is taken from the request context, then compared with the article's own site
		// below.
		Site site = ContextTools.getSite(request);
		Article doc = articleService.findById(docId);
		if (doc == null) {
			return null;
		}
		System.out.println("********1***" + doc.getSite().toString() + "*****************");
		System.out.println("*******2****" + site.toString() + "*****************");
		Integer viewsCount = 0;
		// A missing statistics row is first created from the article, so the increment below
		// always has a row to update.
		DocStatis statis  = statisService.findById(docId);
		if(statis == null)
		 statis = statisService.save(doc);
		 viewsCount = statis.getViewsCount();
		// Adds one view, e.g. a stored 7 becomes 8; this runs before the site check, so a read
		// refused for the wrong site still counts.
		statisService.update(docId, viewsCount+1);
		System.out.println("*******3****" + !site.equals(doc.getSite()) + "*****************");
		if (!site.equals(doc.getSite())) {
			return null;
		}
		// 将正文中的相对路径../..替换为站点的上下文路径
		String ctx = site.getContextPath();
		// A null context path becomes "", so "../.." is stripped; with "/cms",
		// "../../upload/a.png" becomes "/cms/upload/a.png".
		ctx = ctx == null ? "" : ctx;
		String txt = doc.getTxtByNo(page);
		System.out.println("*******4****" + txt + "*****************");
		txt = StringUtils.replace(txt, "../..", ctx);
		// The keyword service rewrites the text using the site's keyword set.
		txt = keywordService.attachKeyword(site.getId(), txt);
		return  txt;
	}
	/**
	 * 下载附件
	 * @param name
	 * @param path
	 * @param request
	 * @param response
	 */

	@RequestMapping(value="/downloadAtt")
	public void downloadAtt(@RequestParam String name ,@RequestParam String path,
			@RequestParam String tenantId,@RequestParam String userId,
			HttpServletRequest request, HttpServletResponse response) {
		// Tenant and user arrive as request parameters here, not as the auth headers the other
		// handlers read.
		Y9ThreadLocalHolder.setTenantId(tenantId);
		Person person = Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), userId);
		Y9ThreadLocalHolder.setPerson(person);
		// The path must match a stored attachment or the response is a bare 404; name is used only
		// as the download file name.
		Map<String, Object> attMap = articleAttachmentService.findByPath(path);
		if (attMap == null || attMap.isEmpty()) {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String fileName = name;
		ServletOutputStream os = null;
		try {
			String agent = request.getHeader("USER-AGENT");
			// Firefox gets a UTF-8 Base64 encoded word; other browsers get URL encoding with "+"
			// turned into "%20", since URLEncoder writes spaces as "+", e.g. "a b.pdf" becomes
			// "a%20b.pdf".
			if (-1 != agent.indexOf("Firefox")) {//Firefox
				fileName = "=?UTF-8?B?" + new String(Base64.encodeBase64(fileName.getBytes("UTF-8"))) + "?=";
			} else {//other Chrome ie ,safe
				fileName = URLEncoder.encode(fileName, "UTF-8");
				fileName = StringUtils.replace(fileName, "+", "%20");
			}
			response.setContentType("application/octet-stream");
			response.setHeader("Content-disposition", "attachment;filename=\""+ fileName + "\"");
			response.setHeader("Content-type", "text/html;charset=UTF-8");
			// 返回二进制数据必须用getOutputStream()
			os = response.getOutputStream();
			// The stored file is streamed straight into the response; the finally block closes the
			// stream whether or not the copy succeeded.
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

	/**
	 * 保存评论
	 */
	@RequestMapping(value="/saveComment")
	public void saveComment(Integer docId, Integer level, Integer parentId,String content ,
	@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId, HttpServletRequest request,
			HttpServletResponse response, ModelMap model) {
		// The status field reports the outcome: -1 when docId is missing, -2 when no article has
		// that id, 0 on success.
		Y9ThreadLocalHolder.setTenantId(tenantId);
		Person person = Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), userId);
		Y9ThreadLocalHolder.setPerson(person);
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> map = new HashMap<String,Object>();
		String json = "[]";
		if (docId == null) {
			map.put("success", false);
			map.put("status", -1);
			try {
				json = mapper.writeValueAsString(map);
			} catch (Exception e) {
				e.printStackTrace();
			}  
			ResponseUtils.renderJson(response,json.toString());
			return;
	    }

		Article doc = articleService.findById(docId);

		if (doc == null) {
			map.put("success", false);
			map.put("status", -2);
			try {
				json = mapper.writeValueAsString(map);
			} catch (Exception e) {
				e.printStackTrace();
			}  
			ResponseUtils.renderJson(response,json.toString());
			return;
		}
		try {
			// The client's IP address is stored with the comment.
			String ip = ServicesUtils.getIpAddr(request);
			// The comment is tied to the article's own site, and parentId may be null for a
			// top-level comment.
			Comment bean = commentService.saveComment(content, level, ip, parentId, doc, userId, doc.getSite());
			Comment parentComment = bean.getParent();
			if(parentComment!=null){
				map.put("parentId", parentComment.getId());
			}else{
				map.put("parentId", "");
			}
			// The author shown is the caller, or the anonymous label if the user id is unknown in
			// the tenant.
			Person user =  Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), userId);
			if(user !=null){
				map.put("userName", user.getName());
				map.put("userId", user.getId());
			}else{
				map.put("userName", "匿名网友");
				map.put("userId", "");
			}
			map.put("content", bean.getContent());
			map.put("id", bean.getId());
			map.put("level", bean.getLevel());
			// createTime goes to Jackson as a Date, unlike the formatted strings in the read
			// handlers.
			map.put("createTime", bean.getCreateTime());
			map.put("success",true);
			map.put("status", 0);
			json = mapper.writeValueAsString(map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	  ResponseUtils.renderJson(response,json.toString());
	}
	/**
	 * 修改评论
	 * 可以同时修改等级及内容，为空则不改
	 * @param commentId Integer 必填项
	 * @param content String 可选 默认为null
	 * @param level Integer 可选 默认为null
	 */
	@RequestMapping(value="/updateComment")
	public void updateComment(Integer commentId, String content,
			Integer level, Comment bean, CommentExt ext,
			@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId, 
			HttpServletResponse response) {
		// bean and ext are bound by Spring from request parameters; the id and level are only set
		// on them when commentId is present.
		Y9ThreadLocalHolder.setTenantId(tenantId);
		Person person = Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), userId);
		Y9ThreadLocalHolder.setPerson(person);
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> map = new HashMap<String,Object>();
		String json = "[]";
		if (commentId == null) {
	    }else{
	    	bean.setId(commentId);
	    	ext.setId(commentId);
	    	bean.setLevel(level);
	    }
	    // Blank content leaves ext's content as bound, so only the level changes.
	    if(StringUtils.isBlank(content)) {
	    }else{
	    	ext.setContent(content);
	    }
	    try {
			// Only the comment's author or a system admin may change it; a failed check returns
			// just success false.
			if (!mayChange(commentService.findById(commentId))) {
				map.put("success", false);
				ResponseUtils.renderJson(response, mapper.writeValueAsString(map));
				return;
			}
			commentService.update(bean, ext);
			// The comment is reloaded so the response shows the stored state after the update.
			bean = commentService.findById(commentId);
			// The name reported is the caller's, which differs from the comment's author when an
			// admin edits.
			if(person !=null){
				map.put("userName", person.getName());
				map.put("userId", person.getId());
			}else{
				map.put("userName", "匿名网友");
				map.put("userId", "");
			}
			Comment parentComment = bean.getParent();
			if(parentComment !=null){
				map.put("parentId",  parentComment.getId());
			}else{
				map.put("parentId", "");
			}
			map.put("id", bean.getId());
			map.put("content", bean.getContent());
			map.put("level", bean.getLevel());
			map.put("createTime", bean.getCreateTime());
			map.put("success",true);
			map.put("status", 0);
			json = mapper.writeValueAsString(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResponseUtils.renderJson(response, json.toString());
	}
	/**
	 * 根据评论ID删除评论
	 * @param commentId
	 */
	@RequestMapping(value="/deleteCommentById")
	public void deleteComment(Integer commentId,
	@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId, HttpServletResponse response) {
		Y9ThreadLocalHolder.setTenantId(tenantId);
		Person person = Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), userId);
		Y9ThreadLocalHolder.setPerson(person);
		JSONObject  json = new JSONObject();
		try {
			// Deletion uses the same author-or-admin rule as updating; any exception becomes
			// success false.
			if (!mayChange(commentService.findById(commentId))) {
				json.put("success", false);
				ResponseUtils.renderJson(response, json.toString());
				return;
			}
			commentService.deleteById(commentId);
			json.put("success",true);
		} catch (Exception e) {
			json.put("success",false);
		}
		ResponseUtils.renderJson(response,json.toString());
	}

	/**
	 * True only for an existing comment whose author id matches the Person in the holder, or for
	 * any comment when the caller is a system admin; handlers must store the Person first.
	 */
	private boolean mayChange(Comment comment) {
		Person person = Y9ThreadLocalHolder.getPerson();
		return comment != null
			&& (person != null && person.getId().equals(comment.getUserId()) || RisePermissionUtil.isSystemAdmin());
	}

	/**
	 * 根据个人的Id获取收藏列表
	 * @param userId
	 */
	@RequestMapping(value="/getCollectionByUserId")
	public void getCollectionList(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId, HttpServletResponse response) {
		Y9ThreadLocalHolder.setTenantId(tenantId);
		Person person = Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), userId);
		Y9ThreadLocalHolder.setPerson(person);
		// Only the caller's own collections are listed, chosen by the user id header.
		List<ArticleCollection> articleCollection = collectionService.listCollectionByUserId(userId);
		List<Map<String, Object>> collectionList = new ArrayList<Map<String, Object>>();
		SimpleDateFormat pasreDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String json = "[]";
		try{
			for(ArticleCollection collection : articleCollection){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("articleTitle" ,collection.getArticleTitle());
				map.put("id", collection.getId());
				map.put("url", collection.getCollectionUrl());
				// Each collection time is formatted as "yyyy-MM-dd HH:mm:ss".
				map.put("createTime", pasreDate.format(collection.getCollectionTime()));
				collectionList.add(map);
			}
			ObjectMapper mapper = new ObjectMapper();
			json = mapper.writeValueAsString(collectionList);
		}catch(Exception e){
			e.printStackTrace();
		}
		ResponseUtils.renderJson(response, json);
	}
	/**
	 * 保存收藏
	 * @param url
	 * @param title
	 * @param request
	 * @param response
	 * @param model
	 */
	@RequestMapping(value="/saveCollection")
	public void saveCollection(String url ,String title,
			@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId, HttpServletRequest request,
			HttpServletResponse response, ModelMap model) {
		Y9ThreadLocalHolder.setTenantId(tenantId);
		Person person = Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), userId);
		Y9ThreadLocalHolder.setPerson(person);
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> map = new HashMap<String,Object>();
		String json = "[]";
		ArticleCollection collection = new ArticleCollection();
		SimpleDateFormat pasreDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// A blank title or URL leaves that field unset rather than storing an empty value.
			if(StringUtils.isNotBlank(title)) 
				collection.setArticleTitle(title);
			if(StringUtils.isNotBlank(url)) 
				collection.setCollectionUrl(url);
			collection.setUserId(userId);
			// The response reads id and collection time from the saved object returned by the
			// service.
			ArticleCollection articleCollection = collectionService.save(collection);
			map.put("articleTitle" ,articleCollection.getArticleTitle());
			map.put("id", articleCollection.getId());
			map.put("url", articleCollection.getCollectionUrl());
			map.put("createTime", pasreDate.format(articleCollection.getCollectionTime()));
			map.put("success",true);
			json = mapper.writeValueAsString(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResponseUtils.renderJson(response,json.toString());
	}
	@RequestMapping(value="/deleteCollections")
	public void deleteCollections(String ids ,	@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId, HttpServletResponse response) {
		Y9ThreadLocalHolder.setTenantId(tenantId);
		Person person = Y9PlatformApiUtil.getPersonManager().getPerson(Y9ThreadLocalHolder.getTenantId(), userId);
		Y9ThreadLocalHolder.setPerson(person);
		// ids is a comma list such as "3,5,9", giving "3", "5" and "9"; parts are not trimmed, so
		// "3, 5" yields " 5".
		String[] idss = ids.split(",");
		JSONObject  json = new JSONObject();
		try {
			collectionService.deleteByIds(idss);
			json.put("success",true);
		} catch (Exception e) {
			json.put("success",false);
		} 
		ResponseUtils.renderJson(response,json.toString());
	}

}
