/*
 * Signs in as 1001, opens the chat with 2702, delivers message 940, and then checks its reactions.
 * notifyReactions frames a msg_reply_notify whose version the caller raises on each call.
 * showing() waits for the message's row to show exactly one "[thumbs]" reaction with a given
 * count. The test runs in this order: a first notify shows the peer's reaction, a tap on it sends
 * msg_reply_update, the request is answered with code 200, and then a second notify listing both
 * uids should show a count of 2.
 */
package app.message;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.MessageMenu;
import com.baidu.hi.common.chat.listitem.RichChatListItem;
import com.baidu.hi.utils.ChatLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;

import app.command.ProtocolRequest;
import expression.ExpItemEntity;

/**
 * Emoji reactions: the IM server's msg_reply_notify with a message's reactions shows them under the
 * message; the user taps a reaction there to add theirs, which goes to the server (msg_reply_update)
 * and shows once the server notifies the message's new reactions.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReactionTest {

    /** The server's reactions of message 940 in the chat with 2702 (msg_reply_notify). */
    private static void notifyReactions(int version, String replies) {
        // content-length counts the body's UTF-8 bytes rather than its characters, so the header
        // stays right for non-ASCII reaction text.
        String body = "<msg_reply>" + replies + "</msg_reply>";
        deliver("msg 1.0 N 0\r\nmethod:msg_reply_notify\r\nuid:1001\r\nchat_id:2702\r\nchat_type:1"
                + "\r\ns_basemsgid:940\r\ns_msgid2:1\r\nversion:" + version + "\r\nneed_remind:0\r\ncontent-type:text"
                + "\r\ncontent-length:" + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + body);
    }

    /** The message's row once it shows the one reaction, by that many members. */
    private static RichChatListItem showing(Chat chat, int members) throws InterruptedException {
        return MessageMenu.row(chat, RichChatListItem.class, r -> {
            // Skips rows for other messages, rows with the reaction view hidden, and rows with any
            // number of reaction entries other than one.
            if (r.getChatInformation().getMsgKeyOne() != 940L || r.zenmeRaView.getVisibility() != View.VISIBLE
                    || r.zenmeRaAdapter.dataSource.getItemCount() != 1) {
                return false;
            }
            ExpItemEntity shown = r.zenmeRaAdapter.dataSource.getItem(0);
            // The expected count follows the notify's s attribute: s="1" should show 1 and s="2"
            // should show 2.
            return "[thumbs]".equals(shown.getExpId()) && shown.getExpSum() == members;
        });
    }

    @Test
    public void reactionFromTheServerAndOneSentShowOnTheMessage() throws Exception {
        SignedIn.as(1001L, "reactor");
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2702L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        deliver(msgNotify(2702L, 1001L, 940L, "lunch at noon?"));
        assertNotNull("the chat shows the message",
                MessageMenu.row(chat, RichChatListItem.class, r -> r.getChatInformation().getMsgKeyOne() == 940L));

        notifyReactions(1, "<reply c=\"[thumbs]\" t=\"1\" d=\"thumbs\" s=\"1\" uids=\"2702\"/>");
        RichChatListItem row = showing(chat, 1);
        assertNotNull("the peer's reaction shows under the message", row);

        // Tapping the shown reaction's image adds the user's own reaction of the same kind.
        row.zenmeRaView.findViewById(R.id.exp_img).performClick();
        ProtocolRequest sent = waitFor(() -> pending("msg_reply_update"));
        assertNotNull("the user's reaction goes to the server", sent);
        assertEquals("940", sent.getHeaders().get("s_basemsgid"));
        assertEquals("2702", sent.getHeaders().get("chat_id"));
        // The update body repeats the reaction's c, t and d attributes with op="add".
        assertEquals(true, sent.buildBody().contains("<reply c=\"[thumbs]\" t=\"1\" d=\"thumbs\" op=\"add\""));
        // The request is answered with code 200 and an empty body before the server's next notify
        // is delivered.
        answer(sent, "code:200", "");

        notifyReactions(2, "<reply c=\"[thumbs]\" t=\"1\" d=\"thumbs\" s=\"2\" uids=\"2702,1001\"/>");
        assertNotNull("and shows with the peer's once the server has it", showing(chat, 2));
    }
}
