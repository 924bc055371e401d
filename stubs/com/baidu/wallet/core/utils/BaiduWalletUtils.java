// Stand-in for com.baidu.wallet.core.utils.BaiduWalletUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class BaiduWalletUtils {
}
