/*
 * Stand-in for the platform's common API clients; of them the code uses the data centre's
 * CmsInfoManager, which here keeps the articles handed to it in memory, by tenant and id.
 * The CMS's channel manager (getChannelManager) is this program's own rpc.cms.ChannelManager.
 */
package net.garvolor.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.garvolor.model.datacenter.CmsInfo;
import net.garvolor.rpc.cms.ChannelManager;
import net.garvolor.rpc.motan.ChannelManagerImpl;
import net.garvolor.y9.Y9Context;

public class Y9CommonApiUtil {

    private static final CmsInfoManager CMS_INFO_MANAGER = new CmsInfoManager();

    public static CmsInfoManager getCmsInfoManagger() {
        return CMS_INFO_MANAGER;
    }

    public static class CmsInfoManager {

        private final Map<String, CmsInfo> infos = new ConcurrentHashMap<>();

        public boolean saveCmsInfo(String tenantId, String personId, CmsInfo cmsInfo) {
            infos.put(tenantId + "/" + cmsInfo.getId(), cmsInfo);
            return true;
        }
    }

    /** The CMS's channel manager: the program's own, as it exports it over Motan. */
    public static ChannelManager getChannelManager() {
        return Y9Context.getBean(ChannelManagerImpl.class);
    }
}
