package app.keycrypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (X.509, as DER bytes or PEM text): seal encrypts for the server,
 * unseal opens what the server encrypted with its private key, verify checks its signatures.
 */
public class KeyCrypto {

    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    // PKCS#1 v1.5 padding takes 11 bytes of each block.
    public static final int PADDING_LENGTH = 11;

    public static byte[] seal(byte[] data, byte[] key) throws Exception {
        RSAPublicKey publicKey = publicKey(key);
        int block = blockLength(publicKey) - PADDING_LENGTH;
        return run(Cipher.ENCRYPT_MODE, publicKey, data, block);
    }

    public static byte[] unseal(byte[] data, byte[] key) throws Exception {
        RSAPublicKey publicKey = publicKey(key);
        return run(Cipher.DECRYPT_MODE, publicKey, data, blockLength(publicKey));
    }

    public static boolean verify(byte[] data, byte[] key, byte[] signature) throws Exception {
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(publicKey(key));
        verifier.update(data);
        return verifier.verify(signature);
    }

    public static RSAPublicKey publicKey(byte[] key) throws Exception {
        String text = new String(key, StandardCharsets.US_ASCII);
        byte[] der = key;
        if (text.startsWith("-----BEGIN")) {
            der = Base64.decode(text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", ""), Base64.DEFAULT);
        }
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        return (RSAPublicKey) publicKey;
    }

    public static int blockLength(RSAPublicKey key) {
        return (key.getModulus().bitLength() + 7) / 8;
    }

    /** Runs the cipher over data in blocks of the given length. */
    public static byte[] run(int mode, PublicKey key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
