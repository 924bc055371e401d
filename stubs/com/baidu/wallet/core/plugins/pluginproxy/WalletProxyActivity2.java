// Stand-in for com.baidu.wallet.core.plugins.pluginproxy.WalletProxyActivity2 (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.core.plugins.pluginproxy;

public class WalletProxyActivity2 {
}
