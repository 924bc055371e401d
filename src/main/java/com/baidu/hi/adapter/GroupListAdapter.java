/*
 * Base adapter for group lists: getView, which subclasses cannot override, binds each Group item's
 * name, avatar and join-type badge into a recycled setting_group_item row and hands any other item
 * to bindExtraItem. Subclasses decide per row whether a section divider shows and what it says
 * through isDividerVisible and getItemSubtitle. Items sit in an adapter-owned list that setItems
 * replaces wholesale.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.zensalio.AppResourceManager;
import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupListAdapter<T> extends BaseAdapter {
    public final Context context;
    public final List<T> items;
    /**
     * Badges drawn right of the name; the constructor gives them intrinsic bounds because
     * setCompoundDrawables draws a drawable at its set bounds, which are empty otherwise.
     */
    public final Drawable flagDrawable;
    public final Drawable departmentIconDrawable;

    public abstract boolean isDividerVisible(int position, T item);

    public Context getContext2() {
        return context;
    }

    /**
     * Final with an empty body, so subclasses cannot add binding for non-Group items through it.
     */
    public final void bindExtraItem(int position, View convertView, ViewGroup parent, T item, GroupItemViewHolder groupHolder) {}

    public String getItemSubtitle(int position, T item) {
        return "";
    }

    public GroupListAdapter(final Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        flagDrawable = ContextCompat.getDrawable(context, R.drawable.e_flag_icon);
        if (flagDrawable != null) {
            flagDrawable.setBounds(0, 0, flagDrawable.getIntrinsicWidth(), flagDrawable.getIntrinsicHeight());
        }
        // Fetched through AppResourceManager with a file name pattern and
        // R.drawable.department_group_icon passed as the default.
        departmentIconDrawable = AppResourceManager.getDrawableDefault(context,
                "hchat_icon/department_group_icon_%s@%dx.png", R.drawable.department_group_icon);
        if (departmentIconDrawable != null) {
            departmentIconDrawable.setBounds(0, 0, departmentIconDrawable.getIntrinsicWidth(), departmentIconDrawable.getIntrinsicHeight());
        }
    }

    public void openGroupItem(View v, T data) {
        if (data instanceof Group) {
            Group group = (Group) data;
            FlutterPageLauncher.openGroupInfoPage(context, group);
        }
    }

    @Override
    public final View getView(final int position, View itemView, ViewGroup parent) {
        View convertView = itemView;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.setting_group_item, null);
        }
        // A view without a tag gets a fresh holder stored as its tag.
        GroupItemViewHolder groupHolder = (GroupItemViewHolder) convertView.getTag();
        if (groupHolder == null) {
            groupHolder = new GroupItemViewHolder();
            groupHolder.headImage = convertView.findViewById(R.ViewIds.group_head_image);
            groupHolder.displayName = convertView.findViewById(R.ViewIds.group_display_name);
            groupHolder.divider = convertView.findViewById(R.ViewIds.group_scheme_divider);
            groupHolder.dividerText = convertView.findViewById(R.ViewIds.group_scheme_divider_text);
            groupHolder.settingIcon = convertView.findViewById(R.ViewIds.group_setting);
            convertView.setTag(groupHolder);
        }
        final T data = (T) getItem(position);
        if (data instanceof Group) {
            Group group = (Group) data;
            long id = group.id;
            // joinType above 0 shows a badge, the department icon for department groups and the
            // flag otherwise; the else branch clears badges left by a recycled row.
            if (group.joinType > 0) {
                if (group.isDepartment()) {
                    groupHolder.displayName.setCompoundDrawables(null, null, departmentIconDrawable, null);
                } else {
                    groupHolder.displayName.setCompoundDrawables(null, null, flagDrawable, null);
                }
            } else {
                groupHolder.displayName.setCompoundDrawables(null, null, null, null);
            }
            String remark = group.remark;
            String name = group.name;
            if (StringCheckUtils.isNonBlankString(remark)) {
                groupHolder.displayName.setText(remark);
            } else {
                groupHolder.displayName.setText(name);
            }
            String headName = group.head;
            // Type 2 groups load without a placeholder and also receive the first non-empty of
            // remark and name; other types use the group avatar loader.
            if (group.type == 2) {
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(Group.formatHeadFileName(headName),
                        Group.firstNonEmpty(remark, name), id, groupHolder.headImage);
            } else {
                FrescoImageLoader.getInstance().loadGroupAvatar(Group.formatHeadFileName(headName), id, groupHolder.headImage);
            }
        } else {
            bindExtraItem(position, convertView, parent, data, groupHolder);
        }
        // Settings icon and divider are set on every bind so recycled rows follow the current
        // item.
        groupHolder.settingIcon.setVisibility(View.GONE);
        if (isDividerVisible(position, data)) {
            groupHolder.divider.setVisibility(View.VISIBLE);
            groupHolder.dividerText.setText(getItemSubtitle(position, data));
        } else {
            groupHolder.divider.setVisibility(View.GONE);
        }
        groupHolder.headImage.setOnClickListener(v -> openGroupItem(v, data));
        return convertView;
    }

    public void onDataPrepared(final List<T> datas) {

    }

    /**
     * Copies the elements into the adapter's own list, so later changes to datas do not reach it,
     * then notifies observers through notifyDataSetInvalidated.
     */
    public void setItems(final List<T> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public static class GroupItemViewHolder {
        public SimpleDraweeView headImage;
        public TextView displayName;
        public View divider;
        public TextView dividerText;
        public ImageView settingIcon;
    }
}
