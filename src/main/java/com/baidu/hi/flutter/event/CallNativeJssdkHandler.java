/*
 * Forwards a Flutter request to the host-side JS SDK bridge and reports each outcome back to
 * Flutter as a broadcast message. handleSync parses a JSON object holding "method" and "data",
 * passes both to JssdkBridge.call, and returns null at once. Results arrive later through the
 * callbacks. Each callback writes a status and the first callback argument into a shared JSON
 * object and broadcasts it under the title flutter_call_native_jssdk. The bridge is built once in
 * the constructor and reused for every call.
 */
package com.baidu.hi.flutter.event;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;

import jscallback.JssdkCallback;
import jscallback.JssdkNamedCallback;

import jsbridge.JssdkBridge;

import java.util.Arrays;

/**
 * 调用host侧的jssdk
 */
public class CallNativeJssdkHandler implements FlutterEventHandler {
    public static final String TAG = "CallNativeJssdkHandler";
    /**
     * Created in the constructor with the application context; handleSync rebuilds it from the top
     * activity only if the field has been set to null.
     */
    public JssdkBridge bridge;

    /**
     * JssdkBridge is built here, so the constructing thread gets a Looper first if it has none;
     * Looper.prepare throws when a Looper already exists, which is why it is checked.
     */
    public CallNativeJssdkHandler() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        bridge = new JssdkBridge(HiApplication.context, 3);
    }

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        if (bridge == null) {
            bridge = new JssdkBridge(BaseActivity.getTopActivity(), 3);
        }
        // Flutter sends a JSON object. An empty method name is only logged as a warning, and the
        // bridge call still goes ahead with it.
        JSONObject jsonObject = JSON.parseObject(params);
        String method = jsonObject.getString("method");
        if (TextUtils.isEmpty(method)) {
            LogUtil.w(TAG, "CallNativeJssdkHandler:method is null");
        }
        String data = jsonObject.getString("data");

        final Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("flutter_call_native_jssdk");
        // One JSON object and one message are shared by all four callbacks. Each callback
        // overwrites status and data before broadcasting, so a later callback replaces the earlier
        // values rather than adding to them.
        final JSONObject jsonParams = new JSONObject();
        jsonParams.put("method", method);
        bridge.call(method, data, new JssdkCallback() {
                    @Override
                    public void onSuccess(Object... args) {
                        LogUtil.d(TAG, "onSuccess() called with: args = " + args[0]);
                        jsonParams.put("status", "onsuccess");
                        jsonParams.put("data", args[0]);
                        message.setBody(jsonParams.toString());
                        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
                    }

                    @Override
                    public void onFail(Object... args) {
                        LogUtil.d(TAG, "onFail() called with: args = " + Arrays.toString(args));
                        jsonParams.put("status", "onfail");
                        jsonParams.put("data", args[0]);
                        message.setBody(jsonParams.toString());
                        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
                    }

                    @Override
                    public void onListener(Object... args) {
                        LogUtil.d(TAG, "onListener() called with: args = " + Arrays.toString(args));
                        jsonParams.put("status", "listener");
                        jsonParams.put("data", args[0]);
                        message.setBody(jsonParams.toString());
                        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
                    }
                },
                new JssdkNamedCallback("onReady") {
                    @Override
                    public void onCustomCallback(String s, Object... args) {
                        LogUtil.d(TAG, "onCustomCallback() called with: name = " + s + ", args = " + args[0]);
                        jsonParams.put("status", s);
                        jsonParams.put("data", args[0]);
                        message.setBody(jsonParams.toString());
                        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
                    }
                }
        );
        // Results reach Flutter only through the broadcasts above, so the synchronous reply
        // carries nothing.
        return null;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
