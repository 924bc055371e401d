// Stand-in for com.baidu.wallet.utils.AccessibilityUtils (outside SDK).
package com.baidu.wallet.utils;

public class AccessibilityUtils {
}
