/*
 * Stand-in for the item admin's process parameter service: reads its table FF_PROCESS_PARAM (schema.sql)
 * of the program's database; exported over Motan as the item admin does.
 */
package net.garvolor.rpc.itemAdmin.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import com.weibo.api.motan.config.springsupport.annotation.MotanService;

import net.garvolor.model.itemAdmin.ProcessParamModel;
import net.garvolor.rpc.itemAdmin.ProcessParamManager;

@MotanService(basicService = "y9MotanBasicServiceConfig")
public class ProcessParamManagerImpl implements ProcessParamManager {

    @Autowired
    @Qualifier("jdbcTemplate4Tenant")
    private JdbcTemplate jdbcTemplate4Tenant;

    @Override
    public ProcessParamModel findByProcessInstanceId(String tenantId, String processInstanceId) {
        return jdbcTemplate4Tenant.query("SELECT * FROM FF_PROCESS_PARAM WHERE PROCESSINSTANCEID = ?",
            new BeanPropertyRowMapper<>(ProcessParamModel.class), processInstanceId).stream().findFirst().orElse(null);
    }
}
