/*
 * Writes a run of payload bytes into a BitArray as 8-bit values, with length headers that begin
 * with the 5-bit marker 31 placed before the run.
 */
package bitstream;

import com.google.zxing.common.BitArray;

/**
 * Represents a range of bytes in the payload.
 */
public final class ByteRangeSegment extends BitSegment {

    public final short start;

    public final short length;

    public ByteRangeSegment(final BitSegment prefix,
                            final int start,
                            final int length) {
        super(prefix);
        this.start = (short) start;
        this.length = (short) length;
    }

    @Override
    public void writeBytes(final BitArray writer,
                           final byte[] bytes) {

        // Length 40 writes 31,31 (5 bits each) before byte 0 and 31,9 before byte 31. Length 70
        // writes 31 and then 39 in 16 bits, once. Length 0 writes nothing.
        for (int i = 0; i < this.length; ++i) {

            // write length header
            if (i == 0 || (i == 31 && this.length <= 62)) {
                writer.appendBits(31,5);
                if (this.length > 62) {
                    writer.appendBits(this.length - 31, 16);
                } else if (i == 0) {
                    writer.appendBits(Math.min(this.length, 31), 5);
                } else {
                    writer.appendBits(this.length - 31, 5);
                }
            }
            writer.appendBits(bytes[this.start + i], 8);
        }
    }

    @Override
    public String toString() {
        // The end is inclusive: start 5 with length 3 prints <5::7>.
        return '<' + String.valueOf(this.start) + "::" + (this.start + this.length - 1) + '>';
    }
}
