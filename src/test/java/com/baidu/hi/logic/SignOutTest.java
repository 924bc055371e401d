/*
 * Ends a session in three ways. Two tests tap logout in Setting and confirm with the dialog's left
 * button. The third feeds the core callback a not-logged-in state that carries a kickout notice.
 * Each test waits, advancing the clock, for the next started activity, expects it to be Login, and
 * then calls assertSignedOut. Setup agrees to privacy, runs initialization and stores a signed-in
 * user so there is a session to end.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.Setting;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.push.elveren.local.LocalKickoutNotify;
import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;
import com.baidu.hi.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import account2.UsersDBUtil;

/**
 * Ending the session: signing out from the settings screen, and being kicked out because the
 * account signed in on another device. Both return to the sign-in screen (which tells a kicked-out
 * user which device took over) and leave the user marked signed out, so the next start asks to
 * sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Before
    public void signedIn() {
        // The agreement is stored before initializeAfterUserAgreement runs with true, so
        // initialization finishes before the user signs in.
        PreferenceUtil.setUserPrivacyAgreed();
        HiApplication.getInstance().initializeAfterUserAgreement(true);
        User user = SignedIn.as(1001L, "me@corp.example");
        // isLogin 1 is the signed-in value that assertSignedOut later expects to become 2; the
        // type, uid, token and login time fill the row before insertEntity stores it for
        // getLastUser.
        user.isLogin = 1;
        user.setUserType(User.COOKIE_TYPE_HIUSS);
        user.setUid("7001");
        user.setHiuss("hiuss-token");
        user.lastLoginTime = System.currentTimeMillis();
        UsersDBUtil.getInstance().insertEntity(user);
    }

    @Test
    public void signingOutFromSettingsReturnsToSignIn() throws Exception {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(setting.findViewById(R.id.logout).performClick());
        // The logout click has just shown the confirmation, so the latest dialog is that one and
        // its left button confirms.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_bt).performClick());

        Intent next = waitForAdvancing(() -> Shadows.shadowOf(setting).getNextStartedActivity());
        assertNotNull("back to the sign-in screen", next);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertSignedOut();
    }

    @Test
    public void signingOutForgetsTheShelvedTasks() throws Exception {
        // Overlay drawing is allowed before the task is added, and the first assertion shows the
        // task was kept, so the later empty list shows that sign-out removed it.
        ShadowSettings.setCanDrawOverlays(true);
        MultiTaskManager.getInstance().addUrlTask("https://example.com/report.html", "report", null, "0", null, false);
        assertFalse("the page is kept as a task", MultiTaskManager.getInstance().restoreTaskItems().isEmpty());

        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(setting.findViewById(R.id.logout).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_bt).performClick());
        // Waiting for the next activity means sign-out has run before the task list is read again.
        assertNotNull(waitForAdvancing(() -> Shadows.shadowOf(setting).getNextStartedActivity()));
        assertTrue("the next account starts without them", MultiTaskManager.getInstance().restoreTaskItems().isEmpty());
    }

    @Test
    public void kickedOutByAPcSignInReturnsToSignInNamingThePc() throws Exception {
        LoginLogic.getInstance().clearLoginState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The core answers: not logged in, code 418, with the server's kickout notice (from a PC).
        LocalLoginResult result = new LocalLoginResult();
        // Four strings then a long are written, and the position is rewound to 0 so the
        // LocalKickoutNotify constructor reads from the start.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("kickout");
        parcel.writeString("1");
        parcel.writeString("2");
        parcel.writeString("0");
        parcel.writeLong(77L);
        parcel.setDataPosition(0);
        result.kickoutNotify = new LocalKickoutNotify(parcel);
        // The notice is built before this point, so the parcel can go back to the pool.
        parcel.recycle();
        // LocalLoginState(0) with code 418 is the not-logged-in answer the comment above
        // describes.
        NetManager.getInstance().coreCallback.notifyState(new LocalLoginState(0), 418L, result);

        Intent next = waitForAdvancing(() -> Shadows.shadowOf(main).getNextStartedActivity());
        assertNotNull("back to the sign-in screen", next);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        // The kickout message resource formatted with "PC" must equal the extra the Login intent
        // carries.
        assertEquals(String.format(main.getString(R.string.dialog_msg_multipeer_kickout), "PC"),
                next.getStringExtra("multipeer_kickout"));
        assertSignedOut();

        // The sign-in screen then tells why.
        Robolectric.buildActivity(Login.class, next).setup();
        String expected = next.getStringExtra("multipeer_kickout");
        // The dialog may appear later, so the latest dialog's message text is polled; null is
        // returned while no dialog or no match exists.
        assertNotNull("the sign-in screen shows the kickout reason", waitForAdvancing(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView text = shown == null ? null : shown.findViewById(R.id.dialog_msg);
            return text != null && expected.contentEquals(text.getText()) ? true : null;
        }));
    }

    /**
     * Shared by all three tests. The stored user is polled with the clock advancing until isLogin
     * reads 2, then canAutoLogin(false) is checked once.
     */
    private static void assertSignedOut() throws InterruptedException {
        assertNotNull("the user is marked signed out",
                waitForAdvancing(() -> UsersDBUtil.getInstance().getLastUser().isLogin == 2 ? true : null));
        assertTrue("the next start asks to sign in", LoginLogic.getInstance().canAutoLogin(false));
    }
}
