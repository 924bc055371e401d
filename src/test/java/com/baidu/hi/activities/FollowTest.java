/*
 * Checks that the star on a stored friend's card sends a list append, and that the server's answer
 * makes that person followed and shows the success toast. It then checks the followed-people list
 * shows the person and opens their follow settings. Each step waits on the one before it: the card
 * must be built after the friend is stored, and the append must be answered before the follow
 * exists. The follow list page is built only once the follow is stored, so its rows can show the
 * person.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FollowLogic;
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
import app.command3.ListAppendCommand;
import app.db.FriendsDao;

/**
 * Follow a person (special attention): the star on a friend's card appends the person to the
 * follow list on the server; its answer makes the app follow them and says so, and the followed
 * people page then lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Test
    public void theStarFollowsThePerson() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(85001L));
        BoundServices.bind(LogReporterService.class);
        PreferenceUtil.putIntPref("key_notification_follow_first_hint", 0);
        Friend ann = new Friend(85002L);
        ann.teamId = 1L;
        ann.validated = 1;
        ann.identity = 1;
        ann.nickName = "Ann";
        // Ann is stored as a validated friend before the card is built, so the card opens on her
        // stored record.
        FriendsDao.getInstance().insertOrUpdateFriends(Collections.singletonList(ann), 1);
        // Info type 1 plus the IMID extra open the card for friend 85002.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendData.class)
                .putExtra("info_type", 1).putExtra(FriendData.IMID_TAG, 85002L);
        FriendData card = Robolectric.buildActivity(FriendData.class, intent).setup().get();
        // This precondition proves that the follow seen later comes from the tap and not from
        // stored state.
        assertTrue(!FollowLogic.getInstance().isFollowingPerson(85002L));

        card.findViewById(R.id.friend_data_head_follow).performClick();
        // The append is handed to the network asynchronously, so the test polls for it.
        ListAppendCommand append = waitFor(FollowTest::followListAppend);
        assertNotNull("the follow is handed to the network", append);
        // The append's first item must name 85002, the person on the card.
        assertTrue(append.getItems().get(0).getData(), append.getItems().get(0).getData().contains("85002"));
        // The reply carries code 200 and a list item whose unique_id is 85002. Receiving this
        // reply is what makes the app follow the person; the tap alone does not.
        answer(append, "code:200", "<list list_type=\"4\" flag=\"f1\"><item id=\"7\" unique_id=\"85002\" code=\"200\"/></list>");
        // The lambda returns null until the condition holds, so waitFor keeps polling.
        // assertNotNull fails only if the condition never holds.
        assertNotNull("the person is followed", waitFor(() -> FollowLogic.getInstance().isFollowingPerson(85002L) ? true : null));
        assertNotNull(waitFor(() -> card.getString(R.string.follow_setting_toast_success).equals(ShadowToast.getTextOfLatestToast()) ? true : null));
        // Exactly one followed person means the tap added no duplicate and no other id.
        assertEquals(1, FollowLogic.getInstance().getFollowPersonIds().size());

        // the notification settings' Followed people page lists the person; a tap opens their follow settings
        FollowUserListActivity followed = Robolectric.buildActivity(FollowUserListActivity.class).setup().get();
        RecyclerView rows = followed.findViewById(R.id.follow_user_listView);
        // The RecyclerView gets no layout pass here on its own. Each poll therefore measures and
        // lays it out at exactly 720 by 1280, which binds adapter rows as children once the follow
        // list has loaded.
        View row = waitForAdvancing(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 720, 1280);
            return rows.getChildCount() > 0 ? rows.getChildAt(0) : null;
        });
        assertNotNull("the followed person is listed", row);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.txt_displayname)).getText().toString());
        // performClick returns true only when the row has a click listener.
        assertTrue(row.performClick());
        Intent settings = Shadows.shadowOf(followed).getNextStartedActivity();
        assertEquals(FollowSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(85002L, settings.getLongExtra(FollowSettingActivity.KEY_USER_ID, 0));
    }

    /** The pending append to the follow list (list type 4); the card also appends its status subscription. */
    private static ListAppendCommand followListAppend() {
        // The pending command is matched by type and list type, then cast, because pending returns
        // the general command type.
        return (ListAppendCommand) pending(c -> c instanceof ListAppendCommand && "4".equals(((ListAppendCommand) c).listType));
    }
}
