// Stand-in for com.baidu.wallet.core.utils.CommonUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class CommonUtils {
}
