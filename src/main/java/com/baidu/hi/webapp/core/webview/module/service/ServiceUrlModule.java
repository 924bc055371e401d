/*
 * Accepts a list of URLs from a page and hands them to the rich-text editor bridge. It then
 * registers the request's JsResponse under the TEXT_LINK_LISTENER name. No immediate success or
 * failure is sent back to the page.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.editor.RichTextJsBridgeImpl;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

/**
 * 普通消息类
 */

public class ServiceUrlModule extends HiModule {
    private static final String TAG = "ServiceUrlModule";
    /**
     * This is the key under which getTextLink registers the page's response.
     */
    public static final String TEXT_LINK_LISTENER = "text_link_listener";

    @JSBridgeMethod
    public void getTextLink(final JBMap map) {
        final JsResponse jsResponse = new JsResponse(map);
        try {
            LogUtil.d(TAG, "getTextLink :" + jsResponse.getDataString());
            JSONObject jsonObject = JSON.parseObject(jsResponse.getDataString());
            // fastjson's getJSONArray returns null when "urls" is absent, and that null reaches
            // setTextLinks as is.
            JSONArray array = jsonObject.getJSONArray("urls");
            RichTextJsBridgeImpl richTextJsBridge = getWebSupport().getBusinessInterface(RichTextJsBridgeImpl.class);
            if(richTextJsBridge == null){
                return;
            }
            richTextJsBridge.setTextLinks(array);
            // Registration happens only after the links have been set, so a thrown error from
            // setTextLinks leaves no listener registered.
            registerJsFunction(TEXT_LINK_LISTENER, jsResponse);
        } catch (Exception e) {
            // Exceptions are logged at debug level only, and the page receives no failure
            // response.
            LogUtil.d(TAG, "", e);
        }
    }

    /**
     * 模块名字列表
     */
    @Override
    public String[] getMultiModule() {
        String[] module = {"service", "url"};
        return module;
    }
}
