/*
 * Stand-in for the platform's role client: the roles live in this program, so it hands on to the
 * program's own role lookup.
 */
package y9.client.platform.org;

import org.springframework.stereotype.Component;

import net.garvolor.rpc.org.RoleManager;

@Component
public class RoleApiClient {

    private final RoleManager roleManager;

    public RoleApiClient(RoleManager roleManager) {
        this.roleManager = roleManager;
    }

    public boolean hasRole(String tenantId, String systemName, String properties, String roleName, String personId) {
        return roleManager.hasRole(tenantId, systemName, properties, roleName, personId);
    }
}
