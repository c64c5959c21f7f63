/*
 * Ends the caller's HTTP session and returns a JSON map holding the address to go to next.
 */
package net.garvolor.controller.noauth;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.garvolor.log.annotation.RiseLog;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/public")
public class InfoLogoutController {

    @Autowired
    Y9ConfigurationProperties y9config;

    @RiseLog(operateType = "退出", operateName = "退出内容管理系统")
    @RequestMapping(value = "/logout", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> logout(String url, HttpServletRequest request, HttpSession session,
        HttpServletResponse response) {
        if (session != null) {
            // Invalidating discards every attribute bound to the session.
            session.invalidate();
        }
        Map<String, Object> map = new HashMap<>();
        // The url parameter is appended as is to the logout URL from Y9Context. If that returns
        // "A" and url is "B", the value is "AB". A missing url gives "Anull" through string
        // concatenation.
        map.put("LogoutUrl", Y9Context.getLogoutUrl() + url);
        return map;
    }
}
