/*
 * Lists the apps a person can open under one authority code. The person's roles select permission
 * rows with that code; resource ids with a deny row are dropped, and the rest are looked up both
 * as access-control resources and as platform apps. Both kinds become the same App model in one
 * list, resources first.
 */
package net.garvolor.manager.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import net.garvolor.entity.ACPersonRoleMapping;
import net.garvolor.entity.ACRolePermission;
import net.garvolor.model.App;
import net.garvolor.repository.ACPersonRoleMappingRepository;
import net.garvolor.repository.ACRolePermissionRepository;
import net.garvolor.rpc.org.AppManager;
import net.garvolor.y9.util.Y9ModelConvertUtil;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.repository.ACResourceRespository;
import net.garvolor.y9public.repository.AppRepository;

@Service
public class AppManagerImpl implements AppManager {

    private final ACPersonRoleMappingRepository acPersonRoleMappingRepository;

    private final ACRolePermissionRepository acRolePermissionRepository;

    private final ACResourceRespository acResourceRespository;

    private final AppRepository appRepository;

    public AppManagerImpl(ACPersonRoleMappingRepository acPersonRoleMappingRepository,
        ACRolePermissionRepository acRolePermissionRepository, ACResourceRespository acResourceRespository,
        AppRepository appRepository) {
        this.acPersonRoleMappingRepository = acPersonRoleMappingRepository;
        this.acRolePermissionRepository = acRolePermissionRepository;
        this.acResourceRespository = acResourceRespository;
        this.appRepository = appRepository;
    }

    /** Resources and apps granted (not denied) to a role of the person with the authority code, as apps. */
    @Override
    public List<App> getAccessAppList(String tenantId, String personId, String authority) {
        List<String> roleIds = acPersonRoleMappingRepository.findByPersonID(personId).stream()
            .map(ACPersonRoleMapping::getRoleID).collect(Collectors.toList());
        List<ACRolePermission> permissions = acRolePermissionRepository.findByCodeAndRoleNodeIDIn(authority, roleIds);
        // A deny is any row with negative equal to 1; null or 0 counts as a grant.
        Set<String> denied = permissions.stream().filter(p -> Integer.valueOf(1).equals(p.getNegative()))
            .map(ACRolePermission::getResourceID).collect(Collectors.toSet());
        // Deny wins over grant for the same resource. Example: rows R1 grant, R1 deny, R2 grant
        // give denied {R1} and granted {R2}.
        Set<String> granted = permissions.stream().map(ACRolePermission::getResourceID)
            .filter(id -> !denied.contains(id)).collect(Collectors.toSet());
        List<App> apps = new ArrayList<>();
        // Only id, customID, name, url and systemName are copied; systemId and enabled stay null.
        for (ACResource resource : acResourceRespository.findAllById(granted)) {
            App app = new App();
            app.setId(resource.getId());
            app.setCustomID(resource.getCustomID());
            app.setName(resource.getName());
            app.setUrl(resource.getUrl());
            app.setSystemName(resource.getSystemName());
            apps.add(app);
        }
        for (net.garvolor.y9public.entity.App y9App : appRepository.findAllById(granted)) {
            App app = Y9ModelConvertUtil.convert(y9App, App.class);
            // The source names it customId, so it is copied into customID by hand.
            app.setCustomID(y9App.getCustomId());
            apps.add(app);
        }
        return apps;
    }
}
