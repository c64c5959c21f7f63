/*
 * Tracks when a person last accessed an app, keeping one record per person and app pair through
 * the repository. Both writers first look the pair up: save inserts a record stamped with the
 * current time only when the pair has none, and update restamps the found record with the current
 * time and writes it back.
 */
package net.garvolor.y9public.service.impl;

import java.util.Date;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.AppAccessTime;
import net.garvolor.y9public.repository.cms.AppAccessTimeRepository;
import net.garvolor.y9public.service.AppAccessTimeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppAccessTimeServiceImpl implements AppAccessTimeService {

    @Autowired
    private AppAccessTimeRepository appAccessTimeRepository;

    @Override
    public AppAccessTime findByPersonIDandAppId(String personID, String appId) {
        return this.appAccessTimeRepository.findByPersonIDAndAppId(personID, appId);
    }

    @Override
    public void save(String personID, String appId, String accessTime) {
        // Only creates a record when none exists yet; the current time is used, not the accessTime argument
        AppAccessTime appAccessTime = this.appAccessTimeRepository.findByPersonIDAndAppId(personID, appId);
        if (null == appAccessTime) {
            appAccessTime = new AppAccessTime();
            // A new GUID becomes the record's key, so each inserted pair gets a distinct id.
            appAccessTime.setId(Y9Guid.genGuid());
            appAccessTime.setAppId(appId);
            appAccessTime.setAccessTime(new Date());
            appAccessTime.setPersonID(personID);
            this.appAccessTimeRepository.save(appAccessTime);
        }
    }

    @Override
    public void update(String personID, String appId, String accessTime) {
        // Expects a record for this pair to exist already, as save creates one.
        AppAccessTime appAccessTime = this.appAccessTimeRepository.findByPersonIDAndAppId(personID, appId);
        appAccessTime.setAccessTime(new Date());
        this.appAccessTimeRepository.save(appAccessTime);
    }
}
