package com.baidu.hi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.Await;
import com.baidu.hi.utils.UIEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The employee card's desktop shortcut: signed out, it sends the user to the sign-in screen with
 * its request code, and once the sign-in completes the sign-in screen opens the card (as coming
 * from sign-in) instead of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeCardTest {

    @Before
    public void noScreensOfEarlierTests() {
        UIEvent.getInstance().handlers.clear();
        ActivityStackManager.activityStack.clear();
    }

    @Test
    public void signingInFromTheCardShortcutOpensTheCard() throws Exception {
        ElectronicCardShortCutActivity shortcut =
                Robolectric.buildActivity(ElectronicCardShortCutActivity.class).setup().get();
        Intent toLogin = Shadows.shadowOf(shortcut).getNextStartedActivity();
        assertEquals("signed out: sign in first", Login.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(shortcut.isFinishing());

        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        // The sign-in completes: the app's post-login step tells the open screens (UI event 0).
        UIEvent.getInstance().sendEvent(0);
        Intent card = Await.waitFor(() -> {
            for (Intent next; (next = Shadows.shadowOf(login).getNextStartedActivity()) != null; ) {
                if (ElectronicCardActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
        assertNotNull("the card opens after sign-in", card);
        assertTrue("as coming from sign-in", card.getBooleanExtra("fromLogin", false));
        assertTrue(login.isFinishing());
    }
}
