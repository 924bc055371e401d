/*
 * Wraps an RsaEngine set to PKCS1 padding. The usual order is create, then init with a mode and
 * RsaKeyParams (which also passes the shared RsaDefaults.RANDOM), and only then encrypt.
 * Encryption handles the whole buffer in one doFinal call.
 */
package app.crypto;

import app.rsa.RsaDefaults;
import app.rsa.RsaEngine;
import crypto2.RsaKeyParams;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {
    public RsaEngine cipher;

    public static RsaCipher create() throws NoSuchPaddingException {
        RsaCipher rsaCipher = new RsaCipher();
        rsaCipher.cipher = new RsaEngine();
        rsaCipher.cipher.setPadding("PKCS1Padding");
        return rsaCipher;
    }

    public void init(int opmod, RsaKeyParams params) {
        cipher.init(opmod, params, RsaDefaults.RANDOM);
    }

    /**
     * Null input is rejected with IllegalArgumentException; otherwise the whole array goes through
     * a single doFinal.
     */
    public final byte[] encrypt(byte[] bytes) throws BadPaddingException, IllegalBlockSizeException {
        if (bytes == null) {
            throw new IllegalArgumentException("Null input buffer");
        }
        return cipher.doFinal(bytes, 0, bytes.length);
    }


}
