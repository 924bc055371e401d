/*
 * Reads one dynamic config value for a web page. The JSON body names a dynamicConfigKey and a
 * valueType, and the value is fetched from CoreChannelApi using the environment held in
 * ElveRenManager.env. Each valueType has its own query call and reply type, and the fetched value
 * is placed under content next to the echoed key. The result goes back through callListener as a
 * JSON string, after which callSuccessWith sends only the literal "success", so the page reads the
 * value from the listener. Every failure, whether a null body, a missing field, an unknown type or
 * a null reply, answers with the same "query fail" message.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.elveren.GetDynamicConfigArrayReply;
import com.baidu.hi.elveren.GetDynamicConfigInt64Reply;
import com.baidu.hi.elveren.GetDynamicConfigJsonReply;
import com.baidu.hi.elveren.GetDynamicConfigMapReply;
import com.baidu.hi.elveren.GetDynamicConfigStringReply;
import com.baidu.hi.elveren.MapOfStringString;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import app.channel.CoreChannelApi;

import app.webapp2.JsResponse;

/**
 * 封装 dynamic config API
 */
public class ServiceDynamicConfigModule extends HiModule {

    private final static String TAG = "ServiceDynamicConfigModule";

    @JSBridgeMethod
    public void query(JBMap jb) {
        final JsResponse response = new JsResponse(jb);
        // Parsing is not inside a try block, so malformed JSON throws out of this method; a body
        // that parses to null fails with "query fail".
        JSONObject json = JSON.parseObject(response.getDataString());
        if (json == null) {
            response.callFail("query fail");
            return;
        }
        String dynamicConfigKey = json.getString("dynamicConfigKey");
        String valueType = json.getString("valueType");
        // Both fields must be non-empty; for example, a body with only dynamicConfigKey fails
        // here.
        if (TextUtils.isEmpty(dynamicConfigKey) || TextUtils.isEmpty(valueType)) {
            response.callFail("query fail");
            return;
        }
        JSONObject resultJson = new JSONObject();
        resultJson.put("dynamicConfigKey", dynamicConfigKey);
        // valueType is matched exactly and case-sensitively against long, string, array, json and
        // map; any other value falls to default.
        switch (valueType) {
            case "long":
                // A null reply stops the method with "query fail", so the listener is never called
                // for that request.
                GetDynamicConfigInt64Reply getDynamicConfigInt64Reply = CoreChannelApi.queryDynamicConfigInt64(ElveRenManager.env, dynamicConfigKey);
                if (getDynamicConfigInt64Reply != null) {
                    resultJson.put("content", getDynamicConfigInt64Reply.getValue());
                } else {
                    response.callFail("query fail");
                    return;
                }
                break;
            case "string":
                GetDynamicConfigStringReply getDynamicConfigStringReply = CoreChannelApi.queryDynamicConfigString(ElveRenManager.env, dynamicConfigKey);
                if (getDynamicConfigStringReply != null) {
                    resultJson.put("content", getDynamicConfigStringReply.getValue());
                } else {
                    response.callFail("query fail");
                    return;
                }
                break;
            case "array":
                GetDynamicConfigArrayReply getDynamicConfigArrayReply = CoreChannelApi.queryDynamicConfigArray(ElveRenManager.env, dynamicConfigKey);
                if (getDynamicConfigArrayReply != null) {
                    resultJson.put("content", getDynamicConfigArrayReply.getValue());
                } else {
                    response.callFail("query fail");
                    return;
                }
                break;
            case "json":
                GetDynamicConfigJsonReply getDynamicConfigJsonReply = CoreChannelApi.queryDynamicConfigJson(ElveRenManager.env, dynamicConfigKey);
                if (getDynamicConfigJsonReply != null) {
                    resultJson.put("content", getDynamicConfigJsonReply.getValue());
                } else {
                    response.callFail("query fail");
                    return;
                }
                break;
            case "map":
                GetDynamicConfigMapReply getDynamicConfigMapReply = CoreChannelApi.queryDynamicConfigMap(ElveRenManager.env, dynamicConfigKey);
                if (getDynamicConfigMapReply != null) {
                    // The map reply is copied into a JSONObject with putAll so that it serializes
                    // as a JSON object under content.
                    MapOfStringString mapOfStringString = getDynamicConfigMapReply.getValue();
                    JSONObject mapStringObj = new JSONObject();
                    mapStringObj.putAll(mapOfStringString);
                    resultJson.put("content", mapStringObj);
                } else {
                    response.callFail("query fail");
                    return;
                }
                break;
            default:
                response.callFail("query fail");
                return;
        }
        LogUtil.i(TAG, resultJson.toString());
        // The full result goes to the listener first; the success callback that follows carries
        // only the fixed word.
        response.callListener(resultJson.toString());
        response.callSuccessWith("success");
    }

    @Override
    public String[] getMultiModule() {
        return new String[]{"service","dynamicConfig"};
    }
}
