/*
 * Converts tag-attribute strings into Boolean, Date and arrays, returning null for blank input;
 * only getDate lets its parse error escape.
 */
package net.garvolor.util.cms;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class TagUtils {

    /**
     * 字符串转换到布尔值，"0"、"false"、"f"为假
     * 
     * @param bool
     * @return
     */
    public static Boolean getBool(String bool) {
        if (!StringUtils.isBlank(bool)) {
            // Only an exact "0" or a case-insensitive "false" or "f" is false; anything else, even
            // " 0" with a space, is true.
            return !(bool.equals("0") || bool.equalsIgnoreCase("false") || bool.equalsIgnoreCase("f"));
        }
        return null;
    }

    /**
     * 字符串转换到日期
     * 
     * @param date
     * @return
     * @throws ParseException
     */
    public static Date getDate(String date) throws ParseException {
        if (date == null) {
            return null;
        }
        // Builds a new formatter per call; an empty string passes the null check and throws
        // ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.parse(date);
    }

    /**
     * 拆分id字符串到id数组
     * 
     * @param arrString
     * @return
     */
    public static Integer[] getIntArray(String arrString) {
        if (StringUtils.isBlank(arrString)) {
            return null;
        }
        // split drops empty tokens, so "1,,2" gives [1, 2]; a spaced token such as " 2" fails
        // valueOf and the whole result is null.
        String[] arr = StringUtils.split(arrString, ',');
        Integer[] ids = new Integer[arr.length];
        int i = 0;
        try {
            for (String s : arr) {
                ids[i++] = Integer.valueOf(s);
            }
        } catch (NumberFormatException e) {
            System.out.println("参数必须是数字,而且以,隔开!");
            return null;
        }
        return ids;
    }

    public static String[] getStringArray(String arrString) {
        if (StringUtils.isBlank(arrString)) {
            return null;
        }
        return StringUtils.split(arrString, ',');
    }
}
