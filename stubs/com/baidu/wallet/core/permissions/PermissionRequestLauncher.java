// Stand-in for com.baidu.wallet.core.permissions.PermissionRequestLauncher (outside SDK).
package com.baidu.wallet.core.permissions;

public class PermissionRequestLauncher {
}
