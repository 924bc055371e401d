// Stand-in for com.baidu.wallet.core.NoProguard (wallet SDK): a marker the SDK's classes implement; it has no members.
package com.baidu.wallet.core;

public interface NoProguard {
}
