/*
 * The constructor takes a byte-array size and an input stream, has an empty body and stores
 * neither.
 */
package app.bitstream;

import java.io.IOException;
import java.io.InputStream;

public class ByteSource {

    public ByteSource(int byteArraysize, InputStream stream) throws IOException {
    }

}
