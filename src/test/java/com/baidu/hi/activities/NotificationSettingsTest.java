package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import com.baidu.hi.SignedIn;
import com.baidu.hi.widget.Switch;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.net.NetManager;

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
import java.time.Duration;
import java.util.List;

import app.db.MessageDBUtil;

/**
 * Notification settings decide whether a received message notifies: with new-message notices on a
 * peer's message is shown; turned off on the settings screen, the next one is stored but not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
    }

    @After
    public void noticesOnAgain() {
        SettingLogic.getInstance().applyRemindSetting(true);
    }

    @Test
    public void switchingNoticesOffStopsMessageNotifications() throws Exception {
        ShadowNotificationManager notices = Shadows.shadowOf((NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        receive(5005L, 900L, "first");
        assertNotNull("with notices on the message is shown",
                waitForAdvancing(() -> notices.getAllNotifications().isEmpty() ? null : true));

        MsgNotificationSettings screen = Robolectric.buildActivity(MsgNotificationSettings.class).setup().get();
        Switch push = screen.findViewById(R.id.setting_message_push);
        waitForAdvancing(() -> push.isChecked() ? true : null);
        push.performClick();
        assertNotNull("the switch is stored", waitForAdvancing(() ->
                SettingLogic.getInstance().getCurrentUserSettings().push ? null : true));

        receive(5006L, 901L, "second");
        assertNotNull("the message is stored", waitForAdvancing(() -> {
            List<MessageChat> list = MessageDBUtil.getInstance().getLatestMessageList(5006L, 1);
            return list.isEmpty() ? null : list;
        }));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(1000);
        assertEquals("but not shown", 1, notices.getAllNotifications().size());
        assertFalse(HiApplication.settings.push);
    }

    private static void receive(long from, long baseMsgId, String text) {
        String body = "<msg><font n=\"\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/><text c=\"" + text + "\"/></msg>";
        String packet = "msg 1.3 N 90\r\nbasemsgid:" + baseMsgId + "\r\nmsgid:1\r\ncontent-length:"
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\ncontent-type:text\r\nfrom:" + from
                + "\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nnextsubid:0\r\ns_basemsgid:" + baseMsgId
                + "\r\ns_msgid:1\r\ns_msgid2:1\r\nsubid:0\r\ntime:" + System.currentTimeMillis()
                + "\r\nto:1001\r\ntype:1\r\n\r\n" + body;
        byte[] raw = packet.getBytes(StandardCharsets.UTF_8);
        NetManager.getInstance().coreCallback.notifyEvent(raw, raw.length, 0);
    }
}
