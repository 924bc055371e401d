/*
 * Answers a synchronous Flutter request with the logged-in account copied into a Pigeon.User, and
 * tells BaseActivity whether a user was found.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;

/**
 * 获取当前登录用户
 */
public class GetCurrentUserHandler implements FlutterEventHandler {

    public static final String TAG = "GetCurrentUserHandler";

    /**
     * The logged-in user as a Pigeon.User, or null when nobody is logged in.
     */
    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        User current = AccountManager2.getInstance().getCurrentUser();
        if (current == null) {
            LogUtil.w(TAG, "no current user");
            // BaseActivity is told whether a user was found on both paths, false here and true
            // below.
            BaseActivity.onFlutterCurrentUser(false);
            return null;
        }
        Pigeon.User user = new Pigeon.User();
        user.setAccount(current.account);
        user.setImid(current.imid);
        // displayName comes from getNickOrDisplay, while nickName carries the raw nickname.
        user.setDisplayName(current.getNickOrDisplay());
        user.setNickName(current.nickname);
        user.setHead(current.head);
        user.setCorpId(current.getCorpId());
        user.setStaffEmail(current.getCorpEmail());
        user.setStaffMobile(current.getCorpMobile());
        BaseActivity.onFlutterCurrentUser(true);
        return user;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        // Async calls use the shared default, which is given this handler and its parameters.
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}
