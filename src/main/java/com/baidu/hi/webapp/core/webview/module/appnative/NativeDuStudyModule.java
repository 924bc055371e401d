/*
 * JS bridge module under "appnative" and "floatingWindow" that drives a floating window through
 * DuStudyFloatManager. action parses the data JSON into DuStudyActionParam and hands "show",
 * "update" or "close" to the manager together with the response, so the manager sends the reply.
 * exist replies with the agent's exist flag and agentKey, and listener registers a callback under
 * LISTENER_DU_STUDY that pushes each result to the page as an event. Exceptions in any method are
 * logged and returned as an error carrying the exception message.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.dulearn.DuStudyFloatManager;
import com.baidu.hi.dulearn.entity.DuStudyActionParam;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.DuStudyAgentStatus;
import newhome.JsBridgeResponse;
import app.webapp2.Callback;

public class NativeDuStudyModule extends HiModule {

    public static final String LISTENER_DU_STUDY = "LISTENER_DU_STUDY";
    private static final String TAG = "NativeDuStudyModule";

    public NativeDuStudyModule() {
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"appnative", "floatingWindow"};
    }

    @JSBridgeMethod
    public void action(JBMap map) {
        JsBridgeResponse response = new JsBridgeResponse(map);
        try {
            String actionParam = response.getData();
            LogUtil.w(TAG, "action:" + actionParam);
            // Empty data, a null parse result and an unknown action all end without any reply to
            // the page.
            if (!TextUtils.isEmpty(actionParam)) {
                DuStudyActionParam data = JSON.parseObject(actionParam, DuStudyActionParam.class);
                if (data == null) {
                    LogUtil.e(TAG, "action::data is null");
                    return;
                }
                String action = data.getAction();
                // A missing action makes the string switch throw, and the catch turns that into an
                // error reply.
                switch (action) {
                    case "show":
                        // Only show also receives the page's current URL.
                        DuStudyFloatManager.getInstance().show(response, data, getWebSupport().getCurrentUrl());
                        break;
                    case "update":
                        DuStudyFloatManager.getInstance().update(response, data);
                        break;
                    case "close":
                        // 关闭悬浮窗
                        DuStudyFloatManager.getInstance().close(response, data);
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "action", e);
            response.sendError(e.getMessage());
        }
    }

    /**
     * 判断对应项目是否存在
     */
    @JSBridgeMethod
    public void exist(JBMap map) {
        JsBridgeResponse response = new JsBridgeResponse(map);
        try {
            LogUtil.w(TAG, "exist:" + response.getData());
            JSONObject dataJson = new JSONObject();
            // Both fields come from the manager's current status and are sent as a JSON string.
            DuStudyAgentStatus status = DuStudyFloatManager.getInstance().getAgentStatus();
            dataJson.put("exist", status.isExist());
            dataJson.put("agentKey", status.getAgentKey());
            String jsonStr = dataJson.toJSONString();
            LogUtil.w(TAG, "reply to exitCall:" + jsonStr);
            response.sendSuccess(jsonStr);
        } catch (Exception e) {
            LogUtil.e(TAG, "exist", e);
            response.sendError(e.getMessage());
        }
    }

    @JSBridgeMethod
    public void listener(JBMap map) {
        JsBridgeResponse response = new JsBridgeResponse(map);
        try {
            LogUtil.w(TAG, "begin listener~~");
            // complete() acknowledges the registration right away; later results are pushed as
            // events through this same response.
            registerJsFunction(LISTENER_DU_STUDY, (Callback<String>) result -> {
                response.sendEvent(result);
            });
            response.complete();
        } catch (Exception e) {
            LogUtil.e(TAG, "listener", e);
            response.sendError(e.getMessage());
        }
    }
}
