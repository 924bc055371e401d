/*
 * Receives Meizu push SDK callbacks and forwards only registration results: the push ID from
 * either register callback goes to HybridPushManager.onTokenReceived as the token. Every other
 * callback, including pass-through messages, notification events, unregister results and tag or
 * alias status, is empty and has no effect.
 */
package com.baidu.hi.net;

import com.baidu.hi.pushwrapper.HybridPushManager;

import android.content.Context;

import com.baidu.hi.HiApplication;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeizuPushMessageReceiver extends MzPushMessageReceiver{
  // 接收注册结果，将pushId作为token上报
  @Deprecated
  @Override
  public void onRegister(Context context, String pushId) {
    // Both this deprecated callback and onRegisterStatus forward the ID, so if the SDK calls both,
    // the same ID is forwarded twice.
    HybridPushManager.getInstance().onTokenReceived(pushId);
  }

  // 接收反注册结果
  @Deprecated
  @Override
  public void onUnRegister(Context context, boolean success) {
  }

  // 接收透传消息
  @Override
  public void onMessage(Context context, String message) {
  }

  // 接收通知到达事件
  @Override
  public void onNotificationArrived(Context context, MzPushMessage pushMessage) {
  }

  // 接收通知点击事件
  @Override
  public void onNotificationClicked(Context context, MzPushMessage pushMessage) {
  }

  // 接收通知删除事件
  @Override
  public void onNotificationDeleted(Context context, MzPushMessage pushMessage) {
  }

  // 接收推送开关状态
  @Override
  public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
  }

  // 接收注册状态
  @Override
  public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    // The push ID is passed on with no null or empty check here.
    HybridPushManager.getInstance().onTokenReceived(registerStatus.getPushId());
  }

  // 接收反注册状态
  @Override
  public void onUnRegisterStatus(Context context,
      UnRegisterStatus unRegisterStatus) {
  }

  /**
   * Empty, so nothing here alters the builder.
   */
  @Override
  public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
  }

  // 接收订阅标签状态
  @Override
  public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
  }

  // 接收订阅别名状态
  @Override
  public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
  }
}
