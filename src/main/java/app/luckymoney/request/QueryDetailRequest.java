/*
 * Builds a GET request whose whole query lives in the path: the constructor stores money id, start
 * time, last uid and limit, points the request at the extended lucky-money host and then calls
 * setArgs to turn those fields into the querydetail path.
 */
package app.luckymoney.request;

import android.content.Context;

import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmRequestMethod;

import app.dns.ServerUrls;

import java.util.Locale;

/**
 * 查看领取红包详情请求
 * 
 */
public class QueryDetailRequest extends BaseRequest {
	
	public final static String REQUEST_NAME = "LuckyMoneyQueryDetailRequest";
	
	/**
	 * 本次查询起点开始时间
	 */
	public final long lastQueryTime;
	
	/**
	 * 红包ID
	 */
	public final String moneyId;
	
	/**
	 * 上次查询最后一个uid
	 */
	public final long lastUid;
	
	/**
	 * 查询limit数量
	 */
	public final int limit;

	public QueryDetailRequest(String moneyID, long lastQueryTime,
			long lastUid, int limit, LmChannelType channelType, String streamID,
			Context context) {
		this.moneyId = moneyID;
		this.lastQueryTime = lastQueryTime;
		this.lastUid = lastUid;
		this.limit = limit;
		setStreamId(streamID);
		setContext(context);
		setHost(ServerUrls.getInstance().luckyMoneyExtUrl);
		setRequestMethod(LmRequestMethod.GET);
		setChannelType(channelType);
		setArgs();
	}
	
	@Override
	public void setArgs() {
		String path;
		// A limit of 0 means no paging and only moneyid is sent. Otherwise all four are sent, and
		// a lastUid of 0 becomes an empty value: id "m1", time 100, uid 0, limit 20 give
		// querydetail?moneyid=m1&lastQueryTime=100&lastUid=&limit=20.
		if(limit != 0) {
			path = String.format(Locale.getDefault(), "querydetail?moneyid=%1$s&lastQueryTime=%2$d&lastUid=%3$s&limit=%4$d"
					, moneyId, lastQueryTime, (lastUid == 0? "" : Long.toString(lastUid)), limit);
		} else {
			path = String.format(Locale.getDefault(), "querydetail?moneyid=%1$s", moneyId);
		}
		
		setPath(path);
	}

	@Override
	public String toString() {
		return "LuckyMoneyQueryDetailRequest{" +
				"lasQueryTime=" + lastQueryTime +
				", moneyID='" + moneyId + '\'' +
				", lasUid=" + lastUid +
				", limit=" + limit +
				"} " + super.toString();
	}

	@Override
	public String getRequestName() {
		return REQUEST_NAME;
	}

}
