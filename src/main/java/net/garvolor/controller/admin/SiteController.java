/*
 * Backs the admin site-management screen. The index handler climbs from the logged-in person's
 * department to the nearest bureau-level department and loads the website bound to it. It then
 * fills the view model with that site, the current user, the system-admin flag, and the SSO server
 * name and home and portal URLs from the Y9 configuration. site_update.do reloads a stored website
 * by id, copies only its template index and context path from the submitted form, saves it, and
 * reports the result as a JSON map.
 */
package net.garvolor.controller.admin;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.cms.doccenter.WebSite;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.Department;
import net.garvolor.model.Person;
import net.garvolor.rpc.org.DepartmentManager;
import net.garvolor.service.sysmgr.WebSiteService;
import net.garvolor.tenant.annotation.IsManager;
import net.garvolor.util.cms.ContextTools;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/admin/site")
public class SiteController {

    private static final Logger log = LoggerFactory.getLogger(SiteController.class);

    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * Remote department service reached through Motan, used to walk up the organisation tree from
     * the user's department.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private DepartmentManager departmentManager;

    @Autowired
    WebSiteService webSiteervice;

    /**
     * 进入后台站点管理，首页加载
     */
    @RiseLog(operateName = "进入站点管理主页", operateType = "查看")
    @RequestMapping(value = "/index")
    public String index(HttpServletRequest request, Model model) {
        String tenantId = Y9LoginPersonHolder.getTenantId();
        Person person = Y9LoginPersonHolder.getPerson();
        // The walk starts at the person's parent department, fetches each department in turn and
        // moves to its parent until one reports isBureau. That bureau's id then keys the website
        // lookup; for example, a person in a section under a division under a bureau costs three
        // lookups.
        String deptId = person.getParentID();
        boolean flag = false;
        while (!flag) {
            Department dept = departmentManager.getDepartment(tenantId, deptId);
            flag = dept.isBureau();
            if (!flag) {
                deptId = dept.getParentID();
            }
        }

        WebSite webSite = webSiteervice.findByDeptId(tenantId, deptId);
        Person user = ContextTools.getUser(request);
        // The system-admin flag is passed to the view alongside the site, so the page can vary
        // with the user's rights.
        boolean isSystemAdmin = RisePermissionUtil.isSystemAdmin();
        model.addAttribute("webSite", webSite);
        model.addAttribute("user", user);
        model.addAttribute("isSystemAdmin", isSystemAdmin);
        model.addAttribute("serverName", y9config.getFeature().getSso().getServerName());
        model.addAttribute("y9homeUrl", y9config.getCommon().getHomeBaseURL());
        model.addAttribute("portalUrl", y9config.getCommon().getPortalBaseURL());
        return "site/index";

    }

    /**
     * 站点更新，返回处理结果信息
     */
    @IsManager("超级管理员")
    @RequestMapping(value = "/site_update.do")
    @ResponseBody
    public Map<String, Object> sysAdd(WebSite bean, HttpServletRequest request, ModelMap model) {
        Map<String, Object> map = new HashMap<>();
        // Only tplIndex and contextPath are taken from the form; every other field keeps its
        // stored value. Any exception yields a fixed failure message rather than the exception
        // text.
        try {
            WebSite webSite = webSiteervice.findById(bean.getId());
            // The submitted template index is appended to a fixed prefix, so a submitted
            // "/index.html" is stored as "/tpl/exampleorg/default/index.html".
            webSite.setTplIndex("/tpl/exampleorg/default" + bean.getTplIndex());
            webSite.setContextPath(bean.getContextPath());
            webSiteervice.update(webSite);
            map.put("success", true);
            map.put("msg", "站点更新成功");
        } catch (Exception e) {
            map.put("msg", "站点更新失败");
            map.put("success", false);
        }
        return map;
    }
}
