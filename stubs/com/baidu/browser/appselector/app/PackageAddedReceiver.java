// Stand-in for com.baidu.browser.appselector.app.PackageAddedReceiver (browser kit: app-chooser screen's receiver for newly installed packages).
package com.baidu.browser.appselector.app;

public class PackageAddedReceiver extends android.content.BroadcastReceiver {
    public PackageAddedReceiver(android.app.Activity activity, byte unused) {
    }

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
    }
}
