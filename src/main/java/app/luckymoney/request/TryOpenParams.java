/*
 * Builds the POST to the like path on the lucky money host. The body carries the account name,
 * user type, order id, the source and token from likeParams, risk parameters read from the
 * context, and a fixed version. The constructor assigns every field before calling setArgs, which
 * reads them all to build the JSON body.
 */
package app.luckymoney.request;

import android.content.Context;

import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmRequestMethod;
import com.baidu.hi.luckymoney.channel.model.LmUserType;
import com.baidu.hi.utils.LogUtil;

import app.luckymoney2.LuckyMoneyLikeParams;
import app.luckymoney2.LuckyMoneyRiskParams;
import app.dns.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢红包点赞请求
 */
public class TryOpenParams extends BaseRequest {

	public final static String REQUEST_NAME = "LuckyMoneyLikeRequest";

	public final String accountId;
	public final LmUserType userType;
	public final LuckyMoneyLikeParams likeParams;
	public final String orderId;
	public final LuckyMoneyRiskParams riskParams;

	public TryOpenParams(String accountID, String orderId, LmUserType userType, LuckyMoneyLikeParams likeParams,
			LmChannelType channelType, String streamID, Context context) {
		this.accountId = accountID;
		this.userType = userType;
		this.likeParams = likeParams;
		this.orderId = orderId;
		this.riskParams = LuckyMoneyRiskParams.fromContext(context);
		setStreamId(streamID);
		setContext(context);
		setHost(ServerUrls.getInstance().luckyMoneyUrl);
		setPath("like");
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
			jsonObj.put("user_type", userType.getCode());
			jsonObj.put("order_id", orderId);
			// likeParams and its from type must not be null, and neither may userType; their
			// values are read here and a NullPointerException is not caught.
			jsonObj.put("from_type", likeParams.getFromType().getCode());
			jsonObj.put("from_id", likeParams.getFromID());
			// A null like token, from id or order id is dropped by org.json, which leaves that key
			// out.
			jsonObj.put("like_token", likeParams.getLikeToken());
			jsonObj.put("user_agent", riskParams.getUserAgent());
			jsonObj.put("cuid", riskParams.getCuid());
			jsonObj.put("imei", riskParams.getImei());
			jsonObj.put("imsi", riskParams.getImsi());
			jsonObj.put("sim_serial_num", riskParams.getSimSerialNum());
			jsonObj.put("version", "2");
			setBody(jsonObj.toString());
		} catch (JSONException e) {
			// On a JSON error only a log line is written, and the body stays null.
			LogUtil.lme(getRequestName(), "setArgs", e);
		}
	}

	@Override
	public String toString() {
		return "LuckyMoneyLikeRequest{" +
				"accountID='" + accountId + '\'' +
				", userType=" + userType +
				", likeParams=" + likeParams +
				", orderId='" + orderId + '\'' +
				"} " + super.toString();
	}
}
