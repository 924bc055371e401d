/*
 * Keeps the AI assistant's state and turns it into tips, red dots, icons, notifications and in-app
 * jumps. The cached AiAssistantInfo in the field info is shared by every method:
 * getAiAssistantInfo fills it lazily from preferences, setInfo writes it back, and clear only
 * drops the in-memory copy. Methods that read the field directly do nothing while it is null, so
 * it must be loaded before showTips, updateRedDot or the clear methods have any effect. Tip clicks
 * and clears mark the tip read on the server and post an AiAssistantClearTipEvent on the app event
 * bus. As a CommandReceiver it turns "app:msg_push_notify2" pushes into assistant notifications.
 */
package com.baidu.hi.logic;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.apollon.utils.Md5Utils;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.AiAssistantClearTipEvent;
import com.baidu.hi.entity.AiAssistantInfo;
import com.baidu.hi.entity.json.AssistantPushEntity;
import com.baidu.hi.flutter.aiclient.assistanttips.AiAssistantDynamicTips;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.ui.AiAssistantTipView;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.MessageNotifier;
import com.baidu.hi.widget.showcase.ShowRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.command.ProtocolRequest;
import app.response.AppMsgPushNotifyResponse;
import app.response.BaseResponse2;
import app.channel.CoreChannelApi;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.mainnav.MainNaviView;
import net.DownloadCallback;
import jscallback.JssdkCallback;
import jsbridge.JssdkBridge;
import push.AppPushMessage;
import crypto3.Base64Util;

/**
 * Ai助理逻辑
 */
public class AiAssistantLogic implements CommandReceiver {
    public static final String TAG = "AiAssistantLogic";
    public static final long TIMEOUT_MS = 30000;
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_SDK = "sdk";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    public static volatile AiAssistantLogic instance;
    /**
     * Null after clear(); getAiAssistantInfo reloads it from preferences, while the other methods
     * simply return early.
     */
    public AiAssistantInfo info;

    public static AiAssistantLogic getInstance() {
        if (instance == null) {
            synchronized (AiAssistantLogic.class) {
                if (instance == null) {
                    instance = new AiAssistantLogic();
                }
            }
        }
        return instance;
    }

    public static void openInnerApp(Context context, String methodName, String sdkData) {
        HiAppActivityPreLoadLogic.getInstance().setReady(true);
        getInstance().sendJsCommand(context, methodName, sdkData);
    }

    /**
     * 清理 sdk 类型的 tip
     *
     * @param appId 应用Id
     */
    public void clearSdkTip(String appId) {
        if (info == null) {
            return;
        }

        // Tips of any other type are left alone.
        if (!TYPE_SDK.equals(info.getTipType())) {
            return;
        }

        // The server-side clear needs the appId to match the tip's agent id, but the event goes
        // out for every sdk tip, carrying the appId so listeners can match it themselves.
        if (!TextUtils.isEmpty(info.getAppAgentId()) && info.getAppAgentId().equals(appId)) {
            clearTip(info.getTipId());
        }
        HiApplication.getInstance().ottoEventPost(new AiAssistantClearTipEvent(TYPE_SDK, appId));
    }

    /**
     * 清理文本类型的 tip
     */
    public void clearTextTip() {
        if (info == null) {
            return;
        }
        if (!TYPE_TEXT.equals(info.getTipType())) {
            return;
        }
        clearTip(info.getTipId());
        HiApplication.getInstance().ottoEventPost(new AiAssistantClearTipEvent(info.getTipType()));
    }

    /**
     * 响应点击事件
     */
    public void onClickTips(Context context, @Nullable String message) {
        String methodName = "";
        String sdkData = "";
        boolean isGoto = false;
        String tipId = "";
        String tipType = "";
        String tipContent = "";

        // A null or malformed message, or a missing "isGoto", is caught and logged, so no
        // navigation happens, but the report and clear below still run with the defaults.
        try {
            JSONObject jsonObject = JSON.parseObject(message);

            isGoto = jsonObject.getBoolean("isGoto");
            tipContent = jsonObject.getString("tipContent");
            tipId = jsonObject.getString("tipId");
            tipType = jsonObject.getString("tipType");
            methodName = jsonObject.getString("methodName");
            sdkData = jsonObject.getString("sdkData");
        } catch (Exception e) {
            LogUtil.e(TAG, "clickTips onReceivedMessage:", e);
        }

        if (isGoto) {
            // A null type is mapped to "" so the switch cannot throw; unknown types fall through
            // with no jump.
            switch (tipType == null ? "" : tipType) {
                case TYPE_TEXT:
                    // Text tips open the entrance URL from the stored info on the current top
                    // activity.
                    getInstance().openTipsPage(BaseActivity.getTopActivity(), getAiAssistantInfo().getEntranceUrl());
                    break;
                case TYPE_SDK:
                    final String finalMethodName = methodName;
                    final String finalSdkData = sdkData;
                    // Sdk tips run on the UI thread because sendJsCommand requires the main
                    // thread; the values are copied into finals for the lambda.
                    HiApplication.getInstance().runOnUIThread(() -> openInnerApp(context, finalMethodName, finalSdkData));
                    break;
            }
        }

        String appAgentId = getAiAssistantInfo().getAppAgentId();
        // The report id depends on whether the tip led to a jump; the appid is sent as "" when no
        // agent id is stored.
        SoBigDataReport.builder(isGoto ? "17001.1.4" : "17001.1.5")
                .putString("tipid", tipId)
                .putString("scene", "ruliu")
                .putString("content", tipContent)
                .putString("appearance", "tips")
                .putString("appid", TextUtils.isEmpty(appAgentId) ? "" : appAgentId).send();

        // The tip is cleared whether or not the user jumped, and the event is posted without a
        // type or app id.
        getInstance().clearTip(tipId);
        HiApplication.getInstance().ottoEventPost(new AiAssistantClearTipEvent());
    }

    /**
     * 添加感兴趣消息.
     */
    @Override
    public List<String> getExpectedCommandKeys() {
        // Only one key is listened to, hence a list sized 1.
        List<String> keys = new ArrayList<>(1);
        keys.add("app:msg_push_notify2");
        return keys;
    }

    /**
     * 获取新消息通知
     */
    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response,
                                  @Nullable ProtocolRequest request) {
        if (response instanceof AppMsgPushNotifyResponse) {
            AppMsgPushNotifyResponse ackResponse = (AppMsgPushNotifyResponse) response;
            AppPushMessage appPushMsg = ackResponse.appPushMsg;
            LogUtil.i(TAG, "onReceivedMessage::" + ackResponse.appPushMsg);
            // The payload is Base64; once decoded it is a JSON object whose "param" field is
            // itself JSON for an AssistantPushEntity, so there are two parse steps.
            if (!appPushMsg.data.isEmpty()) {
                String infoFlow = new String(Base64Util.decode(appPushMsg.data));
                LogUtil.d(TAG, "onReceivedMessage mInfoflowAPI::" + infoFlow);
                JSONObject jsonObject = JSON.parseObject(infoFlow);
                String param = jsonObject.getString("param");
                // A push without "param" is dropped without a notification.
                if (TextUtils.isEmpty(param)) {
                    return;
                }
                AssistantPushEntity assistantPushEntity = JSON.parseObject(param, AssistantPushEntity.class);
                // Title and content come from the push's remind section, not the decoded payload,
                // and overwrite any values in the entity.
                assistantPushEntity.setContent(appPushMsg.remind.content);
                assistantPushEntity.setTitle(appPushMsg.remind.title);
                MessageNotifier.getInstance().showAssistantNotification(assistantPushEntity);
            }
        }
    }

    @MainThread
    public void sendJsCommand(Context context, String methodName, String sdkData) {
        // The second argument is passed to the bridge as is.
        JssdkBridge jssdkBridge = new JssdkBridge(context, 5);
        jssdkBridge.invoke(methodName, sdkData, new JssdkCallback() {
            @Override
            public void onResult(Object... objects) {
                // The toast is tied to the inner-app open method and ignores the callback's
                // arguments; other methods give no feedback here.
                if ("BdHiJs.service.innerapp.open".equalsIgnoreCase(methodName)) {
                    Utils.postShortToast("很抱歉，根据你的描述没有找到相关内容，你可以换一个应用试试。");
                }
            }
        });
    }

    public void openTipsPage(@NonNull Activity activity, @NonNull String url) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Extras read by HiAppActivity to set up the web page it hosts.
        bundle.putString("hiAppKey", "19");
        intent.putExtras(bundle);
        intent.putExtra("trigger_type", 3);
        intent.putExtra("common_webview_intent_in_type", 3);
        intent.setClass(activity, HiAppActivity.class);
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        intent.putExtra("finish_anim_type", "finishBottom");
        if (!url.contains("?")) {
            url = url + "?hi_navi_backbtn_image=2131231888&hi_web_can_scroll=false";
        } else {
            url = url + "&hi_navi_backbtn_image=2131231888&hi_web_can_scroll=false";
        }
        intent.putExtra("hi_app_url", url);

        // Both app base activities have their own bottom-slide start; any other activity gets the
        // same look from a custom animation, and only that branch catches
        // ActivityNotFoundException.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startActivityBottom(intent);
        } else if (activity instanceof FlutterBaseActivity) {
            ((FlutterBaseActivity) activity).startActivityBottom(intent);
        } else {
            try {
                ActivityOptions options = ActivityOptions.makeCustomAnimation(activity,
                        R.anim.act_start_in_from_bottom,
                        R.anim.act_start_default);
                activity.startActivity(intent, options.toBundle());
            } catch (ActivityNotFoundException ex) {
                LogUtil.e(TAG, "", ex);
            }
        }
    }

    public void downloadIcon(String iconUrl) {
        // With no URL nothing is downloaded, but the same UI event a finished download sends is
        // still fired so listeners refresh at once.
        if (TextUtils.isEmpty(iconUrl)) {
            UIEvent.getInstance().sendEmpty(131328);
            return;
        }
        // Uses the same cache name as fetchIcon, so a file downloaded here is what fetchIcon finds
        // later.
        String iconFileName = getIconFileName(iconUrl);
        File iconFile = new File(Constant.ICON_CACHE_DIR, iconFileName);
        // Success only fires the refresh event; failure just logs, so the UI keeps whatever icon
        // it already shows.
        DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                LogUtil.w(TAG, "fetchAiAssistantIcon -> download icon success, refresh icon. " + iconUrl);
                UIEvent.getInstance().sendEmpty(131328);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                LogUtil.e(TAG, "fetchAiAssistantIcon -> use default icon. " + iconUrl);
            }
        };
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.downloadFile(iconUrl, iconFile.getParent(), iconFileName, null, downloadCallback);
    }

    /**
     * 获取 ai助理图标，本地没有缓存时下载
     *
     * @return 本地缓存的图标
     */
    @Nullable
    public Drawable fetchIcon(String url) {
        // Returns the cached icon when it exists and decodes; otherwise it starts a download and
        // returns null, and callers are expected to call again after the refresh event.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String iconFileName = getIconFileName(url);
        File iconFile = new File(Constant.ICON_CACHE_DIR, iconFileName);
        if (iconFile.exists()) {
            LogUtil.w(TAG, "fetchKuIcon -> icon already exist:" + iconFile.getPath());
            Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getPath());
            // A file that exists but does not decode falls through to a fresh download over it.
            if (bitmap != null) {
                return new BitmapDrawable(HiApplication.context.getResources(), bitmap);
            }
        }
        DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                LogUtil.w(TAG, "fetchAiAssistantIcon -> download icon success, refresh icon. " + url);
                UIEvent.getInstance().sendEmpty(131328);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                LogUtil.e(TAG, "fetchAiAssistantIcon -> use default icon. " + url);
            }
        };
        // Each call that misses the cache starts its own download; there is no check for one
        // already running.
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.downloadFile(url, iconFile.getParent(), iconFileName, null, downloadCallback);

        return null;
    }


    /**
     * 用于下载 tip 返回缓存的文件名
     */
    @NonNull
    public String getIconFileName(@NonNull final String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String iconFileName = "";
        int pos = url.lastIndexOf("/");
        if (pos < 0 || pos >= url.length() - 1) {
            LogUtil.e(TAG, "Ai assistant iconUrl 异常 :" + url);
            iconFileName = Md5Utils.toMD5(url) + ".png";
        } else {
            iconFileName = url.substring(pos);
        }
        return iconFileName;
    }

    public AiAssistantInfo getAiAssistantInfo() {
        // Loaded once; later calls return the same object until clear() or setInfo() replaces it.
        if (info == null) {
            info = JSON.parseObject(PreferenceUtil.getAiAssistantInfoJson(), AiAssistantInfo.class);
        }
        return info;
    }

    public void setInfo(@Nullable AiAssistantInfo info) {
        this.info = info;
        // A null info is stored as "", so the saved copy is wiped along with the field.
        String json = "";
        if (info != null) {
            json = JSON.toJSONString(info);
        }
        PreferenceUtil.setAiAssistantInfoJson(json);
    }

    public void clear() {
        // Preferences are untouched, so the next getAiAssistantInfo call brings the old info back.
        info = null;
    }

    public void updateRedDot(MainNaviView naviView) {
        if (info == null) {
            return;
        }
        // The dot shows when the server flag is set, or for a text tip while the navigator is not
        // ready; it is hidden in every other case, e.g. an sdk tip without the flag.
        int reddot = 0;
        if (info.getRedDot()) {
            reddot = 1;
        } else if (TextUtils.equals(info.getTipType(), TYPE_TEXT)) {
            // 文本tip在导航未就绪时显示红点
            if (!naviView.isNavigatorReady()) {
                reddot = 1;
            }
        }
        naviView.setMenuBadge("assistant", 0, reddot == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 展示Ai助理tip
     *
     * @param mainNaviView 主导航
     * @param onSend       tip 已展示时是否发送卡片内容
     */
    public void showTips(final MainActivity context, final MainNaviView mainNaviView, boolean onSend) {
        if (info == null) {
            return;
        }

        String showingTipId = null;
        // Scans the main layout for a tip view already shown; if several exist, the last one found
        // sets showingTipId.
        ShowRelativeLayout showRelativeLayout = context.findViewById(R.id.swipe_back_perspective);
        AiAssistantDynamicTips dynamicTips = null;
        if (showRelativeLayout != null) {
            for (int i = 0; i < showRelativeLayout.getChildCount(); i++) {
                View view = showRelativeLayout.getChildAt(i);
                if (view instanceof AiAssistantTipView) {
                    showingTipId = ((AiAssistantTipView) view).getTipId();
                } else if (view instanceof AiAssistantDynamicTips) {
                    dynamicTips = ((AiAssistantDynamicTips) view);
                    showingTipId = dynamicTips.getTipId();
                }
            }
        }

        // The same tip is not added twice; when onSend is set and it is a dynamic tip, its card
        // content is pushed to Flutter again instead.
        if (!TextUtils.isEmpty(info.getTipId()) &&
                TextUtils.equals(showingTipId, info.getTipId())) {
            LogUtil.e(TAG, "showTips: tips already exist");
            if (onSend && dynamicTips != null) {
                dynamicTips.sendBusinessCardContentToFlutter();
            }
            return;
        }

        // Posted before the navigator check, so the event goes out even when the new tip is then
        // not shown.
        HiApplication.getInstance().ottoEventPost(new AiAssistantClearTipEvent());
        if (!mainNaviView.isNavigatorReady()) {
            LogUtil.e(TAG, "Ai assistant is not center");
            return;
        }
        // The page behind the tip is preloaded before the view is added; the feature gate picks
        // the Flutter-based view or the native one.
        HiAppActivityPreLoadLogic.getInstance().preloadFromAssistant(info);
        if (isDynamicTipsEnabled()) {
            AiAssistantDynamicTips.addTipViewToMainActivity(context, info);
        } else {
            AiAssistantTipView.addTipViewToMainActivity(context, info);
        }
    }

    /**
     * 显示 flutter 引导页
     */
    public void showFlutterTips(Activity activity, int showType) {
        // Only shown while MainActivity is on top, and only once per install, tracked by a
        // preference flag.
        if (!(BaseActivity.getTopActivity() instanceof MainActivity)) {
            return;
        }

        if (PreferenceUtil.isAiAssistantGuidanceShown()) {
            return;
        }

        final int width = Utils.getScreenWidth(activity);

        // The flag is set before the page opens, so a failed launch is not retried.
        PreferenceUtil.setAiAssistantGuidanceShown(true);
        // The page gets the screen width converted by Utils.pxToDp plus 50.
        FlutterPageLauncher.openAiAssistantGuidancePage(activity, showType
        , Utils.pxToDp(activity, width) + 50);
    }


    public boolean hasTipContent() {
        return hasTipContent(info);
    }


    public boolean hasTipContent(AiAssistantInfo info) {
        if (info == null) {
            return false;
        }
        return !TextUtils.isEmpty(getTipContent(info));
    }

    public String getTipContent() {
        return getTipContent(info);
    }

    public String getTipContent(AiAssistantInfo info) {
        if (info == null) {
            return null;
        }
        // Chooses the Chinese or English text by locale; an empty result makes hasTipContent
        // return false.
        return LocaleUtil.isChineseLocale() ? info.getTipContent() : info.getTipContentEn();
    }

    public void clearTip(String tipId) {
        // Tells the server the tip was read; the UI is not touched here, callers post the clear
        // event.
        CoreChannelApi.readAiAssistantTips(ElveRenManager.env, tipId, 1);
    }

    /**
     * 未收到应答
     */
    @Override
    public void onTimeout(@NonNull ProtocolRequest request) {
        // Hands the unanswered request to MessageHelper instead of handling it here.
        MessageHelper.dispatchMessage(this, request);
    }


    public boolean isDynamicTipsEnabled() {
        // Decides which tip view showTips adds.
        return FeatureGatesLogic.getInstance().isFeatureEnabled("dynamic_frame_ai_assistant_tips");
    }
}
