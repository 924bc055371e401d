/*
 * Builds a GET request on the lucky-money host asking for the result of opening one lucky money;
 * the money id is its only argument and goes into the path.
 */
package app.luckymoney.request;

import android.content.Context;

import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmRequestMethod;

import app.dns.ServerUrls;

/**
 * 查询拆开红包的结果请求
 * 
 */
public class QueryOpenRequest extends BaseRequest {
	
	public final static String REQUEST_NAME = "LuckyMoneyQueryOpenRequest";
	
	public final String moneyId;
	public QueryOpenRequest(String moneyID, LmChannelType channelType, String streamID, Context context) {
		this.moneyId = moneyID;
		setStreamId(streamID);
		setContext(context);
		setHost(ServerUrls.getInstance().luckyMoneyUrl);
		setRequestMethod(LmRequestMethod.GET);
		setChannelType(channelType);
		setArgs();
	}

	@Override
	public String getRequestName() {
		return REQUEST_NAME;
	}

	@Override
	public void setArgs() {
		// Unlike the other requests here, this format passes no Locale. Id "m1" gives
		// queryopen?moneyid=m1, and a null id gives moneyid=null.
		setPath(String.format("queryopen?moneyid=%1$s", moneyId));
	}

	@Override
	public String toString() {
		return "LuckyMoneyQueryOpenRequest{" +
				"moneyID='" + moneyId + '\'' +
				"} " + super.toString();
	}
}
