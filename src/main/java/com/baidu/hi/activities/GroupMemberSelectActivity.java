/*
 * Lists one group's members so the user can either open one member's roaming messages or pick
 * several members, as chosen by the startFrom string from the intent. initParam reads limits and
 * preselected ids into selectedIds, loads the list through GroupMemberSelectAdapter behind a
 * select-all header adapter, and asks GroupMemberSyncManager to refresh members; sync results
 * arrive on MessageHandler. Each pick is mirrored in three places: the selected flag on a
 * ContactsSelectSort in mSelectSort, a chip in contactsSelectHeaderContainer, and an id in
 * selectedIds. The container's child callbacks keep these in step. Finished picks go to the
 * previous web view page, to a delete confirmation, or back as an activity result.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.GroupMemberSelectAdapter;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.GroupSelectParameters;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.SelectableEntity;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.msgsearch.MembersRoamMsgActivity;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.ContactSelectReport;
import com.baidu.hi.utils.report.SelectorReport;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.LetterSearchBar;

import account2.AccountManager2;
import app.groupselect.SelectAllFlagAdapterHost;
import app.groupselect.SelectAllFlagPresenter;
import app.groupselect.SelectAllStatusListener;
import app.search2.SearchListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.ItemClickListener2;

/**
 * Acts as the adapter's data-change and row-click listener, the chip container's add, remove and
 * count listener, and the select-all presenter's status listener, so nearly every selection change
 * passes through one of these callbacks.
 */
public class GroupMemberSelectActivity extends BaseActivity implements AdapterNotifier, ItemClickListener2<GroupMember>
        , ContactsSelectHeaderContainer.ChildChangeListener, SelectAllStatusListener {
    private static final String TAG = "GroupMemberSelectActivity";
    /**
     * The letter bar is shown only when the adapter reports more rows than this. For example, 15
     * rows hide it and 16 rows show it.
     */
    private static final int NEED_SHOW_LETTERBAR_NUM = 15;
    /**
     * mainFrame and mainContainer are looked up only in onSearchClick, so they stay null until the
     * first search. onKeyDown and onBackPressed check them for null first.
     */
    private RelativeLayout mainFrame;
    private RelativeLayout mainContainer;

    private HiActionBar actionBar;
    private LetterSearchBar letterSearchBar;

    // 讨论组id
    public long id;

    /**
     * Stays null when the intent has no extras. In that case the group id comes from the
     * "group_id" extra and the limits keep their field defaults.
     */
    public GroupSelectParameters parameters;

    /**
     * Progress dialog shown while a delete-member request runs. cancelUploadingAlert dismisses it
     * and clears it.
     */
    private AlertDialog alert;
    /**
     * Loading dialog for the member fetch. openDialog creates it once, and later calls show the
     * same instance again.
     */
    private ProgressDialog dialog;
    private TextView searchTv;

    public RecyclerView memberListView;
    public ContactSelectBottomLayout bottomLayout;
    public GroupMemberSelectAdapter memberAdapter;
    /**
     * Drives the select-all header row. It is assigned in initSelectAllFlagUI, so code that uses
     * it must run after that call.
     */
    public SelectAllFlagPresenter selectAllPresenter;
    /**
     * The search overlay is built on the first search click and reused for every later search.
     */
    public SearchListView searchListView;
    /**
     * Null when the group is not in the local cache. The GROUP_INFO_REFRESH message replaces it,
     * and several methods (selectGroupSelf, setSelectAllOrNot, configSelectAllFlag) do nothing
     * while it is null.
     */
    public Group group;

    /**
     * Read from the intent and forwarded unchanged to MembersRoamMsgActivity when a member's
     * messages are opened.
     */
    public int chatType;

    //用于已选中的数量的展示
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;

    /**
     * Set from the previous web view page in initParam and again in selectFinishCallback. It stays
     * null when no such page exists.
     */
    public SelectResultListener selectActivity;

    //传入的intent中附带的所有多选和默认id的键值对存储
    public SparseArray<List<Long>> selectedIds = new SparseArray<>();

    //用于全选中单个选中/取消逻辑中涉及到展示逻辑的ContactsSelectSort联系人列表
    public List<ContactsSelectSort> mSelectSort;
    /**
     * Shared report instance. It collects the group id, group size and timings for list loading
     * and select-all.
     */
    public final ContactSelectReport contactSelectReport = ContactSelectReport.getInstance();
    /**
     * initHandler hands this handler out, so events posted to it reach the activity through
     * MessageHandler.
     */
    private final MessageHandler mHandler = new MessageHandler(this);

    /**
     * Static with only a weak reference, so queued messages (including the 200 ms delayed post in
     * initMemberData) do not hold the activity in memory.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<GroupMemberSelectActivity> activityRef;

        public MessageHandler(GroupMemberSelectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GroupMemberSelectActivity activity = activityRef.get();
            // Once the activity has been collected, every message is dropped.
            if (activity == null) {
                return;
            }

            // The numeric codes are event ids. Each case below carries a comment naming its event.
            switch (msg.what) {
                // GROUP_MEMBER
                case 4114:
                    LogUtil.i(TAG, "data::GROUP_MEMBER");
                    // The dialog is closed for every member event. The list is reloaded only when
                    // isGetMember shows that this screen started the fetch.
                    activity.closeDialog();
                    //非后台拉取的群成员返回事件,初始化分组全选item数据
                    if (activity.isGetMember) {
                        activity.memberAdapter.initTaskListData();
                    }
                    break;
                // GROUP_SUCCESS
                case 4122:
                    LogUtil.i(TAG, "data::GROUP_SUCCESS");
                    activity.closeDialog();
                    // This runs only for a fetch started here: report the load timing, reload the
                    // rows and clear the flag so later success events skip this block. Once
                    // members are known, select-all may be offered.
                    if (activity.isGetMember) {
                        activity.contactSelectReport.setListEndTime(System.currentTimeMillis());
                        activity.contactSelectReport.reportEvent("group_list_expand");
                        activity.memberAdapter.initTaskListData();
                        activity.isGetMember = false;
                        //群成员拉取成功后控制全选item的展示
                        activity.setSelectAllUiVisibility(true);
                    }
                    break;
                // GROUP_MEMBER_FAILED
                case 4115:
                    LogUtil.i(TAG, "data::GROUP_MEMBER_FAILED");
                    // On failure the dialog closes and a toast shows, but isGetMember is left set,
                    // so a later success event still reloads.
                    activity.closeDialog();
                    Utils.showErrorToastRes(R.string.group_member_get_failed);
                    break;
                // 群已被移除
                case 99:
                    long id = UIEvent.getInstance().getFriendId(msg);
                    // Only a removal of the group shown here closes the page. Events for other
                    // groups are only logged.
                    if (id == activity.id) {
                        Utils.showErrorToastRes(R.string.chat_group_removed);
                        activity.finish();
                    }
                    LogUtil.i(TAG, "msg.arg1::" + msg.arg1 + ":gid::" + activity.id);
                    break;

                // GROUP_INFO_REFRESH
                case 4113:
                    long id2 = UIEvent.getInstance().getFriendId(msg);
                    // Ids of zero or below, and ids of other groups, are ignored. A fresh database
                    // copy replaces group, which updates the reported size and the title.
                    if (id2 > 0 && id2 == activity.id) {
                        Group group = GroupLogic.getInstance().loadGroupFromDb(id2);
                        if (group != null) {
                            LogUtil.d(TAG, "UIEventCode.GROUP_INFO_REFRESH \n" + group);
                            activity.group = group;
                            activity.contactSelectReport.setGroupSize(group.memberCount);
                            activity.refreshActionView();
                        }
                    }
                    break;
                // 删除群成员成功
                case 12322:
                    // The delete finished: the progress alert closes and the page finishes.
                    Utils.showErrorToastRes(R.string.group_member_delete_success);
                    activity.cancelUploadingAlert();
                    activity.finish();
                    break;
                // 删除群成员失败
                case 12323:
                    activity.cancelUploadingAlert();
                    // arg1 carries the failure code. 401 opens a dialog whose buttons both finish
                    // the page, 457 and any other code show a toast and finish at once.
                    if (msg.arg1 == 401) {
                        activity.showDeleteMemberError();
                    } else if (msg.arg1 == 457) {
                        Utils.showErrorToastRes(R.string.group_member_delete_repeat);
                        activity.finish();
                    } else {
                        Utils.showErrorToastRes(R.string.group_member_delete_failed);
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //根据群id判断是否需要从服务器拉取群成员
    private void initMemberData() {
        // Loads the group synchronously from the database. 200 ms later it asks the sync manager
        // for members, passing the group's lastMsgTime (0 when the group is not in the database).
        // If the request returns false, nothing more happens: no dialog and no isGetMember flag.
        // Meanwhile the adapter is built once and loaded from local data right away, so cached
        // members appear before any sync result.
        final Group group = GroupLogic.getInstance().loadGroupFromDb(id);
        mHandler.postDelayed(() -> {
            long lastMsgTime = 0;
            if (group != null) {
                lastMsgTime = group.lastMsgTime;
            }
            if (!GroupMemberSyncManager.getInstance().requestGroupMembersFrom(
                    "GroupMemberSelectActivity", id, 0, lastMsgTime)) {
                return;
            }
            contactSelectReport.setListStartTime(System.currentTimeMillis());
            isGetMember = true;
            if (isShowLoading) {
                openDialog();
            }
        }, 200);
        // Starts as an empty list rather than null, so code running before the first
        // notifyAdapterDataSetChanged sees no rows.
        mSelectSort = new ArrayList<>();
        if (null == memberAdapter) {
            memberAdapter = new GroupMemberSelectAdapter(this, id, startFrom, parameters, this);
            memberAdapter.setUiController(this);
        }
        memberAdapter.initTaskListData();

        // headerAdapter comes from initSelectAllFlagUI, which initParam calls before this method.
        // When it is present, its rows come first in a ConcatAdapter, so positions in the list
        // view are shifted by the header's row count.
        if (null == headerAdapter) {
            memberListView.setAdapter(memberAdapter);
        } else {
            memberListView.setAdapter(new ConcatAdapter(headerAdapter, memberAdapter));
        }

    }

    /**
     * Sums the sizes of every list in selectedIds, skipping null lists. For example, 2 user ids
     * under key 1 plus 1 group id under key 2 give 3.
     */
    private int getSelectedCount() {
        int size = 0;
        for (int i = 0; i < selectedIds.size(); i++) {
            List<Long> ids = selectedIds.valueAt(i);
            if (null != ids) {
                size += ids.size();
            }
        }
        return size;
    }

    //标记是否通过后台同步拉取群成员
    public boolean isGetMember = false;

    //标记是否需要在拉取群成员时为群成员拉取的过程增加弹窗
    public boolean isShowLoading = true;

    /**
     * Created on the first call as an indeterminate, cancelable dialog, so the user can dismiss it
     * with back. Later calls only show it again.
     */
    @UiThread
    private void openDialog() {
        if (dialog == null) {
            String loading = getResources().getString(R.string.group_msg_search_members_dialog);

            dialog = new ProgressDialog(GroupMemberSelectActivity.this,
                    ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage(loading);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
        }

        dialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so it can be called
     * from any member event.
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //群成员全选条件判断
    public int maxSelect = 10;
    /**
     * Taken from parameters.getStatus(). It is added to the selection count in isBeyond and in the
     * select-all limits, which reduces the room left.
     */
    public int memberNum = 0;
    /**
     * Set when the exclude list holds the current user's id or the constant 3940000000L. Its only
     * use is being passed to the select-all presenter.
     */
    public boolean excludeSelf = false;

    /**
     * 初始化成员数据
     *
     * @param context 上下文
     */
    @Override
    public void initParam(Context context) {
        // Order matters here. Preselected ids and parameters are read first, then the group.
        // initSelectAllFlagUI must run before initMemberData and setSelectAllUiVisibility, because
        // it creates headerAdapter and selectAllPresenter.
        initSelectParamsAndSelectedIds();
        if (parameters != null) {
            id = parameters.getChatId();
            maxSelect = parameters.getLimit();
            memberNum = parameters.getStatus();
            List<SelectParameters.ExcludeEntity> excludeEntities =
                    parameters.getExcludeEntities();
            if (excludeEntities != null && !excludeEntities.isEmpty()) {
                for (SelectParameters.ExcludeEntity entity : excludeEntities) {
                    // The loop stops at the first entry matching either the constant id or the
                    // signed-in user's id.
                    if (entity.entityId == 3940000000L || entity.entityId
                            == AccountManager2.getInstance().getUserIdValue()) {
                        excludeSelf = true;
                        break;
                    }
                }
            }
        } else {
            // Without parameters, only the group id is read. maxSelect, memberNum and excludeSelf
            // keep their defaults of 10, 0 and false.
            id = IntentUtil.readLongExtra(this, "group_id");
        }
        group = GroupLogic.getInstance().getGroup(id);
        // When the group is not cached, group info is requested and group stays null until a
        // GROUP_INFO_REFRESH message for this id reloads it.
        if (group == null) {
            GroupLogic.getInstance().requestGroupInfo("GroupMemberSelectActivity", id);
        }
        contactSelectReport.setGid(id);
        // Stays 0 when the group is unknown, which keeps the initial select-all request below
        // false.
        int memberCount = 0;
        if (group != null) {
            memberCount = group.memberCount;
            contactSelectReport.setGroupSize(memberCount);
        }
        chatType = IntentUtil.readIntExtra(this, "chat_intent_type", 0);
        startFrom = IntentUtil.readStringExtra(this, "group_member_select_start_from");
        // The multi-choose sources resize the window for the soft keyboard, and other sources pan
        // it instead.
        if ("start_from_delete_member".equalsIgnoreCase(startFrom)
                || "start_from_web_choose_member".equalsIgnoreCase(startFrom)
                || "start_from_contact_choose_from_group".equalsIgnoreCase(startFrom)
                || "start_from_roam_msg_search".equalsIgnoreCase(startFrom)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // Remembers the previous web view page if there is one. selectFinishCallback looks it up
        // again before returning results.
        SelectResultListener lastWebViewPage = ActivityStackManager.getPreviousWebViewPage();
        if (lastWebViewPage != null) {
            selectActivity = lastWebViewPage;
        }

        initSelectAllFlagUI();
        initMemberData();
        refreshActionView();
        // Select-all is requested at first only for groups of more than 300 members with a limit
        // below 300. For example, 500 members and a limit of 100 request it, while 200 members do
        // not. The GROUP_SUCCESS event requests it later anyway.
        setSelectAllUiVisibility(memberCount > 300 && maxSelect < 300);
        showNewFuncGuide();
        // Builds chips for the preselected ids on a background thread. See updateBottomContainer.
        updateBottomContainer(selectedIds);
    }

    public void initSelectParamsAndSelectedIds() {
        // Without extras this returns before selectedIds is touched. Otherwise it always creates
        // lists under keys 1, 2 and 6, because the add, remove and contains helpers read those
        // keys directly.
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return;
        }
        parameters = bundle.getParcelable("parameters");
        selectedIds.clear();
        selectedIds.put(1, new ArrayList<>());
        selectedIds.put(2, new ArrayList<>());
        selectedIds.put(6, new ArrayList<>());
        Object object = bundle.get("multi_select_id_key");
        if (object != null) {
            // The extra must be a SparseArray whose values are Long lists, otherwise the casts
            // throw. Keys other than 1, 2 and 6 are ignored, and the ids are copied into the new
            // lists with addAll.
            SparseArray sparseArray = (SparseArray) object;
            List<Long> objectUids = (List<Long>) sparseArray.get(1);
            if (objectUids != null) {
                List<Long> uids = selectedIds.get(1);
                uids.addAll(objectUids);
            }
            List<Long> objectGids = (List<Long>) sparseArray.get(2);
            if (objectGids != null) {
                List<Long> gids = selectedIds.get(2);
                gids.addAll(objectGids);
            }
            List<Long> objectDids = (List<Long>) sparseArray.get(6);
            if (objectDids != null) {
                List<Long> dids = selectedIds.get(6);
                dids.addAll(objectDids);
            }
        }
        LogUtil.d(TAG, "initParam ids->" + selectedIds);
    }

    /**
     * 初始化view
     *
     * @param context 上下文
     */
    @Override
    public void initView(Context context) {
        // Hides the editable search box and shows a plain text view in its place, which opens the
        // search overlay when clicked.
        actionBar = findViewById(R.id.navi_layout);
        findViewById(R.id.search_edit).setVisibility(View.GONE);
        findViewById(R.id.cancel_bt).setVisibility(View.GONE);
        searchTv = (TextView) findViewById(R.id.search_tv);
        searchTv.setVisibility(View.VISIBLE);
        searchTv.setText(R.string.group_msg_search_choose_hint);
        findViewById(R.id.search_edit);
        memberListView = (RecyclerView) findViewById(R.id.groupMember_listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                context, RecyclerView.VERTICAL, false);
        memberListView.setLayoutManager(linearLayoutManager);

        // 禁用RecycleView动画：
        RecyclerView.ItemAnimator animator = memberListView.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
        }

        letterSearchBar = (LetterSearchBar) findViewById(R.id.letter_search_bar);
        TextView letterSearchDialog = (TextView) findViewById(R.id.letter_search_dialog);
        letterSearchBar.setTextView(letterSearchDialog);
        // The bottom bar is registered with the event bus here and unregistered in onDestroy. Its
        // header container holds the selected chips.
        bottomLayout = new ContactSelectBottomLayout(this);
        HiApplication.getInstance().ottoEventRegister(bottomLayout);
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();
    }

    /**
     * 调用初始化事件监听
     *
     * @param context 上下文
     */
    @Override
    public void initListener(Context context) {
        // Back in the action bar goes through onBackPressed, so the search overlay and the
        // contact-choose result handling apply there as well.
        actionBar.setBackListener(v -> onBackPressed());

        // From here on, adding or removing a chip calls onChildAdded, onChildRemoved and
        // onChildNumChanged on this activity.
        contactsSelectHeaderContainer.setOnChildChangedNotify(GroupMemberSelectActivity.this);

        searchTv.setOnClickListener(v -> onSearchClick());

        letterSearchBar.setOnTouchingLetterChangedListener((letter, item) -> {
            // Position inside memberAdapter, or -1 when no section starts with the letter.
            int position = memberAdapter.getPositionForSection(letter.charAt(0));

            // 加上头部适配器的条目数
            if (headerAdapter != null && position != -1) {
                // Converts to a list view position. For example, with one header row and a section
                // at adapter position 10, the target is 11.
                position += headerAdapter.getItemCount();
            }

            if (position != -1) {
                // scrollToPositionWithOffset with offset 0 puts the section's first row at the
                // top, not just somewhere on screen.
                memberListView.scrollToPosition(position);
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) memberListView.getLayoutManager();
                if (mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        bottomLayout.setSelectButtonClickListener(v -> {
            // Without a network the tap only refreshes the bottom bar's state and nothing is
            // submitted.
            if (!NetworkUtil2.checkNetworkAvailable()) {
                onChildNumChanged();
                return;
            }
            // Web, contact and roaming-search sources return results through the previous page.
            // The delete source asks for confirmation first. Other sources do nothing.
            switch (startFrom) {
                case "start_from_web_choose_member":
                case "start_from_contact_choose_from_group":
                case "start_from_roam_msg_search":
                    selectFinishCallback();
                    break;
                case "start_from_delete_member":
                    // Collects the chips' sorts in the order they appear in the container.
                    ArrayList<ContactsSelectSort> selectSorts = new ArrayList<>();
                    int childCount = contactsSelectHeaderContainer.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = contactsSelectHeaderContainer.getChildAt(i);
                        ContactsSelectSort sort = ((ContactsSelectHeaderWapper) child)
                                .getContactsSelectSort();
                        selectSorts.add(sort);
                    }
                    for (ContactsSelectSort sort : selectSorts) {
                        // Removes any <em> and </em> markup from names and ids before they appear
                        // in the confirmation text and are turned into members.
                        if (!TextUtils.isEmpty(sort.getDisplayName())) {
                            sort.setDisplayName(sort.getDisplayName()
                                    .replace("<em>", "").replace("</em>", ""));
                        }
                        if (!TextUtils.isEmpty(sort.getBaiduId())) {
                            sort.setBaiduId(sort.getBaiduId()
                                    .replace("<em>", "").replace("</em>", ""));
                        }
                    }
                    ClickStatTracker.getInstance().reportClick(selectSorts.size());
                    processDeleteMembebrs(selectSorts);
                    break;
                default:
                    break;
            }
        });

    }

    @Override
    public void onChildAdded() {
        // Only forwards to the bottom bar. The View overload below updates the ids.
        bottomLayout.onChildAdded();
    }

    @Override
    public void onChildAdded(View view) {
        ContactsSelectHeaderWapper shareContactHeaderWapper = (ContactsSelectHeaderWapper) view;
        ContactsSelectSort sort = shareContactHeaderWapper.getContactsSelectSort();
        if (sort != null && !sort.isFixed()) {
            long lid = sort.getUid();
            int ltype = sort.getType();
            switch (ltype) {
                case 1:
                    // 用自己的真实id替换已选中的占位id
                    if (lid == AccountManager2.getInstance().getUserIdValue()
                            && isFriendIdSelected(3940000000L)) {
                        removeSelectedFriendId(3940000000L);
                        addSelectedFriendId(lid);
                    } else {
                        if (!isFriendIdSelected(lid)) {
                            addSelectedFriendId(lid);
                        }
                    }
                    break;
                case 2:
                case 6:
                    if (!isGroupIdSelected(lid, ltype)) {
                        addSelectedGroupId(lid, ltype);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 本页面是否支持群选择
     *
     * @return 支持标记
     */
    private boolean isSupportSelectGroup() {
        return parameters != null && parameters.isShowSelf();
    }

    /**
     * This helper and the five below read selectedIds directly by key, so they need the lists
     * created in initSelectParamsAndSelectedIds. addSelectedFriendId adds without checking, so
     * callers check first.
     */
    private void addSelectedFriendId(long uid) {
        LogUtil.w(TAG, "GroupMemberSelectActivity::select select->" + uid + " type->1");
        selectedIds.get(1).add(uid);
    }

    private void removeSelectedFriendId(long uid) {
        LogUtil.w(TAG, "GroupMemberSelectActivity::select removeSelect->" + uid + " type->1");
        // Boxing picks List.remove(Object) instead of remove(int index), so the id value is
        // removed, not the element at that index. Only the first occurrence goes.
        selectedIds.get(1).remove(Long.valueOf(uid));
    }

    private void addSelectedGroupId(long uid, int type) {
        LogUtil.w(TAG, "GroupMemberSelectActivity::select select->" + uid + " type->" + type);
        selectedIds.get(type).add(uid);
    }

    private void removeSelectedGroupId(long uid, int type) {
        LogUtil.w(TAG, "GroupMemberSelectActivity::select removeSelect->" + uid + " type->" + type);
        // Same boxing as above, applied to the list for the given group type.
        selectedIds.get(type).remove(Long.valueOf(uid));
    }

    private boolean isFriendIdSelected(long uid) {
        // contains boxes the long and compares by value.
        return selectedIds.get(1).contains(uid);
    }

    private boolean isGroupIdSelected(long uid, int type) {
        return selectedIds.get(type).contains(uid);
    }

    /**
     * 若选择数量超出最大选择数量
     *
     * @return 超限标记
     */
    public boolean isBeyond() {
        if ("start_from_contact_choose_from_group".equalsIgnoreCase(startFrom)) {
            if ((memberNum + contactsSelectHeaderContainer.getChildCount())
                    >= 1000) {
                DialogLogic.getInstance().showTopDialogFlag("",
                        getString(R.string.group_contacts_memebr_max_num, 1000),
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
                SelectorReport.overLimitCount++;
                return true;
            }
            int selected = memberNum + getSelectedCount();
            if (selected >= maxSelect) {
                String maxTip = getString(R.string.group_contacts_select_max_num, maxSelect);
                // A max count of 3 in the parameters only swaps the wording of the tip.
                if (parameters.getMaxCount() == 3) {
                    maxTip = getString(R.string.cal_choose_members_max_tip, maxSelect);
                }
                DialogLogic.getInstance().showTopDialogFlag("", maxTip,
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
                SelectorReport.overLimitCount++;
                return true;
            }
        } else if ("start_from_delete_member".equalsIgnoreCase(startFrom)
                || "start_from_web_choose_member".equalsIgnoreCase(startFrom)
                || "start_from_roam_msg_search".equalsIgnoreCase(startFrom)) {
            if ((memberNum + contactsSelectHeaderContainer.getChildCount()) >= maxSelect) {
                SelectorReport.overLimitCount++;
                Utils.postToastText(getResources()
                        .getString(R.string.group_contacts_select_max_num, maxSelect));
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swipe-back is turned off, so leaving goes through back handling and the contact-choose
        // result.
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    /**
     * 销毁页面
     */
    @Override
    public void onDestroy() {
        // Unregisters the bottom bar registered in initView.
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
    }

    /**
     * 设置含状态栏及刘海高度
     */
    @Override
    @SuppressLint("ObsoleteSdkInt")
    public void onPostCreate(Bundle savedInstance) {
        // The custom navigation bar and status bar color are set before super.onPostCreate.
        setCustomizeNaviBar(R.id.navi_layout);
        setStatusBarColor();
        super.onPostCreate(savedInstance);
    }

    /**
     * 获取对应页面layout
     *
     * @return 对应页面layout
     */
    @Override
    public int getLayoutId() {
        // This layout must contain every id looked up in initView, onSearchClick and
        // showNewFuncGuide.
        return R.layout.activity_msg_search_members;
    }

    /**
     * 新搜索页面
     *
     * @param searchBoxTop 搜索框顶部位置
     * @return 搜索对象
     */
    private SearchListView newSearchListView(final float searchBoxTop) {
        // Builds the overlay anchored at the search box's top and sized against the bottom bar's
        // blank height. In multi-choose sources, its show and hide callbacks move mainContainer so
        // results sit above the bottom bar.
        return new SearchListView(this,
                mainFrame,
                mainContainer,
                searchBoxTop,
                bottomLayout.getLeftBlankLayoutHeight(),
                new SearchListView.SearchListener() {

                    @Override
                    public void onShowFinished() {
                        if (needShowSelectedBar()) {
                            showAmEndProcessor();
                        }
                    }

                    @Override
                    public void onSearchTextChanged(String query) {
                        LogUtil.d(TAG, "search query:" + query);
                        // Searches this group's members asynchronously. The results go to the
                        // overlay's own callback, and searchListView is already assigned when the
                        // text first changes.
                        ContactLogic.getInstance()
                                .searchGroupMembersAsync(query, id, false, searchListView.getSearchCallback(), false);
                    }

                    @Override
                    public void onHideFinished() {
                        if (needShowSelectedBar()) {
                            hideAmEndProcessor();
                        }
                    }

                    @Override
                    public void onItemClick3(AdapterView<?> adapterView, View view, int i, long l) {
                        // Row position and id are ignored, and the result is resolved from the
                        // clicked view's tags.
                        searchResultClick(view);
                    }

                    @Override
                    public void onItemLongClick3(AdapterView<?> adapterView, View view, int i, long l) {
                    }

                }
        );
    }

    /**
     * 设置底部展示
     */
    public void hideAmEndProcessor() {
        // Replacing the params drops the ABOVE and ALIGN_PARENT_TOP rules added by
        // showAmEndProcessor, so the container returns to full width with wrapping height.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainContainer.setLayoutParams(layoutParam);
    }

    /**
     * 是否支持底部展示选中成员及按键功能
     *
     * @return 是否支持底部展示选中成员及按键功能
     */
    public boolean needShowSelectedBar() {
        // True for the four multi-choose sources and false for member search and unknown sources.
        // It decides overlay sizing and whether the container moves.
        if ("start_from_delete_member".equalsIgnoreCase(startFrom)
                || "start_from_web_choose_member".equalsIgnoreCase(startFrom)
                || "start_from_contact_choose_from_group".equalsIgnoreCase(startFrom)
                || "start_from_roam_msg_search".equalsIgnoreCase(startFrom)) {
            return true;
        }
        return false;
    }

    /**
     * 搜索结果展示
     *
     * @param view 对应展示子view
     */
    public void searchResultClick(View view) {
        // In member search, a result opens that member's roaming messages. In multi-choose
        // sources, it adds the member to the selection.
        switch (startFrom) {
            case "start_from_member_search":
                View headView = view.findViewById(R.id.friend_head);
                LogUtil.i("NullP", "View ?:" + headView);
                // The user id comes from a tag on the row's head image, and the cast needs that
                // tag to be a Long.
                long userId = (long) headView.getTag(R.id.tag_imageview_id);
                Map<String, String> params = new HashMap<>();
                params.put("chat_from", "GroupMemberSelectActivity");
                params.put("chat_intent_chatId", String.valueOf(id));
                params.put("chat_intent_type", String.valueOf(chatType));
                //userId 从view的tag中获取
                params.put("chatUserImid", String.valueOf(userId));
                IntentUtil.startActivityWithExtraMap(this, MembersRoamMsgActivity.class, params);

                // Records the click for statistics, as row clicks do.
                ClickStatTracker.getInstance().addOperationFlag(1);
                ClickStatTracker.getInstance().addLocalFlag(8);
                break;
            case "start_from_delete_member":
            case "start_from_web_choose_member":
            case "start_from_contact_choose_from_group":
            case "start_from_roam_msg_search":
                processMultiSearchClick(view);
                break;
            default:
                break;
        }

    }

    /**
     * Empty until initParam reads the intent. It decides the title, the bottom bar, click handling
     * and which limits isBeyond applies.
     */
    public String startFrom = "";

    /**
     * 搜索框布局点击事件
     */
    public void onSearchClick() {
        // Looks up both containers on every click. The overlay itself is built only once, using
        // the search box's top at the time of the first click.
        mainFrame = findViewById(R.id.msg_search_members_root);
        mainContainer = findViewById(R.id.msg_search_members_container);
        RelativeLayout contactSearchBox = findViewById(R.id.search_box2);

        //发起搜索
        if (searchListView == null) {
            searchListView = newSearchListView(contactSearchBox.getTop());
        }
        searchListView.showSearch(getString(R.string.group_msg_search_choose_hint));
        searchListView.setShowCancelButton(true);
        searchListView.setExcludeVOIP(true);
        // Full-size layout is used when the bottom bar is shown.
        searchListView.setFullSizeLayout(needShowSelectedBar());
    }

    //根据来源设置标题和底部栏
    public void refreshActionView() {
        // Also runs after a group info refresh, so the contact-choose title can switch from the
        // fixed text to the group name with its member count.
        switch (startFrom) {
            case "start_from_member_search":
                bottomLayout.setBottomVisibility(View.GONE);
                actionBar.setTitle(getString(R.string.group_msg_search_choose_members));
                break;
            case "start_from_delete_member":
                bottomLayout.setBottomVisibility(View.VISIBLE);
                actionBar.setTitle(getString(R.string.group_member_delete_title));
                break;
            case "start_from_web_choose_member":
                bottomLayout.setBottomVisibility(View.VISIBLE);
                actionBar.setTitle("选择群成员");
                break;
            case "start_from_contact_choose_from_group":
                bottomLayout.setBottomVisibility(View.VISIBLE);
                if (group != null && !TextUtils.isEmpty(group.name)) {
                    actionBar.setTitle(processGroupName(group.name, id));
                } else {
                    actionBar.setTitle("选择群成员");
                }
                break;
            case "start_from_roam_msg_search":
                bottomLayout.setBottomVisibility(View.VISIBLE);
                actionBar.setTitle(getString(R.string.group_msg_search_choose_members));
                break;
            default:
                break;
        }
    }

    public void cancelUploadingAlert() {
        // Clears the reference after dismissing, so the next delete creates a new alert.
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
            alert = null;
        }
    }

    public void showDeleteMemberError() {
        // Both buttons finish the page, so a permission failure always leaves the screen.
        DialogLogic.getInstance().showTopDialogFlag("",
                getString(R.string.group_member_delete_no_permission),
                getString(R.string.transfer_to_hibox_ok), new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        finish();
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        finish();
                        return true;
                    }
                }, false);
    }

    public void showUploadingAlert() {
        // Canceling with back closes the whole page, and touching outside does not cancel.
        alert = ProgressDialog.show(GroupMemberSelectActivity.this, null,
                getString(R.string.delete_friend_loading));
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.setOnCancelListener(dialog -> finish());
    }

    /**
     * Set only when the guide stub was inflated. The first touch hides it in dispatchTouchEvent.
     */
    private View guideView;


    /**
     * 显示引导页
     */
    private void showNewFuncGuide() {
        // Shown at most once: the preference is cleared after the first attempt, even when the
        // stub is missing.
        if (!isSupportSelectGroup()) {
            return;
        }
        if (!PreferenceUtil.isShowGroupSelectGuide()) {
            return;
        }
        ViewStub guideStub = findViewById(R.id.group_member_select_group_guide_stub);
        if (guideStub != null) {
            guideView = guideStub.inflate();
        }
        PreferenceUtil.setShowGroupSelectGuide(false);
    }

    /**
     * 选中或取消选中当前群本身
     *
     * @param select true 为选中，false 为取消
     */
    public void selectGroupSelf(boolean select) {
        // Keeps the group's own id and its chip in step. The add path does not check for
        // duplicates in selectedIds, and nothing happens while group is null.
        if (group == null) {
            return;
        }
        if (select) {
            addSelectedGroupId(group.id, group.type);
            addSelectGroupHeader(group);
        } else {
            removeSelectedGroupId(group.id, group.type);
            removeSelectGroupHeader(group.id, group.type);
        }
    }

    /**
     * Returns null when a chip with the same uid exists (the type is not compared). On the main
     * thread it loads the image and attaches the chip. On other threads it returns the chip
     * unattached for the caller to attach on the UI thread, as updateBottomContainer does.
     */
    public ContactsSelectHeaderWapper addSelectGroupHeader(@NonNull Group group) {
        for (int i = 0; i < contactsSelectHeaderContainer.getChildCount(); i++) {
            View child = contactsSelectHeaderContainer.getChildAt(i);
            ContactsSelectHeaderWapper headerWrapper = (ContactsSelectHeaderWapper) child;
            SelectableEntity contact = headerWrapper.getContactsSelectSort();
            if (contact != null) {
                if (contact.getUid() == group.id) {
                    LogUtil.d(TAG, "shareContactOfHeader has contain");
                    return null;
                }
            }
        }
        ContactsSelectHeaderWapper contactsSelectHeaderWapper = new ContactsSelectHeaderWapper(this,
                contactsSelectHeaderContainer, false);
        ContactsSelectSort contactsSelectSort = new ContactsSelectSort();
        contactsSelectSort.setUid(group.id);
        contactsSelectSort.setType(group.type);
        contactsSelectSort.setHeadMd5(group.getHeadFileName());
        contactsSelectHeaderWapper.setGroup(group);
        // Integer.MIN_VALUE marks a chip that is not tied to any list row.
        contactsSelectHeaderWapper.setPosition(Integer.MIN_VALUE);
        contactsSelectHeaderWapper.setContainer(contactsSelectHeaderContainer);
        contactsSelectHeaderWapper.setContactsSelectSort(contactsSelectSort);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setImageBySelectGroupHeader(contactsSelectHeaderWapper);
            contactsSelectHeaderContainer.addView(contactsSelectHeaderWapper);
        }
        return contactsSelectHeaderWapper;
    }

    /**
     * Removes only the first chip matching both uid and type. Removing it triggers onChildRemoved,
     * which clears the id.
     */
    public void removeSelectGroupHeader(long uid, int type) {
        for (int i = 0; i < contactsSelectHeaderContainer.getChildCount(); i++) {
            View child = contactsSelectHeaderContainer.getChildAt(i);
            ContactsSelectHeaderWapper headerWrapper = (ContactsSelectHeaderWapper) child;
            SelectableEntity contact = headerWrapper.getContactsSelectSort();
            if (contact != null) {
                if (contact.getUid() == uid && contact.getType() == type) {
                    contactsSelectHeaderContainer.removeView(child);
                    return;
                }
            }
        }
    }

    /**
     * 截断过长的群名称并拼接群成员数
     *
     * @param friendName 群名称
     * @param groupId    所属群id
     * @return 结果内容
     */
    private String processGroupName(String friendName, long groupId) {
        // Keeps at most 7 code points, so surrogate pairs are never split, then adds the ellipsis
        // and the member count. For example, a 10-character name becomes its first 7 characters,
        // the ellipsis and the count, while a 7-character name is kept whole.
        StringBuilder nameSb = new StringBuilder();
        if (!TextUtils.isEmpty(friendName)) {
            int codePointCount = friendName.codePointCount(0, friendName.length());
            if (codePointCount > 7) {
                nameSb.append(friendName.substring(0, friendName.offsetByCodePoints(0, 7)));
                nameSb.append(getString(R.string.topic_sys_message_ellipsis));
            } else {
                nameSb.append(friendName);
            }
        } else {
            nameSb.append(friendName);
        }
        // The count comes from GroupLogic, not from group.memberCount.
        int memeberCount = GroupLogic.getInstance().getMemberCount(groupId);
        nameSb.append(getString(R.string.topic_member_num, memeberCount));
        return nameSb.toString();
    }

    /**
     * Returns null when a chip for the same friend id exists, so callers treat null as already
     * selected. The sort is marked selected on any thread, but the chip is attached only on the
     * main thread.
     */
    public ContactsSelectHeaderWapper addSelectedFriendHeader(ContactsSelectSort contactsSelectSort, int position) {
        for (int i = 0; i < contactsSelectHeaderContainer.getChildCount(); i++) {
            View child = contactsSelectHeaderContainer.getChildAt(i);
            ContactsSelectHeaderWapper headerWrapper = (ContactsSelectHeaderWapper) child;
            ContactsSelectSort contact = headerWrapper.getContactsSelectSort();
            if (contact != null) {
                if (contact.getFriendId() == contactsSelectSort.getFriendId()) {
                    LogUtil.d(TAG, "contactsSelectHeaderContainer has contain");
                    return null;
                }
            }
        }
        ContactsSelectHeaderWapper contactsSelectHeaderWapper = new ContactsSelectHeaderWapper(this, contactsSelectHeaderContainer, true);
        contactsSelectHeaderWapper.setPosition(position);
        contactsSelectHeaderWapper.setContainer(contactsSelectHeaderContainer);
        contactsSelectHeaderWapper.setContactsSelectSort(contactsSelectSort);
        contactsSelectSort.setSelected(true);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setImageBySelectedFriendHeader(contactsSelectHeaderWapper);
            contactsSelectHeaderContainer.addView(contactsSelectHeaderWapper);
        }
        return contactsSelectHeaderWapper;
    }

    /**
     * Type 2 loads a discussion-style head drawn with the group's display name, and other types
     * load a group head.
     */
    private void setImageBySelectGroupHeader(ContactsSelectHeaderWapper contactsSelectHeaderWapper) {
        Group group = contactsSelectHeaderWapper.getGroup();
        if (group.type == 2) {
            FrescoImageLoader.getInstance()
                    .loadDiscussionHead(group.getHeadFileName(), group.getDisplayName(),
                            group.id, contactsSelectHeaderWapper.getHead());
        } else {
            FrescoImageLoader.getInstance().loadGroupHead(group.getHeadFileName(), group.id, null, contactsSelectHeaderWapper.getHead());
        }
    }

    /**
     * Group and team chips load a group head for type 6 and a discussion head otherwise, even when
     * the group is not cached. Person chips use the official-account loader when getType2 is 4,
     * and the friend loader otherwise.
     */
    private void setImageBySelectedFriendHeader(ContactsSelectHeaderWapper contactsSelectHeaderWapper) {
        ContactsSelectSort contact = contactsSelectHeaderWapper.getContactsSelectSort();
        long senderId = contact.getUid();
        int type = contact.getType();
        if (contact.isTeamOrGroup()) {
            Group group = GroupLogic.getInstance().getGroup(senderId);
            if (group != null && group.type == 6) {
                FrescoImageLoader.getInstance().loadGroupHead(group.getHeadFileName(), id, null, contactsSelectHeaderWapper.getHead());
            } else {
                FrescoImageLoader.getInstance().loadDiscussionHead((group == null ? null : group.getHeadFileName()),
                        (group == null ? "" : group.getDisplayName()), id, contactsSelectHeaderWapper.getHead());
            }
        } else {
            if (contact.getType2() == 4) {
                // 官方账号
                FrescoImageLoader.getInstance().loadOfficialHead(contact.getHeadMd5(), contactsSelectHeaderWapper.getHead());
            } else {
                FrescoImageLoader.getInstance().loadFriendHead(contact.getHeadMd5(), contact.getFriendId(),
                        contactsSelectHeaderWapper.getHead());
            }
        }
    }

    /**
     * Builds the confirmation text. Up to 3 names are joined with "、". With more than 3, the first
     * 3 names are followed by a count tip. For example, 5 picks give "A、B、C" plus a tip showing 5.
     * Confirming converts the sorts to members, starts the delete and shows the progress alert,
     * and the outcome arrives as message 12322 or 12323.
     */
    public void processDeleteMembebrs(final ArrayList<ContactsSelectSort> selectSorts) {
        String msgContent = "";
        StringBuilder sb = new StringBuilder();
        if (selectSorts.size() <= 3) {
            for (int i = 0; i < selectSorts.size(); i++) {
                sb.append(selectSorts.get(i).getDisplayName());
                if (i != selectSorts.size() - 1) {
                    sb.append("、");
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                if (i != 2) {
                    sb.append(selectSorts.get(i).getDisplayName());
                    sb.append("、");
                } else {
                    sb.append(selectSorts.get(i).getDisplayName());
                    sb.append(getString(R.string.delete_group_member_content_num_tips, selectSorts.size()));
                }
            }
        }
        msgContent = getString(R.string.delete_group_member_content_multi, sb);
        DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                List<GroupMember> groupMemberList = GroupLogic.getInstance().toGroupMembers(selectSorts);
                GroupMemberSyncManager.getInstance().deleteMembers(id, groupMemberList);
                showUploadingAlert();
                return true;
            }
        };
        DialogLogic.getInstance().showStrFourDialog(null, msgContent,
                getString(R.string.cancel), getString(R.string.ok), listener, false);

    }

    private void processMultiSearchClick(View view) {
        // The local id is the tapped member's id and hides the group id field within this method.
        long id = ((ViewHolder) view.getTag()).id;
        // The limit is checked before the member is even looked up, so a full selection blocks
        // every tap.
        if (isBeyond()) {
            return;
        }
        ContactsSelectSort sort = null;
        int i = 0;
        // Finds the list row with the same friend id. If none matches, the tap is ignored, and i
        // stays as the row index used for the chip and the row refresh.
        for (; i < mSelectSort.size(); i++) {
            if (mSelectSort.get(i).getFriendId() == id) {
                sort = mSelectSort.get(i);
                break;
            }
        }
        if (sort == null) {
            return;
        }
        if (!sort.isSelectable()) {
            Utils.postShortToast(getString(R.string.contacts_select_can_not_choose));
        } else if (isFriendIdSelected(id)) {
            Utils.postShortToast(
                    String.format(getString(R.string.contacts_select_contain_current_friend), sort.getDisplayName()));
        } else {
            sort.setSelected(true);
            addSelectedFriendHeader(sort, i);
            memberAdapter.notifyItemChanged(i);
            SelectorReport.putEntry(id, 4, 2, i);

            ClickStatTracker.getInstance().addOperationFlag(1);
            ClickStatTracker.getInstance().addLocalFlag(8);
        }
    }

    /**
     * Returns nothing when there is no previous web view page. If that page has no select
     * callback, ShareLogic sets one up first. The ids of every selected row are merged into
     * selectedIds, without duplicates by type, and the whole map is handed to onSelectFinish.
     */
    private void selectFinishCallback() {
        SelectResultListener selectResultListener = ActivityStackManager.getPreviousWebViewPage();
        if (selectResultListener == null) {
            return;
        }
        selectActivity = selectResultListener;
        if (selectResultListener.getSelectCallback() == null) {
            ShareLogic.getInstance().selectVCardTarget(selectResultListener);
        }
        LogUtil.d(TAG, "selectFinishCallback before->" + selectedIds);
        for (ContactsSelectSort sort : mSelectSort) {
            if (!sort.isSelected()) {
                continue;
            }
            long sourceId = sort.getUid();
            int lType = sort.getType();
            switch (sort.getType()) {
                case 1:
                    if (!isFriendIdSelected(sourceId)) {
                        addSelectedFriendId(sort.getFriendId());
                    }
                    break;
                case 2:
                case 6:
                    if (!isGroupIdSelected(sourceId, lType)) {
                        addSelectedGroupId(sourceId, lType);
                    }
                    break;
                default:
                    break;
            }
        }
        LogUtil.d(TAG, "selectFinishCallback after->" + selectedIds);
        selectResultListener.onSelectFinish(new SelectActivity[] {this}, selectedIds);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the search overlay is open passes the key to the overlay and hides it. The
        // list is then refreshed so picks made in search appear, and the key is consumed.
        if (mainContainer != null && mainContainer.isShown()
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchListView != null && searchListView.isSearchVisible()) {
                searchListView.dispatchKeyEvent(event);
                searchListView.setSearchVisible(false);
                memberAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The first touch-down while the guide is visible only hides it. The event is consumed, so
        // it does not reach the views underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                guideView.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置底部展示
     */
    public void showAmEndProcessor() {
        // Keeps the container above the bottom bar, so search results are not covered by the
        // selected chips and button.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainContainer.setLayoutParams(layoutParam);
    }

    @Override
    public void onBackPressed() {
        // A search overlay root inside mainFrame means search is open, so back closes it instead
        // of the page.
        if (mainFrame != null && mainFrame.findViewById(R.id.layout_root) != null && searchListView != null) {
            searchListView.dismissSearch();
            return;
        }
        if ("start_from_contact_choose_from_group".equalsIgnoreCase(startFrom)) {
            // This source always returns RESULT_OK, even with nothing
            // chosen. The ids are attached only when at least one is selected.
            Intent result = new Intent();
            int size = getSelectedCount();
            if (size > 0) {
                // Puts the same keys and lists into a new SparseArray, then wraps it in a
                // serializable array so it can go into the result bundle.
                SparseArray<List<Long>> multiSelectSparseArray = new SparseArray<>();
                for (int i = 0; i < selectedIds.size(); i++) {
                    multiSelectSparseArray.put(selectedIds.keyAt(i), selectedIds.valueAt(i));
                }
                SerializableSparseArray<List<Long>> serializableSparseArray =
                        new SerializableSparseArray<>(multiSelectSparseArray.size());
                serializableSparseArray.add(multiSelectSparseArray);
                Bundle resultBundle = new Bundle();
                resultBundle.putSerializable("multi_select_id_key", serializableSparseArray);
                result.putExtras(resultBundle);
            }
            LogUtil.d(TAG, "result->" + result.getExtras());
            setResult(RESULT_OK, result);
            finish();
        } else {
            // Every other source uses the default back behaviour and returns no result.
            super.onBackPressed();
        }
    }

    public void initSelectAllFlagUI() {
        // 判断是否支持群选择
        if (isSupportSelectGroup()) {
            // The checkbox for selecting the group itself exists only when group selection is
            // supported.
            actionBar.initForwardCheckbox(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked && isBeyond()) {
                        // Reverts the box without calling this listener again: it is detached, set
                        // back to unchecked and reattached, so a blocked check changes nothing.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(false);
                        buttonView.setOnCheckedChangeListener(this);
                        return;
                    }
                    selectGroupSelf(isChecked);
                }
            });
        }

        // The host supplies both the header row adapter and its presenter. headerAdapter is always
        // assigned here, so initMemberData uses a ConcatAdapter.
        SelectAllFlagAdapterHost selectAllFlagPresenter = new SelectAllFlagAdapterHost(this);

        RecyclerView.Adapter adapter = selectAllFlagPresenter.adapter;
        headerAdapter = adapter;
        selectAllPresenter = selectAllFlagPresenter.getPresenter();
    }

    /**
     * Null only until initSelectAllFlagUI runs. The letter bar adds its row count to scroll
     * positions.
     */
    @Nullable
    public RecyclerView.Adapter<?> headerAdapter; // 头部适配器

    @Override
    public void notifyAdapterDataSetChanged(int start, int count) {
        if (count > NEED_SHOW_LETTERBAR_NUM) {
            letterSearchBar.setVisibility(View.VISIBLE);
        } else {
            letterSearchBar.setVisibility(View.GONE);
        }
        mSelectSort = memberAdapter.getContactsSelectSort();
        LogUtil.d(TAG, "notifyAdapterDataSetChanged->" + count + "  selectedIds->" + selectedIds);
        updateGroupMemberSelected();
        if (count > 0) {
            closeDialog();
            isShowLoading = false;
        }
        configSelectAllFlag();
    }

    private void updateGroupMemberSelected() {
        // Loops over a copy because the roaming-search branch may remove ids from the real list.
        List<Long> friendIds = new ArrayList<>(selectedIds.get(1));
        int size = friendIds.size();
        for (int i = 0; i < size; i++) {
            Long friendId = friendIds.get(i);
            if (null == friendId) {
                continue;
            }
            boolean find = false;
            for (int j = 0; j < mSelectSort.size(); j++) {
                ContactsSelectSort sort = mSelectSort.get(j);
                // Matches the first row whose friend id is the same user, or a proxy of it, and
                // marks that row selected in the adapter.
                if (FriendLogic.getInstance().isSameOrProxyUser(sort.getFriendId(), friendId)) {
                    find = true;
                    memberAdapter.notifySelectAdded(j);
                    break;
                }
            }
            // 从漫游消息搜索进入时，移除不在群内的已选成员
            if ("start_from_roam_msg_search".equalsIgnoreCase(startFrom)) {
                // An id is removed only when the loaded rows number memberNum, taking the list as
                // complete. For example, with memberNum 20 and 20 rows, an id not among them is
                // dropped.
                if (!find && (mSelectSort.size() == memberNum)) {
                    removeSelectedFriendId(friendId);
                }
            }
        }
    }

    /**
     * 根据来源处理列表点击
     */
    @Override
    public void onItemClick(int position, View view, GroupMember groupMember) {
        // Member search opens the member's messages. The four multi-choose sources toggle the row.
        // Other sources ignore the click.
        switch (startFrom) {
            case "start_from_member_search":
                startFromMemberSearchClick(groupMember);
                break;
            case "start_from_delete_member":
            case "start_from_web_choose_member":
            case "start_from_contact_choose_from_group":
            case "start_from_roam_msg_search":
                startMultiChooseClick(position);
                break;
            default:
                break;
        }
    }

    /**
     * Long clicks are ignored in every source.
     */
    @Override
    public void onItemLongClick(int position, View view, GroupMember options) {

    }

    /**
     * 打开该成员的漫游消息页面
     *
     * @param groupMember 群成员
     */
    private void startFromMemberSearchClick(GroupMember groupMember) {
        Map<String, String> params = new HashMap<>();
        params.put("chat_from", "GroupMemberSelectActivity");
        params.put("chat_intent_chatId", String.valueOf(id));
        params.put("chat_intent_type", String.valueOf(chatType));
        // The member's chatId is passed as the user to show messages for.
        params.put("chatUserImid", String.valueOf(groupMember.chatId));
        IntentUtil
                .startActivityWithExtraMap(GroupMemberSelectActivity.this,
                        MembersRoamMsgActivity.class, params);
    }

    /**
     * 切换成员的选中状态
     *
     * @param position 联系人位置
     */
    private void startMultiChooseClick(int position) {
        // The position indexes mSelectSort directly. Deselecting clears the flag and removes the
        // chip. Selecting checks the limit, then adds a chip. This method never edits selectedIds
        // itself: onChildAdded and onChildRemoved keep it in step with the chips.
        ContactsSelectSort sort = mSelectSort.get(position);
        if (sort.isSelected()) {
            sort.setSelected(false);
            View wrapper = getHeaderWrapperByFriendId(sort);
            if (wrapper != null) {
                contactsSelectHeaderContainer.removeView(wrapper);
            }
        } else {
            if (isBeyond()) {
                return;
            }
            addSelectedFriendHeader(sort, position);
            ClickStatTracker.getInstance().addOperationFlag(2);
            ClickStatTracker.getInstance().addLocalFlag(8);
            SelectorReport.putEntry(sort.getFriendId(), 4, 1, position);
        }
        configSelectAllFlag();
    }

    /**
     * The request is forced to false unless the source is the contact-choose flow, so other
     * sources never show select-all.
     */
    public void setSelectAllUiVisibility(boolean show) {
        // 仅从通讯录选群成员时显示全选
        show = "start_from_contact_choose_from_group".equals(startFrom) && show;
        selectAllPresenter.setSelectAllRequested(show);
    }

    @Override
    public void onChildNumChanged() {
        int childCount = contactsSelectHeaderContainer.getChildCount();
        if (parameters != null) {
            bottomLayout.onChildNumChanged(childCount, childCount >= parameters.getSortType());
        } else {
            bottomLayout.onChildNumChanged(childCount, childCount > 0);
        }
        configSelectAllFlag();
    }

    @Override
    public void onChildRemoved(View view) {
        ContactsSelectHeaderWapper shareContactHeaderWapper = (ContactsSelectHeaderWapper) view;
        ContactsSelectSort sort = shareContactHeaderWapper.getContactsSelectSort();
        if (sort == null) {
            return;
        }
        sort.setSelected(false);
        switch (sort.getType()) {
            case 1:
                removeSelectedFriendId(sort.getFriendId());
                if (shareContactHeaderWapper.getPosition() >= 0
                        && shareContactHeaderWapper.getPosition() < memberAdapter.getItemCount()) {
                    memberAdapter.notifySelectRemove(shareContactHeaderWapper.getPosition());
                } else {
                    memberAdapter.notifySelectRemoveById(sort.getFriendId());
                }
                SelectorReport.removeEntry(sort.getUid());
                break;
            case 2:
            case 6:
                removeSelectedGroupId(sort.getUid(), sort.getType());
                if (group != null && group.id == sort.getUid()) {
                    actionBar.setForwardCheckboxChecked(false);
                }
                SelectorReport.removeEntry(sort.getUid());
                break;
            default:
                break;
        }
    }

    @Nullable
    public View getHeaderWrapperByFriendId(@NonNull ContactsSelectSort sort) {
        int count = contactsSelectHeaderContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = contactsSelectHeaderContainer.getChildAt(i);
            if (child instanceof ContactsSelectHeaderWapper) {
                ContactsSelectHeaderWapper wrapper = (ContactsSelectHeaderWapper) child;
                ContactsSelectSort existSort = wrapper.getContactsSelectSort();
                if (existSort != null) {
                    if (existSort.getFriendId() == sort.getFriendId()) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onSelectAllStatusChanged() {
        setSelectAllOrNot();
    }

    /**
     * Needs both group and mSelectSort. When not all are selected, it picks rows that are
     * selectable, not fixed and not yet selected, up to a computed room. Otherwise it clears every
     * selected row, the group's own chip, and records the cancel-all event. The flag is
     * reconfigured at the end.
     */
    public void setSelectAllOrNot() {
        if (group == null) {
            return;
        }
        if (mSelectSort == null) {
            return;
        }
        LogUtil.d(TAG, "setSelectAllOrNot isSelectAll->" + selectAllPresenter.isSelectAll());
        if (!selectAllPresenter.isSelectAll()) {
            SelectorReport.checkAllCount++;
            contactSelectReport.setStartTime(System.currentTimeMillis());
            LogUtil.d(TAG, "setSelectAllOrNot maxSelect->" + maxSelect + " memberCount->" + group.memberCount
                    + " selectedCount->" + getSelectedCount() + " memberNum->" + memberNum);
            // Room is the smallest of 1000 minus memberNum, maxSelect, the member count, and
            // maxSelect minus picks (one less when memberNum is 1). For example, memberNum 0,
            // maxSelect 100, 50 members and 10 picks give min(1000, 50) = 50, then min(50, 90) =
            // 50.
            int leftMaxSelect = Math.min(1000 - memberNum, Math.min(maxSelect, group.memberCount));
            leftMaxSelect = Math.min(leftMaxSelect, maxSelect - getSelectedCount()
                    - ((memberNum == 1) ? 1 : 0));
            int selectedCount = 0;
            for (int i = 0; i < mSelectSort.size(); i++) {
                ContactsSelectSort sort = mSelectSort.get(i);
                if (sort.isSelectable() && !sort.isFixed() && !sort.isSelected()) {
                    // When isBeyond blocks, the method returns at once, so the report below and
                    // configSelectAllFlag are skipped for this pass.
                    if (isBeyond()) {
                        return;
                    }
                    if (selectedCount > leftMaxSelect) {
                        break;
                    }
                    selectedCount++;
                    addSelectedFriendHeader(sort, i);
                    memberAdapter.notifySelectAdded(i);
                    ClickStatTracker.getInstance().addOperationFlag(2);
                    ClickStatTracker.getInstance().addLocalFlag(8);
                    SelectorReport.putEntry(sort.getFriendId(), 4, 1, i);
                    // Stops as soon as the hard cap of 1000 or maxSelect is reached, even when the
                    // computed room is larger.
                    if ((memberNum + getSelectedCount()) >= 1000) {
                        break;
                    }
                    if (getSelectedCount() >= maxSelect) {
                        break;
                    }
                }
            }
            contactSelectReport.setEndTime(System.currentTimeMillis());
            contactSelectReport.reportEvent("group_all");
        } else {
            contactSelectReport.setStartTime(System.currentTimeMillis());
            for (int i = 0; i < mSelectSort.size(); i++) {
                ContactsSelectSort sort = mSelectSort.get(i);
                if (sort.isSelected()) {
                    sort.setSelected(false);
                    View wrapper = getHeaderWrapperByFriendId(sort);
                    if (wrapper != null) {
                        contactsSelectHeaderContainer.removeView(wrapper);
                    }
                }
            }
            // Cancel-all also deselects the group itself if it was picked through the checkbox.
            selectGroupSelf(false);
            SelectorReport.uncheckAllCount++;
            contactSelectReport.setEndTime(System.currentTimeMillis());
            contactSelectReport.reportEvent("group_cancel_all");
        }
        configSelectAllFlag();
    }

    private void configSelectAllFlag() {
        // The presenter decides the flag from the member count, the limits, the adapter's selected
        // and fixed counts, excludeSelf and the current chips. Nothing happens while group is
        // null.
        if (group == null) {
            return;
        }
        selectAllPresenter.configSelectAllFlag(group.memberCount, maxSelect,
                memberAdapter.getSelectedCount(), memberAdapter.getFixedMemberNumInGroup(), excludeSelf, parameters,
                contactsSelectHeaderContainer, memberNum);
    }

    public void updateBottomContainer(SparseArray<List<Long>> ids) {
        // Runs on the TaskExecutor, so addSelectedFriendHeader and addSelectGroupHeader return
        // chips unattached. The UI-thread block below loads their images and attaches them.
        TaskExecutor.getInstance().execute(() -> {
            List<ContactsSelectHeaderWapper> views = new ArrayList<>();
            // Clones the map and copies the key-1 list before looping, so selection changes made
            // meanwhile on the UI thread do not disturb iteration.
            SparseArray<List<Long>> selectedIdsTmp = ids.clone();
            LogUtil.i(TAG, "updateBottomContainer->" + selectedIdsTmp);
            int memberCount = GroupLogic.getInstance().getMemberCount(id);
            List<Long> friendIdCopies = new ArrayList<>(selectedIdsTmp.get(1));
            for (Long friendId : friendIdCopies) {
                if (friendId == null) {
                    continue;
                }
                ContactsSelectSort contactsSelectSort = new ContactsSelectSort();
                contactsSelectSort.setFriendId(friendId);
                contactsSelectSort.setType(1);
                // Name and head stay unset when the friend or robot is not found. The chip still
                // appears, with position -1, so onChildRemoved refreshes by id.
                Friend friend = FriendLogic.getInstance().getFriendOrRobot(friendId, id);
                if (friend != null) {
                    contactsSelectSort.setHeadMd5(friend.headMd5);
                    contactsSelectSort.setDisplayName(friend.getNameForChat());
                }
                ContactsSelectHeaderWapper wrapper = addSelectedFriendHeader(contactsSelectSort, -1);
                if (wrapper != null) {
                    views.add(wrapper);
                }
            }
            List<Long> groupIds = new ArrayList<>();
            groupIds.addAll(selectedIdsTmp.get(2));
            groupIds.addAll(selectedIdsTmp.get(6));
            for (Long groupId : groupIds) {
                if (groupId == null) {
                    continue;
                }
                // Group chips are built only for groups present in the cache. Ids of groups that
                // are not cached get no chip.
                Group group = GroupLogic.getInstance().getGroup(groupId);
                if (group != null) {
                    ContactsSelectHeaderWapper wrapper = addSelectGroupHeader(group);
                    if (wrapper != null) {
                        views.add(wrapper);
                    }
                }
            }
            // Chips are attached in build order. Duplicates were checked against the container's
            // contents at background time, before these chips existed.
            runOnUiThread(() -> {
                for (ContactsSelectHeaderWapper child : views) {
                    if (child.getGroup() != null) {
                        setImageBySelectGroupHeader(child);
                    } else {
                        setImageBySelectedFriendHeader(child);
                    }
                    contactsSelectHeaderContainer.addView(child);
                }
            });
        });
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }
}
