// Stand-in for com.baidu.ufosdk.ui.FeedbackHandler (feedback SDK: the feedback screen's UI handler; messages are dropped).
package com.baidu.ufosdk.ui;

public class FeedbackHandler extends android.os.Handler {
    public FeedbackHandler(android.app.Activity activity) {
        super(android.os.Looper.getMainLooper());
    }
}
