// Stand-in for com.baidu.browser.appselector.BdAppSelectorManager (browser kit): the app chooser's
// entry: remembers the app a type of link always opens in, and shows the chooser for a link.
package com.baidu.browser.appselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.browser.appselector.core.AppSelectorConfig;

public class BdAppSelectorManager {
    private static final BdAppSelectorManager INSTANCE = new BdAppSelectorManager();
    private String fileType = "";

    public static BdAppSelectorManager getInstance() {
        return INSTANCE;
    }

    /** Starts the chooser for a type of link (such as "web"). */
    public void init(Activity activity, boolean showAlways, String type) {
        fileType = type == null ? "" : type;
    }

    public void setAlwaysPackageName(Context context, String packageName, String type) {
        context.getSharedPreferences(AppSelectorConfig.prefsName, AppSelectorConfig.prefsMode).edit()
                .putString("always_package" + type, packageName).apply();
    }

    /** Opens the chooser screen on the link. */
    public void showAppSelector(Activity activity, Intent intent) {
        Intent i = new Intent(intent);
        i.setClassName(activity, "com.baidu.browser.appselector.app.BdAppSelectorActivity");
        i.putExtra("fileType", fileType);
        activity.startActivity(i);
    }

    public void quit(Context context) {
        fileType = "";
    }
}
