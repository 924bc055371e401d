/*
 * Wraps the JCA Cipher API for AES in ECB and CBC modes, turning strings and byte arrays into
 * ciphertext and back, usually with hex as the text form. The string-based methods take the key
 * and IV as the platform-default bytes of a string, while the byte-array overloads pass them
 * straight through; either way AES needs a 16, 24 or 32 byte key, and CBC needs a 16 byte IV. Most
 * string-returning methods catch every exception, log it under the "AES" tag and return null,
 * while the byte-level helpers throw. Hex leaves through toHex (lowercase) or toHexUpper and comes
 * back through hexToBytes, and encryptEcbZeroPad pairs with decryptEcbUnpad, which strips the zero
 * tail again.
 */
package crypto3;

import com.baidu.hi.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCore {

    public static final String ALGORITHM = "AES";
    public static final String EMPTY = "";

    /**
     * Renders each byte as two lowercase hex digits; a null or empty array yields null rather than
     * an empty string, unlike toHexUpper.
     */
    public static String toHex( byte[] bArray) {

        StringBuilder stringBuilder = new StringBuilder();
        if(bArray == null || bArray.length == 0) {
            return null;
        }
        for (byte aBArray : bArray) {
            // Masking with 0xFF turns a negative byte into 0..255, so (byte) -1 becomes "ff"
            // rather than "ffffffff".
            String sTmp = Integer.toHexString(0xFF & aBArray);
            // Values below 16 give only one digit, so a leading zero keeps every byte at two
            // characters: 0x0A becomes "0a".
            if (sTmp.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(sTmp);
        }
        return stringBuilder.toString();

    }

    /**
     * Decodes the hex text, runs it through ECB without padding and reads the result with the
     * platform charset, so the hex must describe a whole number of 16-byte blocks, and any padding
     * bytes stay at the end of the string.
     */
    public static String decryptHex(byte[] key, String HexData) throws Exception {

        byte[] encryptBytes = hexToBytes(HexData);
        byte[] buf = decryptEcbNoPadding(key, encryptBytes);
        return new String(buf);

    }

    /**
     * CBC decryption without padding, using the raw key and IV bytes; the decoded ciphertext must
     * be a multiple of 16 bytes, and any failure, including a bad length, is logged and answered
     * with null.
     */
    public static String decryptCbc(byte[] key, String HexData, byte[] keyIv) {

        try {
            // 转换Key
            SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);
            // 转换Iv
            IvParameterSpec ivSpec = new IvParameterSpec(keyIv);
            // 创建cipher
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");//AES/CBC/NoPadding
            // 初始化为解密模式
            c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            // 执行解密
            byte[] encryptBytes = hexToBytes(HexData);

            byte[] buf = c.doFinal(encryptBytes);

            return new String(buf);

        } catch(Exception e) {
            LogUtil.e(ALGORITHM,EMPTY,e);
        }
        return null;
    }

    /**
     * Decrypts whole 16-byte blocks and returns them unchanged, so the caller must strip any
     * padding itself; exceptions propagate.
     */
    public static byte[] decryptEcbNoPadding(byte[] key, byte[] enctyptBuffer) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(enctyptBuffer);
    }

    /**
     * Decrypts, then trims the result to the original length only if every byte past length is
     * zero; for example, 32 decrypted bytes with length 20 are trimmed when bytes 20..31 are all
     * zero, and the method returns null otherwise.
     */
    public static byte[] decryptEcbUnpad(byte[] key, byte[] decryptTemp, int length) {

        byte[] enctyptBuffer = null;
        try {
            enctyptBuffer = decryptEcbNoPadding(key, decryptTemp);
        } catch (Exception e) {
            // A failed decryption leaves the buffer null, which the next check turns into a null
            // result.
            LogUtil.e("","Exception", e);
        }
        if(enctyptBuffer == null) {
            return null;
        }
        if (enctyptBuffer.length != length) {
            // length must not exceed the decrypted size; a larger value makes this array size
            // negative, and the resulting exception is not caught here.
            byte[] checkPadding = new byte[enctyptBuffer.length -length];
            System.arraycopy(enctyptBuffer, length, checkPadding, 0, enctyptBuffer.length -length);
            boolean looksPadded = false;

            for (byte aCheckPadding : checkPadding) {
                if (aCheckPadding != 0) {
                    looksPadded = true;
                    break;
                }
            }

            if(!looksPadded) {    //only removed extra bytes that are all zeroes!
                byte[] temp = new byte[length];
                System.arraycopy(enctyptBuffer, 0, temp, 0, length);
                return temp;
            } else {
                return null;
            }
        } else {
            return enctyptBuffer;
        }
    }

    /**
     * Same steps as decryptEcbNoPadding: raw ECB block decryption that throws on failure.
     */
    public static byte[] decryptEcbBlock(byte[] key, byte[] data) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(data);
    }

    /**
     * Reverses encryptCbcPkcs5Hex; the key and IV strings become bytes through the platform
     * charset, and the cipher checks and removes the PKCS5 padding, so a wrong key usually
     * surfaces as a logged exception and a null result.
     */
    public static String decryptCbcPkcs5Hex(String key, String data, String iv) {

        try {
            byte[] encryptBytes = hexToBytes(data);

            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);

            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

            // 初始化为解密模式
            c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            // 执行操作
            byte[] buf = c.doFinal(encryptBytes);
            return new String(buf);

        } catch (Exception e) {
            LogUtil.e(ALGORITHM,EMPTY,e);
        }

        return null;

    }

    /**
     * CBC decryption that leaves the padding in place, so text produced by encryptCbcZeroPadHex
     * comes back with its trailing 0x02 bytes.
     */
    public static String decryptCbcHex(String key, String data, String iv) {

        try {
            byte[] encryptBytes = hexToBytes(data);

            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");

            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);

            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

            // 初始化为解密模式
            c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            // 执行操作
            byte[] buf = c.doFinal(encryptBytes);

            return new String(buf);

        } catch (Exception e) {
            LogUtil.e(ALGORITHM,EMPTY,e);
        }

        return null;
    }

    public static String encryptCbcZeroPadHex(String key, String data, String iv) {

        try {

            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");

            // The block size is 16 for AES; the plaintext length is rounded up to it because
            // NoPadding rejects partial blocks.
            int blockSize = c.getBlockSize();

            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);

            int plaintextLength = dataBytes.length;

            if (plaintextLength % blockSize != 0) {
                // Adds the missing bytes to reach the next multiple, e.g. 20 bytes become 20 + (16
                // - 4) = 32; an already aligned length, including 0, is left as it is.
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];

            // Fills every slot with 0x02 so that the bytes after the copied data act as padding;
            // the copy below overwrites the front.
            for (int i=0; i<plaintextLength; i++ ) {
                plaintext[i] = 0x02;
            }

            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);

            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

            c.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);


            // 获取加密后的数据
            byte[] encrypted = c.doFinal(plaintext);

            // Empty data gives an empty ciphertext, which toHex reports as null.
            return toHex(encrypted);
        } catch (Exception e) {
            LogUtil.e(ALGORITHM,EMPTY,e);
        }
        return null;
    }

    /**
     * Performs the same 0x02-padded CBC encryption as encryptCbcZeroPadHex and lowercases the hex
     * with Locale.US, so the result does not depend on the device locale; on failure the variable
     * is still null, and null is returned.
     */
    public static String encryptCbcZeroPadLower(String key,String data, String iv, int _PKCS5) {

        String toHex = null;
        try {

            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");

            int blockSize = c.getBlockSize();

            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);

            int plaintextLength = dataBytes.length;

            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];

            for (int i=0; i<plaintextLength; i++ ) {
                plaintext[i] = 0x02;
            }

            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);

            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

            c.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);


            // 获取加密后的数据
            byte[] encrypted = c.doFinal(plaintext);

            toHex = toHex(encrypted);

            if(null != toHex){
                return toHex.toLowerCase(Locale.US);
            }

        } catch (Exception e) {
            LogUtil.e(ALGORITHM,EMPTY,e);
        }
        return toHex;
    }

    /**
     * Encrypts the platform-default bytes of data with encryptAes and returns uppercase hex;
     * exceptions propagate.
     */
    public static String encryptEcbHex(byte[] key, String data) throws Exception {
        byte[] encryptBytes = encryptAes(key, data.getBytes());
        return toHexUpper(encryptBytes);
    }


    /**
     * Byte-key variant of the CBC encryption that pads with 0x00 instead of 0x02; decrypting its
     * output with decryptCbc leaves those zero characters at the end of the string.
     */
    public static String encryptCbcZeroPadHexKey(byte[] key, String data, byte[] iv) {
        try {

            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");

            int blockSize = c.getBlockSize();

            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);

            int plaintextLength = dataBytes.length;

            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];

            // pad
            for (int i=0; i<plaintextLength; i++ ) {
                plaintext[i] = 0x00;
            }

            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);

            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            c.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            // 获取加密后的数据
            byte[] encrypted = c.doFinal(plaintext);

            return toHex(encrypted);
        } catch (Exception e) {
            LogUtil.e(ALGORITHM,EMPTY,e);
        }
        return null;
    }

    /**
     * Uses the bare "AES" transformation, so the mode and padding are the provider's defaults;
     * decryptAes relies on the same defaults to reverse it.
     */
    public static byte[] encryptAes(byte[] key, byte[] input) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(input);
    }

    /** The inverse of encryptAes. */
    public static byte[] decryptAes(byte[] key, byte[] input) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(input);
    }

    /**
     * Always appends 1 to 16 zero bytes: 20 bytes get 12 for a total of 32, and an already aligned
     * 16 bytes get a full extra block, also giving 32; decryptEcbUnpad removes the zeros again
     * when given the original length.
     */
    public static byte[] encryptEcbZeroPad(byte[] key, byte[] inputBuffer) throws Exception{

        int remainder = inputBuffer.length % 16;
        int padding = 16 - remainder;
        ByteBuffer byteBuffer = ByteBuffer.allocate(inputBuffer.length + padding).put(inputBuffer);
        for (int i = 0; i < padding; i++){
            byteBuffer.put((byte) 0);
        }
        byte[] blockBuffer =  byteBuffer.array();

        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, ALGORITHM));
        return cipher.doFinal(blockBuffer);

    }

    /**
     * Encrypts the UTF-8 bytes of data with key bytes taken from the platform charset; if
     * encryptCbcPkcs5 fails it returns null, which toHex passes on as null.
     */
    public static String encryptCbcPkcs5Hex(String key, String data, String iv) {
        try {
            byte[] keyBytes = key.getBytes();
            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
            dataBytes = encryptCbcPkcs5(keyBytes, dataBytes, iv);
            return toHex(dataBytes);
        } catch (Exception e) {
            LogUtil.e(ALGORITHM,EMPTY,e);
        }
        return null;
    }

    /**
     * The platform-default bytes of the IV string must number 16; PKCS5 padding always adds 1 to
     * 16 bytes, so 16 bytes of data encrypt to 32.
     */
    public static byte[] encryptCbcPkcs5(byte[] key, byte[] data, String iv) {
        try {

            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");

            SecretKeySpec keySpec = new SecretKeySpec(key, ALGORITHM);

            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

            c.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            // 获取加密后的数据
            return c.doFinal(data);
        } catch (Exception e) {
            LogUtil.e(ALGORITHM,EMPTY,e);
        }
        return null;
    }

    /**
     * PKCS7 variant with raw key and IV bytes; the installed provider must support this
     * transformation name, otherwise the failure is logged and null is returned.
     */
    public static String encryptCbcPkcs7Hex(byte[] key, String data, byte[] iv) {

        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec key_spec = new SecretKeySpec(key, ALGORITHM);
            IvParameterSpec iv_spec = new IvParameterSpec(iv);
            c.init(Cipher.ENCRYPT_MODE, key_spec, iv_spec);
            return toHex(c.doFinal(dataBytes));
        } catch (Exception e) {
            LogUtil.e(ALGORITHM,EMPTY,e);
        }
        return null;
    }

    /**
     * Reads two characters per byte: a trailing odd character is ignored, a non-hex pair throws
     * NumberFormatException, and values above 127 wrap, so "ff" parses to 255 and becomes (byte)
     * -1.
     */
    public static byte[] hexToBytes(String hex) {

        byte bytes[] = new byte[hex.length() / 2];
        for(int i=0; i<bytes.length;i++ ){
            bytes[i] = Integer.valueOf(hex.substring(2*i, 2*i + 2),16).byteValue();
        }
        return bytes;

    }

    /**
     * Uppercase counterpart of toHex that returns an empty string for null and for an empty array.
     */
    public static String toHexUpper(byte[] bytes){
        if (null == bytes) {
            return EMPTY;
        } else {
           StringBuilder     sb = new StringBuilder(2 * bytes.length);
            for (byte aByte : bytes) {
                appendHexByte(sb, aByte);
            }
            return sb.toString();
        }

    }

    public static void appendHexByte(StringBuilder sb, byte b) {
        // The shift keeps sign bits for negative bytes and the mask with 15 drops them, so (byte)
        // 0xA5 is written as 'A' then '5'.
        sb.append("0123456789ABCDEF".charAt(b >> 4 & 15)).append("0123456789ABCDEF".charAt(b & 15));
    }

    /**
     * Decodes the hex and builds a String with the platform charset; it reverses stringToHex when
     * both run with the same device charset.
     */
    public static String hexToString(String hex) {
        return new String(hexToBytes(hex));
    }

    public static String stringToHex(String str) {
        return toHexUpper(str.getBytes());
    }

}
