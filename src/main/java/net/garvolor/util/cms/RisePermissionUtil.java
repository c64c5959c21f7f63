/*
 * Answers permission questions for the person in Y9LoginPersonHolder: the tenant-manager flag,
 * named roles via RoleManagerImpl, channels reachable through the person's accessible apps, and
 * per-resource access via ResourceManagerImpl and AccessControlManagerImpl. Beans come from
 * Y9Context on each call, except ChannelService, which is cached in a static field. Each check
 * method returns false or null when nobody is logged in, and the role helpers try isManager first,
 * so a tenant manager skips the role lookup. saveCmsInfo builds a CmsInfo and hands it to the
 * data-center manager.
 */
package net.garvolor.util.cms;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.manager.impl.AccessControlManagerImpl;
import net.garvolor.manager.impl.ResourceManagerImpl;
import net.garvolor.manager.impl.RoleManagerImpl;
import net.garvolor.model.App;
import net.garvolor.model.Person;
import net.garvolor.model.Resource;
import net.garvolor.model.datacenter.CmsInfo;
import net.garvolor.service.Y9PlatformMotanReferer;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.util.Y9CommonApiUtil;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9LoginPersonHolder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RisePermissionUtil {

    private static final Logger logger = LoggerFactory.getLogger(RisePermissionUtil.class);

    /**
     * Filled from Y9Context by the first getAccessChannels call that reaches it, then reused.
     */
    private static ChannelService channelService;

    /**
     * 是否管理员(租户管理员或超级管理员)
     * 
     * @return
     */
    public static boolean isSystemAdmin() {
        if (isManager()) {
            return true;
        }
        if (hasRole("超级管理员")) {
            return true;
        }
        return false;
    }

    /**
     * True for a tenant manager or a holder of "超级管理员" or "信息发布管理角色". The roles are tried in that
     * order, each with its own hasRole call, until one matches.
     */
    public static boolean isPublisher() {
        if (isManager()) {
            return true;
        }
        if (hasRole("超级管理员")) {
            return true;
        }
        if (hasRole("信息发布管理角色")) {
            return true;
        }
        return false;
    }

    /**
     * True for a tenant manager or a holder of "领导批示角色"; the "超级管理员" role alone does not qualify
     * here.
     */
    public static boolean isLeader() {
        if (isManager()) {
            return true;
        }
        if (hasRole("领导批示角色")) {
            return true;
        }
        return false;
    }

    public static boolean isManager() {
        Person person = Y9LoginPersonHolder.getPerson();
        if (person == null) {
            return false;
        }
        return Y9LoginPersonHolder.getPerson().getTenantManager();
    }

    /**
     * 判断是否拥有某角色
     * 
     * @param roleName
     * @return
     */
    public static boolean hasRole(String roleName) {
        Person person = Y9LoginPersonHolder.getPerson();
        if (person != null) {
            String tenantId = Y9LoginPersonHolder.getTenantId();
            String platCode = CmsContextUtil.getSystemName();
            try {
                // The lookup uses the tenant id, the system name from CmsContextUtil as the
                // platform code, and an empty third argument. A null answer or any exception
                // counts as not having the role.
                Boolean hasRole = Y9Context.getBean(RoleManagerImpl.class).hasRole(tenantId, platCode, "", roleName,
                        person.getId());
                if (hasRole == null) {
                    return false;
                } else {
                    return hasRole;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static List<Channel> getAccessChannels(String code) {
        Person person = Y9LoginPersonHolder.getPerson();
        if (person == null) {
            return null;
        }
        if (channelService == null) {
            channelService = Y9Context.getBean(ChannelService.class);
        }
        // A blank code falls back to "admin", and the code is upper-cased for the app query, so
        // "admin" is sent as "ADMIN".
        if (StringUtils.isBlank(code)) {
            code = "admin";
        }
        List<Channel> list = new ArrayList<>();
        List<App> acssApp = Y9Context.getBean(Y9PlatformMotanReferer.class).getAppManager().getAccessAppList(
                Y9LoginPersonHolder.getTenantId(), Y9LoginPersonHolder.getPerson().getId(), code.toUpperCase());
        // A null app list yields null, while apps with no channel matching their name and id are
        // skipped, so an empty list means no app matched.
        if (acssApp == null) {
            return null;
        }
        for (App app : acssApp) {
            Channel chanal = channelService.findByNameAndCustomId(app.getName(), app.getId());
            if (chanal != null) {
                list.add(chanal);
            }
        }
        return list;
    }

    /**
     * 根据栏目id判断是否有权限
     * 
     * @param customID id
     * @param platCode
     * @return
     */
    public static boolean checkHasPermission(String customID, String platCode) {
        Person person = Y9LoginPersonHolder.getPerson();
        if (person == null) {
            return false;
        }
        // No person is denied; a blank customID is allowed for any logged-in person, and a tenant
        // manager is allowed before any resource lookup.
        if (StringUtils.isBlank(customID)) {
            return true;
        }
        if (isManager()) {
            return true;
        }

        boolean hasPermission = false;
        try {
            // The resource is looked up by customID and tenant id. An unknown resource or any
            // exception denies access; otherwise the access-control manager decides for this
            // person, resource and platCode.
            Resource re = Y9Context.getBean(ResourceManagerImpl.class).findByCustomIDAndParentId(customID,
                    Y9LoginPersonHolder.getTenantId());
            if (re == null) {
                return false;
            }
            hasPermission = Y9Context.getBean(AccessControlManagerImpl.class).hasPermission(
                    Y9LoginPersonHolder.getTenantId(), Y9LoginPersonHolder.getPerson().getId(), re.getId(), platCode);
            return hasPermission;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存cmsinfo数据
     * 
     * @param id id
     * @param appCNName 应用中文名
     * @param title 标题
     * @param zy 摘要
     * @param text 内容
     * @param from 来源
     * @param createDate 创建时间
     * @param textUrl 浏览地址
     * @param tenantId 租户id
     */
    public static void saveCmsInfo(String id, String appCNName, String title, String zy, String text, String from,
            Date createDate, String textUrl, String tenantId) {
        // 调用数据中心接口保存文章数据
        CmsInfo cmsInfo = new CmsInfo();
        cmsInfo = CmsInfo.builder().id(id).systemName(Y9Context.getSystemName()).systemCNName("内容管理系统").zy(zy)
                .appCNName(appCNName).from(from).createDate(createDate).tenantId(tenantId).text(text).title(title)
                .textUrl(textUrl).build();
        // Needs a logged-in person, since getPerson().getId() has no null check here; the boolean
        // result is only logged, not returned.
        boolean b = Y9CommonApiUtil.getCmsInfoManagger().saveCmsInfo(tenantId,
                Y9LoginPersonHolder.getPerson().getId(), cmsInfo);
        logger.info("保存文章至数据中心，返回结果为----》{}", b);
    }

}
