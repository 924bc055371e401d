// Stand-in for com.baidu.wallet.paysdk.ui.LightappBrowseActivity (wallet SDK: the wallet's light-app
// browser): the wallet's web page screen, opened on the "jump_url" extra.
package com.baidu.wallet.paysdk.ui;

public class LightappBrowseActivity extends com.baidu.wallet.paysdk.ui.WebViewActivity {
    public static void startLightApp(android.content.Context context, String url, boolean showShare) {
        android.content.Intent i = new android.content.Intent(context, LightappBrowseActivity.class);
        i.putExtra(JUMP_URL, url);
        if (!(context instanceof android.app.Activity)) {
            i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }
}
