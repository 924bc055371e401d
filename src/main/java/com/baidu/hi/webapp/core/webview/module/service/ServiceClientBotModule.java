/*
 * Answers two JS bridge calls from web pages. APIRoute reads a JSON body with a key and an
 * optional param object, then runs a settings action through SettingAPIRouter. pageRoute opens a
 * native page through PageRouter from a task executor. In apiRoute the key is first turned into an
 * integer case number, and a second switch on that number picks the handler, so adding a key needs
 * an entry in both switches. Each path either answers the JsResponse directly or passes it into a
 * router method. Most failures come back as a JSON object whose code field gives the kind of
 * error.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.text.TextUtils;

import app.feature.MiscToggles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.route.PageRouter;
import com.baidu.hi.route.SettingAPIRouter;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.webapp.utils.HiModule;

import app.quickfilter.DynamicQuickFilterLogic;

import app.webapp2.JsResponse;

/**
 * 封装 clientBot API
 */
public class ServiceClientBotModule extends HiModule {

    private final static String TAG = "ServiceClientBotModule";

    /**
     * Bridge entry named APIRoute. Codes used: 416 for missing data or key, and for a missing
     * param from case 9 on. 415 is for any exception while parsing or handling. 411 is for unknown
     * keys and rejected values. 412, 414, 430 or 431 come back when a router call returns false,
     * chosen per key.
     */
    @JSBridgeMethod(methodName = "APIRoute")
    public void apiRoute(JBMap jb){
        final JsResponse response = new JsResponse(jb);
        try {
            JSONObject result = new JSONObject();
            // An empty or null data string fails with code 416 before any parsing.
            if(TextUtils.isEmpty(response.getDataString())){
                result.put("code", 416);
                response.callFail(result);
                return;
            }
            LogUtil.w(TAG,"pageRoute :" +response.getDataString());
            // Malformed JSON throws here and ends in the catch block with code 415.
            JSONObject json = JSON.parseObject(response.getDataString());
            String key = json.getString("key");
            if (TextUtils.isEmpty(key)) {
                result.put("code", 416);
                response.callFail(result);
                return;
            }
            JSONObject param = json.getJSONObject("param");
            // A request is a read-only query only when param.action is exactly "query". Any other
            // action, or no param at all, makes it a change request.
            boolean isQuery = (param != null && "query".equals(param.getString("action")));
            // status holds param.on and is null when param or its on field is absent; handlers
            // taking it then receive null.
            Boolean status = param != null ? param.getBoolean("on") : null;

            // type is kept as a raw Object and passed on unchanged. Cases 4 and 8 cast it to
            // Integer, so a non-integer there throws and yields code 415.
            Object type = null;
            if (param != null) {
                type = param.get("type");
            }
            // action is read on its own so that case 8 can tell a step change from an absolute
            // size.
            String action = null;
            if (param != null) {
                action = param.getString("action");
            }
            // m stays -1 for any key not listed, which sends the request to the default branch
            // with code 411. Matching is exact and case-sensitive, so ChangeMessageDetailSetting
            // must arrive with its capital C; for example "updateLanguage" sets m to 5.
            int m = -1;
            switch (key) {
                case "changeConversationAssistant":
                    m = 0;
                    break;
                case "changeHomeListImageActionSaveLocal":
                    m = 1;
                    break;
                case "changeKnowledgePlazaRecommend":
                    m = 2;
                    break;
                case "updateListTopStyle":
                    m = 3;
                    break;
                case "updateQuikFilter":
                    m = 4;
                    break;
                case "updateLanguage":
                    m = 5;
                    break;
                case "changeAutoTranslationSetting":
                    m = 6;
                    break;
                case "changeTranslationLanguage":
                    m = 7;
                    break;
                case "updateLanguageSize":
                    m = 8;
                    break;
                case "changeAiSummarySetting":
                    m = 9;
                    break;
                case "changeKnowledgeLinkShowSetting":
                    m = 10;
                    break;
                case "ChangeMessageDetailSetting":
                    m = 11;
                    break;
                case "changeMeetingStartAlertSetting":
                    m = 12;
                    break;
                case "changeRemotePush":
                    m = 13;
                    break;
                case "changeCallerID":
                    m = 14;
                    break;
                case "multiPeerOnlineSetting":
                    m = 15;
                    break;
                case "changeEncryptType":
                    m = 16;
                    break;
                case "changeMeetingAccept":
                    m = 17;
                    break;
                case "changeGestureAuthSetting":
                    m = 18;
                    break;
                case "changeTouchIDAuthSetting":
                    m = 19;
                    break;
                case "versionCheck":
                    m = 20;
                    break;
                case "clearLocalMessage":
                    m = 21;
                    break;
                case "clearNativeCache":
                    m = 22;
                    break;
                case "clearWebCache":
                    m = 23;
                    break;
                case "changeChatBarStatus":
                    m = 24;
                    break;
                case "changeNotificationLevel":
                    m = 25;
                    break;
                case "switchNoteAiSummary":
                    m = 26;
                    break;
                case "switchMeetingVirtualBG":
                    m = 27;
                    break;
                case "switchMeetingMirror":
                    m = 28;
                    break;
                case "switchMeetingBeauty":
                    m = 29;
                    break;
            }

            // Dispatch on the case number. Most cases need param, and on success they echo param
            // back to the page.
            switch (m) {
                case 0:
                    // In cases 0 to 6 a missing param fails with an empty result object that
                    // carries no code.
                    if (param == null) {
                        response.callFail(result);
                        return;
                    }
                    // The router reports the outcome as a boolean; false gives code 431 for this
                    // key and the next.
                    boolean res = SettingAPIRouter.getInstance().handleConversationAssistant(param, status, isQuery);
                    if (res) response.callSuccessWith(param);
                    else {
                        result.put("code", 431);
                        response.callFail(result);
                    }
                    break;
                case 1:
                    if (param == null) {
                        response.callFail(result);
                        return;
                    }
                    res = SettingAPIRouter.getInstance().handleHomeListImageSaveLocal(param, status, isQuery);
                    if (res) response.callSuccessWith(param);
                    else {
                        result.put("code", 431);
                        response.callFail(result);
                    }
                    break;
                case 2:
                    if (param == null) {
                        response.callFail(result);
                        return;
                    }
                    // The handler receives the response, and no answer is sent from here.
                    SettingAPIRouter.getInstance().handleKnowledgePlazaRecommend(response, param, status, isQuery);
                    break;
                case 3:
                    if (param == null) {
                        response.callFail(result);
                        return;
                    }
                    // List top style is set from type rather than status, and a refusal gives 411.
                    res = SettingAPIRouter.getInstance().handleListTopStyle(param, type, isQuery);
                    if (res) response.callSuccessWith(param);
                    else {
                        result.put("code", 411);
                        response.callFail(result);
                    }
                    break;
                case 4:
                    if (param == null) {
                        response.callFail(result);
                        return;
                    }
                    // Valid quick-filter types are 0 to 3, or 0 to 4 when the dynamic quick filter
                    // is enabled. For example, type 4 with the dynamic filter off fails with 411,
                    // while a type in range that the handler refuses gives 412.
                    int typeMax = 3;
                    if (DynamicQuickFilterLogic.getInstance().isEnabled()) {
                        typeMax = 4;
                    }

                    if (type != null && (Integer)type >= 0 && (Integer)type <= typeMax) {
                        res = SettingAPIRouter.getInstance().handleQuickFilter(param, (Integer) type, status, isQuery);
                        if (res) response.callSuccessWith(param);
                        else {
                            result.put("code", 412);
                            response.callFail(result);
                        }
                    } else {
                        result.put("code", 411);
                        response.callFail(result);
                        return;
                    }
                    break;
                case 5:
                    if (param == null) {
                        response.callFail(result);
                        return;
                    }
                    // Language is set from type and needs the context; a refusal gives 411.
                    res = SettingAPIRouter.getInstance().handleLanguage(getContext(), param, type, isQuery);
                    if (res) response.callSuccessWith(param);
                    else {
                        result.put("code", 411);
                        response.callFail(result);
                    }
                    break;
                case 6:
                    if (param == null) {
                        response.callFail(result);
                        return;
                    }
                    // Auto translation uses status, and a refusal gives 412.
                    res = SettingAPIRouter.getInstance().handleAutoTranslation(param, status, isQuery);
                    if (res) response.callSuccessWith(param);
                    else {
                        result.put("code", 412);
                        response.callFail(result);
                    }
                    break;
                case 7:
                    // When the toggle reports translation off, the call fails with a plain string
                    // rather than a code object.
                    if (!MiscToggles.isTranslationEnabled()) {
                        response.callFail("setting no premission");
                        return;
                    }
                    // The handler returns an int: 1 means success, -1 maps to code 411 and any
                    // other value to 412. param is not null-checked here and is passed on as is.
                    int r = SettingAPIRouter.getInstance().handleTranslationLanguage(param, type, isQuery);
                    if (r == 1) response.callSuccessWith(param);
                    else {
                        result.put("code", r == -1 ? 411 : 412);
                        response.callFail(result);
                    }
                    break;
                case 8:
                    // There are three ways in, checked in this order. A query reads the size, a
                    // non-null action changes it by a step, and otherwise an integer type sets it
                    // directly. With none of them, sizes stays null and the call fails with 411.
                    int[] sizes = null;
                    if (isQuery) {
                        sizes = SettingAPIRouter.getInstance().handleLanguageSizeStep(param, null, true);
                    } else if (action != null) {
                        sizes = SettingAPIRouter.getInstance().handleLanguageSizeStep(param, action, false);
                    } else if (type != null) {
                        sizes = SettingAPIRouter.getInstance().handleLanguageSize(param, (Integer) type, false);
                    }

                    // The handler result needs at least two entries. For a query, index 0 is sent
                    // as type and used to look up the size label; for a change, indexes 0 and 1
                    // are sent as from and to.
                    if (sizes != null && sizes.length >= 2) {
                        JSONObject r1 = new JSONObject();
                        if (isQuery) {
                            r1.put("type", sizes[0]);
                            String[] arr = HiApplication.context.getResources().getStringArray(R.array.font_size_array2);

                            String content = arr[sizes[0]];
                            // The label is cut before the last occurrence of the suffix literal,
                            // but only when that occurrence is not at position 0. So a label made
                            // of some text followed by the suffix is reported as that text, while
                            // a label that is only the suffix stays whole.
                            int index = content.lastIndexOf("字体");
                            if (index > 0) {
                                content = content.substring(0, index);
                            }
                            r1.put("desc", content);
                        } else {
                            r1.put("from", sizes[0]);
                            r1.put("to", sizes[1]);
                        }
                        LogUtil.w(TAG, "onSuccess->" + r1);
                        response.callSuccessWith(r1);
                    } else {
                        result.put("code", 411);
                        response.callFail(result);
                    }
                    break;
                case 9:
                    // From here on, a missing param fails with code 416 instead of an empty
                    // result.
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    boolean bres = SettingAPIRouter.getInstance().handleAiSummary(param, status, isQuery);
                    if (bres) response.callSuccessWith(param);
                    else {
                        result.put("code", 412);
                        response.callFail(result);
                    }
                    break;
                case 10:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    bres = SettingAPIRouter.getInstance().handleKnowledgeLinkShow(param, status, isQuery);
                    if (bres) response.callSuccessWith(param);
                    else {
                        result.put("code", 412);
                        response.callFail(result);
                    }
                    break;
                case 11:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    bres = SettingAPIRouter.getInstance().handleMessageDetail(getContext(), param, status, isQuery);
                    if (bres) response.callSuccessWith(param);
                    else {
                        result.put("code", 412);
                        response.callFail(result);
                    }
                    break;
                case 12:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    bres = SettingAPIRouter.getInstance().handleMeetingStartAlert(param, status, isQuery);
                    if (bres) response.callSuccessWith(param);
                    else {
                        result.put("code", 412);
                        response.callFail(result);
                    }
                    break;
                case 13:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    bres = SettingAPIRouter.getInstance().handleRemotePush(getContext(),param, status, isQuery);
                    if (bres) response.callSuccessWith(param);
                    else {
                        result.put("code", 412);
                        response.callFail(result);
                    }
                    break;
                case 14:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    bres = SettingAPIRouter.getInstance().handleCallerId(getContext(),param, status, isQuery);
                    if (bres) response.callSuccessWith(param);
                    else {
                        // Caller ID refusals use 430, unlike the 412 used by most toggles.
                        result.put("code", 430);
                        response.callFail(result);
                    }
                    break;
                case 15:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    bres = SettingAPIRouter.getInstance().handleMultiPeerOnline(param, status, isQuery);
                    if (bres) response.callSuccessWith(param);
                    else {
                        // Multi-peer online, encrypt type and meeting accept refusals all use 414.
                        result.put("code", 414);
                        response.callFail(result);
                    }
                    break;
                case 16:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    bres = SettingAPIRouter.getInstance().handleEncryptType(param, type, isQuery);
                    if (bres) response.callSuccessWith(param);
                    else {
                        result.put("code", 414);
                        response.callFail(result);
                    }
                    break;
                case 17:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    bres = SettingAPIRouter.getInstance().handleMeetingAccept(param, type, isQuery);
                    if (bres) response.callSuccessWith(param);
                    else {
                        result.put("code", 414);
                        response.callFail(result);
                    }
                    break;
                case 18:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    // Gesture and touch ID auth both go through handleGestureAuth and differ only
                    // by the string tag passed in. The handler gets the response, and no answer is
                    // sent here.
                    SettingAPIRouter.getInstance().handleGestureAuth(getContext(), response,param, "PatternAAID", status, isQuery);
                    break;
                case 19:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    SettingAPIRouter.getInstance().handleGestureAuth(getContext(), response,param, "TouchIDAAID", status, isQuery);
                    break;
                case 20:
                    // versionCheck needs no param; on success it echoes param, which may be null.
                    if (SettingAPIRouter.getInstance().checkVersion(getContext())) {
                        response.callSuccessWith(param);
                    } else {
                        result.put("code", 431);
                        response.callFail(result);
                    }
                    break;
                case 21:
                    // Clearing local messages and clearing native cache both pass the response on,
                    // and no answer is sent from here.
                    SettingAPIRouter.getInstance().confirmClearLocalMessage(response);
                    break;
                case 22:
                    SettingAPIRouter.getInstance().confirmClearNativeCache(response);
                    break;
                case 23:
                    // Success is sent with no data right after clearWebCache returns.
                    SettingAPIRouter.getInstance().clearWebCache(getContext());
                    response.callSuccess();
                    break;
                case 24:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    bres = SettingAPIRouter.getInstance().handleChatBarStatus(param, status, isQuery);
                    if (bres) response.callSuccessWith(param);
                    else {
                        result.put("code", 412);
                        response.callFail(result);
                    }
                    break;
                case 25:
                    if (param == null) {
                        result.put("code", 416);
                        response.callFail(result);
                        return;
                    }
                    bres = SettingAPIRouter.getInstance().handleNotificationLevel(param, type, isQuery);
                    if (bres) response.callSuccessWith(param);
                    else {
                        result.put("code", 412);
                        response.callFail(result);
                    }
                    break;
                case 26:
                    // A query answers with on and a desc string chosen from it. A change needs
                    // param.on and fails with 416 without it; break has the same effect as return
                    // here because nothing follows the switch inside the try.
                    if (isQuery) {
                        boolean meetingEnabled = SettingAPIRouter.getInstance().isMeetingEnabled();

                        JSONObject mr = new JSONObject();
                        mr.put("on", meetingEnabled);
                        mr.put("desc", meetingEnabled ? "开" : "关");
                        LogUtil.d(TAG, "onSuccess->" + mr);
                        response.callSuccessWith(mr);
                    } else {
                        if (status == null) {
                            result.put("code", 416);
                            response.callFail(result);
                            break;
                        }
                        bres = SettingAPIRouter.getInstance().handleMeetingMirror(param, status);
                        if (bres) response.callSuccessWith(param);
                        else {
                            result.put("code", 431);
                            response.callFail(result);
                        }
                    }
                    break;
                case 27:
                case 28:
                case 29:
                    // The three switchMeeting keys support only queries, which the handler answers
                    // given the original key; any change request fails with 431.
                    if (isQuery) {
                        SettingAPIRouter.getInstance().handleMeetingArSetting(response, key);
                    } else {
                        result.put("code", 431);
                        response.callFail(result);
                    }
                    break;
                default:
                    // Reached only when m is still -1, meaning the key matched no case.
                    result.put("code", 411);
                    response.callFail(result);
            }
        } catch (Exception e) {
            // Any exception, such as bad JSON or a failed cast, is logged and answered with a
            // fresh result carrying 415, so codes already placed in the earlier result are not
            // sent.
            LogUtil.d(TAG, "", e);
            JSONObject result = new JSONObject();
            result.put("code", 415);
            response.callFail(result);
        }
    }

    /**
     * Bridge entry that opens a native page. Errors are reported as plain strings rather than code
     * objects. The key must be present and non-empty, while param is optional and may reach the
     * router as null.
     */
    @JSBridgeMethod
    public void pageRoute(JBMap jb){
        final JsResponse response = new JsResponse(jb);
        try{
            if(TextUtils.isEmpty(response.getDataString())){
                response.callFail("parse param error");
                return;
            }
            JSONObject json = JSON.parseObject(response.getDataString());
            // A missing key and an empty key fail with the same message.
            if(!json.containsKey("key")) {
                response.callFail("key is empty");
                return;
            }
            final String key = json.getString("key");
            if(TextUtils.isEmpty(key)){
                response.callFail("key is empty");
                return;
            }
            final JSONObject param = json.getJSONObject("param");
            // Routing is handed to the task executor, and the answer is sent from that task.
            // Success is sent when routePage returns true, and the default failure otherwise.
            TaskExecutor.getInstance().execute(() -> {
                if(PageRouter.getInstance().routePage(getContext(),key,param)){
                    response.callSuccess();
                }else{
                    response.failDefault();
                }
            });

        }catch(Exception e){
            LogUtil.d(TAG, "", e);
            response.callFail("parse param error");
        }
    }

    @Override
    public String[] getMultiModule() {
        // Names this module by the two parts service and clientBot.
        return new String[]{"service","clientBot"};
    }
}
