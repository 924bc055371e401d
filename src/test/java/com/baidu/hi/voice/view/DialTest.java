/*
 * Drives the dial-pad screen under Robolectric: the test builds CallAPhoneNumActivity, types
 * digits into its DialFragment, clicks the call button and picks the first entry of the dialog
 * that opens, then checks the presenter's call and a pending server request. Each test starts from
 * a signed-in voice engine and hangs up afterwards, so a call left by one test does not reach the
 * next. findList is also used by MeetingMembersTest to find the list inside a dialog's window.
 */
package com.baidu.hi.voice.view;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.hi.R;
import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;



/**
 * Dialling a phone number from the call screen's dial pad: the digits typed on the keypad are
 * called once the user picks "call" in the list the call button opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DialTest {

    @Before
    public void signedInWithVoiceEngine() {
        VoiceCalls.signedInWithVoiceEngine("caller");
    }

    @After
    public void hangUp() throws Exception {
        // Runs after every test, including failed ones, and ends whatever call the presenter still
        // holds.
        VoiceCalls.hangUp();
    }

    @Test
    public void typedNumberIsCalledFromTheCallList() throws Exception {
        CallAPhoneNumActivity screen = Robolectric.buildActivity(CallAPhoneNumActivity.class).setup().get();
        // Draining the main looper runs the fragment work queued during setup, so findFragmentById
        // can find the dial pad.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialFragment dial = (DialFragment) screen.getSupportFragmentManager().findFragmentById(R.id.dial_container);
        assertNotNull("the dial pad is shown", dial);
        // Each char goes through autoInputDTMF as if its key were pressed, and the same eleven
        // digits are expected back as the other member's phoneKey.
        for (char key : "01058001234".toCharArray()) {
            dial.keyboardLayout.autoInputDTMF(key);
        }
        assertTrue(dial.callButton.performClick());

        // waitFor polls until its supplier returns non-null, and getLatestDialog stays null until
        // the call button's dialog has been shown.
        Dialog list = waitFor(ShadowDialog::getLatestDialog);
        assertNotNull("the call button opens the call list", list);
        AdapterView<?> items = findList(list.getWindow().getDecorView());
        assertNotNull(items);
        // Clicks the entry at position 0 with id 0, and passes no row view.
        items.performItemClick(null, 0, 0);

        Call call = waitFor(() -> InCallPresenter.getInstance().getCall());
        assertNotNull("the number is called", call);
        assertTrue(call.isDoubleType());
        assertEquals("01058001234", call.getOtherMember().phoneKey);
        // The new call is expected to send a query_usrconf request; nothing answers it here, so it
        // stays pending where the check can find it.
        assertNotNull("the call asks for the call config", waitFor(() -> pending("query_usrconf")));
        assertTrue("the dial screen closes", screen.isFinishing());
    }

    @Test
    public void dialScreenTurnedShowsOneDialPad() {
        ActivityController<CallAPhoneNumActivity> screen = Robolectric.buildActivity(CallAPhoneNumActivity.class).setup();
        // recreate tears the activity down and rebuilds it as a configuration change does. If each
        // onCreate added a DialFragment without checking the restored state, the count below would
        // be 2.
        screen.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Counts the DialFragment instances among all fragments on the rebuilt activity's manager.
        long dialPads = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof DialFragment).count();
        assertEquals("the turned screen shows one dial pad", 1, dialPads);
    }

    /**
     * Depth-first search that checks a view before its children and visits children in index
     * order, returning the first AdapterView it meets. It returns null when the tree holds none,
     * which includes a leaf view that is not an AdapterView.
     */
    static AdapterView<?> findList(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdapterView<?> found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
