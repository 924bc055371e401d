/*
 * Lets the user search one category of share targets (friends, groups, public accounts, staff,
 * group topics) and pick targets to hand back to the select screen. initParam reads the search
 * type, select parameters and already-chosen ids from the intent. When the source type is 1, a tap
 * picks one target and finishes at once; otherwise a ShareMultiTargetPresenter drives avatar
 * headers in the bottom bar. selectedIds is kept in step with those headers through the
 * child-change callbacks and is returned on back press. startSearch schedules each query on a
 * DelayedTask; staff and group-topic results arrive in pages through the two callbacks.
 */
package com.baidu.hi.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.presenter.ShareMultiTargetPresenter;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.search.entity.SearchGroupTopicResult;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.search.viewholder.ViewHolder;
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

import search.FriendSearchLogic;
import search.GroupSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;
import search.config.SearchWeight;
import search.config.SearchWeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareMoreMultiSearchResultActivity extends GlobalSearchMoreResultActivity
        implements ContactsSelectHeaderContainer.ChildChangeListener {

    public static final String TAG = "ShareMultiMoreSearchResultActivity";

    /**
     * Intent extra holding the search type string, which picks the branch in startSearch and
     * decides pullDownRefreshEnable.
     */
    public static final String KEY_TYPE_DATA = "key_data_type";

    public String searchType;

    /**
     * Created only when the source type is not 1, and it is used only on paths for those source
     * types.
     */
    private ShareMultiTargetPresenter selectPresenter;


    /**
     * 当前的页码
     */
    public static int currentPage = 1;

    /**
     * The pending search task; startSearch cancels and replaces it each time, so only the latest
     * keyword is searched.
     */
    public DelayedTask timer;

    /**
     * The paged setAdapter builds this once and then appends pages to it, while the plain
     * setAdapter replaces it every time.
     */
    public GlobalSearchAdapter adapter;

    /**
     * Chosen ids grouped by target type: 1 friend, 2 group, 6 topic, 7 public account, as mapped
     * in onItemClick and updateBottomContainer. A type is removed once its list is empty, so
     * size() counts only types that still hold ids.
     */
    public SparseArray<List<Long>> selectedIds = new SparseArray<>();

    /**
     *  选人界面的底部类
     */
    public ContactSelectBottomLayout bottomLayout;

    /**
     * 选人的通用界面
     */
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;

    /**
     * Read from the "parameters" extra; initParam and onItemClick read its source type, so the
     * starting intent must carry it.
     */
    public SelectParameters mSelectParameters;

    /**
     *  选人界面的activity
     */
    public SelectActivity selectActivity;

    /**
     * From the "key_select_member_max_num" extra; the default Integer.MAX_VALUE means no limit.
     */
    public int memberMaxNum = Integer.MAX_VALUE;

    /**
     * Ids from "key_cannot_select_friends", passed to the presenter as excluded ids.
     */
    public long[] notSelectFriends;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_from_group_more;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void adapterClearAll() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void cancelSearch() {
        if (timer != null) {
            LogUtil.i(TAG, "cancelSearch::queryKeyWord->" + this.queryKeyWord);
            timer.cancel();
        }
    }

    @Override
    public void initListener(Context context) {
        super.initListener(context);
        backBt.setOnClickListener(v -> ShareMoreMultiSearchResultActivity.this.onBackPressed());
        searchCancelBt.setOnClickListener(v -> ShareMoreMultiSearchResultActivity.this.finish());
        contactsSelectHeaderContainer.setOnChildChangedNotify(this);
        bottomLayout.setSelectButtonClickListener(v -> {
            // With no network the selection is not sent; recomputing the child count only
            // refreshes the bottom bar state.
            if (!NetworkUtil2.checkNetworkAvailable()) {
                onChildNumChanged();
                return;
            }

            // The select screen is looked up again here because it may not have been found when
            // initParam ran.
            if (selectActivity == null) {
                BaseActivity activity = BaseActivity.getSecondActivity();
                if (activity != null) {
                    selectActivity = activity;
                }
            }

            if (selectActivity != null) {
                // If the select screen has no callback yet, ShareLogic.selectVCardTarget is called
                // with it before finishing.
                if (selectActivity.getSelectCallback() == null) {
                    ShareLogic.getInstance().selectVCardTarget(selectActivity);
                }
                ClickStatTracker.getInstance().reportClick(contactsSelectHeaderContainer.getChildCount());
                selectActivity.onSelectFinish(new SelectActivity[] {this}, selectedIds);
            }
        });
        listView.setPullRefreshListViewListener(pullRefreshListViewListener);
    }

    @Override
    public void initParam(Context context) {
        if (getIntent() != null) {
            searchType = getIntent().getStringExtra(KEY_TYPE_DATA);
            Bundle bundle = getIntent().getExtras();
            // Earlier selections are taken only when parameters are present, and they replace the
            // empty default map.
            if ((bundle != null) && (bundle.getParcelable("parameters") != null)) {
                mSelectParameters = bundle.getParcelable("parameters");
                if (bundle.get("multi_select_id_key") != null) {
                    selectedIds = (SparseArray<List<Long>>) bundle.get("multi_select_id_key");
                }
            }
            memberMaxNum = getIntent().getIntExtra("key_select_member_max_num", Integer.MAX_VALUE);
            notSelectFriends = getIntent().getLongArrayExtra("key_cannot_select_friends");
        }
        msgRecord.setVisibility(View.GONE);
        super.initParam(context);

        BaseActivity activity = BaseActivity.getSecondActivity();
        if (activity != null) {
            selectActivity = activity;
        }

        // Source type 1 is single-pick: the bottom bar is hidden and no presenter exists. Any
        // other value shows the bar, builds the presenter with the excluded ids and current
        // selection, and draws headers for ids handed in.
        if (mSelectParameters.getSourceType() == 1) {
            bottomLayout.setBottomVisibility(View.GONE);
        } else {
            bottomLayout.setBottomVisibility(View.VISIBLE);
            selectPresenter = new ShareMultiTargetPresenter(ShareMoreMultiSearchResultActivity.this,
                    mSelectParameters,
                    contactsSelectHeaderContainer);
            selectPresenter.setExcludedIds(notSelectFriends);
            selectPresenter.setMultiSelectIds(selectedIds);
            updateBottomContainer(selectedIds);
        }
    }

    @Override
    public void initView(Context context) {
        // bottomLayout joins the otto event bus here and leaves it in onDestroy, so each
        // registration is paired with an unregistration.
        super.initView(context);
        bottomLayout = new ContactSelectBottomLayout(this);
        HiApplication.getInstance().ottoEventRegister(bottomLayout);
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        if (selectedIds.size() > 0) {
            SerializableSparseArray data
                    = new SerializableSparseArray(selectedIds.size());
            data.add(selectedIds);
            bundle.putSerializable("multi_select_id_key",
                    data);
        }
        Intent intent = new Intent();
        LogUtil.d(TAG, "back pressed->" + bundle + "");
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onChildAdded() {
        bottomLayout.onChildAdded();
    }

    @Override
    public void onChildNumChanged() {
        int childCount = contactsSelectHeaderContainer.getChildCount();
        boolean viewEnable = childCount > 0;
        bottomLayout.onChildNumChanged(childCount, viewEnable);
    }

    @Override
    public void onChildRemoved(View child) {
        if (child instanceof ContactsSelectHeaderWapper) {
            ShareContactsSelectSort shareContactsSelectSort =
                    ((ContactsSelectHeaderWapper) child).getShareContactsSelectSort();
            if (shareContactsSelectSort != null) {
                removeSelect(shareContactsSelectSort.getSelectedId(), shareContactsSelectSort.getType());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
    }

    @Override
    public void onItemClick(View pView, int position, long id) {
        HashMap<String, String> dataMap;

        ClickStatTracker.getInstance().addOperationFlag(1);

        if (mSelectParameters.getSourceType() != 1) {
            selectPresenter.setMultiSelectIds(selectedIds);
            selectPresenter.onItemClicked(queryKeyWord, pView, position);
        } else {
            // Single-pick sends only the tapped target, so earlier ids are dropped.
            selectedIds.clear();
            ViewHolder holder = (ViewHolder) pView.getTag();
            List<Long> beans = new ArrayList<>();
            beans.add(holder.id);
            int type;
            // The row type picks the target type and a local click flag: public accounts 7 (flag
            // 64), groups 2 and topics 6 (flag 32), anything else a friend 1 (flag 16).
            switch (holder.type) {
                case "type_public":
                    type = 7;
                    ClickStatTracker.getInstance().addLocalFlag(64);

                    break;
                case "type_groups":
                    type = 2;
                    ClickStatTracker.getInstance().addLocalFlag(32);
                    break;
                case "type_topics":
                    type = 6;
                    ClickStatTracker.getInstance().addLocalFlag(32);
                    break;
                // For server group results the click position id is the group id. The map's "type"
                // field must hold a number: "1" means a group (2) and any other number means a
                // topic (6).
                case "type_search_groups":
                    long gid = id;
                    GroupLogic.getInstance()
                            .onGroupClicked("ShareMultiMoreSearchResultActivity", gid);
                    dataMap = holder.dataMap;
                    String isPermanent = GlobalSearchLogic.getStringValue(dataMap, "type");
                    if (Integer.parseInt(isPermanent) == 1) {
                        type = 2;
                    } else {
                        type = 6;
                    }
                    ClickStatTracker.getInstance().addLocalFlag(32);
                    break;
                default:
                    type = 1;
                    ClickStatTracker.getInstance().addLocalFlag(16);
                    break;
            }
            selectedIds.put(type, beans);
            if (selectActivity != null) {
                if (selectActivity.getSelectCallback() == null) {
                    ShareLogic.getInstance().selectVCardTarget(selectActivity);
                }
                selectActivity.onSelectFinish(new Activity[] {this}, selectedIds);
            }
        }
    }

    @Override
    public boolean pullDownRefreshEnable() {
        return "type_search_groups".equals(searchType)
                || "type_meetings".equals(searchType)
                || "type_staffs".equals(searchType);
    }

    /**
     * id is a long, so list.remove boxes it to Long and removes by value, not by index. A type
     * with no list gets a throwaway empty one, so the call ends by removing an absent key and
     * changes nothing.
     */
    public void removeSelect(long id, int type) {
        LogUtil.i(TAG, "removeSelect->" + id + "type->" + type);
        List<Long> list = selectedIds.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        }
        list.remove(id);
        // Dropping emptied types keeps selectedIds.size() above zero only when something is
        // selected, which onBackPressed depends on.
        if (list.size() != 0) {
            selectedIds.put(type, list);
        } else {
            selectedIds.remove(type);
        }
    }

    /**
     * The contains check keeps each id once per type, even if a header for an already chosen id is
     * added again. New lists are CopyOnWriteArrayList, and put stores a newly made list in the
     * map.
     */
    public void select(long imId, int type) {
        LogUtil.i(TAG, "select imid->" + imId + "type->" + type);
        List<Long> list = selectedIds.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        }
        if (!list.contains(imId)) {
            list.add(imId);
        }
        selectedIds.put(type, list);
    }

    /**
     * Used for paged server results and run on the UI thread. A response is dropped when its
     * keyword no longer matches the search box, so a late answer to an old query cannot overwrite
     * newer results.
     */
    public void setAdapter(final String keyword, final SparseArray<HashMap<String, String>> dataSource,
                              final int totalNum) {
        runOnUiThread(() -> {
            ShareMoreMultiSearchResultActivity.this.dismissMsgSearchLoading();
            gifview.setVisibility(View.GONE);
            if (!keyword.equals(search.getText().toString())) {
                return;
            }
            // totalNum 0 shows the no-result text built from queryKeyWord.
            if (totalNum == 0) {
                String quentKey = String.format(
                        ShareMoreMultiSearchResultActivity.this.getString(R.string.roam_msg_search_no_related_msg),
                        queryKeyWord);
                ShareMoreMultiSearchResultActivity.this.hideResultView();
                noMsgRecord.setVisibility(View.VISIBLE);
                noMsgRecord.setText(quentKey);
            } else {
                noMsgRecord.setVisibility(View.GONE);
                ShareMoreMultiSearchResultActivity.this.showResultView();
                // The first page creates the adapter and later pages are passed to
                // notifyMoreHttpSearchDataChange.
                if (adapter == null) {
                    adapter = new GlobalSearchAdapter(ShareMoreMultiSearchResultActivity.this, listView,
                            dataSource, onItemEvent);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyMoreHttpSearchDataChange(dataSource);
                }

                // More pages remain while the list holds fewer items than the server total. For
                // example, 20 items against a total of 45 moves currentPage to the next page and
                // keeps load-more on.
                if (adapter.getItemCount() < totalNum) {
                    currentPage++;
                    listViewRefreshAble(true);
                } else {
                    listViewRefreshAble(false);
                }
            }
        });
    }

    @Override
    public void startSearch(final String keyword, final boolean isFirst) {
        if (TextUtils.isEmpty(searchType)) {
            setAdapter(null);
            return;
        }

        if (!NetworkUtil2.checkNetworkAvailable()
                && (searchType.equals("type_staffs")
                || searchType.equals("type_meetings")
                || searchType.equals("type_search_groups"))) {
            dismissMsgSearchLoading();
            gifview.changeImageByType(1);
            gifview.setVisibility(View.VISIBLE);
            hideResultView();
            return;
        }
        LogUtil.i(TAG, String.format("searchType=%s, keyword=%s, isFirst=%s",
                searchType, keyword, isFirst));
        if (timer != null) {
            timer.cancel();
        }
        timer = new DelayedTask(() -> {
            // A first search resets currentPage inside the task, just before the switch reads it,
            // so it always asks for page 1; load-more passes false and keeps the advanced page.
            if (isFirst) {
                runOnUiThread(() -> ShareMoreMultiSearchResultActivity.this.showMsgSearchLoading());

                currentPage = 1;
            }
            switch (searchType) {
                // Local searches fill the map inside the task and show it through the plain
                // setAdapter, with no paging.
                case "type_friends": {
                    SparseArray<HashMap<String, String>> dataSourceMap = new SparseArray<>();
                    ContactLogic.getInstance().searchFriends(null, keyword,
                            dataSourceMap, null, null,
                            false, -1, false, false);
                    setAdapter(dataSourceMap);
                    break;
                }
                case "type_groups": {
                    SparseArray<HashMap<String, String>> dataSourceMap = new SparseArray<>();
                    ContactLogic.getInstance().searchGroupsAsync(null, keyword,
                            dataSourceMap, -1, false, true);
                    setAdapter(dataSourceMap);
                    break;
                }
                case "type_public": {
                    SparseArray<HashMap<String, String>> dataSourceMap = new SparseArray<>();
                    ContactLogic.getInstance().searchPublicAccounts(null, keyword,
                            dataSourceMap, -1);
                    setAdapter(dataSourceMap);
                    break;
                }
                // Staff are requested 20 per page, matching MAX_STAFF_SHOW_NUM; results come back
                // through employeeCallback.
                case "type_staffs": {
                    FriendSearchLogic.getInstance().searchEmployeeMerged(
                            keyword,
                            currentPage,
                            20,
                            employeeCallback,
                            false);
                    break;
                }
                // Group topics are requested 15 per page with the "my_all" scope; results come
                // back through groupTopicCallback.
                case "type_search_groups": {
                    GroupSearchLogic.getInstance().searchGroupTopics(keyword, currentPage,
                            15, "my_all", groupTopicCallback);
                    break;
                }
                // Types without a case here, "type_meetings" included, show the no-result view.
                default:
                    setAdapter(null);
            }
        },300);
    }

    /**
     *  使用上一个分享界面过来的ids更新底部下方的头象显示
     */
    public void updateBottomContainer(SparseArray<List<Long>> selectedIds) {
        LogUtil.d(TAG, "updateBottomContainer->" + selectedIds);
        for (int typeIndex = 0; typeIndex < selectedIds.size(); typeIndex++) {
            List<Long> values = selectedIds.valueAt(typeIndex);
            for (Long value : values) {
                if (value == null) {
                    continue;
                }
                int key = selectedIds.keyAt(typeIndex);
                String headName = "";
                switch (key) {
                    case 1: {
                        Friend friend = FriendLogic.getInstance().getCachedFriendSync(value);
                        if (friend != null) {
                            headName = friend.getHeadMd5();
                        }
                        break;
                    }
                    //群和话题用的是同一个名称规则
                    case 2:
                    case 6: {
                        Group group = GroupLogic.getInstance().getGroup(value);
                        if (group != null) {
                            headName = Group.formatHeadFileName(group.head);
                        }
                        break;
                    }
                    case 7: {
                        PublicAccount publicAccount = PublicAccountDBUtil.getInstance().findById(value);
                        if (publicAccount != null) {
                            headName = publicAccount.getPicURL();
                        }
                        break;
                    }
                    default:
                }
                ShareContactsSelectSort sort = new ShareContactsSelectSort(value,
                        key, headName);
                selectPresenter.addSortHeader(sort, -1);
            }
        }
    }

    @Override
    public void onChildAdded(View child) {
        if (child instanceof ContactsSelectHeaderWapper) {
            ShareContactsSelectSort sort =
                    ((ContactsSelectHeaderWapper) child).getShareContactsSelectSort();
            if (sort != null) {
                select(sort.getSelectedId(), sort.getType());
            }
        }
    }

    /**
     * Only onMore acts; it requests the next page with isFirst false, so currentPage is not reset.
     * Refresh and state changes do nothing.
     */
    private final PullRefreshHelper.PullRefreshListener pullRefreshListViewListener =
            new PullRefreshHelper.PullRefreshListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onMore() {
                    ShareMoreMultiSearchResultActivity.this.startSearch(queryKeyWord, false);
                }

                @Override
                public void onStateChanged(int state) {
                }
            };


    /**
     * Used for local one-shot results: each call builds a new adapter, and a null or empty map
     * shows the no-result message. Unlike the paged version, it does not check the keyword against
     * the search box.
     */
    public void setAdapter(final SparseArray<HashMap<String, String>> dataSource) {
        runOnUiThread(() -> {
            ShareMoreMultiSearchResultActivity.this.dismissMsgSearchLoading();
            gifview.setVisibility(View.GONE);
            if (dataSource != null && dataSource.size() > 0) {
                noMsgRecord.setVisibility(View.GONE);
                showResultView();
                adapter = new GlobalSearchAdapter(ShareMoreMultiSearchResultActivity.this,
                        listView, dataSource, onItemEvent);
                listView.setAdapter(adapter);
            } else {
                String quentKey = String.format(
                        ShareMoreMultiSearchResultActivity.this.getString(R.string.roam_msg_search_no_related_msg),
                        queryKeyWord);
                ShareMoreMultiSearchResultActivity.this.hideResultView();
                noMsgRecord.setVisibility(View.VISIBLE);
                noMsgRecord.setText(quentKey);
            }
        });
    }

    /**
     * Also the staff page size, so the per-page key offsets below line up with the requested page.
     */
    private static final int MAX_STAFF_SHOW_NUM = 20;

    /**
     * Staff rows are keyed weight.staffsType plus a running index that starts at (page-1)*20+1,
     * and the divider sits at weight.staffsType itself. Because SparseArray keys are ordered, the
     * divider comes first; for example, page 2 rows start at staffsType+21.
     */
    public final SearchCallback<SearchStaffsResult> employeeCallback = new SearchCallback<SearchStaffsResult>() {
        @Override
        public void onSuccess(String keyword, String searchKey, List<SearchStaffsResult> resultList,
                                 int page, int totalNum) {

            SparseArray<HashMap<String, String>> staffSearchMap
                    = new SparseArray<>(MAX_STAFF_SHOW_NUM);
            SearchWeight weight = SearchWeightUtil.getCurrentWeight();

            int staffSize = (page-1) * MAX_STAFF_SHOW_NUM + 1;
            for (SearchStaffsResult staffsResult : resultList) {
                // The signed-in user is skipped without using up an index, so the remaining rows
                // stay contiguous.
                if (staffsResult.getUid() == AccountManager2.getInstance().getUserIdValue()) {
                    continue;
                }
                HashMap<String, String> map = FriendSearchLogic.getInstance()
                        .toStaffMap(staffsResult, keyword);
                // No page shows more than MAX_STAFF_SHOW_NUM rows, whatever the server returned.
                if (staffSearchMap.size() >= MAX_STAFF_SHOW_NUM) {
                    break;
                }
                staffSearchMap.put(weight.staffsType + staffSize++, map);
            }

            // The divider row is added only when at least one staff row exists, so an empty page
            // adds no lone header.
            if (staffSearchMap.size() > 0) {
                HashMap<String, String> headerType = new HashMap<>();
                headerType.put("match_TYPE", "type_staffs_divide");
                staffSearchMap.put(weight.staffsType, headerType);
            }

            setAdapter(keyword, staffSearchMap, totalNum);
        }

        @Override
        public void onSuccessWithRecommend(String keyword, String searchKey, List<SearchStaffsResult> resultList,
                                              int page, int totalNum, RECDataJsonEntity recommend) {
            // Results with a recommendation go to SearchResultDispatcher.dispatchSuccess, along
            // with this callback.
            SearchResultDispatcher.dispatchSuccess(this, keyword, searchKey, resultList, page, totalNum, recommend);
        }

        @Override
        public void onFail(String keyword, int errorCode, int category,
                              int errorId, int visibility) {
            // A failed staff search shows the no-result view.
            setAdapter(null);
        }
    };

    /**
     * Builds pages of 15 keyed SearchWeight.WEIGHT_LEVEL_H0 plus an index from (page-1)*15+1; for
     * example, page 3 starts at H0+31. The divider takes H0 itself, and MAX_STAFF_SHOW_NUM is used
     * here only as the map's starting capacity.
     */
    public final SearchCallback<SearchGroupTopicResult> groupTopicCallback
            = new SearchCallback<SearchGroupTopicResult>() {

        @Override
        public void onSuccess(String keyword, String searchKey,
                                 List<SearchGroupTopicResult> resultList,
                                 int page, int totalNum) {
            SearchWeight weight = SearchWeightUtil.getCurrentWeight();

            SparseArray<HashMap<String, String>> groupTopicSearchMap
                    = new SparseArray<>(MAX_STAFF_SHOW_NUM);

            int staffSize = (page-1) * 15 + 1;
            for (SearchGroupTopicResult result : resultList) {
                HashMap<String, String> map = GroupSearchLogic.getInstance().toSearchResultMap(result, keyword);
                if (groupTopicSearchMap.size() >= 15) {
                    break;
                }
                groupTopicSearchMap.put(SearchWeight.WEIGHT_LEVEL_H0 + staffSize++, map);
            }

            if (groupTopicSearchMap.size() > 0) {
                HashMap<String, String> headerType = new HashMap<>();
                headerType.put("match_TYPE", "type_groups_divide");
                groupTopicSearchMap.put(SearchWeight.WEIGHT_LEVEL_H0, headerType);
            }

            setAdapter(keyword, groupTopicSearchMap, totalNum);
        }

        @Override
        public void onSuccessWithRecommend(String keyword, String searchKey,
                                              List<SearchGroupTopicResult> resultList,
                                              int page, int totalNum, RECDataJsonEntity recommend) {
            // Results with a recommendation go to SearchResultDispatcher.dispatchSuccess, along
            // with this callback.
            SearchResultDispatcher.dispatchSuccess(this, keyword, searchKey, resultList, page, totalNum, recommend);
        }

        @Override
        public void onFail(String keyword, int errorCode,
                              int category, int errorId, int visibility) {
            // A failed group/topic search shows the no-result view.
            setAdapter(null);
        }
    };

}
