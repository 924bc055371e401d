// Stand-in for com.baidu.wallet.core.utils.NetworkUtils (wallet SDK): whether a network is connected.
package com.baidu.wallet.core.utils;

public class NetworkUtils extends com.baidu.apollon.utils.NetworkUtils {
}
