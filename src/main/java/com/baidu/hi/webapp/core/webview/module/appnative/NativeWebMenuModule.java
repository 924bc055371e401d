/*
 * Gives web pages control over the native web menu and read access to the clipboard. Menu flags
 * and the show-listener switch are parsed from the JSON data string and passed to getWebSupport().
 * Clipboard text is read from the system ClipboardManager and returned URL-encoded. Any exception
 * is reported to the page through callFail with its message.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

import java.net.URLEncoder;

import app.webapp2.JsResponse;

public class NativeWebMenuModule extends HiModule {

    public static final String MENU_SHOW_LISTENER = "menu_show_listener";

    @JSBridgeMethod
    public void enableNativeMenu(JBMap data) {
        JsResponse response = new JsResponse(data);
        try {
            String arg = response.getDataString();
            if (TextUtils.isEmpty(arg)) {
                response.callFail("no data");
                return;
            }
            JSONObject jsonObject = JSON.parseObject(arg);
            // Missing keys read as false, so "{}" turns off both the menu and the long-press image
            // sheet.
            boolean enableMenu = jsonObject.getBooleanValue("enableMenu");
            boolean enableLongPressImageSheet = jsonObject.getBooleanValue("enableLongPressImageSheet");
            getWebSupport().enableWebMenu(enableMenu, enableLongPressImageSheet);
            response.callSuccess();
        } catch (Exception e) {
            response.callFail(e.getMessage());
        }

    }

    @JSBridgeMethod
    public void getClipData(JBMap data) {
        JsResponse response = new JsResponse(data);
        try {
            ClipboardManager clipboardManager = (ClipboardManager) HiApplication.context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                response.callFail("cannot get ClipboardManager");
                return;
            }
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() <= 0) {
                response.callFail("clipData is null");
                return;
            }
            // Only the first clip item is returned; the others in a clip with several items are
            // ignored.
            ClipData.Item item = clipData.getItemAt(0);
            if (item == null) {
                response.callFail("ClipData.Item is null");
                return;
            }

            JSONObject result = new JSONObject();

            String text;
            // Missing plain or HTML text becomes an empty string, so both keys are present in the
            // result.
            if (item.getText() != null) {
                text = item.getText().toString();
            } else {
                text = "";
            }

            String htmlText;
            if (item.getHtmlText() != null) {
                htmlText = item.getHtmlText();
            } else {
                htmlText = "";
            }

            // URLEncoder encodes in UTF-8, turning spaces into '+' and reserved characters into
            // %XX; for example "a b,c" becomes "a+b%2Cc".
            result.put("text", URLEncoder.encode(text, "utf-8"));
            result.put("htmlText", URLEncoder.encode(htmlText, "utf-8"));
            response.callSuccessWith(result);
        } catch (Exception e) {
            response.callFail(e.getMessage());
        }
    }

    @JSBridgeMethod
    public void showMenuListener(JBMap data) {
        final JsResponse response = new JsResponse(data);
        // The response is registered as the menu-show listener before the data is checked, so it
        // stays registered even when the call fails with "no data".
        registerJsFunction(MENU_SHOW_LISTENER, response);
        try {
            String arg = response.getDataString();
            if (TextUtils.isEmpty(arg)) {
                response.callFail("no data");
                return;
            }
            JSONObject jsonObject = JSON.parseObject(arg);
            boolean enable = jsonObject.getBooleanValue("enable");
            getWebSupport().menuShowListener(enable);
        } catch (Exception e) {
            response.callFail(e.getMessage());
        }
    }


    @Override
    public String[] getMultiModule() {
        return new String[]{"appnative", "webmenu"};
    }

}
