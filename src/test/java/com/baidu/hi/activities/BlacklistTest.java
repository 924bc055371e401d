/*
 * Tests the black-list screen by playing the server by hand. Each test signs in its own user id,
 * binds the log reporter, sets NetManager's loginState to 1 and seeds contacts through FriendsDao.
 * It then opens the screen with open() and answers the pending get_block requests with pages built
 * by blocked(). The opened controller is kept in a field so that close() can destroy the screen
 * after each test. The singletons (AccountManager2, NetManager, FriendsDao, ContactLogic's
 * blockedIds) are written directly. Paging checks depend on the page size of 15 that the first
 * request states: a full page leaves pulling up possible, and a shorter page ends it.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.adapter.BlackListAdapter;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.file.widget.PullToRefreshBase;
import com.baidu.hi.file.widget.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.db.FriendsDao;

/**
 * The black list: the screen asks the server for the blocked ids, shows the blocked contacts it
 * knows and asks the server about the others; a friend request to a blocked person first takes
 * them off the list, and goes out once the server has done so.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    /**
     * Stays null in a test that never calls open(), which is why close() checks it.
     */
    private ActivityController<BlackListActivity> opened;

    /**
     * setup() runs the screen through create, start and resume. That is when it sends its first
     * get_block request.
     */
    private BlackListActivity open() {
        opened = Robolectric.buildActivity(BlackListActivity.class).setup();
        return opened.get();
    }

    /** The screen leaves the event bus (shared by the tests) as a closed screen does. */
    @After
    public void close() {
        // aBlockedPersonIsUnblockedBeforeTheFriendRequest opens a different screen without open(),
        // so this field is null there and nothing is destroyed.
        if (opened != null) {
            opened.destroy();
        }
    }

    @Test
    public void theBlockedContactsAreListed() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(82001L));
        BoundServices.bind(LogReporterService.class);
        NetManager.getInstance().loginState = 1; // as the core's logged-in report leaves it
        Friend ann = new Friend(82002L);
        ann.teamId = 1L;
        ann.validated = 1;
        ann.nickName = "Ann";
        // Only 82002 is stored locally; 82003 is left unknown on purpose. This is how the list
        // ends up with one row while both ids count as blocked.
        FriendsDao.getInstance().insertOrUpdateFriends(Collections.singletonList(ann), 1);

        BlackListActivity screen = open();
        ProtocolRequest list = waitFor(() -> pending("friend", "get_block"));
        assertNotNull("the screen asks for the black list", list);
        // Two blocked ids, one known and one unknown. The known one becomes the single row checked
        // below, and the unknown one triggers the contact query.
        answer(list, "code:200", "<block_set><block imid=\"82002\" type=\"1\"/><block imid=\"82003\" type=\"1\"/></block_set>");

        // The list view may wrap the adapter in a HeaderViewListAdapter when it has header views,
        // so the wrapper is unwrapped first. The lambda returns null until at least one item has
        // arrived.
        BlackListAdapter rows = waitFor(() -> {
            ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(R.id.black_list)).getRefreshableView().getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            BlackListAdapter blacklist = (BlackListAdapter) adapter;
            return blacklist != null && blacklist.items != null && !blacklist.items.isEmpty() ? blacklist : null;
        });
        assertNotNull("the blocked contacts are shown", rows);
        assertEquals(1, rows.items.size());
        assertEquals("Ann", rows.items.get(0).nickName);
        // Both ids from the answer count as blocked, including 82003, which has no row.
        assertTrue(ContactLogic.isBlocked(82002L) && ContactLogic.isBlocked(82003L));
        ProtocolRequest query = waitFor(() -> pending("contact", "query"));
        assertNotNull("the unknown blocked contact is asked about", query);
        assertTrue(query.serialize(), query.serialize().contains("82003"));
    }

    /** The tips row holds no contact, and each row below it holds the contact it shows. */
    @Test
    public void eachRowHoldsTheContactItShows() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(82401L));
        BoundServices.bind(LogReporterService.class);
        NetManager.getInstance().loginState = 1;
        List<Friend> known = new ArrayList<>();
        // Two contacts, 85001 and 85002, both stored so that both get rows.
        for (long imid = 85001L; imid <= 85002L; imid++) {
            Friend friend = new Friend(imid);
            friend.nickName = "Blocked " + imid;
            known.add(friend);
        }
        FriendsDao.getInstance().insertOrUpdateFriends(known, 1);

        BlackListActivity screen = open();
        answer(waitFor(() -> pending("friend", "get_block")), "code:200", blocked(85001L, 85002L));
        PullToRefreshListView list = screen.findViewById(R.id.black_list);
        BlackListAdapter rows = (BlackListAdapter) list.getRefreshableView().getAdapter();
        // items holds 2 contacts, but the adapter positions are shifted by the tips row at 0. So
        // getItem(1) is items' first contact and getItem(2) its second.
        assertNotNull(waitFor(() -> rows.items.size() == 2 ? true : null));
        assertNull("the tips row", rows.getItem(0));
        assertEquals("Blocked 85001", ((Friend) rows.getItem(1)).nickName);
        assertEquals("Blocked 85002", ((Friend) rows.getItem(2)).nickName);
    }

    /** A page of the black list, as the server answers it: the blocked ids from..to. */
    private static String blocked(long from, long to) {
        // For example, blocked(85001, 85002) gives two block elements, each with type 1, inside
        // one block_set element.
        StringBuilder page = new StringBuilder("<block_set>");
        for (long imid = from; imid <= to; imid++) {
            page.append("<block imid=\"").append(imid).append("\" type=\"1\"/>");
        }
        return page.append("</block_set>").toString();
    }

    @Test
    public void aFullPageHidesTheSpinnerAndPullingUpLoadsTheNext() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(82201L));
        BoundServices.bind(LogReporterService.class);
        NetManager.getInstance().loginState = 1;
        List<Friend> known = new ArrayList<>();
        // Seventeen contacts: a full first page of 15 plus 2 for the second page.
        for (long imid = 83001L; imid <= 83017L; imid++) {
            Friend friend = new Friend(imid);
            friend.nickName = "Blocked " + imid;
            known.add(friend);
        }
        FriendsDao.getInstance().insertOrUpdateFriends(known, 1);

        BlackListActivity screen = open();
        View spinner = screen.findViewById(R.id.loading_pbr);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        ProtocolRequest first = waitFor(() -> pending("friend", "get_block"));
        // The pagesize header fixes what a full page is. The 15 ids answered next make exactly one
        // full page.
        assertEquals("15", first.getHeaders().get("pagesize"));
        answer(first, "code:200", blocked(83001L, 83015L));
        PullToRefreshListView list = screen.findViewById(R.id.black_list);
        BlackListAdapter rows = (BlackListAdapter) list.getRefreshableView().getAdapter();
        assertNotNull("the first page is shown and the spinner goes",
                waitFor(() -> rows.items.size() == 15 && spinner.getVisibility() == View.GONE ? true : null));
        // BOTH allows pulling from the start and from the end, so the end pull below is possible.
        assertEquals("a full page may have more after it", PullToRefreshBase.Mode.BOTH, list.getMode());

        // The field is written directly and notifyRefresh() is called, which simulates the
        // end-of-list pull without a touch gesture.
        list.currentMode = PullToRefreshBase.Mode.PULL_FROM_END; // pulled up at the end of the list
        list.notifyRefresh();
        // Matching on page "1" singles out the next-page request, apart from the first one
        // answered above.
        ProtocolRequest next = waitFor(() -> pending(c -> "get_block".equals(c.method) && "1".equals(c.getHeaders().get("page"))));
        assertNotNull("pulling up asks for the next page", next);
        // Only 2 ids, fewer than the 15 of a full page. This is what the Mode check at the end
        // reads as the last page. Together that makes 17 items, the last at index 16.
        answer(next, "code:200", blocked(83016L, 83017L));
        assertNotNull("the next page is added", waitFor(() -> rows.items.size() == 17 ? true : null));
        assertEquals("Blocked 83017", rows.items.get(16).nickName);
        assertEquals("the last page ends the paging", PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
    }

    @Test
    public void aPullUpThatFailsAsksForTheSamePageAgain() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(82301L));
        BoundServices.bind(LogReporterService.class);
        NetManager.getInstance().loginState = 1;
        List<Friend> known = new ArrayList<>();
        // Exactly 15 contacts, one full page, so the screen leaves pulling up possible.
        for (long imid = 84001L; imid <= 84015L; imid++) {
            known.add(new Friend(imid));
        }
        FriendsDao.getInstance().insertOrUpdateFriends(known, 1);

        BlackListActivity screen = open();
        answer(waitFor(() -> pending("friend", "get_block")), "code:200", blocked(84001L, 84015L));
        PullToRefreshListView list = screen.findViewById(R.id.black_list);
        // Waits for BOTH, because the pull from the end below only applies once that mode is set.
        assertNotNull(waitFor(() -> list.getMode() == PullToRefreshBase.Mode.BOTH ? true : null));

        list.currentMode = PullToRefreshBase.Mode.PULL_FROM_END;
        list.notifyRefresh();
        ProtocolRequest failed = waitFor(() -> pending(c -> "get_block".equals(c.method) && "1".equals(c.getHeaders().get("page"))));
        // A 500 code makes the page request fail, which the screen reports with the loading_fail
        // toast.
        answer(failed, "code:500", "");
        assertNotNull("the failure is shown", waitFor(() ->
                screen.getString(R.string.loading_fail).equals(ShadowToast.getTextOfLatestToast()) ? true : null));

        list.currentMode = PullToRefreshBase.Mode.PULL_FROM_END; // pulled up again
        list.notifyRefresh();
        // The retry has the same method and page as the failed request, so only a higher sequence
        // number tells them apart.
        ProtocolRequest retry = waitFor(() -> {
            ProtocolRequest r = pending("friend", "get_block");
            return r != null && r.sequenceNo > failed.sequenceNo ? r : null;
        });
        assertNotNull("pulling up again asks the server", retry);
        // Page "1" again means the failure did not move the page counter forward.
        assertEquals("the page that failed is asked for again", "1", retry.getHeaders().get("page"));
    }

    @Test
    public void aBlockedPersonIsUnblockedBeforeTheFriendRequest() throws Exception {
        User me = new User(82101L);
        me.account = "me";
        AccountManager2.getInstance().setNowUser(me);
        BoundServices.bind(LogReporterService.class);
        // Adds the id to the local blocked set directly, so isBlocked(82102) holds without any
        // server round trip.
        ContactLogic.getInstance().blockedIds.add(82102L);
        // Opens the request screen directly with the extras it reads, skipping the search and
        // verify steps of the add-friend flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendValidateMsg.class)
                .putExtra("imId", 82102L).putExtra("v_code", "c1").putExtra("v_url", "u1");
        SendValidateMsg screen = Robolectric.buildActivity(SendValidateMsg.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.verifycode_edit)).setText("c1c1");
        ((HiActionBar) screen.findViewById(R.id.navibar_layout)).forwardBtn.performClick();

        ProtocolRequest unblock = waitFor(() -> pending("friend", "block"));
        assertNotNull("the contact is taken off the black list first", unblock);
        // The unblock packet carries type 2 for this imid, where the list answers above use type 1
        // for blocked entries.
        assertTrue(unblock.serialize(), unblock.serialize().contains("imid=\"82102\" type=\"2\""));
        // Checked before the unblock is answered: the add must not be pending yet, which proves
        // the order.
        assertNull("no request before the unblock is answered", pending("friend", "add"));
        answer(unblock, "code:200", "");
        assertNotNull("the unblock's answer lets the request go out", waitFor(() -> pending("friend", "add")));
        // Once the unblock is answered, the local blocked set no longer holds 82102.
        assertTrue(!ContactLogic.isBlocked(82102L));
    }
}
