/*
 * Provides the admin system-settings screens for the current site. The index, basic-settings,
 * template and developer-settings handlers each return a view name, and all but the index put the
 * Site that ContextTools holds for the request into the model. sys_update.do builds a Site from
 * the submitted form, passing the free-text fields through XSSCheckUtil.filter, and saves it
 * through SiteService. It then stores the saved result with ContextTools.setSite so that later
 * reads of the context site see the new values, and reports success or failure as a JSON map.
 */
package net.garvolor.controller.admin;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.tenant.annotation.IsManager;
import net.garvolor.util.cms.ContextTools;
import net.garvolor.util.XSSCheckUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/admin/sysConf")
public class SysConfigController {

    @Autowired
    private SiteService service;

    /**
     * 加载后台中系统设置首页
     */
    @RequestMapping(value = "/index.do")
    public String index() {
        return "sysMgr/sysConf/sysConfIndex";
    }

    /**
     * 系统基本设置编辑页面
     */
    @IsManager("超级管理员")
    @RiseLog(operateType = "查看", operateName = "查看系统设置详情")
    @RequestMapping(value = "/sys_edit.do")
    public String sysEdit(HttpServletRequest request, ModelMap model) {
        // The site comes from the request context, not from a lookup by id, so the form shows the
        // site currently in use.
        Site site = ContextTools.getSite(request);
        model.addAttribute("site", site);
        return "sysMgr/sysConf/sys_edit";
    }

    /**
     * 系统基本设置更新
     */
    @IsManager("超级管理员")
    @RequestMapping(value = "/sys_update.do")
    @ResponseBody
    public Map<String, Object> sysUpdate(Site bean, HttpServletRequest request, ModelMap model) {
        Map<String, Object> map = new HashMap<>();
        try {
            Site newBean = new Site();
            if (bean.getId() != null) {
                newBean.setId(bean.getId());
            } else {
                newBean = service.findById(bean.getId());
            }
            // Text fields that can end up in rendered pages, such as domain, name, title, keywords
            // and paths, go through XSSCheckUtil.filter. The rest, such as port, staticSuffix,
            // terminus and https, are copied as submitted.
            newBean.setDomain(XSSCheckUtil.filter(bean.getDomain()));
            newBean.setName(XSSCheckUtil.filter(bean.getName()));
            newBean.setShortName(XSSCheckUtil.filter(bean.getShortName()));
            newBean.setContextPath(XSSCheckUtil.filter(bean.getContextPath()));
            newBean.setPort(bean.getPort());
            newBean.setTplStyle(XSSCheckUtil.filter(bean.getTplStyle()));
            newBean.setTitle(XSSCheckUtil.filter(bean.getTitle()));
            newBean.setKeywords(XSSCheckUtil.filter(bean.getKeywords()));
            newBean.setDescription(XSSCheckUtil.filter(bean.getDescription()));
            newBean.setKeywords(XSSCheckUtil.filter(bean.getKeywords()));
            newBean.setStaticChannel(bean.getStaticChannel());
            newBean.setStaticDoc(bean.getStaticDoc());
            newBean.setStaticSuffix(bean.getStaticSuffix());
            newBean.setUpdateTime(bean.getUpdateTime());
            newBean.setTplIndex(XSSCheckUtil.filter(bean.getTplIndex()));
            newBean.setTerminus(bean.getTerminus());
            newBean.setPath(XSSCheckUtil.filter(bean.getPath()));
            newBean.setTerminus(bean.getTerminus());
            newBean.setHttps(bean.getHttps());
            // The entity returned by the service replaces the form bean and is pushed into
            // ContextTools, so the context site matches what was saved. If update throws, setSite
            // is never reached, the cached site stays unchanged and a fixed failure message is
            // returned.
            bean = service.update(newBean);
            ContextTools.setSite(bean);
            map.put("msg", "站点修改成功");
            map.put("success", true);
        } catch (Exception e) {
            map.put("msg", "站点修改失败");
            map.put("success", false);
        }
        return map;
    }

    /**
     * 跳转首页模板修改页面
     */
    @RequestMapping(value = "/tpl_edit")
    @RiseLog(operateType = "查看", operateName = "跳转首页模板修改页面")
    public String tplEdit(HttpServletRequest request, ModelMap model) {
        // Uses the same context site as sys_edit, this time for the home-page template form.
        Site site = ContextTools.getSite(request);
        model.addAttribute("site", site);
        return "sysMgr/sysConf/tpl_edit";
    }

    /**
     * 系统参数设置详情
     */
    @IsManager("超级管理员")
    @RiseLog(operateType = "查看", operateName = "查看开发商系统设置详情")
    @RequestMapping(value = "/editDevSysConf")
    public String editSysconf(HttpServletRequest request, ModelMap model) {
        // Also reads the site from the request context, here for the developer-level parameter
        // view, which is restricted to the super administrator role.
        Site site = ContextTools.getSite(request);
        model.addAttribute("site", site);
        return "sysMgr/sysConf/editDevSysConf";
    }

}
