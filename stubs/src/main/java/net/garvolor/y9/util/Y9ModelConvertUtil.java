/*
 * Stand-in for the platform framework's model conversion: a new object of the target type with the
 * properties of the source that both have.
 */
package net.garvolor.y9.util;

import org.springframework.beans.BeanUtils;

public class Y9ModelConvertUtil {

    public static <T> T convert(Object source, Class<T> type) {
        T target = BeanUtils.instantiateClass(type);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
