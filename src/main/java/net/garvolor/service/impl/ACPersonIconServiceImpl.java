/*
 * Keeps a person's desk icons in step with the apps the person's roles may reach, and offers the
 * single-icon building, saving, listing and deleting that the sync itself calls. The sync reads
 * the person's roles and folds their permissions into one allowed flag per resource. It keeps only
 * app icons that are still reachable and unique, then appends missing apps at the next free tab
 * index. Its steps run through this instance inside the one transaction the sync opens, so the
 * deletions are visible to the max-index query that follows them.
 */
package net.garvolor.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ACPersonIcon;
import net.garvolor.entity.ACPersonRoleMapping;
import net.garvolor.entity.ACRolePermission;
import net.garvolor.repository.ACPersonIconRepository;
import net.garvolor.repository.ACPersonRoleMappingRepository;
import net.garvolor.repository.ACRolePermissionRepository;
import net.garvolor.service.ACPersonIconService;
import net.garvolor.y9.util.Y9Guid;

/**
 * A person's desk icons. The members that the program calls are written; the others throw
 * UnsupportedOperationException.
 */
@Service("acPersonIconService")
public class ACPersonIconServiceImpl implements ACPersonIconService {

    /**
     * Stores and queries the icons themselves; the two repositories below are read only by
     * syncPersonalAppIcons.
     */
    private final ACPersonIconRepository acPersonIconRepository;

    private final ACPersonRoleMappingRepository acPersonRoleMappingRepository;

    private final ACRolePermissionRepository acRolePermissionRepository;

    public ACPersonIconServiceImpl(ACPersonIconRepository acPersonIconRepository,
        ACPersonRoleMappingRepository acPersonRoleMappingRepository,
        ACRolePermissionRepository acRolePermissionRepository) {
        this.acPersonIconRepository = acPersonIconRepository;
        this.acPersonRoleMappingRepository = acPersonRoleMappingRepository;
        this.acRolePermissionRepository = acRolePermissionRepository;
    }

    @Override
    public ACPersonIcon getIconItem(String tenantId, String personId, String appId, String appName, String appUrl,
        String systemName, String systemId, Integer showHome, Integer tabIndex, String iconData, Integer desk,
        String type) {
        // Builds a new icon with a fresh GUID and the given values; nothing is stored until the
        // icon is passed to save.
        ACPersonIcon icon = new ACPersonIcon();
        icon.setId(Y9Guid.genGuid());
        icon.setTenantId(tenantId);
        icon.setPersonId(personId);
        icon.setAppId(appId);
        icon.setAppName(appName);
        icon.setAppUrl(appUrl);
        icon.setSystemName(systemName);
        icon.setSystemId(systemId);
        icon.setShowHome(showHome);
        icon.setTabIndex(tabIndex);
        icon.setIconData(iconData);
        icon.setDesk(desk);
        icon.setType(type);
        return icon;
    }

    @Override
    public void save(ACPersonIcon iconItem) {
        acPersonIconRepository.save(iconItem);
    }

    @Override
    public List<ACPersonIcon> getByPersonId(String personId) {
        // Icons come back in tabIndex order, which the sync relies on to keep the lowest-indexed
        // icon when an app appears twice.
        return acPersonIconRepository.findByPersonIdOrderByTabIndex(personId);
    }

    @Override
    public void delete(ACPersonIcon iconItem) {
        acPersonIconRepository.delete(iconItem);
    }

    @Override
    public Integer getMaxIndexByPersonId(String personId) {
        // The result may be null; the sync reads null as meaning no icons and starts new ones at
        // 0.
        return acPersonIconRepository.findMaxTabIndexByPersonId(personId);
    }

    /**
     * The person's app icons become the apps of the default list that the person may reach: an app (a resource)
     * is reached when the person's roles hold a permission on it and none of them a negative one. Icons of apps
     * no longer reached go; new ones are added behind the others in the default order; folders stay.
     */
    @Override
    @Transactional
    public void syncPersonalAppIcons(String tenantId, String personId, List<Map<String, String>> appDefaultSortList) {
        // Role ids are taken from every role mapping of the person, repeats included, and they
        // select the permissions folded below.
        List<String> roleIds = acPersonRoleMappingRepository.findByPersonID(personId).stream()
            .map(ACPersonRoleMapping::getRoleID).collect(Collectors.toList());
        Map<String, Boolean> allowed = new HashMap<>();
        // Merging with logicalAnd lets one negative permission veto any positive ones on the same
        // resource, whichever role holds it. For example, role A positive and role B negative on
        // R1 give true AND false, so R1 stays false. A null negative flag counts as positive.
        for (ACRolePermission permission : acRolePermissionRepository.findByRoleNodeIDIn(roleIds)) {
            allowed.merge(permission.getResourceID(), !Integer.valueOf(1).equals(permission.getNegative()),
                Boolean::logicalAnd);
        }
        Set<String> reached = new HashSet<>();
        // Only apps listed in appDefaultSortList can be reached, so a resource the roles allow but
        // the list leaves out gets no icon.
        for (Map<String, String> app : appDefaultSortList) {
            if (Boolean.TRUE.equals(allowed.get(app.get("appId")))) {
                reached.add(app.get("appId"));
            }
        }
        Set<String> present = new HashSet<>();
        for (ACPersonIcon icon : getByPersonId(personId)) {
            // Icons of any other type are left alone. An app icon is deleted when its app is not
            // reached, or when present.add fails because an earlier icon of the same app was
            // already kept. For example, with icons for app X at tab 2 and tab 5, the one at 2
            // stays and the one at 5 is deleted.
            if ("app".equals(icon.getType()) && (!reached.contains(icon.getAppId()) || !present.add(icon.getAppId()))) {
                delete(icon);
            }
        }
        // The maximum is read after the deletions so that new icons follow the icons that remain:
        // with a remaining maximum of 4, new ones get 5, 6 and so on.
        Integer max = getMaxIndexByPersonId(personId);
        int tabIndex = max == null ? 0 : max + 1;
        for (Map<String, String> app : appDefaultSortList) {
            // present.add skips apps that already have an icon and also repeats of the same appId
            // within appDefaultSortList, so each app ends with at most one app icon.
            if (reached.contains(app.get("appId")) && present.add(app.get("appId"))) {
                // New icons are shown on home (1), placed on desk 0 with no icon data, and take
                // the app's name, URL and system from the same list entry.
                save(getIconItem(tenantId, personId, app.get("appId"), app.get("appName"), app.get("appUrl"),
                    app.get("systemName"), app.get("systemId"), 1, tabIndex++, null, 0, "app"));
            }
        }
    }

    /**
     * Unlike save(ACPersonIcon), both boolean overloads throw at once, so callers build icons with
     * getIconItem and store them with the single-argument save.
     */
    @Override
    public boolean save(String tenantId, String personId, String appId, String appName, String appUrl,
        String systemName, String systemId, Integer showHome, String type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean save(String tenantId, String personId, String appId, String appName, String appUrl,
        String systemName, String systemId, Integer showHome, Integer tabIndex, String iconData, Integer desk,
        String type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void batchSaveIconItems(List<ACPersonIcon> iconItems) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ACPersonIcon> getByPersonIdAndTabIndex(String personId, Integer tabIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ACPersonIcon> getByPersonIDAndDesk(String personID, Integer desk) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ACPersonIcon> getByPersonIdAndSystemId(String personId, String systemId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ACPersonIcon getByPersonIdAndAppId(String personId, String appId, String personAppGuid) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getAppIdListByPersonId(String personId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getAppIdListByPersonIdAndType(String personId, String type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getAppIdListByPersonIdAndSystemId(String personId, String systemId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateIconOrder(String appId, String systemId, String personId, Integer tabIndex, Integer desk,
        Integer order, String isFolder, Integer isShowHome) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void updateACPersonIconByAppId(String appId, Integer isShowHome) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int updateByPersonIdAndTabIndex(String personId, Integer tabIndex, Integer desk, Integer order) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ACPersonIcon> getIconListByPersonIdAndRange(String personId, Integer tabIndex, Integer desk) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void buildPersonalAllAppIcon(String tenantId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void buildDeptAppIcon(String tenantId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPersonalIconList(String tenantId, List<Map<String, Object>> appList, String personUID) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getFolderAppList(String json, String folderId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, ArrayList<Map<String, Object>>> getAppmarketIconList(String personId, String systemId,
        String currentUserTenant, String systemName, String isLargeTenant, List<String> proxyAppIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ACPersonIcon> getFolderByPersonID(String personUID) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Map<String, Object>> getIconSettingNode(String json, String tenantId, String tenantName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getPersonIDByAppId(String appId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Page<String> getPersonIDByAppIdPage(int page, int rows, String appId) {
        throw new UnsupportedOperationException();
    }
}
