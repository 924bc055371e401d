package com.baidu.hi.logic;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.jallevan.utils.Logger2;
import com.baidu.hi.R;
import com.baidu.hi.utils.ToastUtils;

import jsbridge.JssdkBridge;

public class AppLinkLogic {
    public static final String TAG = "AppLinkLogic";
    public JSONArray jsApiList;

    public void loadConfig() {
        String content = FeatureGatesLogic.getInstance().getRawValue("jsapi_for_applink");
        if (TextUtils.isEmpty(content)) {
            Logger2.warn(TAG, "content is null");
            return;
        }
        JSONObject channelJson = JSON.parseObject(content);
        // Expects a value like {"jsapi":["a","b"]}; a missing array leaves the list null, and
        // every API is refused.
        jsApiList =  channelJson.getJSONArray("jsapi");
    }

    public static AppLinkLogic getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * infoflow
     */
    public static final String SCHEME_INFOFLOW = "infoflow";
    /**
     * APICenter
     */
    public static final String SCHEME_API_CENTER = "APICenter";
    public AppLinkLogic() {
    }

    public static final class InstanceHolder {
        public static final AppLinkLogic INSTANCE = new AppLinkLogic();
    }

    /**
     * 处理 apiCenter Scheme
     */
    public boolean jumpByScheme(Context context, JSONObject paramData) {
        if (paramData == null) {
            Logger2.warn(TAG, "jumpByScheme:: paramData is null");
            return false;
        }

        String apiName = paramData.getString("APIName");
        if (TextUtils.isEmpty(apiName)) {
            Logger2.warn(TAG, "jumpByScheme:: apiName is null");
            return false;
        }

        // Only names listed in the feature-gate config may be called; contains compares the
        // strings exactly.
        if (jsApiList == null || !jsApiList.contains(apiName)) {
            Logger2.warn(TAG, "jumpByScheme:: apiName is not support by ab");
            ToastUtils.showShortResToast(context, R.string.scheme_not_support_api);
            return false;
        }

        // The request's minimum version is checked against the fixed value 75: a "version" of 80
        // is refused, 75 or lower passes, and a missing version reads as 0 and passes.
        int minSDKVersion = paramData.getIntValue("version");
        int appVersion = 75;
        if (appVersion < minSDKVersion) {
            Logger2.warn(TAG, "jumpByScheme:: version is too low " + minSDKVersion);
            ToastUtils.showShortResToast(context, R.string.scheme_not_support_version);
            return false;
        }

        String data = paramData.getString("data");
        if (TextUtils.isEmpty(data)) {
            Logger2.warn(TAG, "jumpByScheme:: data is null");
            return false;
        }
        JssdkBridge jssdkBridge = new JssdkBridge(context, 6);
        // The bridge is created with source 6, while the assistant uses 5, and the "data" string
        // is passed through unparsed.
        return jssdkBridge.invokeApi(apiName, data);
    }

    public static boolean isApiCenterScheme(String scheme, String host) {
        // Both parts are matched case-sensitively: only scheme "infoflow" with host "APICenter"
        // qualifies.
        return SCHEME_INFOFLOW.equals(scheme) && SCHEME_API_CENTER.equals(host);
    }
}
