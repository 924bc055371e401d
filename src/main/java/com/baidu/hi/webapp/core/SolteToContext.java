/*
 * Supplies network configuration to the web engine's ITurboNetContext as a singleton service.
 * getSolteToConfig returns a JSON object whose bdns entry holds one fixed final_app_hosts mapping
 * string. getSolteToConfigAfterInit only logs and then defers to the base class.
 */
package com.baidu.hi.webapp.core;

import com.baidu.hi.utils.LogUtil;
import com.baidu.pyramid.annotation.Service;
import com.baidu.pyramid.annotation.Singleton;
import com.baidu.webkit.net.ITurboNetContext;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
@Service
public class SolteToContext extends ITurboNetContext {
    private final static String TAG = "SolteToContext";

    @Override
    public JSONObject getSolteToConfig() {
        JSONObject result = new JSONObject();
        try {
            final JSONObject bdns = new JSONObject();
            bdns.put("final_app_hosts", "office-service.example|203.0.113.18,");
            result.put("bdns", bdns);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        LogUtil.w(TAG, "getSolteToConfig: " + result);
        return result;
    }

    @Override
    public JSONObject getSolteToConfigAfterInit() {
        LogUtil.d(TAG, "getSolteToConfigAfterInit");
        return super.getSolteToConfigAfterInit();
    }
}
