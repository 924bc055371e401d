/*
 * Gives web pages access to the in-app application list. common reports the common apps along with
 * the IDs that have something new and the IDs with a positive position. getLatestAppList and
 * onLatestAppListChange serve the cached recent list and later updates to it. open launches one
 * app, openList starts the app list screen, and valid filters a set of app IDs. common and valid
 * do their work on TaskExecutor, and open replies from EappLogic's load callback. The JS-domain
 * check applies to every call of common, and to open only when a web ability is present.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.activities.EappActivity;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.webapp.core.entity.EappFastJson;
import com.baidu.hi.webapp.core.entity.EappLatestJson;
import com.baidu.hi.webapp.utils.HiModule;

import app.base.BaseValueSource;

import app.entity.EappDetail;

import java.util.ArrayList;
import java.util.List;

import app.webapp2.JsResponse;
import app.webapp2.Callback;
import app.webapp.WebAppManager;

public class ServiceInnerAppModule extends HiModule {

    public static final String TAG = "ServiceInnerAppModule";

    /**
     * Key that onLatestAppListChange registers its callback under.
     */
    public static final String EAPP_LAST_LIST_CLICK = "EAPP_LAST_LIST_CLICK";

    /**
     * 获取通用应用
     */
    @JSBridgeMethod
    public void common(JBMap params) {
        try {
            // The whole body runs on TaskExecutor, so the surrounding catch covers only handing
            // over the task, not exceptions inside it.
            TaskExecutor.getInstance().execute(() -> {
                JsResponse response = new JsResponse(params);
                String url = getWebSupport().getCurrentUrl();
                if (!WebAppManager.getInstance().isJsInJsDomain(url)) {
                    response.callFail("not in js domain");
                    return;
                }
                String data = response.getDataString();
                if (TextUtils.isEmpty(data)) {
                    // Empty data returns without any reply.
                    return;
                }
                LogUtil.d(TAG, "suggest->" + data);
                JSONObject object = JSON.parseObject(response.getDataString());
                // limit defaults to 0, which leaves apps empty while still collecting the new and
                // positive-position IDs.
                int limit = 0;
                if (object.containsKey("limit")) {
                    limit = object.getIntValue("limit");
                }
                List<BaseValueSource> dataSource = EappLogic.getInstance().getCommonEapps();
                if (dataSource == null) {
                    response.callFail("app is null");
                    return;
                }
                LogUtil.d(TAG, "dataSourceSize->" + dataSource.size());
                List<EappFastJson> eappList = new ArrayList<>();
                List<String> newAgentIds = new ArrayList<>();
                List<String> unreadIds = new ArrayList<>();
                // i counts positions in the whole source, including items that are not EappDetail.
                // With limit 3 over [detail, other, detail, detail], only the first two details
                // are listed.
                for (int i = 0; i < dataSource.size(); i++) {
                    BaseValueSource item = dataSource.get(i);
                    if (item instanceof EappDetail) {
                        EappDetail eappDetail = (EappDetail) item;
                        if (i < limit) {
                            EappFastJson eapp = new EappFastJson();
                            eapp.setAppAgentID(String.valueOf(eappDetail.getAgentId()));
                            // 1: 待办, 2: 文件助手
                            switch ((int) eappDetail.getAgentId()) {
                                case 1:
                                    eapp.setName(getContext().getString(R.string.todo));
                                    break;
                                case 2:
                                    eapp.setName(getContext().getString(R.string.file_assist));
                                    break;
                                default:
                                    eapp.setName(eappDetail.getName());
                                    break;
                            }
                            eapp.setIcon(eappDetail.getDownloadUrl());
                            eappList.add(eapp);
                        }
                        // These two checks run for every EappDetail, whether or not it fell within
                        // limit.
                        if (eappDetail.isHasNew()) {
                            newAgentIds.add(String.valueOf(eappDetail.getAgentId()));
                        }
                        if (eappDetail.getPosition() > 0) {
                            unreadIds.add(String.valueOf(eappDetail.getAgentId()));
                        }
                    }
                }
                LogUtil.d(TAG, "appsSize->" + eappList.size());
                JSONObject res = new JSONObject();
                // The list is serialized and parsed back so that it goes in as a fastjson array.
                res.put("apps", JSON.parseArray(JSON.toJSONString(eappList)));
                if (!newAgentIds.isEmpty()) {
                    // IDs are joined with commas and no trailing one, so [5, 9] becomes "5,9". The
                    // key is omitted when no ID matched, and the same applies to unreadAppAgentIDs
                    // below.
                    StringBuilder newAppIds = new StringBuilder();
                    for (int i = 0; i < newAgentIds.size(); i++) {
                        newAppIds.append(newAgentIds.get(i));
                        if (i != newAgentIds.size() - 1) {
                            newAppIds.append(",");
                        }
                    }
                    res.put("newAppAgentIDs", newAppIds.toString());
                }
                LogUtil.d(TAG, "unreadIds->" + unreadIds);
                if (!unreadIds.isEmpty()) {
                    StringBuilder unReadIds = new StringBuilder();
                    for (int i = 0; i < unreadIds.size(); i++) {
                        unReadIds.append(unreadIds.get(i));
                        if (i != unreadIds.size() - 1) {
                            unReadIds.append(",");
                        }
                    }
                    res.put("unreadAppAgentIDs", unReadIds.toString());
                }
                LogUtil.d(TAG, "result->" + res);
                // The result goes to the listener; this method sends no success callback.
                response.callListener(res);
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 获取最近使用的应用
     */
    @JSBridgeMethod
    public void getLatestAppList(JBMap params) {
        JsResponse response = new JsResponse(params);
        String data = response.getDataString();
        if (TextUtils.isEmpty(data)) {
            response.callFail("data is null");
            return;
        }
        JSONObject object = JSON.parseObject(response.getDataString());
        // getIntValue gives 0 when limit is absent, and a limit of 0 or less keeps the whole
        // cached list.
        int limit = object.getIntValue("limit");
        String cacheJson = PreferenceUtil.getLatestApps();
        JSONObject res = new JSONObject();
        if (!TextUtils.isEmpty(cacheJson)) {
            List<EappLatestJson> latestJsons = JSON.parseArray(cacheJson, EappLatestJson.class);
            if (latestJsons != null && limit > 0 && latestJsons.size() > limit) {
                // Keeps the first limit entries, so 10 cached apps with limit 4 keep indexes 0 to
                // 3.
                latestJsons = latestJsons.subList(0, limit);
            }
            JSONObject obj = new JSONObject();
            res.put("appList", JSON.toJSON(latestJsons));
        } else {
            // With no cache, appList holds an empty object rather than an empty array.
            res.put("appList", new JSONObject());
        }
        LogUtil.d(TAG, "getLatestAppList->" + res);
        response.callSuccessWith(res);
    }

    /**
     * 常用应用有变时
     */
    @JSBridgeMethod
    public void onLatestAppListChange(JBMap params) {
        LogUtil.d(TAG, "onLatestAppListChange->" + params);
        JsResponse response = new JsResponse(params);
        // Each call registers a new callback holding its own response. Every value delivered later
        // is shaped into appList as in getLatestAppList, but with no limit, and sent to the
        // listener.
        registerJsFunction(EAPP_LAST_LIST_CLICK, new Callback<String>() {
            @Override
            public void call(String value) {
                LogUtil.d(TAG, "HiJSCallback => " + value);
                JSONObject res = new JSONObject();
                if (!TextUtils.isEmpty(value)) {
                    List<EappLatestJson> latestJsons = JSON.parseArray(value, EappLatestJson.class);
                    JSONObject obj = new JSONObject();
                    res.put("appList", JSON.toJSON(latestJsons));
                } else {
                    res.put("appList", new JSONObject());
                }
                LogUtil.d(TAG, "getLatestAppList->" + res);
                response.callListener(res);
            }
        });
    }

    /**
     * 打开应用
     */
    @JSBridgeMethod
    public void open(JBMap params) {
        JsResponse response = new JsResponse(params);
        // A page's call (native callers have no web ability) must come from the js domains.
        String pageUrl = getWebSupport().getCurrentUrl();
        // For page callers an empty URL fails the same way as one outside the JS domain.
        if (getWebAbility() != null && (TextUtils.isEmpty(pageUrl) || !WebAppManager.getInstance().isJsInJsDomain(pageUrl))) {
            response.callFail("not in js domain");
            return;
        }
        String data = response.getDataString();
        if (TextUtils.isEmpty(data)) {
            // Empty data returns without any reply.
            return;
        }
        final JSONObject object = JSON.parseObject(response.getDataString());
        LogUtil.w(TAG, "open::data->" + object);
        if (!object.containsKey("appAgentId")) {
            response.callFail("appAgentId is null");
            return;
        }
        // The key is checked first because getLongValue would otherwise give 0 for a missing
        // appAgentId.
        long appAgentId = object.getLongValue("appAgentId");
        EappLogic.getInstance().loadEappForDetail(appAgentId, new EappLogic.EappLoadCallback() {
            @Override
            public void onSuccess(EappDetail eappDetail) {
                String url = object.getString("url");
                // Without a url the app opens through its channel; with one it starts at that url.
                // Either way the page gets needInstall 0.
                if (TextUtils.isEmpty(url)) {
                    EappLogic.getInstance().openEappWithChannel(getContext(), eappDetail, object.getString("channel"));
                } else {
                    EappLogic.getInstance().startEappInternal(getContext(), eappDetail, url, object.getString("channel"));
                }
                JSONObject res = new JSONObject();
                res.put("needInstall", 0);
                LogUtil.d(TAG, "res->" + res);
                response.callSuccessWith(res);
            }

            @Override
            public void onFail() {
                response.callFail("app no find");
            }
        });
    }

    /**
     * 打开应用列表
     */
    @JSBridgeMethod
    public void openList(JBMap params) {
        Intent intent = new Intent(getContext(), EappActivity.class);
        IntentUtil.startActivityWithFlags(getContext(), intent);
        // The onsuccess callback is taken straight from params and applied right after the
        // activity is started.
        params.getCallback("onsuccess").apply();
    }

    /**
     * 校验应用是否有效
     */
    @JSBridgeMethod
    public void valid(JBMap params) {
        JsResponse response = new JsResponse(params);
        if (TextUtils.isEmpty(response.getDataString())) {
            response.callFail("data is null");
            return;
        }
        final JSONObject requestObject = JSON.parseObject(response.getDataString());
        // The request is parsed on the calling thread; reading the ID list and filtering run on
        // TaskExecutor, so the reply comes from there.
        TaskExecutor.getInstance().execute(() -> {
            List<Long> appIds = JSON.parseArray(requestObject.getString("appAgentIds"), Long.class);
            List<String> validAppIds = EappLogic.getInstance().filterValidAppIds(appIds);
            JSONObject res = new JSONObject();
            // A null or an empty result from filterValidAppIds both give an empty array.
            if (validAppIds == null || validAppIds.isEmpty()) {
                res.put("validAppAgentIds", new JSONArray());
            } else {
                res.put("validAppAgentIds", JSON.parseArray(JSON.toJSONString(validAppIds)));
            }
            LogUtil.d(TAG, "valid->" + res);
            response.callSuccessWith(res);
        });
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "innerapp"};
    }
}
