package app.email.descriptor;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A descriptor of the MPEG-4 object descriptor format: a tag, a size written in 7-bit groups (the
 * high bit marks that another group follows), then sizeOfInstance bytes that read takes apart.
 */
public abstract class Descriptor {
    public int tag;
    public int sizeOfInstance;

    /** Reads the size after the tag byte, hands the data to read, and leaves bb after the data. */
    public final void parse(int tag, ByteBuffer bb) throws IOException {
        this.tag = tag;
        int b = bb.get() & 0xFF;
        int size = b & 0x7F;
        while ((b & 0x80) != 0) {
            b = bb.get() & 0xFF;
            size = (size << 7) | (b & 0x7F);
        }
        sizeOfInstance = size;
        int dataStart = bb.position();
        read(bb);
        bb.position(dataStart + sizeOfInstance);
    }

    public int getDataLength() {
        return sizeOfInstance;
    }

    public abstract void read(ByteBuffer bb) throws IOException;
}
