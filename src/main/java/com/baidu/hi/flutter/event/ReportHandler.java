/*
 * Turns a Flutter report request into a FlutterReport and hands it to ReportManager. handleSync
 * returns null whether it reported or skipped.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;

/**
 * flutter上报接口
 */
public class ReportHandler implements FlutterEventHandler {
	public static final String TAG = "ReportHandler";
	@Override
	public @Nullable Object handleSync(@Nullable String flutterParams) {

		// Empty parameters and an empty action are logged and dropped without reporting.
		if (TextUtils.isEmpty(flutterParams)) {
			LogUtil.w(TAG, "params is null");
			return null;
		}

		LogUtil.w(TAG, "report:" + flutterParams);

		JSONObject params = JSON.parseObject(flutterParams);
		String action = params.getString("action");
		if (TextUtils.isEmpty(action)) {
			LogUtil.w(TAG, "action is null");
			return null;
		}
		// Only the value 1 marks the report as immediate; a missing key reads as 0.
		int reportImmediately = params.getIntValue("report_immediately");
		JSONObject body = params.getJSONObject("body");
		FlutterReport report = new FlutterReport(action, reportImmediately == 1, body);
		ReportManager.getInstance().reportLog(report);

		return null;
	}


	@Override
	public boolean handleAsync(String flutterParams, Pigeon.ApiResult<Object> result) {
		return EventHandlerDefaults.handleAsyncDefault(this,flutterParams,result);
	}



	/**
	 * A LocalLog whose header carries the action and whose body gets each top-level key of the
	 * given object, copied one by one. A null body object adds nothing to the body.
	 */
	public static class FlutterReport extends LocalLog {
		public FlutterReport(@NonNull String action, boolean reportImmediately, @Nullable JSONObject bodyObject) {
			this.reportImmediately = reportImmediately;
			this.addHeader("action", action);
			if (bodyObject != null) {
				for (String key : bodyObject.keySet()) {
					this.addBody(key, bodyObject.get(key));
				}
			}
		}
	}


}
