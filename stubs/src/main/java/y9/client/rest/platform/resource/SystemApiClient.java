/*
 * Stand-in for the platform's system client: the systems live in this program, so it hands on to the
 * program's own system service.
 */
package y9.client.rest.platform.resource;

import org.springframework.stereotype.Component;

import net.garvolor.pojo.Y9Result;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.service.SystemEntityService;

@Component
public class SystemApiClient {

    private final SystemEntityService systemEntityService;

    public SystemApiClient(SystemEntityService systemEntityService) {
        this.systemEntityService = systemEntityService;
    }

    public Y9Result<SystemEntity> getByName(String name) {
        return Y9Result.success(systemEntityService.findByName(name));
    }
}
