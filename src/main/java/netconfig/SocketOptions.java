/*
 * Declares a chainable configuration interface over SocketConfig. Each setter returns
 * SocketOptions, so calls can be chained on one object. It mixes Netty channel settings, such as
 * allocators, read limits, write buffer water marks, and auto read and close, with TCP socket
 * options such as keep-alive, linger and no-delay. Implementations decide how and when these
 * values are applied.
 */
package netconfig;

import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.MessageSizeEstimator;
import io.netty.channel.RecvByteBufAllocator;

import channel.socket.SocketConfig;

public interface SocketOptions extends SocketConfig {

    SocketOptions setWriteSpinCount(int writeSpinCount);
    SocketOptions setMaxMessagesPerRead(int maxMessagesPerRead);
    SocketOptions setRecvByteBufAllocator(RecvByteBufAllocator allocator);
    SocketOptions setAllocator(ByteBufAllocator allocator);
    SocketOptions setWriteBufferWaterMark(MessageSizeEstimator writeBufferWaterMark);
    SocketOptions setAutoRead(boolean autoRead);
    SocketOptions setConnectTimeoutMillis(int connectTimeoutMillis);
    SocketOptions setAutoClose(boolean autoClose);
    SocketOptions setWriteBufferLowWaterMark(int writeBufferLowWaterMark);
    SocketOptions setWriteBufferHighWaterMark(int writeBufferHighWaterMark);
    /**
     * Takes three relative weights, in the order connection time, latency and bandwidth.
     */
    SocketOptions setPerformancePreferences(int connectionTime, int latency, int bandwidth);
    SocketOptions setAllowHalfClosure(boolean allowHalfClosure);
    SocketOptions setMaxMessagesPerRead2(int maxMessagesPerRead);
    SocketOptions setKeepAlive(boolean keepAlive);
    SocketOptions setReceiveBufferSize(int receiveBufferSize);
    SocketOptions setReuseAddress(boolean reuseAddress);
    SocketOptions setSendBufferSize(int sendBufferSize);
    SocketOptions setSoLinger(int soLinger);
    SocketOptions setTcpNoDelay(boolean tcpNoDelay);
    SocketOptions setTrafficClass(int trafficClass);
    int getSoLinger2();
}
