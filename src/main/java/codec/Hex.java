/*
 * Converts bytes to and from hexadecimal text through digit tables and a lookup table.
 */
package codec;

/**
 * Hexadecimal encoding and decoding helpers.
 */
public class Hex {
    public static final char UPPER_DIGITS[] =
            "0123456789ABCDEF".toCharArray();
    public static final char LOWER_DIGITS[] =
            "0123456789abcdef".toCharArray();

    /**
     * Indexed by character & 0x7F; 0-9, A-F and a-f map to 0-15, and unset entries stay 0.
     */
    public static final byte DECODE_TABLE[] = new byte[128];

    static {
        for (int i = 0; i < 10; i++) {
            DECODE_TABLE['0' + i] = (byte) i;
            DECODE_TABLE['A' + i] = (byte) (10 + i);
            DECODE_TABLE['a' + i] = (byte) (10 + i);
        }
    }

    public static byte[] decode(char data[]) {
        // Two characters make one byte and an odd last character is dropped; "3f" gives (3 << 4) +
        // 15 = 63.
        byte b[] = new byte[data.length / 2];
        int i = 0;
        for (int j = 0; i < b.length; i++) {
            b[i] = (byte) ((DECODE_TABLE[data[j++] & 0x7F] << 4)
                    + DECODE_TABLE[data[j++] & 0x7F]);
        }
        return b;
    }

    public static char[] encodeToChars(byte data[], boolean upperCase) {
        char digits[] = upperCase ? UPPER_DIGITS : LOWER_DIGITS;
        char out[] = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            byte current = data[i];
            // Masking the sign-extended byte with 0xF0 keeps just the high nibble, so -1 (0xFF)
            // gives "ff".
            out[j++] = digits[(current & 0xF0) >>> 4];
            out[j++] = digits[current & 0xF];
        }
        return out;
    }

    public static String encodeToString(byte data[], boolean upperCase) {
        return new String(encodeToChars(data, upperCase));
    }
}
