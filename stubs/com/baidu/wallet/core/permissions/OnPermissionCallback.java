// Stand-in for com.baidu.wallet.core.permissions.OnPermissionCallback (outside SDK).
package com.baidu.wallet.core.permissions;

public class OnPermissionCallback {
}
