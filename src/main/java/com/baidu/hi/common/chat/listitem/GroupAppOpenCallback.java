/*
 * Second-stage callback, used when the app lookup in ShareOpenCallback fails and the id is looked
 * up as a group app. It reads its bundle, app id, context and URL from that callback. On success
 * it stores the app id under hiAppKey, opens the URL and reports the open; on failure it shows a
 * toast.
 */
package com.baidu.hi.common.chat.listitem;

import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.eapp.logreport.AppOpenReport;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.utils.Utils;

import app.cache2.GroupAppLogic;

public class GroupAppOpenCallback implements GroupAppLogic.GroupAppCallback {
    public final ShareOpenCallback shareCallback;

    public GroupAppOpenCallback(ShareOpenCallback callback) {
        shareCallback = callback;
    }

    @Override
    public void onSuccess(GroupApp groupApp) {
        shareCallback.bundle.putString("hiAppKey", shareCallback.appId);
        Utils.openUrl(shareCallback.context, shareCallback.url, shareCallback.bundle);
        AppOpenReport.reportAppOpen(String.valueOf(groupApp.getAgentId()), groupApp.getName(), "message", "separate");
    }

    @Override
    public void onFail() {
        Toast.makeText(shareCallback.context, R.string.group_app_notify, Toast.LENGTH_LONG).show();
    }
}
