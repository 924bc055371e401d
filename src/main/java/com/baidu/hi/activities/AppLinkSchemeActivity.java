/*
 * Opens app-link URIs. When auto-login applies, the URI is forwarded to Login. Otherwise, for
 * api-center schemes, the Base64-encoded JSON in the "data" query parameter is decoded and passed
 * to AppLinkLogic.jumpByScheme, and then the activity finishes. ActivityHandler delivers messages
 * to handleMessage, which hides the loading view and finishes on its one handled code. finish is
 * routed to cleanFinish.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.logic.AppLinkLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.luckymoney.Loading;
import com.baidu.hi.utils.LogUtil;

import java.lang.ref.WeakReference;

public class AppLinkSchemeActivity extends DialogActivity {

    private static final String TAG = "AppLinkSchemeActivity";
    private static final String KEY_DATA = "data";

    private String scheme;
    private String host;
    private JSONObject paramData;

    private Loading loading; // loading 加载过程

    /**
     * Holds the activity weakly, so queued messages do not keep it alive. Messages that arrive
     * after it is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<AppLinkSchemeActivity> activityRef;

        public ActivityHandler(AppLinkSchemeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AppLinkSchemeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 16405:
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                finish();
                break;
            default:
                break;
        }
    }

    private final Handler mHandler = new ActivityHandler(AppLinkSchemeActivity.this);

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    @Override
    public int getLayoutId() {
        return R.layout.open_app_entrance;
    }


    @Override
    public void initView(Context context) {
        loading = (Loading)findViewById(R.id.loading);
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initParam(Context context) {
        Uri data = getIntent().getData();

        // Login receives the raw URI as its data with request code 4574, and nothing is parsed
        // here.
        if(LoginLogic.getInstance().canAutoLogin(false)){
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            intent.putExtra("requestCode", 4574);
            intent.setData(data);
            startActivity(intent);
            finish();
            return;
        }

        try {
            if (data == null) {
                finish();
                return;
            }
            loading.setVisibility(View.VISIBLE);
            host = data.getHost();
            scheme = data.getScheme();
            String paramDataStr = data.getQueryParameter(KEY_DATA);
            // paramData is set only for api-center schemes; for any other URI, jumpByScheme
            // receives null. A decode or parse failure is logged and also leaves paramData null.
            if (AppLinkLogic.isApiCenterScheme(scheme, host)) {
                try {
                    paramData = JSON.parseObject(new String(Base64.decode(paramDataStr, Base64.DEFAULT)));
                } catch (Throwable e) {
                    LogUtil.e(TAG, "", e);
                }
            }
            // The activity finishes whether or not the jump succeeds. The outcome is only logged.
            boolean isSuccess = AppLinkLogic.getInstance().jumpByScheme(this, paramData);
            LogUtil.w(TAG, "jumpByScheme:" + isSuccess);
            finish();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public void finish() {
        cleanFinish();
    }
}
