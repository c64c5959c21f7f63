/*
 * Checks how each person's app icons are rebuilt from role permissions and how the icon lookup
 * presents them. The helpers write rows straight through repositories: `person` stores a user and
 * maps the person to role "role-" plus the person id, `app` stores an app whose URL is "/" plus
 * its id, and `grant` gives that role a BROWSE permission on an app with a negative flag. The
 * tests then call the sync endpoints and read the icons back through the icon service or the
 * lookup endpoint.
 */
package net.garvolor.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import net.garvolor.ApplicationTestBase;
import net.garvolor.entity.ACPersonIcon;
import net.garvolor.entity.ACPersonRoleMapping;
import net.garvolor.entity.ACRolePermission;
import net.garvolor.repository.ACPersonRoleMappingRepository;
import net.garvolor.repository.ACRolePermissionRepository;
import net.garvolor.service.ACPersonIconService;
import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.entity.AppFolder;
import net.garvolor.y9public.entity.ORGUser;
import net.garvolor.y9public.repository.AppFolderRepository;
import net.garvolor.y9public.repository.AppRepository;
import net.garvolor.y9public.service.ORGUserService;

class PersonIconTest extends ApplicationTestBase {

    @Autowired
    private ACPersonIconService iconService;

    @Autowired
    private ORGUserService orgUserService;

    @Autowired
    private ACPersonRoleMappingRepository roleMappings;

    @Autowired
    private ACRolePermissionRepository permissions;

    @Autowired
    private AppRepository apps;

    @Autowired
    private AppFolderRepository folders;

    @Test
    void fullRebuildAnswersHealthCheckAndRunsAfterAStopSentWhileIdle() throws Exception {
        String sync = "/syncs/syncPersonIcon";
        // checkStatus=true only answers Success without rebuilding.
        mockMvc.perform(get(sync).param("checkStatus", "true")).andExpect(content().string("Success"));
        person("icon-full");
        app("icon-full-app", "system-portal", 1);
        grant("icon-full", "icon-full-app", 0);

        // A stop sent while no rebuild runs still answers Success, and the following plain call
        // rebuilds as usual.
        mockMvc.perform(get(sync).param("checkStatus", "stop")).andExpect(content().string("Success"));
        mockMvc.perform(get(sync)).andExpect(content().string("Update Success"));
        assertThat(iconService.getByPersonId("icon-full")).extracting(ACPersonIcon::getAppId,
            ACPersonIcon::getSystemName).containsExactly(tuple("icon-full-app", "portal"));
        // The user's jsonStr, set to "[]" by `person`, is empty after the rebuild.
        assertThat(orgUserService.findByPersonIDAndTenantID("icon-full", TENANT).getJsonStr()).isEmpty();
    }

    @Test
    void iconsFollowTheAppsThePersonMayReach() throws Exception {
        person("icon-rules");
        app("icon-a", "system-portal", 1);
        // icon-denied gets both a positive and a negative grant, icon-elsewhere belongs to another
        // system, and icon-later only has a stored icon and no grant; none of them survives the
        // first rebuild.
        app("icon-denied", "system-portal", 2);
        app("icon-later", "system-portal", 3);
        app("icon-elsewhere", "system-other", 4);
        grant("icon-rules", "icon-a", 0);
        grant("icon-rules", "icon-denied", 0);
        grant("icon-rules", "icon-denied", 1);
        grant("icon-rules", "icon-elsewhere", 0);
        iconService.save(icon("icon-rules", "icon-later", "app", 0));
        iconService.save(icon("icon-rules", "icon-folder", "folder", 5));

        mockMvc.perform(get("/syncs/syncPersonIconByTenantId").param("tenantId", TENANT))
            .andExpect(content().string("Update Success"));
        // The folder icon is kept and stays first; icon-a is the only app the person may reach.
        assertThat(iconService.getByPersonId("icon-rules")).extracting(ACPersonIcon::getAppId)
            .containsExactly("icon-folder", "icon-a");

        // Once icon-later is granted, apps follow the folder in app tabIndex order (icon-a 1,
        // icon-later 3) and are renumbered from the folder's 5, giving 6 and 7.
        grant("icon-rules", "icon-later", 0);
        mockMvc.perform(get("/syncs/syncPersonIconByTenantId").param("tenantId", TENANT));
        assertThat(iconService.getByPersonId("icon-rules")).extracting(ACPersonIcon::getAppId,
            ACPersonIcon::getTabIndex).containsExactly(tuple("icon-folder", 5), tuple("icon-a", 6),
                tuple("icon-later", 7));
    }

    @Test
    void lookupListsFoldersAndEnabledApps() throws Exception {
        App shown = app("icon-shown", "system-portal", 1);
        // Opentype 1 is shown by the lookup as "_blank".
        shown.setOpentype(1);
        apps.save(shown);
        App off = app("icon-off", "system-portal", 2);
        // The disabled app has an icon but is left out of the lookup, so only two entries come
        // back.
        off.setEnabled(0);
        apps.save(off);
        AppFolder folder = new AppFolder();
        folder.setId("icon-box");
        folder.setFolderName("常用");
        folders.save(folder);
        iconService.save(icon("icon-look", "icon-box", "folder", 0));
        iconService.save(icon("icon-look", "icon-shown", "app", 1));
        iconService.save(icon("icon-look", "icon-off", "app", 2));

        // The folder entry takes its name from the AppFolder row; the app entry uses the app's
        // name and URL.
        mockMvc.perform(get("/services/rest/personIcon/getPersonIconById").param("tenantId", TENANT)
            .param("personUID", "icon-look")).andExpect(jsonPath("$.length()").value(2))
            .andExpect(jsonPath("$[0].name").value("常用")).andExpect(jsonPath("$[0].type").value("folder"))
            .andExpect(jsonPath("$[1].name").value("icon-shown")).andExpect(jsonPath("$[1].opentype").value("_blank"))
            .andExpect(jsonPath("$[1].url").value("/icon-shown"));
    }

    /**
     * Id, person id and login name are all set to the same value.
     */
    private void person(String personId) {
        ORGUser user = new ORGUser();
        user.setId(personId);
        user.setPersonID(personId);
        user.setLoginName(personId);
        user.setTenantID(TENANT);
        user.setJsonStr("[]");
        orgUserService.save(user);
        ACPersonRoleMapping mapping = new ACPersonRoleMapping();
        mapping.setId(personId);
        mapping.setPersonID(personId);
        // The role id matches the one `grant` builds, linking this person to every permission
        // granted for them.
        mapping.setRoleID("role-" + personId);
        mapping.setTenantID(TENANT);
        roleMappings.save(mapping);
    }

    private App app(String id, String systemId, int tabIndex) {
        App app = new App();
        app.setId(id);
        app.setName(id);
        app.setUrl("/" + id);
        app.setSystemId(systemId);
        app.setTabIndex(tabIndex);
        return apps.save(app);
    }

    private void grant(String personId, String appId, int negative) {
        ACRolePermission permission = new ACRolePermission();
        // The id joins the app id and the flag, so a positive and a negative grant on one app are
        // stored as two rows, while repeating the same pair saves over the first.
        permission.setId(appId + "-" + negative);
        permission.setRoleNodeID("role-" + personId);
        permission.setResourceID(appId);
        permission.setCode("BROWSE");
        permission.setNegative(negative);
        permissions.save(permission);
    }

    private ACPersonIcon icon(String personId, String appId, String type, int tabIndex) {
        // "portal" and "system-portal" are the system name and system id the rebuild writes for
        // apps of system-portal, so these icons look like ones it produced.
        return iconService.getIconItem(TENANT, personId, appId, null, null, "portal", "system-portal", 1, tabIndex,
            null, 0, type);
    }
}
