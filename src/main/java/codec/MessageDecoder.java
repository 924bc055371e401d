package codec;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

/**
 * Decodes each inbound message of type I into zero or more messages.
 */
public abstract class MessageDecoder<I> extends MessageToMessageDecoder<I> {

    @Override
    public abstract void decode(ChannelHandlerContext ctx, I msg, List<Object> out) throws Exception;
}
