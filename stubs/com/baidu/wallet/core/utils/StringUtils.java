// Stand-in for com.baidu.wallet.core.utils.StringUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class StringUtils {
}
