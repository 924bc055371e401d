/*
 * Checks the padded Base32 codec against the RFC 4648 vectors, and checks that padded decoding
 * answers null to input that stops short of a full block.
 */
package codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class Base32Test {
    private final Base32 padded = new Base32(Base32.ALPHABET, true, false);

    @Test
    public void encodesAndDecodesTheRfc4648Vectors() {
        assertEquals("MZXW6YQ=", padded.encode("foob".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("MZXW6YTBOI======", padded.encode("foobar".getBytes(StandardCharsets.US_ASCII)));
        // Decoding accepts lower-case letters and a space inside the text, and still yields the
        // six bytes of "foobar".
        assertArrayEquals("foobar".getBytes(StandardCharsets.US_ASCII), padded.decode("mzxw6ytb oi======"));
    }

    @Test
    public void paddedDecodingRefusesATruncatedBlock() {
        // Six characters with no '=' fill make less than an eight-character block, and the padded
        // codec answers null instead of bytes.
        assertNull(padded.decode("MZXW6Y"));
    }
}
