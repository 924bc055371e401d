/*
 * Bridges to the session layer. User-code and user-ID lookups go through CoreChannelApi with the
 * shared ElveRenManager.env. Every other method passes its arguments to a static method of session
 * and returns the result unchanged. It holds no state, so instances are interchangeable.
 */
package com.baidu.hi.push.elveren;

import app.channel.CoreChannelApi;

import com.baidu.hi.elveren.GetUserCodeReply;
import com.baidu.hi.elveren.GetUserIdReply;
import com.baidu.hi.elveren.IElveRenNetDetectCallback;
import com.baidu.hi.elveren.session;

/**
 * SESSION库桥接
 *
 */

public class SessionBridge {

    /**
     * 方法描述: 查看用户Code
     * --------------------
     */
    public String getUserCode(long userId) {
        GetUserCodeReply reply = CoreChannelApi.queryUserCode(ElveRenManager.env, userId);
        // A missing reply yields null instead of an exception.
        return reply == null ? null : reply.getUserCode();
    }

    /**
     * 方法描述: 查看用户ID
     * --------------------
     */
    public long getUserId(String userCode) {
        GetUserIdReply reply = CoreChannelApi.queryUserId(ElveRenManager.env, userCode);
        // A missing reply yields 0L.
        return reply == null ? 0L : reply.getUserId();
    }

    public int aesDecrypt(byte[] result, int resultLength, byte[] key, int keyLength) {
        return session.aesDecrypt(result, resultLength, key, keyLength);
    }

    public int aesEncrypt(byte[] src, int srcLength, byte[] key, int pickId) {
        return session.aesEncrypt(src, srcLength, key, pickId);
    }

    public int convertHanziToPinyin(int[] iUniHanzi, int iHanziLen, byte[] iTabUni2Pinyin, String iStrUserName) {
        return session.convert_hanzi_to_pystring_jni(iUniHanzi, iHanziLen, iTabUni2Pinyin, iStrUserName);
    }

    public int decryptUserKey(byte[] iStrInput, byte[] iStrOutput) {
        // The input length is taken from the array itself, so a null input throws
        // NullPointerException here.
        return session.decryptUserKey(iStrInput, iStrInput.length, iStrOutput);
    }

    public int getQueryAnalysisCount(int[] pBuffer) {
        // Passes a fixed length of 16 rather than pBuffer.length.
        return session.get_query_analysis_cnt_jni(pBuffer, 16);
    }

    public int matchUnicharByPinyinChar(int[] nUniHanidx, int[] nHanziCnt, byte[] nHanziPyCode, byte[] strPinyin, int[] pBuffer, int iPinyinLen, int iFuzzySpelling) {
        return session.match_UniChr_BypinyinChar_jni(nUniHanidx, nHanziCnt, nHanziPyCode, strPinyin, pBuffer, iPinyinLen, iFuzzySpelling);
    }

    public void netDetect(String ipAddr) {
        session.netDetect(ipAddr);
    }

    public void setNetDetectCallback(IElveRenNetDetectCallback cb) {
        session.setNetDetectCallback(cb);
    }
}
