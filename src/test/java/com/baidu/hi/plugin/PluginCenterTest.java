/*
 * Checks the plugin centre against two plugin records written straight into the framework's
 * database, one with a command list and one without. The test opens the centre from
 * PluginDebugActivity's centre button, then builds the centre activity from the started intent. It
 * waits for the item zone to hold four children and checks their order and button labels. Clicking
 * Install and idling the main looper lets the framework's failure reach the toast.
 */
package com.baidu.hi.plugin;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.db.PluginDatabase;
import com.baidu.searchbox.aps.center.ui.center.PluginCenterActivity;
import com.baidu.searchbox.aps.center.ui.center.PluginCenterListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The plugin centre, opened from the plugin screen: it lists the plugins the plugin framework holds
 * records of, installed ones (with their open command) apart from the ones to install, and a tap on
 * Install hands the install to the framework, whose failure (no plugin server) reaches the plugin
 * screen's state listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginCenterTest {

    /**
     * A bare plugin record; cmdList is a JSON array of commands, or null for none.
     */
    private static Plugin plugin(String packageName, String name, int type, String cmdList) {
        Plugin plugin = new Plugin();
        plugin.packageName = packageName;
        plugin.name = name;
        plugin.type = type;
        plugin.cmdList = cmdList;
        return plugin;
    }

    @Test
    public void centerListsPluginsAndInstallsThroughTheFramework() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PluginDatabase.getInstance(app).addPlugin(plugin("com.hi.scan", "Scanner", 1,
                "[{\"name\":\"Open\",\"package\":\"com.hi.scan\",\"method\":\"open\"}]"));
        PluginDatabase.getInstance(app).addPlugin(plugin("com.hi.uber", "Ride", 2, null));

        PluginDebugActivity plugins = Robolectric.buildActivity(PluginDebugActivity.class).setup().get();
        plugins.findViewById(R.id.center_btn).performClick();
        // The click only records the started intent; checking its component proves the button
        // targets PluginCenterActivity before the centre is built from it.
        Intent open = Shadows.shadowOf(plugins).getNextStartedActivity();
        assertEquals(PluginCenterActivity.class.getName(), open.getComponent().getClassName());
        PluginCenterActivity center = Robolectric.buildActivity(PluginCenterActivity.class, open).setup().get();
        LinearLayout list = center.findViewById(R.id.aps_center_item_zone);
        // Four children are expected: installed header, Scanner row, uninstalled header, Ride row,
        // in that order.
        assertNotNull("the list is laid out", waitFor(() -> list.getChildCount() == 4 ? list : null));

        assertEquals(center.getString(R.string.aps_center_plugin_category_installed), ((TextView) list.getChildAt(0)).getText().toString());
        PluginCenterListItemView scanner = (PluginCenterListItemView) list.getChildAt(1);
        assertEquals("Scanner", scanner.getTitle().toString());
        // Child 2 of an item view is its action button; its label tells an openable plugin from
        // one to install.
        assertEquals("the installed plugin opens by its command", center.getString(R.string.aps_center_plugin_state_open),
                ((Button) scanner.getChildAt(2)).getText().toString());
        assertEquals(center.getString(R.string.aps_center_plugin_category_uninstalled), ((TextView) list.getChildAt(2)).getText().toString());
        PluginCenterListItemView ride = (PluginCenterListItemView) list.getChildAt(3);
        assertEquals("Ride", ride.getTitle().toString());
        Button install = (Button) ride.getChildAt(2);
        assertEquals(center.getString(R.string.aps_center_plugin_state_install), install.getText().toString());

        install.performClick();
        // The failure reaches the toast only once the main looper runs, so it is idled before the
        // toast is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the framework reports the failed install", "INSTALL_STATE_CODE_INSTALL_ERROR", ShadowToast.getTextOfLatestToast());
    }
}
