package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.InCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import app.command.ProtocolRequest;

/**
 * The floating call window: leaving the call screen while a meeting is under way keeps the call
 * in a small window over other apps (the overlay permission granted); a tap on it brings the call
 * screen back.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingCallTest {

    @Before
    public void signedInWithVoiceEngine() {
        VoiceCalls.signedInWithVoiceEngine("caller");
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void hangUp() throws Exception {
        VoiceCalls.hangUp();
    }

    @Test
    public void leavingTheCallScreenKeepsTheMeetingInAFloatingWindow() throws Exception {
        assertEquals(0, InCallPresenter.getInstance().startConference(3003L, 3));
        ProtocolRequest idle = waitFor(() -> pending("query_usrconf"));
        assertNotNull(idle);
        VoiceCalls.answerIdle(idle);
        assertNotNull("the meeting is being created", waitFor(() -> pending("create")));
        assertEquals(Call.State.CONNECTING, InCallPresenter.getInstance().getCall().getState());

        // the meeting's call screen opened as it started
        Intent callScreen = waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("the call screen opens", callScreen);
        assertEquals(InCallActivity.class.getName(), callScreen.getComponent().getClassName());
        ActivityController<InCallActivity> screen = Robolectric.buildActivity(InCallActivity.class, callScreen).setup();

        // the user goes to another app: the call screen stops
        screen.pause().stop();
        assertNotNull("the floating window is shown", waitFor(() -> FloatingCallLogic.showing ? true : null));
        assertTrue("over other apps", FloatingCallLogic.getInstance().floatView.isAttachedToWindow());

        // a tap on the window brings the call screen back
        View window = FloatingCallLogic.getInstance().floatView;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent back = waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("the call screen comes back", back);
        assertEquals(InCallActivity.class.getName(), back.getComponent().getClassName());
        screen.start().resume();
        assertNotNull("the floating window goes", waitFor(() -> FloatingCallLogic.showing ? null : true));
    }

}
