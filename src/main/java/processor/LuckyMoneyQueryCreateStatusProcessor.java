/*
 * Sends a QueryCreateStatusRequest with the base retry and wait, and builds a
 * QueryCreateStatusResponse from whatever status code and body the listener recorded.
 */
package processor;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import app.bos.http.HttpHeader;
import request.QueryCreateStatusRequest;
import request.RequestListener;
import app.luckymoney.response2.QueryCreateStatusResponse;

public class LuckyMoneyQueryCreateStatusProcessor extends BaseRequestProcessor {
    public static final String processorName = "LuckyMoneyQueryCreateStatusProcessor";

    public final QueryCreateStatusRequest request;

    public LuckyMoneyQueryCreateStatusProcessor(QueryCreateStatusRequest request) {
        this.request = request;
    }

    @Override
    public QueryCreateStatusResponse executeRequest() {
        // Both outcomes feed onHttpResult, so a failure callback with code 200 would still be
        // treated as success below. The listener is set before sendHttpRequest so the first reply
        // is caught.
        request.setRequestListener(new RequestListener() {
            @Override
            public void onSuccess(int code, HttpHeader[] headers, String responseStr) {
                onHttpResult(code, headers, responseStr);
            }

            @Override
            public void onFailure(int code, HttpHeader[] headers, String responseStr) {
                onHttpResult(code, headers, responseStr);
            }
        });

        QueryCreateStatusResponse response;

        // After the last timed-out attempt, the response holds no body and carries
        // LOCAL_SEND_TIMEOUT. It returns before the status mapping.
        if (!sendHttpRequest(request)) {
            // 超时
            response = new QueryCreateStatusResponse(null);
            response.setCode(LmChannelCode.LOCAL_SEND_TIMEOUT);
            return response;
        }

        // 200 hands the body to the response. -1 and -2 set LOCAL_NETWORK_ERROR and
        // LOCAL_CANCELLED. Anything else, for instance 400, sets SERVER_UNKNOWN_ERROR, one of the
        // codes on which process calls resetAndWait.
        if (getResponseCode() == 200) {
            // ok
            response = new QueryCreateStatusResponse(getResponseBody());
        } else if (getResponseCode() == -1) {
            response = new QueryCreateStatusResponse(null);
            response.setCode(LmChannelCode.LOCAL_NETWORK_ERROR);
        } else if (getResponseCode() == -2) {
            // 取消
            response = new QueryCreateStatusResponse(null);
            response.setCode(LmChannelCode.LOCAL_CANCELLED);
        } else {
            response = new QueryCreateStatusResponse(null);
            response.setCode(LmChannelCode.SERVER_UNKNOWN_ERROR);
        }

        return response;
    }

    @Override
    public String getTag() {
        return processorName;
    }
}
