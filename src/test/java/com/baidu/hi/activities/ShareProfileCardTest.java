/*
 * Checks that sharing a friend's profile card sends it to the chat picked for it. Signed in as
 * 1001 with the core service bound, the test stores friend 2402 and has a message arrive from
 * 2403, so that 2403 exists as a recent chat before the profile opens. The flow runs through the
 * profile, the picker it starts, the confirmation dialog, and finally the core's outgoing
 * requests. Each screen is reached through the application's queue of started intents, and the
 * main looper is idled wherever posted UI work must finish before the next step.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.push.elveren.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.command.ProtocolRequest;
import app.db.FriendsDao;
import app.db.MessageDBUtil;

/**
 * Share a contact's card to a chat: the share item of a profile's menu opens the chat picker; the
 * chat picked there and confirmed, and the card confirmed, the card goes to that chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareProfileCardTest {

    @Test
    public void pickedChatGetsTheCard() throws Exception {
        SignedIn.as(1001L, "me");
        BoundServices.bind(CoreService.class);
        Friend ann = new Friend(2402L);
        ann.teamId = 1L;
        ann.validated = 1;
        ann.identity = 1;
        ann.nickName = "Ann";
        ann.baiduId = "ann";
        // The profile opened below for imid 2402 reads this stored friend row.
        FriendsDao.getInstance().insertOrUpdateFriends(Collections.singletonList(ann), 1);
        // The receiver 1001 matches the signed-in id, so the message becomes part of this user's
        // chat list with 2403.
        deliver(msgNotify(2403L, 1001L, 950L, "lunch at noon"));
        // The lambda turns an empty list into null, so the wait keeps polling until the message
        // has been stored.
        assertNotNull("the other chat is a recent conversation",
                waitForAdvancing(() -> MessageDBUtil.getInstance().getLatestMessageList(2403L, 1).isEmpty() ? null : true));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendData.class)
                .putExtra("info_type", 1).putExtra(FriendData.IMID_TAG, 2402L);
        FriendData profile = Robolectric.buildActivity(FriendData.class, intent).setup().get();
        // Runs the work that setup posted, so the profile is loaded before share is called.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // what the menu's share item runs
        profile.share();

        // Takes the next intent the app started; it is null if share started nothing.
        Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the chat picker opens", pick);
        ShareMultiTargetSelect picker = Robolectric.buildActivity(ShareMultiTargetSelect.class, pick).setup().get();
        ListView rows = picker.cListView;
        // The picker fills its list asynchronously, so the wait polls until a Conversation row
        // with peer 2403 appears and returns its position.
        Integer row = waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof Conversation && ((Conversation) item).getOppositeUid() == 2403L) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull("the chat is offered", row);
        // The same index serves as the view's position and as its id.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        picker.bottomLayout.confirmButton.performClick();

        Dialog confirm = waitFor(ShadowDialog::getLatestDialog);
        assertNotNull("the card is to be confirmed", confirm);
        // The dialog's right button accepts the card.
        confirm.findViewById(R.id.dialog_right_bt).performClick();

        // Headers hold strings, so the peer is compared as "2403"; the wait ends at the first
        // pending msg_request bound there.
        ProtocolRequest sent = waitForAdvancing(() -> pending(c -> "msg_request".equals(c.method) && "2403".equals(c.getHeaders().get("to"))));
        assertNotNull("the card goes to the picked chat", sent);
        // The serialized request doubles as the failure message, so a mismatch shows what was
        // actually sent.
        assertTrue(sent.serialize(), sent.serialize().contains("2402"));
    }
}
