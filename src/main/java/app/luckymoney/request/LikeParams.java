/*
 * Builds the POST to the finishlike path on the lucky money host, whose JSON body holds only the
 * money id. setArgs runs at the end of the constructor, after moneyId is assigned, because it
 * reads it.
 */
package app.luckymoney.request;

import android.content.Context;

import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmRequestMethod;
import com.baidu.hi.utils.LogUtil;

import app.dns.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结束点赞请求
 */
public class LikeParams extends BaseRequest {

	public final static String REQUEST_NAME = "LuckyMoneyFinishLikeRequest";

	public final String moneyId;

	public LikeParams(String moneyID, LmChannelType channelType, String streamID, Context context) {
		this.moneyId = moneyID;
		setStreamId(streamID);
		setContext(context);
		setHost(ServerUrls.getInstance().luckyMoneyUrl);
		setPath("finishlike");
		setRequestMethod(LmRequestMethod.POST);
		setChannelType(channelType);
		setArgs();
	}

	@Override
	public String getRequestName() {
		return REQUEST_NAME;
	}

	@Override
	public void setArgs() {
		try {
			JSONObject jsonObj = new JSONObject();
			// A null money id is dropped by org.json, which leaves the body as {}.
			jsonObj.put("money_id", moneyId);
			setBody(jsonObj.toString());
		} catch (JSONException e) {
			LogUtil.lme(getRequestName(), "setArgs", e);
		}
	}

	@Override
	public String toString() {
		return "LuckyMoneyFinishLikeRequest{" +
				"moneyID='" + moneyId + '\'' +
				"} " + super.toString();
	}
}
