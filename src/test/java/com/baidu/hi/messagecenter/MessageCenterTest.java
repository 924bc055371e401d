/*
 * Drives the message center with canned server packets. The test triggers a pull, finds the
 * pending get_biz_data request and answers it, then pushes a set_data_notify that turns the @
 * switches on. Only then does it route to the page and tap the listed row. Each step waits on
 * state the previous one produces (the unread count, the switch, the adapter's item count),
 * because that work runs off the test thread. The second test routes to another filter before any
 * packet has been seen.
 */
package com.baidu.hi.messagecenter;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.messagecenter.activity.MessageCenterActivity;
import com.baidu.hi.receipt.MsgLocationInfo;
import com.baidu.hi.route.PageRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


import app.command.ProtocolRequest;
import app.messagecenter2.MCSettingLogic;
import app.messagecenter2.MessageCenterManager;
import app.norsanex.NorsaNexManager;

/**
 * Message center: the @me messages the server keeps for the user (get_biz_data's quick filter
 * list) are stored and counted; the page route the web side asks for opens the message center on
 * the @ list, which shows the message, and tapping it opens the group chat at that message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Runs before each test: signs in as imid 1001 and parses a features document with one item
     * that enables the quick filter.
     */
    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
        // the quick filter feature switched on, as the features file would have it
        NorsaNexManager features = NorsaNexManager.getInstance(RuntimeEnvironment.getApplication());
        // The item's content is itself a JSON string nested inside the document, hence the doubled
        // escaping.
        features.parseContents(RuntimeEnvironment.getApplication(),
                "{\"items\":[{\"name\":\"quick_filter_msg\",\"hi_default_content\":\"{\\\"enable\\\":1}\"}]}");
        features.reset();
    }

    @Test
    public void anAtMeMessageIsListedAndOpensTheChatAtIt() throws Exception {
        MessageCenterManager.getInstance().pullOfflineImportantMessages();
        // The pull only queues a request; pending returns it once it is in the command table, and
        // answer ties the reply below to it.
        ProtocolRequest pull = waitFor(() -> pending("get_biz_data"));
        assertNotNull("the @me messages are asked for", pull);
        // Base message id built from the current time shifted left 20 bits; it is kept in a local
        // because the same value must come back as the chat's last message id after the tap.
        long baseMsgId = System.currentTimeMillis() << 20;
        String body = "<response><quick_filter_set><info chat_id=\"3003\" chat_type=\"2\" s_basemsgid=\"" + baseMsgId
                + "\" s_msgid2=\"7\" from_uid=\"2002\" flag=\"1\" msg_type=\"atme\" state=\"0\"/></quick_filter_set></response>";
        // Header lines list_type 1, offset 0 and last_query_time 5 come with a body holding one
        // atme entry for group chat 3003 (chat_type 2) from user 2002.
        answer(pull, "code:200\r\nlist_type:1\r\noffset:0\r\nlast_query_time:5", body);
        // Waits until the @me unread count is exactly 1; the ternary turns false into null so
        // waitFor keeps polling.
        assertNotNull("the @me message is counted", waitFor(() ->
                Integer.valueOf(1).equals(MessageCenterManager.getInstance().getUnreadCounts().get(MessageCenterManager.KEY_AT_ME)) ? true : null));

        // the user's message center switches, as the server pushes them
        String fields = "<fields><field name=\"special.msg.switcher\" value=\"1\"/>"
                + "<field name=\"special.msg.at.switcher\" value=\"1\"/></fields>";
        // content-length is the field string's char count, which equals its byte count because the
        // text is all ASCII.
        deliver("user 1.0 N 0\r\nmethod:set_data_notify\r\ncontent-length:" + fields.length() + "\r\n\r\n" + fields);
        assertNotNull(waitFor(() -> MCSettingLogic.getInstance().isAtSwitchOn() ? true : null));

        // routePage must report the name as handled; the activity start it makes is recorded on
        // the application, not on an activity.
        assertTrue(PageRouter.getInstance().routePage(RuntimeEnvironment.getApplication(), "AtMsgFilterView", null));
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        // Builds the center from the routed intent so it gets the same extras.
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, open).setup().get();
        assertNotNull("the message is listed", waitFor(() ->
                center.fragment.listAdapter.getItemCount() == 1 ? true : null));

        // findViewByPosition only returns rows already laid out, which is why the listing is
        // waited for first.
        View row = center.fragment.recyclerView.getLayoutManager().findViewByPosition(0);
        assertNotNull(row);
        row.performClick();
        Intent chat = Shadows.shadowOf(center).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries group id 3003 and chat type 2 from the atme entry.
        assertEquals(3003L, chat.getLongExtra("chatUserImid", 0));
        assertEquals(2, chat.getIntExtra("chat_intent_type", 0));
        // The location's last message id must equal the s_basemsgid sent in the body.
        assertEquals(baseMsgId, ((MsgLocationInfo) chat.getParcelableExtra("msg_location_info")).getLastMsgIds());
    }

    @Test
    public void theRouteOpensTheMessageCenterBeforeAnySwitchIsKnown() {
        // No switches are pushed in this test, yet the route must still open the center.
        assertTrue(PageRouter.getInstance().routePage(RuntimeEnvironment.getApplication(), "FollowMsgFilterView", null));
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        // The fragment type extra must select the follow list.
        assertEquals(MessageCenterManager.KEY_FOLLOW, open.getIntExtra(MessageCenterActivity.KEY_FRAGMENT_TYPE, 0));
    }
}
