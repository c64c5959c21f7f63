/*
 * Stand-in for the platform's REST org unit client: the organisation lives in this program, so it hands on
 * to the program's own person lookup.
 */
package y9.client.rest.platform.org;

import org.springframework.stereotype.Component;

import net.garvolor.model.OrgUnit;
import net.garvolor.pojo.Y9Result;
import net.garvolor.rpc.org.PersonManager;

@Component
public class OrgUnitApiClient {

    private final PersonManager personManager;

    public OrgUnitApiClient(PersonManager personManager) {
        this.personManager = personManager;
    }

    public Y9Result<OrgUnit> getBureau(String tenantId, String orgUnitId) {
        return Y9Result.success(personManager.getBureau(tenantId, orgUnitId));
    }

    public Y9Result<OrgUnit> getParent(String tenantId, String personId) {
        return Y9Result.success(personManager.getParent(tenantId, personId));
    }
}
