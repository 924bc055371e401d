/*
 * Tests the verify box and friend-request notices by mixing two sources. Canned HTTP replies for
 * the verify-list and unread-count URLs are cached before a screen or notice asks for them. Raw IM
 * packets are passed to deliver, either as answers matched to a request's sequence number or as
 * notices with sequence 0. The shared sent helper polls the pending outgoing requests for one
 * method, optionally filtered by the friend header. Each test then answers that request to drive
 * the next step: add_ack leads to verify, which leads to add. The @Before method signs in as user
 * 1001 and binds the core service first.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.BoundServices;
import com.baidu.hi.SignedIn;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.utils.UIEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bos.http.HttpDispatcher;
import app.command.ProtocolRequest;
import app.db.ConversationDBUtil;
import app.dns.ServerUrls;

/**
 * Friend requests (system messages): the verify box screen, opened as the conversation list opens
 * it, lists a stranger's request from the server's verify list; tapping agree sends the add_ack
 * (agree 1) for the requester, and the server's ack leads on to the verify step and the friend add.
 * A request to join my group is agreed with join_ack, and the row then shows it agreed.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
        // the app's own core service, hosted as a device hosts it (an unbound core reads as the link lost)
        BoundServices.bind(CoreService.class);
    }

    @Test
    public void aReceivedRequestShowsAndAgreeingSendsTheAck() throws Exception {
        // The current time in milliseconds is shifted left by 20 bits, multiplying it by
        // 1,048,576. For example, 1,700,000,000,000 ms becomes about 1.78e18, which is still below
        // Long.MAX_VALUE.
        long baseMsgId = System.currentTimeMillis() << 20;
        String list = "{\"code\":0,\"verifylist\":{\"user_more\":0,\"group_more\":0,\"next_u_start_id\":501,"
                + "\"next_g_start_id\":0,\"u_last_vid\":501,\"u_basemsgid\":" + baseMsgId + ",\"result\":[{\"vid\":501,"
                + "\"type\":\"user\",\"fromuid\":2002,\"fromname\":\"Li Lei\",\"from\":\"lilei\",\"touid\":1001,"
                + "\"to\":\"me\",\"status\":0,\"autovalidate\":0,\"basemsgid\":" + baseMsgId
                + ",\"message\":\"we met at the fair\"}]}}";
        // The JSON is cached as the 200 answer for the verify-list URL. It must be cached before
        // the screen is built, because the screen fetches that list during setup.
        HttpDispatcher.getInstance().cacheResponse(ServerUrls.getInstance().verifyListUrl, 200, "OK",
                "application/json", list, null);

        SystemMessage screen = Robolectric.buildActivity(SystemMessage.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemMessage.class)).setup().get();
        // The list loads asynchronously; the lambda returns null until messageList has an entry.
        assertNotNull("the request is listed", waitFor(() -> screen.messageList.isEmpty() ? null : true));
        // Passing no convertView makes the adapter build a fresh row for position 0.
        View row = screen.systemMsgAdapter.getView(0, null, screen.systemMsgItems);
        // The row shows fromname followed by the account in angle brackets, taken from "fromname"
        // and "from".
        assertEquals("Li Lei<lilei>", ((TextView) row.findViewById(R.id.system_msg_content)).getText().toString());
        assertEquals("we met at the fair", ((TextView) row.findViewById(R.id.system_msg_body)).getText().toString());
        TextView agree = row.findViewById(R.id.system_msg_arrow);
        assertEquals(View.VISIBLE, agree.getVisibility());

        agree.performClick();
        ProtocolRequest ack = sent("add_ack", null);
        assertNotNull("agreeing sends the add_ack", ack);
        assertTrue(ack.serialize().contains("agree=\"1\""));
        assertTrue(ack.serialize().contains("imid=\"2002\""));

        // This answer packet reuses the add_ack's sequence number after "A", so the app pairs it
        // with that request. It carries code 200 and an empty body.
        deliver("friend 1.0 A " + ack.sequenceNo + "\r\nmethod:add_ack\r\ncode:200\r\ncontent-length:0\r\n\r\n");
        // The verify request is filtered on friend 2002, so that only the verify for this
        // requester matches.
        ProtocolRequest verify = sent("verify", "2002");
        assertNotNull("the ack leads to the add-friend verify", verify);
        String code = "<verify v_url=\"vcode\" v_time=\"1\" v_period=\"60\" v_code=\"k3y\"/>";
        // content-length uses the string's length, which equals its byte count because the body is
        // all ASCII.
        deliver("security 2.0 A " + verify.sequenceNo + "\r\nmethod:verify\r\ncode:200\r\ncontent-length:"
                + code.length() + "\r\n\r\n" + code);
        ProtocolRequest add = sent("add", null);
        assertNotNull("the verified code adds the requester as a friend", add);
        assertTrue(add.serialize().contains("imid=\"2002\""));
    }

    @Test
    public void openingTheBoxAcknowledgesTheLastRequestReadAsVersion1Point0() throws Exception {
        long baseMsgId = System.currentTimeMillis() << 20;
        String list = "{\"code\":0,\"verifylist\":{\"user_more\":0,\"group_more\":0,\"u_last_vid\":501,\"u_basemsgid\":"
                + baseMsgId + ",\"result\":[{\"vid\":501,\"type\":\"user\",\"fromuid\":2002,\"fromname\":\"Li Lei\","
                + "\"from\":\"lilei\",\"touid\":1001,\"to\":\"me\",\"status\":0,\"basemsgid\":" + baseMsgId + "}]}}";
        HttpDispatcher.getInstance().cacheResponse(ServerUrls.getInstance().verifyListUrl, 200, "OK",
                "application/json", list, null);
        Robolectric.buildActivity(SystemMessage.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemMessage.class)).setup();

        // Only building the screen comes first; loading the list alone triggers the read
        // acknowledgement.
        ProtocolRequest ack = sent("verify_read_ack", null);
        assertNotNull("the box acknowledges the requests read", ack);
        String packet = ack.serialize();
        // The packet opens with the "msg 1.0 R" request line and its own sequence number.
        assertTrue(packet, packet.startsWith("msg 1.0 R " + ack.sequenceNo));
        // last_vid echoes the list's u_last_vid of 501.
        assertTrue(packet, packet.contains("last_vid=\"501\""));
    }

    /** Lin Tao's friend request: the IM server's notice, which has the app look up its verify box. */
    public static void requestArrives() {
        // This uses the same time-based base id as the tests, and it is shared by the unread entry
        // and the notice's s_basemsgid header.
        long baseMsgId = System.currentTimeMillis() << 20;
        // last_msg is a JSON array carried as a string, so its quotes are escaped twice: once for
        // JSON and once for Java.
        String unread = "{\"code\":0,\"unread\":[{\"type\":1,\"unreadcount\":1,\"last_msg\":\"[{\\\"vid\\\":701,"
                + "\\\"fromuid\\\":2005,\\\"fromname\\\":\\\"Lin Tao\\\",\\\"from\\\":\\\"lintao\\\",\\\"status\\\":0,"
                + "\\\"basemsgid\\\":" + baseMsgId + "}]\"}]}";
        // The unread-count answer is cached before the notice arrives, so the lookup the notice
        // triggers gets this reply.
        HttpDispatcher.getInstance().cacheResponse(ServerUrls.getInstance().unreadCountUrl, 200, "OK",
                "application/json", unread, null);
        String body = "<add_notify imid=\"2005\" time=\"1700000000\" request_note=\"hello\"/>";
        // The "N 0" line marks a notice with sequence 0, not the answer to any request.
        deliver("friend 1.0 N 0\r\nmethod:add_notify\r\ns_basemsgid:" + baseMsgId + "\r\ncontent-length:" + body.length()
                + "\r\n\r\n" + body);
    }

    @Test
    public void aNewRequestRaisesTheSystemMessagesRowAndANotification() throws Exception {
        requestArrives();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is handled asynchronously, so the test polls until the notification manager
        // holds one notification, then takes the first.
        Notification shown = waitForAdvancing(() -> Shadows.shadowOf(manager).getAllNotifications().isEmpty()
                ? null : Shadows.shadowOf(manager).getAllNotifications().get(0));
        assertNotNull("the request is notified", shown);
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("Lin Tao<lintao>"));
        // Tapping the notification must open the verify box screen.
        assertEquals(SystemMessage.class.getName(),
                Shadows.shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // The test polls for the stored conversation (1, 0) and expects one unread.
        Conversation box = waitFor(() -> ConversationDBUtil.getInstance().getConversation(1L, 0));
        assertNotNull("the system messages row is raised", box);
        assertEquals(1, box.getUnreadCount());
    }

    @Test
    public void aRequestToJoinMyGroupIsAgreedAndShownAgreed() throws Exception {
        long baseMsgId = System.currentTimeMillis() << 20;
        // This is a group request: "to" is group 3003 and seqid is 9. Both must come back in the
        // join_ack.
        String list = "{\"code\":0,\"verifylist\":{\"user_more\":0,\"group_more\":0,\"result\":[{\"vid\":601,"
                + "\"type\":\"group\",\"reqtype\":10002,\"fromuid\":2004,\"fromname\":\"Han Mei\",\"from\":\"hanmei\","
                + "\"to\":\"3003\",\"toname\":\"Design\",\"seqid\":9,\"status\":0,\"autovalidate\":0,\"basemsgid\":"
                + baseMsgId + "}]}}";
        HttpDispatcher.getInstance().cacheResponse(ServerUrls.getInstance().verifyListUrl, 200, "OK",
                "application/json", list, null);
        SystemMessage screen = Robolectric.buildActivity(SystemMessage.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemMessage.class)).setup().get();
        assertNotNull("the request is listed", waitFor(() -> screen.messageList.isEmpty() ? null : true));
        screen.systemMsgAdapter.getView(0, null, screen.systemMsgItems).findViewById(R.id.system_msg_arrow).performClick();

        ProtocolRequest ack = sent("join_ack", null);
        assertNotNull("agreeing sends the join_ack", ack);
        // The gid header carries the group id from the entry's "to" field.
        assertEquals("3003", ack.getHeaders().get("gid"));
        assertTrue(ack.serialize().contains("imid=\"2004\""));
        assertTrue(ack.serialize().contains("req_seq_id=\"9\""));
        // This answer is matched to the join_ack by its sequence number, under the hchat command.
        deliver("hchat 1.0 A " + ack.sequenceNo + "\r\nmethod:join_ack\r\ncode:200\r\ncontent-length:0\r\n\r\n");
        // getView builds a new row on each poll, so the row reflects the request's status after
        // the ack.
        assertNotNull("the row shows the request agreed", waitFor(() -> {
            TextView status = screen.systemMsgAdapter.getView(0, null, screen.systemMsgItems).findViewById(R.id.system_msg_status);
            return status.getVisibility() == View.VISIBLE && screen.getString(R.string.agreed).contentEquals(status.getText()) ? true : null;
        }));
    }

    @Test
    public void theAnswerToMyRequestRefreshesThatPersonsChat() throws Exception {
        List<Long> refreshed = new CopyOnWriteArrayList<>();
        // The handler runs on the main looper and records a friend id only from messages whose
        // what is 131073.
        UIEvent.getInstance().register(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 131073) {
                    refreshed.add(UIEvent.getInstance().getFriendId(msg));
                }
            }
        });
        String body = "<ack_notify imid=\"2003\" agree=\"1\" time=\"1700000000\"/>";
        deliver("friend 1.0 N 0\r\nmethod:ack_notify\r\ncontent-length:" + body.length() + "\r\n\r\n" + body);
        // The handler's messages run on the main looper, so the test advances it while polling for
        // id 2003.
        assertNotNull("the chat with the person who agreed is refreshed",
                waitForAdvancing(() -> refreshed.contains(2003L) ? true : null));
    }

    @Test
    public void aTransferNoticeInTheRequestsReusedRowHasNoAgreeButton() throws Exception {
        long baseMsgId = System.currentTimeMillis() << 20;
        // There are two entries: a friend request and a group entry whose basemsgid is one lower.
        String list = "{\"code\":0,\"verifylist\":{\"user_more\":0,\"group_more\":0,\"result\":[{\"vid\":501,"
                + "\"type\":\"user\",\"fromuid\":2002,\"fromname\":\"Li Lei\",\"from\":\"lilei\",\"touid\":1001,"
                + "\"to\":\"me\",\"status\":0,\"autovalidate\":0,\"basemsgid\":" + baseMsgId + "},{\"vid\":602,"
                + "\"type\":\"group\",\"reqtype\":10005,\"fromuid\":2006,\"fromname\":\"Wu Di\",\"from\":\"wudi\","
                + "\"to\":\"3004\",\"toname\":\"Ops\",\"status\":0,\"basemsgid\":" + (baseMsgId - 1) + "}]}}";
        HttpDispatcher.getInstance().cacheResponse(ServerUrls.getInstance().verifyListUrl, 200, "OK",
                "application/json", list, null);
        SystemMessage screen = Robolectric.buildActivity(SystemMessage.class,
                new Intent(RuntimeEnvironment.getApplication(), SystemMessage.class)).setup().get();
        assertNotNull("both are listed", waitFor(() -> screen.messageList.size() == 2 ? true : null));
        // The test does not rely on list order. It finds the entry with display type 11, and the
        // other entry's index is 1 - transfer.
        int transfer = screen.messageList.get(0).getDisplayType() == 11 ? 0 : 1;
        assertEquals("the group is handed to me", 11, screen.messageList.get(transfer).getDisplayType());
        View row = screen.systemMsgAdapter.getView(1 - transfer, null, screen.systemMsgItems);
        assertEquals(View.VISIBLE, row.findViewById(R.id.system_msg_arrow).getVisibility());
        // scrolling, the list hands the request's row back for the transfer notice
        row = screen.systemMsgAdapter.getView(transfer, row, screen.systemMsgItems);
        assertTrue("the notice offers no agree button",
                row.findViewById(R.id.system_msg_arrow).getVisibility() != View.VISIBLE);
    }

    /** The request with this method (and friend header, if given) handed to the network. */
    private static ProtocolRequest sent(String method, String friend) throws InterruptedException {
        // A null friend matches any friend header. Otherwise the header must equal it exactly.
        return waitFor(() -> pending(c -> method.equals(c.method) && (friend == null || friend.equals(c.getHeaders().get("friend")))));
    }
}
