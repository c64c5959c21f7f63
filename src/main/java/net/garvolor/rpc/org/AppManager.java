package net.garvolor.rpc.org;

import java.util.List;

import net.garvolor.model.App;

/**
 * Lookups name the tenant first, and the authority code picks which permission counts.
 */
public interface AppManager {

    /** The apps (resources) on which the person's roles have the permission of the authority code. */
    List<App> getAccessAppList(String tenantId, String personId, String authority);
}
