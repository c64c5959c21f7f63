/*
 * Two endpoints for user accounts under the /sync prefix it shares with SyncController, on paths
 * that do not overlap. One runs orgUserService.sync and reports the outcome in a success/msg map,
 * and the other returns every ORGUser as a JSON string without syncing.
 */
package net.garvolor.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.garvolor.log.annotation.RiseLog;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9public.entity.ORGUser;
import net.garvolor.y9public.service.ORGUserService;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/sync")
public class SyncUserController {

    @Resource(name = "orgUserService")
    private ORGUserService orgUserService;

    @RiseLog(operateName = "同步全体人员账号event", operateType = "同步")
    @ResponseBody
    @RequestMapping(value = "/user/event")
    public Map<String, Object> syncEvent() {
        Map<String, Object> map = new HashMap<>();
        try {
            // Any exception from sync is turned into success=false with its message appended, so
            // the caller learns of a failure from the map rather than from an error response.
            orgUserService.sync();
            map.put("success", true);
            map.put("msg", "同步全体人员成功！");
        } catch (Exception e) {
            map.put("success", false);
            map.put("msg", "同步全体人员账号失败！" + e.getMessage());
        }
        return map;
    }

    @RiseLog(operateName = "同步全体人员账号eventless", operateType = "同步")
    @ResponseBody
    @RequestMapping(value = "/user/eventless", produces = "application/json")
    public String syncEventless() {
        // Serializes the full user list on every call. The produces attribute sends the returned
        // string as an application/json body.
        List<ORGUser> orgUsers = orgUserService.findAll();
        String json = Y9JacksonUtil.writeValueAsString(orgUsers);
        return json;
    }
}
