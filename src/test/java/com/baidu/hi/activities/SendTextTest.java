package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.hi.R;
import com.baidu.hi.Await;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.utils.ChatLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import app.command.ProtocolRequest;
import app.db.MessageDBUtil;

/**
 * Open a chat and send text: the chat screen started as the contact list starts it, text typed and
 * the send button tapped; the message is stored and its msg_request handed to the network, and the
 * server's ack marks the stored message sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTextTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "sender");
        Await.framesOnClock();
    }

    @Test
    public void typedTextIsSentToThePeerAndTheAckMarksItSent() throws Exception {
        ProtocolRequest sent = typeAndSend(2002L, "hello there");
        assertNotNull("the message is handed to the network", sent);
        assertEquals("1001", sent.getHeaders().get("from"));
        assertTrue(sent.serialize().contains("hello there"));
        List<MessageChat> stored = MessageDBUtil.getInstance().getLatestMessageList(2002L, 1);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getMsgBody().contains("hello there"));

        answer(sent, "code:200\r\ns_basemsgid:777\r\ns_msgid2:5\r\nunread_count:0", "");
        MessageChat done = waitFor(() -> {
            MessageChat m = MessageDBUtil.getInstance().getLatestMessageList(2002L, 1).get(0);
            return m.getSentStatus() == 1 ? m : null;
        });
        assertNotNull("the ack marks the message sent", done);
        assertEquals(777L, done.getMsgKeyOne());
    }

    @Test
    public void aRefusedMessageIsMarkedFailed() throws Exception {
        ProtocolRequest sent = typeAndSend(2012L, "not delivered");
        assertNotNull(sent);
        answer(sent, "code:500", "");
        assertNotNull("the refusal marks the message failed", waitFor(() ->
                MessageDBUtil.getInstance().getLatestMessageList(2012L, 1).get(0).getSentStatus() == 0 ? true : null));
    }

    /** Opens the chat as the contact list does, types the text and taps send; the msg_request handed on. */
    private static ProtocolRequest typeAndSend(long peer, String text) throws InterruptedException {
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), peer, 1, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) chat.findViewById(R.id.chatEditContent)).setText(text);
        chat.findViewById(R.id.chatSendButton).performClick();
        return waitFor(() -> pending(c -> "msg_request".equals(c.method) && String.valueOf(peer).equals(c.getHeaders().get("to"))));
    }
}
