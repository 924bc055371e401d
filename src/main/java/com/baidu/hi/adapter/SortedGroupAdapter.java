/*
 * Base adapter for a list of groups sorted by message scheme and then by a name, with a section
 * header where the scheme group changes. Subclasses supply the scheme (getItemType), the sort name
 * and the row binding; GroupAdapter2 does this for Group objects. Lists passed in are sorted in
 * place and then copied into items, and setItems applies a new list on the list view's UI queue.
 * Row taps go through ItemClickListener, which updates the scheme icon and reports the group id
 * and scheme to the settings callback.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.GroupSetting;
import com.baidu.hi.entity.Group;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.zensalio.AppResourceManager;

public abstract class SortedGroupAdapter<T> extends BaseAdapter {

    public final Context context;
    /**
     * The adapter's own copy of the rows. It is filled only by the constructor or applyData.
     */
    public final List<T> items = new ArrayList<>();
    public final GroupSetting.SettingCallback listener;
    /**
     * Used to post list updates. When it is null, setItems sorts but never applies the data.
     */
    public final ListView listView;

    public SortedGroupAdapter(Context context, ListView listView, List<T> items, GroupSetting.SettingCallback listener) {
        this.context = context;
        this.items.clear();
        if (items != null) {
            // Sorts the caller's list in place before copying it.
            sortItems(items);
            this.items.addAll(items);
        }

        this.listener = listener;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null, which needsSectionHeader relies on when it reads
        // position - 1.
        if (position < 0 || position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, so the ListView's own item click is not used. Taps are
        // handled by the ItemClickListener set on each row in bindView.
        return false;
    }

    private void applyData(final List<T> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    public void setItems(final List<T> groupstmp) {
        // Sorting happens on the calling thread and changes the caller's list. Only the copy into
        // items and the redraw are posted.
        sortItems(groupstmp);
        if (listView == null) {
            return;
        }
        // Posting runs the update on the thread that owns the list view, so items changes on the
        // same thread that reads it.
        listView.post(() -> applyData(groupstmp));
    }

    public final void sortItems(final List<T> items) {
        Collections.sort(items,
                (item1, item2) -> compareItems(item1, item2));
    }

    /**
     * 按方案排序: 1 在前, 2 与 4 同组其次, 然后 5, 3 最后;
     * 同方案按字典排序
     *
     * @param item1 item1
     * @param item2 item2
     * @return 比较结果
     */
    private int compareItems(final T item1, final T item2) {
        // Worked order: 1 vs 3 returns -1 because type2 is 3, and 5 vs 2 returns 1 because no
        // earlier branch applies. 2 vs 4 falls through to the name comparison. So a list of types
        // 3, 5, 4, 1, 2 sorts to 1, then 2 and 4 by name, then 5, then 3.
        int type1 = getItemType(item1);
        int type2 = getItemType(item2);
        if (type1 != type2 && !((type1 == 2 && type2 == 4) || (type1 == 4 && type2 == 2))) {
            if (type2 == 3) {
                return -1;
            } else if (type2 == 5 && type1 != 3) {
                return -1;
            } else if ((type2 == 2 || type2 == 4) && type1 == 1) {
                return -1;
            } else {
                return 1;
            }
        }
        String name1 = getSortName(item1);
        String name2 = getSortName(item2);
        // Empty or null names go after named ones, and two empty names compare equal.
        if (TextUtils.isEmpty(name1) && TextUtils.isEmpty(name2)) {
            return 0;
        }
        if (TextUtils.isEmpty(name1)) {
            return 1;
        }
        if (TextUtils.isEmpty(name2)) {
            return -1;
        }
        // Plain String.compareTo, so the order is by character value and case-sensitive.
        return name1.compareTo(name2);
    }

    public abstract String getSortName(final T item);

    public abstract int getItemType(final T item);

    public boolean needsSectionHeader(final int position) {
        // The first row always opens a section.
        if (position == 0) {
            return true;
        }
        final T prev = (T) getItem(position - 1);
        final T item = (T) getItem(position);

        // Out-of-range neighbours come back null from getItem. A missing previous row starts a
        // section, and a missing current row gets no header.
        if (prev == null) {
            return true;
        } else if (item == null) {
            return false;
        } else {
            // 方案 4 与方案 2 归为同一分组
            int itemType1 = getItemType(prev);
            if (itemType1 == 4) {
                itemType1 = 2;
            }
            int itemType2 = getItemType(item);
            if (itemType2 == 4) {
                itemType2 = 2;
            }
            // Example: types 1, 2, 4, 5 give headers at positions 0, 1 and 3, since 4 counts as 2.
            return itemType1 != itemType2;
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        ViewHolder2 viewHolder;

        if (null == convertView) {
            view = View.inflate(context, R.layout.setting_group_item, null);
        } else {
            view = convertView;
        }

        // The tag is checked rather than convertView alone, so a recycled view without a holder
        // still gets one.
        viewHolder = (ViewHolder2) view.getTag();

        if (null == viewHolder) {
            viewHolder = new ViewHolder2();
            viewHolder.headImage = view.findViewById(R.id.group_head_image);
            viewHolder.displayName = view.findViewById(R.id.group_display_name);
            viewHolder.settingIcon = view.findViewById(R.id.group_setting);
            viewHolder.schemeDivider = view.findViewById(R.id.group_scheme_divider);
            viewHolder.schemeDividerText = view.findViewById(R.id.group_scheme_divider_text);

            view.setTag(viewHolder);
        }

        final T item = (T) getItem(position);

        bindView(position, view, parent, item, viewHolder);

        return view;
    }

    public abstract void bindView(final int position, final View convertView, final ViewGroup parent, final T item, final ViewHolder2 holder);

    /**
     * Schemes 2 and 4 share an icon, and any value outside 1 to 5 uses the scheme 1 icon.
     */
    public static void setSchemeIcon(final SimpleDraweeView settingIcon, final int scheme) {
        int schemeResImg;

        switch (scheme) {
            case 1:
                schemeResImg = R.drawable.group_rcv_msg_icon;
                break;
            case 2:
                schemeResImg = R.drawable.group_notify_msg_icon;
                break;
            case 3:
                schemeResImg = R.drawable.shield;
                break;
            case 4:
                schemeResImg = R.drawable.group_notify_msg_icon;
                break;
            case 5:
                schemeResImg = R.drawable.ic_scheme_assistant;
                break;

            default:
                schemeResImg = R.drawable.group_rcv_msg_icon;
                break;
        }
        FrescoImageLoader.getInstance().loadStatusIcon(schemeResImg, settingIcon);
    }

    public static class ViewHolder2 {
        public SimpleDraweeView headImage;
        public TextView displayName;
        public SimpleDraweeView settingIcon;
        public View schemeDivider;
        public TextView schemeDividerText;
    }

    /**
     * An inner class, so it reads the enclosing adapter's listener at click time. The scheme and
     * icon view are captured at bind time.
     */
    public class ItemClickListener implements View.OnClickListener {

        public final long groupId;

        public final int scheme;

        public final SimpleDraweeView avatarView;

        public ItemClickListener(long groupId, int scheme, SimpleDraweeView avatarView) {
            this.groupId = groupId;
            this.scheme = scheme;
            this.avatarView = avatarView;
        }

        @Override
        public void onClick(View v) {

            // Without a callback the tap does nothing, not even the icon update.
            if (listener == null) {
                return;
            }
            // The icon is updated before the callback, so the row shows the chosen scheme before
            // any reload.
            setSchemeIcon(avatarView,scheme);
            listener.onSettingSelected(groupId, scheme);
        }
    }

    public static class GroupAdapter2 extends SortedGroupAdapter<Group> {

        public final Drawable flagIcon;
        public final Drawable departmentIcon;

        public GroupAdapter2(Context context, ListView listView, List<Group> items, GroupSetting.SettingCallback listener) {
            super(context, listView, items, listener);
            // setCompoundDrawables uses a drawable's existing bounds, so the bounds are set here
            // once and the drawable is reused on every row.
            flagIcon = DrawableUtils.getDrawable(context, R.drawable.e_flag_icon);
            flagIcon.setBounds(0, 0, flagIcon.getIntrinsicWidth(), flagIcon.getIntrinsicHeight());
            departmentIcon = AppResourceManager.getDrawableDefault(context,
                    "hchat_icon/department_group_icon_%s@%dx.png", R.drawable.department_group_icon);
            departmentIcon.setBounds(0, 0, departmentIcon.getIntrinsicWidth(), departmentIcon.getIntrinsicHeight());
        }

        @Override
        public String getSortName(final Group item) {
            // Within a scheme, groups are ordered by inviteCode, not by the displayed name.
            return item.inviteCode;
        }

        @Override
        public int getItemType(final Group item) {
            return item.scheme;
        }

        @Override
        public void bindView(final int position, final View convertView, final ViewGroup parent,
                                final Group item, final ViewHolder2 holder) {
            final long groupId = item.id;
            // Groups with a positive joinType get a trailing icon, and department groups get a
            // different one. Other groups have the icon cleared so recycled rows do not keep it.
            if (item.joinType > 0) {
                if (item.isDepartment()) {
                    holder.displayName.setCompoundDrawables(null, null, departmentIcon, null);
                } else {
                    holder.displayName.setCompoundDrawables(null, null, flagIcon, null);
                }
            } else {
                holder.displayName.setCompoundDrawables(null, null, null, null);
            }

            final String remark = item.remark;
            final String name = item.name;
            // A non-blank remark takes the place of the group name.
            if (StringCheckUtils.isNonBlankString(remark)) {
                holder.displayName.setText(remark);
            } else {
                holder.displayName.setText(name);
            }

            final String headUrl = item.head;
            // For type 2 groups, the loader also gets the display text (remark first) and shows no
            // placeholder. Other groups use the group avatar loader.
            if (item.type == 2) {
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(Group.formatHeadFileName(headUrl), Group.firstNonEmpty(remark, name), groupId, holder.headImage);
            } else {
                FrescoImageLoader.getInstance().loadGroupAvatar(Group.formatHeadFileName(headUrl), groupId, holder.headImage);
            }
            final int scheme = item.scheme;
            setSchemeIcon(holder.settingIcon, scheme);
            switch (scheme) {
                case 1:
                    holder.schemeDividerText.setText(R.string.msg_scheme_enable_tip);
                    break;
                case 2:
                    holder.schemeDividerText.setText(R.string.msg_scheme_shownum_tip);
                    break;
                case 3:
                    holder.schemeDividerText.setText(R.string.msg_scheme_disable_tip);
                    break;
                case 4:
                    holder.schemeDividerText.setText(R.string.msg_scheme_shownum_tip);
                    break;
                case 5:
                    holder.schemeDividerText.setText(R.string.msg_scheme_assistant_tip);
                    break;
                default:
                    break;
            }
            // The mobile-only note is appended after the scheme text. For example, scheme 3 shows
            // the disable tip followed by the note in parentheses.
            holder.schemeDividerText.append(" (");
            holder.schemeDividerText.append(HiApplication.context.getResources()
                    .getString(R.string.group_assistant_only_mobile_effect));
            holder.schemeDividerText.append(")");
            // The divider holding this text is shown only on the first row of each scheme group.
            if (needsSectionHeader(position)) {
                holder.schemeDivider.setVisibility(View.VISIBLE);
            } else {
                holder.schemeDivider.setVisibility(View.GONE);
            }
            // Each bind replaces the previous listener, so a recycled row always reports its
            // current group and scheme.
            convertView.setOnClickListener(new ItemClickListener(groupId, scheme, holder.settingIcon));
        }


    }

}
