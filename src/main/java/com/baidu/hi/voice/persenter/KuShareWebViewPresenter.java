/*
 * Hosts the ku share web page in a WebView inside a given container and puts a tips overlay on top
 * of it for loading, error and permission states. Messages from the page arrive as JSON through
 * receiveKuShareData and are routed by their action field. Token-bound handlers act only when the
 * token matches the one set by the last loadKuUrl. Outgoing requests are JSON objects passed to
 * the page's registered ku share callback. attachToContainer must run before the methods that
 * touch container or tipsView, and release tears down the controller.
 */
package com.baidu.hi.voice.persenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.widget.VoipTipsView;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.webapp.core.webview.BdExploreView;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.presenters.EmptyWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.WebAbilityImp;
import com.baidu.hi.webapp.core.webview.presenters.WebAppEventPresenter;

import app.messaging.ThreadDispatcher;
import app.messaging.VoiceReportHelper;
import app.messaging.VoiceUtils;
import app.messaging.VoipFacade;
import app.jsbridge.WebViewController;
import app.webapp2.Callback;
import app.meeting.state2.KuShareEntity;
import keyboard.KeyboardUtil;
import softinput.KeyboardHeightListener;

import java.util.HashMap;
import java.util.Map;

/**
 * ku分享页面的展示与交互
 */
public class KuShareWebViewPresenter {

    public static final String TAG = "KuShareWebViewPresenter";

    public static final String KEY_ACTION = "action";

    public static final String KEY_TOKEN = "token";

    public static final String KEY_DOC_ID = "docId";

    public static final String KEY_URL = "url";

    public static final String KEY_HOST_NAME = "hostName";

    /**
     * Tip states: showTipsState records the current one in tipState and skips a call that repeats
     * it.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_LOADING = 1;

    public static final int STATE_NON_STAFF = 2;

    public static final int STATE_NO_AUTH = 3;

    public static final int STATE_NETWORK_ERROR = 4;

    public static final int STATE_LOAD_TIMEOUT = 5;

    public final KuShareListener listener;

    public final WebViewController controller;

    public final IWebAbility webAbility;

    public FrameLayout container;

    public VoipTipsView tipsView;

    /**
     * Set only by loadKuUrl; page events whose token differs from it are ignored.
     */
    public String joinToken;

    public int tipState = STATE_NONE;

    /**
     * Cleared by loadKuUrl and set when a matching login-ready event arrives; notifyKuFollow only
     * logs when it is false and goes on anyway.
     */
    public boolean loginReady = false;

    /**
     * true if keyboard is showing
     */
    public boolean keyboardShowing = false;

    public KuShareWebViewPresenter(Context context, KuShareListener listener) {
        this.listener = listener;
        // A null context gets the empty ability, so the rest of the class still has an ability and
        // a controller to call.
        if (context == null) {
            //避免上层传空，报空指针
            VoipFacade.logCallNotice(TAG, "init EmptyWebAbility");
            webAbility = new EmptyWebAbility();
        } else {
            webAbility = new WebAbilityImp(context) {
                @Override
                public void onPageFinished(HiWebView view, String url) {
                    super.onPageFinished(view, url);
                    // The overlay is hidden one second after the page finishes rather than at
                    // once; hideTipsMask still keeps a network error visible while the network is
                    // down.
                    Runnable runnable = KuShareWebViewPresenter.this::hideTipsMask;
                    //延迟关闭提示遮罩
                    ThreadDispatcher.getInstance().postMainDelayed(runnable, 1000L);
                    KuShareWebViewPresenter.this.listener.onPageLoadFinish();
                    VoipFacade.logCallNotice("WebAbilityImp","onPageFinished"+KuShareWebViewPresenter.this.canGoBack());
                }

                @Override
                public void onReceivedError(HiWebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    KuShareWebViewPresenter.this.onReceiveError(errorCode);
                }

                @Override
                public void receiveKuShareData(JSONObject data) {
                    // A message without an action, or with an empty one, is dropped; unknown
                    // actions fall through to the empty default.
                    String action = data.getString(KEY_ACTION);
                    if (TextUtils.isEmpty(action)) {
                        return;
                    }
                    switch (action) {
                        case "kushare_follow_result":
                            KuShareWebViewPresenter.this.onFollowResult(data);
                            break;

                        case "kushare_login_ready":
                            KuShareWebViewPresenter.this.onLoginReady(data);
                            break;

                        case "kushare_unfollow":
                            KuShareWebViewPresenter.this.onUnfollow(data);
                            break;

                        case "kushare_get_meeting_info":
                            KuShareWebViewPresenter.this.onMeetingInfo(data);
                            break;

                        case "kushare_end":
                            KuShareWebViewPresenter.this.onKuEnd(data);
                            break;

                        case "kushare_load_url":
                            VoipFacade.logCallNotice("WebAbilityImp","kushare_load_url"+KuShareWebViewPresenter.this.canGoBack());
                            KuShareWebViewPresenter.this.listener.onPageLoadFinish();
                            break;

                        default:
                            break;
                    }
                }
            };
        }
        controller = webAbility.getController();
    }

    /**
     * ku登录就绪事件处理
     *
     * @param data ku数据
     */
    public void onLoginReady(JSONObject data) {
        String token = data.getString(KEY_TOKEN);
        if (!isCurrentToken(token)) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "onKuShareLoginReady");
        loginReady = true;
    }

    /**
     * ku关闭事件处理
     *
     * @param data ku数据
     */
    public void onKuEnd(JSONObject data) {
    }

    /**
     * ku加载失败处理
     */
    public void onReceiveError(int errorCode) {
        VoipFacade.logCallNotice(TAG, "processReceiveError:: error code is " + errorCode);
        // The network check comes first, so with no network the network-error tip shows whatever
        // the error code is.
        boolean hasNetwork = VoiceUtils.isVoiceAvailable();
        if (!hasNetwork) {
            showTipsState(STATE_NETWORK_ERROR);
            return;
        }
        //加载超时
        if (errorCode == -8) {
            showTipsState(STATE_LOAD_TIMEOUT);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Releases the ability, detaches the delegate, clears views, and destroys the WebView
        // last.
        webAbility.release();
        controller.setDelegate(null);
        controller.clearViews();
        controller.destroyWebView();
    }

    /**
     * 重新加载页面
     */
    public void reload() {
        resetKeyboardPadding();
        VoipFacade.logCallNotice(TAG, "reload");
        VoiceReportHelper.reportConfSpeechTen();
        if (controller != null) {
            controller.reloadPage();
        }
    }

    /**
     * reset keyboard handling
     */
    public final void resetKeyboardPadding() {
        // Requires container to be set by attachToContainer first; it clears only the bottom
        // padding added by the keyboard listener.
        keyboardShowing = false;
        container.setPadding(0, 0, 0, 0);
    }

    /**
     * webview 后退
     */
    public void goBack() {
        resetKeyboardPadding();
        VoiceReportHelper.reportConfSpeechSwitch();
        VoipFacade.logCallNotice(TAG,"goBack canGoBack="+canGoBack());
        // Goes back only when there is history, but onPageLoadFinish below fires in either case.
        if (controller.canGoBack()) {
            controller.handleBack();
        }
        VoipFacade.logCallNotice(TAG,"after goBack canGoBack="+canGoBack());
        listener.onPageLoadFinish();
    }

    /**
     * 是否能返回上一页
     */
    public boolean canGoBack() {
        return controller.canGoBack();
    }

    /**
     * ku关注事件处理
     *
     * @param data ku数据
     */
    public void onFollowResult(JSONObject data) {
        String token = data.getString(KEY_TOKEN);
        if (!isCurrentToken(token)) {
            return;
        }
        // A code of 0 means success; any other code is only logged, with its msg.
        int code = data.getIntValue("code");
        if (code == 0) {
            VoipFacade.logCallNotice(TAG, "onKuShareFollowResult follow success");
            listener.onFollowSuccess();
            //关注成功后清除历史记录
            controller.getWebView().getWebView().clearHistory();
        } else {
            VoipFacade.logCallNotice(TAG, "follow failed code=" + code + ", msg=" + data.getString("msg"));
        }
    }

    /**
     * ku会议信息请求处理
     *
     * @param data ku数据
     */
    public void onMeetingInfo(JSONObject data) {
        String token = data.getString(KEY_TOKEN);
        if (!isCurrentToken(token)) {
            return;
        }
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        long startTime = call.getLastSeenTime();
        // Without a call or a positive last-seen time, no reply is sent to the page.
        if (startTime <= 0) {
            return;
        }
        ConferenceMember member = new ConferenceMember(startTime);
        // The reply uses joinToken and the display name of a member built from the start time as
        // hostName.
        sendMeetingInfoRequest(joinToken, member.getDisplayName());
    }

    /**
     * ku取消关注事件处理
     *
     * @param data ku数据
     */
    public void onUnfollow(JSONObject data) {
        // The report is sent before the token check, so stale-token unfollows are counted too.
        VoiceReportHelper.reportConfSpeechEight();
        String token = data.getString(KEY_TOKEN);
        if (!isCurrentToken(token)) {
            return;
        }
        listener.onUnFollow();
    }


    /**
     * 是否为当前加入时使用的token
     *
     * @param token ku返回的token
     */
    public final boolean isCurrentToken(String token) {
        // An empty joinToken rejects every token; for example, joinToken "a" accepts only "a", and
        // a null token is rejected.
        return !TextUtils.isEmpty(joinToken) && joinToken.equals(token);
    }

    /**
     * 在container上添加WebView
     *
     * @param container 容器
     * @param activity  activity
     */
    public void attachToContainer(FrameLayout container, Activity activity) {
        // Container is stored first because setupKeyboardListener and initTipsView both use it.
        this.container = container;
        WebViewController.initWebView();
        webAbility.setRootView(container);
        controller.createDefaultWebView();
        controller.setUserAgentProductInfo();
        controller.setDelegate(new WebAppEventPresenter(webAbility));
        controller.setActivity(activity);
        BdExploreView webView = controller.getWebView();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Caching is off, so every load fetches the page again.
        webView.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The WebView is added before the tips view, so the tips view, added later to the
        // FrameLayout, draws over it.
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The keyboard padding is set up only when an activity is given; tips then use the
        // container's context.
        if (activity != null) {
            setupKeyboardListener(activity);
        }
        initTipsView(activity != null ? activity : container.getContext());
    }

    /**
     * 初始化提示页面（加载中、网络连接失败等）
     *
     * @param context
     */
    public final void initTipsView(Context context) {
        tipsView = new VoipTipsView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tipsView.setTipsTextColor(Color.parseColor("#676769"));
        tipsView.setBackgroundColor(ContextCompat.getColor(context, R.color.D_1));
        tipsView.setContentVerticalBias(0.4f);
        // Starts hidden, and only showTipsState shows it.
        tipsView.hide();
        container.addView(tipsView, layoutParams);
    }

    /**
     * 通知ku进入跟随
     */
    public void notifyKuFollow(@NonNull KuShareEntity entity) {
        resetKeyboardPadding();
        // Not being logged in does not block the follow; it is only logged.
        if (!loginReady) {
            VoipFacade.logCallNotice(TAG, "notifyKuFollow ku is not ready");
        }
        VoiceReportHelper.reportConfSpeechOn();
        String url = entity.url;
        String token = entity.token;
        // Returns without action when the url or token is empty, so no follow request is sent.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            return;
        }
        // Example: url "u", token "a b", non-Chinese locale gives
        // "u?action=kushare_join&token=a%20b&lang=en-US".
        String urlWithToken = url + "?action=kushare_join&token=" + Uri.encode(token) + "&lang="
                + (VoipContext.isChineseLocale() ? "zh-CN" : "en-US");
        controller.getWebView().getWebView().clearHistory();
        // 发送跟随请求
        sendFollowRequest(token, entity.docId, urlWithToken);
    }

    public void hideTipsMask() {
        if (tipsView != null && tipsView.isShowing()) {
            //如果网络不通，而且已经显示网络超时效果，需要等网络通畅后才把网络超时效果关闭
            if (tipState != STATE_NETWORK_ERROR || VoiceUtils.isVoiceAvailable()) {
                VoipFacade.logCallNotice(TAG, "hideKuShareTipsMask");
                tipsView.hide();
                tipState = STATE_NONE;
            }
        }
    }

    /**
     * 加载ku页面
     */
    public void loadKuUrl(@NonNull KuShareEntity entity) {
        resetKeyboardPadding();
        // loginReady is cleared before the empty check, so an invalid entity still clears it while
        // joinToken keeps its old value.
        loginReady = false;
        String url = entity.url;
        String token = entity.token;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            return;
        }
        String urlWithToken = url + "?action=kushare_join&token=" + Uri.encode(token) + "&lang="
                + (VoipContext.isChineseLocale() ? "zh-CN" : "en-US");
        joinToken = token;
        // 加载链接
        VoipFacade.logCallNotice(TAG, "loadKuUrl=" + url);
        // The loading tip is shown before the load starts; onPageFinished hides it after a delay.
        showTipsState(STATE_LOADING);
        webAbility.loadURL(urlWithToken);
    }

    public final void showTipsState(int state) {
        // Does nothing before initTipsView or when the state is already shown; for example, two
        // network errors in a row load the tip only once.
        if (tipsView == null || state == tipState) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "showKuShareTipsMask:: state = " + state);
        if (state == STATE_LOADING) {
            tipsView.loadGif(R.drawable.web_loading, 0);
        } else if (state == STATE_NON_STAFF) {
            tipsView.load(R.drawable.img_ku_share_tips_not_support, R.string.ku_share_non_staff);
        } else if (state == STATE_NO_AUTH) {
            tipsView.load(R.drawable.img_ku_share_tips_not_support, R.string.ku_share_baiduer_no_auth);
        } else if (state == STATE_NETWORK_ERROR) {
            tipsView.load(R.drawable.img_ku_share_tips_network_block, R.string.common_network_block);
        } else if (state == STATE_LOAD_TIMEOUT) {
            tipsView.load(R.drawable.img_ku_share_tips_load_timeout, R.string.common_load_timeout);
        }
        // tipState is updated and the view shown even for a state that loads no new content.
        tipState = state;
        tipsView.show();
    }

    public final void sendFollowRequest(String token, String docId, String url) {
        VoipFacade.logCallNotice(TAG, "kuShareFollow");
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(KEY_ACTION, "kushare_follow");
        dataMap.put(KEY_TOKEN, token);
        dataMap.put(KEY_DOC_ID, docId);
        dataMap.put(KEY_URL, url);
        sendDataToWeb(dataMap);
    }

    public final void sendMeetingInfoRequest(String token, String hostName) {
        VoipFacade.logCallNotice(TAG, "kuShareGetMeetingInfo");
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(KEY_ACTION, "kushare_get_meeting_info");
        dataMap.put(KEY_TOKEN, token);
        dataMap.put(KEY_HOST_NAME, hostName);
        sendDataToWeb(dataMap);
    }

    /**
     * 向kushare传递信息
     *
     * @param dataMap kushare所需要的信息
     */
    public final void sendDataToWeb(@NonNull Map<String, String> dataMap) {
        // If the page has not registered this callback, the message is dropped silently.
        Callback callback = webAbility.getCallback("LISTENER_KU_SHARE_DATA");
        if (callback == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // Each map entry becomes a string field of one flat JSON object, which is sent as text.
        for (String key : dataMap.keySet()) {
            jsonObject.put(key, dataMap.get(key));
        }
        String data = jsonObject.toString();
        VoipFacade.logCallNotice(TAG, "sendDataToKuWebView::action = " + dataMap.get(KEY_ACTION));
        callback.call(data);
    }

    /**
     * ku回调监听
     */
    public interface KuShareListener {
        /**
         * 页面加载完成
         */
        void onPageLoadFinish();

        /**
         * ku关注成功
         */
        void onFollowSuccess();

        /**
         * ku取消关注
         */
        void onUnFollow();
    }

    public void showAuthTips(boolean isStaff) {
        // Staff without permission get the no-auth tip; non-staff get the non-staff tip.
        if (isStaff) {
            showTipsState(STATE_NO_AUTH);
        } else {
            showTipsState(STATE_NON_STAFF);
        }
    }

    public void resetTipsState() {
        // Only the field is reset and the view stays as it is, so the next showTipsState call is
        // not skipped even if it asks for the same state.
        tipState = STATE_NONE;
    }

    /**
     * setup keyboard listener
     */
    public final void setupKeyboardListener(Activity activity) {
        KeyboardUtil.setKeyboardListener(activity, new KeyboardHeightListener() {
            @Override
            public int getHeight() {
                // Assumes the container's parent is a ConstraintLayout; the container's bottom
                // margin is subtracted, so a keyboard of 800px with a 120px margin gives 680px of
                // padding.
                return KeyboardUtil.getKeyboardHeight(activity)
                        - ((ConstraintLayout.LayoutParams) container.getLayoutParams()).bottomMargin;
            }

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                keyboardShowing = isShowing;
                container.setPadding(0, 0, 0, isShowing ? getHeight() : 0);
            }

            @Override
            public void refreshHeight(int height) {
                if (keyboardShowing) {
                    // The height passed in is ignored; getHeight computes it again, and padding
                    // changes only while the keyboard is showing.
                    container.setPadding(0, 0, 0, getHeight());
                }
            }
        });
    }
}
