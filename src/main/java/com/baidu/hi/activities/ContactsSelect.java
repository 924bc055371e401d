/*
 * Runs a paged Android screen where the user picks people, such as friends, group members,
 * department employees and phone numbers. It then hands the picks to one of many flows chosen by
 * the startFrom extra. scrollViews holds four pages in a fixed order: main entrance list (0), sub
 * group list (1), contact list (2) and department tree (3). Each pick lives as a
 * ContactsSelectHeaderWapper chip in contactsSelectHeaderContainer. onChildAdded and
 * onChildRemoved mirror the chips into mAllFriendSelectList and into the tick state of every list
 * adapter. Department data is read on TaskExecutor and published on the UI thread, and Otto
 * @Subscribe handlers take server answers. The confirm button routes the chips by startFrom.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.LongSparseArray;

import app.feature.AddressBookToggles;
import app.feature.MeetingToggles;
import app.permission.PermissionCallback;
import app.permission.PermissionUtil;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.GroupListAdapter2;
import com.baidu.hi.adapter.ContactsSelectAdapter2;
import com.baidu.hi.adapter.ContactsSelectListAdapter;
import com.baidu.hi.adapter.GroupedContactAdapter;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.entity.EmployeeAttrEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.event.GetAllEmployeeFinishEvent;
import com.baidu.hi.eapp.event.GetTreeDeptEmployeeEvent;
import com.baidu.hi.eapp.event.GetTreeDeptEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.DepartmentLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ContactsSelectAll;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.FriendItem;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupInfo2;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.SelectableEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactsSelectGroupLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FloatingCallLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.presenter.MultiSelectPresenter;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.CharacterParser;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.ContactsSortComparator;
import com.baidu.hi.utils.DialogUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.ContactSelectReport;
import com.baidu.hi.utils.report.SelectorReport;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.view.AddPhoneNumActivity;
import com.baidu.hi.widget.ColumnHorizontalScrollView;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.EmptyView;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.LetterSearchBar;
import com.baidu.hi.widget.PageContainer;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.squareup.otto.Subscribe;

import conference.video.VoipMemberFlutterLogic;

import dralalia.DralaLiaLogic;

import eapp.db.DepartmentDao;

import account2.AccountManager2;

import app.db.GroupMemberDao;

import app.search2.SearchListView;

import monitor.ActivityMonitor;

import meeting2.ToggleState;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

public class ContactsSelect extends BaseSelect implements PageContainer.OnPageListener,
        ContactsSelectHeaderContainer.ChildChangeListener, AdapterNotifier {

    private static final String TAG = "ContactsSelect";
    /**
     * Intent extra key whose string value picks the flow. The START_FROM_* values below are
     * compared against startFrom, mostly case-insensitively, to choose the title, the limits, the
     * search mode and what the confirm button does.
     */
    public static final String START_FROM_KEY = "start_from_key";
    public static final String START_FROM_CREATE_GROUP = "start_from_create_group";
    public static final String START_FROM_DYNAMIC_CARD_MSG = "start_from_dynamic_card";
    public static final String START_FROM_VALUE_CHAT = "start_from_value_chat";
    public static final String START_FROM_VALUE_TOPIC = "start_from_value_topic";
    public static final String START_FROM_CREATE_TODO = "start_from_create_todo";
    public static final String START_FROM_FORWARD_CREATE_GROUP= "start_from_forward_create_group";
    public static final String START_FROM_VALUE_MENU_VOICE = "start_from_value_menu_voice";
    public static final String START_FROM_HITV_CALL = "start_from_hitv_call";
    public static final String START_FROM_NFC_HIBOX_CALL = "start_from_nfc_hibox_call";
    public static final String START_FROM_GROUP_ADD_MEMBER = "start_from_group_add_member";
    public static final String START_FROM_VALUE_CHAT_VOICE_MULTI = "start_from_value_chat_voice_multi";
    public static final String START_FROM_VALUE_CHAT_VOICE_MULTI_F = "start_from_value_chat_voice_multi_f";
    public static final String START_FROM_VALUE_CHAT_VOICE_MULTI_TG = "start_from_value_chat_voice_multi_tg";
    public static final String START_FROM_VALUE_CHAT_VOICE_MULTI_TG_F = "start_from_value_chat_voice_multi_tg_f";
    public static final String START_FROM_VALUE_CHAT_VOICE_MULTI_RECORD = "start_from_value_chat_voice_multi_record";
    public static final String START_FROM_WORK_FLOW_CONF = "start_from_work_flow_conf";
    public static final String START_FROM_CALENDAR_ADD_ATTENDEE = "start_from_calendar_add_attendee";
    public static final String START_FROM_VALUE_CHAT_VOICE_DOUBLE = "start_from_value_chat_voice_double";
    public static final String START_FROM_LIVE = "start_from_live";
    /**
     * Extra keys read in initParam or written by startChooseGroup. KEY_SELECT_MEMBER_NUM is how
     * many members the target already has. KEY_SELECT_MEMBER_MAX_NUM caps how many chips may be
     * picked on this screen.
     */
    public static final String KEY_SELECT_MEMBER_NUM = "key_select_member_num";
    public static final String KEY_SELECT_MEMBER_MAX_NUM = "key_select_member_max_num";
    public static final String KEY_DEFAULT_SELECT_FRIENDS = "key_default_select_friends";
    public static final String KEY_DEFAULT_SELECT_SORT = "key_default_select_sort";
    public static final String KEY_DEFAULT_SELECT_FIXED = "key_default_select_fixed";
    public static final String KEY_CANNOT_SELECT_FRIENDS = "key_cannot_select_friends";
    public static final String KEY_EXCLUDE_LIST = "key_exclude_list";
    public static final String KEY_SELECT_TYPE = "key_select_type";
    public static final String KEY_SELECT_CALL_BACK = "key_select_call_back";
    public static final String KEY_CAN_MEMBER_LIST_SELECT_GROUP = "key_can_member_list_select_group";
    public static final String KEY_DEFAULT_SELECT_PHONE = "key_default_select_phone";
    public static final String KEY_SELF_CAN_DISABLED = "key_self_can_disabled";
    public static final String KEY_IMID = "key_imid";
    public static final String KEY_CHAT_TYPE = "key_chat_type";
    public static final String CAN_SEARCH_ALL = "can_search_all";
    public static final String KEY_ONLY_CORP = "key_only_corp";
    public static final String START_WITH_ANIMATION = "start_with_animation";
    public static final String MEDIA_TYPE = "media_type";
    public static final String KEY_TV_MEDIA_ENCRYPT = "tv_media_encrypt";
    public static final String KEY_BTN_ENABLE_NUM = "key_btn_enable_num";
    /**
     * Hard caps checked on top of memberMaxNum. The calendar-attendee and group-add flows refuse a
     * new pick once memberNum plus the current chips reaches 1000.
     */
    public static final int GROUP_MAX_CALENDAR_ATTENDEE_COUNT = 1000;
    public static final int GROUP_MAX_GROUP_MEMBR_COUNT = 1000;
    private static final int GROUP_MAX_TRANSFER_GROUP_MEMBER = 50;
    /**
     * Navigation states stored in state. The ENTRANCE values mean a picker page is showing.
     * LIST_FROM_MAIN and LIST_FROM_SUB record which page opened the contact list, so back can
     * return there. LIST_SUB is set when the center toggle opens the list directly.
     */
    private static final int STATE_ENTRANCE_MAIN = 0;
    private static final int STATE_ENTRANCE_SUB = 1;
    private static final int STATE_LIST_FROM_MAIN = 2;
    private static final int STATE_LIST_FROM_SUB = 3;
    private static final int STATE_LIST_SUB = 4;
    private static final int PAGE_MAIN_ENTRANCE = 0;
    private static final int PAGE_SUB_ENTRANCE = 1;
    private static final int PAGE_LIST = 2;
    /**
     * what value posted to contactsSelectHandler one second after confirm to show a loading
     * dialog. COMMAND_TIMER_START and COMMAND_TIMER_HALT are the two commands updateCommandTimer
     * acts on.
     */
    private static final int COMMAND_TIMER_PROGRESS_MSG = 100;    
    private static final int COMMAND_TIMER_START = 1;
    private static final int COMMAND_TIMER_HALT = 2;
    /**
     * Page size passed to every department-tree and department-employee fetch, each called with
     * the same leading arguments 1, 1.
     */
    private static final int PAGE_SIZE = 500;
    /**
     * Index of the department-tree page inside scrollViews. It is also the group id stamped on
     * chips picked from the tree.
     */
    private static final int CONTACT_TREE = 3;
    
    // 选择联系人时候显示字母搜索框的最少数量
    private static final int NEED_SHOW_LETTERBAR_NUM = 15;
    /**
     * Never null after initParam: a missing extra becomes an empty string, so the equalsIgnoreCase
     * chains can always be called on it.
     */
    public String startFrom = "";
    /**
     * Preselected ids from KEY_DEFAULT_SELECT_FRIENDS. onCreate turns them into chips, and
     * setContractTreeAdapterData hands them to the tree adapter as disabled ids.
     */
    private long[] friendsId;
    /**
     * Whether the preselected chips are fixed, meaning list clicks skip them. Defaults to true
     * when the extra is absent.
     */
    private boolean defaultFriendFixed = true;
    /**
     * Ids that may not be picked. When extras exist, initParam fills it with the given ids plus
     * the own account id and one constant id. In the topic flow, initContactTreeView replaces it
     * with the group's member ids.
     */
    public long[] notSelectableFriendsId = null;
    private ArrayList<ContactsSelectSort> selectedSort;
    /**
     * Holds one of the STATE_* values. On page 2 it tells whether the list came from page 0 or
     * page 1, which is how back and swipe choose where to return.
     */
    public int state;
    /**
     * Member count the caller already has. It is added to the chip count in every limit check.
     */
    public int memberNum = 0;
    /**
     * Per-selection cap, unlimited by default. A new pick is refused once the count reaches it.
     */
    public int memberMaxNum = Integer.MAX_VALUE;
    public int mediaType = 0;
    /**
     * Group whose members fill the contact list page. New chips are stamped with it, so
     * onChildAdded and onChildRemoved refresh list rows only for chips of the shown group. The
     * value 99 turns off pinyin sorting and the letter bar.
     */
    public long currentGroupId = -1;
    public long imid;
    public int chatType;
    public boolean canSearchAll;
    public boolean startWithAnimation;
    public boolean onlyCorp = false;
    /**
     * Set once GetAllEmployeeFinishEvent arrives. After that, an AuthedChangeEvent no longer shows
     * the enterprise loading spinner.
     */
    private boolean getEmployeeInfoFinished = false;
    /**
     * True while the delayed progress dialog is showing, so the final-exit messages in
     * handleMessage know to dismiss it.
     */
    private boolean isProgressShow = false;
    /**
     * getEmployeeTimer shows a network error if employee data takes more than 15 s.
     * groupAddMemberTimer raises message 66042 after 10 s, and every group-add reply cancels it
     * first.
     */
    private Future<?> getEmployeeTimer, groupAddMemberTimer;
    public HiActionBar navibarLayout;
    public PageContainer scrollViews;
    public FrameLayout contactsContainer;
    private View contactsGroupContainer;
    public View subContactsGroupContainer;
    public ListView listContacts;
    private ListView listContactsGroup, subListContactsGroup;
    private View noContactsGroup, noContacts, subNoContactsGroup;
    public LetterSearchBar letterSearchBar;
    private TextView letterSearchDialog;
    public ContactsSelectListAdapter mContactsGroupAdapter;
    public GroupedContactAdapter mContactTreeAdapter;
    public ContactsSelectAdapter2 mContactsSelectAdapter;
    public GroupListAdapter2 mSubContactsGroupAdapter;
    public ColumnHorizontalScrollView mColumnHorizontalScrollView;
    public LinearLayout mRadioGroup_content;
    private RelativeLayout rlColumn;
    private ImageView shadeLeft, shadeRight;
    public ProgressBar loadingView;
    private LinearLayout contentLayout;
    private boolean tvMediaEncrypt = false;
    private RelativeLayout rootLayout;
    /**
     * Index of the highlighted breadcrumb tab. initTabColumn marks the tab at this index selected
     * each time it rebuilds the strip.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    public MultiSelectPresenter mSelectPresenter;
    public ArrayList<ContactsSelectSort> mContactsSelectSort;
    private ContactsSortComparator pinyinComparator; // 根据拼音来排列ListView里面的数据类
    private CharacterParser characterParser; // 汉字转换成拼音的类

    /**
     * Pending timeout from updateCommandTimer. At most one is kept, because any older one is
     * cancelled before a new one is scheduled.
     */
    private Future<?> mCommandTimer;
    private ActivityMonitor.LifeCycleListener mLifeCycleListener;

    public ContactSelectBottomLayout bottomLayout;
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;
    public PinnedExpandableListView mContactListView;
    public EmptyView mNoDataView;
    public String mCorpName;
    public String mDeptName;
    /**
     * Every department row from DepartmentDao, ordered by _id. Each load replaces it as a whole.
     * It is the source for breadcrumbs, the child lists and the recursive head counts.
     */
    public List<DepartmentEntity> mAllDepartmentEntities = new ArrayList<>();
    /**
     * Lookup from department id to name, rebuilt from mAllDepartmentEntities. fillTabColumnData
     * uses it to turn path ids into breadcrumb labels.
     */
    private final LongSparseArray<String> mAllDeptIdNameMap = new LongSparseArray<>();
    /**
     * Groups shown by the tree adapter. Index 0 may hold the synthetic direct-staff group, which
     * is removed and reinserted whenever a fresh employee list arrives.
     */
    public final List<DepartmentEntity> mGroupDepartmentEntities = new ArrayList<>();
    /**
     * Child rows for the tree, aligned by index with mGroupDepartmentEntities: group i's employees
     * are at index i. The FriendItem hidden flag marks an employee already picked as a chip.
     */
    public final List<List<FriendItem>> mChildDepartmentEntities = new ArrayList<>();
    /**
     * Ids of all current picks. onChildAdded and onChildRemoved keep it in step with the chips. It
     * is handed to the tree adapter, to search clicks and to the group picker, and a group-picker
     * result refills it.
     */
    public final List<Long> mAllFriendSelectList = new ArrayList<>();
    /**
     * Department ids along the current breadcrumb path, root first. userChannelList holds their
     * names at the same indexes, and each entry becomes one tab.
     */
    public final List<Long> mDeptIdNameList = new ArrayList<>();
    public final ArrayList<String> userChannelList = new ArrayList<>();
    /**
     * True when the tree was opened on the user's own department rather than the root. It changes
     * how loading fills the tree and which back control showBackBtnStatus shows. Every in-tree
     * navigation resets it to false.
     */
    public boolean isFromDeptFlag = false;
    /**
     * Set when the tree is opened from this picker. Child clicks then pick or unpick employees
     * instead of opening profile data.
     */
    public boolean isEmployeeChoose = false;
    /**
     * True when the shown department has no sub-departments. The direct-staff group then uses view
     * type 2 and opens expanded.
     */
    public boolean isLeafNode = false;
    /**
     * Head count per department shown by the tree adapter. It is filled from the recursive sum and
     * raised or corrected from server counts in onProcessGetTreeDeptEmployeeEvent.
     */
    public final LongSparseArray<Integer> mDeptEmployeeNumberMap = new LongSparseArray<>();
    /**
     * The department with id 1 from the loaded rows, or null when that row is absent.
     */
    public DepartmentEntity rootDepartmentEntity;
    /**
     * The department the tree is currently showing. It can be a placeholder holding only an id and
     * a name until dealWithFromDeptRedirect swaps in the full row.
     */
    public DepartmentEntity mDepartmentEntity;
    /**
     * Scratch list of the shown department's direct children. It is built off the UI thread and
     * then copied into mGroupDepartmentEntities on the UI thread.
     */
    public final List<DepartmentEntity> groupDepartmentEntities = new ArrayList<>();
    /**
     * String resource for search hints. 0 means none, and startSearch then falls back to the
     * choose-from-group hint.
     */
    public int searchHindResId = 0;
    /**
     * Forwards messages through WeakReferenceHandler, so a queued delayed message holds the
     * activity only weakly. Messages arriving after the activity is collected are dropped.
     */
    public final Handler contactsSelectHandler = new WeakReferenceHandler(this);
    /**
     * Callback read from the launch extras. Only the live flow calls it, with the picked contacts.
     */
    private ContactsSelectCallback selectCallback;
    public SearchListView searchListView;
    public TextView contactTreeTitle;
    private ImageButton contactTreeBackBtn;
    private TextView contactTreeLastStage;
    private TextView contactTreeClose;
    /**
     * Opens the tree at the root. It creates and configures the tree adapter on first use, reloads
     * departments, collapses any open groups and switches to the tree page.
     */
    private final View.OnClickListener contactTreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isEmployeeChoose = true;
            isFromDeptFlag = false;
            if (mContactTreeAdapter == null) {
                mContactTreeAdapter = new GroupedContactAdapter(ContactsSelect.this,
                        mContactListView);
                setContractTreeAdapterData();
                mContactListView.setAdapter(mContactTreeAdapter);
            }
            getDepartmentsInfo();
            collapseAllGroups();
            showContactTeeView();
            ClickStatTracker.getInstance().trackClick(4);
        }
    };
    /**
     * Opens the tree on the user's own department by setting isFromDeptFlag. Unlike the root
     * entry, it leaves any expanded groups as they are.
     */
    private final View.OnClickListener currentDeptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isEmployeeChoose = true;
            isFromDeptFlag = true;
            if (mContactTreeAdapter == null) {
                mContactTreeAdapter = new GroupedContactAdapter(ContactsSelect.this,
                        mContactListView);
                setContractTreeAdapterData();
                mContactListView.setAdapter(mContactTreeAdapter);
            }
            getDepartmentsInfo();
            showContactTeeView();
            ClickStatTracker.getInstance().trackClick(4);
        }
    };
    public boolean hasChooseFromGroup = false;
    /**
     * Runs five seconds after updateCommandTimer(START) unless it is cancelled first. It sends
     * 12362 in the topic flow and 12363 otherwise; handleMessage lists both among the codes that
     * re-enable confirm.
     */
    private final Runnable commandTimeOut = () -> {
        LogUtil.e(TAG, "response time expired: ContactsSelect " + startFrom);
        if (startFrom.equalsIgnoreCase(START_FROM_VALUE_TOPIC)) {
            UIEvent.getInstance().sendEmpty(12362);
        } else {
            UIEvent.getInstance().sendEmpty(12363);
        }
    };

    /**
     * Wraps each Friend in a FriendItem, keeping the order. Returns null, not an empty list, for
     * null or empty input.
     */
    public List<FriendItem> convertFriendToFriendSelect(List<Friend> friends) {
        if (friends == null || friends.isEmpty()) {
            return null;
        }
        List<FriendItem> friendSelects = new ArrayList<>(friends.size());
        for (int i = 0; i < friends.size(); i++) {
            friendSelects.add(new FriendItem(friends.get(i)));
        }
        return friendSelects;
    }

    /**
     * Replaces the placeholder in mDepartmentEntity (id and name only, from the user profile) with
     * the full row that has the same id. It then rebuilds the breadcrumbs and the child list. If
     * no row matches, the placeholder has no path, so the breadcrumb lists end up empty.
     */
    public void dealWithFromDeptRedirect() {
        mAllDeptIdNameMap.clear();
        for (int i = 0; i < mAllDepartmentEntities.size(); i++) {
            DepartmentEntity de = mAllDepartmentEntities.get(i);
            mAllDeptIdNameMap.put(de.getDepartmentId(), de.getDepartmentName());
            if (mDepartmentEntity.getDepartmentId() ==
                    mAllDepartmentEntities.get(i).getDepartmentId()) {
                mDepartmentEntity = mAllDepartmentEntities.get(i);
                break;
            }
        }
        fillTabColumnData(mDepartmentEntity);
        isLeafNode = fillGroupChildDeptData(mDepartmentEntity, false);
        // The last crumb is the deepest department on the path, so it becomes the tree title.
        if (userChannelList.size() > 0) {
            showTitleText(userChannelList.get(userChannelList.size() - 1));
        }
    }

    /**
     * Collects the direct children of the given department, meaning rows whose pid equals its id,
     * off the UI thread. On the UI thread it publishes them to the adapter, highlights this
     * department's tab and starts its employee load. Returns true when there are no children.
     * Callers pass isHub true when the breadcrumb path stays the same, so the existing tabs are
     * kept.
     */
    public boolean fillGroupChildDeptData(DepartmentEntity mDepartmentEntity, boolean isHub) {
        long parentId = mDepartmentEntity.getDepartmentId();
        mAllDeptIdNameMap.clear();
        groupDepartmentEntities.clear();
        for (DepartmentEntity d : mAllDepartmentEntities) {
            mAllDeptIdNameMap.put(d.getDepartmentId(), d.getDepartmentName());
            if (d.getPid() != parentId) {
                continue;
            }
            groupDepartmentEntities.add(d);
            // When the parent id is 0, each matched child also rewrites the breadcrumb data from
            // its own path.
            if (parentId == 0) {
                fillTabColumnData(d);
            }
        }
        boolean isLeafNode = groupDepartmentEntities.size() == 0;
        List<List<FriendItem>> childDepartmentEntities = new ArrayList<>(mChildDepartmentEntities);
        LogUtil.v(TAG, "ContactTreeActivity::fillGroupChildDeptData::"+ userChannelList.toString());
        // Adapter and view changes must happen on the UI thread. The department scan above stays
        // on the calling thread.
        HiApplication.getInstance().runOnUIThread(() -> {
            if (!isHub) {
                initTabColumn();
            }
            // indexOf returns -1 when this department is not on the path. selectTab then finds no
            // view at -1, leaves the scroll alone and clears every tab's selection.
            selectTab(mDeptIdNameList.indexOf(parentId));

            // 刷新UI
            mGroupDepartmentEntities.clear();
            mChildDepartmentEntities.clear();
            mGroupDepartmentEntities.addAll(groupDepartmentEntities);
            mChildDepartmentEntities.addAll(childDepartmentEntities);
            // The adapter is created lazily here too, with the same setup as the click listeners,
            // because the tree may be refilled from an event before any entry click.
            if (mContactTreeAdapter == null) {
                mContactTreeAdapter = new GroupedContactAdapter(ContactsSelect.this,
                        mContactListView);
                setContractTreeAdapterData();
                mContactListView.setAdapter(mContactTreeAdapter);
            }
            mContactTreeAdapter.setGroups(mGroupDepartmentEntities);
            mContactTreeAdapter.setChildren(mChildDepartmentEntities);
            mContactTreeAdapter.notifyDataSetChanged();
            initClickListeners();
            // Loads this department's own employees once the group rows are in place. That step
            // may put the direct-staff group at index 0.
            getDeptEmployeeInfo(mDepartmentEntity, isLeafNode);
        });

        return isLeafNode;
    }

    /**
     * Installs the tree's group and child click handlers. A group row of view type 1 drills into
     * that department. A collapsed type 0 row (direct staff of a non-leaf) asks the server for the
     * current department's employees as it expands. Child clicks toggle picks under the same
     * limits as the list pages.
     */
    public void initClickListeners() {
        mContactListView.setOnGroupClickListener((p, v, groupPosition, id) -> {
            isFromDeptFlag = false;
            DepartmentEntity clicked = mGroupDepartmentEntities.get(groupPosition);
            if (clicked.getViewType() == 1) {
                mDepartmentEntity = clicked;

                // Drilling down needs the loaded department list. If it is empty the click falls
                // through to false and the group simply expands.
                if (mAllDepartmentEntities.size() > 0) {

                    collapseAllGroups(); // 先折叠列表
                    contactTreeTitle.setText(mDepartmentEntity.getDepartmentName());
                    fillTabColumnData(mDepartmentEntity);
                    isLeafNode = fillGroupChildDeptData(mDepartmentEntity, false);
                    showBackBtnStatus();
                    // Returning true consumes the click, so the row just drilled into does not
                    // also expand.
                    return true;
                }

            } else if (clicked.getViewType() == 0
                    && !mContactListView.isGroupExpanded(groupPosition)) {
                // A collapsed type-0 row about to expand triggers a request for page 1 of the
                // current department's employees.
                DepartmentEntity deptEntity = mDepartmentEntity != null ? mDepartmentEntity : rootDepartmentEntity;
                EmployeeLogic.getInstance().fetchDeptEmployees(1, 1, PAGE_SIZE,
                        deptEntity.getVersion(),
                        deptEntity.getDepartmentId(),
                        deptEntity.getCorpId());
            }
            return false;
        });
        // Rejects the own account and, in the group/topic multi-call flow, contacts that fail the
        // multi-call check. It then applies the flow's limits and toggles the pick. The hidden
        // flag serves as the tree's picked marker.
        mContactListView.setOnChildClickListener((p, v, groupPosition, childPosition, id) -> {
            FriendItem contact = mChildDepartmentEntities.get(groupPosition).get(childPosition);
            //判断是否是自己，自己不能被选中
            if (contact != null && contact.getFriend() != null) {
                if (contact.getFriend().getImid() == AccountManager2.getInstance().getImid()) {
                    Toast.makeText(ContactsSelect.this, R.string.self_selected, Toast.LENGTH_LONG).show();
                    return true;
                }
                if (!canGroupAndTopicMultiCallAddPhoneNum(contact.getFriend().getImid())) {
                    return true;
                }
            }
            if (isEmployeeChoose && contact != null) {
                if (startFrom.equalsIgnoreCase(START_FROM_GROUP_ADD_MEMBER)
                        || START_FROM_CALENDAR_ADD_ATTENDEE.equalsIgnoreCase(startFrom)) {
                    if (startFrom.equalsIgnoreCase(START_FROM_GROUP_ADD_MEMBER)) {
                        // A hidden, already picked contact skips the limit toast so it can still
                        // be unpicked. Example: memberNum 995 with 5 chips gives 1000, which
                        // reaches the group cap, so a sixth new pick shows the limit dialog.
                        if (memberNum + contactsSelectHeaderContainer.getChildCount() >= GROUP_MAX_GROUP_MEMBR_COUNT
                                || contactsSelectHeaderContainer.getChildCount() >= memberMaxNum) {
                            if (!contact.isHidden()) {
                                showToastDependentOnStartFrom();
                                return true;
                            }
                        }
                    } else {
                        if (memberNum + contactsSelectHeaderContainer.getChildCount() >= GROUP_MAX_CALENDAR_ATTENDEE_COUNT
                                || contactsSelectHeaderContainer.getChildCount() >= memberMaxNum) {
                            if (!contact.isHidden()) {
                                showToastDependentOnStartFrom();
                                return true;
                            }
                        }
                    }
                } else {
                    // Other flows count memberNum together with the chips against memberMaxNum.
                    // Example: memberNum 2, max 9 and 7 chips give 9, so the next new pick is
                    // refused.
                    if (memberNum + contactsSelectHeaderContainer.getChildCount() >= memberMaxNum) {
                        if (!contact.isHidden()) {
                            showToastDependentOnStartFrom();
                            return true;
                        }
                    }
                }
                // Disabled rows and rows flagged selected cannot be toggled from the tree.
                if (!contact.isEnabled() || contact.isSelected()){
                    return true;
                }
                // Unpicking removes the chip found by id. The hidden flag is only cleared when
                // such a chip exists.
                if (contact.isHidden()) {
                    View headerView = MultiSelectPresenter.findHeaderView(contact.getFriend().getImid(), contactsSelectHeaderContainer);
                    if (headerView != null) {
                        LogUtil.i(TAG, "contact is selected->" + contact.isHidden());
                        contactsSelectHeaderContainer.removeView(headerView);
                        mChildDepartmentEntities.get(groupPosition).get(childPosition).setHidden(false);
                    }
                } else {
                    addContactTreeSelectFriend(contact, childPosition);
                    ClickStatTracker.getInstance().trackClick(4);
                    SelectorReport.putEntry(contact.getFriend().imId, 5, 1, childPosition);
                }
                // Redraws only the checkbox state at this child position rather than the whole
                // list.
                mContactTreeAdapter.refreshCheckState(childPosition);
            } else {
                // Outside pick mode a tap opens friend data through GroupMemberSyncManager,
                // passing this screen's imid.
                GroupMemberSyncManager.getInstance().openFriendData(ContactsSelect.this, imid);
            }
            return false;
        });
    }

    /**
     * Loads all departments from the local database on TaskExecutor. It fills the tree from the
     * root, or from the user's own department when isFromDeptFlag is set. Recursive head counts
     * are computed on the worker and published on the UI thread. Offline with nothing usable shows
     * the error page; otherwise the tree is always requested from the server, with the spinner
     * only when no rows are cached.
     */
    public void getDepartmentsInfo() {
        TaskExecutor.getInstance().execute(() -> {
            showListView();
            mAllDepartmentEntities = DepartmentDao.getInstance().listOrderBy("_id");
            if (mAllDepartmentEntities.size() > 0) {
                rootDepartmentEntity = getRootDepartmentEntity(mAllDepartmentEntities);
                if (isFromDeptFlag) {
                    // getCurrrentDeptEntity puts a placeholder for the user's first department
                    // into mDepartmentEntity when the profile has one. The root is used only when
                    // that yields null.
                    if (getCurrrentDeptEntity() == null) {
                        mDepartmentEntity = rootDepartmentEntity;
                    }
                    dealWithFromDeptRedirect();
                } else if (rootDepartmentEntity != null) {
                    mDepartmentEntity = rootDepartmentEntity;
                    fillTabColumnData(rootDepartmentEntity);
                    isLeafNode = fillGroupChildDeptData(rootDepartmentEntity, false);
                    showTitleText(rootDepartmentEntity.getDepartmentName());
                }
                // Counts are summed here on the worker and copied into mDeptEmployeeNumberMap
                // inside the UI-thread block, so the map the adapter reads changes only there.
                LongSparseArray<Integer> result = tranvelCalculateDeptEmployeeNum();
                HiApplication.getInstance().runOnUIThread(() -> {
                    showBackBtnStatus();
                    mDeptEmployeeNumberMap.clear();
                    for (int i = 0; i < result.size(); i++) {
                        mDeptEmployeeNumberMap.append(result.keyAt(i), result.valueAt(i));
                    }
                    mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                    mContactTreeAdapter.notifyDataSetChanged();
                });
            }
            // Offline with no rows or no root shows the error page. In every other case the tree
            // is refetched, even when a cached copy is already on screen.
            if (!NetworkUtil2.isConnected()
                    && (mAllDepartmentEntities.size() == 0 || rootDepartmentEntity == null)) {
                showEmptyView(true);
            } else {
                if (mAllDepartmentEntities.size() == 0) {
                    showLoadingCirle();
                }
                EmployeeLogic.getInstance().fetchDeptTree(1, 1, PAGE_SIZE);
            }
        });
    }

    /**
     * Builds a fresh entity holding only the id and name of the first department in the user's
     * profile, and stores it in mDepartmentEntity. With no user, no employee record or no
     * departments, it returns whatever mDepartmentEntity already held, which may be null. The
     * placeholder has no path, which is why dealWithFromDeptRedirect swaps it for the database
     * row.
     */
    public DepartmentEntity getCurrrentDeptEntity() {
        User user = AccountManager2.getInstance().getUser();
        if (user != null && user.getEmployeeInfo() != null) {
            List<DepartmentEntity> departments = user.getEmployeeInfo().parseAndGetDepartmentEntities();
            if (departments != null && departments.size() > 0) {
                long departmentId = departments.get(0).getDepartmentId();
                String departmentName = departments.get(0).getDepartmentName();
                mDepartmentEntity = new DepartmentEntity();
                mDepartmentEntity.setDepartmentId(departmentId);
                mDepartmentEntity.setDepartmentName(departmentName);
            }
            return mDepartmentEntity;
        }
        return mDepartmentEntity;
    }

    /**
     * Adds a chip for a tree employee and marks the FriendItem hidden, the tree's picked flag.
     * Position -1 tags the chip with group -1; any other position tags it with CONTACT_TREE. A
     * chip whose sort has type2 4 loads its avatar with loadGroupHead; all others use loadHead.
     */
    public void addContactTreeSelectFriend(final FriendItem selectableEntity,
                                           final int position) {
        final Friend friend = (selectableEntity).getFriend();
        // Items without a Friend are skipped, so no chip is added and the hidden flag stays
        // unchanged.
        if (friend == null) {
            return;
        }
        ContactsSelectHeaderWapper headerWapper =
                new ContactsSelectHeaderWapper(ContactsSelect.this, contactsSelectHeaderContainer);
        if (position == -1) {
            headerWapper.setGroupId(-1);
        } else {
            headerWapper.setGroupId(CONTACT_TREE);
        }
        headerWapper.setPosition(position);
        headerWapper.setContainer(contactsSelectHeaderContainer);
        headerWapper.addFriend(friend);
        if (headerWapper.getContactsSelectSort().getType2() == 4) {
            FrescoImageLoader.getInstance().loadGroupHead(friend.getHeadMd5(),
                    friend.getImid(), null, headerWapper.getHead());
        } else {
            FrescoImageLoader.getInstance().loadHead(
                    friend.getHeadMd5(),
                    friend.getImid(),
                    headerWapper.getHead());
        }
        contactsSelectHeaderContainer.addView(headerWapper);
        selectableEntity.setHidden(true);
        if (mContactTreeAdapter != null) {
            mContactTreeAdapter.refreshCheckState(position);
        }
    }
    
    /**
     * Packs the current chips into an intent for a sub-picker, together with startFrom, memberNum
     * and the media type. Highlight tags <em> and </em> are stripped from display names and
     * nicknames first. Only ContactsSelectHeaderWapper children count; other views in the
     * container are skipped.
     */
    public void intentToActivityWithContactSelected(Intent intent){
        ArrayList<ContactsSelectSort> contactsSelectSortList = new ArrayList<>();
        int viewCount = contactsSelectHeaderContainer.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View view = contactsSelectHeaderContainer.getChildAt(i);
            if (view instanceof ContactsSelectHeaderWapper) {
                contactsSelectSortList.add(((ContactsSelectHeaderWapper) view).getContactsSelectSort());
            }
        }
        for (ContactsSelectSort sort : contactsSelectSortList) {
            if (!TextUtils.isEmpty(sort.getDisplayName())) {
                sort.setDisplayName(sort.getDisplayName().replace("<em>", "").replace("</em>", ""));
            }
            if (!TextUtils.isEmpty(sort.getNickname())) {
                sort.setNickname(sort.getNickname().replace("<em>", "").replace("</em>", ""));
            }
        }
        intent.putExtra("select_contact", contactsSelectSortList);
        intent.putExtra("start_from", startFrom);
        intent.putExtra("member_num", memberNum);
        intent.putExtra(MEDIA_TYPE, mediaType);
    }

    /**
     * Request 1 returns from AddPhoneNumActivity and 2 from PhoneContactActivity, and both are
     * handled alike. Result 1 replaces every chip with the returned list, 2 closes this screen,
     * and 3 passes the list up as this screen's result 1 and closes. Requests 1001 (the group
     * picker) and 1002 reload the picks from the returned id set on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode->" + requestCode);
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    ArrayList<ContactsSelectSort> selectList = data.getParcelableArrayListExtra("select_contact");
                    if (selectList != null){
                        // Chips are rebuilt from scratch because the sub-picker started from the
                        // current chips, so its returned list is the whole new selection. A null
                        // list leaves the chips untouched.
                        contactsSelectHeaderContainer.removeAllViews();
                        for (ContactsSelectSort sort : selectList) {
                            addSelectedFriend(sort, 1);
                        }
                    }
                } else if (resultCode == 2) {
                    finish();
                } else if (resultCode == 3) {
                    ArrayList<ContactsSelectSort> selectList = data.getParcelableArrayListExtra("select_contact");
                    Intent intent = new Intent();
                    intent.putExtra("select_contact", selectList);
                    setResult(1, intent);
                    finish();
                }
                break;
            case 2:
                if (resultCode == 1) {
                    ArrayList<ContactsSelectSort> selectList = data.getParcelableArrayListExtra("select_contact");
                    if (selectList != null){
                        contactsSelectHeaderContainer.removeAllViews();
                        for (ContactsSelectSort sort : selectList) {
                            addSelectedFriend(sort, 1);
                        }
                    }
                } else if (resultCode == 2) {
                    finish();
                } else if (resultCode == 3) {
                    ArrayList<ContactsSelectSort> selectList = data.getParcelableArrayListExtra("select_contact");
                    Intent intent = new Intent();
                    intent.putExtra("select_contact", selectList);
                    setResult(1, intent);
                    finish();
                }
                break;
            case 1001:
            case 1002:
                LogUtil.d(TAG, "intent->" + data);
                if (resultCode == Activity.RESULT_OK) {
                    // All chips are cleared before the extras are checked, so an OK result without
                    // extras leaves the selection empty.
                    contactsSelectHeaderContainer.removeAllViews();
                    if (data != null && data.getExtras() != null) {
                        // getSelectIds only refills mAllFriendSelectList. The chips are rebuilt
                        // from that list by updateBottomContainer, which
                        // notifyAdapterDataSetChanged calls.
                        getSelectIds(data.getExtras());
                        mContactsGroupAdapter.loadData();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the four pages of scrollViews in index order: main group list, sub group list,
     * contact list and department tree. Each addView uses an explicit index, and page numbers used
     * everywhere else depend on this order. It also creates the bottom chip bar and finds the
     * tree's header, tabs, title and loading views.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView(Context context) {
        navibarLayout = (HiActionBar) findViewById(R.id.navibar_layout);
        scrollViews = (PageContainer) findViewById(R.id.scrollviews);
        contactsGroupContainer = getLayoutInflater().inflate(R.layout.contacts_group_container,
                null);
        scrollViews.addView(contactsGroupContainer, 0);
        subContactsGroupContainer = getLayoutInflater().inflate(R.layout.contacts_group_container,
                null);
        scrollViews.addView(subContactsGroupContainer, 1);
        contactsContainer = (FrameLayout) getLayoutInflater().inflate(R.layout.contacts_container,
                null);
        scrollViews.addView(contactsContainer, 2);
        letterSearchBar = (LetterSearchBar) findViewById(R.id.letter_search_bar);
        letterSearchDialog = (TextView) findViewById(R.id.letter_search_dialog);
        bottomLayout = new ContactSelectBottomLayout(ContactsSelect.this);
        // The bottom bar is registered on the event bus here and unregistered in onDestroy.
        HiApplication.getInstance().ottoEventRegister(bottomLayout);
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();
        contactsSelectHeaderContainer.setOnClickSelectHeaderContainerListener(view -> LogUtil.d("SelectorTest", "点击左下角"));

        LogUtil.d("SelectorTest", "ContactsSelect 创建");

        View mViewContactTre = getLayoutInflater().inflate(R.layout.contact_tree,
                null);
        // The tree page goes in at index CONTACT_TREE (3), right after the three pages added
        // above.
        scrollViews.addView(mViewContactTre, CONTACT_TREE);

        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) mViewContactTre.findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) mViewContactTre.findViewById(R.id.mRadioGroup_content);
        rlColumn = (RelativeLayout) mViewContactTre.findViewById(R.id.rl_column);
        shadeLeft = (ImageView) mViewContactTre.findViewById(R.id.shade_left);
        shadeRight = (ImageView) mViewContactTre.findViewById(R.id.shade_right);

        mContactListView = (PinnedExpandableListView) mViewContactTre.findViewById(R.id.contact_tree_listview);

        // The pinned header row is inflated against the list only for its layout params;
        // attachToRoot is false.
        View v = getLayoutInflater().inflate(R.layout.direct_staff_item, mContactListView, false);
        mContactListView.setPinnerHeaderView(v);
        mNoDataView = (EmptyView) findViewById(R.id.no_contact_tree_data);

        contactTreeBackBtn = (ImageButton) mViewContactTre.findViewById(R.id.chat_title_back);
        contactTreeLastStage = (TextView) mViewContactTre.findViewById(R.id.back_to_last_stage);
        contactTreeTitle = (TextView) mViewContactTre.findViewById(R.id.contact_tree_title);
        contactTreeClose = (TextView) mViewContactTre.findViewById(R.id.contact_tree_close);
        loadingView = (ProgressBar) findViewById(R.id.loading);

    }

    /**
     * Reads the launch extras, builds the unselectable-id list, sets the title by flow, and wires
     * the letter bar and the swipe-back gesture. It then creates the MultiSelectPresenter, which
     * owns chip creation and limits. It uses letterSearchBar and navibarLayout, so initView must
     * have run first.
     */
    @Override
    public void initParam(Context context) {
        state = STATE_ENTRANCE_MAIN;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            memberNum = extras.getInt(KEY_SELECT_MEMBER_NUM, 0);
            memberMaxNum = extras.getInt(KEY_SELECT_MEMBER_MAX_NUM, Integer.MAX_VALUE);
            startFrom = extras.getString(START_FROM_KEY);
            mediaType = extras.getInt(MEDIA_TYPE, 0);
            tvMediaEncrypt = extras.getBoolean(KEY_TV_MEDIA_ENCRYPT, false);
            // getString returns null for a missing key, so the empty-string default is restored
            // here.
            if (startFrom == null) {
                startFrom = "";
            }
            friendsId = extras.getLongArray(KEY_DEFAULT_SELECT_FRIENDS);
            defaultFriendFixed = extras.getBoolean(KEY_DEFAULT_SELECT_FIXED, true);
            selectedSort = extras.getParcelableArrayList(KEY_DEFAULT_SELECT_SORT);
            long[] cannotSelectIds = extras.getLongArray(KEY_CANNOT_SELECT_FRIENDS);
            // 自己和固定账号始终不可选
            if (cannotSelectIds != null && cannotSelectIds.length != 0) {
                notSelectableFriendsId = new long[cannotSelectIds.length + 2];
                System.arraycopy(cannotSelectIds, 0, notSelectableFriendsId, 0, cannotSelectIds.length);
                notSelectableFriendsId[notSelectableFriendsId.length - 1] = AccountManager2.getInstance().getImid();
                notSelectableFriendsId[notSelectableFriendsId.length - 2] = 3940000000L;
            } else {
                notSelectableFriendsId = new long[]{AccountManager2.getInstance().getImid(), 3940000000L};
            }
            imid = extras.getLong(KEY_IMID, 0L);
            chatType = extras.getInt(KEY_CHAT_TYPE, 0);
            canSearchAll = extras.getBoolean(CAN_SEARCH_ALL, true);
            startWithAnimation = extras.getBoolean(START_WITH_ANIMATION, false);
            onlyCorp = extras.getBoolean(KEY_ONLY_CORP, false);
            // A callback extra of another type throws ClassCastException. It is logged and
            // selectCallback stays null, which the live flow checks before calling it.
            try {
                selectCallback = (ContactsSelectCallback) extras.getSerializable(KEY_SELECT_CALL_BACK);
            } catch (Exception e) {
                LogUtil.e(TAG, "Parse Callback error", e);
            }
        }
        // When BaseActivity reports a second activity, it becomes selectActivity, which is later
        // passed to group creation.
        BaseActivity secondActivity = BaseActivity.getSecondActivity();
        if (secondActivity != null) {
            selectActivity = secondActivity;
        }
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new ContactsSortComparator();
        letterSearchBar.setTextView(letterSearchDialog);
        if (startFrom.equalsIgnoreCase(START_FROM_VALUE_MENU_VOICE)
                || startFrom.equalsIgnoreCase(START_FROM_NFC_HIBOX_CALL)
                || startFrom.equalsIgnoreCase(START_FROM_HITV_CALL)) {
            navibarLayout.setTitle(getResources().getString(R.string.contact_select_voip_title));
        } else {
            navibarLayout.setTitle(getResources().getString(R.string.contacts_select_title));
        }
        // Position 0 jumps to the top of the contact list. Other letters jump to their section,
        // and letters without a section (-1) are ignored.
        letterSearchBar.setOnTouchingLetterChangedListener((letter, position) -> {
            if (position == 0) {
                listContacts.setSelection(0);
                return;
            }
            int positionForSection = mContactsSelectAdapter.getPositionForSection(letter.charAt(0));
            if (positionForSection != -1) {
                listContacts.setSelection(positionForSection);
            }
        });
        // A right fling acts like back. It must be mostly horizontal, move right more than 80 px,
        // and drift less than 80 px vertically. Page 0 closes, page 1 returns to 0, and page 2
        // returns to 1 if it was opened from there, else to 0.
        GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!(Math.abs(velocityX) > Math.abs(velocityY))) {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
                // 向右滑动时返回上一页
                if (velocityX > 0.0F) {
                    float distanceX = e2.getX() - e1.getX();
                    float distanceY = Math.abs(e2.getY() - e1.getY());
                    if (distanceX > 80.0F && distanceY < 80.0F) {
                        int currentScreen = scrollViews.getCurrentScreen();
                        if (currentScreen == 0) {
                            state = STATE_ENTRANCE_MAIN;
                            ContactsSelect.this.finish();
                        } else if (currentScreen == 1) {
                            state = STATE_ENTRANCE_MAIN;
                            resetNaviBar(0, 0, HiApplication.context.getString(R.string.contacts_select_title));
                            scrollViews.snapToScreen(0);
                        } else if (currentScreen == 2) {
                            int page = 0;
                            if (state == STATE_LIST_FROM_SUB) {
                                state = STATE_ENTRANCE_SUB;
                                page = 1;
                            } else {
                                state = STATE_ENTRANCE_MAIN;
                            }
                            resetNaviBar(page, state, HiApplication.context.getString(R.string.contacts_select_title));
                            scrollViews.snapToScreen(page);
                        }
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        scrollViews.setGestureDetector(detector);
        initContactTreeListener();
        initSelectCallback();
        // The presenter gets the chip container and the member limits. setSelectedIds hands it the
        // unselectable ids, and the updater lets it map a friend id to its row in the contact
        // list.
        mSelectPresenter = new MultiSelectPresenter(this, startFrom, imid, onlyCorp, memberNum, memberMaxNum, false,
                contactsSelectHeaderContainer);
        mSelectPresenter.setSelectedIds(notSelectableFriendsId);
        mSelectPresenter.setHasOldVersion(canSearchAll);
        mSelectPresenter.setHitvCallActive(tvMediaEncrypt);
        mSelectPresenter.setUpdater((friendId, position) -> getPositionByFriendId(friendId));
        ContactSelectReport.getInstance().setEntranceFrom(startFrom);
        ClickStatTracker.getInstance().trackEntry(1);
    }

    /**
     * Wires the action bar's back and forward buttons, the page and chip listeners, the confirm
     * button and the center toggle.
     */
    @Override
    public void initListener(Context context) {
        registerLifeCycleListener();
        // Back from the action bar matches the swipe rules, and also reports the selector before
        // closing from page 0.
        navibarLayout.setBackListener(view -> {
            int currentScreen = scrollViews.getCurrentScreen();
            if (currentScreen == 0) {
                state = STATE_ENTRANCE_MAIN;
                SelectorReport.reportSelector(2);
                finish();
            } else if (currentScreen == 1) {
                state = STATE_ENTRANCE_MAIN;
                resetNaviBar(0, 0, HiApplication.context.getString(R.string.contacts_select_title));
                scrollViews.snapToScreen(0);
            } else if (currentScreen == 2) {
                int page = 0;
                if (state == STATE_LIST_FROM_SUB) {
                    state = STATE_ENTRANCE_SUB;
                    page = 1;
                } else {
                    state = STATE_ENTRANCE_MAIN;
                }
                resetNaviBar(page, state, HiApplication.context.getString(R.string.contacts_select_title));
                scrollViews.snapToScreen(page);
            }
        });
        // The forward button closes without any result, sliding out from the bottom when the
        // screen was started with animation.
        navibarLayout.setForwardListener(view -> {
            if (startWithAnimation) {
                finishBottom();
            } else {
                finish();
            }
        });
        scrollViews.setPageListener(this);
        contactsSelectHeaderContainer.setOnChildChangedNotify(this);
        // Splits the chips into contacts and phone-number entries and strips highlight tags from
        // names. It then disables confirm and routes by startFrom. Branches that keep the screen
        // open bring confirm back through onChildNumChanged, setConfirmEnable(true) or the
        // final-exit codes in handleMessage.
        bottomLayout.setOnConfirmListener(view -> {
            ArrayList<ContactsSelectSort> selects = new ArrayList<>();
            ArrayList<ContactsSelectSort> phoneSorts = new ArrayList<>();
            int childCount = contactsSelectHeaderContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = contactsSelectHeaderContainer.getChildAt(i);
                if (child instanceof ContactsSelectHeaderWapper) {
                    ContactsSelectHeaderWapper wapper = (ContactsSelectHeaderWapper) child;
                    if (!wapper.getContactsSelectSort().isPhoneContact()) {
                        selects.add(wapper.getContactsSelectSort());
                    } else {
                        phoneSorts.add(wapper.getContactsSelectSort());
                    }
                }
            }
            for (ContactsSelectSort sort : selects) {
                if (!TextUtils.isEmpty(sort.getDisplayName())) {
                    sort.setDisplayName(sort.getDisplayName().replace("<em>", "").replace("</em>", ""));
                }
                if (!TextUtils.isEmpty(sort.getNickname())) {
                    sort.setNickname(sort.getNickname().replace("<em>", "").replace("</em>", ""));
                }
            }
            // Confirm is disabled at once so a second tap cannot start the same action again while
            // this one is running.
            bottomLayout.setConfirmEnable(false);
            SelectorReport.reportSelector(1);
            ClickStatTracker.getInstance().trackSelectedNum(memberNum);
            if (startFrom.equalsIgnoreCase(START_FROM_CREATE_TODO)) {
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("contacts", selects);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Group add needs a network and a group that still exists. A non-manager adding to
                // a level 2 group must first accept the needs-confirmation dialog; cancelling
                // restores the bar.
                if (startFrom.equalsIgnoreCase(START_FROM_GROUP_ADD_MEMBER)) {
                    if (!NetworkUtil2.checkNetworkAvailable()) {
                        // onChildNumChanged recomputes the bar's count and state from the chips,
                        // which restores the button after an early exit.
                        onChildNumChanged();
                        return;
                    }
                    Group group = GroupLogic.getInstance().getGroup(imid);
                    if (group == null) {
                        Utils.showToast(R.string.group_has_no_exit);
                        onChildNumChanged();
                        return;
                    }
                    if (!GroupMemberSyncManager.getInstance().isManager(imid, AccountManager2.getInstance().getImid())
                            && group.level == 2) {
                        DialogLogic.getInstance().showStrFourDialog("", getString(R.string.group_add_member_need_confirm),
                                getString(R.string.cancel), getString(R.string.add), new DialogLogic.DialogListener() {
                                    @Override
                                    public boolean leftLogic() {
                                        onChildNumChanged();
                                        return true;
                                    }

                                    @Override
                                    public boolean rightLogic() {
                                        processGroupAddMember(selects, group);
                                        return true;
                                    }
                                }, false);
                    } else {
                        processGroupAddMember(selects, group);
                    }
                    return;
                }
                if (startFrom.equalsIgnoreCase(START_FROM_CREATE_GROUP)
                        || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT)
                        || startFrom.equalsIgnoreCase(START_FROM_FORWARD_CREATE_GROUP)) {
                    if (!NetworkUtil2.checkNetworkAvailable()) {
                        onChildNumChanged();
                        return;
                    }
                    // Starting from a chat, this screen is dropped from BaseActivity's list, and a
                    // stranger-profile page on top is closed before the group is created.
                    if (startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT)) {
                        BaseActivity.removeActivity(this);
                        Activity topActivity = BaseActivity.getTopActivity();
                        if (topActivity instanceof FriendDataNotStranger) {
                            topActivity.finish();
                        }
                    }
                    groupCreatePresenter.createGroupWithMembers(this, selects, selectActivity);
                    return;
                }
                if (startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_DOUBLE)) {
                    // Phone-number chips contribute their checked names and meeting-room picks
                    // their meeting contacts. The rest contribute contact ids.
                    List<Long> uids = DralaLiaLogic.getInstance().collectValidContactIds(selects);
                    List<String> phoneNumbers = DralaLiaLogic.getInstance().collectCheckedNames(phoneSorts);
                    List<ContactsWithMeeting> contactsWithMeetings = getContactsWithMeetingsByContactsSelectSorts(selects);
                    // Voice entries refuse to grow an active call to Call.maxMultiConfMembers or
                    // more. The dialog's right button closes this screen.
                    if (contactsSelectHeaderContainer.getChildCount() >= Call.maxMultiConfMembers
                            && InCallPresenter.getInstance().getCurrentCall().isActive()) {
                        Call.showShareMeetingDialog(this, new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return false;
                            }

                            @Override
                            public boolean rightLogic() {
                                ContactsSelect.this.finish();
                                return false;
                            }
                        });
                    } else {
                        InCallPresenter.getInstance().startCall(mediaType, uids, contactsWithMeetings, phoneNumbers, 11);
                        finish();
                    }
                    return;
                }
                // Multi-call from a chat or a group invites the picks into the current call
                // instead of starting a new one. The same active-call limit applies.
                if (startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI)
                        || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG)) {
                    List<Long> uids = DralaLiaLogic.getInstance().collectValidContactIds(selects);
                    List<String> phoneNumbers = DralaLiaLogic.getInstance().collectCheckedNames(phoneSorts);
                    List<ContactsWithMeeting> contactsWithMeetings = getContactsWithMeetingsByContactsSelectSorts(selects);
                    if (contactsSelectHeaderContainer.getChildCount() >= Call.maxMultiConfMembers
                            && InCallPresenter.getInstance().getCurrentCall().isActive()) {
                        Call.showShareMeetingDialog(this, new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return false;
                            }

                            @Override
                            public boolean rightLogic() {
                                ContactsSelect.this.finish();
                                return false;
                            }
                        });
                    } else {
                        InCallPresenter.getInstance().inviteMembers(mediaType, uids, contactsWithMeetings, phoneNumbers, false);
                        finish();
                    }
                    return;
                }
                // The two _F variants go to the Flutter reply at the end. Every other flow
                // continues through the branches below.
                if (!START_FROM_VALUE_CHAT_VOICE_MULTI_F.equals(startFrom)
                        && !START_FROM_VALUE_CHAT_VOICE_MULTI_TG_F.equals(startFrom)) {
                    if (startFrom.equalsIgnoreCase(START_FROM_VALUE_MENU_VOICE)) {
                        // A new call from the menu uses a strict greater-than, so exactly
                        // Call.maxMultiConfMembers picks still go through.
                        if (contactsSelectHeaderContainer.getChildCount() > Call.maxMultiConfMembers) {
                            bottomLayout.setConfirmEnable(true);
                            Call.showMemberLimitTip(context, contactsSelectHeaderContainer, null);
                        } else {
                            processCall(selects, phoneSorts);
                        }
                        return;
                    }
                    // Sets DralaLiaLogic.transferType to 5 and fetches meeting status for
                    // meeting-room picks. Its callback then updates the members and starts the box
                    // transfer. Confirm is re-enabled first because the screen stays open.
                    if (startFrom.equalsIgnoreCase(START_FROM_NFC_HIBOX_CALL)) {
                        DralaLiaLogic.transferType = 5;
                        bottomLayout.setConfirmEnable(true);
                        List<Long> uids = DralaLiaLogic.getInstance().collectValidContactIds(selects);
                        List<String> phoneNumbers = DralaLiaLogic.getInstance().collectCheckedNames(phoneSorts);
                        List<ContactsWithMeeting> contactsWithMeetings = getContactsWithMeetingsByContactsSelectSorts(selects);
                        showLoading(true);
                        // The status callback may arrive off the UI thread, so the loading view is
                        // hidden through runOnUiThread.
                        ContactLogic.getInstance().fetchMeetingStatus(contactsWithMeetings, () -> {
                            runOnUiThread(() -> showLoading(false));
                            DralaLiaLogic.getInstance().updateMeetingMembers(2, contactsWithMeetings, uids, phoneNumbers);
                            DralaLiaLogic.getInstance().selectedImids = uids;
                            DralaLiaLogic.getInstance().setPhoneList(phoneNumbers);
                            DralaLiaLogic.getInstance().startBoxTransfer(true);
                        });
                        return;
                    }
                    // The TV call flow adds the picks to the current meeting and closes.
                    if (START_FROM_HITV_CALL.equalsIgnoreCase(startFrom)) {
                        bottomLayout.setConfirmEnable(true);
                        List<Long> uids = DralaLiaLogic.getInstance().collectValidContactIds(selects);
                        List<String> phoneNumbers = DralaLiaLogic.getInstance().collectCheckedNames(phoneSorts);
                        List<ContactsWithMeeting> contactsWithMeetings = getContactsWithMeetingsByContactsSelectSorts(selects);
                        DralaLiaLogic.getInstance().addMembersToMeeting(uids, phoneNumbers, contactsWithMeetings);
                        finish();
                        return;
                    }
                    // Calendar and dynamic-card flows return the contacts as RESULT_OK on the
                    // launching intent. Live passes them to the serialized callback. Work-flow
                    // conference returns every chip, phone entries included, as result 1. Other
                    // flows take no action in this branch.
                    if (!START_FROM_CALENDAR_ADD_ATTENDEE.equals(startFrom)
                            && !START_FROM_DYNAMIC_CARD_MSG.equalsIgnoreCase(startFrom)) {
                        if (START_FROM_LIVE.equalsIgnoreCase(startFrom)) {
                            if (selectCallback != null) {
                                selectCallback.callback(selects);
                            }
                            finish();
                        } else if (START_FROM_WORK_FLOW_CONF.equalsIgnoreCase(startFrom)) {
                            ArrayList<ContactsSelectSort> contacts = new ArrayList<>();
                            int count = contactsSelectHeaderContainer.getChildCount();
                            for (int i = 0; i < count; i++) {
                                View child = contactsSelectHeaderContainer.getChildAt(i);
                                if (child instanceof ContactsSelectHeaderWapper) {
                                    contacts.add(((ContactsSelectHeaderWapper) child).getContactsSelectSort());
                                }
                            }
                            Intent intent = new Intent();
                            intent.putExtra("select_contact", contacts);
                            setResult(1, intent);
                            finish();
                        }
                    } else {
                        Intent intent = getIntent();
                        intent.putParcelableArrayListExtra("contacts", selects);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // For the _F variants the screen closes whether or not the limit dialog was
                    // shown, because finish follows the if/else.
                    if (contactsSelectHeaderContainer.getChildCount() >= Call.maxMultiConfMembers
                            && InCallPresenter.getInstance().getCurrentCall().isActive()) {
                        Call.showShareMeetingDialog(this, new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return false;
                            }

                            @Override
                            public boolean rightLogic() {
                                ContactsSelect.this.finish();
                                return false;
                            }
                        });
                    } else {
                        VoipMemberFlutterLogic.sendAddMemberReply(selects);
                    }
                    finish();
                }
            }
            // Branches that returned early skip this. For the rest the progress dialog is posted
            // one second later, and a final-exit code removes it if it comes first.
            contactsSelectHandler.sendEmptyMessageDelayed(COMMAND_TIMER_PROGRESS_MSG, 1000L);
        });
        // The left center button shows the sub group page (1). The right one builds a fresh
        // contact adapter with the same arguments as initContactsView and opens it on page 2 with
        // state LIST_SUB.
        navibarLayout.setCenterBtnsCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.center_left_btn) {
                state = STATE_ENTRANCE_SUB;
                resetNaviBar(1, state);
                if (subContactsGroupContainer != null) {
                    // The page view is removed and added back at the same index, so the page order
                    // stays the same.
                    scrollViews.removeViewAt(1);
                    scrollViews.addView(subContactsGroupContainer, 1);
                }
                scrollViews.snapToScreen(1);
                navibarLayout.setCenterMenuChecked(true);
            } else {
                mContactsSelectAdapter = new ContactsSelectAdapter2(ContactsSelect.this, listContacts,
                        true, 98L, 2, onlyCorp);
                mContactsSelectAdapter.setSearchHint(searchHindResId);
                mContactsSelectAdapter.loadData();
                listContacts.setAdapter(mContactsSelectAdapter);
                state = STATE_LIST_SUB;
                resetNaviBar(2, state);
                if (contactsContainer != null) {
                    scrollViews.removeViewAt(2);
                    scrollViews.addView(contactsContainer, 2);
                }
                scrollViews.snapToScreen(2);
            }
        });
    }

    /**
     * Creates the listener once. In the chat voice flows it shows the floating video window when
     * the app goes to the background during an active call; onResume hides it again.
     */
    private void registerLifeCycleListener() {
        if (mLifeCycleListener == null) {
            mLifeCycleListener = new ActivityMonitor.LifeCycleListener() {
                @Override
                public void onBackground() {
                    if (startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI)
                            || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_DOUBLE)) {
                        Call call = InCallPresenter.getInstance().getCurrentCall();
                        if (call != null && call.isActive()) {
                            FloatingCallLogic.getInstance().showVideo(VideoPresenter.getInstance().getBigBean());
                        }
                    }
                }
            };
        }
    }

    /**
     * Back and close on the tree both return to page 0 with setToScreen, and bring back the action
     * bar that showContactTeeView hid.
     */
    private void initContactTreeListener() {
        contactTreeBackBtn.setOnClickListener(v -> {
            state = STATE_ENTRANCE_MAIN;
            resetNaviBar(0, 0, HiApplication.context.getString(R.string.contacts_select_title));
            scrollViews.setToScreen(0);
            navibarLayout.setVisibility(View.VISIBLE);
        });
        // Moves one level up the breadcrumb. It finds the current department on the path and
        // selects the entry before it; at the root or off the path, the index stays 0, the root.
        // Example: path ids [1, 12, 40] while showing 40 selects 12.
        contactTreeLastStage.setOnClickListener(v -> {
            isFromDeptFlag = false;
            int index = 0;
            for (int i = 0; i < mDeptIdNameList.size(); i++) {
                if (mDepartmentEntity != null
                        && mDeptIdNameList.get(i).longValue() == mDepartmentEntity.getDepartmentId() && i > 0) {
                    index = i - 1;
                    selectTab(index);
                    break;
                }
            }
            if (index < userChannelList.size()) {
                contactTreeTitle.setText(userChannelList.get(index));
            }
            collapseAllGroups();
            // Looks up the full row for the chosen id. If none exists, mDepartmentEntity stays
            // unchanged and that department is reloaded.
            int entitySize = mAllDepartmentEntities.size();
            for (int i = 0; i < entitySize; i++) {
                if (mAllDepartmentEntities.get(i) != null
                        && mAllDepartmentEntities.get(i).getDepartmentId() == mDeptIdNameList.get(index).longValue()) {
                    mDepartmentEntity = mAllDepartmentEntities.get(i);
                    break;
                }
            }
            if (mDepartmentEntity != null) {
                // isHub is true because the path does not change; only the highlighted tab moves.
                fillGroupChildDeptData(mDepartmentEntity, true);
            }
            ClickStatTracker.getInstance().trackClick(4);
            showBackBtnStatus();
        });
        contactTreeClose.setOnClickListener(v -> {
            state = STATE_ENTRANCE_MAIN;
            resetNaviBar(0, 0, HiApplication.context.getString(R.string.contacts_select_title));
            scrollViews.setToScreen(0);
            navibarLayout.setVisibility(View.VISIBLE);
        });
        initClickListeners();
    }

    // 联系树选项卡
    public void initTabColumn() {
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shadeLeft, shadeRight, null, rlColumn);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(this);
            columnTextView.setTextSize(16);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            if (i > 0) {
                Drawable drawable = getDrawableCompat(R.drawable.right_arrow);
                drawable.setBounds(0, 0, 36, 36);
                columnTextView.setCompoundDrawables(drawable, null, null, null);
                columnTextView.setCompoundDrawablePadding(18);
            }
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i));
            columnTextView.setTextColor(
                    AppCompatResources.getColorStateList(this, R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            // Tapping a crumb jumps straight to that department. Only that tab stays selected, and
            // the title takes its name.
            columnTextView.setOnClickListener(v -> {
                isFromDeptFlag = false;
                int index = 0;
                for (int i1 = 0; i1 < mRadioGroup_content.getChildCount(); i1++) {
                    View localView = mRadioGroup_content.getChildAt(i1);
                    if (localView != v) {
                        localView.setSelected(false);
                    } else {
                        localView.setSelected(true);
                        selectTab(i1);
                        index = i1;
                    }
                }
                contactTreeTitle.setText(userChannelList.get(index));
                collapseAllGroups();  //先折叠列表
                int entitySize = mAllDepartmentEntities.size();
                for (int i1 = 0; i1 < entitySize; i1++) {
                    if (mAllDepartmentEntities.get(i1) != null) {
                        if (mAllDepartmentEntities.get(i1).getDepartmentId() == mDeptIdNameList.get(index)) {
                            mDepartmentEntity = mAllDepartmentEntities.get(i1);
                            break;
                        }
                    }
                }
                showBackBtnStatus();
                // isHub is true, so the path and tabs stay as they are and only the highlight and
                // the child list change.
                isLeafNode = fillGroupChildDeptData(mDepartmentEntity, true);
                ClickStatTracker.getInstance().trackClick(4);
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
        // After 50 ms, by which time the tabs have a width, the strip scrolls to its far end so
        // the deepest crumb shows.
        mColumnHorizontalScrollView.postDelayed(() -> mColumnHorizontalScrollView.customSmoothScrollTo(mRadioGroup_content.getWidth(), 0), 50);
    }

    /**
     * Centres the chosen tab: scrollX equals the tab's left plus half its width, minus half the
     * screen width. Example: a 1080 px screen and a tab at left 600 with width 200 give 600 + 100
     * - 540 = 160. Then only that tab is marked selected.
     */
    public void selectTab(int position) {
        this.columnSelectIndex = position;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(position);
            if (checkView != null) {
                int itemsize = checkView.getMeasuredWidth();
                int px = mScreenWidth / 2;
                int scrollX = checkView.getLeft() + itemsize / 2 - px;
                mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
            }
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            if (checkView != null) {
                boolean ischeck = j == position;
                checkView.setSelected(ischeck);
            }
        }
    }

    /**
     * 给联系树设置数据,
     */
    public void setContractTreeAdapterData() {
        // Runs on every path that creates the tree adapter, before it is attached. It passes pick
        // mode, current picks, disabled preselected ids and excluded ids.
        mContactTreeAdapter.setSelectMode(isEmployeeChoose);
        mContactTreeAdapter.setSelectedIds(mAllFriendSelectList);
        mContactTreeAdapter.addDisabledIds(friendsId);
        mContactTreeAdapter.addExcludedIds(notSelectableFriendsId);
    }

    /**
     * The root is the row with id 1. Null rows are skipped, and an empty path is set to "1." so
     * breadcrumb parsing yields just the root. Returns null for an empty list or when no row has
     * id 1.
     */
    public DepartmentEntity getRootDepartmentEntity(List<DepartmentEntity> mAllDepartmentEntities) {
        int entitySize = mAllDepartmentEntities.size();
        if (entitySize == 0) {
            return null;
        }
        for (int i = 0; i < entitySize; i++) {
            DepartmentEntity departmentEntity = mAllDepartmentEntities.get(i);
            if (departmentEntity == null) {
                continue;
            }
            if (departmentEntity.getDepartmentId() == 1L) {
                if (TextUtils.isEmpty(departmentEntity.getPath())) {
                    departmentEntity.setPath("1.");
                }
                return departmentEntity;
            }
        }
        return null;
    }

    //显示联系树开关
    public void showContactTeeView() {
        // Jumps to the tree page, whose own title bar takes over from the action bar.
        scrollViews.setToScreen(CONTACT_TREE);
        navibarLayout.setVisibility(View.GONE);
    }

    //显示/影藏，返回按钮
    public void showBackBtnStatus() {
        // At the root, matched by both id and name, only the close-to-main back button shows. Away
        // from the root, or whenever the tree was opened on the user's own department, the
        // back-a-level control shows instead.
        if (mDepartmentEntity != null && rootDepartmentEntity != null) {
            if (rootDepartmentEntity.getDepartmentId() == mDepartmentEntity.getDepartmentId()
                    && rootDepartmentEntity.getDepartmentName().equals(mDepartmentEntity.getDepartmentName())) {
                contactTreeLastStage.setVisibility(View.GONE);
                contactTreeBackBtn.setVisibility(View.VISIBLE);
                return;
            }
        }
        if (isFromDeptFlag) {
            contactTreeLastStage.setVisibility(View.VISIBLE);
            contactTreeBackBtn.setVisibility(View.GONE);
        } else {
            if (mDepartmentEntity != null && rootDepartmentEntity != null
                    && rootDepartmentEntity.getDepartmentId() != mDepartmentEntity.getDepartmentId()) {
                contactTreeLastStage.setVisibility(View.VISIBLE);
                contactTreeBackBtn.setVisibility(View.GONE);
            } else {
                contactTreeLastStage.setVisibility(View.GONE);
                contactTreeBackBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    //折叠列表
    public void collapseAllGroups() {
        // Reads the group count from mContactTreeAdapter, so it must not run before that adapter
        // exists.
        for (int i = 0; i < mContactTreeAdapter.getGroupCount(); i++) {
            if (mContactListView.isGroupExpanded(i)) {
                mContactListView.collapseGroup(i);
            }
        }
    }

    /**
     * Splits the department path on dots into ids and looks each name up in mAllDeptIdNameMap, so
     * that map must be filled first; unknown ids give null names. A null department or an empty
     * path leaves both lists empty. Example: "1.12.40." gives ids [1, 12, 40]. A non-numeric
     * segment throws NumberFormatException.
     */
    public void fillTabColumnData(DepartmentEntity mDepartmentEntity) {
        mDeptIdNameList.clear();
        userChannelList.clear();
        if (mDepartmentEntity == null || TextUtils.isEmpty(mDepartmentEntity.getPath())) {
            return;
        }
        String[] mDeptIdList = mDepartmentEntity.getPath().split("\\.");
        for (String idStr : mDeptIdList) {
            long id = Long.valueOf(idStr);
            mDeptIdNameList.add(id);
            userChannelList.add(mAllDeptIdNameMap.get(id));
        }
    }

    /**
     * Reads the department's cached employees off the UI thread. If any exist, a synthetic
     * direct-staff group with id 0 goes to index 0 on the UI thread, replacing an earlier type 0
     * entry. A leaf department opens it expanded. It then shows the offline page or requests fresh
     * employees, spinning only when nothing is shown.
     */
    public void getDeptEmployeeInfo(DepartmentEntity mDepartmentEntity, boolean isLeafNode) {
        TaskExecutor.getInstance().execute(() -> {

            showListView();
            List<Friend> mFriendList = EmployeeLogic.getInstance().getDeptEmployeeItemsOrEmpty(
                    mDepartmentEntity.getDepartmentId(), mDepartmentEntity.getCorpId());
            List<FriendItem> mEmployeeList = convertFriendToFriendSelect(mFriendList);
            if (mFriendList.size() > 0) {//有员工时，才加“公司直属员工”，
                DepartmentEntity deptEntity = new DepartmentEntity();
                // A leaf shows its staff as type 2; a non-leaf shows them as type 0 above its
                // sub-departments.
                if (isLeafNode) {
                    deptEntity.setViewType(2);
                } else {
                    deptEntity.setViewType(0);
                }
                deptEntity.setDepartmentName(getString(R.string.corp_directly_staff)); //公司直属员工
                deptEntity.setDepartmentId((long) 0);
                deptEntity.setCountEmp(mFriendList.size()); //员工数量
                HiApplication.getInstance().runOnUIThread(() -> {
                    // Only a type 0 entry at index 0 is replaced, which keeps the group and child
                    // lists aligned.
                    if (mGroupDepartmentEntities.size() > 0 && mGroupDepartmentEntities.get(0).getViewType()
                            == 0) {
                        mGroupDepartmentEntities.remove(0);
                        mChildDepartmentEntities.remove(0);
                    }
                    mGroupDepartmentEntities.add(0, deptEntity);
                    mChildDepartmentEntities.add(0, mEmployeeList);

                    mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                    mContactTreeAdapter.setGroups(mGroupDepartmentEntities);
                    mContactTreeAdapter.setChildren(mChildDepartmentEntities);
                    mContactTreeAdapter.notifyDataSetChanged();

                    if (isLeafNode && mChildDepartmentEntities.size() > 0) {
                        mContactListView.expandGroup(0);
                    }
                });

            }

            // Nothing to show means no cached staff in a leaf, or no group rows at all in a
            // non-leaf.
            boolean noEmployee = (mFriendList.size() == 0 && isLeafNode) || (mGroupDepartmentEntities.size() == 0 && !isLeafNode);
            if (!NetworkUtil2.isConnected() && noEmployee) {
                //网络不正常，并且员工数量为空，进入空白页面
                showEmptyView(true);
            } else {
                //员工数量为空，显示转菊花
                if (noEmployee) {
                    showLoadingCirle();
                }
                EmployeeLogic.getInstance().fetchDeptEmployees(1, 1, PAGE_SIZE, mDepartmentEntity.getVersion(),
                        mDepartmentEntity.getDepartmentId(), mDepartmentEntity.getCorpId());
            }

        });
    }

    /**
     * Chooses the limit message by flow. Call flows use Call's own toast. Group flows show a
     * dialog naming the 1000 cap when memberNum plus chips has reached it, else naming
     * memberMaxNum. The calendar flow does the same with its cap, and other flows show a plain
     * toast.
     */
    public void showToastDependentOnStartFrom() {
        if (startFrom == null) {
            Toast.makeText(getApplication(), getResources().getString(R.string.contacts_select_max_num), Toast.LENGTH_SHORT).show();
        } else if (startFrom.equals(START_FROM_VALUE_MENU_VOICE)
                || startFrom.equalsIgnoreCase(START_FROM_NFC_HIBOX_CALL)
                || startFrom.equalsIgnoreCase(START_FROM_HITV_CALL)
                || startFrom.equals(START_FROM_VALUE_CHAT_VOICE_DOUBLE)
                || startFrom.equals(START_FROM_VALUE_CHAT_VOICE_MULTI)
                || startFrom.equals(START_FROM_VALUE_CHAT_VOICE_MULTI_F)
                || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG)
                || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG_F)) {
            Call.showMaxMemberToast();

        } else if (startFrom.equalsIgnoreCase(START_FROM_GROUP_ADD_MEMBER)
                || startFrom.equalsIgnoreCase(START_FROM_CREATE_GROUP)
                || startFrom.equalsIgnoreCase(START_FROM_FORWARD_CREATE_GROUP)
                || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT)) {
            String maxMember = memberNum + contactsSelectHeaderContainer.getChildCount() >= GROUP_MAX_GROUP_MEMBR_COUNT
                    ? getString(R.string.group_contacts_memebr_max_num, GROUP_MAX_GROUP_MEMBR_COUNT)
                    : getString(R.string.group_contacts_select_max_num, memberMaxNum);
            DialogLogic.getInstance().showSingleButtonDialog("",
                    maxMember,
                    getString(R.string.ok),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return false;
                        }
                    }, false);
        } else if (startFrom.equalsIgnoreCase(START_FROM_CALENDAR_ADD_ATTENDEE)) {
            String maxAttendee = memberNum + contactsSelectHeaderContainer.getChildCount() >= GROUP_MAX_CALENDAR_ATTENDEE_COUNT
                    ? getString(R.string.cal_choose_members_max_tip, GROUP_MAX_CALENDAR_ATTENDEE_COUNT)
                    : getString(R.string.cal_choose_members_max_once_tip, memberMaxNum);
            DialogLogic.getInstance().showSingleButtonDialog("", maxAttendee, getString(R.string.ok),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return false;
                        }
                    }

                    , false);
        } else {
            Toast.makeText(getApplication(), getResources().getString(R.string.contacts_select_max_num), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the member list for currentGroupId. Type 2 groups get the unfiltered list and others
     * the filtered one. The group/topic multi-call flow uses variants that also take imid and
     * chatType.
     */
    public List<ContactsSelectSort> getSubContactsSort(GroupInfo2 groupInfo, boolean inCloud) {
        if (startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG)) {
            if (groupInfo.getType() == 2) {
                return ContactsSelectGroupLogic.getInstance().getSortListWithType(currentGroupId, imid, chatType);
            }
            return ContactsSelectGroupLogic.getInstance().getSortListFiltered(currentGroupId, imid, chatType);
        }
        if (groupInfo.getType() == 2) {
            return ContactsSelectGroupLogic.getInstance().getSortListAll(currentGroupId, inCloud);
        }
        return ContactsSelectGroupLogic.getInstance().getFilteredSortList(currentGroupId, inCloud);
    }

    /**
     * Prepares a loaded member list for display. In the to-do flow it marks default ids selected
     * and fixed, and ticks them on the main list. It then assigns letter keys, sorts by pinyin
     * except for group 99, and puts a blank entry at index 0. Picked and unpickable rows are then
     * marked from index 1.
     */
    public void afterGetSubContactsSort(ArrayList<ContactsSelectSort> sorts) {
        if (startFrom.equalsIgnoreCase(START_FROM_CREATE_TODO) && friendsId != null) {
            ArrayList<ContactsSelectSort> list = new ArrayList<>();
            for (long id : friendsId) {
                ContactsSelectSort sort = GroupLogic.getInstance().getContactSort(id);
                if (sort != null) {
                    sort.setFixed(true);
                    sort.setSelected(true);
                    list.add(sort);
                }
                //初始化全选状态
                initContactSelectAllState(id);
            }
            int selectedSize = list.size();
            for (int j = 0; j < selectedSize; j++) {
                // Each preselected id marks only the first row with that id. Ids that are not in
                // the list are ignored.
                int size = sorts.size();
                for (int i = 0; i < size; i++) {
                    if (sorts.get(i).getFriendId() == list.get(j).getFriendId()) {
                        sorts.get(i).setSelected(true);
                        sorts.get(i).setFixed(list.get(j).isFixed());
                        break;
                    }
                }
            }
        }
        filledDataByContacts(sorts);
        if (currentGroupId != 99L) {
            Collections.sort(sorts, pinyinComparator);
        }
        // The blank head entry is added only to non-empty lists, so an empty group stays empty.
        if (sorts.size() > 0) {
            ContactsSelectSort selectAll2 = new ContactsSelectSort();
            sorts.add(0, selectAll2);
            mergeSelectedContacts(sorts);
            initCannotSelectContacts(sorts);
        }
    }

    /**
     * The scan starts at 1 to skip the blank head entry, and marks only the first row for each id.
     */
    private void initCannotSelectContacts(ArrayList<ContactsSelectSort> sorts) {
        if (notSelectableFriendsId == null) {
            return;
        }
        for (long id : notSelectableFriendsId) {
            int size = sorts.size();
            for (int i = 1; i < size; i++) {
                if (sorts.get(i).getFriendId() == id) {
                    sorts.get(i).setSelectable(false);
                    break;
                }
            }
        }
    }

    /**
     * In the topic flow only, replaces notSelectableFriendsId off the UI thread with the chat ids
     * of the group's members, so existing members cannot be picked. An empty member list leaves
     * the old value.
     */
    private void initContactTreeView() {
        TaskExecutor.getInstance().execute(() -> {
            if (!startFrom.equalsIgnoreCase(START_FROM_VALUE_TOPIC)) {
                return;
            }
            List<GroupMember> mMemberList = GroupMemberSyncManager.getInstance().getGroupMembers(imid);
            int size = mMemberList.size();
            long[] ids;
            if (size == 0) {
                return;
            } else {
                ids = new long[size];
            }
            int i = 0;
            for(GroupMember groupMember : mMemberList){
                ids[i++] = groupMember.chatId;
            }
            notSelectableFriendsId = ids;
        });
    }

    /**
     * 初始化全选钩子
     *
     * @param imId 传进来选择的通讯录
     */
    private void initContactSelectAllState(long imId) {
        // Ticks the first main-list row with that friend id. Does nothing before the main adapter
        // exists.
        if (mContactsGroupAdapter == null) {
            return;
        }
        int size = mContactsGroupAdapter.getCount();
        for (int i = 0; i < size; i++) {
            ContactsSelectAll sort = (ContactsSelectAll) mContactsGroupAdapter.getItem(i);
            if (sort != null && sort.friendId == imId) {
                sort.setSelected(true);
                break;
            }
        }

    }

    /**
     * Same preparation as afterGetSubContactsSort, but it loads the list itself and returns it.
     * Key 2 selects the unfiltered member list. Unlike that method, it does not tick preselected
     * ids on the main list.
     */
    public ArrayList<ContactsSelectSort> getContactsSelectSortListById(long groupId, int key,
                                                                  boolean inCloud) {
        ArrayList<ContactsSelectSort> contacts;
        if (startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG)) {
            if (key == 2) {
                contacts = ContactsSelectGroupLogic.getInstance().getSortListWithType(groupId, imid, chatType);
            } else {
                contacts = ContactsSelectGroupLogic.getInstance().getSortListFiltered(groupId, imid, chatType);
            }
        } else {
            if (key == 2) {
                contacts = ContactsSelectGroupLogic.getInstance().getSortListAll(groupId, inCloud);
            } else {
                contacts = ContactsSelectGroupLogic.getInstance().getFilteredSortList(groupId, inCloud);
            }
        }
        if (startFrom.equalsIgnoreCase(START_FROM_CREATE_TODO) && friendsId != null) {
            ArrayList<ContactsSelectSort> list = new ArrayList<>();
            for (long id : friendsId) {
                ContactsSelectSort sort = GroupLogic.getInstance().getContactSort(id);
                if (sort != null) {
                    sort.setFixed(true);
                    sort.setSelected(true);
                    list.add(sort);
                }
            }
            int selectedSize = list.size();
            for (int j = 0; j < selectedSize; j++) {
                int size = contacts.size();
                for (int i = 0; i < size; i++) {
                    if (contacts.get(i).getFriendId() == list.get(j).getFriendId()) {
                        contacts.get(i).setSelected(true);
                        contacts.get(i).setFixed(list.get(j).isFixed());
                        break;
                    }
                }
            }
        }
        filledDataByContacts(contacts);
        if (groupId != 99L) {
            Collections.sort(contacts, pinyinComparator);
        }
        if (contacts.size() > 0) {
            ContactsSelectSort selectAll2 = new ContactsSelectSort();
            contacts.add(0, selectAll2);
            mergeSelectedContacts(contacts);
            initCannotSelectContacts(contacts);
        }
        return contacts;
    }

    /**
     * The sort key is the upper-cased first letter of the name's pinyin. Blank names, blank
     * pinyin, or a first character outside A-Z get "#". Example: pinyin "zhang" gives "Z", and a
     * name whose pinyin starts with a digit gives "#".
     */
    private void filledDataByContacts(ArrayList<ContactsSelectSort> contacts) {
        int size = contacts.size();
        for (int i = 0; i < size; i++) {
            String displayName = contacts.get(i).getDisplayName();
            if (!StringCheckUtils.isNonBlankString(displayName)) {
                contacts.get(i).setSortKey("#");
                continue;
            }
            String pinyin = characterParser.getSelling(displayName);
            if (!StringCheckUtils.isNonBlankString(pinyin)) {
                contacts.get(i).setSortKey("#");
                continue;
            }
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
            if (sortString.matches("[A-Z]")) {
                contacts.get(i).setSortKey(sortString);
            } else {
                contacts.get(i).setSortKey("#");
            }
        }
    }

    /**
     * Builds the main page. It finds views lazily, creates the adapter once with flags derived
     * from startFrom, loads data, wires the tree entry listeners and the letter bar, and starts
     * loading company and department names.
     */
    private void initContactsGroupView() {
        if (listContactsGroup == null) {
            listContactsGroup = (ListView) contactsGroupContainer.findViewById(R.id.list_contacts_group);
        }
        if (noContactsGroup == null) {
            noContactsGroup = contactsGroupContainer.findViewById(R.id.no_contacts_group);
        }
        if (mContactsGroupAdapter == null) {
            boolean isFromCreateGroup = startFrom.equalsIgnoreCase(START_FROM_CREATE_GROUP);
            // hasChooseFromGroup is passed to the adapter. Call-flow search also passes it to
            // searchAsync.
            if (START_FROM_CREATE_GROUP.equalsIgnoreCase(startFrom)
                    || START_FROM_FORWARD_CREATE_GROUP.equalsIgnoreCase(startFrom)
                    || START_FROM_GROUP_ADD_MEMBER.equalsIgnoreCase(startFrom)
                    || START_FROM_VALUE_MENU_VOICE.equalsIgnoreCase(startFrom)
                    || START_FROM_VALUE_CHAT.equalsIgnoreCase(startFrom)
                    || START_FROM_WORK_FLOW_CONF.equalsIgnoreCase(startFrom)
                    || START_FROM_CALENDAR_ADD_ATTENDEE.equalsIgnoreCase(startFrom)
                    || START_FROM_VALUE_CHAT_VOICE_MULTI.equalsIgnoreCase(startFrom)
                    || START_FROM_VALUE_CHAT_VOICE_MULTI_F.equalsIgnoreCase(startFrom)
                    || START_FROM_VALUE_CHAT_VOICE_MULTI_TG_F.equalsIgnoreCase(startFrom)
                    || START_FROM_VALUE_CHAT_VOICE_MULTI_TG.equalsIgnoreCase(startFrom)
                    || START_FROM_VALUE_CHAT_VOICE_DOUBLE.equalsIgnoreCase(startFrom)) {
                hasChooseFromGroup = true;
            }
            boolean canSearch = false;
            // Call and work-flow flows get search over phone numbers and meeting rooms, with the
            // meeting-room hint when that toggle is on.
            if (startFrom.equalsIgnoreCase(START_FROM_VALUE_MENU_VOICE)
                    || startFrom.equalsIgnoreCase(START_FROM_NFC_HIBOX_CALL)
                    || startFrom.equalsIgnoreCase(START_FROM_HITV_CALL)
                    || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI)
                    || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_F)
                    || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG)
                    || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG_F)
                    || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_DOUBLE)
                    || startFrom.equalsIgnoreCase(START_FROM_WORK_FLOW_CONF)) {
                canSearch = true;
                if (MeetingToggles.isVoipMeetingRoomsEnabled()) {
                    searchHindResId = R.string.voip_search_text_hint;
                }
            }
            // TV and NFC box calls are flagged for the adapter separately from the other call
            // flows.
            boolean hitvOrNfcCall = TextUtils.equals(startFrom, START_FROM_HITV_CALL)
                    || TextUtils.equals(startFrom, START_FROM_NFC_HIBOX_CALL);

            mContactsGroupAdapter = new ContactsSelectListAdapter(this, listContactsGroup,
                    true, isFromCreateGroup, hasChooseFromGroup, onlyCorp, canSearch, imid, chatType,
                    hitvOrNfcCall);
            mContactsGroupAdapter.setSearchHint(searchHindResId);
        }
        mContactsGroupAdapter.loadData();
        mContactsGroupAdapter.setAdapterRefresher(ContactsSelect.this);
        mContactsGroupAdapter.setCompanyInfo(mCorpName, mDeptName);
        mContactsGroupAdapter.setContactTreeClickListener(contactTreeClickListener);
        mContactsGroupAdapter.setDepartmentClickListener(currentDeptClickListener);
        initLetterSearchBar(mContactsGroupAdapter);

        listContactsGroup.setAdapter(mContactsGroupAdapter);
        getCompanyDeptInfo();

        // Row 0 opens search. Types 8, 7 and 6 open phone-number pickers after the call checks.
        // Type 5 opens face-to-face creation, 9 the group picker, and 1 does nothing. Type 2
        // toggles one friend, 0 opens the sub group page, and any other type opens that group's
        // members on page 2.
        listContactsGroup.setOnItemClickListener((parent, view, position, id) -> {

            if (position == 0) {
                startSearch();
                return;
            }
            ContactsSelectAll sort = (ContactsSelectAll) mContactsGroupAdapter.getItem(position);
            if (sort.getItemType() == 8) {
                // tryStartCall returning true ends the click. Otherwise phone calling must be
                // allowed and the voice version supported before a picker opens.
                if (mSelectPresenter.tryStartCall()) {
                    return;
                } else {
                    if (!canCallPhoneNum()) {
                        return;
                    }
                }
                if (!mSelectPresenter.checkVoiceVersion()) {
                    return;
                }
                // Type 8 needs the contacts permission. Denial does nothing; a grant opens the
                // phone contact picker with contact_type 1 on request 2.
                PermissionUtil.PermissionRequestImpl.of(this)
                        .contacts()
                        .setCallback(new PermissionCallback() {
                            @Override
                            public void onPermissionDenied(int requestCode, List<String> deniedPermissions, Object[] objs, boolean[] rationales) {

                            }

                            @Override
                            public void onPermissionGranted(int requestCode, List<String> acceptedPermissions, Object[] objs) {
                                Intent intent = new Intent(ContactsSelect.this, PhoneContactActivity.class);
                                intentToActivityWithContactSelected(intent);
                                intent.putExtra("contact_type", 1);
                                startActivityForResult(intent, 2);
                            }
                        }).setMainThread(true).check2();
            } else if (sort.getItemType() == 7) {
                if (mSelectPresenter.tryStartCall()) {
                    return;
                } else {
                    if (!canCallPhoneNum()) {
                        return;
                    }
                }
                if (!mSelectPresenter.checkVoiceVersion()) {
                    return;
                }
                Intent intent = new Intent(ContactsSelect.this, PhoneContactActivity.class);
                intentToActivityWithContactSelected(intent);
                intent.putExtra("contact_type", 0);
                startActivityForResult(intent, 2);
            } else if (sort.getItemType() == 6) {
                if (mSelectPresenter.tryStartCall()) {
                    return;
                } else {
                    if (!canCallPhoneNum()) {
                        return;
                    }
                }
                if (!mSelectPresenter.checkVoiceVersion()) {
                    return;
                }
                Intent intent = new Intent(ContactsSelect.this, AddPhoneNumActivity.class);
                intentToActivityWithContactSelected(intent);
                startActivityForResult(intent, 1);
            } else if (sort.getItemType() == 5) {
                Intent intent = new Intent(ContactsSelect.this, FaceToFaceCreateActivity.class);
                startActivity(intent);
            } else if (sort.getItemType() == 9) {

                LogUtil.w(TAG, "ContactsSelectFromGroup::select 点击了从群聊中选择");
                startChooseGroup();
            } else if (sort.getItemType() == 1) {
                return;
            } else if (sort.getItemType() == 2) {
                ContactsSelectAll friend = (ContactsSelectAll) mContactsGroupAdapter.getItem(
                        position);
                currentGroupId = friend.getGroupId();
                // currentGroupId is updated before this check, so even a nameless row that is
                // ignored changes it.
                if (StringCheckUtils.isNullOrBlankText(friend.displayName)) {
                    return;
                }
                if (startFrom.equalsIgnoreCase(START_FROM_GROUP_ADD_MEMBER)
                        || startFrom.equalsIgnoreCase(START_FROM_CALENDAR_ADD_ATTENDEE)) {
                    if (startFrom.equalsIgnoreCase(START_FROM_GROUP_ADD_MEMBER)) {
                        if (memberNum + contactsSelectHeaderContainer.getChildCount() >= GROUP_MAX_GROUP_MEMBR_COUNT
                                || contactsSelectHeaderContainer.getChildCount() >= memberMaxNum) {
                            if (!friend.isSelected()) {
                                showToastDependentOnStartFrom();
                                return;
                            }
                        }
                    } else {
                        if (memberNum + contactsSelectHeaderContainer.getChildCount() >= GROUP_MAX_CALENDAR_ATTENDEE_COUNT
                                || contactsSelectHeaderContainer.getChildCount() >= memberMaxNum) {
                            if (!friend.isSelected()) {
                                showToastDependentOnStartFrom();
                                return;
                            }
                        }
                    }


                } else {
                    if (memberNum + contactsSelectHeaderContainer.getChildCount() >= memberMaxNum) {
                        if (!friend.isSelected()) {
                            showToastDependentOnStartFrom();
                            return;
                        }
                    }
                }

                // Fixed or unselectable rows are never toggled. A picked row is unpicked by
                // removing its chip, and its flag is cleared only when a chip was found.
                if (friend.isSelectable() && !friend.isFixed()) {
                    if (friend.isSelected()) {
                        View headerView = MultiSelectPresenter.findHeaderView(friend.friendId, contactsSelectHeaderContainer);
                        if (headerView != null) {
                            contactsSelectHeaderContainer.removeView(headerView);
                            friend.setSelected(false);
                        }
                    } else {
                        addSelectedFriend(friend, position);
                    }
                    mContactsGroupAdapter.refreshItem(position);
                    ClickStatTracker.getInstance().trackClick(2);
                    ClickStatTracker.getInstance().trackSource(1);
                    SelectorReport.putEntry(friend.friendId, 2, 1, position + 1);
                }
            } else if (sort.getItemType() == 0) {
                state = ContactsSelect.STATE_ENTRANCE_SUB;
                resetNaviBar(1, state, "");
                scrollViews.snapToScreen(1);
                navibarLayout.setCenterMenuChecked(true);
            } else {
                // The letter bar hides for groups with no members.
                if (sort.totalCount < 1) {
                    letterSearchBar.setVisibility(View.GONE);
                } else {
                    letterSearchBar.setVisibility(View.VISIBLE);
                }
                navibarLayout.setTitle(sort.displayName);
                currentGroupId = sort.getGroupId();
                // The member list is built on the UI thread within this click, then shown on page
                // 2.
                mContactsSelectSort = getContactsSelectSortListById(currentGroupId, sort.getItemType(), onlyCorp);
                mContactsSelectAdapter = new ContactsSelectAdapter2(this, mContactsSelectSort,
                        listContacts, true, onlyCorp);
                mContactsSelectAdapter.setSearchHint(searchHindResId);
                initLetterSearchBar(mContactsSelectAdapter, mContactsSelectSort);
                listContacts.setAdapter(mContactsSelectAdapter);
                state = STATE_LIST_FROM_MAIN;
                resetNaviBar(2, state);
                // STATE_LIST_FROM_MAIN equals 2, the contact list's page index, so it also serves
                // as the page number here.
                scrollViews.snapToScreen(STATE_LIST_FROM_MAIN);
            }
        });
    }

    private boolean needAuthenticate() {
        return false;
    }

    /**
     * Reads the root and own department names off the UI thread and hands them to the main
     * adapter. A missing department leaves the earlier name in place.
     */
    private void getCompanyDeptInfo() {
        TaskExecutor.getInstance().execute(() -> {
            DepartmentEntity companyDeptEntity = EmployeeLogic.getInstance().getRootDepartment();
            if (null != companyDeptEntity) {
                mCorpName = companyDeptEntity.getDepartmentName();
            }
            DepartmentEntity staffDeptEntity = EmployeeLogic.getInstance().getMyDepartment();
            if (null != staffDeptEntity) {
                mDeptName = staffDeptEntity.getDepartmentName();
            }
            HiApplication.getInstance().runOnUIThread(() -> {
                mContactsGroupAdapter.setCompanyInfo(mCorpName, mDeptName);
                mContactsGroupAdapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * Creates the contact list adapter on page 2. Later entries into page 2 replace
     * mContactsSelectAdapter, and the click handler reads the field at click time, so it always
     * uses the current adapter.
     */
    private void initContactsView() {
        if (listContacts == null) {
            listContacts = (ListView) contactsContainer.findViewById(R.id.list_contacts);
        }
        if (noContacts == null) {
            noContacts = contactsContainer.findViewById(R.id.no_contacts);
        }

        mContactsSelectAdapter = new ContactsSelectAdapter2(ContactsSelect.this, listContacts,
                true, 98L, 2, onlyCorp);
        LogUtil.d(TAG,"创建ContactsSelectAdapter");
        mContactsSelectAdapter.setSearchHint(searchHindResId);
        mContactsSelectAdapter.loadData();
        mContactsSelectAdapter.setAdapterNotifier(ContactsSelect.this);
        listContacts.setAdapter(mContactsSelectAdapter);

        listContacts.setOnItemClickListener((parent, view, position, id) -> {

            if (position == 0) {
                startSearch();
                return;
            }
            ContactsSelectSort friend = (ContactsSelectSort) mContactsSelectAdapter.getItem(position);
            if (StringCheckUtils.isNullOrBlankText(friend.getDisplayName())) {
                return;
            }

            if (startFrom.equalsIgnoreCase(START_FROM_GROUP_ADD_MEMBER)
                    || START_FROM_CALENDAR_ADD_ATTENDEE.equalsIgnoreCase(startFrom)) {
                if (startFrom.equalsIgnoreCase(START_FROM_GROUP_ADD_MEMBER)) {
                    if (memberNum + contactsSelectHeaderContainer.getChildCount() >= GROUP_MAX_GROUP_MEMBR_COUNT
                            || contactsSelectHeaderContainer.getChildCount() >= memberMaxNum) {
                        if (!friend.isSelected()) {
                            showToastDependentOnStartFrom();
                            return;
                        }
                    }
                } else {
                    if (memberNum + contactsSelectHeaderContainer.getChildCount() >= GROUP_MAX_CALENDAR_ATTENDEE_COUNT
                            || contactsSelectHeaderContainer.getChildCount() >= memberMaxNum) {
                        if (!friend.isSelected()) {
                            showToastDependentOnStartFrom();
                            return;
                        }
                    }
                }
            } else {
                if (memberNum + contactsSelectHeaderContainer.getChildCount() >= memberMaxNum) {
                    if (!friend.isSelected()) {
                        showToastDependentOnStartFrom();
                        return;
                    }
                }
            }
            // Fixed or unselectable rows ignore taps. The limit checks above let an already picked
            // row through so it can be unpicked.
            if (!friend.isSelectable() || friend.isFixed()) {
                return;

            } else {
                if (friend.isSelected()) {
                    View headerView = MultiSelectPresenter.findHeaderView(friend.getFriendId(), contactsSelectHeaderContainer);
                    if (headerView != null) {
                        LogUtil.d("mContactsSelectSort", "contact is selected->" + friend.isSelected());
                        contactsSelectHeaderContainer.removeView(headerView);
                        friend.setSelected(false);
                    }
                } else {
                    addSelectedFriend(friend, position);
                }
                // Copies the new state to the matching main-list row so the main page's tick
                // matches this list.
                for (int i = 0; i < mContactsGroupAdapter.getCount(); i++) {
                    ContactsSelectAll sort = (ContactsSelectAll) mContactsGroupAdapter.getItem(i);
                    if (sort.friendId != 0L) {
                        if (sort.friendId == friend.getFriendId()) {
                            ((ContactsSelectAll) mContactsGroupAdapter.getItem(i))
                                    .setSelected(friend.isSelected());
                            mContactsGroupAdapter.refreshItem(i);
                            break;
                        }
                    }
                }
                // Updates the tapped row's checkbox view directly rather than refreshing the list.
                view.findViewById(R.id.chk_is_select).setSelected(friend.isSelected());
                ClickStatTracker.getInstance().trackClick(2);
                ClickStatTracker.getInstance().trackSource(1);
                SelectorReport.putEntry(friend.getFriendId(), 1, 1, position);
            }
        });
    }

    /**
     * Builds page 1. Each group row opens its members on page 2 with state LIST_FROM_SUB, so back
     * returns here. STATE_LIST_FROM_MAIN is passed only as the page index 2.
     */
    private void initSubContactsGroupView() {
        if (subListContactsGroup == null) {
            subListContactsGroup = (ListView) subContactsGroupContainer.findViewById(R.id.list_contacts_group);
        }
        if (subNoContactsGroup == null) {
            subNoContactsGroup = subContactsGroupContainer.findViewById(R.id.no_contacts_group);
        }
        if (mSubContactsGroupAdapter == null) {
            mSubContactsGroupAdapter = new GroupListAdapter2(ContactsSelect.this, onlyCorp);
            mSubContactsGroupAdapter.setSearchHint(searchHindResId);
        }
        mSubContactsGroupAdapter.startLoad();
        mSubContactsGroupAdapter.setNotifier(ContactsSelect.this);
        subListContactsGroup.setAdapter(mSubContactsGroupAdapter);
        subListContactsGroup.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                startSearch();
                return;
            }
            GroupInfo2 subGroup = (GroupInfo2) mSubContactsGroupAdapter.getItem(position);
            if (subGroup.getTotalCount() < 1) {
                letterSearchBar.setVisibility(View.GONE);
            } else {
                letterSearchBar.setVisibility(View.VISIBLE);
            }
            navibarLayout.setTitle(subGroup.getDisplayName());
            currentGroupId = subGroup.getGroupId();
            mContactsSelectAdapter = new ContactsSelectAdapter2(ContactsSelect.this, listContacts,
                    true, subGroup, onlyCorp);
            mContactsSelectAdapter.setSearchHint(searchHindResId);
            mContactsSelectAdapter.loadData();
            listContacts.setAdapter(mContactsSelectAdapter);
            state = STATE_LIST_FROM_SUB;
            resetNaviBar(2, state);
            scrollViews.snapToScreen(STATE_LIST_FROM_MAIN);
            ClickStatTracker.getInstance().trackClick(2);
            ClickStatTracker.getInstance().trackSource(8);
        });
    }

    /**
     * Creates the search overlay between the top offset and the bottom bar. Item clicks go to the
     * presenter along with the current picks under key 1. Each keystroke runs an async search,
     * which also passes hasChooseFromGroup in call and work-flow modes.
     */
    @NonNull
    private SearchListView newSearchListView(@NonNull SelectParameters parameters, float top) {
        return new SearchListView(this, rootLayout, contentLayout, top, bottomLayout.getBottomView(),
                new SearchListView.SearchListener() {
                    @Override
                    public void onItemClick3(AdapterView<?> parent, View view, int position, long id) {
                        mSelectPresenter.setSelectedGroup(1, mAllFriendSelectList);
                        mSelectPresenter.onItemClick(searchListView.getSearchText(), view, position);
                    }

                    @Override
                    public void onSearchTextChanged(String keyword) {
                        if (!startFrom.equalsIgnoreCase(START_FROM_VALUE_MENU_VOICE)
                                && !startFrom.equalsIgnoreCase(START_FROM_NFC_HIBOX_CALL)
                                && !startFrom.equalsIgnoreCase(START_FROM_HITV_CALL)
                                && !startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_DOUBLE)
                                && !startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI)
                                && !startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_F)
                                && !startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG)
                                && !startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG_F)
                                && !startFrom.equalsIgnoreCase(START_FROM_WORK_FLOW_CONF)) {
                            LogUtil.d(TAG, "search ->" + keyword + " " + parameters.getSearchType());
                            ContactLogic.getInstance().searchAsync(parameters, keyword,
                                    searchListView.getSearchCallback(), false, false);
                        } else {
                            ContactLogic.getInstance().searchAsync(parameters, keyword,
                                    searchListView.getSearchCallback(), hasChooseFromGroup, false);
                        }
                    }

                    @Override
                    public void onItemLongClick3(AdapterView<?> parent, View view, int position, long id) {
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
     * 开启新的 搜索列表高级搜索界面
     */
    public void startSearch() {
        // rootLayout is also checked by onBackPressed to tell whether a search overlay may be
        // open.
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        SelectParameters parameters = new SelectParameters();
        ClickStatTracker.getInstance().trackClick(1);
        parameters.setSearchType(14);
        parameters.setCorpOnly(onlyCorp);
        parameters.setShowRecent(false);
        // The overlay is created once and reused, so the parameters of the first search stay with
        // it.
        if (searchListView == null) {
            searchListView = newSearchListView(parameters, scrollViews.getTop());
        }
        searchListView.setHint(searchHindResId <= 0 ? getString(R.string.choose_from_group_search_text) : getString(searchHindResId));
        searchListView.setShowCancelButton(true);
        searchListView.setFullSizeLayout(true);
        // Call and work-flow flows also show phone numbers and meeting rooms in search results.
        if (startFrom.equalsIgnoreCase(START_FROM_VALUE_MENU_VOICE)
                || startFrom.equalsIgnoreCase(START_FROM_NFC_HIBOX_CALL)
                || startFrom.equalsIgnoreCase(START_FROM_HITV_CALL)
                || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_DOUBLE)
                || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI)
                || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_F)
                || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG_F)
                || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG)
                || START_FROM_WORK_FLOW_CONF.equalsIgnoreCase(startFrom)
        ) {
            searchListView.setShowPhone(true);
            searchListView.setMeetingSearchEnabled(true);
        }
        searchListView.show(true);
    }

    /**
     * While search is shown, content sits between the top and the bottom bar. hideAmEndProcessor
     * drops those layout rules again.
     */
    public void showAmEndProcessor() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.setLayoutParams(params);
    }

    public void hideAmEndProcessor() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
    }

    /**
     * Opens the group picker with the current limits, the button threshold and the unpickable ids.
     * When picks exist, it also passes them in a serializable sparse array under key 1. The result
     * comes back on request 1001.
     */
    public void startChooseGroup() {
        ClickStatTracker.getInstance().trackEntry(2);
        Intent intent = new Intent(this, ContactsSelectFromGroup.class);
        intent.putExtra(START_FROM_KEY, startFrom);
        intent.putExtra(KEY_IMID, imid);
        intent.putExtra(KEY_SELECT_MEMBER_MAX_NUM, memberMaxNum);
        intent.putExtra(KEY_BTN_ENABLE_NUM, mSelectPresenter.getButtonEnableNum());
        intent.putExtra(KEY_ONLY_CORP, onlyCorp);
        intent.putExtra(KEY_SELECT_MEMBER_NUM, memberNum);
        intent.putExtra(KEY_CANNOT_SELECT_FRIENDS, notSelectableFriendsId);
        if (mAllFriendSelectList.size() > 0) {
            Bundle bundle = new Bundle();
            SparseArray<List<Long>> selectIds = new SparseArray<>();
            selectIds.put(1, mAllFriendSelectList);
            SerializableSparseArray<List<Long>> serializableIds = new SerializableSparseArray<>(selectIds.size());
            serializableIds.add(selectIds);
            bundle.putSerializable("multi_select_id_key", serializableIds);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 1001);
    }

    public boolean canCallPhoneNum() {
        // TV calls and enabled phone calling pass at once. Otherwise the corporation must be
        // authenticated, and the user's employee record must hold a non-empty first value for the
        // "座机" attribute. Each failure shows its own toast.
        if (START_FROM_HITV_CALL.equals(startFrom)) {
            return true;
        }
        if (ToggleState.getInstance().isEnabled()) {
            return true;
        }
        if (!CorpLogic.getInstance().isCorpManager()) {
            Utils.showToast(R.string.no_auth_dial_number);
            return false;
        }
        User user = AccountManager2.getInstance().getUser();
        EmployeeEntity employee = user == null ? null : user.getEmployeeInfo();
        if (employee == null) {
            Utils.showToast(R.string.no_tel_dial_number);
            return false;
        }
        // 需要本人设置了座机号码
        boolean hasTel = false;
        for (EmployeeAttrEntity attr : employee.parseAndGetEntities()) {
            if (TextUtils.equals(attr.getName(), "座机") && !TextUtils.isEmpty(attr.getFirstValue())) {
                hasTel = true;
                break;
            }
        }
        if (!hasTel) {
            Utils.showToast(R.string.no_tel_dial_number);
            return false;
        }
        return true;
    }

    /**
     * Only the group/topic multi-call flow without search-all checks whether the id supports
     * multi-call. Failing shows the old-version toast; every other flow passes.
     */
    public boolean canGroupAndTopicMultiCallAddPhoneNum(long id) {
        if (startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI_TG) && !canSearchAll
                && !mContactsGroupAdapter.isSupportMultiCall(id)) {
            Utils.showToastText(getResources().getString(R.string.multi_conf_has_old_version));
            return false;
        }
        return true;
    }

    /**
     * Rebuilds chips from ids. An id found on the main list reuses that row; any other gets a bare
     * entry with the cached friend's avatar and name when known, at position -1. Does nothing
     * until the main adapter has rows.
     */
    public void updateBottomContainer(List<Long> ids) {
        if (mContactsGroupAdapter == null || mContactsGroupAdapter.isEmpty()) {
            return;
        }
        LogUtil.i(TAG, "updateBottomContainer->" + ids);
        // Iterates over a copy, because adding chips appends to mAllFriendSelectList, the list
        // most often passed in.
        List<Long> allSelectAll = new ArrayList<>(ids);
        for (int i = 0; i < allSelectAll.size(); i++) {
            boolean isExist = false;
            for (int j = 0; j < mContactsGroupAdapter.getCount(); j++) {
                ContactsSelectAll sort = (ContactsSelectAll) mContactsGroupAdapter.getItem(j);
                if (sort != null && sort.friendId == allSelectAll.get(i)) {
                    addSelectedFriend(sort, j);
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                ContactsSelectAll selectAll = new ContactsSelectAll();
                selectAll.setFriendId(allSelectAll.get(i));
                Friend f = FriendLogic.getInstance().getCachedFriendSync(allSelectAll.get(i));
                if (f != null) {
                    selectAll.setHeadMd5(f.headMd5);
                    selectAll.displayName = f.getShowName();
                }
                addSelectedFriend(selectAll, -1);

            }
        }

    }

    /**
     * Cancels any pending timeout first. START schedules commandTimeOut after 5 s and the progress
     * dialog after 1 s. HALT only re-enables confirm.
     */
    public void updateCommandTimer(int command) {
        if (mCommandTimer != null) {
            mCommandTimer.cancel(false);
        }
        if (command == COMMAND_TIMER_START) {
            mCommandTimer = TaskExecutor.getInstance().schedule(commandTimeOut, 5000L);
            contactsSelectHandler.sendEmptyMessageDelayed(COMMAND_TIMER_PROGRESS_MSG, 1000L);
        } else if (command == COMMAND_TIMER_HALT) {
            bottomLayout.setConfirmEnable(true);
        }
    }

    /**
     * Re-enables confirm, then in the menu voice flow only starts a call of media type 2 or 0 with
     * the picks. Other media types start nothing.
     */
    public void processCall(@NonNull ArrayList<ContactsSelectSort> selectSorts, @NonNull ArrayList<ContactsSelectSort> phoneSorts) {
        bottomLayout.setConfirmEnable(true);
        List<String> phoneNumbers = DralaLiaLogic.getInstance().collectCheckedNames(phoneSorts);
        if (!startFrom.equalsIgnoreCase(START_FROM_VALUE_MENU_VOICE)) {
            return;
        }
        List<Long> uids = DralaLiaLogic.getInstance().collectValidContactIds(selectSorts);
        List<ContactsWithMeeting> contactsWithMeetings = getContactsWithMeetingsByContactsSelectSorts(selectSorts);
        if (mediaType == 2) {
            InCallPresenter.getInstance().startCall(2, uids, contactsWithMeetings, phoneNumbers, 11);
        } else if (mediaType == 0) {
            InCallPresenter.getInstance().startCall(0, uids, contactsWithMeetings, phoneNumbers, 11);
        }
    }

    /**
     * Sets transfer type 5, records the meeting members, shows the transfer list with names and
     * reports the transfer.
     */
    public static void transHiBox(Context context, List<Long> uids, List<String> phoneNumbers,
            ArrayList<ContactsSelectSort> selectSorts) {
        DralaLiaLogic.transferType = 5;
        List<ContactsWithMeeting> contactsWithMeetings = getContactsWithMeetingsByContactsSelectSorts(selectSorts);
        DralaLiaLogic.getInstance().updateMeetingMembers(0, contactsWithMeetings, uids, phoneNumbers);
        DralaLiaLogic.getInstance().showTransferListWithNames(context, uids, phoneNumbers);
        BusinessReport.reportWithHiboxTrans(1);
    }

    @NonNull
    public static List<ContactsWithMeeting> getContactsWithMeetingsByContactsSelectSorts(List<ContactsSelectSort> selectSorts) {
        List<ContactsWithMeeting> contactsWithMeetings = new ArrayList<>();
        for(ContactsSelectSort contactsSelectSort : selectSorts){
            if(contactsSelectSort.getType2() == 8 && contactsSelectSort.meetingContact != null) {
                contactsWithMeetings.add(contactsSelectSort.meetingContact);
            }
        }
        return contactsWithMeetings;
    }

    @SuppressLint("InflateParams")
    public void addSelectedFriend(ContactsSelectSort sort, final int group) {
        if(!canGroupAndTopicMultiCallAddPhoneNum(sort.getFriendId())){
            return;
        }
        if(mSelectPresenter == null) {
            return;
        }
        mSelectPresenter.addSortHeader(sort, group, (wapper, currentGroup) -> {
            if (group == -1) {
                wapper.setGroupId(-1);
            } else {
                wapper.setGroupId(currentGroupId);
            }
            ContactsSelectAdapter2 adapter2 = mContactsSelectAdapter;
            if(adapter2 == null) {
                return;
            }
            adapter2.refreshItem(group);
            // STATE_LIST_FROM_MAIN is used here as the page index 2.
            if (scrollViews.getCurrentScreen() == STATE_LIST_FROM_MAIN) {
                int size = mContactsGroupAdapter.getCount();
                for (int i = 0; i < size; i++) {
                    ContactsSelectAll contactsSort = (ContactsSelectAll) mContactsGroupAdapter
                            .getItem(i);
                    if (contactsSort != null) {
                        Long temp = contactsSort.friendId;
                        if (temp != null && temp.equals(sort.getFriendId())) {
                            contactsSort.setSelected(true);
                            mContactsGroupAdapter.refreshItem(i);
                            break;
                        }
                    }
                }
            } else {
                int size = mContactsGroupAdapter.getCount();
                for (int i = 0; i < size; i++) {
                    ContactsSelectAll contactsSort = (ContactsSelectAll) mContactsGroupAdapter.getItem(i);
                    if (contactsSort != null) {
                        Long temp = contactsSort.friendId;
                        if (temp != null && temp.equals(sort.getFriendId())) {
                            contactsSort.setSelected(true);
                            mContactsGroupAdapter.refreshItem(i);
                            wapper.setGroupId(contactsSort.getGroupId());
                            wapper.setPosition(i);
                            break;
                        }
                    }
                }

            }
        });
    }

    /**
     * Adds a chip for a main-list row through addAllHeader and redraws that row. Position -1 tags
     * entries that are not on the list.
     */
    public void addSelectedFriend(ContactsSelectAll selectAll, final int position) {
        if (mSelectPresenter == null) {
            return;
        }
        mSelectPresenter.addAllHeader(selectAll, position, (wapper, currentGroup) -> {
            if (position == -1) {
                wapper.setGroupId(-1);
            } else {
                wapper.setGroupId(currentGroupId);
            }
            if (mContactsGroupAdapter != null) {
                mContactsGroupAdapter.refreshItem(position);
            }
        });
    }

    /**
     * Sends the picks plus the group's current member ids to loadGroupsWithDialog. A null answer
     * adds the picks directly. Otherwise a dialog shows the returned group and offers opening its
     * chat, adding anyway, or cancelling.
     */
    public void processGroupAddMember(ArrayList<ContactsSelectSort> selects, Group group) {
        List<Long> uids = new ArrayList<>();
        for (ContactsSelectSort sort : selects) {
            uids.add(sort.getFriendId());
        }
        uids.addAll(GroupMemberDao.getInstance().getGroupMemberIds(group.id));
        GroupLogic.getInstance().loadGroupsWithDialog(ContactsSelect.this, getString(R.string.loading), uids,
            groups -> {
                if (groups == null) {
                    startAddGroupMember(selects, group);
                } else {
                    String title = getString(R.string.add_group_member_has_exit);
                    String[] itemStrings = getResources().getStringArray(R.array.group_add_member_exit_strs);
                    // The dialog's subtitle is built as "id:remark:name", with an empty remark
                    // when none is set.
                    DialogLogic.getInstance().showItemListDialog(ContactsSelect.this, title, groups.id + ":" + (StringCheckUtils.isNotEmpty(groups.remark) ? groups.remark : "") + ":" + groups.name, groups.getHeadMd5(), itemStrings, (parent, view, position, id) -> {
                        if (position == 0) {
                            ChatLauncher.startChatBasic(this, groups.id, 2, false);
                            finish();
                        } else if (position == 1) {
                            startAddGroupMember(selects, group);
                        } else {
                            onChildNumChanged();
                        }
                    }, false);
                }
            });
    }


    /**
     * For groups with joinType above 0, splits the picks into corp and non-corp contacts. With no
     * non-corp picks, which is always the case at joinType 0, it sends at once. Otherwise it names
     * the non-corp picks (one, two, or the first two plus a count) and offers choices depending on
     * whether all or only some are non-corp.
     */
    public void startAddGroupMember(ArrayList<ContactsSelectSort> selects, Group group) {

        ArrayList<ContactsSelectSort> corps = new ArrayList<ContactsSelectSort>();
        ArrayList<ContactsSelectSort> notCorps = new ArrayList<ContactsSelectSort>();
        if (group.joinType > 0) {
            for (ContactsSelectSort selectSort : selects) {
                if (!CorpLogic.getInstance().isContactInCorp(selectSort)) {
                    notCorps.add(selectSort);
                } else {
                    corps.add(selectSort);
                }
            }
        }
        String text = "";
        // createGeneral is false only when the group would exceed 50 members and group.createTime
        // differs from the own imid. Example: 48 members plus 3 picks is 51, which blocks it
        // unless those two values match.
        boolean createGeneral =
                group.memberCount + selects.size() > 50 && group.createTime != AccountManager2.getInstance().getImid() ? false : true;
        if (notCorps.isEmpty()) {
            sendGroupAddMemberReq(selects, group);
        } else {
            String exemple = notCorps.get(0).getDisplayName().replace("\n", "");
            if (notCorps.size() == selects.size()) {
                if (notCorps.size() == 1) {
                    text = createGeneral
                            ? getString(R.string.group_add_member_all_notcorp, exemple)
                            : getString(R.string.group_add_member_all_notcorp_no_owner,
                                    exemple, 50);
                } else if (notCorps.size() == 2) {
                    String two = exemple + "、" + notCorps.get(1).getDisplayName().replace("\n", "");
                    text = createGeneral
                            ? getString(R.string.group_add_member_all_notcorp, two)
                            : getString(R.string.group_add_member_all_notcorp_no_owner,
                                    two, 50);
                } else {
                    String two = getString(R.string.group_topic_cannot_person,
                            exemple + "、" + notCorps.get(1).getDisplayName().replace("\n", ""),
                            notCorps.size());
                    text = createGeneral
                            ? getString(R.string.group_add_member_all_notcorp, two)
                            : getString(R.string.group_add_member_all_notcorp_no_owner,
                                    two, 50);
                }
                // When all picks are outside the corp and a general group cannot be made, only an
                // OK dialog shows. Otherwise the user may create a general group from the
                // selection.
                if (!createGeneral) {
                    DialogLogic.getInstance().showSingleButtonDialog("",
                        text, getString(R.string.ok), new DialogLogic.DialogListener() {

                            @Override
                            public boolean rightLogic() {
                                return true;
                            }

                            @Override
                            public boolean leftLogic() {
                                onChildNumChanged();
                                return true;
                            }
                        }, false);
                } else {
                    DialogLogic.getInstance().showListDialogFlag(ContactsSelect.this, text,
                        new String[] { getString(R.string.group_create_new_general),
                                getString(R.string.cancel) },
                        (parent, view, position,
                                id) -> {
                                    if (position == 0) {
                                        groupCreatePresenter.createWithGroup(selects, group);
                                    } else {
                                        onChildNumChanged();
                                    }
                                }, false);
                }

            } else {
                if (notCorps.size() == 1) {
                    text = createGeneral
                            ? getString(R.string.group_add_member_contain_notcorp, exemple)
                            : getString(R.string.group_add_member_contain_notcorp_no_owner,
                                    exemple);
                } else if (notCorps.size() == 2) {
                    String two = exemple + "、" + notCorps.get(1).getDisplayName().replace("\n", "");
                    text = createGeneral
                            ? getString(R.string.group_add_member_contain_notcorp, two)
                            : getString(R.string.group_add_member_contain_notcorp_no_owner,
                                    two);
                } else {
                    String two = getString(R.string.group_topic_cannot_person,
                            exemple + "、" + notCorps.get(1).getDisplayName().replace("\n", ""),
                            notCorps.size());
                    text = createGeneral
                            ? getString(R.string.group_add_member_contain_notcorp, two)
                            : getString(R.string.group_add_member_contain_notcorp_no_owner,
                                    two);
                }

                // With a mix of picks, the user may add only the corp contacts, create a general
                // group when allowed, or cancel.
                if (!createGeneral) {
                    DialogLogic.getInstance().showListDialogFlag(ContactsSelect.this, text,
                        new String[] { getString(R.string.only_add_enterprise_member),
                                getString(R.string.cancel) },
                        (parent, view, position,
                                id) -> {
                                    if (position == 0) {
                                        sendGroupAddMemberReq(corps, group);
                                    } else {
                                        onChildNumChanged();
                                    }
                                }, false);
                } else {
                    DialogLogic.getInstance().showListDialogFlag(ContactsSelect.this, text,
                        new String[] { getString(R.string.only_add_enterprise_member),
                                getString(R.string.group_create_new_general),
                                getString(R.string.cancel) },
                        (parent, view, position,
                                id) -> {
                                    if (position == 0) {
                                        sendGroupAddMemberReq(corps, group);
                                    } else if (position == 1) {
                                        groupCreatePresenter.createWithGroup(selects, group);
                                    } else {
                                        onChildNumChanged();
                                    }
                                }, false);
                }

            }
        }
    }

    /**
     * Picks that are known corp friends with a positive id are tagged type2 4 with their corp id
     * before sending. A 10 s timer raises 66042 unless a reply cancels it.
     */
    public void sendGroupAddMemberReq(List<ContactsSelectSort> selects, Group group) {

        for (ContactsSelectSort selectSort : selects) {
            Friend friend = FriendLogic.getInstance().getCorpFriend(selectSort.getFriendId());
            if (selectSort.getFriendId() > 0 && friend != null) {
                selectSort.setType2(4);
                selectSort.setTeamId(friend.getCorpId());

            }
        }
            groupAddMemberTimer = TaskExecutor.getInstance().schedule(() -> UIEvent.getInstance().sendEmpty(66042), 10 * 1000);
            showLoading(R.string.group_topic_progress_tip);
            GroupMemberSyncManager.getInstance().sendAddMembersBySort(group.id, selects);

    }

    /**
     * Handles UI events delivered through contactsSelectHandler: group removal, the delayed
     * progress dialog, opening a chat, group-add replies, calendar replies and partial add
     * failures. The trailing check re-enables confirm and drops the progress dialog for the
     * final-exit codes.
     */
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 99:
                // 99 and 16409 close the screen only when they carry this screen's imid.
                if (UIEvent.getObjLong(msg) == imid) {
                    Utils.showToast(R.string.chat_group_removed);
                    finish();
                }
                break;
            case COMMAND_TIMER_PROGRESS_MSG:
                // Marked before showing so the final-exit check knows to dismiss the dialog.
                isProgressShow = true;
                DialogUtil.showProgressDialog(ContactsSelect.this,
                        ContactsSelect.this.getResources().getString(R.string.loading));
                break;
            case 16401: {
                Bundle b = msg.getData();
                // Opens the chat named in the bundle when group_id is positive and returns,
                // skipping the final-exit check.
                if (b != null) {
                    long id = b.getLong("group_id");
                    int channel = b.getInt("chat_type");
                    if (id > 0) {
                        ChatLauncher.startChatWithUnreadCount(ContactsSelect.this, id, channel, 0, false);
                        finish();
                        return;
                    }
                }
                break;
            }
            case 16409:
                if (UIEvent.getObjLong(msg) == imid) {
                    finish();
                }
                break;
            // 66001 and 66042 restore the bar and hide loading with a network toast; the screen
            // stays open.
            case 66001:
                onChildNumChanged();
                showLoading(false);
                Utils.showToast(R.string.alert_network_error_and_retry);
                break;
            case 66042:
                onChildNumChanged();
                Utils.showToast(R.string.alert_network_error);
                showLoading(false);
                break;
            case 66043:
                if (groupAddMemberTimer != null) {
                    groupAddMemberTimer.cancel(false);
                }
                showLoading(false);
                Utils.showToast(R.string.group_add_manager_success);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            case 66044:
                if (groupAddMemberTimer != null) {
                    groupAddMemberTimer.cancel(false);
                }
                showLoading(false);
                onChildNumChanged();
                // arg1 picks the message. 401 shows a no-permission dialog whose left button
                // closes the screen, and 455 closes right after its toast.
                if (msg.arg1 == 401) {
                    DialogLogic.getInstance().showAlertDialog("",
                        getString(R.string.group_info_add_member_no_permission),
                        this.getString(R.string.transfer_to_hibox_ok), new DialogLogic.DialogListener() {
                            @Override
                            public boolean rightLogic() {
                                return false;
                            }

                            @Override
                            public boolean leftLogic() {
                                finish();
                                return true;
                            }
                        });
                } else if (msg.arg1 == 402) {
                    Utils.showToast(R.string.group_member_reach_limit);
                } else if (msg.arg1 == 481) {
                    Utils.showToast(R.string.join_group_response_rejected);
                } else if (msg.arg1 == 455) {
                    Utils.showToast(R.string.group_has_no_exit);
                    finish();
                } else {
                    Utils.showToast(R.string.group_add_manager_failure);
                }
                break;
            case 66048:
                if (groupAddMemberTimer != null) {
                    groupAddMemberTimer.cancel(false);
                }
                showLoading(false);
                Utils.showToast(R.string.group_add_member_need_confirm_success);
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            case 131143:
                Utils.showToast(R.string.cal_add_attendee_success);//提示语
                finish();
                break;
            case 131144:
                Utils.showToast(R.string.cal_add_attendee_fail);//提示语
                break;
            // obj lists ids that could not be added. Their cached names are joined with the comma
            // string; an uncached id adds no name, but a separator still follows it. The screen
            // then closes with RESULT_OK either way.
            case 1056690:
                showLoading(false);
                if (groupAddMemberTimer != null) {
                    groupAddMemberTimer.cancel(false);
                }
                if (msg.obj != null) {
                    List<Long> uids = (List<Long>) msg.obj;
                    if (uids.size() > 0) {
                        StringBuilder name = new StringBuilder();
                        for (int i = 0; i < uids.size(); i++) {
                            Friend failedFriend = FriendLogic.getInstance().getCachedFriendSync(uids.get(i));
                            if (failedFriend != null) {
                                name.append(failedFriend.getShowName());
                            }
                            if (i != uids.size() - 1) {
                                name.append(getString(R.string.topic_name_comma));
                            }

                        }
                        if (StringCheckUtils.isNonBlankString(name.toString())) {
                            Utils.showLongToast(HiApplication.context.getString(R.string.group_add_member_failed,
                                    name.toString().trim().replace("\n", " ")));
                        }
                    }
                }
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            default:
                break;
        }
        //最终出口更改bottom状态
        if (msg.what == 12355 || msg.what == 12359
            || msg.what == 131144 || msg.what == 12362
                || msg.what == 12363) {
            bottomLayout.setConfirmEnable(true);
            if(isProgressShow){
                DialogUtil.dismissProgressDialog();
                isProgressShow = false;
                contactsSelectHandler.removeMessages(COMMAND_TIMER_PROGRESS_MSG);
            } else {
                contactsSelectHandler.removeMessages(COMMAND_TIMER_PROGRESS_MSG);
            }
        }
    }

    /**
     * Copies the picker's ids under key 1 into mAllFriendSelectList. A missing array or key leaves
     * the list as it was.
     */
    private void getSelectIds(Bundle extras) {
        Object obj = extras.get("multi_select_id_key");
        if (obj == null) {
            return;
        }
        SparseArray<Collection<Long>> selectIds = (SparseArray<Collection<Long>>) obj;
        LogUtil.d(TAG, "contactselect bundle ids->" + selectIds);
        if (selectIds.get(1) != null) {
            mAllFriendSelectList.clear();
            mAllFriendSelectList.addAll(selectIds.get(1));
        }
    }

    /**
     * Holds the activity only through a WeakReference. A message arriving after the activity is
     * collected is dropped instead of being handled.
     */
    public static class WeakReferenceHandler extends Handler {

        public final WeakReference<ContactsSelect> selectRef;

        public WeakReferenceHandler(ContactsSelect select){
            this.selectRef = new WeakReference<>(select);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ContactsSelect select = selectRef.get();
            if(select == null){
                return;
            }
            select.handleMessage(msg);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The status bar colour is set before the superclass runs its own post-create step.
        setStatusBarColor();//设置状态栏
        super.onPostCreate(savedInstanceState);
    }
 
    /**
     * Finishes each non-null activity; a null array does nothing.
     */
    public void finishActivities(Activity[] activities) {
        if (activities == null) {
            return;
        }
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * When the group picker finishes with picks, replaces every chip from key 1 and confirms as if
     * the button were pressed. It then closes the given activities. A null result closes them
     * without changing the chips.
     */
    private void initSelectCallback() {

        setSelectCallback(new SelectCallback<Long>(){
            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> selectObjs) {
                if (selectObjs != null) {
                    LogUtil.d(TAG, "click finish contact select ids->" + selectObjs);
                    contactsSelectHeaderContainer.removeAllViews();
                    updateBottomContainer(selectObjs.get(1, new ArrayList<>()));
                    bottomLayout.confirm();
                }
                finishActivities(activities);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @Override
            public int describeContents() {
                return 0;
            }
        });
    }

    /**
     * Ticks rows already picked as chips and copies their fixed flag. Each matched chip is
     * re-tagged with currentGroupId and its row index, so later removals refresh this list. Index
     * 0 is the blank head and is skipped.
     */
    private void mergeSelectedContacts(ArrayList<ContactsSelectSort> originData) {
        int childCount = contactsSelectHeaderContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (contactsSelectHeaderContainer.getChildAt(i) instanceof ContactsSelectHeaderWapper) {
                ContactsSelectHeaderWapper wapper = (ContactsSelectHeaderWapper) contactsSelectHeaderContainer.getChildAt(i);
                int size = originData.size();
                for (int j = 1; j < size; j++) {
                    if (originData.get(j).getFriendId() == wapper.getContactsSelectSort().getFriendId()) {
                        originData.get(j).setSelected(true);
                        originData.get(j).setFixed(wapper.getContactsSelectSort().isFixed());
                        wapper.setGroupId(currentGroupId);
                        wapper.setPosition(j);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Call call = InCallPresenter.getInstance().getCurrentCall();
        // Hides the floating call window that the background listener may have shown for the chat
        // voice flows.
        if (call != null && call.isActive() && (startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_MULTI)
                || startFrom.equalsIgnoreCase(START_FROM_VALUE_CHAT_VOICE_DOUBLE))) {
            FloatingCallLogic.getInstance().hide();
        }
    }

    /**
     * Stops adapter loading before the superclass teardown, then unregisters both bus subscribers
     * and releases the presenter. addSelectedFriend and onChildNumChanged check for the null
     * presenter afterwards.
     */
    @Override
    public void onDestroy() {
        if (mContactsSelectAdapter != null) {
            mContactsSelectAdapter.cancelLoading();
        }
        if (mSubContactsGroupAdapter != null) {
            mSubContactsGroupAdapter.stopLoad();
        }
        if (mContactsGroupAdapter != null) {
            mContactsGroupAdapter.release();
        }
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
        DialogUtil.dismissProgressDialog();
        mSelectPresenter.release();
        mSelectPresenter = null;
        mLifeCycleListener = null;
        ContactSelectReport.getInstance().reset();
        selectCallback = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the selector report entries on every way out, including back and result paths.
        SelectorReport.clearAll();
    }

    @Override
    public void page(int completedCount, boolean succeeded) {
    }

    /**
     * State 3 is the contact list, 4 the sub group list and 5 the main list; an empty one shows
     * its placeholder. Every call then re-adds chips for mAllFriendSelectList.
     */
    @Override
    public void notifyAdapterDataSetChanged(final int state, final int size) {
        if (state == 3) {
            if (size <= 0) {
                noContacts.setVisibility(View.VISIBLE);
                listContacts.setEmptyView(noContacts);
            } else {
                noContacts.setVisibility(View.GONE);
            }
        }
        if (state == 4) {
            if (size <= 0) {
                subNoContactsGroup.setVisibility(View.VISIBLE);
                subListContactsGroup.setEmptyView(subNoContactsGroup);
            } else {
                subNoContactsGroup.setVisibility(View.GONE);
            }
        }
        if (state == 5) {
            if (size <= 0) {
                noContactsGroup.setVisibility(View.VISIBLE);
                listContactsGroup.setEmptyView(noContactsGroup);
            } else {
                noContactsGroup.setVisibility(View.GONE);
            }
        }
        updateBottomContainer(mAllFriendSelectList);
    }

    //监听滑动
    @Override
    public void checkFling(int flingState) {

    }

    @Override
    public void onBackPressed() {

        // An open search overlay, found by the search layout inside rootLayout, is dismissed first
        // and back stops there.
        if (rootLayout != null) {
            if (rootLayout.findViewById(R.id.layout_root) != null) {
                if (searchListView != null) {
                    searchListView.dismissSearch();
                    return;
                }
            }
        }
        int state = scrollViews.getCurrentScreen();
        LogUtil.d("contactsselectswitch", "4... currentpage->"+state + "|state->"+this.state);
        if (state == 0) {
            this.state = STATE_ENTRANCE_MAIN;
            if (startWithAnimation) {
                finishBottom();
            } else {
                finish();
            }
        } else if (state == 1) {
            this.state = STATE_ENTRANCE_MAIN;
            resetNaviBar(0, this.state, HiApplication.context.getString(R.string.contacts_select_title));
            scrollViews.snapToScreen(STATE_ENTRANCE_MAIN);
        } else if (state == 2) {
            if (this.state == STATE_LIST_FROM_SUB) {
                this.state = STATE_ENTRANCE_SUB;
            } else {
                this.state = STATE_ENTRANCE_MAIN;
            }
            // Example: a list opened from the sub page (state 3) becomes STATE_ENTRANCE_SUB, so
            // the bar is set for page 1 and the view snaps to page 1.
            resetNaviBar(state == 2 && this.state == STATE_ENTRANCE_SUB ? 1 : 0, this.state, HiApplication.context.getString(R.string.contacts_select_title));
            scrollViews.snapToScreen(this.state == STATE_ENTRANCE_SUB ? 1 : 0);
        } else if(state == 3){
            // Leaving the tree restores the action bar that showContactTeeView hid.
            this.state = STATE_ENTRANCE_MAIN;
            resetNaviBar(0, this.state, HiApplication.context.getString(R.string.contacts_select_title));
            scrollViews.setToScreen(STATE_ENTRANCE_MAIN);
            navibarLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The first argument is a page. 0 hides the center toggle and sets the title and cancel label.
     * 1 shows the toggle with both labels. Any other page hides the toggle for sub-states 2 and 3,
     * the list states, and shows it otherwise.
     */
    public void resetNaviBar(int state, int subState, String naviBarId) {
        if (state == 0) {// main Contacts Page Only
            navibarLayout.setCenterMenuVisibility(View.GONE);
            navibarLayout.setTitle(naviBarId);
            navibarLayout.setBackTitle(getString(R.string.button_cancel));
        } else if (state == 1) {// main and sub Contacts Page
            navibarLayout.setCenterMenuVisibility(View.VISIBLE);
            navibarLayout.setBackVisibility(View.VISIBLE);
            navibarLayout.setBackImg(R.drawable.back_btn_selector);
            navibarLayout.setCenterLeftBtnText(HiApplication.context.getString(R.string.topic_create_navibar_centerleft));
            navibarLayout.setCenterRightBtnText(HiApplication.context.getString(R.string.topic_create_navibar_centerright));
        } else {// sub Contacts Page
            if (subState == 2) {
                navibarLayout.setCenterMenuVisibility(View.GONE);
                navibarLayout.setTitle(naviBarId);
            } else if (subState == 3) {
                navibarLayout.setCenterMenuVisibility(View.GONE);
                navibarLayout.setTitle(naviBarId);
            } else {
                navibarLayout.setCenterMenuVisibility(View.VISIBLE);
                navibarLayout.setCenterLeftBtnText(HiApplication.context.getString(R.string.topic_create_navibar_centerleft));
                navibarLayout.setCenterRightBtnText(HiApplication.context.getString(R.string.topic_create_navibar_centerright));
            }
            navibarLayout.setBackVisibility(View.VISIBLE);
            navibarLayout.setBackImg(R.drawable.back_btn_selector);
        }
    }

    /**
     * Same page rules as the three-argument form, without touching the title, back label or back
     * image.
     */
    public void resetNaviBar(int state, int subState) {
        if (state == 0) {// main Contacts Page Only
            navibarLayout.setCenterMenuVisibility(View.GONE);
        } else if (state == 1) {// main and sub Contacts Page
            navibarLayout.setCenterMenuVisibility(View.VISIBLE);
            navibarLayout.setBackVisibility(View.VISIBLE);
            navibarLayout.setCenterLeftBtnText(HiApplication.context.getString(R.string.topic_create_navibar_centerleft));
            navibarLayout.setCenterRightBtnText(HiApplication.context.getString(R.string.topic_create_navibar_centerright));
        } else {// sub Contacts Page
            if (subState == 2) {
                navibarLayout.setCenterMenuVisibility(View.GONE);
            } else if (subState == 3) {
                navibarLayout.setCenterMenuVisibility(View.GONE);
            } else {
                navibarLayout.setCenterMenuVisibility(View.VISIBLE);
                navibarLayout.setCenterLeftBtnText(HiApplication.context.getString(R.string.topic_create_navibar_centerleft));
                navibarLayout.setCenterRightBtnText(HiApplication.context.getString(R.string.topic_create_navibar_centerright));
            }
            navibarLayout.setBackVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything below uses views from initView and startFrom from initParam, so both must
        // have run inside super.onCreate.
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        HiApplication.getInstance().ottoEventRegister(this);
        initContactsGroupView();
        initSubContactsGroupView();
        initContactsView();
        initContactTreeView(); 

        // Default friends become chips at position -1 and are ticked on the main list. Whether
        // they are fixed follows KEY_DEFAULT_SELECT_FIXED.
        if (friendsId != null) {
            for (long id : friendsId) {
                ContactsSelectSort sort = GroupLogic.getInstance().getContactSort(id);
                if (sort != null) {
                    sort.setFixed(defaultFriendFixed);
                    addSelectedFriend(sort, -1);
                }
                //初始化全选状态
                initContactSelectAllState(id);
            }
        }

        // Preselected sorts become chips, each using its index as the group argument.
        if (selectedSort != null) {
            for (int i = 0; i < selectedSort.size(); i++) {
                addSelectedFriend(selectedSort.get(i), i);
            }
        }
        listContacts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter is told it is no longer busy once scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mContactsSelectAdapter != null) {
                    mContactsSelectAdapter.setBusy(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Loads all friends into the cache off the UI thread.
        TaskExecutor.getInstance().execute(() -> FriendCache.getInstance().loadAllFriends());
    }

    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        if (event == null) {
            return;
        }
        if (searchListView != null) {
            searchListView.triggerStaffSearch(true);
        }
        if ((startFrom.equalsIgnoreCase(START_FROM_CREATE_GROUP)
                || startFrom.equalsIgnoreCase(START_FROM_GROUP_ADD_MEMBER)
                || startFrom.equalsIgnoreCase(START_FROM_FORWARD_CREATE_GROUP)) && CorpLogic.getInstance().isCorpManager()
                && bottomLayout.hasSelected()) {
            if (getEmployeeInfoFinished) {
                return;
            }
            showLoading(R.string.loading_enterprise_information);
            getEmployeeTimer = TaskExecutor.getInstance().schedule(() -> runOnUiThread(() -> {
                showLoading(false);
                Utils.showToast(R.string.alert_network_error);
            }), 15000L);
        }
    }

    @Subscribe
    public void onGetAllEmployeeFinishEvent(GetAllEmployeeFinishEvent event) {
        if (event == null) {
            return;
        }
        if (getEmployeeTimer != null) {
            getEmployeeTimer.cancel(false);
        }
        showLoading(false);
        getEmployeeInfoFinished = true;
    }

    /**
     * Shows the letter bar and the all-contacts mode only above 15 rows; group 99 never shows it.
     * Example: 16 rows show it and 15 do not.
     */
    private void initLetterSearchBar(ContactsSelectListAdapter adapter) {
        if (currentGroupId == 99L) {
            letterSearchBar.setVisibility(View.GONE);
            adapter.setAllContactListView(false);
        } else {
            if(adapter.getCount() > NEED_SHOW_LETTERBAR_NUM) {
                letterSearchBar.setVisibility(View.VISIBLE);
                adapter.setAllContactListView(true);
            } else {
                letterSearchBar.setVisibility(View.GONE);
                adapter.setAllContactListView(false);
            }
        }
    }

    /**
     * Same rule as the main-list overload, counted on the prepared list, which includes the blank
     * head entry.
     */
    public void initLetterSearchBar(ContactsSelectAdapter2 adapter, final ArrayList<ContactsSelectSort> originData) {
        if (currentGroupId == 99L) {
            letterSearchBar.setVisibility(View.GONE);
            adapter.setShowSectionHeaders(false);
        } else {
            if (originData.size() > NEED_SHOW_LETTERBAR_NUM) {
                letterSearchBar.setVisibility(View.VISIBLE);
                adapter.setShowSectionHeaders(true);
            } else {
                letterSearchBar.setVisibility(View.GONE);
                adapter.setShowSectionHeaders(false);
            }
        }
    }

    /**
     * Posts to the UI thread: shows the empty view with the offline text or blank, and hides the
     * tree list.
     */
    public void showEmptyView(boolean isNetError) {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (mNoDataView != null) {
                mNoDataView.setVisibility(View.VISIBLE);
                if (isNetError) {
                    mNoDataView.setText(getString(R.string.contact_tree_no_data));
                } else {
                    mNoDataView.setText("");
                }
            }
            if (mContactListView != null) {
                mContactListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each of these helpers posts to the UI thread, so callers on worker threads can use them
     * directly.
     */
    public void showLoadingCirle() {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideLoadingCirle() {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void showListView() {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (mNoDataView != null) {
                mNoDataView.setVisibility(View.GONE);
            }
            if (mContactListView != null) {
                mContactListView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Subscribe
    public void onProcessGetTreeDeptEmployeeEvent(final GetTreeDeptEmployeeEvent event) {
        TaskExecutor.getInstance().execute(() -> {
            if (mDepartmentEntity != null
                    && mDepartmentEntity.getDepartmentId() == event.getDeptId()) {
                hideLoadingCirle();
                if (event.getCode() == 0) {
                    showEmptyView(true);
                } else {
                    showListView();
                    long deptId = event.getDeptId();
                    long corpId = AccountManager2.getInstance().getNowUser().getCorpId();
                    List<Friend> contactList = EmployeeLogic.getInstance().getDeptEmployeeItemsOrEmpty(deptId, corpId);
                    // With no staff and no sub-departments, the empty page shows unless the event
                    // says a contact query is still pending.
                    if (contactList.isEmpty()) {
                        if (groupDepartmentEntities.size() == 0 && !event.isWaitingContactQuery()) {
                            showEmptyView(false);
                        }
                        return;
                    }
                    List<FriendItem> convertList = convertFriendToFriendSelect(contactList);
                    DepartmentEntity deptEntity = new DepartmentEntity();
                    if (isLeafNode) {
                        deptEntity.setViewType(2);
                    } else {
                        deptEntity.setViewType(0);
                        deptEntity.setLm(mDepartmentEntity.getLm());
                        deptEntity.setDepartmentId(mDepartmentEntity.getDepartmentId());
                        deptEntity.setCountEmp(convertList.size());
                    }

                    deptEntity.setDepartmentName(getString(R.string.corp_directly_staff));

                    // Example: the map holds 10 and the server says 12, so the count differs and
                    // 10 < 12; 12 is saved either way. A server count of 8 is saved only when the
                    // toggle is off.
                    int actualNumber = event.getRealCountEmp();
                    if (actualNumber > -1) {
                        Integer oldNumber = mDeptEmployeeNumberMap.get(deptEntity.getDepartmentId());
                        boolean newNumber = oldNumber != null && oldNumber != actualNumber;
                        if (AddressBookToggles.isDirectStaffNumOnRecursionEnabled()) {
                            newNumber = oldNumber != null && oldNumber < actualNumber;
                        }
                        if (newNumber) {//和服务器不一致，更新员工数量
                            DepartmentLogic.getInstance().updateEmployeeCount(actualNumber, deptEntity.getDepartmentId(), deptEntity.getCorpId());
                        }
                    }
                    HiApplication.getInstance().runOnUIThread(() -> {
                        if (mGroupDepartmentEntities.size() > 0
                                && mGroupDepartmentEntities.get(0).getViewType()
                                == 0) {
                            mGroupDepartmentEntities.remove(0);
                            mChildDepartmentEntities.remove(0);
                        }
                        mGroupDepartmentEntities.add(0, deptEntity);
                        mChildDepartmentEntities.add(0, convertList);
                        int number = event.getRealCountEmp();
                        if (number > -1) {
                            Integer oldNumber = mDeptEmployeeNumberMap.get(deptEntity.getDepartmentId());
                            boolean newNumber = oldNumber != null && oldNumber != number;
                            if (AddressBookToggles.isDirectStaffNumOnRecursionEnabled()) {
                                newNumber = oldNumber != null && oldNumber < number;
                            }
                            if (newNumber) {//和服务器不一致，更新员工数量
                                mDeptEmployeeNumberMap.put(deptEntity.getDepartmentId(), number);
                            }
                        }
                        mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                        mContactTreeAdapter.setGroups(mGroupDepartmentEntities);
                        mContactTreeAdapter.setChildren(mChildDepartmentEntities);
                        mContactTreeAdapter.notifyDataSetChanged();
                        // Leaf departments open their staff group at once, since it is their only
                        // group.
                        if (isLeafNode && mChildDepartmentEntities.size() > 0) {
                            mContactListView.expandGroup(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Works only on page 2. Finds the row with the id, starting after the blank head, ticks it and
     * returns its index; otherwise returns -1.
     */
    public int getPositionByFriendId(long value){
        if (scrollViews.getCurrentScreen() != STATE_LIST_FROM_MAIN) {
            return -1;
        } else {
            int size = mContactsSelectAdapter.getCount();
            for (int i = 1; i < size; i++) {
                if (((ContactsSelectSort) mContactsSelectAdapter.getItem(i)).getFriendId() == value) {
                    ((ContactsSelectSort) mContactsSelectAdapter.getItem(i)).setSelected(true);
                    return i;
                }
            }
        }
        return -1;
    }

    // 递归计算部门人数
    public LongSparseArray<Integer> tranvelCalculateDeptEmployeeNum() {
        LongSparseArray<Integer> employeeNumber = new LongSparseArray<>();
        for (int i = 0; i < mAllDepartmentEntities.size(); i++) {
            long id = mAllDepartmentEntities.get(i).getDepartmentId();
            int parentCount = tranvelCalculateDeptEmployeeNum(mAllDepartmentEntities.get(i));
            int number = parentCount;
            if (AddressBookToggles.isDirectStaffNumOnRecursionEnabled()) {
                int count = mAllDepartmentEntities.get(i).getCountEmp();
                number = parentCount + count;
            }
            employeeNumber.put(id, number);
        }
        return employeeNumber;
    }

    //递归计算人数
    private int tranvelCalculateDeptEmployeeNum(DepartmentEntity departmentEntity) {
        // Each call scans the whole list for rows whose pid equals this id, adding their countEmp
        // plus their own descendants' totals.
        int totalCount = 0;
        int size = mAllDepartmentEntities.size();
        for (int i = 0; i < size; i++) {
            // 根据部门id，判断父子关系
            if (departmentEntity.getDepartmentId() == mAllDepartmentEntities.get(i).getPid()) {
                int subCount = mAllDepartmentEntities.get(i).getCountEmp();
                totalCount += subCount;
                totalCount += tranvelCalculateDeptEmployeeNum(mAllDepartmentEntities.get(i));
            }
        }
        return totalCount;
    }

    @Subscribe
    public void onProcessGetTreeDeptEvent(GetTreeDeptEvent event) {
        LogUtil.d(TAG, "otto_event::onProcessGetTreeDeptEvent");
        if (event == null) {
            return;
        }

        if (mDepartmentEntity != null
                && mDepartmentEntity.getDepartmentId() != 1L) {
            return;
        }
        hideLoadingCirle();
        if (event.getCode() == 0) {
            showEmptyView(true);
            return;
        }
        // 首先本地查询
        mAllDepartmentEntities = DepartmentDao.getInstance().listOrderBy("_id");
        if (mAllDepartmentEntities.size() > 0) {
            rootDepartmentEntity = getRootDepartmentEntity(mAllDepartmentEntities);
            if (isFromDeptFlag) {
                dealWithFromDeptRedirect();
            } else {
                if (rootDepartmentEntity != null) {
                    fillTabColumnData(rootDepartmentEntity);
                    isLeafNode = fillGroupChildDeptData(rootDepartmentEntity, false);
                    showTitleText(rootDepartmentEntity.getDepartmentName());
                }
            }
        }
        LongSparseArray<Integer> result = tranvelCalculateDeptEmployeeNum();
        HiApplication.getInstance().runOnUIThread(() -> {
            if (mAllDepartmentEntities.isEmpty()) {
                showEmptyView(false);
            } else {
                showListView();
                mDeptEmployeeNumberMap.clear();
                for (int i = 0; i < result.size(); i++) {
                    mDeptEmployeeNumberMap.append(result.keyAt(i), result.valueAt(i));
                }
                if (mContactTreeAdapter == null) {
                    mContactTreeAdapter = new GroupedContactAdapter(ContactsSelect.this,
                            mContactListView);
                    setContractTreeAdapterData();
                    mContactListView.setAdapter(mContactTreeAdapter);
                }
                mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                mContactTreeAdapter.notifyDataSetChanged();
            }
        });
    }

    public void showTitleText(final String text) {
        HiApplication.getInstance().runOnUIThread(() ->  {
            if (contactTreeTitle != null) {
                contactTreeTitle.setText(text);
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // In group creation and group-add flows, the bar is recounted on return, since a branch
        // there may have left confirm disabled.
        if (startFrom.equalsIgnoreCase(START_FROM_CREATE_GROUP)
                || startFrom.equalsIgnoreCase(START_FROM_GROUP_ADD_MEMBER)
                || startFrom.equalsIgnoreCase(START_FROM_FORWARD_CREATE_GROUP)) {
            onChildNumChanged();
        }
    }

    @Override
    public void onChildAdded() {
        bottomLayout.refreshState();
        if (startFrom.equalsIgnoreCase(START_FROM_CREATE_TODO)) {
            return;
        }
        if (CorpLogic.getInstance().isCorpManager() && contactsSelectHeaderContainer.getChildCount() > 0
            && contactsSelectHeaderContainer.getChildAt(contactsSelectHeaderContainer.getChildCount() - 1) instanceof ContactsSelectHeaderWapper) {
            ContactsSelectSort sort = ((ContactsSelectHeaderWapper) contactsSelectHeaderContainer.getChildAt(contactsSelectHeaderContainer.getChildCount() - 1))
                    .getContactsSelectSort();
            if (sort != null && sort.getFriendId() > 0
                && !CorpLogic.getInstance().isContactInCorp(sort)) {
                EmployeeLogic.getInstance().refreshEmployee(sort.getFriendId());
            }
        }
    }

    @Override
    public void onChildAdded(View child) {
        if(!(child instanceof ContactsSelectHeaderWapper)){
            return;
        }
        ContactsSelectHeaderWapper mchild = ((ContactsSelectHeaderWapper) child);
        long imid = mchild.getContactsSelectSort().getFriendId();
        LogUtil.w(TAG, "ContactsSelect::select select->" + imid);
        if (imid > -1) {
            if (!mAllFriendSelectList.contains(imid)) {
                mAllFriendSelectList.add(imid);
            }
        }

        int state = scrollViews.getCurrentScreen();
        if (state == STATE_LIST_FROM_MAIN) {
            if(mchild.getGroupId() == currentGroupId ){
                int size = mContactsSelectAdapter.getCount();
                for (int i = 0; i < size; i++) {
                    ContactsSelectSort mAllCacheMonitor = (ContactsSelectSort) mContactsSelectAdapter
                            .getItem(i);
                    if (mAllCacheMonitor != null && mAllCacheMonitor.getFriendId() == imid) {
                        mAllCacheMonitor.setSelected(true);
                        mContactsSelectAdapter.refreshItem(i);
                        break;
                    }
                }
            }
            int size = mContactsGroupAdapter.getCount();
            for (int i = 0; i < size; i++) {
                ContactsSelectAll contactsSelectAll = (ContactsSelectAll) mContactsGroupAdapter
                        .getItem(i);
                if (contactsSelectAll != null && contactsSelectAll.friendId != 0L) {
                    if (Long.valueOf(contactsSelectAll.friendId).equals(imid)) {
                        contactsSelectAll.setSelected(true);
                        mContactsGroupAdapter.refreshItem(i);
                        break;
                    }
                }
            }
        }  else if (scrollViews.getCurrentScreen() == CONTACT_TREE) {

            // Only the first tree group, the direct-staff group, is searched for the new pick.
            if (mChildDepartmentEntities.get(0) != null) {
                int mSize = mChildDepartmentEntities.get(0).size();
                for (int i = 0; i < mSize; i++) {
                    FriendItem mAllCacheMonitor = mChildDepartmentEntities.get(0).get(i);
                    if (mAllCacheMonitor != null && mAllCacheMonitor.isHidden()) {
                        if (imid == mAllCacheMonitor.getFriend().getImid()) {
                            ((mChildDepartmentEntities.get(0)).get(i)).setHidden(true);
                            mContactTreeAdapter.refreshCheckState(i);
                            break;
                        }
                    }
                }
            }
            int size = mContactsGroupAdapter.getCount();
            for (int i = 0; i < size; i++) {
                ContactsSelectAll contactsSelectAll = (ContactsSelectAll) mContactsGroupAdapter
                        .getItem(i);
                if (contactsSelectAll != null && contactsSelectAll.friendId != 0L) {
                    if (Long.valueOf(contactsSelectAll.friendId).equals(imid)) {
                        contactsSelectAll.setSelected(true);
                        mContactsGroupAdapter.refreshItem(i);
                        break;
                    }
                }
            }
        }  else if(scrollViews.getCurrentScreen() == 0) {
            int size = mContactsGroupAdapter.getCount();
            for (int i = 0; i < size; i++) {
                ContactsSelectAll contactsSelectAll = (ContactsSelectAll) mContactsGroupAdapter
                        .getItem(i);
                if (contactsSelectAll != null && contactsSelectAll.friendId != 0L) {
                    if (Long.valueOf(contactsSelectAll.friendId).equals(imid)) {
                        contactsSelectAll.setSelected(true);
                        mContactsGroupAdapter.refreshItem(i);
                        break;
                    }
                }
            }
        } else {
            int size = mContactsSelectAdapter.getCount();
            for (int i = 0; i < size; i++) {
                ContactsSelectSort mAllCacheMonitor = (ContactsSelectSort) mContactsSelectAdapter
                        .getItem(i);
                if (mAllCacheMonitor != null && mAllCacheMonitor.getFriendId() == imid) {
                    mAllCacheMonitor.setSelected(true);
                    mContactsSelectAdapter.refreshItem(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onChildRemoved(View child) {
        if(!(child instanceof ContactsSelectHeaderWapper)){
            return;
        }
        ContactsSelectHeaderWapper mchild = ((ContactsSelectHeaderWapper) child);
        long imid = mchild.getContactsSelectSort().getFriendId();
        LogUtil.w(TAG, "ContactsSelect::select removeSelect->" + imid);
        if (imid > -1) {
            if (mAllFriendSelectList.contains(imid)) {
                int index = mAllFriendSelectList.indexOf(imid);
                if (index > -1) {
                    mAllFriendSelectList.remove(index);
                    SelectorReport.removeEntry(imid);
                }
            }
        }
        if (scrollViews.getCurrentScreen() == 0) {
            int size = mContactsGroupAdapter.getCount();
            for (int i = 0; i < size; i++) {
                ContactsSelectAll contactsSelectAll = (ContactsSelectAll) mContactsGroupAdapter
                        .getItem(i);

                if (contactsSelectAll != null && contactsSelectAll.friendId != 0L) {
                    if (Long.valueOf(contactsSelectAll.friendId).equals(imid)) {
                        contactsSelectAll.setSelected(false);
                        mContactsGroupAdapter.refreshItem(i);
                        break;
                    }
                }
            }
        } else if (scrollViews.getCurrentScreen() == 1) {
            int size = mContactsSelectAdapter.getCount();
            for (int i = 0; i < size; i++) {
                ContactsSelectSort mAllCacheMonitor = (ContactsSelectSort) mContactsSelectAdapter
                        .getItem(i);
                if (mAllCacheMonitor != null && mAllCacheMonitor.getFriendId() == imid) {
                    mAllCacheMonitor.setSelected(false);
                    mContactsSelectAdapter.refreshItem(i);
                    break;
                }
            }
            size = mContactsGroupAdapter.getCount();
            for (int i = 0; i < size; i++) {
                ContactsSelectAll contactsSelectAll = (ContactsSelectAll) mContactsGroupAdapter
                        .getItem(i);
                if (contactsSelectAll != null && contactsSelectAll.friendId != 0L) {
                    if (Long.valueOf(contactsSelectAll.friendId).equals(imid)) {
                        contactsSelectAll.setSelected(false);
                        mContactsGroupAdapter.refreshItem(i);
                        break;
                    }
                }
            }
        } else if(scrollViews.getCurrentScreen() == 2){
            if(mchild.getGroupId() == currentGroupId ){
                int size = mContactsSelectAdapter.getCount();
                for (int i = 0; i < size; i++) {
                    ContactsSelectSort mAllCacheMonitor = (ContactsSelectSort) mContactsSelectAdapter
                            .getItem(i);
                    if (mAllCacheMonitor != null && mAllCacheMonitor.getFriendId() == imid) {
                        mAllCacheMonitor.setSelected(false);
                        mContactsSelectAdapter.refreshItem(i);
                        break;
                    }
                }
            }
            int size = mContactsGroupAdapter.getCount();
            for (int i = 0; i < size; i++) {
                ContactsSelectAll contactsSelectAll = (ContactsSelectAll) mContactsGroupAdapter
                        .getItem(i);

                if (contactsSelectAll != null && contactsSelectAll.friendId != 0L) {
                    if (Long.valueOf(contactsSelectAll.friendId).equals(imid)) {
                        contactsSelectAll.setSelected(false);
                        mContactsGroupAdapter.refreshItem(i);
                        break;
                    }
                }
            }
        }
        else if (scrollViews.getCurrentScreen() == CONTACT_TREE) {
            if (mChildDepartmentEntities.get(0) != null) {
                int size = mChildDepartmentEntities.get(0).size();
                for (int i = 0; i < size; i++) {
                    FriendItem mAllCacheMonitor = mChildDepartmentEntities.get(0).get(i);
                    if (mAllCacheMonitor != null && mAllCacheMonitor.isHidden()) {
                        if (imid == mAllCacheMonitor.getFriend().getImid()) {
                            mChildDepartmentEntities.get(0).get(i).setHidden(false);
                            mContactTreeAdapter.refreshCheckState(i);
                            break;
                        }
                    }
                }
            }
            int size = mContactsGroupAdapter.getCount();
            for (int i = 0; i < size; i++) {
                ContactsSelectAll contactsSelectAll = (ContactsSelectAll) mContactsGroupAdapter
                        .getItem(i);
                if (contactsSelectAll != null && contactsSelectAll.friendId != 0L) {
                    if (Long.valueOf(contactsSelectAll.friendId).equals(imid)) {
                        contactsSelectAll.setSelected(false);
                        mContactsGroupAdapter.refreshItem(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onChildNumChanged() {
        int car = contactsSelectHeaderContainer.getChildCount();
        if(mSelectPresenter == null){
            return;
        }
        int max = mSelectPresenter.getButtonEnableNum();
        bottomLayout.updateCount(car, car >= max);
    }

    @Override
    public int getLayoutId() {
        return R.layout.contacts_select;
    }

    @Override
    public String getStartFrom() {
        return startFrom;
    }

    @Override
    public Handler initHandler() {
        return contactsSelectHandler;
    }

    /**
     * Serializable so it can be carried in the launch extras. The live flow calls it with the list
     * of picked sorts.
     */
    public interface ContactsSelectCallback extends Serializable {
        void callback(Object... args);
    }
}
