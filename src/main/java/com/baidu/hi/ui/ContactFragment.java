/*
 * Builds the contacts tab, showing a company header with a recent-contacts RecyclerView when
 * CorpLogic reports a company, or a personal header with a pinned, expandable friend list
 * otherwise. Numbered UI messages arrive through UiHandler into handleUiEvent, and bus events
 * arrive through the @Subscribe methods; almost all of them end in refreshFriendAndEmployeeList.
 * That method swaps container visibility, attaches the right adapter, and asks it to reload or
 * update. The adapters report back through notifyAdapterDataSetChanged. A string tag stored on
 * each list under R.id.icon records which adapter is attached, so repeated refreshes do not reset
 * it.
 */
package com.baidu.hi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.ContactTreeActivity;
import com.baidu.hi.activities.FriendActivity;
import com.baidu.hi.activities.GroupActivity;
import com.baidu.hi.activities.PhoneContactActivity;
import com.baidu.hi.activities.PublicAccountActivity;
import com.baidu.hi.activities.StaffInvitation;
import com.baidu.hi.adapter.ContactRecentAdapter;
import com.baidu.hi.adapter.FriendExpandableAdapter;
import com.baidu.hi.bean.event.PostNotificationEvent;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.event.GetAllEmployeeEvent;
import com.baidu.hi.eapp.event.GetCorpEvent;
import com.baidu.hi.eapp.event.GetGorpInfoEvent;
import com.baidu.hi.eapp.event.GetHiPhoneContactEvent;
import com.baidu.hi.eapp.event.GetManageAuthorityEvent;
import com.baidu.hi.eapp.event.GetMyselfEmployeeInfoEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.AvatarLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.search.activity.GlobalSearchActivity;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ThreadPool;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.UrlUtil;
import app.feature.MeetingToggles;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.EmptyView;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

import account2.AccountManager2;

import app.feature.AddressBookToggles;
import config.FeatureConfig;

import app.conversation.ListViewProvider;

import listener.ItemClickListener2;

import view.SearchSwitcherViewFactory;

/**
 * 联系人界面
 *
 */
public class ContactFragment extends MainTabFragment<MainTabFragment.Presenter> implements AdapterNotifier, ListViewProvider {

    /**
     * Log tag for every message in this class, also returned by getRealName.
     */
    public static final String TAG = "ContactFragment";
    /**
     * Preference key whose stored value initView shows as the company name when
     * FeatureConfig.isCompanyNameCached() is true, before any GetGorpInfoEvent arrives.
     */
    public static final String COMPANY_NAME = "COMPANY_NAME";
    /*联系人列表顶部大区域的容器 包括好友、群、公众号、*/
    public LinearLayout enterLayout;
    /*非企业用户时头部入口区域的容器*/
    public LinearLayout noCorpEnterLayout;
    /*联系人列表头部大区域*/
    public View listHeadView;
    /*联系人类型区域*/
    public View contactTypeLayout;
    /*显示头部标签*/
    public TextView contactTitle;
    /**
     * Badge on the public-account entry. initEnterListeners first points it at the company
     * header's badge, then repoints it at the personal header's badge when the user has no
     * company. The click handlers hide whichever one it ends up referring to.
     */
    public ImageView publicAccountMsgView;
    /*非企业用户时联系人列表的容器*/
    public LinearLayout noCorpContainer;

    /*好友联系人列表（可折叠分组）*/
    public PinnedExpandableListView friendListView;
    /*企业用户时联系人列表的容器*/
    public NestedScrollView corpContainer;
    /**
     * Company-mode list. Its R.id.icon tag is "employee" while recentAdapter is attached and
     * "null" after the adapter is removed; refresh and notify compare against these strings.
     */
    public RecyclerView recentContactList;
    /*进入部门的布局容器*/
    public LinearLayout contactTreeEntrance;
    /*公司名的一行区域，点击展开或收起*/
    public RelativeLayout companyNameLayout;
    /**
     * Phone-contact entry whose visibility is set from four places: GetGorpInfoEvent,
     * updatePhoneContactEnter, GetHiPhoneContactEvent and the manager branch of the refresh.
     * Whichever runs last decides.
     */
    public RelativeLayout phoneContactEnter;
    /*展开状态的箭头指示*/
    public ImageView triangleIndicator;
    /*公司名下展开的跳转区域*/
    public LinearLayout corpRedirectLayout;
    /*进入公司通讯录的一行区域*/
    public RelativeLayout corpContactTreeLayout;
    /*显示当前部门名的一行区域*/
    public RelativeLayout currentDepartmentLayout;
    /*显示公司名的那里的文本控件*/
    public TextView companyName;
    /*显示部门名的那里的文本控件*/
    public TextView currentDepartment;
    /*管理的控件，点击弹出管理选项*/
    public TextView manageText;
    /*好友联系人列表的适配器*/
    public FriendExpandableAdapter friendAdapter;

    /**
     * Created lazily only in the manager branch of refreshFriendAndEmployeeList, so it stays null
     * for company users who are not managers and for users without a company.
     */
    public ContactRecentAdapter recentAdapter;

    /**
     * Set to true once a GetGorpInfoEvent carries a non-empty company name. After that,
     * checkCorpInfo stops starting background corp-info requests.
     */
    public boolean corpInfoLoaded = false;

    /*记录公司名下的区域是否展开，每次点击切换*/
    public boolean corpRedirectExpanded = false;

    /**
     * Id and name of the user's first department, filled by updateCurrentDepartment. They are
     * passed to ContactTreeActivity only when the id is above -1 and the name is non-empty.
     */
    public long departmentId;
    public String departmentName;
    /*加载中及空状态的页面*/
    public View loadingView;
    /**
     * Empty-state block that is hidden in every branch shown here.
     */
    public View contactEmpty0;
    /**
     * Empty-state block shown only to company users who are not managers; it holds the
     * employee-authentication button that refresh wires up.
     */
    public View contactEmpty1;
    /**
     * Shown when recentAdapter reports zero items through notifyAdapterDataSetChanged; hidden by
     * every refresh.
     */
    public EmptyView noContactView;

    /**
     * Saved in onCreateView before the base class runs; initView inflates the pinned group header
     * with it, so it must be set first.
     */
    public LayoutInflater layoutInflater;

    /**
     * Registered with UIEvent in onViewPrepared and unregistered in onDestroy, so numbered UI
     * messages reach handleUiEvent only while the view exists.
     */
    public final Handler uiHandler = new UiHandler(this);

    /**
     * Opens a chat with the tapped recent conversation's peer. It does nothing when the list or
     * its adapter is gone, or when the conversation is null or has peer id -101.
     */
    public final ItemClickListener2<Conversation> recentItemClickListener = new ItemClickListener2<Conversation>() {


        @Override
        public void onItemClick(int position, View v, Conversation data) {
            if (recentContactList == null) {
                return;
            }
            RecyclerView.Adapter adpater = recentContactList.getAdapter();
            if (adpater == null) {
                return;
            }
            if (data == null || data.getPeerId() == -101L) {
                return;
            }
            // The peer id goes straight to ChatLauncher with the same fixed arguments that
            // friend-list clicks use.
            long targetId = data.getPeerId();
            ChatLauncher.startChatBasic(getActivity(), targetId, 1, false);
        }

        // Long presses on recent items are deliberately ignored.
        @Override
        public void onItemLongClick(int position, View v, Conversation data) {

        }
    };

    /**
     * Returns TAG as this tab's name for the base class.
     */
    @Override
    public String getRealName() {
        return TAG;
    }

    /**
     * Holds the fragment only through a WeakReference, so messages still queued after the fragment
     * is collected are dropped instead of keeping it alive.
     */
    public static class UiHandler extends Handler {
        public final WeakReference<ContactFragment> fragmentRef;

        public UiHandler(ContactFragment activity) {
            fragmentRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A null referent means the fragment is already gone, so the message is ignored.
            ContactFragment contactActivity = fragmentRef.get();
            if (contactActivity == null) {
                return;
            }
            contactActivity.handleUiEvent(msg);

        }

    }

    /**
     * 处理UIEvent发来的消息
     *
     * @param msg 消息
     */
    public void handleUiEvent(Message msg) {

        // Messages that arrive before the view is ready, or after it is torn down, are dropped;
        // every case touches views.
        if (!isViewPrepared()) {
            return;
        }
        // Most codes request an incremental refresh (false), which makes the adapters update their
        // data. 769 and 12306 request a full reload (true), which makes them re-initialise.
        switch (msg.what) {
            case 0:
                LogUtil.d(TAG, "LOGIN_SUCCESS");
                refreshFriendAndEmployeeList(false);
                break;

            case 17:
                LogUtil.d(TAG, "NETWORK_EXCEPTION");
                refreshFriendAndEmployeeList(false);
                break;
            case 36889:
                LogUtil.d(TAG, "USER_LOGOUT");
                refreshFriendAndEmployeeList(false);
                break;

            case 26:
                refreshFriendAndEmployeeList(false);
                break;
            case 4100:
                refreshFriendAndEmployeeList(false);
                break;
            case 4372:
                refreshFriendAndEmployeeList(false);
                break;
            case 4374:
                refreshFriendAndEmployeeList(false);
                break;
            case 4377:
                refreshFriendAndEmployeeList(false);
                break;
            case 769:
            case 12306:
                refreshFriendAndEmployeeList(true);
                break;
            // Shows the contact title when arg1 is 0 and hides it for any other value, but only
            // once recentAdapter exists, that is, after a company manager has been refreshed.
            case 10500:
                if (recentAdapter != null) {
                    TextView view = this.contactTitle;
                    if (view != null) {
                        view.setVisibility(msg.arg1 == 0 ? View.VISIBLE : View.GONE);
                    }
                }
                break;

            // Full reload, but only when recentAdapter exists; the friend adapter is then
            // re-initialised separately if it exists.
            case 10496:
                if (recentAdapter != null) {
                    refreshFriendAndEmployeeList(true);
                }
                if (friendAdapter != null) {
                    friendAdapter.initData();
                }
                break;
            // Recomputes only the phone-contact entry and leaves the rest of the list untouched.
            case 131136:
                updatePhoneContactEnter();
                break;
            case 36887:
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                refreshFriendAndEmployeeList(false);
                break;

            default:
                break;
        }
    }

    /*入口点击事件*/
    public final void initEnterListeners() {
        // listHeadView is set by initView; without it none of the entries can be found.
        if (listHeadView == null) {
            return;
        }

        View friendEnter = listHeadView.findViewById(R.id.friend_enter);
        if (friendEnter != null) {
            friendEnter.setOnClickListener(view -> onFriendEnterClick(view));
        }
        View groupEnter = listHeadView.findViewById(R.id.group_enter);
        if (groupEnter != null) {
            groupEnter.setOnClickListener(view -> onGroupEnterClick(view));
        }
        View groupEnter2 = listHeadView.findViewById(R.id.no_corp_group_enter);
        if (groupEnter2 != null) {
            groupEnter2.setOnClickListener(view -> onNoCorpGroupEnterClick(view));
        }
        // phoneContactEnter is looked up in initView from the same header, so it is bound here
        // rather than searched for again.
        if (phoneContactEnter != null) {
            phoneContactEnter.setOnClickListener(view -> onPhoneContactEnterClick(view));
        }

        // Unlike the entries above, the public entry and its badge are used without a null check,
        // so both header layouts have to contain R.id.public_enter.
        View publicEnter = listHeadView.findViewById(R.id.public_enter);
        publicAccountMsgView = publicEnter.findViewById(
                R.id.header_public_account_msg);
        publicEnter.setOnClickListener(view -> onPublicEnterClick(view));

        // Without a company the personal header's public entry takes over both the click handling
        // and publicAccountMsgView. Because of this reassignment, the badge that the click
        // handlers hide is the one in the visible header.
        if (!CorpLogic.getInstance().hasCorp()) {
            View publicEnter2 = listHeadView.findViewById(R.id.no_corp_public_enter);
            publicAccountMsgView = publicEnter2.findViewById(
                    R.id.header_no_corp_public_account_msg);
            publicEnter2.setOnClickListener(view -> onNoCorpPublicEnterClick(view));
        }
    }

    /**
     * 滚动事件绑定
     */
    public final void initFriendListListeners() {
        // Does nothing until initView has found the friend list.
        if (friendListView == null) {
            return;
        }
        friendListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Converts the first visible flat row into a group and child pair so the pinned
                // header always shows the group currently at the top. For example, if the top row
                // is the fourth child of the second group, the packed position yields group 1 and
                // child 3, and the header is configured for group 1.
                long smallPosition = friendListView
                        .getExpandableListPosition(firstVisibleItem);
                int groupPosition = ExpandableListView
                        .getPackedPositionGroup(smallPosition);
                int childPosition = ExpandableListView
                        .getPackedPositionChild(smallPosition);
                friendListView.configureHeaderView(groupPosition,
                        childPosition);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While the list scrolls, avatar loading is paused and the adapter is marked busy;
                // both resume when scrolling stops.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        //当不滚动时, 停止滚动处理头像请求
                        AvatarLogic.getInstance().resume();
                        if (friendAdapter != null) {
                            friendAdapter.setBusy(false);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                    case SCROLL_STATE_FLING:
                        AvatarLogic.getInstance().pause();
                        if (friendAdapter != null) {
                            friendAdapter.setBusy(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The pinned header toggles its group, and child rows open a chat.
        friendListView.setOnPinnedHeaderClickLisenter(view -> ContactFragment.this.onPinnedHeaderClick(view));
        friendListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> ContactFragment.this.onFriendChildClick(parent, v, groupPosition, childPosition, id));
    }

    /**
     * Shows or hides the public-account badge from the "flag_contact_list_item_fourth" flag, the
     * same key the public-entry clicks reset to 0.
     */
    public final void initPublicAccountFlag() {
        if (!isViewPrepared()) {
            return;
        }
        super.updateFlagView("flag_contact_list_item_fourth", publicAccountMsgView);
    }

    /**
     * Static so that loadCorpInfo can hand it to the thread pool as a method reference.
     */
    public static void requestCorpInfo() {
        CorpLogic.getInstance().refreshCorpInfo();
    }

    //打开搜索界面
    private void onSearchBarClick(View v) {
        // Opens global search on a fixed fragment index; assumes the host activity is a
        // BaseActivity.
        GlobalSearchActivity.launchSelectedFragment((BaseActivity) getActivity(), 2);
    }

    //员工认证入口
    public static void onEmployeeAuthClick(Context context, View v) {
        CorpLogic.getInstance().gotoAuthPageFromContext(context);
    }

    /**
     * Needs initView to have run, because every view used here is dereferenced without a null
     * check.
     */
    public final void initCorpListeners() {
        //点击管理
        manageText.setOnClickListener(view -> onManageClick(view));
        /*点击展开头部当前部门的布局*/
        companyNameLayout.setOnClickListener(view -> onCompanyNameClick(view));
        /*进入到跳转指定部门的界面*/
        corpContactTreeLayout.setOnClickListener(view -> onCorpContactTreeClick(view));
        /*进入到指定的部门界面*/
        currentDepartmentLayout.setOnClickListener(view -> onCurrentDepartmentClick(view));

        // Mirrors the friend list's busy flag for the recent list, but without pausing avatar
        // loading.
        recentContactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int i, int i1) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (recentAdapter != null) {
                            recentAdapter.setIsBusy(false);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (recentAdapter != null) {
                            recentAdapter.setIsBusy(true);
                        }
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * Can run twice: once at view creation and again from onGetCorpEvent when a company appears
     * later. Each run rebinds every header reference to the newly chosen header.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView(View rootView) {
        noCorpContainer = rootView.findViewById(R.id.nocorp_contact_list_container);
        friendListView = rootView.findViewById(R.id.contact_list);
        // Inflated against friendListView with attachToRoot false, so it gets layout parameters
        // without being added; the list draws it itself as the pinned group header.
        View headView = layoutInflater.inflate(R.layout.team_item, friendListView, false);
        friendListView.setPinnerHeaderView(headView);
        corpContainer = rootView.findViewById(R.id.corp_contact_list_container);
        recentContactList = rootView.findViewById(R.id.recent_contact_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recentContactList.setLayoutManager(manager);
        // The header is picked from the corp state at view creation, and again when the company
        // arrives later (onGetCorpEvent). Refreshes show or hide sections inside it.
        if (CorpLogic.getInstance().hasCorp()) {
            listHeadView = rootView.findViewById(R.id.contact_list_head);
        } else {
            listHeadView = rootView.findViewById(R.id.contact_list_head2);
        }
        // The search bar's switcher needs its factory before setCurrentText can create the hint
        // view.
        View searchBar = listHeadView.findViewById(R.id.global_search_bar);
        TextSwitcher switcher = searchBar.findViewById(R.id.search_operate_switcher);
        switcher.setFactory(new SearchSwitcherViewFactory(getContext()));
        switcher.setCurrentText(getString(R.string.hint_search_edit));
        searchBar.setOnClickListener(view -> onSearchBarClick(view));
        enterLayout = listHeadView.findViewById(R.id.enter_lay);
        noCorpEnterLayout = listHeadView.findViewById(R.id.no_corp_enter_lay);
        contactTypeLayout = listHeadView.findViewById(R.id.contact_type_lay);
        contactTitle = listHeadView.findViewById(R.id.contact_title);
        loadingView = listHeadView.findViewById(R.id.content_loading);
        contactTreeEntrance = listHeadView.findViewById(R.id.contact_tree_entrance_layout);
        companyNameLayout = listHeadView.findViewById(R.id.company_name_layout);
        triangleIndicator = listHeadView.findViewById(R.id.triangle_indicator);
        manageText = listHeadView.findViewById(R.id.text_manage);
        corpRedirectLayout = listHeadView.findViewById(R.id.corp_redirect_layout);
        corpContactTreeLayout = listHeadView.findViewById(R.id.corp_contact_tree_layout);
        currentDepartmentLayout = listHeadView.findViewById(R.id.current_department_layout);
        companyName = listHeadView.findViewById(R.id.company_name);
        currentDepartment = listHeadView.findViewById(R.id.current_department);
        phoneContactEnter = listHeadView.findViewById(R.id.phone_contact_enter);

        contactEmpty0 = listHeadView.findViewById(R.id.contact_empty_0_lay);
        contactEmpty1 = listHeadView.findViewById(R.id.contact_empty_1_lay);
        noContactView = rootView.findViewById(R.id.no_contact);
        // Shows the last stored company name right away; GetGorpInfoEvent later replaces it with
        // the loaded one.
        if (FeatureConfig.isCompanyNameCached()) {
            companyName.setText(PreferenceUtil.getString(COMPANY_NAME));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.contact_fragment;
    }

    /**
     * Starts a background corp-info load only for corp managers and only until corpInfoLoaded
     * becomes true.
     */
    public final void checkCorpInfo() {
        if (!isViewPrepared()) {
            return;
        }
        if (CorpLogic.getInstance().isCorpManager() && !corpInfoLoaded) {
            loadCorpInfo();
        }
    }

    /**
     * 点击公司形象之后，切换公司那布局布局的背景图案。有展开和不展开的状态，默认是不展开的
     */
    private void onCompanyNameClick(View view) {
        // Each tap flips the flag and sets the arrow and the redirect area to match. Starting
        // collapsed, one tap expands and a second tap collapses again.
        corpRedirectExpanded = !corpRedirectExpanded;
        if (corpRedirectExpanded) {
            triangleIndicator.setImageResource(R.drawable.list_indicator_expanded);
            corpRedirectLayout.setVisibility(View.VISIBLE);
        } else {
            triangleIndicator.setImageResource(R.drawable.list_indicator_normal);
            corpRedirectLayout.setVisibility(View.GONE);
        }

    }


    /**
     * 点击管理之后，弹出管理选项
     */
    private void onManageClick(View v) {
        // The string used as the dialog's title/cancel text comes from R.string.staff_manage; the
        // option labels come from the corp_manage_option array.
        String cancel = getResources().getString(R.string.staff_manage);
        String[] options = getResources().getStringArray(R.array.corp_manage_option);
        DialogLogic.getInstance().showListDialog(getActivity(), cancel, options, (viewOption, viewDelete, id, longId) -> ContactFragment.this.onManageOptionClick(viewOption, viewDelete, id, longId));
    }

    /**
     * 点击全部的布局，进入详细的公司里的通讯录
     */
    private void onCorpContactTreeClick(View v) {
        Intent intent = new Intent(getActivity(), ContactTreeActivity.class);
        startActivityUseActivityMethod(intent);
    }

    /**
     * Before updateCurrentDepartment has found a name, departmentName is null, so the activity
     * opens without a department extra, exactly like the "all" entry.
     */
    private void onCurrentDepartmentClick(View v) {
        Intent intent = new Intent(getActivity(), ContactTreeActivity.class);
        if ((departmentId > -1) && (!TextUtils.isEmpty(departmentName))) {
            intent.putExtra("dept_id", departmentId);
            intent.putExtra("dept_name", departmentName);
        }
        startActivityUseActivityMethod(intent);
    }


    /**
     * 选择邀请加入，或者进入到后台的网页界面
     */
    private void onManageOptionClick(AdapterView v, View option, int id, long longId) {
        // Option 0 opens staff invitation. Option 1 opens the corp's SSO page in the in-app web
        // view with sharing turned off by a query suffix, and does nothing if the URL fails
        // UrlUtil.isValidUrl. Any other index is ignored.
        switch (id) {
            case 0:
                Intent intent = new Intent(getActivity(), StaffInvitation.class);
                startActivityUseActivityMethod(intent);
                break;
            case 1:
                String link = CorpLogic.getInstance().getCurrentCorp().getSsoUrl();
                if (UrlUtil.isValidUrl(link)) {
                    intent = new Intent(getActivity(), HiAppActivity.class);
                    intent.putExtra("hi_app_url", link + "?hi_navi_share=false");
                    intent.putExtra("type", 0);
                    startActivityUseActivityMethod(intent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 通讯录部门同步事件
     */
    @Subscribe
    public void onGetAllEmployeeEvent(GetAllEmployeeEvent event) {
        // No view check here; refreshFriendAndEmployeeList performs it itself.
        LogUtil.d(TAG, "otto_event::ContactOpt::onGetAllEmployeeEvent");
        if (event == null) {
            return;
        }
        refreshFriendAndEmployeeList(false);
    }

    /**
     * 本人信息同步
     */
    @Subscribe
    public void onGetMyselfEmployeeInfoEvent(GetMyselfEmployeeInfoEvent event) {
        LogUtil.d(TAG, "otto_event::onGetMyselfEmployeeInfoEvent");
        if (!isViewPrepared()) {
            return;
        }
        if (event == null) {
            return;
        }

        // Only the department row depends on the user's own employee info.
        updateCurrentDepartment();
    }

    /**
     * 获取企业事件
     */
    @Subscribe
    public void onGetCorpEvent(GetCorpEvent event) {
        LogUtil.d(TAG, "otto_event::ContactOpt::onGetCorpEvent");
        if (event == null) {
            return;
        }
        // The header was picked before the company was known: pick it again and, once the tab has
        // shown, bind it as its first showing did (which refreshes the list).
        if (isViewPrepared() && CorpLogic.getInstance().hasCorp() && listHeadView.getId() == R.id.contact_list_head2) {
            // Rebuilding the header rebinds all header fields. If the tab has already been shown,
            // onFirstUserVisible reattaches listeners to the new views and performs its own full
            // refresh, so the method returns to avoid a second refresh.
            initView(getView());
            if (firstVisibleDone) {
                onFirstUserVisible();
                return;
            }
        }
        // Also reached when the header did not need replacing or when the view is not ready; the
        // refresh itself then returns early if there is no view.
        refreshFriendAndEmployeeList(true);
    }

    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        // A change in authentication can move the user between manager and non-manager branches,
        // so a full reload is requested.
        LogUtil.d(TAG, "otto_event::ContactOpt::onAuthedChangeEvent");
        if (event == null) {
            return;
        }
        refreshFriendAndEmployeeList(true);
    }

    @Subscribe
    public void onGetGorpInfoEvent(GetGorpInfoEvent event) {
        LogUtil.d(TAG, "otto_event::ContactOpt::GetCorpInfoEvent");
        if (!isViewPrepared()) {
            return;
        }
        if (event == null) {
            return;
        }
        // An empty name leaves corpInfoLoaded false, so the next manager refresh asks for corp
        // info again.
        String corpName = event.getCorpName();
        if (TextUtils.isEmpty(corpName)) {
            return;
        }
        corpInfoLoaded = true;
        companyName.setText(corpName);
        contactTreeEntrance.setVisibility(View.VISIBLE);
        // With phone contacts enabled, the entry is hidden when the corp limits phone contacts and
        // VoIP PSTN is off, and shown otherwise. With the feature disabled this handler leaves the
        // entry as it was.
        if (AddressBookToggles.isPhoneContactsEnabled()) {
            if (CorpLogic.getInstance().isPhoneContactLimited() && !MeetingToggles.isVoipPstnEnabled()) {
                phoneContactEnter.setVisibility(View.GONE);
            } else {
                phoneContactEnter.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Users without a company are left untouched. With a company, a disabled feature hides the
     * entry; otherwise the same limited-and-no-PSTN rule as GetGorpInfoEvent applies.
     */
    public final void updatePhoneContactEnter() {
        if (!CorpLogic.getInstance().hasCorp()) {
            return;
        }
        if (!AddressBookToggles.isPhoneContactsEnabled()) {
            phoneContactEnter.setVisibility(View.GONE);
            return;
        }
        if (CorpLogic.getInstance().isPhoneContactLimited() && !MeetingToggles.isVoipPstnEnabled()) {
            phoneContactEnter.setVisibility(View.GONE);
        } else {
            phoneContactEnter.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onGetHiPhoneContactEvent(GetHiPhoneContactEvent event) {
        if (!isViewPrepared()) {
            return;
        }
        if (event == null) {
            return;
        }
        LogUtil.d(TAG, "otto_event::" + "ContactOpt::GetHiPhoneContactEvent: " + event.isHasHiPhoneContacts());
        // The event's flag overrides the toggle rules directly, whatever they last decided.
        phoneContactEnter.setVisibility(event.isHasHiPhoneContacts() ? View.VISIBLE : View.GONE);
    }
    @Subscribe
    public void onGetManageAuthorityEvent(GetManageAuthorityEvent event) {
        LogUtil.d(TAG, "otto_event::ContactOpt::onGetManageAuthorityEvent");
        if (!isViewPrepared()) {
            return;
        }
        if (event == null) {
            return;
        }
        // The manage button follows the reported authority on every event, so losing authority
        // hides it again.
        if (event.hasAuthority()) {
            manageText.setVisibility(View.VISIBLE);
        } else {
            manageText.setVisibility(View.GONE);
        }
    }

    /**
     * 获取推送消息
     */
    @Subscribe
    public void onGetNotificationEvent(PostNotificationEvent event) {
        LogUtil.d(TAG, "otto_event::onGetNotificationEvent");
        // Only notifications with a positive app id refresh the base class's notification state.
        if (null != event && event.appid > 0) {
            refreshNotification();
        }
    }

    /**
     * Reads the current user's employee info and takes the first parsed department. For example,
     * if the list is [Sales, Support], "Sales" is shown. Any missing piece returns early and
     * leaves the previous id, name and row as they were.
     */
    public final void updateCurrentDepartment() {
        if (!isViewPrepared()) {
            return;
        }
        User user = AccountManager2.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        EmployeeEntity entity = user.getEmployeeInfo();
        if (entity == null) {
            return;
        }
        List<DepartmentEntity> departEntitys = entity.parseAndGetDepartmentEntities();
        if (departEntitys == null) {
            return;
        }
        if (departEntitys.isEmpty()) {
            return;
        }

        DepartmentEntity departmentEntity = departEntitys.get(0);
        if (departmentEntity == null) {
            return;
        }
        DepartmentEntity entity1 = departmentEntity;
        if (entity1 != null) {
            departmentId = entity1.getDepartmentId();
            departmentName = entity1.getDepartmentName();
        }
        // The row appears only when the chosen department has a non-empty name.
        if (!TextUtils.isEmpty(departmentName)) {
            currentDepartment.setText(departmentName);
            currentDepartmentLayout.setVisibility(View.VISIBLE);
        } else {
            currentDepartmentLayout.setVisibility(View.GONE);
        }

    }

    private void onFriendEnterClick(View view) {
        Intent intent = new Intent(getActivity(), FriendActivity.class);
        startActivityUseActivityMethod(intent);
    }

    private void onGroupEnterClick(View view) {
        Intent intent = new Intent(getActivity(), GroupActivity.class);
        startActivityUseActivityMethod(intent);
    }

    private void onNoCorpGroupEnterClick(View view) {
        Intent intent = new Intent(getActivity(), GroupActivity.class);
        startActivityUseActivityMethod(intent);
    }

    private void onPhoneContactEnterClick(View view) {
        Intent intent = new Intent(getActivity(), PhoneContactActivity.class);
        startActivityUseActivityMethod(intent);
    }

    /**
     * Hides the badge and writes 0 to the flag key that initPublicAccountFlag reads, so the badge
     * stays hidden afterwards.
     */
    private void onPublicEnterClick(View view) {
        //清除公众号的消息提示
        publicAccountMsgView.setVisibility(View.GONE);
        PreferenceUtil.putInt("flag_contact_list_item_fourth", 0);

        Intent intent = new Intent(getActivity(), PublicAccountActivity.class);
        startActivityUseActivityMethod(intent);

    }

    /**
     * 进入公众号消息列表
     */
    private void onNoCorpPublicEnterClick(View v) {
        // Same badge reset and destination as the company header's public entry.
        publicAccountMsgView.setVisibility(View.GONE);
        PreferenceUtil.putInt("flag_contact_list_item_fourth", 0);
        Intent intent = new Intent(getActivity(), PublicAccountActivity.class);
        startActivityUseActivityMethod(intent);
    }

    /**
     * The uid is read from a Long tag that the friend adapter must place on the row's
     * R.id.friend_head view under R.id.tag_imageview_id. Returning false leaves the click
     * unconsumed for the list.
     */
    private boolean onFriendChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        View view = v.findViewById(R.id.friend_head);
        long uid = (Long) view.getTag(R.id.tag_imageview_id);
        ChatLauncher.startChatBasic(getActivity(), uid, 1, false);
        return false;
    }

    /**
     * Finds the group under the pinned header from the first visible row; a group of -1 means no
     * group is at the top, so nothing happens.
     */
    private void onPinnedHeaderClick(View v) {
        long pos = friendListView.getExpandableListPosition(friendListView.getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
        if (groupPos == -1) {
            return;
        }
        // The adapter is notified before the group is collapsed or expanded, so the rows are
        // redrawn around the toggle.
        if (friendListView.isGroupExpanded(groupPos)) {
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
            friendListView.collapseGroup(groupPos);// 关闭组
        } else {
            if (friendAdapter != null) {
                friendAdapter.notifyDataSetChanged();
            }
            friendListView.expandGroup(groupPos);// 展开组
        }

    }

    /**
     * Runs the corp-info request on the shared thread pool instead of the calling thread.
     */
    public final void loadCorpInfo() {
        ThreadPool.getInstance().execute(ContactFragment::requestCorpInfo);
    }

    /**
     * Shows one of three layouts: company user who is not a manager (empty state with an auth
     * button, no adapter), company manager (recent list with recentAdapter), or no company (friend
     * list). hasCheck true makes the visible adapter re-initialise its data; false only updates
     * it. Returns early when the view is not prepared.
     */
    public final void refreshFriendAndEmployeeList(boolean hasCheck) {
        LogUtil.d(TAG, "ContactOpt::refreshFriendAndEmployeeList: " + hasCheck);
        if (!isViewPrepared()) {
            return;
        }
        Context ctx = getActivity();
        boolean isCorp = CorpLogic.getInstance().hasCorp();
        boolean byInvited = CorpLogic.getInstance().isCorpManager();
        if (isCorp) {
            corpContainer.setVisibility(View.VISIBLE);
            enterLayout.setVisibility(View.VISIBLE);
            noCorpContainer.setVisibility(View.GONE);
            noCorpEnterLayout.setVisibility(View.GONE);
            recentContactList.setVisibility(View.VISIBLE);
            friendListView.setVisibility(View.GONE);
            View friendEnter = listHeadView.findViewById(R.id.friend_enter);
            if (friendEnter != null) {
                friendEnter.setVisibility(View.VISIBLE);
            }
            contactTypeLayout.setVisibility(View.VISIBLE);
            // Non-managers get no list at all. The adapter is removed and the tag set to "null",
            // so a later manager refresh sees the mismatch and reattaches recentAdapter.
            if (!byInvited) {
                contactTitle.setText(R.string.tab_staff);
                contactTitle.setVisibility(View.GONE);
                contactTreeEntrance.setVisibility(View.GONE);
                phoneContactEnter.setVisibility(View.GONE);
                //只有员工身份才需要显示空界面
                contactEmpty0.setVisibility(View.GONE);
                contactEmpty1.setVisibility(View.VISIBLE);
                View loginCorpView = contactEmpty1.findViewById(R.id.employee_auth_1);
                loginCorpView.setOnClickListener(v -> onEmployeeAuthClick(ctx, v));

                noContactView.setVisibility(View.GONE);

                recentContactList.setAdapter(null);
                recentContactList.setTag(R.id.icon, "null");
            } else {
                contactTitle.setText(R.string.recent_contact_title);
                contactTitle.setVisibility(View.GONE);
                contactTreeEntrance.setVisibility(View.VISIBLE);
                if (AddressBookToggles.isPhoneContactsEnabled()) {
                    if (CorpLogic.getInstance().isPhoneContactLimited() && !MeetingToggles.isVoipPstnEnabled()) {
                        phoneContactEnter.setVisibility(View.GONE);
                    } else {
                        phoneContactEnter.setVisibility(View.VISIBLE);
                    }
                }
                // Besides the one-time background load in checkCorpInfo, the manager branch also
                // calls refreshCorpInfo directly on every refresh.
                checkCorpInfo();
                contactEmpty1.setVisibility(View.GONE);

                if (recentAdapter == null) {
                    recentAdapter = new ContactRecentAdapter(ctx, recentItemClickListener);
                }
                final String tag = (String) recentContactList.getTag(R.id.icon);
                // Attaches the adapter only when none is attached or the tag shows another state,
                // so repeated refreshes keep the existing adapter and its scroll position.
                if (recentContactList.getAdapter() == null || !"employee".equals(tag)) {
                    recentContactList.setAdapter(recentAdapter);
                    recentAdapter.setUiController(this);
                    recentContactList.setTag(R.id.icon, "employee");

                }
                CorpLogic.getInstance().refreshCorpInfo();
            }

        } else {
            corpContainer.setVisibility(View.GONE);
            enterLayout.setVisibility(View.GONE);
            noCorpContainer.setVisibility(View.VISIBLE);
            noCorpEnterLayout.setVisibility(View.VISIBLE);
            friendListView.setVisibility(View.VISIBLE);
            contactTitle.setText(R.string.tab_contact);
            contactTitle.setVisibility(View.VISIBLE);
            // The title's layout params are cast to RelativeLayout.LayoutParams, so its parent
            // must be a RelativeLayout. The BELOW rule places it under the personal entries.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contactTitle.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, noCorpEnterLayout.getId());
            contactTitle.setLayoutParams(params);
            contactTreeEntrance.setVisibility(View.GONE);
            recentContactList.setVisibility(View.GONE);
            contactEmpty0.setVisibility(View.GONE);
            contactEmpty1.setVisibility(View.GONE);
            noContactView.setVisibility(View.GONE);
            contactTypeLayout.setVisibility(View.VISIBLE);

            if (friendAdapter == null) {
                friendAdapter = new FriendExpandableAdapter(ctx);
            }

            final String tag = (String) friendListView.getTag(R.id.icon);
            // The "friend" tag plays the same role for the friend list that "employee" plays for
            // the recent list.
            if (friendListView.getAdapter() == null || !"friend".equals(tag)) {
                friendListView.setAdapter(friendAdapter);

                friendAdapter.setUiController(this);
                friendListView.setTag(R.id.icon, "friend");
            }

            if (FeatureConfig.isFriendSyncEnabled()) {
                FriendLogic.getInstance().syncFriends();
            }
        }
        // For a company user, only managers have an adapter to refresh. For example, a manager
        // with hasCheck true calls initTaskListData, while with false the same manager calls
        // updateTaskListData.
        if (hasCheck) {
            LogUtil.i(TAG, "ContactOpt::employee list is visible and need refresh " + isCorp + "|" + byInvited);
            if (isCorp) {
                if (recentAdapter != null && byInvited) {
                    recentAdapter.initTaskListData();
                }
            } else {
                if (friendAdapter != null) {
                    friendAdapter.initData();
                }
            }
        } else {
            LogUtil.i(TAG, "ContactOpt::employee list is not visible or do not need to refresh " + isCorp + "|" + byInvited);
            if (isCorp) {
                if (recentAdapter != null && byInvited) {
                    recentAdapter.updateTaskListData();
                }
            } else {
                if (friendAdapter != null) {
                    friendAdapter.updateData();
                }
            }
        }
    }

    /**
     * The loading view belongs to the header, so nothing happens before the view is prepared or if
     * the header lacks it.
     */
    public final void showLoading(boolean isShow) {
        if (!isViewPrepared()) {
            return;
        }
        if (loadingView != null) {
            if (isShow) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exposes the friend list even in company mode, where it is hidden.
     */
    @Override
    public ListView getListView() {
        return friendListView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the handler registration from onViewPrepared and the bus registration from
        // onCreate, then lets each existing adapter release its resources.
        UIEvent.getInstance().unregisterHandler(uiHandler);
        HiApplication.getInstance().ottoEventUnregister(this);
        if (null != recentAdapter) {
            recentAdapter.onListDestroy();
        }
        if (null != friendAdapter) {
            friendAdapter.destroy();
        }
    }

    @Override
    public void onViewPagerScrollStateChanged(int newState) {
        if (!isViewPrepared()) {
            return;
        }
        // State 0 resumes avatar loading and clears both adapters' busy flags; states 1 and 2
        // pause avatar loading and set both flags, as the lists do while they scroll.
        switch (newState) {
            case 0:
                //当不滚动时, 停止滚动处理头像请求
                AvatarLogic.getInstance().resume();
                if (friendAdapter != null) {
                    friendAdapter.setBusy(false);
                }
                if (recentAdapter != null) {
                    recentAdapter.setIsBusy(false);
                }
                break;
            case 1:
            case 2:
                AvatarLogic.getInstance().pause();
                if (friendAdapter != null) {
                    friendAdapter.setBusy(true);
                }
                if (recentAdapter != null) {
                    recentAdapter.setIsBusy(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The base class's tab-start hook runs after the normal fragment start.
        super.onTabStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume performs a full reload, so data changed elsewhere appears when the user
        // returns.
        refreshFriendAndEmployeeList(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus is registered before any view exists. Handlers that touch views check
        // isViewPrepared themselves or go through refreshFriendAndEmployeeList, which does.
        HiApplication.getInstance().ottoEventRegister(this);
        super.onTabCreate();
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        LogUtil.d(TAG, "onFirstUserVisible start");
        // Order matters: the header fields from initView must exist before listeners are attached,
        // and the list refresh runs last, once entries and flags are wired.
        updateCurrentDepartment();
        initFriendListListeners();
        initEnterListeners();
        initCorpListeners();
        initPublicAccountFlag();
        refreshFriendAndEmployeeList(true);
        LogUtil.d(TAG, "onFirstUserVisible end");
    }

    @Override
    public void onViewPrepared() {
        super.onViewPrepared();
        // Registered only after the view is ready, since every numbered message changes views.
        UIEvent.getInstance().registerHandler(uiHandler);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "NEWTAB::Contact::onCreateView");
        // Kept for initView, which inflates the pinned header with it.
        layoutInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void notifyAdapterDataSetChanged(int type, int count) {
        LogUtil.d(TAG, "ContactOpt::notifyAdapterDataSetChanged: " + type + "|" + count);
        if (!isViewPrepared()) {
            return;
        }
        // Only type 2 counts, and only when the current user has employee info. A positive count
        // shows the recent list and reattaches recentAdapter if needed. Zero shows noContactView,
        // removes the adapter and sets the tag to "null", so the next refresh reattaches it.
        if (2 == type) {
            User user = AccountManager2.getInstance().getCurrentUser();
            if (user != null && user.getEmployeeInfo() != null) {
                if (count > 0) {
                    contactEmpty0.setVisibility(View.GONE);
                    noContactView.setVisibility(View.GONE);
                    recentContactList.setVisibility(View.VISIBLE);

                    final String tag = (String) recentContactList.getTag(R.id.icon);
                    if (recentContactList.getAdapter() == null || !"employee".equals(tag)) {
                        recentContactList.setAdapter(recentAdapter);
                        recentAdapter.setUiController(this);
                        recentContactList.setTag(R.id.icon, "employee");

                    }

                } else {
                    noContactView.setVisibility(View.VISIBLE);
                    recentContactList.setAdapter(null);
                    recentContactList.setTag(R.id.icon, "null");

                }
            }
        }
        // Loading is hidden after every report, whatever its type or count.
        showLoading(false);
    }
}
