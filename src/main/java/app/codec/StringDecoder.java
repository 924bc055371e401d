package app.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;

import io.netty.handler.codec.MessageToMessageDecoder;

/**
 * Decodes a {@link ByteBuf} into a {@link String}
 */
@ChannelHandler.Sharable
public class StringDecoder extends MessageToMessageDecoder<ByteBuf> {

    public final Charset charset;

    /**
     * Creates a new instance with the current system character set.
     * 初始化的时候需要把字符集确定下来
     */
    public StringDecoder() {
        // Charset.defaultCharset() depends on the JVM and platform, so peers with different
        // defaults would read the same bytes differently.
        this(Charset.defaultCharset());
    }

    /**
     * Creates a new instance with the specified character set.
     */
    public StringDecoder(Charset charset) {
        Objects.requireNonNull(charset, "charset");
        this.charset = charset;
    }

    /**
     * Decodes all readable bytes; an empty buffer still yields an empty string that is passed on.
     */
    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        // 按指定字符集将整个 buf 转化成字符串交给下游
        out.add(msg.toString(charset));
    }
}
