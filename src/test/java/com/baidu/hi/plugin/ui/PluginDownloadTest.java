/*
 * Checks the plugin download dialog from action to failure. The action intent must resolve through
 * the package manager to HiPluginDownloadActivity, and the activity is built from that intent made
 * explicit. Its title comes from the extras and its tip from resources. Clicking the right button
 * queues a job for PACKAGE in the download manager's queue. Idling the main looper then delivers
 * the failure: the dialog shows the error text, hides Install, relabels the left button Close and
 * drops the job.
 */
package com.baidu.hi.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.hi.plugin.HiPluginDownloadManager;
import com.baidu.hi.plugin.R;
import com.baidu.hi.plugin.download.PluginDownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Downloading a plugin: the download dialog answers the app's DOWNLOAD_UI action (the manifest
 * names it), asks before installing, and once confirmed queues the plugin's install with the plugin
 * framework; without a plugin server the install fails and the dialog shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginDownloadTest {

    private static final String PACKAGE = "com.example.plugin.scanner";

    @Test
    public void confirmedDownloadIsQueuedAndItsFailureShown() {
        Application app = RuntimeEnvironment.getApplication();
        Intent ask = new Intent(HiPluginDownloadManager.INTENT_ACTION_DOWNLOAD_PLUGIN)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(HiPluginDownloadManager.INTENT_EXTRA_PACKAGE_NAME, PACKAGE)
                .putExtra(HiPluginDownloadManager.INTENT_EXTRA_PLUGIN_NAME, "Scanner")
                .putExtra(HiPluginDownloadManager.INTENT_EXTRA_PLUGIN_DOWNLOAD_STATUS, 1);
        // Resolving rather than naming the class proves the manifest's intent filter answers this
        // action with the default category.
        ResolveInfo target = app.getPackageManager().resolveActivity(ask, 0);
        assertNotNull("the action reaches a screen of the app", target);
        assertEquals(HiPluginDownloadActivity.class.getName(), target.activityInfo.name);

        HiPluginDownloadActivity dialog = Robolectric.buildActivity(HiPluginDownloadActivity.class,
                new Intent(ask).setClassName(app, target.activityInfo.name)).setup().get();
        assertEquals("Scanner", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(dialog.getString(R.string.aps_center_plugin_install_tip_default_content),
                ((TextView) dialog.findViewById(R.id.note_text)).getText().toString());
        Button install = dialog.findViewById(R.id.dialog_right_bt);
        assertEquals(View.VISIBLE, install.getVisibility());

        install.performClick();
        // Read right after the click and before the looper runs, while the job is still active.
        PluginDownloadInfo job = HiPluginDownloadManager.getInstance(dialog).getQueue().getActivedDownloadInfo(PACKAGE);
        assertNotNull("the install is queued", job);
        assertEquals("Scanner", job.getPluginName());

        // The plugin framework reports the failed download (no plugin server here).
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog.getString(R.string.update_error),
                ((TextView) dialog.findViewById(R.id.note_text)).getText().toString());
        assertEquals(View.GONE, install.getVisibility());
        assertEquals(dialog.getString(R.string.titlebar_close),
                ((Button) dialog.findViewById(R.id.dialog_left_bt)).getText().toString());
        assertNull("the failed job leaves the queue", HiPluginDownloadManager.getInstance(dialog).getQueue().getActivedDownloadInfo(PACKAGE));
    }
}
