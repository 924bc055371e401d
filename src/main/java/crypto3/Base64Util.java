/*
 * Encodes bytes to standard Base64 text and decodes that text back, with decodeTo walking
 * four-character groups and mapping each character to a 6-bit value through decodeChar. encode
 * inserts a space after every 15 groups, and decodeTo skips any character at or below a space, so
 * its own output round-trips.
 */
package crypto3;

import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Util {

    public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();


    /**
     * Maps one Base64 character to its 6-bit value; '=' counts as 0 so that padded groups can
     * still be combined, and any other character outside the alphabet throws a RuntimeException.
     */
    public static int decodeChar(char b64Char) {
        switch (b64Char) {
            case '+':
                return 0x3E; //62
            case '/':
                return 0x3F; //63
            case '=' :
                return 0;
            default:
                if (b64Char >= 'A' && b64Char <= 'Z') {
                    return b64Char - 'A';
                }
                if (b64Char >= 'a' && b64Char <= 'z') {
                    return 26 + b64Char - 'a';
                }
                if (b64Char >= '0' && b64Char <= '9') {
                    return 26 + 26 + b64Char - '0';
                }
                try {
                    throw new RuntimeException("unexpected code: " + b64Char);
                } catch (Exception e) {
                    throw new RuntimeException("unexpected code: " + b64Char);
                }
        }

    }

    public static void decodeTo(String s, OutputStream out)
            throws IOException {
        int len = s.length();
        int pos = 0;
        while (true) {
            // Skips spaces, line breaks and other control characters between groups.
            while (pos < len && s.charAt(pos) <= ' ') {
                pos++;
            }
            if (pos == len) {
                break;
            }
            // Packs four 6-bit values into 24 bits; the remaining non-whitespace input must come
            // in groups of four, otherwise charAt runs past the end and throws.
            int tri = (decodeChar(s.charAt(pos)) << 18) + (decodeChar(s.charAt(pos + 1)) << 12) + (decodeChar(s.charAt(pos + 2)) << 6)
                    + decodeChar(s.charAt(pos + 3));

            out.write(tri >> 16 & 0xFF);
            // '=' in the third slot means the group held one byte, and '=' in the fourth means two
            // bytes; either ends decoding, so nothing after padding is read.
            if (s.charAt(pos + 2) == '=') {
               break;
            }
            out.write(tri >> 8 & 0xFF);
            if (s.charAt(pos + 3) == '=') {
                break;
            }
            out.write(tri & 0xFF);
            pos += 4;
        }
    }

    public static byte[] decode(String s) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(s, bos);
        } catch (IOException e) {
            // An IOException from the in-memory stream is rethrown as an unchecked exception with
            // no message.
            throw new RuntimeException();
        }
        byte[] decodedBytes = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException e) {
            LogUtil.e("Base64","",e);
        }

        return decodedBytes;
    }

    public static String encode(byte[] in) {

        int iLen = in.length;
        // The capacity is only an estimate; the builder grows as needed.
        StringBuilder out  = new StringBuilder(in.length * 3 / 2);

        int ip = 0;
        int charCount = 0;
        while (ip <= iLen-3) {

            int i = (in[ip] & 0xff) << 16 | (in[ip + 1] & 0xff ) << 8 | (in [ip +2] & 0xff);
            out.append(ALPHABET[i >> 18 & 0x3f]);
            out.append(ALPHABET[i >> 12 & 0x3f]);
            out.append(ALPHABET[i >> 6 & 0x3f]);
            out.append(ALPHABET[i & 0x3f]);
            ip += 3;
            charCount++;
            // 15 groups make 60 characters, after which a space separator is added, so an input
            // whose length is a multiple of 45 bytes ends with a space.
            if (charCount >= 15) {
                out.append(" ");
                charCount = 0;
            }
        }

        // Two leftover bytes give three characters plus "=", so "Ma" encodes to "TWE="; one
        // leftover byte gives two characters plus "==", so "M" becomes "TQ==".
        if (ip == iLen -2) {

            int i = (in[ip++] & 0xff) << 16 | (in[ip++] & 0xff) << 8;
            out.append(ALPHABET[i >> 18 & 0x3f]);
            out.append(ALPHABET[i >> 12 & 0x3f]);
            out.append(ALPHABET[i >> 6 & 0x3f]);
            out.append("=");
        }

        else if(ip == iLen -1) {
            int i = (in[ip++] & 0xff) << 16;
            out.append(ALPHABET[i >> 18 & 0x3f]);
            out.append(ALPHABET[i >> 12 & 0x3f]);
            out.append("==");
        }

        return out.toString();
    }
}
