package net.garvolor.rpc.org;

/**
 * The result is a boxed Boolean, and unboxing a null into boolean would throw.
 */
public interface RoleManager {

    /** Whether the person holds the role of that name in the system; properties narrow nothing here. */
    Boolean hasRole(String tenantId, String systemName, String properties, String roleName, String personId);
}
