/*
 * Builds a POST to the relay path that forwards a lucky money. One JSON body carries the account,
 * money id, user type, device risk fields read from the Context, the relay's source and target,
 * and a client relay id. The risk fields are read in the constructor before setArgs runs, because
 * setArgs reads them to fill the body.
 */
package app.luckymoney.request;

import android.content.Context;

import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmRequestMethod;
import com.baidu.hi.luckymoney.channel.model.LmUserType;
import com.baidu.hi.utils.LogUtil;

import app.luckymoney2.LuckyMoneyRelayParams;
import app.luckymoney2.LuckyMoneyRiskParams;

import app.dns.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发红包请求
 * 
 */
public class RelayRequest extends BaseRequest {
	
	public final static String REQUEST_NAME = "LuckyMoneyRelayRequest";
	
	public final String accountId;
	
	public final String moneyId;
	
	public final LmUserType userType;
	
	public final LuckyMoneyRiskParams riskParams;
	
	public final LuckyMoneyRelayParams relayParams;
	
	public final long clientRelayId;

	public RelayRequest(String accountID, String moneyID, LmUserType userType, LuckyMoneyRelayParams relayParams, long clientRelayId,
			LmChannelType channelType, String streamID, Context context) {
		
		this.accountId = accountID;
		this.moneyId = moneyID;
		this.userType = userType;
		// Read once at construction, so the body holds the device values as they were when this
		// request was made.
		this.riskParams = LuckyMoneyRiskParams.fromContext(context);
		this.relayParams = relayParams;
		this.clientRelayId = clientRelayId;
		setStreamId(streamID);
		setContext(context);
		setHost(ServerUrls.getInstance().luckyMoneyUrl);
		setPath("relay");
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
		// A JSONException leaves the body unset and is only logged. userType, relayParams and its
		// from and target types must be non-null, because getCode is called on them and a
		// NullPointerException is not caught here.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("name", accountId);
			jsonObj.put("money_id", moneyId);
			jsonObj.put("user_type", userType.getCode());
			jsonObj.put("user_agent", riskParams.getUserAgent());
			jsonObj.put("cuid", riskParams.getCuid());
			jsonObj.put("imei", riskParams.getImei());
			jsonObj.put("imsi", riskParams.getImsi());
			jsonObj.put("sim_serial_num", riskParams.getSimSerialNum());
			jsonObj.put("version", "2");
			//relayParams
			jsonObj.put("from_type", relayParams.getFromType().getCode());
			jsonObj.put("from_id", relayParams.getFromID());
			jsonObj.put("target_type", relayParams.getTargetType().getCode());
			jsonObj.put("target_id", relayParams.getTargetID());
			
			// The client relay id is sent as a number under client_relay_id next to the relay
			// source and target.
			jsonObj.put("client_relay_id",  clientRelayId);
			
			setBody(jsonObj.toString());
		} catch (JSONException e) {
			LogUtil.lme(getRequestName(), "setArgs", e);
		}
	}

	@Override
	public String toString() {
		return "LuckyMoneyRelayRequest{" +
				"exampleID='" + accountId + '\'' +
				", moneyID='" + moneyId + '\'' +
				", userType=" + userType +
				", riskParams=" + riskParams +
				", relayParams=" + relayParams +
				", clientRelayId=" + clientRelayId +
				"} " + super.toString();
	}
}
