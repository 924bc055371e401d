/*
 * Lets a web page query and change the native floating window through the appnative/floatingwindow
 * bridge calls: status reports the current state as a boolean, and shelve switches the window on
 * or off from a JSON flag.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

/**
 * description: webapp 检测识别floatingwindow js接口处理
 */
public class NativeFloatingWindowModule extends HiModule {
    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "floatingwindow"};
    }

    @JSBridgeMethod
    public void status(JBMap map) {
        JsResponse hiMap = new JsResponse(map);
        boolean shelve = getWebSupport().floatingWindowStatus();
        if (shelve) {
            hiMap.callSuccessWith(true);
        } else {
            hiMap.callSuccessWith(false);
        }
    }

    //on 为 1 时打开浮窗，否则收起
    @JSBridgeMethod
    public void shelve(JBMap map) {
        JsResponse hiMap = new JsResponse(map);
        // An empty data string fails at once, before any parsing.
        if (TextUtils.isEmpty(hiMap.getDataString())) {
            hiMap.callFail("data is null");
            return;
        }

        boolean isOn = false;
        JSONObject object = JSON.parseObject(hiMap.getDataString());
        int status = 0;
        // Only on equal to 1 turns the window on; a missing key, 0 or any other number such as 2
        // leaves isOn false, so {"on":2} folds it away.
        if (object.containsKey("on")) {
            status = object.getIntValue("on");
        }
        if (status == 1) {
            isOn = true;
        }
        getWebSupport().floatingWindowOn(isOn);
        hiMap.callSuccess();
    }

}
