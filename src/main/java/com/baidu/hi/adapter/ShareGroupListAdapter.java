/*
 * Backs an expandable list where each top-level row is a team (TeamGroup) and each child row is
 * one Group inside that team. Next to the team list it keeps a SparseArray of
 * ShareContactsSelectSort, one per child, keyed by team position and indexed in the same order as
 * that team's children. Selection state lives in those sorts, and each sort remembers the row view
 * last bound to it, so updateSelection and updateSelectionById can tick a visible checkbox without
 * rebinding the list. Child rows show an optional checkbox, badge icons and an avatar, while team
 * rows show a name and a child count. Data must be swapped through replaceGroups so the sort array
 * stays aligned with the team positions.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.entity.TeamGroup;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.zensalio.AppResourceManager;

public class ShareGroupListAdapter extends BaseExpandableListAdapter implements PinnedExpandableListView.PinnedHeaderAdapter {


    /**
     * Key is the team position and list index is the child position, matching groups;
     * replaceGroups replaces the whole array, so earlier selection flags are not carried over.
     */
    public SparseArray<List<ShareContactsSelectSort>> sortsByGroup;
    public final Drawable expandedIndicator;
    public final Drawable collapsedIndicator;
    public final Drawable flagIcon;
    public final Context context;
    public final LayoutInflater inflater;
    public final List<TeamGroup> groups;
    /**
     * Read each time a child row is bound, so a change only affects rows bound afterwards.
     */
    public boolean headClickEnabled = true;
    public boolean checkable = false;

    public final Drawable departmentIcon;


    /**
     * The list is kept by reference, not copied; replaceGroups later clears and refills this same
     * list object.
     */
    public ShareGroupListAdapter(Context context, List<TeamGroup> groups) {

        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
        // Must run after this.groups is assigned, because buildSortArray takes its loop bound from
        // the field.
        sortsByGroup = buildSortArray(groups);

        expandedIndicator = DrawableUtils.getDrawable(context, R.drawable.list_indicator_expanded);
        collapsedIndicator = DrawableUtils.getDrawable(context, R.drawable.list_indicator_normal);
        flagIcon = DrawableUtils.getDrawable(context, R.drawable.e_flag_icon);
        // setCompoundDrawables draws a drawable at its current bounds, so the icon needs explicit
        // bounds or it would draw with empty size.
        flagIcon.setBounds(0, 0, flagIcon.getIntrinsicWidth(), flagIcon.getIntrinsicHeight());

        // May be null; the null check below skips setBounds, and department rows then show no
        // trailing icon.
        departmentIcon = AppResourceManager.getDrawableDefault(context, "hchat_icon/department_group_icon_%s@%dx.png", R.drawable.department_group_icon);
        if (departmentIcon != null) {
            departmentIcon.setBounds(0, 0, departmentIcon.getIntrinsicWidth(), departmentIcon.getIntrinsicHeight());
        }
    }


    /**
     * Uses the group id stored as a tag on the tapped head image, not group.id, and does nothing
     * if the tag is missing, is 0, or GroupLogic has no such group.
     */
    private void onGroupHeadClick(final Group group, View view) {
        Long groupId = (Long) view.getTag(R.ViewIds.tag_imageview_id);

        if (groupId == null || groupId == 0 || GroupLogic.getInstance().getGroup(groupId) == null) {
            return;
        }

        FlutterPageLauncher.openGroupInfoPage(context, group);
    }


    /**
     * The loop count comes from this.groups while the entries come from the argument, so the field
     * must already hold the same teams, as in the constructor and replaceGroups. A team with null
     * children still gets an empty list, so every team position has a list.
     */
    public final SparseArray<List<ShareContactsSelectSort>> buildSortArray(final List<TeamGroup> groups) {

        SparseArray<List<ShareContactsSelectSort>> sortsBygroup = new SparseArray<>();

        for (int i = 0; i < this.groups.size(); i++) {
            List<Group> children = groups.get(i).getChildren();
            List<ShareContactsSelectSort> childrenLabels = new ArrayList<>();

            for (Group child : children == null ? new ArrayList<Group>() : children) {
                ShareContactsSelectSort sort = new ShareContactsSelectSort(child.id, child.type, Group.formatHeadFileName(child.head));
                childrenLabels.add(sort);
            }

            sortsBygroup.put(i, childrenLabels);
        }

        return sortsBygroup;
    }

    /**
     * Returns null for a negative team position or a team without children; childPosition itself
     * is not range-checked, so an out-of-range value throws from List.get.
     */
    @Override
    public Group getChild(int groupPosition, int childPosition) {

        Group group = null;

        if (groupPosition >= 0 && groups.get(groupPosition) != null &&
                groups.get(groupPosition).getChildren() != null) {
            group = groups.get(groupPosition).getChildren().get(childPosition);
        }

        return group;

    }

    /**
     * Falls back to the child position when no child exists; otherwise the group id is returned,
     * which hasStableIds relies on.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {

        Group child = getChild(groupPosition, childPosition);

        return child == null ? childPosition : child.id;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.checkBox = convertView.findViewById(R.ViewIds.group_check_box);
            // The checkbox visibility is set here at inflation and again on every bind below,
            // because recycled rows can switch between checkable and plain.
            if (checkable) {
                childViewHolder.checkBox.setVisibility(View.VISIBLE);
            }
            childViewHolder.headImage = convertView.findViewById(R.ViewIds.group_head_image);
            childViewHolder.scheme = convertView.findViewById(R.ViewIds.group_scheme);
            childViewHolder.displayName = convertView.findViewById(R.ViewIds.group_display_name);
            childViewHolder.memberNum = convertView.findViewById(R.ViewIds.group_member_num);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        Group group = getChild(groupPosition, childPosition);
        // A missing child leaves the recycled row showing whatever it showed before.
        if (group == null) {
            return convertView;
        }
        final long groupId = group.id;
        final int joinType = group.joinType;

        if (checkable) {
            childViewHolder.checkBox.setVisibility(View.VISIBLE);
            // Example: a row view that showed sort A is recycled for sort B. A is detached with
            // setView(null), so a later update to A cannot tick the checkbox that now shows B.
            ShareContactsSelectSort boundSort = sortsByGroup.get(groupPosition).get(childPosition);
            childViewHolder.checkBox.setChecked(boundSort.isSelected());
            if (childViewHolder.boundSort != null && childViewHolder.boundSort != boundSort) {
                childViewHolder.boundSort.setView(null);
            }
            boundSort.setView(convertView);
            childViewHolder.boundSort = boundSort;


        } else {
            childViewHolder.checkBox.setVisibility(View.GONE);
        }

        String displayName = group.getDisplayName();

        childViewHolder.displayName.setText(displayName);

        // Only groups with a positive joinType get a trailing icon. Department groups get the
        // department icon, and others get the flag. The null case clears an icon left over from a
        // recycled row.
        if (joinType > 0) {
            if (group.isDepartment()) {
                childViewHolder.displayName.setCompoundDrawables(null, null, departmentIcon, null);
            } else {
                childViewHolder.displayName.setCompoundDrawables(null, null, flagIcon, null);
            }

        } else {
            childViewHolder.displayName.setCompoundDrawables(null, null, null, null);
        }

        // Scheme 3 shows a shield, 2 or 4 a notify icon, and any other value hides the view and
        // loads resource 0 so a recycled image is not shown.
        if (group.scheme == 3) {
            childViewHolder.scheme.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadStatusIcon(R.drawable.shield, childViewHolder.scheme);
        } else if (group.scheme == 2 || group.scheme == 4) {
            childViewHolder.scheme.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadStatusIcon(R.drawable.group_notify_msg_icon, childViewHolder.scheme);
        } else {
            childViewHolder.scheme.setVisibility(View.GONE);
            FrescoImageLoader.getInstance().loadStatusIcon(0, childViewHolder.scheme);
        }

        String url = Group.formatHeadFileName(group.head);
        String name = Group.firstNonEmpty(group.remark, group.name);
        // Type 2 groups load without a placeholder and also pass a name; all other types use the
        // group avatar loader.
        if (group.type == 2) {
            FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(url, name, groupId, childViewHolder.headImage);
        } else {
            FrescoImageLoader.getInstance().loadGroupAvatar(url, groupId, childViewHolder.headImage);
        }
        // This tag is what onGroupHeadClick reads to check the group still exists.
        childViewHolder.headImage.setTag(R.ViewIds.tag_imageview_id, groupId);

        // The listener is only attached when enabled. Otherwise a listener from an earlier bind is
        // removed.
        if (headClickEnabled) {
            childViewHolder.headImage.setOnClickListener(view -> onGroupHeadClick(group, view));
        } else {
            childViewHolder.headImage.setOnClickListener(null);
            // setOnClickListener makes the view clickable; the row must still get taps on the head.
            childViewHolder.headImage.setClickable(false);
        }

        String format = context.getString(R.string.topic_member_num, group.memberCount);
        childViewHolder.memberNum.setText(format);

        return convertView;
    }

    /**
     * Returns null for a negative position; a position past the end throws from List.get.
     */
    @Override
    public TeamGroup getGroup(int groupPosition) {
        if (groupPosition >= 0) {
            return groups.get(groupPosition);
        } else {
            return null;
        }
    }

    /**
     * 根据id获取选中数据
     *
     * @param id 根据id获取的数据
     * @return 数据
     */
    public ShareContactsSelectSort findSortById(final long id) {
        // Scans every team in order and returns the first sort with the id; a group listed under
        // several teams resolves to its earliest team.
        for (int i = 0; i < sortsByGroup.size(); i++) {
            for (final ShareContactsSelectSort selectSort : sortsByGroup.valueAt(i)) {
                if (selectSort != null && selectSort.getSelectedId() == id) {
                    return selectSort;
                }
            }
        }
        return null;
    }

    /**
     * 获取正在分享的列表
     *
     * @param groupPosition 组位置
     * @param childPosition 子类位置
     * @return 正在分享的实体类
     */
    public ShareContactsSelectSort getSortAt(int groupPosition, int childPosition) {
        // Null only when the array itself is null; a team position with no entry in the array
        // makes get return null and the chained get throw.
        return sortsByGroup == null ? null : sortsByGroup.get(groupPosition).get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A negative position or null children counts as 0 rows.
        if (groupPosition >= 0 && groups.get(groupPosition).getChildren() != null) {
            return groups.get(groupPosition).getChildren().size();
        }

        return 0;
    }

    @Override
    public int getGroupCount() {

        if (groups == null) {
            return 0;
        }

        return groups.size();
    }



    @Override
    public long getGroupId(int groupPosition) {
        // Team ids serve as stable group ids.
        return groups.get(groupPosition).getTeamId();
    }



    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.team_item, parent, false);

            groupViewHolder = new GroupViewHolder();
            groupViewHolder.indicator = convertView.findViewById(R.ViewIds.indicator);
            groupViewHolder.teamName = convertView.findViewById(R.ViewIds.team_name);
            groupViewHolder.onlineTotalNumber =
                    convertView.findViewById(R.ViewIds.team_online_and_total_number);
            convertView.setTag(groupViewHolder);
        } else {
            Object tag = convertView.getTag();
            // A view whose tag is not a GroupViewHolder can arrive from outside this method, such
            // as the pinned header view, so the holder is rebuilt below instead of casting.
            groupViewHolder = (tag instanceof GroupViewHolder) ? (GroupViewHolder) tag : null;
        }

        if (groupViewHolder == null) {
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.indicator = convertView.findViewById(R.ViewIds.indicator);
            groupViewHolder.teamName = convertView.findViewById(R.ViewIds.team_name);
            groupViewHolder.onlineTotalNumber =
                    convertView.findViewById(R.ViewIds.team_online_and_total_number);
            convertView.setTag(groupViewHolder);
        }

        TeamGroup group = getGroup(groupPosition);
        if (group != null) {
            final Drawable indicator = isExpanded ? expandedIndicator : collapsedIndicator;
            groupViewHolder.indicator.setImageDrawable(indicator);

            // Team id 0 shows the localized default team name instead of getTeamName.
            if (group.getTeamId() == 0) {
                String groupDefultName = context.getResources().getString(R.string.group_team_default_name);
                groupViewHolder.teamName.setText(groupDefultName);
            } else {
                groupViewHolder.teamName.setText(group.getTeamName());
            }

            if (group.getChildren() != null) {
                // Shows the number of children in parentheses, e.g. "(7)" for seven groups. When
                // children is null, the text is left as is.
                groupViewHolder.onlineTotalNumber.setText("(" + group.getChildren().size() + ")");
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public void setHeadClickEnabled(boolean enableOrNot) {
        headClickEnabled = enableOrNot;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public static final class GroupViewHolder {
        public ImageView indicator;
        public TextView teamName;
        public TextView onlineTotalNumber;
    }

    public static final class ChildViewHolder {
        public CheckBox checkBox;
        public SimpleDraweeView headImage;
        public SimpleDraweeView scheme;
        public TextView displayName;
        public TextView memberNum;
        private ShareContactsSelectSort boundSort;

    }

    /**
     * The passed list's contents are copied into the kept list, then the sort array is rebuilt, so
     * every selection flag resets to the fresh sorts' state.
     */
    public void replaceGroups(List<TeamGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        this.sortsByGroup = buildSortArray(groups);
    }

    /**
     * 根据选中的数据更新ui
     *
     * @param groupPosition 组position
     * @param childPosition 子项position
     * @param sort          数据
     */
    public void updateSelection(int groupPosition, int childPosition, ShareContactsSelectSort sort) {
        // Only the selected flag is copied from the argument. The cast below depends on the bound
        // view carrying the ChildViewHolder tag set in getChildView.
        ShareContactsSelectSort selectSort = sortsByGroup.get(groupPosition).get(childPosition);
        if (selectSort == null) {
            return;
        }
        selectSort.setSelected(sort.isSelected());

        View view = selectSort.getView();
        if (view != null) {
            ((ShareGroupListAdapter.ChildViewHolder) view.getTag()).checkBox.setChecked(sort.isSelected());
        }
    }

    /**
     * 根据id更新选中数据
     *
     * @param sort 操作的数据操作
     */
    public void updateSelectionById(ShareContactsSelectSort sort) {
        // The break leaves only the inner loop, so each team updates its first sort with the
        // matching id. Example: a group listed under teams 0 and 2 is updated in both.
        for (int i = 0; i < sortsByGroup.size(); i++) {
            for (final ShareContactsSelectSort selectSort : sortsByGroup.valueAt(i)) {
                if (selectSort != null && Objects.equals(selectSort.getSelectedId(), sort.getSelectedId())) {
                    selectSort.setSelected(sort.isSelected());
                    View view = selectSort.getView();
                    if (view != null) {
                        ((ShareGroupListAdapter.ChildViewHolder) view.getTag()).checkBox.setChecked(sort.isSelected());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int getPinnedHeaderState(boolean isGroupExpanded, int groupPosition, int childPostion) {
        // Example: for a team with 3 children, childPostion 3 returns 2; a collapsed team's
        // header, which comes in as -1, returns 0; any other position returns 1.
        if (childPostion == getChildrenCount(groupPosition)) {
            return 2;
        } else if (childPostion == -1 && !isGroupExpanded) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(boolean isGroupExpanded, View groupHeadView,
                                      int groupPosition, int childPosition, int alpha) {
        // Rebinds the shared header view through getGroupView with a null parent, so the pinned
        // header shows the same name, count and indicator as the team row.
        getGroupView(groupPosition, isGroupExpanded, groupHeadView, null);

    }

}
