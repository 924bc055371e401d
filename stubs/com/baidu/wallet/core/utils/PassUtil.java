// Stand-in for com.baidu.wallet.core.utils.PassUtil (outside SDK).
package com.baidu.wallet.core.utils;

public class PassUtil {
}
