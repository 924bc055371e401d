package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.eap.lib.AuthException;
import com.baidu.eap.lib.EAPSessionManager;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BoundServices;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.push.elveren.LoginStateHolder;
import com.baidu.hi.push.elveren.local.LocalLoginInfo;
import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.ui.HiAccountLoginFragment;
import com.baidu.hi.utils.UIEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import account2.AccountManager2;
import account2.UsersDBUtil;
import app.norsanex.NorsaNexItem;
import app.norsanex.NorsaNexManager;
import nativelibs.elveren.SignInAnswer;

/**
 * Signing in. On the sign-in screen the account is first looked up on the sign-in server, whose
 * refusal the screen shows. A saved user's login request goes to the IM core once the core
 * service is bound, and the core's refusal is shown on the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void noScreensOfEarlierTests() {
        // Screens that earlier tests in this JVM left open would still get the app's UI events.
        UIEvent.getInstance().handlers.clear();
        ActivityStackManager.activityStack.clear();
    }

    @After
    public void serversAcceptAgain() {
        EAPSessionManager.refuseForTest(null);
        SignInAnswer.refuseForTest(0);
    }

    private static Login openLogin() {
        Login login = Robolectric.buildActivity(Login.class,
                new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static String awaitToast() throws InterruptedException {
        return waitForAdvancing(ShadowToast::getTextOfLatestToast);
    }

    @Test
    public void confirmingAnAccountShowsTheSignInServersFailure() throws Exception {
        EAPSessionManager.refuseForTest(new AuthException(AuthException.CODE_SERVICE_UNAVAILABLE,
                "sign-in service unavailable", false));
        Login login = openLogin();
        ((TextView) login.findViewById(R.id.tvInput)).setText("someone@corp.example");
        assertTrue(login.findViewById(R.id.tvConfirm).isEnabled());
        assertTrue(login.findViewById(R.id.tvConfirm).performClick());

        // The sign-in server refuses: its failure message reaches the screen.
        assertEquals("sign-in service unavailable", awaitToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedUsersLoginReachesTheCoreAndItsRefusalIsShown() throws Exception {
        LoginLogic.getInstance().clearLoginState();
        // The IM core refuses: not logged in, code 402 (wrong password).
        SignInAnswer.refuseForTest(402);
        Login login = openLogin();
        User saved = new User("saved@corp.example", "");
        saved.imid = 91001L;
        saved.isLogin = 1;
        saved.setUserType(User.COOKIE_TYPE_HIUSS);
        saved.setUid("7001");
        saved.setHiuss("hiuss-token");
        AccountManager2.getInstance().setNowUser(saved);

        // Robolectric binds the app's own core service; on connecting, the app logs the user in.
        BoundServices.bind(LogReporterService.class);
        BoundServices.bind(CoreService.class);
        NetManager.getInstance().startAndBindCoreService();
        LocalLoginInfo sent = waitFor(() -> LoginStateHolder.getInstance().getLoginInfo());
        assertNotNull("the core received a login request", sent);
        assertEquals("7001", sent.uid);
        assertEquals("hiuss-token", sent.hiuss);
        assertTrue("a saved user's login is an automatic one", sent.autoLogin);
        assertEquals(login.getString(R.string.hint_login_passwd_error), awaitToast());
        assertEquals(HiApplication.AppStatus.LOGINFAILD, HiApplication.getAppStatus());
    }

    @Test
    public void aRefusalWhileOnAnotherScreenReturnsToLoginWithTheReason() throws Exception {
        // A signed-in user agreed to the privacy terms before: the app's start then set up what
        // that agreement unlocks (the wallet SDK among them, which signing out logs out).
        PreferenceUtil.setUserPrivacyAgreed();
        HiApplication.getInstance().initializeAfterUserAgreement(true);
        LoginLogic.getInstance().clearLoginState();
        User user = new User(91002L);
        user.isLogin = 1;
        AccountManager2.getInstance().setNowUser(user);
        BoundServices.bind(LogReporterService.class);
        FontAndLanguageSettings screen = Robolectric.buildActivity(FontAndLanguageSettings.class).setup().get();

        // The core answers: not logged in, code 451 (this version is no longer supported).
        NetManager.getInstance().coreCallback.notifyState(new LocalLoginState(0), 451L, new LocalLoginResult());
        Intent next = waitFor(() -> Shadows.shadowOf(screen).getNextStartedActivity());
        assertNotNull("back to the sign-in screen", next);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals(screen.getString(R.string.hint_login_not_support_version), next.getStringExtra("error"));
        assertTrue(screen.isFinishing());
        assertEquals("signed out: the next start asks to sign in", 2, user.isLogin);
    }

    /**
     * The account form's dropdown offers the accounts signed in with before on the form shown:
     * one saved from the phone form is listed there after switching to it from the email form.
     */
    @Test
    public void theDropdownListsTheAccountSavedOnTheFormSwitchedTo() throws Exception {
        // Switching between the phone and email forms is offered.
        NorsaNexManager switches = NorsaNexManager.getInstance(RuntimeEnvironment.getApplication());
        NorsaNexItem configured = switches.contentEntries.get("login_type_eap_change");
        switches.parseContents(RuntimeEnvironment.getApplication(),
                "{\"items\":[{\"name\":\"login_type_eap_change\",\"hi_default_content\":\"{\\\"enable\\\": 1}\"}]}");
        switches.contentCache.remove("login_type_eap_change");
        switches.enabledCache.remove("login_type_eap_change");
        try {
            // An earlier sign-in on the phone form, kept as the app keeps it; the email form was
            // the last one shown.
            User earlier = new User("13800000000", "");
            earlier.imid = 91003L;
            earlier.setUserType(4);
            UsersDBUtil.getInstance().insertEntity(earlier);
            PreferenceUtil.saveUserListString(new AccountManager2.AccountEntry("13800000000", "91003",
                    "HiAccountLoginFragment_phone", System.currentTimeMillis()).toString());
            PreferenceUtil.setLoginPage("HiAccountLoginFragment_email");

            Login login = openLogin();
            HiAccountLoginFragment form = (HiAccountLoginFragment) ((LoginDelegate) login.getLoginDelegate())
                    .fragmentManager.findFragmentByTag("HiAccountLoginFragment");
            assertNotNull("the account form is shown", form);
            assertTrue(form.getView().findViewById(R.id.reverse_login_type).performClick());
            for (int frame = 0; frame < 20; frame++) {
                // the form flips over to the phone form as frames are drawn
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View dropdown = form.getView().findViewById(R.id.dropdownbt);
            assertEquals(View.VISIBLE, dropdown.getVisibility());
            assertTrue(dropdown.performClick());
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            assertTrue(form.popupWindow.isShowing());
            ListView accounts = (ListView) form.popupWindow.getContentView();
            assertNotNull("the dropdown lists the saved accounts", accounts.getAdapter());
            assertEquals(1, accounts.getAdapter().getCount());
            TextView row = accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.usr_account);
            assertEquals("13800000000", row.getText().toString());
        } finally {
            // the switch goes back to what the app's configuration says
            if (configured == null) {
                switches.contentEntries.remove("login_type_eap_change");
            } else {
                switches.contentEntries.put("login_type_eap_change", configured);
            }
            switches.contentCache.remove("login_type_eap_change");
            switches.enabledCache.remove("login_type_eap_change");
        }
    }
}
