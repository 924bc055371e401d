/*
 * Shows the conversations held by an AsyncListDiffer. ConversationListRefresher does the loading
 * off the main thread and delivers each result to submitList. submitList copies the list, then on
 * the main thread updates the unread total and the day labels before diffing, so the rows change
 * only there. Reloads are requested through updateConversationListData, which the pin (vipTop)
 * handlers also call after they edit a row's pin state. The screen's views, lifecycle and
 * listeners are attached through setters, and onUiDestroy clears them while the loaded data stays.
 */
package com.baidu.hi.conversation.list;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.utils.TimeUtil;
import com.baidu.hi.widget.ConversationRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.db.ConversationDBUtil;
import app.db.ConversationTable;
import app.conversation.list.ConversationDiffCallback;
import app.conversation.list.ConversationListRefresher;
import app.conversation.list.ConversationListView;

/**
 * A conversation list filled by ConversationListRefresher; rows show name, last message, time and
 * unread count, and hand clicks to the listeners.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.ConversationViewHolder> implements ConversationListView {
    public static final String TAG = "ConversationListAdapter";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L suffixes make the arithmetic long.
     */
    public static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;
    public final Context context;
    public final int dataType;
    /**
     * Diffs each new list against the one shown and sends the row changes to this adapter;
     * getCurrentList is the only source of rows for binding and counting.
     */
    public final AsyncListDiffer<Conversation> diffHelper = new AsyncListDiffer<>(this, new ConversationDiffCallback());
    /**
     * Lets submitList, which runs on a worker thread, move its work onto the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ConversationListRefresher refresher;
    /**
     * Written only in submitList, on the main thread.
     */
    public int unreadCount;
    public ConversationClickListener onItemClickListener;
    public ConversationLongClickListener onItemLongClickListener;
    public View.OnClickListener globalSearchBarClickListener;
    public Lifecycle lifecycle;
    public ConversationRecyclerView recyclerView;
    public View emptyView;
    /**
     * Recorded by setVipTopPanelHeight, which also applies it as the list's top padding.
     */
    public int vipTopPanelHeight;
    /** The day labels the rows' times are read against (see addMsgCTimeReadable). */
    public String today;
    public String yesterday;
    public String dayBeforeYesterday;

    /**
     * dataType is the list FetchConversationListTask loads: 1 main, 2 secondary, 3 public.
     */
    public ConversationListAdapter(Context context, int dataType) {
        this.context = context;
        this.dataType = dataType;
        // The refresher receives this adapter as its view, so the lists it loads come back through
        // submitList.
        this.refresher = new ConversationListRefresher(this);
        // Fills the day labels before anything is bound, so the first bind does not pass null
        // labels.
        addMsgCTimeReadable();
    }

    /**
     * Takes today's, yesterday's and the day before's dates as of now, so the rows' message times
     * read as those days when the list is next drawn.
     */
    public void addMsgCTimeReadable() {
        // The day labels subtract whole days from one reading of the clock; yesterday is now minus
        // 86,400,000 ms, and the day before is now minus 172,800,000 ms.
        long now = System.currentTimeMillis();
        today = TimeUtil.getDateString(now);
        yesterday = TimeUtil.getDateString(now - DAY_MILLIS);
        dayBeforeYesterday = TimeUtil.getDateString(now - 2 * DAY_MILLIS);
    }

    /**
     * Loads the groups of the group chats into the cache; those missing locally are asked for.
     */
    public static void prepareGroupInfo(@Nullable List<Conversation> conversations) {
        if (conversations == null) {
            return;
        }
        // Missing ids are gathered so the fetch below is one batch request instead of one request
        // per chat.
        List<Long> missing = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (conversation.getType() == Conversation.TYPE_GROUP && GroupLogic.getInstance().getGroup(conversation.getPeerId()) == null) {
                missing.add(conversation.getPeerId());
            }
        }
        // Skips the request when every group chat's group is already known.
        if (!missing.isEmpty()) {
            GroupLogic.getInstance().batchGetGroupsByIds(missing);
        }
    }

    /**
     * Drops, in place, the group chats whose group is no longer valid (left or dismissed).
     */
    public static void removeInvalidatedGroup(@Nullable List<Conversation> conversations) {
        if (conversations == null) {
            return;
        }
        // Valid ids go into a set once, so checking each conversation is a hash lookup rather than
        // a scan of the group list.
        Set<Long> validIds = new HashSet<>();
        for (Group group : GroupLogic.getInstance().getValidGroups()) {
            validIds.add(group.id);
        }
        // Removal goes through the iterator; removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<Conversation> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (conversation.getType() == Conversation.TYPE_GROUP && !validIds.contains(conversation.getPeerId())) {
                iterator.remove();
            }
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getAdapterDataType() {
        return dataType;
    }

    /**
     * Called on the refresher's worker thread; the rows change on the main thread.
     */
    @Override
    public void submitList(@Nullable List<Conversation> entries, int unread) {
        // The list is copied before posting, so later changes the caller makes to entries do not
        // reach the differ. A null list becomes an empty one, which clears the rows.
        final List<Conversation> loaded = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
        mainHandler.post(() -> {
            unreadCount = unread;
            // The day labels are recomputed on each load, so a list left open past midnight labels
            // its times against the new day.
            addMsgCTimeReadable();
            // updateEmptyView runs after the differ commits the new list, so it sees the new size.
            diffHelper.submitList(loaded, this::updateEmptyView);
        });
    }

    public static class ConversationViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView lastMessage;
        public final TextView time;
        public final TextView unread;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.conversation_name);
            lastMessage = itemView.findViewById(R.id.conversation_last_msg);
            time = itemView.findViewById(R.id.conversation_time);
            unread = itemView.findViewById(R.id.conversation_unread);
        }
    }

    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConversationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder holder, int position) {
        // Reads from the differ's current list, the same list that getItemCount counts.
        final Conversation conversation = getConversationList().get(position);
        Context viewContext = holder.itemView.getContext();
        holder.name.setText(ConversationLogic.getInstance().getConversationDisplayName(conversation));
        holder.lastMessage.setText(conversation.getSpannedContent(viewContext));
        holder.time.setText(conversation.getDisplayTime(viewContext, today, yesterday, dayBeforeYesterday));
        int unreadCount = conversation.getUnreadCount();
        // A count of 0 or less hides the badge. Above 99 it reads "99+" (150 shows "99+"); 99
        // shows "99".
        holder.unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
        // The listener field is read at click time, not bind time, so a listener set or cleared
        // later still applies to rows already shown. The conversation captured here is the one
        // bound to this row.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(conversation, holder);
            }
        });
        // With no long-click listener this returns false, so the long press is not consumed.
        holder.itemView.setOnLongClickListener(v -> onItemLongClickListener != null && onItemLongClickListener.onLongClick(conversation, holder));
    }

    @Override
    public int getItemCount() {
        return getConversationList().size();
    }

    public List<Conversation> getConversationList() {
        return diffHelper.getCurrentList();
    }

    public AsyncListDiffer<Conversation> getDiffHelper() {
        return diffHelper;
    }

    /**
     * No header rows are built above the conversations.
     */
    public int getHeadersCount() {
        // The offset added to positions in notifyItemChanged; 0 here, so list index and adapter
        // position are the same.
        return 0;
    }

    /**
     * Asks the refresher for a (debounced) reload; loadAllItems also fills each row's details.
     */
    @Override
    public void updateConversationListData(boolean loadAllItems) {
        // A destroyed screen triggers no reload. If no lifecycle was ever set, the reload goes
        // ahead.
        if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // The result comes back asynchronously through submitList, not as a return value here.
        refresher.submit(true, loadAllItems);
    }

    public void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(getConversationList().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unread total of the last loaded list.
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Linear scan of the current rows. Both peer id and type must match; returns -1 if none does.
     */
    public int indexOf(long chatId, int chatType) {
        for (int i = 0; i < getConversationList().size(); i++) {
            Conversation conversation = getConversationList().get(i);
            if (conversation.getPeerId() == chatId && conversation.getType() == chatType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A recalled message: the row shows the recall text in place of the last message.
     */
    public void updateChatInformationInList(Bundle data) {
        if (data == null) {
            return;
        }
        // Missing chat_id or chat_type keys read as 0, and the lookup then most likely finds no
        // row.
        int index = indexOf(data.getLong("chat_id"), data.getInt("chat_type"));
        if (index < 0) {
            return;
        }
        Conversation conversation = getConversationList().get(index);
        // When the bundle has no msg_body, the row keeps its old content.
        conversation.content = data.getString("msg_body", conversation.content);
        // Called before notifyItemChanged, so the rebind's getSpannedContent runs only after the
        // content has changed.
        conversation.clearSpanned();
        notifyItemChanged(index + getHeadersCount());
    }

    public void vipTopCancelTop(ChatTopInfo chatTopInfo) {
        int index = indexOf(chatTopInfo.getChatId(), chatTopInfo.getChatType());
        if (index >= 0) {
            // Unpins the shown row in memory at once; the reload below then rebuilds the list.
            getConversationList().get(index).isTop = 0;
        }
        updateConversationListData(false);
    }

    /**
     * Puts the pinned chat before the other pinned chats and saves its top order.
     */
    public void vipTopMoveToFirst(ChatTopInfo chatTopInfo) {
        int index = indexOf(chatTopInfo.getChatId(), chatTopInfo.getChatType());
        if (index < 0) {
            return;
        }
        // Starts at 0 and takes the smallest topOrder among pinned rows, so firstOrder is at most
        // 0. For example, pinned orders 3, -2 and 5 give -2, and this chat gets -3. With no pinned
        // rows it gets -1.
        int firstOrder = 0;
        for (Conversation conversation : getConversationList()) {
            if (conversation.isTop != 0) {
                firstOrder = Math.min(firstOrder, conversation.topOrder);
            }
        }
        Conversation conversation = getConversationList().get(index);
        // If this chat already had the smallest order, it still moves one lower.
        conversation.topOrder = firstOrder - 1;
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        // When no database helper is returned, the new order is kept only in this in-memory row.
        if (dao != null) {
            ContentValues values = new ContentValues();
            values.put(ConversationTable.topOrderColumn, conversation.topOrder);
            dao.updateByChat(chatTopInfo.getChatId(), chatTopInfo.getChatType(), values);
        }
        // A reload follows so the list takes the new order into account.
        updateConversationListData(false);
    }

    public void vipTopReorder() {
        updateConversationListData(false);
    }

    public void refreshVipTopHeader() {
        // Redraws every row without a diff.
        notifyDataSetChanged();
    }

    public void refreshOperate() {
        notifyDataSetChanged();
    }

    /**
     * The VIP top panel sits over the list's top edge; the list leaves that much room.
     */
    public void setVipTopPanelHeight(int height) {
        vipTopPanelHeight = height;
        if (recyclerView != null) {
            // Only the top padding changes; the left, right and bottom padding are kept.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), height, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        }
    }

    /**
     * No MC setting, banner or multi-online header rows: -1.
     */
    public int getMCSettingPosition() {
        return -1;
    }

    public int getBannerPosition() {
        return -1;
    }

    public int getMultiOnlinePosition() {
        return -1;
    }

    public void setOnItemClickListener(ConversationClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ConversationLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setGlobalSearchBarClickListener(View.OnClickListener listener) {
        this.globalSearchBarClickListener = listener;
    }

    public void setActivityLifeCycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void setConversationRecyclerView(ConversationRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Applies the current empty state immediately instead of waiting for the next load.
        updateEmptyView();
    }

    /**
     * The screen is gone: drop its views and listeners; the loaded list stays for the next screen.
     */
    public void onUiDestroy() {
        // Dropping these references lets the closed screen's views be released. With lifecycle
        // null, updateConversationListData stops skipping reloads; the differ, refresher and
        // unread total stay.
        recyclerView = null;
        emptyView = null;
        lifecycle = null;
        onItemClickListener = null;
        onItemLongClickListener = null;
        globalSearchBarClickListener = null;
    }
}
