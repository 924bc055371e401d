/*
 * Copies an input stream fully into memory and closes it, returning null for a null stream or a
 * read error.
 */
package com.privania.whiteboard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WhiteBoardUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * inputstream to outputstream
     *
     * @param in inputstream
     * @return outputstream
     */
    public static ByteArrayOutputStream input2OutputStream(InputStream in) {
        if (null == in) {
            return null;
        }

        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] data = new byte[BUFFER_SIZE];
            int count = -1;
            // read returns -1 only at end of stream, and each chunk is appended with its actual
            // count; a 10000-byte stream is copied as 8192 then 1808.
            while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
                out.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read error discards the partial data, and the finally block still closes the
            // stream.
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return out;
    }
}
