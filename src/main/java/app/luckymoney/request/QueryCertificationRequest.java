/*
 * Builds a POST request to the true_name_verify path on the lucky-money host with the user id in a
 * JSON body; the constructor sets host, path, method and channel, then calls setArgs to fill the
 * body.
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
 * 实名认证查询请求
 * 
 */
public class QueryCertificationRequest extends BaseRequest {
	
	public final static String REQUEST_NAME = "QueryCertificationRequest";
	
	public final long uid;
	
	public QueryCertificationRequest(Context context, long uid, LmChannelType channelType, String streamID) {
		this.uid = uid;
		setStreamId(streamID);
		setContext(context);
		setHost(ServerUrls.getInstance().luckyMoneyUrl);
		setPath("true_name_verify");
		setRequestMethod(LmRequestMethod.POST);
		setChannelType(channelType);
		setArgs();
	}

	@Override
	public void setArgs() {
		try {
			// The body holds uid and a fixed version "1", so uid 42 gives uid 42 and version "1".
			// On a JSONException the body is left unset and only a log entry is written.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("uid", uid);
			jsonObj.put("version", "1");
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
		return "QueryCertificationRequest{" +
				"uid=" + uid +
				"} " + super.toString();
	}
	

}
