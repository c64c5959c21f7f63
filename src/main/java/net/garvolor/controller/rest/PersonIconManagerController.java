/*
 * Serves a REST lookup that turns a person's stored icon entries into a JSON array for a client.
 * The request's tenant id, and the tenant's login name from TenantService, are set in
 * Y9LoginPersonHolder before the icon service is queried. Each entry is then resolved against
 * AppFolderService or AppService and written as a map with the same set of keys, so the client can
 * treat folders and apps alike.
 */
package net.garvolor.controller.rest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.garvolor.entity.ACPersonIcon;
import net.garvolor.service.ACPersonIconService;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.entity.AppFolder;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.service.AppFolderService;
import net.garvolor.y9public.service.AppService;
import net.garvolor.y9public.service.TenantService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("personIconManager")
@RequestMapping(value = "/services/rest/personIcon")
public class PersonIconManagerController {

    /**
     * Injected by bean name, while TenantService is injected by type.
     */
    @Resource(name = "acPersonIconService")
    private ACPersonIconService acPersonIconService;

    @Resource(name = "appFolderService")
    private AppFolderService appFolderService;

    @Resource(name = "appService")
    private AppService appService;

    @Autowired
    private TenantService tenantService;

    /**
     * 根据人员唯一标识获取图标
     *
     * @param tenantId
     * @param personUID
     */
    @GetMapping(value = "/getPersonIconById")
    public String getPersonIconById(String tenantId, String personUID) {
        //设置当前系统为租户id下
        Y9LoginPersonHolder.setTenantId(tenantId);
        // Runs before the try, so an exception here, or a null tenant at the next line, propagates
        // instead of yielding "[]".
        Tenant tenant = tenantService.findOne(tenantId);
        Y9LoginPersonHolder.setTenantLoginName(tenant.getLoginName());
        //根据人员ID获取该人员的图标
        List<ACPersonIcon> iconList = acPersonIconService.getByPersonId(personUID);
        String json = "";
        try {
            List<Map<String, Object>> appList = new ArrayList<>();
            for (ACPersonIcon iconItem : iconList) {
                // Only the exact string "folder" is treated as a folder; every other type is
                // looked up as an app. A null type throws, and the whole result becomes "[]".
                if (iconItem.getType().equals("folder")) {
                    // The entry's appId doubles as the folder id; folders that are no longer found
                    // are dropped from the output.
                    AppFolder folder = appFolderService.findByAppFolderId(iconItem.getAppId());
                    if (null != folder) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", iconItem.getAppId());
                        // Folders carry no link and always open in a new window.
                        map.put("url", "");
                        map.put("name", folder.getFolderName());
                        map.put("iconData", folder.getIconData());
                        map.put("systemName", iconItem.getSystemName());
                        map.put("systemId", iconItem.getSystemId());
                        map.put("isShowHome", iconItem.getShowHome());
                        map.put("opentype", "_blank");
                        // 客户端识别类型
                        map.put("type", iconItem.getType());
                        appList.add(map);
                    }
                } else {
                    App app = appService.getAppById(iconItem.getAppId());
                    if (null == app) {
                        continue;
                    }
                    //app已被删除而用户的图标仍保留时，跳过该图标
                    boolean enable = app.getEnabled().intValue() == 1;
                    if (enable) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("id", iconItem.getAppId());
                        map.put("url", app.getUrl());
                        map.put("name", app.getName());
                        map.put("iconData", app.getIconData());
                        map.put("systemName", iconItem.getSystemName());
                        map.put("systemId", iconItem.getSystemId());
                        map.put("isShowHome", iconItem.getShowHome());
                        // opentype 0 opens in the top window; any other value, e.g. 1, opens in a
                        // new window.
                        if (app.getOpentype().intValue() == 0) {
                            map.put("opentype", "_top");
                        } else {
                            map.put("opentype", "_blank");
                        }
                        // 客户端识别类型
                        map.put("type", iconItem.getType());
                        appList.add(map);
                    }
                }
            }
            json = Y9JacksonUtil.writeValueAsString(appList);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the list discards the entries collected so far and
            // returns an empty JSON array.
            json = "[]";
        }
        return json;
    }
}
