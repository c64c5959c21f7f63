package net.garvolor.util.cms;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.y9.Y9Context;

/** Request helpers of the CMS. */
public class ServicesUtils {

    /** The client's address (the first of X-Forwarded-For when a proxy sets it). */
    public static String getIpAddr(HttpServletRequest request) {
        return Y9Context.getIpAddr(request);
    }
}
