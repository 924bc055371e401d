package codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * Decodes the inbound byte stream into messages; decode is called while bytes remain and may
 * leave them in the buffer until a whole message has arrived.
 */
public abstract class ByteDecoder extends ByteToMessageDecoder {

    @Override
    public abstract void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception;
}
