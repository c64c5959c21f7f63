/*
 * Re-saves stored organization and access-control data through the existing services: it hashes
 * person passwords that are not yet in the stored shape, re-saves persons and positions for each
 * tenant, resets each tenant's managers, and re-saves the resource and role trees from the top
 * down. The service calls take no tenant argument, so the tenant ID placed in Y9ThreadLocalHolder
 * just before them is what picks the tenant for the calls that follow. The tree endpoints start
 * from nodes with no parent and recurse through findByParentID, so a parent is always saved before
 * its children. Handlers reply with a short text message, and most of them catch only IOException
 * around the whole body.
 */
package net.garvolor.controller;

import java.io.IOException;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.ORGOrganization;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPosition;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.service.ORGDepartmentService;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.service.ORGPositionService;
import net.garvolor.util.Y9PlatformUtil;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.util.Y9MessageDigest;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.service.ACResourceService;
import net.garvolor.y9public.service.ACRoleNodeService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/sync")
public class SyncController {

    private static Logger logger = LoggerFactory.getLogger(SyncController.class);

    @Resource(name = "orgPersonService")
    private ORGPersonService orgPersonService;

    @Resource(name = "orgDepartmentService")
    private ORGDepartmentService orgDepartmentService;

    @Resource(name = "orgOrganizationService")
    private ORGOrganizationService orgOrganizationService;

    @Resource(name = "acResourceService")
    private ACResourceService acResourceService;

    @Resource(name = "acRoleNodeService")
    private ACRoleNodeService acRoleNodeService;

    @Resource(name = "orgPositionService")
    private ORGPositionService orgPositionService;

    public SyncController() {
        logger.info("SyncController created ....");
    }
    
    @PostConstruct
    public void init() {
        logger.info("SyncController init ....");
    }

    /**
     * 同步修正user里面的密码字段
     * 
     * @param tenantID
     * @param response
     */
    @RequestMapping(value = "/persons/{tenantID}")
    @RiseLog(operateName = "修改", operateType = "同步人员信息")
    public void syncPersonByTenantIDs(@PathVariable String tenantID, HttpServletResponse response) {
        // A blank tenant ID returns without writing anything, so the caller gets an empty response
        // instead of the completion message.
        if (StringUtils.isBlank(tenantID)) {
            return;
        }
        try {
            // Set before list() so that the person list and every later save belong to this
            // tenant.
            Y9ThreadLocalHolder.setTenantId(tenantID);

            List<ORGPerson> persons = orgPersonService.list();
            for (ORGPerson person : persons) {
                if (person != null && person.getId() != null) {
                    String password = person.getPassword();
                    // Null passwords and values that are at least 59 characters long and contain a
                    // colon are left alone; anything else is hashed. For example, "abc123" is only
                    // 6 characters, so it is hashed, while a 60-character value containing a colon
                    // is skipped.
                    if (password == null || (password.length() >= 59 && password.contains(":"))) {
                        continue;
                    } else {
                        // Writes each login name that gets a new hash to standard output, not to
                        // the logger.
                        System.out.println("loginName:" + person.getLoginName());
                        person.setPassword(Y9MessageDigest.SHA1(person.getPassword()));
                        // The person is saved together with its parent, looked up from parentID,
                        // because saveOrUpdate takes the parent as its second argument.
                        orgPersonService.saveOrUpdate(person, orgOrganizationService.getORGBaseByID(person.getParentID()));

                    }
                }
            }
            // Only IOException is caught, so a runtime exception from a service ends the loop
            // early and reaches the framework without this reply.
            response.setContentType("text/html;charset=utf-8");
            response.getWriter().write("ok!, 同步修改完成!");
        } catch (IOException e) {
        }
    }

    /**
     * 同步人员信息
     * 
     * @param tenantID
     * @param loginName
     * @param response
     */
    @RequestMapping(value = "/person/{tenantID}/{loginName}")
    @RiseLog(operateName = "修改", operateType = "根据租户ID和登陆名称，同步人员信息")
    public void syncPersonByLoginName(@PathVariable String tenantID, @PathVariable String loginName, HttpServletResponse response) {
        if (StringUtils.isBlank(tenantID) || StringUtils.isBlank(loginName)) {
            return;
        }
        try {
            Y9ThreadLocalHolder.setTenantId(tenantID);

            // If no person matches the login name in this tenant, nothing is saved, but the
            // completion message is still written.
            ORGPerson person = orgPersonService.getPersonByLoginNameAndTenantID(loginName, tenantID);
            if (person != null && person.getId() != null) {
                orgPersonService.saveOrUpdate(person, orgOrganizationService.getORGBaseByID(person.getParentID()));
            }
            response.setContentType("text/html;charset=utf-8");
            response.getWriter().write("同步完成!");
        } catch (IOException e) {
        }
    }

    /**
     * 同步人员信息
     * 
     * @param response
     */
    @RequestMapping(value = "/personInfo")
    @RiseLog(operateName = "修改", operateType = "同步人员信息")
    public void syncPersonByTenantID(HttpServletResponse response) {
        try {

            // Loops over every tenant known to Y9PlatformUtil and switches the thread's tenant
            // before reading each tenant's organizations.
            List<String> tenantIDList = Y9PlatformUtil.getTenantIds();
            for (String tenantID : tenantIDList) {

                Y9ThreadLocalHolder.setTenantId(tenantID);

                List<ORGOrganization> os = orgOrganizationService.list();
                for (ORGOrganization organization : os) {
                    // Persons are gathered per organization, and each one is saved with the parent
                    // found from its own parentID, not with the organization being looped over.
                    List<ORGPerson> persons = orgOrganizationService.getAllPersons(organization.getId());
                    for (ORGPerson person : persons) {
                        if (person != null && person.getId() != null) {
                            orgPersonService.saveOrUpdate(person, orgOrganizationService.getORGBaseByID(person.getParentID()));
                        }
                    }
                }
            }
            response.setContentType("text/html;charset=utf-8");
            response.getWriter().write("同步完成success!");
        } catch (IOException e) {
        }
    }

    /**
     * 同步岗位信息
     * 
     * @param response
     */
    @RequestMapping(value = "/positionInfo")
    @RiseLog(operateName = "修改", operateType = "同步岗位信息")
    public void syncPosition(HttpServletResponse response) {
        try {

            List<String> tenantIDList = Y9PlatformUtil.getTenantIds();
            for (String tenantID : tenantIDList) {

                Y9ThreadLocalHolder.setTenantId(tenantID);

                // Positions are re-saved per tenant with their parent looked up the same way as
                // persons.
                List<ORGPosition> positions = orgPositionService.getAllPositions();
                for (ORGPosition position : positions) {
                    if (position != null && position.getId() != null) {
                        orgPositionService.saveOrUpdate(position, orgOrganizationService.getORGBaseByID(position.getParentID()));
                    }
                }
            }
            response.setContentType("text/html;charset=utf-8");
            response.getWriter().write("同步完成success!");
        } catch (IOException e) {
        }
    }

    /**
     * 同步tenantManager
     * 
     * @param response
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/syncTenantManager")
    @RiseLog(operateName = "修改", operateType = "同步岗位信息")
    public void syncTenantManager(HttpServletResponse response) {
        try {
            List<String> tenantIDList = Y9PlatformUtil.getTenantIds();
            for (String tenantID : tenantIDList) {
                Y9ThreadLocalHolder.setTenantId(tenantID);
                // The tenant's person IDs are passed as an array, sized exactly to the list. A
                // tenant with no such IDs passes an empty array.
                List<String> tenantPersonIDs = Y9PlatformUtil.getTenantPersonIDsByTenantId(tenantID);
                String[] ids = tenantPersonIDs.toArray(new String[tenantPersonIDs.size()]);
                orgPersonService.setTenantManagers(ids);
            }
            response.setContentType("text/html;charset=utf-8");
            response.getWriter().write("同步完成success!");
        } catch (IOException e) {
        }
    }

    @RequestMapping(value = "/resourcesGuidPath")
    public void resourcesGuidPath(HttpServletResponse response) {
        try {
            // A null parent ID selects the root resources. Each root is saved, then its subtree is
            // walked depth-first.
            List<ACResource> parentResources = acResourceService.findByParentID(null);
            for (ACResource acResource : parentResources) {
                acResourceService.saveOrUpdate(acResource);
                recursiveUpdate(acResource.getId());
            }
            response.setContentType("text/html;charset=utf-8");
            response.getWriter().write("update success!");
        } catch (Exception e) {
            // Any exception stops the walk and is only printed. Resources saved before it stay
            // saved, and no reply is written.
            e.printStackTrace();
        }
    }

    /**
     * Saves each child of resourceID and then recurses into it, so the recursion depth equals the
     * depth of the tree. The parent links must form a tree: a node that is its own ancestor would
     * make the recursion never end.
     */
    private void recursiveUpdate(String resourceID) {
        List<ACResource> parentResources = acResourceService.findByParentID(resourceID);
        for (ACResource acResource : parentResources) {
            acResourceService.saveOrUpdate(acResource);
            this.recursiveUpdate(acResource.getId());
        }
    }

    @RequestMapping(value = "/roleGuidPath")
    public void roleGuidPath(HttpServletResponse response) {
        // Roots come from findByParentIDIsNull. This walk sits outside the try, so a service
        // exception ends the request before any reply is written.
        List<ACRoleNode> roles = acRoleNodeService.findByParentIDIsNull();
        for (ACRoleNode role : roles) {
            acRoleNodeService.saveOrUpdate(role);
            this.recursiveUpdateRole(role.getId());
        }

        try {
            // No content type is set here, unlike the other handlers.
            response.getWriter().write("update success!");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same depth-first walk as recursiveUpdate, applied to role nodes.
     */
    private void recursiveUpdateRole(String roleID) {
        List<ACRoleNode> roles = acRoleNodeService.findByParentID(roleID);
        for (ACRoleNode role : roles) {
            acRoleNodeService.saveOrUpdate(role);
            this.recursiveUpdateRole(role.getId());
        }
    }
}
