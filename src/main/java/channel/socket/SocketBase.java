package channel.socket;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelPromise;

public interface SocketBase extends Channel {
    boolean isActive2();

    /**
     * Returns ChannelFuture, not SocketConfig. SocketChannelSession.getConfig2 gives the socket options.
     */
    ChannelFuture getConfig();

    ChannelFuture bind2(ChannelPromise promise);

    boolean isOpen2();
}
