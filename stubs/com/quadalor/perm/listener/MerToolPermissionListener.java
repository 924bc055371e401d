// Stand-in for com.quadalor.perm.listener.MerToolPermissionListener (merchant permission SDK).
package com.quadalor.perm.listener;

public interface MerToolPermissionListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
