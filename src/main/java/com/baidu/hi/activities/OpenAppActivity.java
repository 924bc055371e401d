/*
 * Entry screen for an incoming app link URI, shown with a loading view. If LoginLogic reports that
 * auto login is possible, the URI goes to the Login activity and this screen closes. Otherwise
 * initParam reads the url, appAgentId, groupId and data query parameters into fields, and
 * initListener picks how to open the target from them. Only the "openurl" host path posts message
 * 16405, which hides the loading view and closes the screen.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.OpenAppLogic;
import com.baidu.hi.luckymoney.Loading;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

public class OpenAppActivity extends DialogActivity {
    private static final String TAG = "OpenAppActivity";
    private Loading loading;
    private String url = "";
    private int appAgentId = 0;
    private long groupId = 0;
    private String data = "";
    /**
     * The URI host. The value "openurl" makes initListener open url directly instead of going
     * through OpenAppLogic.
     */
    private String mHost;
    private final Handler mHandler = new OpenAppHandler(this);

    public static class OpenAppHandler extends Handler {
        public final WeakReference<OpenAppActivity> activityRef;

        public OpenAppHandler(final OpenAppActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            OpenAppActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.open_app_entrance;
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    @Override
    public void initView(Context context) {
        loading = findViewById(R.id.loading);
    }

    @Override
    public void initListener(Context context) {
        // Reads the fields set by initParam, so it gives the intended result only if initParam has
        // already run. The checks are made in order: the openurl host, then a positive appAgentId,
        // then a plain open of url.
        if (!TextUtils.isEmpty(mHost) && "openurl".equals(mHost)) {
            Utils.openUrlWithType(this, url, null, "A");
            // Posting 16405 lets handleMessage hide the loading view and close the screen after
            // the URL has been handed off.
            mHandler.sendEmptyMessage(16405);
        } else if (appAgentId > 0) {
            OpenAppLogic.getInstance().openAppWithParams(this, url, appAgentId, groupId, data);
        } else {
            OpenAppLogic.getInstance().openApp(this, url);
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

    @Override
    public void initParam(Context context) {
        Uri uri = getIntent().getData();
        // When auto login is possible, Login gets the same URI with requestCode 4569, and this
        // screen closes without parsing anything.
        if (LoginLogic.getInstance().canAutoLogin(false)) {
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            intent.putExtra("requestCode", 4569);
            intent.setData(uri);
            startActivity(intent);
            finish();
            return;
        }
        try {
            if (uri == null) {
                finish();
                return;
            }
            loading.setVisibility(View.VISIBLE);
            mHost = uri.getHost();
            if (StringCheckUtils.isNonBlankString(uri.getQueryParameter("url"))) {
                url = URLDecoder.decode(uri.getQueryParameter("url"), "utf-8");
                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
                    url = "http://" + url;
                }
            }
            if (StringCheckUtils.isNonBlankString(uri.getQueryParameter("appAgentId"))) {
                // A value that is not a number makes parseInt or parseLong throw. The catch below
                // then logs it and closes the screen.
                appAgentId = Integer.parseInt(uri.getQueryParameter("appAgentId"));
            }
            if (StringCheckUtils.isNonBlankString(uri.getQueryParameter("groupId"))) {
                groupId = Long.parseLong(uri.getQueryParameter("groupId"));
            }
            // The data parameter is read as is and may be null when it is absent.
            data = uri.getQueryParameter("data");
            LogUtil.d(TAG, "url: " + url + " agentid: " + appAgentId + " groupid: " + groupId + " data: " + data);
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
        // Every finish call, including those inside initParam and handleMessage, goes through
        // cleanFinish.
        cleanFinish();
    }
}
