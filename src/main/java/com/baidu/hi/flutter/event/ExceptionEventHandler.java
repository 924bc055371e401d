/*
 * Takes an exception report from Flutter as JSON, writes its exceptionData to the Flutter
 * exception log and submits time, message, page and business to PerformanceSDK. It returns null
 * and declines async calls.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.perfsdk.PerformanceSDK;
import com.baidu.hi.utils.LogUtil;

/**
 * Flutter异常处理事件
 */
public class ExceptionEventHandler implements FlutterEventHandler {
    public static final String TAG = "FlutterExceptionHandler";

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        // Absent string keys come back as null from getString and are passed on as they are.
        JSONObject exception = JSON.parseObject(params);
        String page = exception.getString("page"); //页面
        String message = exception.getString("message"); //信息
        long excTime = exception.getLong("excTime"); //发生时间
        String business = exception.getString("business");
        String exceptionData = exception.getString("exceptionData");
        LogUtil.flutterException(exceptionData);
        PerformanceSDK.getInstance().submitFlutterPerf(excTime, message, page, business);
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult callback) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, callback);
    }
}
