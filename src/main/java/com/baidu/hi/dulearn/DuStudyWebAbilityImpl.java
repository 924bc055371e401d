/*
 * Web ability for a hosted page. It logs page start, finish and load errors, and it reports finish
 * and error to the DuStudyFloatManager singleton after the base class has handled each one.
 * opDuStudy pushes an action and agent key into the page through a JavaScript callback registered
 * under "LISTENER_DU_STUDY".
 */
package com.baidu.hi.dulearn;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;

import app.webapp2.Callback;

import org.json.JSONObject;

public class DuStudyWebAbilityImpl extends WebAbilityImp {

    private static final String TAG = "DuStudyWebAbilityImpl";

    public DuStudyWebAbilityImpl(@NonNull Context context, String bridgeName) {
        super(context, bridgeName);
    }

    @Override
    public void onPageFinished(HiWebView hiWebView, String url) {
        super.onPageFinished(hiWebView, url);
        LogUtil.w(TAG, "onPageFinished::" + url);
        // Runs after super.onPageFinished, so the base handling is done before the manager is told
        // the page has loaded.
        DuStudyFloatManager.getInstance().onPageLoadFinished();
    }

    @Override
    public void onPageStarted(HiWebView hiWebView, String url, Bitmap favicon) {
        super.onPageStarted(hiWebView, url, favicon);
        LogUtil.w(TAG, "onPageStarted::" + url);
    }

    @Override
    public void onReceivedError(HiWebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.w(TAG, "onReceivedError::" + failingUrl + " errorCode=" + errorCode + " ,description=" + description);
        // Reports the failure to the manager only after the base class and the log have handled
        // it.
        DuStudyFloatManager.getInstance().onPageLoadError();
    }


    /**
     * Builds a JSON object with an "action" key and an "agentKey" key and passes its string form
     * to the page's callback. For agentKey "a1" and action "play", the page receives a JSON string
     * holding action "play" and agentKey "a1".
     */
    public void opDuStudy(String agentKey, String action) {
        try {
            JSONObject params = new JSONObject();
            params.put("action", action);
            params.put("agentKey", agentKey);
            String resultStr = params.toString();
            // The callback exists only if the page has registered it in jsFunctions; while it is
            // null the message is only logged and then dropped.
            Callback cb = this.jsFunctions.get("LISTENER_DU_STUDY");
            LogUtil.w(TAG, "opDuStudy::" + resultStr + ",cb is null?" + (cb == null));
            if (cb != null) {
                cb.call(resultStr);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "opDuStudy::", e);
        }
    }
}
