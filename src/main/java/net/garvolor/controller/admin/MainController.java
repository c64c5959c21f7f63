/*
 * Entry point of the admin console. The bare /admin and /admin/ paths redirect to /admin/index.
 * That handler fills the model with the current site, the user, a system-admin flag, the SSO
 * server name and two base URLs before it renders the index view. Welcome.do renders the welcome
 * page with no model data.
 */
package net.garvolor.controller.admin;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.Person;
import net.garvolor.util.cms.ContextTools;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 管理平台入口
 * 
 */
@Controller
@RequestMapping(value = "/admin")
public class MainController {
    /**
     * Supplies the SSO server name and the home and portal base URLs that the index view receives.
     */
    @Autowired
    Y9ConfigurationProperties y9config;

    @RequestMapping
    public String toIndex2(HttpServletRequest request) {
        // A redirect rather than a rendered view, so the browser ends up on /admin/index and the
        // model is built in one handler only.
        return "redirect:/admin/index";
    }

    @RiseLog(operateName = "跳转内容管理系统主页面", operateType = "登录")
    @RequestMapping("/")
    public String toIndex1(HttpServletRequest request) {
        return "redirect:/admin/index";
    }

    @RiseLog(operateName = "跳转内容管理系统主页面", operateType = "登录")
    @RequestMapping("/index")
    public String index(HttpServletRequest request, Model model) {
        Site site = ContextTools.getSite(request);
        Person user = ContextTools.getUser(request);

        // The flag comes from a static permission check, not from the request, and lets the view
        // decide what to show a system administrator.
        boolean isSystemAdmin = RisePermissionUtil.isSystemAdmin();

        model.addAttribute("site", site);
        model.addAttribute("user", user);
        model.addAttribute("isSystemAdmin", isSystemAdmin);
        model.addAttribute("serverName", y9config.getFeature().getSso().getServerName());
        model.addAttribute("y9homeUrl", y9config.getCommon().getHomeBaseURL());
        model.addAttribute("portalUrl", y9config.getCommon().getPortalBaseURL());
        return "index/index";
    }

    @RequestMapping(value = "Welcome.do")
    public String parameterError() {
        return "index/Welcome";
    }
}
