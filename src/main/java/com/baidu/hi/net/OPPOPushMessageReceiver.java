/*
 * Implements the interface it declares, logging each callback's values under TAG and forwarding
 * only one of them: the registration ID from onRegister goes to HybridPushManager.onTokenReceived.
 * Every other callback writes its codes to the log and does nothing else. No method catches
 * exceptions, so a failure inside onTokenReceived propagates to whatever invoked onRegister.
 */
package com.baidu.hi.net;

import com.baidu.hi.pushwrapper.HybridPushManager;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

/**
 * 服务：
 * <p>
 * OPPO 推送服务接口回调
 */
class OPPOPushMessageReceiver implements com.coloros.mcssdk.d.b {

    private static final String TAG = "OPPOPushMessageReceiver";

    /**
     * The list argument is never read here or in the other alias, account and tag callbacks below;
     * only resultCode reaches the log.
     */
    @Override
    public void onGetAliases(final int resultCode, final List<com.coloros.mcssdk.e.e> bindRedult) {
        LogUtil.i(TAG, "onGetAliases " + resultCode);
    }

    /**
     * @param resultCode 0代表注册成功,其余情况代表注册失败
     * @param registerID 由推送服务端生成的一串唯一标识,供推送服务端向该设备推送消息的唯一标识
     */
    @Override
    public void onRegister(final int resultCode, final String registerID) {
        // resultCode is only logged; registerID is passed on without any check of the code or of
        // the ID itself.
        LogUtil.i(TAG, "onRegister " + resultCode + " " + registerID);
        HybridPushManager.getInstance().onTokenReceived(registerID);
    }

    @Override
    public void onUnRegister(final int i) {
        // Unregistering only logs; no token is cleared through HybridPushManager here.
        LogUtil.i(TAG, "onUnRegister " + i);
    }

    @Override
    public void onSetAliases(final int resultCode, final List<com.coloros.mcssdk.e.e> bindRedult) {
        LogUtil.i(TAG, "onSetAliases " + resultCode);
    }

    @Override
    public void onUnsetAliases(final int resultCode, final List<com.coloros.mcssdk.e.e> bindRedult) {
        LogUtil.i(TAG, "onUnsetAliases " + resultCode);
    }

    @Override
    public void onSetUserAccounts(final int resultCode, final List<com.coloros.mcssdk.e.e> bindRedult) {
        LogUtil.i(TAG, "onSetUserAccounts " + resultCode);
    }

    @Override
    public void onUnsetUserAccounts(final int resultCode, final List<com.coloros.mcssdk.e.e> bindRedult) {
        LogUtil.i(TAG, "onUnsetUserAccounts " + resultCode);
    }

    @Override
    public void onGetUserAccounts(final int resultCode, final List<com.coloros.mcssdk.e.e> bindRedult) {
        LogUtil.i(TAG, "onGetUserAccounts " + resultCode);
    }

    @Override
    public void onSetTags(final int resultCode, final List<com.coloros.mcssdk.e.e> bindRedult) {
        LogUtil.i(TAG, "onSetTags " + resultCode);
    }

    @Override
    public void onUnsetTags(final int resultCode, final List<com.coloros.mcssdk.e.e> bindRedult) {
        LogUtil.i(TAG, "onUnsetTags " + resultCode);
    }

    @Override
    public void onGetTags(final int resultCode, final List<com.coloros.mcssdk.e.e> bindRedult) {
        LogUtil.i(TAG, "onGetTags " + resultCode);
    }

    /**
     * 获取推送状态回调接口
     */
    @Override
    public void onGetPushStatus(final int code, final int status) {
        // Both values are only logged; the push status is not kept anywhere in this class.
        LogUtil.i(TAG, "onGetPushStatus " + code + " " + status);
    }

    /**
     * 设置推送时间段的回调方法
     */
    @Override
    public void onSetPushTime(final int code, final String pushTimeRule) {
        // pushTimeRule is logged as received and not parsed.
        LogUtil.i(TAG, "onSetPushTime " + code + " " + pushTimeRule);
    }

    @Override
    public void onGetNotificationStatus(final int resultCode, final int bindRedult) {
        // Both ints are only logged.
        LogUtil.i(TAG, "onGetNotificationStatus " + resultCode + " " + bindRedult);
    }

}
