/*
 * Receives article content extracted by a web page over the JS bridge and hands it to
 * ReadFullTextManager. The bridge body is parsed as JSON into url, title, content and coverUrl.
 * Those values are passed to handleExtractedContent on the main thread. The bridge response is
 * completed once that call is queued, or failed if reading or parsing throws.
 */
package com.baidu.hi.readfulltext;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.utils.HiModule;

import newhome.JsBridgeResponse;

@Keep
public class ReadFullTextJsBridge extends HiModule {

    private static final String TAG = "ReadFullTextJsBridge";

    @Override
    public String[] getMultiModule() {
        // The module is registered under both names, so pages can call it through either.
        return new String[]{"appnative", "readFullText"};
    }

    @JSBridgeMethod
    @Keep
    public void onContentExtracted(JBMap jbMap) {
        // A null map leaves the response unanswered, because no JsBridgeResponse exists to
        // complete or fail.
        if (jbMap == null) {
            LogUtil.e(TAG, "onContentExtracted: jbMap is null");
            return;
        }

        JsBridgeResponse response = new JsBridgeResponse(jbMap);
        try {
            String rawData = response.getBody();
            LogUtil.i(TAG, "onContentExtracted: raw data length=" +
                    (rawData != null ? rawData.length() : "null"));
            // A body that is not a JSON object makes parsing or the field reads below throw, which
            // ends in the catch block and fails the response.
            JSONObject dataJson = JSON.parseObject(rawData);

            String url = dataJson.getString("url");
            String title = dataJson.getString("title");
            String content = dataJson.getString("content");
            String coverUrl = dataJson.getString("coverUrl");

            LogUtil.i(TAG, "onContentExtracted: url=" + url + ", title=" + title
                    + ", contentLength=" + (content != null ? content.length() : "null"));

            // The manager call is posted to the main looper, so it runs later on the UI thread,
            // whatever thread delivered the bridge call.
            new Handler(Looper.getMainLooper()).post(() ->
                    ReadFullTextManager.getInstance().handleExtractedContent(url, title, content, coverUrl));

            // Success is reported as soon as the handoff is queued, before the manager has handled
            // the content.
            response.complete();
        } catch (Exception e) {
            LogUtil.e(TAG, "onContentExtracted parse error", e);
            response.fail();
        }
    }
}
