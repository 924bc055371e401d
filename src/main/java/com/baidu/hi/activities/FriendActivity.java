/*
 * Shows the user's contacts on two swipeable pages in a PageContainer. The left page holds a
 * pinned, expandable team and friend list from TeamFriendListAdapter. The right page holds an
 * alphabetical contact list with a letter index bar and a follow-list fragment as its header.
 * initView inflates both pages and must run before initParam, and onCreate then builds both lists,
 * whose adapters report back through notifyAdapterDataSetChanged to hide the loading overlay and
 * toggle empty views. Messages reaching FriendHandler refresh the left list, and the selected page
 * is saved in onDestroy and restored in onStart.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import account2.AccountManager2;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ContactsSelectAdapter2;
import com.baidu.hi.adapter.TeamFriendListAdapter;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.ContactsSelectGroupLogic;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.CharacterParser;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.ContactsSortComparator;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.LetterSearchBar;
import com.baidu.hi.widget.PageContainer;
import com.baidu.hi.widget.PinnedExpandableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 联系人页面
 */
public class FriendActivity extends BaseActivity implements AdapterNotifier, PageContainer.OnPageListener {
    /**
     * TAG
     */
    private static final String TAG = "FriendActivity";
    /**
     * 页面索引
     */
    private static final int PAGE_SUB_LEFT = 0;
    /**
     * 页面索引
     */
    private static final int PAGE_SUB_RIGHT = 1;
    /**
     * 展示字母排序条件
     */
    private static final int NEED_SHOW_LETTERBAR_NUM = 15;
    /**
     * 联系人列表
     */
    public ListView mContactList; // 联系人listview

    /**
     * Loading overlay inside the left page; both list setups show it, and
     * notifyAdapterDataSetChanged hides it once either adapter reports.
     */
    private RelativeLayout mContentLoading;
    /**
     * 联系人Adapter
     */
    public ContactsSelectAdapter2 mContactsSelectAdapter;
    /**
     * 联系人容器
     */
    public LinearLayout mContactsContainer;
    /**
     * Right page: the alphabetical contact list, its empty view and the letter index bar, all
     * inflated in initView.
     */
    public FrameLayout mContactsIndexContainer;
    /**
     * 滑动容器
     */
    public PageContainer scrollViews;
    /**
     * Left page list; its pinned header is kept in step with the group of the topmost visible row.
     */
    public PinnedExpandableListView teamAndFriendList;
    public TeamFriendListAdapter friendAdapter;
    public HiActionBar naviBar;
    private ContactsSortComparator pinyinComparator;
    private CharacterParser characterParser;
    private LetterSearchBar letterSearchBar;
    private View rightEmptyView;
    private TextView letterSearchDialog;
    private LinearLayout leftEmptyView;
    /**
     * Created in the field initializer so initHandler can return it; it holds this activity only
     * through a weak reference.
     */
    private final Handler friendHandler = new FriendHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend;
    }

    @Override
    public void initParam(Context context) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new ContactsSortComparator();
        // letterSearchBar and letterSearchDialog are assigned in initView, so initView has to run
        // first or this line throws NullPointerException.
        letterSearchBar.setTextView(letterSearchDialog);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.ViewIds.navibar_layout);
        scrollViews = (PageContainer) findViewById(R.ViewIds.scrollviews);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent so it can be added as page index 0 of the PageContainer; the
        // same instance is removed and re-added whenever the left page is selected.
        mContactsContainer =
                (LinearLayout) inflater.inflate(R.layout.contact_friend_group_container, null);
        leftEmptyView = (LinearLayout) mContactsContainer.findViewById(R.ViewIds.no_contact);
        mContentLoading = (RelativeLayout) mContactsContainer.findViewById(R.ViewIds.content_loading);
        scrollViews.addView(mContactsContainer, PAGE_SUB_LEFT);

        mContactsIndexContainer =
                (FrameLayout) inflater.inflate(R.layout.contacts_container_no_search, null);
        mContactList = (ListView) mContactsIndexContainer.findViewById(R.ViewIds.list_contacts);
        rightEmptyView = mContactsIndexContainer.findViewById(R.ViewIds.no_contacts);
        letterSearchBar = (LetterSearchBar) mContactsIndexContainer.findViewById(R.ViewIds.letter_search_bar);
        letterSearchDialog = (TextView) mContactsIndexContainer.findViewById(R.ViewIds.letter_search_dialog);
        scrollViews.addView(mContactsIndexContainer, PAGE_SUB_RIGHT);

        scrollViews.setPageListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFriendView();
        initContactsSortView();
        HiApplication.getInstance().ottoEventRegister(this);
    }

    /**
     * Gives every contact a one-letter sort key, the upper-cased first letter of its display
     * name's pinyin. Blank names, names with no pinyin and first letters outside A-Z all get "#".
     * For example, pinyin starting with "w" gives "W", and pinyin starting with a digit gives "#".
     * The list is changed in place.
     */
    private void filledDataByContacts(final ArrayList<ContactsSelectSort> contacts) {
        int size = contacts.size();
        for (int i = 0; i < size; i++) {
            final String findText = contacts.get(i).getDisplayName();
            if (StringCheckUtils.isNonBlankString(findText)) {
                String pinyin = characterParser.getPinyin(findText);
                if (TextUtils.isEmpty(pinyin)) {
                    contacts.get(i).setSortKey("#");
                } else {
                    // pinyin is known to be non-empty here, so substring(0, 1) cannot go out of
                    // range.
                    String sortKey = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
                    if (sortKey.matches("[A-Z]")) {
                        contacts.get(i).setSortKey(sortKey);
                    } else {
                        contacts.get(i).setSortKey("#");
                    }
                }
            } else {
                contacts.get(i).setSortKey("#");
            }
        }
    }

    /**
     * @param typeId   typeid
     * @param showType type
     * @return 填充排序首字母后的联系人列表
     */
    public ArrayList<ContactsSelectSort> getContactsSelectSortListById(long typeId, int showType) {
        // The current user's id scopes the lookup; showType 2 reads the group sort list and any
        // other value reads the plain sort list.
        long ucid = AccountManager2.getInstance().getUserIdValue();
        ArrayList<ContactsSelectSort> sortlist = null;
        if (showType == 2) {
            sortlist = ContactsSelectGroupLogic.getInstance().getGroupSortList(typeId, ucid);
        } else {
            sortlist = ContactsSelectGroupLogic.getInstance().getSortList(typeId, ucid);
        }
        filledDataByContacts(sortlist);
        // For typeId 99 the list keeps the order returned by ContactsSelectGroupLogic; otherwise
        // ContactsSortComparator orders it using the sort keys set just above.
        if (typeId != 99L) {
            Collections.sort(sortlist, pinyinComparator);
        }
        return sortlist;
    }

    /**
     * 初始化好友列表的视图控件
     */
    private void initFriendView() {
        // Guarded so a second call does not build another adapter or add the listeners again.
        if (teamAndFriendList == null) {
            teamAndFriendList = (PinnedExpandableListView) mContactsContainer
                    .findViewById(R.ViewIds.contact_list);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.team_item,
                    teamAndFriendList, false);
            teamAndFriendList.setPinnerHeaderView(view);
            friendAdapter = new TeamFriendListAdapter(this, null);
            teamAndFriendList.setAdapter(friendAdapter);
            // initTaskList starts loading the friend data, and the loading overlay stays visible
            // until notifyAdapterDataSetChanged reports type 1.
            friendAdapter.initTaskList();
            friendAdapter.setNotifier(this);
            showOrHideLoading(true);

            teamAndFriendList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Converts the flat row index into a packed expandable position, so the pinned
                    // header can be set to the group and child now at the top.
                    long position = teamAndFriendList.getExpandableListPosition(firstVisibleItem);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(position);
                    int childPosition = ExpandableListView.getPackedPositionChild(position);
                    teamAndFriendList.configureHeaderView(groupPosition, childPosition);
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // While the list is dragged or flung, ContactLogic's second fetch is locked
                    // and the adapter is marked busy; both are released once scrolling returns to
                    // idle.
                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                            ContactLogic.getInstance().lockSecondFetch();
                            if (friendAdapter != null) {
                                friendAdapter.setBusy(true);
                            }
                        }
                    } else {
                        ContactLogic.getInstance().unlockSecondFetch();
                        if (friendAdapter != null) {
                            friendAdapter.setBusy(false);
                        }
                    }
                }
            });

            // Tapping the pinned header toggles the group of the first visible row, which is the
            // group the header currently stands for.
            teamAndFriendList.setOnPinnedHeaderClickLisenter(v -> {
                ExpandableListView listView = teamAndFriendList;
                int groupPosition = ExpandableListView.getPackedPositionGroup(
                        listView.getExpandableListPosition(
                                listView.getFirstVisiblePosition()));
                if (teamAndFriendList.isGroupExpanded(groupPosition)) {
                    friendAdapter.notifyDataSetChanged();
                    teamAndFriendList.collapseGroup(groupPosition);
                } else {
                    friendAdapter.notifyDataSetChanged();
                    teamAndFriendList.expandGroup(groupPosition);
                }
            });

            teamAndFriendList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                View imageView = v.findViewById(R.ViewIds.friend_head);
                // The friend id comes from a Long tag that the adapter stores on each child row's
                // avatar view. Chat opens at that friend's location, and false is returned so the
                // click is not marked as consumed.
                long friendId = (Long)imageView.getTag(R.ViewIds.tag_imageview_id);
                ChatLauncher.startChatAtLocation(FriendActivity.this, friendId, 1
                        , IntentUtil.buildMsgLocationInfo(null, friendId, 1), false);
                return false;
            });
        }
    }

    /**
     * 显示或隐藏联系人的联系人Loading提示
     *
     */
    private void showOrHideLoading(boolean isShow) {
        // Returns quietly if the left page has not been inflated yet.
        if (mContentLoading == null) {
            return;
        }
        if (isShow) {
            mContentLoading.setVisibility(View.VISIBLE);
        } else {
            mContentLoading.setVisibility(View.GONE);
        }
    }

    /**
     *
     * @param isFriendListVisible isFriendListVisible
     */
    private void refreshFriendList(boolean isFriendListVisible) {
        // true rebuilds the friend task list from the start through initTaskList; false only
        // refreshes the existing data through refreshTaskListData.
        if (isFriendListVisible) {
            LogUtil.i(TAG, "friend list is visible and need refresh");
            if (friendAdapter != null) {
                friendAdapter.initTaskList();
            }
        } else {
            LogUtil.i(TAG, "friend list is not visible or do not need to refresh");
            if (friendAdapter != null) {
                friendAdapter.refreshTaskListData();
            }
        }
    }

    /**
     * Reached through FriendHandler. The first group of codes refreshes the left list's data and
     * the second rebuilds it. 10496 rebuilds it and also re-checks the right page's empty view,
     * and any other code is ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 17:
            case 26:
            case 4100:
            case 4372:
            case 4377:
            case 36887:
            case 36889:
                refreshFriendList(false);
                break;
            case 769:
            case 12306:
                refreshFriendList(true);
                break;
            case 10496:
                if (this.friendAdapter != null) {
                    friendAdapter.initTaskList();
                }
                hideEmptyView();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏emptyview
     */
    public void hideEmptyView() {
        // Does nothing until initView has created the right page.
        if (rightEmptyView == null || mContactList == null) {
            return;
        }
        // The empty view is hidden when the contact list has rows or the follow list in the list
        // header has ids, since that header is content too.
        if (mContactsSelectAdapter != null && mContactsSelectAdapter.getCount() > 0
                || !FollowLogic.getInstance().getFollowPersonIds().isEmpty()) {
            rightEmptyView.setVisibility(View.GONE);
        } else {
            rightEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Contact搜索按钮的逻辑实现
     */
    public void initLetterSearchBar(ContactsSelectAdapter2 adapter) {
        // The letter bar appears only for more than 15 contacts: 16 shows it, and 15 or fewer hide
        // it. Section headers are turned on in both cases.
        if (adapter.getCount() > NEED_SHOW_LETTERBAR_NUM) {
            letterSearchBar.setVisibility(View.VISIBLE);
            adapter.setShowSectionHeaders(true);
        } else {
            letterSearchBar.setVisibility(View.GONE);
            adapter.setShowSectionHeaders(true);
        }
    }

    @Override
    public void initListener(Context context) {
        // 设置选择组的标题
        naviBar.setCenterMenuVisibility(View.VISIBLE);
        naviBar.setCenterLeftBtnText(HiApplication.context
                .getString(R.string.topic_create_navibar_centerleft));
        naviBar.setCenterRightBtnText(HiApplication.context
                .getString(R.string.topic_create_navibar_centerright));

        naviBar.setBackVisibility(View.VISIBLE);
        naviBar.setBackListener(v -> finish());

        NavibarForwardListener navibarForwardListener =
                new NavibarForwardListener(this, 3, R.ViewIds.navibar_layout);
        navibarForwardListener.setBadgeView(naviBar.getNotificationIcon());
        naviBar.setForwardListener(navibarForwardListener);
        // Center Btns选择
        naviBar.setCenterBtnsCheckedChangeListener((group, checkedId) -> {
            // The left container is removed and re-added at index 0 before snapping, so the
            // PageContainer holds that same view at the expected index.
            if (checkedId == R.ViewIds.center_left_btn) {
                if (mContactsContainer != null) {
                    scrollViews.removeViewAt(PAGE_SUB_LEFT);
                    scrollViews.addView(mContactsContainer, PAGE_SUB_LEFT);
                }
                scrollViews.snapToScreen(PAGE_SUB_LEFT);
                // Set Center Title Checked
                naviBar.setCenterMenuChecked(true);
            } else {
                // The right adapter is created on first use and reloaded otherwise; the letter bar
                // and the empty view are re-checked after each load.
                if (mContactsSelectAdapter == null) {
                    mContactsSelectAdapter = new ContactsSelectAdapter2(FriendActivity.this, mContactList, true, 98L, 2);
                    mContactsSelectAdapter.loadData();
                    initLetterSearchBar(mContactsSelectAdapter);
                    mContactList.setAdapter(mContactsSelectAdapter);
                } else {
                    mContactsSelectAdapter.loadData();
                    initLetterSearchBar(mContactsSelectAdapter);
                }
                if (mContactsIndexContainer != null) {
                    scrollViews.removeViewAt(PAGE_SUB_RIGHT);
                    scrollViews.addView(mContactsIndexContainer, PAGE_SUB_RIGHT);
                }
                scrollViews.snapToScreen(PAGE_SUB_RIGHT);
                hideEmptyView();
            }
        });
        letterSearchBar
                .setOnTouchingLetterChangedListener((s, position) -> {
                    // Position 0 of the index bar jumps to the very top, follow-list header
                    // included. Other letters jump to the first contact whose section matches the
                    // letter's first char, and -1, meaning no contact under that letter, leaves
                    // the list where it is.
                    if (position == 0) {
                        mContactList.setSelection(0);
                        return;
                    }
                    int contactIndex = mContactsSelectAdapter.getPositionForSection(s.charAt(0));
                    if (contactIndex != -1) {
                        mContactList.setSelection(contactIndex);
                    }
                });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event goes through dispatchTouchProcess, and its return value is used as the
        // dispatch result.
        return dispatchTouchProcess(ev);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted on scrollViews with a 300 ms delay. The right page is selected only when
        // PreferenceUtil.getFriendPageIndex() equals PAGE_SUB_RIGHT.
        scrollViews.postDelayed(() -> {
            // The stored index is written in onDestroy; unchecking the center menu keeps the
            // navigation buttons in line with the right page.
            if (PreferenceUtil.getFriendPageIndex() == PAGE_SUB_RIGHT) {
                naviBar.setCenterMenuChecked(false);
                scrollViews.setToScreen(PAGE_SUB_RIGHT);
            }
        }, 300);
    }

    /**
     * 初始化联系人列表视图
     *
     */
    private void initContactsSortView() {
        // On the first call the adapter is built, set to notify this activity and given a header
        // frame holding the follow-list fragment; later calls only reload data and re-check the
        // letter bar.
        if (mContactsSelectAdapter == null) {
            mContactsSelectAdapter =
                    new ContactsSelectAdapter2(FriendActivity.this, mContactList
                            , false, 98L, 2);
            mContactsSelectAdapter.loadData();
            mContactsSelectAdapter.setAdapterNotifier(this);
            mContactsSelectAdapter.setActionsHidden(true);
            mContactsSelectAdapter.hideSearchBar();
            initLetterSearchBar(mContactsSelectAdapter);

            // The header frame gets a fixed id so the fragment transaction below can place the
            // fragment into it; it is added as a non-selectable header before the adapter is set.
            FrameLayout layout = new FrameLayout(this);
            layout.setId(R.ViewIds.layout_add_group);
            mContactList.addHeaderView(layout, null, false);
            mContactList.setAdapter(mContactsSelectAdapter);
            getSupportFragmentManager().beginTransaction().replace(layout.getId(),
                    FollowUserListFragment.newInstance(R.layout.fragment_follow_user_list2,
                            R.layout.contact_recent_item2)).commit();

        } else {
            mContactsSelectAdapter.loadData();
            initLetterSearchBar(mContactsSelectAdapter);
        }
        showOrHideLoading(true);
        mContactList.setOnItemClickListener((parent, view, position, id) -> {
            // Item positions count header rows, so the header count is subtracted. With the single
            // follow-list header, tapping position 3 reads adapter item 2. Null items and blank
            // names are ignored.
            int index = position - mContactList.getHeaderViewsCount();
            ContactsSelectSort contactsSelectSort = (ContactsSelectSort) mContactsSelectAdapter.getItem(index);
            if (contactsSelectSort == null) {
                return;
            }
            String name = contactsSelectSort.getDisplayName();
            if (StringCheckUtils.isNullOrBlankText(name)) {
                return;
            }
            long friendId = contactsSelectSort.getFriendId();
            ChatLauncher.startChatAtLocation(this, friendId, 1
                    , IntentUtil.buildMsgLocationInfo(null, friendId, 1), false);
        });
        hideEmptyView();
    }

    @Override
    public void notifyAdapterDataSetChanged(int type, int size) {
        // Type 1 reports on the left friend list and type 3 on the right contact list; each
        // toggles its own empty view and hides the loading overlay. For type 1 with exactly one
        // group, that group is expanded so its members show without a tap.
        if (1 == type) {
            if (size <= 0) {
                leftEmptyView.setVisibility(View.VISIBLE);
                teamAndFriendList.setEmptyView(leftEmptyView);
            } else {
                leftEmptyView.setVisibility(View.GONE);
                if (friendAdapter.getGroupCount() == 1) {
                    teamAndFriendList.expandGroup(0);
                }
            }
            showOrHideLoading(false);
        }
        if (3 == type) {
            if (size <= 0) {
                rightEmptyView.setVisibility(View.VISIBLE);
                // Registering the empty view lets the ListView show it whenever its adapter is
                // empty.
                mContactList.setEmptyView(rightEmptyView);
            } else {
                rightEmptyView.setVisibility(View.GONE);
            }
            initLetterSearchBar(mContactsSelectAdapter);
            showOrHideLoading(false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the event bus, saves the current page for onStart to restore and stops
        // work in both adapters, all before the base class tears down.
        HiApplication.getInstance().ottoEventUnregister(this);
        // shared_pref 保存当前页面
        PreferenceUtil.setFriendPageIndex(scrollViews.getCurrentScreen());
        if (friendAdapter != null) {
            friendAdapter.pauseTaskList();
        }
        if (mContactsSelectAdapter != null) {
            mContactsSelectAdapter.cancelLoading();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Only an orientation change resets the pager to the left page and re-checks the left
        // center button; other configuration changes go straight to the base class.
        if (this.oldConfiguration.orientation != newConfig.orientation) {
            if (mContactsContainer != null) {
                scrollViews.removeViewAt(PAGE_SUB_LEFT);
                scrollViews.addView(mContactsContainer, PAGE_SUB_LEFT);
            }
            scrollViews.snapToScreen(PAGE_SUB_LEFT);
            naviBar.setCenterMenuChecked(true);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void checkFling(int direction) {
        switch (direction) {
            // A right fling closes the page. All other directions are ignored.
            case GESTURE_FLING_RIGHT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void page(int type, boolean isScrolling) {
        // Page changes are only logged; nothing else reacts to them here.
        LogUtil.d(TAG, "PageListener ---> page: " + type + " | " + isScrolling);
    }

    @Override
    public Handler initHandler() {
        return friendHandler;
    }

    /**
     * Keeps the activity only through a WeakReference so queued messages do not hold a finished
     * activity in memory; any message arriving after the activity has been collected is dropped.
     */
    public static class FriendHandler extends Handler {
        public final WeakReference<FriendActivity> activityRef;

        public FriendHandler(FriendActivity activity) {
            activityRef = new WeakReference<FriendActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FriendActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }
}
