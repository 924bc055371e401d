// Stand-in for com.baidu.ufosdk.ui.PictureClickListener (feedback SDK: picture button of the feedback screen).
package com.baidu.ufosdk.ui;

public class PictureClickListener implements android.view.View.OnClickListener {
    public PictureClickListener(android.app.Activity activity) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
