/*
 * Drives the SMS sign-in flow across two screens. Submitting number 13800001234 on the phone page
 * must start the code screen and show the "code sent" toast. The code screen is then built from
 * that same intent, so the number travels in its extras, and submitting a code must close the
 * screen and leave the passport session under that number.
 */
package com.baidu.hi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.hi.Await;
import com.baidu.hi.R;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in with an SMS code: the number typed gets a code (the passport stand-in sends it nowhere),
 * the code screen opens for that number, and the code typed there signs the number in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSignInTest {

    @Test
    public void aCodeSentToTheNumberSignsItIn() throws Exception {
        GetDynamicPwdActivity phonePage = Robolectric.buildActivity(GetDynamicPwdActivity.class).setup().get();
        ((EditText) phonePage.findViewById(R.id.input_phone_number)).setText("13800001234");
        // Submitting the number both sends the code and starts the next screen, as the checks
        // below verify.
        phonePage.findViewById(R.id.button_submit).performClick();

        // Polls until the phone page has started an activity and returns that intent.
        Intent codeScreen = Await.waitFor(() -> shadowOf(phonePage).getNextStartedActivity());
        assertEquals(RetrievePwdActivity.class.getName(), codeScreen.getComponent().getClassName());
        assertEquals("SMS code sent to 13800001234", ShadowToast.getTextOfLatestToast());

        // The code screen is built from the intent the phone page produced, so it reads the number
        // from those extras.
        ActivityController<RetrievePwdActivity> controller = Robolectric.buildActivity(RetrievePwdActivity.class, codeScreen).setup();
        RetrievePwdActivity codePage = controller.get();
        assertEquals("13800001234", ((TextView) codePage.findViewById(R.id.text_phone_number)).getText().toString());
        ((EditText) codePage.findViewById(R.id.edit_dynamic_pwd)).setText("482913");
        codePage.findViewById(R.id.btn_submit).performClick();

        // Finishing is mapped to true and anything else to null, so the wait polls until the code
        // screen closes itself.
        assertTrue(Await.waitFor(() -> codePage.isFinishing() ? true : null));
        // The passport session's username confirms that the number signed in.
        assertEquals("13800001234", SapiAccountManager.getInstance().getSession().username);
    }
}
