// Stand-in for com.baidu.wallet.core.NoProguard (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.core;

public interface NoProguard {
}
