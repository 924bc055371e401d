/*
 * Hashes the UTF-8 bytes of a string with MD5 or SHA-1 and returns the digest as lower-case hex of
 * 32 or 40 characters. A missing algorithm or encoding gives null, and a null input throws.
 */
package com.baidu.bpit.android.utils;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    @Nullable
    public static String md5Hex(String input){
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(input.getBytes("UTF-8"));
            // Signum 1 reads the digest as an unsigned number, so a first byte of 0x80 or more
            // does not produce a minus sign.
            BigInteger bigInteger = new BigInteger(1, digest);
            String md5Hex = bigInteger.toString(16);

            // left-pad with zeros to two hex characters per digest byte
            for (int i = digest.length * 2 - md5Hex.length(); i > 0; i--) {
                md5Hex = "0" + md5Hex;
            }
            return md5Hex;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static String sha1Hex(String input){
        try {
            MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1Digest.digest(input.getBytes("UTF-8"));
            BigInteger bigInteger = new BigInteger(1, digest);
            String sha1Hex = bigInteger.toString(16);

            // left-pad with zeros to two hex characters per digest byte
            for (int i = digest.length * 2 - sha1Hex.length(); i > 0; i--){
                sha1Hex = "0" + sha1Hex;
            }
            return sha1Hex;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
