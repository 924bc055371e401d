// Stand-in for com.baidu.util.Base64Encoder (common utilities).
package com.baidu.util;

public class Base64Encoder {
    public static byte[] B64Encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
