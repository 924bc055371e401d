// Stand-in for com.baidu.wallet.core.utils.NetworkUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class NetworkUtils {
}
