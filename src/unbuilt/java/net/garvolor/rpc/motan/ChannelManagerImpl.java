/*
 * Exposes a CMS's channel (栏目), model and template-folder operations as a Motan RPC service. Each
 * public method first sets the caller's tenant ID on Y9LoginPersonHolder, then calls
 * ChannelService, ModelService, SiteService or TplService. Returned entities are converted into
 * Cms* transfer objects through CmsModelConvertUtil. The two save paths accept either JSON strings
 * or transfer objects and turn them into Channel, ChannelExt and ChannelTxt entities plus a
 * model-id-to-template map. Whether the channel ID is present decides between save and update.
 */
package net.garvolor.rpc.motan;

import com.weibo.api.motan.config.springsupport.annotation.MotanService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelExt;
import net.garvolor.entity.cms.doccenter.ChannelTxt;
import net.garvolor.entity.cms.doccenter.ChnlTplSelection;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.cms.CmsChannelExt;
import net.garvolor.model.cms.CmsChannelTxt;
import net.garvolor.model.cms.CmsChnlTplSelection;
import net.garvolor.model.cms.CmsModel;
import net.garvolor.model.cms.CmsTpl;
import net.garvolor.rpc.cms.ChannelManager;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.sysmgr.SiteService;
import net.garvolor.service.sysmgr.TplService;
import net.garvolor.util.cms.CmsModelConvertUtil;
import net.garvolor.util.cms.Tpl;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 栏目rpc接口实现类
 */
@MotanService(basicService = "y9MotanBasicServiceConfig")
public class ChannelManagerImpl implements ChannelManager{
	
	/**
	 * Used by the constructor and by the JSON-string saveChannel to log its encoding failure.
	 */
	private static final Logger log = LoggerFactory.getLogger(ChannelManagerImpl.class);
	
	@Autowired
	private ModelService modelService;
	
	/**
	 * Channel queries and persistence behind most methods of this class.
	 */
	@Autowired
	private ChannelService service;
	
	/**
	 * Site lookups; site ID 1 supplies the template root and the site passed on every new-channel
	 * save.
	 */
	@Autowired
	private SiteService siteService;
	
	@Autowired
	private TplService tplService;
	
	public ChannelManagerImpl() {
		log.info("net.garvolor.rpc.motan.ChannelManagerImpl init .....");
	}

	/**
	 * 获取所有的模型
	 * @param tenantId 租户ID
	 * @return
	 */
	public List<CmsModel> getModelList(String tenantId, String containDisabled, String sortname, String sortorder){
		Y9LoginPersonHolder.setTenantId(tenantId);
		List<Model> modelList=modelService.getList(false,null,null);
		List<CmsModel> cmsModelList=new ArrayList<CmsModel>();
		// Converts entries one by one in the service's order, so an empty model list gives an
		// empty result.
		for (Model model : modelList) {
			cmsModelList.add(CmsModelConvertUtil.modelToCmsModel(model));
		}
		return cmsModelList;
	}
	
	/**
	 * 获取模版目录下子文件夹
	 * @param tenantId 租户ID
	 * @param path 路径
	 * @return
	 */
	public Map<String, Object> getTpldirtree(String tenantId,String path){
		Y9LoginPersonHolder.setTenantId(tenantId);
		Map<String, Object> re_map = new HashMap<String, Object>();
		// The template root always comes from site 1, whatever tenant was just set.
		Site site = siteService.findById(1);
		// The root is "/WEB-INF" followed by the solution path, e.g. "/t/default" gives
		// "/WEB-INF/t/default".
		String root = new StringBuilder("/WEB-INF").append(site.getSolutionPath()).toString();
		// A null or blank path means the root is listed; path is normalised to "" so the returned
		// "path" entry is never null.
		if (StringUtils.isBlank(path)) {
			re_map.put("isRoot", true);
			path = "";
		} else {
			re_map.put("isRoot", false);
		}
		// The actual folder listing under root and path is left to TplService.
		List<? extends Tpl> tplList = tplService.getDirChild(root, path);
		//转换
		List<CmsTpl> tpls = CmsModelConvertUtil.tplToCmsTpl(tplList);
		re_map.put("path", path);
		re_map.put("tplList", tpls);
		return re_map;
	}
	
	/**
	 * 列出模板子文件
	 * @param tenantId 租户ID
	 * @param path 路径
	 * @return
	 */
	public Map<String, Object> getTplFiletree(String tenantId,String path){
		Y9LoginPersonHolder.setTenantId(tenantId);
		Map<String, Object> re_map = new HashMap<String, Object>();
		Site site = siteService.findById(1);
		String root = new StringBuilder("/WEB-INF").append(site.getSolutionPath()).toString();
		// Same root handling as getTpldirtree, but no "isRoot" flag is put in the result.
		if (StringUtils.isBlank(path)) {
			path="";
		}
		List<? extends Tpl> tplList = tplService.getFileChild(root, path);
		//转换
		List<CmsTpl> tpls = CmsModelConvertUtil.tplToCmsTpl(tplList);
		re_map.put("path", path);
		re_map.put("tplList", tpls);
		return re_map;
	}
	
	/**
	 * 根据父栏目ID获取子栏目列表
	 * @param tenantId 租户ID
	 * @param parentId 父栏目ID
	 * @return
	 */
	public List<CmsChannel> getChannelListByParentId(String tenantId, Integer parentId){
		Y9LoginPersonHolder.setTenantId(tenantId);
		List<Channel> chnl = service.getChannelByParentId(parentId);
		List<CmsChannel> channelList=new ArrayList<>();
		// Keeps the service's order; an empty child list yields an empty list.
		for (Channel c : chnl) {
			channelList.add(CmsModelConvertUtil.channelToCmsChannel(c));
		}
		return channelList;
	}
	
	/**
	 * 根据栏目名称和自定义ID获取栏目
	 * @param tenantId 租户ID
	 * @param name 栏目名称
	 * @param customID 自定义ID
	 * @return
	 */
	public CmsChannel getChannelByNameAndcustomID(String tenantId, String name, String customID) {
		Y9LoginPersonHolder.setTenantId(tenantId);
		Channel chnl = service.findByNameAndCustomID(name, customID);
		return CmsModelConvertUtil.channelToCmsChannel(chnl);
	}
	
	/**
	 * 根据标志和显示标记来获取所有栏目
	 * @param tenantId 租户ID
	 * @param tag 栏目标识标
	 * @param show 是否显示0：隐藏；1：显示
	 * @return
	 */
	public List<CmsChannel> getChannelListByTag(String tenantId, String tag, boolean show){
		Y9LoginPersonHolder.setTenantId(tenantId);
		// The show flag is passed straight through as the visibility filter.
		List<Channel> chnl = service.getChannelListByTag(tag, show);
		List<CmsChannel> channelList=new ArrayList<>();
		for (Channel c : chnl) {
			channelList.add(CmsModelConvertUtil.channelToCmsChannel(c));
		}
		return channelList;
	}
	
	/**
	 * 根据栏目名称删除栏目
	 * @param tenantId 租户ID
	 * @param chnlname 栏目名称
	 * @return
	 */
	public boolean deleteBychnlname(String tenantId, String chnlname){
		Y9LoginPersonHolder.setTenantId(tenantId);
		// Any exception from the name lookup or the delete is printed and turned into false
		// instead of reaching the RPC caller.
		try {
			Channel chnl = service.getChnlByChnlName(chnlname);
			service.deleteById(chnl.getId());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 查询栏目名称或path是否存在
	 * @param tenantId 租户ID
	 * @param chnlName 栏目名称
	 * @param path 栏目path
	 * @return
	 */
	public Boolean checkNameOrPathExists(String tenantId,String chnlName,String path){
		Y9LoginPersonHolder.setTenantId(tenantId);
		List<Channel> chnl= service.checkExists(chnlName,path);
		if (chnl.size()==0) {  //如果没有相关的数据，为True；
			return true;
		}
		// One or more matching channels means the name or path is taken.
		return false;
	}
	
	/**
	 * 根据栏目path获取栏目
	 * @param tenantId 租户ID
	 * @param path 栏目path
	 * @return
	 */
	public CmsChannel getChannelByPath(String tenantId, String path){
		Y9LoginPersonHolder.setTenantId(tenantId);
		// Looks the path up with a fixed second argument of 1.
		Channel channel= service.findByPath(path, 1);
		return CmsModelConvertUtil.channelToCmsChannel(channel);
	}
	
	/**
	 * 根据栏目id获取channelext数据
	 * @param tenantId 租户ID
	 * @param chnId 栏目Id
	 * @return
	 */
	public CmsChannelExt getChannelExtByChnId(String tenantId, Integer chnId) {
		Y9LoginPersonHolder.setTenantId(tenantId);
		// No exception is caught here, so a failing lookup or a null channel surfaces to the
		// caller.
		Channel channel= service.findById(chnId);
		ChannelExt ext=channel.getExt();
		return CmsModelConvertUtil.channelextToCmsChannelExt(ext);
	}
	
	/**
	 * 根据栏目id获取channeltxt数据
	 * @param tenantId 租户ID
	 * @param chnId 栏目Id
	 * @return
	 */
	public CmsChannelTxt getChannelTxtByChnId(String tenantId, Integer chnId) {
		Y9LoginPersonHolder.setTenantId(tenantId);
		Channel channel= service.findById(chnId);
		ChannelTxt txt=channel.getTxt();
		return CmsModelConvertUtil.channeltxtToCmsChannelTxt(txt);
	}
	
	/**
	 * 根据chnlid获取channel模型选择
	 * @param tenantId 租户ID
	 * @param chnId 栏目Id
	 * @return
	 */
	public List<CmsChnlTplSelection> getChnlTplSelectionByChnId(String tenantId, Integer chnId){
		Y9LoginPersonHolder.setTenantId(tenantId);
		Channel channel = service.findById(chnId);
		Set<ChnlTplSelection> tpls = channel.getTpls();
		List<CmsChnlTplSelection> tplSelection = new ArrayList<>();
		for (ChnlTplSelection tpl : tpls) {
			// chnId is passed along so each converted selection carries its channel ID.
			tplSelection.add(CmsModelConvertUtil.ChnlTplSelectionToCmsChnlTplSelection(tpl, chnId));
		}
		return tplSelection;
	}
	
	/**
	 * 保存栏目信息
	 * @param tenantId 租户ID
	 * @param bean 栏目bean
	 * @param ext  栏目ext
	 * @param txt  栏目txt
	 * @param parentId 栏目父id
	 * @param tpls 栏目模版选择
	 * @return
	 */
	public boolean saveChannel(String tenantId, String bean, String ext, String txt, Integer parentId, String  tpls){
		Y9LoginPersonHolder.setTenantId(tenantId);
		try {
			// The bean, ext and txt arguments are JSON texts read into entity classes.
			Channel channel=Y9JacksonUtil.readValue(bean, Channel.class);
			ChannelExt channelext = Y9JacksonUtil.readValue(ext, ChannelExt.class);
			ChannelTxt channeltxt = Y9JacksonUtil.readValue(txt, ChannelTxt.class);
			// tpls arrives URL-encoded; e.g. "%7B%221%22%3A%22a.html%22%7D" decodes to
			// {"1":"a.html"}, which json-lib turns into a map from "1" to "a.html".
			tpls = URLDecoder.decode(tpls,"UTF-8");
			JSONObject jsonObject3 = JSONObject.fromObject(tpls);
			Map<String, String> tpl = (Map) JSONObject.toBean(jsonObject3, Map.class);
			
			// Concatenation turns a null ID into the text "null", so the check below treats null,
			// blank and "null" as a new channel; ID 5 becomes "5" and goes to update.
			String id=channel.getId()+"";
			if (StringUtils.isBlank(id)||"null".equals(id)) {
				// New channels are saved with site 1.
				service.save(channel, channelext, channeltxt, siteService.findById(1), parentId,tpl);
			}else {
				// The same JSON is read again as CmsChannel to get its siteId, which then loads
				// the Site set on the entity before updating.
				CmsChannel chnel=Y9JacksonUtil.readValue(bean, CmsChannel.class);
				channel.setSite(siteService.findById(chnel.getSiteId()));
				service.update(channel, channelext, channeltxt, parentId,tpl);
			}
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log.error("保存栏目报错，具体错误为{}",e.getMessage());
			return false;
		}
	}
	
	/**
	 * 保存栏目信息
	 * @param tenantId 租户ID
	 * @param chnel 栏目bean
	 * @param ext  栏目ext
	 * @param txt  栏目txt
	 * @param parentId 栏目父id
	 * @param tpls 栏目模版选择
	 * @return
	 */
	public boolean saveChannel(String tenantId, CmsChannel chnel, CmsChannelExt ext, CmsChannelTxt txt, Integer parentId, List<CmsChnlTplSelection> tpls){
		Y9LoginPersonHolder.setTenantId(tenantId);
		try {
			// An empty tpls list gives an empty map; a null list throws inside the try and the
			// method returns false.
			Map<String, String> tpl = new HashMap<>();
			if (tpls.size()>0) {
				for (CmsChnlTplSelection t : tpls) {
					// Keys are model IDs as text, values the template document; a repeated model
					// ID keeps the last entry.
					tpl.put(t.getModelId()+"", t.getTplDoc());
				}
			}
			
			// Same null-to-"null" rule as the JSON variant decides save versus update.
			String id=chnel.getId()+"";
			
			// A fresh entity receives only the fields copied below; everything else keeps
			// Channel's defaults.
			Channel bean = new Channel();
			bean.setSite(siteService.findById(chnel.getSiteId()));
			bean.setName(chnel.getName());
			bean.setTag(chnel.getTag());
			bean.setPath(chnel.getPath());
			bean.setPriority(chnel.getPriority());
			bean.setAlone(chnel.getAlone());
			bean.setShow(chnel.getShow());
			bean.setCustomID(chnel.getCustomID());
			bean.setArticleTypeIds(chnel.getArticleTypeIds());
			
			ChannelExt chlext = new ChannelExt();
			// A null ext or txt still yields an empty entity, so the service never receives null
			// for either.
			if (ext != null) {
				chlext.setImgSrc(ext.getImgSrc());
				chlext.setLink(ext.getLink());
				chlext.setTitle(ext.getTitle());
				chlext.setDescription(ext.getDescription());
				chlext.setKeywords(ext.getKeywords());
				chlext.setTplChannel(ext.getTplChannel());
				chlext.setBlank(ext.getBlank());
				chlext.setCommentControl(ext.getCommentControl());
				chlext.setStaticChannel(ext.getStaticChannel());
				chlext.setStaticDoc(ext.getStaticDoc());
				chlext.setUpdownControl(ext.getUpdownControl());
				chlext.setSign(ext.getSign());
			}
			ChannelTxt chltxt = new ChannelTxt();
			if (txt != null) {
				chltxt.setTxtval(txt.getTxtval());
			}
			if (StringUtils.isBlank(id)||"null".equals(id)) {
				// Besides the site set on the bean from its siteId, site 1 is passed to the save
				// call.
				service.save(bean, chlext, chltxt, siteService.findById(1), parentId,tpl);
			}else {
				// The ID is copied only on update, so a new channel goes to the service without
				// one.
				bean.setId(chnel.getId());
				service.update(bean, chlext, chltxt, parentId,tpl);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean saveTenantChnl(String tenantId, CmsChannel chnel, CmsChannelExt ext, CmsChannelTxt txt,
			List<CmsChnlTplSelection> tpl) {
		Y9LoginPersonHolder.setTenantId(tenantId);
		try {
			// Conversion of the transfer objects is left to the service; any exception it throws
			// is printed and reported as false.
			service.saveTenantChnl(chnel, ext, txt, tpl);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
