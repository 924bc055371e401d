/*
 * Reports the flutter_mvp_config event, combining the stored A/B test value, the stored user
 * setting and whether FeatureGatesLogic's MVP flag is currently set (1 or 0). These values are
 * read when buildParams runs, not when the report is constructed.
 */
package com.baidu.hi.flutter.main.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.CommonEventReport;

import newhome.TimeProvider;

/**
 * flutter mvp配置情况 上报
 */
public class FlutterMvpConfigReport extends CommonEventReport {
    public FlutterMvpConfigReport() {
        super("flutter_mvp_config", TimeProvider.currentTime());
    }

    @Override
    public JSONObject buildParams() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("abTest", PreferenceUtil.getFlutterMvpAbTest());
        jsonObject.put("user", PreferenceUtil.getFlutterMvpUserSetting());
        jsonObject.put("current", FeatureGatesLogic.flutterMvpEnabled ? 1 : 0);
        return jsonObject;
    }
}
