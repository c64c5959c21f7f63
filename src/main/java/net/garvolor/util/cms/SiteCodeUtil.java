/*
 * Holds single-letter codes in public static String fields that are not final and so can be
 * reassigned; main only prints the pieces from splitting a fixed string.
 */
package net.garvolor.util.cms;

public class SiteCodeUtil {
    public static String 福保街道办事处 = "a";
    public static String 华富街道办事处 = "b";
    public static String 园岭街道办事处 = "c";
    public static String 南园街道办事处 = "d";
    public static String 沙头街道办事处 = "e";
    public static String 梅林街道办事处 = "f";
    public static String 香蜜湖街道办事处 = "g";
    public static String 莲花街道办事处 = "h";
    public static String 华强北街道办事处 = "i";
    public static String 福田街道办事处 = "j";

    public static void main(String[] args) {
        String sp = "";
        // split takes a regular expression, so the dot in ".html" matches any character, not only
        // a literal period.
        String[] parts = sp.split(".html");
        System.out.println(parts.length);
        for (String part : parts) {
            System.out.println(part);
        }
    }


}
