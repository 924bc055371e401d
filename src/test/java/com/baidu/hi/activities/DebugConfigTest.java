package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.hi.R;
import com.baidu.hi.utils.HostReplacementManager;
import com.baidu.hi.common.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The debug config screen as the sign-in page's debug menu opens it: the host replacement box
 * checked, a mapping server typed and confirmed; it is saved and host replacement is then in force.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugConfigTest {

    @Test
    public void hostReplacementServerIsSavedAndUsed() throws Exception {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        LoginDelegate.onDebugItemClick(login, null, null, 0, 0);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(DebugConfigActivity_.class.getName(), next.getComponent().getClassName());

        DebugConfigActivity screen = Robolectric.buildActivity(DebugConfigActivity_.class, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        screen.replacementCb.setChecked(true);
        assertTrue(screen.urlEdit.isEnabled());
        screen.urlEdit.setText("hostmap.test:8080");
        screen.confirmBtn.performClick();

        assertNotNull("the screen says it was saved", waitFor(() ->
                screen.getString(R.string.debug_config_connect_set_success).equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        assertEquals("hostmap.test:8080", PreferenceUtil.getString(HostReplacementManager.KEY_URL));
        assertTrue("host replacement is now requested", HostReplacementManager.getInstance().isRequestEnabled());
    }
}
