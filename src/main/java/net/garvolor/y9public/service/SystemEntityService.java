/*
 * Declares a lookup of a system entity by its name.
 */
package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.SystemEntity;

public interface SystemEntityService {

    SystemEntity findByName(String name);
}
