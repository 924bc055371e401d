/*
 * Bridges the push SDK's receiver to the app: a newly assigned regId is forwarded to
 * HybridPushManager.onTokenReceived, and notification clicks are only logged, both at warning
 * level.
 */
package com.baidu.hi.net;

import com.baidu.hi.pushwrapper.HybridPushManager;

import android.content.Context;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * 服务：
 * <p>
 * vivo 推送服务接口回调
 */
public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    /**
     * 获取到 regId 的回调
     *
     * @param context 上下文
     * @param regId   推送服务分配的注册 ID
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtil.w("VivoPushMessageReceiver", "onReceiveRegId:" + regId);
        // Nothing catches exceptions here, so a failure in onTokenReceived propagates out of this
        // callback.
        HybridPushManager.getInstance().onTokenReceived(regId);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        LogUtil.w("VivoPushMessageReceiver", "onNotificationMessageClicked");
    }
}
