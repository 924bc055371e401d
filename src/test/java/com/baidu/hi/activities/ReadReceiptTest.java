package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.hi.Await;
import com.baidu.hi.BoundServices;
import com.baidu.hi.ServerPackets;
import com.baidu.hi.common.chat.listitem.ChatRightReceiptItem;
import com.baidu.hi.SignedIn;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.receipt.ReceiptDetailActivity;
import com.baidu.hi.utils.ThrottleGate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.command.ProtocolRequest;
import app.db.FriendsDao;
import app.db.MessageDBUtil;
import app.norsanex.NorsaNexManager;

/**
 * Read-receipt messages: with the receipt switch on, the chat's receipt item (op -14) marks the typed text as a receipt
 * message, which is stored and sent with the receipt flag; a received receipt message, once read,
 * is acknowledged with msg_receipt_ack naming its chat and message, once. (Native graphics: the
 * receipt mark is drawn text.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadReceiptTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "reader");
        Await.framesOnClock();
        Friend peer = new Friend(2202L);
        peer.teamId = 1L;
        peer.validated = 1;
        peer.identity = 1;
        peer.nickName = "Eve";
        FriendsDao.getInstance().insertOrUpdateFriends(Collections.singletonList(peer), 1);
        // the receipt switch on, as the feature switch list sets it
        NorsaNexManager switches = NorsaNexManager.getInstance(RuntimeEnvironment.getApplication());
        switches.parseContents(RuntimeEnvironment.getApplication(),
                "{\"items\":[{\"name\":\"receipt_msg\",\"hi_default_content\":\"{\\\"enable\\\": 1}\"}]}");
        switches.enabledCache.remove("receipt_msg");
        // the "+" panel's click throttle is static and outlives a test: the receipt tap of an earlier test, at the
        // same clock time, would swallow this test's tap, as a second tap within a second is swallowed
        ThrottleGate.instances.clear();
    }

    @Test
    public void receiptItemSendsTheTextAsAReceiptMessage() throws Exception {
        Chat chat = ChatOperations.open(2202L, 1);
        assertTrue("the receipt item is in the chat's panel", ChatOperations.tap(chat, "-14"));
        ((EditText) chat.findViewById(R.id.chatEditContent)).getText().append("please confirm");
        chat.findViewById(R.id.chatSendButton).performClick();

        ProtocolRequest sent = waitFor(() -> pending("msg_request").stream()
                .filter(r -> "2202".equals(r.getHeaders().get("to"))).findFirst().orElse(null));
        assertNotNull("the message is handed to the network", sent);
        assertTrue(sent.serialize().contains("please confirm"));
        assertEquals("sent with the receipt flag", 2L, Long.parseLong(sent.getHeaders().get("msgflags")) & 2L);
        MessageChat stored = MessageDBUtil.getInstance().getLatestMessageList(2202L, 1).get(0);
        assertTrue("stored as a receipt message", stored.isReplyFlagSet());
        // the server's answer, which the app's sender awaits before it sends the next message
        ServerPackets.answer(sent, "code:200\r\ns_basemsgid:880\r\ns_msgid2:2", "");
    }

    @Test
    public void readerAckChangesTheOpenChatsRow() throws Exception {
        Chat chat = ChatOperations.open(2202L, 1);
        sentReceiptMessage(chat, 881L, 3L);

        // the peer reads it: the server's ack notify
        String ack = "<ack type=\"1\" chat_id=\"2202\" s_msgid2=\"3\" s_basemsgid=\"881\" msg_sender=\"1001\" unread_count=\"0\"/>";
        ServerPackets.deliver("msg 1.0 N 0\r\nmethod:msg_receipt_ack_notify\r\nfrom:2202\r\ns_basemsgid:881\r\ncontent-length:"
                + ack.length() + "\r\n\r\n" + ack);
        assertNotNull("the row shows it read", MessageMenu.row(chat, ChatRightReceiptItem.class, r -> r.chatInfo.getMsgKeyOne() == 881L
                && chat.getString(R.string.receipt_msg_readed).contentEquals(r.unreadInfoText.getText())));
    }

    @Test
    public void receiptCountTappedOpensTheReaders() throws Exception {
        // (the app asks only while online: the core bound, as a device hosts it)
        BoundServices.bind(CoreService.class);
        Chat chat = ChatOperations.open(2202L, 1);
        sentReceiptMessage(chat, 882L, 4L).unreadInfoText.performClick();
        ProtocolRequest asked = waitFor(() -> ServerPackets.pending("receipt_detail"));
        assertNotNull("the readers are asked of the server", asked);
        assertTrue(asked.buildBody(), asked.buildBody().contains("s_basemsgid=\"882\""));
        ServerPackets.answer(asked, "code:200", "<msg_receipt><detail type=\"1\" chat_id=\"2202\" s_msgid2=\"4\" "
                + "s_basemsgid=\"882\" unread_uid_list=\"2202\"/></msg_receipt>");
        Intent opened = waitForAdvancing(() -> Shadows.shadowOf(chat).getNextStartedActivity());
        assertNotNull("the receipt detail opens", opened);
        assertEquals(ReceiptDetailActivity.class.getName(), opened.getComponent().getClassName());
        ReceiptDetailActivity detail = Robolectric.buildActivity(ReceiptDetailActivity.class, opened).setup().get();
        assertEquals(chat.getString(R.string.receipt_msg_unread) + " 1",
                ((TextView) detail.findViewById(R.id.receipt_detail_unread_tab)).getText().toString());
    }

    @Test
    public void readReceiptMessageIsAcknowledgedOnce() throws Exception {
        // a receipt message from 2303, as the chat's receipt item shows it on screen
        ChatInformation received = new ChatInformation();
        received.msgType = 1;
        received.oppositeUid = 2303L;
        received.msgid2 = 12L;
        received.setMsgKeyOne(8800L);
        received.msgDbId = 5L;

        assertTrue(MessageLogic.getInstance().sendReceiptReadAck(received));
        assertTrue(MessageLogic.getInstance().sendReceiptReadAck(received));
        List<ProtocolRequest> acks = waitFor(() -> pending("msg_receipt_ack").isEmpty() ? null : pending("msg_receipt_ack"));
        assertNotNull("the read is acknowledged", acks);
        assertEquals("a message is acknowledged once", 1, acks.size());
        String body = acks.get(0).serialize();
        assertTrue(body, body.contains("type=\"1\""));
        assertTrue(body, body.contains("chat_id=\"2303\""));
        assertTrue(body, body.contains("s_msgid2=\"12\""));
        assertTrue(body, body.contains("s_basemsgid=\"8800\""));
    }

    /**
     * A receipt message typed and sent in the chat, the server's answer given: its row, showing it unread. (Rows are
     * told apart by the message's key: the chat's history may hold receipt messages of earlier tests.)
     */
    private static ChatRightReceiptItem sentReceiptMessage(Chat chat, long baseMsgId, long msgId2) throws Exception {
        assertTrue(ChatOperations.tap(chat, "-14"));
        String text = "read me " + baseMsgId;
        ((EditText) chat.findViewById(R.id.chatEditContent)).getText().append(text);
        chat.findViewById(R.id.chatSendButton).performClick();
        ProtocolRequest sent = waitFor(() -> ServerPackets.pending(r -> "msg_request".equals(r.method) && r.serialize().contains(text)));
        ServerPackets.answer(sent, "code:200\r\ns_basemsgid:" + baseMsgId + "\r\ns_msgid2:" + msgId2 + "\r\nunread_count:1", "");
        ChatRightReceiptItem row = MessageMenu.row(chat, ChatRightReceiptItem.class, r -> r.chatInfo.getMsgKeyOne() == baseMsgId
                && chat.getString(R.string.receipt_msg_unread).contentEquals(r.unreadInfoText.getText()));
        assertNotNull("the sent receipt message shows it unread", row);
        return row;
    }

    private static List<ProtocolRequest> pending(String method) {
        List<ProtocolRequest> found = new ArrayList<>();
        for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
            if (method.equals(e.getCommand().method)) {
                found.add(e.getCommand());
            }
        }
        return found;
    }
}
