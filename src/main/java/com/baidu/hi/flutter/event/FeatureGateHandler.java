/*
 * Looks up a feature gate's content for Flutter. handleSync parses a JSON request, reads
 * featureKey, fetches the entity from FeatureGatesLogic and returns its content string.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.FeatureGatesEntity;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.FeatureGatesLogic;

public class FeatureGateHandler implements FlutterEventHandler {

    @Override
    @Nullable
    public Object handleSync(@Nullable String params) {
        // fastjson parses null or empty params to null. That case, a missing key, an unknown gate
        // and empty content all return an empty string rather than null.
        JSONObject jsonObject = JSON.parseObject(params);
        if (jsonObject == null) {
            return "";
        }
        String featureKey = jsonObject.getString("featureKey");
        if (TextUtils.isEmpty(featureKey)) {
            return "";
        }
        FeatureGatesEntity entity = FeatureGatesLogic.getInstance().getEntity(featureKey);
        if (entity == null) {
            return "";
        }
        String content = entity.content;
        if (!TextUtils.isEmpty(content)) {
            return content;
        }
        return "";
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
