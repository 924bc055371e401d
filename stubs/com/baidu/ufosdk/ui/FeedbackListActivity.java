// Stand-in for com.baidu.ufosdk.ui.FeedbackListActivity (feedback SDK: the feedback history screen; shows an empty screen).
package com.baidu.ufosdk.ui;

public class FeedbackListActivity extends android.app.Activity {
}
