/*
 * Holds the current login info, state, time and result in one shared, lazily created instance.
 * setLoginStatus writes state, time and result together, while login info is set on its own.
 * Fields are read and written without locking.
 */
package com.baidu.hi.push.elveren;

import com.baidu.hi.push.elveren.local.LocalLoginInfo;
import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;

/**
 * 用户登录相关数据类
 */

public class LoginStateHolder {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public volatile static LoginStateHolder instance;
    // 登录信息
    public LocalLoginInfo loginInfo;
    // 登录状态
    public LocalLoginState loginState;
    // 登录时间
    public long loginTime;
    // 登录结果
    public LocalLoginResult loginResult;

    public LoginStateHolder() {
        loginInfo = null;
        loginState = null;
        loginTime = 0;
        loginResult = null;
    }

    public static LoginStateHolder getInstance() {
        // The class lock is taken only while no instance exists; the inner check stops two threads
        // that both saw null from creating two.
        if (null == instance) {
            synchronized (LoginStateHolder.class) {
                if (null == instance) {
                    instance = new LoginStateHolder();
                }
            }
        }

        return instance;
    }

    /**
     * 设置登录相关参数
     *
     * @param state  LocalLoginState
     * @param time   time
     * @param result LocalLoginResult
     */
    public void setLoginStatus(LocalLoginState state, long time, LocalLoginResult result) {
        // loginInfo is left unchanged here.
        loginState = state;
        loginTime = time;
        loginResult = result;
    }

    /**
     * 方法描述: 获取用户登录时间
     * --------------------
     */
    public long getLoginTime() {
        return loginTime;
    }

    /**
     * 方法描述: 用户登录信息
     * --------------------
     */
    public LocalLoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * 返回登录结果
     *
     * @return LocalLoginResult
     */
    public LocalLoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * 返回状态
     *
     * @return LocalLoginState
     */
    public LocalLoginState getLoginState() {
        return loginState;
    }

    public void setLoginInfo(LocalLoginInfo info) {
        loginInfo = info;
    }

}
