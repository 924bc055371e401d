package app.bitstream;

import java.io.IOException;

import descriptor.BitReader;

public class SeiPayloadReader {

    /**
     * Reads the type and size header bytes from bitReader and keeps nothing on the instance.
     */
    public SeiPayloadReader(BitReader bitReader) throws IOException {
        int payloadType = 0;
        while (bitReader.readBits(8) == 0xFF) {
            payloadType += 255;
        }
        payloadType = (int) bitReader.readBits(8) + payloadType;

        // payload size bytes are consumed but not used
        while (bitReader.readBits(8) == 0xFF) {
        }
        bitReader.readBits(8);

        System.err.println("payloadType " + payloadType);
    }
}
