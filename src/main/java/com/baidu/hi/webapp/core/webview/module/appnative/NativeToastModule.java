/*
 * Shows an Android toast requested by a web page and can notify the page when the toast goes away.
 * show reads text and time from a JSON "data" string, or from top-level keys when that string has
 * no text. Only the JSON form arms the ondismiss callback. time selects a short or long toast, and
 * the dismiss delay is chosen to match.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

public class NativeToastModule extends HiModule {

    private void showToast(String text, int duration) {
        if (duration <= 0) {
            Toast.makeText(HiApplication.context, text, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(HiApplication.context, text, Toast.LENGTH_LONG).show();
        }
    }

    @JSBridgeMethod
    public void show(JBMap data) {
        if (data == null) {
            return;
        }
        final String KEY_CALLBACK = "ondismiss";
        final IJBCallback dismissCallback = data.getCallback(KEY_CALLBACK);

        final String KEY_ONFAIL = "onfail";
        final IJBCallback failCallback = data.getCallback(KEY_ONFAIL);

        String jsonData = data.getString("data");
        JSONObject obj = JSON.parseObject(jsonData);
        String text;
        String stime;

        boolean listenerFlag = false;

        // Top-level text and time never enable the dismiss callback, even when ondismiss is given.
        if (obj != null && obj.containsKey("text")) {
            text = obj.getString("text");
            stime = obj.getString("time");
            listenerFlag = (dismissCallback != null);
        } else {
            text = data.getString("text");
            stime = data.getString("time");
        }

        if (TextUtils.isEmpty(text)) {
            if (failCallback != null) {
                failCallback.apply("Error: text is empty");
            }
            return;
        }

        int time = 0;
        // A time that is not plain digits, such as "abc" or "-1", stays 0 and gives a short toast;
        // "5" gives a long one.
        if (!TextUtils.isEmpty(stime) && TextUtils.isDigitsOnly(stime)) {
            time = Integer.parseInt(stime);
        }

        if (listenerFlag) {
            // Fire the dismiss callback roughly when the toast disappears
            long delay = time <= 0 ? 2000L : 3500L;
            new Handler().postDelayed(() -> dismissCallback.apply(), delay);
        }

        // &amp; is replaced last, so "&amp;comma;" ends up as "&comma;" and not as a comma.
        text = text
                .replace("&comma;", ",")
                .replace("&amp;", "&");

        showToast(text, time);
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"appnative", "toast"};
    }
}
