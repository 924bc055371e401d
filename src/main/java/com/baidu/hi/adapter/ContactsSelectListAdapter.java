/*
 * Feeds a ListView with contact-picker rows built by ContactsSelectGroupLogic, and always draws a
 * search bar at position 0. The constructor gives a ContactsDataLoader (a ListUpdateHelper) the
 * lazily created listener. That listener builds the rows in loadData, stores them in updateData
 * and notifies the list in refresh. getView chooses a layout and holder from each row's item type:
 * contact rows with a select or delete box, a collapsible company and department block (type 4),
 * and plain divider or group rows. Selection state lives in the ContactsSelectAll items;
 * refreshItem repaints a single visible checkbox, and release stops the loader's timer.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ContactsSelectAll;
import com.baidu.hi.listener.UpdateListDataListener;
import com.baidu.hi.logic.ContactsSelectGroupLogic;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ListUpdateHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ContactsSelectListAdapter extends ContactsSelectBaseAdapter {
    /**
     * Row list, null until updateData runs, and getCount reads null as zero rows. Whenever the
     * list is non-empty, index 0 holds an empty placeholder that getView draws as the search bar.
     */
    public List<ContactsSelectAll> contacts;
    public final Context context;
    public final ListView listView;
    /**
     * True shows the select box on contact rows; false shows the delete box instead.
     */
    public final boolean showSelector;
    public View.OnClickListener corpClickListener;
    public View.OnClickListener departmentClickListener;
    public final ContactsSelect activity;
    public boolean visible = true;
    public String companyName;
    public String currentDepartment;
    /**
     * Optional external notifier. When set, the listener's refresh reports the current row count
     * to it before notifying this adapter.
     */
    public AdapterNotifier adapterRefresher;
    public final boolean showCorp;
    public final boolean showFriends;
    public final boolean showCreateTopic;
    public final boolean showCreateGroup;
    public UpdateListDataListener<ContactsSelectAll> dataListener;
    public final ContactsDataLoader loader;
    /**
     * Expand state shared by every company block. onCorpToggleClick flips it, and getView
     * reapplies it so recycled or redrawn blocks match.
     */
    public boolean expanded = false;
    /**
     * When true, getView shows a letter header on contact rows that start a new sort key.
     */
    public boolean allContactListView;
    public static final boolean SHOW_HEADER = true;
    public static final boolean SHOW_FOOTER = true;
    public final long groupId;
    public final int selectType;
    public final boolean onlyFriends;
    /**
     * Receives delete-box clicks. When null, those clicks do nothing.
     */
    public DeleteListener deleteListener;

    /**
     * context is stored both as a Context and as the ContactsSelect activity. The loader is built
     * last; the listener's loadData reads the flags and ids assigned above each time it runs.
     */
    public ContactsSelectListAdapter(ContactsSelect context,
                                     ListView listView,
                                     boolean showSelector,
                                     boolean showCreateTopic,
                                     boolean showCreateGroup,
                                     boolean showCorp,
                                     boolean showFriends,
                                     long groupId,
                                     int type,
                                     boolean onlyFriends) {
        this.context = context;
        activity = context;
        this.listView = listView;
        this.showSelector = showSelector;
        this.showCreateTopic = showCreateTopic;
        this.showCreateGroup = showCreateGroup;
        this.showCorp = showCorp;
        this.showFriends = showFriends;
        this.onlyFriends = onlyFriends;
        this.groupId = groupId;
        selectType = type;
        loader = new ContactsDataLoader(getDataListener());
    }

    /**
     * Forwards the adapter position to the delete listener, if one is set. The clicked view is not
     * needed.
     */
    private void onDeleteClick(int position, View view) {
        if (deleteListener != null) {
            deleteListener.deleteItem(position);
        }
    }

    /**
     * Flips the shared flag and updates this holder's triangle and redirect layout at once, with
     * no full notifyDataSetChanged. getView applies the same state whenever the block is bound
     * again.
     */
    private void onCorpToggleClick(CorpViewHolder viewHolder, View view) {
        expanded = !expanded;
        if (expanded) {
            viewHolder.triangleIndicator.setImageResource(R.drawable.list_indicator_expanded);
            viewHolder.redirectLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.triangleIndicator.setImageResource(R.drawable.list_indicator_normal);
            viewHolder.redirectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshItem(int position) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return;
        }
        // The child index is relative to the first visible row. For example, position 12 with
        // first visible position 9 is child 3.
        View view = listView.getChildAt(position - firstVisiblePosition);
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        // Chooses the checked or unchecked background from the item's current selection flag.
        Boolean isChecked = contacts.get(position).isSelected();
        if (isChecked) {
            holder.selectCheck.setBackgroundResource(R.drawable.chk_contacts_select_checked);
        } else {
            holder.selectCheck.setBackgroundResource(R.drawable.chk_contacts_select_unchecked);
        }
    }

    /**
     * Creates the listener once and caches it in dataListener, so the loader and any later caller
     * share one instance. Because the method is final, subclasses cannot change what the
     * constructor hands the loader.
     */
    public final UpdateListDataListener<ContactsSelectAll> getDataListener() {
        if (dataListener == null) {
            dataListener = new UpdateListDataListener<ContactsSelectAll>() {
                @Override
                public List<ContactsSelectAll> loadData(int pageNumber) {
                    // Builds the base rows with this adapter's filters: friends, group id, select
                    // type, corp and friends-only.
                    List<ContactsSelectAll> list = ContactsSelectGroupLogic.getInstance()
                            .buildSelectItems(context,
                                    activity,
                                    showFriends,
                                    groupId,
                                    selectType,
                                    showCorp,
                                    onlyFriends);
                    // Both entry rows are inserted at index 0, so the one added later comes first.
                    // With both flags set, the list starts with the item type 5 row, then the item
                    // type 9 row, then the built rows.
                    if (showCreateGroup) {
                        ContactsSelectAll footer = new ContactsSelectAll();
                        footer.setDisplayName("CongQunLiaoXuanZe");
                        footer.setGroupId(103L);
                        footer.setTeamName(context.getString(R.string.choose_from_group));
                        footer.setItemType(9);
                        list.add(0, footer);
                    }
                    if (showCreateTopic) {
                        ContactsSelectAll footer = new ContactsSelectAll();
                        footer.setDisplayName("MianDuiMianJianQunZu");
                        footer.setGroupId(101L);
                        footer.setTeamName(context.getString(R.string.face_to_face_create_group_topic));
                        footer.setItemType(5);
                        list.add(0, footer);
                    }
                    return list;
                }

                @Override
                public void refresh() {
                    if (adapterRefresher != null) {
                        adapterRefresher.notifyAdapterDataSetChanged(5, contacts.size());
                    }
                    ContactsSelectListAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void updateData(List<ContactsSelectAll> newData) {
                    contacts = newData;
                    if (newData.size() > 0) {
                        contacts.add(0, new ContactsSelectAll());
                    }
                }

                @Override
                public boolean hasMore() {
                    return contacts == null || contacts.isEmpty();
                }
            };
        }
        return dataListener;
    }

    /**
     * A click on the company name toggles expansion locally. The contact-tree and department rows
     * get the externally set listeners, which stay null if their setters were never called.
     */
    public final void bindCorpClickListeners(final CorpViewHolder holder) {
        holder.companyNameLayout.setOnClickListener(view -> {
            onCorpToggleClick(holder, view);
        });
        holder.contactTreeLayout.setOnClickListener(corpClickListener);
        holder.departmentLayout.setOnClickListener(departmentClickListener);
    }

    @Override
    public int getCount() {
        if (contacts != null) {
            return contacts.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        CorpViewHolder corpViewHolder = null;
        ContactViewHolder contactHolder = null;
        // Row 0 ignores the placeholder's data. It hides the edit field, shows static search text,
        // and uses the hint resource if a positive id was set, or the default
        // choose_from_group_search_text otherwise.
        if (position == 0) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.search_bar, parent, false);
            itemView.findViewById(R.id.search_edit).setVisibility(View.GONE);
            TextView searchTv = (TextView) itemView.findViewById(R.id.search_tv);
            searchTv.setVisibility(View.VISIBLE);
            searchTv.setText(getSearchHintRes() > 0 ? getSearchHintRes() : R.string.choose_from_group_search_text);
            itemView.findViewById(R.id.divide).setVisibility(View.VISIBLE);
            return itemView;
        }

        int itemType = contacts.get(position).getItemType();

        // The recycled view must contain the name view and carry a holder of the same item type.
        // This check stops, for example, a divider layout from being rebound as a contact row.
        if (itemView == null || itemView.findViewById(R.id.contacts_group_list_item_name) == null || ((ContactViewHolder) itemView.getTag()).itemType != contacts.get(position)
                .getItemType()) {
            // Both holders are created here, but only the one matching the type is tagged. On
            // reuse, only one holder is taken from the tag, so the bind switch below null-checks
            // the holder it uses.
            contactHolder = new ContactViewHolder();
            corpViewHolder = new CorpViewHolder();
            contactHolder.itemType = contacts.get(position).getItemType();
            // Type 1 gets the divider layout, type 2 the contact layout with avatar and boxes,
            // type 4 the company block, and any other type the plain group row.
            switch (itemType) {
                default:
                    itemView = LayoutInflater.from(activity).inflate(R.layout.contacts_group_list_item, null);
                    contactHolder.nameText = (TextView) itemView.findViewById(R.id.contacts_group_list_item_name);
                    break;
                case 1:
                    itemView = LayoutInflater.from(activity).inflate(R.layout.contact_selector_divider, null);
                    contactHolder.nameText = (TextView) itemView.findViewById(R.id.contact_type);
                    break;
                case 2:
                    itemView = LayoutInflater.from(activity).inflate(R.layout.contacts_select_list_item, null);
                    contactHolder.nameText = (TextView) itemView.findViewById(R.id.txt_displayname);
                    contactHolder.avatar = (SimpleDraweeView) itemView.findViewById(R.id.img_contact_header);
                    contactHolder.firstLetter = (TextView) itemView.findViewById(R.id.first_letter_catalog);
                    // The letter header starts hidden; binding then decides for each row whether
                    // to show it.
                    contactHolder.firstLetter.setVisibility(View.GONE);
                    contactHolder.selectCheck = (TextView) itemView.findViewById(R.id.chk_is_select);
                    contactHolder.deleteCheck = (TextView) itemView.findViewById(R.id.chk_is_delete);
                    break;
                case 4:
                    itemView = LayoutInflater.from(activity).inflate(R.layout.contact_tree_entrance, null);
                    corpViewHolder.entranceLayout = (LinearLayout) itemView.findViewById(R.id.contact_tree_entrance_layout);
                    // 公司名称
                    corpViewHolder.companyNameLayout = (LinearLayout) itemView.findViewById(R.id.company_name_layout);
                    // 三角指示标志
                    corpViewHolder.triangleIndicator = (ImageView) itemView.findViewById(R.id.triangle_indicator);
                    // 重定向图层
                    corpViewHolder.redirectLayout = (LinearLayout) itemView.findViewById(R.id.corp_redirect_layout);
                    // 通讯录图层
                    corpViewHolder.contactTreeLayout = (RelativeLayout) itemView.findViewById(R.id.corp_contact_tree_layout);
                    // 所在部门
                    corpViewHolder.departmentLayout = (RelativeLayout) itemView.findViewById(R.id.current_department_layout);
                    // 公司名称
                    corpViewHolder.companyNameText = (TextView) itemView.findViewById(R.id.company_name);
                    // 所在部门
                    corpViewHolder.departmentText = (TextView) itemView.findViewById(R.id.current_department);
                    break;
            }
            // The tag carries the holder that matches the inflated layout, so the reuse branch can
            // cast it back.
            if (itemType == 4) {
                itemView.setTag(corpViewHolder);
            } else {
                itemView.setTag(contactHolder);
            }
        } else {
            if (itemType == 4) {
                corpViewHolder = (CorpViewHolder) itemView.getTag();
            } else {
                contactHolder = (ContactViewHolder) itemView.getTag();
            }
        }
        // Types 0, 2 and 4 have their own binding. Type 1 and every other type fall to default,
        // which only shows the team name.
        switch (itemType) {
            case 0:
                if (contactHolder != null) {
                    // Shows the team name and total count through the contacts_group_name format
                    // string.
                    String groupName = String.format(context.getResources().getString(R.string.contacts_group_name), contacts.get(position).getTeamName(), contacts.get(position).getTotalCount());
                    contactHolder.nameText.setText(groupName);
                }
                break;
            case 2:
                if (contactHolder != null) {
                    ContactsSelectAll selectAll = contacts.get(position);
                    // Rows without a friend id skip all contact binding and keep whatever a
                    // recycled view last showed. Only the delete listener below is still rebound.
                    if (selectAll.getFriendId() != null) {
                        if (showSelector) {
                            contactHolder.selectCheck.setVisibility(View.VISIBLE);
                            contactHolder.deleteCheck.setVisibility(View.GONE);
                        } else {
                            contactHolder.selectCheck.setVisibility(View.GONE);
                            contactHolder.deleteCheck.setVisibility(View.VISIBLE);
                        }
                        contactHolder.nameText.setText(selectAll.getDisplayName());
                        // With the letter bar shown, the first contact of each letter carries its header.
                        String letter = selectAll.getSortKey();
                        // Example: sort keys A, A, B at positions 3, 4 and 5 show headers at 3 and
                        // 5 only.
                        boolean sectionStart = allContactListView && letter != null && (position == 0
                                || !letter.equals(contacts.get(position - 1).getSortKey()));
                        contactHolder.firstLetter.setVisibility(sectionStart ? View.VISIBLE : View.GONE);
                        contactHolder.firstLetter.setText(sectionStart ? letter : "");
                        // Unselectable or fixed contacts show the disabled box whatever their
                        // selection flag says.
                        boolean ableToSelect = selectAll.isSelectable() && !selectAll.isFixed();
                        if (ableToSelect) {
                            if (selectAll.isSelected()) {
                                contactHolder.selectCheck.setBackgroundResource(R.drawable.chk_contacts_select_checked);
                            } else {
                                contactHolder.selectCheck.setBackgroundResource(R.drawable.chk_contacts_select_unchecked);
                            }
                        } else {
                            contactHolder.selectCheck.setBackgroundResource(R.drawable.chk_contacts_select_disabled);
                        }

                        // Loads the avatar from the head hash and friend id.
                        FrescoImageLoader.getInstance().loadDefaultAvatar(
                                selectAll.getHeadMd5(),
                                selectAll.getFriendId(),
                                contactHolder.avatar);
                    }
                    // Rebound on every bind so the lambda captures this row's current position. A
                    // recycled view would otherwise report the row it showed before.
                    contactHolder.deleteCheck.setOnClickListener(view -> onDeleteClick(position, view));
                }
                break;
            case 4:
                // The block is bound only for corp managers. For other users, a freshly inflated
                // block keeps its layout defaults and gets no click listeners.
                if (corpViewHolder != null && CorpLogic.getInstance().isCorpManager()) {
                    // An empty company name hides the whole entrance; an empty department hides
                    // only the department row.
                    if (!TextUtils.isEmpty(companyName)) {
                        corpViewHolder.companyNameText.setText(companyName);
                        corpViewHolder.entranceLayout.setVisibility(View.VISIBLE);
                    } else {
                        corpViewHolder.entranceLayout.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(currentDepartment)) {
                        corpViewHolder.departmentText.setText(currentDepartment);
                        corpViewHolder.departmentLayout.setVisibility(View.VISIBLE);
                    } else {
                        corpViewHolder.departmentLayout.setVisibility(View.GONE);
                    }
                    // Reapplies the shared expanded flag so this block matches the last toggle.
                    if (expanded) {
                        corpViewHolder.triangleIndicator.setImageResource(R.drawable.list_indicator_expanded);
                        corpViewHolder.redirectLayout.setVisibility(View.VISIBLE);
                    } else {
                        corpViewHolder.triangleIndicator.setImageResource(R.drawable.list_indicator_normal);
                        corpViewHolder.redirectLayout.setVisibility(View.GONE);
                    }
                    bindCorpClickListeners(corpViewHolder);
                }
                break;
            default:
                if (contactHolder != null) {
                    contactHolder.nameText.setText(contacts.get(position).getTeamName());
                }
                break;
        }

        return itemView;
    }

    /**
     * Starts a reload through the loader, which was given the listener from getDataListener.
     */
    public void loadData() {
        if (loader != null) {
            loader.refresh();
        }
    }

    /** A row for this id that the loader marked unselectable belongs to a client too old for multi-calls. */
    public boolean isSupportMultiCall(long id) {
        // Returns the selectable flag of the first row with a matching friend id. An id not found
        // counts as supported. The == comparison unboxes the friend id, so values are compared,
        // not references.
        for (ContactsSelectAll contactVo : contacts) {
            if (contactVo.getFriendId() != null && contactVo.getFriendId() == id) {
                return contactVo.isSelectable;
            }
        }
        return true;
    }

    /**
     * Only contact rows (item type 2) that have a friend id are checked, and the loop stops at the
     * first match.
     */
    public boolean containsContactId(long contactId) {
        boolean isContain = false;
        for (ContactsSelectAll contactVo : contacts) {
            if (contactVo.getItemType() == 2 && contactVo.getFriendId() != null) {
                if (contactVo.getFriendId().equals(contactId)) {
                    isContain = true;
                    break;
                }
            }
        }
        return isContain;
    }

    /**
     * Stops the loader's timer. Call it when the adapter is no longer used.
     */
    public void release() {
        if (loader != null) {
            loader.cancelTimer();
        }
    }

    /**
     * Both values are only stored. getView reads them the next time the company block is bound, so
     * callers must trigger a redraw themselves.
     */
    public void setCompanyInfo(String companyName, String departmentName) {
        this.companyName = companyName;
        currentDepartment = departmentName;
    }

    /**
     * Applied to the contact-tree row the next time the company block is bound.
     */
    public void setContactTreeClickListener(View.OnClickListener clickListener) {
        corpClickListener = clickListener;
    }

    /** Shown as the whole contact list with the letter bar: contacts then get their letter headers. */
    public void setAllContactListView(boolean allContactListView) {
        this.allContactListView = allContactListView;
        notifyDataSetChanged();
    }

    /**
     * Applied to the department row the next time the company block is bound.
     */
    public void setDepartmentClickListener(View.OnClickListener clickListener) {
        departmentClickListener = clickListener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Views for every row type except the company block. Fields a layout lacks stay null; a
     * divider's holder, for example, has only nameText. itemType records which layout was
     * inflated, so getView can reject recycled views that don't match.
     */
    public static class ContactViewHolder {
        public TextView nameText;
        public SimpleDraweeView avatar;
        public TextView firstLetter;
        public TextView selectCheck;
        public TextView deleteCheck;
        public int itemType;
    }

    /**
     * Views of the company block layout, used only for item type 4.
     */
    public static class CorpViewHolder {
        public LinearLayout entranceLayout;
        public LinearLayout companyNameLayout;
        public RelativeLayout contactTreeLayout;
        public RelativeLayout departmentLayout;
        public LinearLayout redirectLayout;
        public ImageView triangleIndicator;
        public TextView companyNameText;
        public TextView departmentText;
    }

    /**
     * Optional notifier that the listener's refresh calls before notifying this adapter.
     */
    public void setAdapterRefresher(AdapterNotifier adapterRefresher) {
        this.adapterRefresher = adapterRefresher;
    }

    /**
     * Binds ListUpdateHelper to ContactsSelectAll rows and adds no behaviour of its own.
     */
    public static class ContactsDataLoader extends ListUpdateHelper<ContactsSelectAll> {
        public ContactsDataLoader(UpdateListDataListener<ContactsSelectAll> listener) {
            super(listener);
        }
    }

    /**
     * Receives the adapter position, which counts the search-bar row at index 0.
     */
    public interface DeleteListener {
        void deleteItem(int position);
    }
}
