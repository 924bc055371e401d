// Stand-in for com.baidu.android.common.security.Base64 (common utilities).
package com.baidu.android.common.security;

import java.io.UnsupportedEncodingException;

public class Base64 {
    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {
        return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP), charset);
    }
}
