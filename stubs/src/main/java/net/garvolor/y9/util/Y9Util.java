/*
 * Stand-in for the platform framework's web helper: writes a JSON text as the response.
 */
package net.garvolor.y9.util;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletResponse;

public class Y9Util {

    public static void renderJson(HttpServletResponse response, String json) {
        response.setContentType("application/json;charset=UTF-8");
        try {
            response.getWriter().write(json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
