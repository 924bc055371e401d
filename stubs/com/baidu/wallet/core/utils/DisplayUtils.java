// Stand-in for com.baidu.wallet.core.utils.DisplayUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class DisplayUtils {
}
