/*
 * Builds the login verification string in three steps: hash the key constant, read the app's
 * public key hash through SignatureUtil, then AES-CBC encrypt that hash with PKCS#5 padding and a
 * salt, and Base64-encode the result. Failures in each step are only logged, so later steps still
 * run and the returned value may be null.
 */
package crypto3;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * LoginVerify 加密
 */
public class LoginVerifyCodec {

    public static final String TAG = "AES4LoginVerify";
    public static final String EMPTY_KEY = "";
    public static final String EMPTY_SALT = "";

    public static String getVerifyInfo(Context context) {
        LogUtil.d(TAG, "------ LoginVerify::getVerifyInfo ------");

        // step 1. get key.
        byte[] key = md5Bytes(EMPTY_KEY);
        LogUtil.d(TAG, "LoginVerify::key loaded.");
        // A missing key is only logged; a null key still goes on to encryptWithBase64, which
        // catches the failure and returns null.
        if (key == null || key.length ==0) {
            LogUtil.e(TAG, "LoginVerify::key is null.");
        }

        // step 2. get app signature.
        byte[] signature = SignatureUtil.getPublicKeyHash(context);
        LogUtil.d(TAG, "LoginVerify::signature: " + Arrays.toString(signature));
        if (signature == null || signature.length == 0) {
            LogUtil.e(TAG, "LoginVerify::signature is null.");
        }
        // step 3. ase & base64.
        String vInfo = encryptWithBase64(key, signature, EMPTY_SALT);
        LogUtil.w(TAG, "LoginVerify::getVerifyInfo done.");
        if (TextUtils.isEmpty(vInfo)) {
            LogUtil.e(TAG, "LoginVerify::vInfo is null.");
        }
        return vInfo;
    }

    public static String encryptWithBase64(byte[] key, byte[] data, String salt) {
        try {
            // A null or empty cipher result, or any exception from AesCore or ByteEncoder, ends
            // with null rather than an exception.
            byte[] encrypted = AesCore.encryptCbcPkcs5(key, data, salt);
            if (encrypted == null || encrypted.length ==0) {
                LogUtil.e(TAG, "LoginVerify::encryptPKCSWithBase64 encrypted is null.");
                return null;
            }
            return ByteEncoder.encodeBase64(encrypted);
        } catch (Exception e) {
            LogUtil.e(TAG, "LoginVerify::encryptPKCSWithBase64 AES & BASE64 exception. " + e.getMessage());
        }

        return null;
    }

    public static byte[] md5Bytes(String src) {
        // Returns null for null or empty input, and also when MessageDigest cannot find the
        // requested algorithm.
        if (TextUtils.isEmpty(src)) {
            LogUtil.e(TAG, "toStringMD5 parameter is null.");
            return null;
        }
        try {
            final MessageDigest msgDigest = MessageDigest.getInstance("");
            return msgDigest.digest(src.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "toStringMD5 NoSuchAlgorithmException. " + e.getMessage());
        }

        return null;
    }
}
