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
 * 栏目管理接口
 */
@WebService
@Path("/channelManager")
public interface ChannelManager {

    /**
     * 查询单位下所有模型
     * 
     * @param tenantId 租户ID
     * @param containDisabled 是否包含禁用
     * @param sortname 排序字段
     * @param sortorder 排序规则
     * @return List<CmsModel> 模型列表
     */
    @POST
    @Path("/getModels")
    @Produces(MediaType.APPLICATION_JSON)
    public List<CmsModel> getModelList(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "containDisabled") @FormParam("containDisabled") String containDisabled,
            @WebParam(name = "sortname") @FormParam("sortname") String sortname,
            @WebParam(name = "sortorder") @FormParam("sortorder") String sortorder);

    /**
     * 模板目录结构树
     * 
     * @param tenantId 租户ID
     * @param path 路径
     * @return Map<String, Object>
     */
    @POST
    @Path("/getTpldirtree")
    @Produces(MediaType.APPLICATION_JSON)

    public Map<String, Object> getTpldirtree(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "path") @FormParam("path") String path);

    /**
     * 模板文件
     * 
     * @param tenantId 租户ID
     * @param path 路径
     * @return Map<String, Object>
     */
    @POST
    @Path("/getTplFiletree")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, Object> getTplFiletree(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "path") @FormParam("path") String path);

    /**
     * 扩展信息
     * 
     * @param tenantId 租户ID
     * @param chnId 栏目ID
     * @return CmsChannelExt
     */
    @POST
    @Path("/getChannelExtByChnId")
    @Produces(MediaType.APPLICATION_JSON)
    public CmsChannelExt getChannelExtByChnId(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "chnId") @FormParam("chnId") Integer chnId);

    /**
     * 根据栏目id取内容信息
     * 
     * @param tenantId 租户ID
     * @param chnId 栏目ID
     * @return CmsChannelTxt
     */
    @POST
    @Path("/getChannelTxtByChnId")
    @Produces(MediaType.APPLICATION_JSON)
    public CmsChannelTxt getChannelTxtByChnId(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "chnId") @FormParam("chnId") Integer chnId);

    /**
     * 根据栏目id取模板选择信息
     * 
     * @param tenantId 租户ID
     * @param chnId 栏目ID
     * @return List<CmsChnlTplSelection>
     */
    @POST
    @Path("/getChnlTplSelectionByChnId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<CmsChnlTplSelection> getChnlTplSelectionByChnId(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "chnId") @FormParam("chnId") Integer chnId);

    /**
     * 根据父栏目id取栏目集合
     * 
     * @param tenantId 租户ID
     * @param parentId 栏目父ID
     * @return List<CmsChannel>
     */
    @POST
    @Path("/getChannelListByParentId")
    @Produces(MediaType.APPLICATION_JSON)
    public List<CmsChannel> getChannelListByParentId(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "parentId") @FormParam("parentId") Integer parentId);

    /**
     * 根据栏目名称和customID取栏目
     * 
     * @param tenantId 租户ID
     * @param name 栏目名称
     * @param customID 栏目的customID
     * @return CmsChannel
     */
    @POST
    @Path("/getChannelByNameAndcustomID")
    @Produces(MediaType.APPLICATION_JSON)
    public CmsChannel getChannelByNameAndcustomID(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "name") @FormParam("name") String name, @WebParam(name = "customID") @FormParam("customID") String customID);

    /**
     * 通过path查栏目
     * 
     * @param tenantId 租户ID
     * @param path 栏目路径
     * @return CmsChannel栏目信息
     */
    @POST
    @Path("/getChannelByPath")
    @Produces(MediaType.APPLICATION_JSON)
    public CmsChannel getChannelByPath(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "path") @FormParam("path") String path);

    /**
     * 下拉树
     * 
     * @param tenantId 租户ID
     * @param tag 名称
     * @param show 是否显示
     * @return CmsChannel 栏目集合
     */
    @POST
    @Path("/getChannelListByTag")
    @Produces(MediaType.APPLICATION_JSON)
    public List<CmsChannel> getChannelListByTag(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "tag") @FormParam("tag") String tag, @WebParam(name = "show") @FormParam("show") boolean show);

    /**
     * 保存栏目对象
     * 
     * @param tenantId 租户ID
     * @param channel 栏目信息(JSON)
     * @param ext 扩展信息
     * @param txt 内容
     * @param parentId 父栏目ID
     * @param tpls 模板
     * @return boolean保存栏目信息是否成功
     */
    @POST
    @Path("/saveChannel")
    @Produces(MediaType.APPLICATION_JSON)
    public boolean saveChannel(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "bean") @FormParam("bean") String channel, @WebParam(name = "ext") @FormParam("ext") String ext,
            @WebParam(name = "txt") @FormParam("txt") String txt, @WebParam(name = "parentId") @FormParam("parentId") Integer parentId,
            @WebParam(name = "tpl") @FormParam("tpl") String tpls);

    /**
     * 保存单位对应的栏目
     * 
     * @param tenantId 租户ID
     * @param chnel 栏目信息(JSON)
     * @param ext 扩展信息
     * @param txt 详细信息
     * @param tpl 模板
     * @return boolean 保存单位对应的栏目信息是否成功
     */

    @POST
    @Path("/saveTenantChnl")
    @Produces(MediaType.APPLICATION_JSON)
    boolean saveTenantChnl(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "chnel") @FormParam("chnel") String chnel, @WebParam(name = "ext") @FormParam("ext") String ext,
            @WebParam(name = "txt") @FormParam("txt") String txt, @WebParam(name = "tpl") @FormParam("tpl") String tpl);

    /**
     * 根据栏目名删除
     * 
     * @param tenantId 租户ID
     * @param chnlname 栏目名称
     * @return boolean 根据栏目名称删除栏目信息是否成功
     */
    @POST
    @Path("/deleteBychnlname")
    @Produces(MediaType.APPLICATION_JSON)
    public boolean deleteBychnlname(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "chnlname") @FormParam("chnlname") String chnlname);

    /**
     * 根据栏目名称和path验证路径和名称是否存在
     * 
     * @param tenantId 租户ID
     * @param chnlName 栏目名称
     * @param path 路径
     * @return 不存在时返回true
     */
    @POST
    @Path("/checkNameOrPathExists")
    @Produces(MediaType.APPLICATION_JSON)
    public Boolean checkNameOrPathExists(@WebParam(name = "tenantId") @FormParam("tenantId") String tenantId,
            @WebParam(name = "chnlname") @FormParam("chnlname") String chnlName, @WebParam(name = "path") @FormParam("path") String path);

}
