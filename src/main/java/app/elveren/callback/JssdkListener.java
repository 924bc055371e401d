/*
 * Handles JS SDK invoke messages for two events: an HTTP POST and an HTTP GET made on behalf of
 * JavaScript. onJssdkInvoke parses the JSON params, hands the request to a registered CoreService
 * callback through httpPost or httpGet, and returns at once. When the response arrives, the
 * anonymous HttpResponseHandler wraps it in a JSON object and sends it back through
 * CoreChannelApi.jssdkEvent under the callback name taken from the params.
 */
package app.elveren.callback;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.hi.elveren.ElveRenEnv;
import com.baidu.hi.elveren.JssdkInvokeNotify;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.push.util.LogUtil2;

import app.bos.http.HttpHeader;
import app.channel.ChannelEventHandler;
import app.channel.CoreChannelApi;
import net.HttpResponseHandler;

import org.json.JSONObject;

/**
 * JSSDK 监听器
 * <p>
 * 注册在 ElveRen 上的 JSSDK 监听实现，处理 JSSDK 相关的事件调用
 */
public class JssdkListener implements ChannelEventHandler.JssdkInvokeListener {

    public static final String TAG = "ElveRenJSSDKListener";
    /**
     * Unlike the 200/400 status codes used by the other listeners in this package, this listener
     * reports 0 for success and 1 for failure.
     */
    public static final int RESULT_FAILURE = 1;
    public static final int RESULT_SUCCESS = 0;

    /** ElveRen 环境信息 */
    public final ElveRenEnv env;
    /** CoreService 实例 */
    public final CoreService service;

    /**
     * 构造函数
     * @param service CoreService 实例
     * @param env ElveRen 环境信息
     */
    public JssdkListener(CoreService service, ElveRenEnv env) {
        this.env = env;
        this.service = service;
    }

    /**
     * 处理 JSSDK 调用
     * @param jssdkInvokeNotify JSSDK 调用通知
     * @param replyId 回复 ID
     * @return 返回调用结果
     */
    @Override
    public int onJssdkInvoke(JssdkInvokeNotify jssdkInvokeNotify, int replyId) {
        // RESULT_FAILURE is returned for a null notify, an empty event, any event other than the
        // two below, and params that fail to parse or lack a required key.
        if (jssdkInvokeNotify == null) {
            return RESULT_FAILURE;
        }
        String event = jssdkInvokeNotify.getEvent();
        String params = jssdkInvokeNotify.getParams();
        if (TextUtils.isEmpty(event)) {
            return RESULT_FAILURE;
        }

        LogUtil2.warn(TAG, "invoke -> " + event + "|" + params);
        if ("BdHiJs_appnative_http_post".equals(event)) {
            try {
                // getString throws if url, content_type, callback or data is missing; the catch
                // below then returns RESULT_FAILURE before any request is sent.
                JSONObject data = new JSONObject(params);
                String url = data.getString("url");
                String contentType = data.getString("content_type");
                String callback = data.getString("callback");
                // RESULT_SUCCESS only means the request was handed off; the response arrives later
                // on this handler.
                httpPost(url, data.getString("data"), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, HttpHeader[] headers, String body) {
                        LogUtil2.warn(TAG, "code -> " + code + "| body: " + body);
                        // Only a 200 response is reported back; for any other code the script
                        // receives no jssdkEvent at all.
                        if (code == 200) {
                            try {
                                // The text-or-binary choice uses the content_type given in the
                                // request params; the response headers are ignored.
                                String realBodyContentType = "txt";
                                // 非文本类型的响应体以 Base64 编码传回
                                if (!contentType.startsWith("txt") && !"application/xml".equals(contentType) && !"application/json".equals(contentType)) {
                                    // getBytes uses the platform default charset, and flag 0 is
                                    // Base64.DEFAULT, which breaks long output into lines. For
                                    // example, a declared image/png gets a Base64 body and
                                    // content_type bin, while application/json or txt/plain keeps
                                    // the body as text.
                                    body = new String(Base64.encode(body.getBytes(), 0));
                                    realBodyContentType = "bin";
                                }

                                // The reply sent to the script is JSON with code, content_type
                                // (txt or bin) and data holding the body.
                                JSONObject data = new JSONObject();
                                data.put("code", code);
                                data.put("content_type", realBodyContentType);
                                data.put("data", body);
                                String dataS = data.toString();
                                LogUtil2.warn(TAG, "onHttpPostResponse -> " + dataS);
                                // An exception while building or sending the reply is only logged,
                                // because onJssdkInvoke has already returned.
                                CoreChannelApi.jssdkEvent(env, callback, dataS);
                            } catch (Exception e) {
                                LogUtil2.errorWithThrowable(TAG, "", e);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil2.errorWithThrowable(TAG, "", e);
                return RESULT_FAILURE;
            }
        } else if ("BdHiJs_appnative_http_get".equals(event)) {
            try {
                // The GET branch reads url, callback and content_type but no data key, and
                // otherwise follows the POST branch, including the text-or-binary body rule.
                JSONObject params2 = new JSONObject(params);
                String url = params2.getString("url");
                String callback = params2.getString("callback");
                String contentType = params2.getString("content_type");
                httpGet(url, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, HttpHeader[] headers, String body) {
                        LogUtil2.warn(TAG, "code -> " + code + "| body: " + body);
                        if (code == 200) {
                            try {
                                String realBodyContentType = "txt";
                                if (!contentType.startsWith("txt") && !"application/xml".equals(contentType) && !"application/json".equals(contentType)) {
                                    body = new String(Base64.encode(body.getBytes(), 0));
                                    realBodyContentType = "bin";
                                }

                                JSONObject data = new JSONObject();
                                data.put("code", code);
                                data.put("content_type", realBodyContentType);
                                data.put("data", body);
                                String dataS = data.toString();
                                LogUtil2.warn(TAG, "onHttpGetResponse -> " + dataS);
                                CoreChannelApi.jssdkEvent(env, callback, dataS);
                            } catch (Exception e) {
                                LogUtil2.errorWithThrowable(TAG, "", e);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil2.errorWithThrowable(TAG, "", e);
                return RESULT_FAILURE;
            }
        } else {
            return RESULT_FAILURE;
        }

        return RESULT_SUCCESS;
    }

    /**
     * 发送 HTTP GET 请求
     * @param url 请求 URL
     * @param handler 响应处理器
     */
    public final void httpGet(String url, HttpResponseHandler handler) {
        // Only the first callback in the list receives the request, because the loop breaks after
        // one call whether it succeeds or throws. With an empty list the service is told through
        // onCallbackDied(null), no request is made, and handler is never invoked.
        int n = service.mCallbacks.size();
        if (n == 0) {
            service.onCallbackDied(null);
        }

        for (int i = 0; i < n; i++) {
            try {
                service.mCallbacks.get(i).getHttp(url, null, null, handler);
                break;
            } catch (Exception e) {
                LogUtil2.errorWithThrowable(TAG, "", e);
                break;
            }
        }
    }

    /**
     * 发送 HTTP POST 请求
     * @param url 请求 URL
     * @param postData POST 数据
     * @param handler 响应处理器
     */
    public final void httpPost(String url, String postData, HttpResponseHandler handler) {
        // Follows the same single-callback rule as httpGet; the post data is passed as a string
        // and the headers as null.
        int n = service.mCallbacks.size();
        if (n == 0) {
            service.onCallbackDied(null);
        }

        for (int i = 0; i < n; i++) {
            try {
                service.mCallbacks.get(i).postHttp(url, postData, null, handler);
                break;
            } catch (Exception e) {
                LogUtil2.errorWithThrowable(TAG, "", e);
                break;
            }
        }
    }
}
