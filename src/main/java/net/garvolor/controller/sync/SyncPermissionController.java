/*
 * Rebuilds each person's role mappings so they match the role nodes related to that person. Both
 * endpoints read users from the public MongoDB store, either all of them or those of one tenant.
 * For each person they first delete mappings whose role ID is no longer among the related nodes,
 * then save a mapping for each related node that has none yet. The static syncStatus field is
 * shared by both endpoints: a request with checkStatus=stop sets it to "stop", and a running loop
 * breaks on it before its next user. An exception for any user ends the run with "failure".
 */
package net.garvolor.controller.sync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.ACPersonRoleMapping;
import net.garvolor.entity.ORGPerson;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.service.ACPersonRoleMappingService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.entity.AllUser;
import net.garvolor.y9public.service.ACRoleNodeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/syncs")
public class SyncPermissionController {

    private static final Logger logger = LoggerFactory.getLogger(SyncPermissionController.class);

    @Autowired
    Y9ConfigurationProperties y9config;

    @Autowired
    private ORGPersonService orgPersonService;

    @Autowired
    @Qualifier("mongoTemplate4Public")
    private MongoTemplate mongoTemplate;

    @Autowired
    private ACRoleNodeService acRoleNodeService;

    @Autowired
    private ACPersonRoleMappingService acPersonRoleMappingService;

    /**
     * Volatile so that a "stop" written by one request thread is seen by a loop running in
     * another. Static, so a stop sent to either endpoint halts whichever run is active.
     */
    private static volatile String syncStatus = "";

    @RiseLog
    @RequestMapping(value = "/syncPersonResource")
    protected String syncPersonResource(HttpServletRequest request) {
        // checkStatus=true returns "true" without starting a run or touching syncStatus. Only a
        // missing or other value reaches the sync below.
        String check = request.getParameter("checkStatus");
        double start = System.currentTimeMillis();
        if ("true".equals(check)) {
            return "true";
        }
        if ("stop".equals(check)) {
            syncStatus = "stop";
            return "true";
        }

        // One timestamp is taken per run and stored as the update time of every mapping saved in
        // it.
        Date updateTime = new Date();// 获得同步开始时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        logger.error("更新个人权限开始时间--------------->>{}", sdf.format(updateTime));

        // Clears a "stop" left over from an earlier request so it does not end this run at once. A
        // stop that arrives after this line still ends the run.
        syncStatus = "";
        List<AllUser> listUser = mongoTemplate.findAll(AllUser.class);
        for (AllUser user : listUser) {
            // Checked only between users, so the person being processed when stop arrives is
            // finished first.
            if ("stop".equals(syncStatus))
                break;
            try {
                // Set per user because the list mixes users from every tenant, and the service
                // calls below run under this tenant.
                Y9LoginPersonHolder.setTenantId(user.getTenantID());
                String personID = user.getPersonID();
                ORGPerson person = orgPersonService.getPersonById(personID);
                List<ACRoleNode> acRoleNode = acRoleNodeService.getRelateRoleByPersonID(personID);
                List<String> roleIDs = acPersonRoleMappingService.getRoleIDListByPersonID(personID);
                // Deletions happen before additions. Example: mapped role IDs [A, B] and related
                // nodes [B, C] delete A, keep B and save C.
                remove(personID, roleIDs, acRoleNode);
                // 判断这个个人角色对应关系是否已存在
                for (ACRoleNode acRole : acRoleNode) {
                    // The parent node's name is stored in the mapping alongside the role's own
                    // name and system fields.
                    ACRoleNode role = acRoleNodeService.get(acRole.getParentID());
                    ACPersonRoleMapping personRoleMapping =
                        acPersonRoleMappingService.findByPersonIDAndRoleID(personID, acRole.getId());
                    // An existing mapping is left as it is, including its old update time, so
                    // repeated runs do not duplicate mappings.
                    if (personRoleMapping == null) {
                        acPersonRoleMappingService.save(personID, acRole.getId(), person.getParentID(),
                            user.getTenantID(), acRole.getName(), acRole.getSystemName(), acRole.getSystemCnName(),
                            role.getName(), acRole.getDescription(), updateTime);
                    }
                }
            } catch (Exception e) {
                // Returns at once; users already handled keep their changes, and syncStatus stays
                // "" because "down" is never set.
                logger.error("{}更新个人权限失败所用时间为：{},权限更新失败，错误信息为----》》{}", user.getLoginName(), sdf.format(new Date()),
                    e.getMessage());
                e.printStackTrace();
                return "failure";
            }
        }
        // Reached both when every user is done and after a stop break, so a stopped run also ends
        // in "down" and "Success".
        syncStatus = "down";
        double end = System.currentTimeMillis();
        // Elapsed wall-clock milliseconds, held as a double.
        double time = (end - start);
        logger.info("更新个人权限所用时间--------------->>" + time);
        logger.info("更新个人权限完成时间--------------->>" + sdf.format(new Date()));
        return "Success";
    }

    /**
     * Same flow as the all-users endpoint but limited to users whose tenantID field equals the
     * path value. The tenant is set once before the loop because every listed user shares it.
     */
    @RiseLog
    @RequestMapping(value = "/syncPersonResource/{tenantId}")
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

        Date updateTime = new Date();// 获得同步开始时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        logger.error("更新个人权限开始时间--------------->>{}", sdf.format(updateTime));

        syncStatus = "";
        List<AllUser> listUser = mongoTemplate.find(new Query(Criteria.where("tenantID").is(tenantId)), AllUser.class);
        Y9LoginPersonHolder.setTenantId(tenantId);
        for (AllUser user : listUser) {
            if ("stop".equals(syncStatus))
                break;
            try {
                String personID = user.getPersonID();
                ORGPerson person = orgPersonService.getPersonById(personID);
                List<ACRoleNode> acRoleNode = acRoleNodeService.getRelateRoleByPersonID(personID);
                List<String> roleIDs = acPersonRoleMappingService.getRoleIDListByPersonID(personID);
                remove(personID, roleIDs, acRoleNode);
                // 判断这个个人角色对应关系是否已存在
                for (ACRoleNode acRole : acRoleNode) {
                    ACRoleNode role = acRoleNodeService.get(acRole.getParentID());
                    ACPersonRoleMapping personRoleMapping =
                        acPersonRoleMappingService.findByPersonIDAndRoleID(personID, acRole.getId());
                    if (personRoleMapping == null) {
                        acPersonRoleMappingService.save(personID, acRole.getId(), person.getParentID(),
                            user.getTenantID(), acRole.getName(), acRole.getSystemName(), acRole.getSystemCnName(),
                            role.getName(), acRole.getDescription(), updateTime);
                    }
                }
            } catch (Exception e) {
                logger.error("{}更新个人权限失败所用时间为：{},权限更新失败，错误信息为----》》{}", user.getLoginName(), sdf.format(new Date()),
                    e.getMessage());
                e.printStackTrace();
                return "failure";
            }
        }
        syncStatus = "down";
        double end = System.currentTimeMillis();
        double time = (end - start);
        logger.info("更新个人权限所用时间--------------->>" + time);
        logger.info("更新个人权限完成时间--------------->>" + sdf.format(new Date()));
        return "Success";
    }

    /**
     * Deletes each of the person's mapped role IDs that is not the ID of a related node. An empty
     * node list deletes every mapping the person has; an empty role ID list deletes nothing. Each
     * check is a linear List.contains scan.
     */
    private void remove(String personID, List<String> roleIDs, List<ACRoleNode> acRoleNode) {
        List<String> roleNodeIds = new ArrayList<>();
        for (ACRoleNode roleNode : acRoleNode) {
            roleNodeIds.add(roleNode.getId());
        }
        for (String roleId : roleIDs) {
            if (!roleNodeIds.contains(roleId)) {
                acPersonRoleMappingService.removeByPersonIDAndRoleID(personID, roleId);
            }
        }
    }

}
