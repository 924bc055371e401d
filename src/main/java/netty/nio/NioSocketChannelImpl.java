/*
 * Adapts a java.nio SocketChannel to the channel base classes as a TCP channel. Constructors open
 * or wrap the socket and build a SocketConfig from its Socket. The do* methods bind, connect,
 * finish connecting, write and close directly on that channel. Writes drain a
 * ChannelOutboundBuffer with plain or gathering writes, bounded by the configured spin count.
 * Output shutdown goes through bind2, which runs it on GlobalEventExecutor or on the event loop
 * and reports the outcome through a promise.
 */
package netty.nio;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelException;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelMetadata;
import io.netty.channel.ChannelOutboundBuffer;
import io.netty.channel.ChannelPromise;
import io.netty.channel.FileRegion;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.concurrent.Executor;

import channel.socket.JavaSocketChannelConfig;
import channel.socket.SocketChannel2;
import channel.socket.SocketChannelSession;
import channel.socket.SocketConfig;
import transport.NioByteChannelBase;
import transport.NioChannelBase;
import transport.SelectorLoop;

public class NioSocketChannelImpl extends NioByteChannelBase implements SocketChannelSession {

    /**
     * System-wide default provider, used by the no-argument constructor to open the socket.
     */
    public static final SelectorProvider SELECTOR_PROVIDER = SelectorProvider.provider();

    /**
     * Shared metadata; false tells Netty there is no separate disconnect, which fits doDisconnect
     * simply closing.
     */
    public static final ChannelMetadata METADATA = new ChannelMetadata(false);

    /**
     * Built once in the constructor around the wrapped Socket and returned by getConfig2, which
     * doWrite reads for the spin count and getCloseExecutor reads for SO_LINGER.
     */
    public final SocketConfig config;

    public NioSocketChannelImpl() {
        this(openSocketChannel(SELECTOR_PROVIDER));
    }

    public NioSocketChannelImpl(SelectorProvider provider) {
        this(openSocketChannel(provider));
    }

    public NioSocketChannelImpl(SocketChannel socket) {
        this(null, socket);
    }

    /**
     * Main constructor; the others funnel here with a null parent after opening a socket from a
     * provider.
     */
    public NioSocketChannelImpl(Channel parent, SocketChannel socket) {
        super(parent, socket);
        config = new NioSocketChannelConfig(this, socket.socket());
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        return (InetSocketAddress) super.getLocalAddress();
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        return (InetSocketAddress) super.getRemoteAddress();
    }

    /**
     * Opens a new channel from the provider, rethrowing an IOException as the unchecked
     * ChannelException so constructors can call it inline.
     */
    public static SocketChannel openSocketChannel(SelectorProvider provider) {
        try {
            return provider.openSocketChannel();
        } catch (IOException e) {
            throw new ChannelException("Failed to open a socket.", e);
        }
    }

    @Override
    public SocketChannel javaChannel() {
        return (SocketChannel) super.javaChannel();
    }

    /**
     * Active means both open and connected, so a channel that is open but still connecting reports
     * false.
     */
    @Override
    public boolean isActive() {
        SocketChannel ch = javaChannel();
        return ch.isOpen() && ch.isConnected();
    }

    @Override
    public ChannelMetadata metadata() {
        return METADATA;
    }

    @Override
    public NioChannelBase.BaseUnsafe newUnsafe() {
        return new NioSocketUnsafe();
    }

    @Override
    public SocketConfig getConfig2() {
        return config;
    }

    @Override
    public SocketChannel2 getChannel() {
        return (SocketChannel2) super.getChannel();
    }

    @Override
    public boolean isActive2() {
        return javaChannel().socket().isOutputShutdown() || !isActive();
    }

    @Override
    public boolean isOpen2() {
        return super.isOpen2();
    }

    /**
     * A disconnect is a full close; there is no separate reconnect path.
     */
    @Override
    public void doDisconnect() throws Exception {
        doClose();
    }

    /**
     * Runs the base close first, then closes the underlying SocketChannel.
     */
    @Override
    public void doClose() throws Exception {
        super.doClose();
        javaChannel().close();
    }

    //将数据发送到Channel
    @Override
    public void doWrite(ChannelOutboundBuffer in) throws Exception {
        for (;;) {//循环发送,直到全部发送掉
            // Each pass re-reads the buffer, so after a complete write the loop comes back here
            // and clears write interest once nothing is left.
            int size = in.size();
            if (size == 0) {//之前已经写完,退出写方法
                clearOpWrite();
                break;
            }
            ByteBuffer[] buffers = in.nioBuffers();//获取ByteBuffer数组
            int nioBufferCnt = in.nioBufferCount();//获取缓冲区个数
            // Total across all buffers; each write subtracts from it, and done is set only when it
            // reaches exactly zero.
            long expectedWrittenBytes = in.nioBufferSize();//获取需要需要写个数
            SocketChannel ch = javaChannel();//获取原生的SocketChannel
            long writtenBytes = 0;//发送的数据
            boolean done = false;
            boolean setOpWrite = false;
            switch (nioBufferCnt) //判断有多少个缓冲区
            {
                case 0:
                    // Zero buffers,交给一般传输方式
                    super.doWrite(in);
                    return;
                case 1:
                    // Only one ByteBuf so use non-gathering write
                    ByteBuffer buffer = buffers[0];//获取byteBuffer
                    // Makes up to spin-count attempts: with 16 and a 100-byte buffer, writes of 60
                    // then 40 bring the remainder to 0 and set done; a spin count of 0 or less
                    // makes no attempt.
                    for (int i = getConfig2().getWriteSpinCount() - 1; i >= 0; i --) {
                        final int localWrittenBytes = ch.write(buffer);//写数据
                        //localWrittenBytes表示本次实际写入Channel的数据
                        if (localWrittenBytes == 0) {//实际发送数据为空,说明没有发送数据
                            setOpWrite = true;//设置写标志位
                            break;//跳出循环
                        }
                        expectedWrittenBytes -= localWrittenBytes;//代表剩余的需要发送的字节数, 如果剩余的字节数为0, 跳出循环
                        writtenBytes += localWrittenBytes;//代表已经发送的字节数
                        if (expectedWrittenBytes == 0) {//已经写完,将done设置成true,然后循环就直接跳出
                            done = true;
                            break;//跳出循环
                        }
                    }
                    break;
                default:
                    // Same loop as the single-buffer case, but a gathering write over only the
                    // first nioBufferCnt entries of the array.
                    for (int i = getConfig2().getWriteSpinCount() - 1; i >= 0; i --) {
                        final long localWrittenBytes = ch.write(buffers, 0, nioBufferCnt);//使用gather方式将多个缓冲区写到Channel中
                        //localWrittenBytes表示本次实际写入Channel的数据
                        if (localWrittenBytes == 0) {//实际发送数据为空,说明没有发送数据
                            setOpWrite = true;//设置写标志位
                            break;
                        }
                        expectedWrittenBytes -= localWrittenBytes;
                        writtenBytes += localWrittenBytes;
                        if (expectedWrittenBytes == 0) {
                            done = true;//已经写完将done设置成true然后循环就直接跳出
                            break;
                        }
                    }
                    break;
            }

            in.removeBytes(writtenBytes);//清理已经发送的数据
            // On a partial write, setOpWrite tells incompleteWrite whether the socket took zero
            // bytes (true) or the spin count ran out while bytes were still moving (false); the
            // rest stays queued.
            if (!done) {
                // Did not write all buffers completely.
                incompleteWrite(setOpWrite);//清理成功之后,数据没有完全发送完毕
                break;
            }
        }
    }



    /**
     * Unsafe created by newUnsafe; its only addition is the choice of close executor.
     */
    public final class NioSocketUnsafe extends NioByteChannelBase.ByteUnsafe {

        @Override
        public Executor getCloseExecutor() {
            try {
                // With the channel open and SO_LINGER above zero, the channel is deregistered at
                // once and GlobalEventExecutor is returned; otherwise, or if anything throws, null
                // is returned.
                if (javaChannel().isOpen() && getConfig2().getSoLinger() > 0) {
                    closeWithLinger(NioSocketChannelImpl.this);
                    return GlobalEventExecutor.INSTANCE;
                }
            } catch (Throwable ignore) {
            }
            return null;
        }
    }

    public static void closeWithLinger(NioSocketChannelImpl nioSocketChannel) throws Exception {
        nioSocketChannel.doDeregister();
    }

    /**
     * Socket configuration bound to this channel; clearReadPending resets the read-pending flag on
     * the enclosing instance through setReadPending.
     */
    public final class NioSocketChannelConfig extends JavaSocketChannelConfig {

        public NioSocketChannelConfig(NioSocketChannelImpl channel, Socket javaSocket) {
            super(channel, javaSocket);
        }

        @Override
        public void clearReadPending() {
            setReadPending(NioSocketChannelImpl.this, false);
        }
    }

    public static void setReadPending(NioSocketChannelImpl nioSocketChannel, boolean pending) {
        nioSocketChannel.updateReadPending(pending);
    }

    @Override
    public void doBind(SocketAddress localAddress) throws Exception {
        javaChannel().socket().bind(localAddress);
    }

    /**
     * A non-null localAddress is bound first. A connect that does not finish at once returns false
     * after asking for OP_CONNECT, and doFinishConnect completes it later; if anything throws, the
     * finally block closes the channel.
     */
    @Override
    public boolean doConnect(SocketAddress remoteAddress, SocketAddress localAddress) throws Exception {
        if (localAddress != null) {
            javaChannel().socket().bind(localAddress);
        }

        boolean success = false;
        try {
            boolean connected = javaChannel().connect(remoteAddress);
            if (!connected) {
                selectionKey().interestOps(SelectionKey.OP_CONNECT);
            }
            success = true;
            return connected;
        } finally {
            if (!success) {
                doClose();
            }
        }
    }

    /**
     * Completes a pending connect, throwing a plain Error when finishConnect reports that the
     * connection is still not established.
     */
    @Override
    public void doFinishConnect() throws Exception {
        //连接未完成时抛出错误
        if (!javaChannel().finishConnect()) {
            throw new Error();
        }
    }

    /**
     * 在关闭channel的输出流
     */
    public static void shutdownOutputTask(final NioSocketChannelImpl nioSocketChannel, final ChannelPromise promise) {
        nioSocketChannel.doShutdownOutput(promise);
    }

    public final void doShutdownOutput(ChannelPromise promise) {
        try {
            // Any Throwable from the shutdown is caught and passed to promise.setFailure instead of being
            // thrown.
            javaChannel().socket().shutdownOutput();
            promise.setSuccess();
        } catch (Throwable e) {
            promise.setFailure(e);
        }
    }

    /**
     * Shuts down the socket's output half and returns the promise at once. getCloseExecutor is
     * consulted first and deregisters the channel when SO_LINGER is positive, so that path changes
     * state before any task runs.
     */
    @Override
    public ChannelFuture bind2(final ChannelPromise promise) {
        final Executor closeExecutor = ((NioSocketUnsafe) unsafe()).getCloseExecutor();
        if (closeExecutor != null) {
            closeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    shutdownOutputTask(NioSocketChannelImpl.this, promise);
                }
            });
        } else {
            // Without a close executor, the shutdown runs inline when already on the event loop
            // thread and is queued onto the loop otherwise.
            SelectorLoop eventLoop = eventLoop();
            if (eventLoop.inEventLoop()) {
                doShutdownOutput(promise);
            } else {
                eventLoop.execute(new Runnable() {//异步执行
                    @Override
                    public void run() {
                        shutdownOutputTask(NioSocketChannelImpl.this, promise);

                    }
                });
            }
        }
        return promise;
    }

    /**
     * Creates a new promise and passes it to bind2, so the returned future tracks the output
     * shutdown.
     */
    @Override
    public ChannelFuture getConfig() {
        return bind2(newPromise());
    }

    /**
     * Reads from the socket into region, up to its writable bytes, returning the count read or -1
     * at end of stream.
     */
    @Override
    public int writeFileRegion(ByteBuf region) throws Exception {
        return region.writeBytes(javaChannel(), region.writableBytes());
    }

    @Override
    public int transferFileRegion(ByteBuf region) throws Exception {
        int position = region.readableBytes();
        return region.readBytes(javaChannel(), position);
    }

    /**
     * Passes the count already transferred as the position, so each call resumes the FileRegion
     * where the previous call stopped.
     */
    @Override
    public long transferByteBuf(FileRegion byteBuf) throws Exception {
        long position = byteBuf.transferred();
        return byteBuf.transferTo(javaChannel(), position);
    }

    @Override
    public SocketAddress localAddress0() {
        return javaChannel().socket().getLocalSocketAddress();
    }

    @Override
    public SocketAddress remoteAddress0() {
        return javaChannel().socket().getRemoteSocketAddress();
    }
}
