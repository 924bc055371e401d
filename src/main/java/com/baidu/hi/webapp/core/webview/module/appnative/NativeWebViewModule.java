/*
 * Exposes native web-view actions to page scripts as a JS bridge module whose name is the call
 * path "appnative.webview". Most bridge methods wrap the incoming JBMap in a JsResponse, read its
 * data string (usually JSON parsed with fastjson), hand the values to getWebSupport() and answer
 * through callSuccess/callFail on the same JsResponse. A few methods register a response or lambda
 * under a listener name with registerJsFunction, so native code can call the page back later.
 * tabScroll keeps state across calls: a per-tab map of accepted scroll offsets and the last two
 * accepted offsets. The static msgRcvListener pushes messages from native code back to the page.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.jsbridge.common.IWebView;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.jsbridge.module.JsListenerModule;
import com.baidu.hi.ui.swipe.SwipeBackActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.webapp.core.webview.presenters.PageMsgFastJson;
import com.baidu.hi.webapp.utils.HiListenerModule;

import business.BusinessInterface;

import app.cache2.GroupAppLogic;

import app.webapp2.JsResponse;

import app.events2.EventBus2;

import events.SearchScrollEvent;

import java.util.Set;

import org.json.JSONException;

public class NativeWebViewModule extends HiListenerModule {
    public static final String INTERCEPT_USER_ACTION = "INTERCEPT_USER_ACTION";
    public static final String LISTENER_VISIBILITY_CHANGE = "LISTENER_VISIBILITY_CHANGE";
    public static final String NAVI_TYPE_INVISIABLE = "1";
    public static final String NAVI_TYPE_GONE = "2";
    public static final String NAVI_TYPE_GONE_BAR_VISIBLE = "3";
    public static final String NAVI_TYPE_GONE_SAFE_AREA = "4";

    private static final String CALL_PATH = "appnative.webview";
    private static final String TAG = "NativeWebViewModule";

    /**
     * Holds the last accepted scroll offset for each tabId and is created lazily by tabScroll;
     * lastScrollY and lastLastScrollY hold the two most recent accepted offsets, which tabScroll
     * uses to filter jitter.
     */
    private ArrayMap<String, Integer> arrayMap;
    private int lastScrollY;
    private int lastLastScrollY;

    /**
     * msg send 上报接口
     */
    @JSBridgeMethod
    public void msgSend(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        // Empty data is rejected before parsing, so nothing reaches the web support.
        if (TextUtils.isEmpty(js.getDataString())) {
            js.callFail("data fail");
            return;
        }

        try {
            PageMsgFastJson pageMsg = JSON.parseObject(js.getDataString(),PageMsgFastJson.class);
            // A null parse result skips the send but is still answered as success.
            if (pageMsg != null) {
                getWebSupport().msgSend(pageMsg.getKey(), pageMsg.getHost(), pageMsg.getMsg());
            }
            js.callSuccessWith("success");
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            js.callFail("data fail");
        }
    }

    /**
     * 新增msgKey
     */
    @JSBridgeMethod
    public void addMsgKey(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        if (TextUtils.isEmpty(js.getDataString())) {
            js.callFail("data fail");
            return;
        }
        // The raw data string itself is used as the key; it is not parsed as JSON.
        getWebSupport().addMsgKey(js.getDataString());
        js.callSuccessWith("success");
    }

    /**
     * 移除msgKey
     */
    @JSBridgeMethod
    public void removeMsgKey(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        if (TextUtils.isEmpty(js.getDataString())) {
            js.callFail("data fail");
            return;
        }
        getWebSupport().removeMsgKey(js.getDataString());
        js.callSuccessWith("success");
    }


    /**
     * 新开webView页面
     */
    @JSBridgeMethod
    public void openURL(String urlStr) {
        // The parameter is a plain string with no callback, so a rejected URL is only logged.
        if (Utils.isNonHttpUrl(urlStr)) {
            LogUtil.w(TAG, "the url is not support");
            return;
        }
        getWebSupport().startNewCommonWebview(urlStr);
    }

    /**
     * back
     */
    @JSBridgeMethod
    public void back(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        try {
            // The boolean from goBack chooses between success and the default failure; any
            // exception is answered as "data error".
            if (getWebSupport().goBack()) {
                js.callSuccess();
            } else {
                js.failDefault();
            }
        } catch (Exception e) {
            js.callFail("data error");
        }
    }

    /**
     * close
     */
    @JSBridgeMethod
    public void close(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        if (TextUtils.isEmpty(js.getDataString())) {
            js.callFail("data is null");
            return;
        }
        JSONObject json = JSON.parseObject(js.getDataString());
        // The page is quit only when the "animated" key is present; without it nothing happens and
        // no reply is sent.
        if (json.containsKey("animated")) {
            boolean animated = json.getBooleanValue("animated");
            getWebSupport().quitApp(animated);
        }
    }

    /**
     * 资源通道
     */
    @JSBridgeMethod
    public void commonJSSDKRoute(JBMap jb) {

        JsResponse js = new JsResponse(jb);
        // The response is registered under this fixed listener name before routing; if no
        // BusinessInterface is available, the registration stays and nothing else runs.
        registerJsFunction("BdHiJs.service.clientBot.APIRoute.listener", js);

        BusinessInterface service = getWebSupport().getBusinessInterface(BusinessInterface.class);
        if (service != null) {
            service.routeCommonJsSdk(js);
        }
    }

    /**
     * 界面布局
     */
    @JSBridgeMethod
    public void resize(JBMap jb) {
        JsResponse js = new JsResponse(jb);

        try {
            if (!TextUtils.isEmpty(js.getDataString())) {
                JSONObject jsonObject = JSON.parseObject(js.getDataString());
                // currentSize is a "width,height" string; for example "375.5,667" parses to 375.5
                // and 667, and the casts truncate these to 375 and 667.
                String currentSize = jsonObject.getString("currentSize");//宽,高
                if (!TextUtils.isEmpty(currentSize) && currentSize.contains(",")) {
                    String[] arrays = currentSize.split(",");
                    if (arrays.length > 1) {
                        int width = (int) Float.parseFloat(arrays[0]);
                        int height = (int) Float.parseFloat(arrays[1]);
                        getWebSupport().resize(width, height);
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are only logged, and resize never answers the caller on any path.
            LogUtil.e(TAG, "", e);
        }

    }

    /**
     * 校验url后新开webView
     */
    @JSBridgeMethod
    public void load(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "the url is not support");
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Only an explicit scheme other than http or https (compared case-insensitively) is
        // rejected; a URL with no scheme goes on to checkUrlAndStartNewWebview.
        if (scheme != null) {
            if (!(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                LogUtil.w(TAG, "the url is not support");
                return;
            }
        }
        getWebSupport().checkUrlAndStartNewWebview(url);
    }

    /**
     * native copy方法
     */
    @JSBridgeMethod
    public void copyText(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        try {
            String dataString = js.getDataString();
            if (TextUtils.isEmpty(dataString)) {
                Utils.showErrorToastRes(R.string.qr_diaplay_copy_fail);
                js.callFail("data is null");
                return;
            }
            JSONObject json = JSON.parseObject(dataString);
            String text = json.getString("text");
            if (TextUtils.isEmpty(text)) {
                Utils.showErrorToastRes(R.string.qr_diaplay_copy_fail);
                js.callFail("text is null");
                return;
            }
            Context context = getContext();
            if (context == null) {
                Utils.showErrorToastRes(R.string.qr_diaplay_copy_fail);
                js.callFail("context is null");
                return;
            }
            // The clipboard result decides whether the page gets success or "clipboard error", and
            // each failure path also shows the copy-fail toast.
            boolean re = CommonUtil.copyToClipboard(context, text);
            if (re) {
                String toast = json.getString("toast");
                // An absent "toast" key shows the default success text, a non-empty value is shown
                // as given, and an empty string shows no toast at all.
                if (toast == null) {
                    Utils.showErrorToastRes(R.string.qr_diaplay_copy_success);
                } else if (toast.length() > 0) {
                    Utils.postToastText(toast);
                }
                js.callSuccess();
            } else {
                Utils.showErrorToastRes(R.string.qr_diaplay_copy_fail);
                js.callFail("clipboard error");
            }
        } catch (Exception e) {
            js.callFail("something error");
        }


    }


    /**
     * 拦截用户操作
     */
    @JSBridgeMethod
    public void interceptUserAction(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        try {
            // The listener name joins the constant with the numeric type, so type 3 gives
            // "INTERCEPT_USER_ACTION_3" and each action type gets its own entry; a missing or
            // non-numeric type throws and leads to failDefault.
            registerJsFunction(INTERCEPT_USER_ACTION + "_" + js
                    .getDataMap().getInt("type"), js);
            // The optional onReady callback is invoked right after registration.
            IJBCallback readCallback = jb.getCallback("onReady");
            if (readCallback != null) {
                readCallback.apply("this is onReady callback");
            }
        } catch (Exception e) {
            js.failDefault();
        }
    }

    /**
     * 打开url，type为system时用系统浏览器打开
     */
    @JSBridgeMethod
    public void loadURL(JBMap jb) {
        JsResponse js = new JsResponse(jb);

        String jsStr = js.getDataString();
        if (TextUtils.isEmpty(jsStr)) {
            js.callFail("get data error");
            return;
        }

        LogUtil.d(TAG, "loadURL->" + jsStr);
        JSONObject json = JSON.parseObject(jsStr);
        String type = "";
        // type defaults to empty, and only the exact value "system" opens the system browser; any
        // other value opens the URL in the app.
        if (json.containsKey("type")) {
            type = json.getString("type");
        }
        String url = json.getString("url");
        if (Utils.isNonHttpUrl(url)) {
            js.callFail("the url is not support");
            return;
        }

        if (!TextUtils.isEmpty(type) && "system".equals(type)) {
            getWebSupport().openInSystemBroswer(url);
        } else {
            getWebSupport().openURL(url);
        }
        js.callSuccessWith("success");
    }

    /**
     * 确认任务回调
     */
    @JSBridgeMethod
    public void taskCallbackConfirm(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        String jsStr = js.getDataString();
        if (TextUtils.isEmpty(jsStr)) {
            js.failDefault();
            return;
        }
        js.callSuccess();
        JSONObject json = JSON.parseObject(jsStr);
        // The key is "taskID" with capital ID; the confirmation goes to GroupAppLogic only when it
        // is present.
        String taskId = json.getString("taskID");
        if (taskId != null) {
            GroupAppLogic.getInstance().confirmTaskCallback(taskId);
        } else {
            js.failDefault();
        }
    }


    /**
     * 添加监听
     */
    @JSBridgeMethod
    public void visibilityChange(JBMap jb) {
        // The lambda captures this call's jb; when native code fires LISTENER_VISIBILITY_CHANGE,
        // the args are passed to the page's "onchange" callback if one was supplied.
        registerJsFunction(LISTENER_VISIBILITY_CHANGE,
                args -> {
                    LogUtil.i(TAG, "service_channel:: visibilitiChange ->" +
                            args);
                    if (jb == null) {
                        LogUtil.e(TAG, "visibilityChange: jbMap is null");
                        return;
                    }
                    IJBCallback callback = jb.getCallback("onchange");
                    if (callback != null) {
                        callback.apply(args);
                    }
                });
        // The web support is notified only after the listener is registered.
        getWebSupport().vibilityCallback();
    }

    /**
     * 设置水印
     */
    @JSBridgeMethod
    public void setWaterMark(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        try {
            if (!TextUtils.isEmpty(js.getDataString())) {
                JSONObject json = JSON.parseObject(js.getDataString());
                // A missing "status" key is passed on as 0.
                int status = 0;
                if (json.containsKey("status")) {
                    status = json.getIntValue("status");
                }
                getWebSupport().setWaterMark(status);
                js.callSuccess();
            } else {
                js.callFail("no data");
            }
        } catch (Exception e) {
            js.callFail("data error");
        }
    }

    /**
     * rotateConfig
     */
    @JSBridgeMethod
    public void rotateConfig(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        try {
            // Missing or malformed data makes the parse or getIntValue throw, which ends in
            // failDefault; on success the parsed JSON is echoed back.
            JSONObject json = JSON.parseObject(js.getDataString());
            int orientation = json.getIntValue("orientation");
            getWebSupport().changeOrientation(orientation);
            LogUtil.d(TAG, "rotateConfig result->" + orientation);
            js.callSuccessWith(json);
        } catch (Exception e) {
            js.failDefault();
        }

    }

    /**
     * autorotate
     */
    @JSBridgeMethod
    public void autorotate(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        try {
            JSONObject json = JSON.parseObject(js.getDataString());
            int open = json.getIntValue("open");
            getWebSupport().autorotate(open);
            LogUtil.d(TAG, "autorotate result->" + open);
            js.callSuccessWith(json);
        } catch (Exception e) {
            js.failDefault();
        }

    }

    /**
     * 屏蔽侧滑手势
     */
    @JSBridgeMethod
    public void disablePopGesture(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        String jsStr = js.getDataString();
        if (TextUtils.isEmpty(jsStr)) {
            return;
        }
        try {
            // Uses org.json here, so only JSONException is caught; optBoolean defaults to false,
            // so an absent key turns swipe-back on.
            org.json.JSONObject json = new org.json.JSONObject(jsStr);
            boolean disable = json.optBoolean("disable", false);

            Context context = getContext();
            // Only a SwipeBackActivity host is changed, but any other context still receives
            // success.
            if (context instanceof SwipeBackActivity) {
                ((SwipeBackActivity) context).setSwipeBackEnable(!disable);
            }
            js.callSuccess();
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }

    }

    /**
     * 安全区高度
     */
    @JSBridgeMethod
    public void safeArea(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        try {
            JSONObject data = new JSONObject();
            // Replies with {"top": status bar height}, measured through the application context
            // rather than the page's own context.
            data.put("top", StatusBarUtil.getStatusBarHeight(HiApplication.context));
            LogUtil.d(TAG,"result->"+data);
            js.callSuccessWith(data);
        } catch (Exception e) {
            js.failDefault();
        }
    }

    /**
     * guide 发现页引导图
     */
    @JSBridgeMethod
    public void guide(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        if (TextUtils.isEmpty(js.getDataString())) {
            js.callFail("data is null");
            return;
        }
        JSONObject json = JSON.parseObject(js.getDataString());
        int status = 0;
        if (json.containsKey("status")) {
            status = json.getIntValue("status");
        }
        int focus = 0;
        if (json.containsKey("focus")) {
            focus = json.getIntValue("focus");
        }
        // Missing keys default to status 0, focus 0 and this color string before showCover is
        // called.
        String color = "#661C1D1F";
        if (json.containsKey("color")) {
            color = json.getString("color");
        }
        getWebSupport().showCover(status, focus, color);
        js.callSuccess();
    }

    /**
     * tab 滚动时同步滚动位置
     */
    @JSBridgeMethod
    public void tabScroll(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        try {
            if (!TextUtils.isEmpty(js.getDataString())) {
                if (arrayMap == null) {
                    arrayMap = new ArrayMap<>();
                }
                JSONObject json = JSON.parseObject(js.getDataString());
                // castToInt accepts numbers or numeric strings for scrollY; if it yields null, the
                // call returns without any reply.
                Integer scrollYFloat = TypeUtils.castToInt(json.get("scrollY"));
                String tabId = json.getString("tabId");
                if (scrollYFloat == null) {
                    return;
                }
                int scrollY = scrollYFloat;
                // Drops small moves: with a last accepted value of 100, a new value of 101 is
                // ignored. A scrollY of 0 skips both filters, so a return to the top always gets
                // through.
                if (scrollY > 0 && Math.abs(scrollY - lastScrollY) < 2) {
                    return;
                }
                // Drops a value equal to the one before the last, which suppresses bounce such as
                // 100, then 120, then 100 again.
                if (scrollY > 0 && lastLastScrollY == scrollY) {
                    return;
                }
                // History shifts only for values that passed both filters.
                lastLastScrollY = lastScrollY;
                lastScrollY = scrollY;
                // The threshold is 54dp converted to pixels plus the status bar height. It is sent
                // back before the checks below, so the page receives it even when no event is
                // dispatched.
                int thresHold = Utils.dpToPx(54.0F) + StatusBarUtil.getStatusBarHeight(HiApplication.context);
                js.callSuccessWith(thresHold);
                Set<String> keySet = arrayMap.keySet();
                for (String key : keySet) {
                    Integer aResult = arrayMap.get(key);
                    if (aResult == null) {
                        continue;
                    }
                    int result = aResult;
                    // Stops when another tab has a stored positive offset whose half is under the
                    // threshold. For example, with a threshold of 200, another tab stored at 300
                    // gives 150, which is under 200, so the call returns. Entries for the same
                    // tabId are ignored.
                    if (result > 0 && result * 0.5f < thresHold && !key.equals(tabId)) {
                        return;
                    }
                }
                // Offsets whose half passes the threshold are neither stored nor dispatched: with
                // a threshold of 200, a scrollY of 401 gives 200.5 and is skipped, while 400 gives
                // exactly 200 and continues.
                if (scrollY * 0.5f > thresHold) {
                    return;
                }
                // The stored value is the full offset, while the event carries half of it
                // truncated, so 301 is stored as 301 and sent as 150.
                arrayMap.put(tabId, scrollY);
                EventBus2.getInstance()
                        .dispatchWithParam("tab_on_scroll_changed",
                                new SearchScrollEvent(getWebSupport().getMainTabMenuKey(), (int) (scrollY * 0.5f), true));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }


    /**
     * Native code calls this to deliver messages to the page listener at
     * "BdHiJs.appnative.webview.msgRcvListener"; args are passed through unchanged.
     */
    public static void msgRcvListener(IWebView webView, Object... args) {
        JsListenerModule.callJsListener("BdHiJs." + CALL_PATH + ".msgRcvListener", webView, args);
    }


    /**
     * showError
     */
    @JSBridgeMethod
    public void showError(JBMap jb) {
        JsResponse js = new JsResponse(jb);
        try {
            if (!TextUtils.isEmpty(js.getDataString())) {
                JSONObject json = JSON.parseObject(js.getDataString());
                // Missing "str" or "button" keys default to empty strings; empty data does nothing
                // and no reply is sent.
                String message = "";
                if (json.containsKey("str")) {
                    message = json.getString("str");
                }
                String button = "";
                if (json.containsKey("button")) {
                    button = json.getString("button");
                }
                getWebSupport().showError(message, button);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public String getModuleName() {
        // Returns the same CALL_PATH that msgRcvListener uses to build its BdHiJs listener path.
        return CALL_PATH;
    }
}
