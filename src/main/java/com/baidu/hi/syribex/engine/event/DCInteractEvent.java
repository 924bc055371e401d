/*
 * Handles an interactive card event by collecting user input from card widgets and submitting it
 * with the card's interactivity token. The short onEvent override forwards to the longer overload
 * with no extra input. The longer overload reads the method and silent attributes. It stops if the
 * card's expiry time has passed or its token is empty. It then gathers input for each id in the
 * views attribute, first from the widget that fired the event and then from the engine's root
 * widget, appends any caller items, and passes the list to the hub's submitCardInfo.
 */
package com.baidu.hi.syribex.engine.event;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.dc.R;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidgetForward;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidgetGroup;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import syribex.ability.UserInputProvider;

import callback.ChatMemberCallback;
import input.UserInputItem;

/**
 * 动态消息卡片交互事件
 */
public class DCInteractEvent extends DCEvent {
    private static final long serialVersionUID = -8531976169810678552L;
    private static final String TAG = "DCInteractEvent";

    /**
     * Besides what the base class reads from the parser, this keeps the method and silent
     * attributes, which the main onEvent resolves per index and binding.
     */
    public DCInteractEvent(XmlPullParser xpp) {
        super(xpp);
        putAttr(xpp, "method");
        putAttr(xpp, "silent");
    }

    @Nullable
    @Override
    public JSONObject getEventParamForReport(int index, Map<String, DCContent> binding) {
        // The report payload is the same fixed name for every index and binding.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", "interactive_msg");
        return jsonObject;
    }

    @Override
    public void onEvent(Context context, Map<String, DCContent> binding, ChatInfo chatInfo, int index,
                        @Nullable ChatMemberCallback stringEvent, @Nullable String arg, DCWidget dcWidget) {
        super.onEvent(context, binding, chatInfo, index, stringEvent, arg, dcWidget);
        // Passes null as the extra input list, so only items found through the views attribute are
        // submitted; arg is not used here.
        onEvent(context, chatInfo, index, stringEvent, null, binding, dcWidget);
    }

    /**
     * 交互事件
     *
     * @param context    上下文
     * @param chatInfo   消息
     * @param index      下标
     * @param successSink 接口回调
     * @param param      额外的输入数据
     * @param binding    bindMap对象
     * @param dcWidget 当前控件
     */
    public void onEvent(Context context, ChatInfo chatInfo, int index,
                        @Nullable ChatMemberCallback successSink, List<UserInputItem> param,
                        Map<String, DCContent> binding, DCWidget dcWidget) {
        SyriBexEngine syriBex = (SyriBexEngine) chatInfo.getMsgEngine();
        String method = getStringAttr("method", index, "", binding);
        boolean silent = getBooleanAttr("silent", index, false, binding);
        //超时：非data_load且非静默时提示
        String expire = syriBex.getTagValue("interactivity_expire");
        long expireLong = parseLong(expire);
        // The check is strict: with an expiry of 1000 and a current time of 1000 the event still
        // proceeds, but at 1001 it stops.
        if (System.currentTimeMillis() > expireLong) {
            // A data_load call or a silent event expires without a toast; in every case nothing is
            // submitted.
            if (!"data_load".equals(method) && !silent) {
                SyriBexHub.getInstance().runOnMainLooper(() ->
                        ToastUtils.showCustomResToast(context, R.string.overtime));
            }
            return;
        }

        String token = syriBex.getTagValue("interactivity_token");
        // Null and empty tokens both end the event with a short toast, shown even for silent
        // events, and nothing is submitted.
        if (TextUtils.isEmpty(token)) {
            SyriBexHub.getInstance().runOnMainLooper(() ->
                    ToastUtils.showShortTextToast(context, "bad token"));
            return;
        }
        List<UserInputItem> inputData = new ArrayList<>();
        String views = getStringAttr("views", index, "", binding);
        // An empty views attribute still splits into one empty id, so the block below runs and a
        // null root widget ends the event before any caller input is submitted.
        String[] viewSplit = views.split(",");
        // 获取views中输入框输入的数据
        if (viewSplit.length > 0) {
            DCWidgetGroup rootWidget = syriBex.getRootWidget();
            if (rootWidget == null) {
                LogUtil.e(TAG + "[DC_EVENT]", "root view null");
                return;
            }
            // Each id is looked up in the current widget first (a non-group widget only for its own
            // id). If that gives input, the root lookup for that id is skipped.
            for (String viewId : viewSplit) {
                if (dcWidget != null) {
                    //先搜当前控件里面的view 再搜rootWidget
                    DCWidget targetWidget;
                    // In a group, an id counts only if its child is a DCWidgetForward whose
                    // forward widget supplies input; otherwise, or when that input is null, the id
                    // falls through to the root search.
                    if (dcWidget instanceof DCWidgetGroup) {
                        targetWidget = ((DCWidgetGroup) dcWidget).findChildWidgetByViewId(viewId);
                        if (targetWidget instanceof DCWidgetForward) {
                            DCWidget forwardWidget = ((DCWidgetForward) targetWidget).getForwardWidget();
                            if (forwardWidget instanceof UserInputProvider) {
                                List<UserInputItem> userInput = ((UserInputProvider) forwardWidget).getUserInput();
                                if (userInput != null) {
                                    inputData.addAll(userInput);
                                    continue;
                                }
                            }
                        }
                    } else if (dcWidget instanceof UserInputProvider && (TextUtils.equals(viewId, dcWidget.getId())
                            || dcWidget instanceof DCWidgetForward
                            && TextUtils.equals(viewId, ((DCWidgetForward) dcWidget).getItemId()))) {
                        // A non-group widget matches when it supplies input and the id equals its
                        // own id or, for a forward widget, its item id.
                        List<UserInputItem> userInput = ((UserInputProvider) dcWidget).getUserInput();
                        if (userInput != null) {
                            inputData.addAll(userInput);
                            continue;
                        }
                    }
                }
                // The root search also accepts only forward widgets with an input-providing
                // target, and a null input adds nothing. An id listed twice is collected twice,
                // and items keep the order of views.
                DCWidget targetWidget = rootWidget.findChildWidgetByViewId(viewId);
                if (targetWidget instanceof DCWidgetForward) {
                    DCWidget widget = ((DCWidgetForward) targetWidget).getForwardWidget();
                    if (widget instanceof UserInputProvider) {
                        List<UserInputItem> userInput = ((UserInputProvider) widget).getUserInput();
                        if (userInput != null) {
                            inputData.addAll(userInput);
                        }
                    }
                }
            }
        }
        // 追加调用方传入的数据
        if (param != null) {
            // Caller items go after all view items, so they come last in the submitted list.
            inputData.addAll(param);
        }
        SyriBexHub.getInstance().submitCardInfo(chatInfo, method, token,
                getId(), silent, inputData, successSink);
    }
}
