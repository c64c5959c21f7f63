/*
 * A single GET endpoint reports who is logged in. It reads the current person and tenant name from
 * Y9LoginPersonHolder and returns them in a map together with the person's tenant-manager flag,
 * wrapped in a code-200 Y9Result.
 */
package net.garvolor.controller;

import java.util.HashMap;
import java.util.Map;

import net.garvolor.exception.RisePermissionException;
import net.garvolor.pojo.Y9Result;
import net.garvolor.y9.Y9LoginPersonHolder;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 登录信息 前端控制器
 *
 */
@RestController
@RequestMapping(value = "/api/rest/info", produces = MediaType.APPLICATION_JSON_VALUE)
public class IndexController {

    /**
     * 获取登陆信息，主要为租户名称，租户管理员信息判断
     *
     * @return 登录人、租户名称及是否租户管理员
     */
    @RequestMapping(value = "/getLoginInfo", method = RequestMethod.GET)
    public Y9Result<Map<String, Object>> getLoginInfo() throws RisePermissionException {

        Y9Result<Map<String, Object>> y9Result = new Y9Result<>();
        // Clients read the keys tenantManager, person and tenantName, so renaming a key changes
        // the response contract.
        Map<String, Object> ret_Map = new HashMap<String, Object>();
        // The tenant-manager flag is read from the same person object that is returned whole under
        // "person".
        ret_Map.put("tenantManager", Y9LoginPersonHolder.getPerson().getTenantManager());
        ret_Map.put("person", Y9LoginPersonHolder.getPerson());
        ret_Map.put("tenantName", Y9LoginPersonHolder.getTenantName());
        y9Result.setCode(200);
        y9Result.setData(ret_Map);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取数据成功!");
        return y9Result;

    }
}
