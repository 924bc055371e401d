/*
 * Exposes bridge methods that let a web page configure the native menus of its container: the
 * button, icon, list, plus, select and more menus, plus the default and empty states. Most methods
 * parse the JSON data of a JsResponse and register a click callback under
 * LISTENER_MENU_BUTTON_CLICK that forwards clicks to that response. The work then goes one of
 * three ways: isFlutterWebViewDeal may claim the call, a delegating BusinessInterface may receive
 * a JS call named BdHiJs.<module>.<method>, or the web support object updates the menu itself.
 * Every method that listens for clicks uses the same key.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.MenuItemFastJson;
import com.baidu.hi.webapp.utils.HiModule;

import business.BusinessInterface;

import java.util.List;
import java.util.Objects;

import app.webapp2.JsResponse;

public class NativeMenuModule extends HiModule {
    public static final String TAG = "NativeMenuModule";
    public static final String LISTENER_MENU_BUTTON_CLICK = "LISTENER_MENU_BUTTON_CLICK";

    public static final String[] ICON_MENU_KEY = new String[] {
                    "add",
                    "clean",
                    "create",
                    "done",
                    "edit",
                    "help",
                    "list",
                    "me",
                    "more",
                    "record",
                    "send",
                    "setting",
                    "share",
                    "common",
                    "spinner",
                    "topic",
                    "files",
                    "calendar",
                    "today",
                    "forward",
                    "permission"
    };

    /**
     * The Flutter check runs before the data check, so a Flutter web view claims the call even
     * when the data is empty. The parsed object goes to menuConfig without further validation.
     */
    @JSBridgeMethod
    public void config(JBMap option) {
        JsResponse response = new JsResponse(option);
        if (isFlutterWebViewDeal("config", response)) {
            return;
        }
        if (TextUtils.isEmpty(response.getDataString())) {
            response.failDefault();
            return;
        }
        LogUtil.d(TAG,"config:" + response.getDataString());
        JSONObject jsonObject = JSON.parseObject(response.getDataString());
        getWebSupport().menuConfig(jsonObject);
        response.callSuccess();
    }

    @JSBridgeMethod
    public void setButton(JBMap option) {
        JsResponse response = new JsResponse(option);
        try {
            LogUtil.d(TAG, "setButton:" + response.getDataString());
            // Data that yields no item answers "no data", and any parse or runtime error answers
            // "data error".
            MenuItemFastJson items = JSON.parseObject(response.getDataString(), MenuItemFastJson.class);

            if (items == null) {
                response.callFail("no data");
                return;
            }

            // The click callback is registered before the delegation check, so clicks are
            // forwarded on both paths. On the delegated path the response is handed to callJs and
            // no success is sent here.
            setButtonClickListener(response);
            BusinessInterface jsCallInterface = getWebSupport().getBusinessInterface(BusinessInterface.class);
            if (jsCallInterface != null && jsCallInterface.isDelegating()) {
                jsCallInterface.callJs("BdHiJs." + getModuleName() + ".setButton", response);
                return;
            }
            getWebSupport().setButtonMenu(items.getName(), items.getValue(), items.getColor());
            response.callSuccess();
        } catch (Exception e) {
            response.callFail("data error");
        }
    }

    @JSBridgeMethod
    public void setDefault(JBMap option) {
        JsResponse response = new JsResponse(option);
        BusinessInterface jsCallInterface = getWebSupport().getBusinessInterface(BusinessInterface.class);
        if (jsCallInterface != null && jsCallInterface.isDelegating()) {
            // 127 equals the mask setMore builds when shareToContactsWithOriginLink is off and
            // shareToContacts is false (255 & 0x17f = 127). The delegate receives {"JSName":
            // "BdHiJs.<module>.setDefault", "param": {"menu": items}}.
            List<MenuItemFastJson> items = getWebSupport().getDefaultMenu(127);
            JSONObject data = new JSONObject();
            data.put("menu", items);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("JSName", "BdHiJs." + getModuleName() + ".setDefault");
            jsonObject.put("param", data);
            jsCallInterface.callJsWithParam(JSON.toJSONString(jsonObject), response);
        } else {
            getWebSupport().setDefaultMenu();
            response.callSuccess();
        }
    }

    @JSBridgeMethod
    public void setIcon(JBMap option) {
        JsResponse response = new JsResponse(option);
        try {
            String paramStr = response.getDataString();
            if (TextUtils.isEmpty(paramStr)) {
                response.callFail("no data");
                return;
            }

            // A null parse result, a count of 0 or less, or a missing menu each answer success
            // without changing the menu. count only acts as a gate and is never compared with the
            // array length.
            JSONObject jsonObject = JSON.parseObject(paramStr);
            if (jsonObject == null) {
                response.callSuccess();
                return;
            }

            int count = jsonObject.getIntValue("count");
            if (count <= 0) {
                response.callSuccess();
                return;
            }

            JSONArray menuArray = jsonObject.getJSONArray("menu");
            if (menuArray == null) {
                response.callSuccess();
                return;
            }

            boolean isExposed = jsonObject.getBooleanValue("isExposed");
            List<MenuItemFastJson> items = JSON.parseArray(menuArray.toJSONString(), MenuItemFastJson.class);
            if (items != null && items.size() > 0) {
                // The click callback is registered before the Flutter check. An empty item list
                // skips both steps yet still reports success.
                setButtonClickListener(response);
                if (isFlutterWebViewDeal("setIcon", response)) {
                    return;
                }
                getWebSupport().setIconMenu(isExposed, items, getWebSupport().getIconMenuClickListener());
            }
            response.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            response.callFail("data error");
        }
    }

    @JSBridgeMethod
    public void setList(JBMap option) {
        JsResponse response = new JsResponse(option);
        try {
            String paramStr = response.getDataString();

            if (TextUtils.isEmpty(paramStr)) {
                response.callFail("no data");
                return;
            }

            JSONObject jsonObject = JSON.parseObject(paramStr);
            if (jsonObject == null) {
                response.callSuccess();
                return;
            }

            int count = jsonObject.getIntValue("count");
            if (count <= 0) {
                response.callSuccess();
                return;
            }

            // A missing or empty menuname also ends in success with no menu change; the other
            // early exits match setIcon.
            String menuname = jsonObject.getString("menuname");
            if (TextUtils.isEmpty(menuname)) {
                response.callSuccess();
                return;
            }

            JSONArray menuArray = jsonObject.getJSONArray("menu");
            if (menuArray == null) {
                response.callSuccess();
                return;
            }

            List<MenuItemFastJson> items = JSON.parseArray(menuArray.toJSONString(), MenuItemFastJson.class);
            if (items != null && items.size() > 0) {
                setButtonClickListener(response);
                if (isFlutterWebViewDeal("setList", response)) {
                    return;
                }
                getWebSupport().setListMenu(menuname, items, getWebSupport().getListMenuClickListener());
            }

            response.callSuccess();
        } catch (Exception e) {
            response.callFail("data error");
        }
    }

    @JSBridgeMethod
    public void setMore(JBMap option) {
        JsResponse response = new JsResponse(option);
        if (TextUtils.isEmpty(response.getDataString())) {
            response.callFail("data error");
            return;
        }

        JSONObject jsonObject = JSON.parseObject(response.getDataString());
        // Each flag that is switched off clears its bit from the more-menu mask
        int data = 511;
        // This flag keeps its bit only when it is present and true. Each later flag keeps its bit
        // unless it is present and false.
        if (!jsonObject.containsKey("shareToContactsWithOriginLink")
                || !jsonObject.getBoolean("shareToContactsWithOriginLink")) {
            data = 255;
        }
        if (jsonObject.containsKey("shareToContacts")
                && !jsonObject.getBoolean("shareToContacts")) {
            data &= 0x17f;
        }
        if (jsonObject.containsKey("shareToColleagueCircle")
                && !jsonObject.getBoolean("shareToColleagueCircle")) {
            data &= 0x1bf;
        }
        if (jsonObject.containsKey("favorite")
                && !jsonObject.getBoolean("favorite")) {
            data &= 0x1df;
        }
        if (jsonObject.containsKey("refresh")
                && !jsonObject.getBoolean("refresh")) {
            data &= 0x1ef;
        }
        if (jsonObject.containsKey("multitask")
                && !jsonObject.getBoolean("multitask")) {
            data &= 0x1f7;
        }
        if (jsonObject.containsKey("copyLink")
                && !jsonObject.getBoolean("copyLink")) {
            data &= 0x1fb;
        }
        if (jsonObject.containsKey("sendToDesktop")
                && !jsonObject.getBoolean("sendToDesktop")) {
            data &= 0x1fd;
        }
        if (jsonObject.containsKey("systemBrowser")
                && !jsonObject.getBoolean("systemBrowser")) {
            data &= 0x1fe;
        }

        // Both paths use the same mask: the delegate receives the menu items built from it, while
        // the non-delegated path passes it to setMoreMenu.
        BusinessInterface jsCallInterface = getWebSupport().getBusinessInterface(BusinessInterface.class);
        if (jsCallInterface != null && jsCallInterface.isDelegating()) {
            List<MenuItemFastJson> items = getWebSupport().getDefaultMenu(data);
            JSONObject result = new JSONObject();
            result.put("menu", items);

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("JSName", "BdHiJs." + getModuleName() + ".setMore");
            jsonObject1.put("param", result);
            jsCallInterface.callJsWithParam(JSON.toJSONString(jsonObject1), response);
        } else {
            getWebSupport().setMoreMenu(data);
            response.callSuccess();
        }
    }

    /**
     * Takes no option, so the page gets no reply; a delegate is only notified by name.
     */
    @JSBridgeMethod
    public void setNone() {
        LogUtil.d(TAG,"调用 setNone");
        BusinessInterface jsCallInterface = getWebSupport().getBusinessInterface(BusinessInterface.class);
        if (jsCallInterface != null && jsCallInterface.isDelegating()) {
            jsCallInterface.notifyJs("BdHiJs." + getModuleName() + ".setNone");
        } else {
            getWebSupport().setNoneMenu();
        }

    }

    @JSBridgeMethod
    public void setPlus(JBMap option) {
        JsResponse response = new JsResponse(option);
        if (TextUtils.isEmpty(response.getDataString())) {
            response.failDefault();
            return;
        }

        JSONObject jsonObject = JSON.parseObject(response.getDataString());
        // Empty data fails by default and a missing menu answers "menu error", but the normal path
        // sends no success. The page hears back only when a plus item is clicked, and an empty
        // item list produces no reply at all.
        int count = jsonObject.getIntValue("count");
        String iconKey = "";
        if (jsonObject.containsKey("iconKey")) {
            iconKey = jsonObject.getString("iconKey");
        }
        JSONArray menuArray = jsonObject.getJSONArray("menu");
        if (menuArray == null) {
            response.callFail("menu error");
            return;
        }

        List<MenuItemFastJson> items = JSON.parseArray(menuArray.toJSONString(), MenuItemFastJson.class);
        if (items != null && items.size() > 0) {
            LogUtil.d(TAG, "items->" + items);

            // Unlike setButtonClickListener, this callback wraps each click value, so the page
            // receives {"value": result}.
            registerJsFunction(LISTENER_MENU_BUTTON_CLICK, result -> {
                JSONObject resultJson = new JSONObject();
                resultJson.put("value", result);
                LogUtil.d(TAG, "result->" + resultJson);
                response.callListener(resultJson);
            });

            if (isFlutterWebViewDeal("setPlus", response)) {
                return;
            }
            getWebSupport().setPlus(iconKey, items, getWebSupport().getIconMenuClickListener());
        }
    }

    @JSBridgeMethod
    public void setSelect(JBMap option) {
        LogUtil.d(TAG,"调用 setSelect");
        JsResponse response = new JsResponse(option);
        try {
            String dataString = response.getDataString();
            if (TextUtils.isEmpty(dataString)) {
                response.callFail("no data");
                return;
            }

            JSONObject res = JSON.parseObject(dataString);
            if (res == null) {
                response.callFail("no data");
                return;
            }

            // A missing count reads as 0 and ends in success without touching the menu.
            int count = res.getIntValue("count");
            int showNavItemIndicator = res.getIntValue("showNavItemIndicator");

            if (count <= 0) {
                response.callSuccess();
                return;
            }

            JSONArray menuArray = res.getJSONArray("menu");
            if (menuArray == null) {
                response.callSuccess();
                return;
            }

            List<MenuItemFastJson> items = JSON.parseArray(menuArray.toJSONString(), MenuItemFastJson.class);
            if (items != null && items.size() > 0) {
                setButtonClickListener(response);
                if (isFlutterWebViewDeal("setSelect", response)) {
                    return;
                }
                getWebSupport().setSelectMenu(items);
            }
            response.callSuccess();

        } catch (Exception e) {
            response.callFail("data error");
        }
    }

    @JSBridgeMethod
    public void showMore(JBMap option) {
        // No data is read. Unless Flutter claims the call, the more menu is shown and no reply is
        // sent.
        JsResponse response = new JsResponse(option);
        if (isFlutterWebViewDeal("showMore", response)) {
            return;
        }
        getWebSupport().showMoreMenu();
    }

    /**
     * Used by setButton, setIcon, setList and setSelect; clicks reach the page as the raw value
     * given to callListener. requireNonNull throws NullPointerException at registration if
     * response is null.
     */
    private void setButtonClickListener(JsResponse response) {
        registerJsFunction(LISTENER_MENU_BUTTON_CLICK, Objects.requireNonNull(response)::callListener);
    }

    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "menu"};
    }
}
