/*
 * Stand-in for the platform's common API clients; of them the code uses the data centre's
 * CmsInfoManager, which here keeps the articles handed to it in memory, by tenant and id.
 * The CMS's channel manager (getChannelManager) hands on to this program's own ChannelService.
 */
package net.garvolor.util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.datacenter.CmsInfo;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.util.cms.CmsModelConvertUtil;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9LoginPersonHolder;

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

    private static final ChannelManager CHANNEL_MANAGER = new ChannelManager();

    public static ChannelManager getChannelManager() {
        return CHANNEL_MANAGER;
    }

    /** The CMS's channels of a tenant (site 1), as the channel models of the CMS's RPC. */
    public static class ChannelManager {

        public CmsChannel getChannelByPath(String tenantId, String path) {
            Y9LoginPersonHolder.setTenantId(tenantId);
            return CmsModelConvertUtil.channelToCmsChannel(Y9Context.getBean(ChannelService.class).findByPath(path, 1));
        }

        public List<CmsChannel> getChannelListByParentId(String tenantId, Integer parentId) {
            Y9LoginPersonHolder.setTenantId(tenantId);
            return Y9Context.getBean(ChannelService.class).listByParentId(parentId).stream()
                .map(CmsModelConvertUtil::channelToCmsChannel).collect(Collectors.toList());
        }
    }
}
