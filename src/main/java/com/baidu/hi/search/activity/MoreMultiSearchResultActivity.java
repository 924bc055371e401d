/*
 * Activity that shows the full list for one search result category and lets the user pick entries
 * from it into a multi-select header bar. startSearch waits 300 ms before each query and routes
 * it, by the searchType intent extra, to a staff, group-topic, eapp, public account, friend or
 * group search. Every result path ends in one of the setAdapter overloads, which update the list
 * on the UI thread. Staff and group-topic searches are paged: the pull-up listener calls
 * startSearch again, and setAdapter advances the static currentPage until the adapter holds at
 * least the reported total. Picks live in selectedIds and are mirrored in the header container
 * through the presenter and the child-change callbacks; back returns them to the caller, and
 * confirm hands them to a SelectActivity.
 */
package com.baidu.hi.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.presenter.MultiSelectPresenter;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.search.entity.SearchGroupTopicResult;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.share.SelectCallbacks;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;

import eapp.db.PublicAccountDBUtil;

import account2.AccountManager2;

import search.EappSearchLogic;
import search.FriendSearchLogic;
import search.GroupSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;
import search.config.SearchWeight;
import search.config.SearchWeightUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 更多结果页
 */
public class MoreMultiSearchResultActivity extends GlobalSearchMoreResultActivity implements ContactsSelectHeaderContainer.ChildChangeListener {


    private static final String TAG = "MoreMultiSearchResultActivity";

    /**
     * Intent extra key whose string value becomes searchType and picks the search branch in
     * startSearch.
     */
    public static final String KEY_TYPE_DATA = "key_data_type";

    /**
     * Read from the "start_from_key" extra and only passed on to the MultiSelectPresenter.
     */
    public String startFrom;

    /**
     * Selected ids grouped by a type key. The header callbacks always use key 1, and
     * updateBottomContainer also reads keys 2, 6 and 7. The map may be replaced wholesale from
     * intent or result extras. removeSelect drops a key once its list becomes empty.
     */
    public SparseArray<List<Long>> selectedIds =  new SparseArray();

    /**
     * Read from the "key_imid" extra, defaulting to 0, and passed to the presenter.
     */
    public long imid;

    /**
     * Created by the first successful result; the paged setAdapter appends to it, and the
     * single-map setAdapter replaces it.
     */
    public GlobalSearchAdapter adapter;

    /**
     * Pull-up listener that only acts on onMore; pull-down refresh and state changes are ignored
     * here.
     */
    private final PullRefreshHelper.PullRefreshListener pullRefreshListViewListener
            = new PullRefreshHelper.PullRefreshListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onMore() {
            // Passes false so the page counter is not reset and the next page of the same query is
            // requested.
            startSearch(queryKeyWord, false);
        }

        @Override
        public void onStateChanged(int state) {

        }
    };

    /**
     * Category key from the intent, such as "type_staffs" or "type_groups"; when empty,
     * startSearch shows the no-match view straight away.
     */
    public String searchType;

    /**
     * 搜索结果当前页码
     */
    public static int currentPage = 1;

    //每次请求的数据分页大小
    private static final int MAX_STAFF_SHOW_NUM = 20;

    /**
     * 只选择同事
     */
    public boolean onlyCorp;

    /**
     * Receiver of the final selection; it is resolved from BaseActivity.getSecondActivity() and
     * cast, so that activity must be a SelectActivity.
     */
    public SelectActivity selectActivity;

    /**
     * Built at the end of initParam; onItemClick and updateBottomContainer go through it, and
     * onItemClick skips the click while it is null.
     */
    private MultiSelectPresenter selectPresenter;

    /**
     * Taken from bottomLayout in initView, so its children are the visible selection chips that
     * the onChild callbacks react to.
     */
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;

    /**
     * Registered on the Otto bus in initView and unregistered in onDestroy; the two calls must
     * stay paired.
     */
    public ContactSelectBottomLayout bottomLayout;

    /**
     * Integer.MAX_VALUE is also the default used when the intent has no
     * "key_select_member_max_num" extra; the value goes to the presenter.
     */
    public int memberMaxNum = Integer.MAX_VALUE;

    //可以被点击确认按钮的最小人数
    public int btnEnableNum;

    //选择的联系人的数量
    public int memberNum;

    //不能选择的人
    public long[] notSelectFriends;

    /**
     * Pending delayed search; startSearch cancels the previous one before scheduling a new one, so
     * only the last keystroke within 300 ms reaches the search logic.
     */
    public DelayedTask timer;

    /**
     * Turns one page of staff results into list rows whose sparse-array keys keep the rows in
     * order across pages.
     */
    public final SearchCallback<SearchStaffsResult> employeeCallback
            = new SearchCallback<SearchStaffsResult>() {
        @Override
        public void onSuccess(String searchId, String searchId1, List<SearchStaffsResult> items, int currPage, int totalPage) {

            SparseArray<HashMap<String, String>> sparseArray = new SparseArray<>(MAX_STAFF_SHOW_NUM);
            //权重Key
            SearchWeight weight = SearchWeightUtil.getCurrentWeight();
            // Keys continue from earlier pages: on page 2 the index starts at (2 - 1) * 20 + 1 =
            // 21, so rows get staffsType + 21 upward and do not overwrite page 1 rows when the
            // adapter merges them.
            int staffIndex = ((currPage - 1) * MAX_STAFF_SHOW_NUM) + 1;
            for (SearchStaffsResult staff : items) {
                // The signed-in user is left out of their own pick list and does not use up an
                // index.
                if (staff.getUid() == AccountManager2.getInstance().getUserIdValue()) {
                    continue;
                }
                HashMap<String, String> mData = FriendSearchLogic.getInstance().toStaffMap(staff, searchId);
                // At most 20 rows per page are kept; once the map is full the loop stops and the
                // remaining items are dropped.
                if (sparseArray.size() < MAX_STAFF_SHOW_NUM) {
                    sparseArray.put(weight.staffsType + staffIndex, mData);
                    staffIndex ++;
                } else {
                    break;
                }
            }

            // The divider row takes the bare staffsType key, the smallest key on page 1, so
            // SparseArray's ascending key order places it above the staff rows.
            if (sparseArray.size() > 0) {
                HashMap<String, String> mData = new HashMap<>();
                mData.put("match_TYPE", "type_staffs_divide");
                sparseArray.put(weight.staffsType, mData);
            }
            // The value passed as the total is totalPage, and setAdapter compares it with the
            // adapter's item count to decide whether more pages can load.
            setAdapter(searchId, sparseArray, totalPage);
        }

        // Recommendation results are forwarded to SearchResultDispatcher together with this
        // callback.
        @Override
        public void onSuccessWithRecommend(String query, String corpid, List<SearchStaffsResult> items, int currPage, int totalPage, RECDataJsonEntity recommendEntity) {
            SearchResultDispatcher.dispatchSuccess(this, query, corpid, items, currPage, totalPage, recommendEntity);
        }

        // Any failure clears to the no-match view through the single-map setAdapter.
        @Override
        public void onFail(String query, int phase, int groupIndex, int firstIndex, int total) {
            setAdapter(null);
        }
    };


    //群和讨论组搜索结果回调，每页15条
    public final SearchCallback<SearchGroupTopicResult> groupTopicCallback = new SearchCallback<SearchGroupTopicResult>() {
        // Same scheme as the staff callback, with 15 rows per page keyed from
        // SearchWeight.WEIGHT_LEVEL_H0.
        @Override
        public void onSuccess(String query, String corpid, List<SearchGroupTopicResult> groupTopicEntityList,
                              int currPage, int totalPage) {
            SearchWeight weight = SearchWeightUtil.getCurrentWeight();
            SparseArray<HashMap<String, String>> sparseArray = new SparseArray<>(MAX_STAFF_SHOW_NUM);
            // Page 3 starts at (3 - 1) * 15 + 1 = 31, matching the page size of 15 requested in
            // startSearch.
            int groupIndex = ((currPage - 1) * 15) + 1;
            for (SearchGroupTopicResult resultEntity : groupTopicEntityList) {
                HashMap<String, String> data = GroupSearchLogic.getInstance().toSearchResultMap(resultEntity,query);
                if (sparseArray.size() < 15) {
                    // Each row is stored under WEIGHT_LEVEL_H0 plus its running index; a page
                    // holds at most 15 rows, and the loop breaks once the map has 15 entries.
                    sparseArray.put(SearchWeight.WEIGHT_LEVEL_H0 + groupIndex, data);
                    groupIndex ++;
                } else {
                    break;
                }
            }

            // The divider uses the bare WEIGHT_LEVEL_H0 key so it sorts before the group rows of
            // that page.
            if (sparseArray.size() > 0) {
                HashMap<String, String> mData = new HashMap<>();
                mData.put("match_TYPE", "type_groups_divide");
                sparseArray.put(SearchWeight.WEIGHT_LEVEL_H0, mData);
            }
            // The query string is passed so setAdapter can drop results for text the user has
            // since changed.
            setAdapter(query, sparseArray, totalPage);
        }

        // Delegates to the shared dispatcher together with this callback.
        @Override
        public void onSuccessWithRecommend(String query, String corpid, List<SearchGroupTopicResult> groupTopicEntityList,
                              int currPage, int totalPage, RECDataJsonEntity recommendEntity) {
            SearchResultDispatcher.dispatchSuccess(this, query, corpid, groupTopicEntityList, currPage, totalPage, recommendEntity);
        }

        // A failed group search ends in the no-match view.
        @Override
        public void onFail(String query, int phase, int groupIndex, int groupId, int time) {
            setAdapter(null);
        }
    };

    /**
     * Wires back, cancel, confirm and pull-up handling on top of the base listeners.
     */
    @Override
    public void initListener(Context context) {
        super.initListener(context);
        // Back goes through onBackPressed so the current selection is returned to the caller
        // instead of being lost.
        backBt.setOnClickListener(v -> {
                    onBackPressed();
                }
        );
        //取消按钮
        searchCancelBt.setOnClickListener(v -> {
                    finish();
                }
        );
        // Makes this activity hear chip additions and removals, which keeps selectedIds in step
        // with the header bar.
        contactsSelectHeaderContainer.setOnChildChangedNotify(this);

        //点击确定
        bottomLayout.setSelectButtonClickListener(v -> {
            // While offline the selection is not submitted; onChildNumChanged only refreshes the
            // confirm button state.
            if (!NetworkUtil2.checkNetworkAvailable()) {
                onChildNumChanged();
                return;
            }
            // Falls back to the second activity when initParam found none; the cast fails if that
            // activity is not a SelectActivity.
            if (selectActivity == null) {
                BaseActivity activity = BaseActivity.getSecondActivity();
                if (activity != null) {
                    selectActivity = (SelectActivity) activity;
                }
            }
            if (selectActivity != null) {
                // When the receiver has no select callback, ShareLogic.selectVCardTarget is called
                // on it before the selection is handed over.
                if (selectActivity.getSelectCallback() == null) {
                    ShareLogic.getInstance().selectVCardTarget(selectActivity);
                }
                // Reports memberNum, the count read from the intent, not the current chip count.
                ClickStatTracker.getInstance().reportClick(memberNum);
                // Hands over this activity and all selected ids, grouped by type key.
                selectActivity.onSelectFinish(new SelectActivity[]{this},selectedIds);
            }
        });
        //上拉加载更多
        listView.setPullRefreshListViewListener(pullRefreshListViewListener);
    }

    /**
     * Unregisters the bus subscriber registered in initView so bottomLayout stops receiving events
     * after this activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
    }

    /**
     * Reads all intent extras before super.initParam, builds the select callback, then creates the
     * presenter and restores chips for the incoming selection.
     */
    @Override
    public void initParam(Context context) {
        if (getIntent() != null) {
            searchType = getIntent().getStringExtra(KEY_TYPE_DATA);
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The selection arrives under "multi_select_id_key" and is cast to
                // SparseArray<List<Long>>; when it is absent, the empty map created at
                // construction is kept.
                Object obj = bundle.get("multi_select_id_key");
                if (obj != null) {
                    selectedIds = (SparseArray<List<Long>>) obj;
                }
            }
            startFrom = getIntent().getStringExtra("start_from_key");
            // Missing extras fall back to 0, Integer.MAX_VALUE, 0, false and 0; notSelectFriends
            // may stay null.
            imid = getIntent().getLongExtra("key_imid", 0);
            memberMaxNum = getIntent().getIntExtra("key_select_member_max_num", Integer.MAX_VALUE);
            btnEnableNum = getIntent().getIntExtra("key_btn_enable_num", 0);
            onlyCorp = getIntent().getBooleanExtra("key_only_corp", false);
            memberNum = getIntent().getIntExtra("key_select_member_num", 0);
            notSelectFriends =  getIntent().getLongArrayExtra("key_cannot_select_friends");
        }

        // The message record view is hidden before the base class runs its own parameter setup.
        msgRecord.setVisibility(View.GONE);
        super.initParam(context);

        //注册确定之后的回调方法
        setSelectCallback(new SelectCallback<Long>() {

            // Parcel writing and describeContents are empty, so nothing of this callback's state
            // is parceled.
            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void onSelectFinish(Activity[] activitys, SparseArray ids, SparseArray groups) {
                SelectCallbacks.notifySelectFinish(this,activitys,ids,groups);
            }

            @Override
            public void onSelectFinish(Activity[] activitys, SparseArray ids, List sort) {
                SelectCallbacks.notifySelectFinishWithSort(this,activitys,ids,sort);
            }

            // Forwards the selection to selectActivity with this activity appended to the chain of
            // activities.
            @Override
            public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> selectedIds) {
                LogUtil.d(TAG,"onSelectFinish ids->"+ selectedIds);
                // A null chain becomes an empty array, so the result then holds only this
                // activity.
                if (activitys == null) {
                    activitys = new Activity[0];
                }
                //传过来已经选择的Activity和本Activity
                Activity[] activitysResult = new Activity[activitys.length + 1];
                // Copies every incoming activity: with 2 incoming, the result array has length 3,
                // indices 0 and 1 are copied, and this activity fills index 2.
                System.arraycopy(activitys, 0, activitysResult, 0, activitysResult.length - 1);

                //本Activity
                activitysResult[activitysResult.length - 1] = MoreMultiSearchResultActivity.this;
                // Nothing is forwarded when no SelectActivity was found.
                if (selectActivity != null) {
                    if (selectActivity.getSelectCallback() == null) {
                        ShareLogic.getInstance().selectVCardTarget(selectActivity);
                    }
                    selectActivity.onSelectFinish(activitysResult, selectedIds);

                }
            }
        });

        // Resolves the receiver of the selection early; the confirm handler retries this lookup if
        // it is still null.
        BaseActivity secondActivity = BaseActivity.getSecondActivity();
        if (secondActivity != null) {
            selectActivity = (SelectActivity) secondActivity;
        }
        // The presenter gets the header container assigned in initView and the limits read above,
        // so those fields must be set before this line.
        selectPresenter = new MultiSelectPresenter(this,startFrom,imid,onlyCorp,memberNum,memberMaxNum,false, contactsSelectHeaderContainer);
        //设置选择成员不能在进行选择
        selectPresenter.setSelectedIds(notSelectFriends);
        //恢复选中状态
        selectPresenter.restoreSelected(selectedIds);
        //全部重新创建
        updateBottomContainer(selectedIds);
    }

    /**
     * Only the three network-backed categories support pull-up paging.
     */
    @Override
    public boolean pullDownRefreshEnable() {
        //员工,群搜索 特殊处理
        return "type_search_groups".equals(searchType) || "type_meetings".equals(searchType) || "type_staffs".equals(searchType);
    }

    /**
     * Creates the bottom bar and its header container that the listeners and the presenter use.
     */
    @Override
    public void initView(Context context) {
        super.initView(context);
        bottomLayout = new ContactSelectBottomLayout(this);

        //Otto注册
        HiApplication.getInstance().ottoEventRegister(bottomLayout);
        // The header container belongs to bottomLayout, so chips show inside the bottom bar.
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();
    }

    /**
     * Layout resource inflated for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_from_group_more;
    }

    /**
     * No handler is needed; results come back through callbacks and runOnUiThread.
     */
    @Override
    public Handler initHandler() {
        return null;
    }

    /**
     * Restores selectedIds into the presenter before each click so it works on the current
     * selection; does nothing while the presenter is null.
     */
    @Override
    public void onItemClick(View convertView, int position, long id) {
        if (selectPresenter != null) {
            selectPresenter.restoreSelected(selectedIds);
            selectPresenter.onItemClick(queryKeyWord, convertView, position);
        }
    }


    /**
     * Empties the adapter if one has been created; otherwise does nothing.
     */
    @Override
    public void adapterClearAll() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Only the pending delayed task is cancelled.
     */
    @Override
    public void cancelSearch() {
        if (timer != null) {
            LogUtil.i(TAG, "cancelSearch::queryKeyWord->" + queryKeyWord);
            timer.cancel();
        }
    }

    /**
     * Checks type and network, then schedules the search for the given keyword 300 ms later.
     */
    @Override
    public void startSearch(String keyword, boolean isFirstInput) {
        // Without a category there is nothing to search, so the no-match view is shown.
        if (TextUtils.isEmpty(searchType)) {
            setAdapter(null);
            return;
        }
        // The three network-backed categories stop early when offline and show gifview with image
        // type 1 instead of results.
        if (!NetworkUtil2.checkNetworkAvailable() && (searchType.equals("type_staffs") || searchType.equals("type_meetings") || searchType.equals("type_search_groups"))) {
            dismissMsgSearchLoading();
            gifview.changeImageByType(1);
            gifview.setVisibility(View.VISIBLE);
            //提示网络异常
            hideResultView();
            return;
        }
        LogUtil.i(TAG, String.format("searchType=%s, keyword=%s, isFirst=%s", searchType, keyword, isFirstInput));
        // Cancels the previous pending search so fast typing starts only one search.
        if (timer != null) {
            timer.cancel();
        }
        //延迟300毫秒后开始搜索
        timer = new DelayedTask(() -> {
                    // A new query shows the loading indicator on the UI thread and restarts paging
                    // at page 1; currentPage is static, so every instance of this activity shares
                    // it.
                    if (isFirstInput) {
                        runOnUiThread(this::showMsgSearchLoading);
                        currentPage = 1;
                    }
                    // A searchType that matches no case ends in the no-match view.
                    switch (searchType) {
                        case "type_staffs":
                            // Requests one page of up to 20 staff at currentPage; employeeCallback
                            // builds the rows.
                            FriendSearchLogic.getInstance().searchEmployeeMerged(keyword, currentPage, MAX_STAFF_SHOW_NUM, employeeCallback, false);
                            break;
                        case "type_eapp":
                            // The eapp search passes its result map directly to the single-map
                            // setAdapter, which replaces the list.
                            EappSearchLogic.getInstance().searchLocalOnly(keyword, new EappSearchLogic.EappSearchCallback() {
                                @Override
                                public void onSuccess(String searchId, String searchId1, SparseArray<HashMap<String, String>> sparseArray, int maxSize) {
                                    setAdapter(sparseArray);
                                }

                                @Override
                                public void onFail(String query, int phase, int groupIndex, int firstIndex, int total) {
                                    setAdapter(null);
                                }
                            }, -1);
                            break;
                        case "type_search_groups":
                            // Requests 15 group topics per page with the "my_all" scope.
                            GroupSearchLogic.getInstance().searchGroupTopics(keyword, currentPage, 15, "my_all", groupTopicCallback);
                            break;
                        case "type_public":
                            SparseArray<HashMap<String, String>> publicAccountsMap = new SparseArray<>();
                            // The public-account, friend and group branches fill a fresh map
                            // through ContactLogic and pass it to the single-map setAdapter, which
                            // replaces the adapter.
                            ContactLogic.getInstance().searchPublicAccounts(null, keyword, publicAccountsMap, -1);
                            setAdapter(publicAccountsMap);
                            break;
                        case "type_friends":
                            SparseArray<HashMap<String, String>> searchFriendsMap = new SparseArray<>();
                            ContactLogic.getInstance().searchFriends(null, keyword, searchFriendsMap, null, null, false, -1, false, false);
                            setAdapter(searchFriendsMap);
                            break;
                        //普通群查询
                        case "type_groups":
                            SparseArray<HashMap<String, String>> sortedMap = new SparseArray<>();
                            // Like the other local branches, this one passes sortedMap to
                            // setAdapter right after the call returns.
                            ContactLogic.getInstance().searchGroupsAsync(null, keyword, sortedMap, -1, false, true);
                            setAdapter(sortedMap);
                            break;
                        default:
                            setAdapter(null);
                            break;
                    }
                }
                , 300);
    }

    /**
     * Adds an id under its type key, creating the list the first time the key is used.
     */
    public void select(long imId, int type) {
        LogUtil.i(TAG, "select imid->" + imId + "type->" + type);
        List<Long> userIds = selectedIds.get(type);
        if (userIds == null) {
            userIds =  new CopyOnWriteArrayList<>();
        }
        // Skipping ids already present means a repeated add leaves a single entry.
        if (!userIds.contains(imId)) {
            userIds.add(imId);
        }
        // Puts the list back, which matters when it was just created.
        selectedIds.put(type,userIds);
    }

    /**
     * Removes an id from its type key and drops the key once its list is empty.
     */
    public void removeSelect(long imId, int type) {
        LogUtil.i(TAG, "removeSelect->" + imId+"type->" + type);
        List<Long> userIds = selectedIds.get(type);
        if (userIds == null) {
            userIds =  new CopyOnWriteArrayList<>();
        }
        // The long argument is boxed to Long, so remove(Object) is chosen and the id is removed by
        // value, not as an index.
        userIds.remove(imId);
        // Keeping no empty lists means selectedIds.size() counts only types that still have picks,
        // which onBackPressed relies on.
        if (userIds.size() != 0) {
            selectedIds.put(type, userIds);
        } else {
            selectedIds.remove(type);
        }
    }

    /**
     * 设置适配器
     *
     * @param query      查询的关键字
     * @param resultList 查询的结果
     * @param number     查询结果的总数
     */
    public void setAdapter(String query, SparseArray<HashMap<String, String>> resultList, int number) {
        // Runs on the UI thread because the search callbacks may arrive on another thread. Results
        // whose query no longer matches the search box are dropped after the loading views are
        // hidden. A total of 0 shows the no-match text. Otherwise the first page creates the
        // adapter and later pages are appended.
        runOnUiThread(() -> {
                    //隐藏加载
                    dismissMsgSearchLoading();
                    //隐藏动图
                    gifview.setVisibility(View.GONE);
                    // Drops late results for text the user has already changed.
                    if (!query.equals(search.getText().toString())) {
                        return;
                    }
                    // Shows the no-match hint, with queryKeyWord filled into the format string.
                    if (number == 0) {
                        //显示没有匹配的内容
                        String recordHint = getString(R.string.roam_msg_search_no_related_msg);
                        recordHint = String.format(recordHint, queryKeyWord);
                        hideResultView();
                        noMsgRecord.setVisibility(View.VISIBLE);
                        noMsgRecord.setText(recordHint);
                    } else {
                        noMsgRecord.setVisibility(View.GONE);
                        showResultView();
                        // The first page creates the adapter; later pages go through
                        // notifyMoreHttpSearchDataChange on the existing one.
                        if (adapter == null) {
                            adapter = new GlobalSearchAdapter(MoreMultiSearchResultActivity.this, listView, resultList, onItemEvent);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyMoreHttpSearchDataChange(resultList);
                        }
                        // Example: with a total of 50 and 21 items after page 1, currentPage
                        // becomes 2 and pull-up stays enabled; once the count reaches 50, loading
                        // more is switched off.
                        if (adapter.getItemCount() >= number) {
                            listViewRefreshAble(false);
                        } else {
                            currentPage++;
                            listViewRefreshAble(true);
                        }
                    }                });
    }

    /**
     * Replaces the whole list with resultList, or shows the no-match hint when it is null or
     * empty. This overload neither checks the query text nor changes paging.
     */
    public void setAdapter(SparseArray<HashMap<String, String>> resultList) {
        runOnUiThread(() -> {
                    //隐藏加载
                    dismissMsgSearchLoading();
                    //隐藏动图
                    gifview.setVisibility(View.GONE);
                    // 不为空并且数据>0就显示结果，否则显示无匹配提示
                    if (resultList != null && resultList.size() > 0) {
                        // A new adapter is created on every call, so earlier rows are not merged.
                        noMsgRecord.setVisibility(View.GONE);
                        showResultView();
                        // onItemEvent comes from the base class and handles row events for this
                        // adapter.
                        adapter = new GlobalSearchAdapter(MoreMultiSearchResultActivity.this, listView, resultList, onItemEvent);
                        listView.setAdapter(adapter);
                    } else {
                        //显示没有匹配的内容
                        String recordHint = getString(R.string.roam_msg_search_no_related_msg);
                        recordHint = String.format(recordHint, queryKeyWord);
                        hideResultView();
                        noMsgRecord.setVisibility(View.VISIBLE);
                        noMsgRecord.setText(recordHint);
                    }                });
    }

    /**
     * Returns the selection to the caller with RESULT_OK; an empty selection sends an empty
     * bundle.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        // The map is wrapped in SerializableSparseArray so it can travel as a Serializable extra
        // under the same key initParam reads.
        if (selectedIds.size() > 0) {
            SerializableSparseArray serializableSparseArray = new SerializableSparseArray<>(selectedIds.size());
            serializableSparseArray.add(selectedIds);
            bundle.putSerializable("multi_select_id_key",serializableSparseArray);
        }
        Intent intent = new Intent();
        LogUtil.d(TAG, "back pressed->" + bundle);
        intent.putExtras(bundle);
        // RESULT_OK is set on both paths, so the caller always receives a result, even with no
        // selection.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Adds a selected chip for every id in the map, looking up its avatar by type key.
     */
    public void updateBottomContainer(SparseArray<List<Long>> selectedIds) {
        LogUtil.d(TAG, "updateBottomContainer->" + selectedIds);
        // Every list in the map is iterated, so none may be null.
        for (int i = 0; i < selectedIds.size(); i++) {
            List<Long> frindIds = selectedIds.valueAt(i);
            for (Long frindId : frindIds) {
                // Null ids are skipped.
                if (frindId == null) {
                    continue;
                }
                String headMd5 = "";
                // Type 1 looks up a cached friend, 2 and 6 a group, and 7 a public account; any
                // other key keeps the empty avatar string.
                switch (selectedIds.keyAt(i)) {
                    case 1:
                        Friend friend = FriendLogic.getInstance().getCachedFriendSync(frindId);
                        if (friend != null) {
                            headMd5 = friend.getHeadMd5();
                        }
                        break;
                    case 2:
                    case 6:
                        Group group = GroupLogic.getInstance().getGroup(frindId);
                        if (group != null) {
                            headMd5 = Group.formatHeadFileName(group.head);
                        }
                        break;
                    case 7:
                        PublicAccount publicAccount = PublicAccountDBUtil.getInstance().findById(frindId);
                        if (publicAccount != null) {
                            headMd5 = publicAccount.getPicURL();
                        }
                        break;
                    default:
                        break;
                }
                // Chips are marked selected and added through the presenter with position -1.
                ContactsSelectSort sort = new ContactsSelectSort();
                sort.setFriendId(frindId);
                sort.setHeadMd5(headMd5);
                sort.setSelected(true);
                selectPresenter.addSortHeader(sort, -1, null);
            }
        }
    }

    /**
     * Each chip added to the header is recorded in selectedIds under type key 1.
     */
    @Override
    public void onChildAdded(View child) {
        if (child instanceof ContactsSelectHeaderWapper) {
            ContactsSelectHeaderWapper wapper = (ContactsSelectHeaderWapper) child;
            ContactsSelectSort sort = wapper.getContactsSelectSort();
            if (sort != null) {
                // The type key is fixed at 1 whatever kind of entry the chip stands for.
                select(sort.getFriendId(), 1);
            }
        }
    }

    /**
     * Recomputes the confirm button state from the number of chips in the header.
     */
    @Override
    public void onChildNumChanged() {
        // Example: with btnEnableNum 3, two chips keep the button off and three turn it on; with
        // btnEnableNum 0, zero chips still leave it off because of the count > 0 check.
        int currentCount = contactsSelectHeaderContainer.getChildCount();
        // The confirm button is enabled when the header has at least one entry and the minimum count.
        bottomLayout.onChildNumChanged(currentCount, currentCount > 0 && currentCount >= btnEnableNum);
    }

    /**
     * Passes the event to the bottom bar.
     */
    @Override
    public void onChildAdded() {
        bottomLayout.onChildAdded();
    }

    /**
     * A removed chip takes its id out of type key 1, the same key that onChildAdded writes.
     */
    @Override
    public void onChildRemoved(View child) {
        if (child instanceof ContactsSelectHeaderWapper) {
            ContactsSelectHeaderWapper wapper = (ContactsSelectHeaderWapper) child;
            ContactsSelectSort sort = wapper.getContactsSelectSort();
            if (sort != null) {
                removeSelect(sort.getFriendId(), 1);
            }
        }
    }

    /**
     * Handles the result of request 1002 by replacing the selection and rebuilding the chips.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult->" + requestCode + " resultCode->" + resultCode);

        if (requestCode == 1002 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // Chips are cleared before the extras are read, so if the extras or the selection are
            // missing the header stays empty while selectedIds keeps its old content.
            contactsSelectHeaderContainer.removeAllViews();
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            LogUtil.d(TAG, "bundule->" + extras);
            Object obj = extras.get("multi_select_id_key");
            if (obj == null) {
                return;
            }
            // The returned map replaces selectedIds entirely and is then drawn again as chips.
            selectedIds = (SparseArray<List<Long>>) obj;
            updateBottomContainer(selectedIds);
        }
    }
}
