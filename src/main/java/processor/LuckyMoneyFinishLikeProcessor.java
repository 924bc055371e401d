/*
 * Sends the finish-like request from LikeParams with the base send-and-wait retry, then maps the
 * recorded status code and body into a LuckyMoneyFinishLikeResponse.
 */
package processor;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import app.bos.http.HttpHeader;
import app.luckymoney.request.LikeParams;
import request.RequestListener;
import app.luckymoney.response2.LuckyMoneyFinishLikeResponse;

public class LuckyMoneyFinishLikeProcessor extends BaseRequestProcessor {

    public static final String processorName = "LuckyMoneyFinishLikeProcessor";

    public final LikeParams request;

    public LuckyMoneyFinishLikeProcessor(LikeParams request) {
        this.request = request;
    }

    @Override
    public LuckyMoneyFinishLikeResponse executeRequest() {
        // Both callbacks go to onHttpResult, so the code recorded there decides the branch below.
        // Setting the listener first matters, because sendHttpRequest triggers send right away.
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

        LuckyMoneyFinishLikeResponse response;

        // A false result means every attempt timed out. The response gets a null body and
        // LOCAL_SEND_TIMEOUT, and the mapping below is skipped.
        if (!sendHttpRequest(request)) {
            // 超时
            response = new LuckyMoneyFinishLikeResponse(null);
            response.setCode(LmChannelCode.LOCAL_SEND_TIMEOUT);
            return response;
        }

        // The body is parsed only on 200. For example, -2 gives LOCAL_CANCELLED, while 500 falls
        // to SERVER_UNKNOWN_ERROR. That code sits in the list that makes process wait a random 0
        // to 1200 before returning.
        if (getResponseCode() == 200) {
            // ok
            response = new LuckyMoneyFinishLikeResponse(getResponseBody());
        } else if (getResponseCode() == -1) {
            response = new LuckyMoneyFinishLikeResponse(null);
            response.setCode(LmChannelCode.LOCAL_NETWORK_ERROR);
        } else if (getResponseCode() == -2) {
            // 取消
            response = new LuckyMoneyFinishLikeResponse(null);
            response.setCode(LmChannelCode.LOCAL_CANCELLED);
        } else {
            response = new LuckyMoneyFinishLikeResponse(null);
            response.setCode(LmChannelCode.SERVER_UNKNOWN_ERROR);
        }

        return response;
    }

    @Override
    public String getTag() {
        return processorName;
    }
}
