/*
 * Robolectric tests that sign user 1001 in, open a one-to-one chat through ChatLauncher, feed it
 * server packets and act on the message rows the way a user would. Two tests quote a received
 * message through the long-press menu's reply item, type an answer and tap send, then read the
 * msg_request body left among the network's pending commands. The other two deliver a message that
 * already holds a reply element and check how the bubble, and the text page opened by a double
 * tap, lay it out. Each test keeps the same order: sign in, start the chat, build Chat from the
 * started intent, idle the main looper, then deliver.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.Await;
import com.baidu.hi.SignedIn;
import com.baidu.hi.common.chat.listitem.LeftDynamicTextItem;
import com.baidu.hi.common.chat.listitem.LeftImgListItem;
import com.baidu.hi.common.chat.listitem.RichChatListItem;
import com.baidu.hi.expression.DynamicEmotion;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.widget.SelectableTextViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.command.ProtocolRequest;
import app.db.DynamicEmotionDbUtil;
import app.store.EmotionTable;

/**
 * Reply to a message: a received message is quoted in its chat by its long-press menu's reply and
 * the answer sent; the msg_request carries the quote as the reply element the receiving side
 * reads, with the quoted message's ids (and a quoted face by its id), then the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyQuoteTest {

    @Test
    public void answerCarriesTheQuotedMessage() throws Exception {
        SignedIn.as(1001L, "sender");
        Await.framesOnClock();

        // startChatBasic does not show the chat itself; it starts an intent that the shadow
        // application records. The next line takes that intent, so Chat is built with the same
        // extras the app would give it.
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2402L, 1, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        // Runs the work queued while the activity was set up, so the chat is settled before the
        // first packet arrives.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Delivers a message from peer 2402 to user 1001 with message id 950. The row is then
        // found by that id through getMsgKeyOne() == 950.
        deliver(msgNotify(2402L, 1001L, 950L, "question?"));
        RichChatListItem question = MessageMenu.row(chat, RichChatListItem.class, r -> r.getChatInformation().getMsgKeyOne() == 950L);
        assertNotNull(question);
        // Long-presses the row's bubble and taps the item labelled with the reply string. This
        // sets the quote in the input, so the text appended next becomes the answer that follows
        // it.
        MessageMenu.open(question.getContainerLayout()).tap(chat.getString(R.string.reply));
        ((EditText) chat.findViewById(R.id.chatEditContent)).append("answer");
        chat.findViewById(R.id.chatSendButton).performClick();

        // Polls until a pending command with method msg_request and header to=2402 appears. If it
        // never does, the result is null and the next assert reports it.
        ProtocolRequest sent = waitFor(() -> pending(c -> "msg_request".equals(c.method) && "2402".equals(c.getHeaders().get("to"))));
        assertNotNull("the reply is handed to the network", sent);
        String body = sent.buildBody();
        // The regex needs imid, c, s_basemsgid and s_msgid2 in that order within the reply tag,
        // and lets other attributes come before imid. It allows any reply content, then requires
        // the answer text element and nothing after it. The question mark is escaped because it is
        // a regex metacharacter.
        assertTrue(body, body.matches("<msg><reply [^>]*imid=\"2402\" c=\"question\\?\" s_basemsgid=\"950\" s_msgid2=\"1\">.*</reply><text c=\"answer\"/></msg>"));
        // the server's ack frees the send queue
        answer(sent, "code:200\r\ns_basemsgid:960", "");
    }

    @Test
    public void answerCarriesTheQuotedFace() throws Exception {
        SignedIn.as(1001L, "sender");
        Await.framesOnClock();
        // Stores a face with id o001 and name wave. The n attribute checked below comes from this
        // name.
        DynamicEmotionDbUtil.getInstance().insertEntity(new DynamicEmotion(0, "EMOJI_OFFICEBEAR", "wave", "o001",
                "", "0", 5, 1, "1", "png", 1));
        // Loaded after the insert, so the emotion table holds the new row before the message is
        // delivered.
        EmotionTable.load();

        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2402L, 1, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // the office bear face o001 as the message's body
        String text = msgNotify(2402L, 1001L, 951L, "");
        String body = "<msg><face id=\"o001\"/></msg>";
        // headers is everything before <msg> in a packet built with empty text.
        String headers = text.substring(0, text.indexOf("<msg>"));
        // The old content-length is the packet length minus its header length. It is swapped for
        // the new body's length, for example 28 for the face body above, so the packet frames the
        // body correctly. The replace takes effect only if the header reads exactly
        // content-length:N.
        deliver(headers.replace("content-length:" + (text.length() - headers.length()), "content-length:" + body.length()) + body);
        LeftImgListItem face = MessageMenu.row(chat, LeftImgListItem.class, r -> r.getChatInformation().getMsgKeyOne() == 951L);
        assertNotNull(face);
        // This row is an image item, so the menu is opened on its header view rather than on a
        // container layout.
        MessageMenu.open(face.getHeaderView()).tap(chat.getString(R.string.reply));
        ((EditText) chat.findViewById(R.id.chatEditContent)).append("answer");
        chat.findViewById(R.id.chatSendButton).performClick();

        ProtocolRequest sent = waitFor(() -> pending(c -> "msg_request".equals(c.method) && "2402".equals(c.getHeaders().get("to"))));
        assertNotNull("the reply is handed to the network", sent);
        String answer = sent.buildBody();
        // The quoted face is sent as reply_face with its id, and with its stored name wrapped in
        // brackets.
        assertTrue(answer, answer.contains("<reply_face id=\"o001\" n=\"[wave]\"/>"));
        answer(sent, "code:200\r\ns_basemsgid:961", "");
    }

    @Test
    public void textBeforeAReplyShowsAboveItAndTheRestBelow() throws Exception {
        SignedIn.as(1001L, "reader");
        Await.framesOnClock();

        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2403L, 1, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String text = msgNotify(2403L, 1001L, 952L, "");
        // Text, then a quote, then more text, all in one message body, so the layout test can
        // check the order.
        String body = "<msg><text c=\"before\"/><reply imid=\"2403\" n=\"Bob\" c=\"question\" s_basemsgid=\"950\" s_msgid2=\"1\"></reply>"
                + "<text c=\"after\"/></msg>";
        String headers = text.substring(0, text.indexOf("<msg>"));
        // The same header rewrite as in the face test, so content-length matches this longer body.
        deliver(headers.replace("content-length:" + (text.length() - headers.length()), "content-length:" + body.length()) + body);
        LeftDynamicTextItem row = MessageMenu.row(chat, LeftDynamicTextItem.class, r -> r.getChatInformation().getMsgKeyOne() == 952L);
        assertNotNull("the chat shows the message", row);

        LinearLayout bubble = row.getContainerLayout();
        // Three children: the text before, the quote view at index 1 (not checked here), and the
        // text after.
        assertEquals(3, bubble.getChildCount());
        assertEquals("before", ((SelectableTextViewWrapper) bubble.getChildAt(0)).getText().toString());
        assertEquals("after", ((SelectableTextViewWrapper) bubble.getChildAt(2)).getText().toString());
    }

    @Test
    public void aDoubleTappedReplyOpensItsTextPage() throws Exception {
        SignedIn.as(1001L, "reader");
        Await.framesOnClock();

        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2404L, 1, false);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String text = msgNotify(2404L, 1001L, 953L, "");
        String body = "<msg><text c=\"before\"/><reply imid=\"2404\" n=\"Bob\" c=\"question\" s_basemsgid=\"950\" s_msgid2=\"1\"></reply>"
                + "<text c=\"after\"/></msg>";
        String headers = text.substring(0, text.indexOf("<msg>"));
        deliver(headers.replace("content-length:" + (text.length() - headers.length()), "content-length:" + body.length()) + body);
        LeftDynamicTextItem row = MessageMenu.row(chat, LeftDynamicTextItem.class, r -> r.getChatInformation().getMsgKeyOne() == 953L);
        assertNotNull("the chat shows the message", row);
        // The first child of the bubble is the wrapper for the text before the quote.
        SelectableTextViewWrapper before = (SelectableTextViewWrapper) row.getContainerLayout().getChildAt(0);
        // Calls the wrapper's double-tap handler directly, passing the wrapper as both arguments,
        // instead of simulating touch gestures.
        before.onTapListener.onDoubleTap2(before, before);

        // The double tap starts an activity. Its intent is taken here so TextDetailActivity is
        // built with the same extras.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TextDetailActivity page = Robolectric.buildActivity(TextDetailActivity.class, started).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LinearLayout content = page.findViewById(R.id.content_container);
        // The first child of the page holds the quote header. Its name text is built from the
        // reply element's n attribute, which is Bob.
        assertEquals("Reply to Bob", ((TextView) content.getChildAt(0).findViewById(R.id.reply_name)).getText().toString());
        // The second child must be a text wrapper with some text.
        assertTrue("the message's text shows under it", content.getChildAt(1) instanceof SelectableTextViewWrapper
                && ((SelectableTextViewWrapper) content.getChildAt(1)).getText().length() > 0);
    }
}
