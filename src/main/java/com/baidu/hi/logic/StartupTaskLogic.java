package com.baidu.hi.logic;

import com.baidu.hi.utils.LogUtil;

/**
 * 登录后启动阶段的状态：本次启动的开始时间，以及是否为 passport 自动登录。
 */
public class StartupTaskLogic {
    public static final String TAG = "StartupTaskLogic";

    public static volatile StartupTaskLogic instance;

    public volatile long prepareTime;

    public volatile boolean passportLogin;

    public static StartupTaskLogic getInstance() {
        if (instance == null) {
            synchronized (StartupTaskLogic.class) {
                if (instance == null) {
                    instance = new StartupTaskLogic();
                }
            }
        }
        return instance;
    }

    /** 每次登录初始化开始时调用，重置上一次登录留下的状态 */
    public void prepare() {
        prepareTime = System.currentTimeMillis();
        passportLogin = false;
        LogUtil.d(TAG, "prepare at " + prepareTime);
    }

    public void setPassportLogin(boolean passportLogin) {
        this.passportLogin = passportLogin;
        LogUtil.d(TAG, "passportLogin=" + passportLogin + ", since prepare " + (System.currentTimeMillis() - prepareTime) + "ms");
    }
}
