/*
 * Shows departments as expandable groups, with their member lists as children, plus pinned
 * headers, optional check boxes and a follow-first order for members. groups and children are
 * parallel lists filled by setGroups and setChildren; departmentCounts, selectedIds, excludedIds
 * and disabledIds are read while rows are bound. Every notifyDataSetChanged redraws at once and
 * then schedules refreshData, which on the main thread sorts each member list with compareMembers
 * and redraws again through notifyDataChangedNow. getGroupView picks one of three layouts by the
 * department's view type and chooses which count to show; getChildView binds a member through
 * bindChildView and loadAvatar.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.collection.LongSparseArray;

import app.feature.AddressBookToggles;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.FriendItem;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * 支持分组显示重新定制的adapter
 *
 */
public class GroupedContactAdapter extends BaseExpandableListAdapter
        implements PinnedExpandableListView.PinnedHeaderAdapter {

    /**
     * 按关注状态比较两个成员，已关注的排在前面.
     *
     * @param friendItem 前置
     * @param friendItem2 后置
     *
     * @return 比较结果
     */
    public static int compareMembers(final FriendItem friendItem, final FriendItem friendItem2) {
        // Missing items or items without a Friend count as equal instead of throwing.
        if (friendItem == null || friendItem2 == null || friendItem.getFriend() == null
                || friendItem2.getFriend() == null) {
            return 0;
        }

        boolean isLeftAttention = FollowLogic.getInstance().isFollowingPerson(friendItem.getFriend().imId);
        boolean isRightAttention = FollowLogic.getInstance().isFollowingPerson(friendItem2.getFriend().imId);

        // Only the follow state matters, so two followed or two unfollowed members compare equal.
        // For example, a followed member against an unfollowed one gives -1 and is placed first.
        if ((isLeftAttention && isRightAttention) || (!isLeftAttention && !isRightAttention)) {
            return 0;
        }

        if (isLeftAttention) {
            return -1;
        }

        return 1;
    }

    /**
     * Orders departments with nulls first, then by ascending getOrder, then by display name with
     * null names first and natural String order otherwise. For example, orders 3 and 1 put 1
     * first, and equal orders with names "B" and "A" put "A" first.
     */
    public static class DepartmentComparator  implements Comparator<DepartmentEntity> {
        @Override
        public int compare(DepartmentEntity lhs, DepartmentEntity rhs) {
            if (lhs == null && rhs != null) {
                return -1;
            }

            if (lhs != null && rhs == null) {
                return 1;
            }

            if (lhs == null) {
                return 0;
            }

            if (rhs == null) {
                return 1;
            }

            if (lhs.getOrder() < rhs.getOrder()) {
                return -1;
            } else if (lhs.getOrder() > rhs.getOrder()) {
                return 1;
            } else {
                if (lhs.getDisplayName() == null && rhs.getDisplayName() != null) {
                    return -1;
                } else if (lhs.getDisplayName() != null && rhs.getDisplayName() == null) {
                    return 1;
                } else if (lhs.getDisplayName() == null && rhs.getDisplayName() == null) {
                    return 0;
                }
                return lhs.getDisplayName().compareTo(rhs.getDisplayName());
            }
        }
    }

    /**
     * children.get(i) is read as the member list of group row i.
     */
    public List<DepartmentEntity> groups = new ArrayList<>();
    public List<List<FriendItem>> children = new ArrayList<>();
    /**
     * Shown for a department row whose name is null or empty; it is loaded in initIcons.
     */
    public String directStaffName = "";

    public final Context context;
    public final PinnedExpandableListView listView;
    public final LayoutInflater inflater;

    public Drawable expandedIcon;
    public Drawable collapsedIcon;
    public Drawable disabledCheckIcon;
    public Drawable checkedIcon;
    public Drawable uncheckedIcon;

    /**
     * The pending refreshData run; it is replaced on every notifyDataSetChanged.
     */
    public ScheduledFuture<?> refreshTask;

    // 部门员工数累计表
    public final LongSparseArray<Integer> departmentCounts = new LongSparseArray<>();
    /**
     * When false, check boxes are hidden and the id lists below are not consulted during binding.
     */
    public boolean selectMode = false;
    // 选择列表
    public List<Long> selectedIds = new ArrayList<>();
    /**
     * Both excludedIds and disabledIds draw a disabled check box; excluded ids are matched through
     * FriendLogic.containsUser, disabled ids by plain List.contains.
     */
    public final List<Long> excludedIds = new ArrayList<>();
    public final List<Long> disabledIds = new ArrayList<>();

    public GroupedContactAdapter(Context context,
            PinnedExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);

        // Loads the drawables once so that binding a child row does not reload them.
        initIcons();
    }

    public final void initIcons() {
        // Takes these resources from the application context, not the context passed to the
        // adapter.
        directStaffName = HiApplication.context.getResources()
                .getString(R.string.corp_directly_staff);

        expandedIcon = DrawableUtils.getDrawable(
                HiApplication.context, R.drawable.list_indicator_expanded);
        collapsedIcon = DrawableUtils.getDrawable(
                HiApplication.context, R.drawable.list_indicator_normal);
        disabledCheckIcon = DrawableUtils.getDrawable(
                HiApplication.context,
                R.drawable.chk_contacts_select_disabled);
        checkedIcon = DrawableUtils.getDrawable(
                HiApplication.context, R.drawable.chk_contacts_select_checked);
        uncheckedIcon = DrawableUtils.getDrawable(
                HiApplication.context,
                R.drawable.chk_contacts_select_unchecked);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getGroupView(
            int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DepartmentEntity groupItem = getGroup(groupPosition);
        if (groupItem == null) {
            return convertView;
        }

        View groupView = convertView;
        GroupViewHolder itemHolder = null;
        DirectStaffViewHolder directStaffHolder = null;
        // Chooses the layout: 0 is the direct staff row, 1 a department row and 2 an empty
        // FrameLayout.
        int viewType = groupItem.getViewType();

        if (groupView == null) {
            if (viewType == 0) {
                groupView = inflater.inflate(R.layout.direct_staff_item, parent, false);
                directStaffHolder = new DirectStaffViewHolder();
                directStaffHolder.indicator = (ImageView) groupView.findViewById(R.ViewIds.indicator);
                directStaffHolder.teamName = (TextView) groupView.findViewById(R.ViewIds.team_name);
                directStaffHolder.onlineTotal = (TextView) groupView.findViewById(R.ViewIds.team_online_and_total_number);
                groupView.setTag(directStaffHolder);
            } else if (viewType == 1) {
                groupView = inflater.inflate(R.layout.dept_item, parent, false);
                itemHolder = new GroupViewHolder();
                itemHolder.deptName = (TextView) groupView.findViewById(R.ViewIds.dept_name);
                itemHolder.totalCount = (TextView) groupView.findViewById(R.ViewIds.dept_total_number);
                groupView.setTag(itemHolder);
            } else if (viewType == 2) {
                groupView = new FrameLayout(context);
                groupView.setTag(null);
            }
        } else {
            // A recycled view is kept only if its tag is the holder for this view type, since the
            // list may hand over a row of another type; otherwise a new view is inflated.
            if (viewType == 0) {
                Object tag = groupView.getTag();
                if (tag instanceof DirectStaffViewHolder) {
                    directStaffHolder = (DirectStaffViewHolder)tag;
                } else {
                    groupView = inflater.inflate(R.layout.direct_staff_item, parent, false);
                    directStaffHolder = new DirectStaffViewHolder();
                    directStaffHolder.indicator = (ImageView) groupView.findViewById(R.ViewIds.indicator);
                    directStaffHolder.teamName = (TextView) groupView.findViewById(R.ViewIds.team_name);
                    directStaffHolder.onlineTotal = (TextView) groupView.findViewById(R.ViewIds.team_online_and_total_number);
                    groupView.setTag(directStaffHolder);
                }
            } else if (viewType == 1) {
                Object tag = groupView.getTag();
                if (tag instanceof GroupViewHolder) {
                    itemHolder = (GroupViewHolder)tag;
                } else {
                    groupView = inflater.inflate(R.layout.dept_item, parent, false);
                    itemHolder = new GroupViewHolder();
                    itemHolder.deptName = (TextView) groupView.findViewById(R.ViewIds.dept_name);
                    itemHolder.totalCount = (TextView) groupView.findViewById(R.ViewIds.dept_total_number);
                    groupView.setTag(itemHolder);
                }
            } else if (viewType == 2) {
                // Type 2 rows get a new empty FrameLayout on every call and never reuse
                // convertView.
                groupView = new FrameLayout(context);
                groupView.setTag(null);
            }
        }

        // 当前节点是否属于直属员工
        if (viewType == 0) {
            if (directStaffHolder == null) {
                return groupView;
            }
            directStaffHolder.indicator.setImageDrawable(isExpanded ? expandedIcon : collapsedIcon);
            directStaffHolder.teamName.setText(HiApplication.getInstance().getString(R.string.corp_directly_staff));

            Integer num = departmentCounts.get(groupItem.getDepartmentId());
            // The toggle decides which count wins. When enabled, getCountEmp comes first and
            // departmentCounts is the fallback; when disabled, the order is reversed. With a
            // countEmp of 5 and a stored count of 12, the row shows 5 or 12 respectively, and 0
            // when neither is positive.
            if (AddressBookToggles.isDirectStaffNumOnRecursionEnabled()) {
                if (groupItem.getCountEmp() > 0) {
                    directStaffHolder.onlineTotal.setText("" + groupItem.getCountEmp());
                } else if (num != null && num > 0) {
                    directStaffHolder.onlineTotal.setText("" + String.valueOf(departmentCounts.get(groupItem.getDepartmentId())));
                } else {
                    directStaffHolder.onlineTotal.setText("0");
                }
            } else {
                if (num != null && num > 0) {
                    directStaffHolder.onlineTotal.setText("" + String.valueOf(departmentCounts.get(groupItem.getDepartmentId())));
                } else if (groupItem.getCountEmp() > 0) {
                    directStaffHolder.onlineTotal.setText("" + groupItem.getCountEmp());
                } else {
                    directStaffHolder.onlineTotal.setText("0");
                }
            }
        } else if (viewType == 1) {//当前节点是否属于部门
            String groupName = groupItem.getDepartmentName();
            if (groupName == null || groupName.length() == 0) {
                groupName = directStaffName;
            }

            if (itemHolder == null) {
                return groupView;
            }

            itemHolder.deptName.setText(groupName);
            Integer num = departmentCounts.get(groupItem.getDepartmentId());
            // Department rows always prefer the stored count over getCountEmp, whatever the toggle
            // says.
            if (num != null && num > 0) {
                itemHolder.totalCount.setText("" + num);
            } else if (groupItem.getCountEmp() > 0) {
                itemHolder.totalCount.setText("" + groupItem.getCountEmp());
            } else {
                itemHolder.totalCount.setText("0");
            }
        }
        return groupView;
    }

    @Override
    public int getPinnedHeaderState(final boolean isExpanded, final int groupPosition,
            final int childPosition) {
        int pos = childPosition;
        // Returns 2 when childPosition equals the group's child count, 0 for childPosition -1 on a
        // collapsed group, and 1 otherwise; PinnedExpandableListView interprets these codes.
        if (pos == getChildrenCount(groupPosition)) {
            return 2;
        } else if (pos == -1 && !isExpanded) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(
            final boolean isExpanded, final View header, int groupPosition, int childPosition,
            int alpha) {
        // Rebinds the pinned header by passing it to getGroupView as the convertView, so its tag
        // decides whether it is reused; the parent is null, so any inflation there has no parent.
        this.getGroupView(groupPosition, isExpanded, header, null);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions outside children and null member lists give 0 instead of throwing.
        if (groupPosition >= 0 && groupPosition < children.size()
                && children.get(groupPosition) != null) {
            return children.get(groupPosition).size();
        } else {
            return 0;
        }
    }

    @Override
    public DepartmentEntity getGroup(int groupPosition) {
        if (groups.size() > 0 && groupPosition < groups.size()) {
            return groups.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public Friend getChild(int groupPosition, int childPosition) {
        // Returns null when the group has no member list or the entry is null.
        if (children.size() <= 0 || groupPosition >= children.size()
                || children.get(groupPosition) == null
                || children.get(groupPosition).get(childPosition) == null) {
            return null;
        }

        FriendItem item = children.get(groupPosition).get(childPosition);
        return item.getFriend();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(
            int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        Friend child = getChild(groupPosition, childPosition);
        if (child == null) {
            // A missing member leaves convertView unchanged.
            return convertView;
        }

        ChildViewHolder childHolder;
        View childView = convertView;

        if (childView == null) {
            childView = inflater.inflate(R.layout.contact_tree_list_item, parent, false);
            childHolder = new ChildViewHolder();
            childHolder.checkBox = (TextView) childView.findViewById(R.ViewIds.friend_check_box);
            childHolder.avatar = (SimpleDraweeView) childView.findViewById(R.ViewIds.friend_head);
            childHolder.displayName = (TextView) childView.findViewById(R.ViewIds.friend_display_name);
            childView.setTag(childHolder);
        } else {
            // Recycled child views carry the ChildViewHolder tag set by the branch above.
            childHolder = (ChildViewHolder) childView.getTag();
        }

        bindChildView(child, childHolder, groupPosition, childPosition);
        return childView;
    }

    public void notifyDataChangedNow() {
        // Calls the superclass directly so the redraw after sorting does not schedule another
        // refreshData, which the override below would do, looping forever.
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Redraws at once with unsorted data, then debounces the sort: any pending task is
        // cancelled, so several calls within the delay of 100 lead to one sort.
        super.notifyDataSetChanged();
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        refreshTask = TaskExecutor.getInstance().schedule(this::refreshData, 100);
    }

    /**
     * Runs on the executor thread. The in-place sort of the member lists and the redraw are both
     * posted to the main thread.
     */
    private void refreshData() {
        // 在mainThread里排序，与绑定视图在同一线程
        // 在mainThread里执行耗时几毫秒到十几毫秒的数据刷新任务
        HiApplication.getInstance().runOnUIThread(() -> {
            // Sorting and redrawing run together on the main thread, so views are never bound
            // while a member list is half sorted.
            sortChildren();
            notifyDataChangedNow();
        });
    }

    /**
     * 更新各个节点选择状态.
     *
     * @param groupPosition 组id
     */
    public void refreshCheckState(int groupPosition) {
        // Only rows on screen are touched; offscreen rows get their state from bindChildView when
        // they are shown.
        int visiblePos = listView.getFirstVisiblePosition();
        int lastVisiblePos = listView.getLastVisiblePosition();
        // 取得需要更新的child的先关信息
        // The child's row sits one below its index, after group 0's header row.
        if (groupPosition + 1 < visiblePos || groupPosition + 1 > lastVisiblePos) {
            return;
        }

        // Converts the list position to an index among the visible children; with a first visible
        // position of 3 and a groupPosition of 5, the row is index 3.
        int index = groupPosition - visiblePos + 1;
        // 取得需要更新的child_View.
        View child = listView.getChildAt(index);
        Object tag = child.getTag();
        if (!(tag instanceof ChildViewHolder)) {
            return;
        }

        ChildViewHolder holder = (ChildViewHolder) tag;
        if (holder == null) {
            return;
        }

        // 更改图像选择状态.
        boolean checked = children.get(0).get(groupPosition).isHidden();
        if (checked) {
            holder.checkBox.setBackgroundResource(R.drawable.chk_contacts_select_checked);
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.chk_contacts_select_unchecked);
        }
    }

    /**
     * 绑定组员view和具体的数据.
     *
     * @param holder ChildViewHolder
     * @return void
     */
    public final void bindChildView(Friend item, final ChildViewHolder holder, int groupPosition,
            int childPosition) {
        if (item == null || holder == null) {
            return;
        }

        String name = item.getShowName();
        long imId = item.imId;

        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);

            // Excluded ids take precedence over disabled ids, which take precedence over
            // selection; both disabled cases also mark the item as not enabled.
            if (excludedIds.size() > 0
                    && FriendLogic.getInstance().containsUser(excludedIds, item.getImid())) {
                holder.checkBox.setBackground(disabledCheckIcon);
                children.get(groupPosition).get(childPosition).setEnabled(false);
            } else if (disabledIds.size() > 0
                    && disabledIds.contains(item.getImid())) {
                holder.checkBox.setBackground(disabledCheckIcon);
                children.get(groupPosition).get(childPosition).setEnabled(false);
            } else {
                if (selectedIds.contains(item.getImid())) {
                    holder.checkBox.setBackground(checkedIcon);
                    // The hidden flag mirrors the selection, so refreshCheckState can redraw the
                    // box without looking up selectedIds.
                    children.get(groupPosition).get(childPosition).setHidden(true);
                } else {
                    holder.checkBox.setBackground(uncheckedIcon);
                    children.get(groupPosition).get(childPosition).setHidden(false);
                }
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // With no name, falls back to the cached friend; if there is none, it asks ContactLogic to
        // query the friend and binds the row with a null name for now.
        if (name == null) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(imId);
            if (friend != null) {
                name = friend.getShowName();
            } else {
                ContactLogic.getInstance().querySingleFriend(imId);
            }
        }

        holder.displayName.setText(name);

        if (FollowLogic.getInstance().isFollowingPerson(imId)) {
            // Followed members get a star drawable after the name, padded by 9dp; other members
            // have their compound drawables cleared, so a recycled row loses a stale star.
            holder.displayName.setCompoundDrawablePadding(Utils.dpToPx(9));
            holder.displayName.setCompoundDrawables(null, null, FollowLogic.getInstance().getSmallStarDrawable(context), null);
        } else {
            holder.displayName.setCompoundDrawables(null, null, null, null);
        }

        loadAvatar(holder.avatar, item.imId, item.headMd5);

        // A sequence id of 0 triggers fetchSecondFriendsById on every bind while it stays 0.
        if (item.getSequenceId() == 0) {
            ContactLogic.getInstance().fetchSecondFriendsById(imId);
        }
    }

    /**
     * 设置头像和点击事件监听.
     *
     * @param avatar         头像控件
     * @param imId           用户imid
     * @param userDecoration 头像md5
     * @return void
     */
    public final void loadAvatar(final SimpleDraweeView avatar, final long imId, String userDecoration) {
        /* 设置头像 */
        FrescoImageLoader.getInstance().loadHead(userDecoration, imId, avatar);

        // The listener is replaced on each bind and captures this imId, so a recycled avatar opens
        // the member now shown.
        avatar.setOnClickListener(view -> openFriendDetail(imId, view));
    }

    /**
     * 显示好友详情.
     *
     * @param friendImId 好友的userId
     * @return void
     */
    private void openFriendDetail(final long friendImId, final View view) {
        Intent i = new Intent();
        // Starts FriendData with info_type 1 and the member's im_id as extras.
        i.setClass(context, FriendData.class);
        i.putExtra("info_type", 1);
        i.putExtra("im_id", friendImId);
        context.startActivity(i);
    }

    /**
     * 对好友进行排序
     *
     * @return void
     */
    @MainThread
    public void sortChildren() {
        if (children == null || children.isEmpty()) {
            return;
        }

        int childrenSize = children.size();
        for (int i = 0; i < childrenSize; i++) {
            // Rereads the size on each pass so the bound follows the current children list while
            // sorting runs.
            childrenSize = children.size();
            if (i >= childrenSize) {
                break;
            }
            List<FriendItem> childItem = children.get(i);
            // 已经关注在前
            if (childItem != null) {
                // Sorts each member list in place; Collections.sort is stable, so members keep
                // their existing order within the followed group and within the unfollowed group.
                Collections.sort(childItem, GroupedContactAdapter::compareMembers);
            }
        }
    }

    public void setSelectedIds(List<Long> selected) {
        // Keeps the caller's list by reference, so later changes to it show up on the next bind.
        this.selectedIds = selected;
    }

    public void setGroups(List<DepartmentEntity> groups) {
        this.groups = groups;
        // Sorts the passed list in place, so the caller's list is reordered too.
        Collections.sort(groups, new DepartmentComparator());

    }

    public void setChildren(List<List<FriendItem>> children) {
        // Stored by reference and sorted later by sortChildren.
        this.children = children;
    }

    public void setSelectMode(boolean value) {
        selectMode = value;
    }

    public void addExcludedIds(final long[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }

        // Boxes each id and appends it; duplicates are kept and nothing is ever removed.
        List<Long> list = new ArrayList<Long>();
        for (long id : ids) {
            list.add(id);
        }
        excludedIds.addAll(list);
    }

    public void addDisabledIds(final long[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }

        List<Long> list = new ArrayList<Long>();
        for (long id : ids) {
            list.add(id);
        }
        disabledIds.addAll(list);
    }

    public void setDepartmentCounts(LongSparseArray<Integer> counts) {
        // Copies the entries instead of keeping the given array, so later changes to it do not
        // show here; append suits this loop because keyAt returns keys in ascending order.
        this.departmentCounts.clear();
        for (int idx = 0; idx < counts.size(); ++idx) {
            this.departmentCounts.append(counts.keyAt(idx), counts.valueAt(idx));
        }
    }

    public static final class GroupViewHolder {
        public TextView deptName;
        public TextView totalCount;
    }

    public static final class ChildViewHolder {
        public TextView checkBox;
        public SimpleDraweeView avatar;
        public TextView displayName;
    }

    public static final class DirectStaffViewHolder {
        public ImageView indicator;
        public TextView teamName;
        public TextView onlineTotal;
    }
}
