/*
 * Tests group editing and management against one stored group, 7001, owned by the signed-in user
 * 87001, with members 87001 and 87002 ("Bob"); the @Before method sets this up. Each test drives a
 * screen or a manager call, then polls the pending outgoing commands for the hchat (or security)
 * method it expects. It checks that command's headers or serialized body, answers it with code
 * 200, and then checks the outcome: a screen finishing, a toast, a follow-up fetch, or a change in
 * the stored group or members. Helpers build the management page and the edit screen and confirm
 * the latest dialog.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.GroupActionManager;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.widget.HiActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.db.FriendsDao;
import app.db.GroupDao;
import app.db.GroupMemberDao;

/**
 * Group info and admin: the group's name and notice are edited on the edit screen the group info
 * page opens; the change goes to the server as the group setting it is, and the server's answer
 * closes the screen and fetches the group again. Quitting the group drops it and closes its screens.
 * The owner disbands the group from its settings, or hands it to a member picked from its list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminTest {

    @Before
    public void aStoredGroup() {
        AccountManager2.getInstance().setNowUser(new User(87001L));
        BoundServices.bind(LogReporterService.class);
        Group group = new Group();
        group.id = 7001L;
        group.name = "Team";
        // Setting this to 87001, the signed-in user's id, makes that user the group's owner.
        group.createTime = 87001L; // the owner (its owner_id)
        GroupDao.getInstance().insertEntity(group);
        List<GroupMember> members = new ArrayList<>();
        List<Friend> contacts = new ArrayList<>();
        // Each member is also stored as a friend.
        for (long uid : new long[]{87001L, 87002L}) {
            GroupMember member = new GroupMember();
            member.groupId = 7001L;
            member.uid = uid;
            member.chatId = uid;
            member.nickname = uid == 87001L ? "Me" : "Bob";
            members.add(member);
            contacts.add(new Friend(uid));
        }
        GroupMemberDao.getInstance().insertMembers(members);
        FriendsDao.getInstance().insertOrUpdateFriends(contacts, 1);
    }

    /** The group's management page, as its settings page opens it. */
    private static GroupInfoManager management() {
        // The group id is passed in the chat_intent_chatId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoManager.class).putExtra("chat_intent_chatId", 7001L);
        return Robolectric.buildActivity(GroupInfoManager.class, intent).setup().get();
    }

    /**
     * Idles the looper first so the confirmation dialog is showing, then taps its right button.
     * The assert fails if that button has no click listener.
     */
    private static void confirm() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_bt).performClick());
    }

    /** The edit screen as the group info page (rename) or notice page opens it, the text typed and saved. */
    private static PersonalDataEdit edit(Intent intent, String text) {
        // Every edit intent gets group 7001 before the screen is built; the forward button then
        // saves the typed text.
        PersonalDataEdit screen = Robolectric.buildActivity(PersonalDataEdit.class, intent.putExtra("group_id", 7001L)).setup().get();
        ((EditText) screen.findViewById(R.id.personal_data_edit_body_edit)).setText(text);
        ((HiActionBar) screen.findViewById(R.id.navibar_layout)).forwardBtn.performClick();
        return screen;
    }

    @Test
    public void aNewNameIsSetAndTheAnswerClosesTheEdit() throws Exception {
        // Type 16 opens the name editor. The extra names, including "edit_group_name_enalbe", are
        // the keys as they stand.
        Intent rename = new Intent(RuntimeEnvironment.getApplication(), PersonalDataEdit.class).putExtra("type", 16)
                .putExtra("group_name", "Team").putExtra("group_remark", "").putExtra("edit_group_name_enalbe", true);
        PersonalDataEdit screen = edit(rename, "Core team");
        // This two-argument pending matches on command and method: hchat and set_info.
        ProtocolRequest set = waitFor(() -> pending("hchat", "set_info"));
        assertNotNull("the new name is handed to the network", set);
        assertEquals("7001", set.getHeaders().get("gid"));
        assertTrue(set.serialize(), set.serialize().contains("name=\"Core team\""));

        // An empty-bodied answer with code 200 is enough to close the edit.
        answer(set, "code:200", "");
        assertNotNull("the answer closes the edit", waitFor(() -> screen.isFinishing() ? true : null));
        assertEquals(screen.getString(R.string.waiting_success), ShadowToast.getTextOfLatestToast());
        // The refetch goes out as an hchat batch_get.
        assertNotNull("the group is fetched again", waitFor(() -> pending("hchat", "batch_get")));
    }

    @Test
    public void aNoticeIsSentAsTheGroupsBulletinNotItsName() throws Exception {
        // Type 17 opens the notice editor, with an empty starting notice.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), PersonalDataEdit.class).putExtra("type", 17)
                .putExtra("group_announce", "");
        edit(notice, "Meeting at ten");
        ProtocolRequest set = waitFor(() -> pending("hchat", "set_info"));
        assertNotNull(set);
        String sent = set.serialize();
        assertTrue(sent, sent.contains("bulletin=\"Meeting at ten\""));
        // Only the bulletin attribute goes out, with no name attribute.
        assertFalse(sent, sent.contains("name="));
    }

    @Test
    public void quittingDropsTheGroupAndClosesItsScreens() throws Exception {
        // An edit screen for 7001 is opened only so the test can check that the quit closes it.
        Intent rename = new Intent(RuntimeEnvironment.getApplication(), PersonalDataEdit.class).putExtra("type", 16)
                .putExtra("group_name", "Team").putExtra("group_remark", "").putExtra("group_id", 7001L);
        PersonalDataEdit open = Robolectric.buildActivity(PersonalDataEdit.class, rename).setup().get();
        GroupActionManager.getInstance().quitGroup(7001L); // the group info page's quit
        // The quit first sends a security verify. Only after that is answered does the hchat quit
        // go out.
        ProtocolRequest verify = waitFor(() -> pending("security", "verify"));
        assertNotNull("the quit asks whether a verify code is needed", verify);
        answer(verify, "code:200", "<verify v_url=\"u1\" v_time=\"t1\" v_period=\"p1\" v_code=\"c1\"/>");
        ProtocolRequest quit = waitFor(() -> pending("hchat", "quit"));
        assertNotNull("the quit is handed to the network", quit);
        assertEquals("7001", quit.getHeaders().get("gid"));

        answer(quit, "code:200", "");
        // The group must leave storage; getById returns null once it is gone.
        assertNotNull("the group leaves the stored list", waitFor(() -> GroupDao.getInstance().getById(7001L) == null ? true : null));
        assertNotNull("its open screens close", waitFor(() -> open.isFinishing() ? true : null));
    }

    @Test
    public void disbandingClosesTheSettingsAndDropsTheGroup() throws Exception {
        GroupInfoManager settings = management();
        assertTrue(settings.findViewById(R.id.group_disband).performClick());
        confirm();
        ProtocolRequest disband = waitFor(() -> pending("hchat", "disband"));
        assertNotNull("the disband is handed to the network", disband);
        assertEquals("7001", disband.getHeaders().get("gid"));

        answer(disband, "code:200", "");
        assertNotNull("the settings close", waitFor(() -> settings.isFinishing() ? true : null));
        assertEquals(settings.getString(R.string.group_info_disban_success), ShadowToast.getTextOfLatestToast());
        // The store is checked without waiting, because the settings have already closed after the
        // answer.
        assertNull("the group leaves the stored list", GroupDao.getInstance().getById(7001L));
    }

    @Test
    public void aMemberDeletedFromTheGroupLeavesTheStoredMembers() throws Exception {
        // The member to delete, 87002, and the group, 7001, are passed as extras.
        Intent delete = new Intent(RuntimeEnvironment.getApplication(), DeleteGroupMember.class).putExtra("imId", 87002L).putExtra("gid", 7001L);
        DeleteGroupMember screen = Robolectric.buildActivity(DeleteGroupMember.class, delete).setup().get();
        assertTrue(screen.findViewById(R.id.dialog_delete_bt).performClick());
        ProtocolRequest sent = waitFor(() -> pending("hchat", "delete_member"));
        assertNotNull("the delete is handed to the network", sent);
        assertEquals("7001", sent.getHeaders().get("gid"));

        answer(sent, "code:200", "");
        // The test polls until getMember returns null for Bob in group 7001.
        assertNotNull("Bob leaves the stored members", waitFor(() -> GroupMemberDao.getInstance().getMember(7001L, 87002L) == null ? true : null));
    }

    @Test
    public void transferringClosesThePickerAndTheNotifyChangesTheOwner() throws Exception {
        GroupInfoManager settings = management();
        assertTrue(settings.findViewById(R.id.transfer_layout).performClick());
        Intent pick = Shadows.shadowOf(settings).getNextStartedActivity();
        assertNotNull("the member picker opens", pick);
        GroupMembers picker = Robolectric.buildActivity(GroupMembers.class, pick).setup().get();
        ListView rows = picker.groupMember;
        // Returns the index of the row whose head view is tagged with 87002. It returns null while
        // the list is still loading, so waitFor keeps polling.
        Integer bob = waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                View row = rows.getAdapter().getView(i, null, rows);
                View head = row.findViewById(R.id.friend_head);
                // Calling equals on Long.valueOf copes with a null or non-Long tag.
                if (head != null && Long.valueOf(87002L).equals(head.getTag(R.id.tag_imageview_id))) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull("Bob is listed", bob);
        // The click passes Bob's row view, with his index as both position and id.
        rows.performItemClick(rows.getAdapter().getView(bob, null, rows), bob, bob);
        confirm();
        ProtocolRequest transfer = waitFor(() -> pending("hchat", "transfer"));
        assertNotNull("the transfer is handed to the network", transfer);
        assertTrue(transfer.serialize(), transfer.serialize().contains("acceptor=\"87002\""));

        answer(transfer, "code:200", "");
        assertNotNull("the picker and the settings close",
                waitFor(() -> picker.isFinishing() && settings.isFinishing() ? true : null));
        assertEquals(settings.getString(R.string.transfer_topic_success), ShadowToast.getTextOfLatestToast());
        String body = "<transfer_notify gid=\"7001\" acceptor=\"87002\"/>";
        // A transfer notice with sequence 0, not an answer, names 87002 as the acceptor.
        deliver("hchat 1.0 N 0\r\nmethod:transfer_notify\r\ncontent-length:" + body.length() + "\r\n\r\n" + body);
        // Ownership is read back from createTime, which becomes 87002 once the notice is handled.
        assertNotNull("Bob owns the group", waitFor(() -> GroupDao.getInstance().getById(7001L).createTime == 87002L ? true : null));
    }

    @Test
    public void theNonCorpMembersOfAGroupNotYetStoredAreAskedForAndTheAnswerEndsTheWait() throws Exception {
        // Group 7002 is not stored by the @Before method, so the page must ask the server for its
        // members.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupNoCorpMember.class)
                .putExtra("group_id", 7002L).putExtra("group_name", "Guests");
        GroupNoCorpMember page = Robolectric.buildActivity(GroupNoCorpMember.class, intent).setup().get();
        ProtocolRequest get = waitFor(() -> pending("hchat", "get_member"));
        assertNotNull("the group's members are asked for", get);
        assertEquals("7002", get.getHeaders().get("gid"));

        // The answer carries code 220 and an empty body; the test checks only that the wait ends.
        answer(get, "code:220", "");
        // The test polls until the page's loading dialog is no longer showing.
        assertNotNull("the answer closes the loading dialog", waitFor(() -> page.dialog.isShowing() ? null : true));
    }
}
