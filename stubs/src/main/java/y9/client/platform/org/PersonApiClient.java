/*
 * Stand-in for the platform's person client: the organisation lives in this program, so it hands on to
 * the program's own person lookup.
 */
package y9.client.platform.org;

import org.springframework.stereotype.Component;

import net.garvolor.model.OrgUnit;
import net.garvolor.rpc.org.PersonManager;

@Component
public class PersonApiClient {

    private final PersonManager personManager;

    public PersonApiClient(PersonManager personManager) {
        this.personManager = personManager;
    }

    public OrgUnit getBureau(String tenantId, String orgUnitId) {
        return personManager.getBureau(tenantId, orgUnitId);
    }

    public OrgUnit getParent(String tenantId, String personId) {
        return personManager.getParent(tenantId, personId);
    }
}
