/*
 * Stand-in for the platform framework's bean copy helper, over Spring's BeanUtils.
 */
package net.garvolor.y9.util;

import org.springframework.beans.BeanUtils;

public class Y9BeanUtil {

    /** Copies the properties of source that target also has. */
    public static void copyProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }
}
