package app.codec;

import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;

import io.netty.handler.codec.MessageToMessageEncoder;

/**
 * Encodes the requested {@link CharSequence} into a buffer with the configured character set.
 * Empty sequences are skipped.
 */
@ChannelHandler.Sharable
public class CharSequenceEncoder extends MessageToMessageEncoder<CharSequence> {

    public final Charset charset;

    /**
     * Creates a new instance with the current system character set.
     */
    public CharSequenceEncoder() {
        this(Charset.defaultCharset());
    }

    @Override
    public void encode(ChannelHandlerContext ctx, CharSequence seq, List<Object> out) throws Exception {
        // Empty input adds nothing to out, so no zero-length buffer is allocated or written.
        if (seq.length() == 0) {
            return;
        }
        // CharBuffer.wrap avoids copying the sequence; the encoded bytes go into a new buffer
        // taken from the channel's allocator.
        out.add(ByteBufUtil.encodeString(ctx.alloc(), CharBuffer.wrap(seq), charset));
    }

    /**
     * Creates a new instance with the specified character set.
     * 带有字符序列字符集的初始化
     */
    public CharSequenceEncoder(Charset charset) {
        Objects.requireNonNull(charset, "charset");
        this.charset = charset;
    }
}
