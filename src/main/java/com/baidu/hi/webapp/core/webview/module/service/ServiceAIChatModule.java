/*
 * Opens the AI assistant page for a bridge call, appending the call's "param" fields to the
 * entrance URL as query parameters. A URL stored in preferences overrides the built-in default.
 * Success is reported after the page is asked to open.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.AiAssistantInfo;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.AiAssistantLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import app.webapp2.JsResponse;

public class ServiceAIChatModule extends HiModule {
	private static final String TAG = "ServiceAIChatModule";

	@JSBridgeMethod
	public void open(JBMap args) {
		JsResponse response = new JsResponse(args);
		try {
			// An empty payload fails before any parsing.
			if (TextUtils.isEmpty(response.getDataString())) {
				response.callFail("data is empty");
				return;
			}

			LogUtil.w(TAG, "open :" + response.getDataString());

			// When "param" is missing, the URL is used unchanged with no query added.
			JSONObject param = JSON.parseObject(response.getDataString()).getJSONObject("param");
			String url = "https://assistant.example/index.html";
			try {
				if (param != null) {
					if (!TextUtils.isEmpty(PreferenceUtil.getAiAssistantInfo()))  {
						AiAssistantInfo info = JSON.parseObject(PreferenceUtil.getAiAssistantInfo(),AiAssistantInfo.class);
						if (!TextUtils.isEmpty(info.getEntranceUrl())) {
							url = info.getEntranceUrl();
						}
					}

					// Only used to check the URL and read its query. If it is malformed, the
					// warning below is logged and the unmodified URL is still opened.
					URL u = new URL(url);
					String query = u.getQuery();
					StringBuilder builder = new StringBuilder(url);
					if (TextUtils.isEmpty(query)) {
						builder.append("?");
					} else {
						builder.append("&");
					}
					for (Map.Entry<String, Object> item : param.entrySet()) {
						builder.append(item.getKey())
								.append("=")
								.append(URLEncoder.encode(String.valueOf(item.getValue()), "UTF-8"))
								.append("&");
					}
					// Drops the last appended character, which is the trailing "&" after the last
					// pair. With an empty param it is the lone "?" or "&", giving back the
					// original URL.
					url = builder.substring(0, builder.length() - 1);
				}
			} catch (MalformedURLException e) {
				LogUtil.w(TAG, "OPEN_AI_ASSISTANT::MalformedURLException");
			}
			LogUtil.d(TAG, "OPEN_AI_ASSISTANT url: " + url);
			AiAssistantLogic.getInstance().openTipsPage(getWebSupport().getActivity(), url);
			response.callSuccess();
		} catch (Exception e) {
			LogUtil.d(TAG, "", e);
			response.callFail("parse param error");
		}


	}

	@Override
	public String[] getMultiModule() {
		return new String[]{"service","AIChat"};
	}
}
