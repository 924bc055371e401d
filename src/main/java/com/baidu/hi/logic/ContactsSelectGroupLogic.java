/*
 * Builds the rows of a contact picker from local friend, team, group member and conversation data.
 * It turns Friend, GroupMember and Conversation records into ContactsSelectSort entries and, for
 * the top-level list, into ContactsSelectAll rows. Callers reach it through the lazily created
 * singleton. The numeric group ids 98, 99 and 102, or any other id, choose which source
 * collectSortList and collectSortListFiltered read, and the public wrappers near the end fix their
 * flag arguments. In those two collect methods, when a known group's members are loaded, rows for
 * people already in it come back selected and locked; buildSelectItems calls back into the
 * ContactsSelect activity for its person rows.
 */
package com.baidu.hi.logic;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.activities.ContactsSelectGroupAt;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ContactsSelectAll;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupInfo2;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.TeamInfo;
import com.baidu.hi.entity.User;
import com.baidu.hi.receipt.ReceiptDetailPersonData;
import com.baidu.hi.utils.ContactsSortComparator;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import account2.AccountManager2;

import app.db.BaseDao;
import app.db.ConversationDBUtil;
import app.db.FriendsDao;
import app.db.GroupMemberDao;
import app.db.TeamDBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人选择logic
 */
public class ContactsSelectGroupLogic {
    /**
     * Log tag for the error and info messages written here.
     */
    public static final String TAG = "ContactsSelectGroupLogic";
    /**
     * Holds the single shared object built by getInstance; volatile so a thread that sees it
     * non-null outside the lock also sees its construction finished.
     */
    public static volatile ContactsSelectGroupLogic instance;

    /**
     * Converts one friend into a row that is already selected and cannot be toggled, with team id
     * -1; the corp fields are left unset here and are added only by toSelectSorts.
     */
    @NonNull
    public static ContactsSelectSort toSelectSort(@NonNull Friend friend) {
        ContactsSelectSort selectSort = new ContactsSelectSort();
        selectSort.setDisplayName(friend.getShowName());
        selectSort.setFriendId(friend.imId);
        selectSort.setBaiduId(friend.baiduId);
        selectSort.setHeadMd5(friend.headMd5);
        selectSort.setSelected(true);
        selectSort.setTeamId(-1);
        selectSort.setSelectable(false);
        return selectSort;
    }

    /**
     * Converts each friend in order, one row per friend with no deduplication. Rows whose corp id
     * belongs to the current user's corp get type2 4 and that corp id. An empty input gives an
     * empty list.
     */
    @NonNull
    public static List<ContactsSelectSort> toSelectSorts(@NonNull List<Friend> friends) {
        List<ContactsSelectSort> selectSorts = new ArrayList<>();
        for (Friend friend : friends) {
            ContactsSelectSort selectSort = toSelectSort(friend);
            if (CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                selectSort.setType2(4);
                selectSort.setCorpId(friend.getCorpId());
            }
            selectSorts.add(selectSort);
        }
        return selectSorts;
    }

    /**
     * Returns zero or one locked, selected row for the id, read through FriendLogic's cached
     * friend lookup; an unknown id yields an empty list rather than null.
     */
    public ArrayList<ContactsSelectSort> getContactSortsById(long friendId) {
        ArrayList<ContactsSelectSort> contactsSelectSorts = new ArrayList<>();

        Friend friend = FriendLogic.getInstance().getCachedFriendSync(friendId);
        if (friend != null) {
            contactsSelectSorts.add(toSelectSort(friend));
        }

        return contactsSelectSorts;
    }

    /**
     * Same shape as getContactSortsById, but the friend comes from FriendsDao's valid-friend
     * query, so a friend that query rejects gives an empty list.
     */
    public ArrayList<ContactsSelectSort> getMemberSortsById(long friendId) {
        ArrayList<ContactsSelectSort> contactsSelectSorts = new ArrayList<>();

        Friend friend = FriendsDao.getInstance().getValidFriendById(friendId);
        if (friend != null) {
            contactsSelectSorts.add(toSelectSort(friend));
        }

        return contactsSelectSorts;
    }

    /**
     * Reads the friend by primary key through the generic BaseDao getById and casts the result,
     * then fills the same fields toSelectSort sets: selected, not selectable, team -1. A missing
     * DAO is logged and, like a missing friend, yields an empty list.
     */
    public ArrayList<ContactsSelectSort> getSingleMemberSort(long friendId) {
        ArrayList<ContactsSelectSort> singleCreateSorts = new ArrayList<>();

        BaseDao baseDao = FriendsDao.getInstance();
        if (baseDao == null) {
            LogUtil.e(TAG, "dbUtil is null");
            return singleCreateSorts;
        }

        Friend theFriend = (Friend)baseDao.getById(friendId);
        if (theFriend != null) {
            ContactsSelectSort selectSort = new ContactsSelectSort();
            selectSort.setDisplayName(theFriend.getShowName());
            selectSort.setFriendId(theFriend.imId);
            selectSort.setBaiduId(theFriend.baiduId);
            selectSort.setHeadMd5(theFriend.headMd5);
            selectSort.setSelected(true);
            selectSort.setTeamId(-1);
            selectSort.setSelectable(false);
            singleCreateSorts.add(selectSort);
        }
        return singleCreateSorts;
    }

    /**
     * 添加自己到members中
     * @param members 成员列表
     */
    public void addSelfMember(final ArrayList<ContactsSelectSort> members) {
        // Without a signed-in user nothing is added and the list is left unsorted.
        User self = AccountManager2.getInstance().getNowUser();
        if (self == null) {
            LogUtil.e(TAG, "addSelfMember self is null");
            return;
        }

        // Self is detected by matching friend id against the user's imid, so calling this twice
        // still adds self only once.
        boolean contained = false;
        for (ContactsSelectSort selectSort : members) {
            if (selectSort.getFriendId() == self.imid) {
                contained = true;
                break;
            }
        }

        if (!contained) {
            // The self row is selected and locked like the other pre-chosen rows, but it has no
            // team id or Baidu id set.
            ContactsSelectSort selfSort = new ContactsSelectSort();
            selfSort.setDisplayName(self.getNickOrDisplay());
            selfSort.setFriendId(self.imid);
            selfSort.setHeadMd5(self.head);
            selfSort.setSelected(true);
            selfSort.setSelectable(false);
            members.add(selfSort);
        }

        // Sorting runs whether or not self was added, so on this path the list leaves in
        // ContactsSortComparator order; the caller's list is changed in place.
        Collections.sort(members, new ContactsSortComparator());
    }

    /**
     * Wraps a sort row as an item of type 2 under the given group id. Most fields copy across by
     * name. However, the sort's nickname goes into the avatar URL, its sort key into nickname, its
     * team name into sort key, its enabled flag into visible and its contact id into timestamp.
     * Readers of these ContactsSelectAll fields must expect those pairings.
     */
    public final ContactsSelectAll toContactsSelectAll(ContactsSelectSort sort, long groupId) {
        ContactsSelectAll all = new ContactsSelectAll();
        all.setGroupId(groupId);
        all.setItemType(2);
        all.setDisplayName(sort.getDisplayName());
        all.setAvatarUrl(sort.getNickname());
        all.setBaiduId(sort.getBaiduId());
        all.setFriendId(sort.getFriendId());
        all.setHeadMd5(sort.getHeadMd5());
        all.setSelectable(sort.isSelectable());
        all.setVisible(sort.isEnabled());
        all.setFixed(sort.isFixed());
        all.setNickname(sort.getSortKey());
        all.setSortIndex(sort.getSortIndex());
        all.setSortKey(sort.getTeamName());
        all.setSelected(sort.isSelected());
        all.setTimestamp(sort.getContactId());
        all.setSortType(sort.getType2());
        return all;
    }

    /**
     * Builds the flat top-level list. It first adds header and entry rows that depend on whether
     * the user is a corp manager, then adds either recent-conversation rows or group-member rows
     * depending on sortType. An absent TeamDBUtil returns an empty list. Person rows come from the
     * activity's getContactsSelectSortListById, so the activity must already be able to serve ids
     * 99 and 102.
     */
    public ArrayList<ContactsSelectAll> buildSelectItems(final Context context, final ContactsSelect activity,
                           final boolean isCheckgroupInnerPower, final long groupId, final int sortType,
                           final boolean validatedOnly, boolean showPhoneContact) {
        ArrayList<ContactsSelectAll> list = new ArrayList<>();
        TeamDBUtil teamDBUtil = TeamDBUtil.getInstance();
        if (teamDBUtil == null) {
            return list;
        }
        // Non-managers see the all-contacts row only when at least one team exists, and its count
        // is the sum of per-team counts; for example, teams with 3 and 4 counted friends give 7.
        if (!CorpLogic.getInstance().isCorpManager()) {
            List<TeamInfo> teamInfos = teamDBUtil.findAllSorted();
            if (teamInfos != null && !teamInfos.isEmpty()) {
                //全部联系人
                ContactsSelectAll contactsSelectAll = new ContactsSelectAll();
                contactsSelectAll.setDisplayName(context.getString(R.string.topic_all_contacts_ordername));
                // Group id 98 on this row is the same id collectSortList treats as the
                // validated-friends source.
                contactsSelectAll.setGroupId(98);
                contactsSelectAll.setTeamName(context.getString(R.string.topic_all_contacts));
                contactsSelectAll.setItemType(0);
                int totalCount = 0;
                for (TeamInfo teamInfo : teamInfos) {
                    LogUtil.d("contactsentrance not authorized", "team.id->" + teamInfo.teamId + "|team.totalCount->" + teamInfo.totalCount);
                    // The team's stored totalCount is only logged; the figure used is recounted
                    // from FriendsDao honouring validatedOnly.
                    totalCount += FriendsDao.getInstance().countTeamFriends(validatedOnly, teamInfo.teamId);
                }
                contactsSelectAll.setTotalCount(totalCount);
                list.add(contactsSelectAll);

                // Java binds && tighter than ||, so these phone rows appear when showPhoneContact
                // is true, or when isCheckgroupInnerPower holds and the account is personal.
                if (isCheckgroupInnerPower && CorpLogic.getInstance().isPersonalAccount() || showPhoneContact) {
                    //电话
                    contactsSelectAll = new ContactsSelectAll();
                    // Four rows with item types 1, 7, 8 and 6 and group id -1 are added in this
                    // order; the manager branch below builds the same four.
                    contactsSelectAll.setItemType(1);
                    contactsSelectAll.setDisplayName(context.getString(R.string.call));
                    contactsSelectAll.setTeamName(context.getString(R.string.call));
                    contactsSelectAll.setGroupId(-1);
                    list.add(contactsSelectAll);
                    //通讯录联系人
                    contactsSelectAll = new ContactsSelectAll();
                    contactsSelectAll.setItemType(7);
                    contactsSelectAll.setDisplayName(context.getString(R.string.phone_contact_title));
                    contactsSelectAll.setTeamName(context.getString(R.string.phone_contact_title));
                    contactsSelectAll.setGroupId(-1);
                    list.add(contactsSelectAll);
                    contactsSelectAll = new ContactsSelectAll();
                    contactsSelectAll.setItemType(8);
                    contactsSelectAll.setDisplayName(context.getString(R.string.local_phone_num));
                    contactsSelectAll.setTeamName(context.getString(R.string.local_phone_num));
                    contactsSelectAll.setGroupId(-1);
                    list.add(contactsSelectAll);
                    contactsSelectAll = new ContactsSelectAll();
                    contactsSelectAll.setItemType(6);
                    contactsSelectAll.setDisplayName(context.getString(R.string.normal_phone_num));
                    contactsSelectAll.setTeamName(context.getString(R.string.normal_phone_num));
                    contactsSelectAll.setGroupId(-1);
                    list.add(contactsSelectAll);

                }
            }
        } else {
            // Managers get one all-contacts row whose count comes from a single countValidFriends
            // call instead of a per-team sum.
            List<TeamInfo> teamInfos = teamDBUtil.findAllSorted();
            if (teamInfos != null && !teamInfos.isEmpty()) {
                //全部联系人
                ContactsSelectAll contactsSelectAll = new ContactsSelectAll();
                contactsSelectAll.setDisplayName(context.getResources().getString(R.string.topic_all_contacts_entrance_order_name));
                contactsSelectAll.setGroupId(98);
                contactsSelectAll.setTeamName(context.getString(R.string.topic_all_contacts_entrance));
                contactsSelectAll.setItemType(0);
                int totalCount = FriendsDao.getInstance().countValidFriends(validatedOnly);
                contactsSelectAll.setTotalCount(totalCount);
                list.add(contactsSelectAll);
            }

            // Here the phone rows need showPhoneContact, or isCheckgroupInnerPower together with
            // either a personal non-manager or a voice corp admin account; whether teams exist
            // does not matter.
            if (showPhoneContact || (isCheckgroupInnerPower && (CorpLogic.getInstance().isPersonalNonManager() || CorpLogic.getInstance().isVoiceCorpAdmin()))) {
                //电话
                ContactsSelectAll contactsSelectAll = new ContactsSelectAll();
                contactsSelectAll.setItemType(1);
                contactsSelectAll.setDisplayName(context.getString(R.string.call));
                contactsSelectAll.setTeamName(context.getString(R.string.call));
                contactsSelectAll.setGroupId(-1);
                list.add(contactsSelectAll);
                //通讯录联系人
                contactsSelectAll = new ContactsSelectAll();
                contactsSelectAll.setItemType(7);
                contactsSelectAll.setDisplayName(context.getString(R.string.phone_contact_title));
                contactsSelectAll.setTeamName(context.getString(R.string.phone_contact_title));
                contactsSelectAll.setGroupId(-1);
                list.add(contactsSelectAll);
                contactsSelectAll = new ContactsSelectAll();
                contactsSelectAll.setItemType(8);
                contactsSelectAll.setDisplayName(context.getString(R.string.local_phone_num));
                contactsSelectAll.setTeamName(context.getString(R.string.local_phone_num));
                contactsSelectAll.setGroupId(-1);
                list.add(contactsSelectAll);
                contactsSelectAll = new ContactsSelectAll();
                contactsSelectAll.setItemType(6);
                contactsSelectAll.setDisplayName(context.getString(R.string.normal_phone_num));
                contactsSelectAll.setTeamName(context.getString(R.string.normal_phone_num));
                contactsSelectAll.setGroupId(-1);
                list.add(contactsSelectAll);
            }

            //企业通讯录
            ContactsSelectAll contactsSelectAll = new ContactsSelectAll();
            // Managers always get these two enterprise rows, even when no teams exist: a type 1
            // header with a fixed literal display name and a type 4 row carrying only the team
            // name.
            contactsSelectAll.setItemType(1);
            contactsSelectAll.setDisplayName("qiyetongxunlu");
            contactsSelectAll.setTeamName(context.getString(R.string.enterprise_contact_list));
            contactsSelectAll.setGroupId(-1);
            list.add(contactsSelectAll);
            contactsSelectAll = new ContactsSelectAll();
            contactsSelectAll.setItemType(4);
            contactsSelectAll.setTeamName(context.getString(R.string.enterprise_contact_list));
            list.add(contactsSelectAll);
        }
        // sortType 2 or 6 selects the group-member section, matching the entrance ids
        // getMemberContacts accepts; any other value selects recent conversations.
        if (sortType != 6 && sortType != 2) {
            List<Conversation> conversations = getRecentConversations();
            // With no recent conversations, the section header is skipped entirely.
            if (conversations == null || conversations.isEmpty()) {
                return list;
            }
            //最近联系人
            ContactsSelectAll contactsSelectAll = new ContactsSelectAll();
            contactsSelectAll.setItemType(1);
            contactsSelectAll.setDisplayName(context.getString(R.string.topic_recent_conversation_contacts_ordername));
            contactsSelectAll.setTeamName(context.getString(R.string.topic_recent_conversation_contacts));
            contactsSelectAll.setGroupId(-1);
            list.add(contactsSelectAll);
            // A null result here returns after the header was added, leaving a header with no rows
            // below it.
            ArrayList<ContactsSelectSort> conversationSorts = activity.getContactsSelectSortListById(99, 2, validatedOnly);
            if (conversationSorts == null) {
                return list;
            }
            if (!conversationSorts.isEmpty()) {
                // The first entry the activity returns is dropped, and only the rest become rows
                // under id 99; the emptiness check avoids ArrayList.remove(0) throwing
                // IndexOutOfBoundsException.
                conversationSorts.remove(0);
            }
            for (ContactsSelectSort sort : conversationSorts) {
                list.add(toContactsSelectAll(sort, 99));
            }
        } else {
            // This query only tests whether the group has members; the rows themselves come from
            // the activity below.
            List<Friend> members = getMemberContacts(groupId, sortType);
            if (members == null || members.isEmpty()) {
                return list;
            }
            //群成员
            ContactsSelectAll contactsSelectAll = new ContactsSelectAll();
            contactsSelectAll.setItemType(1);
            contactsSelectAll.setDisplayName(context.getString(R.string.group_msg_search_members));
            contactsSelectAll.setTeamName(context.getString(R.string.group_msg_search_members));
            contactsSelectAll.setGroupId(-1);
            list.add(contactsSelectAll);

            ArrayList<ContactsSelectSort> memberSorts = activity.getContactsSelectSortListById(102, 2, validatedOnly);
            if (memberSorts == null)
                return list;

            if (!memberSorts.isEmpty()) {
                // As with conversations, the activity's first entry is dropped; then addSelfMember
                // adds the current user and re-sorts before conversion under id 102.
                memberSorts.remove(0);
            }
            addSelfMember(memberSorts);
            for (ContactsSelectSort sort : memberSorts) {
                list.add(toContactsSelectAll(sort, 102));
            }
        }

        return list;
    }

    /**
     * 获取@成员的方法
     * @param groupId    群id
     * @param entranceId 入口id
     * @return 成员
     */
    public synchronized ArrayList<ContactsSelectSort> getSortedMembers(final long groupId, final int entranceId) {
        // Entrance ids other than 2 and 6 return an empty list without touching the database.
        ArrayList<ContactsSelectSort> memberSorts = new ArrayList<>();
        if (entranceId != 2 && entranceId != 6) {
            return memberSorts;
        }
        List<Friend> members = getMemberContacts(groupId, entranceId);
        if (members == null) {
            return memberSorts;
        }

        // The raw friend list is handed to ContactsSelectGroupAt before conversion, so that
        // screen's member list changes as a side effect of each call that finds members.
        ContactsSelectGroupAt.setMembers(members);
        // Rows come out unselected and selectable, with header and footer flags taken from each
        // friend's sortRank.
        memberSorts = toSortList(members);
        return memberSorts;
    }

    /**
     * Only entrance ids 2 and 6 query GroupMemberDao; every other id yields null, which callers
     * here treat as no members.
     */
    public synchronized List<Friend> getMemberContacts(long groupId, int entranceId) {
        if (entranceId == 2 || entranceId == 6) {
            return GroupMemberDao.getInstance().getAtMembers(groupId);
        }
        return null;
    }

    /**
     * Builds the rows for one source chosen by groupId. Id 99 reads recent conversations, 102
     * reads the at-members of group imId through getSortedMembers, 98 reads validated friends, and
     * any other non-negative id reads department employees for that id. Negative ids return an
     * empty list. When isUnknowGroup is false, imId must be non-zero and its members are loaded
     * first, so any row whose id is among them comes back selected and locked; with isUnknowGroup
     * true no row is locked.
     */
    public final ArrayList<ContactsSelectSort> collectSortList(final long groupId, final boolean isUnknowGroup
            , final long imId, final int atEntranceId, final boolean isEnterpriseContact) {
        ArrayList<ContactsSelectSort> contactsSelectSorts = new ArrayList<>();
        ContactsSelectSort selectSort;

        // Keyed by member chatId, so the lookups below are by friend im id.
        LongSparseArray<GroupMember> memberArr = new LongSparseArray<>();

        if (groupId < 0) {
            return contactsSelectSorts;
        }
        if (!isUnknowGroup) {
            if (imId == 0) {
                return contactsSelectSorts;
            }
            List<GroupMember> memberList = GroupMemberDao.getInstance().getMembers(imId);
            if (memberList != null && !memberList.isEmpty()) {
                for (GroupMember gm : memberList) {
                    memberArr.put(gm.chatId, gm);
                }
            }
        }
        if (groupId == 99) {
            //最近联系人
            List<Conversation> conversations = getRecentConversations();
            if (conversations == null || conversations.isEmpty()) {
                return contactsSelectSorts;
            }
            for (Conversation conversation : conversations) {
                selectSort = new ContactsSelectSort();
                selectSort.setDisplayName(conversation.getOppositeDisplayName());
                selectSort.setFriendId(conversation.getOppositeUid());
                selectSort.setHeadMd5(conversation.getHeadMd5());
                selectSort.setTeamId(groupId);
                selectSort.setSelected(false);
                selectSort.setSelectable(true);
                // The friend record, found by _id equal to the conversation's opposite uid,
                // overrides the conversation's display name and supplies the Baidu id; without
                // one, the conversation's own values stay.
                Friend friend = FriendsDao.getInstance().getFriendByQuery("_id =? ",
                        new String[]{String.valueOf(conversation.getOppositeUid())}, "");

                if (friend != null) {
                    selectSort.setBaiduId(friend.baiduId);
                    selectSort.setDisplayName(friend.getShowName());
                }
                // The lock check does not depend on the friend lookup, so a member with no friend
                // record is still locked.
                if (memberArr.indexOfKey(conversation.getOppositeUid()) >= 0) {
                    selectSort.setSelected(true);
                    selectSort.setSelectable(false);
                }
                contactsSelectSorts.add(selectSort);
            }
        } else if (groupId == 102) {
            // imId is used as the group id here; with atEntranceId other than 2 or 6 the member
            // list is empty and the result holds at most the current user.
            ArrayList<ContactsSelectSort> memberSorts = getSortedMembers(imId, atEntranceId);
            addSelfMember(memberSorts);
            contactsSelectSorts.addAll(memberSorts);
        } else if (groupId == 98) {
            // Only friends with validated equal to 1 are read, and this query does not exclude the
            // current user.
            List<Friend> friends = FriendLogic.getInstance().queryFriendList(
                    "validated=? "
                    , new String[]{String.valueOf(1)}, null);
            for (Friend friend : friends) {

                // With isEnterpriseContact set, friends outside the user's corp are skipped;
                // otherwise every validated friend gets a row.
                if (isEnterpriseContact) {
                    if (CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                        selectSort = new ContactsSelectSort();
                        selectSort.setDisplayName(friend.getShowName());
                        selectSort.setFriendId(friend.imId);
                        selectSort.setHeadMd5(friend.headMd5);
                        selectSort.setTeamId(groupId);
                        selectSort.setSelected(false);
                        selectSort.setSelectable(true);
                        selectSort.setBaiduId(friend.baiduId);
                        if (memberArr.indexOfKey(friend.imId)  >= 0) {
                            selectSort.setSelected(true);
                            selectSort.setSelectable(false);
                        }
                        contactsSelectSorts.add(selectSort);
                    }
                } else {
                    selectSort = new ContactsSelectSort();
                    selectSort.setDisplayName(friend.getShowName());
                    selectSort.setFriendId(friend.imId);
                    selectSort.setHeadMd5(friend.headMd5);
                    selectSort.setTeamId(groupId);
                    selectSort.setSelected(false);
                    selectSort.setSelectable(true);
                    selectSort.setBaiduId(friend.baiduId);
                    if (memberArr.indexOfKey(friend.imId) >= 0) {
                        selectSort.setSelected(true);
                        selectSort.setSelectable(false);
                    }
                    contactsSelectSorts.add(selectSort);
                }
            }
        } else {
            // Department employees are read for groupId and the current user's id; a null or empty
            // result leaves the list empty.
            List<Friend> df = EmployeeLogic.getInstance().getDeptEmployeeItems(groupId, AccountManager2.getInstance().getUserId());
            if ((df != null) && (!df.isEmpty())) {
                for (Friend f : df) {
                    selectSort = new ContactsSelectSort();
                    selectSort.setDisplayName(f.getShowName());
                    selectSort.setFriendId(f.imId);
                    selectSort.setHeadMd5(f.headMd5);
                    selectSort.setTeamId(groupId);
                    selectSort.setSelected(false);
                    selectSort.setSelectable(true);
                    selectSort.setBaiduId(f.baiduId);
                    if (memberArr.indexOfKey(f.imId)  >= 0) {
                        selectSort.setSelected(true);
                        selectSort.setSelectable(false);
                    }
                    contactsSelectSorts.add(selectSort);
                }
            }
        }

        return contactsSelectSorts;
    }

    /**
     * Follows collectSortList's branches and locking rule, with these differences. Recent
     * conversations go through getFilteredConversations with the enterprise flag, and a matched
     * friend also replaces the head md5. The 98 query excludes the current user's own id. Other
     * ids read team members from FriendsDao instead of department employees and apply the
     * enterprise filter. Null checks on GroupMemberDao and FriendsDao make a missing DAO skip that
     * lookup.
     */
    public final ArrayList<ContactsSelectSort> collectSortListFiltered(final long groupId, final boolean isUnknowGroup, final long imId, final int atEntranceId, final boolean isEnterpriseContact) {
        ArrayList<ContactsSelectSort> contactsSelectSorts = new ArrayList<>();
        ContactsSelectSort selectSort;
        LongSparseArray<GroupMember> memberArr = new LongSparseArray<>();

        if (groupId < 0) {
            return contactsSelectSorts;
        }
        if (!isUnknowGroup) {
            if (imId == 0) {
                return contactsSelectSorts;
            }
            GroupMemberDao dao = GroupMemberDao.getInstance();
            // Without the member DAO the lock set stays empty, so no row is pre-selected even for
            // a known group.
            if (dao != null) {
                List<GroupMember> memberList = dao.getMembers(imId);
                if (memberList != null && !memberList.isEmpty()) {
                    for (GroupMember gm : memberList) {
                        memberArr.put(gm.chatId, gm);
                    }
                }
            }
        }
        if (groupId == 99) {
            //最近联系人
            List<Conversation> conversations = getFilteredConversations(isEnterpriseContact);
            if (conversations == null || conversations.isEmpty()) {
                return contactsSelectSorts;
            }
            FriendsDao dao = FriendsDao.getInstance();
            for (Conversation conversation : conversations) {
                selectSort = new ContactsSelectSort();
                selectSort.setDisplayName(conversation.getOppositeDisplayName());
                selectSort.setFriendId(conversation.getOppositeUid());
                selectSort.setHeadMd5(conversation.getHeadMd5());
                selectSort.setTeamId(groupId);
                selectSort.setSelected(false);
                selectSort.setSelectable(true);
                // Without FriendsDao, the conversation's own name and head md5 are kept and no
                // Baidu id is set.
                if (dao != null) {
                    Friend friend = dao.getFriendByQuery("_id =? ",
                            new String[]{String.valueOf(conversation.getOppositeUid())}, "");

                    if (friend != null) {
                        selectSort.setBaiduId(friend.baiduId);
                        selectSort.setDisplayName(friend.getShowName());
                        selectSort.setHeadMd5(friend.headMd5);
                    }
                }
                if (memberArr.indexOfKey(conversation.getOppositeUid()) >= 0) {
                    selectSort.setSelected(true);
                    selectSort.setSelectable(false);
                }
                contactsSelectSorts.add(selectSort);
            }
        } else if (groupId == 102) {
            ArrayList<ContactsSelectSort> memberSorts = getSortedMembers(imId, atEntranceId);
            addSelfMember(memberSorts);
            contactsSelectSorts.addAll(memberSorts);
        } else if (groupId == 98) {
            // The user id is concatenated into the SQL text, while the validated value goes
            // through the bound argument.
            List<Friend> friends = FriendLogic.getInstance().queryFriendList(
                    "validated=? AND _id<>" + AccountManager2.getInstance().getUserIdValue()
                    , new String[]{String.valueOf(1)}, null);
            for (Friend friend : friends) {

                if (isEnterpriseContact) {
                    if (CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                        selectSort = new ContactsSelectSort();
                        selectSort.setDisplayName(friend.getShowName());
                        selectSort.setFriendId(friend.imId);
                        selectSort.setHeadMd5(friend.headMd5);
                        selectSort.setTeamId(groupId);
                        selectSort.setSelected(false);
                        selectSort.setSelectable(true);
                        selectSort.setBaiduId(friend.baiduId);
                        if (memberArr.indexOfKey(friend.imId) >= 0) {
                            selectSort.setSelected(true);
                            selectSort.setSelectable(false);
                        }
                        contactsSelectSorts.add(selectSort);
                    }
                } else {
                    selectSort = new ContactsSelectSort();
                    selectSort.setDisplayName(friend.getShowName());
                    selectSort.setFriendId(friend.imId);
                    selectSort.setHeadMd5(friend.headMd5);
                    selectSort.setTeamId(groupId);
                    selectSort.setSelected(false);
                    selectSort.setSelectable(true);
                    selectSort.setBaiduId(friend.baiduId);
                    if (memberArr.indexOfKey(friend.imId) >= 0) {
                        selectSort.setSelected(true);
                        selectSort.setSelectable(false);
                    }
                    contactsSelectSorts.add(selectSort);
                }
            }
        } else {
            FriendsDao dao = FriendsDao.getInstance();
            if (dao == null) {
                return contactsSelectSorts;
            }
            // Any id other than 99, 102 and 98 is read as a team id here.
            List<Friend> df = dao.getTeamMembers(groupId);
            if ((df != null) && (!df.isEmpty())) {
                for (Friend f : df) {
                    if (isEnterpriseContact) {
                        if (CorpLogic.getInstance().isCorpOfUser(f.getCorpId())) {
                            selectSort = new ContactsSelectSort();
                            selectSort.setDisplayName(f.getShowName());
                            selectSort.setFriendId(f.imId);
                            selectSort.setHeadMd5(f.headMd5);
                            selectSort.setTeamId(groupId);
                            selectSort.setSelected(false);
                            selectSort.setSelectable(true);
                            selectSort.setBaiduId(f.baiduId);
                            if (memberArr.indexOfKey(f.imId) >= 0) {
                                selectSort.setSelected(true);
                                selectSort.setSelectable(false);
                            }
                            contactsSelectSorts.add(selectSort);
                        }
                    } else {
                        selectSort = new ContactsSelectSort();
                        selectSort.setDisplayName(f.getShowName());
                        selectSort.setFriendId(f.imId);
                        selectSort.setHeadMd5(f.headMd5);
                        selectSort.setTeamId(groupId);
                        selectSort.setSelected(false);
                        selectSort.setSelectable(true);
                        selectSort.setBaiduId(f.baiduId);
                        if (memberArr.indexOfKey(f.imId) >= 0) {
                            selectSort.setSelected(true);
                            selectSort.setSelectable(false);
                        }
                        contactsSelectSorts.add(selectSort);
                    }
                }
            }
        }

        return contactsSelectSorts;
    }

    /**
     * 获取群成员
     * @param groupId 群id
     * @return 返回成员list
     */
    public ArrayList<ContactsSelectSort> getGroupMemberSorts(long groupId) {
        // Builds display rows for every stored member of the group, all unselected and not
        // selectable. The current user's row is made from account data, and other rows come
        // through GroupLogic.getContactSort. When that returns null, the row falls back to the
        // member's own display name with an empty head md5.
        ArrayList<ContactsSelectSort> sorts = new ArrayList<>();

        GroupMemberDao dao = GroupMemberDao.getInstance();
        if (dao == null) {
            return sorts;
        }

        List<GroupMember> members = dao.getMembers(groupId);
        // The group is read because each row's friend id is compared to its createTime below.
        Group group = GroupLogic.getInstance().getGroup(groupId);

        for (GroupMember member : members) {
            ContactsSelectSort sort = null;

            if (member.chatId != AccountManager2.getInstance().getUserIdValue()) {
                sort = GroupLogic.getInstance().getContactSort(member.chatId);
            } else {
                sort = new ContactsSelectSort();
                sort.setFriendId(AccountManager2.getInstance().getUserIdValue());
                // The current user's row takes the user key as its display name and the head md5
                // from the signed-in user, or an empty string when there is none.
                sort.setDisplayName(AccountManager2.getInstance().getUserKey());
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null) {
                    sort.setHeadMd5(user.head);
                } else {
                    sort.setHeadMd5("");
                }
            }

            if (sort == null) {
                sort = new ContactsSelectSort();
                // Blank member names become the empty string rather than staying null or
                // whitespace.
                if (StringCheckUtils.isNonBlankString(member.getDisplayName())) {
                    sort.setDisplayName(member.getDisplayName());
                } else {
                    sort.setDisplayName("");
                }
                sort.setFriendId(member.chatId);
                sort.setHeadMd5("");
            }

            sort.setSelected(false);
            sort.setSelectable(false);
            // A row whose friend id equals the group's createTime is inserted at index 0, and all
            // others keep database order after it; if several match, the last one ends up first.
            if (sort.getFriendId() == group.createTime) {
                sorts.add(0, sort);
            } else {
                sorts.add(sort);
            }
        }

        return sorts;
    }
    /**
     * friend list to sort list
     * @param list list
     * @return return sort list
     */
    public synchronized ArrayList<ContactsSelectSort>
    toSortList(final List<Friend> list) {
        // Null and empty inputs both give a new empty list, never null.
        ArrayList<ContactsSelectSort> sorts = new ArrayList<>();
        if (list == null) {
            return sorts;
        }
        if (list.isEmpty()) {
            return sorts;
        }

        for (Friend friend : list) {
            ContactsSelectSort sort = new ContactsSelectSort();
            // Names use getNameForChat, whereas the other converters here use getShowName.
            sort.setDisplayName(friend.getNameForChat());
            sort.setFriendId(friend.imId);
            sort.setHeadMd5(friend.headMd5);
            sort.setBaiduId(friend.baiduId);
            sort.setSelected(false);
            sort.setSelectable(true);

            // sortIndex takes the friend's groupType; sortRank 2 marks a footer row and 1 a header
            // row, and any other value leaves both flags unset.
            sort.setSortIndex(friend.groupType);
            if (friend.sortRank == 2) {
                sort.setFooterItem(true);
            } else if (friend.sortRank == 1) {
                sort.setHeaderItem(true);
            }
            sorts.add(sort);
        }

        return sorts;
    }

    /**
     * 获取单例模式
     * @return 单例
     */
    public static ContactsSelectGroupLogic getInstance() {
        // Double-checked locking: the unlocked test keeps later calls lock-free, and the second
        // test inside the lock stops two racing threads from each creating an object.
        if (instance == null) {
            synchronized (ContactsSelectGroupLogic.class) {
                if (instance == null) {
                    instance = new ContactsSelectGroupLogic();
                }
            }
        }
        return instance;
    }

    public synchronized List<Long> getMemberIds(long groupId, long entranceId) {
        // Collections.emptyList is immutable, so callers must not add to the result returned for
        // other entrance ids.
        List<Long> memberIds = Collections.emptyList();

        // For entrance ids 2 and 6, the ids come straight from GroupMemberDao's top at-friend
        // query.
        if (entranceId == 2 || entranceId == 6) {
            GroupMemberDao dao = GroupMemberDao.getInstance();
            return dao.getTopAtFriendIds(groupId);
        }

        return memberIds;
    }

    /**
     * Builds one receipt row per im id, in input order, then orders them through
     * compareReceiptData. Ids with no cached friend get the id itself as display name and no Baidu
     * id or head md5. When receiptTimes is non-null it is read by the same index, so it must be at
     * least as long as imids or get throws IndexOutOfBoundsException.
     */
    public List<ReceiptDetailPersonData> getMembersByImids(List<Long> imids, List<Long> receiptTimes) {
        LogUtil.i(TAG, "RECEIPT::getMembersByImid:: ");
        List<ReceiptDetailPersonData> receiptDetailPersonList = new ArrayList<>();

        // A null id list returns an empty list; a null receiptTimes only skips setting sequence
        // ids.
        if (imids == null) {
            return receiptDetailPersonList;
        }
        for (int i = 0; i < imids.size(); i++) {
            ReceiptDetailPersonData tempPerson = new ReceiptDetailPersonData();
            Friend tmpFriend = FriendLogic.getInstance().getCachedFriendSync(imids.get(i));
            if (tmpFriend == null) {
                tempPerson.setDisplayName("" + imids.get(i));
                tempPerson.setFriendId(imids.get(i));
            } else {
                tempPerson.setDisplayName(tmpFriend.getShowName());
                tempPerson.setFriendId(tmpFriend.imId);
                tempPerson.setBaiduId(tmpFriend.baiduId);
                tempPerson.setHeadMd5(tmpFriend.headMd5);
            }
            if (receiptTimes != null) {
                tempPerson.setSequenceId(receiptTimes.get(i));
            }
            receiptDetailPersonList.add(tempPerson);
        }

        // Collections.sort is stable, so rows with equal sequence ids keep their input order;
        // without receipt times, each row keeps whatever sequence id ReceiptDetailPersonData
        // starts with.
        Collections.sort(receiptDetailPersonList, (lhs, rhs) -> {
                return ContactsSelectGroupLogic.compareReceiptData(lhs, rhs);
        });

        return receiptDetailPersonList;
    }

    /**
     * Passes null receipt times, so no sequence id is set and the ordering rests on each row's
     * starting sequence id.
     */
    public List<ReceiptDetailPersonData> getMembersByImidsOnly(List<Long> imids) {
        return getMembersByImids(imids, null);
    }

    // newest sequence id first
    public static int compareReceiptData(final ReceiptDetailPersonData lhs, final ReceiptDetailPersonData rhs) {
        // The arguments are swapped so larger values sort first: sequence ids 5 and 9 compare as 9
        // before 5.
        return Long.compare(rhs.getSequenceId(), lhs.getSequenceId());
    }

    /**
     * Same as getFilteredConversations, without the corp restriction.
     */
    public List<Conversation> getRecentConversations() {
        return getFilteredConversations(false);
    }

    /**
     * Returns the top single-chat conversations after dropping some, or null when the DB util or
     * its query gives none. A conversation with a non-zero opposite uid is dropped when no friend
     * is found, or when the friend is not validated and is outside the user's corp. It is also
     * dropped when isEnterpriseContact is set and the friend is outside the user's corp. A zero
     * opposite uid skips the friend checks.
     */
    public List<Conversation> getFilteredConversations(boolean isEnterpriseContact) {
        ConversationDBUtil conversationDBUtil = ConversationDBUtil.getInstance();
        if (conversationDBUtil == null) {
            return null;
        }
        List<Conversation> conversations = conversationDBUtil.getTopSingleConversations();
        if (conversations == null) {
            return null;
        }
        // Removals are collected first and applied after the loop, so the index loop never skips
        // an element because the list shifted under it.
        List<Conversation> removeConvs = new ArrayList<>();
        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = conversations.get(i);
            // conversations of type 7 are always left out
            if (conversation.getType() == 7) {
                removeConvs.add(conversation);
                continue;
            }

            long oppositeUid = conversation.getOppositeUid();
            if (oppositeUid != 0) {
                Friend friend = FriendLogic.getInstance().getFriendById(oppositeUid);
                if (friend == null) {
                    removeConvs.add(conversation);
                    continue;
                }
                if (friend.validated != 1) {
                    if (!CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                        removeConvs.add(conversation);
                        continue;
                    }
                }
                if (isEnterpriseContact && !CorpLogic.getInstance().isCorpOfUser(friend.getCorpId())) {
                    removeConvs.add(conversation);
                    continue;
                }
            }
        }

        for (Conversation rc : removeConvs) {
            // remove(Object) drops the first element equal to rc; the list returned is the one the
            // DB util gave, now trimmed.
            conversations.remove(rc);
        }
        return conversations;
    }

    /**
     * Turns stored teams into GroupInfo2 rows of type 2, with per-team friend counts that take
     * isEnterpriseContact as the count flag. With several teams, team id 1 is skipped, while a
     * lone team is kept whatever its id. Team id 0 takes the localized my-contacts name, and other
     * teams use their own display name.
     */
    public ArrayList<GroupInfo2> getTeamItems(final boolean isEnterpriseContact) {
        ArrayList<GroupInfo2> list = new ArrayList<>();
        TeamDBUtil dbUtil = TeamDBUtil.getInstance();
        if (dbUtil == null) {
            return list;
        }
        List<TeamInfo> teamInfos = TeamDBUtil.getInstance().findAllSorted();
        LogUtil.d("contactsselect", "team count->" + teamInfos.size());
        if (teamInfos.isEmpty()) {
            return list;
        }

        // The skip of team id 1 applies only in this branch, so a user whose only team has id 1
        // still gets one row.
        if (teamInfos.size() > 1) {
            for (TeamInfo team : teamInfos) {
                GroupInfo2 group = new GroupInfo2();
                if (team.teamId == 1) {
                    continue;
                }
                if (team.teamId == 0) {
                    group.setDisplayName(HiApplication.context.getString(R.string.topic_my_contacts_ordername));
                } else {
                    group.setDisplayName(team.displayName);
                }
                int totalCount = FriendsDao.getInstance().countTeamFriends(isEnterpriseContact, team.teamId);
                group.setGroupId(team.teamId);
                group.setTeamName(team.teamName);
                group.setTotalCount(totalCount);
                group.setType(2);
                list.add(group);
                LogUtil.d("contactsselect", "teamId->" + team.teamId);
            }
        } else {
            GroupInfo2 group = new GroupInfo2();
            TeamInfo team = teamInfos.get(0);
            if (team.teamId == 0) {
                group.setDisplayName(HiApplication.context.getString(R.string.topic_my_contacts_ordername));
            } else {
                group.setDisplayName(team.displayName);
            }
            int totalCount = FriendsDao.getInstance().countTeamFriends(isEnterpriseContact, team.teamId);
            group.setGroupId(team.teamId);
            group.setTeamName(team.teamName);
            group.setTotalCount(totalCount);
            group.setType(2);
            list.add(group);
        }
        // an item with id 98 in first or second place gets the sum of the counts after it
        if (list.size() > 1) {
            if (list.get(0).getGroupId() == 98) {
                int totalCount = 0;
                for (int i = 1; i < list.size(); i++) {
                    totalCount += list.get(i).getTotalCount();
                }
                list.get(0).setTotalCount(totalCount);
            } else {
                if (list.get(1).getGroupId() == 98) {
                    int totalCount = 0;
                    for (int i = 2; i < list.size(); i++) {
                        totalCount += list.get(i).getTotalCount();
                    }
                    list.get(1).setTotalCount(totalCount);
                }
            }
        } else {

            // A single row with id 98 is recounted with the same query that built it.
            if (list.size() == 1) {
                if (list.get(0).getGroupId() == 98) {
                    int totalCount = FriendsDao.getInstance().countTeamFriends(isEnterpriseContact, teamInfos.get(0).teamId);
                    list.get(0).setTotalCount(totalCount);
                }
            }
        }
        return list;
    }

    /**
     * Known group imId with entrance 0 and no corp filter, so the 102 branch returns at most the
     * current user.
     */
    public ArrayList<ContactsSelectSort> getSortList(final long groupId, final long imId) {
        return collectSortListInner(groupId, false, imId, false);
    }
    /**
     * Treats the group as unknown, so imId only feeds the 102 branch and nothing is locked.
     */
    public ArrayList<ContactsSelectSort> getSortListWithType(final long groupId, final long imId, final int atEntranceId) {
        return collectSortList(groupId, true, imId, atEntranceId, false);
    }
    /**
     * Unknown group and imId 0, so there is no member lookup and no row is locked.
     */
    public ArrayList<ContactsSelectSort> getSortListAll(final long groupId, final boolean isEnterpriseContact) {
        return collectSortListInner(groupId, true, 0, isEnterpriseContact);
    }
    /**
     * Fixes the at-entrance at 0, so the 102 branch can yield at most the current user.
     */
    public final ArrayList<ContactsSelectSort> collectSortListInner(final long groupId, final boolean isUnknowGroup,
                                                               final long imId, final boolean isEnterpriseContact) {
        return collectSortList(groupId, isUnknowGroup, imId, 0, isEnterpriseContact);
    }

    /**
     * Unknown group with imId 0 through the filtered variant, without the corp filter.
     */
    public ArrayList<ContactsSelectSort> getRecentSorts(final long groupId) {
        return collectSortListByType(groupId, true, 0);
    }
    /**
     * Loads imId's members so rows already in that group come back locked, through the filtered
     * variant.
     */
    public ArrayList<ContactsSelectSort> getGroupSortList(final long groupId, final long imId) {
        return collectSortListByType(groupId, false, imId);
    }
    /**
     * Filtered variant with entrance 0 and no corp filter.
     */
    public final ArrayList<ContactsSelectSort> collectSortListByType(final long groupId, final boolean isUnknowGroup, final long imId) {
        return collectSortListFiltered(groupId, isUnknowGroup, imId, 0, false);
    }
    /**
     * Filtered variant for an unknown group, where atEntranceId drives the 102 branch.
     */
    public ArrayList<ContactsSelectSort> getSortListFiltered(final long groupId, final long imId, final int atEntranceId) {
        return collectSortListFiltered(groupId, true, imId, atEntranceId, false);
    }
    /**
     * Unknown group and entrance 0, with the caller's corp filter.
     */
    public ArrayList<ContactsSelectSort> getFilteredSortList(final long groupId, final boolean isEnterpriseContact) {
        return collectSortListByTypeFiltered(groupId, true, 0, isEnterpriseContact);
    }
    /**
     * Filtered variant with entrance 0 and the caller's corp filter.
     */
    public final ArrayList<ContactsSelectSort> collectSortListByTypeFiltered(final long groupId, final boolean isUnknowGroup
            , final long imId, final boolean isEnterpriseContact) {
        return collectSortListFiltered(groupId, isUnknowGroup, imId, 0, isEnterpriseContact);
    }

}
