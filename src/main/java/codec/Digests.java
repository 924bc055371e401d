/*
 * Computes SHA-1 and SHA-256 digests of strings or bytes, with hex variants that pass the digest
 * to Hex.encodeToString in lowercase.
 */
package codec;

import java.security.MessageDigest;

public class Digests {
    public static byte[] sha1(String s, String charset) {
        byte[] bytes = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(s.getBytes(charset));
            bytes = digest.digest();
        } catch (Exception e) {
            // Any failure, such as an unsupported charset name, reaches the caller as an
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return bytes;
    }

    public static byte[] sha1(byte[] data) {
        byte[] bytes = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(data);
            bytes = digest.digest();
        } catch (Exception e) {
        }
        // Null here means the digest could not be computed, since the exception is discarded.
        return bytes;
    }

    public static byte[] sha256(byte[] data) {
        byte[] bytes = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data);
            bytes = digest.digest();
        } catch (Exception e) {
        }
        return bytes;
    }

    public static String sha1Hex(byte[] data) {
        // Lowercase hex: 20 SHA-1 bytes become 40 characters, and sha256Hex likewise gives 64.
        return Hex.encodeToString(sha1(data), false);
    }

    public static String sha256Hex(byte[] data) {
        return Hex.encodeToString(sha256(data), false);
    }
}
