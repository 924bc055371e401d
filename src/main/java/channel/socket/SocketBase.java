package channel.socket;

import io.netty.channel.f_2;
import io.netty.channel.j_2;
import io.netty.channel.z_2;

public interface SocketBase extends f_2 {
    boolean isActive2();

    /**
     * Returns j_2, not SocketConfig. SocketChannelSession.getConfig2 gives the socket options.
     */
    j_2 getConfig();

    j_2 bind2(z_2 promise);

    boolean isOpen2();
}
