/*
 * Builds the recent-contacts list on the contacts tab. It has an optional followed-contacts
 * section and a recent-conversations section, and each section is headed by a placeholder
 * Conversation whose id is CONVERSATION_ID_COLUMN. Loading runs through a ContactListDataTask
 * built on this adapter's UpdateListDataListener. loadData assembles a fresh list, updateData
 * copies it into conversations, and refresh notifies the RecyclerView and an optional
 * AdapterNotifier. The public init, refresh, update and busy methods only forward to that task.
 * Header rows use CategoryViewHolder and every other row uses ContactViewHolder, and a click on
 * any row reaches the ItemClickListener2.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatEntity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.listener.UpdateListDataListener;
import com.baidu.hi.logic.ContactsSelectGroupLogic;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ListUpdateHelper;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import app.feature.AddressBookToggles;

import java.util.ArrayList;
import java.util.List;

/**
 * "通讯录" tab的最近联系人列表adapter
 */
public class ContactRecentAdapter extends RecyclerView.Adapter<ContactRecentAdapter.BaseViewHolder> {
    /**
     * Marks header rows; getItemViewType recognises headers by this id, not by the type field.
     */
    public static final long CONVERSATION_ID_COLUMN = -101L;
    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_CATEGORY = 1;
    public static final String TAG = "ContactRecentAdapter";
    /**
     * Every followed-contact row shares this id. It differs from the header id, so these rows are
     * rendered as contacts.
     */
    public static final long ID_FRIEND_CATEGORY = -102L;

    /**
     * The list the RecyclerView reads; it is replaced as a whole only in updateData.
     */
    public final List<Conversation> conversations = new ArrayList<>();

    public final ContactListDataTask taskHelper;

    public final Context context;

    public UpdateListDataListener<Conversation> dataListener;

    public AdapterNotifier uiController;

    public final listener.ItemClickListener2<Conversation> itemClickListener;

    public ContactRecentAdapter(
            Context context,
            listener.ItemClickListener2<Conversation> itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        // The task is wired to the lazily created data listener during construction, after context
        // is assigned, since loadData reads context for the header titles.
        taskHelper = new ContactListDataTask(getListDataListener());
    }

    /**
     * Creates the listener once and returns the same cached instance on later calls.
     */
    public final UpdateListDataListener<Conversation> getListDataListener() {
        if (dataListener == null) {
            dataListener = new UpdateListDataListener<Conversation>() {
                @Override
                public List<Conversation> loadData(int state) {
                    // This local list shadows the adapter field, so building it leaves the
                    // displayed rows untouched until updateData.
                    final List<Conversation> conversations = new ArrayList<>();
                    final List<Friend> contacts =
                            FollowLogic.getInstance().getFollowList();
                    // getFollowList must return a non-null list. The follow section appears only
                    // when it has entries and the current user is a corp manager.
                    if (!contacts.isEmpty()
                            && CorpLogic.getInstance().isCorpManager()
                    ) {
                        final Conversation conversation = new Conversation();
                        conversation.setId(CONVERSATION_ID_COLUMN);
                        conversation.setOppositeDisplayName(context.getString(R.string.follow_title));
                        // Only the follow header gets TYPE_CATEGORY as its type;
                        // CategoryViewHolder shows the star only for a type above TYPE_CONTACT,
                        // and the recent header sets none here.
                        conversation.setType(TYPE_CATEGORY);
                        conversations.add(conversation);
                        for (Friend contact : contacts) {
                            final Conversation friend = new Conversation();
                            // Followed contacts become Conversations holding only id, uid, name
                            // and head md5; they have no chatter, so ContactViewHolder uses these
                            // fields directly.
                            friend.setId(ID_FRIEND_CATEGORY);
                            friend.setOppositeUid(contact.getImid());
                            friend.setOppositeDisplayName(contact.getShowName());
                            friend.setHeadMd5(contact.getHeadMd5());
                            conversations.add(friend);
                        }
                    }
                    final List<Conversation> recents =
                            ContactsSelectGroupLogic.getInstance().getRecentConversations();
                    if (recents != null && !recents.isEmpty()) {
                        final Conversation conversation = new Conversation();
                        conversation.setId(CONVERSATION_ID_COLUMN);
                        conversation.setOppositeDisplayName(context.getString(R.string.recent_contact_title));
                        conversations.add(conversation);
                        // Example: two followed contacts and three recents give 1 + 2 + 1 + 3 = 7
                        // rows, counting both headers.
                        conversations.addAll(recents);
                    }
                    // The size sent in the UI event includes header rows.
                    UIEvent.getInstance().sendArg1(10500, conversations.size());
                    LogUtil.i(TAG, "ContactOpt::getListDataFromDB, size=" + conversations.size());
                    return conversations;
                }

                @Override
                public synchronized void updateData(List<Conversation> conversations) {
                    ContactRecentAdapter.this.conversations.clear();
                    ContactRecentAdapter.this.conversations.addAll(conversations);
                    LogUtil.i(TAG, "ContactOpt::setListDataToAdapter: " + ContactRecentAdapter.this.conversations.size());
                }

                // Here conversations is the adapter field, so this returns true exactly when the
                // displayed list is empty.
                @Override
                public boolean hasMore() {
                    if (conversations.size() == 0) {
                        LogUtil.i(TAG, "ContactOpt::isListDataEmpty true");
                        return true;
                    } else {
                        LogUtil.i(TAG, "ContactOpt::isListDataEmpty false");
                        return false;
                    }
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void refresh() {
                    // The AdapterNotifier is optional and is told the row count before the
                    // adapter's own full refresh.
                    if (uiController != null) {
                        uiController.notifyAdapterDataSetChanged(2, conversations.size());
                    }
                    notifyDataSetChanged();
                    LogUtil.i(TAG, "ContactOpt::notifyAdapterDataSetChanged");
                }
            };
        }
        return dataListener;
    }

    @Override
    public int getItemViewType(int position) {
        Conversation conversation = conversations.get(position);
        // A null entry or any id other than the header id is treated as a contact row.
        if (conversation != null && conversation.getId() == CONVERSATION_ID_COLUMN) {
            return TYPE_CATEGORY;
        } else {
            return TYPE_CONTACT;
        }
    }

    public void initTaskListData() {
        // The init, refresh, update and busy methods below all forward to the same task helper.
        LogUtil.d(TAG, "ContactOpt::initTaskListData");
        if (taskHelper != null) {
            taskHelper.refresh();
        }
    }

    public void initTaskListImmediate() {
        LogUtil.d(TAG, "ContactOpt::initTaskListImmediate");
        if (taskHelper != null) {
            taskHelper.forceRefresh();
        }
    }

    public void onListDestroy() {
        if (taskHelper != null) {
            // Call this when the list is destroyed so the helper's timer stops.
            taskHelper.cancelTimer();
        }
    }

    public void refreshTaskListView() {
        LogUtil.d(TAG, "ContactOpt::refreshTaskListView");
        if (taskHelper != null) {
            taskHelper.scheduleRefresh(false);
        }
    }

    public void setIsBusy(boolean busy) {
        LogUtil.d(TAG, "ContactOpt::setIsBusy: " + busy);
        if (taskHelper != null) {
            // Passes the scrolling state to the helper.
            taskHelper.setScrolling(busy, false);
        }
    }

    public void updateTaskListData() {
        LogUtil.d(TAG, "ContactOpt::updateTaskListData");
        if (taskHelper != null) {
            taskHelper.scheduleUpdate(false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(conversations.get(position), position, itemClickListener);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the layout: the category layout for headers,
        // the contact item layout for the rest.
        if (viewType == TYPE_CATEGORY) {
            return new CategoryViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.view_contact_category, parent, false));
        } else {
            return new ContactViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.contact_recent_item, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public void setUiController(AdapterNotifier uiController) {
        this.uiController = uiController;
    }

    public class ContactViewHolder extends BaseViewHolder {
        public final SimpleDraweeView avatarView;

        public final TextView nameView;

        public ContactViewHolder(@NonNull View view) {
            super(view);
            avatarView = view.findViewById(R.ViewIds.img_contact_header);
            nameView = view.findViewById(R.ViewIds.txt_displayname);
        }

        @Override
        public void bindContent(
                Conversation conversation,
                int position,
                listener.ItemClickListener2<Conversation> listener) {
            long oppositeUid = conversation.getOppositeUid();
            ChatEntity chatEntity = conversation.getChatter();
            String displayName = conversation.getOppositeDisplayName();
            String headMD5 = conversation.getHeadMd5();

            // Blank name or head md5 fields fall back to the chatter's values, but only when a
            // chatter is attached.
            if (chatEntity != null) {
                if (StringCheckUtils.isNullOrBlankText(displayName) || StringCheckUtils.isNullOrBlankText(headMD5)) {
                    if (StringCheckUtils.isNullOrBlankText(displayName)) {
                        displayName = chatEntity.getShowName();
                    }
                    if (StringCheckUtils.isNullOrBlankText(headMD5)) {
                        headMD5 = chatEntity.getHeadMd5();
                    }
                }
            }
            // A non-empty chatter name always wins over the conversation's own name: name "A" with
            // chatter name "B" shows "B", while an empty chatter name shows "A".
            String showName = chatEntity != null && !TextUtils.isEmpty(chatEntity.getShowName()) ?
                    chatEntity.getShowName() : displayName;

            nameView.setText(showName);

            FrescoImageLoader.getInstance().loadDefaultAvatar(headMD5, oppositeUid, avatarView);
            // An avatar tap opens the FriendData profile for this uid, separate from the row click
            // set in bind.
            avatarView.setOnClickListener(v -> openFriendDetail(oppositeUid, v));
        }

        private void openFriendDetail(long imid, View v) {
            Intent intent = new Intent(context, FriendData.class);
            intent.putExtra("info_type", 1);
            intent.putExtra("im_id", imid);
            context.startActivity(intent);
        }
    }

    public class CategoryViewHolder extends BaseViewHolder {
        public final TextView titleView;

        public CategoryViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.ViewIds.contact_title);
        }

        @Override
        public void bindContent(
                Conversation conversation,
                int position,
                listener.ItemClickListener2<Conversation> listener) {
            titleView.setText(conversation.getOppositeDisplayName());
            // When the toggle is off, the title's compound drawables are left as they are.
            if (AddressBookToggles.isFollowedStarEnabled()) {
                // Only a header whose type is above TYPE_CONTACT (the follow header, type 1) gets
                // the small grey star; other headers have their drawables cleared.
                Drawable star = conversation.getType() > TYPE_CONTACT ?
                        FollowLogic.getInstance().getSmallGreyStarDrawable(context) : null;
                titleView.setCompoundDrawables(star, null, null, null);
            }
        }
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View view) {
            super(view);
        }

        /**
         * Fills the row first, then attaches the row click, so every subclass gets the same click
         * handling.
         */
        public void bind(
                Conversation conversation,
                int position,
                listener.ItemClickListener2<Conversation> listener) {
            bindContent(conversation, position, listener);
            itemView.setOnClickListener(view -> dispatchItemClick(listener, position, conversation, view));
        }

        public abstract void bindContent(
                Conversation conversation,
                int position,
                listener.ItemClickListener2<Conversation> listener);

        private void dispatchItemClick(
                listener.ItemClickListener2<Conversation> listener,
                int position,
                Conversation conversation,
                View view) {
            // Passes itemView, which is the clicked view because the listener is set on itemView.
            listener.onItemClick(position, itemView, conversation);
        }
    }

    /**
     * Adds nothing to ListUpdateHelper except binding it to a Conversation listener.
     */
    public static class ContactListDataTask extends ListUpdateHelper<Conversation> {

        public ContactListDataTask(UpdateListDataListener<Conversation> listener) {
            super(listener);
        }
    }
}
