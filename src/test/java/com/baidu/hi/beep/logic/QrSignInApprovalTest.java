package com.baidu.hi.beep.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.hi.Await;
import com.baidu.hi.R;
import com.baidu.hi.beep.BeepPushVerifyGuideActivity;
import com.baidu.hi.entity.User;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import account2.AccountManager2;

/**
 * Approving a sign-in elsewhere by scanning its code (QrCodeScanLogic hands the code's
 * "authId:appName" to BeepLogic.verifyQrCode): a signed-in colleague who has not yet set up the
 * second factor is guided to set it up, and the guide opens the authorisation page for a QR
 * approval.
 */
@RunWith(RobolectricTestRunner.class)
public class QrSignInApprovalTest {

    @Test
    public void anUnauthorisedUserIsGuidedToAuthoriseForTheQrApproval() throws Exception {
        User user = new User(8401L);
        user.isLogin = 1;
        user.setCorpId(1L);
        user.setBeepAgentId(55L);
        AccountManager2.getInstance().setNowUser(user);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();

        BeepLogic.getInstance().verifyQrCode(scanner, "auth-77:WebMail");
        assertTrue("the code is taken", BeepLogic.qrHandled);
        Intent toGuide = Shadows.shadowOf(scanner).getNextStartedActivity();
        assertEquals(BeepPushVerifyGuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertEquals(BeepLogic.TYPE_QR_CODE, toGuide.getIntExtra("type", 0));

        BeepPushVerifyGuideActivity guide = Robolectric.buildActivity(BeepPushVerifyGuideActivity.class, toGuide).setup().get();
        assertEquals(guide.getString(R.string.beep_gesture_verify_qr), ((TextView) guide.findViewById(R.id.info)).getText().toString());
        ViewGroup screen = (ViewGroup) guide.findViewById(R.id.info).getParent();
        Button verify = null;
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof Button) {
                verify = (Button) screen.getChildAt(i);
            }
        }
        assertNotNull("the guide offers to go on", verify);
        assertTrue(verify.performClick());

        Intent auth = Await.waitFor(() -> Shadows.shadowOf(guide).getNextStartedActivity());
        assertNotNull("the authorisation page opens", auth);
        assertEquals(HiAppActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getStringExtra("hi_app_url"), auth.getStringExtra("hi_app_url").contains("hi_client_data=" + BeepLogic.TYPE_QR_CODE));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void anAppNameWithAnApostropheStillReachesTheVerification() throws Exception {
        User user = new User(8402L);
        user.isLogin = 1;
        user.setCorpId(1L);
        user.setBeepAgentId(55L);
        user.setBeepAuthed(true);
        AccountManager2.getInstance().setNowUser(user);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();

        BeepLogic.getInstance().verifyQrCode(scanner, "auth-78:Joe's Mail");
        assertTrue("the code is taken", BeepLogic.qrHandled);
        // no gesture is set up on this device yet, so the verification guides the user to set it up
        Intent toGuide = Await.waitFor(() -> Shadows.shadowOf(scanner).getNextStartedActivity());
        assertNotNull("the verification goes on", toGuide);
        assertEquals(BeepPushVerifyGuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertEquals(BeepLogic.TYPE_QR_CODE, toGuide.getIntExtra("type", 0));
    }
}
