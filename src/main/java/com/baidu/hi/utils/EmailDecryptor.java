/*
 * Decrypts an AES-encoded payload with the given key through AesPayloadCodec, reads the bytes as
 * UTF-8 JSON and returns its email field, all through one lazily created shared instance.
 */
package com.baidu.hi.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import crypto3.AesPayloadCodec;

import java.nio.charset.StandardCharsets;

/**
 * email 解密
 */
public class EmailDecryptor {
    public static EmailDecryptor instance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized EmailDecryptor getInstance() {
        if (instance == null) {
            instance = new EmailDecryptor();
        }
        return instance;
    }

    /**
     * 解密方法
     * @param emailEncoded 加密后的邮箱
     * @param decodeKey 密钥
     * @return 解密完成的邮箱
     */
    public String decryptEmail(String emailEncoded, String decodeKey) throws Exception {
        byte[] decrypted = AesPayloadCodec.decrypt(emailEncoded, decodeKey);
        JSONObject jsonObject = JSON.parseObject(new String(decrypted, StandardCharsets.UTF_8));
        // Returns null when the JSON has no email field; decryption and parse failures propagate
        // to the caller.
        return jsonObject.getString("email");
    }
}
