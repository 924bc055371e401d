// Stand-in for com.baidu.megapp.pm.IInstallerNotificationCreator (plugin loader): the host's
// notification for the installer service.
package com.baidu.megapp.pm;

import android.app.Notification;
import android.content.Context;

public interface IInstallerNotificationCreator {
    Notification createNotification(Context context);
}
