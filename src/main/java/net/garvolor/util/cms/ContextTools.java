package net.garvolor.util.cms;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.model.Person;
import net.garvolor.y9.Y9LoginPersonHolder;

/** The CMS context of a request: its site, as SiteFilter chose it. */
public class ContextTools {

    /**
     * The request is not read. The site comes from the per-thread holder, so it is null until
     * something sets it on this thread.
     */
    public static Site getSite(HttpServletRequest request) {
        return Y9SiteThreadLocalHolder.getSite();
    }

    public static Integer getSiteId(HttpServletRequest request) {
        Site site = getSite(request);
        return site != null ? site.getId() : null;
    }

    /** Makes the site the one of the rest of this request. */
    public static void setSite(Site site) {
        // Lasts only for the current thread.
        Y9SiteThreadLocalHolder.setSite(site);
    }

    /** The signed-in person. */
    public static Person getUser(HttpServletRequest request) {
        return Y9LoginPersonHolder.getPerson();
    }
}
