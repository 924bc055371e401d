/*
 * Builds the payload of the flutter_dark_mode event: the caller's type, the stored dark-mode
 * setting mapped to a theme code, and whether the support_darkmode feature gate is on. The event
 * name and a timestamp from TimeProvider go to the CommonEventReport base class at construction,
 * while the setting and gate are read only when buildParams runs.
 */
package com.baidu.hi.flutter.main.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.utils.CommonEventReport;

import newhome.TimeProvider;

/**
 * Flutter深色模式上报
 */
public class FlutterDarkModeReport extends CommonEventReport {
    public final int type;

    public FlutterDarkModeReport(int type) {
        super("flutter_dark_mode", TimeProvider.currentTime());
        this.type = type;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject jsonObject = new JSONObject();
        int mode = PreferenceUtil.getDarkModeSetting();
        jsonObject.put("type", type);
        // 本地设置值与上报的 theme 取值不同，需要换算
        switch (mode) {
            case 2: {
                jsonObject.put("theme", 1);
                break;
            }
            case 1: {
                jsonObject.put("theme", 2);
                break;
            }
            default:
                jsonObject.put("theme", 0);
                break;
        }
        jsonObject.put("abtest", FeatureGatesLogic.getInstance().isFeatureEnabled("support_darkmode") ? 1 : 0);
        return jsonObject;
    }
}
