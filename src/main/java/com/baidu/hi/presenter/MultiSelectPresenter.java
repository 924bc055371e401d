/*
 * Handles taps on search-result rows in a contact picker. Based on the entry-mode string, it
 * decides whether a person, phone number or meeting room may be added, and shows each pick as a
 * chip in a header container. Selection state is the container's children plus selectedIds,
 * selectedGroups and the counts passed to the constructor. onItemClick dispatches by row type to
 * selectMember, selectPhoneContact, selectMeeting, openGroupSelect or openMoreSearch; the last two
 * pass the current state to another activity started for a result. Optional collaborators
 * (updater, selectedIds, hasOldVersion, hitvCallActive) are set through setters before taps
 * arrive, and release ends use of the host activity.
 */
package com.baidu.hi.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import brivalio.E2eDialogs;
import brivalio.End2EndEncryptUtils;

import com.baidu.hi.R;
import com.baidu.hi.activities.GroupMemberSelectActivity;
import com.baidu.hi.entity.ContactsSelectAll;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.GroupSelectParameters;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.search.activity.MoreMultiSearchResultActivity;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.search.viewholder.ViewHolderLoadMore;
import com.baidu.hi.search.viewholder.ViewHolderPhoneContact;
import com.baidu.hi.search.viewholder.ViewHolderStaff;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.SelectorReport;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.PhoneContactUtils;

import app.db.GroupMemberDao;

import app.voice.FlutterConference;

import account2.AccountManager2;

import conference.video.FlutterCallLogic;

import search.SearchResultUtils;

import java.util.List;
import java.util.Objects;

/**
 * Set up once per picker session by the host activity; the final fields hold that session's limits
 * and flags and never change afterwards.
 */
public class MultiSelectPresenter {

    public static final String TAG = "MultiSelectPresenter";

    /**
     * Host used for toasts, string lookups and starting child activities; non-final because
     * release() sets it to null.
     */
    public Activity activity;

    /**
     * Callback into whatever owns the list rows: selectMember calls update(id, 1) before adding a
     * chip and uses the returned int as the chip's position, so the implementer decides what that
     * index means.
     */
    public interface CountUpdater {
        /**
         * With no updater set, the caller keeps its default of -1 as the position.
         */
        int update(long id, int count);
    }

    /**
     * Told after addAllHeader or addSortHeader has attached a chip, with the chip and its
     * position; addSortHeader never calls it for phone-number or local-contact entries.
     */
    public interface HeaderAddedListener {
        void onHeaderAdded(ContactsSelectHeaderWapper headerModule, int position);
    }

    /**
     * Entry-mode name matched against fixed mode strings in most methods; it stays empty rather
     * than null when the constructor gets null, so an unknown or missing mode falls into each
     * method's default branch.
     */
    public String startFrom = "";
    /**
     * Row of chips for this screen's picks; its child count is the number picked here and is added
     * to selectedNum in limit checks.
     */
    public final ContactsSelectHeaderContainer headerContainer;
    /**
     * Optional; when null, chips added by selectMember get position -1.
     */
    public CountUpdater updater;

    /**
     * Chat whose member table getGroupMember reads; also forwarded to the more-results screen.
     */
    public final long imId;
    /**
     * Forwarded as is to the more-results screen, and negated into setShowAll for the group-member
     * screen.
     */
    public final boolean onlyCorp;
    /**
     * Count picked before this screen opened; added to the chip count in limit checks, e.g. 4
     * prior picks plus 6 chips against maxNum 10 refuses the next add.
     */
    public final int selectedNum;
    public final int maxNum;

    /**
     * Ids already taken by the call or event; null means none. Scanned linearly by
     * isMemberSelected in the voice, hitv and calendar modes, and forwarded to child screens.
     */
    public long[] selectedIds = null;

    /**
     * Forwarded to the group-member screen as its multi-select flag.
     */
    public final boolean enableGroupSelect;
    /**
     * Group id mapped to picked member ids from a group screen; forwarded to child screens only
     * when it holds an entry.
     */
    public final SparseArray<List<Long>> selectedGroups = new SparseArray<>();

    /**
     * Read only by checkVoiceVersion; false blocks phone-contact adds in the multi_tg voice mode.
     */
    public boolean hasOldVersion;
    /**
     * Read only by tryStartCall for the hitv mode; defaults to false, so hitv adds go through
     * until it is set.
     */
    public boolean hitvCallActive = false;

    /**
     * Only startFrom is checked for null; headerContainer and activity are used unchecked by most
     * instance methods, so they must be non-null.
     */
    public MultiSelectPresenter(final Activity activity, final String startFrom, long imId,
                                boolean onlyCorp, int selectedNum, int maxNum, boolean enableGroupSelect,
                                ContactsSelectHeaderContainer headerContainer) {
        this.activity = activity;
        if (startFrom != null) {
            this.startFrom = startFrom;
        }
        this.imId = imId;
        this.onlyCorp = onlyCorp;
        this.selectedNum = selectedNum;
        this.maxNum = maxNum;
        this.enableGroupSelect = enableGroupSelect;
        this.headerContainer = headerContainer;
    }

    /**
     * Linear search of the chips for one whose sort entry carries the given friend id; non-chip
     * children are skipped and a null container returns null. Phone-contact chips store friend id
     * -1, so searching for -1 returns the first of them.
     */
    public static View findHeaderView(long id, ContactsSelectHeaderContainer container) {
        if (container == null) {
            return null;
        }

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ContactsSelectHeaderWapper) {
                ContactsSelectHeaderWapper contactsSelectHeaderWapper = (ContactsSelectHeaderWapper) child;
                if (contactsSelectHeaderWapper.getContactsSelectSort().getFriendId() == id) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * Picks the avatar loader from getType2, tested in this order: 5, then any local contact, then
     * 2, 3, 9, 4, 8, and every other value loads a friend head. The local-contact test comes
     * before the numeric cases, so a local contact whose type2 is, say, 2 still gets a text head.
     */
    public static void loadHeadImage(ContactsSelectSort contactsSelectSort, SimpleDraweeView head) {
        if (contactsSelectSort.getType2() == 5) {//电话号码
            String phone = contactsSelectSort.getAvatarUrl();
            // Keeps only the last four characters as the text head, e.g. "13800001234" becomes
            // "1234"; a shorter value is kept whole and null becomes an empty string below.
            if (phone != null && phone.length() >= 4) {
                phone = phone.substring(phone.length() - 4);
            }

            FrescoImageLoader.getInstance().loadTextHead(head, phone == null ? "" : phone,
                    R.drawable.ic_default_headicon1);
        } else if (contactsSelectSort.isLocalContact()) {//本地通讯录
            if (contactsSelectSort.getType2() == 6) {//通讯录里的hiphone
                // Uses the display name when it has non-blank text, otherwise the stored number,
                // shortened by getShortDisplayName; the two local branches differ only in the
                // fallback drawable.
                FrescoImageLoader.getInstance().loadTextHead(head, PhoneContactUtils.getShortDisplayName(
                        StringCheckUtils.isNonBlankString(contactsSelectSort.getDisplayName()) ?
                                contactsSelectSort.getDisplayName() : contactsSelectSort.getAvatarUrl()),
                        R.drawable.ic_default_headicon2);
            } else {//通讯录里单纯的phone
                FrescoImageLoader.getInstance().loadTextHead(head, PhoneContactUtils.getShortDisplayName(
                        StringCheckUtils.isNonBlankString(contactsSelectSort.getDisplayName()) ?
                                contactsSelectSort.getDisplayName() : contactsSelectSort.getAvatarUrl()),
                        R.drawable.ic_default_headicon9);
            }
        } else if (contactsSelectSort.getType2() == 2) {
            // The head md5 is turned into a file name, and the friend id is also passed to the
            // group and topic loaders.
            String headUrl = Group.formatHeadFileName(contactsSelectSort.getHeadMd5());
            FrescoImageLoader.getInstance().loadGroupHead(headUrl,
                    contactsSelectSort.getFriendId(),
                    null,
                    head);
        } else if (contactsSelectSort.getType2() == 3) {
            String headUrl = Group.formatHeadFileName(contactsSelectSort.getHeadMd5());
            FrescoImageLoader.getInstance().loadTopicHead(headUrl,
                    contactsSelectSort.getFriendId(),
                    head);
        } else if (contactsSelectSort.getType2() == 9) {
            FrescoImageLoader.getInstance().loadHeadByMd5(contactsSelectSort.getHeadMd5(), head);
        } else if (contactsSelectSort.getType2() == 4) {
            FrescoImageLoader.getInstance().loadStaffHead(contactsSelectSort.getHeadMd5(), head);
        } else if (contactsSelectSort.getType2() == 8) {//会议室默认图
            FrescoImageLoader.getInstance().loadDrawable(R.drawable.meeting_head, head);
        } else {
            FrescoImageLoader.getInstance().loadFriendHead(contactsSelectSort.getHeadMd5(),
                    contactsSelectSort.getFriendId(), head);
        }
    }

    /**
     * Adds a chip for a whole-list entry unless a chip with the same friend id already exists; in
     * that case it only logs and returns, without marking the entry or notifying. Each child is
     * cast to the chip type with no check, so the container must hold only chips when this runs.
     */
    public void addAllHeader(ContactsSelectAll contactsSelectAll, final int position,
                             final HeaderAddedListener listener) {
        for (int i = 0; i < headerContainer.getChildCount(); i++) {
            View child = headerContainer.getChildAt(i);
            ContactsSelectHeaderWapper contactsSelectHeaderWapper = (ContactsSelectHeaderWapper) child;
            if (contactsSelectHeaderWapper.getContactsSelectSort().getFriendId() == contactsSelectAll.getFriendId()) {
                LogUtil.d(TAG, "contactsSelectHeaderContainer has contain");
                return;
            }
        }

        ContactsSelectHeaderWapper contactsSelectHeaderWapper = new ContactsSelectHeaderWapper(activity,
                headerContainer);
        // Item type 4 loads through the staff loader; every other type uses the friend loader with
        // the friend id.
        if (contactsSelectAll.getItemType() == 4) {
            FrescoImageLoader.getInstance().loadStaffHead(contactsSelectAll.getHeadMd5(),
                    contactsSelectHeaderWapper.getHead());
        } else {
            FrescoImageLoader.getInstance().loadFriendHead(contactsSelectAll.getHeadMd5(),
                    contactsSelectAll.getFriendId(), contactsSelectHeaderWapper.getHead());
        }
        // The chip is fully configured before it is attached; only then is the entry marked
        // selected and the listener told.
        contactsSelectHeaderWapper.setPosition(position);
        contactsSelectHeaderWapper.setContainer(headerContainer);
        contactsSelectHeaderWapper.setContactsSelectAll(contactsSelectAll);
        headerContainer.addView(contactsSelectHeaderWapper);
        contactsSelectAll.setSelected(true);

        if (listener != null) {
            listener.onHeaderAdded(contactsSelectHeaderWapper, position);
        }
    }

    /**
     * Unlike addAllHeader, this does no duplicate check, so callers search the container first
     * (findHeaderView, findHeaderByKey or the phone-number loop). The chip is attached and the
     * entry marked selected before the type test below.
     */
    @SuppressLint("InflateParams")
    public void addSortHeader(ContactsSelectSort contactsSelectSort, final int position,
                              final HeaderAddedListener listener) {
        ContactsSelectHeaderWapper contactsSelectHeaderWapper = new ContactsSelectHeaderWapper(activity,
                headerContainer);

        loadHeadImage(contactsSelectSort, contactsSelectHeaderWapper.getHead());

        contactsSelectHeaderWapper.setContactsSelectSort(contactsSelectSort);
        contactsSelectSort.setSelected(true);
        headerContainer.addView(contactsSelectHeaderWapper);

        // Phone-number (type2 5) and local-contact chips stop here: they are shown and selected
        // but keep no position or container, and the listener never hears of them.
        if (contactsSelectSort.getType2() == 5 || contactsSelectSort.isLocalContact()) {
            return;
        }

        contactsSelectHeaderWapper.setPosition(position);
        contactsSelectHeaderWapper.setContainer(headerContainer);

        if (listener != null) {
            listener.onHeaderAdded(contactsSelectHeaderWapper, position);
        }
    }

    /**
     * Returns false, after a toast, only in the multi_tg voice mode while hasOldVersion is false;
     * every other mode passes. selectPhoneContact treats false as a veto.
     */
    public boolean checkVoiceVersion() {
        if (startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_tg") && !hasOldVersion) {
            Utils.postShortToast(activity.getResources().getString(R.string.multi_conf_has_old_version));
            return false;
        }
        return true;
    }

    /**
     * Returns 1 for every listed mode and 2 for all others, including the empty default. The value
     * is forwarded as key_btn_enable_num to the more-results screen and as the sort type to the
     * group-member screen.
     */
    public int getButtonEnableNum() {
        if ("start_from_value_topic".equalsIgnoreCase(startFrom)
                || "start_from_create_todo".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_double".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi_tg".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi_tg_f".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi_f".equalsIgnoreCase(startFrom)
                || "start_from_group_add_member".equalsIgnoreCase(startFrom)
                || "start_from_value_menu_voice".equalsIgnoreCase(startFrom)
                || "start_from_nfc_hibox_call".equalsIgnoreCase(startFrom)
                || "start_from_hitv_call".equalsIgnoreCase(startFrom)
                || "start_from_calendar_add_attendee".equalsIgnoreCase(startFrom)
                || "start_from_work_flow_conf".equalsIgnoreCase(startFrom)
                || "start_from_dynamic_card".equalsIgnoreCase(startFrom)
                || "start_from_live".equalsIgnoreCase(startFrom)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Finds the chip whose meeting contact has the given room key. Chips without a meeting contact
     * are skipped, and a null or empty key returns null before any search.
     */
    public View findHeaderByKey(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }

        for (int i = 0; i < headerContainer.getChildCount(); i++) {
            View child = headerContainer.getChildAt(i);
            if (child instanceof ContactsSelectHeaderWapper) {
                ContactsSelectHeaderWapper contactsSelectHeaderWapper = (ContactsSelectHeaderWapper) child;
                ContactsWithMeeting meeting = contactsSelectHeaderWapper.getContactsSelectSort().meetingContact;
                if (meeting != null && key.equals(meeting.getRoomIdXp())) {
                    return child;
                }
            }
        }

        return null;
    }

    /**
     * Builds the toast text for an id that is already taken, using the same mode split as
     * isMemberSelected. Voice and hitv modes get a fixed busy message, calendar mode names the
     * cached friend, and all other modes name the member found in the imId chat. An empty string
     * comes back when that lookup finds nothing.
     */
    public String getContainHint(long id) {
        String hint = "";

        if ("start_from_value_chat_voice_double".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi_f".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi_tg".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi_tg_f".equalsIgnoreCase(startFrom)
                || "start_from_hitv_call".equalsIgnoreCase(startFrom)) {
            hint = activity.getString(R.string.error_callee_busy);
        } else if (startFrom.equalsIgnoreCase("start_from_calendar_add_attendee")) {
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(id);
            if (friend != null) {
                hint = String.format(activity.getResources().getString(R.string.contacts_select_contain_current_friend), friend.getShowName());
            }
        } else {
            GroupMember member = getGroupMember(id);
            if (member != null) {
                // The cached friend is attached to the member before its display name is read for
                // the hint.
                member.contact = FriendLogic.getInstance().getCachedFriendSync(member.chatId);
                hint = String.format(activity.getString(R.string.contacts_topic_contain_current_friend), member.getDisplayName());
            }
        }

        return hint;
    }

    /**
     * In the voice, hitv and calendar modes, an id counts as taken only if it appears in
     * selectedIds; in every other mode it counts as taken when the imId chat has a member row for
     * it. Chips added in this screen are not consulted; selectMember checks those separately
     * through findHeaderView.
     */
    public boolean isMemberSelected(long id) {
        if ("start_from_value_chat_voice_double".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi_f".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi_tg".equalsIgnoreCase(startFrom)
                || "start_from_value_chat_voice_multi_tg_f".equalsIgnoreCase(startFrom)
                || "start_from_hitv_call".equalsIgnoreCase(startFrom)
                || startFrom.equalsIgnoreCase("start_from_calendar_add_attendee")) {
            if (selectedIds != null) {
                for (long selectedId : selectedIds) {
                    if (selectedId == id) {
                        return true;
                    }
                }
            }

            return false;
        }

        GroupMember member = getGroupMember(id);

        return member != null;
    }

    /**
     * 方法说明: 若当前处于需要阻止呼出的状态, 则返回true
     *
     * @return true: 不允许发起voip
     */
    public boolean tryStartCall() {
        // Menu-voice and work-flow modes are blocked whenever end-to-end encryption is on, always
        // with the default dialog.
        if (startFrom.equalsIgnoreCase("start_from_value_menu_voice")
                || startFrom.equalsIgnoreCase("start_from_work_flow_conf")) {
            if (End2EndEncryptUtils.isE2eEnabled()) {
                E2eDialogs.createDefaultUnavailableDialog(activity);
                return true;
            }
        } else if (startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi")
                || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_tg")
                || startFrom.equalsIgnoreCase("start_from_value_chat_voice_double")) {
            // In-call voice modes inspect the current call. An encrypted call blocks, with the
            // default dialog if it is fully encrypted and the other dialog otherwise; no call, or
            // an unencrypted one, lets the add proceed.
            Call call = InCallPresenter.getInstance().getCurrentCall();
            if (call != null && call.isEncrypted()) {
                if (call.isFullyEncrypted()) {
                    E2eDialogs.createDefaultUnavailableDialog(activity);
                } else {
                    E2eDialogs.createUnavailableDialog(activity);
                }
                return true;
            }
        } else if (startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_f")
                || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_tg_f")) {
            // The flutter variants run the same test against the flutter call context instead of
            // the in-call presenter.
            FlutterConference flutterCallContext = FlutterCallLogic.getInstance().getCallContext();
            if (flutterCallContext != null && flutterCallContext.encrypt) {
                if (flutterCallContext.isFullyEncrypted()) {
                    E2eDialogs.createDefaultUnavailableDialog(activity);
                } else {
                    E2eDialogs.createUnavailableDialog(activity);
                }
                return true;
            }
        } else if (startFrom.equalsIgnoreCase("start_from_hitv_call") && hitvCallActive) {
            E2eDialogs.createDefaultUnavailableDialog(activity);
            return true;
        }

        return false;
    }

    /**
     * Guards run in order: own or fixed id, then already taken, then id 0 (unbound), then the
     * mode-specific limits. A chip is added only when no guard fires and no chip with this id
     * exists. The group-add and calendar modes check two limits, all other modes check one.
     */
    public final void selectMember(ViewHolder viewHolder, int position) {
        long id = viewHolder.id;
        boolean hasSelected = isMemberSelected(id);

        // the own account and this fixed id can never be selected
        if (id == AccountManager2.getInstance().getUserIdValue() || id == 3940000000L) {
            Toast.makeText(activity, R.string.self_contain_in_selection, Toast.LENGTH_LONG).show();
        } else if (hasSelected) {
            String hint = getContainHint(id);
            Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
        } else if (id == 0) {
            Toast.makeText(activity, R.string.bdstaff_search_nobind, Toast.LENGTH_LONG).show();
        } else if ("start_from_group_add_member".equalsIgnoreCase(startFrom) ||
                "start_from_calendar_add_attendee".equalsIgnoreCase(startFrom)) {
            // Hard cap of 1000 counting prior picks: with selectedNum 995 and 5 chips the add is
            // refused.
            if (selectedNum + headerContainer.getChildCount() >= 1000) {
                showMaxNumTip();
                return;
            }

            // This second cap counts only this screen's chips, so in these two modes selectedNum
            // is not weighed against maxNum.
            if (headerContainer.getChildCount() >= maxNum) {
                showMaxNumTip();
                return;
            }

            View child = findHeaderView(id, headerContainer);
            if (child == null) {
                // The entry comes from group logic by id. The updater runs next so that its
                // returned index becomes the chip position.
                ContactsSelectSort contactsSelectSort = GroupLogic.getInstance().getContactSort(id);
                int existIndex = -1;
                if (updater != null) {
                    existIndex = updater.update(id, 1);
                }

                // When no stored entry exists, a friend record is fetched or created; staff rows
                // also supply their id string and name, other rows pass null for both.
                if (contactsSelectSort == null) {
                    String baiduId = null;
                    String showName = null;

                    if (viewHolder instanceof ViewHolderStaff) {
                        baiduId = ((ViewHolderStaff) viewHolder).baiduId;
                        showName = ((ViewHolderStaff) viewHolder).showName;
                    }

                    FriendLogic.getInstance().getOrCreateFriend(id, baiduId, null, showName);
                }

                LogUtil.voip(TAG, "CorpId: " + AccountManager2.getInstance().getUserId());

                // Staff rows always get a freshly built entry with type2 4, replacing any entry
                // found above; the highlighted name is flattened to plain text.
                if (viewHolder.type.equals("type_staffs")) {
                    LogUtil.voip(TAG, "STAFFS");
                    ViewHolderStaff staff = (ViewHolderStaff) viewHolder;
                    contactsSelectSort = new ContactsSelectSort();
                    contactsSelectSort.setDisplayName(SearchResultUtils.toHighlightedSpannable(staff.showName)
                            .toString());
                    contactsSelectSort.setBaiduId(staff.baiduId);
                    contactsSelectSort.setFriendId(staff.id);
                    contactsSelectSort.setHeadMd5(staff.headUrl);
                    contactsSelectSort.setType2(4);
                    contactsSelectSort.setContactId(AccountManager2.getInstance().getUserId());
                }

                // A non-staff row with no stored entry gets no chip on this path.
                if (contactsSelectSort != null) {
                    addSortHeader(contactsSelectSort, existIndex, null);
                }
                // Click stats and the selector report are recorded here whether or not a chip was
                // attached.
                ClickStatTracker.getInstance().addOperationFlag(1);
                SelectorReport.putEntry(id, 1, 2, position);
            } else {
                // A chip for this id is already present, so only a hint naming the cached friend
                // is shown; if the friend is not cached, nothing is shown.
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(id);
                if (friend != null) {
                    String hint = String.format(activity.getResources().getString(
                            R.string.contacts_select_contain_current_friend), friend.getShowName());
                    Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Other modes count prior picks and chips together: with maxNum 10, selectedNum 4 and
            // 6 chips the add is refused. The steps after this match the group-add branch above.
            if (selectedNum + headerContainer.getChildCount() >= maxNum) {
                showMaxNumTip();
                return;
            }

            View child = findHeaderView(id, headerContainer);
            if (child == null) {
                ContactsSelectSort contactsSelectSort = GroupLogic.getInstance().getContactSort(id);
                int existIndex = -1;
                if (updater != null) {
                    existIndex = updater.update(id, 1);
                }

                if (contactsSelectSort == null) {
                    String baiduId = null;
                    String showName = null;

                    if (viewHolder instanceof ViewHolderStaff) {
                        baiduId = ((ViewHolderStaff) viewHolder).baiduId;
                        showName = ((ViewHolderStaff) viewHolder).showName;
                    }

                    FriendLogic.getInstance().getOrCreateFriend(id, baiduId, null, showName);
                }

                LogUtil.voip(TAG, "CorpId: " + AccountManager2.getInstance().getUserId());

                if (viewHolder.type.equals("type_staffs")) {
                    LogUtil.voip(TAG, "STAFFS");
                    ViewHolderStaff staff = (ViewHolderStaff) viewHolder;
                    contactsSelectSort = new ContactsSelectSort();
                    contactsSelectSort.setDisplayName(SearchResultUtils.toHighlightedSpannable(staff.showName)
                            .toString());
                    contactsSelectSort.setBaiduId(staff.baiduId);
                    contactsSelectSort.setFriendId(staff.id);
                    contactsSelectSort.setHeadMd5(staff.headUrl);
                    contactsSelectSort.setType2(4);
                    contactsSelectSort.setContactId(AccountManager2.getInstance().getUserId());
                }

                if (contactsSelectSort != null) {
                    addSortHeader(contactsSelectSort, existIndex, null);
                }
                ClickStatTracker.getInstance().addOperationFlag(1);
                SelectorReport.putEntry(id, 1, 2, position);
            } else {
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(id);
                if (friend != null) {
                    String hint = String.format(activity.getResources().getString(
                            R.string.contacts_select_contain_current_friend), friend.getShowName());
                    Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Opens the group-member screen for the tapped group, handing it the limits, the prior count
     * (as status), any excluded ids and any picked groups. Its result comes back to the activity
     * under request code 1002.
     */
    public final void openGroupSelect(ViewHolder viewHolder) {
        long id = viewHolder.id;

        GroupSelectParameters parameters = new GroupSelectParameters();
        parameters.setChatId(id);
        parameters.setType(1);
        parameters.setMaxCount(maxNum);
        parameters.setSortType(getButtonEnableNum());
        parameters.setShowAll(!onlyCorp);
        parameters.setStatus(selectedNum);
        parameters.setMultiSelect(enableGroupSelect);
        if (selectedIds != null) {
            parameters.setMemberIds(selectedIds);
        }

        Intent intent = new Intent(activity, GroupMemberSelectActivity.class);
        intent.putExtra("group_member_select_start_from", "start_from_contact_choose_from_group");
        intent.putExtra("parameters", parameters);
        // SparseArray is Parcelable rather than Serializable, so the picks are copied into a
        // serializable wrapper; the bundle is added only when some group has an entry.
        if (selectedGroups.size() > 0) {
            Bundle bundle = new Bundle();
            SerializableSparseArray<List<Long>> sparseArray = new SerializableSparseArray<>(selectedGroups.size());
            sparseArray.add(selectedGroups);
            bundle.putSerializable("multi_select_id_key", sparseArray);
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * The row's tag must be a ViewHolder. Its type string picks the handler, while load-more rows
     * are recognised by class. The operation flag at the end is recorded for every tap, including
     * types that match no branch.
     */
    public void onItemClick(String input, View item, int position) {
        ViewHolder viewHolder = (ViewHolder) item.getTag();

        LogUtil.voip(TAG, "id->" + viewHolder.id + " type->" + viewHolder.type);

        if (Objects.equals(viewHolder.type, "type_friends")
                || Objects.equals(viewHolder.type, "type_staffs")) {
            ClickStatTracker.getInstance().addLocalFlag(2);

            selectMember(viewHolder, position);
        } else if (Objects.equals(viewHolder.type, "type_hi_phone_contact")
                || Objects.equals(viewHolder.type, "type_local_phone_contact")) {
            ClickStatTracker.getInstance().addLocalFlag(4);

            selectPhoneContact(viewHolder);
        } else if (Objects.equals(viewHolder.type, "type_meetings")) {
            selectMeeting(viewHolder);
        } else if (Objects.equals(viewHolder.type, "type_groups")
                || Objects.equals(viewHolder.type, "type_search_groups")) {
            ClickStatTracker.getInstance().addLocalFlag(8);
            openGroupSelect(viewHolder);
        } else if (viewHolder instanceof ViewHolderLoadMore) {
            openMoreSearch(input, viewHolder);
        }
        ClickStatTracker.getInstance().addOperationFlag(1);
    }

    /**
     * Forwards the query and the whole session state to the more-results screen so it can apply
     * the same limits and exclusions; the result returns under request code 1001. The holder is
     * cast to the load-more type without a check, so callers must pass one.
     */
    public final void openMoreSearch(String input, ViewHolder viewHolder) {
        Intent intent = new Intent(activity, MoreMultiSearchResultActivity.class);
        intent.putExtra("key_data_type", ((ViewHolderLoadMore) viewHolder).loadMoreType);
        intent.putExtra("query", input);
        intent.putExtra("start_from_key", startFrom);
        intent.putExtra("key_imid", imId);
        intent.putExtra("key_select_member_max_num", maxNum);
        intent.putExtra("key_btn_enable_num", getButtonEnableNum());
        intent.putExtra("key_only_corp", onlyCorp);
        intent.putExtra("key_select_member_num", selectedNum);
        intent.putExtra("key_cannot_select_friends", selectedIds);
        if (selectedGroups.size() > 0) {
            Bundle bundle = new Bundle();
            SerializableSparseArray<List<Long>> sparseArray = new SerializableSparseArray<>(selectedGroups.size());
            sparseArray.add(selectedGroups);
            bundle.putSerializable("multi_select_id_key", sparseArray);
            intent.putExtras(bundle);
        }
        ClickStatTracker.getInstance().setSourceId(1);
        // The child screen is launched with the fixed group-choice mode as start_from, separate
        // from the session mode sent under start_from_key.
        intent.putExtra("start_from", "start_from_contact_choose_from_group");
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Only staff holders carry a meeting entity; any other holder is ignored. Each positive id
     * (device id, then TV uid) is checked as taken, then the entry must have some identity, then
     * the shared limit applies, then a chip with the same room key blocks the add.
     */
    public final void selectMeeting(ViewHolder viewHolder) {
        if (!(viewHolder instanceof ViewHolderStaff)) {
            return;
        }

        ViewHolderStaff viewHolderStaff = (ViewHolderStaff) viewHolder;
        ContactsWithMeeting contactsWithMeeting = viewHolderStaff.meetingEntity;

        if (contactsWithMeeting.getDeviceId() > 0 && isMemberSelected(contactsWithMeeting.getDeviceId())) {
            String hint = getContainHint(contactsWithMeeting.getDeviceId());
            Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
            return;
        }

        if (contactsWithMeeting.getTvUid() > 0 && isMemberSelected(contactsWithMeeting.getTvUid())) {
            String hint = getContainHint(contactsWithMeeting.getTvUid());
            Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!contactsWithMeeting.hasAnyIdentity()) {
            Toast.makeText(activity, R.string.meeting_search_nobind, Toast.LENGTH_LONG).show();
            return;
        }

        // Same combined limit as the default branch of selectMember: prior picks plus chips must
        // stay below maxNum.
        if (selectedNum + headerContainer.getChildCount() >= maxNum) {
            showMaxNumTip();
            return;
        }

        View child = findHeaderByKey(contactsWithMeeting.getRoomIdXp());
        if (child == null) {
            LogUtil.voip(TAG, "CorpId: " + AccountManager2.getInstance().getUserId());

            LogUtil.voip(TAG, "MEETINGS");
            ContactsSelectSort contactsSelectSort = new ContactsSelectSort();
            contactsSelectSort.setDisplayName(viewHolderStaff.showName);
            // The holder id is kept as text in the remark, and the meeting entity is attached so
            // that findHeaderByKey can match later taps on the same room; type2 8 makes
            // loadHeadImage use the meeting-room drawable.
            contactsSelectSort.setRemark(String.valueOf(viewHolderStaff.id));
            contactsSelectSort.meetingContact = contactsWithMeeting;
            contactsSelectSort.setType2(8);

            contactsSelectSort.setContactId(AccountManager2.getInstance().getUserId());

            // Meeting chips get position -1 and no listener.
            addSortHeader(contactsSelectSort, -1, null);
        } else {
            String hint = String.format(
                    activity.getResources().getString(R.string.contacts_select_contain_current_friend),
                    viewHolderStaff.showName);
            Toast.makeText(activity, hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both call guards run before the holder type is checked, so a blocked mode shows its dialog
     * even when the row is not a phone-contact holder.
     */
    public final void selectPhoneContact(ViewHolder viewHolder) {
        if (tryStartCall()) {
            return;
        }

        if (!checkVoiceVersion()) {
            return;
        }

        if (!(viewHolder instanceof ViewHolderPhoneContact)) {
            return;
        }

        ViewHolderPhoneContact viewHolderPhoneContact = (ViewHolderPhoneContact) viewHolder;
        ContactsSelectSort contactsSelectSort = new ContactsSelectSort();
        // The display name falls back to the number when the name is blank; the number itself is
        // stored in avatar url, which the duplicate check and loadHeadImage read.
        contactsSelectSort.setDisplayName(
                StringCheckUtils.isNonBlankString(viewHolderPhoneContact.name)
                        ? viewHolderPhoneContact.name : viewHolderPhoneContact.phoneNum);
        contactsSelectSort.setAvatarUrl(viewHolderPhoneContact.phoneNum);
        // Friend id -1 keeps phone entries apart from real accounts; the entry is marked selected
        // but not selectable.
        contactsSelectSort.setFriendId(-1L);
        // Hi-phone rows get type2 6 and plain local rows 7; for local contacts, loadHeadImage
        // picks its fallback drawable on 6.
        if (Objects.equals(viewHolder.type, "type_hi_phone_contact")) {
            contactsSelectSort.setType2(6);
        } else {
            contactsSelectSort.setType2(7);
        }

        contactsSelectSort.setSelected(true);
        contactsSelectSort.setSelectable(false);

        for (int index = 0; index < headerContainer.getChildCount(); index++) {
            View child = headerContainer.getChildAt(index);
            if (child instanceof ContactsSelectHeaderWapper) {
                ContactsSelectSort currentSelect = ((ContactsSelectHeaderWapper) child).getContactsSelectSort();

                // Any chip whose avatar url equals the number blocks the add, so the same number
                // picked from a hi-phone row and from a local row counts as one pick.
                if (viewHolderPhoneContact.phoneNum.equals(currentSelect.getAvatarUrl())) {
                    Toast.makeText(activity, R.string.voip_add_phone_contact_duplicate, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Position 1 is passed, but addSortHeader drops it for local-contact entries.
        addSortHeader(contactsSelectSort, 1, null);
    }

    /**
     * Replaces all group picks with at most one entry; a null list leaves the map empty. The list
     * is stored by reference.
     */
    public void setSelectedGroup(int groupId, List<Long> selectedGroups) {
        this.selectedGroups.clear();
        if (selectedGroups != null) {
            this.selectedGroups.put(groupId, selectedGroups);
        }
    }

    /**
     * Clears the map, then copies each key and list pair from the argument; the lists are shared,
     * not copied, and the argument must be non-null.
     */
    public void restoreSelected(SparseArray<List<Long>> selectedGroups) {
        this.selectedGroups.clear();
        for (int i = 0; i < selectedGroups.size(); i++) {
            int key = selectedGroups.keyAt(i);
            this.selectedGroups.put(key, selectedGroups.get(key));
        }
    }

    /**
     * Chooses how to report a limit being reached, by mode. Voice and call modes defer to
     * Call.showMaxMembersTips. Group-building modes and calendar mode show a one-button top
     * dialog. Any other mode gets a toast.
     */
    public void showMaxNumTip() {
        if (startFrom == null) {
            Toast.makeText(activity, activity.getResources().getString(R.string.contacts_select_max_num),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Several of these voice modes are matched with equals rather than equalsIgnoreCase,
            // so only their exact spelling reaches the call tip.
            if ("start_from_value_menu_voice".equals(startFrom)
                    || "start_from_nfc_hibox_call".equalsIgnoreCase(startFrom)
                    || "start_from_hitv_call".equalsIgnoreCase(startFrom)
                    || "start_from_value_chat_voice_double".equals(startFrom)
                    || "start_from_value_chat_voice_multi".equals(startFrom)
                    || "start_from_value_chat_voice_multi_f".equals(startFrom)
                    || "start_from_value_chat_voice_multi_tg".equalsIgnoreCase(startFrom)
                    || "start_from_value_chat_voice_multi_tg_f".equalsIgnoreCase(startFrom)) {
                Call.showMaxMembersTips();
            } else if ("start_from_group_add_member".equalsIgnoreCase(startFrom)
                    || "start_from_create_group".equalsIgnoreCase(startFrom)
                    || "start_from_forward_create_group".equalsIgnoreCase(startFrom)
                    || "start_from_value_chat".equalsIgnoreCase(startFrom)) {
                // Same 1000 test as selectMember: with 990 prior and 10 chips the dialog names the
                // 1000 cap, while 5 prior and 20 chips against maxNum 20 names maxNum.
                if (selectedNum + headerContainer.getChildCount() >= 1000) {
                    DialogLogic.getInstance().showTopDialogFlag(
                            "",
                            activity.getString(R.string.group_contacts_memebr_max_num, 1000),
                            activity.getString(R.string.ok),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    return false;
                                }
                            },
                            false);
                } else {
                    DialogLogic.getInstance().showTopDialogFlag(
                            "",
                            activity.getString(R.string.group_contacts_select_max_num, maxNum),
                            activity.getString(R.string.ok),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    return false;
                                }
                            },
                            false);
                }
            } else if ("start_from_calendar_add_attendee".equalsIgnoreCase(startFrom)) {
                String tip;
                // Calendar mode uses its own wording but the same split: the 1000 cap message when
                // prior picks plus chips reach it, the per-pick maxNum message otherwise.
                if (selectedNum + headerContainer.getChildCount() >= 1000) {
                    tip = activity.getString(R.string.cal_choose_members_max_tip, 1000);
                } else {
                    tip = activity.getString(R.string.cal_choose_members_max_once_tip, maxNum);
                }
                DialogLogic.getInstance().showTopDialogFlag(
                        "",
                        tip,
                        activity.getString(R.string.ok),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                return false;
                            }
                        },
                        false);
            } else {
                String content = activity.getResources().getString(R.string.contacts_select_max_num);
                Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks the id up in the member table of the imId chat; null means not a member, which
     * isMemberSelected and getContainHint both rely on.
     */
    public GroupMember getGroupMember(long id) {
        return GroupMemberDao.getInstance().getMember(imId, id);
    }

    /**
     * Drops the activity reference; any later call that toasts, reads resources or starts an
     * activity would dereference null.
     */
    public void release() {
        activity = null;
    }

    public void setHasOldVersion(boolean hasOldVersion) {
        this.hasOldVersion = hasOldVersion;
    }

    public void setUpdater(CountUpdater updater) {
        this.updater = updater;
    }

    /**
     * Kept by reference and scanned on each isMemberSelected call; also sent to the more-results
     * screen as key_cannot_select_friends and to the group screen as member ids.
     */
    public void setSelectedIds(long[] selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * tryStartCall blocks phone-contact adds in hitv mode only while this is true.
     */
    public void setHitvCallActive(boolean hitvCallActive) {
        this.hitvCallActive = hitvCallActive;
    }
}
