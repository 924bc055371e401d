/*
 * Before each test, stores group 8001 "Team" in the signed-in user's group table and as the only
 * group of team 0. Each test opens the group screen, finds its list fragment by tag, and waits
 * until the adapter shows one team with one group. One test taps that group and checks that the
 * started chat intent carries the group id. The other delivers a server disband notify for the
 * group and waits for the list's empty view to show while the list view is hidden.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.baidu.hi.BoundServices;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupTeam;
import com.baidu.hi.entity.User;
import com.baidu.hi.services.LogReporterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

import account2.AccountManager2;
import app.db.GroupDao;
import app.group.db.GroupTeamDbUtil;

/**
 * The group list: the contacts tab's group entry opens the list of the user's groups by team,
 * read from the user's database; tapping a group opens its chat. A group its owner disbands leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    @Before
    public void aStoredGroup() {
        // The user is set first because, as the class comment says, the stored groups are read
        // from that user's database.
        AccountManager2.getInstance().setNowUser(new User(88001L));
        BoundServices.bind(LogReporterService.class);
        Group group = new Group();
        group.id = 8001L;
        group.name = "Team";
        group.type = 2;
        GroupDao.getInstance().insertEntity(group);
        GroupTeam team = new GroupTeam();
        team.setTeamId(0);
        team.setGroups(Collections.singletonList(group));
        // Saving the team puts the group under a team heading; listed() expects exactly one team
        // with one child.
        GroupTeamDbUtil.getInstance().saveTeams(Collections.singletonList(team));
    }

    /** The group list as the contacts tab's group entry opens it, once the stored group is listed. */
    private static GroupListFragment listed(GroupActivity screen) throws InterruptedException {
        // "group_list" is the tag the screen's list fragment is looked up by; the assertion fails
        // if the screen has no such fragment.
        GroupListFragment list = (GroupListFragment) screen.getSupportFragmentManager().findFragmentByTag("group_list");
        assertNotNull("the group list is on the screen", list);
        assertNotNull("the stored group is listed", waitFor(() ->
                list.adapter != null && list.adapter.getGroupCount() == 1 && list.adapter.getChildrenCount(0) == 1 ? true : null));
        return list;
    }

    private static GroupActivity open() {
        return Robolectric.buildActivity(GroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class)).setup().get();
    }

    @Test
    public void theStoredGroupsAreListedAndOpenTheirChat() throws Exception {
        GroupActivity screen = open();
        GroupListFragment list = listed(screen);
        assertEquals("Team", list.adapter.getChild(0, 0).name);

        // With the one team's header at flat position 0, its group is the row at position 1.
        list.listView.performItemClick(null, 1, 0);
        Intent chat = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the group's chat opens", chat);
        // The default of 0 makes a missing extra fail the equality check.
        assertEquals(8001L, chat.getLongExtra("chatUserImid", 0));
    }

    @Test
    public void aGroupDisbandedByItsOwnerLeavesTheList() throws Exception {
        GroupListFragment list = listed(open());
        // The gid matches the group stored in aStoredGroup.
        String body = "<disband_notify gid=\"8001\" chat_type=\"2\" name=\"Team\"/>";
        // A head line, headers and a blank line precede the body; content-length uses the
        // character count, which equals the byte count for this ASCII body.
        deliver("hchat 1.0 N 0\r\nmethod:disband_notify\r\ncontent-length:" + body.length() + "\r\n\r\n" + body);
        // The empty view becomes visible only once no group is left in the list.
        assertNotNull("the group leaves the list", waitFor(() -> list.emptyView.getVisibility() == View.VISIBLE ? true : null));
        assertEquals(View.GONE, list.listView.getVisibility());
    }
}
