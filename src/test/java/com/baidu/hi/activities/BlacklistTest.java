package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.activities.ImReplies.answer;
import static com.baidu.hi.activities.ImReplies.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import com.baidu.hi.file.widget.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.db.FriendsDao;

/**
 * The black list: the screen asks the server for the blocked ids, shows the blocked contacts it
 * knows and asks the server about the others.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    @Test
    public void theBlockedContactsAreListed() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(82001L));
        BoundServices.bind(LogReporterService.class);
        NetManager.getInstance().loginState = 1; // as the core's logged-in report leaves it
        Friend ann = new Friend(82002L);
        ann.teamId = 1L;
        ann.validated = 1;
        ann.nickName = "Ann";
        FriendsDao.getInstance().insertOrUpdateFriends(Collections.singletonList(ann), 1);

        BlackListActivity screen = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ProtocolRequest list = waitFor(() -> pending("friend", "get_block"));
        assertNotNull("the screen asks for the black list", list);
        answer(list, "code:200", "<block_set><block imid=\"82002\" type=\"1\"/><block imid=\"82003\" type=\"1\"/></block_set>");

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
        assertTrue(ContactLogic.isBlocked(82002L) && ContactLogic.isBlocked(82003L));
        ProtocolRequest query = waitFor(() -> pending("contact", "query"));
        assertNotNull("the unknown blocked contact is asked about", query);
        assertTrue(query.serialize(), query.serialize().contains("82003"));
    }
}
