package com.baidu.hi.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.hi.R;

import account2.AccountManager2;

/**
 * Checks before a cloud-drive request that needs the user's sign-in: the callback runs only when
 * an account is signed in and a network is up; otherwise the user is told and nothing follows.
 */
public class AuthManager {
    public static final String TAG = "AuthManager";
    public static volatile AuthManager instance;

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    public void check(Activity activity, AuthCallback callback) {
        String account = AccountManager2.getInstance().getUserAccount();
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            Utils.show(R.string.network_error);
        } else if (TextUtils.isEmpty(account)) {
            LogUtil.w(TAG, "no signed-in account");
            Utils.show(R.string.cloud_file_error);
        } else {
            callback.onChecked(new String[]{account, AccountManager2.getInstance().getUserIdString()});
        }
    }
}
