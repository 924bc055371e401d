// Stand-in for com.baidu.webkit.internal.utils.DeviceInfo (web engine SDK).
package com.baidu.webkit.internal.utils;

import android.os.Build;

public class DeviceInfo {
    public static final String VERSION_RELEASE = Build.VERSION.RELEASE;
}
