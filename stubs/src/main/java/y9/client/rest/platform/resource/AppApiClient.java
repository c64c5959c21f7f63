/*
 * Stand-in for the platform's app client: the apps live in this program, so it hands on to the
 * program's own app service.
 */
package y9.client.rest.platform.resource;

import org.springframework.stereotype.Component;

import net.garvolor.model.App;
import net.garvolor.pojo.Y9Result;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.service.AppService;

@Component
public class AppApiClient {

    private final AppService appService;

    public AppApiClient(AppService appService) {
        this.appService = appService;
    }

    /** Saves an app of a system that another vendor's program provides; a new app gets an id. */
    public Y9Result<App> saveIsvApp(App app) {
        net.garvolor.y9public.entity.App entity = new net.garvolor.y9public.entity.App();
        entity.setId(app.getId() != null ? app.getId() : Y9Guid.genGuid());
        entity.setName(app.getName());
        entity.setUrl(app.getUrl());
        entity.setSystemId(app.getSystemId());
        entity.setCustomId(app.getCustomID());
        entity.setEnabled(Boolean.FALSE.equals(app.getEnabled()) ? 0 : 1);
        appService.save(entity);
        app.setId(entity.getId());
        return Y9Result.success(app);
    }
}
