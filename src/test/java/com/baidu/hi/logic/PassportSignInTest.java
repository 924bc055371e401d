package com.baidu.hi.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.eap.lib.AuthException;
import com.baidu.eap.lib.EAPSessionManager;
import com.baidu.eap.lib.models.AccountItem;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.Await;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.LoginDelegate;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Passport sign-in: when the account looked up on the sign-in screen has a passport account, the
 * user picks it and the app opens the passport SDK's sign-in page for it; the SDK's answer (here
 * the passport server refuses) is shown on the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportSignInTest {

    @After
    public void serversAcceptAgain() {
        EAPSessionManager.refuseForTest(null);
        PassportSDK.refuseForTest(false);
    }

    @Test
    public void pickingThePassportAccountOpensThePassportSignIn() throws Exception {
        UIEvent.getInstance().handlers.clear();
        ActivityStackManager.activityStack.clear();
        // After the privacy agreement the app sets up the passport SDK.
        PreferenceUtil.setUserPrivacyAgreed();
        HiApplication.getInstance().initializeAfterUserAgreement(true);
        assertNotNull("the passport SDK is configured", SapiAccountManager.getInstance().getConfignation());

        EAPSessionManager.refuseForTest(new AuthException(AuthException.CODE_SERVICE_UNAVAILABLE,
                "sign-in service unavailable", false));
        PassportSDK.refuseForTest(true);
        Login login = Robolectric.buildActivity(Login.class,
                new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
        ((TextView) login.findViewById(R.id.tvInput)).setText("someone@corp.example");
        login.findViewById(R.id.tvConfirm).performClick();
        assertNotNull(Await.waitForAdvancing(ShadowToast::getTextOfLatestToast));
        ShadowToast.reset();

        // The sign-in server's answer: an enterprise account and a passport account.
        AccountItem eap = new AccountItem();
        eap.setAccountType("1");
        eap.setLoginSymbol("someone@corp.example");
        AccountItem passport = new AccountItem();
        passport.setAccountType("2");
        passport.setUserIdSecret("c2VjcmV0LWlk");
        passport.setDisplayNameSecret("so***ne");
        ((LoginDelegate) login.getLoginDelegate()).onAccountsLoaded(Arrays.asList(eap, passport));
        Await.waitFor(() -> login.findViewById(R.id.rlAccount2).getVisibility() == View.VISIBLE ? true : null);
        assertEquals("so***ne", ((TextView) login.findViewById(R.id.tvAccount2)).getText().toString());

        login.findViewById(R.id.rlAccount2).performClick();
        assertEquals("the next sign-in opens on the passport page", "PassportLogic", PreferenceUtil.getLoginPage());
        assertEquals("登录失败passport service unavailable", Await.waitForAdvancing(ShadowToast::getTextOfLatestToast));
    }
}
