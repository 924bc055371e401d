/*
 * The test signs in and binds the log reporter service, then stores one validated friend. It opens
 * the delete screen for that friend and answers, through ServerPackets, the verify request the
 * screen sends. It then clicks delete and answers the delete command. Each server step is a
 * pending command that is looked up by category and name and answered with a status line and body,
 * and the asserts on the store, screen and toast run only after the delete's answer.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;

import android.app.Activity;
import android.content.Intent;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.services.LogReporterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import account2.AccountManager2;
import app.command.FriendDeleteCommand;
import app.command.VerifyCommand;
import app.db.FriendsDao;

/**
 * Delete a friend: the confirm screen asks whether a verify code is needed, the delete button
 * sends the delete with the verify answer, and the server's 200 removes the friend from the
 * stored list and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteFriendTest {

    @Test
    public void deleteRemovesTheStoredFriendOnTheServersOk() throws Exception {
        // The signed-in user is the owner of the friend list the delete changes.
        User me = new User(81001L);
        me.account = "me";
        AccountManager2.getInstance().setNowUser(me);
        BoundServices.bind(LogReporterService.class);
        Friend friend = new Friend(81002L);
        friend.teamId = 1L;
        friend.validated = 1;
        friend.identity = 1;
        friend.nickName = "Ann";
        // The friend is stored in team 1 and checked present first, so its later absence shows the
        // delete removed it.
        FriendsDao.getInstance().insertOrUpdateFriends(Collections.singletonList(friend), 1);
        assertNotNull(FriendsDao.getInstance().getFriendById(81002L));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteFriend.class).putExtra("imId", 81002L);
        DeleteFriend screen = Robolectric.buildActivity(DeleteFriend.class, intent).setup().get();
        // The verify request is sent while the screen is being set up, so it is polled for after
        // setup.
        VerifyCommand verify = (VerifyCommand) waitFor(() -> pending("security", "verify"));
        assertNotNull("the screen asks whether a verify code is needed", verify);
        // A 200 answer carrying the four verify attributes; its v_code c1 is what the delete must
        // echo.
        answer(verify, "code:200", "<verify v_url=\"u1\" v_time=\"t1\" v_period=\"p1\" v_code=\"c1\"/>");
        assertNotNull("no code needed: the verify answer is kept", waitFor(() -> screen.verifyResponse));

        screen.findViewById(R.id.dialog_delete_bt).performClick();
        FriendDeleteCommand delete = (FriendDeleteCommand) waitFor(() -> pending("friend", "delete"));
        assertNotNull("the delete is handed to the network", delete);
        assertEquals(81002L, delete.imid);
        // The verify code travels as a header, and the friend's imid goes in the body.
        assertEquals("c1", delete.getHeaders().get("v_code"));
        assertTrue(delete.buildBody(), delete.buildBody().contains("imid=\"81002\""));

        // A 200 with an empty body is enough for the screen to treat the delete as done.
        answer(delete, "code:200", "");
        assertNotNull("the friend is gone from the stored list",
                waitForAdvancing(() -> FriendsDao.getInstance().getFriendById(81002L) == null ? true : null));
        assertNotNull("the screen closes", waitForAdvancing(() -> screen.isFinishing() ? true : null));
        // The screen reports success to its caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.delete_friend_success), ShadowToast.getTextOfLatestToast());
    }
}
