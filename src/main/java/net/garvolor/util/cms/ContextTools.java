package net.garvolor.util.cms;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.cms.doccenter.Site;

/** The CMS context of a request: its site, as SiteFilter chose it. */
public class ContextTools {

    public static Site getSite(HttpServletRequest request) {
        return Y9SiteThreadLocalHolder.getSite();
    }
}
