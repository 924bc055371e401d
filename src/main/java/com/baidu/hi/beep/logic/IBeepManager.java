package com.baidu.hi.beep.logic;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.hi.beep.IBeepListener;

/**
 * Beep operations used by the logic layer. Every method returns void and reports its outcome only
 * through the listener it is given, where one is taken.
 */
interface IBeepManager {
    /**
     * 验证 BeepServer
     * @param context context
     * @param listener 验证结果回调
     */
    void verifyBeepServer(Context context, String authType, String appName, long time, IBeepListener listener);

    /**
     * Same as verifyBeepServer, but the request is identified by a QR code string instead of an
     * app name.
     */
    void verifyBeepServerWithQrCode(Context context, String authType, String qrCode, long time, IBeepListener listener);

    void init(Context context, IBeepListener listener);

    /**
     * 抽取Pull协议
     *
     * @param listener 验证结果回调
     */
    void pullBeepVerifyRequest(Context context, IBeepListener listener);

    /**
     * Verifies a request from another app, identified by app name, time and authId.
     */
    void verifyThirdApp(Context context, String appName, long time, String authId, IBeepListener listener);

    /**
     * 验证IBeep URL
     *
     * @param context  context
     * @param listener 验证结果回调
     */
    void verifyBeepUrl(Context context, IBeepListener listener);

    /**
     * 修改当前的手势
     *
     * @param context  context
     */
    void modifyBeepGesture(Context context, IBeepListener listener);


    /**
     * 注销当前 BeepServer 的手势
     */
    void unRegBeepServer(Context context, String authId, IBeepListener listener);

    /**
     * 根据 authId 查找手势是否存在
     *
     * @param authId   EID 的 authid
     */
    void gestureExist(Context context, String authId, IBeepListener listener);

    /**
     * 查找手机是否支持 指纹登录 功能
     */
    void onTouchIDAvailability(Context context, IBeepListener listener);

    /**
     * 显示或隐藏指纹验证
     */
    void onTouchIDShowOrHide(Context context, IBeepListener listener);

    /**
     * 验证 EID 成功之后调用
     *
     * @param isOpen       指纹验证/手势验证 功能是否开启
     * @param encodeEid    加密之后的 eid
     * @param isTouch      是否开启了指纹登陆 ，当 isOpen 为 false 时，此字段无效
     * @param registerName 应用名称
     */
    void afterEIDAuthSuccess(int type, boolean isOpen, Context context, String encodeEid, boolean isTouch, String registerName, IBeepListener listener);

    /**
     * appName must not be null.
     */
    void onAppDialogClosed(Context context, @NonNull String appName);

    void wipeBeepData(Context context, IBeepListener listener);
}
