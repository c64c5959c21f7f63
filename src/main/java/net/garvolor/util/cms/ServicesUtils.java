package net.garvolor.util.cms;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.y9.Y9Context;

/** Request helpers of the CMS. */
public class ServicesUtils {

    /** The client's address (the first of X-Forwarded-For when a proxy sets it). */
    public static String getIpAddr(HttpServletRequest request) {
        return Y9Context.getIpAddr(request);
    }

    /** The request parameters whose names start with prefix, under their names without it. */
    public static Map<String, String> getRequestMap(HttpServletRequest request, String prefix) {
        Map<String, String> map = new HashMap<>();
        request.getParameterMap().forEach((name, values) -> {
            // Several values of one name are joined by commas, so with prefix "f_", f_x=1&f_x=2
            // gives x → "1,2". An empty prefix takes every parameter, and a null prefix throws.
            if (name.startsWith(prefix) && values.length > 0) {
                map.put(name.substring(prefix.length()), String.join(",", values));
            }
        });
        return map;
    }

    /** For each key, the request parameter prefix + key (null when it is not sent). */
    public static Map<String, String> getRequestMapWithPrefix(HttpServletRequest request, String prefix,
        String[] keys) {
        Map<String, String> map = new HashMap<>();
        // Null keys give an empty map.
        if (keys != null) {
            for (String key : keys) {
                map.put(key, request.getParameter(prefix + key));
            }
        }
        return map;
    }
}
