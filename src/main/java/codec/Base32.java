package codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base32 encoding and decoding with a configurable alphabet.
 */
public class Base32 {
    public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567=";

    public static final String HEX_ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUV=";

    public boolean padded;

    public boolean lowerCase;

    public String alphabet;

    /**
     * Creates an instance of the given Base32.
     *
     * @param alphabet The alphabet to use to encode the data.
     * @param padded If true use '=' as padding at the end of the
     *            output.
     * @param lowerCase If true, encode with all lower case alphabet
     */
    public Base32(String alphabet, boolean padded, boolean lowerCase) {
        this.alphabet = alphabet;
        this.padded = padded;
        this.lowerCase = lowerCase;
    }

    /**
     * Decodes the given base32 data.
     *
     * @param data The data to decode
     * @return The decoded data
     */
    public byte[] decode(String data) {
        // Get rid of whitespace and upcase it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] dataBytes = data.getBytes();
        for (byte b : dataBytes) {
            char c = (char) b;
            if (!Character.isWhitespace(c))
                out.write((byte) Character.toUpperCase(c));
        }
        if (padded) {
            // Now check whether we have a multiple of 8 bytes.
            if ((out.size() % 8) != 0) return null;
        } else {
            // Pad to a multiple of 8 bytes.
            while ((out.size() % 8) != 0)
                out.write((byte) '=');
        }
        byte[] inBytes = out.toByteArray();
        out.reset();

        DataOutputStream dOut = new DataOutputStream(out);

        // Convert to integers considering padding.
        for (int i = 0; i < inBytes.length / 8; i++) {
            short inInts[] = new short[8];
            int outInts[] = new int[5];

            // Get set of 8 inputs, counting the padding characters.
            int padLen = 8;
            for (int j = 0; j < 8; j++) {
                int index = i * 8 + j;

                if (((char) inBytes[index]) == '=') {
                    break;
                }

                inInts[j] = (short) alphabet.indexOf(inBytes[index]);
                if (inInts[j] < 0) return null;

                padLen--;
            }

            // Check for proper blocking.
            int numBytes = bytesForChars(padLen);
            if (numBytes < 0) return null;

            // Convert to 5 bytes of output.
            outInts[0] = (inInts[0] << 3) | (inInts[1] >> 2);
            outInts[1] = ((inInts[1] & 0x03) << 6) | (inInts[2] << 1)
                    | (inInts[3] >> 4);
            outInts[2] = ((inInts[3] & 0x0f) << 4) | ((inInts[4] >> 1) & 0x0f);
            outInts[3] = ((inInts[4] << 7)) | (inInts[5] << 2) | (inInts[6] >> 3);
            outInts[4] = ((inInts[6] & 0x07) << 5) | (inInts[7]);

            for (int j = 0; j < numBytes; j++) {
                try {
                    dOut.writeByte((byte) (outInts[j] & 0xFF));
                } catch (IOException e) {
                    break;
                }
            }
        }

        return out.toByteArray();
    }

    /**
     * Encodes the given data in base32.
     *
     * @param data The data to encode
     * @return The encoded data
     */
    public String encode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Now do actual conversion of bytes into characters.
        for (int i = 0; i < ((data.length + 4) / 5); i++) {
            short inBytes[] = new short[5];
            int outBytes[] = new int[8];

            int validLen = 5;
            for (int j = 0; j < 5; j++) {
                int index = i * 5 + j;
                if (index < data.length) {
                    inBytes[j] = (short) (data[index] & 0xFF);
                } else {
                    validLen--;
                    inBytes[j] = 0;
                }
            }

            int validChars = charsForBytes(validLen);

            // Convert to 8 block characters.
            outBytes[0] = (byte) ((inBytes[0] >> 3) & 0x1f);
            outBytes[1] = (byte) (((inBytes[0] & 0x07) << 2)
                    | ((inBytes[1] >> 6) & 0x03));
            outBytes[2] = (byte) ((inBytes[1] >> 1) & 0x1f);
            outBytes[3] = (byte) (((inBytes[1] & 0x01) << 4)
                    | ((inBytes[2] >> 4) & 0x0F));
            outBytes[4] = (byte) (((inBytes[2] & 0x0F) << 1)
                    | ((inBytes[3] >> 7) & 0x01));
            outBytes[5] = (byte) ((inBytes[3] >> 2) & 0x1f);
            outBytes[6] = (byte) (((inBytes[3] & 0x03) << 3)
                    | ((inBytes[4] >> 5) & 0x07));
            outBytes[7] = (byte) ((inBytes[4] & 0x1f));

            for (int j = 0; j < 8 - validChars; j++) {
                char c = alphabet.charAt(outBytes[j]);
                if (lowerCase) c = Character.toLowerCase(c);
                out.write((byte) c);

            }

            if (padded) {
                for (int j = 8 - validChars; j < 8; j++) {
                    out.write((byte) '=');
                }
            }
        }

        return new String(out.toByteArray());
    }

    // Number of padding characters for a block holding the given number of bytes.
    public static int charsForBytes(int bytes) {
        switch (bytes) {
            case 5:
                return 0;
            case 4:
                return 1;
            case 3:
                return 3;
            case 2:
                return 4;
            case 1:
                return 6;
        }
        return -1;
    }

    // Number of decoded bytes for a block with the given number of padding characters.
    public static int bytesForChars(int padChars) {
        switch (padChars) {
            case 0:
                return 5;
            case 1:
                return 4;
            case 3:
                return 3;
            case 4:
                return 2;
            case 6:
                return 1;
        }
        return -1;
    }
}
