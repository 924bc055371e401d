/*
 * Matches a remote address and says whether a match accepts or rejects it.
 */
package app.netfilter;

import io.netty.handler.ipfilter.IpFilterRuleType;

import java.net.InetSocketAddress;

public interface IpFilterRule {
    boolean matches(InetSocketAddress remoteAddress);

    IpFilterRuleType getRuleType();
}
