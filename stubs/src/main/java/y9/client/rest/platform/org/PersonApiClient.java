/*
 * Stand-in for the platform's REST person client: the organisation lives in this program, so it hands on
 * to the program's own person lookup.
 */
package y9.client.rest.platform.org;

import org.springframework.stereotype.Component;

import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Result;
import net.garvolor.rpc.org.PersonManager;

@Component("restPersonApiClient")
public class PersonApiClient {

    private final PersonManager personManager;

    public PersonApiClient(PersonManager personManager) {
        this.personManager = personManager;
    }

    public Y9Result<Person> get(String tenantId, String personId) {
        return Y9Result.success(personManager.getPerson(tenantId, personId));
    }
}
