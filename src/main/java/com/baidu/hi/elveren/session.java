/*
 * Groups static entry points that forward unchanged to sessionJNI, covering encryption and
 * decryption, character-array conversion and matching, network detection, and a login step.
 * Through its interface it also exposes the sessionConstants ids. Results come back as int values
 * straight from sessionJNI, and output arrays are filled in by the callee.
 */
package com.baidu.hi.elveren;

public class session implements sessionConstants {
    /**
     * The lengths are passed separately from the arrays, so the caller decides how much of each
     * buffer is used and must size output large enough itself.
     */
    public static int aesDecrypt(byte[] input, int len_input, byte[] output, int len_ouput) {
        return sessionJNI.aesDecrypt(input, len_input, output, len_ouput);
    }

    public static int aesEncrypt(byte[] input, int len_input, byte[] output, int len_ouput) {
        return sessionJNI.aesEncrypt(input, len_input, output, len_ouput);
    }

    public static int convert_hanzi_to_pystring_jni(int[] chars, int slen, byte[] buffer, String sConv) {
        return sessionJNI.convert_hanzi_to_pystring_jni(chars, slen, buffer, sConv);
    }

    public static int decryptUserKey(byte[] input, int len_input, byte[] output) {
        return sessionJNI.decryptUserKey(input, len_input, output);
    }

    public static int get_query_analysis_cnt_jni(int[] chars, int slen) {
        return sessionJNI.get_query_analysis_cnt_jni(chars, slen);
    }

    public static int match_UniChr_BypinyinChar_jni(int[] uniList, int[] pinyinItem, byte[] uniBufRet,
                                                    byte[] pinyinBufRet, int[] matchRet, int uniSlen, int pinyinSlen) {
        return sessionJNI.match_UniChr_BypinyinChar_jni(uniList, pinyinItem, uniBufRet, pinyinBufRet,
                matchRet, uniSlen, pinyinSlen);
    }

    public static void netDetect(String str) {
        sessionJNI.netDetect(str);
    }

    /**
     * The ret array receives the result, with retLen telling the callee how much room it has.
     */
    public static int preHiBoxLogin(String token, int source, String ip, String port, byte[] ret, int retLen) {
        return sessionJNI.preHiBoxLogin(token, source, ip, port, ret, retLen);
    }

    /**
     * Hands over both the callback's native address and the Java object itself.
     */
    public static void setNetDetectCallback(IElveRenNetDetectCallback cb) {
        sessionJNI.setNetDetectCallback(IElveRenNetDetectCallback.getCPtr(cb), cb);
    }

}
