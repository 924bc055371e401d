/*
 * Relays a page's chain requests to a node over HTTP. setNodes replaces the shared node list. The
 * request methods then read the first node, check the network, and post the page's JSON to that
 * node plus a fixed path. Every outcome is answered through the page's JsResponse, so setNodes
 * must succeed before any request can get past the "no node" failure.
 */
package com.baidu.hi.lcv;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bos.http.HttpDispatcher;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import app.webapp2.JsResponse;
import net.HttpResponseHandler;
import net.jalvovia.BaseRequest;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The XChain (block chain) client of the web pages: a page first names the chain nodes, then asks
 * for balances and sends or looks up transactions. Each ask posts the page's JSON to the first
 * node's gateway path for it and hands the node's reply back to the page.
 */
public class XChainManager {
    private static final String TAG = "XChainManager";

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile XChainManager instance;

    /**
     * Writes and the read in post both lock on this list, so post sees either the whole old list
     * or the whole new one, never the moment between clear and refill.
     */
    private final List<String> nodes = new CopyOnWriteArrayList<>();

    public static XChainManager getInstance() {
        if (instance == null) {
            synchronized (XChainManager.class) {
                if (instance == null) {
                    instance = new XChainManager();
                }
            }
        }
        return instance;
    }

    /**
     * data: {"nodes": ["https://node:port", ...]}; the new list replaces the old one.
     */
    public void setNodes(String data, JsResponse request) {
        try {
            // Malformed JSON throws here and ends in failDefault.
            JSONArray array = JSON.parseObject(data).getJSONArray("nodes");
            // A missing or empty array is rejected before clearing, so the previous nodes stay in
            // use.
            if (array == null || array.isEmpty()) {
                request.callFail("nodes is empty");
                return;
            }
            synchronized (nodes) {
                nodes.clear();
                for (int i = 0; i < array.size(); i++) {
                    nodes.add(array.getString(i));
                }
            }
            // Success carries no payload; the page only learns that the list was accepted.
            request.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "setNodes", e);
            request.failDefault();
        }
    }

    public void getBalance(String data, JsResponse request) {
        post("/v1/get_balance", data, request);
    }

    public void invokeTransaction(String data, JsResponse request) {
        post("/v1/post_tx", data, request);
    }

    public void queryTransaction(String data, JsResponse request) {
        post("/v1/query_tx", data, request);
    }

    private void post(String path, String data, final JsResponse request) {
        final String node;
        synchronized (nodes) {
            // Only the first node is read; later entries in the list are not tried here.
            node = nodes.isEmpty() ? null : nodes.get(0);
        }
        if (node == null) {
            request.callFail("no node");
            return;
        }
        // Checked before any request is built, so an offline call fails at once with "no net".
        if (!NetworkUtil2.isNetworkConnected()) {
            request.callFail("no net");
            return;
        }
        // A null body is sent as an empty post; otherwise the text is encoded with the platform
        // charset, which is UTF-8 on Android.
        final byte[] body = data == null ? new byte[0] : data.getBytes();
        BaseRequest httpRequest = new BaseRequest(node + path, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                // The node's reply text goes to the page unchanged.
                request.callSuccessWith(content);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.w(TAG, path + " failed: " + statusCode);
                // The page receives the node's error body, not the status code, which is only
                // logged.
                request.callFail(content);
            }
        }, HttpDispatcher.getInstance(), new RetryPolicy(1, 3)) {
            @Override
            public Request.Builder buildBody(Request.Builder builder, String rewriteUrl) {
                // Replaces the default body with the raw bytes labelled application/json.
                return builder.post(RequestBody.create(MediaType.parse("application/json"), body));
            }
        };
        // Queued and sent asynchronously, so post returns before either callback runs.
        HttpDispatcher.getInstance().enqueue(httpRequest);
    }
}
