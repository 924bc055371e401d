package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.Await;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.widget.ChatListView;

import chatpage.ChatAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

    /**
     * A booking invitation pasted into the input, with its subject and web entry but no meeting
     * id: the booking card opens above the input, titled with the meeting's subject.
     */
    @Test
    public void aPastedBookingInvitationWithoutMeetingIdShowsItsCard() throws Exception {
        Chat chat = ChatOperations.open(2003L, 1);
        ((EditText) chat.findViewById(R.id.chatEditContent))
                .setText("Subject: Weekly sync\nJoin on the web: https://meet.example/j/abc");

        TextView title = waitForAdvancing(() -> {
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(chat.getWindowManager())).getViews()) {
                if (window.findViewById(R.id.skype_card_title) != null) {
                    return (TextView) window.findViewById(R.id.skype_card_title);
                }
            }
            return null;
        });
        assertNotNull("the booking card opens above the input", title);
        assertEquals("Weekly sync", title.getText().toString().trim());
    }

    /**
     * 45 stored messages from the peer: the chat opens on the newest 20; at the list's top the 20
     * before them come from the store above the rows shown; at the top again the store has only 5
     * more, so the page is asked of the IM server, whose answer (one older message, no more after
     * it) is listed with them and ends the loading.
     */
    @Test
    public void storedMessagesAreListedAndOlderPagesComeAtTheTop() throws Exception {
        for (int i = 1; i <= 45; i++) {
            deliver(stored(i));
        }
        assertNotNull(waitForAdvancing(() -> MessageDBUtil.getInstance().getLatestMessageList(4004L, 1).stream()
                .anyMatch(m -> m.getMsgBody().contains("m45.")) ? true : null));

        ChatAdapter page = ChatOperations.open(4004L, 1).getCurrentChatBack();
        assertNotNull("the newest page is listed", waitForAdvancing(() -> texts(page).size() == 20 ? true : null));
        ChatListView list = (ChatListView) page.getChatListView();
        assertEquals("m26.", texts(page).get(0));
        assertEquals("m45.", texts(page).get(19));
        assertNotNull("the newest row is shown", waitForAdvancing(() -> list.getLastVisiblePosition() == list.getCount() - 1 ? true : null));
        ArrayList<View> shown = new ArrayList<>();
        list.findViewsWithText(shown, "m45.", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the newest row draws its text", !shown.isEmpty() && shown.get(0).getWidth() > 0);

        list.setSelection(0);
        assertNotNull("the page before is listed above", waitForAdvancing(() -> texts(page).size() == 40 ? true : null));
        assertEquals("m6.", texts(page).get(0));
        waitForAdvancing(() -> list.isLayoutRequested() ? null : true);
        assertFalse("the view stays on the rows it showed", list.getFirstVisiblePosition() <= list.getHeaderViewsCount());

        list.setSelection(0);
        ProtocolRequest ask = waitForAdvancing(() -> pending("batch_get_diff_msgs"));
        assertNotNull("the IM server is asked for what the store lacks", ask);
        assertTrue(ask.serialize().contains("stop_s_basemsgid=\"5001\""));
        String older = Base64.encodeToString(stored(0).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        answer(ask, "code:200", "<contact_set><contact result=\"200\"><msgs body=\"" + older + "\"/></contact></contact_set>");
        assertNotNull("the server's page and the stored rest are listed", waitForAdvancing(() -> texts(page).size() == 46 ? true : null));
        assertEquals("m0.", texts(page).get(0));
        assertFalse("no more history", page.canLoadMore());
    }

    /**
     * Three messages from the peer, a minute and then twenty minutes apart, each keyed by the IM
     * server (its time << 20, s_basemsgid) apart from the peer client's own basemsgid: the chat
     * opened on them shows a date row with the first one's time above it, none above the next a
     * minute on, and one with the third one's time above that.
     */
    @Test
    public void storedMessagesShowTheirOwnTimeAboveThem() throws Exception {
        long[] times = {1772619300000L, 1772619360000L, 1772620560000L};
        for (int i = 0; i < 3; i++) {
            long client = times[i] & 0xFFFFFFFFL;
            deliver(msgNotify(4005L, 1001L, client, "t" + i + ".").replace("s_basemsgid:" + client, "s_basemsgid:" + (times[i] << 20))
                    .replaceFirst("time:\\d+", "time:" + times[i]));
        }
        assertNotNull(waitForAdvancing(() -> MessageDBUtil.getInstance().getLatestMessageList(4005L, 1).stream()
                .anyMatch(m -> m.getMsgBody().contains("t2.")) ? true : null));

        ChatAdapter page = ChatOperations.open(4005L, 1).getCurrentChatBack();
        assertNotNull(waitForAdvancing(() -> texts(page).size() == 3 ? true : null));
        List<String> rows = new ArrayList<>();
        for (ChatInformation info : new ArrayList<>(page.getMessages())) {
            rows.add(info.isDateMsg() ? info.getDisplayTime() : info.getDisplayMsg().toString());
        }
        SimpleDateFormat date = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
        assertEquals(Arrays.asList(date.format(new Date(times[0])), "t0.", "t1.", date.format(new Date(times[2])), "t2."), rows);
    }

    /** The peer's i-th message, the i-th of the chat (s_msgid2). */
    private static String stored(int i) {
        return msgNotify(4004L, 1001L, 5000L + i, "m" + i + ".").replace("s_msgid2:1\r\n", "s_msgid2:" + i + "\r\n");
    }

    private static List<String> texts(ChatAdapter page) {
        List<String> texts = new ArrayList<>();
        for (ChatInformation info : new ArrayList<>(page.getMessages())) {
            if (info.isNotDateMsg()) {
                texts.add(info.getDisplayMsg() == null ? "" : info.getDisplayMsg().toString());
            }
        }
        return texts;
    }

    /** Opens the chat as the contact list does, types the text and taps send; the msg_request handed on. */
    private static ProtocolRequest typeAndSend(long peer, String text) throws InterruptedException {
        Chat chat = ChatOperations.open(peer, 1);
        ((EditText) chat.findViewById(R.id.chatEditContent)).setText(text);
        chat.findViewById(R.id.chatSendButton).performClick();
        return waitFor(() -> pending(c -> "msg_request".equals(c.method) && String.valueOf(peer).equals(c.getHeaders().get("to"))));
    }
}
