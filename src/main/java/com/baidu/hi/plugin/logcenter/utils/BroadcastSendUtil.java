/*
 * Sends an intent as a broadcast limited to the context's own app package. If the context or
 * intent is null, it logs an error and sends nothing.
 */
package com.baidu.hi.plugin.logcenter.utils;

import android.content.Context;
import android.content.Intent;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;

public class BroadcastSendUtil {
    /**
     * 限定包名
     */
    public static void sendBroadcast(Context receiverContext, Intent sendIntent){
        if (receiverContext != null) {
            if (sendIntent != null) {
                DebugLogUtil.i("Receiver: send broadcast. PackageName: " + receiverContext.getPackageName() + " Action: " + sendIntent.getAction());
                // setPackage makes the broadcast explicit, so only components in that package
                // receive it.
                sendIntent.setPackage(receiverContext.getPackageName());
                receiverContext.sendBroadcast(sendIntent);
            } else {
                DebugLogUtil.e("intent is null in IM");
            }
        } else {
            DebugLogUtil.e("context is null in IM");
        }
    }


}
