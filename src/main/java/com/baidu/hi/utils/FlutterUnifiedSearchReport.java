package com.baidu.hi.utils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;

/**
 * Unified-search log sent up from the flutter search page; every field it sends goes into the body.
 */
public class FlutterUnifiedSearchReport extends LocalLog {

    public final JSONObject data;

    public FlutterUnifiedSearchReport(JSONObject data) {
        this.data = data;
        setLogType(LOG_TYPE_UNIFIED_SEARCH);
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
        headObject.put("action", "unified_search");
        bodyObject.putAll(data);
    }
}
