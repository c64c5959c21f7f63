/*
 * Declares the operations on a person's stored app and folder icon entries. These cover saving
 * single or batched items and querying by person combined with tab index, desk, system or app.
 * They also include order and home-visibility updates, per-tenant bulk builds and JSON assembly of
 * icon lists.
 */
package net.garvolor.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.garvolor.entity.ACPersonIcon;

import org.springframework.data.domain.Page;

public interface ACPersonIconService {

    boolean save(String tenantId, String personId, String appId, String appName, String appUrl, String systemName,
                 String systemId, Integer showHome, String type);

    boolean save(String tenantId, String personId, String appId, String appName, String appUrl, String systemName,
                 String systemId, Integer showHome, Integer tabIndex, String iconData, Integer desk, String type);

    /**
     * Takes the same fields as the longer save overload but returns an ACPersonIcon instead of a
     * boolean.
     */
    ACPersonIcon getIconItem(String tenantId, String personId, String appId, String appName, String appUrl,
                             String systemName, String systemId, Integer showHome, Integer tabIndex, String iconData,
                             Integer desk, String type);

    void save(ACPersonIcon iconItem);

    void batchSaveIconItems(List<ACPersonIcon> iconItems);

    /**
     * PersonIconManagerController reads type, appId, systemName, systemId and showHome from each
     * returned item, and treats type "folder" as naming a folder id.
     */
    List<ACPersonIcon> getByPersonId(String personId);

    List<ACPersonIcon> getByPersonIdAndTabIndex(String personId, Integer tabIndex);

    List<ACPersonIcon> getByPersonIDAndDesk(String personID, Integer desk);

    List<ACPersonIcon> getByPersonIdAndSystemId(String personId, String systemId);

    ACPersonIcon getByPersonIdAndAppId(String personId, String appId, String personAppGuid);

    List<String> getAppIdListByPersonId(String personId);

    List<String> getAppIdListByPersonIdAndType(String personId, String type);

    List<String> getAppIdListByPersonIdAndSystemId(String personId, String systemId);

    void delete(ACPersonIcon iconItem);

    void updateIconOrder(String appId, String systemId, String personId, Integer tabIndex, Integer desk, Integer order,
                         String isFolder, Integer isShowHome);

    void updateACPersonIconByAppId(String appId, Integer isShowHome);

    int updateByPersonIdAndTabIndex(String personId, Integer tabIndex, Integer desk, Integer order);

    List<ACPersonIcon> getIconListByPersonIdAndRange(String personId, Integer tabIndex, Integer desk);

    void buildPersonalAllAppIcon(String tenantId);

    void buildDeptAppIcon(String tenantId);

    /**
     * SyncIconController calls this for each user with the tenant's list from
     * AppIconOrderService.getAppList, fetched once per tenant. It logs and swallows any exception
     * thrown here so the next user still runs.
     */
    void syncPersonalAppIcons(String tenantId, String personId, List<Map<String, String>> appDefaultSortList);

    String getPersonalIconList(String tenantId, List<Map<String, Object>> appList, String personUID);

    String getFolderAppList(String json, String folderId);

    Map<String, ArrayList<Map<String, Object>>> getAppmarketIconList(String personId, String systemId,
                                                                     String currentUserTenant, String systemName, String isLargeTenant, List<String> proxyAppIds);

    List<ACPersonIcon> getFolderByPersonID(String personUID);

    List<Map<String, Object>> getIconSettingNode(String json, String tenantId, String tenantName);

    List<String> getPersonIDByAppId(String appId);

    /**
     * Paged form of getPersonIDByAppId, taking a page number and a row count.
     */
    Page<String> getPersonIDByAppIdPage(int page, int rows, String appId);

    /**
     * 获取当前用户的最大iconList 的index
     * @param personId
     * @return
     */
    Integer getMaxIndexByPersonId(String personId);
}
