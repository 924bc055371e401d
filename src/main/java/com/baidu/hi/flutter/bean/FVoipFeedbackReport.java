/*
 * Wraps feedback parameters as a LocalLog of type 16: the parameters are copied into the body, and
 * prepareContent tags the header with the action voip_feedback.
 */
package com.baidu.hi.flutter.bean;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;

/**
 * flutter层 上报结构
 */
public class FVoipFeedbackReport extends LocalLog {

	public final String action = "voip_feedback";

	public FVoipFeedbackReport(@NonNull JSONObject params) {
		this.setLogType(16);
		this.bodyObject.putAll(params);
	}

	@Override
	public void prepareContent() {
		super.prepareContent();
		this.headObject.put("action",action);
	}
}
