// Stand-in for com.baidu.wallet.api.IWalletListener3 (wallet SDK): a host listener with configuration.
package com.baidu.wallet.api;

import java.util.Map;

public interface IWalletListener3 extends IWalletListener {
    Map<String, String> getConfiguration();
}
