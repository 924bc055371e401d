/*
 * Backs a contact list that is shown for picking, or with delete buttons, in sections by first
 * letter. A lazily built UpdateListDataListener is the bridge to ContactsSelectLoader. Its
 * loadData pulls rows from the FriendActivity or the ContactsSelect host, and updateData stores
 * them. For the FriendActivity host, updateData also gives each row a section letter and sorts;
 * for the ContactsSelect host it hands the rows back to that screen. While searchBarVisible is
 * true, row 0 is drawn as a search bar. Each other row shows a letter header when it is the first
 * row of its letter, found through the SectionIndexer methods.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.activities.FriendActivity;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.GroupInfo2;
import com.baidu.hi.listener.UpdateListDataListener;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.CharacterParser;
import com.baidu.hi.utils.ContactsSortComparator;
import com.baidu.hi.utils.ListUpdateHelper;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录列表
 * 
 */
public class ContactsSelectAdapter2 extends ContactsSelectBaseAdapter implements SectionIndexer {
    public static final String TAG = "ContactsSelectAdapter";
    /**
     * 上下文
     */
    public final Context context;
    /**
     * 好友视图
     */
    public FriendActivity friendActivity;
    /**
     * 列表视图
     */
    public final ListView listView;
    /**
     * 列表
     */
    public List<ContactsSelectSort> contacts;
    /**
     * 拼音
     */
    public final CharacterParser pinyinHelper;
    /**
     * 比较器
     */
    public final ContactsSortComparator sortComparator;
    /**
     * 通讯录列表更新辅助
     */
    public final ContactsSelectLoader dataLoader;
    /**
     * 通讯录listId
     */
    public long listId;
    /**
     * 通讯录来源类型
     */
    public int sourceType;
    /**
     * Host screen for the ContactsSelect source; when friendActivity is null, loadData reads from
     * this.
     */
    public ContactsSelect contactsSelect;
    /**
     * When set along with contactsSelect, loadData fetches this group's sub-contacts instead of
     * looking up by listId and sourceType.
     */
    public GroupInfo2 parentGroup;
    /**
     * Passed on to both ContactsSelect lookups in loadData.
     */
    public boolean includeAll;
    /**
     * 是否为选择模式
     */
    public final boolean selectMode;
    /**
     * Created once by getDataListener and reused; dataLoader holds the same instance.
     */
    public UpdateListDataListener<ContactsSelectSort> listener;
    public ItemDeleteListener itemDeleteListener;
    /**
     * When false, getView hides every letter header.
     */
    public boolean showSectionHeaders = true;
    /**
     * While true, position 0 is the search bar, so contacts.get(0) is never drawn as a contact and
     * is skipped when looking up sections.
     */
    public boolean searchBarVisible = true;

    public boolean deletable = true;
    /**
     * actionsHidden为true时，不显示操作区域，只显示通讯录列表
     */
    public boolean actionsHidden = false;

    /**
     * ItemDeleteListener 删除选中按钮
     *
     */
    public interface ItemDeleteListener {
        /**
         * 删除选中项
         * @param position position
         */
        void deleteItem(int position);
    }

    /**
     * 缓存
     * 
     */
    public static final class ViewHolder2 {
        /**
         * 姓名
         */
        public TextView nameText;
        /**
         * 头像
         */
        public SimpleDraweeView avatar;
        /**
         * 第一个字母
         */
        public TextView firstLetter;
        /**
         * 是否选择
         */
        public TextView selectIcon;
        /**
         * 删除
         */
        public TextView deleteIcon;
    }
    /**
     * When set, refresh reports the new row count to it before notifying the list.
     */
    public AdapterNotifier adapterNotifier;
    /**
     * 构造
     * 
     * @param context
     *            上下文
     * @param contacts
     *            列表
     * @param listView
     *            列表视图
     * @param selectMode
     *            是否为选择模式，是：true 否：false
     * @param includeAll
     */
    @SuppressLint("InflateParams")
    public ContactsSelectAdapter2(Context context, List<ContactsSelectSort> contacts, ListView listView, boolean selectMode, boolean includeAll) {
        // The contacts list is set straight away here, so getCount works before any load.
        this(context, listView, selectMode);
        this.contacts = contacts;
        this.includeAll = includeAll;
    }


    /**
     * 构造
     * 
     * @param context
     *            上下文
     * @param listView
     *            列表视图
     * @param selectMode boolean
     *            是否为选择模式，是：true 否：false
     */
    public ContactsSelectAdapter2(Context context, ListView listView, boolean selectMode) {
        this.context = context;
        this.listView = listView;
        this.selectMode = selectMode;

        // getDataListener runs before the delegating constructors assign friendActivity,
        // contactsSelect or parentGroup. This is fine because the listener reads those fields only
        // when it is called.
        dataLoader = new ContactsSelectLoader(getDataListener());

        pinyinHelper = CharacterParser.getInstance();
        sortComparator = new ContactsSortComparator();
        FrescoImageLoader.getInstance();
    }
    /**
     * 构造
     *
     * @param contactsSelect
     * @param listView
     * @param selectMode boolean
     *            是否为选择模式，是：true 否：false
     * @param listId
     * @param sourceType
     * @param includeAll
     */
    @SuppressLint("InflateParams")
    public ContactsSelectAdapter2(ContactsSelect contactsSelect, ListView listView, boolean selectMode,long listId, int sourceType, boolean includeAll) {
        // The ContactsSelect host is also passed as the Context, so openFriendDetail and inflation
        // use that screen.
        this(contactsSelect, listView, selectMode);
        this.contactsSelect = contactsSelect;
        this.sourceType = sourceType;
        this.listId= listId;
        this.includeAll = includeAll;
    }


    /**
     * 构造
     *
     * @param contactsSelect
     * @param listView
     * @param selectMode boolean
     *            是否为选择模式，是：true 否：false
     * @param parentGroup
     * @param includeAll
     */
    @SuppressLint("InflateParams")
    public ContactsSelectAdapter2(ContactsSelect contactsSelect, ListView listView, boolean selectMode,
                                  GroupInfo2 parentGroup, boolean includeAll) {
        this(contactsSelect, listView, selectMode);
        this.contactsSelect = contactsSelect;
        this.parentGroup= parentGroup;
        this.includeAll = includeAll;
    }
    /**
     * 构造
     * 
     * @param friendActivity
     * @param listView
     * @param selectMode boolean
     *            是否为选择模式，是：true 否：false
     * @param listId
     * @param sourceType
     */
    @SuppressLint("InflateParams")
    public ContactsSelectAdapter2(FriendActivity friendActivity, ListView listView, boolean selectMode,long listId, int sourceType) {
        // The FriendActivity host doubles as the Context. Because it is set, loadData and
        // updateData take the FriendActivity branch.
        this(friendActivity, listView, selectMode);
        this.friendActivity = friendActivity;
        this.sourceType= sourceType;
        this.listId= listId;
    }

    /**
     * Opens FriendData for the row's friend, with info_type 1 and the friend id as im_id.
     */
    private void openFriendDetail(ContactsSelectSort ccss, View view) {
        final Intent intent = new Intent();
        intent.setClass(context, FriendData.class);
        intent.putExtra("info_type", 1);
        long imid = ccss.getFriendId();
        intent.putExtra("im_id", imid);
        context.startActivity(intent);
    }

    /**
     * Only forwards the row position; the listener decides what to remove. Nothing happens if no
     * listener is set.
     */
    private void deleteItemAt(int position, View v) {
        if(itemDeleteListener != null) itemDeleteListener.deleteItem(position);
    }

    /**
     * 更新单个联系人的CheckBox
     * 
     * @param position
     *            联系人的位置
     */
    @Override
    public void refreshItem(int position) {
        // Only rows now on screen are redrawn; off-screen rows pick up the state when getView
        // binds them again.
        final int first = this.listView.getFirstVisiblePosition();
        final int last = this.listView.getLastVisiblePosition();
        if (position >= first && position <= last) {
            // The child index is relative to the first visible row. For example, if first is 5,
            // position 7 maps to child 2.
            final ViewHolder2 holder = (ViewHolder2) this.listView
                    .getChildAt(position - first).getTag();
            if (holder == null) {
                return;
            }
            // Only switches between the checked and unchecked drawables; the disabled look that
            // getView gives fixed rows is not applied here.
            if (this.contacts.get(position).isSelected()) {
                // 選中
                holder.selectIcon.setBackgroundResource(R.drawable.chk_contacts_select_checked);
            } else {
                // 取消
                holder.selectIcon.setBackgroundResource(R.drawable.chk_contacts_select_unchecked);
            }

        }
    }

    /**
     * 给列表中的联系人分配首字母，包含特殊处理<br />
     * 1、nulls为特殊字<br />
     * 2、非英文字母都分配#
     * 
     * @param ccs
     *            列表
     */
    public void assignSectionLetters(List<ContactsSelectSort> ccs) {
        // Sets each row's sortKey to one capital A–Z or "#". For example, a name whose pinyin
        // starts with "z" gets "Z". A pinyin starting with a digit, an empty pinyin, or a null or
        // empty name gets "#".
        for (int i = 0, l = ccs.size(); i < l; i++) {
            final String name = ccs.get(i).getDisplayName();
            // 特殊字
            if (StringCheckUtils.isNullOrEmpty(name)) {
                ccs.get(i).setSortKey("#");
            } else {
                final String pinyin = pinyinHelper.toPinyin(name);
                if (TextUtils.isEmpty(pinyin)) {
                    // 特殊字，nulls、特殊字符之类
                    ccs.get(i).setSortKey("#");
                } else {
                    // Only the first pinyin character counts, uppercased with the default locale.
                    final String sort = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());

                    if (sort.matches("[A-Z]")) {
                        ccs.get(i).setSortKey(sort.toUpperCase(Locale.getDefault()));
                    } else {
                        ccs.get(i).setSortKey("#");
                    }
                }
            }
        }
    }
    
    /**
     * 通讯录列表更新辅助
     *
     */
    public static class ContactsSelectLoader extends ListUpdateHelper<ContactsSelectSort> {


        /**
         * 构造
         *
         * @param listener
         *            监听
         */
        public ContactsSelectLoader(UpdateListDataListener<ContactsSelectSort> listener) {
            super(listener);
        }
    }
    
    /**
     * 获取列表更新监听
     * 
     * @return 列表更新监听
     */
    public final UpdateListDataListener<ContactsSelectSort> getDataListener() {
        // Built lazily, so every caller, including the constructor, shares one listener.
        if (listener == null) {
            listener = new UpdateListDataListener<ContactsSelectSort>() {

                @Override
                public List<ContactsSelectSort> loadData(int start) {
                    List<ContactsSelectSort> result = null;
                    // FriendActivity wins if both hosts are set. If neither is set, loadData
                    // returns null.
                    if (friendActivity != null) {
                        result = friendActivity.getContactsSelectSortListById(ContactsSelectAdapter2.this.listId, ContactsSelectAdapter2.this.sourceType);
                    } else if (contactsSelect != null) {
                        // A parent group switches to the sub-contact lookup, and listId and
                        // sourceType are then ignored.
                        if(parentGroup != null) {
                            result = contactsSelect.getSubContactsSort(parentGroup, includeAll);
                        } else {
                            result = contactsSelect.getContactsSelectSortListById(ContactsSelectAdapter2.this.listId, ContactsSelectAdapter2.this.sourceType, includeAll);
                        }
                    }
                    return result;
                }

                @Override
                public boolean hasMore() {
                    // Reports more to load only while nothing has loaded yet: contacts is null or
                    // empty.
                    return contacts == null ||contacts.isEmpty();
                }

                @Override
                public void refresh() {
                    // The size is read only when a notifier is attached, so contacts is expected
                    // to be non-null then.
                    if (null != adapterNotifier) {
                        adapterNotifier.notifyAdapterDataSetChanged(
                            3,
                            contacts.size());
                    }
                    // Always redraws the list, whether or not a notifier is attached.
                    notifyDataSetChanged();
                }

                @Override
                public void updateData(List<ContactsSelectSort> data) {
                    // The new list replaces the old one outright; nothing is merged.
                    ContactsSelectAdapter2.this.contacts = data;
                    if(friendActivity != null) {
                        assignSectionLetters(data);
                        // Letters are always assigned for FriendActivity data, but the sort is
                        // skipped when listId is 99, so that list keeps its loaded order.
                        if (listId != 99L) {
                            Collections.sort(ContactsSelectAdapter2.this.contacts,
                                    sortComparator);
                        }
                    }
                    // For the ContactsSelect host, the list must be an ArrayList, since both calls
                    // below cast it.
                    if(contactsSelect != null) {
                        if (parentGroup != null) {
                            contactsSelect.afterGetSubContactsSort((ArrayList<ContactsSelectSort>) contacts);
                        }
                        // The host gets this adapter and the list, so it can build its letter
                        // search bar.
                        contactsSelect.initLetterSearchBar(ContactsSelectAdapter2.this, (ArrayList<ContactsSelectSort>) contacts);
                    }
                }
            };
        }
        return listener;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing before the first load.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int p) {

        // The position doubles as the id, so ids are not stable across reloads.
        return p;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first row whose sortKey starts with the given character code, or -1 if none
        // does. For example, section 65 finds the first "A" row.
        int position = -1;
        for (int i = 0, l = this.getCount(); i < l; i++) {
            // Row 0 is skipped while the search bar shows it, so it can never be a section start.
            if (i == 0 && searchBarVisible) {
                // 第一个是搜索框，不参与索引
                continue;
            }

            final String sortKey = contacts.get(i).getSortKey();
            if (sortKey != null && sortKey.length() > 0) {
                // The key is uppercased before comparing, so a lowercase key still matches its
                // capital section.
                final Character firstChar = sortKey.toUpperCase(Locale.getDefault()).charAt(0);
                if (firstChar == section) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    @Override
    public int getSectionForPosition(int p) {
        final String sortKey = contacts.get(p).getSortKey();
        // The section is the char code of the key's first character: "B" gives 66, and "#" gives
        // 35. A null key gives -1.
        return sortKey != null ? sortKey.charAt(0) : -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; callers work only with the char-code sections.
        return null;
    }

    /**
     * 隐藏搜索框
     */
    public void hideSearchBar() {
        searchBarVisible = false;
    }

    /**
     * 设置ItemDeleteListener
     * @param listener ContactsSelectAdapter2.ItemDeleteListener
     */
    public void setItemDeleteListener(ItemDeleteListener listener) {
        this.itemDeleteListener = listener;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setActionsHidden(boolean hidden) {
        this.actionsHidden = hidden;
    }

    public void setShowSectionHeaders(boolean showHeaders) {
        this.showSectionHeaders = showHeaders;
    }

    public void setAdapterNotifier(AdapterNotifier adapterNotifier) {
        this.adapterNotifier = adapterNotifier;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The search bar row is inflated fresh on each call and convertView is ignored. A hint
        // from getSearchHintRes is used when it is positive; otherwise a default hint is shown.
        if (position == 0 && searchBarVisible) {
            final View searchBar = LayoutInflater.from(context)
                    .inflate(R.layout.search_bar, viewGroup, false);
            searchBar.findViewById(R.ViewIds.search_edit).setVisibility(View.GONE);
            final TextView searchText = (TextView) searchBar.findViewById(R.ViewIds.search_tv);
            searchText.setVisibility(View.VISIBLE);
            int searchHintRes = getSearchHintRes();
            if (searchHintRes > 0) {
                searchText.setText(searchHintRes);
            } else {
                searchText.setText(R.string.choose_from_group_search_text);
            }
            return searchBar;
        } else {
            final ContactsSelectSort ccss = contacts.get(position);
            ViewHolder2 holder;
            // A recycled view without the name text is the search bar row, so a contact row is
            // inflated in its place instead of reading a missing tag.
            if (convertView == null || convertView.findViewById(R.ViewIds.txt_displayname) == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.contacts_select_list_item, null);
                holder.nameText = (TextView)convertView.findViewById(R.ViewIds.txt_displayname);
                holder.avatar = (SimpleDraweeView) convertView.findViewById(R.ViewIds.img_contact_header);
                holder.firstLetter = (TextView)convertView.findViewById(R.ViewIds.first_letter_catalog);
                holder.selectIcon = (TextView)convertView.findViewById(R.ViewIds.chk_is_select);
                holder.deleteIcon = (TextView) convertView.findViewById(R.ViewIds.chk_is_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // Later steps override earlier ones. selectMode first picks the select or delete icon,
            // then deletable can hide the delete icon, and actionsHidden hides both.
            if(selectMode) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }

            if(!deletable) {
                holder.deleteIcon.setVisibility(View.GONE);
            }

            if(actionsHidden) {
                holder.selectIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
            }

            // A header is shown only on the first row of its letter. If rows 1–3 are "A", row 1
            // shows "A" and rows 2–3 hide it.
            final int section = getSectionForPosition(position);
            if (showSectionHeaders && position == getPositionForSection(section)) {
                holder.firstLetter.setVisibility(View.VISIBLE);
                holder.firstLetter.setText(ccss.getSortKey());
            } else {
                holder.firstLetter.setVisibility(View.GONE);
            }
            holder.nameText.setText(ccss.getDisplayName());

            // Rows that cannot be selected, or are fixed, always get the disabled drawable,
            // whatever isSelected says.
            if (ccss.isSelectable() && !ccss.isFixed()) { // 可以被选择
                if (ccss.isSelected()) {
                    // 选中
                    holder.selectIcon.setBackgroundResource(R.drawable.chk_contacts_select_checked);
                } else {
                    // 未选中
                    holder.selectIcon.setBackgroundResource(R.drawable.chk_contacts_select_unchecked);
                }
            } else { // 不能被选择
                holder.selectIcon.setBackgroundResource(R.drawable.chk_contacts_select_disabled);
            }

            FrescoImageLoader.getInstance().loadDefaultAvatar(ccss.getHeadMd5(), ccss.getFriendId(), holder.avatar);
            // 打开会话联系人详细
            holder.avatar.setOnClickListener(v -> openFriendDetail(ccss, v));
            // Listeners are set on every bind, so a recycled view always acts on its current row
            // and position.
            holder.deleteIcon.setOnClickListener(v -> deleteItemAt(position, v));

            return convertView;
        }
    }

    public void loadData() {
        LogUtil.d(TAG, "ContactOpt::initTaskListData");
        if (null != dataLoader) {
            // Starts a load through the helper built with this adapter's listener.
            dataLoader.refresh();
        }
    }

    public void cancelLoading() {
        if (null != dataLoader) {
            // Stops the helper's pending timer so no further load fires.
            dataLoader.cancelTimer();
        }
    }

    public void setBusy(boolean isBusy) {
        LogUtil.d(TAG, "ContactOpt::setIsBusy: " + isBusy);
        if (null != dataLoader) {
            // Tells the helper whether the list is scrolling, always with false as the second
            // argument.
            dataLoader.setScrolling(isBusy, false);
        }
    }
}
