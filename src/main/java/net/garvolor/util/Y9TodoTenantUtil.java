package net.garvolor.util;

import net.garvolor.y9.Y9Context;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.service.TenantService;

/** Tenant lookups of the todo list. */
public class Y9TodoTenantUtil {

    /** The login name of the tenant, or null for an unknown tenant. */
    public static String getTenantLoginNameByTenantId(String tenantId) {
        // An unknown tenant id gives null here, so callers must handle a null login name.
        Tenant tenant = Y9Context.getBean(TenantService.class).findOne(tenantId);
        return tenant != null ? tenant.getLoginName() : null;
    }
}
