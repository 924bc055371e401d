/*
 * Sends a TryopenRequest through the base send-and-wait retry and maps the recorded status code
 * and body into a TryopenResponse.
 */
package processor;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import app.bos.http.HttpHeader;
import request.RequestListener;
import app.luckymoney.request.TryopenRequest;
import app.luckymoney.response2.TryopenResponse;

public class LuckyMoneyTryopenProcessor extends BaseRequestProcessor {
    public static final String processorName = "LuckyMoneyTryopenProcessor";

    public final TryopenRequest request;

    public LuckyMoneyTryopenProcessor(TryopenRequest request) {
        this.request = request;
    }

    @Override
    public TryopenResponse executeRequest() {
        // onSuccess and onFailure both forward to onHttpResult, so only the status code picks the
        // branch below. The listener is attached before sendHttpRequest sends.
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

        TryopenResponse response;

        // Every attempt timed out. The response gets a null body and LOCAL_SEND_TIMEOUT and skips
        // the code mapping.
        if (!sendHttpRequest(request)) {
            // 超时
            response = new TryopenResponse(null);
            response.setCode(LmChannelCode.LOCAL_SEND_TIMEOUT);
            return response;
        }

        // Only 200 passes the body to the response. -1 gives LOCAL_NETWORK_ERROR and -2 gives
        // LOCAL_CANCELLED. Other codes, such as 404, give SERVER_UNKNOWN_ERROR, which process
        // follows with resetAndWait.
        if (getResponseCode() == 200) {
            // ok
            response = new TryopenResponse(getResponseBody());
        } else if (getResponseCode() == -1) {
            response = new TryopenResponse(null);
            response.setCode(LmChannelCode.LOCAL_NETWORK_ERROR);
        } else if (getResponseCode() == -2) {
            // 取消
            response = new TryopenResponse(null);
            response.setCode(LmChannelCode.LOCAL_CANCELLED);
        } else {
            response = new TryopenResponse(null);
            response.setCode(LmChannelCode.SERVER_UNKNOWN_ERROR);
        }

        return response;
    }


    @Override
    public String getTag() {
        return processorName;
    }
}
