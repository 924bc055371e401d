package com.baidu.hi.beep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.baidu.hi.Await;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.SecurityAndPrivacy;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.beep.ui.GestureLockActivity;
import com.baidu.hi.beep.ui.ModifyActivity;
import com.baidu.hi.beep.ui.RegActivity;
import com.baidu.hi.beep.ui.UnRegActivity;
import com.baidu.hi.entity.User;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The gesture lock of the second factor, from the security page's gesture row: turning it on goes
 * to the identity check, after which a gesture is drawn twice and kept; the edit row changes it
 * (the old gesture first); turning it off asks for the gesture, which now is the new one only.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @Test
    public void aGestureIsSetChangedAndVerified() throws Exception {
        User user = SignedIn.as(8501L, "lin");
        user.setCorpId(1L);
        user.setBeepAgentId(55L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        SecurityAndPrivacy security = Robolectric.buildActivity(SecurityAndPrivacy.class).setup().get();
        assertTrue(((View) security.findViewById(R.id.beep_gesture_open_status).getParent()).performClick());
        ActivityController<BeepGestureActivity> page = Robolectric.buildActivity(BeepGestureActivity.class,
                shadowOf(security).getNextStartedActivity()).setup();
        Switch lock = page.get().findViewById(R.id.beep_gesture_switch);
        assertFalse("no gesture yet", lock.isChecked());

        lock.performClick();
        Intent identity = Await.waitFor(() -> shadowOf(page.get()).getNextStartedActivity());
        assertEquals(HiAppActivity.class.getName(), identity.getComponent().getClassName());
        BeepLogic.getInstance().setPushVerifying(false);

        // the identity page passed (its server is out of reach): the app goes on to register a gesture
        String[] registered = new String[1];
        BeepLogic.getInstance().afterEidAuth(page.get(), BeepLogic.PATTERN_AAID, new BeepListenerImp() {
            @Override
            public void success(String result) {
                registered[0] = result;
            }
        });
        RegActivity reg = open(RegActivity.class, page.get());
        draw(reg, 0, 3, 6, 7);
        draw(reg, 0, 3, 6, 7);
        assertEquals("true", Await.waitFor(() -> registered[0]));
        assertTrue(reg.isFinishing());
        page.pause().stop().restart().resume();
        assertTrue("the gesture is on", lock.isChecked());

        View edit = page.get().findViewById(R.id.beep_gesture_edit);
        assertTrue(edit.isShown());
        edit.performClick();
        ModifyActivity modify = open(ModifyActivity.class, page.get());
        draw(modify, 2, 5, 8, 7);
        assertEquals("another gesture is refused", modify.getString(R.string.gesture_wrong_txt, 4), modify.subContent.getText().toString());
        draw(modify, 0, 3, 6, 7);
        draw(modify, 2, 5, 8, 7);
        draw(modify, 2, 5, 8, 7);
        assertNotNull("changed", Await.waitFor(() -> modify.isFinishing() ? true : null));
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        page.pause().stop().restart().resume();
        assertTrue(lock.isChecked());

        lock.performClick();
        UnRegActivity off = open(UnRegActivity.class, page.get());
        draw(off, 0, 3, 6, 7);
        assertEquals("the old gesture is refused", off.getString(R.string.gesture_wrong_txt, 4), off.subContent.getText().toString());
        draw(off, 2, 5, 8, 7);
        assertNotNull("verified and turned off", Await.waitFor(() -> off.isFinishing() ? true : null));
        assertEquals(Activity.RESULT_OK, shadowOf(off).getResultCode());
        page.pause().stop().restart().resume();
        assertFalse(lock.isChecked());
        assertFalse(edit.isShown());
    }

    private static <T extends Activity> T open(Class<T> screen, Activity from) throws InterruptedException {
        Intent started = Await.waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().visible().get();
    }

    /** Draws the pattern through the dots given (row * 3 + column) with one finger. */
    private static void draw(GestureLockActivity screen, int... dots) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PatternLockView view = screen.lockView;
        float cell = view.getWidth() / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
