/*
 * A head item for one selected contact: it inflates its own layout, holds whichever of several
 * entities it stands for, and takes itself out of its container when clicked. Conversion helpers
 * build ContactsSelectSort or ShareContactsSelectSort entries from a Friend or a
 * ContactsSelectAll. The container constructors set where clicks remove the item, and
 * containerMode widens which held data allows the removal. ContactsSelectHeaderContainer calls
 * clearHorizontalMargin on whichever head is first.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.hi.R;
import com.baidu.hi.entity.ContactsSelectAll;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.hicalendar.HiCalendarAttendee;
import com.facebook.drawee.view.SimpleDraweeView;

public class ContactsSelectHeaderWapper extends RelativeLayout {
    /**
     * Bound in the three-argument constructor, which every constructor reaches, so both can be
     * final.
     */
    public final RelativeLayout selectHeadWrapper;
    public final SimpleDraweeView head;
    public ContactsSelectSort contactsSelectSort;
    public Group group;
    public Friend friend;
    public ShareContactsSelectSort shareContactsSelectSort;
    public PublicAccount publicAccount;
    public Conversation conversation;
    /**
     * Target of click removal; while null, clicks do nothing.
     */
    public LinearLayout container;
    public boolean containerMode;
    public int position;
    public long groupId;
    public HiCalendarAttendee attendee;

    public ContactsSelectHeaderWapper(Context context, LinearLayout container) {
        // Inflation runs first with null attributes, and the container is set afterwards.
        this(context, null, 0);
        this.container = container;
    }

    public ContactsSelectHeaderWapper(Context context, LinearLayout container, boolean containerMode) {
        this(context, container);
        this.containerMode = containerMode;
    }

    public ContactsSelectHeaderWapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsSelectHeaderWapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated layout a child of this view, so findViewById below
        // searches it.
        LayoutInflater.from(context).inflate(R.layout.multi_select_head, this, true);
        selectHeadWrapper = findViewById(R.id.select_head_wrapper);
        head = findViewById(R.id.img_contact_header);
        // The listener is on the wrapper itself, so the clicked view passed in is this item.
        setOnClickListener(this::onWrapperClick);
    }

    public void addFriend(Friend friend) {
        // Replaces any earlier entry; the friend field itself is not set.
        contactsSelectSort = toContactsSelectSort(friend);
    }

    public final ContactsSelectSort toContactsSelectSort(Friend friend) {
        // friend must be non-null here, unlike the share variant below.
        ContactsSelectSort contactsSelectSort = new ContactsSelectSort();
        contactsSelectSort.setFriendId(friend.getImid());
        contactsSelectSort.setDisplayName(friend.getShowName());
        // Marked selected, as the item stands for a chosen contact.
        contactsSelectSort.setSelected(true);
        contactsSelectSort.setInitials(friend.getHeadMd5());
        contactsSelectSort.setHeadMd5(friend.getHeadMd5());
        return contactsSelectSort;
    }

    public void addShareFriends(Friend friend) {
        shareContactsSelectSort = toShareContactsSelectSort(friend);
    }

    public final ShareContactsSelectSort toShareContactsSelectSort(Friend friend) {
        // A null friend gives null, so addShareFriends then clears the share entry.
        if (friend == null) {
            return null;
        }
        ShareContactsSelectSort shareContactsSelectSort = new ShareContactsSelectSort(
                friend.getImid(),
                1,
                friend.getHeadMd5(),
                friend.getShowName());
        shareContactsSelectSort.setSelected(true);
        return shareContactsSelectSort;
    }

    public ContactsSelectSort getContactsSelectSort() {
        return contactsSelectSort;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Friend getFriend() {
        return friend;
    }

    public Group getGroup() {
        return group;
    }

    public long getGroupId() {
        return groupId;
    }

    public SimpleDraweeView getHead() {
        return head;
    }

    public HiCalendarAttendee getHiCalendarAttendee() {
        return attendee;
    }

    public int getPosition() {
        return position;
    }

    public PublicAccount getPublicAccount() {
        return publicAccount;
    }

    public ShareContactsSelectSort getShareContactsSelectSort() {
        return shareContactsSelectSort;
    }

    private void onWrapperClick(View view) {
        // In container mode any held sort entry, conversation or share entry allows removal and
        // the fixed flag is ignored; otherwise only a sort entry that is not fixed allows it, so a
        // fixed contact stays put.
        if (containerMode) {
            if (container != null && (contactsSelectSort != null || conversation != null || shareContactsSelectSort != null)) {
                // If the container is a ContactsSelectHeaderContainer, its removeView also clears
                // the next first child's margin and notifies its listener.
                container.removeView(view);
            }
        } else {
            if (container != null && contactsSelectSort != null) {
                if (!contactsSelectSort.isFixed()) {
                    container.removeView(view);
                }
            }
        }
    }

    /**
     * @param contactsSelectAll object
     */
    public void setContactsSelectAll(ContactsSelectAll contactsSelectAll) {
        this.contactsSelectSort = fromContactsSelectAll(contactsSelectAll);
    }

    /**
     * Builds a new entry and copies the fixed, selected, selectable and visible flags, so the
     * fixed check in onWrapperClick follows the source.
     */
    public final ContactsSelectSort fromContactsSelectAll(ContactsSelectAll contactsSelectAll) {
        ContactsSelectSort contactsSelectSort = new ContactsSelectSort();
        contactsSelectSort.setDisplayName(contactsSelectAll.getDisplayName());
        contactsSelectSort.setFixed(contactsSelectAll.isFixed());
        contactsSelectSort.setSortKey(contactsSelectAll.getNickname());
        contactsSelectSort.setEnabled(contactsSelectAll.isVisible());
        contactsSelectSort.setSelectable(contactsSelectAll.isSelectable());
        contactsSelectSort.setBaiduId(contactsSelectAll.getBaiduId());
        contactsSelectSort.setFriendId(contactsSelectAll.getFriendId());
        contactsSelectSort.setNickname(contactsSelectAll.getAvatarUrl());
        contactsSelectSort.setHeadMd5(contactsSelectAll.getHeadMd5());
        contactsSelectSort.setSelected(contactsSelectAll.isSelected());
        contactsSelectSort.setReadyForTodo(contactsSelectAll.isReadyForTodo());
        contactsSelectSort.setTeamId(contactsSelectAll.getTeamId());
        contactsSelectSort.setContactId(contactsSelectAll.getTimestamp());
        contactsSelectSort.setType2(contactsSelectAll.getSortType());
        contactsSelectSort.setSortIndex(contactsSelectAll.getSortIndex());
        contactsSelectSort.setTeamName(contactsSelectAll.getSortKey());
        contactsSelectSort.setInitials(contactsSelectAll.getRemark());
        return contactsSelectSort;
    }

    /**
     * @param sort object
     */
    public void setContactsSelectSort(ContactsSelectSort sort) {
        this.contactsSelectSort = sort;
    }

    /**
     * @param conversationId conversation
     */
    public void setConversation(Conversation conversationId) {
        this.conversation = conversationId;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setHiCalendarAttendee(HiCalendarAttendee attendee) {
        this.attendee = attendee;
    }

    /**
     * @param container object
     */
    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    /**
     * @param position int
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @param publicAccountID public account
     */
    public void setPublicAccount(PublicAccount publicAccountID) {
        this.publicAccount = publicAccountID;
    }

    /**
     * @param shareContactsSelectSort share contacts Object
     */
    public void setShareContactsSelectSort(ShareContactsSelectSort shareContactsSelectSort) {
        this.shareContactsSelectSort = shareContactsSelectSort;
    }

    /**
     * Only the left margin is zeroed; the right margin stays.
     */
    public void clearHorizontalMargin() {
        if (selectHeadWrapper == null) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) selectHeadWrapper.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.leftMargin = 0;
        // Setting the params back requests a new layout; changing the field alone would not.
        selectHeadWrapper.setLayoutParams(layoutParams);
    }
}
