/*
 * Holds a raw key, either passed in or read whole from a URL through AndroidFiles. The key is used
 * with KeyCrypto to seal, unseal and verify signatures. Exceptions from KeyCrypto become a null
 * result, or false for verify. The Base64 string methods wrap the byte methods, and the string
 * verify decodes its signature from Base64 before checking.
 */
package app.codec2;

import android.content.Context;

import app.cipher.VerifyingCipher;
import app.keycrypto.KeyCrypto;

import com.baidu.bpit.android.utils.AndroidFiles;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UrlKeyCipher implements VerifyingCipher {
    public byte[] key;

    public UrlKeyCipher(byte[] key) {
        this.key = key;
    }

    /**
     * Reads the URL stream in 1024-byte chunks until read returns -1. The input is closed in
     * finally, while an IOException still reaches the caller.
     */
    public UrlKeyCipher(Context context, String url) throws IOException {
        InputStream keyInput = AndroidFiles.openFileInputStreamFromUrl(context, url);

        byte[] buffer = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream(2048);
        int stop = -1;
        try {
            do {
                stop = keyInput.read(buffer);
                if (stop != -1) {
                    out.write(buffer, 0, stop);
                    out.flush();
                }
            } while (stop != -1);
            out.close();
        } finally {
            keyInput.close();
        }
        key = out.toByteArray();
    }

    @Override
    public byte[] encryptBytes(byte[] sourceBytes) {
        byte[] destBytes = null;
        try {
            destBytes = KeyCrypto.seal(sourceBytes, key);
        } catch (Exception e) {

        }
        return destBytes;
    }

    @Override
    public byte[] decryptBytes(byte[] sourceBytes) {
        byte[] destBytes = null;
        try {
            destBytes = KeyCrypto.unseal(sourceBytes, key);
        } catch (Exception e) {

        }
        return destBytes;
    }

    @Override
    public boolean verify(byte[] sourceBytes, byte[] signature) {
        try {
            // Any exception during verification returns false, so a malformed signature reads the
            // same as a mismatch.
            return KeyCrypto.verify(sourceBytes, key,
                    signature);
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public String encryptToBase64(String sourceText) {
        byte[] bytes = encryptBytes(sourceText.getBytes());
        try {
            return Base64Codec.encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String decryptFromBase64(String encoderText) {
        byte[] bytes = decryptBytes(Base64Codec.decode(encoderText));
        String result = null;
        try {
            // The plaintext is decoded as UTF-8. If decryptBytes returned null, the String
            // constructor throws, that is caught, and null is returned.
            result = new String(bytes, "utf8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean verify(String sourceText, String signatureBase64) {
        // Only the signature is Base64-decoded; the source text is converted with getBytes in the
        // default charset.
        return verify(sourceText.getBytes(), Base64Codec.decode(signatureBase64));
    }
}
