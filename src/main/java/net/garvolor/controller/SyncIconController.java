/*
 * Runs a bulk refresh of users' personal app icons over HTTP under /syncs. syncPersonIcon resolves
 * the configured portal system to its tenants and walks each tenant's users, while
 * syncPersonIconByTenantId does the same for one given tenant. For each tenant, both fetch the
 * default icon list once and pass it to ACPersonIconService.syncPersonalAppIcons for each user,
 * then clear and save that user's jsonStr. The shared static syncStatus flag lets a second request
 * to syncPersonIcon halt a run that is in progress.
 */
package net.garvolor.controller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.service.ACPersonIconService;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.entity.ORGUser;
import net.garvolor.y9public.entity.SystemEntity;
import net.garvolor.y9public.service.AppIconOrderService;
import net.garvolor.y9public.service.ORGUserService;
import net.garvolor.y9public.service.SystemEntityService;
import net.garvolor.y9public.service.TenantSystemService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @description 对于所有用户的图标的更新
 */

@Controller
@RequestMapping("/syncs")
public class SyncIconController {

    private static final Logger logger = LoggerFactory.getLogger(SyncIconController.class);

    @Autowired
    Y9ConfigurationProperties y9config;
    @Autowired
    private ACPersonIconService acPersonIconService;
    @Autowired
    private AppIconOrderService appIconOrderService;
    @Autowired
    private TenantSystemService tenantSystemService;
    @Autowired
    private SystemEntityService systemEntityService;
    @Autowired
    private ORGUserService orgUserService;

    /**
     * Shared by all requests: the value "stop", set by a stop request, makes the running
     * syncPersonIcon loop exit. It is volatile so the running thread sees the write made by the
     * other request's thread.
     */
    private static volatile String syncStatus = "";

    /**
     * @description 同步每个人员的个人图标设置，按照用户顺序逐个同步。
     * 根据配置的系统名称获取租户，之后按照获取的租户依次查询每个租户下的人员
     * @return java.lang.String
     */
    @RequestMapping("/syncPersonIcon")
    @ResponseBody
    public String syncPersonIcon(HttpServletRequest request) {
        //checkStatus=true时为检测接口状态，checkStatus=stop时停止同步，其余为更新人员图标
        String check = request.getParameter("checkStatus");
        // Milliseconds held as a double; subtracted from the end time to log the run's duration.
        double start = System.currentTimeMillis();
        // "true" is only a liveness probe and starts no work.
        if ("true".equals(check)) {
            return "Success";
        } else if ("stop".equals(check)) {
            // Only sets the flag and returns at once; the running request notices it when it
            // reaches its next user.
            syncStatus = "stop";
            return "Success";
        } else {
            //直接做图标更新操作
            syncStatus = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                logger.info("开始图标更新操作时间---------》{}", sdf.format(new Date()));
                //根据配置的系统名称获取需要同步的租户ID
                SystemEntity system = systemEntityService.findByName(y9config.getApp().getPortal().getSystemName());
                // An exception while looking up the system, its tenants or a tenant's users is
                // caught by the outer catch, and the request returns "Update Failure".
                List<String> tenantIds = tenantSystemService.findBySystemId(system.getId());
                //根据租户ID逐个租户去查询，人员逐个去同步数据
                for (String tenantId : tenantIds) {
                    List<ORGUser> listUser = orgUserService.findByTenantID(tenantId);
                    logger.info("当前租户ID为---------》{}", tenantId);
                    //获取当前租户下的默认的图标列表
                    List<Map<String, String>> appList = appIconOrderService.getAppList(tenantId);
                    for (ORGUser user : listUser) {
                        // Break leaves only this tenant's user loop. Because the flag stays
                        // "stop", each later tenant's loop also exits at its first user, and the
                        // remaining users are not saved.
                        if ("stop".equals(syncStatus)) {
                            break;
                        }
                        //设置当前人员所在租户ID
                        Y9LoginPersonHolder.setTenantId(user.getTenantID());
                        Y9LoginPersonHolder.setTenantLoginName(user.getTenantLoginName());
                        String personId = user.getPersonID();
                        try {
                            // Users without a login name skip the icon sync but are still saved
                            // below.
                            if (null != user.getLoginName()) {
                                acPersonIconService.syncPersonalAppIcons(user.getTenantID(), personId, appList);
                            }
                        } catch (Exception e) {
                            // Per-user failures are logged and swallowed, so one failing user does
                            // not end the run for the others.
                            logger.error("tenantId--->{},失败人员--->{}, personID---->{}", user.getTenantID(), user.getLoginName(),
                                    personId);
                            logger.error("图标更新失败，错误信息为----》》{}", e.getMessage());
                            e.printStackTrace();
                        }
                        // Runs whether the sync succeeded, failed or was skipped for this user.
                        user.setJsonStr("");
                        orgUserService.save(user);
                    }
                }
                // Resets the flag so that a stop which ended this run does not affect the next
                // run.
                syncStatus = "";
                double end = System.currentTimeMillis();
                double time = end - start;
                logger.info("更新新图标所用时间--------------->>" + time);
                logger.info("完成图标更新操作时间---------》{}", sdf.format(new Date()));
            } catch (Exception e) {
                logger.error("图标更新操失败作时间---------》{},错误信息为：{}", sdf.format(new Date()), e.getMessage());
                e.printStackTrace();
                return "Update Failure";
            }
            // Also returned when a stop request ended the run early.
            return "Update Success";
        }
    }

    /**
     * @description 根据传入的租户号去更新该租户下的人员图标信息
     * @param tenantId
     * @return java.lang.String
     */
    @RequestMapping("/syncPersonIconByTenantId")
    @ResponseBody
    public String syncPersonIconByTenantId(String tenantId, HttpServletRequest request) {
        // Same per-user steps as syncPersonIcon, but for one tenant and without checking
        // syncStatus, so a stop request does not halt this run.
        double start = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            logger.info("开始图标更新操作时间---------》{}", sdf.format(new Date()));
            // Any exception in this lookup or the icon list fetch ends the request with "Update
            // Failure".
            List<ORGUser> listUser = orgUserService.findByTenantID(tenantId);
            logger.info("当前租户ID为---------》{}", tenantId);
            //获取当前租户下的默认的图标列表
            List<Map<String, String>> appList = appIconOrderService.getAppList(tenantId);
            for (ORGUser user : listUser) {
                //设置当前人员所在租户ID
                Y9LoginPersonHolder.setTenantId(user.getTenantID());
                Y9LoginPersonHolder.setTenantLoginName(user.getTenantLoginName());
                String personId = user.getPersonID();
                try {
                    if (null != user.getLoginName()) {
                        acPersonIconService.syncPersonalAppIcons(user.getTenantID(), personId, appList);
                    }
                } catch (Exception e) {
                    logger.error("tenantId--->{},失败人员--->{}, personID---->{}", user.getTenantID(), user.getLoginName(),
                            personId);
                    logger.error("图标更新失败，错误信息为----》》{}", e.getMessage());
                    e.printStackTrace();
                }
                user.setJsonStr("");
                orgUserService.save(user);
            }

            double end = System.currentTimeMillis();
            double time = end - start;
            logger.info("更新新图标所用时间--------------->>" + time);
            logger.info("完成图标更新操作时间---------》{}", sdf.format(new Date()));
        } catch (Exception e) {
            logger.error("图标更新操失败作时间---------》{},错误信息为：{}", sdf.format(new Date()), e.getMessage());
            e.printStackTrace();
            return "Update Failure";
        }
        return "Update Success";

    }

}
