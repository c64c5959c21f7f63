/*
 * Serves a mobile endpoint that lists the channels a user may browse, as path and name pairs
 * inside a Y9Result. The handler stores the tenant and person from the request headers in
 * Y9LoginPersonHolder, then asks RisePermissionUtil for channels with "BROWSE" access and maps
 * each one.
 */
package net.garvolor.controller.mobile;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Result;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.sysmgr.SiteService;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.y9.Y9LoginPersonHolder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 数据中心-文章栏目接口
 *
 */
@RestController
@RequestMapping("/mobile/channel")
public class MobileChannelAct {

    @Autowired
    protected ArticleService articleService;

    @Autowired
    private SiteService siteService;

    /**
     * Obtained as a Motan RPC proxy built from the "y9MotanBasicRefererConfig" basic referer.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;

    /**
     * 获取栏目列表信息
     * 
     * @param request
     * @return
     */
    @RequestMapping("/getChannelList")
    public Y9Result<List<Map<String, String>>> getChannelList(@RequestHeader("auth-tenantId") String tenantId, @RequestHeader("auth-userId") String userId, HttpServletRequest request) {
        // 设置tenantId
        Y9LoginPersonHolder.setTenantId(tenantId);
        // Looks the person up under the tenant just stored in the holder. This step sits outside
        // the try block, so an exception here is not turned into a code-400 result.
        Person person = personManager.getPerson(Y9LoginPersonHolder.getTenantId(), userId);
        Y9LoginPersonHolder.setPerson(person);

        Y9Result<List<Map<String, String>>> re_map = new Y9Result<List<Map<String, String>>>();
        try {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

            // 获取有权限的栏目
            List<Channel> channelList = RisePermissionUtil.getAccessChannels("BROWSE");
            // Each channel becomes one map holding only "path" and "name". An empty channel list
            // still returns success, with an empty data list.
            for (Channel chanl : channelList) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("path", chanl.getPath());
                map.put("name", chanl.getName());
                list.add(map);
            }
            re_map.setCode(200);
            re_map.setData(list);
            re_map.setMsg("获取栏目列表成功！");
            re_map.setSuccess(true);
        } catch (Exception e) {
            // Any exception from the lookup or mapping yields code 400, with the exception message
            // appended to the failure text.
            re_map.setCode(400);
            re_map.setMsg("获取栏目列表失败！原因：" + e.getMessage());
            re_map.setSuccess(false);
        }
        return re_map;
    }
}
