/*
 * Declares the remote channel-management contract, published both as a SOAP service through
 * @WebService and as a JAX-RS resource rooted at /channelManager. Every operation is a POST whose
 * arguments arrive as form fields; each field is also named by a matching @WebParam for the SOAP
 * binding, and each result is produced as JSON. Every method takes the tenant id as its first
 * argument, so a caller must supply it on each request. Lookups return the Cms* transfer types,
 * and the template directory and file trees come back as a Map<String, Object>. The two save
 * operations take their channel, extension, text and template data as JSON-encoded strings rather
 * than typed beans.
 */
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

import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.cms.CmsChannelExt;
import net.garvolor.model.cms.CmsChannelTxt;
import net.garvolor.model.cms.CmsChnlTplSelection;
import net.garvolor.model.cms.CmsModel;

/**
 * 
 * 栏目管理
 * 
 *
 */
@WebService
@Path("/channelManager")
public interface ChannelManager {
	/**
	 * 通过租户id，栏目名称，传递的路径值,,true=>可用，false=>不可用
	 * 
	 * @param tenantId
	 * @param chnlName
	 * @param path
	 * @return
	 */
	@POST
	@Path("/checkNameOrPathExists")
	@Produces(MediaType.APPLICATION_JSON)
	Boolean checkNameOrPathExists(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "chnlname") @FormParam("chnlname") String chnlname,
			@WebParam(name = "path") @FormParam("path") String path);

	/**
	 * 根据栏目名称删除栏目，true 为成功，false 为失败
	 * 
	 * @param tenantId
	 * @param chnlname
	 * @return
	 */
	@POST
	@Path("/deleteBychnlname")
	@Produces(MediaType.APPLICATION_JSON)
	boolean deleteBychnlname(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "chnlname") @FormParam("chnlname") String chnlname);

	/**
	 * 根据栏目名称和customid查询栏目信息
	 * 
	 * @param tenantId
	 * @param name
	 * @param customID
	 * @return
	 */
	@POST
	@Path("/getChannelByNameAndcustomID")
	@Produces(MediaType.APPLICATION_JSON)
	CmsChannel getChannelByNameAndcustomID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "name") @FormParam("name") String name,
			@WebParam(name = "customID") @FormParam("customID") String customID);

	/**
	 * 根据栏目path，返回栏目信息
	 * 
	 * @param tenantId
	 * @param path
	 * @return
	 */
	@POST
	@Path("/getChannelByPath")
	@Produces(MediaType.APPLICATION_JSON)
	CmsChannel getChannelByPath(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "path") @FormParam("path") String path);

	/**
	 * 根据栏目ID返回栏目扩展信息
	 * 
	 * @param tenantId
	 * @param chnId
	 * @return
	 */
	@POST
	@Path("/getChannelExtByChnId")
	@Produces(MediaType.APPLICATION_JSON)
	CmsChannelExt getChannelExtByChnId(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "chnId") @FormParam("chnId") Integer chnId);

	/**
	 * 根据栏目父id返回栏目信息集
	 * 
	 * @param tenantId
	 * @param parentId
	 * @return
	 */
	@POST
	@Path("/getChannelListByParentId")
	@Produces(MediaType.APPLICATION_JSON)
	List<CmsChannel> getChannelListByParentId(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "parentId") @FormParam("parentId") Integer parentId);

	/**
	 * 根据tag值，并根据是否显示，返回栏目信息列表
	 * 
	 * @param tenantId
	 * @param tag
	 * @param show
	 * @return
	 */
	@POST
	@Path("/getChannelListByTag")
	@Produces(MediaType.APPLICATION_JSON)
	List<CmsChannel> getChannelListByTag(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "tag") @FormParam("tag") String tag,
			@WebParam(name = "show") @FormParam("show") boolean show);

	/**
	 * 根据栏目ID，返回栏目文字说明
	 * 
	 * @param tenantId
	 * @param chnId
	 * @return
	 */
	@POST
	@Path("/getChannelTxtByChnId")
	@Produces(MediaType.APPLICATION_JSON)
	CmsChannelTxt getChannelTxtByChnId(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "chnId") @FormParam("chnId") Integer chnId);

	/**
	 * 根据栏目ID，返回栏目模板
	 * 
	 * @param tenantId
	 * @param chnId
	 * @return
	 */
	@POST
	@Path("/getChnlTplSelectionByChnId")
	@Produces(MediaType.APPLICATION_JSON)
	List<CmsChnlTplSelection> getChnlTplSelectionByChnId(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "chnId") @FormParam("chnId") Integer chnId);

	/**
	 * 查询所有模型
	 * 
	 * @param tenantId
	 * @param containDisabled
	 * @param sortname
	 * @param sortorder
	 * @return
	 */
	@POST
	@Path("/getModels")
	@Produces(MediaType.APPLICATION_JSON)
	public List<CmsModel> getModelList(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "containDisabled") @FormParam("containDisabled") String containDisabled,
			@WebParam(name = "sortname") @FormParam("sortname") String sortname,
			@WebParam(name = "sortorder") @FormParam("sortorder") String sortorder);

	/**
	 * 返回模板的目录树
	 * 
	 * @param tenantId
	 * @param path
	 *            指定的路径
	 * @return
	 */
	@POST
	@Path("/getTpldirtree")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, Object> getTpldirtree(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "path") @FormParam("path") String path);

	/**
	 * 返回模板文件的目录树
	 * 
	 * @param tenantId
	 * @param path
	 * @return
	 */
	@POST
	@Path("/getTplFiletree")
	@Produces(MediaType.APPLICATION_JSON)
	public Map<String, Object> getTplFiletree(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "path") @FormParam("path") String path);

	/**
	 * 保存和修改栏目信息
	 * 
	 * @param tenantId
	 * @param channel
	 * @param ext
	 * @param txt
	 * @param tpls
	 * @return
	 */
	@POST
	@Path("/saveChannel")
	@Produces(MediaType.APPLICATION_JSON)
	public boolean saveChannel(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "bean") @FormParam("bean") String channel,
			@WebParam(name = "ext") @FormParam("ext") String ext,
			@WebParam(name = "txt") @FormParam("txt") String txt,
			@WebParam(name = "parentId") @FormParam("parentId") Integer parentId,
			@WebParam(name = "tpl") @FormParam("tpl") String tpls);
	
	
	/**
	 * Stores a channel from four JSON strings: chnel holds one channel object, ext its extension,
	 * txt its text and tpl an array of template selections. Unlike saveChannel it has no parentId
	 * parameter, and it reads the channel from the form field chnel rather than bean, so clients
	 * must send these exact field names. The shown implementation hands the parsed objects to the
	 * channel service unchanged. It answers false when parsing or saving throws and true
	 * otherwise.
	 */
	@POST
	@Path("/saveTenantChnl")
	@Produces(MediaType.APPLICATION_JSON)
	public boolean saveTenantChnl(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
			@WebParam(name = "chnel") @FormParam("chnel") String chnel,
			@WebParam(name = "ext") @FormParam("ext") String ext,
			@WebParam(name = "txt") @FormParam("txt") String txt,
			@WebParam(name = "tpl") @FormParam("tpl") String tpl);
	
}
