/*
 * Runs a multi-target picker for sharing or forwarding. It builds one page per enabled target list
 * (friends and teams, groups, public accounts) inside a PageContainer, and for corporate managers
 * it adds a colleagues page that opens a contact-tree screen. Taps in any list add or remove a
 * chip in the bottom ContactsSelectHeaderContainer through ShareMultiTargetPresenter. The
 * container then calls back into onChildAdded and onChildRemoved, which keep the selectedIds map
 * and every adapter's check marks in step. Selections handed in from an earlier screen
 * (bottomSelectedIds) or returned with request code 1002 are replayed into the lists and the chip
 * bar. Back returns selectedIds as a result, while the confirm button and the contact-tree
 * callback hand the selection to the activity from BaseActivity.getSecondActivity().
 */
package com.baidu.hi.activities;

import ae.ChildClickLogger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.PublicAccountAdapter;
import com.baidu.hi.adapter.ShareGroupListAdapter;
import com.baidu.hi.adapter.TeamFriendListAdapter;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.group.otto.GroupListFragmentInitFinishEvent;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.presenter.ShareMultiTargetPresenter;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.EmptyView;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.PageContainer;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.squareup.otto.Subscribe;

import app.search2.SearchListView;

import account2.AccountManager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业版转发外加一个tab页面
 *
 */
public class ShareMultiTargetNewConversationForEmployee extends BaseActivity implements
        PageContainer.PageListener, AdapterNotifier, ContactsSelectHeaderContainer.ChildChangeListener {
    /**
     * Log tag used by most log calls in this class; the select and removeSelect debug lines use
     * their own shorter tag.
     */
    private static final String TAG = "ShareMultiTargetNewConversationForEmployee";

    /**
     * Maps each tab view id to the page index its page got in scrollViews, filled by initHeader in
     * the order pages are added. A lookup for a tab that was never built returns 0, the
     * SparseIntArray default, so it jumps to the first page.
     */
    public final SparseIntArray scrollerIndex = new SparseIntArray();

    /**
     * Expanded state of the company row on the colleagues page. It starts true to match the
     * expanded indicator set in initColleaguesListView, so the first tap collapses the row.
     */
    public boolean isCompanyExpandedFlag = true;

    /**
     * Written on a TaskExecutor thread by getCompanyDeptInfo and read on the UI thread only inside
     * the runnable that method posts afterwards.
     */
    public String mCorpName;

    public String mDeptName;

    /**
     * Stays 0 until getCompanyDeptInfo finds the user's department; the department click handler
     * sends it only together with a non-empty mDeptName.
     */
    public long mDeptId;

    /**
     * Company and department views of the colleagues page. They are bound only in
     * initColleaguesListView and stay null when that page is not built.
     */
    public TextView mCurrentCompanyName;

    public TextView mCurrentDeptName;

    public RelativeLayout mCurrentDeptLayout;

    public ImageView mTriangleIndicator;

    //选择会话属性
    public SelectParameters mSelectParameters;

    //选择会话时，界面展示及逻辑
    public ShareMultiTargetPresenter selectPresenter;

    /**
     * Created lazily on the first startSearch call. onBackPressed and onAuthedChangeEvent check it
     * for null because no search may have been opened yet.
     */
    public SearchListView searchListView;
    /**
     * The screen that receives the final selection through onSelectFinish. It is set from
     * BaseActivity.getSecondActivity() in initParam and refreshed again when the confirm button is
     * pressed.
     */
    public SelectActivity selectActivity;
    /**
     * Created by initGroupsListView. Its adapter exists only after the fragment posts
     * GroupListFragmentInitFinishEvent.
     */
    public GroupListFragment groupListFragment;
    /**
     * Built once by initFriendsListView and null when the friends tab is not enabled by the source
     * id.
     */
    public TeamFriendListAdapter teamAdapter;
    public PublicAccountAdapter publicAccountAdapter;
    /**
     * Built in initView; it owns the chip container that every selection path adds to and removes
     * from.
     */
    public ContactSelectBottomLayout bottomLayout;
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;
    /**
     * Taken from the group fragment in onGroupListFragmentInitFinishEvent; childClickListener and
     * updateGroupListContainer read it, so both depend on that event having arrived.
     */
    public ShareGroupListAdapter groupAdapter;
    /**
     * Pager holding one page per enabled tab; page order equals the order of addView calls in the
     * init*View methods.
     */
    public PageContainer scrollViews;
    public PinnedExpandableListView teamAndFriendList;

    /**
     * Department and contact-tree shortcuts under the company row, shown or hidden by the company
     * row toggle.
     */
    public LinearLayout mCorpRedirectLayout;

    /**
     * Tab buttons; changeTabsSelect toggles the selected state of each one and of its first child.
     */
    private LinearLayout friendsTabView;
    private LinearLayout colleaguesTabView;
    private LinearLayout groupsTabView;
    private LinearLayout publicAccountTabView;
    /**
     * Looked up only in startSearch, so both stay null until the search overlay is first opened.
     */
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private RelativeLayout searchBox;
    private HiActionBar navibarLayout;
    /**
     * Single loading dialog, created on the first openDialog call and reused afterwards.
     */
    private ProgressDialog dialog;
    private ListView publicAccountListView;

    private RelativeLayout mContactTreeLayout;

    private TextView tvContactSearch;

    /**
     * Empty-state views found once per page and toggled by notifyAdapterDataSetChanged or
     * initPublicAccountView.
     */
    private EmptyView noContact;
    private EmptyView noColleagues;
    private EmptyView noPublicAccount;

    private LinearLayout mCompanyNameLayout;

    /**
     * Cancel button in the action bar. It reports to selectActivity with null in place of a
     * selection map, finishes the second activity and then this one.
     */
    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectActivity != null) {
                selectActivity.onSelectFinish(new Activity[]{ShareMultiTargetNewConversationForEmployee.this}, null);
            }
            BaseActivity activity = BaseActivity.getSecondActivity();
            if (activity != null) {
                activity.finish();
            }
            ShareMultiTargetNewConversationForEmployee.this.finish();
        }
    };

    /**
     * Messages go through ActivityHandler, which holds this activity only weakly and drops them
     * once it is gone; delivered messages come back to handleMessage below.
     */
    private final Handler handler = new ActivityHandler(this);

    /**
     * Dispatches the message codes this screen uses. 4123 redraws the group list, 131076 shows the
     * loading dialog, 131077 closes it, and 4377 reloads the team task list.
     * updateTeamAndFriendListContainer is the sender of 131076 and 131077.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4123: {
                GroupListFragment fragment = groupListFragment;
                if (fragment.getGroupAdapter() != null) {
                    fragment.getGroupAdapter().notifyDataSetChanged();
                }
                return;
            }
            // Posted with a 300 ms delay and removed again when the work ends, so the dialog
            // appears only for slower replays.
            case 131076:
                openDialog();
                return;
            case 131077:
                closeDialog();
                return;
            case 4377:
                if (teamAdapter != null) {
                    teamAdapter.refreshTaskListData();
                }
                return;
            default:
        }
    }

    /**
     * 群列表子项点击监听
     */
    private final ExpandableListView.OnChildClickListener childClickListener = new ChildClickLogger() {
        // Toggles a group chat in the selection. When the chip bar already holds getMaxCount()
        // chips and the tapped group is unchecked, it shows a limit warning and consumes the
        // click; a checked group can always be unchecked. For example, with a maximum of 9 and 9
        // chips, tapping a new group warns, while tapping a checked one removes its chip.
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            super.onChildClick(parent, v, groupPosition, childPosition, id);
            ShareContactsSelectSort sort = groupAdapter.getSortAt(groupPosition, childPosition);
            LogUtil.w(TAG, "ShareTargetNewConversationForEmployee::select 选择了群聊中的一个:" + sort.getSelectedId());
            if (contactsSelectHeaderContainer.getChildCount() >= mSelectParameters.getMaxCount()
                    && !sort.isSelected()) {
                // A positive getGroupType() is used as a string resource id, formatted with the
                // maximum count and shown as a toast. Otherwise a top dialog appears, with a
                // different text when the source id is 3. Both paths bump the shared alarm
                // counter.
                if (mSelectParameters.getGroupType() > 0) {
                    Utils.postToastText(getString(mSelectParameters.getGroupType(), mSelectParameters.getMaxCount()));
                    ShareMultiActionReportUtil.numAlarmCount++;
                } else {
                    String msg = getString(R.string.share_multi_conf_max_members_tips, mSelectParameters.getMaxCount());
                    if (mSelectParameters.getSourceId() == 3) {
                        msg = getString(R.string.cal_choose_members_max_tip, mSelectParameters.getMaxCount());
                    }
                    DialogLogic.getInstance().showTopDialogFlag(null, msg, getString(R.string.button_iknow), null, false);
                    ShareMultiActionReportUtil.numAlarmCount++;
                }
                return true;
            }
            // Unchecking goes through the chip bar: the sort is cleared only when a chip with its
            // id is found and removed, so a missing chip leaves the row checked.
            if (sort.isSelected()) {
                LogUtil.w(TAG, "ShareTargetNewConversationForEmployee::select 这个群聊已经被选中，去掉勾选");
                View view = selectPresenter.findHeaderViewBySelectedId(sort.getSelectedId());
                if (view != null) {
                    contactsSelectHeaderContainer.removeView(view);
                    sort.setSelected(false);
                }
            } else {
                LogUtil.w(TAG, "ShareTargetNewConversationForEmployee::select 这个群聊没有被选中，加入");
                // Checking adds a chip through the presenter; the container's add callback then
                // records the id in selectedIds.
                selectPresenter.addSortHeader(sort, childPosition);
            }
            // Stores the tapped row view on the sort before the adapter redraws that row's check
            // state.
            sort.setView(v);
            groupAdapter.updateSelection(groupPosition, childPosition, sort);
            return true;
        }
    };

    /**
     * 好友页面的子项点击监听
     */
    private final ExpandableListView.OnChildClickListener teamOrFriendChildClickListener = new ChildClickLogger() {
        // Same toggle and limit rules as the group listener, for the friends and teams list. Ids
        // in the preselected list are rejected first, so fixed members can never be unchecked.
        // After a toggle the whole adapter is redrawn.
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            super.onChildClick(parent, v, groupPosition, childPosition, id);
            ShareContactsSelectSort sort = teamAdapter.getSelectItem(groupPosition, childPosition);
            LogUtil.w(TAG, "ShareTargetNewConversationForEmployee::select 选择了好友中的一个:" + sort.getSelectedId());
            // isDisableImid compares against mSelectParameters.getPreselectedIds(), including its
            // own-user equivalence rule.
            if (isDisableImid(sort.getSelectedId())) {
                LogUtil.w(TAG, "ShareTargetNewConversationForEmployee::select 这个人是默认选中的，不可改变");
                return true;
            }
            if (contactsSelectHeaderContainer.getChildCount() >= mSelectParameters.getMaxCount() && !sort.isSelected()) {
                if (mSelectParameters.getGroupType() > 0) {
                    Utils.postToastText(getString(mSelectParameters.getGroupType(), mSelectParameters.getMaxCount()));
                    ShareMultiActionReportUtil.numAlarmCount++;
                } else {
                    String msg = getString(R.string.share_multi_conf_max_members_tips, mSelectParameters.getMaxCount());
                    if (mSelectParameters.getSourceId() == 3) {
                        msg = getString(R.string.cal_choose_members_max_tip, mSelectParameters.getMaxCount());
                    }
                    DialogLogic.getInstance().showTopDialogFlag(null, msg, getString(R.string.button_iknow), null, false);
                    ShareMultiActionReportUtil.numAlarmCount++;
                }
                return true;
            }

            if (sort.isSelected()) {
                LogUtil.w(TAG, "ShareTargetNewConversationForEmployee::select 这个人已经被选中，去掉勾选");
                View view = selectPresenter.findHeaderViewBySelectedId(sort.getSelectedId());
                if (view != null) {
                    contactsSelectHeaderContainer.removeView(view);
                    sort.setSelected(false);
                }
            } else {
                LogUtil.w(TAG, "ShareTargetNewConversationForEmployee::select 这个人没被选中，加入");
                selectPresenter.addSortHeader(sort, childPosition);
            }
            sort.setView(v);
            // updateSelection records the new state on the adapter, and notifyDataSetChanged
            // redraws every visible row, because a person can appear under several teams.
            teamAdapter.updateSelection(sort);
            teamAdapter.notifyDataSetChanged();
            return true;
        }
    };

    /**
     * 滑动标题栏按钮切换列表
     */
    private final View.OnClickListener tabViewClickListener = new View.OnClickListener() {
        // Each tab highlights itself and moves the pager to the page recorded for its id in
        // scrollerIndex. requestLayout is called first so the pager relayouts before it scrolls.
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            scrollViews.requestLayout();
            switch (view.getId()) {
                case R.ViewIds.new_conversation_friends:
                    changeTabsSelect(R.ViewIds.new_conversation_friends);
                    scrollViews.setToScreen(scrollerIndex.get(R.ViewIds.new_conversation_friends));
                    break;
                case R.ViewIds.new_conversation_colleagues:
                    changeTabsSelect(R.ViewIds.new_conversation_colleagues);
                    scrollViews.setToScreen(scrollerIndex.get(R.ViewIds.new_conversation_colleagues));
                    break;
                case R.ViewIds.new_conversation_groups:
                    changeTabsSelect(R.ViewIds.new_conversation_groups);
                    scrollViews.setToScreen(scrollerIndex.get(R.ViewIds.new_conversation_groups));
                    break;
                case R.ViewIds.new_conversation_public_account:
                    changeTabsSelect(R.ViewIds.new_conversation_public_account);
                    scrollViews.setToScreen(scrollerIndex.get(R.ViewIds.new_conversation_public_account));
                    break;
                case R.ViewIds.new_conversation_topic:
                    changeTabsSelect(R.ViewIds.new_conversation_topic);
                    scrollViews.setToScreen(scrollerIndex.get(R.ViewIds.new_conversation_topic));
                    break;
                default:
            }
        }
    };

    /**
     * 要选中的Id。结构：
     * key1:group  value1: List<id1、id2....>
     * key2:friend value2: List<id1、id2....>
     */

    public SparseArray<List<Long>> selectedIds = new SparseArray<>();

    /**
     * bottom传过来的数据选中的Id。结构：
     * key1:group  value1: List<id1、id2....>
     * key2:friend value2: List<id1、id2....>
     */
    public SparseArray<List<Long>> bottomSelectedIds = new SparseArray<>();

    /**
     * Builds the colleagues page and appends it to the pager, where it is always the last page
     * added by initHeader. The list only carries the contact-tree entrance as a header. For
     * corporate managers it shows the company and department rows in the expanded state, starts
     * the background name lookup and wires the row clicks.
     */
    @SuppressLint("InflateParams")
    private void initColleaguesListView() {
        RelativeLayout contactLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.share_target_tab_colleagues, null);
        scrollViews.addView(contactLayout);

        if (noColleagues == null) {
            noColleagues = contactLayout.findViewById(R.ViewIds.no_contact);
            noColleagues.setVisibility(View.GONE);
        }
        colleaguesTabView.setVisibility(View.VISIBLE);

        PinnedExpandableListView expandableListView = contactLayout.findViewById(R.ViewIds.list_expandable_friends);
        View friendContactHeaderView = (LinearLayout) getLayoutInflater().inflate(R.layout.contact_tree_entrance, null);
        expandableListView.addHeaderView(friendContactHeaderView);

        // The cast picks the ExpandableListView overload of setAdapter, since a bare null would
        // match both overloads; the page shows no rows besides the header.
        expandableListView.setAdapter((ExpandableListAdapter) null);

        LinearLayout companyLayout = contactLayout.findViewById(R.ViewIds.contact_type_lay);
        LinearLayout contactTreeEntranceLayout = contactLayout.findViewById(R.ViewIds.contact_tree_entrance_layout);
        mCompanyNameLayout = contactLayout.findViewById(R.ViewIds.company_name_layout);
        mTriangleIndicator = contactLayout.findViewById(R.ViewIds.triangle_indicator);
        mCorpRedirectLayout = contactLayout.findViewById(R.ViewIds.corp_redirect_layout);
        mContactTreeLayout = contactLayout.findViewById(R.ViewIds.corp_contact_tree_layout);
        mCurrentDeptLayout = contactLayout.findViewById(R.ViewIds.current_department_layout);
        mCurrentCompanyName = contactLayout.findViewById(R.ViewIds.company_name);
        mCurrentDeptName = contactLayout.findViewById(R.ViewIds.current_department);
        if (CorpLogic.getInstance().isCorpManager()) {
            companyLayout.setVisibility(View.VISIBLE);
            contactTreeEntranceLayout.setVisibility(View.VISIBLE);
            mTriangleIndicator.setImageResource(R.drawable.list_indicator_expanded);
            mCorpRedirectLayout.setVisibility(View.VISIBLE);
            // The lookup runs asynchronously, so the department row can be tapped before mDeptName
            // is set; the click handler checks for that case.
            getCompanyDeptInfo();
            initContactTreeListener();
        }
    }

    /**
     * Wires the colleagues page rows. The company row collapses or expands the shortcuts, the
     * contact-tree row opens ShareMultiContactTreeActivity at the top, and the department row
     * opens it at the user's department. Both openings go through redirectToContactTreeActivity,
     * which also finishes this screen.
     */
    private void initContactTreeListener() {
        mCompanyNameLayout.setOnClickListener(v -> {
            isCompanyExpandedFlag = !isCompanyExpandedFlag;
            if (isCompanyExpandedFlag) {
                mTriangleIndicator.setImageResource(R.drawable.list_indicator_expanded);
                mCorpRedirectLayout.setVisibility(View.VISIBLE);
            } else {
                mTriangleIndicator.setImageResource(R.drawable.list_indicator_normal);
                mCorpRedirectLayout.setVisibility(View.GONE);
            }
        });

        mContactTreeLayout.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(ShareMultiTargetNewConversationForEmployee.this, ShareMultiContactTreeActivity.class);
            intent.putExtra("employee_forward", true);
            redirectToContactTreeActivity(intent);
        });

        //部门跳转
        mCurrentDeptLayout.setOnClickListener(view -> {
            Intent intent = new Intent(ShareMultiTargetNewConversationForEmployee.this, ShareMultiContactTreeActivity.class);
            // Before getCompanyDeptInfo has finished, mDeptName is still null and the tree opens
            // without a department. The id test alone would pass for the default 0, so the name
            // check is what gates the extras.
            if (mDeptId > -1 && !TextUtils.isEmpty(mDeptName)) {
                intent.putExtra("dept_id", mDeptId);
                intent.putExtra("dept_name", mDeptName);
            }
            intent.putExtra("employee_forward", true);
            // Records a click statistic flag before leaving.
            ClickStatTracker.getInstance().addOperationFlag(4);
            redirectToContactTreeActivity(intent);
        });
    }

    /**
     * 切换至公务团队/公务好友
     */
    @SuppressLint("InflateParams")
    private void initFriendsListView() {
        // Builds the friends and teams page and marks its tab as selected. The adapter is created
        // only on the first call and later calls just reload its task list. It also wires the
        // pinned group header, which expands or collapses the top group, and a scroll listener
        // that pauses fetching while the list moves.
        RelativeLayout friendsLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.share_target_tab_friends, null);
        scrollViews.addView(friendsLayout);


        if (noContact == null) {
            noContact = friendsLayout.findViewById(R.ViewIds.no_contact);
        }
        friendsTabView.setVisibility(View.VISIBLE);
        // The friends tab starts highlighted; changeTabsSelect moves the highlight later.
        friendsTabView.setSelected(true);

        teamAndFriendList = friendsLayout.findViewById(R.ViewIds.list_expandable_friends);

        if (teamAdapter != null) {
            teamAdapter.refreshTaskListData();
        } else {
            // The adapter runs in check mode, with check marks and no plain item clicks, and
            // reports empty or non-empty counts back through setNotifier to
            // notifyAdapterDataSetChanged.
            teamAdapter = new TeamFriendListAdapter(this, mSelectParameters);
            teamAdapter.setCheckMode(true);
            teamAdapter.setClickable(false);
            View headerHiveView = LayoutInflater.from(this).inflate(R.layout.direct_staff_item, teamAndFriendList, false);
            teamAndFriendList.setPinnerHeaderView(headerHiveView);
            teamAndFriendList.setAdapter(teamAdapter);
            teamAdapter.setNotifier(this);
            teamAdapter.initTaskList();
            // When the adapter calls back, the ids passed in from the earlier screen become the
            // working selection and are replayed into the list and chip bar. SparseArray.clone
            // copies only the map, so both maps share the same id lists.
            teamAdapter.setActivity(() -> {
                //从bottom回来后，使用bottom传过来的id进行内存赋值
                selectedIds = bottomSelectedIds.clone();
                updateTeamAndFriendListContainer(bottomSelectedIds);
            });
        }

        // Finds the group of the first visible row and flips its expanded state. For example, if
        // the top row is child 3 of group 1, the packed position yields group 1 and that group
        // collapses. A row that maps to no group, such as a list header, gives a negative group,
        // and the >= 0 guards skip it.
        teamAndFriendList.setOnPinnedHeaderClickLisenter(view -> {
            int firstVisibleGroupPos = teamAndFriendList.getFirstVisiblePosition();
            long firstVisibleItemPosition = teamAndFriendList.getExpandableListPosition(firstVisibleGroupPos);
            int firstVisibleItem = ExpandableListView.getPackedPositionGroup(firstVisibleItemPosition);

            if (teamAndFriendList.isGroupExpanded(firstVisibleItem)) {
                teamAdapter.notifyDataSetChanged();
                if (firstVisibleItem >= 0) {
                    teamAndFriendList.collapseGroup(firstVisibleItem);
                }
            } else {
                teamAdapter.notifyDataSetChanged();
                if (firstVisibleItem >= 0) {
                    teamAndFriendList.expandGroup(firstVisibleItem);
                }
            }
        });

        //list获得焦点，点击item有效
        teamAndFriendList.setOnChildClickListener(teamOrFriendChildClickListener);
        teamAndFriendList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // While the user drags or flings, the second fetch is locked and the adapter
                    // is marked busy. Both are released once the list is idle.
                    case SCROLL_STATE_IDLE:
                        ContactLogic.getInstance().unlockSecondFetch();
                        if (teamAdapter != null) {
                            teamAdapter.setBusy(false);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                    case SCROLL_STATE_FLING:
                        ContactLogic.getInstance().lockSecondFetch();
                        if (teamAdapter != null) {
                            teamAdapter.setBusy(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Converts the first visible flat position into group and child positions so the
                // pinned header shows the group currently at the top.
                long firstVisibleItemPosition = teamAndFriendList.getExpandableListPosition(firstVisibleItem);
                int groupPos = ExpandableListView.getPackedPositionGroup(firstVisibleItemPosition);
                int childPos = ExpandableListView.getPackedPositionChild(firstVisibleItemPosition);
                teamAndFriendList.configureHeaderView(groupPos, childPos);
            }
        });
    }

    /**
     * Adds the groups page and swaps a new GroupListFragment into its frame. The page is attached
     * before the commit so the frame id can be found. The commit runs asynchronously, so the
     * fragment's adapter is picked up later in onGroupListFragmentInitFinishEvent.
     */
    @SuppressLint("InflateParams")
    private void initGroupsListView() {
        RelativeLayout groupsLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.share_target_tab_groups, null);
        scrollViews.addView(groupsLayout);
        groupListFragment = new GroupListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_select", true);
        args.putBoolean("is_head_click", false);
        if (mSelectParameters != null) {
            args.putBoolean("key_only_corp", mSelectParameters.isShowHeader());
            // Requires getExcludes() to be an ArrayList of Parcelables, or this cast throws.
            args.putParcelableArrayList("key_exclude_list", (ArrayList<? extends android.os.Parcelable>) mSelectParameters.getExcludes());
        }
        groupListFragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragTrans = fragmentManager.beginTransaction();
        fragTrans.replace(R.ViewIds.group_list_framelayout, groupListFragment);
        fragTrans.commit();
        groupsTabView.setVisibility(View.VISIBLE);
    }

    /**
     * 切换至公共号列表
     */
    @SuppressLint("InflateParams")
    private void initPublicAccountView(boolean isAllToInit) {
        RelativeLayout groupsLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.share_target_tab_public_account, null);
        scrollViews.addView(groupsLayout);
        publicAccountListView = groupsLayout.findViewById(R.ViewIds.list_public);
        publicAccountTabView.setVisibility(View.VISIBLE);

        if (noPublicAccount == null) {
            noPublicAccount = (EmptyView) findViewById(R.ViewIds.no_public);
        }
        List<PublicAccount> publicAccountList;
        if (isAllToInit) {
            publicAccountList = PublicAccountLogic.getInstance().getFollowedAccounts();
        } else {
            publicAccountList = PublicAccountLogic.getInstance().getCorpFollowedAccounts();
        }
        // A null list and an empty list both show the "no public" text.
        if (publicAccountList == null || publicAccountList.size() == 0) {
            noPublicAccount.setVisibility(View.VISIBLE);
            noPublicAccount.setText(getString(R.string.no_public));
        } else {
            noPublicAccount.setVisibility(View.GONE);
        }
        if (publicAccountAdapter == null) {
            publicAccountAdapter = new PublicAccountAdapter(this, publicAccountList);
            publicAccountAdapter.setSelectable(true);
        }
        publicAccountListView.setAdapter(publicAccountAdapter);
        updatePublicAccountListContainer(bottomSelectedIds);
        //list获得焦点，点击item有效
        publicAccountListView.setOnItemClickListener((adapterView, view, itemIndex, l) -> {
                    LogUtil.i(TAG, "ShareTargetNewConversationForEmployee::initListView::onItemClick position->"
                            + itemIndex);
                    ShareContactsSelectSort sort = publicAccountAdapter.getSort(itemIndex);

                    // 如果当前选中个数超过最大值 并且不是已选中状态 （已选中状态的人可以去掉勾选）
                    if (contactsSelectHeaderContainer.getChildCount() >= mSelectParameters.getMaxCount() &&
                            !sort.isSelected()) {
                        if (mSelectParameters.getGroupType() > 0) {
                            Utils.postToastText(getString(mSelectParameters.getGroupType(), mSelectParameters.getMaxCount()));
                            ShareMultiActionReportUtil.numAlarmCount++;
                        } else {
                            String msg = getString(R.string.share_multi_conf_max_members_tips, mSelectParameters.getMaxCount());
                            if (mSelectParameters.getSourceId() == 3) {
                                msg = getString(R.string.cal_choose_members_max_tip, mSelectParameters.getMaxCount());
                            }
                            DialogLogic.getInstance().showTopDialogFlag(null, msg, getString(R.string.button_iknow), null, false);
                            ShareMultiActionReportUtil.numAlarmCount++;
                        }
                        return;
                    }

                    if (sort.isSelected()) {
                        View v = selectPresenter.findHeaderViewBySelectedId(sort.getSelectedId());
                        if (v != null) {
                            contactsSelectHeaderContainer.removeView(v);
                            sort.setSelected(false);
                        }
                    } else {
                        selectPresenter.addSortHeader(sort, itemIndex);
                    }
                    ClickStatTracker.getInstance().addOperationFlag(2);
                    ClickStatTracker.getInstance().addLocalFlag(64);
                    sort.setView(view);
                    publicAccountAdapter.updateSelection(itemIndex, sort);
                }
        );
    }

    /**
     * Loads the root department name and the user's own department on a TaskExecutor thread, then
     * fills the company and department views on the UI thread. The department row is hidden when
     * no department name was found.
     */
    private void getCompanyDeptInfo() {
        TaskExecutor.getInstance().execute(() -> {
            DepartmentEntity company = EmployeeLogic.getInstance().getRootDepartment();
            if (company != null) {
                mCorpName = company.getDepartmentName();
            }

            DepartmentEntity department = EmployeeLogic.getInstance().getMyDepartment();
            if (department != null) {
                mDeptId = department.getDepartmentId();
                mDeptName = department.getDepartmentName();
            }

            // View updates must run on the UI thread, so they are posted; the fields were already
            // written before this runnable is queued.
            HiApplication.getInstance().runOnUIThread(() -> {
                mCurrentCompanyName.setText(mCorpName);
                if (!TextUtils.isEmpty(mDeptName)) {
                    mCurrentDeptName.setText(mDeptName);
                    mCurrentDeptLayout.setVisibility(View.VISIBLE);
                } else {
                    mCurrentDeptLayout.setVisibility(View.GONE);
                }
            });
        });
    }

    /**
     * Reads sourceId as bit flags, lowest bit first, with type counting bit positions from 1. Type
     * 2 builds friends, 3 groups, 5 corporate public accounts and 6 all public accounts; other
     * bits build nothing. For example, 22 (binary 10110) builds friends as page 0, groups as page
     * 1 and public accounts as page 2. Each built type adds exactly one page, so pageIndex stays
     * equal to the page position.
     */
    private void initHeader(int sourceId) {

        int pageIndex = 0;
        int type = 0;

        // sourceId 按位标记要显示的页签，第 type 位对应一种列表
        while (sourceId != 0) {
            type++;
            if (sourceId % 2 == 1) {
                switch (type) {
                    case 2:
                        scrollerIndex.put(R.ViewIds.new_conversation_friends, pageIndex++);
                        initFriendsListView();
                        break;
                    case 3:
                        scrollerIndex.put(R.ViewIds.new_conversation_groups, pageIndex++);
                        initGroupsListView();
                        break;
                    case 5:
                        scrollerIndex.put(R.ViewIds.new_conversation_public_account, pageIndex++);
                        initPublicAccountView(false);
                        break;
                    case 6:
                        scrollerIndex.put(R.ViewIds.new_conversation_public_account, pageIndex++);
                        initPublicAccountView(true);
                        break;
                }
            }
            // Shifting right one bit per pass ends the loop once no higher flags remain.
            sourceId /= 2;
        }

        //企业版增加同事页面
        if (CorpLogic.getInstance().isCorpManager()) {
            // The colleagues page is added after all flagged pages, so it takes the next free
            // index without incrementing.
            scrollerIndex.put(R.ViewIds.new_conversation_colleagues, pageIndex);
            initColleaguesListView();
        }
    }

    /**
     * 更新新的已选择的人数组(群列表)
     *
     * @param sparseArray 已选择的人
     */
    private void updateGroupListContainer(SparseArray<List<Long>> sparseArray) {
        for (int index = 0; index < sparseArray.size(); index++) {
            for (Long selectedId : sparseArray.valueAt(index)) {
                ShareContactsSelectSort sort = null;
                if ((sparseArray.keyAt(index) == 2) ||
                        (sparseArray.keyAt(index) == 6)) {
                    sort = groupAdapter.findSortById(selectedId);
                    if (sort != null) {
                        sort.setSelected(true);
                        groupAdapter.updateSelectionById(sort);
                    }
                }
                // Checking for an existing chip first keeps an id from appearing twice in the bar
                // when it is replayed more than once.
                if (selectPresenter.findHeaderViewBySelectedId(selectedId) == null) {
                    if (sort != null) {
                        selectPresenter.addSortHeader(sort, -1);
                    }
                }
            }
        }
    }

    /**
     * Same replay as updateGroupListContainer, but for key 7 ids in the public-account adapter.
     */
    private void updatePublicAccountListContainer(SparseArray<List<Long>> sparseArray) {
        for (int index = 0; index < sparseArray.size(); index++) {
            for (Long selectedId : sparseArray.valueAt(index)) {
                ShareContactsSelectSort sort = null;
                if (sparseArray.keyAt(index) == 7) {
                    sort = publicAccountAdapter.findSortById(selectedId);
                    if (sort != null) {
                        sort.setSelected(true);
                        publicAccountAdapter.syncSelection(sort);
                    }
                }
                if (selectPresenter.findHeaderViewBySelectedId(selectedId) == null) {
                    if (sort != null) {
                        selectPresenter.addSortHeader(sort, -1);
                    }
                }
            }
        }
    }

    /**
     * 在有团队列表的情况下切换页签
     *
     * @param eventId 点击事件
     */
    @SuppressLint("NonConstantResourceId")
    public void changeTabsSelect(final int eventId) {

        switch (eventId) {
            case R.ViewIds.new_conversation_friends:
                friendsTabView.setSelected(true);
                colleaguesTabView.setSelected(false);
                groupsTabView.setSelected(false);
                publicAccountTabView.setSelected(false);
                friendsTabView.getChildAt(0).setSelected(true);
                colleaguesTabView.getChildAt(0).setSelected(false);
                groupsTabView.getChildAt(0).setSelected(false);
                publicAccountTabView.getChildAt(0).setSelected(false);
                break;
            case R.ViewIds.new_conversation_colleagues:
                friendsTabView.setSelected(false);
                colleaguesTabView.setSelected(true);
                groupsTabView.setSelected(false);
                publicAccountTabView.setSelected(false);
                friendsTabView.getChildAt(0).setSelected(false);
                colleaguesTabView.getChildAt(0).setSelected(true);
                groupsTabView.getChildAt(0).setSelected(false);
                publicAccountTabView.getChildAt(0).setSelected(false);
                break;
            case R.ViewIds.new_conversation_groups:
                friendsTabView.setSelected(false);
                colleaguesTabView.setSelected(false);
                groupsTabView.setSelected(true);
                publicAccountTabView.setSelected(false);
                friendsTabView.getChildAt(0).setSelected(false);
                colleaguesTabView.getChildAt(0).setSelected(false);
                groupsTabView.getChildAt(0).setSelected(true);
                publicAccountTabView.getChildAt(0).setSelected(false);
                break;
            case R.ViewIds.new_conversation_public_account:
                friendsTabView.setSelected(false);
                colleaguesTabView.setSelected(false);
                groupsTabView.setSelected(false);
                publicAccountTabView.setSelected(true);
                friendsTabView.getChildAt(0).setSelected(false);
                colleaguesTabView.getChildAt(0).setSelected(false);
                groupsTabView.getChildAt(0).setSelected(false);
                publicAccountTabView.getChildAt(0).setSelected(true);
                break;
            default:
        }
    }

    public SparseIntArray getScrollerIndex() {
        return this.scrollerIndex;
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so it can be called
     * unconditionally.
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds one indeterminate, cancelable light progress dialog on first use and shows it again
     * on later calls.
     */
    @UiThread
    private void openDialog() {
        if (dialog == null) {
            String loading = getResources().getString(R.string.in_loading);
            dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage(loading);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    //list移除肯定是被选中了勾选了，不需判断，直接移除
    private void removeSelect(long imid, int type) {
        LogUtil.d("shareTargetNewConversationForEm", "imid->" + imid);
        LogUtil.w(TAG, "ShareTargetNewConversationForEmployee::removeSelect imid->" + imid + " type->" + type);
        // The type's list is fetched, shortened, and put back only if it still has ids. An empty
        // list drops its key, so selectedIds.size() counts only types that have selections, which
        // onBackPressed and redirectToContactTreeActivity rely on.
        List<Long> lists = selectedIds.get(type);
        if (lists == null) {
            lists = new ArrayList<>();
        }
        // A long argument cannot narrow to int, so this boxes and resolves to remove(Object),
        // removing by value rather than by index.
        lists.remove(imid);
        if (lists.size() != 0) {
            selectedIds.put(type, lists);
        } else {
            selectedIds.remove(type);
        }
    }

    private void select(long imid, int type) {
        LogUtil.d("shareTargetNewConversationForEm", "imid->" + imid);
        LogUtil.w(TAG, "ShareTargetNewConversationForEmployee::select imid->" + imid + " type->" + type);
        List<Long> selectedList = selectedIds.get(type);
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }

        // Each id is stored once per type; re-adding an existing id leaves the list unchanged.
        if (!selectedList.contains(imid)) {
            selectedList.add(imid);
        }
        // Put back every time, because a freshly created list is not yet in the map.
        selectedIds.put(type, selectedList);
    }

    /**
     * Creates the search overlay over the root and content layouts. Its vertical offset is the
     * given value and its bottom margin is the bottom bar's blank height. Showing and hiding the
     * overlay resizes the content area, and each text change starts an asynchronous contact search
     * with the current parameters.
     */
    private SearchListView newSearchListView(float tvHeightOffset) {
        return new SearchListView(this, rootLayout, contentLayout,
                tvHeightOffset, bottomLayout.getLeftBlankLayoutHeight(), new SearchListView.SearchListener() {
            @Override
            public void onHideFinished() {
                hideAmEndProcessor();
            }

            @Override
            public void onShowFinished() {
                showAmEndProcessor();
            }

            @Override
            public void onSearchTextChanged(final String searchText) {
                ContactLogic.getInstance().searchAsync(mSelectParameters, searchText, searchListView.getSearchCallback(), true, false);
            }

            @Override
            public void onItemClick3(AdapterView<?> parent, final View view, final int position, long id) {
                LogUtil.w(TAG, "ShareTargetNewConversationForEmployee::select 通过搜索点击了一项");
                // The presenter gets the current selection map before handling the tapped result,
                // so it sees selections made outside the search.
                selectPresenter.setMultiSelectIds(selectedIds);
                selectPresenter.onItemClicked(searchListView.getSearchText(), view, position);
            }

            @Override
            public void onItemLongClick3(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Binds the navigation bar, search entry and tab views, then creates the bottom bar. The real
     * search edit box is hidden; the visible text opens the overlay in startSearch. The bottom bar
     * is registered on the Otto bus here and unregistered in onDestroy.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView(Context context) {
        navibarLayout = (HiActionBar) findViewById(R.ViewIds.navibar_layout);
        // 隐藏输入框
        findViewById(R.ViewIds.search_edit).setVisibility(View.GONE);
        tvContactSearch = findViewById(R.ViewIds.search_tv);
        tvContactSearch.setVisibility(View.VISIBLE);
        searchBox = (RelativeLayout) findViewById(R.ViewIds.search_box);
        scrollViews = (PageContainer) findViewById(R.ViewIds.scrollviews);

        friendsTabView = (LinearLayout) findViewById(R.ViewIds.new_conversation_friends);
        colleaguesTabView = (LinearLayout) findViewById(R.ViewIds.new_conversation_colleagues);
        groupsTabView = (LinearLayout) findViewById(R.ViewIds.new_conversation_groups);
        publicAccountTabView = (LinearLayout) findViewById(R.ViewIds.new_conversation_public_account);

        navibarLayout.setForwardTitle(getResources().getString(R.string.forward_cancel));
        navibarLayout.setForwardVisibility(View.VISIBLE);
        navibarLayout.setForwardListener(cancelListener);

        bottomLayout = new ContactSelectBottomLayout(this);
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();
        HiApplication.getInstance().ottoEventRegister(bottomLayout);
    }

    /**
     * Reads the select parameters and any carried-over selection from the intent extras, then
     * builds the presenter around the chip container from initView. Preselected ids are copied
     * into a long array for the presenter. The update callback checks the matching row in the list
     * that owns each type: 1 for teams, 2 or 6 for groups, 7 for public accounts. Lists not built
     * yet only log.
     */
    @Override
    public void initParam(Context context) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getParcelable("parameters") != null) {
            mSelectParameters = bundle.getParcelable("parameters");
            // The carried-over selection is read only when parameters are present; otherwise
            // bottomSelectedIds stays an empty map.
            if (bundle.get("multi_select_id_key") != null) {
                bottomSelectedIds = (SparseArray) bundle.get("multi_select_id_key");
            }
        }
        BaseActivity activity = BaseActivity.getSecondActivity();
        if (activity != null) {
            this.selectActivity = activity;
        }
        selectPresenter = new ShareMultiTargetPresenter(this, mSelectParameters, contactsSelectHeaderContainer);
        if (mSelectParameters != null && mSelectParameters.getPreselectedIds() != null &&
                !mSelectParameters.getPreselectedIds().isEmpty()) {
            // Unboxes each preselected id into a primitive array of the same length.
            long[] excludeIds = new long[mSelectParameters.getPreselectedIds().size()];
            for (int i = 0; i < mSelectParameters.getPreselectedIds().size(); i++) {
                excludeIds[i] = mSelectParameters.getPreselectedIds().get(i);
            }
            selectPresenter.setExcludedIds(excludeIds);
        }

        selectPresenter.setMultiSelectIds(bottomSelectedIds);
        selectPresenter.setUpdateCallback((selectID, type) -> {
            if (type == 1) {
                if (teamAdapter == null) {
                    LogUtil.e(TAG, "teamAdapter is null");
                } else {
                    List<ShareContactsSelectSort> selectSorts = teamAdapter.getSelectionsForTeam(selectID);
                    if (selectSorts != null && !selectSorts.isEmpty()) {
                        for (ShareContactsSelectSort sort : selectSorts) {
                            sort.setSelected(true);
                            teamAdapter.updateSelection(sort);
                        }
                    }
                }
            } else if (type == 2 || type == 6) {
                if (groupListFragment == null) {
                    LogUtil.e(TAG, "groupListFragment is null");
                } else {
                    ShareGroupListAdapter adapter = groupListFragment.getGroupAdapter();
                    if (adapter == null) {
                        LogUtil.e(TAG, "groupTeamAdapter is null");
                    } else {
                        ShareContactsSelectSort sort = adapter.findSortById(selectID);
                        if (sort != null) {
                            sort.setSelected(true);
                            adapter.updateSelectionById(sort);
                        }
                    }
                }
            } else if (type == 7) {
                if (publicAccountAdapter == null) {
                    LogUtil.e(TAG, "publicAccountAdapter is null");
                } else {
                    ShareContactsSelectSort sort = publicAccountAdapter.findSortById(selectID);
                    if (sort != null) {
                        sort.setSelected(true);
                        publicAccountAdapter.syncSelection(sort);
                    }
                }
            }
            return -1;
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_target_new_conversation;
    }

    /**
     * Connects the pager, the four tabs, the search entry, the back button and the chip container
     * to this activity, plus the confirm button. Chip changes arrive through onChildAdded,
     * onChildNumChanged and onChildRemoved.
     */
    @Override
    public void initListener(Context context) {
        scrollViews.setPageListener(this);

        friendsTabView.setOnClickListener(tabViewClickListener);
        colleaguesTabView.setOnClickListener(tabViewClickListener);
        groupsTabView.setOnClickListener(tabViewClickListener);
        publicAccountTabView.setOnClickListener(tabViewClickListener);
        tvContactSearch.setOnClickListener(v -> startSearch());
        navibarLayout.setBackListener(view -> onBackPressed());
        contactsSelectHeaderContainer.setOnChildChangedNotify(this);
        bottomLayout.setSelectButtonClickListener(v -> {
            // The confirm button acts only when getLimit() is 1; other limits do nothing here. If
            // no target screen is found it stops. A target without a select callback first gets
            // one set up through ShareLogic.selectVCardTarget, then receives this activity and the
            // current selectedIds.
            if (mSelectParameters.getLimit() == 1) {
                BaseActivity activity = BaseActivity.getSecondActivity();
                if (activity != null) {
                    this.selectActivity = activity;
                }
                if (selectActivity == null) {
                    return;
                }
                if (selectActivity.getSelectCallback() == null) {
                    ShareLogic.getInstance().selectVCardTarget(selectActivity);
                }
                selectActivity.onSelectFinish(new Activity[]{ShareMultiTargetNewConversationForEmployee.this}, selectedIds);
            }
        });
    }

    /**
     * Page changes and fling checks need no handling here; both stay empty to satisfy
     * PageContainer.PageListener.
     */
    @Override
    public void page(int pageIndex, boolean slideToRight) {
    }

    @Override
    public void checkFling(int direction) {
    }

    /**
     * Gives the base activity the weak-reference handler created with this instance.
     */
    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * 搜索展开时，内容区限制在底部栏之上
     */
    public void showAmEndProcessor() {
        // Fresh layout params replace the old ones, so the content spans from the parent top down
        // to just above bottom_layout while the search overlay is shown.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.ViewIds.bottom_layout);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Plain match-width and wrap-height params drop both rules again when the search overlay
     * hides.
     */
    public void hideAmEndProcessor() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Adapters report their row counts here. Type 2 toggles the colleagues empty view and type 1
     * the contacts one; other types are ignored. A count of 0 shows the empty text, for example
     * count 0 with type 1 shows the no-contact text, and any positive count hides it.
     */
    @Override
    public void notifyAdapterDataSetChanged(int adapterType, int count) {
        LogUtil.d(TAG, "ContactOpt::notifyAdapterDataSetChanged: " + adapterType + "|" + count);
        if (2 == adapterType) {
            if (noColleagues != null) {
                if (count > 0) {
                    noColleagues.setVisibility(View.GONE);
                } else {
                    noColleagues.setVisibility(View.VISIBLE);
                    noColleagues.setText(getString(R.string.no_colleague));
                }
            }
        } else if (1 == adapterType) {
            if (noContact != null) {
                if (count > 0) {
                    noContact.setVisibility(View.GONE);
                } else {
                    noContact.setVisibility(View.VISIBLE);
                    noContact.setText(getString(R.string.no_contact));
                }
            }
        }
    }

    /**
     * For request 1002 with RESULT_OK, the returned map replaces selectedIds and is replayed into
     * the team, group and public-account lists. The chip bar is cleared as soon as the intent is
     * non-null, before the extras are checked, and an empty returned map replays nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            if (intent == null) {
                return;
            }
            contactsSelectHeaderContainer.removeAllViews();
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            LogUtil.d(TAG, "bundule->" + bundle);
            Object object = bundle.get("multi_select_id_key");
            if (object == null) {
                return;
            }
            selectedIds = (SparseArray<List<Long>>) object;
            if (selectedIds.size() > 0) {
                updateTeamAndFriendListContainer(selectedIds);
                updateGroupListContainer(selectedIds);
                updatePublicAccountListContainer(selectedIds);
            }
        }
    }

    /**
     * An Otto event; when a search overlay exists, its search runs again after authorization
     * changes.
     */
    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        if (event != null && searchListView != null) {
            searchListView.onSearchClick();
        }
    }

    /**
     * Back first closes an open search overlay, detected by layout_root inside rootLayout.
     * Otherwise it returns the selection under multi_select_id_key with RESULT_OK, leaving the
     * bundle empty when nothing is selected. It then reports to selectActivity with null data and
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (rootLayout != null && rootLayout.findViewById(R.ViewIds.layout_root) != null) {
            if (searchListView != null) {
                searchListView.dismissSearch();
                return;
            }
        }
        Bundle bundle = new Bundle();
        if (selectedIds.size() > 0) {
            SerializableSparseArray sparseArray = new SerializableSparseArray(selectedIds.size());
            sparseArray.add(selectedIds);
            bundle.putSerializable("multi_select_id_key", sparseArray);
        }
        Intent intent = new Intent();
        LogUtil.d(TAG, "back pressed->" + bundle);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        if (selectActivity != null) {
            selectActivity.onSelectFinish(new Activity[]{ShareMultiTargetNewConversationForEmployee.this}, null);
        }
        finish();
    }

    /**
     * Forwards the add notification from the chip container to the bottom bar.
     */
    @Override
    public void onChildAdded() {
        bottomLayout.onChildAdded();
    }

    /**
     * The bottom bar gets the chip count and whether it has reached getSelectType(); for example 2
     * chips against a value of 1 passes true.
     */
    @Override
    public void onChildNumChanged() {
        int selectCount = contactsSelectHeaderContainer.getChildCount();
        bottomLayout.onChildNumChanged(selectCount, selectCount >= mSelectParameters.getSelectType());
    }

    /**
     * Runs when a chip leaves the bar. It drops the sort's id from selectedIds and unchecks the
     * row in the list that owns its type: 1 for teams, 2 or 6 for groups, 7 for public accounts.
     * Views that are not header wrappers, or wrappers without a sort, are ignored.
     */
    @Override
    public void onChildRemoved(View v) {
        if (!(v instanceof ContactsSelectHeaderWapper)) {
            return;
        }
        ContactsSelectHeaderWapper wapper = (ContactsSelectHeaderWapper) v;
        ShareContactsSelectSort sort = wapper.getShareContactsSelectSort();
        if (sort == null) {
            return;
        }
        removeSelect(sort.getSelectedId(), sort.getType());
        sort.setSelected(false);
        if (sort.getType() == 1) {
            teamAdapter.updateSelection(sort);
            teamAdapter.notifyDataSetChanged();
        } else if ((sort.getType() == 2) ||
                (sort.getType() == 6)) {
            GroupListFragment fragment = groupListFragment;
            fragment.getGroupAdapter().updateSelectionById(sort);
        } else if (sort.getType() == 7) {
            publicAccountAdapter.syncSelection(sort);
            publicAccountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After the base setup, registers this activity on the Otto bus and builds the tabs from the
     * parameters' source id. initHeader only runs when mSelectParameters was already set by
     * initParam. A non-null parameter title replaces the bar title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Registration happens before initHeader commits the group fragment, so the fragment's
        // init event can reach onGroupListFragmentInitFinishEvent.
        HiApplication.getInstance().ottoEventRegister(this);
        if (mSelectParameters != null) {
            initHeader(mSelectParameters.getSourceId());
            if (null != mSelectParameters.getTitle()) {
                navibarLayout.setTitle(mSelectParameters.getTitle());
            }
        }
    }

    /**
     * Pauses the team adapter's task list and unregisters both Otto subscribers: this activity and
     * the bottom bar registered in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (teamAdapter != null) {
            teamAdapter.pauseTaskList();
        }
        HiApplication.getInstance().ottoEventUnregister(this);
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
    }

    /**
     * Called once the group fragment has built its adapter. It stores that adapter, routes group
     * child clicks to childClickListener and replays any carried-over group selections. Nothing is
     * wired while the adapter is still null.
     */
    @Subscribe
    public void onGroupListFragmentInitFinishEvent(GroupListFragmentInitFinishEvent event) {
        GroupListFragment fragment = groupListFragment;
        if (fragment == null) {
            LogUtil.e(TAG, "groupListFragment is null");
            return;
        }

        groupAdapter = fragment.getGroupAdapter();
        if (groupAdapter != null) {
            fragment.setChildClickListener(childClickListener);
            updateGroupListContainer(bottomSelectedIds);
        }
    }

    /**
     * Sets the status bar color before the base class finishes its post-create work.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Opens the contact-tree screen with the parameters and the current selection, then finishes
     * this activity. The installed callback appends this activity to the list it receives and
     * forwards the list and data to selectActivity. For example, a list [A] becomes [A, this], and
     * a null list becomes [this].
     */
    public void redirectToContactTreeActivity(Intent intent) {
        intent.putExtra("parameters", mSelectParameters);
        Bundle bundle = new Bundle();
        if (selectedIds.size() > 0) {
            SerializableSparseArray sparseArray = new SerializableSparseArray(selectedIds.size());
            sparseArray.add(selectedIds);
            bundle.putSerializable("multi_select_id_key", sparseArray);
        }
        intent.putExtras(bundle);
        setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> data) {
                if (activities == null) {
                    activities = new Activity[0];
                }
                Activity[] activityArray = new Activity[activities.length + 1];
                // Copies all received activities into the first length - 1 slots, leaving the last
                // slot for this activity.
                System.arraycopy(activities, 0, activityArray, 0, activityArray.length - 1);
                activityArray[activityArray.length - 1] = ShareMultiTargetNewConversationForEmployee.this;
                if (selectActivity != null) {
                    if (selectActivity.getSelectCallback() == null) {
                        ShareLogic.getInstance().selectVCardTarget(selectActivity);
                    }
                    selectActivity.onSelectFinish(activityArray, data);
                }
            }

            // The callback is Parcelable but writes nothing into the parcel and reports no special
            // contents.
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        });
        startActivity(intent);
        ShareMultiTargetNewConversationForEmployee.this.finish();
    }

    /**
     * Looks up the root and content layouts on every call and creates the search overlay once,
     * using the search box top as its offset. It then reapplies the display options each time:
     * staff search on, hidden users shown per isEnabled(), a cancel button and full-size layout.
     * The excluded targets are applied only when parameters exist.
     */
    public void startSearch() {
        rootLayout = (RelativeLayout) findViewById(R.ViewIds.root_layout);
        contentLayout = (LinearLayout) findViewById(R.ViewIds.content_layout);
        if (searchListView == null) {
            searchListView = newSearchListView(searchBox.getTop());
        }
        searchListView.showSearch(getString(R.string.hint_search_btn));
        searchListView.setStaffSearchEnabled(true);
        searchListView.setShowHiddenUser(mSelectParameters.isEnabled());
        searchListView.setShowCancelButton(true);
        searchListView.setFullSizeLayout(true);
        if (mSelectParameters != null) {
            searchListView.setExcludeList(mSelectParameters.getExcludes());
        }
    }

    /**
     * 点击已选人 更新所选列表勾选情况
     *
     * @param childView view
     */
    @Override
    public void onChildAdded(View childView) {
        // Runs when a chip enters the bar. It records the id in selectedIds and checks the
        // matching row in the list for its type. For a team member, a corporate manager also gets
        // employee data refreshed when the id is positive and the contact is not yet in the
        // corporation.
        if (!(childView instanceof ContactsSelectHeaderWapper)) {
            return;
        }
        ContactsSelectHeaderWapper wapper = (ContactsSelectHeaderWapper) childView;
        ShareContactsSelectSort sort = wapper.getShareContactsSelectSort();
        if (sort == null) {
            return;
        }
        select(sort.getSelectedId(), sort.getType());
        sort.setSelected(true);
        if (sort.getType() == 1) {
            if (teamAdapter != null) {
                teamAdapter.updateSelection(sort);
                teamAdapter.notifyDataSetChanged();
            }

            if (CorpLogic.getInstance().isCorpManager() &&
                    sort.getType() == 1) {
                long userId = sort.getSelectedId();
                // Only positive ids that are not already known in the corporation trigger a
                // refresh.
                if (userId > 0 && !CorpLogic.getInstance().isShareContactInCorp(sort)) {
                    EmployeeLogic.getInstance().refreshEmployee(userId);
                }
            }
        } else if ((sort.getType() == 2) ||
                (sort.getType() == 6)) {
            GroupListFragment fragment = groupListFragment;
            if (fragment != null && fragment.getGroupAdapter() != null) {
                fragment.getGroupAdapter().updateSelectionById(sort);
            }
        } else if (sort.getType() == 7) {
            publicAccountAdapter.syncSelection(sort);
            publicAccountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 为了更新在content上分组中某联系人的选择情况
     *
     * @param children children
     */
    public void updateTeamAndFriendListContainer(SparseArray<List<Long>> children) {
        // Replays type 1 ids on a TaskExecutor thread. Each id's team rows are checked, marked
        // fixed when the id is preselected, and given chips if none exist. An id with no rows gets
        // a new sort built from the cached friend's head md5. The collected chips are added on the
        // UI thread, and the loading dialog shows only if this takes longer than 300 ms.
        TaskExecutor.getInstance().submit(() -> {
            handler.sendEmptyMessageDelayed(131076, 300L);
            // The map is cloned so the loop keeps its own set of keys while other code changes the
            // original; the id lists themselves are still shared.
            SparseArray<List<Long>> copyArray = (SparseArray) children.clone();
            List<ContactsSelectHeaderWapper> resultList = new ArrayList<>();
            for (int index = 0; index < copyArray.size(); index++) {
                for (Long selectedId : copyArray.valueAt(index)) {
                    if (selectedId == null) {
                        continue;
                    }
                    // Only ids under key 1 (teams and friends) are replayed here; the other keys
                    // are handled by the group and public-account replays.
                    if (copyArray.keyAt(index) != 1) {
                        continue;
                    }
                    List<ShareContactsSelectSort> selectSorts = teamAdapter != null ? teamAdapter.getSelectionsForTeam(selectedId) : null;
                    // True when the id is in the preselected list; such sorts are set fixed so
                    // they cannot be unchecked.
                    boolean isEnabled = FriendLogic.getInstance().containsUser(mSelectParameters.getPreselectedIds(), selectedId);
                    if (selectSorts != null && !selectSorts.isEmpty()) {
                        for (ShareContactsSelectSort selectSort : selectSorts) {
                            selectSort.setSelected(true);
                            selectSort.setFixed(isEnabled);
                            teamAdapter.updateSelection(selectSort);
                            View resultSort = selectPresenter.findHeaderViewBySelectedId(selectedId);
                            if (null == resultSort) {
                                // The wrapper returned by addSortHeader is kept for the UI pass
                                // below, where it is placed in the bar.
                                resultList.add(selectPresenter.addSortHeader(selectSort, -1));
                            }
                        }
                    } else if (selectPresenter.findHeaderViewBySelectedId(selectedId) == null) {
                        //因为是在content上选中的，但是list中没有内容可更新，所以需要生成将内容头部加入容器中
                        Friend cachedFriend = FriendLogic.getInstance().getCachedFriendSync(selectedId);
                        String md5Head = cachedFriend != null ? cachedFriend.getHeadMd5() : null;
                        ShareContactsSelectSort sort = new ShareContactsSelectSort(selectedId, copyArray.keyAt(index), md5Head);
                        sort.setSelected(true);
                        sort.setFixed(isEnabled);
                        resultList.add(selectPresenter.addSortHeader(sort, -1));
                    }
                }
            }

            this.runOnUiThread(() -> {
                // Cancels the delayed show if it has not fired yet, then closes the dialog in case
                // it already appeared.
                handler.removeMessages(131076);
                handler.sendEmptyMessage(131077);
                long startTime = System.currentTimeMillis();
                for (ContactsSelectHeaderWapper wapper : resultList) {
                    ShareContactsSelectSort shareContactsSelectSort = wapper.getShareContactsSelectSort();
                    // A wrapper whose id already has a chip by now is skipped, so no id shows
                    // twice.
                    if (shareContactsSelectSort != null &&
                            selectPresenter.findHeaderViewBySelectedId(shareContactsSelectSort.getSelectedId()) != null) {
                        continue;
                    }
                    if (wapper.getConversation() != null) {
                        if (selectPresenter != null) {
                            selectPresenter.setImageHeaderByConversation(wapper);
                        }
                    }
                    if (shareContactsSelectSort != null) {
                        if (selectPresenter != null) {
                            selectPresenter.setImageHeaderBySort(wapper);
                        }
                    }
                    contactsSelectHeaderContainer.addViewNotScroll(wapper);
                }
                // The bottom bar is told once after the whole batch rather than once per chip.
                bottomLayout.onChildAdded();
                LogUtil.d("Selected_Cost_time", TAG + "::" + (System.currentTimeMillis() - startTime));
            });
        });
    }

    /**
     * 查找给定的imid是否在默认选中名单里
     *
     * @param imid imid
     * @return 是否在其中
     */
    public boolean isDisableImid(long imid) {
        // Returns true when imid is in the preselected list. It also treats the current user's id
        // and the constant 3940000000L as matching each other in either direction. For example, a
        // preselected list holding that constant makes the current user's own id fixed. A null
        // list returns false.
        if (mSelectParameters.getPreselectedIds() != null) {
            List<Long> lists = mSelectParameters.getPreselectedIds();
            for (Long aLong : lists) {
                long id = aLong;
                if ((id == imid)
                        || (imid == AccountManager2.getInstance().getUserIdValue() && id == 3940000000L) ||
                        (imid == 3940000000L && id == AccountManager2.getInstance().getUserIdValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static, so it keeps no hidden reference to the activity; the weak reference lets the
     * activity be collected while messages are still queued.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<ShareMultiTargetNewConversationForEmployee> employeeRef;

        public ActivityHandler(ShareMultiTargetNewConversationForEmployee activity) {
            employeeRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            ShareMultiTargetNewConversationForEmployee ref = employeeRef.get();
            if (ref == null) {
                return;
            }

            ref.handleMessage(msg);
        }
    }
}
