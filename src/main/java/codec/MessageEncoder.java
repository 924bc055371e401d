package codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.util.ReferenceCountUtil;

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
        int done = 0;
        try {
            encode(ctx, msg, parts);
            for (Object part : parts) {
                ByteBuf buf = (ByteBuf) part;
                done++;
                try {
                    out.writeBytes(buf);
                } finally {
                    buf.release();
                }
            }
        } finally {
            for (int i = done; i < parts.size(); i++) {
                ReferenceCountUtil.release(parts.get(i));
            }
        }
    }

    public void encode(ChannelHandlerContext ctx, I msg, List<Object> out) throws Exception {
        ByteBuf buf = ctx.alloc().buffer();
        encode(ctx, msg, buf);
        out.add(buf);
    }
}
