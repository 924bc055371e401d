/*
 * Lists phone contacts alphabetically, with a letter header before each new initial and a side
 * index over the sections in SECTIONS. getSortKey supplies the key that getView,
 * getPositionForSection and getSectionForPosition all group by. In select mode each row shows a
 * check box drawable. It is disabled when isMemberInCall finds the contact among the current
 * call's pending members; otherwise isPositionSelected decides it by matching the contact's first
 * cellphone number against selectedSorts. The contact list is a private copy that replaceContacts
 * refills in place.
 */
package com.baidu.hi.adapter;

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
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import app.messaging.PhoneContactUtils;

/***
 * 手机好友的适配器
 */
public class PhoneContactAdapter2 extends BaseAdapter implements SectionIndexer {

    public final Context context;
    public final List<PhoneContact> contacts;

    /**
     * When false, getView hides the check box on every row.
     */
    public boolean selectMode = false;
    public Drawable checkedDrawable;
    public Drawable uncheckedDrawable;
    /**
     * Shown in place of checked or unchecked for contacts already pending in the current call.
     */
    public Drawable disabledDrawable;
    /**
     * Index 0 ('#') takes keys that start with a digit or with any character not in this string;
     * indices 1 to 26 are the letters.
     */
    public static final String SECTIONS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Only set by the three-argument constructor; isPositionSelected and deselectPosition iterate
     * it.
     */
    public List<ContactsSelectSort> selectedSorts;

    /**
     * 构造函数
     *
     * @param context context
     * @param contacts contacts
     */
    public PhoneContactAdapter2(final Context context, final List<PhoneContact> contacts) {
        this.context = context;

        if (contacts != null) {
            // The list is copied so that replaceContacts can clear and refill it without touching
            // the caller's list.
            this.contacts = new ArrayList<>(contacts);
        } else {
            this.contacts = new ArrayList<>();
        }

        loadDrawables();
    }

    public PhoneContactAdapter2(final Context context, List<PhoneContact> contacts, List<ContactsSelectSort> selectedSorts) {
        this.context = context;

        if (contacts != null) {
            this.contacts = new ArrayList<>(contacts);
        } else {
            this.contacts = new ArrayList<>();
        }

        this.selectedSorts = selectedSorts;

        loadDrawables();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean getSelectMode() {
        return selectMode;
    }

    /**
     * 设置当前界面是否处于选择模式
     *
     * @param selectMode true or false
     */
    public void setSelectMode(final boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isPositionSelected(int position) {
        // Positions at or past the end count as unselected.
        if (contacts.size() <= position) {
            return false;
        }
        final PhoneContact phoneContact = contacts.get(position);
        for (ContactsSelectSort contactsSelectSort : selectedSorts) {
            // An entry matches when getAvatarUrl equals the contact's first cellphone number and
            // the pair is type2 6 with contact type 2, or type2 7 with contact type 1; the first
            // match returns its selected flag.
            if (contactsSelectSort.getAvatarUrl() != null
                    && contactsSelectSort.getAvatarUrl().equals(phoneContact.getCellphone()[0])) {
                if ((contactsSelectSort.getType2() == 6 && phoneContact.getType() == 2)
                        || (contactsSelectSort.getType2() == 7 && phoneContact.getType() == 1)) {
                    return contactsSelectSort.isSelected();
                }
            }
        }
        return false;
    }

    public void deselectPosition(int position) {
        if (contacts.size() <= position) {
            return;
        }
        PhoneContact phoneContact = contacts.get(position);
        for (ContactsSelectSort contactsSelectSort : selectedSorts) {
            if (contactsSelectSort.getAvatarUrl() != null
                    && contactsSelectSort.getAvatarUrl().equals(phoneContact.getCellphone()[0])) {
                // Clears every entry with that number, with no type check, so several entries can
                // be cleared in one call.
                contactsSelectSort.setSelected(false);
            }
        }
    }


    public final String getSortKey(final int position) {
        // An empty list, a null contact or an empty pinyin all give the empty key, which section
        // lookups treat as no match.
        if (contacts == null || contacts.size() == 0) {
            return "";
        }

        PhoneContact contact = contacts.get(position);
        if (contact == null) {
            return "";
        }

        if (TextUtils.isEmpty(contact.getSortPinyin())) {
            return "";
        }

        // A key starting with a space is shown as the new_publicaccount string; without a context
        // it falls back to empty.
        if (contact.getSortPinyin().startsWith(" ")) {
            if (context == null) {
                return "";
            }
            return context.getString(R.string.new_publicaccount);
        }

        return contact.getSortPinyin();
    }

    public final boolean isMemberInCall(int position) {
        // Without a current call or pending members, no contact is blocked.
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return false;
        }
        List<ConferenceMember> pendingMembers = call.getPendingMembers();
        if (pendingMembers == null) {
            return false;
        }
        for (ConferenceMember conferenceMember : pendingMembers) {
            if (conferenceMember.isAnonymousUser()
                    && StringCheckUtils.isNonBlankString(
                    conferenceMember.phoneKey)) {
                String phoneNumber = contacts.get(position).getCellphone()[0];
                // Only anonymous pending members whose phoneKey equals the contact's first number
                // and whose call state is 4 count.
                if (phoneNumber.equals(conferenceMember.phoneKey)
                        && conferenceMember.getCallState() == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void loadDrawables() {
        disabledDrawable = DrawableUtils.getDrawable(this.context, R.drawable.chk_contacts_select_disabled);
        checkedDrawable = DrawableUtils.getDrawable(this.context, R.drawable.chk_contacts_select_checked);
        uncheckedDrawable = DrawableUtils.getDrawable(this.context, R.drawable.chk_contacts_select_unchecked);
    }

    /**
     * 重置数据
     *
     * @param contacts contacts
     */
    public void replaceContacts(final List<PhoneContact> contacts) {

        // Does not call notifyDataSetChanged, so the caller must refresh the list; a null argument
        // leaves the adapter empty.
        this.contacts.clear();
        if (contacts != null) {
            this.contacts.addAll(contacts);
        }
    }

    @Override
    public int getPositionForSection(final int section) {
        // Scans for the first row in the requested section and falls back to earlier sections.
        // Asking for 'C' (3) with no C rows tries B, then A, then section 0, and returns 0 if
        // nothing matches.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (i == 0) {
                    // Section 0 ('#') matches keys starting with any digit 0 to 9.
                    for (int k = 0; k <= 9; k++) {
                        if (getSortKey(j).startsWith(String.valueOf(k))) {
                            return j;
                        }
                    }
                } else {
                    if (getSortKey(j).startsWith(String.valueOf(SECTIONS.charAt(i)))) {
                        return j;
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public int getSectionForPosition(final int position) {
        final String sortKey = getSortKey(position);
        if (!TextUtils.isEmpty(sortKey)) {
            // indexOf gives -1 for characters outside SECTIONS, which is raised to 0, the '#'
            // section.
            return Math.max(SECTIONS.indexOf(sortKey.charAt(0)), 0);
        }

        return 0;
    }

    @Override
    public Object[] getSections() {
        // One single-character string per SECTIONS entry, in the same order the index methods use.
        String[] sectionItems = new String[SECTIONS.length()];
        for (int i = 0; i < SECTIONS.length(); ++i) {
            sectionItems[i] = String.valueOf(SECTIONS.charAt(i));
        }

        return sectionItems;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final PhoneContact contact = contacts.get(position);
        final View view;
        ContactViewHolder contactViewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.phone_contact_item, parent, false);

            contactViewHolder = new ContactViewHolder();
            contactViewHolder.checkBox = (TextView) view.findViewById(R.ViewIds.acc_check_box);
            contactViewHolder.nameView = (TextView) view.findViewById(R.ViewIds.tv_acc_name);
            contactViewHolder.avatarView = (SimpleDraweeView) view.findViewById(R.ViewIds.iv_acc_header);

            contactViewHolder.startLayout = view.findViewById(R.ViewIds.public_start_lay);
            contactViewHolder.startView = (TextView) view.findViewById(R.ViewIds.public_start);
            view.setTag(contactViewHolder);
        } else {
            view = convertView;
            contactViewHolder = (ContactViewHolder) view.getTag();
        }
        // Reset first because a recycled row may have shown a header.
        contactViewHolder.startLayout.setVisibility(View.GONE);
        // The first row always gets a header, even an empty one when its pinyin is missing.
        if (position == 0) {
            contactViewHolder.startLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(contact.getSortPinyin())) {
                contactViewHolder.startView.setText(String
                        .valueOf(contact.getSortPinyin().toUpperCase().charAt(0)));
            } else {
                contactViewHolder.startView.setText("");
            }

        } else {
            PhoneContact prev = contacts.get(position - 1);
            // If either key is empty no header is drawn.
            if (!TextUtils.isEmpty(prev.getSortPinyin())
                    && !TextUtils.isEmpty(contact.getSortPinyin())) {

                char ch = contact.getSortPinyin().toUpperCase().charAt(0);
                // A header appears when the uppercase initial changes: a previous key of "bai" and
                // a current key of "chen" gives header C.
                if (ch != prev.getSortPinyin().toUpperCase().charAt(0)) {
                    contactViewHolder.startLayout.setVisibility(View.VISIBLE);
                    contactViewHolder.startView.setText(String.valueOf(ch));
                }
            }
        }

        // A blank name falls back to the first cellphone number, which also feeds the short name
        // used on the avatar.
        String name = StringCheckUtils.isNonBlankString(contact.getName()) ? contact.getName() : contact.getCellphone()[0];
        contactViewHolder.nameView.setText(name);
        int iconDefault;
        // The default avatar depends on the contact type: 2, 1 and all others each get their own
        // drawable.
        if (contact.getType() == 2) {
            iconDefault = R.drawable.ic_default_headicon2;
        } else if (contact.getType() == 1) {
            iconDefault = R.drawable.ic_default_headicon9;
        } else {
            iconDefault = R.drawable.no_phone_contacts;
        }
        FrescoImageLoader.getInstance().loadHeadDefault(contactViewHolder.avatarView,
                PhoneContactUtils.getShortDisplayName(name), iconDefault);

        if (selectMode) {
            contactViewHolder.checkBox.setVisibility(View.VISIBLE);

            // The in-call check takes priority, so a pending member always shows the disabled box,
            // even if selected.
            if (isMemberInCall(position)) {
                contactViewHolder.checkBox.setBackground(disabledDrawable);
            } else {
                contactViewHolder.checkBox.setBackground(isPositionSelected(position) ? checkedDrawable : uncheckedDrawable);
            }
        } else {
            contactViewHolder.checkBox.setVisibility(View.GONE);
        }

        return view;
    }

    public static class ContactViewHolder {
        public View startLayout;
        public TextView startView;
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView checkBox;
    }
}
