package net.garvolor.util.cms;

import net.garvolor.y9.Y9Context;

/** Settings of the CMS as a system of the platform. */
public class CmsContextUtil {

    /** The CMS's system name (y9.systemName), under which its roles and resources are kept. */
    public static String getSystemName() {
        // hasRole passes this value as the platform code of every role check.
        return Y9Context.getSystemName();
    }
}
