package net.garvolor.y9public.service;

import java.util.List;
import java.util.Map;

public interface AppIconOrderService {

    /**
     * The tenant's default icon list: the apps of the systems the tenant has taken on, in their order, each as
     * appId, appName, appUrl, systemId and systemName.
     */
    List<Map<String, String>> getAppList(String tenantId);
}
