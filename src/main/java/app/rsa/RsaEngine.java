/*
 * A thin wrapper over javax.crypto.Cipher for RSA in ECB mode. setPadding must come first because
 * it creates the cipher. init then builds a public key from the given modulus and exponent, and
 * doFinal runs one block through it. Checked errors are rethrown: a missing algorithm as
 * NoSuchPaddingException, and key or init failures as InvalidParameterException.
 */
package app.rsa;

import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import crypto2.RsaKeyParams;

/**
 * RSA in ECB mode over the platform's cipher: set the padding, init with a public key's modulus
 * and exponent, then run one block through doFinal.
 */
public class RsaEngine {
    /**
     * Null until setPadding succeeds; init or doFinal before that throws NullPointerException.
     */
    public Cipher cipher;

    public void setPadding(String padding) throws NoSuchPaddingException {
        try {
            // The padding name is appended to the transformation, so "PKCS1Padding" gives
            // "RSA/ECB/PKCS1Padding".
            cipher = Cipher.getInstance("RSA/ECB/" + padding);
        } catch (NoSuchAlgorithmException e) {
            throw new NoSuchPaddingException(e.getMessage());
        }
    }

    public void init(int opmode, RsaKeyParams params, SecureRandom random) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new RSAPublicKeySpec(params.getModulus(), params.getPublicExponent()));
            cipher.init(opmode, key, random);
        } catch (GeneralSecurityException e) {
            throw new InvalidParameterException(e.getMessage());
        }
    }

    /**
     * The block must fit the key's modulus size less the padding overhead; a longer one makes the
     * cipher throw IllegalBlockSizeException.
     */
    public byte[] doFinal(byte[] input, int offset, int length) throws BadPaddingException, IllegalBlockSizeException {
        return cipher.doFinal(input, offset, length);
    }
}
