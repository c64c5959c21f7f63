package net.garvolor.rpc.org;

/**
 * Every check names the tenant along with the person, so one person id is resolved within a single
 * tenant.
 */
public interface AccessControlManager {

    /** Whether one of the person's roles has the operation on the resource and none is denied it. */
    boolean hasPermission(String tenantId, String personId, String resourceId, String operation);
}
