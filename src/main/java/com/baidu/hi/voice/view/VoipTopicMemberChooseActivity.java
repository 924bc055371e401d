/*
 * Lets the user pick people, phone numbers or meeting rooms for a call, conference, calendar entry
 * or recall, and hands the picks back or starts the call. initParam reads the intent extras into
 * mode, chatType, imid and the preset selections, and it relies on the views that initView looks
 * up. The member list is built by UpdateGroupAtMemberTask: updateGroupAtMemberBg runs off the main
 * thread, and onUpdateGroupAtMemberComplete applies preselection, refreshes the adapter and, the
 * first time it runs, starts a remote member fetch. The handler's replies to that fetch trigger
 * further reloads. Selection lives in three places kept in step: each row's selected flag, the
 * chips in the bottom bar's header container, and the selectedIds and phones lists that the chip
 * callbacks maintain.
 */
package com.baidu.hi.voice.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.adapter.ContactsSingleSelectAdapter;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.ContactsSelectGroupLogic;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.search.viewholder.ViewHolderFriend;
import com.baidu.hi.search.viewholder.ViewHolderPhoneContact;
import com.baidu.hi.search.viewholder.ViewHolderStaff;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.CharacterParser;
import com.baidu.hi.utils.ContactsSortComparator;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.record.report.RecordReportEntity;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.EmptyView;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.LetterSearchBar;

import account2.AccountManager2;
import app.feature.MeetingToggles;
import app.messaging.PhoneContactUtils;
import app.messaging.VoipFacade;
import app.search2.SearchListView;
import conference.video.VoipMemberFlutterLogic;
import dralalia.DralaLiaLogic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Registers itself as the header container's child-change listener in initListener, so adding or
 * removing a chip updates selectedIds, phones and the bottom bar's count.
 */
public class VoipTopicMemberChooseActivity extends BaseActivity implements ContactsSelectHeaderContainer.ChildChangeListener {
    private static final String TAG = "VoipTopicMemberChooseActivity";
    /**
     * Extra key for an ArrayList of ids; rows whose friend id matches one of them, directly or
     * through FriendLogic.isSameOrProxyUser, are preselected in addDefaultSelectedImids and
     * handled again in onChildRemoved.
     */
    public static final String DEFAULT_SELECTED_IMIDS = "default_selected_imids";
    public static final String MODE_TAG = "modeTag";
    public static final String KEY_IMID = "key_imid";
    public static final String KEY_CHAT_TYPE = "key_chat_type";
    public static final String CALL_ENTRY = "call_entry";
    /**
     * Read only when mode is MODE_CALL, defaulting to true; every other mode forces canSearchAll
     * to true.
     */
    private static final String CAN_SEARCH_ALL = "can_search_all";


    /**
     * Meeting-room contacts taken from the intent: under KEY_MEETING_ROOM in the
     * choose-meeting-room chat type, or under KEY_CALL_CONTACT_MEETING in MODE_CALL.
     * updateGroupAtMemberBg turns them into rows only for the recall and choose-meeting-room chat
     * types.
     */
    private ArrayList<ContactsWithMeeting> contactsWithMeetings;
    public static final String KEY_CALL_CONTACT_MEETING = "key_call_contact_meeting";



    public static final int MODE_CALENDAR = 1;
    public static final int MODE_CONFERENCE_CALL = 2;
    public static final int MODE_CONFERENCE_NO_TID = 3;
    //多人回拨
    public static final int CHAT_TYPE_RECALL = 10010;
    public static final int CHAT_TYPE_CHOOSE_MEETING_ROOM = 10011;
    public static final int MODE_CALL_MEETING_ROOM = 4;
    private static final int MODE_CALL = 0;
    /**
     * Static, so every instance shares it; initParam overwrites it from each new intent and keeps
     * the previous value when the intent has no extras.
     */
    public static int mode = 0;
    /**
     * Static flag, reset to false in initParam. onUpdateGroupAtMemberComplete sets it to true
     * after the first remote member request, so the remote fetch runs once per launch, and later
     * completions can then show the only-one-member dialog.
     */
    public static boolean startLoadRemote = false;

    /**
     * Selection cap that isBeyond applies in MODE_CALENDAR; updateNaviteBar also hides select-all
     * when the member count is above it.
     */
    public static final int MAX_SELECT_CALENDAR = 50;

    public HiActionBar navibarLayout;
    private FrameLayout contactsLayout;
    public ListView listContacts;
    public SearchListView searchListView;
    public LinearLayout contentLayout;
    public RelativeLayout rootLayout;
    public ContactsSingleSelectAdapter mContactsSelectAdapter;
    public ArrayList<ContactsSelectSort> mContactsSelectSort;
    public ContactsSortComparator pinyinComparator;
    public LetterSearchBar letterSearchBar;
    private TextView letterSearchDialog;
    public static final String KEY_CAN_NOT_SELECTED_MEETING_ID = "key_can_not_selected_meeting_id";
    /**
     * Contacts passed in as "select_contact" for the two conference modes. They become the preset
     * chips in onUpdateGroupAtMemberComplete, and in MODE_CONFERENCE_NO_TID they are the whole
     * list shown.
     */
    private final ArrayList<ContactsSelectSort> startConfSelectedMember = new ArrayList<>();
    /**
     * Friend ids of the selected chips. onChildAdded(View) adds to it and onChildRemoved removes
     * from it; updateGroupAtMemberBg also adds the tv uid of each meeting contact that has no room
     * id. Its size plus phones.size() drives the caps and the select-all title.
     */
    public final List<Long> selectedIds = new ArrayList<>();
    /**
     * Selected phone numbers; department-like rows keep the number in avatarUrl. For a recall it
     * starts as the default numbers from the intent, and updateGroupAtMemberBg adds a row for each
     * entry.
     */
    public List<String> phones = new ArrayList<>();
    /**
     * Number of default recall phones before any change, so onSelectAllClick can tell whether the
     * phone part of the selection is still complete.
     */
    public int phoneOriginSize;
    public long imid = 0;

    public static final int REQUEST_CODE_CHOOSE_MEETING_ROOM = 0x15;

    /**
     * Stays null if the intent has no extras; otherwise initParam fills it, and the current user's
     * id is always its last element.
     */
    private long[] notSelectableFriendsId = null;
    /**
     * Empty unless the choose-meeting-room launch passed a room id other than -1, in which case it
     * holds that single id.
     */
    private long[] notSelectableRoomId = {};

    public ContactSelectBottomLayout bottomLayout;
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;
    private EmptyView noContacts;
    private View searchLayout;  //搜索的布局

    /**
     * Refills members from one of three sources chosen by chatType. It runs both on the background
     * thread (updateGroupAtMemberBg) and on the main thread (refreshOnUI).
     */
    public void loadMembers() {

            // In choose-meeting-room mode members is left as it was, so it can stay null; only the
            // meeting list and the locked room id are read.
            if (chatType == CHAT_TYPE_CHOOSE_MEETING_ROOM) {
                contactsWithMeetings = getIntent().getParcelableArrayListExtra(KEY_MEETING_ROOM);
                // -1 is the sentinel for no locked room; only another value fills
                // notSelectableRoomId.
                mCanNotSelectedRoomId = getIntent().getLongExtra(KEY_CAN_NOT_SELECTED_MEETING_ID, -1L);
                if (mCanNotSelectedRoomId != -1L) {
                    notSelectableRoomId = new long[]{mCanNotSelectedRoomId};
                }
            } else {
                if (chatType == CHAT_TYPE_RECALL) {
                    long[] friendIds = getIntent().getLongArrayExtra("key_default_select_friends");
                    // The recall phones replace the phones list, which also drops numbers picked
                    // by hand; a missing extra becomes an empty list, so phones is never null
                    // afterwards.
                    phones = getIntent().getStringArrayListExtra("key_default_select_phone");
                    if (phones == null) {
                        phones = new ArrayList<>();
                    }
                    phoneOriginSize = phones.size();

                    // With no friend id array the method returns early: phones is set, but members
                    // keeps its previous value.
                    if (friendIds == null)
                        return;

                    members = new ArrayList<>();
                    for (Long it : friendIds) {
                        // Ids that FriendLogic cannot resolve to a Friend are skipped, so members
                        // can be shorter than the id array.
                        final Friend friend = FriendLogic.getInstance().getFriendById(it);
                        if (friend != null) {
                            members.add(friend);
                        }
                    }
                } else {
                    // Group or chat members for imid; chatType tells ContactsSelectGroupLogic
                    // which kind of conversation imid refers to.
                    members = ContactsSelectGroupLogic.getInstance().getMemberContacts(imid, chatType);
                }
            }

    }


    @Override
    public void onChildAdded(View view) {
        // Only chip wrappers carry a ContactsSelectSort; other child views just refresh the action
        // bar.
        if (view instanceof ContactsSelectHeaderWapper) {
            ContactsSelectSort contactsSelectSort = ((ContactsSelectHeaderWapper) view).getContactsSelectSort();
            // Fixed entries never enter selectedIds or phones, so they don't count toward the caps
            // in isBeyond.
            if (!contactsSelectSort.isFixed()) {
                if (contactsSelectSort.isDepartmentLike()) {
                    // Phone numbers are checked for duplicates before being added. Friend ids are
                    // appended directly, and the duplicate chip check in addSelectedFriend is what
                    // keeps them unique.
                    if (!phones.contains(contactsSelectSort.getAvatarUrl()))
                        phones.add(contactsSelectSort.getAvatarUrl());
                } else {
                    selectedIds.add(contactsSelectSort.getFriendId());
                }
            }
        }
        updateNaviteBar();
    }

    @Override
    public void onChildNumChanged() {
        // Counts every child of the container, so the bottom count includes fixed chips and
        // meeting-room chips as well.
        int childCount = contactsSelectHeaderContainer.getChildCount();
        bottomLayout.updateSelectedCount(childCount, childCount > 0);
    }

    @Override
    public void onChildAdded() {
        // Scrolls the chip strip so the newest chip is visible.
        bottomLayout.scrollToLast();
    }

    /**
     * Undoes what onChildAdded(View) recorded and clears the matching row's checkbox. Phone chips
     * are keyed by number; meeting-room chips (type 8) leave selectedIds alone.
     */
    @Override
    public void onChildRemoved(View view) {
        if (view instanceof ContactsSelectHeaderWapper) {
            ContactsSelectSort contactsSelectSort = ((ContactsSelectHeaderWapper) view).getContactsSelectSort();
            // Clears the flag on the chip's own object. This is enough when that object is also
            // the list row.
            contactsSelectSort.setSelected(false);
            if (contactsSelectSort.isDepartmentLike()) {
                phones.remove(contactsSelectSort.getAvatarUrl());
            } else if (contactsSelectSort.getType2() != 8) {
                selectedIds.remove(contactsSelectSort.getFriendId());
                if (mode == MODE_CONFERENCE_CALL) {
                    // In conference mode the chips come from startConfSelectedMember, which are
                    // different objects from the adapter's rows, so rows are matched by friend id
                    // and cleared one by one. Iterating over a copy leaves the adapter's list
                    // untouched during the loop.
                    for (ContactsSelectSort sort : new ArrayList<>(mContactsSelectAdapter.getSorts())) {
                        if (sort.getFriendId() == contactsSelectSort.getFriendId()) {
                            sort.setSelected(false);
                        }
                    }
                }
            }

            // Preselected rows are matched by id for the same reason. The second remove is a no-op
            // when the first branch already removed the id.
            if (defaultSelectedImids != null) {
                selectedIds.remove(contactsSelectSort.getFriendId());
                for (ContactsSelectSort sort : new ArrayList<>(mContactsSelectAdapter.getSorts())) {
                    if (sort.getFriendId() == contactsSelectSort.getFriendId()) {
                        sort.setSelected(false);
                    }
                }
            }
        }
        // Redraws the checkboxes after the flags change, then recomputes the select-all title.
        mContactsSelectAdapter.notifyDataSetChanged();
        updateNaviteBar();
    }

    /**
     * Locked meeting room id; updateGroupAtMemberBg compares it as a string with each contact's
     * room id.
     */
    private long mCanNotSelectedRoomId;
    /**
     * Chat type codes 2 and 6 start a remote member fetch in initGroupAtDataFromRemote;
     * CHAT_TYPE_RECALL and CHAT_TYPE_CHOOSE_MEETING_ROOM switch the loading and selection paths.
     */
    public int chatType;

    /**
     * Null until loadMembers assigns it. updateNaviteBar, onSelectAllClick and processTopicName
     * treat null as no member list.
     */
    public List<Friend> members;

    private View searchBox;

    public static final String KEY_MEETING_ROOM = "key_meetting_room";


    /**
     * Holds the activity through a WeakReference so queued messages don't keep a finished activity
     * in memory; a message that arrives after the activity is collected is dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<VoipTopicMemberChooseActivity> activityRef;

        public ActivityHandler(VoipTopicMemberChooseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VoipTopicMemberChooseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.handleMessage(msg);
        }

    }


    /**
     * Runs updateGroupAtMemberBg in doInBackground and passes its list to
     * onUpdateGroupAtMemberComplete on the main thread. Each updateGroupAtData call starts a new
     * instance.
     */
    public static class UpdateGroupAtMemberTask extends AsyncTask<Void, Void, ArrayList<ContactsSelectSort>> {

        public final WeakReference<VoipTopicMemberChooseActivity> activityRef;

        public UpdateGroupAtMemberTask(VoipTopicMemberChooseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public ArrayList<ContactsSelectSort> doInBackground(Void... voids) {
            VoipTopicMemberChooseActivity activity = activityRef.get();
            if (activity != null) {
                // Returns null when the activity is already gone; onPostExecute checks the
                // reference again before it uses the result.
                return activity.updateGroupAtMemberBg();
            }
            return null;
        }

        @Override
        public void onPostExecute(ArrayList<ContactsSelectSort> result) {
            VoipTopicMemberChooseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onUpdateGroupAtMemberComplete(result);
            }
        }
    }

    /**
     * Handed out through initHandler; every message it receives goes to handleMessage, which
     * filters by imid.
     */
    private final Handler contactsSelectHandler = new ActivityHandler(this);
    /**
     * True at launch. The first 4114 message then rebuilds the list synchronously through
     * refreshOnUI and clears it, so later 4114 messages use the background task.
     * initGroupAtDataFromRemote sets it again when the group has no last message time.
     */
    private boolean firstLoadAndFirstReturn;
    private ProgressDialog dialog;
    /**
     * Makes sure the conference preset chips are added only once, even though
     * onUpdateGroupAtMemberComplete runs after every reload.
     */
    private boolean hasInitBottomLayout = false;
    public int callEntry;
    public String fromWhere;

    public int mediaType;

    public boolean canSearchAll;

    @Override
    public Handler initHandler() {
        return contactsSelectHandler;
    }

    /**
     * Opens the chooser in meeting-room mode: chat type CHAT_TYPE_CHOOSE_MEETING_ROOM, mode
     * MODE_CALL_MEETING_ROOM, the candidate rooms and one room that cannot be selected. It is
     * started for result with REQUEST_CODE_CHOOSE_MEETING_ROOM.
     */
    public static void startToChooseMeetingRoomToCall(Activity activity, ArrayList<ContactsWithMeeting> contactsWithMeetings,
                                                      long canNotSelectedMeetingRoomId) {
        Intent intent = new Intent(activity, VoipTopicMemberChooseActivity.class);
        intent.putExtra(KEY_CAN_NOT_SELECTED_MEETING_ID, canNotSelectedMeetingRoomId);
        intent.putExtra(KEY_CHAT_TYPE, CHAT_TYPE_CHOOSE_MEETING_ROOM);
        intent.putExtra(KEY_MEETING_ROOM, contactsWithMeetings);
        intent.putExtra(MODE_TAG, MODE_CALL_MEETING_ROOM);
        activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_MEETING_ROOM);
    }

    private void initGroupAtView() {
        // Starts with an empty list so the click listener and the adapter have a list before the
        // first load finishes.
        mContactsSelectSort = new ArrayList<>();
        letterSearchBar.setVisibility(View.GONE);
        if (listContacts == null) {
            listContacts = findViewById(R.id.list_contacts);
        }

        if (noContacts == null) {
            noContacts = findViewById(R.id.no_contacts);
        }

        listContacts.setEmptyView(noContacts);
        listContacts.setOnItemClickListener((adapterView, view, position, l) -> {
            // Position 0 is the search header added below, so real rows start at position 1.
            if (position == 0) {
                return;
            }
            // Removes the header offset: tapping list position 3 reads row index 2.
            int tmpPosition = position - 1;
            // Rows with a blank name are ignored unless they are phone-contact types 6 or 7, which
            // can have no name because the number is kept in avatarUrl.
            if (StringCheckUtils.isNullOrEmpty(mContactsSelectSort.get(tmpPosition).getDisplayName())) {
                if (mContactsSelectSort.get(tmpPosition).getType2() != 6
                        && mContactsSelectSort.get(tmpPosition).getType2() != 7) {
                    return;
                }
                //电话没有名字的时候，它的名字标记在avatar里
            }
            ContactsSelectSort item = mContactsSelectSort.get(tmpPosition);
            // Locked or fixed rows never toggle; self and in-call members are added as
            // unselectable in addMembersShouldBeShow.
            if (item.isSelectable() && !item.isFixed()) {
                if (item.isSelected()) {
                    item.setSelected(false);
                    view.findViewById(R.id.chk_is_select).setSelected(false);
                    //如果已经选中则删除
                    View headerWapperByFriendId = getHeaderWapperByFriendId(item);
                    if (headerWapperByFriendId != null) {
                        contactsSelectHeaderContainer.removeView(headerWapperByFriendId);
                    }
                } else {
                    // isBeyond shows the cap toast, or silently refuses in calendar mode, before
                    // anything is marked selected.
                    if (isBeyond()) {
                        return;
                    }
                    view.findViewById(R.id.chk_is_select).setSelected(true);
                    item.setSelected(true);
                    addSelectedFriend(item, tmpPosition);
                }

                mContactsSelectAdapter.notifyDataSetChanged();
                ClickStatTracker.getInstance().addOperationFlag(2);
                ClickStatTracker.getInstance().addLocalFlag(2);
            }
        });
        // Adapter, letter index and header are set up once; the header is added before setAdapter,
        // which older ListView versions require.
        if (mContactsSelectAdapter == null) {
            //处理字母索引
            mContactsSelectAdapter = new ContactsSingleSelectAdapter(this, mContactsSelectSort, true);
            initLetterSearchBar(mContactsSelectAdapter, mContactsSelectSort);
            listContacts.addHeaderView(searchLayout);
            listContacts.setAdapter(mContactsSelectAdapter);
        }

        //下面这个方法应该要在 onUpdateGroupAtMemberComplete 方法之前执行
        updateGroupAtData();

        VoipFacade.logCallDebug(TAG, "updateGroupAtData - initGroupAtView");
    }

    /**
     * Toggles between select-all and clear. Everything counts as selected when selectedIds matches
     * members in size and the phone count is back to its original recall size; for example 5
     * members, 5 ids and 0 of 0 phones clears everything.
     */
    private void onSelectAllClick(View v) {
        if (members != null && selectedIds.size() == members.size()
                && phones.size() == phoneOriginSize) {
                navibarLayout.setBackTitle(getString(R.string.button_cancel));
                mContactsSelectAdapter.deselectAll();
                for (ContactsSelectSort sort : mContactsSelectSort) {
                    // Each row's chip, if any, is removed; every removal goes through
                    // onChildRemoved and updates selectedIds and phones.
                    contactsSelectHeaderContainer.removeView(getHeaderWapperByFriendId(sort));
                }
        } else {
            navibarLayout.setForwardTitle(getString(R.string.clean));
            mContactsSelectAdapter.selectAll();
            // Existing chips are removed before re-adding, so each chip ends up with its row index
            // as position. addSelectedFriend still skips self and any id already shown.
            for (ContactsSelectSort sort : mContactsSelectSort) {
                contactsSelectHeaderContainer.removeView(getHeaderWapperByFriendId(sort));
            }
            int num = mContactsSelectSort.size();
            for (int i = 0; i < num; i++) {
                addSelectedFriend(mContactsSelectSort.get(i), i);
            }
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public void initView(Context context) {
        contactsLayout = findViewById(R.id.contacts_layout);
        navibarLayout = findViewById(R.id.navibar_layout);

        letterSearchBar = findViewById(R.id.letter_search_bar);
        letterSearchDialog = findViewById(R.id.letter_search_dialog);
        // The bottom bar is created in code and registered on the app event bus; onDestroy
        // unregisters it.
        bottomLayout = new ContactSelectBottomLayout(this);
        HiApplication.getInstance().ottoEventRegister(bottomLayout);
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Reuses the receipt_switch layout as the list's search header: the switch and its text
        // are hidden and only the tappable search label stays, and initListener makes it open
        // startSearch.
        searchLayout = inflater.inflate(R.layout.receipt_switch, null);
        searchLayout.findViewById(R.id.receipt_msg_switch_layout).setVisibility(View.GONE);
        searchLayout.findViewById(R.id.receipt_msg_text).setVisibility(View.GONE);
        searchBox = searchLayout.findViewById(R.id.search_box2);
        searchLayout.findViewById(R.id.search_edit).setVisibility(View.GONE);
        searchLayout.findViewById(R.id.search_tv).setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initParam(Context context) {
        // Without extras, mode keeps its previous static value and notSelectableFriendsId stays
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mode = extras.getInt(MODE_TAG, MODE_CALL);
            imid = extras.getLong(KEY_IMID, 0L);
            chatType = extras.getInt(KEY_CHAT_TYPE, 0);
            // Unchecked cast; anything other than an ArrayList of Long in this extra would fail
            // here or later when the ids are read.
            defaultSelectedImids = (ArrayList<Long>) extras.getSerializable(DEFAULT_SELECTED_IMIDS);
            if (mode == MODE_CONFERENCE_CALL || mode == MODE_CONFERENCE_NO_TID) {
                ArrayList<ContactsSelectSort> selectedContacts = extras.getParcelableArrayList("select_contact");
                if (selectedContacts != null) {
                    startConfSelectedMember.addAll(selectedContacts);
                }
            }
            // Only a plain call reads the call entry, start source, media type and search-all
            // flag; these later choose between the confirm branches and the cap rules.
            if (mode == MODE_CALL) {
                contactsWithMeetings = getIntent().getParcelableArrayListExtra(KEY_CALL_CONTACT_MEETING);
                callEntry = extras.getInt(CALL_ENTRY, 0);
                fromWhere = extras.getString("start_from_key", "");
                mediaType = extras.getInt("media_type", 0);
                canSearchAll = extras.getBoolean(CAN_SEARCH_ALL, true);
            } else {
                canSearchAll = true;
            }
            long[] cannotSelectFriends = extras.getLongArray("key_cannot_select_friends");
            if (cannotSelectFriends != null && cannotSelectFriends.length != 0) {
                // 不可选联系人之外再追加自己
                notSelectableFriendsId = new long[cannotSelectFriends.length + 1];
                System.arraycopy(cannotSelectFriends, 0, notSelectableFriendsId, 0, cannotSelectFriends.length);
                notSelectableFriendsId[notSelectableFriendsId.length - 1] = AccountManager2.getInstance().getUserIdValue();
            } else {
                // With no blocked contacts passed, only the current user is blocked.
                notSelectableFriendsId = new long[]{AccountManager2.getInstance().getUserIdValue()};
            }
        }
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new ContactsSortComparator();
        letterSearchBar.setTextView(letterSearchDialog);
        // Choose-meeting-room mode gets the call title; the other modes get the calendar or
        // generic title. MODE_CALL later replaces it with the group name in
        // onUpdateGroupAtMemberComplete.
        if (chatType == CHAT_TYPE_CHOOSE_MEETING_ROOM) {
            navibarLayout.setTitle(getResources().getString(R.string.contact_select_voip_title));
        } else {
            navibarLayout.setTitle(getResources().getString(mode == MODE_CALENDAR
                    ? R.string.cal_choose_group_members : R.string.contacts_select_title));
        }
        letterSearchBar.setOnTouchingLetterChangedListener((letter, position) -> {
            // Index entries 0 and 1 jump straight to those list positions. Any other letter asks
            // the adapter for its section start, and -1 (no row with that letter) leaves the list
            // where it is.
            if (position == 0) {
                listContacts.setSelection(0);
                return;
            }
            if (position == 1) {
                listContacts.setSelection(1);
                return;
            }
            int positionForSection = mContactsSelectAdapter.getPositionForSection(letter.charAt(0));
            if (positionForSection != -1) {
                listContacts.setSelection(positionForSection);
            }
        });
        // Resets the load flags for this launch, because startLoadRemote is static and would
        // otherwise carry over from an earlier chooser.
        startLoadRemote = false;
        firstLoadAndFirstReturn = true;
        contactsTimestamp = 0L;
        updateNaviteBar();
    }

    /**
     * Returns true, after showing a toast in call mode, when no more picks fit; it compares the
     * picks so far (ids plus phones) before the new one is added. Only MODE_CALL and MODE_CALENDAR
     * have caps.
     */
    public boolean isBeyond() {
        if (mode == MODE_CALL) {
            Call currentCall = InCallPresenter.getInstance().getCall();
            if (currentCall == null) {
                // Without an active call one slot is kept for the caller: with a limit of 9,
                // picking stops once 8 are chosen.
                if (selectedIds.size() + phones.size() >= Call.maxMultiConfMembers - 1) {
                    Call.showMaxMembersToast();
                    return true;
                }
            } else if (selectedIds.size() + phones.size() >= Call.maxMultiConfMembers - currentCall.countOtherUsers()) {
                Call.showMaxMembersToast();
                return true;
            }
            int max = (Call.maxMultiConfMembers - 1);
            // Invitations from an ongoing multi-person call may use the full limit; every other
            // entry keeps one slot back.
            if ("start_from_value_chat_voice_multi".equals(fromWhere)
                    || "start_from_value_chat_voice_multi_f".equals(fromWhere)
                    || "start_from_value_chat_voice_multi_tg".equals(fromWhere)
                    || "start_from_value_chat_voice_multi_tg_f".equals(fromWhere)
                    || "start_from_value_chat_voice_multi_record".equals(fromWhere)) {
                max = Call.maxMultiConfMembers;
            }
            if (selectedIds.size() + phones.size() >= max) {
                Call.showMaxMembersToast();
                return true;
            }

        } else if (mode == MODE_CALENDAR) { //会议 邀请成员，最多50人
            // Calendar invitations stop at 50 ids without a toast; phones are not counted here.
            if (selectedIds.size() >= MAX_SELECT_CALENDAR) {
                return true;
            }
        }

        return false;
    }

    public void closeDialogAndAnimation() {
        // Closes the progress dialog opened in onCreate; handleMessage calls it when a group load
        // succeeds or fails.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }



    private void openDialog() {
        // The dialog is built once and reused; it can be cancelled by the user.
        if (dialog == null) {
            String progress = getResources().getString(R.string.group_member_searching);
            dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage(progress);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
        }
        dialog.show();
    }


    private void setLetterSearchBarMargin() {
        FrameLayout.LayoutParams searchBeforeLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Copies the left, right and bottom margins from the layout's own params, drops the top
        // margin and pins the index bar to the end edge.
        FrameLayout.LayoutParams layoutParamBeforeSearch = (FrameLayout.LayoutParams) letterSearchBar.getLayoutParams();
        searchBeforeLayoutParams.setMargins(
            layoutParamBeforeSearch.leftMargin, 0,
            layoutParamBeforeSearch.rightMargin, layoutParamBeforeSearch.bottomMargin
        );
        searchBeforeLayoutParams.gravity = Gravity.END;
        letterSearchBar.setLayoutParams(searchBeforeLayoutParams);
        // Width is set in pixels on the params object just applied, so the bar is 72 px wide
        // whatever the screen density.
        letterSearchBar.getLayoutParams().width = 72;
    }




    /*
     * 获取群组成员
     */
    public void initGroupAtDataFromRemote() {

        // Only group chat types 2 and 6 request members from the server; other types rely on the
        // local data loaded by loadMembers.
        VoipFacade.logCallDebug(TAG, "initGroupAtDataFromRemote");
        if (NetworkUtil2.isNetworkConnected()) {
            switch (chatType) {
                case 2:
                case 6:
                    Group group = GroupLogic.getInstance().getGroup(imid);
                    if (group != null) {
                        // The group's last read time becomes contactsTimestamp, which the 4122
                        // handler compares against a seven-day window.
                        contactsTimestamp = group.lastReadTime;
                        if (group.lastMsgTime < 1) {
                            // A group with no message time yet is treated as a first load, so the
                            // next 4114 reply rebuilds the list synchronously.
                            firstLoadAndFirstReturn = true;
                        }
                        // The request is tagged with TAG and starts from offset 0, using the
                        // group's last message time as its version.
                        GroupMemberSyncManager.getInstance().requestGroupMembersFrom(TAG, imid, 0, group.lastMsgTime);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Offline, the empty view shows a no-network message; no request is made and the
            // progress dialog stays until the user cancels it.
            noContacts.setText(getResources().getString(R.string.alert_no_network));
        }
    }

    /**
     * Makes the index bar visible and turns on section headers; only the adapter parameter is
     * used.
     */
    public void initLetterSearchBar(ContactsSingleSelectAdapter adapter, ArrayList<ContactsSelectSort> contacts) {
        letterSearchBar.setVisibility(View.VISIBLE);
        adapter.setShowSectionHeader(true);
    }

    public void initCannotSelectContacts(ArrayList<ContactsSelectSort> contacts) {
        // notSelectableFriendsId is null when the intent had no extras; then nothing is locked.
        if (notSelectableFriendsId == null) {//如果不存在不可点击的联系人
            return;
        }
        // For each blocked id, only the first row with that friend id is locked, then the scan
        // moves to the next id.
        for (long id : notSelectableFriendsId) {
            int size = contacts.size();
            for (int i = 0; i < size; i++) {
                if (contacts.get(i).getFriendId() == id) {
                    contacts.get(i).setSelectable(false);
                    break;
                }
            }
        }
        mContactsSelectAdapter.notifyDataSetChanged();
    }

    private CharacterParser characterParser;
    public ArrayList<Long> defaultSelectedImids;
    /**
     * Millisecond time from Group.lastReadTime; 0 until a remote load sets it, so the staleness
     * check in handleMessage always passes on the first reply.
     */
    private long contactsTimestamp;



    @Override
    public int getLayoutId() {
        return R.layout.activity_voip_topic_member_choose;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity listens on the app event bus until onDestroy; the window may show above the
        // lock screen and dismiss the keyguard.
        HiApplication.getInstance().ottoEventRegister(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setSwipeBackEnable(false);
        // Builds the list and starts the first background load; the letter bar margin is fixed
        // after that.
        initGroupAtView();
        setLetterSearchBarMargin();

        // The progress dialog appears for the group-based modes only. It closes on a 4115 or 4122
        // reply, so it is skipped for the record entry, the no-tid conference and meeting-room
        // mode.
        if (!"start_from_value_chat_voice_multi_record".equals(fromWhere)
                && mode != MODE_CONFERENCE_NO_TID
                && mode != MODE_CALL_MEETING_ROOM) {
            openDialog();
        }


    }

    @Override
    public void onDestroy() {
        // Both registrations from onCreate and initView are undone before the base class tears
        // down.
        HiApplication.getInstance().ottoEventUnregister(this);
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The status bar colour is set before the base class finishes its post-create work.
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    public void handleMessage(@NonNull Message msg) {
        // Only messages whose obj is a Long equal to this chooser's imid are handled, so replies
        // about other groups are ignored.
        if (!(msg.obj instanceof Long) || ((Long) msg.obj).longValue() != imid) {
            return;
        }

        switch (msg.what) {
            // Codes 4113, 12375 and 12401 only reload the list in the background.
            case 4113:
                updateGroupAtData();
                break;
            case 4114: {
                // The first 4114 reply rebuilds the list synchronously on the main thread; later
                // ones go through the background task.
                if (firstLoadAndFirstReturn) {
                    firstLoadAndFirstReturn = false;
                    refreshOnUI();
                } else {
                    updateGroupAtData();
                }
            }
            break;
            case 4115:
                VoipFacade.logCallInfo(TAG, "data::GROUP_MEMBER_FAILED");
                // On failure the dialog closes and an error toast shows; the list keeps what it
                // already had.
                closeDialogAndAnimation();
                Utils.showErrorToastRes(R.string.group_member_get_failed);
                break;
            case 4122:
                VoipFacade.logCallDebug(TAG, "GROUP_SUCCESS");
                // When arg1 is 1 and the last read time is at least 604,800,000 ms (7 days) old,
                // another member request is sent before the reload.
                if (msg.arg1 == 1 && System.currentTimeMillis() - contactsTimestamp >= 7 * 24 * 3600 * 1000L) {
                    GroupMemberSyncManager.getInstance().requestGroupMembers("VoipTopicMemberChoose", imid);
                }
                updateGroupAtData();
                closeDialogAndAnimation();
                break;
            case 12369:
                // arg1 equal to 1 rebuilds the list synchronously; any other value reloads it in
                // the background.
                if (msg.arg1 == 1) {
                    refreshOnUI();
                } else {
                    updateGroupAtData();
                }
                break;
            case 12375:
                updateGroupAtData();
                break;
            case 12401:
                updateGroupAtData();
                break;
            default:
                break;
        }
    }

    /**
     * Synchronous version of the background load, used for first replies. It adds the self and
     * in-call rows but no phone or meeting-room rows, and skips the preselection done in
     * onUpdateGroupAtMemberComplete.
     */
    private void refreshOnUI() {
        loadMembers();
        // The new list takes over selection flags by friend id from the previous list before it
        // becomes mContactsSelectSort.
        setResultTomContactsSelectSort(ContactsSelectGroupLogic.getInstance().toSortList(members));
        addMembersShouldBeShow(mContactsSelectSort);
        filledDataByContacts(mContactsSelectSort);
        // MODE_CALL sorts purely by pinyin; the other modes put footer and header items first
        // through mMangerOwnerFirstComparator.
        Collections.sort(mContactsSelectSort, mode == MODE_CALL ? pinyinComparator : mMangerOwnerFirstComparator);

        // An empty list hides the letter index bar.
        if (mContactsSelectSort.size() < 1) {
            letterSearchBar.setVisibility(View.GONE);
        } else {
            letterSearchBar.setVisibility(View.VISIBLE);
        }
        initLetterSearchBar(mContactsSelectAdapter, mContactsSelectSort);
        initCannotSelectContacts(mContactsSelectSort);
        mContactsSelectAdapter.setSorts(mContactsSelectSort);
        updateNaviteBar();
    }

    private void updateGroupAtData() {
        // Each call starts a separate task; its result replaces the adapter's list when it
        // finishes.
        new UpdateGroupAtMemberTask(this).execute();
    }

    /**
     * 更新群组成员，线程堵塞处理
     */
    public ArrayList<ContactsSelectSort> updateGroupAtMemberBg() {
        ArrayList<ContactsSelectSort> contacts;
        // The no-tid conference shows only the contacts passed in plus the current user, locked
        // and selected, sorted by pinyin.
        if (mode == MODE_CONFERENCE_NO_TID) {
            User user = AccountManager2.getInstance().getNowUser();
            ContactsSelectSort selectSort = new ContactsSelectSort();
            selectSort.setDisplayName(user == null ? "" : user.getNickOrDisplay());
            selectSort.setFriendId(user == null ? 0 : user.imid);
            selectSort.setHeadMd5(user == null ? "" : user.head);
            selectSort.setSelected(true);
            selectSort.setSelectable(false);
            startConfSelectedMember.add(selectSort);
            filledDataByContacts(startConfSelectedMember);
            Collections.sort(startConfSelectedMember, pinyinComparator);
            contacts = startConfSelectedMember;
        } else {
            //set data and sort
            loadMembers();
            contacts = ContactsSelectGroupLogic.getInstance().toSortList(members);
            // Each phone becomes a selectable row keyed by its number in avatarUrl. It gets type 6
            // if the matching phone contact has type 2, type 7 for any other match, and type 5
            // with the number as its name when there is no match.
            for (String phone : phones) {
                ContactsSelectSort selectSort = new ContactsSelectSort();
                selectSort.setAvatarUrl(phone);
                selectSort.setSelectable(true);
                final PhoneContact findContact = PhoneContactManager.getInstance().findContact(phone);
                if (findContact != null) {
                    selectSort.setDisplayName(StringCheckUtils.isNonBlankString(findContact.getName()) ? findContact.getName() : phone);
                    if (findContact.getType() == 2) {
                        selectSort.setType2(6);
                    } else {
                        selectSort.setType2(7);
                    }
                } else {
                    selectSort.setDisplayName(phone);
                    selectSort.setType2(5);
                }
                contacts.add(selectSort);
            }
            // Meeting-room rows are added only for recall and room choosing; each is type 8 and
            // carries its ContactsWithMeeting.
            if (chatType == CHAT_TYPE_RECALL || chatType == CHAT_TYPE_CHOOSE_MEETING_ROOM) {
                if (contactsWithMeetings != null && contactsWithMeetings.size() > 0) {
                    for (ContactsWithMeeting contactWithMeeting : contactsWithMeetings) {
                        if (contactWithMeeting == null) { continue;   }
                        ContactsSelectSort selectSort = new ContactsSelectSort();
                        String roomId = contactWithMeeting.getRoomIdXp();
                        // A contact without a room id is locked and its tv uid goes straight into
                        // selectedIds, so it counts toward the caps without a chip.
                        if (TextUtils.isEmpty(roomId)) {
                            selectedIds.add(contactWithMeeting.getTvUid());
                            selectSort.setSelectable(false);
                        } else {
                            // A room is selectable unless its id equals the locked room id as a
                            // string: a locked id 42 blocks the room "42".
                            selectSort.setSelectable(!TextUtils.equals(roomId, String.valueOf(mCanNotSelectedRoomId)));
                        }
                        selectSort.setType2(8);
                        selectSort.meetingContact = contactWithMeeting;
                        // Rooms without a display name are labelled with a fixed default name.
                        selectSort.setDisplayName(TextUtils.isEmpty(contactWithMeeting.getDisplayName()) ? "会议室" : contactWithMeeting.getDisplayName());
                        contacts.add(selectSort);
                    }
                }
            }
            // Self and in-call rows are added, sort keys computed, then the same ordering as
            // refreshOnUI is applied.
            addMembersShouldBeShow(contacts);
            filledDataByContacts(contacts);
            Collections.sort(contacts, mode == MODE_CALL ? pinyinComparator : mMangerOwnerFirstComparator);
        }
        return contacts;
    }

    /**
     * The chips in the container's child order; this is what every confirm path sends on.
     */
    private ArrayList<ContactsSelectSort> getContactsSelectSorts() {
        ArrayList<ContactsSelectSort> sorts = new ArrayList<>();
        int count = contactsSelectHeaderContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = contactsSelectHeaderContainer.getChildAt(i);
            if (view instanceof ContactsSelectHeaderWapper) {
                sorts.add(((ContactsSelectHeaderWapper) view).getContactsSelectSort());
            }
        }
        return sorts;
    }

    /**
     * Collects the meeting contacts of type-8 entries, skipping any whose meetingContact is null.
     */
    public static List<ContactsWithMeeting> getContactsWithMeetingsByContactsSelectSorts(List<ContactsSelectSort> contactsSelectSorts) {
        List<ContactsWithMeeting> candidateMembers = new ArrayList<>();
        for (ContactsSelectSort contactsSelectSort : contactsSelectSorts) {
            if (contactsSelectSort.getType2() == 8) {
                if (contactsSelectSort.meetingContact != null) {
                    candidateMembers.add(contactsSelectSort.meetingContact);
                }
            }
        }
        return candidateMembers;
    }

    /**
     * Positive device ids and tv uids are compared with the entry's friend id, and either match
     * counts. A room id equal to the entry's remark, where searched meetings store their id,
     * returns true at once.
     */
    public boolean hasSameContact(ContactsWithMeeting contactsWithMeeting, ContactsSelectSort contactsSelectSort) {
        boolean result = false;
        if (contactsWithMeeting.getDeviceId() > 0) {
            result = contactsSelectSort.getFriendId() == contactsWithMeeting.getDeviceId();
        }

        if (contactsWithMeeting.getTvUid() > 0) {
            result |= contactsSelectSort.getFriendId() == contactsWithMeeting.getTvUid();
        }

        if (contactsWithMeeting.getRoomIdXp() != null && contactsWithMeeting.getRoomIdXp().equals(contactsSelectSort.getRemark())) {
            return true;
        }
        return result;
    }

    /**
     * A meeting counts as already picked if its device or tv uid is in selectedIds, its room id is
     * locked, or a chip already carries the same room id.
     */
    public boolean hasSelectedMeetingRoom(ContactsWithMeeting contactsWithMeeting) {
        boolean result = false;
        if (contactsWithMeeting.getDeviceId() > 0) {
            result = selectedIds.contains(contactsWithMeeting.getDeviceId());
        }

        if (contactsWithMeeting.getTvUid() > 0) {
            result |= selectedIds.contains(contactsWithMeeting.getTvUid());
        }

        result |= isContainCurrentRoomItem(Long.parseLong(contactsWithMeeting.getRoomIdXp()));

        // Room ids are compared against the meeting chips currently in the bottom bar, collected
        // by ContactsSelect's helper.
        List<ContactsWithMeeting> contactsWithMeetings = ContactsSelect.getContactsWithMeetingsByContactsSelectSorts(getContactsSelectSorts());


        for (ContactsWithMeeting item : contactsWithMeetings) {
            if (item.getRoomIdXp() != null && item.getRoomIdXp().equals(contactsWithMeeting.getRoomIdXp())) {
                return true;
            }
        }

        return result;
    }

    /**
     * Sets each entry's index letter from its display name: calendar header and footer items get
     * "&", blank names "#", otherwise the upper-cased first pinyin letter. For example, a name
     * whose pinyin is "wang" gets "W".
     */
    public void filledDataByContacts(ArrayList<ContactsSelectSort> contacts) {
        int count = contacts.size();

        for (int i = 0; i < count; i++) {
            String name = contacts.get(i).getDisplayName();
            ContactsSelectSort sort = contacts.get(i);
            if (mode == MODE_CALENDAR && (sort.isHeaderItem() || sort.isFooterItem())) {
                contacts.get(i).setSortKey("&");
            } else {
                if (name == null || name.trim().length() == 0) {
                    contacts.get(i).setSortKey("#");
                    continue;
                }
                // A name whose pinyin is empty falls back to "#" and logs an error with the name.
                String pinyin = characterParser.convertToPinyin(name);
                String sortString;
                if (!TextUtils.isEmpty(pinyin)) {
                    sortString = pinyin.substring(0, 1).toUpperCase();
                } else {
                    sortString = "#";
                    VoipFacade.logCallError(TAG, "===---=== pinyin is null displayName = " + name, null);
                }
                // Only A to Z count as letters; a pinyin starting with a digit or symbol, such as
                // "3ab", gets "#".
                if (sortString.matches("[A-Z]")) {
                    contacts.get(i).setSortKey(sortString);
                } else {
                    contacts.get(i).setSortKey("#");
                }
            }
        }
    }














    /**
     * 判断联系人是否存在容器里
     */
    public boolean isContainCurrentItem(long contactId) {
        boolean isContain = false;
        for (long id : notSelectableFriendsId) {
            if (id == contactId) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * True only for the room id locked at launch; notSelectableRoomId is empty otherwise.
     */
    public boolean isContainCurrentRoomItem(long contactId) {
        boolean isContain = false;
        for (long id : notSelectableRoomId) {
            if (id == contactId) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * Appends rows that always show as selected but cannot be toggled: the current user (except in
     * room-choosing mode) and, for a plain call that is already running, each filtered conference
     * member.
     */
    public void addMembersShouldBeShow(ArrayList<ContactsSelectSort> contacts) {
        if (chatType != CHAT_TYPE_CHOOSE_MEETING_ROOM) {
            User user = AccountManager2.getInstance().getNowUser();
            ContactsSelectSort selectSort = new ContactsSelectSort();
            selectSort.setDisplayName(user == null ? "" : user.getNickOrDisplay());
            selectSort.setFriendId(user == null ? 0 : user.imid);
            selectSort.setHeadMd5(user == null ? "" : user.head);
            // The self row is flagged as selected, but addSelectedFriend refuses the user's own
            // id, so it never gets a chip.
            selectSort.setSelected(true);
            selectSort.setSelectable(false);
            contacts.add(selectSort);
        }

        // Calendar, conference, meeting-room and recall choosers stop here and add only the self
        // row.
        if (mode != MODE_CALL || chatType == CHAT_TYPE_RECALL) {
            return;
        }
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        //add friend member in call
        ArrayList<ConferenceMember> otherUsersInConf = call.getFilteredMembers();
        if (otherUsersInConf == null) { return;   }
        for (ConferenceMember member : otherUsersInConf) {
            ContactsSelectSort selectSort = new ContactsSelectSort();
            // In-call members are added as type 5 rows named by their phoneKey, so
            // addSelectedFriend would draw their heads from the text.
            selectSort.setDisplayName(member.phoneKey);
            selectSort.setFriendId(member.imid);
            selectSort.setType2(5);
            selectSort.setSelected(true);
            selectSort.setSelectable(false);
            contacts.add(selectSort);
        }

    }



    /**
     * Orders null entries last, footer items first, then header items, and sorts everything else
     * by pinyin. Header items are also pinyin-ordered among themselves, and Collections.sort keeps
     * footer items in their original order.
     */
    public final Comparator<ContactsSelectSort> mMangerOwnerFirstComparator = new Comparator<ContactsSelectSort>() {
        @Override
        public int compare(ContactsSelectSort o1, ContactsSelectSort o2) {
            //失败项放在最后
            if (o1 == null && o2 == null) {
                //认为两个失败项相等
                return 0;
            } else if (o1 == null) {
                return 1;
            } else if (o2 == null) {
                return -1;
            }

            if (o1.isFooterItem() && o2.isFooterItem()) {
                return 0;
            } else if (o1.isFooterItem()) {
                return -1;
            } else if (o2.isFooterItem()) {
                return 1;
            }

            if (o1.isHeaderItem() && o2.isHeaderItem()) {
                return pinyinComparator.compare(o1, o2);
            } else if (o1.isHeaderItem()) {
                return -1;
            } else if (o2.isHeaderItem()) {
                return 1;
            }
            return pinyinComparator.compare(o1, o2);
        }
    };





    /**
     * Applies a finished load: marks preselected rows and adds their chips, swaps the list into
     * the adapter, sets the title, and either warns about an empty group or starts the one-time
     * remote fetch.
     */
    public void onUpdateGroupAtMemberComplete(final ArrayList<ContactsSelectSort> contacts) {

        if (chatType == CHAT_TYPE_RECALL) {
            // For a recall every row is selected and gets a chip, except the user's own row; phone
            // rows are always chipped even if their id matches.
            for (int i = 0; i < contacts.size(); i++) {
                ContactsSelectSort item = contacts.get(i);
                item.setSelected(true);
                if (item.isDepartmentLike() || item.getFriendId() != AccountManager2.getInstance().getUserIdValue()) {
                    addSelectedFriend(item, i);
                }
            }
        } else {
            if (mode == MODE_CONFERENCE_CALL || mode == MODE_CONFERENCE_NO_TID) {
                // Conference presets get their chips once, with positions counted only over the
                // non-self entries added.
                if (!hasInitBottomLayout) {
                    int position = 0;
                    for (ContactsSelectSort selectSort : startConfSelectedMember) {
                        if (selectSort.getFriendId() != AccountManager2.getInstance().getUserIdValue()) {
                            selectSort.setSelectable(true);
                            addSelectedFriend(selectSort, position);
                            position++;
                        }
                    }
                    hasInitBottomLayout = true;
                }
                // Rows whose id matches any preset entry are marked selected on every reload,
                // because the rows are new objects each time.
                for (ContactsSelectSort item : contacts) {
                    for (ContactsSelectSort selectSort : startConfSelectedMember) {
                        if (selectSort.getFriendId() == item.getFriendId()) {
                            item.setSelected(true);
                        }
                    }
                }
            } else {
                addDefaultSelectedImids(contacts);
            }
        }

        // The new list takes over the selection flags of rows with the same friend id in the old
        // list. On the first load the old list is empty, so only the flags set above apply.
        setResultTomContactsSelectSort(contacts);

        if (mContactsSelectSort.size() < 1) {
            letterSearchBar.setVisibility(View.GONE);
        } else {
            letterSearchBar.setVisibility(View.VISIBLE);
        }
        initLetterSearchBar(mContactsSelectAdapter, mContactsSelectSort);
        initCannotSelectContacts(mContactsSelectSort);
        mContactsSelectAdapter.setSorts(mContactsSelectSort);
        updateNaviteBar();

        Group group = GroupLogic.getInstance().getGroup(imid);
        // In a plain call the title is the group name, cut to 7 characters, plus the member count;
        // without a group the generic title is used.
        if (mode == MODE_CALL) {
            if (group != null) {
                navibarLayout.setTitle(processTopicName(group.getDisplayName()));
            } else {
                navibarLayout.setTitle(getString(R.string.contacts_select_title));
            }
        }

        if (startLoadRemote) {
            // Once the remote fetch has started, an empty member list shows a one-time dialog
            // whose left button closes the chooser, and the method stops there.
            if (members == null || members.isEmpty() ) {
                if (!DialogLogic.getInstance().hasShowingDialog(this)) {
                    DialogLogic.getInstance().showTopDialogFlag(null, getString(R.string.call_multi_only_one), getString(R.string.button_know),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    finish();
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    return true;
                                }
                            }, false);
                }
                return;
            }
        }
        // The first completion triggers the remote fetch; the static flag then keeps later
        // completions from repeating it.
        if (!startLoadRemote) {
            initGroupAtDataFromRemote();
            startLoadRemote = true;
        }
    }

    private void addDefaultSelectedImids(ArrayList<ContactsSelectSort> contacts) {
        // Nothing is preselected when no default ids were passed.
        if (defaultSelectedImids == null || defaultSelectedImids.isEmpty()) {
            return;
        }
        for (int i = 0; i < contacts.size(); i++) {
            ContactsSelectSort item = contacts.get(i);
            for (Long selectedImid : defaultSelectedImids) {
                // A row matches if FriendLogic treats the default id and the row's id as the same
                // or a proxy user. A match is made selectable even if it was locked, and
                // addSelectedFriend ignores repeated matches.
                if (selectedImid != null && FriendLogic.getInstance().isSameOrProxyUser(selectedImid, item.getFriendId())) {
                    item.setSelectable(true);
                    item.setSelected(true);
                    addSelectedFriend(item, i);
                }
            }
        }
    }


    /**
     * Finds the chip for a row. Meeting entries match by room id, phone-like entries by number in
     * avatarUrl, and others by friend id; returns null when no chip matches.
     */
    public View getHeaderWapperByFriendId(@NonNull ContactsSelectSort needDelete) {
        int count = contactsSelectHeaderContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = contactsSelectHeaderContainer.getChildAt(i);
            if (childAt instanceof ContactsSelectHeaderWapper && needDelete.isMeetingType()) {
                ContactsWithMeeting contactsWithMeeting = ((ContactsSelectHeaderWapper) childAt).getContactsSelectSort().meetingContact;
                ContactsWithMeeting parsed = needDelete.meetingContact;

                // The meeting branch requires the contactsWithMeetings field to be non-null as
                // well as the row's own meeting contact.
                if (contactsWithMeetings != null && parsed != null && TextUtils.equals(contactsWithMeeting.getRoomIdXp(), parsed.getRoomIdXp())) {
                    return childAt;
                }
            } else if (childAt instanceof ContactsSelectHeaderWapper && !needDelete.isDepartmentLike()) {
                if (((ContactsSelectHeaderWapper) childAt).getContactsSelectSort().getFriendId() == needDelete.getFriendId()) {
                    return childAt;
                }
            } else if (childAt instanceof ContactsSelectHeaderWapper && needDelete.isDepartmentLike()) {
                if (needDelete.getAvatarUrl().equals(((ContactsSelectHeaderWapper) childAt).getContactsSelectSort().getAvatarUrl())) {
                    return childAt;
                }
            }
        }
        return null;
    }

    public void addSelectedFriend(ContactsSelectSort contactsSelectSort, int pos) {
        //不允许添加自己
        if (contactsSelectSort.getFriendId() == AccountManager2.getInstance().getUserIdValue()) {
            return;
        }

        // Any chip with the same friend id blocks the add; the cast assumes every child of the
        // container is a chip wrapper.
        for (int i = 0; i < contactsSelectHeaderContainer.getChildCount(); i++) {
            ContactsSelectSort contactsSort = ((ContactsSelectHeaderWapper) contactsSelectHeaderContainer.getChildAt(i)).getContactsSelectSort();
            if (contactsSort != null && contactsSort.getFriendId() == contactsSelectSort.getFriendId()) {
                LogUtil.d(TAG, "contactsSelectHeaderContainer has contain");
                return;
            }
        }

        ContactsSelectHeaderWapper header = new ContactsSelectHeaderWapper(this, contactsSelectHeaderContainer, true);
        // Type 5 entries get a text head from the last four characters of their name: "5551234"
        // shows "1234".
        if (contactsSelectSort.getType2() == 5) {
            String str = contactsSelectSort.getDisplayName();
            if (str != null && str.length() >= 4) {
                str = str.substring(str.length() - 4);
            }
            FrescoImageLoader.getInstance().loadTextHead(header.getHead(),
                    str == null ? "" : str, R.drawable.ic_default_headicon1);
        } else if (contactsSelectSort.isMemberOrSubgroup()) {
            String name = contactsSelectSort.getDisplayName();
            String avatarUrl = contactsSelectSort.getAvatarUrl();
            int placeHolder = contactsSelectSort.getType2() == 6
                    ? R.drawable.ic_default_headicon2 : R.drawable.ic_default_headicon9;
            String nickname = StringCheckUtils.isNonBlankString(name) ? name : avatarUrl;
            String displayName = PhoneContactUtils.getShortDisplayName(nickname);
            FrescoImageLoader.getInstance().loadTextHead(header.getHead(),
                    displayName, placeHolder);
        } else {
            // Other entries load their head by type: 4 staff, 2 and 3 group avatars, 8 the
            // meeting-room icon, anything else the friend head.
            switch (contactsSelectSort.getType2()) {
                case 4:
                    FrescoImageLoader.getInstance().loadStaffHead(contactsSelectSort.getHeadMd5(), header.getHead());
                    break;
                case 2:
                    FrescoImageLoader.getInstance().loadGroupAvatarWithName(Group.formatHeadFileName(contactsSelectSort.getInitials()),
                            contactsSelectSort.getTeamName(), contactsSelectSort.getContactId(), header.getHead());
                    break;
                case 3:
                    FrescoImageLoader.getInstance().loadGroupAvatar(Group.formatHeadFileName(contactsSelectSort.getInitials()),
                            contactsSelectSort.getContactId(), header.getHead());
                    break;
                case 8: {
                    FrescoImageLoader.getInstance().loadResHead(R.drawable.meeting_head, header.getHead());
                    break;
                }
                default:
                    FrescoImageLoader.getInstance().loadFriendHead(contactsSelectSort.getHeadMd5(), contactsSelectSort.getFriendId(), header.getHead());
                    break;
            }
        }

        header.setPosition(pos);
        header.setContainer(contactsSelectHeaderContainer);
        header.setContactsSelectSort(contactsSelectSort);
        // Adding the view leaves selectedIds and phones to onChildAdded(View); the entry is then
        // flagged selected so the list row shows checked.
        contactsSelectHeaderContainer.addView(header);

        contactsSelectSort.setSelected(true);
    }

    private void setResultTomContactsSelectSort(ArrayList<ContactsSelectSort> contacts) {
        // Copies each old row's selection flag onto new rows with the same friend id, then
        // replaces the list; phone rows from search all carry id -1 and share flags.
        for (ContactsSelectSort item : contacts) {
            for (ContactsSelectSort tmp : mContactsSelectSort) {
                if (tmp.getFriendId() == item.getFriendId()) {
                    item.setSelected(tmp.isSelected());
                }
            }

        }
        this.mContactsSelectSort = contacts;
    }



    public void processTransferCall(final Context context) {

        // Confirm stays pending while the availability check runs and the call-type menu is open.
        bottomLayout.setConfirmPending(true);
        AdapterView.OnItemClickListener onItemClickListener = (adapterView, view, position, id) -> {
            // Menu position 0 starts a call of type 0 and position 1 a call of type 2. Position 2
            // opens the transfer list, after a one-time guide dialog when the guide flag is 0.
            switch (position) {
                case 0:
                    callDirect(0);
                    break;
                case 1:
                    callDirect(2);
                    break;
                case 2:
                    if (PreferenceUtil.getHiboxGuideFlag() != 0) {
                        DralaLiaLogic.transferType = 5;
                        DralaLiaLogic.getInstance().showTransferList(context, selectedIds);
                        BusinessReport.reportWithHiboxEntry(1);
                    } else {
                        DialogLogic.getInstance().showNullableTopDialog(
                            getString(R.string.transfer_to_hibox_guid_title),
                            getString(R.string.transfer_to_hibox_guid_msg),
                            getString(R.string.button_know2),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    // Accepting the guide stores the flag, so later taps on this
                                    // entry go straight to the transfer list.
                                    PreferenceUtil.setHiboxGuideFlag(1);
                                    DralaLiaLogic.transferType = 5;
                                    DralaLiaLogic.getInstance().showTransferList(context, selectedIds);
                                    BusinessReport.reportWithHiboxEntry(1);
                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    return true;
                                }
                            }
                        );
                    }
                    break;
                default:
                    break;
            }
        };

        EappLogic.getInstance().checkDralaLiaAsync("contact_selector_bottom", (response) -> {
            // The longer menu is used only when the feature toggle and the async check both agree;
            // otherwise the voice and video list is shown.
            boolean hasDralaLia = MeetingToggles.isIboxEnabled() && response;

            String[] mListString;

            if (hasDralaLia) {
                mListString = context.getResources().getStringArray(R.array.voice_call_list);
            } else {
                mListString = context.getResources().getStringArray(R.array.voice_video_call_list);
            }

            DialogLogic.getInstance().showNoFlagListDialog(context,getString(R.string.voice_call_list_title), mListString, onItemClickListener);
        });
    }


    @Override
    public void initListener(Context context) {
        // Registers this activity as the container's listener, which is what keeps selectedIds and
        // phones in step with the chips.
        contactsSelectHeaderContainer.setOnChildChangedNotify(this);
        bottomLayout.setOnConfirmClickListener(view -> {
            ClickStatTracker.getInstance().reportClick(getContactsSelectSorts().size());
            // Conference modes hand the chips back under "select_contact" with result code 1.
            if (mode == MODE_CONFERENCE_CALL || mode == MODE_CONFERENCE_NO_TID) {//多人通话，处理
                ArrayList<ContactsSelectSort> sorts = getContactsSelectSorts();
                Intent intent = new Intent();
                intent.putExtra("select_contact", sorts);
                setResult(1, intent);
                finish();
            } else if (mode == MODE_CALL_MEETING_ROOM) {
                List<Long> friendIds = new ArrayList<>();
                List<String> phones = new ArrayList<>();
                ArrayList<ContactsSelectSort> contactsSelectSorts = getContactsSelectSorts();
                for (ContactsSelectSort item : contactsSelectSorts) {
                    // Meeting-room mode splits the chips into positive friend ids, phone numbers
                    // and meeting contacts, marks the meeting as inviting and adds them directly.
                    if (item.getFriendId() > 0) {
                        friendIds.add(item.getFriendId());
                    } else if (item.isDepartmentLike()) {
                        phones.add(item.getAvatarUrl());
                    }
                }

                List<ContactsWithMeeting> contactsWithMeetings = getContactsWithMeetingsByContactsSelectSorts(contactsSelectSorts);
                DralaLiaLogic.sMeetingState.inviting = true;
                DralaLiaLogic.getInstance().addMembersToMeeting(friendIds, phones, contactsWithMeetings);
                finish();
            } else if (mode == MODE_CALENDAR) { //添加日程成员
                ArrayList<ContactsSelectSort> sorts = getContactsSelectSorts();
                Intent intent = new Intent();
                // Calendar mode returns the chips under "contacts" with RESULT_OK.
                intent.putParcelableArrayListExtra("contacts", sorts);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                Call call = InCallPresenter.getInstance().getCall();
                if (chatType == CHAT_TYPE_RECALL) {
                    // A new recall or a new call with no start source checks the chip count
                    // against the create limit first; above it a limit dialog is shown and confirm
                    // stays pending.
                    if (contactsSelectHeaderContainer.getChildCount() > Call.maxMembersWhenCreate) {
                        bottomLayout.setConfirmPending(true);
                        Call.showMembersOverLimitDialog(context, contactsSelectHeaderContainer ,null);
                    } else {
                        createRecallDialog(context);
                    }
                } else if (TextUtils.isEmpty(fromWhere)) {
                    if (contactsSelectHeaderContainer.getChildCount() > Call.maxMembersWhenCreate) {
                        bottomLayout.setConfirmPending(true);
                        Call.showMembersOverLimitDialog(context, contactsSelectHeaderContainer,null);
                    } else {
                        processTransferCall(context);
                    }
                } else if ("start_from_value_chat_voice_multi".equals(fromWhere)
                        || "start_from_value_chat_voice_multi_tg".equals(fromWhere)
                        || "start_from_value_chat_voice_multi_record".equals(fromWhere)) {
                    // Inviting from an existing call needs an active call; if it has ended a toast
                    // explains this and the chooser stays open.
                    if (call == null) {
                        Utils.postToastResShort(R.string.multi_conf_over);
                    } else {
                        List<ContactsWithMeeting> candidateMembers = ContactsSelect.getContactsWithMeetingsByContactsSelectSorts(getContactsSelectSorts());
                        // In special mode, reaching the create limit shows the share-meeting
                        // dialog instead, whose right button closes the chooser.
                        if (contactsSelectHeaderContainer.getChildCount() >= Call.maxMembersWhenCreate && InCallPresenter.getInstance().getCall().isSpecialMode()) {
                            Call.showShareMeetingDialog(this, new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {
                                    return false;
                                }

                                @Override
                                public boolean rightLogic() {
                                    finish();
                                    return false;
                                }
                            });
                        } else {
                            // Invites the selected ids, meeting contacts and phones with the
                            // launch media type.
                            InCallPresenter.getInstance().inviteMembers(mediaType, selectedIds, candidateMembers, phones, false);
                            finish();
                        }
                    }
                } else if ("start_from_value_chat_voice_multi_f".equals(fromWhere)
                        || "start_from_value_chat_voice_multi_tg_f".equals(fromWhere)) {
                    if (contactsSelectHeaderContainer.getChildCount() >= Call.maxMembersWhenCreate
                            && InCallPresenter.getInstance().getCall().isSpecialMode()) {
                        Call.showShareMeetingDialog(this, new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return false;
                            }

                            @Override
                            public boolean rightLogic() {
                                finish();
                                return false;
                            }
                        });
                    } else {
                        List<ContactsSelectSort> sorts = getContactsSelectSorts();

                        // The chips are sent back as the add-member reply for the second group of
                        // multi-call entries, and the chooser then closes.
                        VoipMemberFlutterLogic.sendAddMemberReply(sorts);
                        // The flutter entries close the chooser once the reply is sent, or from
                        // the special-mode dialog's right button.
                        finish();
                    }
                }
            }
        });

        // Tapping the list's search header opens the full search overlay.
        searchBox.setOnClickListener(v -> startSearch());

        navibarLayout.setForwardListener(v
                -> onSelectAllClick(v)
        );

    }

    /**
     * Starts a new multi-person call for this chat with every type-8 chip as a meeting candidate,
     * along with the selected ids, phones and launch call entry.
     */
    public void callDirect(int callType) {

        ArrayList<ContactsSelectSort> contacts = getContactsSelectSorts();
        List<ContactsWithMeeting> candidateMembers = new ArrayList<>();
        for (ContactsSelectSort contactsSelectSort : contacts) {
            if (contactsSelectSort.getType2() == 8) {
                candidateMembers.add(contactsSelectSort.meetingContact);
            }
        }

        InCallPresenter.getInstance().startMultiCall(callType, imid, selectedIds, candidateMembers, phones, callEntry, false);
    }

    public void createRecallDialog(Context context) {
        // Reports the recall action before the voice or video menu is shown.
        RecordReportEntity recordReportEntity = new RecordReportEntity();
        recordReportEntity.setOpt(2);
        recordReportEntity.setOptParam(2);
        recordReportEntity.setExtOpt(1);
        BusinessReport.reportVoipRecords(recordReportEntity);

        ArrayList<ContactsSelectSort> sorts = getContactsSelectSorts();
        List<ContactsWithMeeting> contactsWithMeetings = ContactsSelect.getContactsWithMeetingsByContactsSelectSorts(sorts);

        // Ids and names come from the current chips; the menu's lambda uses these snapshots even
        // if chips change while it is open.
        List<Long> contactIds = DralaLiaLogic.getInstance().collectValidContactIds(sorts);
        List<String> checkedNames = DralaLiaLogic.getInstance().collectCheckedNames(sorts);
        AdapterView.OnItemClickListener onItemClickListener = (adapterView, view, position, id) -> {
            switch (position) {
                case 0:
                    // Position 0 recalls with type 0 and closes the chooser; position 1 recalls
                    // with type 2 and leaves it open.
                    InCallPresenter.getInstance().recallMembers(0,
                            contactIds, contactsWithMeetings, checkedNames, callEntry);
                    finish();
                    break;
                case 1:
                    InCallPresenter.getInstance().recallMembers(2,
                            contactIds,contactsWithMeetings,checkedNames,callEntry);
                    break;
            }
        };

        final String[] mVoiceVideoList = getResources().getStringArray(R.array.voice_video_call_list);
        DialogLogic.getInstance().showNoFlagListDialog(context,getString(R.string.voice_call_list_title),  mVoiceVideoList, onItemClickListener);
    }




    /**
     * 启动搜索
     */
    public void startSearch() {
        // The index bar is hidden while searching; showAmEndProcessor brings it back.
        letterSearchBar.setVisibility(View.GONE);
        rootLayout = findViewById(R.id.root_layout);
        contentLayout = findViewById(R.id.content_layout);
        // The search view is created on the first search and kept, so its offset comes from the
        // contacts layout's top at that moment.
        if (searchListView == null) {
            searchListView = newSearchListView(contactsLayout.getTop());
        }

        searchListView.setShowCancelButton(true);
        searchListView.setStaffSearchEnabled(true);
        searchListView.setMeetingSearchEnabled(true);
        searchListView.setShowMeetingCanCall2(true);
        searchListView.setFullSizeLayout(true);
        searchListView.showSearch("");
    }

    /**
     * Builds the search overlay above the bottom bar. Tapping a result runs a chain of checks,
     * then selects the matching list row or, when canSearchAll allows, adds a new chip for the
     * result.
     */
    private SearchListView newSearchListView(float offset) {
        return new SearchListView(this, rootLayout, contentLayout,
                offset, bottomLayout.getBottomView(), new SearchListView.SearchListener() {
                    @Override
                    public void onItemClick3(AdapterView<?> adapterView, View view, int position, long id) {
                        ViewHolder viewHolder = (ViewHolder) view.getTag();
                        long selectedId;
                        // Meeting results are identified by their device id; every other result by
                        // the holder's id.
                        if (viewHolder.type.equals("type_meetings")) {
                            selectedId = ((ViewHolderStaff) viewHolder).meetingEntity.getDeviceId();
                        } else {
                            selectedId = viewHolder.id;
                        }
                        if (isBeyond()) {
                            return;
                        }
                        // Blocked ids, including the current user, show a callee-busy toast.
                        if (isContainCurrentItem(selectedId)) {
                            Utils.postToastResShort(R.string.error_callee_busy);
                            return;
                        }

                        // A meeting with no identity bound cannot be selected.
                        if (viewHolder.type.equals("type_meetings")
                                && !((ViewHolderStaff) viewHolder).meetingEntity.hasAnyIdentity()) {
                            Toast.makeText(VoipTopicMemberChooseActivity.this, R.string.meeting_search_nobind, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The current user and one fixed id are rejected with the self-selection
                        // toast.
                        if (selectedId == AccountManager2.getInstance().getUserIdValue() || selectedId == 3940000000L) {
                            Toast.makeText(getApplication(), R.string.self_contain_in_selection, Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (viewHolder.type.equals("type_meetings")) {
                            // A room that is already chosen, locked or matched by id shows a toast
                            // with its name, or an empty name.
                            if (hasSelectedMeetingRoom(((ViewHolderStaff) viewHolder).meetingEntity)) {
                                String roomName = ((ViewHolderStaff) viewHolder).meetingEntity.getDisplayName();
                                if (roomName == null) {
                                    roomName = "";
                                }
                                String name = String.format(getResources()
                                        .getString(R.string.contacts_select_contain_current_friend), roomName);
                                Toast.makeText(getApplication(), name, Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }
                        // An already selected friend shows a toast naming them, and nothing else
                        // changes; unknown ids just return.
                        if (selectedIds.contains(selectedId)) {
                            Friend friend = FriendLogic.getInstance().getFriendById(selectedId);
                            if (friend != null) {
                                String name = String.format(getResources()
                                        .getString(R.string.contacts_select_contain_current_friend), friend.getShowName());
                                Toast.makeText(getApplication(), name, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        int hasValidResult = 0;

                        // Tries the existing rows first: a matching unselected meeting row or
                        // friend row gets selected and chipped at its own index; phone rows are
                        // skipped here.
                        for (int i = 0; i < mContactsSelectSort.size(); i++) {
                            ContactsSelectSort item = mContactsSelectSort.get(i);
                            if (item.getType2() == 8) {
                                if (viewHolder.type.equals("type_meetings")
                                        && hasSameContact(((ViewHolderStaff) viewHolder).meetingEntity, item) && !item.isSelected()) {
                                    item.setSelected(true);
                                    addSelectedFriend(item,  i);
                                    hasValidResult = 1;
                                }

                                continue;
                            }
                            if (!item.isDepartmentLike()
                                    && selectedId == item.getFriendId()) {
                                if (!item.isSelected()) {
                                    item.setSelected(true);
                                    addSelectedFriend(item,  i);
                                    hasValidResult = 1;
                                }
                            }
                        }

                        //没有在可选联系人列表筛选到有效的item
                        if (hasValidResult == 0 && canSearchAll) {
                            final ContactsSelectSort contactsSelectSort = new ContactsSelectSort();
                            contactsSelectSort.setFriendId(selectedId);
                            contactsSelectSort.setHeadMd5(viewHolder.headMd5);
                            switch (viewHolder.type) {
                                case "type_friends":
                                    viewHolder = (ViewHolderFriend) viewHolder;
                                    contactsSelectSort.setDisplayName(((ViewHolderFriend) viewHolder).showName);
                                    break;
                                case "type_local_phone_contact":
                                case "type_hi_phone_contact":
                                    if (viewHolder instanceof ViewHolderPhoneContact) {
                                        viewHolder = (ViewHolderPhoneContact) viewHolder;
                                        String name = StringCheckUtils.isNonBlankString(((ViewHolderPhoneContact) viewHolder).name)
                                                ? ((ViewHolderPhoneContact) viewHolder).name : ((ViewHolderPhoneContact) viewHolder).phoneNum;
                                        contactsSelectSort.setDisplayName(name);
                                        contactsSelectSort.setAvatarUrl(((ViewHolderPhoneContact) viewHolder).phoneNum);
                                        // Phone results are keyed by number with friend id -1,
                                        // typed 6 for app phone contacts and 7 for local ones, and
                                        // locked as selected.
                                        contactsSelectSort.setFriendId(-1);
                                        if (Objects.equals(viewHolder.type, "type_hi_phone_contact")) {
                                            contactsSelectSort.setType2(6);
                                        } else {
                                            contactsSelectSort.setType2(7);
                                        }
                                        contactsSelectSort.setSelected(true);
                                        contactsSelectSort.setSelectable(false);
                                        //重复键查询
                                        int count = contactsSelectHeaderContainer.getChildCount();
                                        // The same number already in a chip shows the duplicate
                                        // toast and adds nothing.
                                        for (int j = 0; j < count; j++) {
                                            View view1 = contactsSelectHeaderContainer.getChildAt(j);
                                            if (view1 instanceof ContactsSelectHeaderWapper) {
                                                ContactsSelectSort selectSort = ((ContactsSelectHeaderWapper) view1).getContactsSelectSort();
                                                if (((ViewHolderPhoneContact) viewHolder).phoneNum.equals(selectSort.getAvatarUrl())) {
                                                    Toast.makeText(getApplication(), R.string.voip_add_phone_contact_duplicate, Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case "type_meetings":
                                    ViewHolderStaff staff = (ViewHolderStaff) viewHolder;
                                    contactsSelectSort.setDisplayName(staff.showName);
                                    // Meeting results store their id as a string in remark, which
                                    // hasSameContact later compares with room ids.
                                    contactsSelectSort.setRemark(String.valueOf(staff.id));
                                    contactsSelectSort.meetingContact = staff.meetingEntity;
                                    contactsSelectSort.setType2(8);
                                    contactsSelectSort.setContactId(AccountManager2.getInstance().getUserId());
                                    break;
                                case "type_staffs":
                                    viewHolder = (ViewHolderStaff) viewHolder;
                                    contactsSelectSort.setDisplayName(((ViewHolderStaff) viewHolder).showName);
                                    contactsSelectSort.setBaiduId(((ViewHolderStaff) viewHolder).baiduId);
                                    contactsSelectSort.setHeadMd5(((ViewHolderStaff) viewHolder).headUrl);
                                    contactsSelectSort.setType2(4);
                                    contactsSelectSort.setContactId(AccountManager2.getInstance().getUserId());
                                    break;
                                default:
                                    break;
                            }

                            // New search entries are added at position 0, since they have no row
                            // in the list.
                            addSelectedFriend(contactsSelectSort, 0);
                        } else if (hasValidResult == 0) {
                            Utils.postToastShort(getResources().getString(R.string.multi_conf_has_old_version));
                        }
                    }

                    @Override
                    public void onSearchTextChanged(String text) {
                        // Each change of the search text starts a new contact search that reports
                        // to the search view's callback.
                        ContactLogic.getInstance().searchAsync(null, text, searchListView.getSearchCallback(), false, false);
                    }

                    @Override
                    public void onItemLongClick3(AdapterView<?> adapterView, View view, int position, long id) {
                    }

                    @Override
                    public void onShowFinished() {
                        showAmEndProcessor();
                    }

                    @Override
                    public void onHideFinished() {
                        hideAmEndProcessor();
                    }
                });
    }

    /**
     * Runs once the overlay is shown: pins the content above the bottom bar at the top,
     * re-attaches the adapter, re-applies the locked rows and shows the index bar again.
     */
    public void showAmEndProcessor() {
        //将搜索后布局设置为 内容布局更靠近顶部
        RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        endParams.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
        endParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.setLayoutParams(endParams);

        listContacts.setAdapter(mContactsSelectAdapter);
        initCannotSelectContacts(mContactsSelectSort);
        letterSearchBar.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the content layout to plain full-width params without the top and bottom anchoring.
     */
    public void hideAmEndProcessor() {
        RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentLayout.setLayoutParams(endParams);
    }

    /**
     * Cuts names longer than 7 characters and adds an ellipsis, then appends the member count plus
     * one for the user: "Quarterly" with 4 members becomes "Quarter" plus ellipsis and a count of
     * 5.
     */
    public String processTopicName(String name) {
        StringBuilder sb = new StringBuilder();
        if (!StringCheckUtils.isNonBlankString(name) || name.length() <= 7) {
            sb.append(name);
        } else {
            sb.append(name.substring(0, 7));
            sb.append(getString(R.string.topic_sys_message_ellipsis));
        }
        sb.append(getString(R.string.topic_member_num, members == null ? 1 : (1 + members.size())));
        return sb.toString();
    }

    /**
     * Keeps the forward action in line with the selection. Calendar mode offers clear when every
     * member is selected, otherwise select-all when 50 or fewer members, and hides it above that.
     * Other modes hide it for multi-call entries.
     */
    public void updateNaviteBar() {
        if (mode == MODE_CALENDAR) {
            if (members != null && selectedIds.size() == members.size()) {
                navibarLayout.setForwardTitle(getString(R.string.clean));
            } else {
                if (members != null && members.size() <= MAX_SELECT_CALENDAR) {
                    navibarLayout.setForwardTitle(getString(R.string.select_all));
                    navibarLayout.setForwardVisibility(View.VISIBLE);
                } else {
                    navibarLayout.setForwardVisibility(View.INVISIBLE);
                }
            }
        } else {

            if (members == null || "start_from_value_chat_voice_multi".equals(fromWhere)
                    || "start_from_value_chat_voice_multi_f".equals(fromWhere)
                    || "start_from_value_chat_voice_multi_tg".equals(fromWhere)
                    || "start_from_value_chat_voice_multi_tg_f".equals(fromWhere)
                    || "start_from_value_chat_voice_multi_record".equals(fromWhere)) {
                navibarLayout.setForwardVisibility(View.GONE);
            } else {
                navibarLayout.setForwardVisibility(View.VISIBLE);
                // Selected ids plus phones are compared with the member count, so a recall with
                // phones can reach it without every friend being picked.
                if (selectedIds.size() + phones.size() == members.size()) {
                    navibarLayout.setForwardTitle(getString(R.string.clean));
                } else {
                    navibarLayout.setForwardTitle(getString(R.string.select_all));
                }
            }
        }
    }



}
