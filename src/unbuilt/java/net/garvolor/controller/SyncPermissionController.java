/*
 * Rebuilds person-to-role mapping records from the roles each person is related to, either for
 * every user or for one tenant's users. For each user it reads the related role nodes and the role
 * IDs already mapped, removes mappings whose role is no longer related, then saves a mapping for
 * each related role that lacks one. Every new row of a run carries one update time taken at the
 * start of that run. A static syncStatus string links requests: checkStatus=stop sets it, and a
 * running loop checks it before each user and breaks out. Because the field is shared across the
 * class, a stop request ends whichever of the two endpoints is running.
 */
package net.garvolor.controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.ACPersonRoleMapping;
import net.garvolor.entity.ORGPerson;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.service.ACPersonRoleMappingService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.entity.ORGUser;
import net.garvolor.y9public.service.ACRoleNodeService;
import net.garvolor.y9public.service.ORGUserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/syncs")
public class SyncPermissionController {

    private static final Logger logger = LoggerFactory.getLogger(SyncPermissionController.class);

    @Autowired
    Y9ConfigurationProperties y9config;

    @Autowired
    private ORGPersonService orgPersonService;

    @Resource(name = "orgUserService")
    private ORGUserService orgUserService;

    @Autowired
    private ACRoleNodeService acRoleNodeService;

    @Autowired
    private ACPersonRoleMappingService acPersonRoleMappingService;

    /**
     * Holds "" while a run is active, "stop" after a stop request and "down" once a run leaves its
     * loop. It is shared by all requests and both endpoints.
     */
    private static String syncStatus = "";

    /**
     * 更新个人权限信息
     * 
     * @param request
     * @return "true" for a status check or stop request, "Success" when done, "failure" on error
     */
    @RiseLog
    @RequestMapping("/syncPersonResource")
    @ResponseBody
    protected String syncPersonResource(HttpServletRequest request) {
        String check = request.getParameter("checkStatus");
        // The start time in milliseconds, kept as a double; the end time minus this value is
        // logged as the run's elapsed milliseconds.
        double start = System.currentTimeMillis();
        // checkStatus=true answers at once and reads no state, so it reports only that the
        // endpoint responds, not whether a run is in progress.
        if ("true".equals(check)) {
            return "true";
        }
        if ("stop".equals(check)) {
            syncStatus = "stop";
            return "true";
        }
        // Cleared before the loop, so that an earlier stop does not end this new run at its first
        // user.
        syncStatus = "";
        // 获取当前的开始时间
        Date updateTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The start time is logged at error level, so it appears even where info output is turned
        // off.
        logger.error("更新个人权限开始时间--------------->>{}", sdf.format(updateTime));
        List<ORGUser> listUser = orgUserService.findAll();
        for (ORGUser user : listUser) {
            if ("stop".equals(syncStatus)) {
                break;
            }
            try {
                // Users from findAll span tenants, so the tenant is switched for each user before
                // any per-person lookup.
                Y9ThreadLocalHolder.setTenantId(user.getTenantID());
                String personID = user.getPersonID();
                ORGPerson person = orgPersonService.getPersonById(personID);
                List<ACRoleNode> acRoleNode = acRoleNodeService.getRelateRoleByPersonID(personID);
                List<String> roleIDs = acPersonRoleMappingService.getRoleIDListByPersonID(personID);
                // Runs before the additions. Example: mapped roles {A, B} and related roles {B, C}
                // remove A, keep B, and the loop below saves C.
                remove(personID, roleIDs, acRoleNode);
                ACRoleNode role;
                for (ACRoleNode acRole : acRoleNode) {
                    // The parent role is fetched so that its name can be stored on the new
                    // mapping.
                    role = acRoleNodeService.get(acRole.getParentID());
                    ACPersonRoleMapping personRoleMapping = acPersonRoleMappingService.findByPersonIDAndRoleID(personID, acRole.getId());
                    // Only missing pairs are saved, so running the sync again adds no duplicate
                    // mappings.
                    if (personRoleMapping == null) {
                        acPersonRoleMappingService.save(personID, acRole.getId(), person.getParentID(), user.getTenantID(), acRole.getName(), acRole.getSystemName(),
                                acRole.getSystemCnName(), role.getName(), acRole.getDescription(), updateTime);
                    }
                }
            }
            catch (Exception e) {
                logger.error("{}更新个人权限失败所用时间为：{},权限更新失败，错误信息为----》》{}", user.getLoginName(), sdf.format(new Date()), e.getMessage());
                e.printStackTrace();
                // The first user that throws ends the whole run with "failure". Users processed
                // earlier keep their changes, and syncStatus stays "" rather than "down".
                return "failure";
            }
        }
        // A run broken off by a stop request also reaches this point, so it too sets "down" and
        // returns "Success".
        syncStatus = "down";
        double end = System.currentTimeMillis();
        double time = end - start;
        logger.info("更新个人权限所用时间--------------->>" + time);
        logger.info("更新个人权限完成时间--------------->>" + sdf.format(new Date()));
        return "Success";
    }

    @RiseLog
    @RequestMapping("/syncPersonResource/{tenantId}")
    @ResponseBody
    protected String syncPersonResourceByTenantId(@PathVariable String tenantId, HttpServletRequest request) {
        String check = request.getParameter("checkStatus");
        double start = System.currentTimeMillis();
        if ("true".equals(check)) {
            return "true";
        }
        if ("stop".equals(check)) {
            syncStatus = "stop";
            return "true";
        }
        syncStatus = "";
        // 获取当前的开始时间
        Date updateTime = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        logger.error("更新个人权限开始时间--------------->>{}", sdf.format(updateTime));
        List<ORGUser> listUser = orgUserService.findByTenantID(tenantId);
        // All users come from one tenant here, so the tenant is set once, before the loop.
        Y9ThreadLocalHolder.setTenantId(tenantId);
        for (ORGUser user : listUser) {
            if ("stop".equals(syncStatus)) {
                break;
            }
            try {
                String personID = user.getPersonID();
                ORGPerson person = orgPersonService.getPersonById(personID);
                List<ACRoleNode> acRoleNode = acRoleNodeService.getRelateRoleByPersonID(personID);
                List<String> roleIDs = acPersonRoleMappingService.getRoleIDListByPersonID(personID);
                remove(personID, roleIDs, acRoleNode);
                ACRoleNode role;
                for (ACRoleNode acRole : acRoleNode) {
                    role = acRoleNodeService.get(acRole.getParentID());
                    ACPersonRoleMapping personRoleMapping = acPersonRoleMappingService.findByPersonIDAndRoleID(personID, acRole.getId());
                    if (personRoleMapping == null) {
                        acPersonRoleMappingService.save(personID, acRole.getId(), person.getParentID(), user.getTenantID(), acRole.getName(), acRole.getSystemName(),
                                acRole.getSystemCnName(), role.getName(), acRole.getDescription(), updateTime);
                    }
                }
            }
            catch (Exception e) {
                logger.error("{}更新个人权限失败所用时间为：{},权限更新失败，错误信息为----》》{}", user.getLoginName(), sdf.format(new Date()), e.getMessage());
                e.printStackTrace();
                return "failure";
            }
        }
        syncStatus = "down";
        double end = System.currentTimeMillis();
        double time = end - start;
        logger.info("更新个人权限所用时间--------------->>" + time);
        logger.info("更新个人权限完成时间--------------->>" + sdf.format(new Date()));
        return "Success";
    }

    /**
     * Collects the IDs of the related role nodes, then removes every mapped role ID not among
     * them. An empty related list therefore removes all of the person's mappings.
     */
    private void remove(String personID, List<String> roleIDs, List<ACRoleNode> acRoleNode) {
        List<String> roleNodeIds = new ArrayList<String>();
        for (ACRoleNode roleNode : acRoleNode) {
            roleNodeIds.add(roleNode.getId());
        }
        for (String roleId : roleIDs) {
            if (roleNodeIds.contains(roleId)) {
                continue;
            }
            acPersonRoleMappingService.removeByPersonIDAndRoleID(personID, roleId);
        }
    }
}
