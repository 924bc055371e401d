/*
 * Splits a byte stream into frames each prefixed by a varint length of at most five bytes;
 * incomplete frames rewind the reader so the next call reads them again from the header.
 */
package net.alvotec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

import codec.ByteDecoder;

public class VarintFrameDecoder extends ByteDecoder {

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        in.markReaderIndex();

        byte[] buf = new byte[5];
        for (int i = 0; i < buf.length; i++) {
            if (!in.isReadable()) {
                in.resetReaderIndex();
                return;
            }

            buf[i] = in.readByte();
            // A byte with its top bit clear ends the varint: bytes AC 02 decode to 300, so 302
            // bytes in total make one frame.
            if (buf[i] >= 0) {

                int length = com.google.protobuf.CodedInputStream.newInstance(buf, 0, i + 1).readRawVarint32();

                if (length < 0) {
                    throw new CorruptedFrameException("negative length: " + length);
                }

                if (in.readableBytes() < length) {
                    // Rewinds to the mark so the header is read again once more bytes arrive.
                    in.resetReaderIndex();
                } else {
                    out.add(in.readBytes(length));
                }
                return;
            }
        }

        // Couldn't find the byte whose MSB is off.
        throw new CorruptedFrameException("length wider than 32-bit");
    }
}
