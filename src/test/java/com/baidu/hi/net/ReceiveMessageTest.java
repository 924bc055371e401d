/*
 * Feeds raw protocol text into the IM core callback and checks the rows that reach the message
 * databases. Storage and notification run off the test thread, so results are polled with
 * waitForAdvancing. Each online test builds a packet with msgNotify and edits its headers or body
 * by string replacement before delivering it. The offline test instead finds the pending
 * get_offline_msg request and builds its reply by hand: a binary body of framed msg_notify
 * packets.
 */
package com.baidu.hi.net;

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

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.UnreadCountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.command.ProtocolRequest;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;

/**
 * Receiving messages as the IM core hands them to the app (NetManager's core callback): a
 * msg_notify while online is stored and shown as a notification; offline messages come in the
 * reply to get_offline_msg, a stream of msg_notify packets, and are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMessageTest {

    /**
     * Runs before each test: signs in as imid 1001 and binds the core service.
     */
    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
        // the app's own core service, hosted as a device hosts it (an unbound core reads as the link lost)
        BoundServices.bind(CoreService.class);
    }

    @Test
    public void onlineMessageIsStoredAndNotified() throws Exception {
        // Sender 2102 writes to me (1001); the message is then looked up under the peer id with
        // chat type 1.
        deliver(msgNotify(2102L, 1001L, 910L, "hi from peer"));

        List<MessageChat> stored = waitForAdvancing(() -> {
            List<MessageChat> list = MessageDBUtil.getInstance().getLatestMessageList(2102L, 1);
            return list.isEmpty() ? null : list;
        });
        assertNotNull("the message is stored", stored);
        assertTrue(stored.get(0).getMsgBody().contains("hi from peer"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until at least one notification is posted, then takes the first one.
        Notification shown = waitForAdvancing(() -> Shadows.shadowOf(manager).getAllNotifications().isEmpty()
                ? null : Shadows.shadowOf(manager).getAllNotifications().get(0));
        assertNotNull("a notification is shown", shown);
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("hi from peer"));
    }

    @Test
    public void groupMessageMentioningAnotherMemberIsNotStoredAsMentioningMe() throws Exception {
        // An at_uids header naming member 2404, not me, is spliced in before the type header. The
        // replace only takes effect if the packet contains that exact CRLF-framed type:2 line.
        deliver(msgNotify(2, 2303L, 8131L, 980L, "@Bob see this").replace("\r\ntype:2\r\n", "\r\nat_uids:2404\r\ntype:2\r\n"));

        MessageChat stored = waitForAdvancing(() -> GroupMessageDbUtil.getInstance().findLatestNonSystem(8131L, 2));
        assertNotNull("the message is stored", stored);
        // The two flags must differ: not marked as mentioning me, but marked as mentioning a
        // member.
        assertFalse("it does not mention me", stored.isGroupAt());
        assertTrue("it mentions a member", stored.isGroupAt2());
    }

    @Test
    public void offlineMessagesArriveInTheGetOfflineMsgReply() throws Exception {
        // This only queues the request; the loop below finds it among pending commands by method
        // name, keeping the last match.
        UnreadCountManager.getInstance().pullOfflineMsgByRange("0", "0", 0L);
        ProtocolRequest request = null;
        for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
            if ("get_offline_msg".equals(e.getCommand().method)) {
                request = e.getCommand();
            }
        }
        assertNotNull("the offline messages are asked for", request);

        // Each frame is 12 zero bytes, then a 4-byte big-endian length (ByteBuffer's default
        // order), then the packet bytes; the body holds one frame per peer.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (long peer : new long[]{3003L, 4004L}) {
            // Message ids are the peer id times ten, giving 30030 and 40040.
            byte[] packet = msgNotify(peer, 1001L, peer * 10, "missed from " + peer).getBytes(StandardCharsets.UTF_8);
            stream.write(new byte[12]);
            stream.write(ByteBuffer.allocate(4).putInt(packet.length).array());
            stream.write(packet);
        }
        byte[] body = stream.toByteArray();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // The reply header echoes the request's sequence number and gives the binary body's length
        // in bytes.
        reply.write(("query 4.0 A " + request.sequenceNo + "\r\nmethod:get_offline_msg\r\ncode:200\r\ncontent-length:"
                + body.length + "\r\ncontent-type:text\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        reply.write(body);
        byte[] raw = reply.toByteArray();
        // The header and framed body go to notifyEvent as one buffer together with its length.
        NetManager.getInstance().coreCallback.notifyEvent(raw, raw.length, 0);

        // Waits on the second peer's message; the first peer's message, framed earlier, is then
        // checked as exactly one row for 3003.
        List<MessageChat> last = waitForAdvancing(() -> {
            List<MessageChat> list = MessageDBUtil.getInstance().getLatestMessageList(4004L, 1);
            return list.isEmpty() ? null : list;
        });
        assertNotNull("the offline messages are stored", last);
        assertTrue(last.get(0).getMsgBody().contains("missed from 4004"));
        assertEquals(1, MessageDBUtil.getInstance().getLatestMessageList(3003L, 1).size());
    }

    @Test
    public void messageStartingWithItsPlainTextPartIsStored() throws Exception {
        // cfn 0 opens the part that clients without the message's special parts show.
        String body = "<msg><font n=\"\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>"
                + "<text c=\"plain part\" cfn=\"0\"/></msg>";
        // The content-length is recomputed as the new body's UTF-8 byte length, then the msg
        // element at the end is replaced. Both regexes rely on msgNotify writing one
        // content-length header and ending with the msg element.
        deliver(msgNotify(2105L, 1001L, 950L, "x").replaceFirst("content-length:\\d+", "content-length:"
                + body.getBytes(StandardCharsets.UTF_8).length).replaceFirst("<msg>.*</msg>$", body));

        List<MessageChat> stored = waitForAdvancing(() -> {
            List<MessageChat> list = MessageDBUtil.getInstance().getLatestMessageList(2105L, 1);
            return list.isEmpty() ? null : list;
        });
        assertNotNull("the message is stored", stored);
        assertTrue(stored.get(0).getMsgBody().contains("plain part"));
    }

    @Test
    public void groupMessageWithTwoBotCommandsShowsEachCommand() throws Exception {
        // Two bot commands in one group message, each a text part holding its command id.
        String body = "<msg><font n=\"\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>"
                + "<text c=\"help\" cfn=\"13\"><cmd_robot cmd_id=\"1\"/></text>"
                + "<text c=\"list\" cfn=\"13\"><cmd_robot cmd_id=\"2\"/></text></msg>";
        // Same header and body swap as above, for a group message in group 8135.
        deliver(msgNotify(2, 2307L, 8135L, 990L, "x").replaceFirst("content-length:\\d+", "content-length:"
                + body.getBytes(StandardCharsets.UTF_8).length).replaceFirst("<msg>.*</msg>$", body));

        MessageChat stored = waitForAdvancing(() -> GroupMessageDbUtil.getInstance().findLatestNonSystem(8135L, 2));
        assertNotNull("the message is stored", stored);
        String bot = "[" + RuntimeEnvironment.getApplication().getString(R.string.group_robots_member) + "]";
        // The expected text is each command's text followed by the bracketed bot label from
        // resources, joined with no separator.
        assertEquals("each command is shown with its bot label", "help" + bot + "list" + bot, stored.getDisplayText());
    }

    @Test
    public void messageWithASpaceBeforeItsContentLengthIsStored() throws Exception {
        // Only the first content-length header gets a space after its colon; the message must
        // still be parsed and stored.
        deliver(msgNotify(2106L, 1001L, 960L, "spaced header").replaceFirst("content-length:", "content-length: "));

        List<MessageChat> stored = waitForAdvancing(() -> {
            List<MessageChat> list = MessageDBUtil.getInstance().getLatestMessageList(2106L, 1);
            return list.isEmpty() ? null : list;
        });
        assertNotNull("the message is stored", stored);
        assertTrue(stored.get(0).getMsgBody().contains("spaced header"));
    }
}
