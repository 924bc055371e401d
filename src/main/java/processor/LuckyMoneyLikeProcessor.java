/*
 * Carries a TryOpenParams request through the base retry loop and turns its outcome into a
 * LuckyMoneyLikeResponse.
 */
package processor;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import app.bos.http.HttpHeader;
import request.RequestListener;
import app.luckymoney.request.TryOpenParams;
import app.luckymoney.response2.LuckyMoneyLikeResponse;

public class LuckyMoneyLikeProcessor extends BaseRequestProcessor {

    public static final String processorName = "LuckyMoneyLikeProcessor";

    public final TryOpenParams request;

    public LuckyMoneyLikeProcessor(TryOpenParams request) {
        this.request = request;
    }

    @Override
    public LuckyMoneyLikeResponse executeRequest() {
        // Routing onSuccess and onFailure alike into onHttpResult lets the status code alone pick
        // the branch below. The listener has to be attached before sendHttpRequest sends.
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

        LuckyMoneyLikeResponse response;

        // When retries are exhausted, the response gets a null body and only the
        // LOCAL_SEND_TIMEOUT code, and is returned at once.
        if (!sendHttpRequest(request)) {
            // 超时
            response = new LuckyMoneyLikeResponse(null);
            response.setCode(LmChannelCode.LOCAL_SEND_TIMEOUT);
            return response;
        }

        // A 200 response is built from the body. -1 becomes LOCAL_NETWORK_ERROR and -2 becomes
        // LOCAL_CANCELLED. Every other code, for example 403, becomes SERVER_UNKNOWN_ERROR, which
        // also makes process call resetAndWait.
        if (getResponseCode() == 200) {
            // ok
            response = new LuckyMoneyLikeResponse(getResponseBody());
        } else if (getResponseCode() == -1) {
            response = new LuckyMoneyLikeResponse(null);
            response.setCode(LmChannelCode.LOCAL_NETWORK_ERROR);
        } else if (getResponseCode() == -2) {
            // 取消
            response = new LuckyMoneyLikeResponse(null);
            response.setCode(LmChannelCode.LOCAL_CANCELLED);
        } else {
            response = new LuckyMoneyLikeResponse(null);
            response.setCode(LmChannelCode.SERVER_UNKNOWN_ERROR);
        }

        return response;
    }

    @Override
    public String getTag() {
        return processorName;
    }
}
