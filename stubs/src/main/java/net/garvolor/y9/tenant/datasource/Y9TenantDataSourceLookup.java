/*
 * Stand-in for the platform's tenant data-source lookup. This program keeps every tenant in its one
 * data source, so each tenant id maps to that pool.
 */
package net.garvolor.y9.tenant.datasource;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

import com.alibaba.druid.pool.DruidDataSource;

@Component("y9TenantDataSourceLookup")
public class Y9TenantDataSourceLookup {

    private final DruidDataSource dataSource;

    private final JdbcTemplate jdbcTemplate;

    public Y9TenantDataSourceLookup(DruidDataSource dataSource) {
        this.dataSource = dataSource;
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public Map<String, DruidDataSource> getDataSources() {
        Map<String, DruidDataSource> dataSources = new LinkedHashMap<>();
        for (String tenantId : jdbcTemplate.queryForList("select id from rs_common_tenant", String.class)) {
            dataSources.put(tenantId, dataSource);
        }
        return dataSources;
    }
}
