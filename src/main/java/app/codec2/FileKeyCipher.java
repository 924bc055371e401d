/*
 * Holds a raw key, either read whole from a file or given directly, and passes it to KeyCrypto for
 * encrypt, decrypt and process operations. The Base64 string methods wrap the byte methods. Any
 * exception from KeyCrypto is swallowed, and the caller sees it as a null result.
 */
package app.codec2;

import app.cipher.ByteCipher;
import app.keycrypto.KeyCrypto;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class FileKeyCipher implements ByteCipher {
    public byte[] key;

    /**
     * Reads the file in 1024-byte chunks until read returns -1. The file stream is closed in
     * finally even when reading fails, and the exception is passed to the caller.
     */
    public FileKeyCipher(String file) throws IOException {
        FileInputStream keyInput = new FileInputStream(file);

        byte[] buffer = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream(2048);
        int stop = -1;
        try {
            do {
                stop = keyInput.read(buffer);
                if (stop != -1) {
                    // Only the count actually read is copied, so a short last chunk adds no
                    // leftover bytes from the buffer.
                    out.write(buffer, 0, stop);
                    out.flush();
                }
            } while (stop != -1);
        } finally {
            keyInput.close();
        }
        out.close();
        key = out.toByteArray();
    }

    public FileKeyCipher(byte[] key) {
        this.key = key;
    }

    @Override
    public byte[] encryptBytes(byte[] sourceBytes) {
        byte[] destBytes = null;
        try {
            // Any failure leaves destBytes null, and null is returned instead of an exception.
            destBytes = KeyCrypto.encrypt(sourceBytes, key);
        } catch (Exception e) {

        }
        return destBytes;
    }

    @Override
    public byte[] decryptBytes(byte[] sourceBytes) {
        byte[] destBytes = null;
        try {
            destBytes = KeyCrypto.decrypt(sourceBytes, key);
        } catch (Exception e) {

        }
        return destBytes;
    }

    @Override
    public byte[] processBytes(byte[] sourceBytes) {
        byte[] destBytes = null;
        try {
            destBytes = KeyCrypto.process(sourceBytes, key);
        } catch (Exception e) {

        }
        return destBytes;
    }

    @Override
    public String encryptToBase64(String sourceText) {
        // The text is turned into bytes with the platform default charset before encryption.
        return Base64Codec.encode(encryptBytes(sourceText.getBytes()));
    }

    @Override
    public String decryptFromBase64(String encoderText) {
        byte[] plainBytes = decryptBytes(Base64Codec.decode(encoderText));
        // The null check makes a failed decryption return null instead of throwing while building
        // the string.
        return plainBytes == null ? null : new String(plainBytes);
    }

    @Override
    public String processToBase64(String sourceText) {
        return Base64Codec.encode(processBytes(sourceText.getBytes()));
    }
}
