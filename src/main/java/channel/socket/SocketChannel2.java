package channel.socket;

import io.netty.channel.y0_2;

import java.net.InetSocketAddress;

public interface SocketChannel2 extends y0_2 {
    InetSocketAddress getLocalAddress();

    InetSocketAddress getRemoteAddress();

    /**
     * Returns the server-side config, which also holds the accept backlog.
     */
    ServerSocketConfig getConfig();
}
