/*
 * Robolectric test of the sign-in screen's forgot-password link. It empties two process-wide
 * registries, builds Login, clicks the link and searches the latest dialog's views for the
 * recovery tip text.
 */
package com.baidu.hi.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.Await;
import com.baidu.hi.R;
import com.baidu.hi.activities.Login;
import com.baidu.hi.utils.UIEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Forgot password on the account sign-in form: with the account service's own recovery pages
 * switched off (the default here), the form tells the user how to recover the password.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void forgotPasswordTellsHowToRecoverIt() throws Exception {
        // The handlers belong to a singleton and the activity stack is a static field, so both can
        // outlive a test; they are emptied so that nothing left by earlier tests reaches the new
        // Login.
        UIEvent.getInstance().handlers.clear();
        ActivityStackManager.activityStack.clear();
        Login login = Robolectric.buildActivity(Login.class,
                new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
        // Polls for the link; a null result means the account form never showed it, which the next
        // assert reports.
        View forgot = Await.waitFor(() -> login.findViewById(R.id.phone_forget_password));
        assertNotNull("the account form is shown", forgot);
        assertTrue(forgot.performClick());

        // The dialog checked is the latest one Robolectric recorded after the click.
        Dialog dialog = Await.waitFor(ShadowDialog::getLatestDialog);
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        String tip = login.getString(R.string.hi_account_forget_password_tip);
        assertTrue("the dialog shows the recovery tip", shows(dialog.getWindow().getDecorView(), tip));
    }

    /**
     * Depth-first over the view tree: returns true as soon as any TextView's text equals the given
     * text exactly, and false when none does.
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
