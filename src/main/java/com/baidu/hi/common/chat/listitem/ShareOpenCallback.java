/*
 * Handles the asynchronous app load started by ChatShareOpener.openWebApp and holds what is needed
 * to open the URL once the app is found. onSuccess stores appId under hiAppKey, opens the URL and
 * reports the open with the loaded app's id and name. onFail retries the same id as a group app
 * from the database through GroupAppOpenCallback, which reads the public fields here.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.os.Bundle;

import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logreport.AppOpenReport;
import com.baidu.hi.utils.Utils;

import app.entity.EappDetail;
import app.cache2.GroupAppLogic;

public class ShareOpenCallback implements EappLogic.EappLoadCallback {

    public final Bundle bundle;
    public final String appId;
    public final Context context;
    public final String url;
    public final ChatShareOpener opener;
    /**
     * The numeric form of appId, used as the key for the group-app lookup in onFail.
     */
    public final long agentId;

    public ShareOpenCallback(ChatShareOpener opener, Bundle bundle, String appId, Context context, String url, long appIdLong) {
        this.opener = opener;
        this.bundle = bundle;
        this.appId = appId;
        this.context = context;
        this.url = url;
        agentId = appIdLong;
    }

    @Override
    public void onSuccess(EappDetail eappDetail) {
        bundle.putString("hiAppKey", appId);
        Utils.openUrl(context, url, bundle);
        AppOpenReport.reportAppOpen(String.valueOf(eappDetail.getAgentId()), eappDetail.getName(), "message", "separate");
    }

    @Override
    public void onFail() {
        // 加载群应用
        GroupAppLogic.getInstance().loadGroupAppFromDbAsync(agentId, new GroupAppOpenCallback(this));
    }

}
