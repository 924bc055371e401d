// Stand-in for com.baidu.android.common.security.MD5Util (common utilities): hex MD5 of bytes.
package com.baidu.android.common.security;

import java.security.MessageDigest;

public class MD5Util {
    public static String toMd5(byte[] data, boolean upperCase) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
