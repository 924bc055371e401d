package com.baidu.hi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;

import com.baidu.hi.BoundServices;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.services.LogReporterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import account2.UsersDBUtil;

/**
 * The splash decides from the last user of the users table: one who signed out goes to the sign-in
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private static Intent splashNext(long imid, int isLogin) throws InterruptedException {
        PreferenceUtil.setUserPrivacyAgreed();
        BoundServices.bind(LogReporterService.class);
        User saved = new User("auto@corp.example", "");
        saved.imid = imid;
        saved.isLogin = isLogin;
        saved.lastLoginTime = System.currentTimeMillis();
        UsersDBUtil.getInstance().insertEntity(saved);

        ActivityController<Logo> logo = Robolectric.buildActivity(Logo.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            next = Shadows.shadowOf(logo.get()).getNextStartedActivity();
        }
        assertNotNull("the splash starts its next screen", next);
        return next;
    }

    @Test
    public void signedOutUserGoesToSignIn() throws Exception {
        Intent next = splashNext(81002L, 2);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }
}
