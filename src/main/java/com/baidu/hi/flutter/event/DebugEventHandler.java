/*
 * Debug hook that picks an action from the integer "index" in a JSON payload. Index 4 throws an
 * Error out of the handler, index 5 opens a fixed web page in the in-app browser from the top
 * activity, and any other index does nothing and returns null.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.flutter.base.Pigeon;

import java.util.HashMap;

/**
 * 调试方法，测试时使用
 */
public class DebugEventHandler implements FlutterEventHandler {
    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        JSONObject json = JSON.parseObject(params);
        String itemID = json.getString("itemID");
        // getInteger returns an Integer that is unboxed here, so the payload must contain index.
        int index = json.getInteger("index");
        String title = json.getString("title");
        if (index == 4) {
            // An Error, not an Exception, so catch blocks that only handle Exception let it
            // through.
            throw new Error("this is a native exception");
        } else if (index == 5) {
            BaseActivity activity = BaseActivity.getTopActivity();
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("url", "https://wiki.example/knowledge/debug-page");
            FlutterPageLauncher.openWebMainBrowserPage(activity, args);
        }
        return null;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
