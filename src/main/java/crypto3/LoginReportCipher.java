/*
 * Encrypts and decrypts login report data with AES through AesCore, using the UTF-8 bytes of
 * EMPTY_KEY as the key. The string methods only convert text to and from UTF-8 around the byte
 * methods. Each method returns null on null or empty input and on any caught exception, so null is
 * the only failure signal.
 */
package crypto3;

import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;

import java.io.UnsupportedEncodingException;

public class LoginReportCipher {
    public static final String EMPTY_KEY = ""; // 用户加密的密钥
    public static final String CHARSET = "utf-8";                           // 字符集
    public static final String TAG = "AES4LoginReport";

    /**
     * 加密 字符串
     */
    public static byte[] encryptString(String cc) {
        // Null and empty strings return null without encrypting, the same result as a failed
        // encryption.
        if (!TextUtils.isEmpty(cc)) {
            try {
                return encryptBytes(cc.getBytes(CHARSET));
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return null;
    }

    /**
     * 加密 字节流
     *
     * @param srcBytes 需要加密的字节流
     * @return 加密后字节流
     */
    public static byte[] encryptBytes(byte[] srcBytes) {
        if (srcBytes != null && srcBytes.length > 0) {
            try {
                // The key bytes are rebuilt from the constant on each call; any exception from
                // AesCore, such as one over key length, is caught below and gives null.
                byte[] keyBytes = EMPTY_KEY.getBytes(CHARSET);
                return AesCore.encryptAes(keyBytes, srcBytes);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return null;
    }

    public static String decryptToString(byte[] aesBytes) {
        if (aesBytes != null && aesBytes.length > 0) {
            try {
                byte[] dstBytes = decryptBytes(aesBytes);
                // A null from decryptBytes, meaning failure or empty input, is passed through as
                // null instead of becoming a string.
                return dstBytes != null ? new String(dstBytes, CHARSET) : null;
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return null;
    }

    /**
     * AES 解密 字节流
     *
     * @param aesBytes 需要解密的字节流
     * @return 解密后的字节流
     */
    public static byte[] decryptBytes(byte[] aesBytes) {
        if (aesBytes != null && aesBytes.length > 0) {
            try {
                byte[] keyBytes = EMPTY_KEY.getBytes(CHARSET);
                return AesCore.decryptAes(keyBytes, aesBytes);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return null;
    }
}
