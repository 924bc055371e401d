package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.hi.R;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.HostReplacementManager;
import com.baidu.hi.common.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.permission.PermissionGroups;

/**
 * The debug config screen as the sign-in page's debug menu opens it: a host replacement server or
 * a debug IM server typed and confirmed is saved and in force; unchecking its box drops it. The IM
 * server shown again on reopening is saved unchanged when confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugConfigTest {

    /** The screen as the sign-in page's debug menu opens it. */
    private static DebugConfigActivity open() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        LoginDelegate.onDebugItemClick(login, null, null, 0, 0);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(DebugConfigActivity_.class.getName(), next.getComponent().getClassName());
        DebugConfigActivity screen = Robolectric.buildActivity(DebugConfigActivity_.class, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void hostReplacementServerIsSavedAndUsed() throws Exception {
        DebugConfigActivity screen = open();
        screen.replacementCb.setChecked(true);
        assertTrue(screen.urlEdit.isEnabled());
        screen.urlEdit.setText("hostmap.test:8080");
        screen.confirmBtn.performClick();

        assertNotNull("the screen says it was saved", waitFor(() ->
                screen.getString(R.string.debug_config_connect_set_success).equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        assertEquals("hostmap.test:8080", PreferenceUtil.getString(HostReplacementManager.KEY_URL));
        assertTrue("host replacement is now requested", HostReplacementManager.getInstance().isRequestEnabled());

        // Unchecked, the replacement is dropped.
        screen.replacementCb.setChecked(false);
        assertNotNull(waitFor(() -> HostReplacementManager.getInstance().isRequestEnabled() ? null : true));
    }

    @Test
    public void imServerKeepsItsPortWhenTheScreenIsConfirmedAgain() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.PERMISSIONS_STORAGE);
        DebugConfigActivity first = open();
        first.connectCb.setChecked(true);
        first.ipEdit.setText("im.test");
        first.portEdit.setText("8080");
        first.confirmBtn.performClick();
        assertNotNull("saved", waitFor(() -> ShadowToast.shownToastCount() == 1 ? true : null));
        assertEquals(8080, DebugSetConfig.getInstance().getServerPort());

        // Opened again, the screen shows the saved server; confirming it keeps the same port.
        DebugConfigActivity again = open();
        assertNotNull(waitFor(() -> again.connectCb.isChecked() ? true : null));
        assertEquals("im.test", again.ipEdit.getText().toString());
        again.confirmBtn.performClick();
        assertNotNull("saved again", waitFor(() -> ShadowToast.shownToastCount() == 2 ? true : null));
        assertEquals(8080, DebugSetConfig.getInstance().getServerPort());

        // Unchecked, the debug server is dropped.
        again.connectCb.setChecked(false);
        assertNotNull(waitFor(() -> DebugSetConfig.getInstance().isConfigLoaded() ? null : true));
    }
}
