/*
 * Encodes bytes to standard Base64 text and decodes it back, using the A-Z, a-z, 0-9, '+', '/'
 * alphabet with '=' padding. Encoding writes a line feed after every 76 output characters.
 * Decoding skips spaces, tabs, CR and LF anywhere, strips trailing padding, and then rebuilds each
 * 24-bit group. The encoder indexes the ALPHABET table, while the decoder computes the same
 * mapping back from character codes.
 */
package app.codec3;

import java.io.UnsupportedEncodingException;

/**
 * 自定义base64编码类
 */
public final class Base642 {
    /**
     * Indexed by a 6-bit value from 0 to 63; the character arithmetic in decodeWithLength must
     * stay the exact inverse of this order.
     */
    public static final byte[] ALPHABET = {(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/'};

    public static byte[] decode(byte[] bytes) {
        return decodeWithLength(bytes, bytes.length);
    }

    /**
     * Decodes the first len bytes of data. It returns an empty array when len is under 4, and null
     * when any non-whitespace character is outside the alphabet, which includes an '=' that is not
     * trailing.
     */
    public static byte[] decodeWithLength(byte[] data, int len) {
        // Upper bound of three bytes per four characters, taken before whitespace and padding are
        // removed, so the result is trimmed to its real length at the end.
        int bufferLen = (len / 4) * 3;
        if (bufferLen == 0) {
            return new byte[0];
        }
        byte[] buffer = new byte[bufferLen];
        int pos = 0;
        int equalSigns = 0;
        // strip trailing whitespace and padding, counting the '=' signs
        while (data[len - 1] == 10 || data[len - 1] == 13 || data[len - 1] == 32 || data[len - 1] == 9 || data[len - 1] == 61) {
            if (data[len - 1] == 61) {
                equalSigns++;
            }
            len--;
        }
        int quantum = 0;
        int charCount = 0;
        for (int i = 0; i < len; i++) {
            int b = data[i];
            if (!(b == 10 || b == 13 || b == 32 || b == 9)) {
                int sixBit = -1;
                // Maps ASCII codes to 6-bit values: 'A' (65) gives 0, 'a' (97) gives 26 via b -
                // 71, '0' (48) gives 52 via b + 4, '+' gives 62 and '/' gives 63.
                if (b >= 65 && b <= 90) {
                    sixBit = b - 65;
                } else if (b >= 97 && b <= 122) {
                    sixBit = b - 71;
                } else if (b >= 48 && b <= 57) {
                    sixBit = b + 4;
                } else if (b == 43) {
                    sixBit = 62;
                } else if (b == 47) {
                    sixBit = 63;
                }
                if (sixBit < 0) {
                    return null;
                }
                // Earlier characters move up six bits. Bits above the low 24 are never read,
                // because every write below masks them off.
                quantum = ((byte) sixBit) | (quantum << 6);
                // After every fourth character the low 24 bits hold three whole bytes, written
                // high to low; for example "TWFu" yields 'M', 'a', 'n'.
                if (charCount % 4 == 3) {
                    int pos2 = pos + 1;
                    buffer[pos] = (byte) ((quantum & 16711680) >> 16);
                    pos = pos2 + 1;
                    buffer[pos2] = (byte) ((quantum & 65280) >> 8);
                    pos2 = pos + 1;
                    buffer[pos] = (byte) (quantum & 255);
                    pos = pos2;
                }
                charCount++;
            }
        }
        // A padded last group has three characters (one '=') or two (two '='). Shifting by 6 per
        // '=' aligns it as if it were full, and then 2 or 1 bytes are taken. Example: "TWE="
        // builds 79236, which shifts to 5071104 and yields 77 ('M') and 97 ('a').
        if (equalSigns > 0) {
            quantum <<= equalSigns * 6;
            int pos2 = pos + 1;
            buffer[pos] = (byte) ((quantum & 16711680) >> 16);
            if (equalSigns == 1) {
                pos = pos2 + 1;
                buffer[pos2] = (byte) ((quantum & 65280) >> 8);
            } else {
                pos = pos2;
            }
        }
        // Copies only the pos bytes actually produced, dropping the unused tail of the estimated
        // buffer.
        byte[] out = new byte[pos];
        System.arraycopy(buffer, 0, out, 0, pos);
        return out;
    }

    /**
     * Encodes every byte of str and turns the result into a String using the named charset; an
     * unknown charset name throws UnsupportedEncodingException.
     */
    public static String encodeToString(byte[] str, String encoding) throws UnsupportedEncodingException {
        // Capacity is 4/3 of the input, plus one slot per 76 characters for line feeds, plus 3 for
        // a padded tail; for example, 57 bytes reserve 76 + 1 + 3 = 80 and use 77.
        byte[] buffer = new byte[(((str.length * 4) / 3) + ((((str.length * 4) / 3) / 76) + 3))];
        int fullLen = str.length - (str.length % 3);
        int outIndex = 0;
        int currentLinePos = 0;
        // Each 3 input bytes become four 6-bit indices: the top 6 bits of byte 0, its low 2 with
        // the top 4 of byte 1, the low 4 of byte 1 with the top 2 of byte 2, and the low 6 of byte
        // 2. The mask & 255 stops negative bytes from sign-extending.
        for (int i = 0; i < fullLen; i += 3) {
            buffer[outIndex++] = ALPHABET[(str[i] & 255) >> 2];
            buffer[outIndex++] = ALPHABET[((str[i] & 3) << 4) | ((str[i + 1] & 255) >> 4)];
            buffer[outIndex++] = ALPHABET[((str[i + 1] & 15) << 2) | ((str[i + 2] & 255) >> 6)];
            buffer[outIndex++] = ALPHABET[str[i + 2] & 63];
            // currentLinePos counts the line feeds already written, so outIndex minus it is the
            // alphabet character count, and a line feed follows every 76 of them.
            if ((outIndex - currentLinePos) % 76 == 0 && outIndex != 0) {
                buffer[outIndex] = 10;
                outIndex++;
                currentLinePos++;
            }
        }
        // One leftover byte gives two characters plus "==", and two give three plus "="; for
        // example, the single byte 0xFF encodes as "/w==". Empty input writes nothing and returns
        // "".
        switch (str.length % 3) {
            case 1:
                buffer[outIndex++] = ALPHABET[(str[str.length - 1] & 255) >> 2];
                buffer[outIndex++] = ALPHABET[(str[str.length - 1] & 3) << 4];
                buffer[outIndex++] = (byte) 61;
                buffer[outIndex++] = (byte) 61;
                break;
            case 2:
                buffer[outIndex++] = ALPHABET[(str[str.length - 2] & 255) >> 2];
                buffer[outIndex++] = ALPHABET[(((str[str.length - 1] & 255) >> 4) | ((str[str.length - 2] & 3) << 4))];
                buffer[outIndex++] = ALPHABET[(str[str.length - 1] & 15) << 2];
                buffer[outIndex++] = (byte) 61;
                break;
        }
        return new String(buffer, 0, outIndex, encoding);
    }
}
