/*
 * The constructor fills the base request's stream id, context, luckyMoneyUrl host, GET method and
 * channel type. It then calls setArgs, which formats the money id into the
 * QUERY_CREATE_STATUS_PATH template. getRequestName gives the name the base class reports it
 * under.
 */
package request;

import android.content.Context;

import com.baidu.hi.luckymoney.channel.model.LmChannelType;
import com.baidu.hi.luckymoney.channel.model.LmRequestMethod;

import app.dns.ServerUrls;
import app.luckymoney.LuckyMoneyConstants;
import app.luckymoney.request.BaseRequest;

/**
 * 查询红包创建(支付)状态的请求
 */
public class QueryCreateStatusRequest extends BaseRequest {

    public final static String REQUEST_NAME = "LuckyMoneyQueryCreateStatusRequest";

    public final String moneyId;

    public QueryCreateStatusRequest(String moneyId, LmChannelType channelType, String streamId, Context context) {
        this.moneyId = moneyId;
        setStreamId(streamId);
        setContext(context);
        setHost(ServerUrls.getInstance().luckyMoneyUrl);
        setRequestMethod(LmRequestMethod.GET);
        setChannelType(channelType);
        // setArgs runs last, after moneyId is assigned, because the path is formatted from that
        // field.
        setArgs();
    }

    @Override
    public String getRequestName() {
        return REQUEST_NAME;
    }

    @Override
    public void setArgs() {
        setPath(String.format(LuckyMoneyConstants.QUERY_CREATE_STATUS_PATH, moneyId));
    }

    @Override
    public String toString() {
        return "LuckyMoneyQueryCreateStatusRequest{moneyId='" + moneyId + "'} " + super.toString();
    }
}
