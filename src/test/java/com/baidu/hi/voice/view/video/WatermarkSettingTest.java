/*
 * Walks the watermark flow on a meeting from createdMeeting. With the focus uid set to this user,
 * the voice call screen's more menu shows a watermark row, and clicking it starts
 * WatermarkSettingActivity. A tap on that page's switch sends a manage request with action
 * start_watermark, after which a manage_notify for cid 5005 is delivered back. The test reads the
 * recorded intents and builds each activity itself, since the shadows only record starts.
 */
package com.baidu.hi.voice.view.video;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.meetingim.view.MeetingChatTest;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.AudioMoreMenuFragment;
import com.baidu.hi.voice.view.InCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.command.ProtocolRequest;

/**
 * The meeting's host turns the watermark on from the call screen's "more" menu: the switch asks
 * the server, and the server's manage notify marks the call watermarked.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkSettingTest {

    @Before
    public void signedInWithVoiceEngine() {
        VoiceCalls.signedInWithVoiceEngine("caller");
    }

    @After
    public void hangUp() throws Exception {
        VoiceCalls.hangUp();
    }

    @Test
    public void hostTurnsTheWatermarkOn() throws Exception {
        // The returned Call is kept so its state can be checked after the server's notify at the
        // end.
        Call call = MeetingChatTest.createdMeeting();
        // the server names the user the meeting's host (only the host gets the watermark item)
        call.setFocusUid(1001L);
        InCallPresenter.getInstance().openMultiCallPage();
        Intent callScreen = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InCallActivity screen = Robolectric.buildActivity(InCallActivity.class, callScreen).setup().get();
        assertTrue(screen.findViewById(R.id.btn_call_card_more).performClick());
        String word = screen.getString(R.string.video_water_mark_menu_text);
        // The loop condition folds in the menu checks, so a missing or not yet resumed menu makes
        // the supplier return null and the polling continue.
        View item = waitFor(() -> {
            AudioMoreMenuFragment menu = (AudioMoreMenuFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag("AudioMoreMenuFragment");
            for (int i = 0; menu != null && menu.isResumed() && i < menu.recyclerView.getChildCount(); i++) {
                TextView name = menu.recyclerView.getChildAt(i).findViewById(R.id.tv_more_menu_name);
                if (word.contentEquals(name.getText())) {
                    return menu.recyclerView.getChildAt(i);
                }
            }
            return null;
        });
        assertNotNull("the menu has the watermark item", item);
        assertTrue(item.performClick());
        // The settings page's intent is read from the application's recorded starts.
        Intent next = waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WatermarkSettingActivity page = Robolectric.buildActivity(WatermarkSettingActivity.class, next).setup().get();

        View toggle = page.findViewById(R.id.sw_watermark_switch);
        // A down and an up 50 ms apart at the same point inside the switch, so the view goes
        // through its own touch handling as for a real tap instead of a direct performClick.
        long t = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // On ACTION_UP an Android view posts its click to the main looper, so the looper is idled
        // to run the click and the request it sends.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ProtocolRequest manage = waitFor(() -> pending(r -> "manage".equals(r.method)
                && "start_watermark".equals(r.getHeaders().get("action"))));
        assertNotNull("the switch asks the server to start the watermark", manage);

        // A start_watermark notify for the meeting's cid 5005, from uid 1001 (this user), with
        // status_seq 1 and no body.
        deliver("multimedia 1.0 N 0\r\nmethod:manage_notify\r\ntype:0\r\ncid:5005\r\nsid:s5005\r\nuid:1001\r\n"
                + "action:start_watermark\r\nstatus_seq:1\r\ncontent-length:0\r\n\r\n");
        assertNotNull("the call is watermarked", waitFor(() -> call.released ? true : null));
    }
}
