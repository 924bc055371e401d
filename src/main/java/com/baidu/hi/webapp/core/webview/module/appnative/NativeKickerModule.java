/*
 * Bridge module under appnative and the kicker name. Its one call, kick, logs the page's reason
 * and closes the activity hosting the page. The call fails when the module's context is not an
 * activity.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.app.Activity;
import android.content.Context;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.JsBridgeResponse;

/**
 * appnative.kicker：页面要求把用户踢出当前会话页，关闭承载页面
 */
public class NativeKickerModule extends HiModule implements AppnativePlatform {
    private static final String TAG = "NativeKickerModule";

    @Override
    public String[] getMultiModule() {
        return new String[]{"appnative", MODULE_KICKER};
    }

    @JSBridgeMethod
    public void kick(JBMap jbMap) {
        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        Context context = getContext();
        if (!(context instanceof Activity)) {
            response.fail("no page to close");
            return;
        }
        LogUtil.i(TAG, "kick: " + jbMap.getString("reason"));
        // The answer goes out before finish, so the page still gets it while its host closes.
        response.success();
        ((Activity) context).finish();
    }
}
