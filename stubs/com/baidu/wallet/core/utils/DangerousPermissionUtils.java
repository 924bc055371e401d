// Stand-in for com.baidu.wallet.core.utils.DangerousPermissionUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class DangerousPermissionUtils {
}
