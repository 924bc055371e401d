/*
 * Robolectric tests that build settings screens, find a row by the exact text of its TextView in
 * the window's view tree, click it, and return the class name of the activity the click started.
 * Page tests chain screens: build Setting, tap a row, build the next page from the intent that tap
 * started, then tap that page's rows. One test instead builds the history page while a transaction
 * holds the settings database, and collects uncaught exceptions. tap and find are package-visible
 * so other tests can reuse them.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.business.setting.activity.GeneralSettingsActivity;
import com.baidu.hi.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.db.SettingDao;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Settings and the pages it opens: each row named by its word is tapped and opens the page that its
 * onClick handler starts. Other screens' rows are tapped through tap and find here too.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
    }

    @Test
    public void settingsRowsOpenTheirPages() {
        Setting settings = Robolectric.buildActivity(Setting.class).setup().get();
        assertEquals(GeneralSettingsActivity.class.getName(), tap(settings, R.string.setting_general));
        assertEquals(MsgNotificationSettings.class.getName(), tap(settings, R.string.setting_message_notification));
        assertEquals(HistoryMessageSettings.class.getName(), tap(settings, R.string.setting_chat_history));
        assertEquals(FontAndLanguageSettings.class.getName(), tap(settings, R.string.setting_font_and_language));
        assertEquals(SecurityAndPrivacy.class.getName(), tap(settings, R.string.setting_security_and_privacy));
        // The About row has no label word to match, so its title view is found by id and passed to
        // the View overload of tap.
        assertEquals(About.class.getName(), tap(settings, settings.findViewById(R.id.setting_version_title)));
    }

    @Test
    public void notificationPageRowsOpenTheirPages() {
        Setting settings = Robolectric.buildActivity(Setting.class).setup().get();
        tap(settings, R.string.setting_message_notification);
        Activity notifications = Robolectric.buildActivity(MsgNotificationSettings.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(GroupSetting.class.getName(), tap(notifications, R.string.s11_settings_group_messages));
        assertEquals(GroupAssistantSettingActivity.class.getName(), tap(notifications, R.string.group_assistant_title));
    }

    @Test
    public void securityPageDevicesRowOpensTheSignedInDevices() {
        Setting settings = Robolectric.buildActivity(Setting.class).setup().get();
        tap(settings, R.string.setting_security_and_privacy);
        Activity security = Robolectric.buildActivity(SecurityAndPrivacy.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(MultiPeerSetting.class.getName(), tap(security, R.string.s14_online_devices));
    }

    /**
     * The history page reads the stored sync switch while the settings table is busy with another
     * write; the switch is shown on, and the screen goes on without a crash.
     */
    @Test
    public void historyPageShowsTheStoredSyncSwitchAfterABusyRead() throws Exception {
        // Both sync switches are stored on before the page is built, so the page has an on value
        // to read.
        SettingDao.getInstance().enableSyncConversation();
        SettingDao.getInstance().enableSyncMessage();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected instead of ending the run. The earlier
        // handler is put back in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            SQLiteDatabase db = SettingDao.getInstance().getDatabase();
            // An open transaction on the settings database makes the page's read during setup
            // contend with another write.
            db.beginTransaction();
            HistoryMessageSettings history;
            try {
                history = Robolectric.buildActivity(HistoryMessageSettings.class).setup().get();
            } finally {
                // Ended in finally whether the build succeeds or throws, so the database is not
                // left in the transaction.
                db.endTransaction();
            }
            Switch sync = history.findViewById(R.id.setting_sync);
            // Polls until the switch reads checked. Null means it never did.
            assertNotNull("the switch shows on", waitFor(() -> sync.isChecked() ? true : null));
            // Gives background work started by the page time to throw before the crash list is
            // checked.
            Thread.sleep(500);
            assertEquals("no crash", Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
    }

    /** Taps the row that shows the word and returns the page the tap started. */
    static String tap(Activity screen, int word) {
        // Searches from the decor view, so any row in the window can match.
        View label = find(screen.getWindow().getDecorView(), screen.getString(word));
        assertNotNull(screen.getString(word), label);
        return tap(screen, label);
    }

    private static String tap(Activity screen, View label) {
        // If the label has no click listener, its direct parent is taken as the row. Only one
        // level is climbed.
        View row = label.hasOnClickListeners() ? label : (View) label.getParent();
        // isShown fails if the row or any of its ancestors is not visible.
        assertTrue(row.isShown());
        // performClick returns false when no click listener ran.
        assertTrue(row.performClick());
        // The class name of the started intent's component is what callers compare against.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertNotNull(started);
        return started.getComponent().getClassName();
    }

    static View find(View view, String word) {
        // Depth-first search in child order, comparing the whole text with equals. It returns the
        // first match, or null when no TextView shows the word.
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
