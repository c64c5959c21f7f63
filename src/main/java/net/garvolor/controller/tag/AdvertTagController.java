/*
 * Serves the enabled adverts of one type for the current site as JSON. The single handler stores
 * the tenant id and the tenant's name in the login-user holder before calling the advert service.
 * The site comes from the thread-local site holder, not from a request parameter.
 */
package net.garvolor.controller.tag;

import java.util.List;

import lombok.RequiredArgsConstructor;

import net.garvolor.entity.cms.extrafunc.Advert;
import net.garvolor.log.LogLevelEnum;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.extrafunc.AdvertService;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;
import net.garvolor.util.cms.Y9CmsSqlUtil;
import net.garvolor.y9.Y9LoginUserHolder;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/tag/advert", produces = MediaType.APPLICATION_JSON_VALUE)
@RequiredArgsConstructor
public class AdvertTagController {

    private final AdvertService advertService;

    /**
     * 获取启用的广告列表
     *
     * @param tenantId 租户id
     * @param advType 广告类型
     * @param count 数量
     * @param orderBy 排序方式
     * @return Y9Result<List<Advert>>
     */
    @RequestMapping("/listByAdvType")
    @RiseLog(moduleName = "内容管理", logLevel = LogLevelEnum.RSLOG, operationName = "获取宣传广告列表")
    public Y9Result<List<Advert>> listByAdvType(@RequestParam String tenantId, @RequestParam Integer advType,
        @RequestParam Integer count, Integer orderBy) {
        // The tenant id is set first, so the tenant lookup and the service call below run under
        // that tenant.
        Y9LoginUserHolder.setTenantId(tenantId);
        Tenant tenant = Y9CmsSqlUtil.getTenantById(tenantId);
        Y9LoginUserHolder.setTenantName(tenant.getName());
        // The site id comes from the thread-local holder. The trailing true selects enabled
        // adverts. orderBy is optional and may reach the service as null.
        List<Advert> list
            = advertService.listByAdvTypeAndEnable(Y9SiteThreadLocalHolder.getSite().getId(), advType, count, orderBy, true);
        return Y9Result.success(list, "获取宣传广告列表成功");
    }

}
