/*
 * Stand-in for the workflow engine's process variable service: reads the engine's variable table
 * ACT_RU_VARIABLE (schema.sql) of the program's database; exported over Motan as the engine does.
 */
package net.garvolor.rpc.processAdmin.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

import com.weibo.api.motan.config.springsupport.annotation.MotanService;

import net.garvolor.rpc.processAdmin.VariableManager;

@MotanService(basicService = "y9MotanBasicServiceConfig")
public class VariableManagerImpl implements VariableManager {

    @Autowired
    @Qualifier("jdbcTemplate4Tenant")
    private JdbcTemplate jdbcTemplate4Tenant;

    @Override
    public Map<String, Object> getVariablesByProcessInstanceId(String tenantId, String processInstanceId,
        Collection<String> keys) {
        Map<String, Object> variables = new HashMap<>();
        jdbcTemplate4Tenant.query("SELECT NAME_, TEXT_ FROM ACT_RU_VARIABLE WHERE PROC_INST_ID_ = ?", rs -> {
            if (keys.contains(rs.getString("NAME_"))) {
                variables.put(rs.getString("NAME_"), rs.getString("TEXT_"));
            }
        }, processInstanceId);
        return variables;
    }
}
