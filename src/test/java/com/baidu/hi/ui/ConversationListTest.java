package com.baidu.hi.ui;

import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


import app.command.ProtocolRequest;
import app.db.ConversationDBUtil;

/**
 * The conversation list of the main screen: a received message makes its chat's row with the
 * unread count and last message; the row's long-press menu pins the chat (the request goes to the
 * server) and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
    }

    @Test
    public void receivedChatIsListedPinnedAndDeleted() throws Exception {
        deliver(msgNotify(2202L, 1001L, 920L, "hi from peer"));
        assertNotNull(waitForAdvancing(() -> ConversationDBUtil.getInstance().getConversation(2202L, 1)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationListFragment list = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment) {
                list = (ConversationListFragment) fragment;
            }
        }
        assertNotNull("the message tab", list);
        RecyclerView rows = list.conversationRecyclerView;
        View row = waitForAdvancing(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView name = rows.getChildAt(i).findViewById(R.id.conversation_name);
                if (name != null && "2202".contentEquals(name.getText())) {
                    return rows.getChildAt(i);
                }
            }
            return null;
        });
        assertNotNull("the chat is listed", row);
        assertEquals("1", ((TextView) row.findViewById(R.id.conversation_unread)).getText().toString());
        assertEquals("hi from peer", ((TextView) row.findViewById(R.id.conversation_last_msg)).getText().toString());

        assertTrue(row.performLongClick());
        tapMenuItem(main.getString(R.string.top_msg_sys_msg_stick_to_top));
        ProtocolRequest pin = waitForAdvancing(() -> pending(c -> c.serialize().contains("2202") && c.serialize().contains("set_vip")));
        assertNotNull("the pin request goes to the server", pin);

        int listed = rows.getAdapter().getItemCount();
        assertTrue(row.performLongClick());
        tapMenuItem(main.getString(R.string.button_delete));
        assertNotNull("the chat leaves the list", waitForAdvancing(() -> rows.getAdapter().getItemCount() == listed - 1 ? true : null));
        assertFalse(ConversationDBUtil.getInstance().getConversation(2202L, 1).isEffective());
    }

    private static void tapMenuItem(String label) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull("the long-press menu", menu);
        AdapterView<?> items = findAdapterView(menu.getWindow().getDecorView());
        assertNotNull(items);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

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
