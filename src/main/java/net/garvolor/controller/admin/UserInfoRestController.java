/*
 * Returns one JSON result describing the logged-in user and the settings the front end needs. It
 * includes the person with their bureau and parent unit, permission flags, the tenant name,
 * configured base URLs and the current site. A missing login person is treated as a visitor rather
 * than an error, and any exception becomes a result with code 500.
 */
package net.garvolor.controller.admin;

import java.util.Map;

import net.garvolor.log.annotation.RiseLog;
import net.garvolor.manager.impl.PersonManagerImpl;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Result;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;

import org.apache.commons.collections4.map.HashedMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/vue/user", produces = MediaType.APPLICATION_JSON_VALUE)
public class UserInfoRestController {

    /**
     * Looks up the person's bureau and parent unit by tenant id and person id.
     */
    @Autowired
    private PersonManagerImpl personManager;

    /**
     * Source of the SSO server name and of the home, portal and cloud base URLs sent to the
     * client.
     */
    @Autowired
    Y9ConfigurationProperties y9config;

    @RiseLog(operateName = "获取登录信息", operateType = "增加")
    @RequestMapping(value = "/getLoginInfo")
    @ResponseBody
    public Y9Result<Map<String, Object>> getLoginInfo() {
        Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
        try {
            // The person may be null when no one is logged in; each later use checks for that, so
            // the visitor path still succeeds.
            Person person = Y9LoginPersonHolder.getPerson();
            Map<String, Object> user = new HashedMap<String, Object>();
            // Both org lookups are skipped for a visitor, leaving bureau and Dept null, which then
            // map to empty names and null objects.
            OrgUnit bureau = person != null
                ? personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()) : null;
            OrgUnit Dept = person != null
                ? personManager.getParent(Y9LoginPersonHolder.getTenantId(), person.getId()) : null;// 部门

            // Both permission flags come from RisePermissionUtil whether or not a person is
            // present.
            boolean isPublisher = RisePermissionUtil.isPublisher();

            user.put("isPublisher", isPublisher);
            user.put("isManager", RisePermissionUtil.isManager());
            // Visitors get the fixed display name 游客, and isVisitor is set to true for them.
            user.put("loginUserName", person != null ? person.getName() : "游客");
            // loginUserdept holds the bureau's name, while RDName holds the parent unit's name.
            user.put("loginUserdept", bureau != null ? bureau.getName() : "");
            user.put("RDName", Dept != null ? Dept.getName() : "");
            user.put("bureau", bureau);
            user.put("department", Dept);
            user.put("person", person);
            user.put("tenantName", Y9LoginPersonHolder.getTenantName());
            user.put("serverName", y9config.getFeature().getSso().getServerName());
            user.put("homeBaseURL", y9config.getCommon().getHomeBaseURL());
            user.put("portalUrl", y9config.getCommon().getPortalBaseURL());
            user.put("risecloudURL", y9config.getCommon().getRisecloudBaseURL());
            user.put("isVisitor", person == null);
            user.put("site", Y9SiteThreadLocalHolder.getSite());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(user);
            y9Result.setMsg("获取登录信息成功！");
        } catch (Exception e) {
            // The user map is discarded on failure, so data stays unset and only the message
            // carries the reason.
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取登录信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

}
