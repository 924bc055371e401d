/*
 * Runs a web-page share under Robolectric. Setup signs in and binds the core service. The test
 * first delivers a message so a recent chat with 2403 exists. It then runs the page's first
 * share-menu entry with canned html and builds the chat picker from the started intent. It clicks
 * the row for 2403, clicks the dialog text labelled with the submit string, and checks that the
 * outgoing msg_request to 2403 carries the page link and title. Each wait reads state left by the
 * step before it, so the steps must keep this order.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.SharedPage;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.ShareTargetSelect;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.push.elveren.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.command.ProtocolRequest;

/**
 * Share a web page to a chat: the page's share menu asks the page for its html, the page answers
 * through the prompt bridge, the chat picker opens; the chat picked there and the share confirmed,
 * the page's card is sent to that chat.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePageToChatTest {

    /**
     * The same link opens the page and is later looked for in the sent body.
     */
    private static final String PAGE = "https://example.com/news/spring-walk.html";

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
        BoundServices.bind(CoreService.class);
    }

    @Test
    public void pageCardIsSentToThePickedChat() throws Exception {
        // The picker offers recent conversations, so a message from 2403 is delivered first, and
        // the test waits, advancing time, until the message store has a latest message for that
        // chat.
        deliver(msgNotify(2403L, 1001L, 950L, "lunch at noon"));
        assertNotNull("a recent chat to share to", waitForAdvancing(
                () -> app.db.MessageDBUtil.getInstance().getLatestMessageList(2403L, 1).isEmpty() ? null : 1));

        SharedPage page = SharedPage.open(PAGE);
        // Index 0 of the share menu strings selects the first entry; the html holds the title "A
        // spring walk", which the sent card is expected to contain.
        page.share(page.page.getResources().getStringArray(R.array.share_menu_strs)[0], 0,
                "<html><head><title>A spring walk</title></head><body><p>Text</p></body></html>");

        Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the chat picker opens", pick);
        assertEquals(ShareTargetSelect.class.getName(), pick.getComponent().getClassName());
        ShareTargetSelect picker = Robolectric.buildActivity(ShareTargetSelect.class, pick).setup().get();
        ListView rows = picker.findViewById(R.id.lv_conversation);
        // The adapter may fill after setup, so every row is rescanned on each poll. The first
        // Conversation whose opposite uid is 2403 gives the position, and null keeps waitFor
        // polling.
        Integer row = waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object it = rows.getAdapter().getItem(i);
                if (it instanceof Conversation && ((Conversation) it).getOppositeUid() == 2403L) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull("the recent chat is offered", row);
        // performItemClick needs a view, so the adapter builds one for that row; the row index
        // serves as both position and id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);

        Dialog confirm = waitFor(ShadowDialog::getLatestDialog);
        assertNotNull("the share is to be confirmed", confirm);
        // The submit control is found by its label text in the dialog's decor view, not by an id.
        View yes = SharedPage.find(confirm.getWindow().getDecorView(), TextView.class, page.page.getString(R.string.share_dialog_submit));
        assertNotNull(yes);
        yes.performClick();

        // Unlike the picker wait, this wait advances the clock; the predicate matches both the
        // method and the "to" header.
        ProtocolRequest sent = waitForAdvancing(() -> pending(c -> "msg_request".equals(c.method) && "2403".equals(c.getHeaders().get("to"))));
        assertNotNull("the page's card goes to the picked chat", sent);
        assertTrue(sent.serialize().contains(PAGE));
        assertTrue(sent.serialize().contains("A spring walk"));
    }
}
