/*
 * Declares reading an app by its id and saving an app entity.
 */
package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.App;

public interface AppService {

    App getAppById(String id);

    App save(App app);
}
