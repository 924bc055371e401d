/*
 * Reads a ReadableByteChannel into ByteBufs of at most chunkSize bytes, staging data in one reused
 * heap ByteBuffer. isEndOfInput may read bytes into that staging buffer ahead of time, and
 * readChunk continues filling from that position. readChunk then copies the staged bytes into a
 * buffer from the context's allocator and clears the staging buffer for the next call.
 * transferredBytes counts every byte read from the channel, including bytes read ahead.
 */
package app.stream;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.Objects;

public class ChunkedNioStream implements ChunkedInput<ByteBuf> {
    public final ReadableByteChannel channel;
    public final int chunkSize;
    public final ByteBuffer buffer;
    public long transferredBytes;
    public ChunkedNioStream(ReadableByteChannel channel) {
        this(channel, 8192);
    }

    public ChunkedNioStream(ReadableByteChannel channel, int chunkSize) {
        this.channel = Objects.requireNonNull(channel, "in");
        this.transferredBytes = 0L;
        if (chunkSize <= 0) {
            throw new IllegalArgumentException("chunkSize: " + chunkSize + " (expected: a positive integer)");
        } else {
            this.chunkSize = chunkSize;
            this.buffer = ByteBuffer.allocate(chunkSize);
        }
    }

    public long getTransferredBytes() {
        return this.transferredBytes;
    }

    @Override
    public boolean isEndOfInput() throws Exception {
        // Bytes already read ahead and not yet handed out mean the input is not finished, even if
        // the channel has since hit end of stream.
        if (this.buffer.position() > 0) {
            return false;
        } else if (this.channel.isOpen()) {
            // This read ahead fills the staging buffer and returns -1 at end of stream, so
            // readChunk starts from whatever it left behind.
            int b = this.channel.read(this.buffer);
            if (b < 0) {
                return true;
            } else {
                this.transferredBytes += (long)b;
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void close() throws Exception {
        this.channel.close();
    }

    @Override
    public ByteBuf readChunk(ChannelHandlerContext ctx) throws Exception {
        if (this.isEndOfInput()) {
            return null;
        } else {
            // 读到缓冲区满或输入结束为止
            int offset = this.buffer.position();
            // The loop stops at end of stream or once the buffer holds a full chunk. For example,
            // with chunkSize 8192 and 3000 bytes read ahead, offset starts at 3000, and a read of
            // 5192 brings it to 8192, which ends the loop.
            while (true) {
                int readBytes = this.channel.read(this.buffer);
                if (readBytes < 0) {
                    break;
                }

                offset += readBytes;
                this.transferredBytes += (long)readBytes;
                if (offset == this.chunkSize) {
                    break;
                }
            }

            // Flipping makes remaining() equal to the staged byte count, so the ByteBuf is sized
            // exactly for it.
            this.buffer.flip();
            ByteBuf buffer = ctx.alloc().buffer(this.buffer.remaining());

            ByteBuf chunk;
            try {
                buffer.writeBytes(this.buffer);
                // Clearing resets position to 0, so the next isEndOfInput does not count these
                // bytes again as pending.
                this.buffer.clear();
                chunk = buffer;
            } catch (Throwable e) {
                // Releases the reference-counted ByteBuf when the copy fails, so it is not leaked
                // before the error is rethrown.
                buffer.release();
                throw e;
            }

            return chunk;
        }
    }
}
