/*
 * Signs in, binds the app's core service, and delivers a raw app:msg_push_notify2 packet the way
 * the IM link hands it in. The packet body is an app_msg element. Its remind element supplies the
 * notification title and text. Its data element carries Base64 of a JSON object whose param field
 * is itself a JSON string naming the assistant command. The test waits for the notification,
 * checks its title and text, and reads the intent behind its content PendingIntent. That intent
 * must target QrCodeEntrance and carry the parsed command's apiName.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.baidu.hi.BoundServices;
import com.baidu.hi.SignedIn;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.activities.QrCodeEntrance;
import com.baidu.hi.entity.json.AssistantPushEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;

/**
 * AI assistant: a push from the assistant (app:msg_push_notify2), as the IM server sends it, shows a
 * notification with its reminder; tapping it opens the link entry with the assistant's command.
 */
@RunWith(RobolectricTestRunner.class)
public class AiAssistantTest {

    @Test
    public void anAssistantPushIsNotifiedAndCarriesItsCommand() throws Exception {
        SignedIn.as(1001L, "me");
        // the app's own core service, hosted as a device hosts it (an unbound core reads as the link lost)
        BoundServices.bind(CoreService.class);

        // The command is encoded twice: param is JSON text, and toJSONString quotes and escapes it
        // again, so the outer object holds it as a plain string value.
        String param = "{\"apiName\":\"BdHiJs.service.innerapp.open\",\"version\":\"1\",\"data\":\"{}\",\"log\":\"logSource=77\"}";
        // NO_WRAP keeps the Base64 on one line, so no line break falls inside the data element.
        String data = Base64.encodeToString(("{\"param\":" + com.alibaba.fastjson.JSON.toJSONString(param) + "}")
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String body = "<app_msg msg_id=\"9\" type=\"1\" app_id=\"19\"><remind title=\"Assistant\" content=\"Your meeting starts soon\"/>"
                + "<data>" + data + "</data></app_msg>";
        // The header is the method line and a content-length line, then a blank line and the body.
        // body.length() counts chars, which equals the byte count here only because the body is
        // all ASCII.
        deliver("app 1.0 N 0\r\nmethod:msg_push_notify2\r\ncontent-length:" + body.length() + "\r\n\r\n" + body);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returning null while nothing is posted keeps waitFor polling; once something is posted,
        // the first notification is taken.
        Notification shown = waitFor(() -> Shadows.shadowOf(manager).getAllNotifications().isEmpty()
                ? null : Shadows.shadowOf(manager).getAllNotifications().get(0));
        assertNotNull("the assistant's push is notified", shown);
        assertEquals("Assistant", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Your meeting starts soon", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // getSavedIntent returns the intent the PendingIntent wraps, so the tap target can be
        // checked without sending it.
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(QrCodeEntrance.class.getName(), tap.getComponent().getClassName());
        assertEquals("BdHiJs.service.innerapp.open", ((AssistantPushEntity) tap.getSerializableExtra("assistant_push")).getApiName());
    }
}
