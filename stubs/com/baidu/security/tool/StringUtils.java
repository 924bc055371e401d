// Stand-in for com.baidu.security.tool.StringUtils (security SDK).
package com.baidu.security.tool;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    /** A null PIN becomes "". */
    public static String wrapperPIN(String pin) {
        return pin == null ? "" : pin;
    }

    /** The text cut so its UTF-8 form is at most limit bytes. */
    public static String wrapperWithLimit(String s, int limit) {
        if (s == null) {
            return "";
        }
        String out = s;
        while (out.getBytes(StandardCharsets.UTF_8).length > limit) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }
}
