package net.garvolor.util;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

import net.garvolor.util.cms.Y9CmsSqlUtil;
import net.garvolor.y9.Y9Context;

/** Reads of the platform's public tables: tenants, systems, the systems a tenant has, its managers. */
public class Y9PlatformUtil {

    /**
     * Fetched by bean name on each call, so the public data source comes from the context.
     */
    private static JdbcTemplate jdbcTemplate4Public() {
        return (JdbcTemplate)Y9Context.getBean("jdbcTemplate4Public");
    }

    /**
     * Null when the query finds no row. When there are several rows, only the first counts.
     */
    private static Map<String, Object> first(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The product codes: the name and display name of every system. */
    public static List<Map<String, Object>> getProductCode() {
        // Quoted aliases fix the case of the map keys, such as ID and SystemName.
        return jdbcTemplate4Public().queryForList(
            "select id as \"ID\", systemname as \"SystemName\", systemcname as \"SystemCname\" from RS_COMMON_SYSTEM order by systemname");
    }

    public static List<String> getSystemIdByTenantId(String tenantId) {
        return Y9CmsSqlUtil.getSystemIdByTenantId(tenantId);
    }

    public static Map<String, Object> getSystemNameById(String systemId) {
        return first(jdbcTemplate4Public().queryForList("select systemname as \"SystemName\" from RS_COMMON_SYSTEM where id = ?",
            systemId));
    }

    public static Map<String, Object> getSystemById(String systemId) {
        return first(jdbcTemplate4Public().queryForList(
            "select id as \"ID\", systemname as \"SystemName\", systemcname as \"SystemCname\" from RS_COMMON_SYSTEM where id = ?",
            systemId));
    }

    public static Map<String, Object> getTenantById(String tenantId) {
        // name is left unquoted, so its key takes whatever case the database reports.
        return first(jdbcTemplate4Public().queryForList("select id as \"ID\", name from rs_common_tenant where id = ?",
            tenantId));
    }

    public static List<String> getTenantIds() {
        return Y9CmsSqlUtil.getTenantIds();
    }

    /** The persons the platform names as managers of the tenant. */
    public static List<String> getTenantPersonIDsByTenantId(String tenantId) {
        // An empty list when the tenant has no such persons.
        return jdbcTemplate4Public().queryForList("select personid from RS_COMMON_TENANT_PERSON where tenantid = ?",
            String.class, tenantId);
    }

    /** The row (its "ID") that binds the system to the tenant. */
    public static Map<String, Object> getTenantSystemIdById(String systemId, String tenantId) {
        return first(jdbcTemplate4Public().queryForList(
            "select id as \"ID\" from RS_COMMON_TENANT_SYSTEM where systemid = ? and tenantid = ?", systemId, tenantId));
    }
}
