package com.baidu.hi;

import com.baidu.hi.entity.User;
import com.baidu.hi.logic.SettingLogic;

import account2.AccountManager2;

/**
 * The state a sign-in leaves behind (as afterLoginInit leaves it): the user current, that user's
 * settings loaded, the link up. (The log service the app binds is listed as running once bound:
 * ShadowBoundServicesRunning.)
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static User as(long imid, String account) {
        User user = new User();
        user.imid = imid;
        user.account = account;
        AccountManager2.getInstance().setNowUser(user);
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
        HiApplication.setAppStatus(HiApplication.AppStatus.CONNECTION_OK);
        return user;
    }
}
