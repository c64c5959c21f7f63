package net.garvolor.util;

import net.garvolor.rpc.org.OrgUnitManager;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.y9.Y9Context;

/** The platform's person and org-unit lookup: the program's own beans. */
public class Y9PlatformApiUtil {

    /**
     * Looked up in the application context on every call, and nothing is held here.
     */
    public static PersonManager getPersonManager() {
        return Y9Context.getBean(PersonManager.class);
    }

    public static OrgUnitManager getOrgUnitManager() {
        return Y9Context.getBean(OrgUnitManager.class);
    }
}
