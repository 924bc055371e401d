// Stand-in for com.baidu.wallet.base.widget.SDKJumpManager (wallet SDK): opens a link of a wallet page.
// Web links open in the wallet's WebViewActivity; other wallet links need the payment service.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.wallet.paysdk.ui.WebViewActivity;

public class SDKJumpManager {
    private static final SDKJumpManager INSTANCE = new SDKJumpManager();

    public static SDKJumpManager getInstance() {
        return INSTANCE;
    }

    /** Counts a sign-in started from a wallet link: logged. */
    public static void statLoginRes(String groupKey, String loginSource, boolean success) {
        android.util.Log.d("SDKJumpManager", "login from " + groupKey + "/" + loginSource + ": " + success);
    }

    /** Returns whether the link was opened. */
    public boolean doSDKJump(Context context, String from, String title, String url, boolean needLogin, Object extra) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.JUMP_URL, url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(WebViewActivity.TITLE, title);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
