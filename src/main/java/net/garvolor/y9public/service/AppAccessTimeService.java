/*
 * Declares lookup, create-once and refresh operations for the time a person last accessed an app,
 * keyed by person and app ID.
 */
package net.garvolor.y9public.service;

import net.garvolor.y9public.entity.AppAccessTime;

import org.springframework.stereotype.Service;

@Service
public interface AppAccessTimeService {

    AppAccessTime findByPersonIDandAppId(String personID, String appId);

    void save(String personID, String appId, String accessTime);

    void update(String personID, String appId, String accessTime);

}
