package com.baidu.hi;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.baidu.hi.entity.User;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.services.LogReporterService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

import account2.AccountManager2;

/**
 * The state a sign-in leaves behind (as afterLoginInit leaves it): the user current, that user's
 * settings loaded, the link up; and the log service the app binds listed as running, as a device
 * lists it.
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static User as(long imid, String account) {
        User user = new User();
        user.imid = imid;
        user.account = account;
        ActivityManager.RunningServiceInfo reporter = new ActivityManager.RunningServiceInfo();
        reporter.service = new ComponentName(RuntimeEnvironment.getApplication(), LogReporterService.class);
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(reporter));
        AccountManager2.getInstance().setNowUser(user);
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
        HiApplication.setAppStatus(HiApplication.AppStatus.CONNECTION_OK);
        return user;
    }
}
