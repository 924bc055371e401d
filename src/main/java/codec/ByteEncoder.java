package codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Encodes each outbound message of type I into bytes written to the outbound buffer.
 */
public abstract class ByteEncoder<I> extends MessageToByteEncoder<I> {

    @Override
    public abstract void encode(ChannelHandlerContext ctx, I msg, ByteBuf out) throws Exception;
}
