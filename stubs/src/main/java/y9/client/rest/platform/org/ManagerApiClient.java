/*
 * Stand-in for the platform's REST manager client: a tenant's managers are the persons of this program's
 * organisation marked as tenant managers, so it hands on to the program's own person service.
 */
package y9.client.rest.platform.org;

import org.springframework.stereotype.Component;

import net.garvolor.entity.ORGPerson;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ORGPersonService;
import net.garvolor.util.ModelConvertUtil;

@Component
public class ManagerApiClient {

    private final ORGPersonService orgPersonService;

    public ManagerApiClient(ORGPersonService orgPersonService) {
        this.orgPersonService = orgPersonService;
    }

    public Y9Result<Person> getByLoginName(String tenantId, String loginName) {
        ORGPerson person = orgPersonService.getPersonByLoginNameAndTenantID(loginName, tenantId);
        boolean manager = person != null && Boolean.TRUE.equals(person.getTenantManager());
        return Y9Result.success(manager ? ModelConvertUtil.orgPersonToPerson(person) : null);
    }
}
