// Stand-in for com.baidu.sapi2.shell.listener.AuthorizationListener (passport account SDK).
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int resultCode, String resultMsg);
}
