/*
 * A Netty server channel whose addresses are InetSocketAddress values and whose configuration is a
 * ServerSocketConfig.
 */
package channel.socket;

import io.netty.channel.ServerChannel;

import java.net.InetSocketAddress;

public interface SocketChannel2 extends ServerChannel {
    InetSocketAddress getLocalAddress();

    InetSocketAddress getRemoteAddress();

    ServerSocketConfig getConfig();
}
