/*
 * A Robolectric test of a sign-in refused for real-name verification. It readies the app as after
 * the privacy agreement, sets a user marked logged in and builds a settings screen. It then feeds
 * the core callback a 404 state with a login ack whose needRealName is "1". The test checks that
 * Login is started with should_real_name set, builds Login from that intent and searches the
 * latest dialog's view tree for the title and message text.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.push.elveren.local.LocalLoginAckExtension;
import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;
import com.baidu.hi.services.LogReporterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import account2.AccountManager2;

/**
 * Real-name verification demanded at sign-in: the server refuses the login (404) and asks for a
 * verified real name; the app returns to the sign-in screen and there asks the user to verify
 * through the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void loginRefusedForRealNameAsksToVerify() throws Exception {
        PreferenceUtil.setUserPrivacyAgreed();
        // The privacy agreement is recorded first, then the initialization that follows it is run.
        HiApplication.getInstance().initializeAfterUserAgreement(true);
        LoginLogic.getInstance().clearLoginState();
        User user = new User(91003L);
        user.isLogin = 1;
        // Login state is cleared, then a user with isLogin 1 is set as the current user, so the
        // refusal has a signed-in user to act on.
        AccountManager2.getInstance().setNowUser(user);
        BoundServices.bind(LogReporterService.class);
        // A settings screen is built and left running, so the app has a live activity when the
        // refusal arrives.
        Robolectric.buildActivity(FontAndLanguageSettings.class).setup();

        // The core answers: not logged in, code 404, and the login ack asks for a real name.
        LocalLoginResult result = new LocalLoginResult();
        // The cast picks the constructor overload for a null wrapped value; needRealName is then
        // set directly on the result.
        result.ackExtension = new LocalLoginAckExtension((com.baidu.hi.elveren.LoginAckExtension_T) null);
        result.ackExtension.needRealName = "1";
        // The core callback is given state 0, code 404 and the result carrying the real-name
        // request.
        NetManager.getInstance().coreCallback.notifyState(new LocalLoginState(0), 404L, result);
        // The sign-in screen is read from the application's shadow rather than an activity's.
        Intent next = waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("back to the sign-in screen", next);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("should_real_name", false));

        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        // getLatestDialog returns null until a dialog exists, so waitFor polls it.
        Dialog dialog = waitFor(ShadowDialog::getLatestDialog);
        assertNotNull("the real-name dialog", dialog);
        assertTrue(dialog.isShowing());
        // The decor view is the root of the dialog's whole view tree, so title and message are
        // both beneath it.
        View shown = dialog.getWindow().getDecorView();
        assertTrue(shows(shown, login.getString(R.string.certification_title_dialog)));
        assertTrue("it offers to verify", shows(shown, login.getString(R.string.dialog_msg_go_real_name)));
    }

    /**
     * This is a depth-first search that returns true at the first TextView whose text equals the
     * given string. Non-matching leaf views give false. For a decor view holding a layout that
     * holds a TextView "X", shows(decor, "X") recurses two levels down and returns true.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
