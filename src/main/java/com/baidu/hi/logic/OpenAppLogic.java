package com.baidu.hi.logic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.hi.activities.OpenAppActivity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logreport.AppOpenReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import app.entity.EappDetail;
import app.webapp2.HiAppUtils;

/** Opens links as apps: a non-web URI through the app that claims it, an app agent id through its eapp. */
public class OpenAppLogic {
    private static final String TAG = "OpenAppLogic";

    private static volatile OpenAppLogic instance;

    public static OpenAppLogic getInstance() {
        if (instance == null) {
            synchronized (OpenAppLogic.class) {
                if (instance == null) {
                    instance = new OpenAppLogic();
                }
            }
        }
        return instance;
    }

    /** False for web URLs and for URIs no installed app handles, so the caller opens them itself. */
    public boolean tryOpenAppUri(Context context, String uriString) {
        if (context == null || TextUtils.isEmpty(uriString)) {
            return false;
        }
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "ftp".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.w(TAG, "no app for " + uriString);
            return false;
        }
    }

    public boolean openAppByUri(Context context, String url, String from) {
        boolean opened = tryOpenAppUri(context, url);
        LogUtil.d(TAG, "openAppByUri from=" + from + " opened=" + opened);
        return opened;
    }

    /** Opens url in the web app container, then tells the activity to close. */
    public void openApp(final OpenAppActivity activity, final String url) {
        HiAppUtils.openApp(activity, url);
        activity.initHandler().sendEmptyMessage(16405);
    }

    /** Opens url in the app agentId's eapp (plain when it can't load), then tells the activity to close. */
    public void openAppWithParams(final OpenAppActivity activity, final String url, final int agentId,
                                  final long groupId, final String data) {
        EappLogic.getInstance().loadEappAsync(agentId, new EappLogic.EappLoadCallback() {
            @Override
            public void onSuccess(EappDetail eappDetail) {
                Bundle bundle = new Bundle();
                bundle.putString("hiAppKey", String.valueOf(agentId));
                bundle.putLong("groupId", groupId);
                bundle.putString("data", data);
                Utils.openUrl(activity, url, bundle);
                AppOpenReport.reportAppOpen(String.valueOf(eappDetail.getAgentId()), eappDetail.getName(), "scheme", "separate");
                activity.initHandler().sendEmptyMessage(16405);
            }

            @Override
            public void onFail() {
                Utils.openUrl(activity, url, null);
                activity.initHandler().sendEmptyMessage(16405);
            }
        });
    }
}
