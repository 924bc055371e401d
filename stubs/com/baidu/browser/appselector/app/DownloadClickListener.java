// Stand-in for com.baidu.browser.appselector.app.DownloadClickListener (browser kit: "download" button of the app-chooser screen).
package com.baidu.browser.appselector.app;

public class DownloadClickListener implements android.view.View.OnClickListener {
    public DownloadClickListener(android.app.Activity activity) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
