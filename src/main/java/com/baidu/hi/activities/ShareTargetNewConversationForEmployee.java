/*
 * Lets the user pick one forwarding target (a contact, a colleague, a group, a public account or a
 * phone number) from a set of swipeable tab pages, or from a search overlay. initHeader reads the
 * bit flags of the source id from the SelectParameters. For each set flag it builds a tab page,
 * adds it to the PageContainer and records the page's position in scrollerIndex, which the tab
 * clicks later use. Every pick ends in one of the two select overloads. They hand the result to
 * selectActivity along with this activity, and they do so only when the selection limit is one.
 * The contact tree and "more results" screens send their picks back through a SelectCallback that
 * adds this activity to the chain before forwarding.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.PublicAccountAdapter;
import com.baidu.hi.adapter.TeamFriendListAdapter;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.group.otto.GroupListFragmentInitFinishEvent;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.search.activity.ShareMoreMultiSearchResultActivity;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.search.viewholder.ViewHolderLoadMore;
import com.baidu.hi.search.viewholder.ViewHolderPhoneContact;
import com.baidu.hi.search.viewholder.ViewHolderStaff;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.widget.EmptyView;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.PageContainer;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import account2.AccountManager2;

import app.search2.SearchListView;

/***
 * 转发选择会话界面
 */
public class ShareTargetNewConversationForEmployee extends BaseActivity implements PageContainer.OnPageListener, AdapterNotifier {
    private static final String TAG = "ShareTargetNewConversationForEmployee";
    /**
     * Holds one page per tab, added in the order initHeader builds them, so a page's position
     * equals the value stored for its tab in scrollerIndex.
     */
    public PageContainer scrollViews;
    /**
     * Maps a tab view id (the friends, colleagues, groups or public-account tab) to its page
     * position in scrollViews. Example: with friends and groups enabled, friends maps to 0 and
     * groups maps to 1.
     */
    public final SparseIntArray scrollerIndex = new SparseIntArray();
    private LinearLayout colleaguesTabView;
    private LinearLayout publicAccountTabView;
    private LinearLayout groupsTabView;
    private LinearLayout friendsTabView;
    private HiActionBar navibarLayout;
    private RelativeLayout searchBox;
    private TextView tvContactSearch;
    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;
    /**
     * Assigned in initFriendsListView; the pinned-header, scroll and child-click listeners read
     * it, so it must be set before they fire.
     */
    public PinnedExpandableListView teamAndFriendList;
    /**
     * Created once and reused. A later initFriendsListView call only refreshes its task list, and
     * onDestroy pauses it.
     */
    public TeamFriendListAdapter teamAdapter;
    private ListView publicAccountListView;
    private TextView tabTitle;
    private LinearLayout tabLayout;
    public SearchListView searchListView;
    private PublicAccountAdapter publicAccountAdapter;
    //友录树布局
    private RelativeLayout mContactTreeLayout;
    //公司名称布局
    private LinearLayout mCompanyNameLayout;
    //三角形指示图
    public ImageView mTriangleIndicator;
    //公司布局是否展开
    public boolean isCompanyExpandedFlag = true;
    //进入友录列表传递参数
    public SelectParameters mSelectParameters;
    //当前选择员工所在的公司名称
    public String mCorpName;
    //当前选择员工所在部门id
    public long mDeptId;
    //当前选择员工所在的部门名称
    public String mDeptName;
    // 当前选择员工所在的部门名称layout
    public RelativeLayout mCurrentDeptLayout;
    // 当前选择员工所在的公司名称
    public TextView mCurrentCompanyName;
    // 当前选择员工所在的部门名称
    public TextView mCurrentDeptName;
    // 添加重定向友录布局
    public LinearLayout mCorpRedirectLayout;
    //无联系人提示
    private EmptyView noContact;
    /**
     * The empty-state views are found once each; notifyAdapterDataSetChanged shows or hides the
     * contact and colleague ones according to the item count it is given.
     */
    private EmptyView noColleagues;
    private EmptyView noPublicAccount;
    /**
     * Receives the final selection. It is filled from getSecondActivity in initParam, and when it
     * is null both select overloads record nothing upstream and return.
     */
    public SelectActivity selectActivity;

    /**
     * Stays null unless the groups page was built, which is why handleMessage and the group-list
     * init event check it first.
     */
    private GroupListFragment groupListFragment;

    /**
     * Uses ActivityHandler, which holds this activity only weakly, so pending messages do not keep
     * a destroyed screen alive.
     */
    private final Handler handler = new ActivityHandler(this);

    @SuppressLint("InflateParams")
    private void initColleaguesListView() {
        // Inflated without a parent, so the root is laid out by scrollViews once it is added as a
        // page.
        RelativeLayout rlLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.share_target_tab_colleagues, null);
        scrollViews.addView(rlLayout);

        // The null check keeps the first empty view found, so building this page again does not
        // rebind it.
        if (noColleagues == null) {
            noColleagues = rlLayout
                    .findViewById(R.ViewIds.no_contact);
            noColleagues.setVisibility(View.GONE);
        }
        colleaguesTabView.setVisibility(View.VISIBLE);
        PinnedExpandableListView contactListView = rlLayout.findViewById(
                R.ViewIds.list_expandable_friends);
        LinearLayout headLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.contact_tree_entrance, null);
        // The tree entrance is added as a header, and the list gets no adapter, so the page shows
        // only that header.
        contactListView.addHeaderView(headLayout);
        contactListView.setAdapter((ExpandableListAdapter) null);

        /* 添加友录树结构入口 */
        LinearLayout contactTypeLayout = rlLayout.findViewById(R.ViewIds.contact_type_lay);
        LinearLayout contactTreeEntranceLayout = rlLayout
                .findViewById(R.ViewIds.contact_tree_entrance_layout);
        mCompanyNameLayout = rlLayout.findViewById(R.ViewIds.company_name_layout);
        mTriangleIndicator = rlLayout.findViewById(R.ViewIds.triangle_indicator);
        mCorpRedirectLayout = rlLayout.findViewById(R.ViewIds.corp_redirect_layout);
        mContactTreeLayout = rlLayout.findViewById(R.ViewIds.corp_contact_tree_layout);
        mCurrentDeptLayout = rlLayout.findViewById(R.ViewIds.current_department_layout);
        mCurrentCompanyName = rlLayout.findViewById(R.ViewIds.company_name);
        mCurrentDeptName = rlLayout.findViewById(R.ViewIds.current_department);
        // Only corp managers see the tree entrance and the company/department rows. For them the
        // indicator starts expanded, matching isCompanyExpandedFlag's initial true, and the
        // department names load in the background.
        if (CorpLogic.getInstance().isCorpManager()) {
            contactTypeLayout.setVisibility(View.VISIBLE);
            contactTreeEntranceLayout.setVisibility(View.VISIBLE);
            mTriangleIndicator.setImageResource(R.drawable.list_indicator_expanded);
            mCorpRedirectLayout.setVisibility(View.VISIBLE);
            getCompanyDeptInfo();
            initContactTreeListener();
        }
    }

    private void initContactTreeListener() {
        // 切换三角图和公司布局的展开状态
        mCompanyNameLayout.setOnClickListener(v -> {
            // Each tap flips the flag and then sets the indicator and the redirect rows from the
            // new value, so the icon and the visibility stay in step.
            isCompanyExpandedFlag = !isCompanyExpandedFlag;
            if (isCompanyExpandedFlag) {
                mTriangleIndicator.setImageResource(R.drawable.list_indicator_expanded);
                mCorpRedirectLayout.setVisibility(View.VISIBLE);
            } else {
                mTriangleIndicator.setImageResource(R.drawable.list_indicator_normal);
                mCorpRedirectLayout.setVisibility(View.GONE);
            }
        });

        // 公司入口点击方法
        mContactTreeLayout.setOnClickListener(view1 -> {
            Intent intent = new Intent();
            intent.setClass(ShareTargetNewConversationForEmployee.this,
                    ContactTreeActivity.class);
            // Marks the tree screen as opened from an employee forward.
            intent.putExtra("employee_forward", true);
            // "choose_self" is put as false when the exclude list holds the current user's id or
            // the id 3940000000L; if neither is present, the extra is left unset.
            for (SelectParameters.ExcludeEntity exclude : mSelectParameters
                    .getExcludes()) {
                if (exclude.entityId == AccountManager2.getInstance().getUserIdValue()
                        || exclude.entityId == 3940000000L) {
                    intent.putExtra("choose_self", false);
                    break;
                }
            }
            // Attaches the parameters and a forwarding callback before starting the tree screen.
            redirectToContactTreeActivity(intent);
        });

        // 部门入口点击方法
        mCurrentDeptLayout.setOnClickListener(view -> {
            Intent intent =
                    new Intent(ShareTargetNewConversationForEmployee.this,
                            ContactTreeActivity.class);
            // mDeptId defaults to 0 and mDeptName to null until getCompanyDeptInfo finishes.
            // Before that, the department extras are left out and the tree opens without a
            // department.
            if (mDeptId > -1 && !TextUtils.isEmpty(mDeptName)) {
                intent.putExtra("dept_id", mDeptId);
                intent.putExtra("dept_name", mDeptName);
            }
            intent.putExtra("employee_forward", true);
            for (SelectParameters.ExcludeEntity exclude : mSelectParameters
                    .getExcludes()) {
                if (exclude.entityId == AccountManager2.getInstance().getUserIdValue()
                        || exclude.entityId == 3940000000L) {
                    intent.putExtra("choose_self", false);
                    break;
                }
            }
            redirectToContactTreeActivity(intent);
        });
    }

    private void initFriendsListView() {
        // Friends page: an expandable list of team contacts with a pinned group header.
        RelativeLayout rlLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.share_target_tab_friends, null);
        scrollViews.addView(rlLayout);

        // Same as noColleagues: the empty view is looked up once and kept.
        if (noContact == null) {
            noContact = rlLayout.findViewById(R.ViewIds.no_contact);
        }
        friendsTabView.setVisibility(View.VISIBLE);
        // The friends tab is marked selected here; initHeader may later move the selection to
        // whichever tab sits at position 0.
        friendsTabView.setSelected(true);
        teamAndFriendList = rlLayout.findViewById(R.ViewIds.list_expandable_friends);
        //实例化适配器
        if (teamAdapter != null) {
            // An existing adapter is only refreshed, so the header view, the notifier and the
            // initial task list are set up once per adapter.
            teamAdapter.refreshTaskListData();
        } else {
            teamAdapter = new TeamFriendListAdapter(this, mSelectParameters);
            teamAdapter.setClickable(false);
            // The pinned header is inflated against the list without attaching, so it gets the
            // list's layout params but is drawn by PinnedExpandableListView itself.
            View view = LayoutInflater.from(this).inflate(R.layout.direct_staff_item, teamAndFriendList, false);
            teamAndFriendList.setPinnerHeaderView(view);
            teamAndFriendList.setAdapter(teamAdapter);
            // The notifier is registered before initTaskList, so the first count reported can
            // already toggle the empty view.
            teamAdapter.setNotifier(this);
            teamAdapter.initTaskList();
        }

        /* 展开和收起我们团队联系人 */
        teamAndFriendList.setOnPinnedHeaderClickLisenter(view -> {
            // Uses the first visible row's group as the group the pinned header belongs to.
            int longPosition = teamAndFriendList.getFirstVisiblePosition();
            long position = teamAndFriendList.getExpandableListPosition(longPosition);
            int groupPosition = ExpandableListView.getPackedPositionGroup(position);
            /* 判断是否是展开状态 */
            if (teamAndFriendList.isGroupExpanded(groupPosition)) {
                teamAdapter.notifyDataSetChanged();
                if (groupPosition >= 0) {
                    teamAndFriendList.collapseGroup(groupPosition);
                }
            } else {
                teamAdapter.notifyDataSetChanged();
                if (groupPosition >= 0) {
                    teamAndFriendList.expandGroup(groupPosition);
                }
            }
        });

        teamAndFriendList.setOnChildClickListener((expandableListView, view, i2, i3, l) -> {
            ImageView imageView = view.findViewById(R.ViewIds.friend_head);
            // Each friend row stores its imid as a tag on the head image, and unboxing it to long
            // needs that tag to be present.
            long imid = (long) imageView.getTag(R.ViewIds.tag_imageview_id);

            ClickStatTracker.getInstance().addLocalFlag(16);
            ClickStatTracker.getInstance().addOperationFlag(2);
            // Type code 1 is the same code onSearchClick uses for friends and staff results.
            select(imid, 1);
            return true;
        });

        teamAndFriendList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While the list moves, ContactLogic's second fetch is locked and the adapter is
                // marked busy; both are released once scrolling is idle.
                if (scrollState == SCROLL_STATE_IDLE) {
                    ContactLogic.getInstance().unlockSecondFetch();
                    if (teamAdapter != null) {
                        teamAdapter.setBusy(false);
                    }
                } else if (scrollState == SCROLL_STATE_FLING
                        || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    ContactLogic.getInstance().lockSecondFetch();
                    if (teamAdapter != null) {
                        teamAdapter.setBusy(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Converts the flat first-visible index into a group/child pair so the pinned
                // header can show the group that is scrolled under it.
                long packedPosition = teamAndFriendList
                        .getExpandableListPosition(firstVisibleItem);
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
                // 这两个参数决定哪个组标题显示，哪个不显示
                teamAndFriendList.configureHeaderView(groupPosition, childPosition);
            }
        });
    }

    //初始化群组
    private void initGroupsListView() {
        RelativeLayout rlLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.share_target_tab_groups, null);
        scrollViews.addView(rlLayout);

        // key_only_corp is set from isShowHeader only when parameters exist; otherwise the
        // fragment gets an empty bundle.
        groupListFragment = new GroupListFragment();
        Bundle bundle = new Bundle();
        if (mSelectParameters != null) {
            bundle.putBoolean("key_only_corp", mSelectParameters.isShowHeader());
        }
        groupListFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.ViewIds.group_list_framelayout, groupListFragment);
        // Commits synchronously, so the fragment is attached to group_list_framelayout before the
        // groups tab is shown. The state-loss variant allows the commit even after the state has
        // been saved.
        ft.commitNowAllowingStateLoss();
        groupsTabView.setVisibility(View.VISIBLE);
    }

    /**
     * isPublic true lists followed public accounts and false lists corp followed accounts.
     */
    private void initPublicAccountView(boolean isPublic) {
        RelativeLayout rlLayout = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.share_target_tab_public_account, null);
        scrollViews.addView(rlLayout);

        publicAccountListView = rlLayout
                .findViewById(R.ViewIds.list_public);
        publicAccountTabView.setVisibility(View.VISIBLE);

        //"No Public Account" customization.
        if (noPublicAccount == null) {
            // The empty view is looked up on the activity, not on this page, and only the first
            // time.
            noPublicAccount = findViewById(R.ViewIds.no_public);
        }

        List<PublicAccount> datalist = null;

        if (isPublic) {
            datalist = PublicAccountLogic.getInstance().getFollowedAccounts();
        } else {
            datalist = PublicAccountLogic.getInstance().getCorpFollowedAccounts();
        }

        // A null or empty list shows the "no public" message; any account hides it.
        if (datalist != null && datalist.size() != 0) {
            noPublicAccount.setVisibility(View.GONE);
        } else {
            noPublicAccount.setVisibility(View.VISIBLE);
            noPublicAccount.setText(getString(R.string.no_public));
        }

        // The adapter is built once, so it keeps the list from the first call even if the page is
        // built again.
        if (publicAccountAdapter == null) {
            publicAccountAdapter = new PublicAccountAdapter(this, datalist);
        }

        publicAccountListView.setAdapter(publicAccountAdapter);
        publicAccountListView.setOnItemClickListener((parent, view, position, legnth) -> {
            LogUtil.i(TAG, "ShareTargetNewConversationForEmployee::initListView::onItemClick position->" + position);
            // The item comes from the list's adapter, so the position needs no adjustment for
            // headers.
            PublicAccount account = (PublicAccount) parent.getAdapter().getItem(position);

            ClickStatTracker.getInstance().addLocalFlag(64);
            ClickStatTracker.getInstance().addOperationFlag(2);
            // Type code 7 matches the "type_public" search case.
            select(account.getImid(), 7);
        });
    }

    private final View.OnClickListener tabViewClickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // Requests a layout before switching pages.
            scrollViews.requestLayout();
            switch (v.getId()) {
                case R.ViewIds.new_conversation_friends:
                    changeTabsSelect(R.ViewIds.new_conversation_friends);
                    // SparseIntArray.get returns 0 for a missing key, so a tab without a page
                    // would jump to the first page.
                    scrollViews.setToScreen(scrollerIndex
                            .get(R.ViewIds.new_conversation_friends));
                    break;
                case R.ViewIds.new_conversation_colleagues:
                    changeTabsSelect(R.ViewIds.new_conversation_colleagues);
                    scrollViews
                            .setToScreen(scrollerIndex
                                    .get(R.ViewIds.new_conversation_colleagues));
                    break;
                case R.ViewIds.new_conversation_groups:
                    changeTabsSelect(R.ViewIds.new_conversation_groups);
                    scrollViews.setToScreen(scrollerIndex
                            .get(R.ViewIds.new_conversation_groups));
                    break;
                case R.ViewIds.new_conversation_public_account:
                    changeTabsSelect(R.ViewIds.new_conversation_public_account);
                    scrollViews
                            .setToScreen(scrollerIndex
                                    .get(R.ViewIds.new_conversation_public_account));
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("NonConstantResourceId")
    public void changeTabTitle(int tabType) {
        // Used when only one page exists: the single title text then replaces the tab strip.
        switch (tabType) {
            case R.ViewIds.new_conversation_friends:
                tabTitle.setText(R.string.tab_friends);
                break;
            case R.ViewIds.new_conversation_colleagues:
                tabTitle.setText(R.string.tab_corpcontacts);
                break;

            case R.ViewIds.new_conversation_groups:
                tabTitle.setText(R.string.tab_group);
                break;
            case R.ViewIds.new_conversation_public_account:
                tabTitle.setText(R.string.tab_public);
                break;
            default:
                break;
        }
    }

    /**
     * Keyed by type code, each entry a list of ids; select clears it first, so it never holds more
     * than one id.
     */
    private final SparseArray<List<Long>> selectedIds = new SparseArray<>();

    public void select(long imid, int type) {
        LogUtil.d("shareTargetNewConversationForEm", "imid->" + imid);
        LogUtil.i(TAG, "ShareTargetNewConversationForEmployee::select imid->" + imid + "type->" + type);
        // Clearing before the lookup means the get below always returns null, so a fresh
        // one-element list is stored. The array passed on is therefore exactly {type: [imid]}.
        selectedIds.clear();
        List<Long> ids = selectedIds.get(type);
        if (ids == null) {
            ids = new ArrayList<>();
        }
        ids.add(imid);
        selectedIds.put(type, ids);

        // With any limit other than 1 the pick is only stored and nothing is reported.
        if (mSelectParameters.getLimit() != 1) {
            return;
        }
        SelectActivity activity = this.selectActivity;
        if (activity == null) {
            return;
        }
        // When the receiver has no callback of its own, ShareLogic.selectVCardTarget is applied to
        // it before the result is delivered.
        if (activity.getSelectCallback() == null) {
            ShareLogic.getInstance().selectVCardTarget(activity);
        }
        ClickStatTracker.getInstance().reportClick(1);
        // The activity array tells the receiver which screens took part in the pick.
        activity.onSelectFinish(new Activity[]{this}, selectedIds);
    }

    public void select(String mobilePhone, int type) {
        LogUtil.i(TAG, "shareTargetNewConversationForEm::select phoneNum->" + mobilePhone + "type->" + type);
        // Phone numbers travel in their own string-keyed array and do not touch selectedIds.
        SparseArray<List<String>> phoneNumIds = new SparseArray<>();
        List<String> phoneNumList = new ArrayList<>();
        phoneNumList.add(mobilePhone);
        phoneNumIds.put(type, phoneNumList);
        // As in the id overload, only a limit of 1 leads to a report.
        if (mSelectParameters.getLimit() != 1) {
            return;
        }
        SelectActivity activity = this.selectActivity;
        if (activity == null) {
            return;
        }
        if (activity.getSelectCallback() == null) {
            ShareLogic.getInstance().selectVCardTarget(activity);
        }
        activity.onSelectPhoneNumFinish(new SelectActivity[]{this}, phoneNumIds);
    }

    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports a null selection, then closes the second activity and this one, so the whole
            // pick flow is dismissed.
            if (null != selectActivity) {
                selectActivity.onSelectFinish(new Activity[]{ShareTargetNewConversationForEmployee.this}, null);
            }
            if (null != getSecondActivity()) {
                getSecondActivity().finish();
            }
            finish();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.share_target_new_conversation;
    }

    @Override
    public void initParam(Context context) {
        // mSelectParameters is replaced only when a "parameters" parcelable is present; otherwise
        // it stays null, and onCreate then skips building tabs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getParcelable("parameters") != null) {
            mSelectParameters = bundle.getParcelable("parameters");
        }
        BaseActivity activity = getSecondActivity();
        if (activity != null) {
            selectActivity = activity;
        }
    }


    @Override
    @SuppressLint("InflateParams")
    public void initView(Context context) {
        // The old inline search edit is hidden; search_tv instead opens the SearchListView overlay
        // through startSearch.
        navibarLayout = findViewById(R.ViewIds.navibar_layout);
        // 在新选择对话列表页禁用原来的搜索的部件
        findViewById(R.ViewIds.search_edit).setVisibility(View.GONE);
        tvContactSearch = findViewById(R.ViewIds.search_tv);
        tvContactSearch.setVisibility(View.VISIBLE);

        searchBox = findViewById(R.ViewIds.search_box);
        //tabs
        scrollViews = findViewById(R.ViewIds.scrollviews);
        tabTitle = findViewById(R.ViewIds.new_conversation_title);
        tabLayout = findViewById(R.ViewIds.new_conversation_tab_layout);
        friendsTabView = findViewById(R.ViewIds.new_conversation_friends);
        colleaguesTabView = findViewById(R.ViewIds.new_conversation_colleagues);
        groupsTabView = findViewById(R.ViewIds.new_conversation_groups);
        publicAccountTabView = findViewById(R.ViewIds.new_conversation_public_account);

        // The navigation bar's forward button is relabelled as cancel and runs cancelListener.
        navibarLayout.setForwardTitle(getResources().getString(R.string.forward_cancel));
        navibarLayout.setForwardVisibility(View.VISIBLE);
        navibarLayout.setForwardListener(cancelListener);

        findViewById(R.ViewIds.bottom_layout).setVisibility(View.GONE);
        findViewById(R.ViewIds.bottom_layout_shadow).setVisibility(View.GONE);
    }

    @Override
    public Handler initHandler() {
        // Returns the single weak-reference handler, so messages reach handleMessage only while
        // this activity is alive.
        return handler;
    }

    public void handleMessage(Message msg) {
        // Message 4113 reloads the group fragment and 4377 refreshes the team adapter; each is
        // ignored while its target is null.
        switch (msg.what) {
            case 4113:
                if (groupListFragment != null) {
                    groupListFragment.updateData();
                }
                break;
            case 4377:
                if (teamAdapter != null) {
                    teamAdapter.refreshTaskListData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void checkFling(int direct) {

    }

    @Override
    public void initListener(Context context) {
        // All four tabs get the same listener, which switches on the view id; the tab strip is
        // only visible when more than one page exists.
        scrollViews.setPageListener(this);
        friendsTabView.setOnClickListener(tabViewClickListener);
        colleaguesTabView.setOnClickListener(tabViewClickListener);
        groupsTabView.setOnClickListener(tabViewClickListener);
        publicAccountTabView.setOnClickListener(tabViewClickListener);

        tvContactSearch.setOnClickListener(view -> startSearch());
    }

    // 按位解析来源，依次添加对应的页面
    @SuppressLint("NonConstantResourceId")
    public void initHeader(int source) {
        // i counts pages added, index is the 1-based bit position and key receives the tab id
        // chosen for position 0. Example: source 38 (binary 100110) sets bits 2, 3 and 6, giving
        // friends 0, groups 1 and followed public accounts 2.
        int i = 0;
        int index = 0;
        int key = 0;
        while (source != 0) {
            index++;
            // Bits 1 and 4, and any above 6, build no page.
            if (source % 2 == 1) {
                switch (index) {
                    case 2:
                        scrollerIndex.put(R.ViewIds.new_conversation_friends, i++);
                        initFriendsListView();
                        break;
                    case 3:
                        scrollerIndex.put(R.ViewIds.new_conversation_groups, i++);
                        initGroupsListView();
                        break;
                    case 5:
                        scrollerIndex.put(R.ViewIds.new_conversation_public_account, i++);
                        initPublicAccountView(false);
                        break;
                    case 6:
                        scrollerIndex.put(R.ViewIds.new_conversation_public_account, i++);
                        initPublicAccountView(true);
                        break;
                    default:
                        break;
                }
            }
            source /= 2;
        }
        // The colleagues page is always added last, and only for corp managers, whatever the
        // source bits say.
        if (CorpLogic.getInstance().isCorpManager()) {
            scrollerIndex.put(R.ViewIds.new_conversation_colleagues, i++);
            initColleaguesListView();
        }
        // The tab strip is shown for any count other than one; the single-page case shows the
        // title text instead.
        if (scrollerIndex.size() != 1) {
            tabLayout.setVisibility(View.VISIBLE);
            tabTitle.setVisibility(View.GONE);
            // Finds the tab whose page is at position 0 and selects it, so the highlighted tab
            // matches the page shown first.
            for (int j = 0; j < scrollerIndex.size(); j++) {
                if (scrollerIndex.get(scrollerIndex.keyAt(j)) == 0) {
                    key = scrollerIndex.keyAt(j);
                    break;
                }
            }
            if (key > 0) {
                changeTabsSelect(key);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
            tabTitle.setVisibility(View.VISIBLE);
            changeTabTitle(scrollerIndex.keyAt(0));
        }
    }

    @SuppressLint("NonConstantResourceId")
    public void changeTabsSelect(int tabType) {
        // Sets both the tab container and its first child, so both selector drawables change
        // together; each tab layout must have a child at index 0.
        switch (tabType) {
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
                break;
        }
    }

    public SparseIntArray getScrollerIndex() {
        return scrollerIndex;
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The status bar colour is applied before the base class finishes its post-create work.
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off, and the otto registration here is undone in onDestroy.
        setSwipeBackEnable(false);
        HiApplication.getInstance().ottoEventRegister(this);
        // Needs mSelectParameters from initParam and the tab views from initView to already be set
        // by the time super.onCreate returns.
        if (mSelectParameters != null) {
            initHeader(mSelectParameters.getSourceId());
            if (mSelectParameters.getTitle() != null) {
                navibarLayout.setTitle(mSelectParameters.getTitle());
            }
        }
    }

    //恢复内容布局为铺满父布局
    public void hideAmEndProcessor() {
        // Removes the top-alignment rule that showAmEndProcessor added, once the search overlay is
        // hidden.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(params);
    }

    //内容布局铺满并顶部对齐父布局
    public void showAmEndProcessor() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.setLayoutParams(params);
    }

    public void startSearch() {
        // These two layouts are looked up only here; onBackPressed checks rootLayout to tell
        // whether search was ever opened.
        rootLayout = findViewById(R.ViewIds.root_layout);
        contentLayout = findViewById(R.ViewIds.content_layout);

        // The overlay is built once, with the search box's top position at that moment as its
        // offset; later calls only reshow it.
        if (searchListView == null) {
            searchListView = newSearchListView(searchBox.getTop());
        }

        searchListView.showSearch(getString(R.string.hint_search_btn));
        searchListView.setShowCancelButton(true);
        searchListView.setStaffSearchEnabled(true);
        // Whether hidden users appear in results follows the parameters' enabled flag.
        searchListView.setShowHiddenUser(mSelectParameters.isEnabled());
    }

    private SearchListView newSearchListView(float offsetY) {
        // Handles item clicks and "load more" on results, sends query changes to ContactLogic, and
        // adjusts the content layout when the overlay shows or hides.
        return new SearchListView(this, rootLayout, contentLayout, offsetY, new SearchListView.SearchListener() {
            @Override
            public void onItemClick3(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("shareTargetNewConversationForEm", "searchList is clicked");
                ViewHolder holder = (ViewHolder) view.getTag();

                // Ordinary result rows go straight to onSearchClick; only load-more rows open the
                // multi-result screen.
                if (!(holder instanceof ViewHolderLoadMore)) {
                    onSearchClick(holder);
                } else {
                    //如果是点击更多查看，进入新的多搜索结果页面。
                    ClickStatTracker.getInstance().addLocalFlag(16);
                    ClickStatTracker.getInstance().addOperationFlag(1);
                    // The callback lets the multi-result screen report back here. It appends this
                    // activity to the chain and forwards to selectActivity, applying the vcard
                    // target first when the receiver lacks a callback.
                    setSelectCallback(new SelectCallback<Long>() {
                        @Override
                        public void onSelectFinish(Activity[] previousActivities, SparseArray<List<Long>> ids) {
                            Activity[] next = new Activity[1];
                            if (null != previousActivities) {
                                // Example: a chain [A] becomes [A, this]; with a null chain, the
                                // array is just [this].
                                next = Arrays.copyOf(previousActivities, previousActivities.length + 1);
                            }
                            next[next.length - 1] = ShareTargetNewConversationForEmployee.this;
                            if (null != ShareTargetNewConversationForEmployee.this.selectActivity) {
                                if (ShareTargetNewConversationForEmployee.this.selectActivity.getSelectCallback() == null) {
                                    ShareLogic.getInstance().selectVCardTarget(ShareTargetNewConversationForEmployee.this.selectActivity);
                                }
                                ShareTargetNewConversationForEmployee.this.selectActivity.onSelectFinish(next, ids);
                            }
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        @Override
                        public void writeToParcel(Parcel dest, int flags) {

                        }
                    });

                    //进入新的多搜索结果页面。
                    Intent intent = new Intent(ShareTargetNewConversationForEmployee.this, ShareMoreMultiSearchResultActivity.class);
                    // The load-more row's type tells the result screen which category to expand,
                    // and the current query goes with it.
                    String type = ((ViewHolderLoadMore) holder).loadMoreType;
                    intent.putExtra("key_data_type", type);
                    intent.putExtra("query", searchListView.getSearchText());
                    intent.putExtra("parameters", mSelectParameters);
                    intent.putExtra("start_from", "start_from_contact_choose_from_group");
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick3(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onSearchTextChanged(String query) {
                ContactLogic mConversationManager = ContactLogic.getInstance();
                // Each text change starts an async search whose results go to the overlay's own
                // callback.
                mConversationManager.searchAsync(mSelectParameters, query, searchListView.getSearchCallback(), true, false);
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

    public void onSearchClick(ViewHolder holder) {
        // Rows without a type are ignored.
        if (holder == null || holder.type == null) {
            return;
        }
        ClickStatTracker.getInstance().addOperationFlag(1);
        // imid stays -1 for unmatched types; the checks below use that value to drop the click.
        int type = -1;
        long imid = -1;
        switch (holder.type) {
            case "type_friends":
            case "type_staffs":
                imid = holder.id;
                type = 1;
                ClickStatTracker.getInstance().addLocalFlag(16);
                break;
            case "type_groups":
                imid = holder.id;
                //类型刷新为实际类型
                type = Integer.parseInt(GlobalSearchLogic.getStringValue(holder.dataMap, "type"));
                ClickStatTracker.getInstance().addLocalFlag(32);
                break;
            case "type_search_groups":
                imid = holder.id;
                int t = Integer.parseInt(GlobalSearchLogic.getStringValue(holder.dataMap, "type"));
                //强制转换成群组类型
                if (t == 1) {
                    type = 2;
                } else {
                    type = 6;
                }
                ClickStatTracker.getInstance().addLocalFlag(32);
                break;
            case "type_public":
                imid = holder.id;
                type = 7;
                ClickStatTracker.getInstance().addLocalFlag(64);
                break;
            case "type_hi_phone_contact":
                // Phone contacts have no imid and go through the phone-number select overload, so
                // none of the checks below apply.
                String phoneNumStr = ((ViewHolderPhoneContact) holder).phoneNum;
                select(phoneNumStr, 11);
                return;
            default:
                break;
        }
        // The checks run in order: picking yourself shows a toast, 0 shows the not-bound toast,
        // and -1 is dropped without a message.
        if (imid == AccountManager2.getInstance().getUserIdValue()) {
            Toast.makeText(this, R.string.self_selected, Toast.LENGTH_LONG).show();
            return;
        }
        if (imid == 0) {
            Toast.makeText(this, R.string.bdstaff_search_nobind, Toast.LENGTH_LONG).show();
            return;
        }

        if (imid == -1) {
            return;
        }
        // Only staff rows supply a baidu id and a display name. The friend record is then looked
        // up or created from the imid before selecting, so the target exists locally.
        String baiduId = null;
        String name = null;
        if (holder instanceof ViewHolderStaff) {
            baiduId = ((ViewHolderStaff) holder).baiduId;
            name = ((ViewHolderStaff) holder).showName;

        }
        //记录选中的搜索结果联系人信息
        com.baidu.hi.logic.FriendLogic.getInstance().getOrCreateFriend(imid, baiduId, null, name);

        select(imid, type);
    }

    @Override
    public void page(int index, boolean fromdirect) {
    }

    @Override
    public void onDestroy() {
        // Pausing the adapter and unregistering from otto pair with initFriendsListView and
        // onCreate.
        super.onDestroy();
        if (teamAdapter != null) {
            teamAdapter.pauseTaskList();
        }
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference is the only
     * link back.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<ShareTargetNewConversationForEmployee> shareTarget;

        public ActivityHandler(ShareTargetNewConversationForEmployee activity) {
            shareTarget = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            ShareTargetNewConversationForEmployee target = shareTarget.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (target == null) {
                return;
            }
            target.handleMessage(message);
        }
    }

    // 重定向到友录界面
    public void redirectToContactTreeActivity(Intent intent) {
        // The parameters go along so the tree screen applies the same selection rules.
        intent.putExtra("parameters", mSelectParameters);
        setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] previousActivities, SparseArray<List<Long>> ids) {
                // Same chaining as the load-more callback: the picking screens are prefixed, this
                // activity is appended, and the result is forwarded to selectActivity.
                Activity[] next = new Activity[1];
                if (null != previousActivities) {
                    next = Arrays.copyOf(previousActivities, previousActivities.length + 1);
                }
                next[next.length - 1] = ShareTargetNewConversationForEmployee.this;
                if (null != ShareTargetNewConversationForEmployee.this.selectActivity) {
                    if (ShareTargetNewConversationForEmployee.this.
                            selectActivity.getSelectCallback() == null) {
                        ShareLogic.getInstance().
                                selectVCardTarget(ShareTargetNewConversationForEmployee.
                                        this.selectActivity);
                    }
                    ShareTargetNewConversationForEmployee.this.selectActivity.onSelectFinish(next, ids);
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }
        });
        startActivity(intent);
    }

    //获取公司和部门名称信息
    private void getCompanyDeptInfo() {
        // Both department lookups run off the UI thread. The fields they set are then read by the
        // posted UI task and by the department click.
        TaskExecutor.getInstance().submit(() -> {
            DepartmentEntity company = EmployeeLogic.getInstance().getRootDepartment();
            if (company != null) {
                mCorpName = company.getDepartmentName();
            }
            DepartmentEntity depts = EmployeeLogic.getInstance().getMyDepartment();
            if (depts != null) {
                mDeptId = depts.getDepartmentId();
                mDeptName = depts.getDepartmentName();
            }
            // The views are updated on the UI thread; with no department name, the department row
            // is hidden.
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

    @Override
    public void notifyAdapterDataSetChanged(int type, int amount) {
        LogUtil.d("ShareTargetNewConversationForEmployee", "ContactOpt::notifyAdapterDataSetChanged: " + type + "|" + amount);
        // Type 2 drives the colleagues empty view and type 1 the contacts empty view; a count of 0
        // or less shows the message, and other types are ignored.
        if (2 == type) {
            if (noColleagues != null) {
                if (amount > 0) {
                    noColleagues.setVisibility(View.GONE);
                } else {
                    noColleagues.setVisibility(View.VISIBLE);
                    noColleagues.setText(this.getString(R.string.no_colleague));
                }
            }
        } else if (1 == type) {
            if (noContact != null) {
                if (amount > 0) {
                    noContact.setVisibility(View.GONE);
                } else {
                    noContact.setVisibility(View.VISIBLE);
                    noContact.setText(this.getString(R.string.no_contact));
                }
            }
        }
    }

    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        // When auth state changes while the search overlay exists, the search is run again through
        // onSearchClick.
        if (null != event && null != searchListView) {
            searchListView.onSearchClick();
        }
    }

    @Subscribe
    public void onGroupListFragmentInitFinishEvent(GroupListFragmentInitFinishEvent event) {
        // The click listener can only be attached after the fragment reports that it has
        // initialised, because its adapter must exist.
        GroupListFragment fragment = groupListFragment;
        if (null == fragment) {
            LogUtil.e("ShareTargetNewConversationForEmployee", "groupListFragment is null");
            return;
        }
        //点击群组后选中该群
        fragment.setChildClickListener((parent, view, groupPosition, childPosition, packedPos) -> {
            // A null child consumes the click without selecting anything; otherwise the group's
            // own id and type go to select.
            Group item_group = fragment.getGroupAdapter().getChild(groupPosition,
                    childPosition);
            if (item_group == null) {
                return true;
            }
            ClickStatTracker.getInstance().addLocalFlag(32);
            ClickStatTracker.getInstance().addOperationFlag(2);
            select(item_group.id, item_group.type);
            return true;
        });
    }

    @Override
    public void onBackPressed() {
        // If search has been opened and the root holds layout_root, back dismisses the search
        // instead of closing the screen.
        if (rootLayout != null && rootLayout.
                findViewById(R.ViewIds.layout_root) != null) {
            //在搜索状态点击返回键时，直接隐藏搜索框
            if (searchListView != null) {
                searchListView.dismissSearch();
                return;
            }
        }
        finish();
    }
}
