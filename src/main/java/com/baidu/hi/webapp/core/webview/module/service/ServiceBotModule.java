/*
 * Serves bot-related bridge calls. Two of them return the bot container's initial data. The third
 * builds a message payload from the caller's JSON, the logged-in user and bot metadata, then opens
 * the AI function bar with it. Each call wraps its work in a try block and reports exceptions as
 * failures.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.elveren.ArrayOfImBotInfo;
import com.baidu.hi.elveren.ImBotInfo;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account2.AccountManager2;

import app.bot.AiMessageLogic;
import app.bot.BotContainerJs;
import app.bot.BotJsInterface;

import app.channel.CoreChannelApi;

import app.webapp2.JsResponse;

public class ServiceBotModule extends HiModule {
	private static final String TAG = "ServiceBotModule";

	@JSBridgeMethod
	public void getInitBotData(JBMap args) {
		JsResponse response = new JsResponse(args);
		try {
			// Yields null when the page is not hosted by a bot container, which produces the
			// failure below.
			BotJsInterface businessInterface = getWebSupport().getBusinessInterface(BotContainerJs.class);
			if (businessInterface != null) {
				String initData = businessInterface.getInitData();
				// Removes only the exact three-character run newline, tab, newline, not each
				// whitespace character on its own.
				Pattern p = Pattern.compile("\n\t\n");
				Matcher m = p.matcher(initData);
				initData = m.replaceAll("");
				response.callSuccessWith(initData);
				LogUtil.w(TAG, "getInitBotData:" + initData);
			} else {
				response.callFail("getInitBotData businessInterface == null");
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception" + e);
			response.callFail(e.getMessage());
		}
	}

	@JSBridgeMethod
	public void getInitMsgBotData(JBMap args) {
		JsResponse response = new JsResponse(args);
		try {
			BotJsInterface businessInterface = getWebSupport().getBusinessInterface(BotContainerJs.class);
			if (businessInterface != null) {
				// Same flow as getInitBotData, but reads the AI message data instead of the init
				// data.
				String initData = businessInterface.getAiMessageData();
				Pattern p = Pattern.compile("\n\t\n");
				Matcher m = p.matcher(initData);
				initData = m.replaceAll("");
				response.callSuccessWith(initData);
				LogUtil.w(TAG, "getInitMsgBotData:" + initData);
			} else {
				response.callFail("getInitMsgBotData businessInterface == null");
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception" + e);
			response.callFail(e.getMessage());
		}
	}

	@JSBridgeMethod
	public void open(JBMap jbMap) {
		JsResponse response = new JsResponse(jbMap);
		try {
			String dataString = response.getDataString();
			JSONObject jsonObject = JSON.parseObject(dataString);
			String route = jsonObject.getString("route");
			// getIntValue yields 0 when "botId" is absent. That 0 is then used both as
			// currentChildBot and in the bot lookup.
			int botId = jsonObject.getIntValue("botId");
			jsonObject.remove("botId");

			// Renames "query" to "msgContent". The remaining caller keys, including "route", stay
			// in the payload.
			jsonObject.put("msgContent", jsonObject.getString("query"));
			jsonObject.remove("query");
			jsonObject.put("msgContentType", "txt");
			jsonObject.put("currentChildBot", botId);
			User user = AccountManager2.getInstance().getNowUser();
			if (user != null && !TextUtils.isEmpty(user.head)) {
				String head = user.head;
				// Keeps the part before the first dot, so "ab12.jpg" becomes "ab12".
				if (head.contains(".")) {
					head = head.substring(0, head.indexOf("."));
				}
				jsonObject.put("headMd5", head);
			}
			JSONObject currentUserInfoJsonObject = new JSONObject();
			if (user != null) {
				// currentUserInfo is added only when the employee record is found. Otherwise the
				// key is omitted entirely.
				EmployeeEntity employee = EmployeeCache.getInstance().getEmployeeSync(user.imid);
				if (employee != null) {
					currentUserInfoJsonObject.put("imid", user.imid);
					currentUserInfoJsonObject.put("corpUserId", employee.getUserId());
					currentUserInfoJsonObject.put("corpUserEmail", employee.getEmail());
					jsonObject.put("currentUserInfo", currentUserInfoJsonObject);
				}
			}

			ImBotInfo info = CoreChannelApi.queryBotBaseInfo(ElveRenManager.env, botId).getInfo();
			// For a bot of type 2, msgBot carries the parent bot's content when a parent id is
			// positive, otherwise the bot's own content. Every other type gets a botList instead.
			if (info.getBotType() == 2) {
				if (info.getParentBotId() > 0) {
					info = CoreChannelApi.queryBotBaseInfo(ElveRenManager.env, info.getParentBotId()).getInfo();
					jsonObject.put("msgBot", info.getBotContent());
				} else {
					jsonObject.put("msgBot", info.getBotContent());
				}
			} else {
				ArrayOfImBotInfo allBots = CoreChannelApi.queryAllBots(ElveRenManager.env).getValue();
				JSONArray botList = new JSONArray();
				if (!allBots.isEmpty()) {
					for (int i = 0; i < allBots.size(); i++) {
						ImBotInfo imBotInfo = allBots.get(i);
						// Each bot's content string is parsed back into JSON so botList holds
						// objects, not strings.
						botList.add(JSON.parseObject(imBotInfo.getBotContent()));
					}
				}
				jsonObject.put("botList", botList);
			}

			Pattern p = Pattern.compile("\n\t\n");
			Matcher m = p.matcher(jsonObject.toJSONString());
			String initData = m.replaceAll("");

			// The payload travels to the function bar under "ai_msg_data", together with the route
			// read from the request.
			Bundle bundle = new Bundle();
			bundle.putString("ai_msg_data", initData);
			AiMessageLogic.getInstance().openFunctionBar(bundle, 0L, route);
			LogUtil.d(TAG, jsonObject.toJSONString());
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception" + e);
			response.callFail(e.getMessage());
		}
	}

	@Override
	public String[] getMultiModule() {
		return new String[]{"service", "bot"};
	}
}
