/*
 * Implements the RPC channel manager by calling the model, channel, site and template services and
 * converting between entity classes and Cms* models with CmsModelConvertUtil. Each interface
 * method first stores the caller's tenant id in Y9LoginPersonHolder, so that value must be set
 * before any service call in the same method. Read methods fetch entities and convert them to Cms
 * models. The two saveChannel overloads build entities from JSON strings or from models, then
 * update or insert depending on whether an id is present. The site found by id 1 supplies template
 * roots and the site for new channels.
 */
package net.garvolor.manager.impl;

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
import net.garvolor.service.datacenter.SiteService;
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
import org.springframework.stereotype.Component;

@Component("channelManager4Rpc")
public class ChannelManagerImpl implements ChannelManager {

    private static final Logger log = LoggerFactory.getLogger(ChannelManagerImpl.class);

    @Autowired
    private ModelService modelService;

    @Autowired
    private ChannelService service;

    @Autowired
    private SiteService siteService;

    @Autowired
    private TplService tplService;

    public ChannelManagerImpl() {
        log.info("net.garvolor.manager.impl.ChannelManagerImpl init .....");
    }

    @Override
    public List<CmsModel> getModelList(String tenantId, String containDisabled, String sortname, String sortorder) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<Model> modelList = modelService.list(false);
        List<CmsModel> cmsModelList = new ArrayList<CmsModel>();
        for (Model model : modelList) {
            // Each model from list(false) is converted in the service's order into a new list, so
            // an empty service result gives an empty list.
            cmsModelList.add(CmsModelConvertUtil.modelToCmsModel(model));
        }
        return cmsModelList;
    }

    @Override
    public Map<String, Object> getTpldirtree(String tenantId, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Map<String, Object> re_map = new HashMap<String, Object>();
        // The template root is "/WEB-INF" plus this site's solution path, e.g. a solution path
        // "/t/default" gives "/WEB-INF/t/default".
        Site site = siteService.findById(1);
        String root = new StringBuilder("/WEB-INF").append(site.getSolutionPath()).toString();
        // A null or blank path means the root listing: isRoot tells the caller so, and path
        // becomes "" so the service and the returned map get a non-null value.
        if (StringUtils.isBlank(path)) {
            re_map.put("isRoot", true);
            path = "";
        } else {
            re_map.put("isRoot", false);
        }
        List<? extends Tpl> tplList = tplService.getDirChild(root, path);
        List<CmsTpl> tpls = CmsModelConvertUtil.tplToCmsTpl(tplList);
        re_map.put("path", path);
        re_map.put("tplList", tpls);
        return re_map;
    }

    @Override
    public Map<String, Object> getTplFiletree(String tenantId, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Map<String, Object> re_map = new HashMap<String, Object>();
        Site site = siteService.findById(1);
        String root = new StringBuilder("/WEB-INF").append(site.getSolutionPath()).toString();

        // Blank input is normalized the same way as in getTpldirtree, but no isRoot flag is
        // returned and files rather than directories are listed.
        if (StringUtils.isBlank(path)) {
            path = "";
        }
        List<? extends Tpl> tplList = tplService.getFileChild(root, path);
        List<CmsTpl> tpls = CmsModelConvertUtil.tplToCmsTpl(tplList);
        re_map.put("path", path);
        re_map.put("tplList", tpls);
        return re_map;
    }

    @Override
    public List<CmsChannel> getChannelListByParentId(String tenantId, Integer parentId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // Every child channel is converted in service order; the tenant must already be set, since
        // listByParentId runs under the holder's tenant.
        List<Channel> chnl = service.listByParentId(parentId);
        List<CmsChannel> channelList = new ArrayList<CmsChannel>();
        for (Channel c : chnl) {
            channelList.add(CmsModelConvertUtil.channelToCmsChannel(c));
        }
        return channelList;
    }

    @Override
    public CmsChannel getChannelByNameAndcustomID(String tenantId, String name, String customID) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Channel chnl = service.findByNameAndCustomId(name, customID);
        return CmsModelConvertUtil.channelToCmsChannel(chnl);
    }

    @Override
    public List<CmsChannel> getChannelListByTag(String tenantId, String tag, boolean show) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<Channel> chnl = service.listByTag(tag, show);
        List<CmsChannel> channelList = new ArrayList<CmsChannel>();
        for (Channel c : chnl) {
            channelList.add(CmsModelConvertUtil.channelToCmsChannel(c));
        }
        return channelList;
    }

    @Override
    public boolean deleteBychnlname(String tenantId, String chnlname) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        try {
            Channel chnl = service.getChnlByChnlName(chnlname);
            // If no channel has that name, chnl is null and getId throws; the catch turns this and
            // any delete failure into false.
            service.deleteById(chnl.getId());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Boolean checkNameOrPathExists(String tenantId, String chnlName, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<Channel> chnl = service.checkExists(chnlName, path);
        // Returns true only when checkExists finds no channel for this name and path, and false
        // when it finds at least one.
        if (chnl.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public CmsChannel getChannelByPath(String tenantId, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Channel channel = service.findByPath(path, 1);
        return CmsModelConvertUtil.channelToCmsChannel(channel);
    }

    @Override
    public CmsChannelExt getChannelExtByChnId(String tenantId, Integer chnId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // There is no null check: if findById yields null, getExt throws to the caller, since this
        // method has no catch.
        Channel channel = service.findById(chnId);
        ChannelExt ext = channel.getExt();
        return CmsModelConvertUtil.channelextToCmsChannelExt(ext);
    }

    @Override
    public CmsChannelTxt getChannelTxtByChnId(String tenantId, Integer chnId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Channel channel = service.findById(chnId);
        ChannelTxt txt = channel.getTxt();
        return CmsModelConvertUtil.channeltxtToCmsChannelTxt(txt);
    }

    @Override
    public List<CmsChnlTplSelection> getChnlTplSelectionByChnId(String tenantId, Integer chnId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Channel channel = service.findById(chnId);
        List<ChnlTplSelection> tpls = channel.getTpls();
        List<CmsChnlTplSelection> tplSelection = new ArrayList<CmsChnlTplSelection>();
        for (ChnlTplSelection tpl : tpls) {
            // chnId is passed along so each converted selection carries the id of the channel it
            // belongs to.
            tplSelection.add(CmsModelConvertUtil.ChnlTplSelectionToCmsChnlTplSelection(tpl, chnId));
        }
        return tplSelection;
    }

    @Override
    public boolean saveChannel(String tenantId, String bean, String ext, String txt, Integer parentId, String tpls) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        try {
            Channel channel = Y9JacksonUtil.readValue(bean, Channel.class);
            ChannelExt channelext = Y9JacksonUtil.readValue(ext, ChannelExt.class);
            ChannelTxt channeltxt = Y9JacksonUtil.readValue(txt, ChannelTxt.class);

            // 模型id ，模板doc
            tpls = URLDecoder.decode(tpls, "UTF-8");
            // tpls arrives URL-encoded. After UTF-8 decoding, json-lib turns the JSON object into
            // a Map, which the service receives as the model-to-template map.
            JSONObject jsonObject3 = JSONObject.fromObject(tpls);
            @SuppressWarnings("unchecked") Map<String, String> tpl = (Map<String, String>)JSONObject.toBean(jsonObject3, Map.class);

            // Concatenating with "" turns a null id into the text "null", which is why that string
            // is checked. An id of 12 gives "12" and selects update, while a null id selects save.
            String id = channel.getId() + "";
            if (!StringUtils.isBlank(id) && !"null".equals(id)) {
                // The bean is parsed a second time as CmsChannel to read its siteId, because the
                // entity holds a Site object that is set through setSite.
                CmsChannel chnel = Y9JacksonUtil.readValue(bean, CmsChannel.class);
                channel.setSite(siteService.findById(chnel.getSiteId()));
                service.update(channel, channelext, channeltxt, parentId, tpl);
            } else {
                // New channels are saved with the site found by id 1, whatever site the JSON
                // names.
                service.save(channel, channelext, channeltxt, siteService.findById(1), parentId, tpl);
            }
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            log.error("保存栏目报错，具体错误为{}", e.getMessage());
            return false;
        }
    }

    @Override
    public boolean saveChannel(String tenantId, CmsChannel chnel, CmsChannelExt ext, CmsChannelTxt txt, Integer parentId, List<CmsChnlTplSelection> tpls) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        try {
            // The map is keyed by the model id as text and holds each template doc. For example, a
            // selection with modelId 3 gives key "3", and a later selection with the same model id
            // overwrites the earlier one.
            Map<String, String> tpl = new HashMap<String, String>();

            // A null tpls list throws here and ends in the catch below, which returns false.
            if (tpls.size() > 0) {
                for (CmsChnlTplSelection t : tpls) {
                    tpl.put(t.getModelId() + "", t.getTplDoc());
                }
            }

            String id = chnel.getId() + "";
            // A fresh entity is filled field by field, so only these fields reach the service; the
            // id is copied only on the update path.
            Channel bean = new Channel();

            //初始化bean
            bean.setSite(siteService.findById(chnel.getSiteId()));
            bean.setName(chnel.getName());
            bean.setTag(chnel.getTag());
            bean.setPath(chnel.getPath());
            bean.setPriority(chnel.getPriority());
            bean.setAlone(chnel.getAlone());
            bean.setShow(chnel.getShow());
            bean.setCustomID(chnel.getCustomID());
            bean.setArticleTypeIds(chnel.getArticleTypeIds());

            //初始化扩展字段
            ChannelExt chlext = new ChannelExt();

            // A null ext or txt still leaves empty ChannelExt and ChannelTxt objects, so the
            // service always gets non-null values for both.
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

            //初始化txt
            ChannelTxt chltxt = new ChannelTxt();
            if (txt != null) {
                chltxt.setTxtval(txt.getTxtval());
            }

            if (!StringUtils.isBlank(id) && !"null".equals(id)) {
                bean.setId(chnel.getId());
                service.update(bean, chlext, chltxt, parentId, tpl);
            } else {
                service.save(bean, chlext, chltxt, siteService.findById(1), parentId, tpl);
            }
            return true;
        } catch (Exception e) {
            // Any exception, including one from a null chnel, is printed and reported as false
            // instead of reaching the caller.
            e.printStackTrace();
            return false;
        }


    }


    @Override
    public boolean saveTenantChnl(String tenantId, CmsChannel chnel, CmsChannelExt ext, CmsChannelTxt txt, List<CmsChnlTplSelection> tpl) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        try {
            // The tenant holder is now set to the target tenant, so the copy is written there,
            // while CmsConsumer's reads ran with a null tenant; any failure gives false.
            service.saveTenantChnl(chnel, ext, txt, tpl);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


    }

}
