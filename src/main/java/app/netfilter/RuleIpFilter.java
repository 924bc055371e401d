package app.netfilter;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.ipfilter.IpFilterRuleType;

import java.net.InetSocketAddress;
import java.util.Objects;

/**
 * A {@link ChannelHandler} that applies an IP filter to a {@link Channel}, allowing to accept or reject connections
 * based on a list of ip filter rules.
 */

@ChannelHandler.Sharable
public class RuleIpFilter extends AbstractAddressFilter<InetSocketAddress> {

    /**
     * This holds the array as passed, without copying it, so later changes to the caller's array
     * change the filter.
     */
    public final IpFilterRule[] rules;

    /**
     * Creates a new instance using the specified rules.
     *
     * @param rules
     *        The array of {@link IpFilterRule}s. Must not be {@code null}.
     *        A {@code null} element ends the list of rules.
     */
    public RuleIpFilter(IpFilterRule... rules) {
        Objects.requireNonNull(rules, "rules");
        this.rules = rules;
    }

    @Override
    public boolean isAllowed(ChannelHandlerContext ctx, InetSocketAddress remoteAddress) throws Exception {
        // The first matching rule wins, so rule order matters. A null entry stops the scan as if
        // the list ended there, and no match at all means accept.
        for (IpFilterRule rule : rules) {
            if (rule == null) {
                break;
            }

            if (rule.matches(remoteAddress)) {
                // Apply the rule
                return rule.getRuleType() == IpFilterRuleType.ACCEPT;
            }
        }

        // Accept the remote address if the end of the rule list is reached without any match
        return true;
    }
}
