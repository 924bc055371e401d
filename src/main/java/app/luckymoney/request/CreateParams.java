/*
 * Builds the request that creates a lucky money packet. The constructor stores the packet fields
 * and reads risk parameters from the context. It points the request at the create path on the
 * lucky money host as a POST, then builds the JSON body through setArgs. The body mixes the packet
 * fields, the enums' codes, the risk parameters and a fixed version.
 */
package app.luckymoney.request;

import android.content.Context;

import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmChatType;
import com.baidu.hi.luckymoney.channel.model.LmPacketType;
import com.baidu.hi.luckymoney.channel.model.LmRequestMethod;
import com.baidu.hi.luckymoney.channel.model.LmSourceType;
import com.baidu.hi.luckymoney.channel.model.LmUserType;
import com.baidu.hi.utils.LogUtil;

import app.luckymoney2.LuckyMoneyRiskParams;
import app.dns.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建(发)红包请求
 */
public class CreateParams extends BaseRequest {

	public final static String REQUEST_NAME = "LuckyMoneyCreateRequest";

	public final LmChatType chatType;
	public final long amount;
	public final LmPacketType packetType;
	public final int count;
	public final int size;
	public final String message;
	public final LmSourceType sourceType;
	public final long clientCreateId;
	public final LmUserType userType;
	public final String wishing;
	public final String extra;
	public final String accountId;
	public final LuckyMoneyRiskParams riskParams;

	public CreateParams(String accountID, LmChatType chatType, long amount, LmPacketType packetType, int count,
			int size, String message, LmSourceType sourceType, long clientCreateId, LmUserType userType,
			String wishing, String extra, LmChannelType channelType, String streamID, Context context) {
		this.chatType = chatType;
		this.amount = amount;
		this.packetType = packetType;
		this.count = count;
		this.size = size;
		this.message = message;
		this.sourceType = sourceType;
		this.clientCreateId = clientCreateId;
		this.userType = userType;
		this.wishing = wishing;
		this.extra = extra;
		this.accountId = accountID;
		this.riskParams = LuckyMoneyRiskParams.fromContext(context);
		setStreamId(streamID);
		setContext(context);
		setHost(ServerUrls.getInstance().luckyMoneyUrl);
		setPath("create");
		setRequestMethod(LmRequestMethod.POST);
		setChannelType(channelType);
		// setArgs runs last because it reads every field assigned above; called earlier, it would
		// build the body from nulls and zeros.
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
			// userType, chatType, packetType and sourceType must not be null: their codes are read
			// here and a NullPointerException is not caught.
			jsonObj.put("user_type", userType.getCode());
			jsonObj.put("chat_type", chatType.getCode());
			jsonObj.put("amount", amount);
			jsonObj.put("packet_type", packetType.getCode());
			jsonObj.put("count", count);
			jsonObj.put("size", size);
			// org.json drops a key whose value is null, so a null message, wishing or extra leaves
			// that key out of the body.
			jsonObj.put("message", message);
			jsonObj.put("wishing", wishing);
			jsonObj.put("source_type", sourceType.getCode());
			jsonObj.put("client_create_id", clientCreateId);
			jsonObj.put("extra", extra);
			jsonObj.put("user_agent", riskParams.getUserAgent());
			jsonObj.put("cuid", riskParams.getCuid());
			jsonObj.put("imei", riskParams.getImei());
			jsonObj.put("imsi", riskParams.getImsi());
			jsonObj.put("sim_serial_num", riskParams.getSimSerialNum());
			// Sent as the string "2", not a number.
			jsonObj.put("version", "2");
			setBody(jsonObj.toString());
		} catch (JSONException e) {
			// On a JSON error the body is not set, so it keeps its earlier value, which is null
			// when called from the constructor, and send would post that.
			LogUtil.lme(getRequestName(), "setArgs", e);
		}
	}

	@Override
	public String toString() {
		return "LuckyMoneyCreateRequest{" +
				"chatType=" + chatType +
				", amount=" + amount +
				", packetType=" + packetType +
				", count=" + count +
				", size=" + size +
				", sourceType=" + sourceType +
				", clientCreateId=" + clientCreateId +
				", userType=" + userType +
				", extra='" + extra + '\'' +
				"} " + super.toString();
	}
}
