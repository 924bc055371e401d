/*
 * Robolectric tests of the main screen's conversation list, run while signed in as user 1001. Each
 * test first feeds server packets through deliver or deliverMessage and waits until the
 * conversation is stored. Only then does it build MainActivity, so the list's first load already
 * holds that conversation. Rows are found by their name label through row, which lays the
 * RecyclerView out itself. A click is judged by the intent taken from the application's
 * started-activity queue, a menu tap through the latest dialog, and a server-bound request through
 * pending. Stored conversations are read back from the ConversationDBUtil singleton.
 */
package com.baidu.hi.ui;

import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.deliverMessage;
import static com.baidu.hi.ServerPackets.msgNotify;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.FriendRequestTest;
import com.baidu.hi.activities.GroupAssistantActivity;
import com.baidu.hi.activities.GroupAssistantFragment;
import com.baidu.hi.activities.SystemMessage;
import com.baidu.hi.conversation.list.ConversationListAdapter;
import com.baidu.hi.entity.Group;
import com.baidu.hi.utils.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


import app.banner.SysBannerLogic;
import app.command.ProtocolRequest;
import app.db.ConversationDBUtil;
import app.db.GroupDao;
import xml.XmlParser;

/**
 * The conversation list of the main screen: a received message makes its chat's row with the
 * unread count and last message; the row's long-press menu pins the chat (the request goes to the
 * server) and deletes it. A tap opens a chat's row's chat (a group's by its id), the system messages
 * row the friend requests, and the group assistant's row the chats kept there. A system banner
 * above the list, once clicked, is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Before
    public void signedIn() {
        // Runs before every test, so each one starts signed in as user 1001 named "me".
        SignedIn.as(1001L, "me");
    }

    @Test
    public void receivedChatIsListedPinnedAndDeleted() throws Exception {
        deliver(msgNotify(2202L, 1001L, 920L, "hi from peer"));
        // waitForAdvancing keeps polling until the lambda returns non-null, so this waits for the
        // one-to-one conversation (type 1) with 2202 to be stored before the screen reads the
        // list.
        assertNotNull(waitForAdvancing(() -> ConversationDBUtil.getInstance().getConversation(2202L, 1)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = mainList(main);
        View row = row(rows, "2202");
        // One message from a peer leaves its row with an unread count of exactly 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.conversation_unread)).getText().toString());
        assertEquals("hi from peer", ((TextView) row.findViewById(R.id.conversation_last_msg)).getText().toString());

        // The long press opens the row's menu as a dialog, which tapMenuItem then finds.
        assertTrue(row.performLongClick());
        tapMenuItem(main.getString(R.string.top_msg_sys_msg_stick_to_top));
        // The pin counts as sent only when a queued request's serialized form names both the peer
        // id and set_vip.
        ProtocolRequest pin = waitForAdvancing(() -> pending(c -> c.serialize().contains("2202") && c.serialize().contains("set_vip")));
        assertNotNull("the pin request goes to the server", pin);

        // The count is taken before deleting so that the wait below can tell the list shrank by
        // exactly one row.
        int listed = rows.getAdapter().getItemCount();
        assertTrue(row.performLongClick());
        tapMenuItem(main.getString(R.string.button_delete));
        // The lambda maps false to null because waitForAdvancing treats null as not yet; with 3
        // rows before the delete it waits for 2.
        assertNotNull("the chat leaves the list", waitForAdvancing(() -> rows.getAdapter().getItemCount() == listed - 1 ? true : null));
        // The stored conversation is still found after the delete, but it no longer reports itself
        // as effective.
        assertFalse(ConversationDBUtil.getInstance().getConversation(2202L, 1).isEffective());
    }

    @Test
    public void aRowOpensItsChatOrTheSystemMessages() throws Exception {
        // Scheme 1 keeps group 8101 on the main list, unlike the scheme 5 group of the next test.
        storeGroup(8101L, "Design", 1);
        deliver(msgNotify(2212L, 1001L, 925L, "hi from peer"));
        deliver(msgNotify(2, 2303L, 8101L, 930L, "hi group"));
        FriendRequestTest.requestArrives();
        // The screen is built only once conversation (1, 0) is stored, so the list's first load
        // already holds it.
        assertNotNull(waitForAdvancing(() -> ConversationDBUtil.getInstance().getConversation(1L, 0)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = mainList(main);
        // A group row opens the chat with the group's id and chat type 2.
        assertChatOpens(row(rows, "Design"), 8101L, 2);
        assertEquals("the row keeps the sender", 2303L, ConversationDBUtil.getInstance().getConversation(8101L, 2).getOppositeUid());
        assertChatOpens(row(rows, "2212"), 2212L, 1);
        // The system messages row opens SystemMessage instead of a chat.
        row(rows, main.getString(R.string.system_msg)).performClick();
        assertEquals(SystemMessage.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aGroupInTheAssistantIsReachedThroughItsFolderRow() throws Exception {
        storeGroup(8102L, "Ops", 5); // its messages go to the group assistant
        deliver(msgNotify(2, 2303L, 8102L, 940L, "ops news"));
        assertNotNull(waitForAdvancing(() -> ConversationDBUtil.getInstance().getConversation(8102L, 2)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = mainList(main);
        // The assistant's folder row counts the group's one unread message.
        View folder = row(rows, main.getString(R.string.group_assistant_title));
        assertEquals("1", ((TextView) folder.findViewById(R.id.conversation_unread)).getText().toString());
        // The check runs on the adapter's whole list, not just the laid-out rows, so a row that is
        // off screen cannot hide the group.
        assertFalse("the group is not on the main list", ((ConversationListAdapter) rows.getAdapter()).getConversationList()
                .stream().anyMatch(c -> c.getType() == 2 && c.getPeerId() == 8102L));
        folder.performClick();
        Intent open = nextStarted();
        assertEquals(GroupAssistantActivity.class.getName(), open.getComponent().getClassName());

        // The assistant screen is built from the very intent the folder row started.
        GroupAssistantActivity assistant = Robolectric.buildActivity(GroupAssistantActivity.class, open).setup().get();
        assertEquals("the folder's title", main.getString(R.string.group_assistant_title),
                ((TextView) assistant.findViewById(R.id.title_text)).getText().toString());
        GroupAssistantFragment listed = (GroupAssistantFragment) assistant.getSupportFragmentManager().findFragmentById(R.id.content);
        // The fragment's conversationList is searched with the same row helper, so its rows use
        // the same name label.
        assertChatOpens(row(listed.conversationList, "Ops"), 8102L, 2);
    }

    @Test
    public void theChatWithTheNewestMessageIsOnTop() throws Exception {
        long now = System.currentTimeMillis(); // a message's key carries its server time above the low 20 bits
        // Each shifted time leaves the low 20 bits zero; the first message is 2 seconds old and
        // the second 1 second old.
        deliverMessage(2231L, 1001L, (now - 2000L) << 20, "first");
        deliverMessage(2232L, 1001L, (now - 1000L) << 20, "second");

        RecyclerView rows = mainList(Robolectric.buildActivity(MainActivity.class).setup().get());
        ConversationListAdapter list = (ConversationListAdapter) rows.getAdapter();
        // Waits until the older chat is listed too, so both rows are present before their order is
        // compared.
        row(rows, "2231");
        // formatTime gets the second message's milliseconds, the newest at this point.
        assertEquals("the row shows its last message's time", TimeUtil.formatTime(now - 1000L, ""),
                ((TextView) row(rows, "2232").findViewById(R.id.conversation_time)).getText().toString());
        // indexOf gives each chat's position in the adapter, and a smaller index is higher on the
        // list.
        assertTrue("the later chat is above", list.indexOf(2232L, 1) < list.indexOf(2231L, 1));

        // A message dated now is newer than both earlier ones, so 2231 should overtake 2232.
        deliverMessage(2231L, 1001L, now << 20, "again");
        assertNotNull("the chat with the new message moves up",
                waitForAdvancing(() -> list.indexOf(2231L, 1) < list.indexOf(2232L, 1) ? true : null));
    }

    @Test
    public void clickedSystemBannersStayHidden() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // The times are in seconds: with now at 1000 the window runs from 940 to 4600, so both
        // banners are current; the string also closes each banner tag.
        String window = "\" start_time=\"" + (now - 60) + "\" stop_time=\"" + (now + 3600) + "\"/>";
        SysBannerLogic banners = SysBannerLogic.getInstance();
        banners.cacheBannerConfig(new XmlParser().parse("<banners><banner id=\"b1" + window + "<banner id=\"b2" + window + "</banners>"));

        banners.performSysBanner("b1");
        // A clicked banner's id appears in userData, and each click is awaited before the next
        // one.
        assertNotNull(waitForAdvancing(() -> banners.userData.containsKey("b1") ? true : null));
        banners.performSysBanner("b2");
        assertNotNull(waitForAdvancing(() -> banners.userData.containsKey("b2") ? true : null));
        // With both banners clicked, none is offered.
        assertNull("the first clicked banner does not come back", banners.getAppropriateBanner());
    }

    /**
     * Stores a group (type 2) straight into GroupDao; its scheme decides where its messages are
     * listed, as the two callers show.
     */
    private static void storeGroup(long id, String name, int scheme) {
        Group group = new Group();
        group.id = id;
        group.name = name;
        group.type = 2;
        group.scheme = scheme;
        GroupDao.getInstance().insertEntity(group);
    }

    /**
     * The list belongs to the ConversationListFragment among the activity's fragments; if none is
     * attached the test fails instead of returning null.
     */
    private static RecyclerView mainList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment) {
                return ((ConversationListFragment) fragment).conversationRecyclerView;
            }
        }
        throw new AssertionError("no message tab");
    }

    /** The list's row with that name, once it is listed. */
    private static View row(RecyclerView rows, String name) throws InterruptedException {
        // Each poll measures and lays out the list at 1080 by 1920 pixels itself, because a
        // RecyclerView has child views only after layout; a row below that height is never a child
        // and cannot be found.
        View row = waitForAdvancing(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView label = rows.getChildAt(i).findViewById(R.id.conversation_name);
                // contentEquals compares against the label's CharSequence directly; a child
                // without the name view is skipped.
                if (label != null && name.contentEquals(label.getText())) {
                    return rows.getChildAt(i);
                }
            }
            return null;
        });
        assertNotNull(name + " is listed", row);
        return row;
    }

    /**
     * Clicks the row and checks the two extras of the started Chat intent; both default to 0 when
     * absent, so a missing extra fails for any non-zero id or type.
     */
    private static void assertChatOpens(View row, long chatId, int chatType) {
        row.performClick();
        Intent chat = nextStarted();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(chatId, chat.getLongExtra("chatUserImid", 0));
        assertEquals(chatType, chat.getIntExtra("chat_intent_type", 0));
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts, and a start that no call takes is seen by the next call.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen opens", intent);
        return intent;
    }

    private static void tapMenuItem(String label) {
        // Pending main-looper tasks are run first, so the menu dialog has been shown before the
        // latest dialog is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull("the long-press menu", menu);
        AdapterView<?> items = findAdapterView(menu.getWindow().getDecorView());
        assertNotNull(items);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their string value, so the menu's adapter must hold the labels
            // themselves or objects whose toString is the label.
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                // The click is sent with no view, position i and id i, which reaches the list's
                // item-click listener.
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /**
     * Depth-first search that returns the first AdapterView in child order, or null when the tree
     * holds none.
     */
    private static AdapterView<?> findAdapterView(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findAdapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
