/*
 * Checks signed Exp-Golomb coding: the values 1, -1 and 0 written in a row come out as one padded
 * byte.
 */
package app.bitstream2;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class TracingBitOutputStreamTest {

    @Test
    public void signedExpGolombWritesTheStandardCodes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TracingBitOutputStream out = new TracingBitOutputStream(bytes);
        // 1 -> code 1 "010", -1 -> code 2 "011", 0 -> code 0 "1", then padding: 0100 1110
        out.writeSignedExpGolomb(1, "a");
        out.writeSignedExpGolomb(-1, "b");
        out.writeSignedExpGolomb(0, "c");
        // The three codes take 3 + 3 + 1 = 7 bits, so this pads the last partial byte with one 0
        // bit to make a whole byte.
        out.flushRemaining();
        assertArrayEquals(new byte[]{0x4E}, bytes.toByteArray());
    }
}
