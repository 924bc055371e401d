/*
 * Encrypts and decrypts strings in AES-CBC mode with key and IV constants that are hex-decoded on
 * every call, delegating the cipher work to AesCore. Encryption goes through AesCore's
 * zero-padding variant, and decryption through its plain CBC method.
 */
package crypto3;

import com.baidu.hi.utils.LogUtil;

public class FixedKeyCipher {
    public static final String KEY = ""; // 用户加密的密钥
    public static final String IV = ""; // 加密向量
    public static final String SALT = ""; // 加密盐

    /**
     * 加密
     */
    public static String encryptFixed(String text) {
        try {
            byte[] keyBytes = AesCore.hexToBytes(KEY);
            byte[] ivBytes = AesCore.hexToBytes(IV);
            return AesCore.encryptCbcZeroPadHexKey(keyBytes, text, ivBytes);
        } catch (Exception e) {
            LogUtil.e("", "", e);
        }
        // Every failure, including a bad hex constant, is logged and turned into "", so callers
        // cannot tell a failure apart from an empty result.
        return "";
    }

    /**
     * 解密
     */
    public static String decryptFixed(String text) {
        try {
            byte[] keyBytes = AesCore.hexToBytes(KEY);
            byte[] ivBytes = AesCore.hexToBytes(IV);
            return AesCore.decryptCbc(keyBytes, text, ivBytes);
        } catch (Exception e) {
            LogUtil.e("", "", e);
        }

        return "";
    }
}
