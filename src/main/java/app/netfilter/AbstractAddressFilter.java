package app.netfilter;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.net.SocketAddress;

/**
 * An abstract {@link ChannelHandler} that discards inbound connection attempts by rules.
 */
public abstract class AbstractAddressFilter<T extends SocketAddress> extends ChannelInboundHandlerAdapter {

    /**
     * If no remote address is known even once the channel is active, the channel cannot be judged,
     * so this throws rather than let it go active unfiltered.
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        if (!applyFilter(ctx)) {
            throw new IllegalStateException("cannot determine to accept or reject a channel: "
                    + ctx.channel());
        } else {
            ctx.fireChannelActive();
        }
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        // The remote address may not be known yet at registration, so the result is ignored. A
        // successful run removes this handler, and channelActive then never reaches it.
        applyFilter(ctx);
        ctx.fireChannelRegistered();
    }

    /**
     * Consults with the {@link #isAllowed(ChannelHandlerContext, SocketAddress)} to accept or reject the registered
     * connection.
     */
    public final boolean applyFilter(ChannelHandlerContext ctx) throws Exception {
        SocketAddress remoteAddr = ctx.channel().remoteAddress();
        if (remoteAddr == null) {
            return false;
        } else {
            final T address = (T) remoteAddr;
            // The filter only has to run once per channel.
            ctx.pipeline().remove(this);
            if (isAllowed(ctx, address)) {
                onAllowed(ctx, address);
            } else {
                // A null future closes the channel at once. Otherwise the close waits until the
                // returned future completes, so a reply written on rejection can finish first.
                ChannelFuture future = onRejected(ctx, address);
               if (future != null) {
                    future.addListener(ChannelFutureListener.CLOSE);
                } else {
                   ctx.close();
                }
            }
            // true means a decision was made, whether the channel was accepted or rejected.
            return true;
        }
    }

    /**
     * Returns {@code true} if and only if the connection is permitted.
     */
    public abstract boolean isAllowed(
            ChannelHandlerContext ctx, T remoteAddress) throws Exception;

    /**
     * Invoked when the specified {@code remoteAddress} has been accepted.
     */
    public void onAllowed(ChannelHandlerContext ctx, T remoteAddress) {
    }

    /**
     * Invoked when the specified {@code remoteAddress} has been rejected.
     *
     * @return a {@link ChannelFuture} after whose completion the channel is closed,
     *         or {@code null} to close the channel at once
     */
    public ChannelFuture onRejected(ChannelHandlerContext ctx, T remoteAddress) {
        return null;
    }
}
