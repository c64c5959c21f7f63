package net.garvolor.service.sysmgr;

import net.garvolor.entity.cms.doccenter.WebSite;

/** The sub-sites of the bureaus. */
public interface WebSiteService {

    /** The sub-site of the bureau deptId (all tenants share the one database). */
    WebSite findByDeptId(String tenantId, String deptId);

    WebSite findById(Integer id);

    WebSite update(WebSite webSite);
}
