/*
 * Reads an InputStream into ByteBufs of up to chunkSize bytes. The input is wrapped in a
 * PushbackInputStream so that isEndOfInput can peek at one byte and push it back without losing
 * it. After close sets closed, isEndOfInput reports the end without touching the stream.
 * transferredBytes adds the count returned by each chunk read.
 */
package app.stream;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Objects;

public class ChunkedStream implements ChunkedInput<ByteBuf> {
    public static final int DEFAULT_CHUNK_SIZE = 8192;
    public final PushbackInputStream stream;
    public final int chunkSize;
    public long transferredBytes;
    public boolean closed;

    public ChunkedStream(InputStream in) {
        this(in, 8192);
    }

    public ChunkedStream(InputStream in, int chunkSize) {
        this.transferredBytes = 0L;
        Objects.requireNonNull(in, "in");
        if (chunkSize <= 0) {
            throw new IllegalArgumentException("chunkSize: " + chunkSize + " (expected: a positive integer)");
        } else {
            // An input that is already a PushbackInputStream is used as is, so any bytes already
            // pushed back into it are kept. Otherwise the one-byte pushback buffer is enough for
            // the single-byte peek.
            if (in instanceof PushbackInputStream) {
                this.stream = (PushbackInputStream)in;
            } else {
                this.stream = new PushbackInputStream(in);
            }

            this.chunkSize = chunkSize;
        }
    }

    /**
     * 获取传输的字节数
     */
    public long getTransferredBytes() {
        return this.transferredBytes;
    }

    /**
     * 到达输入的尽头 返回ture
     */
    @Override
    public boolean isEndOfInput() throws Exception {
        if (this.closed) {
            return true;
        } else {
            int b = this.stream.read();
            if (b < 0) {
                return true;
            } else {
                // Pushing the peeked byte back means readChunk still delivers it as the first byte
                // of the chunk.
                this.stream.unread(b);
                return false;
            }
        }
    }

    @Override
    public void close() throws Exception {
        this.closed = true;
        this.stream.close();
    }

    @Override
    public ByteBuf readChunk(ChannelHandlerContext ctx) throws Exception {
        if (this.isEndOfInput()) {
            return null;
        } else {
            // A positive available() count caps the chunk; otherwise a full chunkSize is
            // requested. For example, chunkSize 8192 with 100 bytes available gives 100, and 0
            // available gives 8192.
            int availableBytes = this.stream.available();
            int chunkSize;
            if (availableBytes <= 0) {
                chunkSize = this.chunkSize;
            } else {
                chunkSize = Math.min(this.chunkSize, this.stream.available());
            }

            ByteBuf buffer = ctx.alloc().buffer(chunkSize);

            ByteBuf chunk;
            try {
                this.transferredBytes += (long)buffer.writeBytes(this.stream, chunkSize);
                chunk = buffer;
            } catch (Throwable e) {
                // Releases the allocated ByteBuf when the stream read fails, then rethrows, so the
                // reference-counted buffer is not leaked.
                buffer.release();
                throw e;
            }

            return chunk;
        }
    }
}
