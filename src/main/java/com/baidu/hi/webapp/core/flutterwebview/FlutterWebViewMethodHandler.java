/*
 * Bridges one Flutter method channel to a native web page host. The constructor registers the
 * handler on the channel, and onMethodCall routes each incoming Flutter method name to the
 * HiAppDelegate, its web ability or its webController. sendEvent, invokeMethod and sendSimpleEvent
 * push calls the other way on the same channel. A screenshot crosses two threads: the PNG encoding
 * is posted with postSerial and the Base64 reply with postMain. After unregisterHandler no further
 * Flutter calls reach this handler.
 */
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

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Flutter WebView 方法处理代理
 * 负责处理来自 Flutter 的方法调用
 */
public class FlutterWebViewMethodHandler implements MethodChannel.MethodCallHandler {
    public static final String TAG = "FlutterWebViewProxy";

    /**
     * Receives most routed calls; its webController serves the back, refresh, clear-history and
     * can-go-back methods.
     */
    public final HiAppDelegate appDelegate;

    public final MethodChannel methodChannel;

    /**
     * Appended to the log tag so output from several handlers can be told apart.
     */
    public final String instanceId;

    /**
     * Registering here means the handler is live as soon as it is built; a later handler set on
     * the same channel replaces this one.
     */
    public FlutterWebViewMethodHandler(HiAppDelegate appDelegate, MethodChannel methodChannel, String instanceId) {
        this.appDelegate = appDelegate;
        this.methodChannel = methodChannel;
        this.instanceId = instanceId;

        // 设置方法调用处理器
        methodChannel.setMethodCallHandler(this);
    }

    /**
     * NO_WRAP gives a single line and URL_SAFE uses '-' and '_' in place of '+' and '/', so the
     * receiver needs URL-safe Base64 decoding to recover the bytes.
     */
    public static void replyWithBase64(byte[] imageBuffer, MethodChannel.Result result) {
        result.success(
                Base64.encodeToString(imageBuffer, Base64.NO_WRAP | Base64.URL_SAFE)
        );
    }

    /**
     * The quality value of 100 has no effect for PNG, which is lossless. The byte array is
     * finished before the main-thread post, so only the completed buffer is handed to the reply.
     */
    public static void replyWithPngBitmap(Bitmap image, MethodChannel.Result result) {
        ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
        byte[] imageBuffer = imageStream.toByteArray();

        ThreadDispatcher.getInstance().postMain(() -> {
            replyWithBase64(imageBuffer, result);
        });
    }

    @Override
    public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {
        LogUtil.w(TAG + instanceId, "onMethodCall: " + call.method + ":" + call.arguments);
        // Only the screenshot, confTimerListener, multi-task and can-go-back cases call result.
        // Every other method, including unknown names that reach default, returns without a reply.
        switch (call.method) {
            case "event_get_web_screen_shot":
                // Capture happens on the current thread and encoding on the serial thread. A null
                // capture replies with null.
                Bitmap image = appDelegate.captureWebView();
                if (null != image) {
                    ThreadDispatcher.getInstance().postSerial(
                            () -> replyWithPngBitmap(image, result)
                    );
                } else {
                    result.success(null);
                }
                break;
            case "BdHiJs.service.meeting.listenAIGCList":
                // call.arguments.toString() throws NullPointerException when Flutter sends no
                // arguments; the same holds for every case below that calls toString.
                appDelegate.dispatchAigcContent(call.arguments.toString());
                break;
            case "BdHiJs.service.meeting.updateRecordState":
                // Unlike the other cases, this casts call.arguments, so a non-String argument throws
                // ClassCastException.
                CallJsFunctionEvent.callFunction("LISTENER_AI_SUMMARY_AUTO_FILL", (String) call.arguments);
                break;
            case "BdHiJs.service.meeting.kuShareListener":
                appDelegate.dispatchKuShareData(call.arguments.toString());
                break;
            case "BdHiJs.service.meeting.confTimerListener":
                if (call.hasArgument("opTimestamp")) {
                    // The timestamp must arrive as a decimal String. A non-String value throws
                    // ClassCastException, null becomes 0, and non-numeric text throws
                    // NumberFormatException; for example "12345" becomes 12345L. The reply is true
                    // when the key is present and false when it is absent.
                    String timeStampStr = (String) call.argument("opTimestamp");
                    long timeStamp = null != timeStampStr ? Long.parseLong(timeStampStr) : 0;
                    RenriRelManager.getInstance().notifyWebViewTimerChanged(timeStamp);
                    result.success(true);
                }
                else {
                    result.success(false);
                }
                break;
            case "flutter_2_na_multi_task":
                // The reply of true is sent only after startMultiTask(false) returns.
                appDelegate.startMultiTask(false);
                result.success(true);
                break;
            case "flutter_2_na_click_close":
                appDelegate.finishHost();
                break;
            case "flutter_2_na_click_back":
                appDelegate.handleBack();
                break;
            case "flutter_2_na_default_menu_click":
                appDelegate.clickDefaultMenuAction(call.arguments.toString());
                break;
            case "flutter_2_na_menu_click":
                appDelegate.getWebAbility().clickMenu(call.arguments.toString());
                break;
            case "flutter_2_na_title__menu_click":
                appDelegate.getWebAbility().clickTitle(call.arguments.toString());
                break;
            case "flutter_2_na_common_jssdk_route_listener":
                appDelegate.sendClientBotApi(call.arguments.toString());
                break;
            case "flutter_2_na_title_click":
                appDelegate.getWebAbility().titleTabMenuClick();
                break;
            case "event_flutter_web_back":
                // Goes back only when history allows it, reaching the platform web view through
                // two getWebView calls.
                if (appDelegate.webController.canGoBack()) {
                    appDelegate.webController.getWebView().getWebView().goBack();
                }
                break;
            case "event_flutter_web_refresh":
                appDelegate.webController.reloadPage();
                break;
            case "event_flutter_can_go_back":
                result.success(appDelegate.webController.canGoBack());
                break;
            case "event_flutter_clear_history":
                appDelegate.webController.getWebView().getWebView().clearHistory();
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
        // No result callback is passed, so any value or error returned by Flutter is discarded.
        methodChannel.invokeMethod(method, arguments);
        LogUtil.d(TAG + instanceId, method + ":" + arguments);
    }

    /**
     * 从 Native 调用 Flutter 方法
     *
     * @param method 方法名
     * @param arguments 参数
     * @param result 回调
     */
    public void invokeMethod(@NonNull String method, @Nullable Object arguments, @Nullable MethodChannel.Result result) {
        methodChannel.invokeMethod(method, arguments, result);
        LogUtil.d(TAG + instanceId, "invokeMethod: " + method + ":" + arguments);
    }

    public void sendSimpleEvent(@NonNull String method) {
        // Sends null arguments and, unlike sendEvent, writes no log.
        methodChannel.invokeMethod(method, null);
    }

    /**
     * 取消注册方法调用处理器
     */
    public void unregisterHandler() {
        methodChannel.setMethodCallHandler(null);
    }
}
