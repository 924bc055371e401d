/*
 * Handles the JS bridge send call, which posts an app notification on behalf of the page.
 * GroupAppLogic parses the data string into an AppNotifyInfo. A listener is then stored under
 * LISTENER_NOTIFY_SEND that forwards strings to the page's callback, and finally the web support
 * is asked to send the notification.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import appnotify.AppNotifyInfo;

import app.cache2.GroupAppLogic;

import app.webapp2.JsResponse;
import app.webapp2.Callback;

public class NativeNotifyModule extends HiModule {

    private static final String TAG = "NativeNotifyModule";

    public final static String LISTENER_NOTIFY_SEND = "LISTENER_NOTIFY_SEND";

    @JSBridgeMethod
    public void send(JBMap js) {
        final JsResponse response = new JsResponse(js);

        try {
            String data = response.getDataString();
            LogUtil.i(TAG, "appnative_notify:: send data->" + data);
            AppNotifyInfo info = GroupAppLogic.getInstance().parseNotifyInfo(data);
            if (info == null) {
                response.failDefault();
                return;
            }

            // The callback key may be absent, so the listener checks for null before forwarding.
            // Registering before notifySend lets a reply raised during that call reach the
            // listener.
            final IJBCallback callback = js.getCallback("callback");
            registerJsFunction(LISTENER_NOTIFY_SEND, (Callback<String>) s -> {
                if (callback != null) {
                    callback.apply(s);
                }
            });

            getWebSupport().notifySend(getWebSupport(), info);
            response.callSuccess();
        } catch (Exception e) {
            response.callFail(e.getMessage());
        }
    }

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "notify"};
    }
}
