package channel.socket;

import io.netty.channel.ChannelConfig;
import io.netty.channel.s0_2;
import io.netty.channel.v0_2;

/**
 * Server counterpart of SocketConfig. It adds the backlog and has no send-buffer, linger,
 * keep-alive or half-closure setters. Its setters return this type so calls chain.
 */
public interface ServerSocketConfig extends ChannelConfig {
    ServerSocketConfig a_6(int writeSpinCount);

    ServerSocketConfig b_5(int maxMessagesPerRead);

    ServerSocketConfig c_5(v0_2 recvByteBufAllocator);

    ServerSocketConfig d_5(io.netty.buffer.i_2 bufferSession);

    ServerSocketConfig e_5(s0_2 writeBufferWaterMark);

    ServerSocketConfig f_12(boolean autoRead);

    ServerSocketConfig g_5(int connectTimeoutMillis);

    int getBacklog();

    int getReceiveBufferSize();

    boolean isReuseAddress();

    ServerSocketConfig setPerformancePreferences(int connectionTime, int latency, int bandwidth);

    ServerSocketConfig setBacklog(int backlog);

    ServerSocketConfig setReceiveBufferSize(int receiveBufferSize);

    ServerSocketConfig setReuseAddress(boolean reuseAddress);
}
