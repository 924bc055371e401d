/*
 * Both requests go to the same path on the proLabelUrl host with the search module's default
 * headers: queryState as a GET, updateState as a JSON POST of {"individual": state}. The private
 * ReplyHandler parses each reply into the caller's bean type and turns it into exactly one
 * callback call, with onSuccess only for code 200.
 */
package v4;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.business.setting.bean.IndividualRecommendBaseBean;
import com.baidu.hi.business.setting.bean.IndividualRecommendDataBean;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import net.HttpResponseHandler;
import search.SearchParams;

/**
 * Reads and sets the user's personal recommendation switch of the knowledge square. The server
 * answers {code, msg[, individual]}; code 200 is success, anything else reaches onFail.
 */
public class RecommendSettingRequest {
    private static final String TAG = "RecommendSettingRequest";
    public static final String INDIVIDUAL_PATH = "/api/setting/individual";

    public void queryState(RequestCallback<IndividualRecommendDataBean> callback) {
        HttpClient.getInstance().get(ServerUrls.getInstance().proLabelUrl + INDIVIDUAL_PATH, null,
                SearchParams.getDefaultHeaders(), new ReplyHandler<>(IndividualRecommendDataBean.class, callback));
    }

    /**
     * @param state 1 on, 0 off
     */
    public void updateState(int state, RequestCallback<IndividualRecommendBaseBean> callback) {
        // If the put fails, the error is only logged and the request still goes out, with the
        // empty object {} as its body.
        JSONObject json = new JSONObject();
        try {
            json.put("individual", state);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        HttpClient.getInstance().postJson(ServerUrls.getInstance().proLabelUrl + INDIVIDUAL_PATH, json.toString(),
                SearchParams.getDefaultHeaders(), new ReplyHandler<>(IndividualRecommendBaseBean.class, callback));
    }

    /**
     * T is bounded by IndividualRecommendBaseBean so that getCode and getMsg can be read from
     * either reply type.
     */
    private static class ReplyHandler<T extends IndividualRecommendBaseBean> extends HttpResponseHandler {
        private final Class<T> type;
        private final RequestCallback<T> callback;

        ReplyHandler(Class<T> type, RequestCallback<T> callback) {
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
            T reply = null;
            // A parse error is caught and leaves reply null, so bad JSON falls through to onFail
            // with the HTTP status and the raw body.
            try {
                reply = JSON.parseObject(content, type);
            } catch (Exception e) {
                LogUtil.e(TAG, "bad reply: " + content, e);
            }
            if (reply != null && reply.getCode() == 200) {
                callback.onSuccess(reply);
            } else if (reply != null) {
                callback.onFail(reply.getCode(), reply.getMsg());
            } else {
                callback.onFail(statusCode, content);
            }
        }

        @Override
        public void onFailure(int statusCode, HttpHeader[] headers, String content) {
            callback.onFail(statusCode, content);
        }
    }
}
