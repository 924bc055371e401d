/*
 * Handles the result of an XPLogin attempt. On success it resets the retry counter and starts the
 * work that needs a logged-in session: offline messages, e-app readiness, sync, rest-day data,
 * contacts and a cookie refresh. On failure it only logs. Callers reach it through a lazily
 * created singleton.
 */
package com.baidu.hi.logic;

import android.annotation.SuppressLint;

import com.baidu.hi.HiApplication;
import com.baidu.hi.bean.event.RefreshCookieEvent;
import com.baidu.hi.debug.XPLoginlogger;
import com.baidu.hi.eapp.logic.EmployeeGateLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;

import java.util.concurrent.atomic.AtomicInteger;

import contact.ContactInfo;

/**
 *
 * XPLogin 登录相关逻辑
 *
 */
public class XPLogic {
    public static final String TAG = "XPLogic";
    public static volatile XPLogic instance;
    /**
     * Set back to 0 on each successful login; within this class it is otherwise only read for the
     * failure log.
     */
    public final AtomicInteger loginRetryCount = new AtomicInteger();

    @SuppressLint("TrulyRandom")
    public XPLogic() {
    }

    public static XPLogic getInstance() {
        if (instance == null) {
            synchronized (XPLogic.class) {
                if (instance == null) {
                    instance = new XPLogic();
                }
            }
        }
        return instance;
    }

    public void onLoginSuccess() {
        LogUtil.w(TAG, "XPLogin::login success");
        loginRetryCount.set(0);
        XPLoginlogger.log(XPLoginlogger.LogTypeEnum.XPLogin, "end ");
        // Offline-message fetching is enabled here but only started near the end, after the e-app,
        // sync, rest-day and contact steps.
        UnreadCountManager.getInstance().setCanGetOfflineMsg(true);
        // e应用预加载
        EmployeeGateLogic.onEappReady();
        EmployeeGateLogic.setOrgTreeReady(true);
        EmployeeGateLogic.setFriendEmployeeReady(true);
        EmployeeGateLogic.sendQueryStatusCommand();
        ZensaLioManager.getInstance().startSync();
        RestDayLogic.getInstance().fetchTodayRestWorkDay();
        ContactInfo.onLoginSuccess();
        UnreadCountManager.getInstance().startGetOfflineMsg();
        //发出通知拉一次Cookie
        HiApplication.getInstance().ottoEventPost(new RefreshCookieEvent());
    }

    public void onLoginFail() {
        LogUtil.w(TAG, "XPLogin::login fail need retry, do nothing" + loginRetryCount.get());
    }

}
