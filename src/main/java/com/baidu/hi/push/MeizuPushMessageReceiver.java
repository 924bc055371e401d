/*
 * Handles Meizu push callbacks, and only two of them do any work. A non-empty pass-through message
 * is passed to PushLog.reportWarning. The push id from a registration result is passed to
 * PushLog.reportToken. The notification-builder hook has an empty body. So do the unregister,
 * switch, tag and alias results and the notification arrived, deleted and clicked callbacks, so
 * those events are dropped.
 */
package com.baidu.hi.push;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import app.push.PushLog;

public class MeizuPushMessageReceiver extends MzPushMessageReceiver {

    // 应用在接收消息前，触发此方法，修改消息内容，然后返回
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {

    }

    // 应用在接收消息时，触发此方法。可以根据此回调实现App业务逻辑
    @Override
    public void onMessage(Context context, String message) {
        // A null or empty message is skipped, so reportWarning only ever receives non-empty text.
        if (!TextUtils.isEmpty(message)) {
            PushLog.reportWarning(message);
        }
    }

    // 接收应用向Push Server注册结果。
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // 注册状态
        String platId = registerStatus.getPushId();
        // The push id is reported exactly as the SDK gives it, with no empty check and no
        // exception handling.
        PushLog.reportToken(platId);
    }

    // 接收Push Server取消注册结果。
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    // 接收Push Server通知栏是否展示消息。
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    // 接收Push server标签订阅返回
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    // 接收Push别名订阅返回
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    // 接收Push通知消息到达前的提示。
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {

    }

    // 接收Push通知被用户删除的消息。
    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
    }

    // 接收Push通知被用户点击的消息。
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }

}
