/*
 * Returns the stored Flutter preference from PreferenceUtil for every synchronous call, ignoring
 * the parameters; asynchronous calls are delegated to EventHandlerDefaults.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.flutter.base.Pigeon;

/**
 * flutter偏好设置接口
 */
@SuppressWarnings("unchecked")
public class PreferenceHandler implements FlutterEventHandler {

	@Override
	public boolean handleAsync(String flutterParams, Pigeon.ApiResult<Object> result) {
		return EventHandlerDefaults.handleAsyncDefault(this,flutterParams,result);
	}

	@Override
	public @Nullable Object handleSync(@Nullable String flutterParams) {
		return PreferenceUtil.getFlutterPreference();
	}
}
