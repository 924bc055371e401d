/*
 * Adapts a java.net.Socket to Netty's channel configuration. Each socket option is read from or
 * written directly to the wrapped socket, and getOption and setOption map ChannelOption constants
 * onto those typed accessors. Options not handled here go to DefaultChannelConfig. A
 * SocketException is rethrown as Netty's unchecked ChannelException, so callers deal with one
 * failure type. Half closure is not passed through: it is only a flag held in this object. Setters
 * return this, typed as SocketConfig, so calls can be chained.
 */
package channel.socket;

import io.netty.channel.ChannelException;
import io.netty.channel.ChannelOption;
import io.netty.channel.DefaultChannelConfig;
import io.netty.channel.MessageSizeEstimator;
import io.netty.channel.RecvByteBufAllocator;
import io.netty.util.internal.PlatformDependent;

import java.net.Socket;
import java.net.SocketException;
import java.util.Map;
import java.util.Objects;

public class JavaSocketChannelConfig extends DefaultChannelConfig implements SocketConfig {
    /**
     * Non-null, as the constructor enforces. Every socket accessor below operates on it.
     */
    public final Socket socket;
    /**
     * Volatile so that a write on one thread is visible to reads on any other. It is never applied
     * to the socket itself.
     */
    public volatile boolean allowHalfClosure;

    public JavaSocketChannelConfig(SocketChannelSession channel, Socket javaSocket) {
        super(channel);
        // A missing socket fails here with a NullPointerException naming javaSocket, rather than
        // at the first option access.
        this.socket = Objects.requireNonNull(javaSocket, "javaSocket");
        // TCP_NODELAY is turned on only when PlatformDependent.canEnableTcpNoDelayByDefault() is true. Otherwise the socket
        // keeps its own setting.
        if (PlatformDependent.canEnableTcpNoDelayByDefault()) {

            try {
                setTcpNoDelay(true);
            } catch (Exception e) {
                // keep the socket's default when TCP_NODELAY cannot be set
            }
        }

    }

    @Override
    public <T> T getOption(ChannelOption<T> option) {
        if (option == ChannelOption.SO_RCVBUF) {
            return (T) Integer.valueOf(this.getReceiveBufferSize());
        } else if (option == ChannelOption.SO_SNDBUF) {
            return (T) Integer.valueOf(this.getSendBufferSize());
        } else if (option == ChannelOption.TCP_NODELAY) {
            return (T) Boolean.valueOf(this.isTcpNoDelay());
        } else if (option == ChannelOption.SO_KEEPALIVE) {
            return (T) Boolean.valueOf(this.isKeepAlive());
        } else if (option == ChannelOption.SO_REUSEADDR) {
            return (T) Boolean.valueOf(this.isReuseAddress());
        } else if (option == ChannelOption.SO_LINGER) {
            return (T) Integer.valueOf(this.getSoLinger());
        } else if (option == ChannelOption.IP_TOS) {
            return (T) Integer.valueOf(this.getTrafficClass());
        } else {
            // ALLOW_HALF_CLOSURE is answered from the field, and every other option is answered by
            // DefaultChannelConfig.
            return option == ChannelOption.ALLOW_HALF_CLOSURE ? (T) Boolean.valueOf(this.isAllowHalfClosure()) : super.getOption(option);
        }
    }

    @Override
    public int getReceiveBufferSize() {
        try {
            return this.socket.getReceiveBufferSize();
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public int getSendBufferSize() {
        try {
            return this.socket.getSendBufferSize();
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public int getSoLinger() {
        try {
            return this.socket.getSoLinger();
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public int getTrafficClass() {
        try {
            return this.socket.getTrafficClass();
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public boolean isKeepAlive() {
        try {
            return this.socket.getKeepAlive();
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public boolean isReuseAddress() {
        try {
            return this.socket.getReuseAddress();
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public boolean isTcpNoDelay() {
        try {
            return this.socket.getTcpNoDelay();
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public SocketConfig setKeepAlive(boolean keepAlive) {
        try {
            this.socket.setKeepAlive(keepAlive);
            return this;
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public SocketConfig setReceiveBufferSize(int receiveBufferSize) {
        // The size is only a hint to the socket, which may pick another value. Read it back with
        // getReceiveBufferSize to see what took effect.
        try {
            this.socket.setReceiveBufferSize(receiveBufferSize);
            return this;
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public SocketConfig setReuseAddress(boolean reuseAddress) {
        try {
            this.socket.setReuseAddress(reuseAddress);
            return this;
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public SocketConfig setSendBufferSize(int sendBufferSize) {
        try {
            this.socket.setSendBufferSize(sendBufferSize);
            return this;
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public SocketConfig setSoLinger(int soLinger) {
        try {
            // A negative value turns linger off. Zero or more turns it on with that many seconds:
            // for example, 5 lets close wait up to five seconds for unsent data, and 0 turns
            // linger on with no wait.
            if (soLinger < 0) {
                this.socket.setSoLinger(false, 0);
            } else {
                this.socket.setSoLinger(true, soLinger);
            }

            return this;
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public SocketConfig setTcpNoDelay(boolean tcpNoDelay) {
        try {
            this.socket.setTcpNoDelay(tcpNoDelay);
            return this;
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public SocketConfig setTrafficClass(int trafficClass) {
        try {
            this.socket.setTrafficClass(trafficClass);
            return this;
        } catch (SocketException e) {
            throw new ChannelException(e);
        }
    }

    @Override
    public <T> boolean setOption(ChannelOption<T> option, T value) {
        // validate runs first and rejects a null option or value before the unboxing below could
        // throw.
        this.validate(option, value);
        if (option == ChannelOption.SO_RCVBUF) {
            this.setReceiveBufferSize(((Integer) value).intValue());
        } else if (option == ChannelOption.SO_SNDBUF) {
            this.setSendBufferSize(((Integer) value).intValue());
        } else if (option == ChannelOption.TCP_NODELAY) {
            this.setTcpNoDelay(((Boolean) value).booleanValue());
        } else if (option == ChannelOption.SO_KEEPALIVE) {
            this.setKeepAlive(((Boolean) value).booleanValue());
        } else if (option == ChannelOption.SO_REUSEADDR) {
            this.setReuseAddress(((Boolean) value).booleanValue());
        } else if (option == ChannelOption.SO_LINGER) {
            this.setSoLinger(((Integer) value).intValue());
        } else if (option == ChannelOption.IP_TOS) {
            this.setTrafficClass(((Integer) value).intValue());
        } else {
            if (option != ChannelOption.ALLOW_HALF_CLOSURE) {
                // Options not handled here are passed to DefaultChannelConfig, and its result is
                // returned unchanged. Every option handled in this method returns true.
                return super.setOption(option, value);
            }

            this.setAllowHalfClosure(((Boolean) value).booleanValue());
        }

        return true;
    }

    @Override
    public SocketConfig setWriteSpinCount(int writeSpinCount) {
        super.setWriteSpinCount(writeSpinCount);
        return this;
    }

    @Override
    public SocketConfig setMaxMessagesPerRead(int maxMessagesPerRead) {
        super.setMaxMessagesPerRead(maxMessagesPerRead);
        return this;
    }

    @Override
    public SocketConfig setRecvByteBufAllocator(RecvByteBufAllocator allocator) {
        super.setRecvByteBufAllocator(allocator);
        return this;
    }

    @Override
    public SocketConfig setAllocator(io.netty.buffer.ByteBufAllocator allocator) {
        super.setAllocator(allocator);
        return this;
    }

    @Override
    public SocketConfig setMessageSizeEstimator(MessageSizeEstimator writeBufferWaterMark) {
        super.setMessageSizeEstimator(writeBufferWaterMark);
        return this;
    }

    @Override
    public SocketConfig setAutoRead(boolean autoRead) {
        super.setAutoRead(autoRead);
        return this;
    }

    @Override
    public SocketConfig setConnectTimeoutMillis(int connectTimeoutMillis) {
        super.setConnectTimeoutMillis(connectTimeoutMillis);
        return this;
    }

    @Override
    public SocketConfig setAutoClose(boolean autoClose) {
        super.setAutoClose(autoClose);
        return this;
    }

    @Override
    public boolean isAllowHalfClosure() {
        return this.allowHalfClosure;
    }

    @Override
    public Map<ChannelOption<?>, Object> getOptions() {
        // Adds the eight socket options to the superclass map, each read through getOption, so the
        // snapshot reflects the socket's current state.
        return this.getOptions(super.getOptions(), new ChannelOption[]{ChannelOption.SO_RCVBUF, ChannelOption.SO_SNDBUF,
                ChannelOption.TCP_NODELAY, ChannelOption.SO_KEEPALIVE, ChannelOption.SO_REUSEADDR,
                ChannelOption.SO_LINGER, ChannelOption.IP_TOS, ChannelOption.ALLOW_HALF_CLOSURE});
    }

    @Override
    public SocketConfig setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        // Socket.setPerformancePreferences throws no checked exception, so this setter needs no
        // wrapping, unlike the others.
        this.socket.setPerformancePreferences(connectionTime, latency, bandwidth);
        return this;
    }

    @Override
    public SocketConfig setAllowHalfClosure(boolean allowHalfClosure) {
        this.allowHalfClosure = allowHalfClosure;
        return this;
    }

    @Override
    public SocketConfig setWriteBufferLowWaterMark(int writeBufferLowWaterMark) {
        super.setWriteBufferLowWaterMark(writeBufferLowWaterMark);
        return this;
    }

    @Override
    public SocketConfig setWriteBufferHighWaterMark(int writeBufferHighWaterMark) {
        super.setWriteBufferHighWaterMark(writeBufferHighWaterMark);
        return this;
    }
}
