package channel.socket;

import io.netty.channel.ChannelConfig;
import io.netty.channel.s0_2;
import io.netty.channel.v0_2;

/**
 * Client socket options. Every setter returns this interface so calls chain, and
 * JavaSocketChannelConfig backs it with a java.net.Socket.
 */
public interface SocketConfig extends ChannelConfig {
    /**
     * Half closure is kept in the config, not on the socket.
     */
    boolean isAllowHalfClosure();

    SocketConfig a_6(int writeSpinCount);

    SocketConfig b_5(int maxMessagesPerRead);

    SocketConfig c_5(v0_2 recvByteBufAllocator);

    SocketConfig d_5(io.netty.buffer.i_2 bufferSession);

    SocketConfig e_5(s0_2 writeBufferWaterMark);

    SocketConfig f_12(boolean autoRead);

    SocketConfig g_5(int connectTimeoutMillis);

    int getReceiveBufferSize();

    int getSendBufferSize();

    int getSoLinger();

    int getTrafficClass();

    SocketConfig h_16(boolean autoClose);

    boolean isKeepAlive();

    boolean isReuseAddress();

    boolean isTcpNoDelay();

    SocketConfig setPerformancePreferences(int connectionTime, int latency, int bandwidth);

    SocketConfig setAllowHalfClosure(boolean allowHalfClosure);

    SocketConfig setKeepAlive(boolean keepAlive);

    SocketConfig setReceiveBufferSize(int receiveBufferSize);

    SocketConfig setReuseAddress(boolean reuseAddress);

    SocketConfig setSendBufferSize(int sendBufferSize);

    /**
     * A negative value turns lingering off; zero or more turns it on for that many seconds.
     */
    SocketConfig setSoLinger(int soLinger);

    SocketConfig setTcpNoDelay(boolean tcpNoDelay);

    SocketConfig setTrafficClass(int trafficClass);
}
