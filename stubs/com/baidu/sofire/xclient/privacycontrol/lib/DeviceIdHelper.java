// Stand-in for com.baidu.sofire.xclient.privacycontrol.lib.DeviceIdHelper (privacy data SDK).
package com.baidu.sofire.xclient.privacycontrol.lib;

import android.content.ContentResolver;
import android.provider.Settings;

public class DeviceIdHelper {
    public static String getStringFromSettingSecure(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
