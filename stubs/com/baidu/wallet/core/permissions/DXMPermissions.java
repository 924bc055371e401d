// Stand-in for com.baidu.wallet.core.permissions.DXMPermissions (outside SDK).
package com.baidu.wallet.core.permissions;

public class DXMPermissions {
}
