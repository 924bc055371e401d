/*
 * Adds trace labels and Exp-Golomb codes on top of the plain bit writer. Each logged variant
 * prints the name and a tab, writes its bits, then prints the value through BitTrace. writeEnd
 * closes the stream with a 1 bit, zero padding to the byte boundary and the final flush.
 */
package app.bitstream2;

import java.io.IOException;
import java.io.OutputStream;

import bitlog.BitTrace;

/**
 * 带有注解的写bit
 *
 */
public class TracingBitOutputStream extends BitOutputStream {

    public TracingBitOutputStream(OutputStream os) {
        super(os);
    }

    /**
     * Always throws IllegalStateException.
     */
    public void notImplemented() {
        throw new IllegalStateException("todo");
    }

    public void writeFixedWidthLogged(int value, int bitsNumber, String name)
            throws IOException {
        BitTrace.print(name + "\t");
        writeBits(value, bitsNumber);
        BitTrace.println("" + value);
    }

    public void writeFixedWidth(int value, int bitsNumber) throws IOException {
        writeBits(value, bitsNumber);
    }

    public void writeLongBits(long value, int bitsNumber, String name)
            throws IOException {
        BitTrace.print(name + "\t");
        for (int i = 0; i < bitsNumber; i++)
            writeBit((int) (value >> (bitsNumber - i - 1)) & 1);
        BitTrace.println("" + value);

    }

    public void writeExpGolomb(int value, String name) throws IOException {
        BitTrace.print(name + "\t");
        writeUnsignedExpGolomb(value);
        BitTrace.println("" + value);
    }

    public void writeUnsignedExpGolomb(int value) throws IOException {
        // Finds the range [start, start + 2^i) that holds value, then writes i zeros, a 1 and the
        // offset in i bits. Example: value 4 falls in [3, 7) with i = 2, giving 00 1 01.
        int bitsNumber = 0;
        int start = 0;
        // Values of 32767 or more, and negative values, end with bitsNumber 0, so only the single
        // 1 bit is written for them.
        for (int i = 0; i < 0xf; i++) {
            int end = start + (1 << i);
            if (value < end) {
                bitsNumber = i;
                break;
            }
            start = end;
        }
        writeBits(0, bitsNumber);
        writeBit(1);
        writeBits(value - start, bitsNumber);
    }

    public void writeBoolean(boolean zeroByPartitionsUsed, String name)
            throws IOException {
        BitTrace.print(name + "\t");
        writeBit(zeroByPartitionsUsed ? 1 : 0);
        BitTrace.println(zeroByPartitionsUsed + "");
    }

    public void writeSignedExpGolomb(int value, String name) throws IOException {
        BitTrace.print(name + "\t");
        // Maps positive v to 2v-1, zero to 0 and negative v to -2v: 3 becomes 5 and -3 becomes 6.
        int unsignedValue = (value << 1) * (value < 0 ? -1 : 1)
                + (value <= 0 ? 0 : -1);
        writeUnsignedExpGolomb(unsignedValue);
        BitTrace.println("" + value);
    }

    /**
     * After the 1 bit and the padding the buffer is full, and flushRemaining writes that last
     * byte.
     */
    public void writeEnd() throws IOException {
        writeBit(1);
        alignToByte();
        flushRemaining();
    }

}
