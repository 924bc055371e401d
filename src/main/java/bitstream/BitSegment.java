package bitstream;

import com.google.zxing.common.BitArray;

/**
 * One piece of an encoded payload. The pieces form a chain back to the first one through
 * prefix, so a whole encoding is held by its last piece.
 */
public abstract class BitSegment {

    public final BitSegment prefix;

    public BitSegment(BitSegment prefix) {
        this.prefix = prefix;
    }

    public final BitSegment getPrefix() {
        return prefix;
    }

    /**
     * Appends this piece's bits, taken from the payload bytes, to the writer.
     */
    public abstract void writeBytes(BitArray writer, byte[] bytes);
}
