/*
 * Declares the options of one connection's socket on top of Netty's ChannelConfig: buffer sizes,
 * linger, traffic class, keep-alive, address reuse, TCP_NODELAY and half closure. Setters are
 * redeclared to return SocketConfig so chained calls keep this type. JavaSocketChannelConfig
 * implements them on a java.net.Socket.
 */
package channel.socket;

import io.netty.channel.ChannelConfig;
import io.netty.channel.MessageSizeEstimator;
import io.netty.channel.RecvByteBufAllocator;

public interface SocketConfig extends ChannelConfig {
    boolean isAllowHalfClosure();

    SocketConfig setWriteSpinCount(int writeSpinCount);

    SocketConfig setMaxMessagesPerRead(int maxMessagesPerRead);

    SocketConfig setRecvByteBufAllocator(RecvByteBufAllocator recvByteBufAllocator);

    SocketConfig setAllocator(io.netty.buffer.ByteBufAllocator bufferSession);

    SocketConfig setMessageSizeEstimator(MessageSizeEstimator writeBufferWaterMark);

    SocketConfig setAutoRead(boolean autoRead);

    SocketConfig setConnectTimeoutMillis(int connectTimeoutMillis);

    int getReceiveBufferSize();

    int getSendBufferSize();

    int getSoLinger();

    int getTrafficClass();

    SocketConfig setAutoClose(boolean autoClose);

    boolean isKeepAlive();

    boolean isReuseAddress();

    boolean isTcpNoDelay();

    SocketConfig setPerformancePreferences(int connectionTime, int latency, int bandwidth);

    /**
     * In JavaSocketChannelConfig this is only a stored flag, not a socket option.
     */
    SocketConfig setAllowHalfClosure(boolean allowHalfClosure);

    SocketConfig setKeepAlive(boolean keepAlive);

    SocketConfig setReceiveBufferSize(int receiveBufferSize);

    SocketConfig setReuseAddress(boolean reuseAddress);

    SocketConfig setSendBufferSize(int sendBufferSize);

    /**
     * In JavaSocketChannelConfig a negative value turns linger off.
     */
    SocketConfig setSoLinger(int soLinger);

    SocketConfig setTcpNoDelay(boolean tcpNoDelay);

    SocketConfig setTrafficClass(int trafficClass);
}
