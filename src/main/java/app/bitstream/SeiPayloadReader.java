/*
 * Reads a variable-length payload type from a bit reader, consumes the following size bytes, and
 * prints the type to standard error.
 */
package app.bitstream;

import java.io.IOException;

import descriptor.BitReader;

public class SeiPayloadReader {

    public SeiPayloadReader(BitReader bitReader) throws IOException {
        int payloadType = 0;
        int typeByte = (int) bitReader.readBits(8);
        // Each 0xFF byte adds 255 and the first other byte ends the run, so bytes FF FF 05 give
        // 255 + 255 + 5 = 515.
        while (typeByte == 0xFF) {
            payloadType += 255;
            typeByte = (int) bitReader.readBits(8);
        }
        payloadType = typeByte + payloadType;

        // payload size bytes are consumed but not used
        int sizeByte = (int) bitReader.readBits(8);
        while (sizeByte == 0xFF) {
            sizeByte = (int) bitReader.readBits(8);
        }

        System.err.println("payloadType " + payloadType);
    }
}
