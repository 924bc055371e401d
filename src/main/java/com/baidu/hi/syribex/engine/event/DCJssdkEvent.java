/*
 * Runs a jssdk card event by handing a module name and data to the hub's dispatchCardEvent and
 * routing the result back into the card. The LogSink passed along maps log to callSuccess, logWarn
 * to callFailure and logError to the varargs callListener. Each of these reads the id of another
 * card event from the onsuccess, onfail or listener attribute. It then calls call, which looks
 * that event up on the card engine and runs it as a DCInteractEvent with the result as a single
 * input item. A static one-shot StringListener is also kept for text results.
 */
package com.baidu.hi.syribex.engine.event;

import ae.LogSink;
import ae.StringListener;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.BizDataItem;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import syribex.ability.JsBridge2;
import syribex.ability.JsBridgeUtil;

import callback.ChatMemberCallback;
import input.UserInputItem;

/**
 * 动态消息卡片js事件
 */
public class DCJssdkEvent extends DCEvent implements JsBridge2 {
    private static final long serialVersionUID = -2834687983370988916L;
    private static final String TAG = "DCJssdkEvent";

    /**
     * Shared by all instances; set by setJsEventCallback and cleared by invokeJsEventCallback.
     */
    public static StringListener jsEventCallback;

    public DCJssdkEvent(XmlPullParser xpp) {
        super(xpp);
        putAttr(xpp, "version");
        putAttr(xpp, "method");
        putAttr(xpp, "data");
        putAttr(xpp, "onfail");
        putAttr(xpp, "onsuccess");
        putAttr(xpp, "listener");
    }

    public void call(Context context, @Nullable String eventId, String callbackId, String data,
                     ChatInfo chatInfo, int index, Map<String, DCContent> bindingMap) {
        // 查找对应的event并交给DCInteractEvent处理
        SyriBexEngine engine = (SyriBexEngine) chatInfo.getMsgEngine();
        // The event found must be a DCInteractEvent, since the cast below has no type check; an
        // unknown id just ends the call.
        DCEvent dcEvent = engine.getEvent(eventId);
        if (dcEvent == null) {
            return;
        }

        ((DCInteractEvent) dcEvent).onEvent(context, chatInfo, index, null, new ArrayList<UserInputItem>() {
            {
                // The item key joins this event's id and the suffix, so an event with id pay and
                // suffix _onsuccess gives pay_onsuccess, with the result as value. No widget is
                // passed, so the interact event finds other inputs only through the root widget.
                add(new UserInputItem(getId() + callbackId, data));
            }
        }, bindingMap, null);
    }

    /**
     * 回调告诉结果
     *
     * @param chatInfo   chatInfo
     * @param index      index
     * @param args        args
     */
    public void callSuccess(Context context, Map<String, DCContent> binding,
                            ChatInfo chatInfo, int index, Object... args) {
        String onsuccess = getStringAttr("onsuccess", index, null, binding);
        LogUtil.d(TAG + "[DC_EVENT]", "callSuccess " + getId() + "->" + onsuccess);
        // The result is the first argument's toString, so at least one non-null argument is
        // required.
        call(context, onsuccess, "_onsuccess", args[0].toString(), chatInfo, index, binding);
    }

    public void callListener(Context context, String json, Map<String, DCContent> binding, ChatInfo chatInfo,
                             int index) {
        String listener = getStringAttr("listener", index, null, binding);
        LogUtil.d(TAG + "[DC_EVENT]", "callListener " + getId() + "->" + listener);
        // Unlike the varargs overload, this passes the JSON text through unchanged as the result.
        call(context, listener, "_listener", json, chatInfo, index, binding);
    }

    /**
     * 回调告诉错误
     *
     * @param chatInfo   chatInfo
     * @param index      index
     * @param args        args
     */
    public void callFailure(Context context, Map<String, DCContent> binding, ChatInfo chatInfo,
                            int index, Object... args) {
        String failed = getStringAttr("onfail", index, null, binding);
        LogUtil.d(TAG + "[DC_EVENT]", "callFailure " + getId() + "->" + failed);
        call(context, failed, "_onfail", args[0].toString(), chatInfo, index, binding);
    }

    /**
     * 回调告诉结果
     *
     * @param chatInfo   chatInfo
     * @param index      index
     * @param args       args
     */
    public void callListener(Context context, Map<String, DCContent> binding,
                             ChatInfo chatInfo, int index, Object... args) {
        String onsuccess = getStringAttr("listener", index, null, binding);
        LogUtil.d(TAG + "[DC_EVENT]", "callListener " + getId() + "->" + onsuccess);
        call(context, onsuccess, "_listener", args[0].toString(), chatInfo, index, binding);
    }

    /**
     * 回调数据通知
     */
    public static void invokeJsEventCallback(String str) {
        // The field is read and cleared before the callback runs, so each registered listener
        // fires at most once. A listener set from inside onTextChanged is kept.
        StringListener callback = jsEventCallback;
        jsEventCallback = null;
        if (callback != null) {
            callback.onTextChanged(str);
        }
    }

    @Nullable
    @Override
    public JSONObject getEventParamForReport(int index, Map<String, DCContent> binding) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", "jssdk");
        // Reports the module name as method, or an empty string when the attribute is absent.
        jsonObject.put("method", getStringAttr("method", index, "", binding));
        return jsonObject;
    }

    /**
     * jssdk事件
     *
     * @param context    上下文
     * @param chatInfo   消息
     * @param index      下标
     * @param stringEvent 接口回调
     * @param arg        传给js模块的数据
     * @param binding    bindMap对象
     * @param dcWidget 当前控件
     */
    @Override
    public void onEvent(Context context, Map<String, DCContent> binding, ChatInfo chatInfo, int index,
                        ChatMemberCallback stringEvent, @Nullable String arg, DCWidget dcWidget) {
        super.onEvent(context, binding, chatInfo, index, stringEvent, arg, dcWidget);
        // A missing version attribute resolves to Integer.MAX_VALUE, which is then handed to the
        // version check as the required version.
        if (!isVersionAtLeast(getIntAttr("version", index, Integer.MAX_VALUE, binding))) {
            LogUtil.d(TAG + "[DC_EVENT]", "unsupported js version");
            return;
        }
        String module = getStringAttr("method", index, null, binding);
        if (module == null) {
            return;
        }
        // The data attribute is used only when the caller gives no arg, and only if it resolves to
        // a BizDataItem; any other content sends an empty string.
        if (TextUtils.isEmpty(arg)) {
            DCContent data = getDCContentAttrByName("data", binding);
            arg = (data instanceof BizDataItem) ? data.getValue().toString() : "";
        }
        LogUtil.d(TAG + "[DC_EVENT]", "dataToJsModule -> " + arg);
        // The sink captures context, binding, chat and index, so the later callbacks resolve their
        // attributes against the same binding and index as this event.
        SyriBexHub.getInstance().dispatchCardEvent(module, arg, new LogSink() {
            @Override
            public void log(Object... args) {
                callSuccess(context, binding, chatInfo, index, args);
            }

            @Override
            public void logWarn(Object... args) {
                callFailure(context, binding, chatInfo, index, args);
            }

            @Override
            public void logError(Object... args) {
                callListener(context, binding, chatInfo, index, args);
            }
        });
    }

    public static void setJsEventCallback(StringListener jsEventCallback) {
        DCJssdkEvent.jsEventCallback = jsEventCallback;
    }

    @Override
    public JBMap buildParams(String method, IJBCallback success, IJBCallback failed, IJBCallback listener) {
        // Both bridge methods delegate to JsBridgeUtil and pass this event itself as the source.
        return JsBridgeUtil.buildJsParams(this, method, success, failed, listener);
    }

    @Override
    public boolean isVersionAtLeast(int version) {
        return JsBridgeUtil.isVersionSupported(this, version);
    }
}
