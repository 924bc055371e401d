/*
 * Glue on the app side that configures PerformanceSDK and supplies the current user's identity as
 * crash extra data. setupSdk sets channel, version and flags and runs initSdk. startPerformance
 * then starts log and crash monitoring. The remaining methods forward to the SDK singleton.
 */
package com.baidu.hi.perfsdk;

import android.app.Application;
import android.content.Context;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import com.baidu.webkit.sdk.WebKitFactory;

import account2.AccountManager2;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceWrapper implements PerformanceSDK.ExtraDataProvider{
    public static final String TAG = "PerformanceWrapper";

    public static final PerformanceWrapper INSTANCE = new PerformanceWrapper();

    public static PerformanceWrapper getInstance() {
        return INSTANCE;
    }

    public void startPerformance(Context context) {
        // The web engine's integrated crashpad is switched off before the SDK installs its own
        // native crash handling.
        WebKitFactory.setEnableIntegratedCrashpad(false);

        // Any Throwable from initialisation is logged and swallowed, so the caller continues
        // without monitoring.
        try {
            PerformanceSDK.getInstance().initLogSystem();
            PerformanceSDK.getInstance().initialize(context);
        } catch (Throwable e) {
            LogUtil.e(TAG,"",e);
        }
    }

    public void setupSdk(Application application) {
        PerformanceSDK.getInstance().setChannel("infoflow");
        PerformanceSDK.getInstance().setVersion("8.47.3.0");
        // Forced to false, so initSdk always calls h0_2.a(app) from this path.
        PerformanceSDK.getInstance().setInitialized(false);
        PerformanceSDK.getInstance().initSdk(application);
        // The privacy state is stored only after initSdk has run.
        PerformanceSDK.getInstance().setPrivacyAgreed(PreferenceUtil.isPrivacyAgreed());
    }

    @Override
    public JSONObject createExtraData() {
        final JSONObject json = new JSONObject();
        return attachExtraData(json);
    }

    @Override
    public JSONObject attachExtraData(JSONObject json) {
        try {
            User user = AccountManager2.getInstance().getNowUser();
            if (user == null) {
                return json;
            }
            json.put("actionTime",user.imid + "_" + user.account);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e(TAG,"getExtraDataError:",e);
            return null;
        }
        return json;
    }

    public boolean initLokiService() {
        return PerformanceSDK.getInstance().tryInitLokiService();
    }

    public void startNativeCrash() {
        PerformanceSDK.getInstance().triggerNativeCrash();
    }

    public void startNativeCrashpad() {
        PerformanceSDK.getInstance().triggerNativeCrashpad();
    }

    public boolean isLokiService() {
        return PerformanceSDK.getInstance().isLokiServiceProcess();
    }
}
