// Stand-in for com.baidu.wallet.utils.AccessibilityUtils (wallet SDK): a type the SDK's own files name; its members are not written yet.
package com.baidu.wallet.utils;

public class AccessibilityUtils {
}
