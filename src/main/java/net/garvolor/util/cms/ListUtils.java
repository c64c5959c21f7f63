/*
 * Finds which list entry first occurs inside a piece of text.
 */
package net.garvolor.util.cms;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class ListUtils {

    /**
     * 判断字符串中是否包含列表中的某一项，返回第一个匹配项的下标
     * 
     * @param list
     * @param content
     * @return
     */
    public static Integer containsKey(List<String> list, String content) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        if (StringUtils.isBlank(content)) {
            return null;
        }
        // List order decides the result: for ["ab","c"] and "xcab" it is 0, though "c" appears
        // earlier in the text. Null means an empty list, blank text or no match.
        for (int i = 0; i < list.size(); i++) {
            if (content.contains(list.get(i))) {
                return i;
            }
        }
        return null;
    }
}
