// Stand-in for com.baidu.browser.appselector.app.ConfirmClickListener (browser kit: "confirm" button of the app-chooser screen).
package com.baidu.browser.appselector.app;

public class ConfirmClickListener implements android.view.View.OnClickListener {
    public ConfirmClickListener(android.app.Activity activity) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
