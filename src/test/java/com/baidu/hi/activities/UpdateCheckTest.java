/*
 * Checks how the About screen offers an update. The cached update info is fed a response
 * announcing version 99.0.0, and handling it must not start any screen. The About screen's check
 * button must then name that version. Clicking it must start ConfirmUpgradeDialog with the
 * response's download url in its StrUrl extra.
 */
package com.baidu.hi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.common.lazyload.HiUpdateCacheRefresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Update check on the About screen: with a newer version announced by the server's update info,
 * the button offers it, and checking asks the user to confirm the upgrade from its download url.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void newerVersionIsOfferedAndConfirmed() {
        // The response holds the version, the download url and the detail text that the About
        // screen later reads from the cache.
        HiUpdateCacheRefresh.getInstance().handleUpdateResponse(RuntimeEnvironment.getApplication(),
                "{\"update_version_code\":\"99.0.0\",\"update_url\":\"https://example.com/hi.apk\","
                        + "\"update_detail\":\"faster\"}", false);
        // Handling the response alone must start nothing; the upgrade is only proposed after the
        // click.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        About about = Robolectric.buildActivity(About.class).setup().get();
        TextView button = about.findViewById(R.ViewIds.check_update);
        // The expected label is the update_to string formatted with the announced version.
        assertEquals(about.getString(R.string.update_to, "99.0.0"), button.getText().toString());

        button.performClick();
        // The click must start the confirmation right away, so no waiting or looper idling comes
        // first.
        Intent confirm = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the upgrade is to be confirmed", confirm);
        assertEquals(ConfirmUpgradeDialog.class.getName(), confirm.getComponent().getClassName());
        assertEquals("https://example.com/hi.apk", confirm.getStringExtra("StrUrl"));
    }
}
