/*
 * Builds a tenant's default app icon list from three repositories: the tenant's system links give
 * system ids, those ids give system names, and the apps of those systems become one map each.
 */
package net.garvolor.y9public.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.entity.TenantSystem;
import net.garvolor.y9public.repository.AppRepository;
import net.garvolor.y9public.repository.SystemEntityRepository;
import net.garvolor.y9public.repository.TenantSystemRepository;
import net.garvolor.y9public.service.AppIconOrderService;

@Service("appIconOrderService")
public class AppIconOrderServiceImpl implements AppIconOrderService {

    private final TenantSystemRepository tenantSystemRepository;

    private final SystemEntityRepository systemEntityRepository;

    private final AppRepository appRepository;

    public AppIconOrderServiceImpl(TenantSystemRepository tenantSystemRepository,
        SystemEntityRepository systemEntityRepository, AppRepository appRepository) {
        this.tenantSystemRepository = tenantSystemRepository;
        this.systemEntityRepository = systemEntityRepository;
        this.appRepository = appRepository;
    }

    @Override
    public List<Map<String, String>> getAppList(String tenantId) {
        List<String> systemIds = tenantSystemRepository.findByTenantId(tenantId).stream()
            .map(TenantSystem::getSystemId).collect(Collectors.toList());
        // Systems whose id is not found get no entry, so their apps carry a null systemName below.
        Map<String, String> systemNames = systemEntityRepository.findAllById(systemIds).stream()
            .collect(Collectors.toMap(SystemEntity::getId, SystemEntity::getName));
        List<Map<String, String>> appList = new ArrayList<>();
        // One query fetches the apps of all the tenant's systems, ordered by tabIndex across
        // systems rather than grouped per system.
        for (App app : appRepository.findBySystemIdInOrderByTabIndex(systemIds)) {
            Map<String, String> map = new HashMap<>();
            map.put("appId", app.getId());
            map.put("appName", app.getName());
            map.put("appUrl", app.getUrl());
            map.put("systemId", app.getSystemId());
            // Looks the name up by the app's own systemId, matching the key set from SystemEntity
            // ids above.
            map.put("systemName", systemNames.get(app.getSystemId()));
            appList.add(map);
        }
        return appList;
    }
}
