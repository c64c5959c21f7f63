/*
 * Answers permission questions for the currently logged-in person, read from Y9LoginPersonHolder,
 * by calling platform managers obtained through Y9Context. isSystemAdmin, isPublisher and isLeader
 * combine isManager and hasRole checks and return true at the first match. getAccessChannels maps
 * the person's accessible apps to channels, and saveCmsInfo pushes an article summary to the data
 * center.
 */
package net.garvolor.util.cms;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.model.App;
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
	 * Fetched lazily from Y9Context on the first getAccessChannels call and reused afterwards.
	 */
	private static ChannelService channelService;

	/**
	 * 判断该人是否是系统管理员，看是否是租户管理员或者具有超级管理员角色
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
	 * 判断该人是否是信息发布管理员
	 * 
	 * @return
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
	 * 判断是否是领导
	 * 
	 * @return
	 */
	public static boolean isLeader() {
		if (hasRole("领导批示角色")) {
			return true;
		}
		if (hasRole("水务局局领导")) {
			return true;
		}
		return false;
	}

	/**
	 * 判断该人是否是租户管理员
	 * @return
	 */
	public static boolean isManager() {
		return Y9LoginPersonHolder.getPerson().getTenantManager();
	}

	/**
	 * 判断人是否有该角色
	 * @param roleName
	 * @return
	 */
	public static boolean hasRole(String roleName) {
		String personId = Y9LoginPersonHolder.getPerson().getId();
		String tenantId = Y9LoginPersonHolder.getTenantId();
		String platCode = "y9home";
		try {
			// Role lookups use the fixed platform code y9home and an empty string as the third
			// argument; a null answer or any exception counts as not having the role, so a failing
			// remote call denies rather than grants.
			Boolean hasRole = Y9Context.getBean(Y9PlatformMotanReferer.class).getRoleManager().hasRole(tenantId,
					platCode, "", roleName, personId);
			if (null == hasRole) {
				return false;
			}
			return hasRole;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 查找用户有权限的栏目
	 * 
	 * @param code
	 * @return
	 */
	public static List<Channel> getAccessChannels(String code) {
		if (null == channelService) {
			channelService = Y9Context.getBean(ChannelService.class);
		}
		// A blank code falls back to admin, and the code is upper-cased before the lookup, so
		// admin is sent as ADMIN.
		if (StringUtils.isBlank(code)) {
			code = "admin";
		}
		List<Channel> list = new ArrayList<Channel>();
		List<App> acssApp = Y9Context.getBean(Y9PlatformMotanReferer.class).getAppManager().getAccessAppList(
				Y9LoginPersonHolder.getTenantId(), Y9LoginPersonHolder.getPerson().getId(), code.toUpperCase());
		// A null app list returns null rather than an empty list; apps with no channel matching
		// both name and id are skipped.
		if (acssApp == null) {
			return null;
		}
		for (App app : acssApp) {
			Channel chanal = channelService.findByNameAndCustomID(app.getName(), app.getId());
			if (null != chanal) {
				list.add(chanal);
			}
		}
		return list;
	}

	/**
	 * 判断该人是否有这个资源，返回
	 * 
	 * @param customID
	 * @param platCode
	 * @return
	 */
	public static boolean checkHasPermission(String customID, String platCode) {
		// A blank customID means no resource restriction and allows access; tenant managers pass
		// without any lookup.
		if (StringUtils.isBlank(customID)) {
			return true;
		}
		if (isManager()) {
			return true;
		}
		boolean hasPermission = false;
		try {
			// The tenant id is passed as the second argument of the resource lookup; a missing
			// resource or any exception denies access.
			Resource re = Y9Context.getBean(Y9PlatformMotanReferer.class).getResourceManager()
					.findByCustomIDAndParentId(customID, Y9LoginPersonHolder.getTenantId());
			if (re == null) {
				return false;
			} else {

				hasPermission = Y9Context.getBean(Y9PlatformMotanReferer.class).getAccessControlManager()
						.hasPermission(Y9LoginPersonHolder.getTenantId(), Y9LoginPersonHolder.getPerson().getId(),
								re.getId(), platCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return hasPermission;
	}

	/**
	 *
	 * @param id
	 * @param appCNName
	 * @param title
	 * @param zy
	 * @param text
	 * @param from
	 * @param createDate
	 * @param textUrl
	 * @param tenantId
	 */
	public static void saveCmsInfo(String id, String appCNName, String title, String zy, String text, String from,
			Date createDate, String textUrl, String tenantId) {
		CmsInfo cmsInfo = new CmsInfo();
		// The system name comes from Y9Context and the person id from the login holder; the save
		// result is only logged, not returned.
		cmsInfo = CmsInfo.builder().id(id).systemName(Y9Context.getSystemName()).systemCNName("内容管理系统").zy(zy)
				.appCNName(appCNName).from(from).createDate(createDate).tenantId(tenantId).text(text).title(title)
				.textUrl(textUrl).build();
		boolean b = Y9CommonApiUtil.getCmsInfoManagger().saveCmsInfo(tenantId, Y9LoginPersonHolder.getPerson().getId(),
				cmsInfo);
		logger.info("保存文章至数据中心，返回结果为----》{}", b);
	}
}
