package net.garvolor.api.channel;

import java.util.List;
import java.util.Map;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import net.garvolor.model.cms.CmsArticle;

/**
 * 
 * 文章管理
 * 
 *
 */
@WebService
@Path("/cmsArticleManager")
public interface CmsArticleManager {

	/**
	 * 更改状态
	 * 
	 * @param tenantId
	 * @param userId
	 * @param docId
	 * @param status
	 * @return
	 */
	@POST
	@Path("/changeStatus")
	@Produces(MediaType.APPLICATION_JSON)
	Map<String, Object> changeStatus(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "userId") @FormParam("userId") String userId,
			@WebParam(name = "docId") @FormParam("docId") Integer docId,
			@WebParam(name = "status") @FormParam("status") Integer status);

	/**
	 * 根据待办id删除文章信息
	 * 
	 * @param tenantId
	 * @param channelName
	 * @param customID
	 * @return
	 */
	@POST
	@Path("/deleteArticleByCustomID")
	@Produces(MediaType.APPLICATION_JSON)
	Map<String, Object> deleteArticleByCustomID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "channelName") @FormParam("channelName") String channelName,
			@WebParam(name = "customID") @FormParam("customID") String customID);

	/**
	 * 根据栏目id查询文章列表
	 * 
	 * @param tenantId
	 * @param chnlID
	 * @param page
	 * @param rows
	 * @return
	 */
	@POST
	@Path("/getArticleListByChnlID")
	@Produces(MediaType.APPLICATION_JSON)
	List<CmsArticle> getArticleListByChnlID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "chnlId") @FormParam("chnlId") Integer chnlID,
			@WebParam(name = "page") @FormParam("page") Integer page,
			@WebParam(name = "rows") @FormParam("rows") Integer rows);

	/**
	 * 根据栏目id返回互动版信息，按照发布日期排序
	 * 
	 * @param tenantId
	 * @param chnlID
	 * @param page
	 * @param rows
	 * @return
	 */
	@POST
	@Path("/getArticleListByChnlIDOrderByDate")
	@Produces(MediaType.APPLICATION_JSON)
	List<CmsArticle> getArticleListByChnlIDOrderByDate(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "chnlId") @FormParam("chnlId") Integer chnlID,
			@WebParam(name = "page") @FormParam("page") Integer page,
			@WebParam(name = "rows") @FormParam("rows") Integer rows);

	/**
	 * 返回文章列表展现在文档中心里面
	 * 
	 * @param tenantId
	 * @param personId
	 * @param path
	 * @param type
	 * @param page
	 * @param rows
	 * @return
	 */
	@POST
	@Path("/getDocList")
	@Produces(MediaType.APPLICATION_JSON)
	List<CmsArticle> getDocList(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "personId") @FormParam("personId") String personId,
			@WebParam(name = "path") @FormParam("path") String path,
			@WebParam(name = "type") @FormParam("type") Integer type,
			@WebParam(name = "page") @FormParam("page") Integer page,
			@WebParam(name = "rows") @FormParam("rows") Integer rows);

	/**
	 * 获取文章内容
	 * 
	 * @param tenantId
	 * @param userId
	 * @param docId
	 * @return
	 */
	@POST
	@Path("/getDocText")
	@Produces(MediaType.APPLICATION_JSON)
	Map<String, Object> getDocText(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "userId") @FormParam("userId") String userId,
			@WebParam(name = "docId") @FormParam("docId") Integer docId);

	/**
	 * 查询某段时间以内的的新消息有多少条
	 * 
	 * @param tenantId
	 * @param customID
	 * @param releasDate
	 * @return
	 */
	@POST
	@Path("/getNewCountByCustomID")
	@Produces(MediaType.APPLICATION_JSON)
	int getNewCountByCustomID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "customID") @FormParam("customID") String customID,
			@WebParam(name = "releasDate") @FormParam("releasDate") String releasDate);

	/**
	 * 根据栏目id返回所有有效的文章信息
	 * 
	 * @param tenantId
	 * @param chnlId
	 * @param page
	 * @param rows
	 * @return
	 */
	@POST
	@Path("/getVerifiedArticleListByChnlID")
	@Produces(MediaType.APPLICATION_JSON)
	List<CmsArticle> getVerifiedArticleListByChnlID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "chnlId") @FormParam("chnlId") Integer chnlId,
			@WebParam(name = "page") @FormParam("page") Integer page,
			@WebParam(name = "rows") @FormParam("rows") Integer rows);

	/**
	 * 添加文章
	 * 
	 * @param tenantId
	 * @param authorName
	 * @param authorId
	 * @param origin
	 * @param title
	 * @param link
	 * @param channelName
	 * @param releaseDate
	 * @return
	 */
	@POST
	@Path("/saveArticle")
	@Produces(MediaType.APPLICATION_JSON)
	Map<String, Object> saveArticle(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "authorName") @FormParam("authorName") String authorName,
			@WebParam(name = "authorId") @FormParam("authorId") String authorId,
			@WebParam(name = "origin") @FormParam("origin") String origin,
			@WebParam(name = "title") @FormParam("title") String title,
			@WebParam(name = "link") @FormParam("link") String link,
			@WebParam(name = "channelName") @FormParam("channelName") String channelName,
			@WebParam(name = "releaseDate") @FormParam("releaseDate") String releaseDate);

	/**
	 * 添加对应待办出来的内容到对应的栏目当中，作为文章
	 * 
	 * @param tenantId
	 * @param authorName
	 * @param authorId
	 * @param origin
	 * @param title
	 * @param link
	 * @param channelName
	 * @param releaseDate
	 * @param status
	 * @param customID
	 * @return
	 */
	@POST
	@Path("/saveArticleByCustomID")
	@Produces(MediaType.APPLICATION_JSON)
	Map<String, Object> saveArticleByCustomID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "authorName") @FormParam("authorName") String authorName,
			@WebParam(name = "authorId") @FormParam("authorId") String authorId,
			@WebParam(name = "origin") @FormParam("origin") String origin,
			@WebParam(name = "title") @FormParam("title") String title,
			@WebParam(name = "link") @FormParam("link") String link,
			@WebParam(name = "channelName") @FormParam("channelName") String channelName,
			@WebParam(name = "releaseDate") @FormParam("releaseDate") String releaseDate,
			@WebParam(name = "status") @FormParam("status") String status,
			@WebParam(name = "customID") @FormParam("customID") String customID);

}
