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
 * 内容管理
 */
@WebService
@Path("/cmsArticleManager")
public interface CmsArticleManager {
  /**
   * 通过栏目id查询文档
   * 
   * @param tenantId 租户ID
   * @param chnlId 栏目ID
   * @param page 当前页
   * @param rows 每页显示条数
   * @return List<CmsArticle>文档列表
   */
  @POST
  @Path("/getArticleListByChnlID")
  @Produces(MediaType.APPLICATION_JSON)
  public List<CmsArticle> getArticleListByChnlID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
      @WebParam(name = "chnlId") @FormParam("chnlId") Integer chnlId,
      @WebParam(name = "page") @FormParam("page") Integer page,
      @WebParam(name = "rows") @FormParam("rows") Integer rows);

  /**
   * 通过栏目id查询文档,按日期排序
   * 
   * @param tenantId 租户ID
   * @param chnlId 栏目ID
   * @param page 当前页
   * @param rows 每页显示条数
   * @return List<CmsArticle>文档列表
   */
  @POST
  @Path("/getArticleListByChnlIDOrderByDate")
  @Produces(MediaType.APPLICATION_JSON)
  public List<CmsArticle> getArticleListByChnlIDOrderByDate(
      @WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
      @WebParam(name = "chnlId") @FormParam("chnlId") Integer chnlId,
      @WebParam(name = "page") @FormParam("page") Integer page,
      @WebParam(name = "rows") @FormParam("rows") Integer rows);

  /**
   * 通过栏目id取文档(核准之后的)
   * 
   * @param tenantId 租户ID
   * @param chnlId 栏目ID
   * @param page 当前页
   * @param rows 每页显示条数
   * @return List<CmsArticle>文档
   */
  @POST
  @Path("/getVerifiedArticleListByChnlID")
  @Produces(MediaType.APPLICATION_JSON)
  public List<CmsArticle> getVerifiedArticleListByChnlID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
      @WebParam(name = "chnlId") @FormParam("chnlId") Integer chnlId,
      @WebParam(name = "page") @FormParam("page") Integer page,
      @WebParam(name = "rows") @FormParam("rows") Integer rows);

  /**
   * 根据用户id和栏目编码查文档
   * 
   * @param tenantId 租户ID
   * @param personId 个人id
   * @param path 栏目编码
   * @param type 类型（0个人，1单位）
   * @param page 当前页
   * @param rows 每页显示条数
   * @return List<CmsArticle>文档列表
   */
  @POST
  @Path("/getDocList")
  @Produces(MediaType.APPLICATION_JSON)
  public List<CmsArticle> getDocList(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
      @WebParam(name = "personId") @FormParam("personId") String personId,
      @WebParam(name = "path") @FormParam("path") String path,
      @WebParam(name = "type") @FormParam("type") Integer type,
      @WebParam(name = "page") @FormParam("page") Integer page,
      @WebParam(name = "rows") @FormParam("rows") Integer rows);

  /**
   * 根据文档id查询文档
   * 
   * @param tenantId 租户ID
   * @param userId 用户ID
   * @param docId 文档编码
   * @return Map<String, Object> 文档内容
   */
  @POST
  @Path("/getDocText")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<String, Object> getDocText(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
      @WebParam(name = "userId") @FormParam("userId") String userId,
      @WebParam(name = "docId") @FormParam("docId") Integer docId);

  /**
   * 根据CustomID和发布日期,获取新增文章数量
   * 
   * @param tenantId 租户ID
   * @param customID 栏目的customID
   * @param releasDate 发布日期
   * @return int 文章数量
   */
  @POST
  @Path("/getNewCountByCustomID")
  @Produces(MediaType.APPLICATION_JSON)
  public int getNewCountByCustomID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
      @WebParam(name = "customID") @FormParam("customID") String customID,
      @WebParam(name = "releasDate") @FormParam("releasDate") String releasDate);

  /**
   * 新增文档
   * 
   * @param tenantId 租户ID
   * @param authorName 作者名称
   * @param authorId 作者ID
   * @param origin 来源标志
   * @param title 名称
   * @param link 链接
   * @param channelName 栏目
   * @param releaseDate 发布日期
   * @return Map<String, Object> 新增内容是否成功
   */
  @POST
  @Path("/saveArticle")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<String, Object> saveArticle(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
      @WebParam(name = "authorName") @FormParam("authorName") String authorName,
      @WebParam(name = "authorId") @FormParam("authorId") String authorId,
      @WebParam(name = "origin") @FormParam("origin") String origin, @WebParam(name = "title") @FormParam("title") String title,
      @WebParam(name = "link") @FormParam("link") String link,
      @WebParam(name = "channelName") @FormParam("channelName") String channelName,
      @WebParam(name = "releaseDate") @FormParam("releaseDate") String releaseDate);

  /**
   * 按照customID发布一篇文章
   * 
   * @param tenantId 租户ID
   * @param authorName 作者名称
   * @param authorId 作者ID
   * @param origin 来源标志
   * @param title 名称
   * @param link 链接
   * @param channelName 栏目
   * @param releaseDate 发布日期
   * @param status 文章状态，[0:草稿, 1:核稿, 2:核稿通过，3:已发布, 4:核稿拒绝, 5:暂用, 6:已归档 ]
   * @param customID 站点ID
   * @return 新增文档是否成功
   */
  @POST
  @Path("/saveArticleByCustomID")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<String, Object> saveArticleByCustomID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
      @WebParam(name = "authorName") @FormParam("authorName") String authorName,
      @WebParam(name = "authorId") @FormParam("authorId") String authorId,
      @WebParam(name = "origin") @FormParam("origin") String origin, @WebParam(name = "title") @FormParam("title") String title,
      @WebParam(name = "link") @FormParam("link") String link,
      @WebParam(name = "channelName") @FormParam("channelName") String channelName,
      @WebParam(name = "releaseDate") @FormParam("releaseDate") String releaseDate,
      @WebParam(name = "status") @FormParam("status") String status,
      @WebParam(name = "customID") @FormParam("customID") String customID);

  /**
   * 删除源栏目的文章
   * 
   * @param tenantId 租户ID
   * @param channelName 栏目名称
   * @param customID 站点id
   * @return Map<String, Object> 删除是否成功
   */
  @POST
  @Path("/deleteArticleByCustomID")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<String, Object> deleteArticleByCustomID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
      @WebParam(name = "channelName") @FormParam("channelName") String channelName,
      @WebParam(name = "customID") @FormParam("customID") String customID);

  /**
   * 修改文章状态
   * 
   * @param tenantId 租户ID
   * @param userId 用户ID
   * @param docId 文档编码
   * @param status 文章状态，[0:草稿, 1:核稿, 2:核稿通过，3:已发布, 4:核稿拒绝, 5:暂用, 6:已归档 ]
   * @return Map<String, Object> 修改是否成功
   */
  @POST
  @Path("/changeStatus")
  @Produces(MediaType.APPLICATION_JSON)
  public Map<String, Object> changeStatus(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
      @WebParam(name = "userId") @FormParam("userId") String userId,
      @WebParam(name = "docId") @FormParam("docId") Integer docId,
      @WebParam(name = "status") @FormParam("status") Integer status);

}
