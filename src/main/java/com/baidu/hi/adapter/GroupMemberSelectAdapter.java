/*
 * Shows the members of one group in a RecyclerView so the user can pick some of them, with letter
 * or role headers, avatars and a check box per row. Loading goes through MemberDataLoader, which
 * calls the listener from getDataListener. Its loadData queries the members, sorts them according
 * to `source`, and builds `contactsSelectSorts` with selected, fixed and selectable flags.
 * updateData stores the list in `members`, and refresh redraws the rows. Rows pair `members` and
 * `contactsSelectSorts` by position, so both must keep the same order and length. setUiController
 * has to be called before refresh runs, because refresh calls `uiController` directly.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.GroupSelectParameters;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.User;
import com.baidu.hi.listener.UpdateListDataListener;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ListUpdateHelper;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import account2.AccountManager2;
import listener.ItemClickListener2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 群组成员的列表适配器
 *
 */
public class GroupMemberSelectAdapter extends RecyclerView.Adapter<GroupMemberSelectAdapter.BaseMemberViewHolder> implements SectionIndexer {
    public static final String TAG = "GroupMemberSelectAdapter";
    /**
     * Size limit used when choosing from a group from the contacts page: a load of at most 300
     * results is fully re-sorted, while a larger reload is merged into the order already shown.
     */
    public static final int BATCH_MAX_GLOBAL_SORT_SIZE = 300;
    public final Context context;
    public final long groupId;
    public final String source;
    public AdapterNotifier uiController;

    /**
     * Row data, replaced through updateData. The list is indexed by the same positions as
     * `contactsSelectSorts`.
     */
    public List<GroupMember> members;
    /**
     * Per-row selection state built in loadData. It is null until the first load, and
     * getSelectedCount allows for that.
     */
    public List<ContactsSelectSort> contactsSelectSorts;

    // 取消成员的按钮是否显示
    public final boolean showSelectBox;

    // 记录初始化的时候自动选择的人数，以便UI做不同的显示
    public int fixedMemberNum = 0;

    public final ItemClickListener2<GroupMember> clickListener;
    public final GroupSelectParameters selectParameters;
    public final MemberDataLoader taskHelper;


    /**
     * When `selectParameters` is given, its chat id wins over the `groupId` argument and its type
     * decides the check box (type 1 shows it). Otherwise the box is shown only for the
     * delete-member source.
     */
    public GroupMemberSelectAdapter(Context context, long groupId, String source, GroupSelectParameters selectParameters, ItemClickListener2<GroupMember> clickListener) {
        super();
        this.context = context;
        this.source = source;
        this.clickListener = clickListener;
        this.selectParameters = selectParameters;
        if (selectParameters != null) {
            this.groupId = selectParameters.getChatId();
            this.showSelectBox = selectParameters.getType() == 1;
        } else {
            this.groupId = groupId;
            this.showSelectBox = this.source.equalsIgnoreCase("start_from_delete_member");
        }

        // The loader gets the cached listener, so later getDataListener calls return this same
        // instance.
        taskHelper = new MemberDataLoader(getDataListener());
    }

    /**
     * Builds a pseudo member whose uid, chatId and contact imId all equal the group id.
     * bindContent and loadAvatar detect `chatId == groupId` to show the "all members" label and
     * the group avatar for this row.
     */
    public GroupMember createAtAllMember() {
        GroupMember _member = new GroupMember();
        _member.uid = groupId;
        _member.chatId = groupId;
        _member.nickname = context.getString(R.string.group_at_all_member);

        Friend friend = new Friend();
        friend.imId = groupId;
        _member.contact = friend;
        return _member;
    }

    /**
     * Creates the listener lazily and caches it in `dataListener`, so the constructor and any
     * later caller share one instance.
     */
    public final UpdateListDataListener<GroupMember> getDataListener() {
        if (dataListener != null) {
            return dataListener;
        }

        dataListener = new UpdateListDataListener<GroupMember>() {
            @Override
            public void updateData(List<GroupMember> datas) {
                // Replaces the row list by reference. hasMore reads this field, so it also decides
                // between the sort and merge paths on the next load.
                members = datas;
            }

            @Override
            public List<GroupMember> loadData(int pageSize) {
                // The caller's own role is read before filtering; the delete-member case uses it
                // to decide which rows can be picked.
                boolean isMgr = GroupMemberSyncManager.getInstance().isSelfManager(groupId);
                boolean isMember = GroupMemberSyncManager.getInstance().isSelfMember(groupId);
                List<GroupMember> results = null;

                //在展示从通讯录选择弹出的选择组中的成员过滤掉指定的非成员
                List<Long> ids = null;
                // Ids to leave out are collected only when the exclude list is non-empty;
                // otherwise `null` is passed to the query.
                if (selectParameters != null
                        && selectParameters.getExcludeEntities() != null
                        && !selectParameters.getExcludeEntities().isEmpty()) {
                    ids = new ArrayList<>();
                    for (SelectParameters.ExcludeEntity entity : selectParameters.getExcludeEntities()) {
                        ids.add(entity.entityId);
                    }
                }

                results = GroupMemberSyncManager.getInstance().queryGroupMembers(groupId, ids);
                // Sort keys are assigned before any sorting, because the comparators and the
                // section headers both depend on them.
                GroupMember.assignSortKeys(results);
                switch (source) {
                    case "start_from_delete_member":
                        // Sorts by memberType descending, then by compareMembers. Types 2, 0, 1
                        // come out as 2, 1, 0, so owners come first, then admins, then plain
                        // members, which matches the role headers in bindContent.
                        Collections.sort(results, (o1, o2) -> {
                            int result = Utils.compareInt(o1.memberType, o2.memberType);
                            if (result != 0) {
                                return -result;
                            }
                            return GroupMember.compareMembers(o1, o2);
                        });
                        contactsSelectSorts = GroupLogic.getInstance().toContactSorts(results);
                        for (int i = 0; i < contactsSelectSorts.size(); i++) {
                            ContactsSelectSort contactsSelectSort = contactsSelectSorts.get(i);
                            // The current account can never pick itself for removal.
                            if (contactsSelectSort.getFriendId() == AccountManager2.getInstance().getUserIdValue()) {
                                contactsSelectSort.setSelectable(false);
                            } else {
                                // Another row is selectable when the caller is a manager, is not a
                                // member, or the row's memberType is below 1. `results.get(i)`
                                // assumes toContactSorts keeps one entry per member in the same
                                // order.
                                contactsSelectSort.setSelectable(isMgr || (!isMember || results.get(i).memberType < 1));
                            }
                        }
                        break;
                    case "start_from_web_choose_member":
                        // Without parameters there is no count map or "all" row, so the plain
                        // sorted list is used.
                        Collections.sort(results, memberComparator);
                        GroupSelectParameters selectParams = selectParameters;
                        if (selectParams == null) {
                            contactsSelectSorts = GroupLogic.getInstance().toContactSorts(results);
                            break;
                        }
                        Map<Long, Integer> countMap = selectParams.getCountMap();
                        //如果需要展示全体成员，在list的第一项插入全体成员
                        if (selectParameters.isIncludeBots()) {
                            // The "all" row is inserted before toContactSorts, so it gets its own
                            // entry at index 0 and stays aligned with `results`.
                            results.add(0, createAtAllMember());
                        }
                        contactsSelectSorts = GroupLogic.getInstance().toContactSorts(results);
                        if (countMap == null) {
                            break;
                        }
                        // Each map key marks its row as selected, and fixed when the value is 1.
                        // Rows whose id is not a key are made unfixed and selectable. For example,
                        // with {5→1, 7→2}, row 5 is selected and fixed, row 7 is selected but can
                        // be toggled, and every other row is free.
                        for (Map.Entry<Long, Integer> entry : countMap.entrySet()) {
                            for (int i = 0; i < contactsSelectSorts.size(); i++) {
                                ContactsSelectSort contactSort = contactsSelectSorts.get(i);
                                if (contactSort.getFriendId() == entry.getKey()) {
                                    contactSort.setSelected(true);
                                    contactSort.setFixed(entry.getValue() == 1);
                                } else if (!countMap.containsKey(contactSort.getFriendId())) {
                                    contactSort.setFixed(false);
                                    contactSort.setSelectable(true);
                                }
                            }
                        }
                        break;
                    case "start_from_contact_choose_from_group":
                        //重置固定成员的个数
                        fixedMemberNum = 0;
                        //如果是加载全部数据或者数据量太少，直接做排序
                        if (hasMore() || results.size() <= BATCH_MAX_GLOBAL_SORT_SIZE) {
                            Collections.sort(results, memberComparator);
                        } else {
                            // The old rows keep their order. Each result that matches one by
                            // equals replaces it in place, and each unmatched result is appended
                            // unsorted. This branch runs only when `members` is non-empty.
                            List<GroupMember> merge = new ArrayList<>();
                            if (members != null && members.size() > 0) {
                                merge.addAll(members);
                                for (GroupMember m : results) {
                                    if (merge.contains(m)) {
                                        //更新原列表的内容
                                        merge.set(merge.indexOf(m), m);
                                    } else {
                                        merge.add(m);
                                    }
                                }
                            }
                            results = merge;
                        }
                        contactsSelectSorts = GroupLogic.getInstance().toContactSorts(results);
                        List<Long> memberIds;
                        // Without parameters an empty list is used, so no row is fixed by member
                        // id.
                        if (selectParameters != null) {
                            memberIds = selectParameters.getMemberIds();
                        } else {
                            memberIds = new ArrayList<>();
                        }
                        ContactsSelectSort contactsSelectSort = null;
                        for (int i = 0; i < contactsSelectSorts.size(); i++) {
                            contactsSelectSort = contactsSelectSorts.get(i);
                            //自己默认就已经选中
                            if (FriendLogic.getInstance().isSelfOrProxyId(contactsSelectSort.getFriendId()) && (selectParameters != null && !selectParameters.isMultiSelect())) {
                                contactsSelectSort.setFixed(true);
                                contactsSelectSort.setSelectable(false);
                                fixedMemberNum += 1;
                            } else if (memberIds != null && memberIds.contains(contactsSelectSort.getFriendId())) {
                                contactsSelectSort.setFixed(true);
                                contactsSelectSort.setSelectable(false);
                                //固定的成员的个数加 1
                                fixedMemberNum += 1;
                            } else {
                                // 判断是否属于同一企业
                                if (selectParameters != null && selectParameters.isShowAll() && !CorpLogic.getInstance().isContactInCorp(contactsSelectSort)) {
                                    contactsSelectSort.setSelectable(false);
                                    LogUtil.d("GroupMemberSelectActivity", "非同企业" + contactsSelectSort.getDisplayName());
                                } else {
                                    contactsSelectSort.setSelectable(true);
                                }
                            }
                        }
                        break;
                    default:
                        Collections.sort(results, memberComparator);
                        contactsSelectSorts = GroupLogic.getInstance().toContactSorts(results);
                        break;
                }
                // The list returned here may be a new merged list rather than the query result.
                // `contactsSelectSorts` was built from that same list.
                return results;
            }

            @Override
            public boolean hasMore() {
                // True only before any rows exist, which is the first-load signal used in
                // loadData.
                return members == null || members.isEmpty();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void refresh() {
                // Redraws every row and then tells `uiController`, which must already be set.
                notifyDataSetChanged();
                uiController.notifyAdapterDataSetChanged(0, getItemCount());
            }
        };
        return dataListener;
    }

    public UpdateListDataListener<GroupMember> dataListener;
    public final GroupMember.SortComparator memberComparator = new GroupMember.SortComparator();

    /**
     * Role 1 shows the admin label, 2 the owner label, and any other non-negative value the member
     * label. A negative role leaves the text untouched.
     */
    public void setRoleText(int role, TextView view) {
        if (view == null) {
            return;
        }
        if (role < 0) {
            return;
        }
        switch (role) {
            case 1:
                view.setText(context.getResources().getString(R.string.group_admin));
                break;
            case 2:
                view.setText(context.getResources().getString(R.string.group_owner));
                break;
            default:
                view.setText(context.getResources().getString(R.string.group_member));
        }
    }

    //打开用户profile页。
    private void openFriendDetail(View v) {
        // Reads the member chatId that bindContent stored as a tag on the avatar view before the
        // click listener was attached.
        long imageUid = (long) v.getTag(R.ViewIds.tag_imageview_id);
        Intent intent = new Intent(HiApplication.context, FriendData.class);
        intent.putExtra("info_type", 1);
        intent.putExtra("im_id", imageUid);
        context.startActivity(intent);
    }


    /**
     * Chooses an avatar source per row and decides whether tapping the avatar opens a profile.
     */
    public void loadAvatar(SimpleDraweeView simpleDraweeView, GroupMember member) {
        final long imId;
        String avatar = null;
        if (simpleDraweeView == null || member == null) {
            return;
        }

        imId = member.chatId;
        // The group's own row, the "all" pseudo member, shows the group avatar. Groups of type 6
        // use the group-avatar loader; others pass the head file name and display name, or null
        // and "" when the group is not found.
        if (imId == groupId) {
            Group group = GroupLogic.getInstance().getGroup(groupId);
            if (group != null && group.type == 6) {
                FrescoImageLoader.getInstance().loadGroupAvatar(group.getHeadFileName(), groupId, simpleDraweeView);
            } else {
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(null == group ? null : group.getHeadFileName(),
                        null == group ? "" : group.getDisplayName(), groupId, simpleDraweeView);
            }
            // Clears any profile listener left on a recycled view, so tapping the group row's
            // avatar does nothing.
            simpleDraweeView.setOnClickListener(null);
            return;
        }
        if (null != member.contact) {
            avatar = member.contact.getHeadMd5();
        }
        //如果是自己，用nowUser的头像，保证最新
        User user = AccountManager2.getInstance().getNowUser();
        // For the logged-in user the current account's head replaces the contact's cached value.
        if (null != user && user.imid == imId) {
            avatar = user.head;
        }

        FrescoImageLoader.getInstance().loadDefaultAvatar(avatar, imId, simpleDraweeView);

        simpleDraweeView.setOnClickListener(v -> openFriendDetail(v));
    }



    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased first sort-key character equals
        // `section`, returning -1 when none does. It runs on every bind, so each bind costs O(n).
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
        // No section objects are provided; only the position lookups are used.
        return new Object[0];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first char of sortKey as the section, or -1 when the key is null or empty.
        GroupMember groupMembers = members.get(position);
        String sortStr = groupMembers.sortKey;
        if (sortStr != null && !sortStr.isEmpty()) {
            return sortStr.charAt(0);
        }

        return -1;
    }

    /**
     * Counts selected entries in `contactsSelectSorts`, returning 0 before the first load.
     */
    public int getSelectedCount() {
        if (contactsSelectSorts == null) {
            return 0;
        }
        int count = 0;
        for (ContactsSelectSort sort : contactsSelectSorts) {
            if (sort.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public boolean hasContactSelectSorts() {
        // These sources get per-row selection state in binding. The roam-search source falls to
        // the default branch of loadData, which still builds the list.
        return "start_from_delete_member".equalsIgnoreCase(source) ||
                "start_from_web_choose_member".equalsIgnoreCase(source) ||
                "start_from_contact_choose_from_group".equalsIgnoreCase(source) ||
                "start_from_roam_msg_search".equalsIgnoreCase(source);
    }

    public void initTaskListData() {
        if (taskHelper != null) {
            // Starts a load through the helper, which calls back into the listener from
            // getDataListener.
            taskHelper.refresh();
        }
    }

    /**
     * @param position
     * @desc notifySelectAdded:设置某条的选项状态
     * @note 1、更新 contactsSelectSorts 的选择状态
     * 2、更新界面状态
     */
    public void notifySelectAdded(int position) {
        LogUtil.d(TAG, "position:" + position);
        // Checked against `members` size, then used to index `contactsSelectSorts`, which relies
        // on the two lists having equal length.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        ContactsSelectSort sss = contactsSelectSorts.get(position);
        sss.setSelected(true);
        notifyItemChanged(position);
    }

    /**
     * @param position
     * @desc notifySelectRemove:设置某条的非选项状态
     * @note 1、更新 contactsSelectSorts 的选择状态
     * 2、更新界面状态
     */
    public void notifySelectRemove(int position) {
        LogUtil.d(TAG, "position:" + position);
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        ContactsSelectSort sss = contactsSelectSorts.get(position);
        sss.setSelected(false);
        notifyItemChanged(position);
    }

    /**
     * @param friendId
     * @desc notifySelectRemoveById 根据id来取消对应的选中状态
     * @note 1、更新 contactsSelectSorts 的选择状态
     * 2、更新界面状态
     */
    public void notifySelectRemoveById(long friendId) {
        LogUtil.d(TAG, "friendId:" + friendId);
        if (friendId < 0) {
            return;
        }
        // Counts the position of the first entry with this id; only that first match is cleared
        // and redrawn.
        int index = 0;
        for (ContactsSelectSort sort : contactsSelectSorts) {
            if (sort.getFriendId() == friendId){
                sort.setSelected(false);
                notifyItemChanged(index);
                return;
            }
            index++;
        }
    }

    /**
     * 设置选项状态
     */
    public void setSelected(int position) {
        // Sets the flag without notifyItemChanged, so the caller must redraw the row.
        LogUtil.d(TAG, "position:" + position);
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        ContactsSelectSort sss = contactsSelectSorts.get(position);
        sss.setSelected(true);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMemberViewHolder holder, int position) {
        // Selection state is passed only for sources that build it; other sources bind with a null
        // sort and show no check state.
        if (hasContactSelectSorts()) {
            holder.bind(
                    members.get(position),
                    contactsSelectSorts.get(position),
                    position,
                    clickListener
            );
        } else {
            holder.bind(
                    members.get(position),
                    null,
                    position,
                    clickListener
            );
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public BaseMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses one layout and one holder type, so the default view type from
        // getItemViewType is enough.
        return new SelectMemberViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_search_member_item, parent, false)
        );
    }

    public List<ContactsSelectSort> getContactsSelectSort() {
        return contactsSelectSorts;
    }

    public int getFixedMemberNumInGroup() {
        return this.fixedMemberNum;
    }

    @Override
    public int getItemCount() {
        // Zero until updateData has supplied a list.
        return members == null ? 0 : members.size();
    }

    public void setUiController(AdapterNotifier uiController) {
        this.uiController = uiController;
    }

    /**
     * Holds the click wiring shared by member rows. Subclasses draw the row content.
     */
    public static abstract class BaseMemberViewHolder extends RecyclerView.ViewHolder {

        public BaseMemberViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public static void onItemClicked(ItemClickListener2<GroupMember> clickListener, int position, GroupMember member, View view) {
            clickListener.onItemClick(position, view, member);
        }

        public void bind(GroupMember member,
                         @Nullable ContactsSelectSort sort,
                         int position,
                         ItemClickListener2<GroupMember> clickListener) {
            // This default listener is set first; bindContent may replace it with a toggling
            // listener or remove it for fixed rows.
            itemView.setOnClickListener(v -> onItemClicked(clickListener, position, member, v));
            bindContent(member, sort, position, clickListener);
        }

        public abstract void bindContent(GroupMember member,
                                         @Nullable ContactsSelectSort sort,
                                         int position,
                                         ItemClickListener2<GroupMember> clickListener);
    }

    public class SelectMemberViewHolder extends BaseMemberViewHolder {
        public final SimpleDraweeView memberHead;
        public final TextView firstLetter;
        public final TextView chkSelect;
        public final TextView displayName;

        public SelectMemberViewHolder(@NonNull View view) {
            super(view);
            chkSelect = view.findViewById(R.ViewIds.chk_is_select);
            // Visibility is fixed when the holder is created, because `showSelectBox` never
            // changes after construction.
            chkSelect.setVisibility((showSelectBox) ? View.VISIBLE : View.GONE);
            firstLetter = view.findViewById(R.ViewIds.first_letter_catalog);
            memberHead = view.findViewById(R.ViewIds.member_head);
            displayName = view.findViewById(R.ViewIds.member_display_name);
        }

        /**
         * Reports the click, flips the box's selected look right away, then rebinds the row so the
         * drawable matches `contactsSelectSorts`.
         */
        private void onRowClick(ItemClickListener2<GroupMember> clickListener, int position, GroupMember member, View v) {
            clickListener.onItemClick(position, v, member);
            chkSelect.setSelected(!chkSelect.isSelected());
            notifyItemChanged(position);
        }

        @Override
        public void bindContent(GroupMember member, @Nullable ContactsSelectSort sort, int position, ItemClickListener2<GroupMember> clickListener) {
            int section = getSectionForPosition(position);
            switch (source) {
                case "start_from_delete_member":
                    int mensType = member.memberType;
                    // Rows of memberType -1 get no role header.
                    if (mensType == -1) {
                        firstLetter.setVisibility(View.GONE);
                    } else {
                        boolean showRole;
                        // A role header appears on the first row and wherever memberType differs
                        // from the previous row; this relies on the type-descending sort of the
                        // delete-member load.
                        if (position == 0) { // 第一个则显示角色
                            showRole = true;
                        } else {
                            int nextMensType = members.get(position - 1).memberType;
                            showRole = mensType != nextMensType;
                        }

                        if (showRole) { // 与前一个不同
                            firstLetter.setVisibility(View.VISIBLE);
                            setRoleText(mensType, firstLetter);
                        } else {
                            firstLetter.setVisibility(View.GONE);
                        }
                    }

                    // For plain members (type 0) the letter header replaces the role decision: it
                    // shows the sort key only on the first row of its section.
                    if (member.memberType == 0) {
                        if (position == getPositionForSection(section)) {
                            firstLetter.setVisibility(View.VISIBLE);
                            firstLetter.setText(member.sortKey);
                        } else {
                            firstLetter.setVisibility(View.GONE);
                        }
                    }
                    break;
                default:
                    if (position == getPositionForSection(section)) {
                        firstLetter.setVisibility(View.VISIBLE);
                        firstLetter.setText(member.sortKey);
                    } else {
                        firstLetter.setVisibility(View.GONE);
                    }
                    break;
            }

            // The pseudo member built by createAtAllMember shows the "all members" label instead
            // of a name.
            if (member.chatId == groupId) {
                displayName.setText(context.getString(R.string.group_at_all_member));
            } else {
                displayName.setText(member.getDisplayName());
            }

            // The tag must be set before loadAvatar, whose click handler reads it back as a long.
            memberHead.setTag(R.ViewIds.tag_imageview_id, member.chatId);
            loadAvatar(memberHead, member);
            // Rows without selection state stop here, with the box left as recycled.
            if (!hasContactSelectSorts()) {
                return;
            }
            if (sort == null) {
                return;
            }
            chkSelect.setSelected(sort.isSelected());

            // Background priority is fixed, then not selectable, then selected, then unselected. A
            // fixed row that is also selected still shows the disabled drawable.
            if (sort.isFixed()) {
                chkSelect.setBackgroundResource(R.drawable.chk_contacts_select_disabled);
            } else if (!sort.isSelectable()) {
                chkSelect.setBackgroundResource(R.drawable.chk_contacts_select_cannot_select);
            } else if (sort.isSelected()) {
                chkSelect.setBackgroundResource(R.drawable.chk_contacts_select_checked);
            } else {
                chkSelect.setBackgroundResource(R.drawable.chk_contacts_select_unchecked);
            }
            // Fixed or unselectable rows lose the default listener from bind, so tapping them
            // reports nothing.
            if (!sort.isSelectable() || sort.isFixed()) {
                itemView.setClickable(false);
                itemView.setOnClickListener(null);
            } else {
                itemView.setClickable(true);
                itemView.setOnClickListener(v -> onRowClick(clickListener, position, member, v));
            }
        }
    }

    /**
     * Pairs the shared list helper with this adapter's listener; its behaviour comes entirely from
     * ListUpdateHelper.
     */
    public static class MemberDataLoader extends ListUpdateHelper<GroupMember> {

        public MemberDataLoader(UpdateListDataListener<GroupMember> listener) {
            super(listener);
        }
    }
}
