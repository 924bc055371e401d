// Stand-in for com.baidu.wallet.core.plugins.pluginfake.Plugin (wallet SDK: a page the wallet hosts inside an activity).
package com.baidu.wallet.core.plugins.pluginfake;

public class Plugin {
    private com.baidu.wallet.core.BaseActivity activity;

    public void attach(com.baidu.wallet.core.BaseActivity activity) {
        this.activity = activity;
    }

    public com.baidu.wallet.core.BaseActivity getActivity() {
        return activity;
    }

    public void setContentView(int layoutResId) {
        if (activity != null && layoutResId != 0) {
            activity.setContentView(layoutResId);
        }
    }

    public void onCreate(android.os.Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void finishWithoutAnim() {
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
