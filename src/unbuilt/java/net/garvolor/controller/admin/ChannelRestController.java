/*
 * Serves the JSON endpoints under /vue/channel that check, read, list, build trees for, save,
 * update and delete channels of the current site, wrapping replies in Y9Result or Y9Page. Most
 * handlers read the site from Y9SiteThreadLocalHolder, so a site must be bound to the request
 * thread before they run. Persistence goes through ChannelService. ArticleService counts documents
 * to block deletion, and ModelService supplies the full model list for top-level channels.
 * RisePermissionUtil narrows top-level listings and trees to a non-system-admin's accessible
 * channels. Seven of the eleven handlers catch exceptions and reply with code 500; getChannelList,
 * getChnlModeId, getroot and getTree let them propagate.
 */
package net.garvolor.controller.admin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelExt;
import net.garvolor.entity.cms.doccenter.ChannelTxt;
import net.garvolor.entity.cms.doccenter.ChnlTplSelection;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 栏目rest
 */
@RestController
@RequestMapping(value = "/vue/channel", produces = MediaType.APPLICATION_JSON_VALUE)
public class ChannelRestController {

    private static final Logger log = LoggerFactory.getLogger(ChannelRestController.class);
    @Autowired
    private ChannelService channelService;
    @Autowired
    private ArticleService articleService;

    @Autowired
    private ModelService modelService;

    /**
     * 检验栏目路径是否存在
     */
    @RiseLog(operateName = "检验栏目路径是否存在", operateType = "查看")
    @RequestMapping(value = "/checkChannelPath")
    public Y9Result<Boolean> checkChannelPath(String path, Integer chnlId) {
        // Data is true when the path may be used: no channel in the site has it, or the one that
        // has it is chnlId itself, as when an edited channel keeps its own path. For example, if
        // channel 7 owns the path, then chnlId 7 gives true, chnlId 9 gives false, and a null
        // chnlId (a new channel) gives false.
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // With no site bound to the thread this throws, and the catch block reports the
            // failure.
            Integer siteId = Y9SiteThreadLocalHolder.getSite().getId();
            Channel bean = channelService.findByPath(path, siteId);
            Map<String, Object> map = new HashMap<String, Object>();
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setMsg("检验栏目路径是否存在成功！");
            if (bean != null) {
                if (null != chnlId) {
                    Integer beanId = bean.getId();
                    boolean check = chnlId.equals(beanId);
                    map.put("success", check);
                    y9Result.setData(check);
                } else {
                    y9Result.setData(false);
                }
            } else {
                y9Result.setData(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("检验栏目路径是否存在失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            // In the failure branch data is true as well, so callers must read success or code
            // rather than data alone.
            y9Result.setData(true);
            y9Result.setMsg(
                "检验栏目路径是否存在失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    /**
     * 删除栏目
     */
    @RiseLog(operateName = "根据栏目ids[]，删除栏目", operateType = "删除")
    @RequestMapping("/deleteChannels")
    public Y9Result<String> deleteChannel(Integer[] ids) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // Every id is checked before anything is deleted, so one channel that still holds
            // documents aborts the whole batch with nothing removed. That refusal is reported as
            // code 200 with success false, not 500. A null ids array throws here and ends in the
            // 500 branch.
            for (Integer cid : ids) {
                long count = articleService.getCountDoc(cid);
                if (count > 0) {
                    y9Result.setCode(200);
                    y9Result.setSuccess(false);
                    y9Result.setData("请先清空文档再删除栏目!");
                    y9Result.setMsg("请先清空文档再删除栏目!");
                    return y9Result;
                }
            }
            // deleteByIds returns the removed channels, and they are used here only to log each
            // deleted id.
            Channel[] beans = channelService.deleteByIds(ids);
            for (Channel bean : beans) {
                log.info("delete Channel id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("删除栏目成功！");
            y9Result.setMsg("删除栏目成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("删除栏目失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("删除栏目失败");
            y9Result
                .setMsg("删除栏目失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    /**
     * 删除栏目
     */
    @RiseLog(operateName = "根据栏目id，删除栏目", operateType = "删除")
    @RequestMapping("/deleteChannelByChnlId")
    public Y9Result<String> deleteChannelByChnlId(Integer chnlId, Boolean del, Integer cid) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // The document check runs when del is null or true. When del is false it is skipped,
            // and del and cid are passed to delChannel unchanged, so any further handling of those
            // flags is up to the service.
            if (del == null || del) {
                long count = articleService.getCountDoc(chnlId);
                if (count > 0) {
                    y9Result.setCode(200);
                    y9Result.setSuccess(false);
                    y9Result.setData("请先清空文档再删除栏目!");
                    y9Result.setMsg("请先清空文档再删除栏目!");
                    return y9Result;
                }
            }
            // del may still be null here, because only the guard above treats null as true.
            channelService.delChannel(chnlId, del, cid);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("删除栏目成功！");
            y9Result.setMsg("删除栏目成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("删除栏目失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("删除栏目失败");
            y9Result
                .setMsg("删除栏目失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    /**
     * 获取栏目信息
     */
    @RiseLog(operateName = "获取栏目信息", operateType = "增加")
    @RequestMapping(value = "/findByPathForTag")
    public Y9Result<Channel> findByPathForTag(String path) {
        Y9Result<Channel> y9Result = new Y9Result<Channel>();
        try {
            // If no site is bound, site is null and site.getId() throws, which lands in the 500
            // branch.
            Site site = Y9SiteThreadLocalHolder.getSite();
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(channelService.findByPathForTag(path, site.getId()));
            y9Result.setMsg("获取栏目信息成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("获取栏目信息失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg(
                "获取栏目信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());

        }
        return y9Result;
    }

    /**
     * 获取栏目信息
     */
    @RiseLog(operateName = "获取栏目信息", operateType = "增加")
    @RequestMapping(value = "/getChannelById")
    public Y9Result<Channel> getChannelById(Integer id) {
        Y9Result<Channel> y9Result = new Y9Result<Channel>();
        try {
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            // Whatever findById returns for an unknown id, possibly null, is passed back as data
            // with success true.
            y9Result.setData(channelService.findById(id));
            y9Result.setMsg("获取栏目信息成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("获取栏目信息失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg(
                "获取栏目信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    /**
     * 获取栏目分页列表
     */
    @RiseLog(operateName = "获取栏目分页列表", operateType = "查看")
    @RequestMapping(value = "/getChannelList")
    public Y9Page<Channel> getChannelList(Integer parentId, String name, String sort,
        String order, Integer page, Integer rows) {
        // Not wrapped in try/catch, so a missing site or a service error propagates out of the
        // handler instead of producing a 500 result.
        Integer siteId = Y9SiteThreadLocalHolder.getSite().getId();
        // This unrestricted query always runs first. For a non-admin asking for the top level, its
        // result is discarded and replaced below.
        Page<Channel> list =
            channelService.findByParentIdAndSiteIdAndNameLike(siteId, parentId, name, sort, order, page,
                rows);
        /** 超级管理员权限 栏目 **/
        boolean isSystemAdmin = RisePermissionUtil.isSystemAdmin();
        // Only the top level (parentId null) is filtered for non-admins, using the ids of their
        // "admin" access channels. When a parentId is given, its children are listed for any user.
        if (parentId == null && !isSystemAdmin) {
            List<Channel> channellist = RisePermissionUtil.getAccessChannels("admin");
            List<Integer> ids = channellist.stream().map(Channel::getId).collect(Collectors.toList());
            list =
                channelService.findByIdAndSiteIdAndNameLike(ids, siteId, name, sort, order, page, rows);
        }
        Y9Page<Channel> channelpage = new Y9Page<Channel>();
        // currPage echoes the requested page number as received rather than a value read back from
        // the Page result.
        channelpage.setCurrPage(page);
        channelpage.setRows(list.getContent());
        channelpage.setTotal(list.getTotalElements());
        channelpage.setTotalPages(list.getTotalPages());
        channelpage.setCode(200L);
        channelpage.setMsg("获取数据成功！");
        channelpage.setSuccess(true);
        return channelpage;
    }

    /**
     * 根据栏目id查询栏目和模板的关联关系
     */
    @RequestMapping(value = "/getChnlModeId")
    @RiseLog(operateName = "获取栏目模板列表", operateType = "查看")
    public Y9Result<Map<String, Object>> getChnlModeId(Integer chnlId) {
        // Without a try block, an unknown chnlId leaves channel null, and the next line throws a
        // NullPointerException out of the handler.
        Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
        Map<String, Object> re_map = new HashMap<String, Object>();
        Channel channel = channelService.findById(chnlId);
        // modelIds are the model ids extracted from the channel's stored template selection, and
        // they are returned as the pre-selected entries.
        Integer[] modelIds = ChnlTplSelection.fetchIds(channel.getTpls());
        // A child channel may choose only among its parent's models. A top-level channel is
        // offered every model from modelService.getList(false, null, null).
        if (channel.getParent() != null) {
            re_map.put("modelList", channel.getParent().getModelList());
        } else {
            re_map.put("modelList", modelService.getList(false, null, null));
        }
        // chnlmodelList is the channel's own model list, kept separate from the selectable
        // modelList.
        re_map.put("chnlmodelList", channel.getModelList());
        re_map.put("modelIds", modelIds);
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setData(re_map);
        return y9Result;
    }

    /**
     * 获取根栏目节点
     */
    @RiseLog(operateName = "获取根栏目节点", operateType = "查看")
    @RequestMapping(value = "/getroot")
    public Y9Result<List<Map<String, Object>>> getroot() {
        // Builds a single synthetic root node with a null id. That null id is what getTree's
        // parentId == null branch expects when the tree expands the root.
        Y9Result<List<Map<String, Object>>> y9Result = new Y9Result<List<Map<String, Object>>>();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "根栏目");
        map.put("parentId", null);
        map.put("open", true);
        // isParent is the string "true", matching the string values getTree emits, not a Boolean.
        map.put("isParent", "true");
        map.put("id", null);
        list.add(map);
        y9Result.setCode(200);
        y9Result.setData(list);
        y9Result.setMsg("获取数据成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 获取栏目列表树
     */
    @RiseLog(operateName = "获取栏目列表树", operateType = "查看")
    @RequestMapping(value = "/getTree")
    public Y9Result<List<Map<String, Object>>> getTree(Integer parentId) {
        Y9Result<List<Map<String, Object>>> y9Result = new Y9Result<List<Map<String, Object>>>();
        Integer siteId = Y9SiteThreadLocalHolder.getSite().getId();
        /** 超级管理员权限 栏目 **/
        boolean isSystemAdmin = RisePermissionUtil.isSystemAdmin();
        List<Channel> list = new ArrayList<Channel>();
        // With a null parentId, system admins get the site's channels through getChannelBySite
        // with a null parent, while other users get their "admin" access channels. For a given
        // parentId every user gets that parent's children unfiltered.
        if (parentId == null) {
            if (isSystemAdmin) {
                list = channelService.getChannelBySite(siteId, parentId, null, null, null, null);
            } else {
                list = RisePermissionUtil.getAccessChannels("admin");
            }
        } else {
            list = channelService.getChannelBySite(siteId, parentId, null, null, null, null);
        }
        List<Map<String, Object>> list2 = new ArrayList<Map<String, Object>>();
        for (Channel c : list) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", c.getId());
            map.put("name", c.getName());
            // Channels without a parent report parentId as an empty string rather than null.
            map.put("parentId", c.getParent() != null ? c.getParent().getId() : "");
            map.put("open", true);
            // getChild() must return a non-null collection, since isEmpty() is called on it
            // without a check.
            if (!c.getChild().isEmpty()) {
                map.put("isParent", "true");
            } else {
                map.put("isParent", "false");
            }
            list2.add(map);
        }
        y9Result.setCode(200);
        y9Result.setData(list2);
        y9Result.setMsg("获取数据成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 保存栏目
     */
    @RiseLog(operateName = "保存栏目信息", operateType = "增加")
    @RequestMapping(value = "/saveChannel")
    public Y9Result<String> saveChannel(Integer parentId, Channel bean, ChannelExt ext,
        ChannelTxt txt, String[] modelIds, String[] tplDocs) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // Full-width commas are replaced with ASCII commas so the id list has one separator,
            // for example "1，2,3" becomes "1,2,3".
            if (!StringUtils.isBlank(bean.getArticleTypeIds())) {
                bean.setArticleTypeIds(bean.getArticleTypeIds().replaceAll("，", ","));
            }
            Map<String, String> tpls = new HashMap<String, String>();
            // Model ids and template docs are paired by position: modelIds[i] maps to tplDocs[i].
            // If tplDocs is null or shorter than modelIds this throws and the save fails with 500.
            // A repeated model id keeps its last template.
            int l = modelIds != null ? modelIds.length : 0;
            for (int i = 0; i < l; i++) {
                String key = modelIds[i];
                String value = tplDocs[i];
                tpls.put(key, value);
            }
            // An empty or null path is replaced by a random UUID, so a channel is never saved with
            // an empty path. A whitespace-only path is kept as given, because the check is not
            // isBlank.
            if (bean.getPath() == null || "".equals(bean.getPath())) {
                bean.setPath(UUID.randomUUID().toString());
            }
            Site site = Y9SiteThreadLocalHolder.getSite();
            // bean is reassigned to the instance returned by save, so the id logged next is the
            // one assigned on persist.
            bean = channelService.save(bean, ext, txt, site, parentId, tpls);
            log.info("save Channel id={}, name={}", bean.getId(), bean.getName());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("栏目添加成功！");
            y9Result.setMsg("栏目添加成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("栏目添加失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("栏目添加失败");
            y9Result
                .setMsg("栏目添加失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    /**
     * 修改栏目
     */
    @RiseLog(operateName = "保存栏目修改信息", operateType = "修改")
    @RequestMapping(value = "/updateChannel")
    public Y9Result<String> updateChannel(Channel bean, ChannelExt ext, ChannelTxt txt, Integer parentId,
        String[] modelIds, String[] tplDocs) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            if (!StringUtils.isBlank(bean.getArticleTypeIds())) {
                bean.setArticleTypeIds(bean.getArticleTypeIds().replaceAll("，", ","));
            }
            Map<String, String> tpls = new HashMap<String, String>();
            int l = modelIds != null ? modelIds.length : 0;
            for (int i = 0; i < l; i++) {
                String key = modelIds[i];
                // Unlike saveChannel, a missing or short tplDocs does not fail. Unmatched model
                // ids get an empty template, so modelIds [a, b] with tplDocs [x] gives {a: x, b:
                // ""}.
                String value = tplDocs != null && i < tplDocs.length ? tplDocs[i] : "";
                tpls.put(key, value);
            }
            if (bean.getPath() == null || "".equals(bean.getPath())) {
                bean.setPath(UUID.randomUUID().toString());
            }
            Site site = Y9SiteThreadLocalHolder.getSite();
            // The bound site is copied onto the bean only when present. Otherwise the bean keeps
            // whatever site, if any, came from the request binding.
            if (site != null) {
                bean.setSite(site);
            }
            // bean is replaced by the updated instance returned by the service, and its id is
            // logged.
            bean = channelService.update(bean, ext, txt, parentId, tpls);
            log.info("update Channel id={}.", bean.getId());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("栏目修改成功！");
            y9Result.setMsg("栏目修改成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("栏目修改失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("栏目修改失败");
            y9Result
                .setMsg("栏目修改失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

}
