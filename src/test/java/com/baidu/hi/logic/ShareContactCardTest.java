/*
 * Runs a contact-card share from start to finish under Robolectric. Setup signs in and stores two
 * validated friends. The test opens a chat with one of them, taps the card item, passes the
 * picker's result straight to the chat, confirms the card dialog, and polls the network command
 * table for the outgoing message. The steps must run in this order because each one reads what the
 * step before it left behind: the started-activity queue, the latest dialog, and then the pending
 * commands.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import com.baidu.hi.Await;
import com.baidu.hi.SignedIn;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.ChatOperations;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.net.CommandTimeoutManager;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.ChatLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.db.FriendsDao;
import app.command.ProtocolRequest;

/**
 * Share a contact card: the chat's card item (op -11) opens the contact picker; the contact picked
 * there, once the card dialog is confirmed, goes to the chat as a card message naming that contact.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareContactCardTest {

    /**
     * Builds a friend row with team, validated and identity all set to 1 and the lowercased
     * nickname as its id, so "Ann" gets "ann"; setup stores rows built this way.
     */
    private static Friend friend(long imid, String nickname) {
        Friend friend = new Friend(imid);
        friend.teamId = 1L;
        friend.validated = 1;
        friend.identity = 1;
        friend.nickName = nickname;
        friend.baiduId = nickname.toLowerCase();
        return friend;
    }

    @Before
    public void signedInWithFriends() {
        SignedIn.as(1001L, "sharer");
        Await.framesOnClock();
        // Both friends go in one batch. 2402 is the chat partner and 2403 is the contact to share,
        // and they must differ so that finding "2403" in the body proves the picked contact was
        // sent rather than the partner.
        FriendsDao.getInstance().insertOrUpdateFriends(Arrays.asList(friend(2402L, "Ann"), friend(2403L, "Carol")), 1);
    }

    @Test
    public void pickedContactIsSentAsACard() throws Exception {
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2402L, 1, false);
        // startChatBasic only queues the Chat intent on the application shadow, so the activity is
        // built from that queued intent to receive its extras.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
        // Draining the main looper lets posted UI work finish before the panel item is tapped.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the card item is in the chat's panel", ChatOperations.tap(chat, "-11"));
        Intent picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the contact picker opens", picker);

        // what the picker reports when Carol is picked
        SparseArray<List<Long>> picked = new SparseArray<>();
        // Key 1 holding a single id stands for the picker's answer; onSelectFinish is called
        // directly, so the picker activity is never built.
        picked.put(1, Collections.singletonList(2403L));
        chat.onSelectFinish(new Activity[0], picked);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertNotNull("the card is shown for confirmation", card);
        card.findViewById(R.id.dialog_right_bt).performClick();

        // The send happens later, so waitFor polls the pending commands until a msg_request whose
        // "to" header is 2402 appears; returning null keeps it polling.
        ProtocolRequest sent = waitFor(() -> {
            for (CommandTimeoutManager.CommandEntry e : NetManager.getInstance().getCommandTable().commands.pendingCommands.values()) {
                if ("msg_request".equals(e.getCommand().method) && "2402".equals(e.getCommand().getHeaders().get("to"))) {
                    return e.getCommand();
                }
            }
            return null;
        });
        assertNotNull("the card goes to the chat", sent);
        String body = sent.serialize();
        // The serialized body is used as the failure message, so a failed check prints what was
        // actually sent.
        assertTrue(body, body.contains("Carol"));
        assertTrue(body, body.contains("2403"));
    }
}
