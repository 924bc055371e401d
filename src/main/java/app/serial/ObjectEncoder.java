/*
 * Encodes each Serializable message as a 4-byte length prefix followed by its compact serialized
 * bytes, matching a decoder that reads a 4-byte length.
 */
package app.serial;

import codec.MessageEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Shareable across channels because encode keeps no instance state.
 */
@ChannelHandler.Sharable
public class ObjectEncoder extends MessageEncoder<Serializable> {

    public static final byte[] LENGTH_PLACEHOLDER = new byte[4];

    @Override
    public void encode(final ChannelHandlerContext ctx,
                       final Serializable msg, final ByteBuf out) throws Exception {
        int startIdx = out.writerIndex();

        ByteBufOutputStream bout = new ByteBufOutputStream(out);
        bout.write(LENGTH_PLACEHOLDER);
        ObjectOutputStream oout = new CompactObjectOutputStream(bout);
        oout.writeObject(msg);
        oout.flush();
        oout.close();

        // Fill in the length prefix reserved by the placeholder.
        int endIdx = out.writerIndex();
        // The prefix excludes its own 4 bytes: starting at writer index 10 and ending at 110
        // stores 96.
        out.setInt(startIdx, endIdx - startIdx - 4);
    }
}
