// Stand-in for com.baidu.wallet.core.permissions.OnPermissionCallback (wallet SDK: the outcome of a permission request).
package com.baidu.wallet.core.permissions;

public interface OnPermissionCallback {
    void onGranted(java.util.List<String> permissions, boolean allGranted);

    default void onDenied(java.util.Map<String, String> permissions, boolean neverAskAgain) {
    }

    default void isDialogAllAgree(boolean allAgree) {
    }
}
