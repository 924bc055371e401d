/*
 * Runs an RSA key operation on raw bytes and extracts the public key of an X.509 certificate.
 */
package codec;

import app.crypto.RsaCipher;
import crypto2.RsaKeyParams;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * 加解密算法.
 */
public class Crypto {

    /**
     * 使用给定密钥解密数据.
     */
    public static byte[] decrypt(byte[] data, RsaKeyParams key) throws Exception {
        // Each call creates its own cipher and sets it to decrypt mode with the key before handing
        // it the data.
        RsaCipher rsaCipher = RsaCipher.create();
        rsaCipher.init(Cipher.DECRYPT_MODE, key);
        return rsaCipher.encrypt(data);
    }

    public static PublicKey parsePublicKey(byte[] data) throws Exception {
        // Declared null outside the try so the finally block can always pass it to closeQuietly,
        // which ignores null.
        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(data);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate cert = cf.generateCertificate(is);
            return cert.getPublicKey();

        } finally {
            IoUtils.closeQuietly(is);
        }
    }
}
