/*
 * Shows a chat sidebar page in the floating panel, built from an offline package when one is
 * usable and from a bundled asset page otherwise. After the base setup, onViewCreated reads the
 * url parameters and chat identity from the arguments, starts loadSidebarPackage and registers for
 * push commands. The base loadURL is turned into a no-op, so the page loads through the package
 * path. loadSidebarUrl appends feature flags, chat identity, user id and language to the chosen
 * file url and posts the load. Pushes for one app id are forwarded to the page's registered
 * JavaScript callback, and the receiver is unregistered in onDestroyView.
 */
package com.baidu.hi.common.taskflow.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.group.otto.AppMsgPushEvent;
import com.baidu.hi.logic.AiSummaryLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;

import account2.AccountManager2;

import app.command.ProtocolRequest;
import app.response.AppMsgPushNotifyResponse;
import app.response.BaseResponse2;
import app.webapp2.Callback;
import app.webresource.WebResourceManager;

import push.AppPushMessage;

import offline.OfflinePackageCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.DisplayUtil;

public class USFunctionBarFragment extends FloatWebContainerFragment implements CommandReceiver {
    public static final String TAG = "USFunctionBarFragment";
    public static final String SIDEBAR_MOBILE_URL = "file:///android_asset/mobile/sidebarMobile.html";

    public static final String URL_PARAM = "url_param";
    public static final String UID = "uid";
    public static final String OPT_TYPE = "optType";

    public String urlParam;
    public long chatId;
    public int chatType;

    /**
     * If the page registered the intercept callback, it is told about the close with type 1 and
     * handles it itself; otherwise the panel collapses and dragging stays off.
     */
    public void closeSlidingPanel() {
        Callback action = mWebViewContainer.getWebAbilityImp().getCallback("INTERCEPT_USER_ACTION_1");
        if (action != null) {
            JSONObject data = new JSONObject();
            data.put("type", "1");

            LogUtil.d(TAG, "close click:" + data);
            CallJsFunctionEvent.callFunction("INTERCEPT_USER_ACTION_1", data);
        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            slidingUpPanelLayout.setTouchEnabled(false);
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // The single command key this receiver subscribes to.
        List<String> list = new ArrayList<>(1);
        list.add("app:msg_push_notify");
        return list;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest requestPacket) {
        if (response instanceof AppMsgPushNotifyResponse) {
            AppMsgPushNotifyResponse responsePacket = (AppMsgPushNotifyResponse) response;
            AppPushMessage msg = responsePacket.appPushMsg;
            // Pushes for any other app id are ignored.
            if (msg.appId == 2053L) {
                AppMsgPushEvent pushEvent = new AppMsgPushEvent();
                pushEvent.appPushMsg = responsePacket.appPushMsg;
                LogUtil.i(TAG, "onReceivedMessage::" + responsePacket.appPushMsg);

                // Only the read control and raw data of the push are passed on, as a JSON string,
                // and only when the page has registered a push listener.
                Callback callback = mWebViewContainer
                        .getWebAbilityImp()
                        .getCallback("LISTENER_PUSH_APP_MSG");
                LogUtil.i(TAG, "callback::" + callback);
                if (callback != null) {
                    JSONObject mpMsgJson = new JSONObject();
                    mpMsgJson.put("appReadCtrl", msg.appReadCtrl); // 透传已读消息
                    mpMsgJson.put("data", msg.data); // 透传消息体原始数据
                    LogUtil.d(TAG, "pushAppMsg: " + mpMsgJson.toJSONString());
                    callback.call(mpMsgJson.toJSONString());
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read after super.onViewCreated, which has already called the no-op
        // loadURL, so urlParam and the chat identity are set before loadSidebarPackage builds the
        // url.
        Bundle bundle = getArguments();
        if (bundle != null) {
            urlParam = bundle.getString(URL_PARAM);
            chatId = bundle.getLong("fragment_chat_id");
            chatType = bundle.getInt("fragment_chat_type");
        }

        loadSidebarPackage();

        // Registered here and unregistered in onDestroyView, which ties push handling to the
        // view's lifetime.
        NetManager.getInstance().getResponseProcessor().registerReceiver(this);
    }

    @Override
    public void onDestroyView() {
        NetManager.getInstance().getResponseProcessor().unregisterReceiver(this);
        super.onDestroyView();
    }

    @Override
    public void reload() {
        if (NetworkUtil2.isNetworkConnected()) {
            emptyLayoutStub.hide();
            loadSidebarPackage();
        }
    }

    public final void loadSidebarUrl(String fileUrl) {
        String url = fileUrl;
        // urlParam sits right after the file path and every later pair starts with &, so urlParam
        // is expected to carry the leading part of the query. Each feature flag is 1 or 0; for
        // example, the summary feature on and AI summary off give
        // summary_tab_enable=1&summary_preference_enable=0.
        url +=
                urlParam +
                        "&summary_tab_enable=" +
                        (FeatureGatesLogic.getInstance().isFeatureEnabled("message_ai_summary") ?
                                "1" : "0") +
                        "&summary_preference_enable=" +
                        (!AiSummaryLogic.getInstance().isEnabled() ? "0" : "1") +
                        "&chatId=" + chatId +
                        "&chatType=" + chatType +
                        "&uid=" + AccountManager2.getInstance().getNowUser().uid +
                        "&lang=" + getLanguageTag();
        LogUtil.d(TAG, "loadUrl:" + url);
        // Copied into a final local because the lambda cannot capture url, which is reassigned
        // above.
        String finalUrl = url;
        DisplayUtil.post(() -> {
            loadUrlInWebView(finalUrl);
        });
    }

    private void loadUrlInWebView(String url) {
        mWebViewContainer.loadURL(url);
    }

    @Override
    public void onTimeout(ProtocolRequest requestPacket) {
        MessageHelper.dispatchMessage(this, requestPacket);
    }

    @Override
    public void loadURL() {
        // 页面由 loadSidebarPackage 加载
    }

    public final String getLanguageTag() {
        return Locale.CHINA.equals(LocaleUtil.getCurrentLocale()) ? "en_CN" : "en_US";
    }

    public final void loadSidebarPackage() {
        WebResourceManager.getInstance().loadAsync(
                getContext(), "client_app_sidebar_mobile", new OfflinePackageCallback() {
                    @Override
                    public void onFail(String link) {
                        LogUtil.d(TAG, "ZensaLio:onFail:uniqueId:" + link);
                        // 当离线包加载失败的时候, 需要使用assets 目录下的静态页面作为加载
                        loadSidebarUrl(SIDEBAR_MOBILE_URL);
                    }

                    @Override
                    public void onSuccess(String link, boolean isDebug) {
                        // The package directory must contain sidebarMobile.html and ZensaLio must
                        // be enabled; otherwise onFail falls back to the bundled asset page.
                        File file = new File(link + File.separator + "sidebarMobile.html");
                        if (ZensaLioManager.getInstance().getEnabled() && file.exists()) {
                            LogUtil.w(TAG, "离线文件地址：" + file.getAbsolutePath());
                            String mobileUrl = "file://" + file.getAbsolutePath();
                            loadSidebarUrl(mobileUrl);
                        } else {
                            LogUtil.w(TAG, "离线文件不存在：" + file.getAbsolutePath());
                            onFail("client_app_sidebar_mobile");
                        }
                    }
                });
    }
}
