/*
 * Application-wide lifecycle callback that watches for screen capture on three Activity classes,
 * but only when the channel ID is one of three fixed values. It registers a ScreenshotListener
 * when such an Activity resumes and removes it on pause or destroy, so capture is watched only
 * while the page is in the foreground. When the listener fires, it reports an analytics event
 * tagged with the page identifier from PageIdentifierUtil. Listeners live in a WeakHashMap keyed
 * by Activity, so an entry does not keep its Activity alive. The map is unsynchronized and relies
 * on lifecycle callbacks arriving on the main thread.
 */
package com.baidu.wallet.core.utils.screenshot;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.wallet.base.statistics.DXMSdkSAUtils;
import com.baidu.wallet.core.beans.BeanConstants;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ScreenshotLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * At most one listener per Activity; the containsKey check in onActivityResumed stops a second
     * registration if the Activity resumes again without a pause in between.
     */
    private Map<Activity, ScreenshotListener> listeners = new WeakHashMap<>();

    /**
     * 判断是否为百度App渠道
     */
    private boolean isBaiduAppChannel() {
        String channelId = BeanConstants.CHANNEL_ID;
        return "baiduapp".equals(channelId);
    }
    
    /**
     * 判断当前渠道是否需要监听截屏/录屏
     */
    private boolean isScreenshotChannel() {
        // An exact, case-sensitive match against three channel IDs; any other value, including
        // null, turns monitoring off.
        return "baiduapp".equals(BeanConstants.CHANNEL_ID)
                || "walletapppro".equals(BeanConstants.CHANNEL_ID)
                || "bdyouqianhuapro".equals(BeanConstants.CHANNEL_ID);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // 只在需要监听的渠道中进行截屏/录屏监听注册
        if (!isScreenshotChannel()) return;

        // 判断是否需要监听此Activity
        if (!shouldMonitorScreenshot(activity)) return;

        // 检查Activity状态，避免在已销毁的Activity上注册
        try {
            // If the state check itself throws, the exception is ignored and registration goes
            // ahead.
            if (activity.isDestroyed() || activity.isFinishing()) return;
        } catch (Exception e) {
            // 状态检查异常时继续注册
        }

        if (!listeners.containsKey(activity)) {
            // 创建监听器，截屏时再次判断Activity状态
            ScreenshotListener listener = new ScreenshotListener() {
                @Override
                public void onScreenCaptured(Context context) {
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        ScreenshotLifecycleCallback.this.onScreenshotDetected(activity);
                    }
                }
            };

            // 尝试注册截屏监听
            if (listener.setScreenCaptureCallback(activity)) {
                listeners.put(activity, listener);
            }
        }
    }

    /**
     * 检测到截屏时的处理方法
     */
    public void onScreenshotDetected(@NonNull Activity activity) {

        // 发送截屏完成埋点
        String resourceIdentifier = PageIdentifierUtil.getCurrentPageIdentifier(activity);
        // The event takes a list, so the single identifier is wrapped in a one-element list.
        List<String> resource = Arrays.asList(resourceIdentifier);

        String eventName = "jxj001_SDK-native_general-capability_screen-shot_complete";
        String prefixEventName = "线上信贷_SDK原生_通用能力_截屏_完成";

        // Reports the event name, the one-item resource list and the readable prefix name
        // together.
        DXMSdkSAUtils.onEventWithValues(eventName, resource, prefixEventName);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Removing on pause means the next resume registers a fresh listener.
        ScreenshotListener listener = listeners.remove(activity);
        if (listener != null) {
            listener.unregisterScreenCaptureCallback();
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // After a normal pause the entry is already gone and this is a no-op; it only matters if
        // an Activity is destroyed with a listener still registered.
        ScreenshotListener listener = listeners.remove(activity);
        if (listener != null) {
            listener.unregisterScreenCaptureCallback();
        }
    }

    /**
     * 判断是否需要监听此Activity的截屏
     * 需要监听：首页、LightappBrowseActivity、LangbridgeActivity
     */
    public boolean shouldMonitorScreenshot(@NonNull Activity activity) {
        // An exact class-name check, so subclasses are not monitored; PageIdentifierUtil
        // special-cases the same three names.
        String activityName = activity.getClass().getName();
        // 首页Activity
        if ("com.sylara.wallet.newhome.MainActivity".equals(activityName)) {
            return true;
        }
        // 浏览页面Activity
        if ("com.baidu.wallet.lightapp.business.LightappBrowseActivity".equals(activityName)) {
            return true;
        }
        // 多页面Activity
        if ("com.baidu.wallet.lightapp.multipage.LangbridgeActivity".equals(activityName)) {
            return true;
        }
        return false;
    }
}
