/*
 * Drives the work-state logic through the client's packet layer. Asking the cache to refresh sends
 * a state_query packet. The scripted answer, holding the own state and the list of selectable
 * states, makes a muting state current. A state_set_notify packet then swaps in a state that does
 * not mute. Messages are counted on the shadow notification manager, so one final count shows that
 * the first message stayed silent and that only the second one notified.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.deliverMessage;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Base64;

import com.baidu.hi.BoundServices;
import com.baidu.hi.SignedIn;
import com.baidu.hi.push.elveren.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

import app.command.ProtocolRequest;

/**
 * Work status: when the status page reports a change the app asks for the own work state; the
 * server's reply becomes the current state, and a state that mutes messages keeps a peer's message
 * from notifying; a state set on another device (state_set_notify) replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkStatusTest {

    @Test
    public void queriedMutingStateBecomesCurrentAndSilencesMessages() throws Exception {
        // Signs in as imid 1001, which the query's uid header and the reply's contact imid must
        // both match.
        SignedIn.as(1001L, "me");
        // the app's own core service, hosted as a device hosts it (an unbound core reads as the link lost)
        BoundServices.bind(CoreService.class);
        ShadowNotificationManager notices = Shadows.shadowOf((NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        // A refresh is what sends the query. waitForAdvancing polls until pending finds a
        // state_query request, and returns null if none comes, which is why the result is asserted
        // non-null.
        WorkStateLogic.getInstance().refreshCache();
        ProtocolRequest query = waitForAdvancing(() -> pending("state_query"));
        assertNotNull("the own work state is asked for", query);
        assertEquals("1001", query.getHeaders().get("uid"));

        // The contact element is the own current state (statusId 7, muteSwitch 1). The two item
        // elements are the selectable states, which is why getWorkStates is expected to hold 2.
        // Each data attribute is Base64 JSON built by data.
        String body = "<contacts><contact imid=\"1001\" statusId=\"7\" level=\"1\" data=\""
                + data("{\"icon\":\"ws05\",\"statusName\":\"meeting\",\"muteSwitch\":\"1\",\"atmeSwitch\":\"0\",\"followSwitch\":\"0\"}")
                + "\"/><item statusId=\"2\" data=\"" + data("{\"icon\":\"ws02\",\"statusName\":\"busy\",\"muteSwitch\":\"0\"}")
                + "\"/><item statusId=\"7\" data=\"" + data("{\"icon\":\"ws05\",\"statusName\":\"meeting\",\"muteSwitch\":\"1\"}")
                + "\"/></contacts>";
        answer(query, "code:200\r\ncontent-type:text", body);
        assertNotNull("the reply becomes the current state", waitForAdvancing(() -> WorkStateLogic.getInstance().getCurrentState()));
        assertEquals("7", WorkStateLogic.getInstance().getCurrentState().getStatusId2());
        assertEquals(2, WorkStateLogic.getInstance().getWorkStates().size());

        // A peer's message arrives while state 7, whose muteSwitch is 1, is current.
        deliverMessage(6006L, 1001L, 950L, "are you there");
        assertEquals("the muting state keeps it silent", 0, notices.getAllNotifications().size());

        // The set from elsewhere carries only a contact element: statusId 2, muteSwitch 0.
        String set = "<contacts><contact imid=\"1001\" statusId=\"2\" data=\""
                + data("{\"icon\":\"ws02\",\"statusName\":\"busy\",\"muteSwitch\":\"0\"}") + "\"/></contacts>";
        // content-length is taken from the UTF-8 byte count rather than the character count, so it
        // stays right even if the body held non-ASCII text.
        byte[] setBody = set.getBytes(StandardCharsets.UTF_8);
        deliver("contact 4.0 N 0\r\nmethod:state_set_notify\r\nreq_type:1\r\ncontent-type:text\r\n"
                + "content-length:" + setBody.length + "\r\n\r\n" + set);
        // The lambda returns null until the current status id reads "2", so waitForAdvancing keeps
        // polling until then.
        assertNotNull("a state set elsewhere becomes current", waitForAdvancing(() ->
                "2".equals(WorkStateLogic.getInstance().getCurrentState().getStatusId2()) ? true : null));
        deliverMessage(6007L, 1001L, 951L, "are you there");
        assertNotNull("a state that does not mute lets messages notify",
                waitForAdvancing(() -> notices.getAllNotifications().isEmpty() ? null : true));
        // Exactly one notification means the second message notified and the first added none.
        assertEquals("the muted message stays silent", 1, notices.getAllNotifications().size());
    }

    /**
     * NO_WRAP keeps line breaks out of the encoding, so the result can sit inside a single XML
     * attribute value.
     */
    private static String data(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
