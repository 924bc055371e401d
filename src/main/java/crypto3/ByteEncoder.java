/*
 * Gathers hex, Base64, HMAC-SHA256 and digest helpers as static methods and hands the Base64 work
 * to Base64Util. Only the string-returning Base64 methods catch errors; they log them under
 * "Coder" and return an empty string, while the others throw.
 */
package crypto3;

import com.baidu.hi.utils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class ByteEncoder {

    public static final String TAG = "Coder";
    public static final String SHA_ALGORITHM = "SHA";
    public static final String EMPTY = "";
    public static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";

    /**
     * Writes lowercase two-digit hex per byte; an empty array gives an empty string, unlike
     * AesCore.toHex, which returns null.
     */
    public static String toHex(byte[] input) {

        StringBuilder stringBuilder = new StringBuilder();

        for (byte t : input) {

            String sTmp = Integer.toHexString(0xFF & t);
            if (sTmp.length() == 1) {
                stringBuilder.append("0").append(sTmp);
            } else {
                stringBuilder.append(sTmp);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Decodes the Base64 text and reads the bytes as UTF-8; malformed input is logged and yields
     * an empty string.
     */
    public static String decodeBase64(String base64Str) {

        String result = EMPTY;

        try {
            result = new String(decodeBase64Bytes(base64Str), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG,EMPTY,e);
        }
        return result;

    }

    public static String encodeBase64Utf8(String decode) {

        String result = EMPTY;

        try {
            result = encodeBase64(decode.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e(TAG,EMPTY,e);
        }
        return result;
    }



    /**
     * Signs the platform-default bytes of data with the key's bytes and returns 64 uppercase hex
     * characters for the 32-byte MAC.
     */
    public static String hmacSha256Hex(String data, String key) throws Exception {
        SecretKey secretKey = new SecretKeySpec(key.getBytes(), HMAC_SHA256_ALGORITHM);
        Mac mac = Mac.getInstance(secretKey.getAlgorithm());
        mac.init(secretKey);
        byte[] result = mac.doFinal(data.getBytes());
        return toHex(result).toUpperCase();
    }

    /**
     * Hashes data in one pass with the algorithm named in getInstance and returns the raw digest;
     * exceptions propagate.
     */
    public static byte[] digestDefault(byte[] data) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("");
        messageDigest.update(data);
        return messageDigest.digest();
    }

    /**
     * "SHA" is the JCA alias for SHA-1, so the result is 20 bytes.
     */
    public static byte[] sha1(byte[] data) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance(SHA_ALGORITHM);
        messageDigest.update(data);
        return messageDigest.digest();
    }

    /**
     * Generates a random HMAC-SHA256 key and returns its encoded bytes as Base64, in the spaced
     * form that Base64Util.encode produces.
     */
    public static String generateHmacKey() throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(HMAC_SHA256_ALGORITHM);
        SecretKey secretKey = keyGenerator.generateKey();
        byte[] encodeKey = secretKey.getEncoded();
        return encodeBase64(encodeKey);
    }


    public static byte[] decodeBase64Bytes(String encodeStr){
        return Base64Util.decode(encodeStr);
    }

    public static String encodeBase64(byte[] decode){
        return Base64Util.encode(decode);
    }
}
