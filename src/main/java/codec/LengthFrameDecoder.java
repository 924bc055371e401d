package codec;

import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * Splits the inbound bytes into frames by a length field at a fixed offset in each frame.
 */
public class LengthFrameDecoder extends LengthFieldBasedFrameDecoder {

    public LengthFrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength,
                              int lengthAdjustment, int initialBytesToStrip) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip);
    }
}
