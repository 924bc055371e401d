package chatpage;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.ChatFragment;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.receipt.MsgLocationInfo;

/**
 * One page of the chat pager: which chat it shows, its unread counts, and the fragment and
 * message adapter that show it. The fragment and adapter are made on first use; the adapter
 * knows the Chat screen from the start, as the list drops messages that come while it has none.
 */
public class ChatFragmentBase {

    private final Chat screen;
    private final int chatType;
    private final long chatImid;
    private int unreadCount;
    private int groupAppUnreadCount = -1;
    private final MsgLocationInfo msgLocationInfo;
    private final boolean isCloudMsgSearch;
    private final boolean isFromChatSearch;
    private final String msgBody;
    private final boolean isMsgChooser;
    private Conversation conversation;
    private ChatFragment fragment;
    private ChatAdapter adapter;

    public ChatFragmentBase(Chat screen, int chatType, long chatImid) {
        this(screen, chatType, chatImid, 0, -1, null, false, false, null, false);
    }

    public ChatFragmentBase(Chat screen, int chatType, long chatImid, int unreadCount, int groupAppUnreadCount,
                            MsgLocationInfo msgLocationInfo, boolean isCloudMsgSearch, boolean isFromChatSearch,
                            String msgBody, boolean isMsgChooser) {
        this.screen = screen;
        this.chatType = chatType;
        this.chatImid = chatImid;
        this.unreadCount = unreadCount;
        this.groupAppUnreadCount = groupAppUnreadCount;
        this.msgLocationInfo = msgLocationInfo;
        this.isCloudMsgSearch = isCloudMsgSearch;
        this.isFromChatSearch = isFromChatSearch;
        this.msgBody = msgBody;
        this.isMsgChooser = isMsgChooser;
    }

    public synchronized ChatFragment getFragment() {
        if (fragment == null) {
            fragment = ChatFragment.newInstance(chatImid, chatType);
            fragment.setChatAdapterSource(this);
        }
        return fragment;
    }

    public synchronized ChatAdapter getChatAdapter() {
        if (adapter == null) {
            adapter = new ChatAdapter(screen, chatType, chatImid, isMsgChooser);
        }
        return adapter;
    }

    public ChatAdapter getAdapter() {
        return getChatAdapter();
    }

    public ChatAdapter getChatBack() {
        return getChatAdapter();
    }

    public long getChatId() {
        return chatImid;
    }

    public long getImid() {
        return chatImid;
    }

    public long getChatImid() {
        return chatImid;
    }

    public int getChatType() {
        return chatType;
    }

    public int getMsgType() {
        return chatType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getGroupAppUnreadCount() {
        return groupAppUnreadCount;
    }

    public void setGroupAppUnreadCount(int groupAppUnreadCount) {
        this.groupAppUnreadCount = groupAppUnreadCount;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /** Where the page opens: the searched message's location, else the search text. */
    public MsgLocationInfo getLocalDataKey() {
        return msgLocationInfo;
    }

    public String getLocalDataOption() {
        return (isCloudMsgSearch || isFromChatSearch) ? msgBody : null;
    }

    /** True when the touch falls outside the message list (or the list is not shown yet). */
    public boolean isTouchOutOfList(MotionEvent event) {
        View list = adapter == null ? null : adapter.getChatListView();
        if (list == null || !list.isShown()) {
            return true;
        }
        int[] location = new int[2];
        list.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x < location[0] || x > location[0] + list.getWidth()
                || y < location[1] || y > location[1] + list.getHeight();
    }
}
