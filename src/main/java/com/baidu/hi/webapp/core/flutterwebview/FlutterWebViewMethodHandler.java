package com.baidu.hi.webapp.core.flutterwebview;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.timer.RenriRelManager;

import app.messaging.ThreadDispatcher;

import java.io.ByteArrayOutputStream;

import vc0.l_2;
import vc0.m_2;

/**
 * Flutter WebView 方法处理代理
 * 负责处理来自 Flutter 的方法调用
 */
public class FlutterWebViewMethodHandler implements m_2.c_2 {
    public static final String TAG = "FlutterWebViewProxy";

    public final HiAppDelegate appDelegate;

    public final m_2 methodChannel;

    public final String instanceId;

    /**
     * Constructing the handler registers it on the channel; unregisterHandler() undoes this by
     * passing null.
     */
    public FlutterWebViewMethodHandler(HiAppDelegate appDelegate, m_2 methodChannel, String instanceId) {
        this.appDelegate = appDelegate;
        this.methodChannel = methodChannel;
        this.instanceId = instanceId;

        // 设置方法调用处理器
        methodChannel.f(this);
    }

    /**
     * URL_SAFE uses '-' and '_' instead of '+' and '/'. NO_WRAP keeps the reply on one line with
     * no line breaks.
     */
    public static void replyWithBase64(byte[] imageBuffer, m_2.d_2 result) {
        result.a(
                Base64.encodeToString(imageBuffer, Base64.NO_WRAP | Base64.URL_SAFE)
        );
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. Compression runs on the caller's
     * thread, but the reply is posted to the main thread, where Flutter channel results belong.
     */
    public static void replyWithPngBitmap(Bitmap image, m_2.d_2 result) {
        ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
        byte[] imageBuffer = imageStream.toByteArray();

        ThreadDispatcher.getInstance().postMain(() -> {
            replyWithBase64(imageBuffer, result);
        });
    }

    @Override
    public void a(l_2 call, @NonNull m_2.d_2 result) {
        LogUtil.w(TAG + instanceId, "onMethodCall: " + call.a + ":" + call.b);
        // Only the screenshot, confTimerListener, multi_task and can_go_back cases answer result.
        // The other cases, and unknown methods, send no reply.
        switch (call.a) {
            case "event_get_web_screen_shot":
                // Capture happens on the current thread and encoding on the serial thread. A null
                // capture sends no reply at all.
                Bitmap image = appDelegate.captureWebView();
                if (null != image) {
                    ThreadDispatcher.getInstance().postSerial(
                            () -> replyWithPngBitmap(image, result)
                    );
                }
                break;
            case "BdHiJs.service.meeting.listenAIGCList":
                appDelegate.dispatchAigcContent(call.b.toString());
                break;
            case "BdHiJs.service.meeting.updateRecordState":
                // Unlike the other cases, this casts call.b, so a non-String argument throws
                // ClassCastException.
                CallJsFunctionEvent.callFunction("LISTENER_AI_SUMMARY_AUTO_FILL", (String) call.b);
                break;
            case "BdHiJs.service.meeting.kuShareListener":
                appDelegate.dispatchKuShareData(call.b.toString());
                break;
            case "BdHiJs.service.meeting.confTimerListener":
                // Replies false when the argument is absent. A null value counts as 0, and a
                // non-numeric string throws NumberFormatException out of this handler.
                if (call.c("opTimestamp")) {
                    String timeStampStr = (String) call.a("opTimestamp");
                    long timeStamp = null != timeStampStr ? Long.parseLong(timeStampStr) : 0;
                    RenriRelManager.getInstance().notifyWebViewTimerChanged(timeStamp);
                    result.a(true);
                }
                else {
                    result.a(false);
                }
                break;
            case "flutter_2_na_multi_task":
                appDelegate.startMultiTask(false);
                result.a(true);
                break;
            case "flutter_2_na_click_close":
                appDelegate.finishHost();
                break;
            case "flutter_2_na_click_back":
                appDelegate.handleBack();
                break;
            case "flutter_2_na_default_menu_click":
                appDelegate.clickDefaultMenuAction(call.b.toString());
                break;
            case "flutter_2_na_menu_click":
                appDelegate.getWebAbility().clickMenu(call.b.toString());
                break;
            case "flutter_2_na_title__menu_click":
                appDelegate.getWebAbility().clickTitle(call.b.toString());
                break;
            case "flutter_2_na_common_jssdk_route_listener":
                appDelegate.sendClientBotApi(call.b.toString());
                break;
            case "flutter_2_na_title_click":
                appDelegate.getWebAbility().titleTabMenuClick();
                break;
            case "event_flutter_web_back":
                if (appDelegate.webController.canGoBack()) {
                    appDelegate.webController.goBack();
                }
                break;
            case "event_flutter_web_refresh":
                appDelegate.webController.reload();
                break;
            case "event_flutter_can_go_back":
                result.a(appDelegate.webController.canGoBack());
                break;
            case "event_flutter_clear_history":
                appDelegate.webController.getExploreView().getWebView().clearHistory();
                break;
            default:
                break;
        }
    }

    /**
     * 从 Native 发送事件到 Flutter
     *
     * @param method 事件方法名
     * @param arguments 参数
     */
    public void sendEvent(@NonNull String method, @Nullable Object arguments) {
        // Fire-and-forget; use invokeMethod when the Flutter side's answer is needed.
        methodChannel.c(method, arguments);
        LogUtil.d(TAG + instanceId, method + ":" + arguments);
    }

    /**
     * 从 Native 调用 Flutter 方法
     *
     * @param method 方法名
     * @param arguments 参数
     * @param result 回调
     */
    public void invokeMethod(@NonNull String method, @Nullable Object arguments, @Nullable m_2.d_2 result) {
        methodChannel.d(method, arguments, result);
        LogUtil.d(TAG + instanceId, "invokeMethod: " + method + ":" + arguments);
    }

    /**
     * Same as sendEvent with null arguments, but not logged.
     */
    public void sendSimpleEvent(@NonNull String method) {
        methodChannel.c(method, null);
    }

    /**
     * 取消注册方法调用处理器
     */
    public void unregisterHandler() {
        methodChannel.f(null);
    }
}
