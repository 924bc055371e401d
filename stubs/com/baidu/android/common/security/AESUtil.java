// Stand-in for com.baidu.android.common.security.AESUtil (common utilities): AES/CBC/PKCS5 with the
// given key and IV text (UTF-8 bytes).
package com.baidu.android.common.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static byte[] run(int mode, String iv, String key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c.doFinal(data);
    }

    public static byte[] encrypt(String iv, String key, byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, iv, key, data);
    }

    public static byte[] decrypt(String iv, String key, byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, iv, key, data);
    }
}
