/*
 * Builds a POST to the tryopen path on the lucky-money host whose JSON body carries only the money
 * id; the constructor fixes host, path, method and channel, then calls setArgs.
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
 * 尝试拆开红包请求
 * 
 */
public class TryopenRequest extends BaseRequest {
	
	public final static String REQUEST_NAME = "LuckyMoneyTryopenRequest";
	
	public final String moneyId;

	public TryopenRequest(String moneyID, LmChannelType channelType, String streamID,
			Context context) {
		this.moneyId = moneyID;
		setStreamId(streamID);
		setContext(context);
		setHost(ServerUrls.getInstance().luckyMoneyUrl);
		setPath("tryopen");
		setRequestMethod(LmRequestMethod.POST);
		setChannelType(channelType);
		setArgs();
	}
	
	@Override
	public void setArgs() {
		try {
			// Id "m1" gives a body with the single field money_id set to "m1". With org.json,
			// putting a null value removes the key, so a null id leaves an empty object. A
			// JSONException only logs.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("money_id", moneyId);
			setBody(jsonObj.toString());
		} catch (JSONException e) {
			LogUtil.lme(getRequestName(), "setArgs", e);
		}
	}
	
	@Override
	public String getRequestName() {
		return REQUEST_NAME;
	}

	@Override
	public String toString() {
		return "LuckyMoneyTryopenRequest{" +
				"moneyID='" + moneyId + '\'' +
				"} " + super.toString();
	}

}
