// Stand-in for com.baidu.searchbox.services.scancode.StringUtils (code scanner plugin): the text of a
// code's bytes in their encoding.
package com.baidu.searchbox.services.scancode;

public class StringUtils {
    /** The bytes read in the named encoding; UTF-8 when the name is unknown. */
    public static String getEncodedString(byte[] code, String encoding) {
        if (code == null) {
            return null;
        }
        try {
            return new String(code, encoding == null ? "UTF-8" : encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(code, java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
