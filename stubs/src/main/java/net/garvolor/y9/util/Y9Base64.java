/*
 * Stand-in for the platform framework's Base64 helper (UTF-8 text).
 */
package net.garvolor.y9.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Y9Base64 {

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
