package newhome;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import crypto3.AesCore;

/**
 * Decrypts a synced mail password: AES/CBC over the hex text, keyed by the sync's secret key with
 * the user's PIN and bound to the account and this device.
 */
public class PasswordDecryptor {
    private final String userName;
    private final String deviceId;

    public PasswordDecryptor(Context context, String userName, String deviceId) {
        this.userName = userName == null ? "" : userName;
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    /** The plain password, or null when the text does not decrypt with these keys. */
    public String decrypt(String encryptedHex, String pinCode, String secretKey) throws NoSuchAlgorithmException {
        return AesCore.decryptCbcPkcs5Hex(keyOf(secretKey, pinCode, userName), encryptedHex, ivOf(deviceId));
    }

    /** The key: the secret key with the PIN and the account (16 hex characters). */
    static String keyOf(String secretKey, String pinCode, String userName) {
        return sha256Hex(secretKey + pinCode + userName).substring(0, 16);
    }

    /** The iv: this device (16 hex characters). */
    static String ivOf(String deviceId) {
        return sha256Hex(deviceId).substring(0, 16);
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return AesCore.toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
