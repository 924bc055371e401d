/*
 * Base for heartbeat keep-alive managers. It holds the login state, a DynamicHeartBeat that tunes
 * the interval, and the ElveRenManager callback that sends keep-alives and network changes. It
 * also holds the ack flag, the last ack time and a lock object for subclasses. create picks the
 * handler-based subclass on vendors ManufacturerUtil reports as supported, and the plain manager
 * everywhere else.
 */
package com.baidu.hi.push.elveren;

import android.content.Context;

import com.baidu.hi.elveren.LoginState_T;
import com.baidu.hi.push.util.LogUtil2;
import com.baidu.hi.push.util.ManufacturerUtil;

/**
 * 心跳保活管理的基类
 */

public abstract class BaseKeepAliveManager {

    public static final String TAG = "BaseKeepAliveManager";

    /**
     * 默认的ack等待时间
     */
    public static final int ACK_TIMEOUT = 3000;
    public LoginState_T loginState;
    /** 心跳管理控制器*/
    public final DynamicHeartBeat heartBeat;
    /** elveren 管理器回调函数*/
    public final ElveRenManager callback;

    public boolean ack = false;

    public long lastAckTime;

    /**
     * 上下文信息
     */
    public final Context context;

    /**
     * 锁
     */
    public final Object lock = new Object();

    public BaseKeepAliveManager(Context context, ElveRenManager callback) {
        this.context = context;
        this.callback = callback;
        this.heartBeat = new DynamicHeartBeat(context);
    }

    public static BaseKeepAliveManager create(Context context, ElveRenManager callback) {
        if (ManufacturerUtil.isSupportedVendor()) {
            return new KeepAliveManagerViaHandler(context, callback);
        }
        return new KeepAliveManager(context, callback);
    }

    /**
     * 设置当前的登录状态
     */
    public void setLoginState(LoginState_T loginState) {
        this.loginState = loginState;
    }

    /**
     * 开启心跳
     */
    public abstract void startKeepAlive();

    /**
     * 结束心跳
     */
    public abstract void stopKeepAlive();

    public void onForceTimeout() {
        // When ack is set, a forced timeout is ignored. Otherwise it counts as a heartbeat
        // success, but only once some ack time has been recorded, meaning lastAckTime is non-zero.
        if (ack) {
            LogUtil2.debug(TAG, "ForceTimeout, heartbeat ack was ignored");
            return;
        }
        if (lastAckTime != 0L) {
            heartBeat.onHeartSuccess();
        }
    }

    /**超时处理*/
    public void onHeartbeatTimeout(String tag) {
        callback.sendKeepAlive();
    }

    /**
     * 连接状态改变, 重置网络状态
     * @param networkType 网络类型
     */
    public void onConnectionChanged(String networkType) {
        // The two calls always pass 1 and then 0, whatever networkType holds; the parameter is not
        // read here.
        callback.networkChanged(1);
        callback.networkChanged(0);
    }

    public void onStart(){
    }

    public abstract void onNetworkSwitch(String networkTypeName);

    public abstract void onDestroy();
}
