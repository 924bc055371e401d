/*
 * Lists group members, for example those outside the user's enterprise, with a letter header on
 * the first row of each section, an avatar, name, signature and online-status icon, and no
 * selection box. The list is handed in from outside and replaced through setData. During binding,
 * the status icon is drawn at once from the cached contact. A fresh friend query then re-applies
 * the status on the UI thread, but only if the status view's uid tag still belongs to that
 * contact. This keeps a recycled row from showing another member's status.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import listener.ItemClickListener2;

import java.util.List;
import java.util.Locale;

/**
 * 群组成员的列表适配器
 *
 */
public class GroupNoCorpMemberAdapter extends RecyclerView.Adapter<GroupNoCorpMemberAdapter.NoCorpMemberViewHolder> implements SectionIndexer {
    public final Context context;
    public List<GroupMember> members;

    public final ItemClickListener2<GroupMember> clickListener;

    /**
     * The list is kept by reference, so changes made to it by the caller show on the next redraw.
     */
    public GroupNoCorpMemberAdapter(Context context, List<GroupMember> members, ItemClickListener2<GroupMember> clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.members = members;
    }

    /**
     * Swaps the list without any notify call, so the caller must trigger a redraw.
     */
    public void setData(List<GroupMember> members) {
        this.members = members;
    }

    //打开用户profile页。
    private void openFriendDetail(View v) {
        // Reads the chatId that bind stored on the avatar view.
        long imageUid = (long) v.getTag(R.ViewIds.tag_imageview_id);
        Intent intent = new Intent(context, FriendData.class);
        intent.putExtra("info_type", 1);
        intent.putExtra("im_id", imageUid);
        context.startActivity(intent);
    }

    /**
     * Uses the contact's head value when present and always attaches a profile-opening click.
     */
    public void loadAvatar(SimpleDraweeView simpleDraweeView, GroupMember member) {
        final long imId;
        String avatar = null;
        if (simpleDraweeView == null || member == null) {
            return;
        }

        imId = member.chatId;
        if (null != member.contact) {
            avatar = member.contact.getHeadMd5();
        }
        FrescoImageLoader.getInstance().loadDefaultAvatar(avatar, imId, simpleDraweeView);

        simpleDraweeView.setOnClickListener(v -> openFriendDetail(v));
    }


    @Override
    public int getPositionForSection(int section) {
        // Returns the first row whose upper-cased first sort-key character equals `section`, or -1
        // when none does. The scan is linear and runs on every bind.
        for (int i = 0; i < getItemCount(); i++) {
            GroupMember groupMember = members.get(i);
            String sortStr = groupMember.sortKey;
            if (sortStr == null) {
                continue;
            }
            if (sortStr.length() <= 0) {
                continue;
            }
            char firstChar = sortStr.toUpperCase(Locale.getDefault()).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are exposed; only the position lookups are used.
        return new Object[0];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the upper-cased first char of sortKey, or -1 when it is null or empty.
        GroupMember groupMembers = members.get(position);
        String sortStr = groupMembers.sortKey;
        if (sortStr != null && sortStr.length() > 0) {
            return sortStr.toUpperCase(Locale.getDefault()).charAt(0);
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull NoCorpMemberViewHolder holder, int position) {
        holder.bind(position, members.get(position), clickListener);
    }

    @NonNull
    @Override
    public NoCorpMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's stored context rather than the parent's.
        return new NoCorpMemberViewHolder(
                LayoutInflater.from(context).inflate(R.layout.group_member_list_item, parent, false)
        );
    }


    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    public class NoCorpMemberViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView friendHead;
        public final SimpleDraweeView friendStatus;
        public final TextView friendName;
        public final TextView friendSignature;
        public final TextView memberType;

        public NoCorpMemberViewHolder(@NonNull View view) {
            super(view);
            memberType = view.findViewById(R.ViewIds.member_type);
            friendHead = view.findViewById(R.ViewIds.friend_head);
            friendStatus = view.findViewById(R.ViewIds.friend_status);
            friendName = view.findViewById(R.ViewIds.friend_display_name);
            friendSignature = view.findViewById(R.ViewIds.friend_signature);
            // The shared layout's delete box is always hidden, because rows here cannot be
            // removed.
            View deleteBox = view.findViewById(R.ViewIds.group_member_delete_box);
            deleteBox.setVisibility(View.GONE);
        }

        public static void onRowClick(ItemClickListener2<GroupMember> clickListener, int position, GroupMember member, View view) {
            clickListener.onItemClick(position, view, member);
        }

        public void bind(int position, GroupMember member, ItemClickListener2<GroupMember> clickListener) {
            // Because getSectionForPosition upper-cases too, keys "li" and "Lu" both give 'L', and
            // only the first such row shows its sort key as a header.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                memberType.setVisibility(View.VISIBLE);
                memberType.setText(member.sortKey);
            } else {
                memberType.setVisibility(View.GONE);
            }

            friendName.setText(member.getDisplayName());
            friendHead.setTag(R.ViewIds.tag_imageview_id, member.chatId);
            loadAvatar(friendHead, member);

            final long uid = member.chatId;
            final Friend friend = member.contact;

            // 查询好友的最新状态后在主线程刷新状态图标
            ContactLogic.getInstance().queryFriend(f -> postAvatarUpdate(friend, uid, f), friend.imId);

            // Stores the uid that the asynchronous result is compared against.
            friendStatus.setTag(R.ViewIds.tag_imageview_header, uid);
            // Draws the cached status right away, so the row has an icon before the query answers.
            updateStatusIcon(uid, friend);
            friendSignature.setVisibility(View.VISIBLE);
            friendSignature.setText(friend.personalComment);
            itemView.setOnClickListener(view -> onRowClick(clickListener, position, member, view));
        }

        /**
         * Compares the queried contact's imId with the uid tag and gives up when the row now shows
         * someone else. Otherwise it copies the fresh status into the bound contact and redraws
         * the icon.
         */
        private void applyHeadIfSame(Friend from, Friend to, final long uid) {
            if (((long) friendStatus.getTag(R.ViewIds.tag_imageview_header)) != from.getImid()) {
                return;
            }
            to.status = from.status;
            updateStatusIcon(uid, to);
        }

        private void postAvatarUpdate(final Friend to, final long uid, Friend from) {
            HiApplication.getInstance().runOnUIThread(() -> applyHeadIfSame(from, to, uid));
        }


        /**
         * The icon depends on the block flag for the uid, the status and the terminal type. With
         * no contact, status 5 and terminal -1 are passed in.
         */
        public void updateStatusIcon(final long uid, Friend friend) {
            int status;
            int statusIcon;
            boolean isDisturb = ContactLogic.isBlocked(uid);
            if (friend != null) {
                status = friend.status;
                statusIcon = FriendLogic.resolveStatusIcon(isDisturb, status, friend.terminalType);
            } else {
                status = 5;
                statusIcon = FriendLogic.resolveStatusIcon(isDisturb, status, -1);
            }
            FrescoImageLoader.getInstance().loadSmallIcon(statusIcon, friendStatus);
        }
    }
}
