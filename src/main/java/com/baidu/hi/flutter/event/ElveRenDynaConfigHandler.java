/*
 * Reads an ElveRen dynamic configuration value for Flutter. The params name the key and the value
 * type, and the type picks which CoreChannelApi query runs against ElveRenManager.env. Each reply
 * is unwrapped to its value, and a missing reply falls back to a placeholder. Nothing is cached,
 * so each call queries again.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.elveren.GetDynamicConfigArrayReply;
import com.baidu.hi.elveren.GetDynamicConfigInt64Reply;
import com.baidu.hi.elveren.GetDynamicConfigJsonReply;
import com.baidu.hi.elveren.GetDynamicConfigMapReply;
import com.baidu.hi.elveren.GetDynamicConfigStringReply;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import app.channel.CoreChannelApi;

/**
 * NAElveRenDynaConfig
 * 用于获取HiCore动态配置
 */
public class ElveRenDynaConfigHandler implements FlutterEventHandler {

    public static final String TAG = "FCallNAElveRenDynaConfig";

    /**
     * Params is a JSON object with elverenKey and type. The return type depends on type: a map, a
     * list, or the reply's value. A missing key, a missing type or an unknown type returns an
     * empty string.
     */
    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        // When parsing yields null, the call returns an empty string, the same as the other
        // failure paths.
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject == null) {
            return "";
        }
        String elverenKey = jsonObject.getString("elverenKey");
        String type = jsonObject.getString("type");
        if (TextUtils.isEmpty(elverenKey) || TextUtils.isEmpty(type)) {
            LogUtil.e(TAG, "params is null featureKey: " + elverenKey + " type: " + type);
            return "";
        }
        // Type strings are matched exactly and case-sensitively; for example, "ConfigMap" falls to
        // the default branch and returns an empty string.
        switch (type) {
            case "configMap":
                GetDynamicConfigMapReply resultMap = CoreChannelApi.queryDynamicConfigMap(ElveRenManager.env, elverenKey);
                // With no reply from ElveRen, the map and array types fall back to empty
                // collections, so the caller still gets the expected shape.
                if (resultMap == null) {
                    return new HashMap<String, String>();
                }
                // The reply's value is returned as is; if that value is null, Flutter receives
                // null rather than the empty map.
                return resultMap.getValue();
            case "configArray":
                GetDynamicConfigArrayReply resultArray = CoreChannelApi.queryDynamicConfigArray(ElveRenManager.env, elverenKey);
                if (resultArray == null) {
                    return new ArrayList<String>();
                }
                return resultArray.getValue();
            case "configJson":
                GetDynamicConfigJsonReply resultJson = CoreChannelApi.queryDynamicConfigJson(ElveRenManager.env, elverenKey);
                // The json, string and int64 types fall back to an empty string. For configInt64
                // the caller therefore gets either the reply's value or a string, and must accept
                // both.
                if (resultJson == null) {
                    return "";
                }
                return resultJson.getValue();
            case "configString":
                GetDynamicConfigStringReply resultString = CoreChannelApi.queryDynamicConfigString(ElveRenManager.env, elverenKey);
                if (resultString == null) {
                    return "";
                }
                return resultString.getValue();

            case "configInt64":
                GetDynamicConfigInt64Reply resultInt64 = CoreChannelApi.queryDynamicConfigInt64(ElveRenManager.env, elverenKey);
                if (resultInt64 == null) {
                    return "";
                }
                return resultInt64.getValue();

            default:
                return "";
        }
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        // 不需要处理异步情况
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
