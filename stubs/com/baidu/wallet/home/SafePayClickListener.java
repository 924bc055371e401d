// Stand-in for com.baidu.wallet.home.SafePayClickListener (wallet SDK: the "safe pay" button of the
// wallet home). There are no security settings in this build, so it says so.
package com.baidu.wallet.home;

public class SafePayClickListener implements android.view.View.OnClickListener {
    private final android.content.Context context;

    public SafePayClickListener(android.app.Activity activity) {
        context = activity;
    }

    public SafePayClickListener(com.baidu.wallet.core.plugins.pluginfake.Plugin plugin) {
        context = plugin.getActivity();
    }

    @Override
    public void onClick(android.view.View v) {
        android.content.Context c = context != null ? context : v.getContext();
        com.baidu.apollon.utils.GlobalUtils.toast(c, com.baidu.wallet.api.WalletService.NO_SERVICE);
    }
}
