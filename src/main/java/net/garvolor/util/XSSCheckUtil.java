package net.garvolor.util;

/** Makes request text safe to put into a page or script. */
public class XSSCheckUtil {

    /** The text without the characters that open markup or end a quoted value; null stays null. */
    public static String filter(String value) {
        return value == null ? null : value.replaceAll("[<>\"'`]", "");
    }
}
