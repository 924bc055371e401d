// Stand-in for com.quadalor.perm.MerToolPermissionManager (merchant permission SDK): asks Android for the
// permission; the result reaches the activity's onRequestPermissionsResult. A permission already
// granted is answered at once through the listener.
package com.quadalor.perm;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.quadalor.perm.bean.MerToolPermInfo;
import com.quadalor.perm.listener.MerToolPermissionListener;
import com.quadalor.perm.listener.MerToolSettingDialogListener;

public class MerToolPermissionManager {
    public static void request(Activity activity, MerToolPermInfo info, MerToolPermissionListener listener,
                               MerToolSettingDialogListener settingListener) {
        String[] perms = {info.permission};
        if (activity.checkSelfPermission(info.permission) == PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onRequestPermissionsResult(info.requestCode, perms, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            return;
        }
        activity.requestPermissions(perms, info.requestCode);
    }
}
