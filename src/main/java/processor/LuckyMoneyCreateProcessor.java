/*
 * Sends a create request built from CreateParams through the base retry loop, then turns the
 * recorded status code and body into a LuckyMoneyCreateResponse for process to return.
 */
package processor;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import app.bos.http.HttpHeader;
import app.luckymoney.request.CreateParams;
import request.RequestListener;
import app.luckymoney.response2.LuckyMoneyCreateResponse;

public class LuckyMoneyCreateProcessor extends BaseRequestProcessor {

    public static final String processorName = "LuckyMoneyCreateProcessor";

    public final CreateParams request;

    public LuckyMoneyCreateProcessor(CreateParams request) {
        this.request = request;
    }

    @Override
    public LuckyMoneyCreateResponse executeRequest() {
        // Success and failure both forward to onHttpResult, so the status code decides the result
        // rather than which callback fired. The listener must be set before sendHttpRequest calls
        // send, or the reply would not reach this processor.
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

        LuckyMoneyCreateResponse response;

        // No retry got a reply, so there is no body to parse; the response holds only
        // LOCAL_SEND_TIMEOUT and returns early.
        if (!sendHttpRequest(request)) {
            // 超时
            response = new LuckyMoneyCreateResponse(null);
            response.setCode(LmChannelCode.LOCAL_SEND_TIMEOUT);
            return response;
        }

        // Only 200 passes the body on. -1 maps to LOCAL_NETWORK_ERROR and -2 to LOCAL_CANCELLED.
        // Any other code, such as 404, maps to SERVER_UNKNOWN_ERROR, which process then follows
        // with resetAndWait.
        if (getResponseCode() == 200) {
            // ok
            response = new LuckyMoneyCreateResponse(getResponseBody());
        } else if (getResponseCode() == -1) {
            response = new LuckyMoneyCreateResponse(null);
            response.setCode(LmChannelCode.LOCAL_NETWORK_ERROR);
        } else if (getResponseCode() == -2) {
            // 取消
            response = new LuckyMoneyCreateResponse(null);
            response.setCode(LmChannelCode.LOCAL_CANCELLED);
        } else {
            response = new LuckyMoneyCreateResponse(null);
            response.setCode(LmChannelCode.SERVER_UNKNOWN_ERROR);
        }

        return response;
    }

    @Override
    public String getTag() {
        return processorName;
    }
}
