// Stand-in for com.quadalor.apollon.armor.SecurePay (wallet security SDK): one-time codes are the
// HMAC-SHA1 HOTP of the secret and counter given (RFC 4226).
package com.quadalor.apollon.armor;

import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurePay {
    private static final SecurePay INSTANCE = new SecurePay();
    private final String token = UUID.randomUUID().toString();

    public static SecurePay getInstance() {
        return INSTANCE;
    }

    /** The HOTP code of msg under secret, modulo powerOfTen, left-padded to digits. */
    public String getDyKey(byte[] secret, byte[] msg, int powerOfTen, int digits) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "RAW"));
            byte[] h = mac.doFinal(msg);
            int offset = h[h.length - 1] & 0xf;
            int binary = ((h[offset] & 0x7f) << 24) | ((h[offset + 1] & 0xff) << 16)
                    | ((h[offset + 2] & 0xff) << 8) | (h[offset + 3] & 0xff);
            StringBuilder code = new StringBuilder(Integer.toString(binary % powerOfTen));
            while (code.length() < digits) {
                code.insert(0, '0');
            }
            return code.toString();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** A token for this process's session of the security module. */
    public String getTokenProxy() {
        return token;
    }
}
