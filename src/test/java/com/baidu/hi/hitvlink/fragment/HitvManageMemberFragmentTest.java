/*
 * Builds HiTvControlActivity, opens its member panel with the bt_manage_member button and checks
 * the panel's lock box and lock text. Each test puts a fresh ConferenceMemberManager in
 * DralaLiaLogic.sMeetingState and reports a lock through ConfManageNotifyOperation.updateLock on
 * its listeners, either before the page is built or while the panel is open.
 */
package com.baidu.hi.hitvlink.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.baidu.hi.R;
import com.baidu.hi.hitvlink.activity.HiTvControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.meeting.state.ConferenceMemberManager;
import app.operation.ConfManageNotifyOperation;
import dralalia.DralaLiaLogic;

/**
 * The member panel of the TV meeting control page, as the host opens it from the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HitvManageMemberFragmentTest {

    @Test
    public void aMeetingLockedBeforeThePanelOpensShowsAsLocked() {
        // A new manager in the static field, so listeners and lock state from other tests don't
        // carry over.
        DralaLiaLogic.sMeetingState = new ConferenceMemberManager();
        // the TV reports that the running meeting was locked
        new ConfManageNotifyOperation().updateLock(DralaLiaLogic.sMeetingState.listListeners, true);

        HiTvControlActivity page = Robolectric.buildActivity(HiTvControlActivity.class).setup().get();
        page.findViewById(R.id.bt_manage_member).performClick();
        // Runs the fragment transaction the click started, so the panel can then be found by its
        // tag.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The tag is looked up exactly as written, "HitvManageMemberFragmen".
        HitvManageMemberFragment panel = (HitvManageMemberFragment) page.getSupportFragmentManager()
                .findFragmentByTag("HitvManageMemberFragmen");
        assertTrue("the lock box is ticked", panel.lockCheckBox.isChecked());
        // A locked meeting shows the unlock text.
        assertEquals(page.getString(R.string.video_manage_unlock_conf), panel.lockText.getText().toString());
    }

    @Test
    public void aLockReportedWhileThePanelIsOpenOffersToUnlock() {
        DralaLiaLogic.sMeetingState = new ConferenceMemberManager();
        HiTvControlActivity page = Robolectric.buildActivity(HiTvControlActivity.class).setup().get();
        page.findViewById(R.id.bt_manage_member).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        HitvManageMemberFragment panel = (HitvManageMemberFragment) page.getSupportFragmentManager()
                .findFragmentByTag("HitvManageMemberFragmen");
        // While the meeting is unlocked, the text offers to lock it.
        assertEquals(page.getString(R.string.video_manage_lock_conf), panel.lockText.getText().toString());

        // another device locks the meeting
        new ConfManageNotifyOperation().updateLock(DralaLiaLogic.sMeetingState.listListeners, true);
        // Lets the panel's update from the listener run on the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the lock box is ticked", panel.lockCheckBox.isChecked());
        // Both box and text must follow a lock reported after the panel opened.
        assertEquals(page.getString(R.string.video_manage_unlock_conf), panel.lockText.getText().toString());
    }
}
