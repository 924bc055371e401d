// Stand-in for com.baidu.wallet.core.utils.DangerousPermissionUtils (outside SDK).
package com.baidu.wallet.core.utils;

public class DangerousPermissionUtils {

    public static class DangerousPermission {
    }

    public static class DangerousPermissionDialog {
    }
}
