// Stand-in for com.baidu.wallet.core.utils.GlobalUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class GlobalUtils {
}
