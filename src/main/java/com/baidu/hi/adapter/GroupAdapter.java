/*
 * Lists groups in a RecyclerView whose contents come from an AsyncListDiffer. Each group's status
 * picks the layout: status 1 gets the robot row and every other status gets the normal row.
 * Alongside the differ's list the adapter keeps shareSortList, one selection entry per group at
 * the same index, rebuilt whenever a submitted list is committed. Select mode shows checkboxes
 * driven by that list, and updateItem and updateItemPosition change entries and the visible
 * checkbox. Row clicks go to itemListener, the avatar on normal rows can open group info, and
 * robot rows set their clickability from the group's unreadCount.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import listener.ItemClickListener2;
import app.zensalio.AppResourceManager;

/**
 * group list
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.BaseGroupViewHolder> {
    public final Context context;
    /**
     * Not final: setItemEvent swaps it, but holders receive it at bind time, so rows already bound
     * keep calling the old listener until they rebind.
     */
    public ItemClickListener2<Group> itemListener;
    public final AsyncListDiffer<Group> differ;
    /**
     * Both icons get their bounds once in the constructor because setCompoundDrawables uses the
     * bounds already set on each drawable; the same two instances are shared by every row.
     */
    public final Drawable flagIcon;

    public final Drawable departmentIcon;
    /**
     * selectMode and headClickable are read only during binding, and their setters notify nothing,
     * so a change shows only on rows bound afterwards.
     */
    public boolean selectMode = false;
    public boolean headClickable = true;
    /**
     * Rebuilt when a submitted list is committed, so its indexes match differ.getCurrentList().
     */
    public List<ShareContactsSelectSort> shareSortList;

    public GroupAdapter(final Context context,
                        final ItemClickListener2<Group> itemListener) {
        this.context = context;
        this.itemListener = itemListener;
        this.differ = new AsyncListDiffer<>(this, new GroupItemCallback());
        // The differ starts with an empty list, so shareSortList starts empty too.
        this.shareSortList = buildSortList(differ.getCurrentList());
        flagIcon = DrawableUtils.getDrawable(context, R.drawable.e_flag_icon);
        flagIcon.setBounds(0, 0, flagIcon.getIntrinsicWidth(), flagIcon.getIntrinsicHeight());
        departmentIcon = AppResourceManager.getDrawable(context,
                "hchat_icon/department_group_icon_%s@%dx.png", R.drawable.department_group_icon, false);
        departmentIcon.setBounds(0, 0, departmentIcon.getIntrinsicWidth(), departmentIcon.getIntrinsicHeight());
    }

    /**
     * Sets the field as well as returning it. Every call replaces all entries with new objects,
     * one per group in list order, so selections held by the previous entries are not carried
     * over.
     */
    public final List<ShareContactsSelectSort> buildSortList(List<Group> groups) {
        shareSortList = new ArrayList<>();
        for (Group group : groups) {
            shareSortList.add(new ShareContactsSelectSort(group.id, group.type, Group.formatHeadFileName(group.head)));
        }
        return shareSortList;
    }

    public void setHeadClickable(final boolean headClickable) {
        this.headClickable = headClickable;
    }

    public void setItemEvent(final ItemClickListener2<Group> itemListener) {
        this.itemListener = itemListener;
    }

    public void setSelect(final boolean isSelect) {
        this.selectMode = isSelect;
    }

    /**
     * Linear search that returns the first entry whose selected id equals imid, or null when none
     * does.
     */
    public ShareContactsSelectSort getGroupSelectByImid(long imid) {
        for (ShareContactsSelectSort select : shareSortList) {
            if (select.getSelectedId() == imid) {
                return select;
            }
        }
        return null;
    }

    /**
     * Only a null list is guarded; a position outside shareSortList throws.
     */
    public ShareContactsSelectSort getGroupSelect(int position) {
        if (shareSortList == null) {
            return null;
        }
        return shareSortList.get(position);
    }


    /**
     * update select status
     * @param position
     * @param groupShareSort groupShareSort
     */
    public void updateItem(int position, ShareContactsSelectSort groupShareSort) {
        // The entry at position is updated even when its row is off screen. The checkbox is
        // touched only when the entry holds a view, and that view's tag must be a
        // NormalGroupViewHolder for the cast to hold.
        shareSortList.get(position).setSelected(groupShareSort.isSelected());
        View view = groupShareSort.getView();
        if (view != null) {
            ((NormalGroupViewHolder) view.getTag()).checkBox.setChecked(groupShareSort.isSelected());
        }
    }

    public void updateItemPosition(ShareContactsSelectSort groupShareSort) {
        for (ShareContactsSelectSort select : shareSortList) {
            // Every entry with a matching id is updated, not just the first, and the checkbox
            // comes from the argument's view rather than the matched entry's.
            if (Objects.equals(select.getSelectedId(), groupShareSort.getSelectedId())) {
                select.setSelected(groupShareSort.isSelected());
                View view = groupShareSort.getView();
                if (view != null) {
                    ((NormalGroupViewHolder) view.getTag()).checkBox.setChecked(groupShareSort.isSelected());
                }
            }
        }
    }

    public List<Group> getGroups() {
        return differ.getCurrentList();
    }

    public void submitList(final List<Group> list) {
        // The callback runs once the differ has made list its current list, so the rebuilt
        // shareSortList lines up index for index with what getItemCount and binding read. A list
        // that a newer submission replaces before it commits never gets this callback.
        differ.submitList(list, () -> buildSortList(list));
    }

    @Override
    public int getItemViewType(int position) {
        // Any status other than 1 falls through to the normal layout in onCreateViewHolder.
        return differ.getCurrentList().get(position).status;
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    @NonNull
    @Override
    public BaseGroupViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent, final int viewType) {
        // Status as an overloading of view type
        if (viewType == 1) {
            return new RobotGroupViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.robot_manager_group_item, parent, false));
        }
        return new NormalGroupViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseGroupViewHolder holder, final int position) {
        Group topic = differ.getCurrentList().get(position);
        // position is the index at bind time; row clicks instead read getAdapterPosition when they
        // happen.
        holder.bind(topic, position, itemListener);
    }

    public static abstract class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(final Group group, int position, final ItemClickListener2<Group> itemListener) {
            // getAdapterPosition is read at click time, so it follows later moves, and it is
            // NO_POSITION while the row's removal is pending.
            itemView.setOnClickListener(v -> dispatchClick(itemListener, getAdapterPosition(), group, v));
            itemView.setOnLongClickListener(v -> dispatchLongClick(itemListener, getAdapterPosition(), group, v));
            // bindItem runs after the row listeners are set, so robot rows can clear them, and
            // each new bind restores them.
            bindItem(group, position, itemListener);
        }

        public abstract void bindItem(final Group group, int position, final ItemClickListener2<Group> itemListener);

        public static void dispatchClick(ItemClickListener2 listener, int position, Group group, View view) {
            listener.onItemClick(position, view, group);
        }

        public static boolean dispatchLongClick(ItemClickListener2 listener, int position, Group group, View view) {
            listener.onItemLongClick(position, view, group);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }


    public class NormalGroupViewHolder extends BaseGroupViewHolder {
        public final CheckBox checkBox;
        public final SimpleDraweeView headImage;
        public final TextView displayName;
        public final SimpleDraweeView schemeIcon;
        public final TextView memberNum;

        public NormalGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.ViewIds.group_check_box);
            headImage = itemView.findViewById(R.ViewIds.group_head_image);
            displayName = itemView.findViewById(R.ViewIds.group_display_name);
            schemeIcon = itemView.findViewById(R.ViewIds.group_scheme);
            memberNum = itemView.findViewById(R.ViewIds.group_member_num);
        }

        @Override
        public void bindItem(final Group group, final int position, final ItemClickListener2<Group> itemListener) {
            final long gid = group.id;
            final int joinType = group.joinType;
            if (GroupAdapter.this.selectMode) {
                checkBox.setVisibility(View.VISIBLE);
                // The checkbox state comes from shareSortList at the same index, and the name
                // shrinks from 240 dp to 200 dp to leave room for the checkbox.
                checkBox.setChecked(shareSortList.get(position).isSelected());
                displayName.setMaxWidth(Utils.dpToPx(200.0F));
            } else {
                displayName.setMaxWidth(Utils.dpToPx(240.0F));
                checkBox.setVisibility(View.GONE);
            }

            String displayText = group.getDisplayName();
            displayName.setText(displayText);
            // A positive joinType adds a trailing icon, department or flag. Otherwise the
            // drawables are cleared so a recycled row drops its old icon.
            if (joinType > 0) {
                if (group.isDepartment()) {
                    displayName.setCompoundDrawables(null, null, departmentIcon, null);
                } else {
                    displayName.setCompoundDrawables(null, null, flagIcon, null);
                }
            } else {
                displayName.setCompoundDrawables(null, null, null, null);
            }
            // Schemes 2 and 4 share the notify icon and scheme 3 shows the shield; any other value
            // hides the view and loads id 0 into it.
            switch (group.scheme) {
                case 2: {
                    schemeIcon.setVisibility(View.VISIBLE);
                    FrescoImageLoader.getInstance().loadStatusIcon(R.drawable.group_notify_msg_icon, schemeIcon);
                    break;
                }
                case 3: {
                    schemeIcon.setVisibility(View.VISIBLE);
                    FrescoImageLoader.getInstance().loadStatusIcon(R.drawable.shield, schemeIcon);
                    break;
                }
                case 4: {
                    schemeIcon.setVisibility(View.VISIBLE);
                    FrescoImageLoader.getInstance().loadStatusIcon(R.drawable.group_notify_msg_icon, schemeIcon);
                    break;
                }
                default: {
                    schemeIcon.setVisibility(View.GONE);
                    FrescoImageLoader.getInstance().loadStatusIcon(0, schemeIcon);
                    break;
                }
            }
            String uri = Group.formatHeadFileName(group.head);
            String name = Group.firstNonEmpty(group.remark, group.name);
            // Type 2 groups load through loadImageWithoutPlaceholder with a name drawn from remark
            // and name; all other types use loadGroupAvatar.
            if (group.type == 2) {
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(uri, name, gid, headImage);
            } else {
                FrescoImageLoader.getInstance().loadGroupAvatar(uri, gid, headImage);
            }
            // The id is stored on the view so onHeadClick reads it from the clicked view rather
            // than from a captured value.
            headImage.setTag(R.ViewIds.tag_imageview_id, gid);
            if (GroupAdapter.this.headClickable) {
                headImage.setOnClickListener(this::onHeadClick);
            } else {
                // Clearing the listener matters because a recycled avatar would otherwise keep the
                // one set on an earlier bind.
                headImage.setOnClickListener(null);
            }

            memberNum.setText(context.getString(R.string.topic_member_num, group.memberCount));
        }

        private void onHeadClick(final View v) {
            // Returns without doing anything when the tag is missing, and an id of 0 opens
            // nothing.
            Long longValue = (Long) v.getTag(R.ViewIds.tag_imageview_id);
            if (longValue == null) {
                return;
            }
            if (longValue != 0) {
                FlutterPageLauncher.openGroupInfoActivityByChatId(context, longValue);
            }
        }
    }

    public class RobotGroupViewHolder extends BaseGroupViewHolder {
        public final SimpleDraweeView headImage;
        public final TextView displayName;
        public final TextView memberNum;

        public final ConstraintLayout robotStatusLayout;
        public final TextView addButton;
        public final TextView cannotAddedLabel;

        public RobotGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.ViewIds.group_head_image);
            displayName = itemView.findViewById(R.ViewIds.group_display_name);
            memberNum = itemView.findViewById(R.ViewIds.group_member_num);

            robotStatusLayout = itemView.findViewById(R.ViewIds.group_robot_status);
            addButton = itemView.findViewById(R.ViewIds.group_add);
            cannotAddedLabel = itemView.findViewById(R.ViewIds.group_cannot_added);
        }

        @Override
        public void bindItem(final Group group, final int position, final ItemClickListener2<Group> itemListener) {
            final long gid = group.id;

            // 160 dp leaves room for the status area; the default branch widens the name to 180 dp
            // when that area is hidden.
            displayName.setMaxWidth(Utils.dpToPx(160.0F));
            String displayText = group.getDisplayName();
            displayName.setText(displayText);

            String uri = Group.formatHeadFileName(group.head);
            String name = Group.firstNonEmpty(group.remark, group.name);
            if (group.type == 2) {
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(uri, name, gid, headImage);
            } else {
                FrescoImageLoader.getInstance().loadGroupAvatar(uri, gid, headImage);
            }
            headImage.setTag(R.ViewIds.tag_imageview_id, gid);

            memberNum.setText(context.getString(R.string.topic_member_num, group.memberCount));

            // unreadCount sets the robot row state. Value 1 shows a non-clickable add button and
            // value 2 shows the cannot-add label, and both remove the row listeners set in bind.
            // Any other value hides the status area and adds click handling on the name.
            switch (group.unreadCount) {
                case 1: {
                    robotStatusLayout.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.VISIBLE);
                    cannotAddedLabel.setVisibility(View.GONE);

                    addButton.setClickable(false);
                    addButton.setSelected(false);

                    itemView.setOnClickListener(null);
                    itemView.setOnLongClickListener(null);

                    displayName.setClickable(false);
                    displayName.setSelected(false);
                    displayName.setOnClickListener(null);
                    displayName.setOnLongClickListener(null);
                    break;
                }
                case 2: {
                    robotStatusLayout.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    cannotAddedLabel.setVisibility(View.VISIBLE);

                    itemView.setOnClickListener(null);
                    itemView.setOnLongClickListener(null);

                    displayName.setClickable(false);
                    displayName.setSelected(false);
                    displayName.setOnClickListener(null);
                    displayName.setOnLongClickListener(null);
                    break;
                }
                default: {
                    robotStatusLayout.setVisibility(View.GONE);

                    displayName.setMaxWidth(Utils.dpToPx(180.0F));
                    displayName.setClickable(true);
                    displayName.setSelected(true);
                    // These handlers pass the bind-time position, unlike the row listeners from
                    // bind, which stay in place in this branch and read getAdapterPosition.
                    displayName.setOnClickListener(v -> handleItemClick(itemListener, position, group, v));
                    displayName.setOnLongClickListener(v -> handleItemLongClick(itemListener, position, group, v));
                    break;
                }
            }
        }

        public static void handleItemClick(ItemClickListener2 itemListener, final int position, final Group group, final View view) {
            itemListener.onItemClick(position, view, group);
        }

        public static boolean handleItemLongClick(ItemClickListener2 itemListener, final int position, final Group group, final View view) {
            itemListener.onItemLongClick(position, view, group);
            return true;
        }
    }

    // difference calculate
    public static class GroupItemCallback extends DiffUtil.ItemCallback<Group> {
        @Override
        public boolean areItemsTheSame(@NonNull Group oldItem,
                                       @NonNull Group newItem) {
            // Rows are matched by id, so the same id in both lists counts as one group even if
            // every other field changed.
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(Group oldItem, Group newItem) {
            // Only these fields trigger a rebind. A change to type alone does not refresh the row.
            return isSameString(oldItem.name, newItem.name) &&
                    oldItem.status == newItem.status &&
                    oldItem.unreadCount == newItem.unreadCount &&
                    oldItem.joinType == newItem.joinType &&
                    isSameString(oldItem.remark, newItem.remark) &&
                    oldItem.scheme == newItem.scheme &&
                    oldItem.memberCount == newItem.memberCount &&
                    isSameString(oldItem.head, newItem.head);
        }

        public final boolean isSameString(String oldString, String newString) {
            // Objects.equals treats two nulls as equal and treats a null against a value as
            // different.
            return Objects.equals(oldString, newString);
        }
    }
}
