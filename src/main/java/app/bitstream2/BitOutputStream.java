/*
 * Packs single bits into bytes, most significant bit first, and writes them to a wrapped
 * OutputStream. writeBits and alignToByte both go through writeBit, which fills the eight-slot
 * bitBuffer. A full buffer is written only when the next bit arrives, so the last byte stays
 * pending until flushRemaining pads its unused slots with zeros and writes it.
 */
package app.bitstream2;

import java.io.IOException;
import java.io.OutputStream;

import bitlog.BitTrace;

/**
 * 写bit流到byte流
 *
 */
public class BitOutputStream {

    public final OutputStream out;
    public int[] bitBuffer = new int[8];
    public int bitPos;

    public BitOutputStream(OutputStream os) {
        this.out = os;
    }

    public void flushRemaining() throws IOException {
        for (int i = bitPos; i < 8; i++)
            bitBuffer[i] = 0;
        bitPos = 0;
        writeBuffer();
    }

    public void writeBit(int value) throws IOException {
        BitTrace.traceBit(value);
        // A full buffer is written lazily here, so bitPos can rest at 8 between calls.
        if (bitPos == 8) {
            bitPos = 0;
            writeBuffer();
        }

        bitBuffer[bitPos++] = value;
    }

    public final void writeBuffer() throws IOException {
        // Slot 0 becomes bit 7 of the byte; each slot must hold 0 or 1, since a larger value would
        // overlap neighbouring positions.
        int v = (bitBuffer[0] << 7) |
                (bitBuffer[1] << 6) |
                (bitBuffer[2] << 5) |
                (bitBuffer[3] << 4) |
                (bitBuffer[4] << 3) |
                (bitBuffer[5] << 2) |
                (bitBuffer[6] << 1) |
                bitBuffer[7];
        out.write(v);
    }

    public void writeByte(int value) throws IOException {
        // Goes straight to out and bypasses bitBuffer, so any bits still pending there are written
        // after this byte.
        out.write(value);
    }

    public void writeBits(long bits, int bitsNumber)
            throws IOException {
        // Sends the low bitsNumber bits, most significant first: bits 5 with bitsNumber 3 writes
        // 1, 0, 1.
        for (int i = 0; i < bitsNumber; i++)
            writeBit((int) (bits >> (bitsNumber - i - 1)) & 1);
    }

    public void alignToByte() throws IOException {
        // Pads with zero bits until bitPos is 8: nothing is written at bitPos 8, and eight zero
        // bits are written at bitPos 0.
        writeBits(0, 8 - bitPos);
    }
}
