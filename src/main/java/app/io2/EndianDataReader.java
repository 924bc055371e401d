/*
 * Reads unsigned bytes, byte arrays and signed or unsigned 16- and 32-bit integers from an
 * InputStream in one byte order, which is native by default or chosen at construction. Each
 * fixed-size read copies bytes into a shared scratch array, builds the value in that order, then
 * adds the byte count to a position counter. A short read throws EOFException and leaves the
 * position unchanged.
 */
package app.io2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class EndianDataReader {

    public final ByteOrder order;
    public final InputStream input;

    /**
     * Reused by every fixed-size read, so its contents after a call hold only that call's bytes.
     */
    public final byte[] scratch = new byte[4];
    /**
     * Counts bytes consumed through this reader; setPosition changes only this counter and does
     * not seek the stream.
     */
    public int position = 0;

    public EndianDataReader(InputStream input) {
        this.order = ByteOrder.nativeOrder();
        this.input = input;
    }


    /**
     * Errors while closing are printed, not thrown.
     */
    public void close() {
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int readUnsignedByte() throws IOException {
        int count = input.read(scratch, 0, 1);
        if (count != 1) {
            throw new EOFException();
        }
        position++;
        return scratch[0] & 0xFF;
    }

    /**
     * A single read call must fill the whole array, or EOFException is thrown; a count of 0
     * returns an empty array.
     */
    public byte[] readBytes(int count) throws IOException {
        byte[] bytes = new byte[count];
        int c = input.read(bytes);
        if (c != count) {
            throw new EOFException();
        }
        position += count;
        return bytes;
    }

    public int readShort() throws IOException {
        int c = input.read(scratch, 0, 2);
        if (c != 2) {
            throw new EOFException();
        }

        // the cast to short keeps the sign of the 16-bit value
        int result;
        // Example: bytes FF FE read big-endian give 0xFFFE, which becomes -2; read little-endian
        // they give 0xFEFF, which becomes -257.
        if (order == ByteOrder.BIG_ENDIAN) {
            result = (short) ((short) (scratch[1] & 0xff) |
                    (((short) (scratch[0] & 0xff) << 8)));
        } else {
            result = (short) ((short) (scratch[0] & 0xff) |
                    (((short) (scratch[1] & 0xff) << 8)));
        }
        position += 2;
        return result;
    }

    public int readInt() throws IOException {
        int count = input.read(scratch, 0, 4);
        if (count != 4) {
            throw new EOFException();
        }

        int result;
        // Example: bytes 01 02 03 04 give 0x01020304 big-endian and 0x04030201 little-endian.
        if (order == ByteOrder.BIG_ENDIAN) {
            result = (scratch[3] & 0xff) |
                    ((scratch[2] & 0xff) << 8) |
                    ((scratch[1] & 0xff) << 16) |
                    ((scratch[0] & 0xff) << 24);
        } else {
            result = (scratch[0] & 0xff) |
                    ((scratch[1] & 0xff) << 8) |
                    (scratch[2] & 0xff) << 16 |
                    (scratch[3] & 0xff) << 24;
        }
        position += 4;
        return result;
    }

    public int readUnsignedShort() throws IOException {
        int count = input.read(scratch, 0, 2);
        if (count != 2) {
            throw new EOFException();
        }

        int result;
        // There is no short cast here, so bytes FF FE give 65534 big-endian instead of -2.
        if (order == ByteOrder.BIG_ENDIAN) {
            result = (scratch[1] & 0xff) | ((scratch[0] & 0xff) << 8);
        } else {
            result = (scratch[0] & 0xff) | ((scratch[1] & 0xff) << 8);
        }
        position += 2;
        return result;
    }

    public long readUnsignedInt() throws IOException {
        int c = input.read(scratch, 0, 4);
        if (c != 4) {
            throw new EOFException();
        }

        // The top byte is shifted as a long in both orders, so a high bit of 1 cannot sign-extend;
        // bytes FF FF FF FF give 4294967295.
        long result;
        if (order == ByteOrder.BIG_ENDIAN) {
            result = (scratch[3] & 0xff) | ((scratch[2] & 0xff) << 8) | ((scratch[1] & 0xff) << 16) | ((long) (scratch[0] & 0xff) << 24);
        } else {
            result = (scratch[0] & 0xff) |
                    ((scratch[1] & 0xff) << 8) |
                    (scratch[2] & 0xffL) << 16 |
                    (scratch[3] & 0xffL) << 24;
        }
        position += 4;
        return result;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Only the two ByteOrder constants are accepted, so a null order throws
     * IllegalArgumentException.
     */
    public EndianDataReader(InputStream input, ByteOrder order) {
        if (order == ByteOrder.BIG_ENDIAN || order == ByteOrder.LITTLE_ENDIAN) {
            this.input = input;
            this.order = order;
        } else {
            throw new IllegalArgumentException();
        }
    }
}
