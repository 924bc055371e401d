/*
 * Router action that opens the scan-code plugin. It returns code 3 when the context or data map is
 * null. With no network it shows a toast and returns code 1. Otherwise it builds an intent for
 * WalletProxyActivity2 that names the scancode package and the WalletPlugin component, and passes
 * it to loginFirst.
 */
package com.baidu.wallet.scancode.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.core.plugins.pluginproxy.WalletProxyActivity2;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;

import java.util.HashMap;

/**
 * 调用扫码
 */
public class DoScanCodeAction implements RouterAction {

    @Override
    public void invoke(final Context context, final HashMap data, final RouterCallback callback) {
        HashMap result = new HashMap();

        if (context == null || data == null) {
            result.put("desc", "params_invalid");
            if (callback != null) {
                callback.onResult(3, result);
            }
            return;
        }

        // new Boolean(String) is true only for "true", ignoring case; a missing or other value
        // gives false.
        Boolean withAnim = new Boolean((String) data.get("withAnim"));
        String extra = (String) data.get("extra");

        if (!NetworkUtils.isNetworkAvailable(context)) {
            GlobalUtils.toast(context, ResUtils.getString(context,
                    "ebpay_no_network"));
            result.put("errorMsg", "Network unusable");
            // The return sits inside the callback check, so with no callback the toast is shown
            // and the scan still starts.
            if (callback != null) {
                callback.onResult(1, result);
                return;
            }
        }
        doScanCode(context, withAnim, extra);
    }

    private void doScanCode(final Context context, final boolean withAnim, final String extra) {
        Intent intent = new Intent();
        intent.setClass(context, WalletProxyActivity2.class);
        intent.putExtra("com.baidu.wallet.paysdk.core.plugins.PACKAGE_NAME", "com.baidu.wallet.scancode");
        intent.putExtra("com.baidu.wallet.paysdk.core.plugins.COMPONENT_NAME", "WalletPlugin");
        intent.putExtra("com.baidu.wallet.paysdk.core.plugins.COMPONENT_THEME", 1);

        // The extra is attached only when it is non-empty.
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_FUNCTION_EXTRA", extra);
        }

        if (context instanceof Activity) {
            LogUtil.d("DoScanCodeAction", "context is activity!");
        } else {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        BaiduWalletServiceController.loginFirst(context, intent, withAnim);
    }

}
