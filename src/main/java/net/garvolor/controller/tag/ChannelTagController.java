/*
 * Exposes read-only channel lookups for page tags: a channel by id, a channel by path within the
 * current site, a child list, and a paged child list. Each handler first stores the request's
 * tenant id in the login-user holder so the channel service runs under that tenant. Every handler
 * except the id lookup also reads the current site from the thread-local site holder.
 */
package net.garvolor.controller.tag;

import java.util.List;

import lombok.RequiredArgsConstructor;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.LogLevelEnum;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;
import net.garvolor.y9.Y9LoginUserHolder;

import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 栏目标签
 */
@RestController
@RequestMapping(value = "/tag/channel", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
public class ChannelTagController {

    private final ChannelService channelService;

    /**
     * 根据id获取栏目
     *
     * @param id id
     * @return Y9Result<Channel>
     */
    @SuppressWarnings("java:S4684")
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "获取栏目信息")
    @RequestMapping("/findById")
    public Y9Result<Channel> findById(@RequestParam String tenantId, @RequestParam Integer id) {
        // Only the tenant is set here; the id lookup uses no site scope.
        Y9LoginUserHolder.setTenantId(tenantId);
        return Y9Result.success(channelService.findById(id), "获取栏目信息成功！");
    }

    /**
     * 根据栏目路径获取栏目
     *
     * @param path 路径
     * @return Y9Result<Channel>
     */
    @SuppressWarnings("java:S4684")
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "获取栏目信息")
    @RequestMapping("/findByPath")
    public Y9Result<Channel> findByPathForTag(@RequestParam String tenantId, @RequestParam String path) {
        Y9LoginUserHolder.setTenantId(tenantId);
        // The path lookup is scoped to the thread-local current site, so the same path under
        // another site is not matched here.
        Site site = Y9SiteThreadLocalHolder.getSite();
        return Y9Result.success(channelService.findByPath(path, site.getId()), "获取栏目信息成功！");
    }

    /**
     * 根据父栏目得到子栏目列表
     *
     * @param pId 父栏目id
     * @param sId 站点id，为空时取当前站点
     * @param isAlone 是否单页栏目
     * @param isShow 是否显示
     * @param count 栏目数量
     * @return Y9Result<List < Channel>>
     */
    @SuppressWarnings("java:S4684")
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "获取栏目分页列表")
    @RequestMapping("/list")
    public Y9Result<List<Channel>> list(@RequestParam String tenantId, Integer pId, Integer sId, Boolean isAlone,
        Boolean isShow, @RequestParam Integer count) {
        Y9LoginUserHolder.setTenantId(tenantId);
        // The current site is resolved every time but used only as a fallback. For example, a
        // request with sId=5 lists children of site 5, and one without sId lists children of the
        // current site.
        Integer siteId = Y9SiteThreadLocalHolder.getSite().getId();
        if (sId == null) {
            sId = siteId;
        }
        // pId, isAlone and isShow are optional and may be passed as null. The service decides how
        // a null filter is applied.
        List<Channel> list = channelService.listTagBySiteIdAndParentId(sId, pId, isAlone, isShow, count);
        return Y9Result.success(list, "获取栏目信息成功！");
    }

    /**
     * 得到分页信息
     *
     * @param pId 栏目id
     * @param sId 站点id，为空时取当前站点
     * @param isAlone 是否单独栏目
     * @param page 页数
     * @param rows 行数
     * @return Y9Page<Channel>
     */
    @SuppressWarnings("java:S4684")
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "获取栏目分页列表")
    @RequestMapping("/page")
    public Y9Page<Channel> page(@RequestParam String tenantId, Integer pId, Integer sId, Boolean isAlone,
        @RequestParam Integer page, @RequestParam Integer rows) {
        Y9LoginUserHolder.setTenantId(tenantId);
        Integer siteId = Y9SiteThreadLocalHolder.getSite().getId();
        if (sId == null) {
            sId = siteId;
        }
        // The fourth argument sits where list passes isShow, and here it is fixed to true.
        Page<Channel> list
            = channelService.pageTagBySiteIdAndParentId(sId, pId, isAlone, true, page, rows);
        // The page number echoed back is the caller's own value. Total pages, total count and
        // content come from the Spring Data Page, so 45 channels with rows=20 report 3 total
        // pages.
        return Y9Page.success(page, list.getTotalPages(), list.getTotalElements(), list.getContent());
    }
}
