/*
 * Opens the chat with peer 2402 and builds a message packet from this account to that peer. It
 * takes the packet's headers, swaps in an app card body, and fixes content-length to match. It
 * finds the card's right-side row, taps copy in its long-press menu and checks the clipboard text.
 */
package app.chat.longclick;

import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.MessageMenu;
import com.baidu.hi.common.chat.listitem.ChatRightLinearMsgItem;
import com.baidu.hi.utils.ChatLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * An app card message sent from this account (shown on the right): its long-press menu copies the
 * card's text.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyMenuLongClickTest {

    @Test
    public void longPressOnASentCardCopiesItsText() throws Exception {
        SignedIn.as(1001L, "sender");
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2402L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only the headers of this packet are used; with 1001 as sender, the message counts as one
        // this account sent.
        String text = msgNotify(1001L, 2402L, 970L, "");
        // The card has a summary text and a content text with id 1, and the linear engine lists
        // item 1. Copy is expected to give "Quarterly", not "summary".
        String body = "<msg><text c=\"summary\" cfn=\"8\"/><contents><text id=\"1\" c=\"Quarterly\"/></contents>"
                + "<engines><engine t=\"linear\" v=\"3\"><item id=\"1\"/></engine></engines></msg>";
        // msgNotify puts the body last starting at <msg>, so everything before it is the header
        // block.
        String headers = text.substring(0, text.indexOf("<msg>"));
        // The old length is the generated body's length. body.length() can stand for the byte
        // count because the new body is all ASCII.
        deliver(headers.replace("content-length:" + (text.length() - headers.length()), "content-length:" + body.length()) + body);
        ChatRightLinearMsgItem card = MessageMenu.row(chat, ChatRightLinearMsgItem.class, r -> r.getChatInformation().getMsgKeyOne() == 970L);
        assertNotNull("the chat shows the card on the right", card);
        MessageMenu.open(card.contentView).tap(chat.getString(R.string.long_click_items_copy));
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Quarterly", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
