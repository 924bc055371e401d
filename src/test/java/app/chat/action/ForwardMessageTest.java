/*
 * Signs in and binds the app's core service. It delivers one message each from peers 2403 and
 * 2402, so both become recent conversations. It opens the chat with 2402, builds the text menu for
 * the received message and runs the forward action. It then drives the chat picker: it finds the
 * row for 2403, clicks it and confirms. It checks that a msg_request to 2403 is pending and that a
 * copy is stored as an outgoing message in that conversation.
 */
package app.chat.action;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.SignedIn;
import com.baidu.hi.push.elveren.CoreService;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.ShareMultiTargetSelect;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.ChatLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import app.command.ProtocolRequest;
import app.db.MessageDBUtil;
import menu.ActionSheetBuilder;

/**
 * Forward one message: the forward item of a received message's menu opens the chat picker; the
 * chat picked there and confirmed gets a copy of the message (a msg_request to that chat).
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardMessageTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
        // the app's own core service, hosted as a device hosts it
        BoundServices.bind(CoreService.class);
    }

    @Test
    public void pickedChatGetsTheMessage() throws Exception {
        // Both messages are addressed to this account (1001); the 2403 one exists only so that
        // conversation appears in the picker.
        deliver(msgNotify(2403L, 1001L, 950L, "lunch at noon"));
        deliver(msgNotify(2402L, 1001L, 960L, "see you"));
        // The delivered message is stored asynchronously, so this waits until the database returns
        // it.
        MessageChat received = waitForAdvancing(() -> latest(2402L));
        assertNotNull(received);
        assertNotNull("the other chat is a recent conversation", waitForAdvancing(() -> latest(2403L)));

        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2402L, 1, false);
        // Builds the chat screen from the intent that startChatBasic just queued, the same way the
        // system would start it.
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Runs the work the chat posted to the main looper while it was being set up, before the
        // menu is built.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ChatInformation message = ChatLogic.getInstance().toChatInformation(received, true, false);
        ActionSheetBuilder menu = ChatLogic.getInstance().buildTextMenu(chat, message, false);
        // Checks that the menu offers forward before that action is run by hand below.
        assertTrue("the message's menu offers forward", Arrays.asList(menu.getActionIds()).contains(ActionSheetBuilder.FORWARD));
        // what the menu's forward item runs (ChatActionBuilder, code FORWARD)
        new ForwardMsgAction(chat, message).perform();

        Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the chat picker opens", pick);
        ShareMultiTargetSelect picker = Robolectric.buildActivity(ShareMultiTargetSelect.class, pick).setup().get();
        ListView rows = picker.cListView;
        // The picker's list may fill after setup, so this polls until a Conversation row with peer
        // 2403 appears and returns its index, or null while none is there.
        Integer row = waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof Conversation && ((Conversation) item).getOppositeUid() == 2403L) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull("the other chat is offered", row);
        // The click is given the row's own view from the adapter, as a real tap would be.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Confirm is checked as enabled before it is clicked, which shows that the row click
        // counted as a pick.
        assertTrue("the pick can be confirmed", picker.bottomLayout.confirmButton.isEnabled());
        picker.bottomLayout.confirmButton.performClick();

        // Matches only a msg_request whose to header is 2403, so the two incoming notifications
        // cannot match.
        ProtocolRequest sent = waitFor(() -> pending(c -> "msg_request".equals(c.method) && "2403".equals(c.getHeaders().get("to"))));
        assertNotNull("the copy goes to the picked chat", sent);
        assertTrue(sent.serialize().contains("see you"));
        // The newest message in the 2403 conversation must now be the forwarded "see you", not the
        // earlier "lunch at noon".
        List<MessageChat> stored = MessageDBUtil.getInstance().getLatestMessageList(2403L, 1);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getMsgBody().contains("see you"));
        assertTrue("the copy is mine", stored.get(0).isInOut());
    }

    /**
     * Returns null when the peer has no stored message, so the waits above keep polling until one
     * arrives.
     */
    private static MessageChat latest(long peer) {
        List<MessageChat> messages = MessageDBUtil.getInstance().getLatestMessageList(peer, 1);
        return messages.isEmpty() ? null : messages.get(0);
    }
}
