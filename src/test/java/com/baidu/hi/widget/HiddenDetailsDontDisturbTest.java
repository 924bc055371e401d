package com.baidu.hi.widget;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.DontDisturb;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.utils.DateUtil2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import account2.AccountManager2;

/**
 * With message details hidden (notification settings), a message received while
 * do-not-disturb holds shows its notice (app name, unread count) without sound or vibration.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenDetailsDontDisturbTest {

    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void hiddenDetailsNoticeIsSilentDuringDontDisturb() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "me";
        // as on a device, where binding starts it: the log reporter service the app binds runs
        ActivityManager.RunningServiceInfo reporter = new ActivityManager.RunningServiceInfo();
        reporter.service = new ComponentName(RuntimeEnvironment.getApplication(), LogReporterService.class);
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(reporter));
        AccountManager2.getInstance().setNowUser(user);
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
        HiApplication.setAppStatus(HiApplication.AppStatus.CONNECTION_OK);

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

        String body = "<msg><font n=\"\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/><text c=\"quiet please\"/></msg>";
        byte[] raw = ("msg 1.3 N 90\r\nbasemsgid:970\r\nmsgid:1\r\ncontent-length:"
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\ncontent-type:text\r\nfrom:7017"
                + "\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0\r\ns_basemsgid:970"
                + "\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:1001\r\ntype:1\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8);
        NetManager.getInstance().coreCallback.notifyEvent(raw, raw.length, 0);
        ShadowNotificationManager notices = Shadows.shadowOf((NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        Notification shown = waitForAdvancing(() -> notices.getNotification(MessageNotifier.computeNotifyId(1, 7017L)));
        assertNotNull("the message is shown", shown);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_status_bar_notification_info),
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(0, shown.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
    }
}
