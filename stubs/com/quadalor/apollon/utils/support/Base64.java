// Stand-in for com.quadalor.apollon.utils.support.Base64 (wallet base SDK).
package com.quadalor.apollon.utils.support;

public class Base64 {
    public static String encodeBytes(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
