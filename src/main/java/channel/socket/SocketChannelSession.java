/*
 * A SocketBase channel that exposes its addresses, its socket options through getConfig2, and a
 * SocketChannel2 through getChannel.
 */
package channel.socket;

import java.net.InetSocketAddress;

public interface SocketChannelSession extends SocketBase {
    InetSocketAddress getLocalAddress();

    InetSocketAddress getRemoteAddress();

    SocketConfig getConfig2();

    SocketChannel2 getChannel();
}
