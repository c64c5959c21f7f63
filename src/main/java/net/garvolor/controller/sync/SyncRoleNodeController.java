/*
 * Creates missing role nodes for tenants and for each tenant's systems. /init reads every tenant
 * ID from rs_common_tenant and adds a "tenantNode" under the configured top node for any tenant
 * without one. /initTenantSystem adds a "systemNode" for each of a tenant's systems, with the
 * tenant ID as parent ID, which is the ID /init gives that tenant's node. Existing nodes are never
 * changed, so both calls can be repeated. On any exception the result carries code 500 and the
 * message, and nodes saved before the failure remain.
 */
package net.garvolor.controller.sync;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.util.Y9PlatformUtil;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.service.ACRoleNodeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/syncRoleNode")
public class SyncRoleNodeController {

    private static Logger logger = LoggerFactory.getLogger(SyncRoleNodeController.class);

    @Resource(name = "acRoleNodeService")
    private ACRoleNodeService acRoleNodeService;

    @Autowired
    Y9ConfigurationProperties y9config;

    @Autowired
    @Qualifier("jdbcTemplate4Public")
    private JdbcTemplate jdbcTemplate4Public;

    /**
     * Only logs that the bean was constructed.
     */
    @PostConstruct
    public void init() {
        logger.info("SyncRoleNodeController init ....");
    }

    /**
     * 初始化租户角色信息
     */
    @RequestMapping(value = "/init")
    @RiseLog(operateName = "修改", operateType = "初始化租户角色信息")
    public Y9Result<String> syncByTenantID() {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            String sql = "select id from rs_common_tenant";
            // Every new tenant node takes this configured ID as its parent.
            String tenantListId = y9config.getCommon().getTopRoleNodeId4TenantList();
            List<String> tenantIDList = jdbcTemplate4Public.queryForList(sql, String.class);
            for (String tenantID : tenantIDList) {
                // A tenant node's ID is the tenant ID itself, so this lookup tests whether the
                // tenant already has a node.
                ACRoleNode node = acRoleNodeService.get(tenantID);
                if (node == null) {
                    node = new ACRoleNode();
                    node.setId(tenantID);
                    // The display name comes from the platform's tenant record; a missing "name"
                    // entry throws and ends the whole run with code 500.
                    node.setName(Y9PlatformUtil.getTenantById(tenantID).get("name").toString());
                    node.setParentID(tenantListId);
                    node.setType("tenantNode");
                    node.setSystemCnName("租户角色列表");
                    node.setSystemName("Y9OrgHierarchyManagement");
                    node.setTenantID(tenantID);
                    acRoleNodeService.saveOrUpdate(node);
                }
            }

            y9Result.setCode(200);
            y9Result.setData("ok!, 同步修改完成!");
            y9Result.setSuccess(true);
            y9Result.setMsg("初始化租户角色信息完成!");
            return y9Result;
        } catch (Exception e) {
            // No rollback: tenants processed before the exception keep their new nodes.
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("初始化租户角色信息失败！错误信息为：" + e.getMessage());
        }
        // Reached only from the catch block, since the success path returns inside the try.
        return y9Result;
    }

    /**
     * 初始化租户系统角色信息
     */
    @RequestMapping(value = "/initTenantSystem")
    @RiseLog(operateName = "修改", operateType = "初始化租户系统角色信息")
    public Y9Result<String> syncPersonByTenantIDs() {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            String sql = "select id from rs_common_tenant";
            List<String> tenantIDList = jdbcTemplate4Public.queryForList(sql, String.class);
            for (String tenantId : tenantIDList) {
                List<String> systemIds = Y9PlatformUtil.getSystemIdByTenantId(tenantId);
                for (String systemId : systemIds) {
                    // The node ID is the "ID" of the tenant-system record, not the system ID, so
                    // one system gets a separate node per tenant. The system ID is kept as
                    // customID.
                    String id = Y9PlatformUtil.getTenantSystemIdById(systemId, tenantId).get("ID").toString();
                    ACRoleNode node = acRoleNodeService.get(id);
                    if (node == null) {
                        node = new ACRoleNode();
                        // The system record is fetched only when a node must be created, and
                        // supplies both its Chinese and internal names.
                        Map<String, Object> system = Y9PlatformUtil.getSystemById(systemId);
                        node.setId(id);
                        node.setName(system.get("SystemCname").toString());
                        node.setParentID(tenantId);
                        node.setType("systemNode");
                        node.setSystemCnName(system.get("SystemCname").toString());
                        node.setSystemName(system.get("SystemName").toString());
                        node.setCustomID(systemId);
                        node.setTenantID(tenantId);
                        acRoleNodeService.saveOrUpdate(node);
                    }
                }
            }

            y9Result.setCode(200);
            y9Result.setData("ok!, 同步修改完成!");
            y9Result.setSuccess(true);
            y9Result.setMsg("初始化租户系统角色信息完成!");
            return y9Result;
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("初始化租户系统角色信息失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }
}
