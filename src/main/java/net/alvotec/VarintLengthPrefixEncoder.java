/*
 * Writes each buffer's readable bytes prefixed with their length as a varint, producing frames
 * that VarintFrameDecoder splits.
 */
package net.alvotec;

import com.google.protobuf.CodedOutputStream;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import codec.ByteEncoder;

@ChannelHandler.Sharable
public class VarintLengthPrefixEncoder extends ByteEncoder<ByteBuf> {
    @Override
    public void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out) throws Exception {
        final int bodyLen = msg.readableBytes();
        // A body of 300 bytes needs a 2-byte header, so 302 bytes are reserved below.
        final int headerLen = CodedOutputStream.computeRawVarint32Size(bodyLen);

        final int totalBufLen = headerLen + bodyLen;
        out.ensureWritable(totalBufLen);

        CodedOutputStream codedOutStream = CodedOutputStream.newInstance(new ByteBufOutputStream(out), headerLen);
        codedOutStream.writeRawVarint32(bodyLen);
        // Flushing pushes the header into out before the body is appended after it.
        codedOutStream.flush();

        // This overload reads from an explicit index, so it leaves msg's reader index where it
        // was.
        out.writeBytes(msg, msg.readerIndex(), bodyLen);
    }
}
