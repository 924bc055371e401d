package codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodes each outbound message of type I into bytes. A subclass writes the bytes straight into
 * the outbound buffer, or produces buffers in a list that are then written in order; it
 * overrides the encode form it uses.
 */
public abstract class MessageEncoder<I> extends MessageToByteEncoder<I> {

    @Override
    public void encode(ChannelHandlerContext ctx, I msg, ByteBuf out) throws Exception {
        List<Object> parts = new ArrayList<>();
        encode(ctx, msg, parts);
        for (Object part : parts) {
            ByteBuf buf = (ByteBuf) part;
            try {
                out.writeBytes(buf);
            } finally {
                buf.release();
            }
        }
    }

    public void encode(ChannelHandlerContext ctx, I msg, List<Object> out) throws Exception {
        ByteBuf buf = ctx.alloc().buffer();
        encode(ctx, msg, buf);
        out.add(buf);
    }
}
