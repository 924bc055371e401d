package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.net.NetManager;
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

import java.nio.charset.StandardCharsets;


/**
 * Do not disturb: switched on for a period that holds the present, a received message still shows
 * but makes no sound and no vibration, whether the notice shows the message's details or hides them.
 */
@RunWith(RobolectricTestRunner.class)
public class DontDisturbTest {

    private static final long DAY = 24 * 3600 * 1000L;
    private ShadowNotificationManager notices;

    @Before
    public void signedInWithDontDisturbNow() throws Exception {
        SignedIn.as(1001L, "me");
        notices = Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));

        DontDisturb screen = Robolectric.buildActivity(DontDisturb.class).setup().get();
        ((Switch) screen.findViewById(R.id.dont_disturb_switch)).setChecked(true);
        // the period the time pickers store: from three hours ago to three hours ahead
        long sinceMidnight = System.currentTimeMillis() - DateUtil2.getTodayStartMillis();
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
        assertTrue(HiApplication.settings.sound && HiApplication.settings.shock && HiApplication.settings.showDetail);
        assertSilent(receive(7007L, 960L));

        SettingLogic.getInstance().applySoundSetting(false);
        HiApplication.settings = SettingLogic.getInstance().getCurrentUserSettings();
        assertTrue(HiApplication.settings.sound && !HiApplication.settings.showDetail);
        assertSilent(receive(7008L, 961L));
    }

    private static void assertSilent(Notification shown) {
        assertNotNull("the message is shown", shown);
        assertEquals(0, shown.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
    }

    private Notification receive(long from, long baseMsgId) throws InterruptedException {
        String body = "<msg><font n=\"\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/><text c=\"quiet please\"/></msg>";
        byte[] raw = ("msg 1.3 N 90\r\nbasemsgid:" + baseMsgId + "\r\nmsgid:1\r\ncontent-length:"
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\ncontent-type:text\r\nfrom:" + from
                + "\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0\r\ns_basemsgid:" + baseMsgId
                + "\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:1001\r\ntype:1\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8);
        NetManager.getInstance().coreCallback.notifyEvent(raw, raw.length, 0);
        return waitForAdvancing(() -> notices.getNotification(MessageNotifier.computeNotifyId(1, from)));
    }
}
