/*
 * Robolectric test of the AR settings screen opened from a video meeting. After a meeting is
 * created it builds VideoActivity, starts ArSettingActivity from it and builds that screen from
 * the started intent. It then clicks the second background, opens the beauty tab and switch, and
 * drives the skin slider. Each choice is checked in ArBackgroundStore, and what reaches the engine
 * is checked in DuMixArLogic's case name and its controller's filter map.
 */
package com.baidu.hi.voice.ar.view;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ar.DuMixController;
import com.baidu.ar.filter.FilterParam;
import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.R;
import com.baidu.hi.VoiceCalls;
import com.baidu.hi.voice.meetingim.view.MeetingChatTest;
import com.baidu.hi.voice.view.video.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Map;

import arbackground.ArBackgroundStore;

/**
 * The video meeting's AR settings (its more menu's item): on the front camera the mirror switch shows
 * the saved choice; a background chosen is saved and its case loaded by the AR engine; a beauty level
 * dragged is saved and set on the engine's filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ArSettingTest {

    @Before
    public void signedInWithVoiceEngine() {
        VoiceCalls.signedInWithVoiceEngine("caller");
    }

    @After
    public void hangUp() throws Exception {
        // Hangs up after the test so that no meeting call is left for the next one.
        VoiceCalls.hangUp();
    }

    @Test
    public void backgroundAndBeautyAreSavedAndHandedToTheEngine() throws Exception {
        // A meeting is created first so that the video screen is built inside one.
        MeetingChatTest.createdMeeting();
        VideoActivity call = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ArSettingActivity.startArSettingActivity(call, ArSettingUi.ACTION_FROM_MEETING);
        // The settings screen is built from the intent the static starter queued, which carries
        // the meeting action.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArSettingActivity page = Robolectric.buildActivity(ArSettingActivity.class, next).setup().get();
        // Runs pending main-looper tasks so the switch and the background list are filled before
        // they are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the mirror switch shows the saved default, on",
                ((CompoundButton) page.findViewById(R.id.ar_setting_video_mirror)).isChecked());

        RecyclerView backgrounds = page.findViewById(R.id.ar_setting_virtual_bg_recyclerView);
        // The child at index 1 is the second laid-out background, which the asserts below expect
        // to be the blur one.
        View blur = backgrounds.getChildAt(1);
        assertNotNull("the backgrounds are listed", blur);
        assertTrue(blur.performClick());
        assertEquals("VIRTUAL_BG_BLUR", ArBackgroundStore.getSelectedBackground());
        // Choosing blur both saves VIRTUAL_BG_BLUR and loads the /case_bgblur case on the engine.
        assertEquals("/case_bgblur", DuMixArLogic.getInstance().caseName);

        assertTrue(page.findViewById(R.id.tab_beauty).performClick());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ar_setting_beauty_switch).getVisibility());
        page.findViewById(R.id.ar_setting_beauty_switch).performClick();
        assertTrue(ArBackgroundStore.isBeautyOpen());
        // With beauty on, smooth is the current setting, and it is the one the skin slider edits.
        assertEquals("smooth", page.curBeautySettingType);
        // the user drags the slider to 60 and lets go
        IndicatorSeekBar slider = page.findViewById(R.id.ar_setting_skin_seekbar);
        slider.setProgress(60);
        // No touch drag happens, so the listener methods are called by hand in a real drag's
        // order, the change and then the release, before the saved value is read.
        slider.onProgressChanged(slider, 60, true);
        slider.onStopTrackingTouch(slider);
        assertEquals(Integer.valueOf(60), ArBackgroundStore.getBeautyProgressMap().get("smooth"));
        // The controller's filters field is private, so it is read by reflection to see what the
        // engine was given.
        Field filters = DuMixController.class.getDeclaredField("filters");
        filters.setAccessible(true);
        Map<?, ?> set = (Map<?, ?>) filters.get(DuMixArLogic.getInstance().controller);
        // A saved progress of 60 arrives as 0.6 on the smooth skin filter, compared within 0.001.
        assertEquals(0.6f, (Float) set.get(FilterParam.SkinFilter.smooth), 0.001f);
    }
}
