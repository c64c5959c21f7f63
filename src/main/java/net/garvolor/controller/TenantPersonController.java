/*
 * Exposes JSON endpoints that list, assign and remove a tenant's managers, delegating each to
 * ORGPersonService and wrapping the outcome in Y9Page or Y9Result. The list and assign endpoints
 * first put a non-blank tenantId into Y9LoginPersonHolder before calling the service; the delete
 * endpoint leaves the holder alone. Exceptions from assign and delete are caught and reported as a
 * 500 code carrying the exception message instead of being thrown.
 */
package net.garvolor.controller;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.ORGPerson;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ORGPersonService;
import net.garvolor.y9.Y9LoginPersonHolder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/rest/tenantPerson", produces = MediaType.APPLICATION_JSON_VALUE)
public class TenantPersonController {

    @Resource(name = "orgPersonService")
    private ORGPersonService orgPersonService;

    @RiseLog(operateType = "查看", operateName = "获取管理员分页列表")
    @RequestMapping(value = "/getTenantPersonListByTenantId")
    public Y9Page<ORGPerson> getTenantPersonListByTenantId(String tenantId, int page, int rows) {
        // Pages start at 1: a page of 0 or below is served as page 1 and reported back as currPage
        // 1. rows is passed through unchanged.
        if (page < 1) {
            page = 1;
        }
        // A blank tenantId leaves Y9LoginPersonHolder as it was, so the service call runs under
        // whatever tenant the holder already has.
        if (StringUtils.isNotBlank(tenantId)) {
            Y9LoginPersonHolder.setTenantId(tenantId);
        }
        Page<ORGPerson> pageList = this.orgPersonService.getTenantManagers(page, rows);
        Y9Page<ORGPerson> pageResult = new Y9Page<>();
        pageResult.setRows(pageList.getContent());
        // total is the count across all pages, not the size of the returned rows.
        pageResult.setTotal(pageList.getTotalElements());
        pageResult.setCurrPage(page);
        pageResult.setTotalPages(pageList.getTotalPages());
        pageResult.setCode(HttpServletResponse.SC_OK);
        pageResult.setMsg("success");
        pageResult.setSuccess(true);
        return pageResult;
    }

    @RiseLog(operateType = "设置", operateName = "设置管理员")
    @RequestMapping(value = "saveTenantPersons", method = RequestMethod.POST)
    public Y9Result<String> tenantPersonSaves(String[] personIds, String tenantId) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Set before setTenantManagers so that the call runs under the requested tenant.
            if (StringUtils.isNotBlank(tenantId)) {
                Y9LoginPersonHolder.setTenantId(tenantId);
            }
            this.orgPersonService.setTenantManagers(personIds);
            y9Result.setCode(HttpServletResponse.SC_OK);
            y9Result.setSuccess(true);
            y9Result.setMsg("设置管理员成功！");
            y9Result.setData("设置管理员成功！");
        } catch (Exception e) {
            // On failure the stack trace is printed, code becomes 500 and success false, and data
            // stays unset; only msg carries the exception text.
            e.printStackTrace();
            y9Result.setCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            y9Result.setSuccess(false);
            y9Result.setMsg("设置管理员失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    @RiseLog(operateType = "删除", operateName = "根据ID删除管理员")
    @RequestMapping(value = "/delTenantPerson", method = RequestMethod.POST)
    public Y9Result<String> delTenantPerson(String ids) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // The whole ids string becomes a single array element with no splitting, so "a,b"
            // reaches removeTenantManagers as the one id "a,b".
            String[] idList = {ids};
            this.orgPersonService.removeTenantManagers(idList);
            y9Result.setCode(HttpServletResponse.SC_OK);
            y9Result.setSuccess(true);
            y9Result.setMsg("删除管理员成功！");
            y9Result.setData("删除管理员成功！");
        } catch (Exception e) {
            // Unlike the assign endpoint, the exception is reported only in msg and is not
            // printed; data stays unset.
            y9Result.setCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            y9Result.setSuccess(false);
            y9Result.setMsg("删除管理员失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }
}
