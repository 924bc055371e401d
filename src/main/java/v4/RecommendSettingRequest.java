package v4;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.business.setting.bean.IndividualRecommendBaseBean;
import com.baidu.hi.business.setting.bean.IndividualRecommendDataBean;
import com.baidu.hi.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.HostConstants;
import net.HttpResponseHandler;

/**
 * Queries and sets the personal recommendation switch of the knowledge square. The server answers
 * code 200 on success; any other code, a failed request or an unreadable reply goes to onFail.
 */
public class RecommendSettingRequest {
    private static final String TAG = "RecommendSettingRequest";
    private static final int CODE_OK = 200;

    private static final String URL = HostConstants.knowledgeHost + "/square/recommend/individual";

    public void queryState(RequestCallback<IndividualRecommendDataBean> callback) {
        HttpClient.getInstance().get(URL, new Handler<>(IndividualRecommendDataBean.class, callback));
    }

    /**
     * state: 1 turns personal recommendations on, 0 off.
     */
    public void updateState(int state, RequestCallback<IndividualRecommendBaseBean> callback) {
        Map<String, String> form = new HashMap<>();
        form.put("individual", String.valueOf(state));
        HttpClient.getInstance().postForm(URL, form, null, new Handler<>(IndividualRecommendBaseBean.class, callback));
    }

    private static class Handler<T extends IndividualRecommendBaseBean> extends HttpResponseHandler {
        private final Class<T> type;
        private final RequestCallback<T> callback;

        Handler(Class<T> type, RequestCallback<T> callback) {
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
            T bean = null;
            try {
                bean = JSON.parseObject(content, type);
            } catch (Exception e) {
                LogUtil.e(TAG, "parse recommend setting", e);
            }
            if (bean == null) {
                callback.onFail(statusCode, "empty reply");
            } else if (bean.getCode() != CODE_OK) {
                callback.onFail(bean.getCode(), bean.getMsg());
            } else {
                callback.onSuccess(bean);
            }
        }

        @Override
        public void onFailure(int statusCode, HttpHeader[] headers, String content) {
            callback.onFail(statusCode, content);
        }
    }
}
