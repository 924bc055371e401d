package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.json.EappMsgUrlJsonEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.OpenAppLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UrlRewriteUtil;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.util.List;
import java.util.Locale;

public class ChatShareOpener {
    public static final String TAG = "ChatItemShare";

    public ChatShareOpener() {
    }

    public void submitShare(final Context context, final long msgId, final int msgType, final String url, final String share, final String appId) {
        // A null or empty URL returns without scheduling any work.
        if (TextUtils.isEmpty(url)) return;
        LogUtil.d(TAG, url);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dispatchShare(url, context, msgId, msgType, share, appId);
            }
        });
    }

    private void dispatchShare(String url, Context context, long msgId, int msgType, String share, String appId) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            openWebApp(context, msgId, msgType, url, share, appId);
        } else {
            openEappApp(context, msgId, msgType, url, share, appId);
        }
    }

    public final void openWebApp(Context context, long msgId, int msgType, String url, String share, String appId) {
        // The open is reported with the current chat id and URL before anything is opened.
        AnalyticsEvents.reportEvent15("#" + ChatLogic.getInstance().getCurrentChatId() + "#" + url);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(share)) {
            bundle.putString("common_webview_intent_share", share);
        }
        // For example "", "0" and "12a" take the direct path, while "123" is parsed and loaded as
        // an app.
        if (TextUtils.isEmpty(appId) || "0".equals(appId) || !TextUtils.isDigitsOnly(appId)) {
            // An app registered for the URI is tried first; only if none opens is the
            // intranet-rewritten URL opened natively.
            if (!OpenAppLogic.getInstance().openAppByUri(context, url, "message")) {
                Utils.openUrlNative(context, bundle, UrlRewriteUtil.replaceWithIntranetUrl(url), null);
            }
        }
        else{
            long appIdLong = Long.parseLong(appId);
            EappLogic.getInstance().loadEappAsync(appIdLong, new ShareOpenCallback(this, bundle, appId, context, url, appIdLong));

        }
    }

    public final void openEappApp(Context context, long msgId, int msgType, String url, String share, String appId) {
        try {
            // A null result shows the failure toast.
            List<EappMsgUrlJsonEntity> eappUrls = JSON.parseArray(url, EappMsgUrlJsonEntity.class);
            if (eappUrls == null) {
                Utils.showLongToast(R.string.open_eapp_fail);
                return;
            }
            for (EappMsgUrlJsonEntity urlJsonEntity : eappUrls) {
                // The terminal is lowercased with the default locale; a null entry or terminal
                // gives null, which matches neither value.
                String terminal = urlJsonEntity != null && urlJsonEntity.getTerminal() != null ? urlJsonEntity.getTerminal().toLowerCase(Locale.getDefault()) : null;
                if (urlJsonEntity != null && ("android".equals(terminal) || "mobile".equals(terminal)) && !TextUtils.isEmpty(urlJsonEntity.getAgentid())) {
                    try {
                        // Non-managers get the no-permission toast and processing stops at the
                        // first qualifying entry.
                        if (CorpLogic.getInstance().isCorpManager()) {
                            long agentId = Long.parseLong(urlJsonEntity.getAgentid());
                            // Stops at the first successful dispatch; a false result moves on to
                            // the next entry.
                            if (EappLogic.getInstance().dispatchEappAction(context, agentId, urlJsonEntity.getType(), urlJsonEntity.getUrl(), "message")) {
                                return;
                            }
                        } else {
                            Utils.showLongToast(R.string.open_eapp_noauth);
                            return;
                        }
                    } catch (Exception e) {
                        // An error in one entry, such as a non-numeric agent id, is logged and the
                        // loop continues.
                        LogUtil.e(TAG, "", e);
                    }
                }
            }
            // Reached only when no entry dispatched.
            Utils.showLongToast(R.string.open_eapp_fail);
        } catch (Exception e) {
            // Reached when the URL is not a JSON array or another step throws; the URL is then
            // opened as a root HiAppActivity page unless isNonHttpUrl rejects it.
            AnalyticsEvents.reportEvent15("#" + ChatLogic.getInstance().getCurrentChatId() + "#" + url);
            LogUtil.e(TAG, "", e);
            if (Utils.isNonHttpUrl(url)) {
                LogUtil.w(TAG, "非法url，禁止打开:" + url);
                return;
            }
            Intent intent = new Intent(context, HiAppActivity.class);
            if (!TextUtils.isEmpty(share)) {
                intent.putExtra("common_webview_intent_share", share);
            }
            intent.putExtra("hi_app_url", url);
            intent.putExtra("is_root", true);
            intent.putExtra("type", 0);
            context.startActivity(intent);
        }
    }
}
