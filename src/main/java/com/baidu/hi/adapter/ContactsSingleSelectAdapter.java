/*
 * Renders a sectioned list of ContactsSelectSort rows for picking contacts; each row's type
 * decides its checkbox, its icon and how its avatar loads. Sections are keyed by the first
 * character of the sort key. getSectionForPosition returns that character, getPositionForSection
 * finds the first row whose upper-cased key starts with it, and getView shows a header only on
 * that first row. Selection lives in the items, so selectAll, deselectAll and setSorts change the
 * items or the list and then notify the ListView.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Group;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Locale;

import app.messaging.PhoneContactUtils;

/**
 * 单选、多选的联系人的列表适配器。
 */
public class ContactsSingleSelectAdapter extends BaseAdapter implements SectionIndexer {

    public final Context context;
    public List<ContactsSelectSort> sorts;
    /**
     * When false, getView hides every section header. Setting it does not redraw the list.
     */
    public boolean showSectionHeader = true;
    /**
     * Read through the no-argument isEnabled below, which is separate from BaseAdapter's
     * per-position isEnabled.
     */
    public boolean enabled = true;

    /**
     * 机器人标示
     */
    public final Drawable robotIcon;

    /**
     * Icons drawn to the right of the name: admin for header items, owner for footer items.
     */
    public final Drawable adminIcon;
    public final Drawable ownerIcon;

    /**
     * Resolves the three icons once, so every row reuses the same Drawable instances.
     */
    @SuppressLint("InflateParams")
    public ContactsSingleSelectAdapter(Context context, List<ContactsSelectSort> sorts,
                                       boolean isSingleSelect) {
        this.context = context;
        this.sorts = sorts;
        robotIcon = DrawableUtils.getDrawable(context, R.drawable.group_robot_icon_left);
        adminIcon = DrawableUtils.getDrawable(context, R.drawable.group_admin_flag);
        ownerIcon = DrawableUtils.getDrawable(context, R.drawable.group_owner_flag);

    }

    /**
     * Sets the flag on each item with no check for selectable or fixed; getView still draws those
     * rows with the disabled box.
     */
    public void selectAll() {
        for (ContactsSelectSort sort : sorts) {
            sort.setSelected(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (ContactsSelectSort sort : sorts) {
            sort.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and redraws; section lookups then use the new list.
     */
    public void setSorts(List<ContactsSelectSort> sorts) {
        this.sorts = sorts;
        notifyDataSetChanged();
    }

    /**
     * Linear scan for the first row whose upper-cased sort key starts with the section character;
     * returns -1 if none does. Example: keys A, B, B with section 'B' return 1. getView calls this
     * for every row.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (sorts.get(i).getSortKey().toUpperCase(Locale.getDefault()).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the raw first character of the sort key as the section number, without upper-casing;
     * for example, 'C' gives 67.
     */
    public int getSectionForPosition(int position) {
        return sorts.get(position).getSortKey().charAt(0);
    }

    public Object[] getSections() {
        return null;
    }

    public int getCount() {
        return sorts.size();
    }

    public Object getItem(int position) {
        return sorts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ContactsSelectSort sort = (ContactsSelectSort)getItem(position);
        SingleSelectViewHolder holder;
        if (itemView == null || itemView.findViewById(R.id.txt_displayname) == null) {
            holder = new SingleSelectViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.contacts_single_select_list_item, null);
            holder.nameText = (TextView)itemView.findViewById(R.id.txt_displayname);
            holder.avatar = (SimpleDraweeView) itemView.findViewById(R.id.img_contact_header);
            holder.sectionLetter = (TextView)itemView.findViewById(R.id.first_letter_catalog);
            holder.selectCheck = (TextView)itemView.findViewById(R.id.chk_is_select);
            holder.locationText = (TextView) itemView.findViewById(R.id.meeting_room_location);
            itemView.setTag(holder);
        } else {
            holder = (SingleSelectViewHolder)itemView.getTag();
        }
        int section = getSectionForPosition(position);
        // The header shows only on the first row of its section. The keys &, $ and @ map to the
        // group_owner_manager, group_robots_member and group_at_usually strings; any other key
        // shows as itself.
        if (showSectionHeader && position == getPositionForSection(section)) {
            holder.sectionLetter.setVisibility(View.VISIBLE);
            String sortKey = sort.getSortKey();
            String usuallyText = context.getString(R.string.group_at_usually);
            switch (sortKey) {
                case "&":
                    holder.sectionLetter.setText(R.string.group_owner_manager);
                    break;
                case "$":
                    holder.sectionLetter.setText(R.string.group_robots_member);
                    break;
                case "@":
                    holder.sectionLetter.setText(usuallyText);
                    break;
                default:
                    holder.sectionLetter.setText(sortKey);
                    break;
            }
        } else {
            holder.sectionLetter.setVisibility(View.GONE);
        }

        // Falls back to the avatar URL text when the display name is blank.
        holder.nameText.setText(StringCheckUtils.isNonBlankString(sort.getDisplayName()) ?
                sort.getDisplayName() : sort.getAvatarUrl());

        Drawable right_img = null;
        // Type 8 rows show the location line. It is hidden again below if the meeting has no note.
        final int type = sort.getType2();
        if (type == 8) {
            holder.locationText.setVisibility(View.VISIBLE);
        } else {
            holder.locationText.setVisibility(View.GONE);
        }
        // Header items take precedence over footer items, and footer items over type 9. All other
        // rows get a null icon, which clears one left on a recycled view.
        if (sort.isHeaderItem()) {
            right_img = adminIcon;
        } else if (sort.isFooterItem()) {
            right_img = ownerIcon;
        } else if (type == 9) {
            right_img = robotIcon;
        }
        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, right_img, null);

        // Unselectable or fixed rows show the disabled box whatever their selection flag says.
        boolean ableToSelect = sort.isSelectable() && !sort.isFixed();
        if (ableToSelect) {
            if (sort.isSelected()) {
                holder.selectCheck.setBackgroundResource(R.drawable.chk_contacts_select_checked);
            } else {
                holder.selectCheck.setBackgroundResource(R.drawable.chk_contacts_select_unchecked);
            }
        } else {
            holder.selectCheck.setBackgroundResource(R.drawable.chk_contacts_select_disabled);
        }

        // Types 2 and 3 always hide the section header, overriding the decision above. Both build
        // the avatar file name from the initials.
        if (type == 2) {
            holder.sectionLetter.setVisibility(View.GONE);
            String avatar = Group.formatHeadFileName(sort.getInitials());
            FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(
                    avatar,
                    sort.getDisplayName(),
                    sort.getContactId(),
                    holder.avatar);
        } else if (type == 3) {
            holder.sectionLetter.setVisibility(View.GONE);
            String avatar = Group.formatHeadFileName(sort.getInitials());
            FrescoImageLoader.getInstance().loadGroupAvatar(
                    avatar,
                    sort.getContactId(),
                    holder.avatar);
        } else if (type == 5) {
            // Uses the last four characters of the name as avatar text; for example, "Alexander"
            // becomes "nder". Shorter names stay whole, and null becomes an empty string.
            String displayName = sort.getDisplayName();
            if (displayName != null) {
                if (displayName.length() >= 4) {
                    displayName = displayName.substring(displayName.length() - 4);
                }
            }
            FrescoImageLoader.getInstance().loadHeadDefault(holder.avatar,
                    displayName == null ? "" : displayName,
                    R.drawable.ic_default_headicon1);
        } else if (type == 8) {
            // Meeting rows use a fixed resource avatar and show the meeting note as their
            // location, or hide the line when there is no note.
            FrescoImageLoader.getInstance().loadResourceDefault(
                    R.drawable.meeting_head,
                    holder.avatar);
            ContactsWithMeeting meeting = sort.meetingContact;
            if (meeting != null && !TextUtils.isEmpty(meeting.getNote())) {
                holder.locationText.setText(meeting.getNote());
            } else {
                holder.locationText.setVisibility(View.GONE);
            }
        } else if (sort.isMemberOrSubgroup()) {
            FrescoImageLoader.getInstance().loadHeadDefault(holder.avatar,
                    PhoneContactUtils.getShortDisplayName(
                            StringCheckUtils.isNonBlankString(sort.getDisplayName()) ?
                                    sort.getDisplayName() : sort.getAvatarUrl()),
                    (type == 6) ?
                            R.drawable.ic_default_headicon2 : R.drawable.ic_default_headicon9
            );
        } else if (type == 9) {
            FrescoImageLoader.getInstance().loadRobotHead(
                    sort.getHeadMd5(),
                    holder.avatar);

        } else {
            // All remaining rows load the default avatar from the head hash and friend id.
            FrescoImageLoader.getInstance().loadDefaultAvatar(
                    sort.getHeadMd5(),
                    sort.getFriendId(),
                    holder.avatar);
        }
        return itemView;
    }

    public List<ContactsSelectSort> getSorts() {
        return sorts;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static final class SingleSelectViewHolder {
        public SimpleDraweeView avatar;
        public TextView sectionLetter;
        public TextView nameText;
        public TextView selectCheck;
        public TextView locationText;
    }

    /**
     * Only stores the flag. It takes effect at the next getView, so callers must notify the list
     * to redraw.
     */
    public void setShowSectionHeader(boolean showSectionHeader) {
        this.showSectionHeader = showSectionHeader;
    }
}
