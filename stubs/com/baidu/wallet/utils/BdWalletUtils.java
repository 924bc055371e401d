// Stand-in for com.baidu.wallet.utils.BdWalletUtils (outside SDK).
package com.baidu.wallet.utils;

public class BdWalletUtils {
}
