/*
 * Strips script-carrying markup from text by removing every match of a fixed list of regular
 * expressions. Passes repeat until one changes nothing; null passes through as null.
 */
package net.garvolor.util;

import java.util.regex.Pattern;

/** Takes script out of text a person enters: script and style elements, event handlers, javascript: links. */
public class XSSCheckUtil {

    /**
     * Applied in order: whole script and style blocks first (DOTALL spans lines, and the lazy
     * match ends each block at its own closing tag), then stray tags, on-event attributes, script
     * URL schemes and CSS expression(.
     */
    private static final Pattern[] PATTERNS = {
        Pattern.compile("<script[^>]*>.*?</script\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL),
        Pattern.compile("<style[^>]*>.*?</style\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL),
        Pattern.compile("</?(script|iframe|object|embed)[^>]*>", Pattern.CASE_INSENSITIVE),
        Pattern.compile("\\son\\w+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]*)", Pattern.CASE_INSENSITIVE),
        Pattern.compile("(javascript|vbscript)\\s*:", Pattern.CASE_INSENSITIVE),
        Pattern.compile("expression\\s*\\(", Pattern.CASE_INSENSITIVE)};

    public static String filter(String value) {
        if (value == null) {
            return null;
        }
        String previous;
        // A pass repeats because a removal can join pieces into a new match. In
        // "<scr<script></script>ipt>", the first pattern removes the inner block and leaves
        // "<script>", which the third pattern then removes. The loop ends because each changing
        // pass shortens the string.
        do {
            previous = value;
            for (Pattern pattern : PATTERNS) {
                value = pattern.matcher(value).replaceAll("");
            }
        } while (!value.equals(previous));
        return value;
    }
}
