package app.cipher;

/**
 * A cipher around one key that encrypts, decrypts and checks signatures, on bytes or on text
 * carried as Base64.
 */
public interface VerifyingCipher {
    byte[] encryptBytes(byte[] sourceBytes);

    byte[] decryptBytes(byte[] sourceBytes);

    boolean verify(byte[] sourceBytes, byte[] signature);

    String encryptToBase64(String sourceText);

    String decryptFromBase64(String encoderText);

    boolean verify(String sourceText, String signatureBase64);
}
