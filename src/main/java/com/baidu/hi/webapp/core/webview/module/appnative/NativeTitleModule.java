/*
 * Exposes title-bar controls to web pages through the JS bridge: selectable titles, up to four
 * tabs, plain text and a clickable text or icon. Each bridge method parses its JSON payload from a
 * JsResponse. It then either forwards the call to a Flutter page through BusinessInterface or
 * applies it to the native title through getWebSupport(). Clicks come back to the page through
 * listeners registered under the two key constants. setSelect and setTab both register under the
 * same menu-click key through setButtonClickListener.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.TitleItemFastJson;
import com.baidu.hi.webapp.utils.HiModule;

import business.BusinessInterface;

import java.util.List;

import app.webapp2.Callback;
import app.webapp2.JsResponse;

public class NativeTitleModule extends HiModule {

    public static final String LISTENER_TITLE_CLICK = "LISTENER_TITLE_CLICK";
    public static final String LISTENER_TITLE_MENU_CLICK = "LISTENER_TITLE_MENU_CLICK";

    @JSBridgeMethod
    public void setSelect(JBMap data) {
        JsResponse response = new JsResponse(data);

        JSONObject jsData = JSON.parseObject(response.getDataString());
        if (jsData == null) {
            response.callFail("no data");
            return;
        }
        // A missing count reads as 0, so the call returns here with neither a success nor a fail
        // callback.
        int count = jsData.getIntValue("count");
        if (count <= 0) {
            return;
        }
        JSON title = jsData.getJSONArray("title");
        if (title == null) {
            return;
        }
        // The title array is serialized again and parsed into typed items; an empty array leaves
        // the title unchanged and sends no reply.
        List<TitleItemFastJson> items = JSON.parseArray(title.toJSONString(), TitleItemFastJson.class);
        if (items != null && items.size() > 0) {
            setButtonClickListener(response);
            getWebSupport().setSelectTitle(items);
        }
    }

    @JSBridgeMethod
    public void setTab(JBMap data) {
        JsResponse response = new JsResponse(data);
        try {
            String arg = response.getDataString();
            JSONObject jsData = JSON.parseObject(arg);

            if (jsData == null) {
                response.callFail("no data");
                return;
            }

            JSON title = jsData.getJSONArray("title");
            if (title == null) {
                return;
            }
            List<TitleItemFastJson> items = JSON.parseArray(title.toJSONString(), TitleItemFastJson.class);
            if (items == null || items.size() == 0) {
                response.callFail("tab data empty");
                return;
            }
            // Five items, for example, fail here before any listener is registered or the title
            // changes.
            if (items.size() > 4) {
                response.callFail("tab number limit up to four");
                return;
            }
            // The listener is registered before the Flutter check, so menu clicks reach this
            // response on both paths.
            setButtonClickListener(response);
            final BusinessInterface businessInterface = getWebSupport().getBusinessInterface(BusinessInterface.class);
            if (businessInterface != null && businessInterface.isFlutterPage()) {
                // On Flutter pages the whole response goes to a Flutter handler named after this
                // module and method, and no success is sent from here.
                final String handlerName = "BdHiJs." + getModuleName() + ".setTab";
                businessInterface.callFlutter(handlerName, response);
                return;
            }
            getWebSupport().setTabTitle(items);
            response.callSuccessWith("success");
        } catch (Exception exception) {
            response.callFail("data error, exception:" + exception.getMessage());
        }
    }

    @JSBridgeMethod
    public void setText(String text) {
        final BusinessInterface businessInterface = getWebSupport().getBusinessInterface(BusinessInterface.class);
        if (businessInterface != null && businessInterface.isFlutterPage()) {
            final String titleText = "na_2_flutter_title";
            businessInterface.sendToFlutter(titleText, text);
        } else {
            getWebSupport().setTextTitle(text);
        }
    }

    @JSBridgeMethod
    public void textClick(JBMap data) {
        final JsResponse response = new JsResponse(data);
        String arg = response.getDataString();
        if (arg == null || arg.length() == 0) {
            return;
        }
        JSONObject jsData = JSONObject.parseObject(arg);
        String text = jsData.getString("text");
        // -1 is kept when the payload has no iconId key.
        int iconId = -1;
        if (jsData.containsKey("iconId")) {
            iconId = jsData.getInteger("iconId");
        }

        // Title clicks are later sent as listener events on this response.
        registerJsFunction(LISTENER_TITLE_CLICK, data1 -> response.callListener(data1));

        final BusinessInterface businessInterface = getWebSupport().getBusinessInterface(BusinessInterface.class);
        if (businessInterface != null && businessInterface.isFlutterPage()) {
            final String handlerName = "BdHiJs." + getModuleName() + ".textClick";
            businessInterface.callFlutter(handlerName, response);
        } else {
            getWebSupport().setClickTitle(text, iconId);
        }
    }

    private void setButtonClickListener(JsResponse response) {
        // Each menu click is logged and then forwarded as a listener event to the response passed
        // in.
        registerJsFunction(LISTENER_TITLE_MENU_CLICK, (Callback<String>) data -> {
            LogUtil.d("onConsoleMessage", "output => " + data);
            response.callListener(data);
        });
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"appnative", "title"};
    }

}
