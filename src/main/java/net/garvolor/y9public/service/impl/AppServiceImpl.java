/*
 * Reads and saves apps through the repository; an unknown id yields null, and save returns the
 * entity the repository gives back.
 */
package net.garvolor.y9public.service.impl;

import org.springframework.stereotype.Service;

import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.repository.AppRepository;
import net.garvolor.y9public.service.AppService;

@Service("appService")
public class AppServiceImpl implements AppService {

    private final AppRepository appRepository;

    public AppServiceImpl(AppRepository appRepository) {
        this.appRepository = appRepository;
    }

    @Override
    public App getAppById(String id) {
        return appRepository.findById(id).orElse(null);
    }

    @Override
    public App save(App app) {
        return appRepository.save(app);
    }
}
