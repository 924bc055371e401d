/*
 * Encrypts and decrypts strings and byte arrays with AES through AesCore, keyed by the UTF-8 bytes
 * of a key fetched from HiDnsFacade. The string methods wrap the byte methods with UTF-8
 * conversion. Null or empty input and any caught exception all return null.
 */
package crypto3;

import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import hidns.HiDnsFacade;

/**
 * 字符串加密解密
 */
public class StringCipher {
    /**
     * Fetched once, when the class is first initialized. The field is not final, so reassigning it
     * changes the key for all later calls; a null value makes getBytes throw, which the byte
     * methods catch and turn into null.
     */
    public static String KEY = HiDnsFacade.getInstance().getAesKey2();

    public static final String CHARSET = "utf-8";

    public static final String EMPTY = "";

    public static byte[] encryptString(String cc) {
        if(TextUtils.isEmpty(cc))
            return null;

        try {
            return encryptBytes(cc.getBytes(CHARSET));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(EMPTY, EMPTY, e);
        }
        return null;
    }
    
    public static String decryptToString(byte[] aesBytes) {
        if (aesBytes == null || 0 == aesBytes.length)
            return null;

        try {
            byte[] dstBytes = decryptBytes(aesBytes);
            return dstBytes != null ? new String(dstBytes, CHARSET) : null;
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(EMPTY, EMPTY, e);
        }
        return null;
    }
    
    public static byte[] encryptBytes(byte[] srcBytes) {
        if(srcBytes == null || 0 == srcBytes.length)
            return null;
        try {
            // The key is read from the shared static field on every call, so encryption and
            // decryption must see the same KEY value to round-trip.
            byte[] keyBytes = KEY.getBytes(CHARSET);
            return AesCore.encryptAes(keyBytes, srcBytes);
        } catch (Exception e) {
            LogUtil.e(EMPTY, EMPTY, e);
            return null;
        }
    }
    
    public static byte[] decryptBytes(byte[] aesBytes) {
        if(aesBytes == null || 0 == aesBytes.length)
            return null;
        try {
            byte[] keyBytes = KEY.getBytes(CHARSET);
            return AesCore.decryptAes(keyBytes, aesBytes);
        } catch (Exception e) {
            LogUtil.e(EMPTY, EMPTY, e);
            return null;
        }
    }
}
