package net.garvolor.util.cms;

import net.garvolor.entity.cms.doccenter.Site;

/** The CMS site of the current request, set by SiteFilter. */
public class Y9SiteThreadLocalHolder {

    /**
     * Held per thread. A value left behind reaches the next request on a pooled thread, so every
     * set needs a clear.
     */
    private static final ThreadLocal<Site> SITE = new ThreadLocal<>();

    public static Site getSite() {
        return SITE.get();
    }

    public static void setSite(Site site) {
        SITE.set(site);
    }

    public static void clear() {
        SITE.remove();
    }
}
