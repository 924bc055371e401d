/*
 * Gives web pages native DNS lookup, GET and POST through the appnative/http bridge calls. dns
 * answers on the calling thread. get and post first check connectivity and fail with "no net" when
 * offline, then do their work on TaskExecutor so the caller is not blocked. Both HTTP calls read
 * url and an optional headers array of "Name:value" strings from the data JSON, and wrap a reply
 * as a JSON string with code, content_type and data, with every backslash doubled. get calls
 * HttpClient directly, while post builds a request with a raw byte body, enqueues it on
 * HttpDispatcher and answers from its response handler.
 */
package com.baidu.hi.webapp.core.webview.module.appnative;

import app.bos.client.HttpClient;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.jallevan.utils.Logger2;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.webapp.utils.HiModule;

import app.bos.http.HttpHeader;
import app.bos.http.HttpDispatcher;
import app.bos.http.RetryPolicy;

import net.jalvovia.BaseRequest;

import net.HttpResponse2;
import net.HttpResponseHandler;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;

import app.webapp2.JsResponse;

public class NativeHttpModule extends HiModule {

    private static final String TAG = "NativeHttpModule";
    @Override
    public String[] getMultiModule() {
        return new String[] {"appnative", "http"};
    }

    @JSBridgeMethod
    public void dns(final JBMap map) {
        JsResponse hiMap = new JsResponse(map);
        String param = hiMap.getDataString();
        JSONObject object;

        // Parsing runs before the try, so only errors from the hidns lookup become "dns fail".
        object = JSON.parseObject(param);
        String domain = object.getString("domain");

        try {
            domain = DebugSetConfig.getInstance().getHidnsUrl("https://" + domain);
            Logger2.debug(TAG, "dns domain:" + domain);
            hiMap.callSuccessWith(domain);
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e);
            hiMap.callFail("dns fail");
        }
    }

    @JSBridgeMethod
    public void get(final JBMap map) {
        final JsResponse hiMap = new JsResponse(map);
        if (!NetworkUtil2.isNetworkConnected()) {
            hiMap.callFail("no net");
            return;
        }

        TaskExecutor.getInstance().execute(() -> {
            try {
                Logger2.debug(TAG, "get: start");
                JSONObject object = JSON.parseObject(hiMap.getDataString());
                String url = object.getString("url");
                HttpHeader[] httpHeaders = null;
                JSONArray jsonArray = object.getJSONArray("headers");
                if (jsonArray != null) {
                    List<HttpHeader> headerList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        String headStr = jsonArray.getString(i);
                        if (!TextUtils.isEmpty(headStr)) {
                            // Splitting with a limit of 2 keeps any later colons in the value:
                            // "Cookie: a=b:c" gives name "Cookie" and value " a=b:c", leading
                            // space included.
                            String[] splits = headStr.split(":", 2);
                            // Entries with no colon are dropped without error.
                            if (splits.length == 2) {
                                headerList.add(new HttpHeader(splits[0], splits[1]));
                            }
                        }
                    }
                    httpHeaders = headerList.toArray(new HttpHeader[0]);
                }

                HttpResponse2 response = HttpClient.getInstance().doGet(url, null, httpHeaders);
                if (response.isSuccess()) {
                    String content = response.getContent();
                    JSONObject json = new JSONObject();
                    json.put("code", response.getCode());
                    // The GET reply is always labelled txt; unlike post, it never Base64-encodes
                    // the body.
                    json.put("content_type", "txt");
                    json.put("data", content);
                    // Each backslash in the JSON text is doubled, so an escaped quote written as
                    // \" becomes \\".
                    String returnContent = json.toJSONString().replaceAll("\\\\", "\\\\\\\\");
                    hiMap.callSuccessWith(returnContent);
                    Logger2.debug(TAG, "get:onSuccess " + returnContent);
                } else {
                    // A non-success reply fails with its status code alone, without the body.
                    hiMap.callFail(response.getCode());
                }
            } catch (Throwable e) {
                Logger2.warn(TAG, "", e);
                hiMap.failDefault();
            }
        });
    }

    /**
     * post 访问url时需要设置请求的body，content type固定为application/octet-stream
     *
     * @param map 请求相关的参数data包括:
     *            "url": 请求url
     *            "data": post请求体
     *            "content_type": 数据类型
     */
    @JSBridgeMethod
    public void post(final JBMap map) {
        final JsResponse hiMap = new JsResponse(map);
        Logger2.debug(TAG, "post: start");

        if (!NetworkUtil2.isNetworkConnected()) {
            hiMap.callFail("no net");
            return;
        }


        TaskExecutor.getInstance().submit(() -> {
            try {
                JSONObject object = JSON.parseObject(hiMap.getDataString());
                String url = object.getString("url");
                String data = object.getString("data");
                final String contentType = object.getString("content_type");
                final byte[] buf;
                // A content_type of "bin" means data is Base64 text and is decoded to bytes; any
                // other value, or none, sends the text's bytes in the platform default charset. A
                // missing data field throws here and ends in failDefault.
                if ("bin".equals(contentType)) {
                    buf = Base64.decode(data, Base64.DEFAULT);
                } else {
                    buf = data.getBytes();
                }
                HttpHeader[] httpHeaders = null;
                JSONArray jsonArray = object.getJSONArray("headers");
                if (jsonArray != null) {
                    List<HttpHeader> headerList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        String headStr = jsonArray.getString(i);
                        // Same "Name:value" split as in get, so entries without a colon are
                        // dropped.
                        String[] splits = headStr.split(":", 2);
                        if (splits.length == 2) {
                            headerList.add(new HttpHeader(splits[0], splits[1]));
                        }
                    }
                    httpHeaders = headerList.toArray(new HttpHeader[0]);
                }

                BaseRequest request = new BaseRequest(url, httpHeaders, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                        JSONObject json = new JSONObject();
                        json.put("code", statusCode);
                        json.put("content_type", contentType);
                        // For bin, the text content is turned back into bytes and Base64-encoded,
                        // mirroring how the request body was decoded; Base64.DEFAULT inserts line
                        // breaks into long output.
                        if ("bin".equals(contentType)) {
                            content = new String(Base64.encode(content.getBytes(), Base64.DEFAULT));
                        }
                        json.put("data", content);
                        String returnContent = json.toJSONString().replaceAll("\\\\", "\\\\\\\\");
                        hiMap.callSuccessWith(returnContent);
                        Logger2.debug(TAG, "post:onSuccess " + returnContent);
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                        JSONObject json = new JSONObject();
                        json.put("code", statusCode);
                        json.put("content_type", contentType);
                        if ("bin".equals(contentType)) {
                            content = new String(Base64.encode(content.getBytes(), Base64.DEFAULT));
                        }

                        json.put("data", content);
                        String returnContent = json.toJSONString().replaceAll("\\\\", "\\\\\\\\");
                        hiMap.callFail(returnContent);
                        Logger2.debug(TAG, "post:onFailure " + returnContent);
                    }
                }, HttpDispatcher.getInstance(), new RetryPolicy(1, 3)) {
                    @Override
                    public Request.Builder buildBody(Request.Builder builder, String s) {
                        MediaType contentType = MediaType.parse("application/octet-stream");
                        RequestBody body = RequestBody.create(contentType, buf);
                        builder = builder.post(body);
                        return builder;
                    }
                };
                // Enqueueing returns at once; the reply reaches the page later through the handler
                // above.
                HttpDispatcher.getInstance().enqueue(request);
            } catch (Exception e) {
                Logger2.error(TAG, "", e);
                hiMap.failDefault();
            }
        });

    }


}
