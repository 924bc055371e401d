/*
 * Runs the whole add-friend flow under Robolectric, with the test acting as the server. It first
 * signs in a user through the AccountManager2 singleton and stores the person to be found through
 * FriendsDao. It then drives two screens in turn: the search screen, and the request screen that
 * its add button starts. Each network step is taken from the pending protocol requests and
 * answered by hand: find, then the security verify, then the add. Every answer has to wait until
 * its request is pending, and each check of the screens comes after the answer it depends on.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.widget.HiActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.db.FriendsDao;

/**
 * Add a friend: an account is searched, the server's find answer shows the person found, the
 * add button opens the request screen, and the request goes out with the typed message; the
 * server's 200 closes it as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    @Test
    public void aFoundPersonGetsTheFriendRequest() throws Exception {
        User me = new User(83001L);
        me.account = "me";
        AccountManager2.getInstance().setNowUser(me);
        BoundServices.bind(LogReporterService.class);
        Friend ann = new Friend(83002L); // a person seen before, not a friend
        ann.nickName = "Ann";
        ann.validated = 0;
        ann.identity = 1;
        // The find answer below carries only imid 83002. The nickname "Ann" that the search screen
        // shows can only come from this stored row.
        FriendsDao.getInstance().insertOrUpdateFriends(Collections.singletonList(ann), 1);

        AddFriend search = Robolectric.buildActivity(AddFriend.class).setup().get();
        search.etSearch.setText("ann");
        search.findViewById(R.id.search_bt).performClick();
        ProtocolRequest find = waitFor(() -> pending("friend", "find"));
        assertNotNull("the search is handed to the network", find);
        assertEquals("ann", find.getHeaders().get("account"));
        // Empty body: the header alone names who was found.
        answer(find, "code:200\r\nimid:83002", "");
        assertNotNull("the person found is shown", waitFor(() -> search.friend));
        assertEquals(83002L, search.friend.imId);
        assertEquals("Ann", ((TextView) search.findViewById(R.id.tv_name)).getText().toString());

        search.findViewById(R.id.bt_add_friend).performClick();
        Intent request = Shadows.shadowOf(search).getNextStartedActivity();
        assertNotNull("add opens the request screen", request);
        SendValidateMsg screen = Robolectric.buildActivity(SendValidateMsg.class, request).setup().get();
        ProtocolRequest verify = waitFor(() -> pending("security", "verify"));
        assertNotNull(verify);
        // The verify attributes are arbitrary test values. The wait on the next line makes sure
        // the screen has parsed them before the message is typed and sent.
        answer(verify, "code:200", "<verify v_url=\"u1\" v_time=\"t1\" v_period=\"p1\" v_code=\"c1\"/>");
        assertNotNull(waitFor(() -> screen.verifyResponse));
        ((EditText) screen.findViewById(R.id.sys_validate_msg)).setText("hello, Ann");
        ((HiActionBar) screen.findViewById(R.id.navibar_layout)).forwardBtn.performClick();

        ProtocolRequest add = waitFor(() -> pending("friend", "add"));
        assertNotNull("the friend request is handed to the network", add);
        // The serialized packet is passed as the assertion message, so a failure shows the whole
        // request. Both the target imid and the typed message must appear in it.
        assertTrue(add.serialize(), add.serialize().contains("83002") && add.serialize().contains("hello, Ann"));
        answer(add, "code:200", "");
        // isFinishing() is mapped to true or null, matching the null-means-not-yet pattern used
        // with waitFor throughout these tests.
        assertNotNull("the sent request closes the screen", waitFor(() -> screen.isFinishing() ? true : null));
        assertEquals(screen.getString(R.string.sendok), ShadowToast.getTextOfLatestToast());
    }
}
