/*
 * Declares the options of a listening socket on top of Netty's ChannelConfig: backlog, receive
 * buffer size, address reuse and performance preferences. The inherited setters are redeclared to
 * return ServerSocketConfig, so chained calls keep this type instead of falling back to
 * ChannelConfig.
 */
package channel.socket;

import io.netty.channel.ChannelConfig;
import io.netty.channel.MessageSizeEstimator;
import io.netty.channel.RecvByteBufAllocator;

public interface ServerSocketConfig extends ChannelConfig {
    ServerSocketConfig setWriteSpinCount(int writeSpinCount);

    ServerSocketConfig setMaxMessagesPerRead(int maxMessagesPerRead);

    ServerSocketConfig setRecvByteBufAllocator(RecvByteBufAllocator recvByteBufAllocator);

    ServerSocketConfig setAllocator(io.netty.buffer.ByteBufAllocator bufferSession);

    ServerSocketConfig setMessageSizeEstimator(MessageSizeEstimator writeBufferWaterMark);

    ServerSocketConfig setAutoRead(boolean autoRead);

    ServerSocketConfig setConnectTimeoutMillis(int connectTimeoutMillis);

    int getBacklog();

    int getReceiveBufferSize();

    boolean isReuseAddress();

    ServerSocketConfig setPerformancePreferences(int connectionTime, int latency, int bandwidth);

    ServerSocketConfig setBacklog(int backlog);

    ServerSocketConfig setReceiveBufferSize(int receiveBufferSize);

    ServerSocketConfig setReuseAddress(boolean reuseAddress);
}
