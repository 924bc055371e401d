/*
 * Answers the JavaScript bridge call registered under "sdk" and "version" with the fixed SDK
 * version 75, both through the success callback and as the return value.
 */
package com.baidu.hi.webapp.core.webview.module.sdk;

import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.webapp.utils.HiModule;

import app.webapp2.JsResponse;

public class SdkVersionModule extends HiModule {

	@JSBridgeMethod
	public int get(JBMap arg) {
		JsResponse response = new JsResponse(arg);
		int version = 75;
		response.callSuccessWith(version);
		return version;
	}

	@Override
	public String[] getMultiModule() {
		return new String[]{"sdk","version"};
	}
}
