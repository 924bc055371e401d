package app.codec3;

import android.annotation.SuppressLint;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用AES算法加密内容，或者解密相应的内容
 */
public final class AesCipher {

    /**
     * The Constant ALGORITHM.
     */
    public static final String ALGORITHM = "AES";

    /**
     * The Constant TRANSFORMATION.
     */
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 解密
     *
     * @param pIv    the initialization vector
     * @param pKey   the key
     * @param pData  the data
     * @return the byte[]
     * @throws Exception the exception
     */
    public static byte[] decrypt(final String pIv, final String pKey, final byte[] pData) throws Exception {
        // Key and IV come from String.getBytes() in the platform default charset. AES needs a 16,
        // 24 or 32 byte key, and CBC needs a 16 byte IV, or init throws.
        final SecretKeySpec _key = new SecretKeySpec(pKey.getBytes(), ALGORITHM);

        // The ciphertext must be a whole number of 16 byte blocks. A wrong key, wrong IV or
        // damaged data usually fails the padding check and throws.
        final Cipher _cipher = Cipher.getInstance(TRANSFORMATION);
        _cipher.init(Cipher.DECRYPT_MODE, _key, new IvParameterSpec(pIv.getBytes()));

        return _cipher.doFinal(pData);
    }

    /**
     * 加密
     *
     * @param pIv    the initialization vector
     * @param pKey   the key
     * @param pData  the data
     * @return the byte[]
     * @throws Exception the exception
     */
    @SuppressLint("TrulyRandom")
    public static byte[] encrypt(final String pIv, final String pKey, final byte[] pData) throws Exception {
        final SecretKeySpec _key = new SecretKeySpec(pKey.getBytes(), ALGORITHM);

        // PKCS5 padding always adds 1 to 16 bytes. For example, 20 bytes of input give 32 bytes
        // out and 32 bytes give 48.
        final Cipher _cipher = Cipher.getInstance(TRANSFORMATION);
        _cipher.init(Cipher.ENCRYPT_MODE, _key, new IvParameterSpec(pIv.getBytes()));

        return _cipher.doFinal(pData);
    }

}
