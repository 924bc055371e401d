/*
 * Builds the POST to the open path on the lucky money host for one packet. The body carries the
 * account name, money id, user type code, risk parameters read from the context at construction,
 * and a fixed version. setArgs runs last in the constructor because it reads every field set
 * above.
 */
package app.luckymoney.request;

import android.content.Context;

import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmRequestMethod;
import com.baidu.hi.luckymoney.channel.model.LmUserType;
import com.baidu.hi.utils.LogUtil;

import app.luckymoney2.LuckyMoneyRiskParams;
import app.dns.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拆红包请求
 */
public class OpenParams extends BaseRequest {

	public final static String REQUEST_NAME = "LuckyMoneyOpenRequest";

	public final String accountId;
	public final LmUserType userType;
	public final String moneyId;
	public final LuckyMoneyRiskParams riskParams;

	public OpenParams(String accountID, String moneyID, LmUserType userType, LmChannelType channelType,
			String streamID, Context context) {
		this.accountId = accountID;
		this.userType = userType;
		this.moneyId = moneyID;
		this.riskParams = LuckyMoneyRiskParams.fromContext(context);
		setStreamId(streamID);
		setContext(context);
		setHost(ServerUrls.getInstance().luckyMoneyUrl);
		setPath("open");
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
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("name", accountId);
			jsonObj.put("money_id", moneyId);
			// userType must not be null; its code is read here and the NullPointerException is not
			// caught.
			jsonObj.put("user_type", userType.getCode());
			jsonObj.put("user_agent", riskParams.getUserAgent());
			jsonObj.put("cuid", riskParams.getCuid());
			jsonObj.put("imei", riskParams.getImei());
			jsonObj.put("imsi", riskParams.getImsi());
			jsonObj.put("sim_serial_num", riskParams.getSimSerialNum());
			// The version is the string "2", as in the create and like bodies.
			jsonObj.put("version", "2");
			setBody(jsonObj.toString());
		} catch (JSONException e) {
			// A JSON error is only logged, and the body stays null, so send posts no body.
			LogUtil.lme(getRequestName(), "setArgs", e);
		}
	}

	@Override
	public String toString() {
		return "LuckyMoneyOpenRequest{" +
				"accountID='" + accountId + '\'' +
				", moneyID='" + moneyId + '\'' +
				", userType=" + userType +
				", riskParams=" + riskParams +
				"} " + super.toString();
	}
}
