// Stand-in for com.baidu.wallet.core.NoProguard (outside SDK).
package com.baidu.wallet.core;

public interface NoProguard {
}
