package com.baidu.hi.webapp.core.webview.module.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.User;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.webapp.utils.HiModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.cache2.GroupAppLogic;

import account2.AccountManager2;

import app.webapp2.Callback;
import app.webapp2.JsResponse;

/**
 * Bridges the service.channel module: connection state, app message routing and status, unread
 * counts, front-end logs and reports.
 */
public class ServiceChannelModule extends HiModule {

    private static final String TAG = "ServiceChannelModule";

    /**
     * 每次处理上报埋点最多条数
     */
    private static final int MAX_REPORTS = 100;


    public static final String LISTENER_PUSH_APP_MSG = "LISTENER_PUSH_APP_MSG";
    public static final String ROUTE_APP_MSG_READY_CALLBACK = "ROUTE_APP_MSG_READY_CALLBACK";
    public static final String ROUTE_APP_MSG_COMPLETE_CALLBACK = "ROUTE_APP_MSG_COMPLETE_CALLBACK";
    public static final String APP_MSG_STATUS_COMPLETE_CALLBACK = "APP_MSG_STATUS_COMPLETE_CALLBACK";

    /**
     * 成功
     */
    public static final int SUCCESS = 200;

    /**
     * 进行中
     */
    public static final int PREGRESSING = 201;

    /**
     * 任务已取消
     */
    public static final int CANCLE = 203;

    /**
     * taskid不存在
     */
    public static final int NOEXISTS = 404;

    /**
     * 任务执行异常
     */
    public static final int ERROR = 400;

    /**
     * 任务执行失败
     */
    public static final int FAILED = 401;

    /**
     * Calls ondisconnect when the user status is 5. Otherwise it calls onconnect with corpId and
     * userId as strings. With no current user, neither callback runs.
     */
    @JSBridgeMethod
    public void connect(JBMap args) {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "connect user is null");
            return;
        }

        int status = user.userStatus;
        LogUtil.i(TAG, "service_channel:: connect status->" + status);
        // 5 means the user is offline
        if (status == 5) {
            IJBCallback disconnect = args.getCallback("ondisconnect");
            if (disconnect != null) {
                disconnect.apply();
            }

            LogUtil.i(TAG, "handle:: 不在线");
        } else {
            long corpId = user.getCorpId();
            String userId = user.getUid();

            JSONObject object = new JSONObject();
            object.put("corpId", String.valueOf(corpId));
            // String.valueOf turns a null uid into the text "null".
            object.put("userId", String.valueOf(userId));

            IJBCallback connect = args.getCallback("onconnect");
            if (connect!=null){
                connect.apply(object.toString());
            }

            LogUtil.i(TAG, "handle:: 在线");

        }
    }

    /**
     * No JsResponse result is sent, and unparsable data returns silently. Results reach the page
     * only through onReady and onComplete, which are registered before the route starts.
     */
    @JSBridgeMethod
    public void routeAppMsg(JBMap args) {
        JsResponse response = new JsResponse(args);
        String data = response.getDataString();
        LogUtil.i(TAG, "service_channel:: routeAppMsg data->" + data);

        JSONObject param = JSON.parseObject(data);
        if (param == null) {
            return;
        }

        // Missing keys mean no guarantee, no dependencies and an empty agent id.
        final boolean needGuarantee = param.containsKey("needGuarantee")
                ? param.getBooleanValue("needGuarantee") : false;

        JSONArray dependencyJsonArray = param.containsKey("dependencies")
                ? param.getJSONArray("dependencies") : null;

        final String containerAgentId = param.containsKey("containerAgentId")
                ? param.getString("containerAgentId") : "";

        List<String> dependencies = null;
        // An empty dependencies array is passed on as null, not as an empty list.
        if (dependencyJsonArray != null && dependencyJsonArray.size() > 0) {
            dependencies = new ArrayList<>();

            for (int i = 0; i < dependencyJsonArray.size(); i++) {
                String param_ = dependencyJsonArray.getString(i);
                dependencies.add(param_);
            }
        }
        final String data_ = param.getString("data");
        final IJBCallback onReady = args.getCallback("onReady");


        registerJsFunction(ROUTE_APP_MSG_READY_CALLBACK, new Callback<Object>() {
            @Override
            public void call(Object data) {
                JSONObject object = new JSONObject();
                if (data != null) {
                    String taskId = (String) data;
                    object.put("taskID", taskId);
                }
                if (onReady != null) {
                    onReady.apply(object);
                }

            }
        });

        final IJBCallback onComplete = args.getCallback("onComplete");
        registerJsFunction(ROUTE_APP_MSG_COMPLETE_CALLBACK, new Callback<Map>() {
            @Override
            public void call(Map data) {
                JSONObject object = new JSONObject();
                // An empty or null result is dropped: onComplete is not called and the task is not
                // confirmed.
                if (data == null || data.size() == 0) {
                    return;
                }

                String taskID = (String) data.get("taskID");
                String data1 = (String) data.get("data");
                // code must be present as an Integer, because unboxing a missing code throws.
                int code = (Integer) data.get("code");
                String error = (String) data.get("error");

                object.put("taskID", taskID);
                object.put("data", data1);
                object.put("code", code);
                object.put("error", error);

                if (onComplete != null) {
                    onComplete.apply(object);
                }


                // The task is confirmed after onComplete runs, even when the page gave no
                // onComplete callback.
                GroupAppLogic.getInstance().confirmTaskCallback(taskID);

            }
        });


        // This listener also reports to onComplete, with the raw result under "data" and no taskID
        // or code.
        getWebSupport().setAppMsgRouteListener(result -> {
            LogUtil.i(TAG, "service_channel:: routeAppMsg onSuccess");
            JSONObject object = new JSONObject();
            object.put("data", result);
            LogUtil.w(TAG, "onSuccess: " + object);
            if (null != onComplete) {
                onComplete.apply(object);
            }
        });

        getWebSupport().routeAppMsg(needGuarantee, dependencies, data_, containerAgentId);
    }


    /**
     * Success is sent once the data parses. The status itself arrives later through onComplete.
     */
    @JSBridgeMethod
    public void appMsgStatus(JBMap args) {
        JsResponse response = new JsResponse(args);
        String data = response.getDataString();

        if (data == null || data.length() == 0) {
            response.callFail("data error");
            return;
        }

        JSONObject param = JSON.parseObject(data);
        if (param == null) {
            response.callFail("no data");
            return;
        }
        response.callSuccess();
        String taskID = param.getString("taskID");
        final IJBCallback onComplete = args.getCallback("onComplete");

        registerJsFunction(APP_MSG_STATUS_COMPLETE_CALLBACK, new Callback<Map>() {
            @Override
            public void call(Map data) {
                JSONObject object = new JSONObject();
                // With no result map, onComplete still runs, with an empty object.
                if (data != null && data.size() > 0) {
                    String taskID = (String) data.get("taskID");
                    int code = (Integer) data.get("code");
                    String error = (String) data.get("error");

                    object.put("taskID", taskID);
                    object.put("code", code);
                    object.put("error", error);
                }

                if (onComplete != null) {
                    onComplete.apply(object);
                }
            }
        });

        GroupAppLogic.getInstance().queryMessageStatus(taskID);
    }

    @JSBridgeMethod
    public void appMsgUnreadCount(JBMap args) {
        LogUtil.d(TAG, "appMsgUnreadCount");
        JsResponse response = new JsResponse(args);
        String data = response.getDataString();
        if (data == null || data.length() == 0) {
            response.failDefault();
            return;
        }
        response.callSuccess();
        LogUtil.d(TAG, "appMsgUnreadCount: " + data);

        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject == null) {
            response.failDefault();
            return;
        }
        long groupId = jsonObject.getLongValue("groupId");
        int unReadCount = jsonObject.getIntValue("unReadCount");
        // isRouteServer defaults to true when the key is absent.
        boolean isRouteServer = true;
        if (jsonObject.containsKey("isRouteServer")) {
            isRouteServer = jsonObject.getBooleanValue("isRouteServer");
        }
        // Zero unread is accepted. A missing or zero groupId reads as 0 and fails.
        if (unReadCount >= 0 && groupId > 0L) {
            getWebSupport().reportAppUnread(groupId, unReadCount, isRouteServer);
            response.callSuccess();
        } else {
            response.failDefault();
        }
    }

    /**
     * Forwards each pushed message string to onreceiveMsg. No JsResponse is sent.
     */
    @JSBridgeMethod
    public void pushAppMsg(JBMap args) {
        final IJBCallback onReceiveMsg = args.getCallback("onreceiveMsg");

        registerJsFunction(LISTENER_PUSH_APP_MSG, new Callback<String>() {
            @Override
            public void call(String data) {
                if (onReceiveMsg != null) {
                    onReceiveMsg.apply(data);
                }
            }
        });
    }


    /**
     * Needs non-empty level, tag and msg. level must be "i", "w" or "e", otherwise the call fails
     * with -2.
     */
    @JSBridgeMethod
    public void log(JBMap args) {
        JsResponse response = new JsResponse(args);
        String data = response.getDataString();
        if (TextUtils.isEmpty(data)) {
            response.failDefault();
            return;
        }
        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject == null) {
            LogUtil.e(TAG, "log::jsonObject is empty");
            response.failDefault();
            return;
        }
        String level = jsonObject.getString("level");
        String tag = jsonObject.getString("tag");
        String msg = jsonObject.getString("msg");
        if (TextUtils.isEmpty(level) || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            LogUtil.e(TAG, "log::param empty");
            response.failDefault();
            return;
        }
        tag = "FE-" + tag;
        // The limit counts the "FE-" prefix, so the page's own tag may be at most 977 characters.
        if (tag.length() > 980) {
            LogUtil.e(TAG, "log::tag too long");
            response.callFail(-2);
            return;
        }
        if ("i".equals(level)) {
            LogUtil.feInfo(tag, msg);
        } else if ("w".equals(level)) {
            LogUtil.feWarning(tag, msg);
        } else if ("e".equals(level)) {
            LogUtil.feError(tag, msg);
        } else {
            response.callFail(-2);
            return;
        }
        response.callSuccess();
    }

    /**
     * Accepts 1 to MAX_REPORTS entries. A larger batch is refused whole, not cut down.
     */
    @JSBridgeMethod
    public void report(JBMap args) {
        LogUtil.d(TAG, "report");
        JsResponse response = new JsResponse(args);
        String data = response.getDataString();
        if (data == null || data.length() == 0) {
            response.failDefault();
            return;
        }

        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject == null) {
            LogUtil.e(TAG, "report::jsonObject is empty");
            response.failDefault();
            return;
        }

        final JSONArray reportsJsonArray = jsonObject.getJSONArray("reports");
        if (reportsJsonArray == null || reportsJsonArray.isEmpty()) {
            LogUtil.e(TAG, "report::reportsJsonArray is empty");
            response.failDefault();
            return;
        }
        if (reportsJsonArray.size() > MAX_REPORTS) {
            LogUtil.e(TAG, "report::reportsJsonArray is " + reportsJsonArray.size());
            response.failDefault();
            return;
        }
        // Only the value 1 turns these flags on. A missing key reads as 0.
        final int immediately = jsonObject.getIntValue("immediately");
        final int save = jsonObject.getIntValue("save");
        LogUtil.w(TAG, "report::immediately:" + immediately + " save:" + save + " reports.count:" + reportsJsonArray.size());

        // Reports are built and saved on TaskExecutor, so success means the batch was accepted,
        // not that it was saved.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                processReports(reportsJsonArray,immediately,save);
            }
        });
        response.callSuccess();
    }

    /**
     * Null entries are skipped. Every other entry becomes one FeReport, so the list may be shorter
     * than the array.
     */
    public void processReports(@NonNull JSONArray reportsJsonArray, int immediately, int save){
        ArrayList<LocalLog> reports = new ArrayList<>(reportsJsonArray.size());
        for (int i = 0; i < reportsJsonArray.size(); i++) {
            JSONObject report = reportsJsonArray.getJSONObject(i);
            if (report == null) {
                continue;
            }
            reports.add(new FeReport(report));
        }
        ReportManager.getInstance().saveAndReportLogs(reports, immediately == 1, save == 1);
    }


    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "channel"};
    }
}
