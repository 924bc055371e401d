/*
 * Rejects a connection when a channel already open through this filter comes from the same IP
 * address, whatever the port. The concurrent address set gains an address when a channel is
 * allowed and loses it when that channel closes, so one sharable instance can track every channel
 * it is added to.
 */
package app.netfilter;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.internal.ConcurrentSet;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Set;

@ChannelHandler.Sharable
public class UniqueIpFilter extends AbstractAddressFilter<InetSocketAddress> {

    public final Set<InetAddress> addresses = new ConcurrentSet<>();

    @Override
    public boolean isAllowed(
            ChannelHandlerContext ctx, final InetSocketAddress remoteAddress) throws Exception {
        final InetAddress inetAddress = remoteAddress.getAddress();
        // add returns false for an address already held, which rejects the duplicate.
        if (!addresses.add(inetAddress)) {
            return false;
        } else {
            // The close listener frees the address so that later connections from it are allowed.
            ctx.channel().closeFuture().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    addresses.remove(inetAddress);
                }
            });
        }
        return true;
    }
}
