// Stand-in for com.baidu.wallet.home.HistoryLoadTask (wallet SDK: what the wallet home does once the
// user has signed in from it): on success the home's screen is built again for the account; on
// failure the reason is shown.
package com.baidu.wallet.home;

public class HistoryLoadTask implements com.baidu.wallet.api.ILoginBackListener {
    private final android.app.Activity activity;

    public HistoryLoadTask(android.app.Activity activity) {
        this.activity = activity;
    }

    public HistoryLoadTask(com.baidu.wallet.core.plugins.pluginfake.Plugin plugin) {
        this(plugin.getActivity());
    }

    @Override
    public void onSuccess(int loginType, String token) {
        if (activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }

    @Override
    public void onFail(int errorCode, String msg) {
        if (activity != null) {
            com.baidu.apollon.utils.GlobalUtils.toast(activity, msg);
        }
    }
}
