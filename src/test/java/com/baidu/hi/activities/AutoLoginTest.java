package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.baidu.hi.BoundServices;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.SqliteCipherLogic;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import account2.AccountManager2;
import account2.UsersDBUtil;

/**
 * The splash decides from the last user of the users table: one still signed in goes straight to
 * the main screen, one who signed out goes to the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private static Intent splashNext(long imid, int isLogin) throws InterruptedException {
        // A start after the privacy terms were agreed: the app set up what that agreement unlocks.
        PreferenceUtil.setUserPrivacyAgreed();
        HiApplication.getInstance().initializeAfterUserAgreement(true);
        BoundServices.bind(LogReporterService.class);
        User saved = new User("auto@corp.example", "");
        saved.imid = imid;
        saved.isLogin = isLogin;
        saved.lastLoginTime = System.currentTimeMillis();
        UsersDBUtil.getInstance().insertEntity(saved);
        // the user's database key part the server handed over at that user's sign-in
        PreferenceUtil.putKeyString(SqliteCipherLogic.KEY_C_PREF_PREFIX + imid, "keyC-" + imid);

        Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
        Intent next = waitForAdvancing(() -> Shadows.shadowOf(logo).getNextStartedActivity());
        assertNotNull("the splash starts its next screen", next);
        return next;
    }

    @Test
    public void signedInUserGoesStraightToMain() throws Exception {
        Intent next = splashNext(81001L, 1);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noUserKeyIsMadeUpBeforeTheCoreCanTurnKeyCIntoKeyB() {
        User saved = new User("auto@corp.example", "");
        saved.imid = 81003L;
        saved.isLogin = 1;
        AccountManager2.getInstance().setNowUser(saved);
        PreferenceUtil.putKeyString(SqliteCipherLogic.KEY_C_PREF_PREFIX + 81003L, "keyC-81003");
        // a cold start: no key kept yet, and the core service is not connected, so keyB cannot
        // be rebuilt
        SqliteCipherLogic.userEncryptedKey = null;
        assertNull("no key without keyB", SqliteCipherLogic.getUserDBEncryptedKey());
        assertFalse("nothing kept for later opens", SqliteCipherLogic.hasUserEncryptedKey());
    }

    @Test
    public void signedOutUserGoesToSignIn() throws Exception {
        Intent next = splashNext(81002L, 2);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }
}
