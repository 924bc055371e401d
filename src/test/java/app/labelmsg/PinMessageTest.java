/*
 * Checks pinning at the protocol and storage level and then through the chat screens. The first
 * two tests run PinMessageAction or deliver msg_label_notify2 frames, then read the results from
 * PinMsgDBUtil and PinInfoDBUtil. The last two open a chat, deliver a message, pin it with
 * labelNotify, open the pin panel through PinBarController, tap the first entry of the pin
 * operator menu, and wait for the chat to mark that message's row. labelNotify puts the peer in
 * pin_creator and uid, so its pins come from a member other than the signed-in user 1001.
 */
package app.labelmsg;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.MessageMenu;
import com.baidu.hi.common.chat.listitem.RichChatListItem;
import com.baidu.hi.ui.SlidingUpPanelActivity;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.widget.ChatListView;

import com.baidu.hi.activities.About;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import account2.AccountManager2;
import app.chat.action.PinMessageAction;
import app.command.ProtocolRequest;
import pin.PinInfoDBUtil;
import pin.PinMsgDBUtil;

/**
 * Pin a message: the message's pin action (the chat's long-press menu; any screen on top hosts its
 * dialogs) sends msg_label_update for it; the server's label notify stores the pin for the chat. A
 * pin another member made counts as unread until it is removed. A pinned message's "show in chat" in
 * the chat's pin panel highlights it in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PinMessageTest {

    @Test
    public void pinActionSendsLabelUpdateAndNotifyStoresThePin() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "pinner";
        AccountManager2.getInstance().setNowUser(user);
        // A started About screen gives the action a foreground activity before perform() runs;
        // idling the looper lets its setup finish.
        Robolectric.buildActivity(About.class).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ChatInformation message = new ChatInformation();
        message.setMsgType(1);
        message.setOppositeUid(2002L);
        message.setMsgKeyOne(777L);
        message.setMsgid2(5L);
        // The request's headers come from this message: chat_id from the opposite uid 2002, and
        // s_basemsgid from msg key one 777.
        new PinMessageAction(message).perform();

        // pending looks up the held request by its method name, and waitFor polls until one
        // appears.
        ProtocolRequest sent = waitFor(() -> pending("msg_label_update"));
        assertNotNull("the pin is handed to the network", sent);
        assertEquals("2002", sent.getHeaders().get("chat_id"));
        assertEquals("777", sent.getHeaders().get("s_basemsgid"));
        assertEquals("1", sent.getHeaders().get("op_type"));
        assertEquals("1", sent.getHeaders().get("label_type"));

        // The notify echoes the same chat and base message id and names 1001 as pin_creator. Its
        // content-length is 0, with nothing after the blank line.
        String notify = "msg 1.0 N 0\r\nmethod:msg_label_notify2\r\nchat_id:2002\r\nchat_type:1\r\n"
                + "s_basemsgid:777\r\ns_msgid2:5\r\ntimestamp:1700000000\r\npin_creator:1001\r\nop_type:1\r\n"
                + "label_type:1\r\nuid:1001\r\ncontent-length:0\r\n\r\n";
        deliver(notify);
        // Null and empty results are both mapped to null, so waitFor keeps polling until the
        // stored row arrives.
        List<LabelMsgEntity> pins = waitFor(() -> {
            List<LabelMsgEntity> stored = PinMsgDBUtil.getInstance().queryByType(2002L, 1, 1);
            return stored == null || stored.isEmpty() ? null : stored;
        });
        assertNotNull("the notify stores the pin", pins);
        assertEquals(777L, pins.get(0).getSBaseMsgId());
        assertEquals(1001L, pins.get(0).getPinCreator());
    }

    @Test
    public void anotherMembersPinCountsUnreadUntilItIsRemoved() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "pinner";
        AccountManager2.getInstance().setNowUser(user);
        // Pins message 888 with peer 3001 as its creator, so the pin is not the signed-in user's
        // own.
        labelNotify(3001L, 888L, 1);
        PinInfoEntity info = waitFor(() -> PinInfoDBUtil.getInstance().queryByChat(3001L, 1));
        assertNotNull("the chat's pin info is kept", info);
        assertEquals("a pin by another member is unread", 1, info.getUnreadCount());

        // Op 2 removes the same pin; the chat's unread count should return to 0 and its pin rows
        // should be empty.
        labelNotify(3001L, 888L, 2);
        // waitFor treats null as "not yet", so the condition is mapped to true or null.
        assertNotNull("its removal takes it back", waitFor(() ->
                PinInfoDBUtil.getInstance().queryByChat(3001L, 1).getUnreadCount() == 0 ? true : null));
        assertTrue(PinMsgDBUtil.getInstance().queryByType(3001L, 1, 1).isEmpty());
    }

    @Test
    public void pinnedMessageTappedInThePanelIsShownInTheChat() throws Exception {
        SignedIn.as(1001L, "pinner");
        // startChatBasic records a started activity on the application; that intent is then taken
        // to build the Chat screen.
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 3102L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // msgNotify delivers message 960 into chat 3102, and the row check below waits for it to
        // show before it is pinned.
        deliver(msgNotify(3102L, 1001L, 960L, "the plan"));
        assertNotNull(MessageMenu.row(chat, RichChatListItem.class, r -> r.getChatInformation().getMsgKeyOne() == 960L));
        labelNotify(3102L, 960L, 1);
        // The pin is waited for before the panel opens, so the panel has an entry to list.
        assertNotNull(waitFor(() -> PinMsgDBUtil.getInstance().queryByType(3102L, 1, 1).isEmpty() ? null : true));

        // the chat's pin banner (its Flutter side) opens the panel
        PinBarController.openFunctionBar(3102L, 1);
        // The panel is started from the chat, and its intent is used to build the
        // SlidingUpPanelActivity.
        Intent opened = waitFor(() -> Shadows.shadowOf(chat).getNextStartedActivity());
        assertNotNull("the pin panel opens", opened);
        SlidingUpPanelActivity panel = Robolectric.buildActivity(SlidingUpPanelActivity.class, opened).setup().get();
        // Waits, advancing the looper, until the pin list exists and has laid out at least one
        // row.
        RecyclerView pins = waitForAdvancing(() -> {
            RecyclerView list = panel.findViewById(R.id.pin_function_rv);
            return list != null && list.getChildCount() > 0 ? list : null;
        });
        assertNotNull("the panel lists the pinned message", pins);
        // The first row's more button opens the operator menu. The menu's first label is read from
        // R.array.name_pin_operator, so the tap matches the shown text.
        pins.getChildAt(0).findViewById(R.id.pin_fb_rv_head_more).performClick();
        MessageMenu.shown().tap(panel.getResources().getStringArray(R.array.name_pin_operator)[0]);

        // Scans the chat's visible rows for the one whose tag is the RichChatListItem of message
        // 960 and that also carries a tag_show_select_bg_id tag, which marks the highlight.
        assertNotNull("the chat shows the message, highlighted", waitForAdvancing(() -> {
            ChatListView list = (ChatListView) chat.getCurrentChatBack().getChatListView();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.getTag() instanceof RichChatListItem && ((RichChatListItem) row.getTag()).getChatInformation().getMsgKeyOne() == 960L
                        && row.getTag(R.id.tag_show_select_bg_id) != null) {
                    return row;
                }
            }
            return null;
        }));
    }

    @Test
    public void pinPanelTurnedShowsOneListWhoseTapStillShowsTheMessage() throws Exception {
        SignedIn.as(1001L, "pinner");
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 3103L, 1, false);
        Chat chat = Robolectric.buildActivity(Chat.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        deliver(msgNotify(3103L, 1001L, 970L, "the budget"));
        assertNotNull(MessageMenu.row(chat, RichChatListItem.class, r -> r.getChatInformation().getMsgKeyOne() == 970L));
        labelNotify(3103L, 970L, 1);
        assertNotNull(waitFor(() -> PinMsgDBUtil.getInstance().queryByType(3103L, 1, 1).isEmpty() ? null : true));

        PinBarController.openFunctionBar(3103L, 1);
        Intent opened = waitFor(() -> Shadows.shadowOf(chat).getNextStartedActivity());
        assertNotNull("the pin panel opens", opened);
        // The controller is kept so the panel can be recreated in place.
        ActivityController<SlidingUpPanelActivity> controller = Robolectric.buildActivity(SlidingUpPanelActivity.class, opened).setup();
        assertNotNull(waitForAdvancing(() -> {
            RecyclerView list = controller.get().findViewById(R.id.pin_function_rv);
            return list != null && list.getChildCount() > 0 ? list : null;
        }));

        // the device is turned: the panel is built again from its saved state
        controller.recreate();
        // After recreate the controller holds a new panel instance, so the panel built earlier is
        // not reused for the checks below.
        SlidingUpPanelActivity panel = controller.get();
        RecyclerView pins = waitForAdvancing(() -> {
            RecyclerView list = panel.findViewById(R.id.pin_function_rv);
            return list != null && list.getChildCount() > 0 ? list : null;
        });
        assertNotNull("the turned panel lists the pinned message", pins);
        // Counts every view with the pin list id under the decor view; a count of 2 would mean a
        // restored list stacked over a newly built one.
        assertEquals("one list, not two stacked", 1, count(panel.getWindow().getDecorView(), R.id.pin_function_rv));
        pins.getChildAt(0).findViewById(R.id.pin_fb_rv_head_more).performClick();
        MessageMenu.shown().tap(panel.getResources().getStringArray(R.array.name_pin_operator)[0]);

        assertNotNull("the chat shows the message, highlighted", waitForAdvancing(() -> {
            ChatListView list = (ChatListView) chat.getCurrentChatBack().getChatListView();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.getTag() instanceof RichChatListItem && ((RichChatListItem) row.getTag()).getChatInformation().getMsgKeyOne() == 970L
                        && row.getTag(R.id.tag_show_select_bg_id) != null) {
                    return row;
                }
            }
            return null;
        }));
    }

    /**
     * Depth-first count: 1 for the view itself when its id matches, plus the counts of all its
     * children. A decor holding a single matching list, however deeply nested, gives 1.
     */
    private static int count(View view, int id) {
        int n = view.getId() == id ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += count(group.getChildAt(i), id);
            }
        }
        return n;
    }

    /** The server's msg_label_notify2 for a pin by the peer (op 1 adds, 2 removes). */
    private static void labelNotify(long peer, long baseMsgId, int op) {
        // The frame carries no body: content-length is 0 and the headers end with a blank line.
        // s_msgid2 and timestamp are fixed for every call.
        deliver("msg 1.0 N 0\r\nmethod:msg_label_notify2\r\nchat_id:" + peer + "\r\nchat_type:1\r\n"
                + "s_basemsgid:" + baseMsgId + "\r\ns_msgid2:6\r\ntimestamp:1700000100\r\npin_creator:" + peer + "\r\nop_type:" + op
                + "\r\nlabel_type:1\r\nuid:" + peer + "\r\ncontent-length:0\r\n\r\n");
    }
}
