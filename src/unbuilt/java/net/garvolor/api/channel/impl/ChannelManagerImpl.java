/*
 * Serves the channel-management operations by turning each call into calls on ChannelService,
 * ModelService, SiteService and TplService, and converting the returned entities into Cms*
 * transfer models through CmsModelConvertUtil. Every public method first hands the tenant ID to
 * Y9LoginPersonHolder before touching any service. The two template-tree calls take their root
 * directory from the solution path of site 1 and answer with an empty list for any relative path
 * that contains a ".." segment. The save and delete calls parse JSON strings into models, copy
 * them into entities, and report any failure as false instead of throwing.
 */
package net.garvolor.api.channel.impl;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.garvolor.api.channel.ChannelManager;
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
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.sysmgr.SiteService;
import net.garvolor.service.sysmgr.TplService;
import net.garvolor.util.cms.CmsModelConvertUtil;
import net.garvolor.util.cms.Tpl;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.json.Y9JacksonUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 栏目管理实现类
 */
@Service("channelManager")
public class ChannelManagerImpl implements ChannelManager {
    /**
     * Written to only by saveChannel's catch block; the other failure paths print the stack trace
     * and nothing more.
     */
    private static final Logger log = LoggerFactory.getLogger(ChannelManagerImpl.class);

    @Autowired
    private ModelService modelService;

    @Autowired
    private ChannelService service;

    @Autowired
    private SiteService siteService;

    @Autowired
    private TplService tplService;

    @SuppressWarnings("unused")
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;

    /**
     * Converts each Model one-to-one in the order the service returns them, so an empty model list
     * yields an empty result rather than null.
     */
    @Override
    public List<CmsModel> getModelList(String tenantId, String containDisabled, String sortname, String sortorder) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<Model> modelList = modelService.getList(false, null, null);
        List<CmsModel> cmsModelList = new ArrayList<CmsModel>();
        for (Model model : modelList) {
            cmsModelList.add(CmsModelConvertUtil.modelToCmsModel(model));
        }
        return cmsModelList;
    }

    /**
     * Lists the subdirectories under a template path and answers with a map holding the keys
     * isRoot, path and tplList, where path echoes the value actually used.
     */
    @Override
    public Map<String, Object> getTpldirtree(String tenantId, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Map<String, Object> re_map = new HashMap<String, Object>();
        // The template root always comes from the site with ID 1, whichever tenant was set above.
        Site site = siteService.findById(1);
        String root = site.getSolutionPath();
        // isBlank covers null, empty and whitespace-only input; rewriting such a path to "" is
        // required because staysInsideRoot calls split on it and would throw on null.
        if (StringUtils.isBlank(path)) {
            re_map.put("isRoot", true);// 是否根目录
            path = "";
        } else {
            re_map.put("isRoot", false);
        }
        // A rejected path still gets a well-formed reply, with the caller's path and an empty
        // tplList, so clients need no separate error case.
        if (!staysInsideRoot(path)) {
            re_map.put("path", path);
            re_map.put("tplList", new ArrayList<CmsTpl>());
            return re_map;
        }
        List<? extends Tpl> tplList = tplService.getDirChild(root, path);
        List<CmsTpl> tpls = CmsModelConvertUtil.tplToCmsTpl(tplList);
        re_map.put("path", path);
        re_map.put("tplList", tpls);
        return re_map;
    }

    /**
     * Same flow as getTpldirtree but lists files through getFileChild, and the reply carries no
     * isRoot key.
     */
    @Override
    public Map<String, Object> getTplFiletree(String tenantId, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Map<String, Object> re_map = new HashMap<String, Object>();
        Site site = siteService.findById(1);
        String root = site.getSolutionPath();
        if (StringUtils.isBlank(path)) {
            path = "";
        }
        if (!staysInsideRoot(path)) {
            re_map.put("path", path);
            re_map.put("tplList", new ArrayList<CmsTpl>());
            return re_map;
        }
        List<? extends Tpl> tplList = tplService.getFileChild(root, path);
        List<CmsTpl> tpls = CmsModelConvertUtil.tplToCmsTpl(tplList);
        re_map.put("path", path);
        re_map.put("tplList", tpls);
        return re_map;
    }

    /**
     * Splits on both forward and back slashes and rejects the path if any trimmed segment is
     * exactly "..". Example: "a\\ .. \\b" gives segments "a", " .. ", "b"; the middle one trims to
     * "..", so the result is false. Segments such as "..." or "a.." pass.
     */
    private static boolean staysInsideRoot(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment.trim())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public CmsChannelExt getChannelExtByChnId(String tenantId, Integer chnId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // The ext is reached through the loaded channel entity; the other two lookups by chnId
        // below use the same pattern.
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
        // The result follows the set's iteration order, and chnId is handed to each conversion
        // alongside the selection.
        Set<ChnlTplSelection> tpls = channel.getTpls();
        List<CmsChnlTplSelection> tplSelection = new ArrayList<CmsChnlTplSelection>();
        for (ChnlTplSelection tpl : tpls) {
            tplSelection.add(CmsModelConvertUtil.ChnlTplSelectionToCmsChnlTplSelection(tpl, chnId));
        }
        return tplSelection;
    }

    @Override
    public List<CmsChannel> getChannelListByParentId(String tenantId, Integer parentId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<Channel> chnl = service.getChannelByParentId(parentId);
        List<CmsChannel> channelList = new ArrayList<CmsChannel>();
        for (Channel c : chnl) {
            channelList.add(CmsModelConvertUtil.channelToCmsChannel(c));
        }
        return channelList;
    }

    @Override
    public CmsChannel getChannelByPath(String tenantId, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // The second argument is the fixed value 1 for every caller.
        Channel channel = service.findByPath(path, 1);
        return CmsModelConvertUtil.channelToCmsChannel(channel);
    }

    @Override
    public CmsChannel getChannelByNameAndcustomID(String tenantId, String name, String customID) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Channel chnl = service.findByNameAndCustomID(name, customID);
        return CmsModelConvertUtil.channelToCmsChannel(chnl);
    }

    @Override
    public List<CmsChannel> getChannelListByTag(String tenantId, String tag, boolean show) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<Channel> chnl = service.getChannelListByTag(tag, show);
        List<CmsChannel> channelList = new ArrayList<CmsChannel>();
        for (Channel c : chnl) {
            channelList.add(CmsModelConvertUtil.channelToCmsChannel(c));
        }
        return channelList;
    }

    /**
     * Parses four JSON strings, builds a fresh Channel entity from the parsed fields, and then
     * calls save for a channel without an ID or update for one with an ID. Any parse or service
     * exception is caught, logged and turned into false.
     */
    @Override
    public boolean saveChannel(String tenantId, String channel, String ext, String txt, Integer parentId, String tpls) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        try {
            CmsChannel chnel = Y9JacksonUtil.readValue(channel, CmsChannel.class);
            CmsChannelExt channelext = Y9JacksonUtil.readValue(ext, CmsChannelExt.class);
            CmsChannelTxt channeltxt = Y9JacksonUtil.readValue(txt, CmsChannelTxt.class);
            List<CmsChnlTplSelection> tplList = Y9JacksonUtil.readList(tpls, CmsChnlTplSelection.class);
            // Maps each model ID, converted to a string, to its template document; if two
            // selections share a model ID, the later one wins.
            Map<String, String> tpl = new HashMap<String, String>();
            if (tplList.size() > 0) {
                for (CmsChnlTplSelection t : tplList) {
                    tpl.put(t.getModelId() + "", t.getTplDoc());
                }
            }
            // String concatenation turns a null ID into the text "null", which is why the test
            // below checks for that literal as well as a blank value.
            String id = chnel.getId() + "";
            Channel bean = new Channel();

            // The entity's site is looked up from the siteId in the JSON, while save below also
            // receives site 1 as a separate argument.
            bean.setSite(siteService.findById(chnel.getSiteId()));
            bean.setName(chnel.getName());
            bean.setTag(chnel.getTag());
            bean.setPath(chnel.getPath());
            bean.setPriority(chnel.getPriority());
            bean.setAlone(chnel.getAlone());
            bean.setShow(chnel.getShow());
            bean.setCustomID(chnel.getCustomID());
            bean.setArticleTypeIds(chnel.getArticleTypeIds());
            // 扩展信息
            ChannelExt chlext = new ChannelExt();
            // The guard tests the raw JSON string, not the parsed object; when ext is null, the
            // ChannelExt is passed on with every field unset. The txt block below follows the same
            // rule.
            if (null != ext) {
                chlext.setImgSrc(channelext.getImgSrc());
                chlext.setLink(channelext.getLink());
                chlext.setTitle(channelext.getTitle());
                chlext.setDescription(channelext.getDescription());
                chlext.setKeywords(channelext.getKeywords());
                chlext.setTplChannel(channelext.getTplChannel());
                chlext.setBlank(channelext.getBlank());
                chlext.setCommentControl(channelext.getCommentControl());
                chlext.setStaticChannel(channelext.getStaticChannel());
                chlext.setStaticDoc(channelext.getStaticDoc());
                chlext.setUpdownControl(channelext.getUpdownControl());
                chlext.setSign(channelext.getSign());
            }
            // 内容
            ChannelTxt chltxt = new ChannelTxt();
            if (txt != null) {
                chltxt.setTxtval(channeltxt.getTxtval());
            }
            // Example: JSON without an id gives chnel.getId() == null, so id is "null" and the
            // channel is saved as new; an id of 12 gives "12", so bean gets ID 12 and is updated.
            if (StringUtils.isBlank(id) || "null".equals(id)) {
                service.save(bean, chlext, chltxt, siteService.findById(1), parentId, tpl);
            } else {
                bean.setId(chnel.getId());
                service.update(bean, chlext, chltxt, parentId, tpl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the exception message is logged; the caller sees just false.
            log.error("保存栏目报错，具体错误为{}", e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Unlike saveChannel, the parsed models are passed to the service unchanged, with no entity
     * copying and no choice between save and update.
     */
    @Override
    public boolean saveTenantChnl(String tenantId, String chnel, String ext, String txt, String tpl) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        try {
            CmsChannel channel = Y9JacksonUtil.readValue(chnel, CmsChannel.class);
            CmsChannelExt channelext = Y9JacksonUtil.readValue(ext, CmsChannelExt.class);
            CmsChannelTxt channeltxt = Y9JacksonUtil.readValue(txt, CmsChannelTxt.class);
            List<CmsChnlTplSelection> tpls = Y9JacksonUtil.readList(tpl, CmsChnlTplSelection.class);
            service.saveTenantChnl(channel, channelext, channeltxt, tpls);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean deleteBychnlname(String tenantId, String chnlname) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Channel chnl;
        try {
            // If no channel matches the name and the lookup returns null, chnl.getId() throws a
            // NullPointerException, which the catch block reports as false.
            chnl = service.getChnlByChnlName(chnlname);
            service.deleteById(chnl.getId());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when checkExists finds no channel at all. Example: a name that is free but
     * a path already in use gives a one-element list and thus false.
     */
    @Override
    public Boolean checkNameOrPathExists(String tenantId, String chnlName, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<Channel> chnl = service.checkExists(chnlName, path);
        if (chnl.size() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
