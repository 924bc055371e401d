// Stand-in for com.baidu.wallet.core.utils.ResUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class ResUtils {
}
