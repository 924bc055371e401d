/*
 * Sends a QueryCertificationRequest through the base retry loop and maps the outcome into a
 * QueryCertificationResponse. That response is returned as a LuckyMoneyResponse, so process can
 * check its code.
 */
package processor;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import app.bos.http.HttpHeader;
import app.luckymoney.request.QueryCertificationRequest;
import request.RequestListener;
import app.luckymoney.response2.LuckyMoneyHttpBaseResponse;
import app.luckymoney.response2.LuckyMoneyResponse;
import app.luckymoney.response2.QueryCertificationResponse;

public class QueryCertificationProcessor extends BaseRequestProcessor {
    public static final String processorName = "QueryCertificationProcessor";

    public final QueryCertificationRequest request;

    public QueryCertificationProcessor(QueryCertificationRequest request) {
        this.request = request;
    }

    @Override
    public LuckyMoneyResponse executeRequest() {
        // Both callbacks record the reply through onHttpResult, so the status code alone drives
        // the branch below. The listener must be set before the first send.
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

        // The variable is typed as LuckyMoneyHttpBaseResponse, so every branch can call setCode on
        // it, while each branch creates a QueryCertificationResponse.
        LuckyMoneyHttpBaseResponse response;

        // Retries ran out without a reply. The response has a null body and LOCAL_SEND_TIMEOUT and
        // is returned before the status mapping.
        if (!sendHttpRequest(request)) {
            // 超时
            response = new QueryCertificationResponse(null);
            response.setCode(LmChannelCode.LOCAL_SEND_TIMEOUT);
            return response;
        }

        // Only 200 parses the body. -1 maps to LOCAL_NETWORK_ERROR and -2 to LOCAL_CANCELLED. Any
        // other code, for example 500, maps to SERVER_UNKNOWN_ERROR, which makes process wait a
        // random 0 to 1200 first.
        if (getResponseCode() == 200) {
            // ok
            response = new QueryCertificationResponse(getResponseBody());
        } else if (getResponseCode() == -1) {
            response = new QueryCertificationResponse(null);
            response.setCode(LmChannelCode.LOCAL_NETWORK_ERROR);
        } else if (getResponseCode() == -2) {
            // 取消
            response = new QueryCertificationResponse(null);
            response.setCode(LmChannelCode.LOCAL_CANCELLED);
        } else {
            response = new QueryCertificationResponse(null);
            response.setCode(LmChannelCode.SERVER_UNKNOWN_ERROR);
        }
        return response;
    }

    @Override
    public String getTag() {
        return processorName;
    }
}
