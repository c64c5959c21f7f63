/*
 * Stand-in for the platform framework's bean copy: copies the readable properties of the source that
 * are not null onto the writable properties of the same name of the target.
 */
package net.garvolor.y9.util;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class Y9BeanUtil {

    public static void copyProperties(Object source, Object target) {
        BeanWrapper wrapper = new BeanWrapperImpl(source);
        List<String> ignored = new ArrayList<>();
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
            if (pd.getReadMethod() == null || wrapper.getPropertyValue(pd.getName()) == null) {
                ignored.add(pd.getName());
            }
        }
        BeanUtils.copyProperties(source, target, ignored.toArray(new String[0]));
    }
}
