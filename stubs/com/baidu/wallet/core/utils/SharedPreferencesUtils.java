// Stand-in for com.baidu.wallet.core.utils.SharedPreferencesUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class SharedPreferencesUtils {
}
