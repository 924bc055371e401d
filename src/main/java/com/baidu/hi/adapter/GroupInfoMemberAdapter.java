/*
 * Shows a group's members as a grid on the group info page, with optional "add" and "delete" tiles
 * after the real members. A GroupMemberListHelper drives the anonymous UpdateListDataListener.
 * loadData works out the user's rights and reads up to PAGE_SIZE members, updateData appends
 * marker GroupMember entries, and refresh redraws the list. Each row's flag picks its view type,
 * and onCreateViewHolder maps that type to one of three holders. The holders set their click
 * actions, and these read the shared group and context fields when tapped.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.activities.GroupMemberSelectActivity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.listener.UpdateListDataListener;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.ListUpdateHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import app.db.GroupMemberDao;
import listener.ItemClickListener2;

import java.util.List;

public class GroupInfoMemberAdapter extends RecyclerView.Adapter<GroupInfoMemberAdapter.BaseMemberViewHolder> {
    public Group group;

    public UpdateListDataListener<GroupMember> listener;

    public final GroupMemberListHelper dataHelper;

    /**
     * Holds the member rows plus any marker entries added by updateData; it stays null until the
     * first update, so getItemCount reports 0 until then.
     */
    public List<GroupMember> members;

    /**
     * Set on each loadData call; whenever loadData sets it to true, canAddMember is true as well.
     */
    public boolean isAdmin = false;

    public boolean canAddMember = false;

    public final Context context;

    public final ItemClickListener2<GroupMember> itemClickListener;

    /**
     * Caps both the DAO query and the number of grid rows, markers included.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * 展示添加member
     */
    public static final int VIEW_TYPE_ADD = 1;

    /**
     * 展示删除member
     */
    public static final int VIEW_TYPE_DELETE = 2;

    /**
     * 展示组员list
     */
    public static final int VIEW_TYPE_NORMAL = 0;

    /**
     * getDataListener creates the listener lazily, so the helper always receives a non-null
     * listener here.
     */
    public GroupInfoMemberAdapter(Context context, Group group, ItemClickListener2<GroupMember> itemClickListener) {
        this.context = context;
        this.group = group;
        this.itemClickListener = itemClickListener;
        dataHelper = new GroupMemberListHelper(getDataListener());
    }

    /**
     * 获取数据监听
     *
     * @return 监听
     */
    public final UpdateListDataListener<GroupMember> getDataListener() {
        if (listener == null) {
            listener = new UpdateListDataListener<GroupMember>() {
                @Override
                public List<GroupMember> loadData(int type) {
                    // Both flags are recomputed on every load, so rights changes show up on the
                    // next refresh; for example, an open group with a non-admin user gives
                    // canAddMember = false.
                    isAdmin = GroupMemberSyncManager.getInstance().isSelfMember(group.id);
                    canAddMember = isAdmin || !group.isOpen();
                    GroupMemberSyncManager.getInstance().asyncEnsureGroupOwner(group.id);
                    GroupMemberDao memberDao = GroupMemberDao.getInstance();
                    // With no DAO instance the load yields null, and updateData then adds no
                    // markers.
                    if (memberDao == null) {
                        return null;
                    }
                    // The list returned here is changed in place by updateData through remove and
                    // add, so it has to be mutable.
                    return memberDao.getMembersDeduplicated(group.id, null, PAGE_SIZE);
                }

                @Override
                public void updateData(List<GroupMember> list) {
                    // An empty or null result gets no add or delete tiles at all.
                    members = list;
                    if (members != null && !members.isEmpty()) {
                        if (canAddMember) {
                            // Trims the last member so that the add tile keeps the total at
                            // PAGE_SIZE: 10 members become 9 members plus add.
                            if (members.size() == PAGE_SIZE) {
                                members.remove(members.size() - 1);
                            }
                            GroupMember add = new GroupMember();
                            //设置标示
                            add.flag = VIEW_TYPE_ADD;
                            members.add(add);
                        }
                        // Tracing a full page with both flags true: 10 → 9 + add = 10, then the
                        // member at index 8 is removed → 8 + add, then delete is appended, giving
                        // 10 rows. With 5 members the result is 5 + add + delete = 7.
                        if (isAdmin) {
                            if (members.size() == PAGE_SIZE) {
                                // Removing at size − 2 drops the last real member and keeps the
                                // add marker in place just before the delete marker.
                                if (canAddMember) {
                                    //组员达满，且canAddMember为true，去掉倒数第二个组员
                                    members.remove(members.size() - 2);
                                } else {
                                    //组员达满，且canAddMember为false，去掉倒数第一个组员
                                    members.remove(members.size() - 1);
                                }
                            }
                            GroupMember delete = new GroupMember();
                            //设置标示
                            delete.flag = VIEW_TYPE_DELETE;
                            members.add(delete);
                        }
                    }
                }

                @Override
                public boolean hasMore() {
                    // Reports true only while nothing has been loaded yet, either null or empty.
                    return members == null || members.isEmpty();
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void refresh() {
                    // A full redraw is used because updateData can insert, remove and append rows
                    // at once.
                    notifyDataSetChanged();
                }
            };
        }
        return listener;
    }

    /**
     * Asks the helper to refresh, which in turn uses the listener's load/update/refresh methods.
     */
    public void initTaskListData() {
        if (dataHelper != null) {
            dataHelper.refresh();
        }
    }

    /**
     * Passes false to the helper's scheduleUpdate; the helper then decides when to reload.
     */
    public void updateListData() {
        if (dataHelper != null) {
            dataHelper.scheduleUpdate(false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMemberViewHolder holder, int position) {
        // The position is fixed at bind time and handed to the holder for its click callback.
        holder.bind(members.get(position), position, itemClickListener);
    }

    @NonNull
    @Override
    public BaseMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Add and delete share one layout; their constructors then set different icons and labels.
        // Any other flag value falls through to a normal member row.
        if (viewType == VIEW_TYPE_ADD) {
            return new AddMemberViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_info_member_add_layout, parent, false));
        } else if (viewType == VIEW_TYPE_DELETE) {
            return new DeleteMemberViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_info_member_add_layout, parent, false));
        } else {
            return new MemberViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.group_info_member_item_layout, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public int getItemViewType(int position) {
        //获取标示，对应视图
        return members.get(position).flag;
    }

    /**
     * Inner, non-static class, because its click handler reads the adapter's group and context.
     */
    public class AddMemberViewHolder extends BaseMemberViewHolder {
        public final ImageView memberAddIcon;

        public final TextView memberName;

        public AddMemberViewHolder(View itemView) {
            super(itemView);
            memberAddIcon = itemView.findViewById(R.id.member_add);
            memberName = itemView.findViewById(R.id.member_name);

            memberAddIcon.setImageResource(R.drawable.group_info_add_member);
            memberName.setText(R.string.add);
        }

        @Override
        public void bindView(GroupMember member, int position, ItemClickListener2<GroupMember> listener) {
            // The member and position arguments are ignored; a tap acts on the whole group.
            itemView.setOnClickListener(v -> onAddMemberClick(v));
        }

        /**
         * 添加member
         * @param view view
         */
        private void onAddMemberClick(View view) {
            // Corp managers, and groups whose joinType is 0 or below, go straight to loading
            // members. Everyone else gets a dialog with cancel or verify choices.
            if (CorpLogic.getInstance().isCorpManager() || group.joinType <= 0) {
                new GroupMemberSyncManager.GroupMemberLoadTask(context, group.id).execute();
            } else {
                DialogLogic.getInstance().showStrFourDialog("",
                        context.getString(R.string.group_add_member_no_authed),
                        context.getString(R.string.cancel), context.getString(R.string.verify_immediately),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                // The verify button opens the authorisation page from the
                                // adapter's context.
                                CorpLogic.getInstance().gotoAuthPageFromContext(context);
                                return true;
                            }
                        }, false);
            }
        }
    }

    /**
     * Uses the add layout's view ids, but sets the delete icon and label on them.
     */
    public class DeleteMemberViewHolder extends BaseMemberViewHolder {
        public final ImageView memberAddIcon;

        public final TextView memberName;

        public DeleteMemberViewHolder(View itemView) {
            super(itemView);
            memberAddIcon = itemView.findViewById(R.id.member_add);
            memberName = itemView.findViewById(R.id.member_name);
            memberAddIcon.setImageResource(R.drawable.group_info_delete_member);
            memberName.setText(R.string.button_delete);
        }

        @Override
        public void bindView(GroupMember member, int position, ItemClickListener2<GroupMember> listener) {
            itemView.setOnClickListener(v -> openDeleteMemberPage(v));
        }

        /**
         * 点击删除跳转人员选择页面
         * @param view view
         */
        private void openDeleteMemberPage(View view) {
            // Opens the member selection screen with extras for the group id and type, and marks
            // that it was started from delete.
            IntentUtil.startActivityWithIntAndString(context, GroupMemberSelectActivity.class,
                    "group_id", group.id,
                    "chat_intent_type", group.type,
                    "group_member_select_start_from", "start_from_delete_member");
        }
    }

    public class MemberViewHolder extends BaseMemberViewHolder {
        public final SimpleDraweeView memberHead;

        public final SimpleDraweeView memberHeadHonor;

        public final TextView memberName;

        public final ImageView identityIcon;

        public MemberViewHolder(View itemView) {
            super(itemView);
            memberHead = itemView.findViewById(R.id.member_head);
            memberHeadHonor = itemView.findViewById(R.id.member_head_honor);
            memberName = itemView.findViewById(R.id.member_name);
            identityIcon = itemView.findViewById(R.id.member_identity_ic);
        }

        @Override
        public void bindView(GroupMember member, int position, ItemClickListener2<GroupMember> listener) {
            // this member view data bind
            memberHead.setTag(R.id.tag_imageview_id, member.chatId);
            // The chat id tag on the head view is set just before the avatar is bound through the
            // sync manager, which uses both image views.
            GroupMemberSyncManager.getInstance().bindMemberAvatar(context, memberHead, memberHeadHonor, member);
            // A member without contact data shows an empty name, so a recycled view never keeps a
            // previous member's text.
            if (member.contact != null) {
                memberName.setText(member.getDisplayName());
            } else {
                memberName.setText("");
            }

            // 1: manager, 2: owner
            switch (member.memberType) {
                case 1:
                    identityIcon.setVisibility(View.VISIBLE);
                    identityIcon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.group_manager));
                    break;
                case 2:
                    identityIcon.setVisibility(View.VISIBLE);
                    identityIcon.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.group_owner));
                    break;
                // Any other memberType hides the badge, which also clears a badge left on a
                // recycled view.
                default:
                    identityIcon.setVisibility(View.GONE);
                    break;
            }

            // Passes the bind-time position, the tapped view and the member to the listener
            // supplied in the constructor.
            itemView.setOnClickListener(v -> listener.onItemClick(position, v, member));
        }

    }

    /**
     * Adds no behaviour of its own; it ties ListUpdateHelper to GroupMember.
     */
    public static class GroupMemberListHelper extends ListUpdateHelper<GroupMember> {

        public GroupMemberListHelper(UpdateListDataListener<GroupMember> dataListener) {
            super(dataListener);
        }
    }

    public abstract static class BaseMemberViewHolder extends RecyclerView.ViewHolder {
        public BaseMemberViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Entry point used by onBindViewHolder; each subclass supplies bindView.
         */
        public void bind(GroupMember member, int position, ItemClickListener2<GroupMember> listener) {
            bindView(member, position, listener);
        }

        public abstract void bindView(GroupMember member, int position, ItemClickListener2<GroupMember> listener);
    }

    /**
     * Only replaces the field. The new group is used on the next loadData and on later clicks, and
     * no reload is started here.
     */
    public void setGroup(Group group) {
        this.group = group;
    }
}
