/*
 * Keys are 16, 24 or 32 bytes for AES; for any other size the first encrypt or decrypt fails when
 * the cipher is initialised. The key exists only inside this object, so only the same instance can
 * decrypt what it encrypted. Output is the nonce, then the ciphertext, then a 16-byte tag: 5 input
 * bytes give 12 + 5 + 16 = 33.
 */
package app.engine;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM under a random key of keySize bytes made for this engine alone: encrypt puts a fresh
 * 12-byte nonce before the sealed bytes, decrypt takes it from there.
 */
public class CipherEngine {
    public static final int NONCE_LENGTH = 12;
    public static final int TAG_BITS = 128;

    public final SecureRandom random = new SecureRandom();
    public final SecretKeySpec key;

    public CipherEngine(int keySize) {
        byte[] raw = new byte[keySize];
        random.nextBytes(raw);
        key = new SecretKeySpec(raw, "AES");
    }

    public byte[] encrypt(byte[] bytes) throws GeneralSecurityException {
        byte[] nonce = new byte[NONCE_LENGTH];
        random.nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, nonce));
        byte[] sealed = cipher.doFinal(bytes);
        // Copying the nonce into a longer array leaves room after it for the sealed bytes.
        byte[] out = Arrays.copyOf(nonce, NONCE_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, NONCE_LENGTH, sealed.length);
        return out;
    }

    public byte[] decrypt(byte[] bytes) throws GeneralSecurityException {
        // Inputs of 12 bytes or more reach GCM, where an altered or foreign input fails the tag
        // check and doFinal throws.
        if (bytes.length < NONCE_LENGTH) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, bytes, 0, NONCE_LENGTH));
        return cipher.doFinal(bytes, NONCE_LENGTH, bytes.length - NONCE_LENGTH);
    }
}
