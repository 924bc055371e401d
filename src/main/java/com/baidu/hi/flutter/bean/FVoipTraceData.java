/*
 * Wraps trace parameters as a LocalLog whose body holds the given params. On prepareContent, its
 * header gets the caller's action and the current user key.
 */
package com.baidu.hi.flutter.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;

import account2.AccountManager2;

/**
 * flutter层 上报结构
 */
public class FVoipTraceData extends LocalLog {

	public final String action;



	public FVoipTraceData(@NonNull String action,@NonNull JSONObject params) {
		this.action = action;
		this.bodyObject.putAll(params);
	}



	@Override
	public void prepareContent() {
		super.prepareContent();
		this.headObject.put("action",action);
		String userKey = AccountManager2.getInstance().getUserKey();
		// A null or empty user key is sent as "-".
		this.headObject.put("uname",TextUtils.isEmpty(userKey) ? "-" : userKey);
	}

}
