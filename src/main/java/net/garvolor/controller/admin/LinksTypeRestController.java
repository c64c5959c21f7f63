/*
 * Exposes REST endpoints under /vue/linksType that delete, fetch, list, page, save and update link
 * types. Each endpoint delegates to LinksTypeService and wraps the outcome in a Y9Result or
 * Y9Page. The site-scoped list, page, save and update calls read the current site from
 * Y9SiteThreadLocalHolder, so that holder must be filled for the request thread before these
 * handlers run. Delete, save and update turn any exception into a code-500 result carrying the
 * exception message. The read endpoints let exceptions propagate, and each handler carries a
 * RiseLog annotation naming its operation.
 */
package net.garvolor.controller.admin;

import java.util.List;

import net.garvolor.entity.cms.extrafunc.LinksType;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.extrafunc.LinksTypeService;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description : 友情链接类型Rest接口类
 */
@RestController
@RequestMapping(value = "/vue/linksType")
public class LinksTypeRestController {

    /**
     * Records the ids of removed and persisted link types.
     */
    private static final Logger log = LoggerFactory.getLogger(LinksTypeRestController.class);

    /**
     * Performs all persistence; the controller only adapts the service's results into response
     * envelopes.
     */
    @Autowired
    private LinksTypeService linksTypeService;

    @RiseLog(operateName = "批量删除友情链接类型", operateType = "删除")
    @RequestMapping(value = "/deleteLinksTypes")
    public Y9Result<Boolean> deleteLinksTypes(Integer[] ids) {
        // Filled by exactly one branch: success sets code 200 and data true, while the catch sets
        // code 500 and data false.
        Y9Result<Boolean> y9Result = new Y9Result<>();
        try {
            LinksType[] bean = linksTypeService.deleteByIds(ids);
            // Walks the entities the service returns, so each removed id is logged; an exception
            // thrown while logging still ends in the catch branch.
            for (LinksType links : bean) {
                log.info("delete Keyword id={}", links.getId());
            }
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("友情链接类型删除成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("友情链接类型删除失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    @RiseLog(operateName = "获取友情链接类型详情", operateType = "查看")
    @RequestMapping(value = "/findById")
    public Y9Result<LinksType> findById(Integer id) {
        // Wrapped as a success whatever the service returns, so a missing record reaches the
        // caller as null data rather than as an error code.
        LinksType entity = linksTypeService.findById(id);
        return Y9Result.success(entity, "获取数据成功！");
    }

    @RiseLog(operateName = "获取友情链接类型列表", operateType = "查看")
    @RequestMapping(value = "/getLinksTypeList")
    public Y9Page<LinksType> getLinksTypeList(Integer page, Integer rows) {
        // Unscoped paging: no site id is passed, unlike getPageBySiteId below.
        Page<LinksType> list = linksTypeService.getPage(page, rows);
        Y9Page<LinksType> y9Page = new Y9Page<>();
        y9Page.setCode(200);
        y9Page.setSuccess(true);
        // Echoes the requested page value rather than reading it back from the Spring Page, so the
        // client sees the same indexing it sent.
        y9Page.setCurrPage(page);
        y9Page.setRows(list.getContent());
        y9Page.setTotal(list.getTotalElements());
        y9Page.setTotalPages(list.getTotalPages());
        return y9Page;
    }

    @RiseLog(operateName = "获取全部友情链接类型", operateType = "查看")
    @RequestMapping(value = "/getLinksTypeListBySiteID")
    public Y9Result<List<LinksType>> getLinksTypeListBySiteID() {
        // Passes null for the two trailing arguments, so only the current thread's site id
        // constrains the list here.
        List<LinksType> linksTypes = linksTypeService.getList(Y9SiteThreadLocalHolder.getSite().getId(), null, null);
        return Y9Result.success(linksTypes, "获取数据成功！");
    }

    @RiseLog(operateName = "获取友情链接类型分页列表", operateType = "查看")
    @RequestMapping(value = "/getPageBySiteId")
    public Y9Page<LinksType> getPageBySiteId(Integer page, Integer rows) {
        // Same envelope as getLinksTypeList, but the service is restricted to the site held for
        // the current thread.
        Page<LinksType> list1 = linksTypeService.getPageBySiteId(Y9SiteThreadLocalHolder.getSite().getId(), page, rows);
        Y9Page<LinksType> y9Page = new Y9Page<>();
        y9Page.setCode(200);
        y9Page.setSuccess(true);
        y9Page.setCurrPage(page);
        y9Page.setRows(list1.getContent());
        y9Page.setTotal(list1.getTotalElements());
        y9Page.setTotalPages(list1.getTotalPages());
        return y9Page;
    }

    @RiseLog(operateName = "保存友情链接类型", operateType = "增加")
    @RequestMapping(value = "/save")
    public Y9Result<Boolean> save(LinksType linksType) {
        Y9Result<Boolean> y9Result = new Y9Result<>();
        try {
            // Reassigns the parameter to the service's return value so that the logged id is the
            // one after persistence.
            linksType = linksTypeService.save(linksType, Y9SiteThreadLocalHolder.getSite());
            log.info("save Keyword id={}", linksType.getId());
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("友情链接类型添加成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("友情链接类型添加失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    @RiseLog(operateName = "更新友情链接类型", operateType = "增加")
    @RequestMapping(value = "/update")
    public Y9Result<Boolean> update(LinksType linksType) {
        Y9Result<Boolean> y9Result = new Y9Result<>();

        try {
            // Uses the same service save call as the save endpoint; its return value is not read
            // here.
            linksTypeService.save(linksType, Y9SiteThreadLocalHolder.getSite());
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("友情链接类型更新成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("友情链接类型更新失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }
}
