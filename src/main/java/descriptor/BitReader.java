package descriptor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Reads a byte buffer bit by bit, most significant bit first, from the buffer's position on.
 */
public class BitReader {
    public final ByteBuffer buffer;
    public final int start;
    public int bitPosition;

    public BitReader(ByteBuffer buffer) {
        this.buffer = buffer;
        this.start = buffer.position();
    }

    /** The next count bits (at most 64) as an unsigned number. */
    public long readBits(int count) throws IOException {
        if (start + (bitPosition + count + 7) / 8 > buffer.limit()) {
            throw new EOFException("bit stream ends before " + count + " more bits");
        }
        long value = 0;
        for (int i = 0; i < count; i++) {
            int b = buffer.get(start + bitPosition / 8) & 0xFF;
            value = (value << 1) | ((b >> (7 - bitPosition % 8)) & 1);
            bitPosition++;
        }
        return value;
    }
}
