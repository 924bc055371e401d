// Stand-in for com.baidu.wallet.core.plugins.pluginproxy.WalletProxyActivity2 (outside SDK).
package com.baidu.wallet.core.plugins.pluginproxy;

public class WalletProxyActivity2 {
}
