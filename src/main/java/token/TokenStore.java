package token;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes account ids for the sign-in requests with the key it was made with: the id bytes are
 * mixed with the key (XOR, repeating the key) and sent as URL-safe base64.
 */
public class TokenStore {
    public final byte[] key;

    public TokenStore(String key) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
    }

    public String encode(String value) {
        if (value == null) {
            return null;
        }
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length && key.length > 0; i++) {
            data[i] ^= key[i % key.length];
        }
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
