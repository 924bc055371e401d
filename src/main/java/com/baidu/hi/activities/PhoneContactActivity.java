/*
 * Shows either the Hi phone contacts or the device's local contacts, chosen by the "contact_type"
 * extra. The list loads on a background AsyncTask, and the result then shows either the list or a
 * matching empty page. The "start_from" and "parameters" extras decide what a tap does: in voice
 * and meeting modes it toggles the contact in a strip of header avatars, in vCard sharing it hands
 * the number to SelectActivity, and otherwise it opens a detail page. The header container reports
 * changes back through ChildChangeListener, which keeps mContactsSelectSortList in step with the
 * avatars and republishes it as the activity result. initParam uses views built in initView, so
 * initView has to run first.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.PhoneContactAdapter2;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.SelectableEntity;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.search.viewholder.ViewHolderPhoneContact;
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
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.HiActionBar;
import com.woozzu.android.widget.IndexableListView;

import app.messaging.PhoneContactQuery;
import app.messaging.PhoneContactUtils;

import app.search2.SearchListView;

import dralalia.DralaLiaLogic;

import conference.video.VoipMemberFlutterLogic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 手机联系人列表页
 */
public class PhoneContactActivity extends BaseActivity implements ContactsSelectHeaderContainer.ChildChangeListener {

    public static final int REQUEST_CODE_FOR_PHONE_CONTACT = 2;

    /**
     * Result code that onChildNumChanged sets after every change in the header count, with the
     * current selection attached under "select_contact".
     */
    public static final int RESPONSE_PHONE_CONTACT_CODE_OK = 1;

    /**
     * Result code set just before the page closes after a call, invitation or member reply, and
     * also by the right button of the share-meeting dialog.
     */
    public static final int  RESPONSE_PHONE_CONTACT_CODE_FINISH = 2;

    //勾选完成，返回所选联系人
    public static final int RESPONSE_PHONE_CONTACT_CODE_SELECTED_FINISH = 3;

    /**
     * Values of phoneContactType. 0 loads contacts through PhoneContactManager and 1 reads the
     * device contacts through PhoneContactQuery; the default when the extra is absent is 0.
     */
    public static final int HI_PHONE_CONTACT = 0;

    public static final int LOCAL_PHONE_CONTACT = 1;

    private static final String TAG = "PhoneContactActivity";

    /**
     * Backing list shared with mAdapter and indexed by item-click positions.
     * refreshPhoneContactsListDataBg clears and refills it on a worker thread, and
     * onRefreshPhoneContactsListDataComplete then hands it to the adapter on the main thread.
     */
    public final List<PhoneContact> mListData = new ArrayList<>();

    /**
     * Built in initParam. Voice start sources get the selection-mode variant, which also receives
     * the shared selection list so it can mark chosen rows.
     */
    public PhoneContactAdapter2 mAdapter;

    private HiActionBar naviBar;

    public IndexableListView mListView;

    public RelativeLayout mainLayout;

    /**
     * Assigned only in onSearchPhoneContactClick, so it stays null until search is first opened;
     * onBackPressed relies on that null check.
     */
    public RelativeLayout mainFrame;

    /**
     * Also assigned lazily in onSearchPhoneContactClick. showAmEndProcessor and hideAmEndProcessor
     * re-lay it out around the bottom bar.
     */
    public LinearLayout mainPage;

    /**
     * Empty page for Hi phone contacts; localEmptyView is its counterpart for local contacts.
     */
    public LinearLayout emptyView;

    public LinearLayout localEmptyView;

    public Button addPhoneContact;

    private TextView searchTv;

    /**
     * Comes from the "start_from" extra. It picks selection mode in initParam, the limit rule in
     * addSelectedFriend, and the action of the bottom select button. Null means plain browsing.
     */
    public String startFrom;

    /**
     * Comes from "media_type" with a default of 0. processCall starts a call only for 0 or 2, and
     * the value is passed unchanged to inviteMembers.
     */
    public int mediaType;

    //通话人数，判断是否超员
    private int memberNum;

    //选择联系人，item
    public ArrayList<ContactsSelectSort> mContactsSelectSortList;

    /**
     * Created in initView and hidden there; initParam shows it only for voice start sources. It
     * owns the header container and the select button.
     */
    public ContactSelectBottomLayout bottomLayout;

    /**
     * Strip of ContactsSelectHeaderWapper avatars. Its children are what duplicate lookups, count
     * limits and onChildNumChanged read.
     */
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;

    /**
     * Created once, on the first search click, and reused afterwards.
     */
    public SearchListView searchListView;

    /**
     * Set only when the intent extras carry "parameters". Its presence also switches the page into
     * vCard-sharing mode.
     */
    public SelectParameters mSelectParameters;

    /**
     * Filled from BaseActivity.getSecondActivity in initParam. select forwards a picked number
     * only when this is non-null.
     */
    public SelectActivity selectActivity;

    /**
     * True for the nine voice and meeting start sources listed in initParam. In that mode, list
     * and search taps toggle selection instead of opening details.
     */
    public boolean isFromMenuVoice;

    public boolean isFromShareVcard;

    /**
     * HI_PHONE_CONTACT or LOCAL_PHONE_CONTACT. It picks the loader, the search call and the empty
     * page.
     */
    public int phoneContactType;

    /**
     * Handed to the base class through initHandler. Its messages reach handleMessage below through
     * a weak reference.
     */
    private final Handler handler = new PhoneContactHandler(this);

    /**
     * Holds only a weak reference, so a queued message does not keep a closed activity reachable.
     * Messages that arrive after the activity has been collected are dropped.
     */
    public static class PhoneContactHandler extends Handler {
        public final WeakReference<PhoneContactActivity> activityRef;

        public PhoneContactHandler(PhoneContactActivity phoneContactActivity) {
            activityRef = new WeakReference<>(phoneContactActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            PhoneContactActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * Built on the first call to showLoading and reused afterwards.
     */
    private Dialog loadingDialog;

    // 添加手机联系人搜索框
    private SearchListView newSearchListView(float anchor) {
        // The search overlay is anchored at the given top offset and also gets the bottom bar's
        // blank-area height. Its callbacks mirror the list's three tap modes.
        return new SearchListView(this, mainFrame, mainPage, anchor, bottomLayout.getLeftBlankLayoutHeight(), new SearchListView.SearchListener() {

            @SuppressWarnings("unused")
            @Override
            public void onItemClick3(AdapterView<?> parent, View view, int position, long id) {
                // Guard against a null row view: the tap is logged and ignored.
                if (view == null) {
                    LogUtil.i("NullP", "View isNull");
                    return;
                }

                // A row without a ViewHolderPhoneContact tag is ignored.
                final ViewHolderPhoneContact viewHolderPhoneContact = (ViewHolderPhoneContact) view.getTag();
                if (null == viewHolderPhoneContact) {
                    return;
                }
                ClickStatTracker.getInstance().addOperationFlag(1);

                // Builds the same kind of selection item that initContactsSelectSort builds, but
                // from the search row's name and number; a blank name falls back to the number.
                if (isFromMenuVoice) {
                    ContactsSelectSort contactsSelectSort = new ContactsSelectSort();
                    contactsSelectSort.setDisplayName(StringCheckUtils.isNonBlankString(viewHolderPhoneContact.name)
                            ? viewHolderPhoneContact.name : viewHolderPhoneContact.phoneNum);
                    // The phone number is stored in the avatarUrl field. Across this class that
                    // field is the key for duplicate checks and for header lookup.
                    contactsSelectSort.setAvatarUrl(viewHolderPhoneContact.phoneNum);
                    // 通过电话号码搜索ContactsSelectSort没有friendId，要将id值为-1
                    contactsSelectSort.setFriendId(-1);
                    // Rows of type "type_hi_phone_contact" become type2 6 and all others become 7.
                    // addSelectedFriend uses this to choose between ic_default_headicon2 and
                    // ic_default_headicon9.
                    if (Objects.equals(viewHolderPhoneContact.type, "type_hi_phone_contact")) {
                        contactsSelectSort.setType2(6);
                    } else {
                        contactsSelectSort.setType2(7);
                    }
                    //设置成不可编辑状态
                    contactsSelectSort.setSelected(true);
                    contactsSelectSort.setSelectable(false);

                    // Scans the current header avatars. If one already carries this number, a
                    // toast is shown and nothing is added.
                    final int contactSelectHeaderChildCount = contactsSelectHeaderContainer.getChildCount();
                    for (int i = 0; i < contactSelectHeaderChildCount; i++) {
                        View contactSelectHeader = contactsSelectHeaderContainer.getChildAt(i);

                        if (contactSelectHeader instanceof ContactsSelectHeaderWapper) {
                            ContactsSelectSort headerContactsSelectSort
                                    = ((ContactsSelectHeaderWapper) contactSelectHeader).getContactsSelectSort();
                            if (viewHolderPhoneContact.phoneNum.equals(headerContactsSelectSort.getAvatarUrl())) {
                                Toast.makeText(getApplication(), R.string.voip_add_phone_contact_duplicate, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    ClickStatTracker.getInstance().addLocalFlag(1);
                    // 1 becomes the header's position, and false keeps the duplicate and limit
                    // checks of addSelectedFriend active.
                    addSelectedFriend(contactsSelectSort, 1, false);
                } else if (isFromShareVcard) {
                    ClickStatTracker.getInstance().addLocalFlag(16);
                    // 11 becomes the SparseArray key under which select passes the number on.
                    select(viewHolderPhoneContact.phoneNum, 11);

                } else {
                    ClickStatTracker.getInstance().addLocalFlag(4);
                    // In browsing mode the detail page opens and the search overlay is closed
                    // behind it.
                    gotoPhoneContactDetail(viewHolderPhoneContact.phoneNum);
                    searchListView.hideSearchView();
                }
            }

            @SuppressWarnings("unused")
            @Override
            public void onItemLongClick3(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onShowFinished() {
                // In voice mode, once search is shown, mainPage is pinned above the bottom bar so
                // the avatar strip stays visible.
                if (isFromMenuVoice) {
                    showAmEndProcessor();
                }
            }

            @Override
            public void onSearchTextChanged(String key) {
                // 按联系人类型搜索 Hi 手机联系人或本地手机联系人
                if (phoneContactType == HI_PHONE_CONTACT) {
                    ContactLogic.getInstance().searchPhoneAsync(key, searchListView.getSearchCallback(),false);
                } else {
                    ContactLogic.getInstance().searchLocalPhoneAsync(key, searchListView.getSearchCallback(),false);

                }
            }

            @Override
            public void onHideFinished() {
                // Undoes showAmEndProcessor when search closes in voice mode.
                if (isFromMenuVoice) {
                    hideAmEndProcessor();
                }
            }
        });
    }

    //收到刷新消息时重新加载列表
    public void handleMessage(Message msg) {
        // Only message code 131136 triggers a reload; every other code is ignored.
        switch (msg.what) {
            case 131136:
                refreshPhoneContactsListData();
                break;
            default:
                break;
        }
    }

    // 数据加载完毕，按结果显示列表或空页面
    public void onRefreshPhoneContactsListDataComplete(final int size) {
        // With zero contacts, the list and the search bar are hidden and the empty page matching
        // the type is shown. Any other type value leaves both empty pages as they were.
        if (size <= 0) {
            mListView.setVisibility(View.GONE);

            if (phoneContactType == HI_PHONE_CONTACT) {
                emptyView.setVisibility(View.VISIBLE);
                localEmptyView.setVisibility(View.GONE);
                findViewById(R.id.search_phone_contact).setVisibility(View.GONE);

            } else if (phoneContactType == LOCAL_PHONE_CONTACT) {
                localEmptyView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                findViewById(R.id.search_phone_contact).setVisibility(View.GONE);
            }

        } else {
            // With contacts, the search bar and list are shown again, since an earlier empty load
            // may have hidden them. The adapter then gets the refilled mListData.
            findViewById(R.id.search_phone_contact).setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            localEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.replaceContacts(mListData);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads contacts off the main thread through a weak reference. If the activity is gone,
     * doInBackground returns null without loading.
     */
    public static class PhoneContactLoadTask extends AsyncTask<Void, Integer, Integer> {
        public final WeakReference<PhoneContactActivity> activityRef;

        public PhoneContactLoadTask(PhoneContactActivity phoneContactActivity) {
            activityRef = new WeakReference<>(phoneContactActivity);
        }

        @Override
        public Integer doInBackground(Void... params) {
            PhoneContactActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            return activity.refreshPhoneContactsListDataBg();
        }

        @Override
        public void onPostExecute(Integer size) {
            LogUtil.d(TAG, "onPostExecute size: " + size);
            PhoneContactActivity activity = activityRef.get();
            if (activity != null) {
                activity.onRefreshPhoneContactsListDataComplete(size);
            }
        }

    }

    /**
     * 获取数据
     * 按联系人类型加载 Hi 手机联系人或本地手机联系人
     * @return 联系人size
     */
    public int refreshPhoneContactsListDataBg() {
        // The list is cleared first so that a reload replaces the data instead of adding to it.
        // The empty default list means any other type value yields a size of 0.
        mListData.clear();
        List<PhoneContact> contacts = new ArrayList<>();
        if (phoneContactType == HI_PHONE_CONTACT) {
            //Hi 手机联系人
            contacts = PhoneContactManager.getInstance().getContacts();
            // Both sources go through the same sortContacts, so the index order is the same for
            // either type.
            contacts = PhoneContactManager.getInstance().sortContacts(contacts);
        } else if (phoneContactType == LOCAL_PHONE_CONTACT) {
            //本地手机联系人
            contacts = PhoneContactQuery.loadAllPhoneContacts(PhoneContactActivity.this);
            contacts = PhoneContactManager.getInstance().sortContacts(contacts);
        }
        int size = 0;
        // A null result from either loader counts as 0 contacts and leaves mListData empty.
        if (null != contacts) {
            size = contacts.size();
        }
        if (size > 0) {
            mListData.addAll(contacts);
        }
        return size;
    }

    /**
     * Each call creates a new task and runs it on THREAD_POOL_EXECUTOR, so the load does not wait
     * behind other AsyncTasks on the default serial executor.
     */
    private void refreshPhoneContactsListData() {
        //联系人数据量大，异步加载
        PhoneContactLoadTask task = new PhoneContactLoadTask(this);
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_contact;
    }

    @Override
    public void initParam(Context context) {
        Intent intent = getIntent();
        mContactsSelectSortList = intent.getParcelableArrayListExtra("select_contact");
        startFrom = intent.getStringExtra("start_from");
        memberNum = intent.getIntExtra("member_num", 0);
        phoneContactType = intent.getIntExtra("contact_type", HI_PHONE_CONTACT);
        mediaType = intent.getIntExtra("media_type", 0);

        // Pre-selected items are re-added with the restore flag set, which skips the duplicate and
        // count-limit checks. Index i becomes each header's position.
        if (null != mContactsSelectSortList && mContactsSelectSortList.size() > 0) {
            bottomLayout.setSelectButtonEnabled(true);

            int mContactsSelectSortListSize = mContactsSelectSortList.size();
            for (int i = 0; i < mContactsSelectSortListSize; i++) {
                addSelectedFriend(mContactsSelectSortList.get(i), i, true);
            }
        } else if (null == mContactsSelectSortList) {
            mContactsSelectSortList = new ArrayList<>();
        }

        BaseActivity activity = BaseActivity.getSecondActivity();
        if (activity != null) {
            selectActivity = (SelectActivity) activity;
        }
        Bundle extras = intent.getExtras();
        // A "parameters" extra alone switches the page to vCard sharing; startFrom is not
        // consulted for this.
        if (extras != null && extras.getParcelable("parameters") != null) {
            mSelectParameters = extras.getParcelable("parameters");
            isFromShareVcard = true;
        }

        if (null != startFrom) {
            if (startFrom.equalsIgnoreCase("start_from_value_menu_voice")
                    || startFrom.equalsIgnoreCase("start_from_nfc_hibox_call")
                    || startFrom.equalsIgnoreCase("start_from_hitv_call")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_double")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_f")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_tg")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_tg_f")
                    || startFrom.equalsIgnoreCase("start_from_work_flow_conf")) {
                isFromMenuVoice = true;
                bottomLayout.setBottomVisibility(View.VISIBLE);
                // Selection-mode adapter. The forward (add contact) button is hidden while
                // choosing call members.
                mAdapter = new PhoneContactAdapter2(this, mListData, mContactsSelectSortList);
                mAdapter.setSelectMode(true);
                naviBar.setForwardVisibility(View.GONE);
            }
        } else {
            // Browsing mode, used when startFrom is null. The window pans for the keyboard, and
            // the forward button stays available for adding a contact.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mAdapter = new PhoneContactAdapter2(this, mListData);
            naviBar.setForwardVisibility(View.VISIBLE);
        }
        //本地联系人：标题为本地手机联系人，隐藏并禁用右上角按钮
        if (phoneContactType == LOCAL_PHONE_CONTACT) {
            naviBar.setTitle(getString(R.string.local_phone_num));
            naviBar.setForwardVisibility(View.GONE);
            naviBar.setForwardEnable(false);
        }

        if(isFromShareVcard){
            // A title from the share parameters overrides the default, and the forward button is
            // hidden in this mode.
            if(mSelectParameters != null && mSelectParameters.getTitle() != null){
                naviBar.setTitle(mSelectParameters.getTitle());
            }
            naviBar.setForwardVisibility(View.GONE);
        }
        // The adapter is attached before the load starts, so the completion callback always has an
        // adapter to fill.
        mListView.setAdapter(mAdapter);
        refreshPhoneContactsListData();
    }

    @Override
    public void initView(Context context) {
        // Finds the views and sets up the list. It also creates the bottom bar and registers it on
        // the event bus; onDestroy unregisters it.
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        naviBar.setForwardVisibility(View.VISIBLE);
        mListView = (IndexableListView) findViewById(R.id.phone_contact_list);
        // Fast scroll paired with IndexableListView's index bar over the sorted contacts.
        mListView.setFastScrollEnabled(true);
        mListView.setFadingEdgeLength(0);
        mListView.setDivider(getDrawableCompat(R.drawable.divider_8_0_conversation_list));
        mListView.setDividerHeight(1);

        emptyView = (LinearLayout) findViewById(R.id.no_phone_contact);
        localEmptyView = (LinearLayout) findViewById(R.id.no_local_phone_contact);
        addPhoneContact = (Button) findViewById(R.id.phone_contact_add);
        bottomLayout = new ContactSelectBottomLayout(this);
        bottomLayout.setBottomVisibility(View.GONE);
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();

        HiApplication.getInstance().ottoEventRegister(bottomLayout);

        searchTv = (TextView) findViewById(R.id.search_tv);
        searchTv.setVisibility(View.VISIBLE);
        // The real edit box is hidden, and searchTv only opens the search overlay when tapped.
        findViewById(R.id.search_edit).setVisibility(View.GONE);
        // Its top edge later serves as the anchor of the search overlay.
        mainLayout = (RelativeLayout) findViewById(R.id.search_phone_contact);
    }

    @Override
    public void initListener(Context context) {
        searchTv.setOnClickListener(searchOfflineTextOnClickListener);
        // Both the forward button and the empty page's add button open AddPhoneContactActivity
        // only when the network is connected; otherwise they show an error toast.
        naviBar.setForwardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil2.isNetworkConnected()) {
                    Utils.showErrorToastRes(R.string.chat_net_fail);
                } else {

                    Intent intent = new Intent(getApplicationContext(), AddPhoneContactActivity.class);
                    startActivity(intent);
                }
            }
        });
        addPhoneContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil2.isNetworkConnected()) {
                    Utils.showErrorToastRes(R.string.chat_net_fail);
                } else {

                    Intent intent = new Intent(getApplicationContext(), AddPhoneContactActivity.class);
                    startActivity(intent);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on list rows and on search rows are tracked with different operation flags,
                // 2 and 1.
                ClickStatTracker.getInstance().addOperationFlag(2);
                if (isFromMenuVoice) {
                    // Toggle: a row that is already selected is removed by finding its header
                    // avatar through the first cellphone number. Taking the view out of the
                    // container triggers onChildRemoved, which updates the selection list.
                    if (mAdapter.isPositionSelected(position)) {
                        String phoneNum = mListData.get(position).getCellphone()[0];
                        View wapperByPhoneNum = getHeaderWapperByPhoneNum(phoneNum);
                        if (wapperByPhoneNum != null) {
                            contactsSelectHeaderContainer.removeView(wapperByPhoneNum);
                        }
                    } else {
                        //根据手机号生成friendId为-1的ContactsSelectSort，再调用addSelectedFriend添加头像
                        ContactsSelectSort selectSort = initContactsSelectSort(mListData.get(position));
                        addSelectedFriend(selectSort, 1, false);
                    }

                    ClickStatTracker.getInstance().addLocalFlag(1);
                } else if (isFromShareVcard) {
                    ClickStatTracker.getInstance().addLocalFlag(16);
                    // Share mode always sends the contact's first cellphone number.
                    select(mListData.get(position).getCellphone()[0], 11);
                } else {
                    ClickStatTracker.getInstance().addLocalFlag(4);
                    gotoPhoneContactDetail(mListData.get(position).getCellphone()[0]);
                }
            }
        });

        contactsSelectHeaderContainer.setOnChildChangedNotify(this);
        // Splits the selection into ids (friendId above 0) and phone numbers (department-like
        // items, read from avatarUrl), then acts according to startFrom. If startFrom is null, the
        // click does nothing and is not reported.
        bottomLayout.setSelectButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Long> validContacts = new ArrayList<>();
                List<String> validPhones = new ArrayList<>();

                for (ContactsSelectSort contact : mContactsSelectSortList) {
                    if (contact.getFriendId() > 0) {
                        validContacts.add(contact.getFriendId());
                    } else if (contact.isDepartmentLike()) {
                        validPhones.add(contact.getAvatarUrl());
                    }
                }
                List<ContactsWithMeeting> contactsWithMeetings = ContactsSelect.getContactsWithMeetingsByContactsSelectSorts(mContactsSelectSortList);

                if (null == startFrom) {
                    return;
                }
                ClickStatTracker.getInstance().reportClick(mContactsSelectSortList.size());
                if (startFrom.equalsIgnoreCase("start_from_value_menu_voice")) {
                    // Phone entries count in both terms because they also sit in the selection
                    // list. For example, with a limit of 8, five items of which three are phones
                    // give 5 + 3 = 8, which is allowed, while six items with three phones give 9
                    // and show the limit dialog.
                    if (mContactsSelectSortList.size() + validPhones.size() > Call.maxMembersWhenCreate) {
                        bottomLayout.setSelectButtonEnabled(true);
                        Call.showMaxMembersDialog(context, contactsSelectHeaderContainer, null);
                    } else {
                        processCall(mContactsSelectSortList, validPhones);
                    }
                } else if (startFrom.equalsIgnoreCase("start_from_value_chat_voice_double")
                        || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi")
                        || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_tg")) {
                    // When the header strip is already at the creation limit and the current call
                    // is in special mode, the share-meeting dialog appears. Its right button
                    // closes the page with FINISH, and its left button leaves the page open.
                    if (contactsSelectHeaderContainer.getChildCount() >= Call.maxMembersWhenCreate
                            && InCallPresenter.getInstance().getCall().isSpecialMode()) {
                        Call.showShareMeetingDialog(PhoneContactActivity.this, new DialogLogic.DialogListener() {
                            @Override
                            public boolean rightLogic() {
                                setResult(RESPONSE_PHONE_CONTACT_CODE_FINISH);
                                finish();
                                return false;
                            }

                            @Override
                            public boolean leftLogic() {
                                return false;
                            }
                        });
                    } else {
                        // The selection is invited into the ongoing call, and the page closes.
                        InCallPresenter.getInstance().inviteMembers(mediaType,
                                validContacts, contactsWithMeetings, validPhones, false);
                        setResult(RESPONSE_PHONE_CONTACT_CODE_FINISH);
                        finish();
                    }
                } else if ("start_from_value_chat_voice_multi_f".equals(startFrom)
                        || "start_from_value_chat_voice_multi_tg_f".equals(startFrom)) {
                    //超过人数上限时弹窗提示，否则回传所选成员
                    if (contactsSelectHeaderContainer.getChildCount() >= Call.maxMembersWhenCreate
                            && InCallPresenter.getInstance().getCall().isSpecialMode()) {
                        Call.showShareMeetingDialog(PhoneContactActivity.this, new DialogLogic.DialogListener() {
                            @Override
                            public boolean rightLogic() {
                                setResult(RESPONSE_PHONE_CONTACT_CODE_FINISH);
                                finish();
                                return false;
                            }

                            @Override
                            public boolean leftLogic() {
                                return false;
                            }
                        });
                    } else {
                        VoipMemberFlutterLogic.sendAddMemberReply(mContactsSelectSortList);
                        // For the _f sources the result is set and the page closes once the reply
                        // is sent, or from the limit dialog's confirm button.
                        setResult(RESPONSE_PHONE_CONTACT_CODE_FINISH);
                        finish();
                    }
                } else {
                    if (startFrom.equalsIgnoreCase("start_from_nfc_hibox_call")) {
                        // After marking the transfer type, a loading dialog covers the
                        // meeting-status fetch. This branch does not close the page.
                        DralaLiaLogic.transferType = 5;
                        showLoading(true);
                        List<Long> finalValidContacts = validContacts;
                        List<String> finalValidPhones = validPhones;
                        ContactLogic.getInstance().fetchMeetingStatus(contactsWithMeetings, () -> {
                            // The callback hops to the UI thread only to hide the dialog. The
                            // member update and the box transfer that follow run on the callback's
                            // own thread.
                            runOnUiThread(() -> showLoading(false));
                            //更新成员并开始转接
                            DralaLiaLogic.getInstance().updateMeetingMembers(0,
                                    contactsWithMeetings, finalValidContacts, finalValidPhones);
                            DralaLiaLogic.getInstance().selectedImids = finalValidContacts;
                            DralaLiaLogic.getInstance().setPhoneList(finalValidPhones);
                            DralaLiaLogic.getInstance().startBoxTransfer(true);
                        });
                    } else if (startFrom.equalsIgnoreCase("start_from_hitv_call")) {
                        //将所选成员加入当前会议
                        DralaLiaLogic.getInstance().addMembersToMeeting(validContacts, validPhones, contactsWithMeetings);
                        finish();
                    } else {
                        // Any start source not matched above, other than this one, leaves the
                        // button without effect.
                        if (startFrom.equalsIgnoreCase("start_from_work_flow_conf")) {
                            //返回所选联系人
                            Intent intent = new Intent();
                            intent.putExtra("select_contact", mContactsSelectSortList);
                            setResult(RESPONSE_PHONE_CONTACT_CODE_SELECTED_FINISH, intent);
                            finish();
                        }
                    }
                }

            }
        });
    }

    /**
     * Linear scan of the header strip. It returns the first avatar whose stored number equals
     * phoneNumber, or null if none matches; items whose number is null are skipped.
     */
    public View getHeaderWapperByPhoneNum(String phoneNumber) {
        final int size = contactsSelectHeaderContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            View child = contactsSelectHeaderContainer.getChildAt(i);
            if (child instanceof ContactsSelectHeaderWapper) {
                ContactsSelectSort item = ((ContactsSelectHeaderWapper) child).getContactsSelectSort();
                String itemPhoneNum = item.getAvatarUrl();
                if (itemPhoneNum != null && itemPhoneNum.equals(phoneNumber)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Starts a new call with the ids, meeting contacts and phone numbers, passing 11 as the final
     * argument. It then closes the page with FINISH.
     */
    public void makeCall(List<Long> validContacts, List<String> validPhones, ArrayList<ContactsSelectSort> selectSorts, int mediaType) {
        List<ContactsWithMeeting> contactsWithMeetings = ContactsSelect.getContactsWithMeetingsByContactsSelectSorts(selectSorts);
        InCallPresenter.getInstance().startCall(mediaType, validContacts, contactsWithMeetings, validPhones, 11);
        setResult(RESPONSE_PHONE_CONTACT_CODE_FINISH);
        finish();
    }

    /**
     * The ids come from DralaLiaLogic rather than from the split in the select button. Any
     * mediaType other than 0 or 2 starts nothing and leaves the page open.
     */
    public void processCall(ArrayList<ContactsSelectSort> selectSorts, List<String> phoneList) {
        List<Long> validContacts = DralaLiaLogic.getInstance().collectValidContactIds(selectSorts);
        if (mediaType == 2) {
            makeCall(validContacts, phoneList, selectSorts, 2);
        } else if (mediaType == 0) {
            makeCall(validContacts, phoneList, selectSorts, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity itself on the event bus; onDestroy unregisters it together with
        // bottomLayout.
        HiApplication.getInstance().ottoEventRegister(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The status bar colour is set before the base class finishes post-creation.
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    // 前往手机联系人详情页
    public void gotoPhoneContactDetail(String number) {
        // The detail page receives the number plus a fixed type value of 2.
        Intent intent = new Intent(getApplicationContext(), PhoneContactDetail.class);
        intent.putExtra("phone_contact_detail_phone_key", number);
        intent.putExtra("phone_contact_detail_type_key", 2);
        startActivity(intent);
    }

    // 点击搜索框，进入手机联系人搜索
    private final View.OnClickListener searchOfflineTextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSearchPhoneContactClick();
        }
    };

    // 打开手机联系人搜索
    public void onSearchPhoneContactClick() {
        // Looks up both frames each time search opens. The overlay is created only once, anchored
        // at mainLayout's top at that moment, and it goes full-size only in voice mode.
        mainFrame = (RelativeLayout) findViewById(R.id.phone_contact_frame_layout);
        mainPage = (LinearLayout) findViewById(R.id.phone_contact_mainLayout);
        if (null == searchListView) {
            searchListView = newSearchListView(mainLayout.getTop());
        }
        searchListView.showSearch(getString(R.string.hint_search_edit));
        searchListView.setFullSizeLayout(isFromMenuVoice);
        searchListView.setShowCancelButton(true);
    }

    public void showAmEndProcessor() {
        // Keeps mainPage between the top of its parent and the bottom bar so the two do not
        // overlap.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainPage.setLayoutParams(layoutParams);
    }

    public void hideAmEndProcessor() {
        // Plain match-width params with no rules, which drops the anchoring set by
        // showAmEndProcessor.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainPage.setLayoutParams(layoutParams);
    }

    @Override
    public void onChildAdded() {
        bottomLayout.onChildAdded();
    }

    @Override
    public void onChildRemoved(View view) {

        //更新已选择列表
        if (view instanceof ContactsSelectHeaderWapper) {
            // The removed avatar's item is unmarked and taken out of the selection list. The
            // adapter refresh then clears the row's checked state; the remaining items are logged.
            SelectableEntity contactsSelectSort = ((ContactsSelectHeaderWapper) view).getContactsSelectSort();
            contactsSelectSort.setSelected(false);
            mContactsSelectSortList.remove(contactsSelectSort);
        }
        mAdapter.notifyDataSetChanged();
        int mContactsSelectSortListSize = mContactsSelectSortList.size();
        for (int i = 0; i < mContactsSelectSortListSize; i++) {
            LogUtil.i(TAG, "after removed =>" + mContactsSelectSortList.get(i).toString());
        }

    }

    @Override
    public void onChildAdded(View view) {
        //更新已选择列表
        if (view instanceof ContactsSelectHeaderWapper) {
            // A new avatar's item is appended to the selection list, and the adapter refresh marks
            // its row.
            ContactsSelectSort contactsSelectSort = ((ContactsSelectHeaderWapper) view).getContactsSelectSort();
            mContactsSelectSortList.add(contactsSelectSort);
        }
        mAdapter.notifyDataSetChanged();
        final int size = mContactsSelectSortList.size();
        for (int i = 0; i < size; i++) {
            LogUtil.i(TAG, "after added =>" + mContactsSelectSortList.get(i).toString());
        }
    }

    @Override
    public void onChildNumChanged() {
        // Updates the bottom bar from the header count. It also sets
        // RESPONSE_PHONE_CONTACT_CODE_OK with the current list on every change, so leaving the
        // page still returns the selection.
        int size = contactsSelectHeaderContainer.getChildCount();
        boolean haveSelected = size > 0;
        bottomLayout.onChildNumChanged(size, haveSelected);
        Intent intent = new Intent();
        intent.putExtra("select_contact", mContactsSelectSortList);
        setResult(RESPONSE_PHONE_CONTACT_CODE_OK, intent);
    }

    /*
    手机联系人添加到已选择列表
     */
    public void addSelectedFriend(ContactsSelectSort contactsSelectSort, int requestCode, boolean isOnRestoreInsatnceState) {
        // Checks run in this order: duplicate number, number already pending in the call, then the
        // count limit for the start source. Only then is the avatar built, its image loaded by
        // type2, and the avatar added to the strip.
        final int type2 = contactsSelectSort.getType2();

        //号码已在选择列表中时提示
        if (!isOnRestoreInsatnceState && (type2 == 5
                || type2 == 6
                || type2 == 7)) {

            for (ContactsSelectSort selectedItem : mContactsSelectSortList) {
                if (selectedItem.isDepartmentLike() && contactsSelectSort.getAvatarUrl().equals(selectedItem.getAvatarUrl())) {

                    Toast.makeText(getApplication(), getResources().getString(R.string.select_existed_phone_num), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Runs even on restore: pending members that are anonymous with call state 4 block adding
        // the same number, whether it matches phoneNum or mobilePhone.
        Call inCall = InCallPresenter.getInstance().getCall();
        if (inCall != null) {
            List<ConferenceMember> pendingMembers = inCall.getPendingMembers();
            if (pendingMembers != null) {
                for (ConferenceMember mem : pendingMembers) {
                    if (!mem.isAnonymousUser() || mem.getCallState() != 4) {
                        continue;
                    }
                    if ((StringCheckUtils.isNonBlankString(mem.phoneNum) && contactsSelectSort.getAvatarUrl().equals(mem.phoneNum))
                            || (StringCheckUtils.isNonBlankString(mem.mobilePhone) && contactsSelectSort.getAvatarUrl().equals(mem.mobilePhone))) {

                        Toast.makeText(getApplication(), getResources().getString(R.string.select_incall_phone_num), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
        if (!isOnRestoreInsatnceState && null != startFrom) {
            if (startFrom.equalsIgnoreCase("start_from_value_menu_voice")
                    || startFrom.equalsIgnoreCase("start_from_hitv_call")
                    || startFrom.equalsIgnoreCase("start_from_nfc_hibox_call")
                    || startFrom.equalsIgnoreCase("start_from_work_flow_conf")) {
                // These sources keep one slot free. With maxMultiConfMembers of 6, a list already
                // holding 5 items shows the tip and the contact is not added.
                if (mContactsSelectSortList.size() >= Call.maxMultiConfMembers - 1) {
                    Call.showMaxMembersTips();
                    return;
                }
            } else if (startFrom.equalsIgnoreCase("start_from_value_chat_voice_double")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_f")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_tg")
                    || startFrom.equalsIgnoreCase("start_from_value_chat_voice_multi_tg_f")) {
                // The chat sources add the people already in the call. For example, memberNum 3
                // plus 3 selected reaches a limit of 6, so the next contact is refused.
                if ((mContactsSelectSortList.size() + memberNum) >= Call.maxMultiConfMembers) {
                    Call.showMaxMembersTips();
                    return;
                }
            }
        }
        ContactsSelectHeaderWapper headerWapper = new ContactsSelectHeaderWapper(this, contactsSelectHeaderContainer, true);
        String avatarUrl = null;
        // Type 5 uses the last four characters of the number as the head key, so "12345678" gives
        // "5678". Shorter strings are passed whole, and null becomes "".
        if (type2 == 5) {
            avatarUrl = contactsSelectSort.getAvatarUrl();
            if (null != avatarUrl && avatarUrl.length() >= 4) {
                avatarUrl = avatarUrl.substring(avatarUrl.length() - 4);
            }
            FrescoImageLoader.getInstance().loadHeadDefault(headerWapper.getHead(), avatarUrl == null ? "" : avatarUrl,
                    R.drawable.ic_default_headicon1);
        } else if (type2 == 6
                || type2 == 7) {
            // Phone contacts use a short form of their name, or of the number when the name is
            // blank. Type 6 gets ic_default_headicon2 as its default image and type 7 gets
            // ic_default_headicon9.
            String UserName = contactsSelectSort.getDisplayName();
            if (!StringCheckUtils.isNonBlankString(UserName)) {
                UserName = contactsSelectSort.getAvatarUrl();
            }
            FrescoImageLoader.getInstance().loadHeadDefault(headerWapper.getHead(), PhoneContactUtils.getShortDisplayName(UserName),
                    type2 == 6
                            ? R.drawable.ic_default_headicon2 : R.drawable.ic_default_headicon9);
        } else if (type2 == 4) {
            String headMd5 = contactsSelectSort.getHeadMd5();
            FrescoImageLoader.getInstance().loadPublicHead(headMd5, headerWapper.getHead());

        } else if (type2 == 2) {
            // Types 2 and 3 turn the initials field into a head file name and use contactId as the
            // modify time. Type 2 also passes teamName.
            String headId = Group.formatHeadFileName(contactsSelectSort.getInitials());
            String callSign = contactsSelectSort.getTeamName();
            long modifyTime = contactsSelectSort.getContactId();
            FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(headId, callSign, modifyTime, headerWapper.getHead());

        } else if (type2 == 3) {
            String headId = Group.formatHeadFileName(contactsSelectSort.getInitials());
            final long modifyTime = contactsSelectSort.getContactId();

            FrescoImageLoader.getInstance().loadGroupAvatar(headId, modifyTime, headerWapper.getHead());
        } else if (type2 == 8) {
            final int id_head_id = R.drawable.meeting_head;
            FrescoImageLoader.getInstance().loadResourceDefault(id_head_id, headerWapper.getHead());
        } else {
            // Every remaining type2 loads the default avatar by headMd5 and friendId.
            String headMd5 = contactsSelectSort.getHeadMd5();
            long friendId = contactsSelectSort.getFriendId();
            FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5, friendId, headerWapper.getHead());
        }
        // The position comes from the caller: 1 for taps, or the list index on restore.
        headerWapper.setPosition(requestCode);
        headerWapper.setContainer(contactsSelectHeaderContainer);
        headerWapper.setContactsSelectSort(contactsSelectSort);
        contactsSelectHeaderContainer.addView(headerWapper);
        // The item is marked selected after it joins the strip, which the adapter reads for row
        // state.
        contactsSelectSort.setSelected(true);

    }

    public void showLoading(boolean show) {
        // Does nothing once the activity is no longer alive. The dialog is built once as
        // non-cancelable with a transparent background, and it is shown or dismissed only when its
        // state actually changes.
        if (!Utils.isActivityAlive(this)) {
            return;
        }

        if (null == loadingDialog) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.view_loading_dialog);
            loadingDialog.setCancelable(false);

            Window window = loadingDialog.getWindow();
            if (null != window) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        if (show && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else if (!show && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is present, meaning layout_root is found inside mainFrame, back
        // closes the search instead of leaving the page.
        if (null != mainFrame && null != mainFrame.findViewById(R.id.layout_root) && null!=searchListView) {
            searchListView.dismissSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 将手机联系人转为选人表item
     * @param phoneContact 手机联系人
     * @return 选人表item对象
     */
    public ContactsSelectSort initContactsSelectSort(PhoneContact phoneContact) {
        // Only the first cellphone number is used; it is both the key and, when the name is blank,
        // the display name.
        final String phoneNum = phoneContact.getCellphone()[0];
        final String phoneDisplayName = phoneContact.getName();
        ContactsSelectSort contactsSelectSort = new ContactsSelectSort();
        contactsSelectSort.setDisplayName(!StringCheckUtils.isNonBlankString(phoneDisplayName) ? phoneNum : phoneDisplayName);
        contactsSelectSort.setAvatarUrl(phoneNum);
        // 通过电话号码搜索ContactsSelectSort没有friendId，要将id值为-1
        contactsSelectSort.setFriendId(-1);
        // Contact type 1 maps to type2 7 and type 2 maps to 6. Any other type leaves type2 unset.
        if (phoneContact.getType() == 1) {
            contactsSelectSort.setType2(7);
        } else if (phoneContact.getType() == 2) {
            contactsSelectSort.setType2(6);
        }
        //设置成不可编辑状态
        contactsSelectSort.setSelected(true);
        contactsSelectSort.setSelectable(false);
        return contactsSelectSort;
    }

    /**
     * Wraps the single number in a list keyed by type, here 11. It forwards the number only when
     * the share limit is 1 and SelectActivity is known; if that activity has no callback yet,
     * ShareLogic sets it up as a vCard target first.
     */
    public void select(String phoneContactNumber, int type) {
        LogUtil.i(TAG, "PhoneContactActivity::select phoneContactNumber" + phoneContactNumber);
        SparseArray<List<String>> selectPhoneNums = new SparseArray<List<String>>();
        List<String> selectAddresses = new ArrayList<String>();
        selectAddresses.add(phoneContactNumber);
        selectPhoneNums.put(type, selectAddresses);
        if (mSelectParameters.getLimit() == 1) {

            if (selectActivity == null) {
                return;
            }
            if (selectActivity.getSelectCallback() == null) {
                ShareLogic.getInstance().selectVCardTarget(selectActivity);
            }
            selectActivity.onSelectPhoneNumFinish(new Activity[]{this}, selectPhoneNums);
        }

    }
}
