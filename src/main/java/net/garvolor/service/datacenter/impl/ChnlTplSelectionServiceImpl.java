/*
 * Reads which channels use a given model from tq_chnl_tpl_selection, through plain SQL on the
 * tenant JdbcTemplate. Unlike the other services here, it declares no transaction.
 */
package net.garvolor.service.datacenter.impl;

import java.util.List;

import net.garvolor.service.datacenter.ChnlTplSelectionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service("chnlTplSelectionService")
public class ChnlTplSelectionServiceImpl implements ChnlTplSelectionService {

    @Autowired
    @Qualifier("jdbcTemplate4Tenant")
    private JdbcTemplate jdbcTemplate4Tenant;

    @Override
    public List<Integer> listChannelIdByModelId(Integer modelId) {
        String sql = "select e.chnl_id from tq_chnl_tpl_selection e where e.model_id=?";
        // Each row's chnl_id becomes one Integer, and no matching row gives an empty list.
        return jdbcTemplate4Tenant.queryForList(sql, Integer.class, modelId);
    }

}
