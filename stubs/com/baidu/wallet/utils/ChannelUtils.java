// Stand-in for com.baidu.wallet.utils.ChannelUtils (outside SDK).
package com.baidu.wallet.utils;

public class ChannelUtils {
}
