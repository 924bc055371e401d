/*
 * A RecyclerView adapter over a contact list. In section mode it gives each contact a letter key,
 * sorts the caller's own list in place and uses character codes as SectionIndexer section indices.
 * Each row shows a header letter only on the first row of its section, plus an avatar, a name and
 * a check mark drawn from the entry's fixed, selectable and selected flags. A row tap calls the
 * listener first and then redraws the row, so the listener must update the entry's selected flag
 * before the redraw.
 */
package com.baidu.hi.nonparticipants;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import listener.ItemClickListener2;

import account2.AccountManager2;

import com.baidu.hi.utils.ContactsSortComparator;

public class MultiSelectSortAdapter extends RecyclerView.Adapter<MultiSelectSortAdapter.ItemHolder>
        implements SectionIndexer {

    public static final String TAG = "MultiSelectSortAdapter";

    /**
     * When a list is given, this is the caller's own list, so sorting, clear and addAll here also
     * change the caller's data.
     */
    public final List<ContactsSelectSort> contacts;

    public final Context context;

    public final boolean showSelectMark;

    public final ItemClickListener2<ContactsSelectSort> itemListener;

    public final boolean sectionMode;

    public MultiSelectSortAdapter(Context context, boolean showSelectMark, boolean sectionMode, List<ContactsSelectSort> list,
                                  ItemClickListener2<ContactsSelectSort> listener) {
        this.context = context;
        this.showSelectMark = showSelectMark;
        if (list == null) {
            contacts = new ArrayList<>();
        } else {
            contacts = list;
        }
        this.itemListener = listener;
        this.sectionMode = sectionMode;
        // Keys are assigned and the list sorted in place only when there is something to sort; a
        // null list leaves the empty replacement list untouched.
        if (sectionMode && list != null && !list.isEmpty()) {
            // 分配字母给所有的联系人
            MultiSelectSortUtils.assignSectionLetters(list);
            // 根据字母对联系人列表进行正排序
            Collections.sort(list, new ContactsSortComparator());
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.msg_search_member_item, parent, false));
    }

    /**
     * The friend id comes from the tag that bindData puts on the avatar view. The intent is built
     * on the application context but started from the adapter's context.
     */
    private void openFriendProfile(View view) {
        long imId = (long)view.getTag(R.ViewIds.tag_imageview_id);
        Intent intent = new Intent(HiApplication.context, FriendData.class);
        intent.putExtra("info_type", 1);
        intent.putExtra("im_id", imId);
        context.startActivity(intent);
    }


    /**
     * Does nothing if the view or the entry is null. Entries with getType2 of 10 get a fixed
     * avatar and no tap action. For the signed-in user, the account's own head value replaces the
     * entry's, so their current avatar is shown. Every other avatar opens the friend profile when
     * tapped.
     */
    public void loadHeadImage(SimpleDraweeView simpleDraweeView, ContactsSelectSort selectSort) {
        if (simpleDraweeView == null || selectSort == null) {
            return;
        }
        if (selectSort.getType2() == 10) {
            FrescoImageLoader.getInstance().loadMailAvatar(simpleDraweeView);
            simpleDraweeView.setOnClickListener(null);
            return;
        }
        final long friendId = selectSort.getFriendId();
        String md5 = selectSort.getHeadMd5();
        final User user = AccountManager2.getInstance().getNowUser();
        if (user != null && user.imid == friendId) {
            md5 = user.head;
        }
        if (selectSort.getType2() == 4) {
            FrescoImageLoader.getInstance().loadOnlineHeadDefault(md5, simpleDraweeView);
        } else {
            FrescoImageLoader.getInstance().loadDefaultAvatar(md5, friendId, simpleDraweeView);
        }
        simpleDraweeView.setOnClickListener(view -> MultiSelectSortAdapter.this.openFriendProfile(view));
    }

    /**
     * The section index is a character code. The method returns the first row whose sort key
     * starts with that letter, upper-cased, or -1 if none does. For example, 66 ('B') with keys
     * "A","B","B" returns 1. The scan is linear and runs once for every bound row.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = contacts.get(i).getSortKey();
            if (sortStr != null && sortStr.length() != 0 && sortStr.toUpperCase(Locale.getDefault()).charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the code of the sort key's first character, for example 'B' gives 66, or -1 when
        // the key is null.
        String sortStr = contacts.get(position).getSortKey();
        if (sortStr != null) {
            return sortStr.charAt(0);
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // Sections are only ever addressed by character code, so no section objects are supplied.
        return new Object[0];
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * 通过此方法，刷新列表中的内容
     *
     * @param contactSelectSort 需要执行刷新操作的列表
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataChange(List<ContactsSelectSort> contactSelectSort) {
        // A null argument is ignored. Otherwise the contents are replaced, re-keyed and re-sorted
        // before a full refresh.
        if (contactSelectSort != null) {
            contacts.clear();
            contacts.addAll(contactSelectSort);
            if (sectionMode && !contacts.isEmpty()) {
                // 分配字母给所有的联系人
                MultiSelectSortUtils.assignSectionLetters(contacts);
                // 根据字母对联系人列表进行正排序
                Collections.sort(contacts, new ContactsSortComparator());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 通过此方法，清空列表中的内容
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataClearChange() {
        if (this.contacts != null) {
            this.contacts.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions, such as -1, are ignored; otherwise the entry is unselected and its
     * row redrawn.
     */
    public void notifySelectRemove(int position) {
        LogUtil.d(TAG, "position:" + position);
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        ContactsSelectSort tempSort = contacts.get(position);
        tempSort.setSelected(false);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.bindData(position, contacts.get(position), itemListener);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        // ********* 选择框 *************
        public final TextView selectMark;

        // ******* 标题栏 *************
        public final TextView letterView;

        // ****** 成员头像 *************
        public final SimpleDraweeView headView;

        // ****** 成员显示名 **************
        public final TextView nameView;

        /**
         * Id of the contact last bound to this row; processMultiSearchClick reads it through the
         * item view's tag.
         */
        public long memberId;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            selectMark = itemView.findViewById(R.ViewIds.chk_is_select);
            selectMark.setVisibility(showSelectMark ? View.VISIBLE : View.GONE);
            letterView = itemView.findViewById(R.ViewIds.first_letter_catalog);
            headView = itemView.findViewById(R.ViewIds.member_head);
            nameView = itemView.findViewById(R.ViewIds.member_display_name);
            // The holder is stored as the item view's tag so click handlers can get the row's
            // holder from the view.
            itemView.setTag(this);
        }

        /**
         * The listener runs first and changes the model; the mark is then flipped for immediate
         * feedback, and rebinding the row redraws it from the model.
         */
        private void onItemClicked(ItemClickListener2<ContactsSelectSort> itemListener2, int position, ContactsSelectSort sort,
                                   View view) {
            itemListener2.onItemClick(position, view, sort);
            selectMark.setSelected(!selectMark.isSelected());
            notifyItemChanged(position);
        }

        public void bindData(int position, ContactsSelectSort sort,
                             ItemClickListener2<ContactsSelectSort> itemListener2) {
            if (sort == null) {
                return;
            }
            if (sectionMode) {
                // Rows whose identity type is -1 always show a header with the creator label,
                // whatever their sort key.
                if (sort.getIdentityTypeValue() == -1) {
                    letterView.setVisibility(View.VISIBLE);
                    letterView.setText(R.string.cal_creator_label);
                } else {
                    // A header appears only on the first row of its section. For example, keys A,
                    // A, B show headers on rows 0 and 2.
                    int section = getSectionForPosition(position);
                    // 对于第一个数据项，一定要显示首字符
                    int tmpPos = getPositionForSection(section);
                    if (position == tmpPos) {
                        letterView.setVisibility(View.VISIBLE);
                        letterView.setText(sort.getSortKey());
                    } else {
                        letterView.setVisibility(View.GONE);
                    }
                }
            } else {
                letterView.setVisibility(View.GONE);
            }
            nameView.setText(sort.getDisplayName());
            headView.setTag(R.ViewIds.tag_imageview_id, sort.getFriendId());
            loadHeadImage(headView, sort);

            selectMark.setSelected(sort.isSelected());
            // Background priority is fixed, then not selectable, then selected, then unchecked.
            if (sort.isFixed()) {
                selectMark.setBackgroundResource(R.drawable.chk_contacts_select_disabled);
            } else if (!sort.isSelectable()) {
                selectMark.setBackgroundResource(R.drawable.chk_contacts_select_cannot_select);
            } else if (sort.isSelected()) {
                selectMark.setBackgroundResource(R.drawable.chk_contacts_select_checked);
            } else {
                selectMark.setBackgroundResource(R.drawable.chk_contacts_select_unchecked);
            }

            // 只有可选且非固定的项才能被点击
            if (!sort.isSelectable() || sort.isFixed()) {
                itemView.setClickable(false);
                itemView.setOnClickListener(null);
            } else {
                itemView.setClickable(true);
                // The lambda captures the position from bind time, which is correct only until the
                // row is rebound.
                itemView.setOnClickListener(view -> onItemClicked(itemListener2, position, sort, view));
            }

            memberId = sort.getFriendId();
        }
    }
}
