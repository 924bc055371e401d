/*
 * Setup signs in as user 1001, binds the core service and turns the switch on through the screen.
 * It then stores a start and end that surround the present and checks the period is active. The
 * test delivers messages from two senders to 1001 and reads each notification by the id
 * MessageNotifier computes. Teardown switches do-not-disturb off and restores the sound setting,
 * since SettingLogic and HiApplication.settings persist between tests.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.deliverMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.BoundServices;
import com.baidu.hi.SignedIn;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.widget.MessageNotifier;
import com.baidu.hi.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;




/**
 * Do not disturb: switched on for a period that holds the present, a received message still shows
 * but makes no sound and no vibration, whether the notice shows the message's details or hides them.
 */
@RunWith(RobolectricTestRunner.class)
public class DontDisturbTest {

    /**
     * One day in milliseconds, 86,400,000, the range stored times are kept in.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private ShadowNotificationManager notices;

    @Before
    public void signedInWithDontDisturbNow() throws Exception {
        // 1001 is also the recipient receive delivers to.
        SignedIn.as(1001L, "me");
        // the app's own core service, hosted as a device hosts it (an unbound core reads as the link lost)
        BoundServices.bind(CoreService.class);
        notices = Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));

        DontDisturb screen = Robolectric.buildActivity(DontDisturb.class).setup().get();
        ((Switch) screen.findViewById(R.id.dont_disturb_switch)).setChecked(true);
        // the period the time pickers store: from three hours ago to three hours ahead
        long sinceMidnight = System.currentTimeMillis() - DateUtil2.getTodayStartMillis();
        // Adding a day before the modulo keeps the start non-negative, since Java's % keeps the
        // sign. At 01:00 (3,600,000 since midnight) the start is (3,600,000 - 10,800,000 +
        // 86,400,000) % 86,400,000 = 79,200,000, which is 22:00, and the end is 14,400,000, which
        // is 04:00, so the period wraps past midnight.
        SettingLogic.getInstance().setDontDisturbStart((sinceMidnight - 3 * 3600 * 1000L + DAY) % DAY);
        SettingLogic.getInstance().setDontDisturbEnd((sinceMidnight + 3 * 3600 * 1000L) % DAY);
        assertTrue(SettingLogic.getInstance().isDontDisturbActive());
    }

    @After
    public void switchOff() {
        SettingLogic.getInstance().setDontDisturb(false);
        SettingLogic.getInstance().applySoundSetting(true);
    }

    @Test
    public void messagesShowWithoutSoundOrVibrationWithDetailsShownOrHidden() throws Exception {
        // All three are on at first, so silence in the first case comes from do-not-disturb alone.
        assertTrue(HiApplication.settings.sound && HiApplication.settings.shock && HiApplication.settings.showDetail);
        assertSilent(receive(7007L, 960L));

        // The global settings are reloaded after the change, so the next notice sees details
        // hidden while sound stays on.
        SettingLogic.getInstance().applySoundSetting(false);
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
        assertTrue(HiApplication.settings.sound && !HiApplication.settings.showDetail);
        Notification hidden = receive(7008L, 961L);
        assertSilent(hidden);
        // With details hidden, the notice shows the generic text instead of the message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_status_bar_notification_info),
                String.valueOf(hidden.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    private static void assertSilent(Notification shown) {
        assertNotNull("the message is shown", shown);
        // Neither the sound bit nor the vibrate bit may be among the notice's defaults.
        assertEquals(0, shown.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
    }

    private Notification receive(long from, long baseMsgId) throws InterruptedException {
        deliverMessage(from, 1001L, baseMsgId, "quiet please");
        // The notification id is computed from type 1 and the sender, and polled until that notice
        // exists.
        return waitFor(() -> notices.getNotification(MessageNotifier.computeNotifyId(1, from)));
    }
}
