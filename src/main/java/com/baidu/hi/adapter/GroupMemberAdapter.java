/*
 * Binds a list of group members to list rows, showing each one's name, role icon, signature,
 * presence icon and avatar. The adapter keeps its own copy of the members. sortMembers assigns
 * sort keys and orders a list, and callers pass the result through setMembers or sort getMembers()
 * in place. getView reuses rows through GroupMemberViewHolder and stores the member's im id as a
 * tag on the avatar. bindAvatar then loads the head image and sets openFriendDetail as the
 * avatar's click handler, which reads that tag back. Row headers come from role changes between
 * neighbouring rows and from the first default-type member for each initial letter.
 */
package com.baidu.hi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.DeleteGroupMember;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * BaseAdapter over the internal members list; position indexes members directly, and getItemId
 * returns the position itself, so ids are not stable across list changes.
 */
public class GroupMemberAdapter extends BaseAdapter {
    public static final String TAG = "GroupMemberListAdapter";
    public static final boolean DEBUG_ENABLED = false;
    public static final boolean DEBUG_VERBOSE = false;
    public static final int DEFAULT_TYPE = 0;
    /**
     * Shared comparator used by sortMembers when the caller asks for the default ordering.
     */
    public static final GroupMember.SortComparator MEMBER_COMPARATOR = new GroupMember.SortComparator();
    public final Context context;
    /**
     * Adapter-owned copy, filled only by setMembers, so later changes to the caller's list do not
     * reach the adapter.
     */
    public final List<GroupMember> members = new ArrayList<>();
    /**
     * When true, the role headers between rows are suppressed; the letter headers for default-type
     * members are still shown.
     */
    public final boolean showSections;
    /**
     * Icons are given bounds in the constructor because setCompoundDrawables draws a drawable
     * using its existing bounds.
     */
    public final Drawable ownerIcon;
    public final Drawable managerIcon;
    /**
     * Set only when the context is an Activity; DeleteMemberClickListener does nothing while this
     * is null.
     */
    public Activity activity;

    /**
     * Sort keys are assigned before sorting so both comparators can read them. Any exception is
     * logged and not rethrown, so the caller gets the list in whatever state the sort left it.
     */
    public static void sortMembers(List<GroupMember> members, boolean isUseDefaultComparator) {
        try {
            GroupMember.assignSortKeys(members);
            if (isUseDefaultComparator) {
                Collections.sort(members, MEMBER_COMPARATOR);
            } else {
                Collections.sort(members, GroupMemberAdapter::compareMembers);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "groupMemberSort Exception", e);
        }
    }

    /**
     * setMembers runs before the other fields are assigned; it touches only the members list, so
     * the order is harmless.
     */
    public GroupMemberAdapter(Context context, List<GroupMember> members, boolean showSection) {
        setMembers(members);
        this.context = context;
        this.showSections = showSection;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Load the icons
        ownerIcon = DrawableUtils.getDrawable(context, R.drawable.group_member_owner_icon);
        if (ownerIcon != null) {
            ownerIcon.setBounds(0, 0, ownerIcon.getIntrinsicWidth(), ownerIcon.getIntrinsicHeight());
        }
        managerIcon = DrawableUtils.getDrawable(context, R.drawable.group_member_manager_icon);
        if (managerIcon != null) {
            managerIcon.setBounds(0, 0, managerIcon.getIntrinsicWidth(), managerIcon.getIntrinsicHeight());
        }
    }

    /**
     * Negating the type comparison reverses whatever order Utils.compareInts gives on memberType,
     * so role groups sort opposite to it. Members of equal type fall back to
     * GroupMember.compareMembers.
     */
    public static int compareMembers(GroupMember member1, GroupMember member2) {
        int typeCompare = Utils.compareInts(member1.memberType, member2.memberType);
        if (typeCompare != 0) {
            return -typeCompare;
        } else {
            return GroupMember.compareMembers(member1, member2);
        }
    }
    private void openFriendDetail(View v) {
        // Unboxes the tag that getView stored on the avatar during binding; a view without that
        // tag fails here.
        long imId = (Long) v.getTag(R.ViewIds.tag_imageview_id);

        Intent i = new Intent(HiApplication.context, FriendData.class);
        i.putExtra("info_type", 1);
        i.putExtra("im_id", imId);
        context.startActivity(i);
    }


    /**
     * Linear scan that returns the first index whose upper-cased sort-key initial equals section
     * and whose type is DEFAULT_TYPE, or -1 if none. Example: keys "bob","Alice","ann" with all
     * type 0 and section 'A' returns 1. Members with null or empty keys are skipped.
     */
    public int findSectionPosition(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortKey = members.get(i).sortKey;
            if (sortKey == null || sortKey.length() == 0) {
                continue;
            }
            int currentChar = sortKey.toUpperCase(Locale.getDefault()).charAt(0);
            if (currentChar == section && members.get(i).memberType == DEFAULT_TYPE) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 for a null or empty key. The character is upper-cased here.
     */
    public final int getSectionChar(int position) {
        String sortKey = members.get(position).sortKey;
        if (sortKey != null && sortKey.length() > 0) {
            int currentChar = sortKey.toUpperCase(Locale.getDefault()).charAt(0);
            return currentChar;
        }
        return -1;
    }

    /**
     * Type 2 gets the owner icon and type 1 the manager icon; any other type clears the drawables
     * so a recycled row loses its old icon.
     */
    public final void setRoleIcon(int type, TextView tv) {
        switch (type) {
            case 2:
                tv.setCompoundDrawables(null, null, ownerIcon, null);
                break;
            case 1:
                tv.setCompoundDrawables(null, null, managerIcon, null);
                break;
            default:
                tv.setCompoundDrawables(null, null, null, null);
                break;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMemberViewHolder holder;
        // New rows get a holder stored as the view tag; recycled rows reuse the holder from that
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.group_member_list_item, null);
            holder = new GroupMemberViewHolder();

            //get the checkbox for group member operations
            holder.checkBox = convertView.findViewById(R.ViewIds.friend_check_box);
            holder.avatar = convertView.findViewById(R.ViewIds.friend_head);
            holder.honorIcon = convertView.findViewById(R.ViewIds.friend_head_honor);
            holder.displayName = convertView.findViewById(R.ViewIds.friend_display_name);
            holder.statusIcon = convertView.findViewById(R.ViewIds.friend_status);
            holder.signature = convertView.findViewById(R.ViewIds.friend_signature);

            holder.memberType = convertView.findViewById(R.ViewIds.member_type);
            holder.memberTypeContainer = convertView.findViewById(R.ViewIds.member_type_container);
            holder.deleteBox = convertView.findViewById(R.ViewIds.group_member_delete_box);
            convertView.setTag(holder);
        } else {
            holder = (GroupMemberViewHolder) convertView.getTag();
        }

        GroupMember groupMember = members.get(position);

        // Rows whose member is null or has a non-positive uid or chatId are left unbound, so a
        // recycled view keeps the previous row's contents.
        if (groupMember != null && groupMember.uid > 0 && groupMember.chatId > 0) {
            long imId = groupMember.chatId;
            Friend friend = groupMember.contact;
            if (holder.checkBox != null) {
                holder.checkBox.setVisibility(View.GONE);
            }
            // 微聊头部信息
            holder.honorIcon.setVisibility(View.GONE);
            holder.displayName.setText(groupMember.getDisplayName());
            setRoleIcon(groupMember.memberType, holder.displayName);

            // 微聊签名信息
            String info = "";
            if (friend != null) {
                info = friend.personalComment;
            }
            holder.signature.setText(info);

            // A member with no contact is treated as status 5, the same value bindAvatar uses to
            // dim the avatar.
            int status = 0;
            if (friend == null) {
                status = 5;
            } else {
                status = friend.status;
            }
            holder.avatar.setTag(R.ViewIds.tag_second, status);
            holder.avatar.setTag(R.ViewIds.tag_imageview_id, imId);
            bindAvatar(holder.avatar, holder.honorIcon, groupMember);

            boolean isBlackContact = ContactLogic.isBlocked(imId);
            int platform = friend != null ? friend.terminalType : -1;

            int uResID = 0;

            holder.statusIcon.setVisibility(View.VISIBLE);
            User currentUser = AccountManager2.getInstance().getNowUser();
            // For the signed-in user the icon comes from their own status, falling back to the
            // offline icon when the lookup gives -1 or 0. Their own comment also overwrites the
            // signature set above, unless the id is blocked.
            if (currentUser != null && currentUser.imid == imId && !isBlackContact) {
                uResID = FriendLogic.getStatusIconRes(currentUser.userStatus);
                if (uResID == -1 || uResID == 0) {
                    uResID = R.drawable.iv_status_offline;
                }
                holder.signature.setText(currentUser.personalComment);
            } else {
                uResID = FriendLogic.resolveStatusIcon(isBlackContact, status, platform);
            }
            FrescoImageLoader.getInstance().loadSmallIcon(uResID, holder.statusIcon);

            // A role header appears when the type is not -1 and differs from the previous row's
            // type, or at position 0. Example: types 2,1,0,0 show headers at positions 0, 1 and 2
            // only.
            if (!showSections) {
                int currentType = groupMember.memberType;
                if (currentType != -1) {
                    boolean needShow = true;
                    if (position != 0) {
                        if (groupMember.memberType == members.get(position - 1).memberType) {
                            needShow = false;
                        }
                    }
                    if (needShow) {
                        holder.memberTypeContainer.setVisibility(View.VISIBLE);
                        setRoleText(currentType, holder.memberType);
                    } else {
                        holder.memberTypeContainer.setVisibility(View.GONE);
                    }
                } else {
                    holder.memberTypeContainer.setVisibility(View.GONE);
                }
            } else {
                holder.memberTypeContainer.setVisibility(View.GONE);
            }

            // This runs after the role logic and can make the header visible again, even when
            // showSections is true. It shows the member's whole sort key as header text when this
            // row is the first default-type member with that initial. getSectionChar returns -1
            // for an empty key, and findSectionPosition then returns -1, so no header is shown.
            if (groupMember.memberType == DEFAULT_TYPE) {
                if (position == findSectionPosition(getSectionChar(position))) {
                    holder.memberTypeContainer.setVisibility(View.VISIBLE);
                    holder.memberType.setText(groupMember.sortKey);
                }
            }

            holder.deleteBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * A null view or a negative type leaves the text unchanged; type 2 maps to the owner string, 1
     * to admin, and any other non-negative type to member.
     */
    public final void setRoleText(int type, TextView tv) {
        if (tv == null || type < 0) {
            return;
        }
        switch (type) {
            case 2:
                tv.setText(context.getResources().getString(R.string.group_owner));
                break;

            case 1:
                tv.setText(context.getResources().getString(R.string.group_admin));
                break;

            default:
                tv.setText(context.getResources().getString(R.string.group_member));
                break;
        }
    }


    /**
     * A null argument leaves the adapter empty. Nothing is redrawn here; the list redraws only
     * after notifyDataSetChanged.
     */
    public void setMembers(List<GroupMember> members) {
        this.members.clear();
        if (members != null) {
            this.members.addAll(members);
        }
    }

    public final void bindAvatar(SimpleDraweeView headView, SimpleDraweeView honorIcon, GroupMember groupMember) {
        // Any null argument returns without touching the views.
        if (headView == null || honorIcon == null || groupMember == null) {
            return;
        }
        long imId = groupMember.chatId;
        String headMd5 = null;
        Friend contact = groupMember.contact;
        if (contact != null) {
            headMd5 = contact.getHeadMd5();
        }
        User currentUser = AccountManager2.getInstance().getNowUser();
        // The signed-in user's own head value replaces the contact's md5.
        if (currentUser != null && currentUser.imid == imId) {
            headMd5 = currentUser.head;
        }

        int status = 0;
        Friend f = groupMember.contact;
        if (f == null) {
            status = 5;
        } else {
            status = f.status;
        }

        // 设置头像
        if (status == 5 || status == 6 || status == 4
            || HiApplication.getAppStatus() == HiApplication.AppStatus.OFFLINE) {
            headView.setImageAlpha(65);
        } else {
            headView.setImageAlpha(255);
        }
        FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5, imId, headView);

        String employeeName = FriendLogic.getInstance().getHonorMd5(imId);
        // The honor icon is only shown here, never hidden; getView resets it before calling.
        if (!TextUtils.isEmpty(employeeName)) {
            honorIcon.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadAvatarById(employeeName, imId, honorIcon);
        }
        // The listener is set on each bind; the target im id comes from the avatar tag, not from
        // this member.
        headView.setOnClickListener(this::openFriendDetail);
    }


    /**
     * Returns the live internal list, so in-place sorting or edits change what the adapter shows.
     */
    public List<GroupMember> getMembers() {
        return members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner class so it can read the adapter's activity. A zero im id, a zero group id or a
     * missing activity makes the click a no-op.
     */
    public class DeleteMemberClickListener implements View.OnClickListener {
        public final long imId;
        public final long groupId;

        public DeleteMemberClickListener(long imId, long groupId) {
            this.imId = imId;
            this.groupId = groupId;
        }

        @Override
        public void onClick(View v) {
            if (imId != 0 && groupId != 0 && activity != null) {
                IntentUtil.startActivityWithLongPair(activity, DeleteGroupMember.class, "imId", imId,
                        "gid", groupId);
            }
        }
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public static final class GroupMemberViewHolder {
        public CheckBox checkBox;
        public SimpleDraweeView avatar;
        public SimpleDraweeView honorIcon;
        public TextView displayName;
        public SimpleDraweeView statusIcon;
        public TextView signature;
        public TextView memberType;
        public View memberTypeContainer;
        public ImageView deleteBox;
    }
}
