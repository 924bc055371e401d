/*
 * Runs a RelayRequest through the base retry loop and turns the reply's status code and body into
 * a RelayResponse.
 */
package processor;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import app.bos.http.HttpHeader;
import app.luckymoney.request.RelayRequest;
import request.RequestListener;
import app.luckymoney.response2.RelayResponse;

public class LuckyMoneyRelayProcessor extends BaseRequestProcessor {
    public static final String processorName = "LuckyMoneyRelayProcessor";

    public final RelayRequest request;

    public LuckyMoneyRelayProcessor(RelayRequest request) {
        this.request = request;
    }

    @Override
    public RelayResponse executeRequest() {
        // Both callbacks store the reply via onHttpResult, so the code, not the callback, decides
        // the branch. The listener is set before sending.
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

        RelayResponse response;

        // No attempt was answered in time. The response holds only LOCAL_SEND_TIMEOUT with a null
        // body and returns early.
        if (!sendHttpRequest(request)) {
            // 超时
            response = new RelayResponse(null);
            response.setCode(LmChannelCode.LOCAL_SEND_TIMEOUT);
            return response;
        }

        // Only 200 parses the body. -1 maps to LOCAL_NETWORK_ERROR and -2 to LOCAL_CANCELLED. Any
        // other code, say 429, maps to SERVER_UNKNOWN_ERROR, after which process calls
        // resetAndWait.
        if (getResponseCode() == 200) {
            // ok
            response = new RelayResponse(getResponseBody());
        } else if (getResponseCode() == -1) {
            response = new RelayResponse(null);
            response.setCode(LmChannelCode.LOCAL_NETWORK_ERROR);
        } else if (getResponseCode() == -2) {
            // 取消
            response = new RelayResponse(null);
            response.setCode(LmChannelCode.LOCAL_CANCELLED);
        } else {
            response = new RelayResponse(null);
            response.setCode(LmChannelCode.SERVER_UNKNOWN_ERROR);
        }

        return response;
    }

    @Override
    public String getTag() {
        return processorName;
    }
}
