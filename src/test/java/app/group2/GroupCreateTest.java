/*
 * Drives the contact picker through group creation and its search inside Robolectric. picker()
 * signs in user 71001, binds the log reporter service, records the group limit as agreed and
 * builds ContactsSelect from a create-group intent. create() hands two picked contacts to the
 * picker's presenter and waits for the CreateGroupCommand the network layer holds. reply()
 * delivers a server frame carrying that command's sequence number and then runs the main looper.
 * The success and refusal tests share this create-then-reply order, while the search and back
 * tests only use picker().
 */
package app.group2;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.GlobalSearchTest;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.ui.ContactsTabTest;
import com.baidu.hi.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import account2.AccountManager2;
import app.command.CreateGroupCommand;
import app.db.FriendsDao;

/**
 * Creating a group from the contact picker: a name typed into its search lists the friends it
 * matches; the picker's create presenter builds the create command with the picked members and
 * hands it to the network layer; the server's reply opens the new group's chat, or shows its error.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

    /**
     * The user, the bound service and the agreed flag are all set before the activity is built, so
     * the activity's creation already sees them.
     */
    private static ContactsSelect picker() {
        AccountManager2.getInstance().setNowUser(new User(71001L));
        BoundServices.bind(LogReporterService.class);
        PreferenceUtil.setGroupLimitAgreed(true);
        // The builder's intent field carries the create-group start-from value and is the Intent
        // the activity is built from.
        Intent intent = new IntentUtil.ContactsSelectBuilder(RuntimeEnvironment.getApplication())
                .startFrom("start_from_create_group").intent;
        return Robolectric.buildActivity(ContactsSelect.class, intent).setup().get();
    }

    /**
     * Only the friend id and nickname are set; these are what the create command writes for each
     * member, as the first test checks.
     */
    private static ContactsSelectSort contact(long imid, String name) {
        ContactsSelectSort sort = new ContactsSelectSort();
        sort.setFriendId(imid);
        sort.setNickname(name);
        return sort;
    }

    /** Picks two contacts and creates; returns the create command the network layer holds. */
    private static CreateGroupCommand create(ContactsSelect picker) throws InterruptedException {
        List<ContactsSelectSort> picked = new ArrayList<>();
        picked.add(contact(71002L, "Ann"));
        picked.add(contact(71003L, "Bob"));
        // The presenter is called directly with the two contacts rather than through taps on the
        // picker's list; the third argument is left null.
        picker.groupCreatePresenter.createGroupWithMembers(picker, picked, null);
        // pending filters the requests the network layer holds by type, and waitFor keeps polling;
        // callers assert the result non-null before they use it.
        return waitFor(() -> (CreateGroupCommand) pending(c -> c instanceof CreateGroupCommand));
    }

    /** The server's reply to the command, as the IM core hands it over. */
    private static void reply(CreateGroupCommand command, String headers) throws InterruptedException {
        // The first line carries type A and the command's own sequence number, so the reply is
        // matched to that command. The caller's headers end with one CRLF and a blank line
        // follows, so "code:453" yields "...method:create\r\ncode:453\r\n\r\n<group/>".
        String raw = "hchat 1.0 A " + command.sequenceNo + "\r\nmethod:create\r\n" + headers + "\r\n\r\n<group/>";
        deliver(raw);
        // Each pass sleeps 50 ms of real time so work on other threads can proceed, then runs 100
        // ms of the main looper's clock so posted UI work such as the toast and the chat start
        // executes. Forty passes give about 2 s of real time and 4 s of looper time.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void createSendsTheMembersAndTheReplyOpensTheGroupChat() throws Exception {
        ContactsSelect picker = picker();
        CreateGroupCommand command = create(picker);
        assertNotNull("the create command reached the network layer", command);
        String body = command.buildBody();
        // The built body must list each picked member with both its imid and its name attribute.
        assertTrue(body, body.contains("imid=\"71002\"") && body.contains("name=\"Ann\""));
        assertTrue(body, body.contains("imid=\"71003\"") && body.contains("name=\"Bob\""));

        // With code 200 and gid 5001, the success toast shows, the chat for 5001 opens, and the
        // picker returns RESULT_OK and finishes.
        reply(command, "code:200\r\ngid:5001\r\nname:Ann,Bob");
        assertEquals(picker.getString(R.string.group_create_success), ShadowToast.getTextOfLatestToast());
        Intent chat = Shadows.shadowOf(picker).getNextStartedActivity();
        assertNotNull("the new group's chat opens", chat);
        assertEquals(5001L, chat.getLongExtra("chatUserImid", 0));
        assertEquals(2, chat.getIntExtra("chat_intent_type", 0));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aRefusalShowsItsReasonAndStaysOnThePicker() throws Exception {
        ContactsSelect picker = picker();
        CreateGroupCommand command = create(picker);
        assertNotNull(command);

        // Code 453 is expected to show the maximum-error string; no activity starts and the picker
        // stays open.
        reply(command, "code:453");
        assertEquals(picker.getString(R.string.group_create_error_maximum), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shadows.shadowOf(picker).getNextStartedActivity());
        assertTrue(!picker.isFinishing());
    }

    @Test
    public void aNameTypedIntoTheSearchListsTheFriendsItMatches() throws Exception {
        ContactsSelect picker = picker();
        // Three friends are stored before searching, one of them named in Chinese characters.
        FriendsDao.getInstance().insertOrUpdateFriends(Arrays.asList(ContactsTabTest.friend(71002L, "Dana Lee"),
                ContactsTabTest.friend(71003L, "Bob Stone"), ContactsTabTest.friend(71004L, "王小明")), 1);
        picker.startSearch();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each pair holds the typed text and the expected list of shown names as String.valueOf
        // prints it. "lee" should find only Dana Lee, and the Latin "wangxm" should find the
        // friend whose name is in Chinese characters.
        for (String[] typed : new String[][]{{"lee", "[Dana Lee]"}, {"wangxm", "[王小明]"}}) {
            picker.searchListView.searchEdit.setText(typed[0]);
            assertEquals(typed[0], typed[1], String.valueOf(waitForAdvancing(
                    () -> GlobalSearchTest.shownNames(picker.searchListView.resultList, R.id.friend_display_name))));
        }
    }

    @Test
    public void backClosesAnOpenSearchThenLeavesThePicker() {
        ContactsSelect picker = picker();
        picker.startSearch();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // layout_root is present while the search is open and absent once back has closed it.
        assertNotNull("the search view is open", picker.findViewById(R.id.layout_root));
        picker.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first back only removes the search view; the second, with no search open, finishes
        // the picker.
        assertTrue("back closes only the search", !picker.isFinishing() && picker.findViewById(R.id.layout_root) == null);
        picker.onBackPressed();
        assertTrue("back leaves the picker", picker.isFinishing());
    }
}
