/*
 * Stores one team and two friends in it for a user with no company, then adds the contact fragment
 * to a bare FragmentActivity. It waits, advancing scheduled work, until the fragment's expandable
 * list shows a group. It then checks there is exactly one group named after the team, with both
 * friends as its children. Names are sorted before comparing, so the order the adapter returns
 * them in is not checked.
 */
package com.baidu.hi.ui;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ExpandableListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.TeamInfo;
import com.baidu.hi.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account2.AccountManager2;
import app.db.FriendsDao;
import app.db.TeamDBUtil;

/**
 * The contacts tab of a user with no company: the friend list by team, read from the user's
 * database (as the team and friend list answers stored it).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    /**
     * Every friend built here is placed in team 1, the team the test stores, with validated and
     * identity both 1; only imid and nickname vary.
     */
    public static Friend friend(long imid, String nickname) {
        Friend friend = new Friend(imid);
        friend.teamId = 1L;
        friend.validated = 1;
        friend.identity = 1;
        friend.nickName = nickname;
        return friend;
    }

    @Test
    public void showsTheStoredFriendsUnderTheirTeam() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(61001L));
        TeamInfo team = new TeamInfo();
        team.teamId = 1L;
        team.teamName = "Colleagues";
        TeamDBUtil.getInstance().replaceAll(Collections.singletonList(team));
        List<Friend> friends = new ArrayList<>();
        friends.add(friend(61002L, "Ann"));
        friends.add(friend(61003L, "Bob"));
        FriendsDao.getInstance().insertOrUpdateFriends(friends, 1);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactFragment tab = new ContactFragment();
        // commitNow adds the fragment synchronously, so its views exist before the wait reads
        // friendListView.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // An adapter that exists but has no groups yet counts as not ready and returns null, so
        // the wait continues until the stored team appears.
        ExpandableListAdapter list = waitForAdvancing(() -> {
            ExpandableListAdapter shown = tab.friendListView.getExpandableListAdapter();
            return shown != null && shown.getGroupCount() > 0 ? shown : null;
        });
        assertNotNull(list);
        assertEquals(1, list.getGroupCount());
        assertEquals("Colleagues", ((TeamInfo) list.getGroup(0)).teamName);
        // Two children for the single group means both stored friends landed under team 1.
        assertEquals(2, list.getChildrenCount(0));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((Friend) list.getChild(0, i)).nickName);
        }
        Collections.sort(names);
        assertEquals("[Ann, Bob]", names.toString());
    }
}
