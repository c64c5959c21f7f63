/*
 * Serves the JSON endpoints under /vue/channel for managing channels: path checks, deletion,
 * lookups, tree and paged listings, saving, editing, ordering, template updates and registering a
 * channel as an app. Most handlers read the current site from Y9SiteThreadLocalHolder, so that
 * holder must be filled before they run. Top-level listings use RisePermissionUtil to narrow
 * results for users who are not system admins. Persistence goes through ChannelService, while
 * publishing also calls the channel API, the system client and the app client. Each handler
 * carries a RiseLog annotation, and several write handlers catch any exception, log it and return
 * a failure result.
 */
package net.garvolor.controller.admin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.garvolor.api.impl.ChannelApiImpl;
import net.garvolor.controller.admin.vo.ChannelDTO;
import net.garvolor.controller.admin.vo.ChannelExtDTO;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelExt;
import net.garvolor.entity.cms.doccenter.ChnlTplSelection;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.enums.platform.AuthorityEnum;
import net.garvolor.log.OperationTypeEnum;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.cms.CmsChannelExt;
import net.garvolor.model.cms.CmsChnlTplSelection;
import net.garvolor.model.cms.CmsModel;
import net.garvolor.model.App;
import net.garvolor.pojo.ChannelResult;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9PageQuery;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;
import net.garvolor.y9.Y9LoginUserHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9.util.Y9ModelConvertUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import y9.client.rest.platform.resource.AppApiClient;
import y9.client.rest.platform.resource.SystemApiClient;

/**
 * @description 栏目
 */

@AllArgsConstructor
@RestController
@Slf4j
@RequestMapping(value = "/vue/channel", produces = MediaType.APPLICATION_JSON_VALUE)
public class ChannelRestController {

    /**
     * Local channel store used by every handler except getChnlModeId's model fallback and the
     * remote calls in publishing; all final fields are filled through the Lombok-generated
     * constructor.
     */
    private final ChannelService channelService;
    /**
     * Counts a channel's documents so that both delete endpoints can refuse to remove channels
     * that still hold documents.
     */
    private final ArticleService articleService;

    private final ModelService modelService;

    /**
     * Remote channel API used only in publishing, to look up a channel by path, list models and
     * save a channel built from JSON strings.
     */
    private final ChannelApiImpl channelApi;

    /**
     * Finds the system whose name comes from y9Config; publishing fails with a message when no
     * system with an id is returned.
     */
    private final SystemApiClient systemApiImplClient;

    /**
     * Saves the app that publishing creates; the returned app's id becomes the channel's customId.
     */
    private final AppApiClient appApiClient;

    private final Y9ConfigurationProperties y9Config;

    /**
     * Returns true when the path is held by a channel other than chnlId. If path "news" belongs to
     * channel 7, then chnlId 7 gives false (the channel keeps its own path), chnlId 9 gives true,
     * a missing chnlId gives true, and an unused path gives false.
     */
    @RiseLog(moduleName = "内容管理", operationName = "检验栏目路径是否存在")
    @RequestMapping("/checkChannelPath")
    public Y9Result<Boolean> checkChannelPath(@RequestParam String path, Integer chnlId) {
        Integer siteId = Y9SiteThreadLocalHolder.getSite().getId();
        // The lookup is scoped to the current site, so the same path under another site does not
        // count.
        Channel chanel = this.channelService.findByPath(path, siteId);
        if (null != chanel) {
            if (chnlId != null) {
                Integer checkId = chanel.getId();
                boolean check = chnlId.equals(checkId);
                return Y9Result.success(!check, "检验栏目路径是否存在成功！");
            } else {
                return Y9Result.success(true, "检验栏目路径是否存在成功！");
            }
        }
        return Y9Result.success(false, "检验栏目路径是否存在成功！");
    }

    @RiseLog(moduleName = "内容管理", operationName = "根据栏目ids[]，删除栏目", operationType = OperationTypeEnum.DELETE)
    @RequestMapping("/deleteChannels")
    public Y9Result<Boolean> deleteChannel(@RequestParam Integer[] ids) {
        // Every id is checked before anything is deleted, so one channel that still has documents
        // blocks the whole batch and no channel is removed.
        for (Integer cid : ids) {
            long count = this.articleService.countDocByChnlId(cid);
            if (count > 0) {
                return Y9Result.failure("请先清空文档再删除栏目!");
            }
        }
        // The channels returned by the service are only logged; the response is true either way.
        Channel[] channels = this.channelService.deleteByIds(ids);
        for (Channel channel : channels) {
            LOGGER.info("delete Channel id={}", channel.getId());
        }
        return Y9Result.success(true, "删除栏目成功！");
    }

    @RiseLog(moduleName = "内容管理", operationName = "根据栏目id，删除栏目", operationType = OperationTypeEnum.DELETE)
    @RequestMapping("/deleteChannelByChnlId")
    public Y9Result<Boolean> deleteChannelByChnlId(@RequestParam Integer chnlId, Boolean del, Integer cid) {
        // A missing del counts as true, and only then is the document count checked; with del
        // false the check is skipped and false is passed to delChannel along with cid.
        if (del == null || del) {
            long count = this.articleService.countDocByChnlId(chnlId);
            if (count > 0) {
                return Y9Result.failure("请先清空文档再删除栏目!");
            }
        }
        this.channelService.delChannel(chnlId, del, cid);
        return Y9Result.success(true, "删除栏目成功！");
    }

    @RiseLog(moduleName = "内容管理", operationName = "获取栏目信息", operationType = OperationTypeEnum.ADD)
    @RequestMapping("/findByPathForTag")
    public Y9Result<Channel> findByPathForTag(@RequestParam String path) {
        // The path lookup is limited to the site bound to the current thread.
        Site site = Y9SiteThreadLocalHolder.getSite();
        return Y9Result.success(channelService.findByPathForTag(path, site.getId()), "获取栏目信息成功！");
    }

    @RiseLog(moduleName = "内容管理", operationName = "获取栏目信息", operationType = OperationTypeEnum.ADD)
    @RequestMapping("/getChannelById")
    public Y9Result<Channel> getChannelById(@RequestParam Integer id) {
        return Y9Result.success(this.channelService.findById(id), "获取栏目信息成功！");
    }

    @RequestMapping("/getChnlModeId")
    @RiseLog(moduleName = "内容管理", operationName = "获取栏目模板列表")
    public Y9Result<Map<String, Object>> getChnlModeId(@RequestParam Integer chnlId) {
        Map<String, Object> map = new HashMap<>(8);
        Channel channel = this.channelService.findById(chnlId);
        // modelIds holds the ids already chosen in this channel's template selections, so the
        // client can mark them within the offered list.
        Integer[] modelIds = ChnlTplSelection.fetchIds(channel.getTpls());
        // A child channel is offered only its parent's models, while a top-level channel is
        // offered the full list from modelService.list(false).
        if (channel.getParent() != null) {
            map.put("modelList", channel.getParent().getModelList());
        } else {
            map.put("modelList", this.modelService.list(false));
        }
        map.put("chnlmodelList", channel.getModelList());
        map.put("modelIds", modelIds);
        return Y9Result.success(map);
    }

    @RiseLog(moduleName = "内容管理", operationName = "获取栏目列表树")
    @RequestMapping("/getTree")
    public Y9Result<List<ChannelResult>> getTree(Integer parentId, String sortname, String sortorder) {
        Integer siteId = Y9SiteThreadLocalHolder.getSite().getId();
        boolean isSystemAdmin = RisePermissionUtil.isSystemAdmin();
        List<Channel> list;
        // Permission filtering applies only at the top level. A non-admin with no parentId gets
        // the channels granted with ADMIN authority. With a parentId, any caller gets that
        // parent's children from the site listing.
        if (parentId == null) {
            if (isSystemAdmin) {
                list = this.channelService.listBySite(siteId, parentId, null, sortname, sortorder, null);
            } else {
                list = RisePermissionUtil.getAccessChannels(AuthorityEnum.ADMIN.name());
            }
        } else {
            list = this.channelService.listBySite(siteId, parentId, null, sortname, sortorder, null);
        }

        List<ChannelResult> resultList = new ArrayList<>();
        for (Channel c : list) {
            ChannelResult result = new ChannelResult();
            result.setId(c.getId());
            result.setName(c.getName());
            result.setPath(c.getPath());
            // The parent id is sent as a string, and an empty string marks a root channel.
            result.setParentId(c.getParent() != null ? "" + c.getParent().getId() : "");
            // hasChild comes from whether the channel's child collection is empty, which lets the
            // tree decide whether a node can be expanded.
            result.setHasChild(!c.getChild().isEmpty());
            result.setAlone(c.getAlone());
            result.setCustomId(c.getCustomId());
            result.setNumber(c.getNumber());
            result.setPriority(c.getPriority());
            result.setShow(c.getShow());
            resultList.add(result);
        }
        return Y9Result.success(resultList);
    }

    @RiseLog(moduleName = "内容管理", operationName = "获取栏目分页列表")
    @RequestMapping("/pageChannelList")
    public Y9Page<Channel> pageChannelList(Integer parentId, String name, String sort, String order,
        Y9PageQuery pageQuery) {
        Integer siteId = Y9SiteThreadLocalHolder.getSite().getId();
        // This site-wide page is always queried first. For a non-admin at the top level it is then
        // replaced by a page over the permitted channel ids, which keeps the name filter, sort and
        // paging.
        Page<Channel> list =
            this.channelService.pageByParentIdAndSiteIdAndNameLike(siteId, parentId, name, sort, order,
                pageQuery.getPage(), pageQuery.getSize());
        boolean isSystemAdmin = RisePermissionUtil.isSystemAdmin();
        if (parentId == null && !isSystemAdmin) {
            List<Channel> channellist = RisePermissionUtil.getAccessChannels(AuthorityEnum.ADMIN.name());
            List<Integer> ids = channellist.stream().map(Channel::getId).collect(Collectors.toList());
            list = this.channelService.pageByIdAndSiteIdAndNameLike(ids, siteId, name, sort, order, pageQuery.getPage(),
                pageQuery.getSize());
        }
        // The page number echoes the request, while the totals and content come from whichever
        // query was used last.
        return Y9Page.success(pageQuery.getPage(), list.getTotalPages(), list.getTotalElements(), list.getContent());
    }

    @SuppressWarnings("unchecked")
    @RiseLog(moduleName = "内容管理", operationName = "发布系统应用", operationType = OperationTypeEnum.MODIFY)
    @RequestMapping("/publishSystemAdpp")
    public Y9Result<Channel> publishSystemAdpp(@RequestParam Integer channelId) {
        // Registration goes through up to three branches. A channel with a customId is returned
        // unchanged. A remote channel on the same path that has a customId has that id copied
        // locally. Otherwise a new app and a new remote channel are created and the app id is
        // stored locally.
        try {
            Channel channel = this.channelService.findById(channelId);
            if (StringUtils.isNotBlank(channel.getCustomId())) {
                return Y9Result.success(channel, "该栏目已注册！");
            } else {
                // The remote channel is looked up by the local channel's path, with an empty first
                // argument.
                CmsChannel pubilshchenl = channelApi.getChannelByPath("", channel.getPath()).getData();
                if (pubilshchenl != null && StringUtils.isNotBlank(pubilshchenl.getCustomID())) {
                    LOGGER.info("pubilshchenl id={}.customId->{}", pubilshchenl.getId(), pubilshchenl.getCustomID());
                    // The tenant id is set from the logged-in user's info just before the local
                    // customId update, here and in the app-creation branch.
                    Y9LoginUserHolder.setTenantId(Y9LoginUserHolder.getUserInfo().getTenantId());
                    channel = this.channelService.updateCustomId(channelId, pubilshchenl.getCustomID());
                    return Y9Result.success(channel, "注册成功！");
                } else {
                    net.garvolor.y9public.entity.SystemEntity system =
                        systemApiImplClient.getByName(y9Config.getSystemName()).getData();
                    if (system != null && system.getId() != null) {
                        App saveY9App = new App();
                        saveY9App.setName(channel.getName());
                        saveY9App.setUrl(channel.getUrl());
                        saveY9App.setEnabled(true);
                        saveY9App.setSystemId(system.getId());
                        // The channel path becomes the app's customID, and the remote channel
                        // below reuses the same path.
                        saveY9App.setCustomID(channel.getPath());
                        saveY9App = appApiClient.saveIsvApp(saveY9App).getData();

                        List<CmsModel> models = channelApi.listModels("", String.valueOf(false), "", "").getData();
                        CmsChannel pubilshInfo = new CmsChannel();
                        // The saved app's id and name feed the remote channel, so saveIsvApp must
                        // return an app with an id before this point.
                        pubilshInfo.setCustomID(saveY9App.getId());
                        pubilshInfo.setName(saveY9App.getName());
                        pubilshInfo.setPath(channel.getPath());
                        pubilshInfo.setAlone(false);
                        pubilshInfo.setShow(true);
                        pubilshInfo.setSiteId(1);

                        CmsChannelExt ext = new CmsChannelExt();
                        ext.setTplChannel("/doc/channel/默认栏目页.html");

                        CmsChnlTplSelection tlp = new CmsChnlTplSelection();
                        // When no models come back, an empty template selection is still sent in
                        // the list.
                        if (!models.isEmpty()) {
                            tlp.setModelId(models.get(0).getId());
                            tlp.setTplDoc(models.get(0).getTplDoc());
                        }
                        List<CmsChnlTplSelection> tlps = new ArrayList<>();
                        tlps.add(tlp);
                        // The channel, its extension and its template selections are serialized to
                        // JSON separately; the fourth argument is passed as null.
                        channelApi.saveChannelByJson("", Y9JacksonUtil.writeValueAsString(pubilshInfo),
                            Y9JacksonUtil.writeValueAsString(ext), null, Y9JacksonUtil.writeValueAsString(tlps));

                        Y9LoginUserHolder.setTenantId(Y9LoginUserHolder.getUserInfo().getTenantId());
                        channel = this.channelService.updateCustomId(channelId, saveY9App.getId());
                        LOGGER.info("publish Channel id={}.", channel.getId());
                        return Y9Result.success(channel, "注册成功！");
                    } else {
                        return Y9Result.failure("系统未创建，请前往数字底座创建系统！");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in any branch ends here, and its message is appended to the failure
            // text returned to the client.
            LOGGER.error("栏目发布失败：{}", e.getMessage());
            e.printStackTrace();
            return Y9Result.failure("注册失败：" + e.getMessage());
        }
    }

    @RiseLog(moduleName = "内容管理", operationName = "保存栏目信息", operationType = OperationTypeEnum.ADD)
    @RequestMapping("/saveChannel")
    public Y9Result<Boolean> saveChannel(Integer parentId, ChannelDTO channelDTO, ChannelExtDTO extDTO,
        String[] modelIds, String[] tplDocs) {
        try {
            Channel channel = Y9ModelConvertUtil.convert(channelDTO, Channel.class);
            ChannelExt ext = Y9ModelConvertUtil.convert(extDTO, ChannelExt.class);
            // Full-width commas are turned into ASCII commas, so "1，2,3" is stored as "1,2,3".
            if (!StringUtils.isBlank(channel.getArticleTypeIds())) {
                channel.setArticleTypeIds(channel.getArticleTypeIds().replace("，", ","));
            }
            Map<String, String> tpls = new HashMap<>(8);
            // modelIds and tplDocs are paired by index. For example, ["3","5"] with
            // ["a.html","b.html"] gives {3=a.html, 5=b.html}, and a repeated model id keeps its
            // last tplDoc. A null modelIds gives no templates, and a missing tplDoc is taken as
            // blank.
            for (int i = 0, l = modelIds != null ? modelIds.length : 0; i < l; i++) {
                String key = modelIds[i];
                String value = tplDocs != null && i < tplDocs.length ? tplDocs[i] : "";
                tpls.put(key, value);
            }
            // A null or empty path is replaced with a random UUID string, so every saved channel
            // gets a path.
            if (channel.getPath() == null || "".equals(channel.getPath())) {
                channel.setPath(UUID.randomUUID().toString());
            }
            // Non-blank txtValue from the channel form is copied onto the extension's txtval
            // before saving.
            if (StringUtils.isNotBlank(channel.getTxtValue())) {
                ext.setTxtval(channel.getTxtValue());
            }
            Site site = Y9SiteThreadLocalHolder.getSite();
            // The site comes from the thread-local holder and is passed to the service together
            // with the parent id and the template map.
            channel = this.channelService.save(channel, ext, site, parentId, tpls);
            LOGGER.info("save Channel id={}, name={}", channel.getId(), channel.getName());
            // Success returns only true, not the saved channel; any exception falls through to the
            // generic failure after the catch.
            return Y9Result.success(true, "栏目添加成功！");
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("栏目添加失败：{}", e.getMessage());
        }
        return Y9Result.failure("栏目添加失败");
    }

    @RiseLog(moduleName = "内容管理", operationName = "保存栏目修改信息", operationType = OperationTypeEnum.MODIFY)
    @RequestMapping("/updateChannel")
    public Y9Result<Object> updateChannel(ChannelDTO channelDTO, ChannelExtDTO extDTO, Integer parentId,
        String[] modelIds, String[] tplDocs) {
        try {
            Channel channel = Y9ModelConvertUtil.convert(channelDTO, Channel.class);
            ChannelExt ext = Y9ModelConvertUtil.convert(extDTO, ChannelExt.class);

            // Uses the same full-width comma normalization as saveChannel.
            if (!StringUtils.isBlank(channel.getArticleTypeIds())) {
                channel.setArticleTypeIds(channel.getArticleTypeIds().replace("，", ","));
            }
            Map<String, String> tpls = new HashMap<>(8);
            // Uses the same index pairing as saveChannel, and a later duplicate model id wins.
            for (int i = 0, l = modelIds != null ? modelIds.length : 0; i < l; i++) {
                String key = modelIds[i];
                String value = tplDocs != null && i < tplDocs.length ? tplDocs[i] : "";
                tpls.put(key, value);
            }
            // As in saveChannel, an edit with a blank path is given a random UUID path.
            if (channel.getPath() == null || "".equals(channel.getPath())) {
                channel.setPath(UUID.randomUUID().toString());
            }
            Site site = Y9SiteThreadLocalHolder.getSite();
            // The site is set only when the holder has one; otherwise the channel keeps whatever
            // site the conversion produced.
            if (null != site) {
                channel.setSite(site);
            }
            channel = this.channelService.update(channel, ext, parentId, tpls);
            LOGGER.info("update Channel id={}.", channel.getId());
            // Unlike saveChannel, a successful update returns the updated channel to the client.
            return Y9Result.success(channel, "栏目修改成功！");
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("栏目修改失败：{}", e.getMessage());
            return Y9Result.failure("栏目修改失败");
        }
    }

    @RiseLog(moduleName = "内容管理", operationName = "保存栏目排序", operationType = OperationTypeEnum.MODIFY)
    @RequestMapping("/updatePriority")
    public Y9Result<Boolean> updatePriority(@RequestParam Integer[] ids, Integer[] priority) {
        try {
            // ids and priority are handed to the service as they arrive; any exception it raises
            // is logged and answered with a failure.
            this.channelService.updatePriority(ids, priority);
            return Y9Result.success(true, "栏目排序成功！");
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("栏目修改排序失败：{}", e.getMessage());
        }
        return Y9Result.failure("栏目排序失败");
    }

    @RiseLog(moduleName = "内容管理", operationName = "保存栏目模板信息", operationType = OperationTypeEnum.MODIFY)
    @RequestMapping("/updateTpls")
    public Y9Result<Channel> updateTpls(@RequestParam Integer channelId, String[] modelIds, String[] tplDocs) {
        try {
            Map<String, String> tpls = new HashMap<>(8);
            // Unlike saveChannel and updateChannel, nothing guards the arrays here. A null
            // modelIds, or a tplDocs shorter than modelIds, throws, and the catch turns that into
            // a failure result. A repeated model id keeps its last tplDoc.
            for (int i = 0, l = modelIds.length; i < l; i++) {
                String key = modelIds[i];
                String value = tplDocs[i];
                tpls.put(key, value);
            }
            // The service replaces the channel's templates from the map and returns the channel,
            // whose id is logged.
            Channel channel = this.channelService.updateTpls(channelId, tpls);
            LOGGER.info("update Channel id={}.", channel.getId());
            return Y9Result.success(channel, "栏目修改成功！");
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("栏目修改失败：{}", e.getMessage());

        }
        // Reached only after an exception, since the success path returns from inside the try.
        return Y9Result.failure("栏目修改失败");
    }
}
