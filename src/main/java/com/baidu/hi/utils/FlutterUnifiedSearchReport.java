package com.baidu.hi.utils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;

/**
 * flutter层 统一搜索上报: the body is the data the flutter search page sends.
 */
public class FlutterUnifiedSearchReport extends LocalLog {

    public FlutterUnifiedSearchReport(@NonNull JSONObject data) {
        setLogType(LOG_TYPE_UNIFIED_SEARCH);
        bodyObject.putAll(data);
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
        headObject.put("action", UnifiedSearchReport.ACTION_NAME);
    }
}
