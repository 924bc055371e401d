// Stand-in for com.baidu.wallet.core.utils.WalletGlobalUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class WalletGlobalUtils {
}
