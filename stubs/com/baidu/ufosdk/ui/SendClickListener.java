// Stand-in for com.baidu.ufosdk.ui.SendClickListener (feedback SDK: send button; with no feedback server nothing is sent).
package com.baidu.ufosdk.ui;

public class SendClickListener implements android.view.View.OnClickListener {
    public SendClickListener(android.app.Activity activity) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
