/*
 * XORs data with a key that repeats over the data's length, so applying the same key twice
 * restores the bytes; strings are converted through UTF-8.
 */
package com.hpplay.sdk.source.log;

import android.text.TextUtils;

import java.nio.charset.Charset;

public class XorCipher {
    public static final Charset UTF8 = Charset.forName("utf-8");

    public static String xorString(String origin, String xoring) {//加密和解密算法都是字符串异或
        // A null or empty key returns the input unchanged.
        if (TextUtils.isEmpty(xoring)) {
            return origin;
        }
        byte[] originArr = origin.getBytes(UTF8);
        byte[] xorBytes = xoring.getBytes(UTF8);

        byte[] dst = xorBytes(originArr, xorBytes);
        return new String(dst, UTF8);
    }

    /**
     * Works in place on originByte and returns that same array; for example, a 5-byte input with a
     * 2-byte key uses key bytes 0, 1, 0, 1, 0.
     */
    public static byte[] xorBytes(byte[] originByte, byte[] xoringByte) {//容错 如果传过来的key值不够,就循环着异或
        int posOrigin = 0, len = originByte.length;
        while (posOrigin < len) {
            for (int nextByte : xoringByte) {
                originByte[posOrigin] = (byte) (originByte[posOrigin] ^ nextByte);
                posOrigin++;
                if (posOrigin >= len) {
                    break;
                }
            }
        }
        return originByte;
    }

    public static String decodeString(String originStr, String key) {
        return XorCipher.xorString(originStr, key);
    }
}
