/*
 * Wraps the native pinyin matcher session.match_UniChr_BypinyinChar_jni. It clears the caller's
 * output byte buffer first and supplies scratch buffers when the caller doesn't. The returned int
 * is whatever the native call returns.
 */
package com.baidu.hi.utils;

import com.baidu.hi.elveren.session;

import java.util.Arrays;

/**
 * <p> 拼音匹配工具类
 *
 */

public class PinyinMatchUtil {

    public static int matchUnicodePinyinWithLimit(int[] unicodes, int[] outUnicode, byte[] outPinyinBuf, int limit) {
        // Zeroing keeps bytes from an earlier match from remaining in the output.
        if (outPinyinBuf != null && outPinyinBuf.length > 0) {
            Arrays.fill(outPinyinBuf, (byte) 0);
        }
        byte[] pinyinBuf = new byte[50];
        int[] outPinyinLen = new int[1];
        // Passes 1 and the caller's limit as the last two arguments, together with a fresh 50-byte
        // buffer and a one-element length array.
        return session.match_UniChr_BypinyinChar_jni(unicodes,
                outUnicode, outPinyinBuf, pinyinBuf,
                outPinyinLen, 1, limit);
    }

    /**
     * 匹配Unicode()
     */
    public static int matchUnicodePinyinBuffers(int[] unicodes, int[] outUnicode, byte[] outPinyinBuf, byte[] pinyinBuf, int[] outPinyinLen, int limitLen) {
        if (outPinyinBuf != null && outPinyinBuf.length > 0) {
            Arrays.fill(outPinyinBuf, (byte) 0);
        }

        // Here the caller's limitLen is passed with a fixed 30; matchUnicodePinyin calls this with
        // limitLen 1 and fresh buffers.
        return session.match_UniChr_BypinyinChar_jni(unicodes,
                outUnicode, outPinyinBuf, pinyinBuf,
                outPinyinLen, limitLen, 30);
    }

    /**
     * 匹配Unicode()
     */
    public static int matchUnicodePinyin(int[] unicodes, int[] outUnicode, byte[] outPinyinBuf) {
        return matchUnicodePinyinBuffers(unicodes, outUnicode, outPinyinBuf,
                new byte[50], new int[1], 1);
    }
}
