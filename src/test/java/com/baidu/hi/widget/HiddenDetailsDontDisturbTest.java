package com.baidu.hi.widget;

import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.baidu.hi.activities.DontDisturb;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.DateUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;



/**
 * With message details hidden (notification settings), a message received while
 * do-not-disturb holds shows its notice (app name, unread count) without sound or vibration.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenDetailsDontDisturbTest {

    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void hiddenDetailsNoticeIsSilentDuringDontDisturb() throws Exception {
        SignedIn.as(1001L, "me");
        // the app's own core service, hosted as a device hosts it (an unbound core reads as the link lost)
        BoundServices.bind(CoreService.class);

        // what the notification settings screen stores when "show message details" is turned off
        SettingLogic.getInstance().applySoundSetting(false);
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
        assertFalse(HiApplication.settings.showDetail);

        DontDisturb screen = Robolectric.buildActivity(DontDisturb.class).setup().get();
        ((Switch) screen.findViewById(R.id.dont_disturb_switch)).setChecked(true);
        // the period the time pickers store: from three hours ago to three hours ahead
        long sinceMidnight = System.currentTimeMillis() - DateUtil2.getTodayStartMillis();
        SettingLogic.getInstance().setDontDisturbStart((sinceMidnight - 3 * 3600 * 1000L + DAY) % DAY);
        SettingLogic.getInstance().setDontDisturbEnd((sinceMidnight + 3 * 3600 * 1000L) % DAY);
        assertTrue(SettingLogic.getInstance().isDontDisturbActive());
        assertTrue(HiApplication.settings.sound && HiApplication.settings.shock);

        deliver(msgNotify(7017L, 1001L, 970L, "quiet please"));
        ShadowNotificationManager notices = Shadows.shadowOf((NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        Notification shown = waitForAdvancing(() -> notices.getNotification(MessageNotifier.computeNotifyId(1, 7017L)));
        assertNotNull("the message is shown", shown);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_status_bar_notification_info),
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(0, shown.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
    }
}
