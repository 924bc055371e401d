/*
 * Exercises recalling and deleting messages by feeding raw IM packets through
 * ServerPackets.deliver. Results are read from the message and conversation databases, the pending
 * command table and the open chat's rows. Incoming messages are built with msgNotify, recall
 * notifies with recallNotify, and the other notifies inline. For the user's own recall or delete,
 * the test calls MessageLogic, finds the outgoing request in NetManager's pending commands by
 * method name, and checks its body for the chat id and base message id. signedIn runs before each
 * test, signing in as 1001 and binding CoreService.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.baidu.hi.BoundServices;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.MessageMenu;
import com.baidu.hi.common.chat.listitem.RecallCenterTextItem;
import com.baidu.hi.common.chat.listitem.RichChatListItem;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.utils.ChatLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import app.command.ProtocolRequest;
import app.db.ConversationDBUtil;
import app.db.MessageDBUtil;

/**
 * Recalling and deleting a message: the peer's recall notify turns the stored message into the
 * recall notice, and the open chat's row follows; my own recall sends msg_cancel for the message, and the server's refusal is shown;
 * a delete sends msg_delete for the message, and the server's delete notify removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecallDeleteMessageTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
        // the app's own core service, hosted as a device hosts it (a recall is asked only online)
        BoundServices.bind(CoreService.class);
    }

    @Test
    public void peersRecallReplacesTheReceivedMessage() throws Exception {
        // Base message id 930 is the id the recall below names in s_basemsgid.
        deliver(msgNotify(2302L, 1001L, 930L, "oops"));
        // The message must be stored before the recall is sent, or there would be nothing to
        // replace.
        assertNotNull(waitForAdvancing(() -> latest(2302L)));
        recallNotify(2302L, 930L);

        // Yields null until the stored message's type becomes 43, the type the assertion expects
        // of a recall notice.
        MessageChat recalled = waitForAdvancing(() -> {
            MessageChat message = latest(2302L);
            return message.getMsgAType() == 43 ? message : null;
        });
        assertNotNull("the message becomes a recall notice", recalled);
        assertEquals(HiApplication.context.getString(R.string.recall_msg_body_other), recalled.getContent());
    }

    @Test
    public void peersRecallOfTwoUnreadMessagesTakesBothFromTheUnreadCount() throws Exception {
        deliver(msgNotify(2322L, 1001L, 950L, "one"));
        deliver(msgNotify(2322L, 1001L, 951L, "two"));
        deliver(msgNotify(2322L, 1001L, 952L, "three"));
        assertNotNull("three unread", waitForAdvancing(() -> {
            Conversation conv = ConversationDBUtil.getInstance().getConversation(2322L, 1);
            return conv != null && conv.getUnreadCount() == 3 ? true : null;
        }));
        // One notify recalls 950 and 951 and leaves 952, so the unread count must drop from 3 to
        // 1, not to 2.
        String body = "<msg_cancel><cancel type=\"1\" chat_id=\"1001\" s_msgid2=\"1\" s_basemsgid=\"950\"/>"
                + "<cancel type=\"1\" chat_id=\"1001\" s_msgid2=\"1\" s_basemsgid=\"951\"/></msg_cancel>";
        // content-length uses body.length(), a character count, which equals the byte count only
        // because the body is ASCII.
        deliver("msg 1.0 N 91\r\nmethod:msg_cancel_notify\r\nfrom:2322\r\ns_basemsgid:" + (905L << 20)
                + "\r\ncontent-length:" + body.length() + "\r\ncontent-type:text\r\n\r\n" + body);
        assertNotNull("one unread is left", waitForAdvancing(() ->
                ConversationDBUtil.getInstance().getConversation(2322L, 1).getUnreadCount() == 1 ? true : null));
    }

    @Test
    public void peersRecallChangesTheOpenChatsRow() throws Exception {
        // The chat launch only queues an intent; the Chat screen is then built from that intent.
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2312L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Lets the chat finish loading before the message arrives, so the message shows up as a
        // live row.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        deliver(msgNotify(2312L, 1001L, 931L, "wrong chat"));
        // Rows are matched by msgKeyOne, which carries the base message id 931 given above.
        assertNotNull("the chat shows the message", MessageMenu.row(chat, RichChatListItem.class,
                r -> r.getChatInformation().getMsgKeyOne() == 931L));
        recallNotify(2312L, 931L);
        assertNotNull("its row becomes the recall notice", MessageMenu.row(chat, RecallCenterTextItem.class,
                r -> r.chatInfo.getMsgKeyOne() == 931L));
    }

    @Test
    public void ownRecallIsRequestedAndARefusalShown() throws Exception {
        // Sent from 1001, the signed-in user, to 3303, so it is stored as outgoing, as isInOut
        // confirms.
        deliver(msgNotify(1001L, 3303L, 940L, "mine"));
        MessageChat mine = waitForAdvancing(() -> latest(3303L));
        assertNotNull(mine);
        assertTrue(mine.isInOut());
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MessageLogic.getInstance().recallMessage(ChatLogic.getInstance().toChatInformation(mine, false, false), chat);

        ProtocolRequest recall = null;
        // Every pending command is scanned; if more than one msg_cancel were pending, the last one
        // iterated would be kept.
        for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
            if ("msg_cancel".equals(e.getCommand().method)) {
                recall = e.getCommand();
            }
        }
        assertNotNull("msg_cancel goes to the server", recall);
        assertTrue(recall.buildBody().contains("chat_id=\"3303\""));
        assertTrue(recall.buildBody().contains("s_basemsgid=\"940\""));

        // The reply carries the request's own sequence number and code 404; the refusal must
        // appear as the recall_protocol_error toast.
        deliver("msg 1.0 A " + recall.sequenceNo + "\r\nmethod:msg_cancel\r\ncode:404\r\ncontent-length:0\r\n\r\n");
        assertNotNull("the refusal is shown", waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertEquals(HiApplication.context.getString(R.string.recall_protocol_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteIsRequestedAndTheNotifyRemovesTheMessage() throws Exception {
        deliver(msgNotify(2502L, 1001L, 970L, "to delete"));
        MessageChat received = waitForAdvancing(() -> latest(2502L));
        assertNotNull(received);
        // Only sending is checked here: the stored message must stay until the server's delete
        // notify arrives below.
        MessageLogic.getInstance().sendDeleteMsgs(
                Collections.singletonList(ChatLogic.getInstance().toChatInformation(received, true, false)));

        ProtocolRequest delete = null;
        for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
            if ("msg_delete".equals(e.getCommand().method)) {
                delete = e.getCommand();
            }
        }
        assertNotNull("msg_delete goes to the server", delete);
        assertTrue(delete.buildBody().contains("chat_id=\"2502\""));
        assertTrue(delete.buildBody().contains("s_basemsgid=\"970\""));

        String body = "<msg_delete><delete type=\"1\" chat_id=\"2502\" s_msgid2=\"1\" s_basemsgid=\"970\"/></msg_delete>";
        // from is the signed-in user 1001; the body names chat 2502 and base message id 970, the
        // message sent above.
        deliver("msg 1.0 N 92\r\nmethod:msg_delete_notify\r\nfrom:1001\r\ncontent-length:" + body.length()
                + "\r\ncontent-type:text\r\n\r\n" + body);
        // latest yields null once no message is left for the peer, which ends the wait.
        assertNotNull("the message is removed", waitForAdvancing(() -> latest(2502L) == null ? true : null));
    }

    /** The server's msg_cancel_notify: the peer recalled its message. */
    private static void recallNotify(long peer, long baseMsgId) {
        // chat_id is the signed-in user 1001 while the from header is the peer. The outer
        // s_basemsgid header is the same fixed value in every recall notify sent here.
        String body = "<msg_cancel><cancel type=\"1\" chat_id=\"1001\" s_msgid2=\"1\" s_basemsgid=\"" + baseMsgId + "\"/></msg_cancel>";
        deliver("msg 1.0 N 91\r\nmethod:msg_cancel_notify\r\nfrom:" + peer + "\r\ns_basemsgid:" + (905L << 20)
                + "\r\ncontent-length:" + body.length() + "\r\ncontent-type:text\r\n\r\n" + body);
    }

    private static MessageChat latest(long peer) {
        // Asks for at most one message, the newest for this peer, and gives null when there is
        // none.
        List<MessageChat> messages = MessageDBUtil.getInstance().getLatestMessageList(peer, 1);
        return messages.isEmpty() ? null : messages.get(0);
    }
}
