/*
 * Sends a QueryListRequest with the base retry loop and maps the reply's status code and body into
 * a QueryListResponse.
 */
package processor;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import app.bos.http.HttpHeader;
import app.luckymoney.request.QueryListRequest;
import request.RequestListener;
import app.luckymoney.response2.QueryListResponse;

public class LuckyMoneyQueryListProcessor extends BaseRequestProcessor {
    public static final String processorName = "LuckyMoneyQueryListProcessor";

    public final QueryListRequest request;

    public LuckyMoneyQueryListProcessor(QueryListRequest request) {
        this.request = request;
    }

    @Override
    public QueryListResponse executeRequest() {
        // Both callbacks record the reply through onHttpResult, leaving the status code to choose
        // the branch. The listener has to be set before sendHttpRequest sends.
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

        QueryListResponse response;

        // Retries ran out without a reply. The response gets a null body and LOCAL_SEND_TIMEOUT
        // and skips the mapping below.
        if (!sendHttpRequest(request)) {
            // 超时
            response = new QueryListResponse(null);
            response.setCode(LmChannelCode.LOCAL_SEND_TIMEOUT);
            return response;
        }

        // Only 200 parses the body. -1 maps to LOCAL_NETWORK_ERROR and -2 to LOCAL_CANCELLED.
        // Others, e.g. 401, map to SERVER_UNKNOWN_ERROR, which makes process call resetAndWait
        // before returning.
        if (getResponseCode() == 200) {
            // ok
            response = new QueryListResponse(getResponseBody());
        } else if (getResponseCode() == -1) {
            response = new QueryListResponse(null);
            response.setCode(LmChannelCode.LOCAL_NETWORK_ERROR);
        } else if (getResponseCode() == -2) {
            // 取消
            response = new QueryListResponse(null);
            response.setCode(LmChannelCode.LOCAL_CANCELLED);
        } else {
            response = new QueryListResponse(null);
            response.setCode(LmChannelCode.SERVER_UNKNOWN_ERROR);
        }

        return response;
    }

    @Override
    public String getTag() {
        return processorName;
    }
}
