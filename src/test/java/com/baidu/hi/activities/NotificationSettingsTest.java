/*
 * Signs in as user 1001 and binds the core service, which the setup comment notes must be bound.
 * The test receives a message from 5005 and waits until the notification manager holds a
 * notification. It then opens the message notification settings, waits for the push switch to read
 * on, taps it, and waits until the stored setting reads off. A second message must leave the
 * notification count at one, and the app-wide push flag must be off. After each test the remind
 * setting is applied as on again.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.deliverMessage;
import static com.baidu.hi.ServerPackets.msgNotify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import com.baidu.hi.BoundServices;
import com.baidu.hi.SignedIn;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.widget.Switch;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.SettingLogic;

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
 * Notification settings decide whether a received message notifies: with new-message notices on a
 * peer's message is shown; turned off on the settings screen, the next one is stored but not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
        // the app's own core service, hosted as a device hosts it (an unbound core reads as the link lost)
        BoundServices.bind(CoreService.class);
    }

    @After
    public void noticesOnAgain() {
        // Turns notices back on so the switched-off setting does not carry over into other tests.
        SettingLogic.getInstance().applyRemindSetting(true);
    }

    @Test
    public void switchingNoticesOffStopsMessageNotifications() throws Exception {
        // The shadow records every notification the app posts, so the test can count them.
        ShadowNotificationManager notices = Shadows.shadowOf((NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Message 900 from 5005 to the signed-in user 1001.
        receive(5005L, 900L, "first");
        assertNotNull("with notices on the message is shown",
                waitForAdvancing(() -> notices.getAllNotifications().isEmpty() ? null : true));

        MsgNotificationSettings screen = Robolectric.buildActivity(MsgNotificationSettings.class).setup().get();
        Switch push = screen.findViewById(R.id.setting_message_push);
        // The tap is made only once the switch shows on, so one click turns it off.
        waitForAdvancing(() -> push.isChecked() ? true : null);
        push.performClick();
        // Yields true once the stored push setting is false.
        assertNotNull("the switch is stored", waitForAdvancing(() ->
                SettingLogic.getInstance().getCurrentUserSettings().push ? null : true));

        // Message 901 from 5006 to user 1001, delivered after push was turned off.
        deliverMessage(5006L, 1001L, 901L, "second");
        // The count stays at the first message's one notification.
        assertEquals("but not shown", 1, notices.getAllNotifications().size());
        assertFalse(HiApplication.settings.push);
    }

    private static void receive(long from, long baseMsgId, String text) {
        // msgNotify builds the packet addressed to user 1001, the signed-in user.
        deliver(msgNotify(from, 1001L, baseMsgId, text));
    }
}
