/*
 * Static AES helpers that turn text into Base64 ciphertext and back, using the UTF-8 bytes of
 * secret directly as the key; any failure returns EMPTY.
 */
package speech.tts;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes 加解密
 */
public class AesCrypto {
    public static final String EMPTY = "";

    /**
     * 解密
     *
     * @param encrypted 待解密encrypted
     * @param secret    密钥secret
     * @return 解密结果
     */
    @SuppressLint("GetInstance")
    public static String decrypt(String encrypted, String secret) {
        try {
            byte[] byteData = Base64.decode(encrypted, Base64.NO_WRAP);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES");
            // Only the algorithm is named, so mode and padding are the provider's defaults and
            // must match between encrypt and decrypt.
            Cipher cipher = Cipher.getInstance("AES");
            // Throws unless secret is 16, 24 or 32 UTF-8 bytes. This, bad Base64 or a null
            // argument all end in the catch.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] raw = cipher.doFinal(byteData);
            // Decodes with the platform default charset, whereas encrypt encodes with UTF-8.
            return new String(raw);
        } catch (Exception e) {
            return EMPTY;
        }
    }

    /**
     * 加密
     *
     * @param plainText 待加密文本
     * @param secret    密钥secret
     * @return 加密后文本
     */
    @SuppressLint("GetInstance")
    public static String encrypt(String plainText, String secret) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return EMPTY;
        }
    }
}
