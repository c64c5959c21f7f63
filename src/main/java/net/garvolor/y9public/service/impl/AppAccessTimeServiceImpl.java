/*
 * Records per-person, per-app access times through a repository lookup by person and app ID; save
 * creates a record stamped with the current time only when none exists, and update re-stamps the
 * existing one, so update relies on save having run first for that pair.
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
        return appAccessTimeRepository.findByPersonIDAndAppId(personID, appId);
    }

    @Override
    public void save(String personID, String appId, String accessTime) {
        AppAccessTime appAccessTime = appAccessTimeRepository.findByPersonIDAndAppId(personID, appId);

        // An existing record is left untouched, so repeated saves keep the first stored access
        // time.
        if (appAccessTime == null) {
            appAccessTime = new AppAccessTime();
            appAccessTime.setId(Y9Guid.genGuid());
            appAccessTime.setAppId(appId);
            appAccessTime.setAccessTime(new Date());
            appAccessTime.setPersonID(personID);
            appAccessTimeRepository.save(appAccessTime);
        }

    }

    @Override
    public void update(String personID, String appId, String accessTime) {
        AppAccessTime appAccessTime = appAccessTimeRepository.findByPersonIDAndAppId(personID, appId);
        // The stored time is the server's current time at this call.
        appAccessTime.setAccessTime(new Date());
        appAccessTimeRepository.save(appAccessTime);
    }

}
