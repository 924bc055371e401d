package chatpage;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.cache.GroupCache;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.WorkState;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.receipt.MsgLocationInfo;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;


/**
 * The message list of one chat page: keeps the chat's messages in arrival order, shows them in
 * the page's RecyclerView and answers the chat screen about the chat partner and the list modes.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageHolder> {

    private static final int CHAT_TYPE_GROUP = 2;
    private static final int CHAT_TYPE_TOPIC = 6;
    private static final int CHAT_TYPE_PUBLIC = 7;

    private final int chatType;
    private final long chatImid;
    private final List<ChatInformation> messages = new ArrayList<>();
    private final Map<ChatInformation, Integer> uploadProgress = new IdentityHashMap<>();
    private RecyclerView listView;
    private boolean msgChooserMode;
    private boolean msgBatchSelectMode;
    private boolean isFirst;
    private boolean visible;
    private boolean readAckPaused;
    private boolean staffTipShown;
    /** Position of the "unread above" marker; -1 when none. */
    private int unreadOverPosition = -1;
    private MsgLocationInfo msgLocationInfo;
    private String highlightText;
    private Friend friend;
    private Group group;
    private PublicAccount publicAccount;
    private String headMd5;

    public ChatAdapter(int chatType, long chatImid, boolean msgChooserMode) {
        this.chatType = chatType;
        this.chatImid = chatImid;
        this.msgChooserMode = msgChooserMode;
    }

    public void attach(RecyclerView list) {
        listView = list;
        list.setAdapter(this);
        scrollToEnd();
    }

    public void detach() {
        if (listView != null) {
            listView.setAdapter(null);
        }
        listView = null;
    }

    public ViewGroup getChatListView() {
        return listView;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        ChatInformation info = messages.get(position);
        ((TextView) holder.itemView).setText(info.getDisplayMsg());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    private int indexOf(ChatInformation info) {
        for (int i = 0; i < messages.size(); i++) {
            ChatInformation item = messages.get(i);
            if (item == info || (item.getMsgKeyOne() == info.getMsgKeyOne()
                    && TextUtils.equals(item.getMsgKeyTwo(), info.getMsgKeyTwo()))) {
                return i;
            }
        }
        return -1;
    }

    /** Adds new messages at the end and replaces the ones already listed. */
    public void update(List<ChatInformation> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ChatInformation info : list) {
            int index = indexOf(info);
            if (index >= 0) {
                messages.set(index, info);
            } else {
                messages.add(info);
            }
        }
        notifyDataSetChanged();
        if (isFirst && !TextUtils.isEmpty(highlightText)) {
            scrollToText(highlightText);
        } else if (isFirst || visible) {
            scrollToEnd();
        }
        isFirst = false;
    }

    public void addChatInformationToView(ChatInformation info) {
        insertItemIntoEnd(info);
    }

    public void insertItemIntoEnd(ChatInformation info) {
        if (info == null) {
            return;
        }
        int index = indexOf(info);
        if (index >= 0) {
            messages.set(index, info);
            notifyItemChanged(index);
            return;
        }
        messages.add(info);
        notifyItemInserted(messages.size() - 1);
        scrollToEnd();
    }

    public void removeBoothCardMsg(List<ChatInformation> list) {
        if (list == null) {
            return;
        }
        for (ChatInformation info : list) {
            int index = indexOf(info);
            if (index >= 0) {
                messages.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public void updateMessageStatus(ChatInformation info) {
        if (info == null) {
            return;
        }
        int index = indexOf(info);
        if (index >= 0) {
            messages.set(index, info);
            notifyItemChanged(index);
        }
    }

    public void uploadImageProgress(int progress, ChatInformation message) {
        if (progress >= 100) {
            uploadProgress.remove(message);
        } else {
            uploadProgress.put(message, progress);
        }
        notifyDataSetChanged();
    }

    /** Moves the unread marker past the latest message: everything listed now counts as read. */
    public void msgUnreadOverToLatestPosition() {
        unreadOverPosition = messages.size();
    }

    public void setIsFirst() {
        isFirst = true;
    }

    /** Where the page should open: the message location and the searched text, if any. */
    public void initLocalData(MsgLocationInfo locationInfo, String option) {
        this.msgLocationInfo = locationInfo;
        this.highlightText = option;
        if (!TextUtils.isEmpty(option)) {
            scrollToText(option);
        }
    }

    private void scrollToText(String text) {
        for (int i = 0; i < messages.size(); i++) {
            String shown = messages.get(i).getDisplayMsg();
            if (shown != null && shown.contains(text)) {
                if (listView != null) {
                    listView.scrollToPosition(i);
                }
                return;
            }
        }
    }

    private void scrollToEnd() {
        if (listView != null && !messages.isEmpty()) {
            listView.scrollToPosition(messages.size() - 1);
        }
    }

    public void userVisible(boolean scrollToLatest) {
        visible = true;
        readAckPaused = false;
        if (scrollToLatest) {
            scrollToEnd();
        }
    }

    public void userInvisible() {
        visible = false;
    }

    /** Stops acknowledging read messages until the page is visible again. */
    public void pauseMsgReadAck() {
        readAckPaused = true;
    }

    public boolean isMsgChooserMode() {
        return msgChooserMode;
    }

    public void hideMsgChooseView() {
        msgChooserMode = false;
        notifyDataSetChanged();
    }

    public boolean isMsgBatchSelectMode() {
        return msgBatchSelectMode;
    }

    public void hideMsgBatchSelectView() {
        msgBatchSelectMode = false;
        notifyDataSetChanged();
    }

    /** Shows the staff tip once when the chat partner is not yet a friend. */
    public void checkStaffInfoAndTips(boolean force) {
        Friend current = getFriend(force);
        staffTipShown = current != null && !current.isFriendAccepted() && (force || !staffTipShown);
    }

    /** State 1 marks the chat partner as a stranger, which shows the staff tip. */
    public void setStrangeFriendVisible(int state) {
        staffTipShown = state == 1;
    }

    public void dismissStaffNotificationStub() {
        staffTipShown = false;
    }

    /** A robot of the group changed: its messages are shown again with the new sender. */
    public void updateRobotSender(long gid) {
        if (isGroupChat() && gid == chatImid) {
            notifyDataSetChanged();
        }
    }

    public void updataGroupVcard(long groupId) {
        if (isGroupChat() && groupId == chatImid) {
            group = GroupCache.getInstance().fetchGroup(groupId, true, true);
            notifyDataSetChanged();
        }
    }

    private boolean isGroupChat() {
        return chatType == CHAT_TYPE_GROUP || chatType == CHAT_TYPE_TOPIC;
    }

    public Friend getFriend(boolean isNew) {
        if (isGroupChat() || chatType == CHAT_TYPE_PUBLIC) {
            return null;
        }
        if (isNew || friend == null) {
            Friend loaded = isNew ? FriendLogic.getInstance().getCachedFriendSync(chatImid)
                    : FriendLogic.getInstance().getFriendAsyncCached(chatImid);
            if (loaded != null) {
                friend = loaded;
            }
        }
        return friend;
    }

    public Group getGroup(boolean getNew) {
        if (!isGroupChat()) {
            return null;
        }
        if (getNew || group == null) {
            Group loaded = getNew ? GroupCache.getInstance().getGroupSync(chatImid, true)
                    : GroupCache.getInstance().getGroupAsync(chatImid, true);
            if (loaded != null) {
                group = loaded;
            }
        }
        return group;
    }

    public PublicAccount getPublicAccount(boolean isNew) {
        if (chatType != CHAT_TYPE_PUBLIC) {
            return null;
        }
        if (isNew || publicAccount == null) {
            PublicAccount loaded = isNew ? PublicAccountLogic.getInstance().getAccountFromDb(chatImid)
                    : PublicAccountLogic.getInstance().getCachedAccountByImid(chatImid);
            if (loaded != null) {
                publicAccount = loaded;
            }
        }
        return publicAccount;
    }

    /** The chat partner's presence state; 0 when unknown. */
    public int getChaterState(boolean getNew) {
        Friend current = getFriend(getNew);
        return current == null ? 0 : current.getStatus();
    }

    /** The stored work state of the chat partner: only the user's own one is kept. */
    public WorkState getFriendWorkState() {
        WorkState own = WorkStateLogic.getInstance().getCurrentState();
        return own != null && own.getImid() == chatImid ? own : null;
    }

    public boolean isStrangeFriend(boolean isChecked) {
        Friend current = getFriend(isChecked);
        return current != null && !current.isFriendAccepted();
    }

    /** The partner's head image changed: the message rows show it again. */
    public void setHasHeadMD5Changed(String md5) {
        if (!TextUtils.equals(headMd5, md5)) {
            headMd5 = md5;
            notifyDataSetChanged();
        }
    }

    /** The conversation was deleted: its messages leave the list. */
    public void clearListData() {
        messages.clear();
        uploadProgress.clear();
        unreadOverPosition = -1;
        notifyDataSetChanged();
    }

    public void release() {
        messages.clear();
        uploadProgress.clear();
        msgLocationInfo = null;
        highlightText = null;
        detach();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        MessageHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
