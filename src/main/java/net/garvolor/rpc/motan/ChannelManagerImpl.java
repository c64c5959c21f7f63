/*
 * Serves channel, model and template directory operations as a Motan RPC service. Every public
 * method first stores the caller's tenant id in Y9LoginPersonHolder and then calls the local
 * services. It converts the entities it reads into Cms* transfer models through
 * CmsModelConvertUtil. Template tree lookups are rooted at "/WEB-INF" plus the solution path of
 * site 1, and any path with a ".." segment is rejected. The delete and save methods return false
 * for the exceptions they catch instead of throwing them.
 */
package net.garvolor.rpc.motan;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;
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
import net.garvolor.rpc.org.PersonManager;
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

@MotanService(basicService = "y9MotanBasicServiceConfig")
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

    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;

    /**
     * Logs once when the service instance is created.
     */
    public ChannelManagerImpl() {
        log.info("net.garvolor.rpc.motan.ChannelManagerImpl init .....");
    }

    /**
     * Converts each model from modelService.list(false) one to one, keeping the service's order.
     */
    public List<CmsModel> getModelList(String tenantId, String containDisabled, String sortname, String sortorder) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<Model> modelList = modelService.list(false);
        List<CmsModel> cmsModelList = new ArrayList<>();
        CmsModel cmsModel = null;
        for (Model model : modelList) {
            cmsModel = CmsModelConvertUtil.modelToCmsModel(model);
            cmsModelList.add(cmsModel);
        }
        return cmsModelList;
    }

    /**
     * Returns the subdirectories and files under the given path, plus an isRoot flag and the path
     * that was actually used.
     */
    public Map<String, Object> getTpldirtree(String tenantId, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Map<String, Object> re_map = new HashMap<String, Object>();
        // The site id is fixed at 1 whatever the tenant is.
        Site site = siteService.findById(1);
        // A solution path of "/t/default" gives the root "/WEB-INF/t/default".
        String root = "/WEB-INF" + site.getSolutionPath();
        // Null, empty or whitespace-only paths mean the root; for example "  " gives isRoot true
        // and a returned path of "".
        if (StringUtils.isBlank(path)) {
            re_map.put("isRoot", true);
            path = "";
        } else {
            re_map.put("isRoot", false);
        }
        // Runs before the listing, so a ".." segment raises IllegalArgumentException and nothing
        // is listed.
        checkPathUnderRoot(path);
        List<? extends Tpl> tplList = tplService.getDirChild(root, path);// 首先根据跟目录，获取所有的目录和文件夹
        List<CmsTpl> tpls = CmsModelConvertUtil.tplToCmsTpl(tplList);
        re_map.put("path", path);
        re_map.put("tplList", tpls);

        return re_map;
    }


    /**
     * Same as getTpldirtree, but it lists only the files and puts no isRoot flag in the map.
     */
    public Map<String, Object> getTplFiletree(String tenantId, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Map<String, Object> re_map = new HashMap<String, Object>();
        Site site = siteService.findById(1);
        String root = "/WEB-INF" + site.getSolutionPath();
        if (StringUtils.isBlank(path)) {
            path = "";
        }
        checkPathUnderRoot(path);
        List<? extends Tpl> tplList = tplService.getFileChild(root, path);// 根据根目录获取其下的文件
        List<CmsTpl> tpls = CmsModelConvertUtil.tplToCmsTpl(tplList);
        re_map.put("path", path);
        re_map.put("tplList", tpls);
        return re_map;
    }

    /**
     * Splits on both "/" and "\", trims each segment and rejects any segment that equals "..". For
     * example, "a/../b" throws, "a\ .. " throws after trimming, but "a/..b" passes. The empty root
     * path "" splits to one empty segment and passes.
     */
    private static void checkPathUnderRoot(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment.trim())) {
                throw new IllegalArgumentException("path must stay within the template root: " + path);
            }
        }
    }

    /**
     * The parent id goes to the service unchanged, and the results keep the service's order.
     */
    public List<CmsChannel> getChannelListByParentId(String tenantId, Integer parentId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<Channel> chnl = service.listByParentId(parentId);
        List<CmsChannel> channelList = new ArrayList<>();
        CmsChannel cmschannel = null;
        for (Channel c : chnl) {
            cmschannel = CmsModelConvertUtil.channelToCmsChannel(c);
            channelList.add(cmschannel);
        }
        return channelList;
    }

    @Override
    public CmsChannel getChannelByNameAndcustomID(String tenantId, String name, String customID) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // The annotation silences only the deprecation warning on findByNameAndCustomId.
        @SuppressWarnings("deprecation")
        Channel chnl = service.findByNameAndCustomId(name, customID);
        return CmsModelConvertUtil.channelToCmsChannel(chnl);
    }

    public List<CmsChannel> getChannelListByTag(String tenantId, String tag, boolean show) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<Channel> chnl = service.listByTag(tag, show);
        List<CmsChannel> channelList = new ArrayList<>();
        CmsChannel cmschannel = null;
        for (Channel c : chnl) {
            cmschannel = CmsModelConvertUtil.channelToCmsChannel(c);
            channelList.add(cmschannel);
        }
        return channelList;
    }

    /**
     * Looks the channel up by name and then deletes it by its id. Any exception, including one
     * from dereferencing a null lookup result, is printed and reported as false.
     */
    public boolean deleteBychnlname(String tenantId, String chnlname) {
        Y9LoginPersonHolder.setTenantId(tenantId);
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
     * 检查栏目名称或路径是否已存在，都不存在时返回true
     */
    public Boolean checkNameOrPathExists(String tenantId, String chnlName, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<Channel> chnl = service.checkExists(chnlName, path);
        // A single match by either name or path is enough to return false.
        if (chnl.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据栏目路径获取栏目
     */
    public CmsChannel getChannelByPath(String tenantId, String path) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Channel channel = service.findByPath(path, 1);
        return CmsModelConvertUtil.channelToCmsChannel(channel);
    }

    @Override
    public CmsChannelExt getChannelExtByChnId(String tenantId, Integer chnId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        // ext is taken from the loaded channel's association, not queried on its own.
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
        // Each template selection of the channel is converted with chnId passed along, keeping the
        // list order.
        Channel channel = service.findById(chnId);
        List<ChnlTplSelection> tpls = channel.getTpls();
        List<CmsChnlTplSelection> tplSelection = new ArrayList<>();
        CmsChnlTplSelection cmstpl = null;
        for (ChnlTplSelection tpl : tpls) {
            cmstpl = CmsModelConvertUtil.ChnlTplSelectionToCmsChnlTplSelection(tpl, chnId);
            tplSelection.add(cmstpl);
        }
        return tplSelection;
    }

    /**
     * bean, ext and txt are JSON texts. tpls is a URL-encoded JSON object that is decoded as UTF-8
     * and then turned into a Map<String, String>.
     */
    @SuppressWarnings("unchecked")
    public boolean saveChannel(String tenantId, String bean, String ext, String txt, Integer parentId, String tpls) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        try {
            Channel channel = Y9JacksonUtil.readValue(bean, Channel.class);
            ChannelExt channelext = Y9JacksonUtil.readValue(ext, ChannelExt.class);
            ChannelTxt channeltxt = Y9JacksonUtil.readValue(txt, ChannelTxt.class);
            tpls = URLDecoder.decode(tpls, "UTF-8");
            JSONObject jsonObject3 = JSONObject.fromObject(tpls);
            Map<String, String> tpl = (Map<String, String>)JSONObject.toBean(jsonObject3, Map.class);
            // Concatenating a null id gives the text "null", so both cases are checked. A null id
            // means save; an id of 12 gives "12" and means update.
            String id = channel.getId() + "";
            if (StringUtils.isBlank(id) || "null".equals(id)) {
                // A new channel is saved against site 1.
                service.save(channel, channelext, channeltxt, siteService.findById(1), parentId, tpl);
            } else {
                // The update path parses the same JSON again as CmsChannel to read its siteId and
                // set that site on the entity.
                CmsChannel chnel = Y9JacksonUtil.readValue(bean, CmsChannel.class);
                channel.setSite(siteService.findById(chnel.getSiteId()));
                service.update(channel, channelext, channeltxt, parentId, tpl);
            }
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            log.error("保存栏目报错，具体错误为{}", e.getMessage());
            return false;
        }
    }

    /**
     * Builds entities from the transfer models and then saves or updates in the same way as the
     * JSON variant.
     */
    public boolean saveChannel(String tenantId, CmsChannel chnel, CmsChannelExt ext, CmsChannelTxt txt,
        Integer parentId, List<CmsChnlTplSelection> tpls) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        try {
            Map<String, String> tpl = new HashMap<String, String>();
            // A null list throws here, and the outer catch turns that into false.
            if (tpls.size() > 0) {
                for (CmsChnlTplSelection t : tpls) {
                    // The key is the model id as text (3 becomes "3") and the value is the
                    // template document; a repeated model id keeps the last entry.
                    tpl.put("" + t.getModelId() + "", t.getTplDoc());
                }
            }
            String id = chnel.getId() + "";
            // Only the fields copied below are set on the fresh entity, and the rest keep their
            // constructor defaults.
            Channel bean = new Channel();
            bean.setSite(siteService.findById(chnel.getSiteId()));// 站点
            bean.setName(chnel.getName());// 栏目名称
            bean.setTag(chnel.getTag());// 栏目标记
            bean.setPath(chnel.getPath());// 栏目路径
            bean.setPriority(chnel.getPriority());// 优先级
            bean.setAlone(chnel.getAlone());// 是否独立
            bean.setShow(chnel.getShow());// 是否显示
            bean.setCustomID(chnel.getCustomID());// 自定义标识
            bean.setArticleTypeIds(chnel.getArticleTypeIds());// 文章类型ID
            ChannelExt chlext = new ChannelExt();
            // A null ext or txt becomes an empty entity rather than null.
            if (null != ext) {
                chlext.setImgSrc(ext.getImgSrc());// 图标地址
                chlext.setLink(ext.getLink());// 外链地址
                chlext.setTitle(ext.getTitle());
                chlext.setDescription(ext.getDescription());
                chlext.setKeywords(ext.getKeywords());
                chlext.setTplChannel(ext.getTplChannel());// 栏目页模板
                chlext.setBlank(ext.getBlank());// 新窗口打开
                chlext.setCommentControl(ext.getCommentControl());// 是否启用评论
                chlext.setStaticChannel(ext.getStaticChannel());// 是否静态化栏目
                chlext.setStaticDoc(ext.getStaticDoc());// 是否静态化内容
                chlext.setUpdownControl(ext.getUpdownControl());
                chlext.setSign(ext.getSign());// 签发功能
            }
            ChannelTxt chltxt = new ChannelTxt();
            if (txt != null) {
                chltxt.setTxtval(txt.getTxtval());// 描述
            }
            if (StringUtils.isBlank(id) || "null".equals(id)) {
                // The bean's own site comes from chnel.getSiteId(), while site 1 is passed as the
                // separate site argument.
                service.save(bean, chlext, chltxt, siteService.findById(1), parentId, tpl);
            } else {
                // The id is set only for updates, so a save never carries a caller-supplied id.
                bean.setId(chnel.getId());
                service.update(bean, chlext, chltxt, parentId, tpl);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Delegates the whole write to the service under the given tenant; any exception is printed
     * and reported as false.
     */
    @Override
    public boolean saveTenantChnl(String tenantId, CmsChannel chnel, CmsChannelExt ext, CmsChannelTxt txt,
        List<CmsChnlTplSelection> tpl) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        try {
            /***********************************
             * 有了租户ID之后写入到相应的表结构中
             ***********************************/
            service.saveTenantChnl(chnel, ext, txt, tpl);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
