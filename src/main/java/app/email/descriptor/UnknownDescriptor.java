/*
 * Keeps a descriptor's payload as an unparsed byte view; read records a window over the input, and
 * toString prints it with the tag and size.
 */
package app.email.descriptor;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.logging.Logger;

// Keeps the raw bytes of a descriptor that is not parsed further
public class UnknownDescriptor extends Descriptor {

    public static Logger logger = Logger.getLogger(UnknownDescriptor.class.getName());

    public ByteBuffer data;

    @Override
    public String toString() {
        return "UnknownDescriptor{" +
                "tag=" + tag +
                ", sizeOfInstance=" + sizeOfInstance +
                ", data=" + data +
                '}';
    }

    @Override
    public void read(ByteBuffer bb) throws IOException {
        // slice starts at bb's current position and shares its bytes, and the limit cuts the view
        // to getDataLength(); bb's own position is not advanced.
        data = (ByteBuffer) ((Buffer) bb.slice()).limit(getDataLength());
    }


}
