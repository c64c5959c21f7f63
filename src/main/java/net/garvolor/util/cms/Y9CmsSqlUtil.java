/*
 * Reads system and tenant ids from the RS_COMMON_* tables through the JdbcTemplate bean named
 * "jdbcTemplate4Public", which is looked up once and kept in a static field. The list queries
 * return empty lists when nothing matches, and getTenantById fetches a Tenant through
 * TenantService.
 */
package net.garvolor.util.cms;

import java.util.List;
import java.util.Map;

import net.garvolor.y9.Y9Context;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.service.TenantService;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * sql工具类。
 *
 */
public class Y9CmsSqlUtil {

    /**
     * Null until the first getJdbcTemplate4Public call fills it from Y9Context; later calls reuse
     * it.
     */
    private static JdbcTemplate jdbcTemplate4Public = null;

    /**
     * 公共jdbcTemplate
     * 
     * @return
     */
    private static JdbcTemplate getJdbcTemplate4Public() {
        if (jdbcTemplate4Public == null) {
            jdbcTemplate4Public = (JdbcTemplate) Y9Context.getBean("jdbcTemplate4Public");
        }
        return jdbcTemplate4Public;
    }

    /**
     * 获取系统的id 通过系统名称
     * 
     * @param systemName
     * @return
     */
    public static String getSystemIdByName(String systemName) {
        List<Map<String, Object>> systemNameList = getJdbcTemplate4Public()
                .queryForList("select ID from RS_COMMON_SYSTEM t where t.SYSTEMNAME = ?", systemName);
        // If several rows share the name, only the first ID is used; no rows gives null.
        if (systemNameList.size() > 0) {
            Map<String, Object> systemId = systemNameList.get(0);
            return (systemId.get("ID").toString());
        }
        return null;
    }

    /**
     * 获取system 根据租户id
     * 
     * @param tenantId
     * @return
     */
    public static List<String> getSystemIdByTenantId(String tenantId) {
        String sql = "select t.systemId from RS_COMMON_TENANT_SYSTEM t where t.tenantId=?";
        // Each result row supplies one system id as a String, because queryForList is given
        // String.class for a single-column select.
        return getJdbcTemplate4Public().queryForList(sql, String.class, tenantId);
    }

    /**
     * 获得tenants 根据system id
     * 
     * @param systemId
     * @return
     */
    public static List<String> getTenantIdBySystemId(String systemId) {
        String sql = "select TENANTID from RS_COMMON_TENANT_SYSTEM t where t.systemId=?";
        return getJdbcTemplate4Public().queryForList(sql, String.class, systemId);
    }

    /**
     * 拿到所有的租户
     */
    public static List<String> getTenantIds() {
        return getJdbcTemplate4Public().queryForList("select id from rs_common_tenant", String.class);
    }

    /**
     * 获取租户 根据租户id
     */
    public static Tenant getTenantById(String tenantId) {
        // Fetches the TenantService bean on every call and returns whatever findOne yields for the
        // id.
        return Y9Context.getBean(TenantService.class).findOne(tenantId);
    }
}
