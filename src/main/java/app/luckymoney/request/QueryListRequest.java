/*
 * Builds a GET request for one page of the user's lucky-money history on the extended host;
 * setArgs, called from the constructor, encodes query type code, page number, page size and year
 * into the queryuser path.
 */
package app.luckymoney.request;

import android.content.Context;

import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmQueryListType;
import com.baidu.hi.luckymoney.channel.model.LmRequestMethod;

import app.dns.ServerUrls;

import java.util.Locale;

/**
 * 清单查询请求
 * 
 * 
 */
public class QueryListRequest extends BaseRequest {
	
	public final static String REQUEST_NAME = "LuckyMoneyQueryListRequest";

	public final LmQueryListType queryType;
	public final int pageNo;
	public final int pageSize;
	public final int year;

	/**
	 * 查询历史红包清单
	 */
	public QueryListRequest(LmQueryListType queryType, int pageNo, int pageSize, int year,
			LmChannelType channelType, String streamID, Context context) {
		this.queryType = queryType;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.year = year;
		setStreamId(streamID);
		setContext(context);
		setHost(ServerUrls.getInstance().luckyMoneyExtUrl);
		setRequestMethod(LmRequestMethod.GET);
		setChannelType(channelType);
		setArgs();
	}
	
	@Override
	public void setArgs() {
		StringBuilder sb = new StringBuilder();
		// version is fixed at 2. Type code 1, page 0 and size 10 give
		// queryuser?querytype=1&pageno=0&pagesize=10&version=2&year= followed by the year.
		// queryType must be non-null or getCode throws.
		sb.append(String.format(Locale.getDefault(), "queryuser?querytype=%1$d&pageno=%2$d&pagesize=%3$d&version=%4$d&year=%5$d",
				queryType.getCode(), pageNo, pageSize, 2, year));
		setPath(sb.toString());
	}

	@Override
	public String toString() {
		return "LuckyMoneyQueryListRequest{" +
				"pageNo=" + pageNo +
				", queryType=" + queryType +
				", pageSize=" + pageSize +
				", year=" + year +
				"} " + super.toString();
	}

	@Override
	public String getRequestName() {
		return REQUEST_NAME;
	}

}
