/*
 * Runs the contact part of a global search: a keyword or filter change goes through
 * afterTextChanged to startSearch, which clears the shared matchResults, sets up searchLatch and
 * schedules performSearch plus, for the combined, staff and related-people modes,
 * waitForSearchResults. performSearch picks a source by searchType. Friend and phone-contact
 * matches are pushed straight to the adapter on the UI thread. Staff, related-people and combined
 * searches merge their rows into matchResults from callbacks and count the latch down.
 * waitForSearchResults then waits up to 3500 ms and hands a copy of matchResults to the adapter
 * through refreshUi. Report records are filled in at each stage.
 */
package com.baidu.hi.search.activity;

import ae.SearchListener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.feature.SearchToggles;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.entity.json.RelatedPeopleItemJsonEntity;
import com.baidu.hi.search.event.GlobalSearchClear;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.search.recommendation.RecommendOnNoResultUtil;
import com.baidu.hi.search.viewholder.ViewHolderLoadMore;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import search.callback.SeparatorClickListener;

import search.SearchCallback;
import search.FriendSearchLogic;
import search.SearchResultDispatcher;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

/**
 * 全局搜索联系人主界面
 */
public class GlobalSearchContactsFragment extends GlobalSearchBaseFragment implements SeparatorClickListener {
    public static final String TAG = "GlobalSearchContactsFragment";

    /**
     * Page size passed to every employee search, so each staff page holds at most 20 rows.
     */
    public static final int MAX_STAFF_SHOW_NUM = 20;

    public static final int MAP_TYPE_STAFFS = 1;
    public static final int MAP_TYPE_RELATED_PEOPLE = 2;
    /**
     * Static, so every instance of this fragment shares one page counter; performSearch resets it
     * to 1 on refresh and onMore advances it.
     */
    public static int pageIndex = 1;

    //本地匹配数据
    public final HashMap<String, List<String>> localMatchMap = new HashMap<>();
    /**
     * Empty means the combined search; it can also be null after clearSearchFilter, which
     * performSearch turns back into an empty string before switching on it.
     */
    public String searchType = ""; //搜索类型，比如好友中搜索/企业员工中搜索
    /**
     * Recreated by startSearch only for the combined (count 3), staff and related-people (count 1)
     * modes; every source in those modes counts it down once when it finishes or is skipped.
     */
    public CountDownLatch searchLatch;
    /**
     * Holds the searchType of the last search that afterTextChanged let through, so the same
     * keywords and filter are not searched twice.
     */
    public String lastSearchType = "";
    public UnifiedSearchReport.ShowListOptEvent loadMoreReport; //加载更多的日志
    /**
     * Indexed by the values searchTypeToIndex returns and by dialog positions, so the order of the
     * string array must match those switch cases.
     */
    public String[] searchTypeTitles;

    //缓存搜索的map
    public final SparseArray<HashMap<String, String>> matchResults = new SparseArray<>();

    public final SearchCallback<SearchStaffsResult> staffSearchListener = new SearchCallback<SearchStaffsResult>() {
        @Override
        public void onSuccess(String keywords, String qid, List<SearchStaffsResult> result, int page, int total) {
            // A response for older keywords is dropped without counting down, since a newer search
            // has already replaced searchLatch.
            if (nowKeywords.equals(keywords)) {
                SearchWeight weight = SearchWeightUtil.getCurrentWeight();
                if (reportRecord != null) {
                    reportRecord.getOrCreateShowList(1).setTimestampEnd(System.currentTimeMillis());
                }
                SparseArray<HashMap<String, String>> results = new SparseArray<>(50);
                addStaffResults(keywords, qid, page, results, result);

                // Taken before the separator is added, so the reported size counts staff rows
                // only: a first page of 20 staff gives 21 entries but a size of 20.
                int resultSize = results.size();
                // The staff divider is added only on the first page of the combined search, so
                // load-more pages and the staff-only filter show rows without a heading.
                if (page == 1 && TextUtils.isEmpty(searchType) && results.size() > 0) {
                    final HashMap<String, String> separatorMap = new HashMap<>();
                    separatorMap.put("match_TYPE", "type_staffs_divide");
                    results.put(weight.staffsType, separatorMap);
                }
                // Merges these rows into matchResults and records floor 1 for the report.
                reportSearchResult(qid, weight.staffsType, results);

                if (reportRecord != null) {
                    reportRecord.setShowListSize(globalSearchAdapter == null ? resultSize : globalSearchAdapter.getItemCount());
                    UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(1);
                    showList.setFloorId(1);
                    showList.setSize(resultSize);
                    showList.setQid(qid);
                    showList.setTimestampShowEnd(System.currentTimeMillis());
                    if (page > 1 && loadMoreReport != null) {
                        loadMoreReport.setLoadMoreSize(result.size());
                    }
                }

                searchLatch.countDown();
                LogUtil.i(TAG, "finish staff count " + searchLatch.getCount());
            }
        }

        @Override
        public void onFail(String keywords, int code, int second, int page, int total) {
            if (keywords.equals(nowKeywords)) {
                if (code == -1) { //显示分隔条
                    SearchWeight weight = SearchWeightUtil.getCurrentWeight();
                    final HashMap<String, String> separatorMap = new HashMap<>();
                    separatorMap.put("match_TYPE", "type_staffs_divide");
                    separatorMap.put("separator_type", "1");
                    matchResults.put(weight.staffsType, separatorMap);

                    searchLatch.countDown();
                    LogUtil.i(TAG, "finish staff count " + searchLatch.getCount() + " " + searchLatch.hashCode());
                } else if (code != -2) {
                    searchLatch.countDown();
                    LogUtil.i(TAG, "finish staff count " + searchLatch.getCount() + " " + searchLatch.hashCode());
                }
            }
        }

        @Override
        public void onSuccessWithRecommend(String keywords, String qid, List result, int page, int total, RECDataJsonEntity recommendEntity) {
            // Recommendation results are handed to SearchResultDispatcher together with this
            // callback.
            SearchResultDispatcher.dispatchSuccess(this, keywords, qid, result, page, total, recommendEntity);
        }
    };

    /**
     * Turns each staff result into a row map tagged with the qid and collects every uid so
     * ContactLogic.loadFriends gets them in one call after the loop.
     */
    public void addStaffResults(String keywords, String qid, int page, SparseArray<HashMap<String,
            String>> results, List<SearchStaffsResult> staffResults) {
        List<Long> uidList = new ArrayList<>();
        SearchWeight weight = SearchWeightUtil.getCurrentWeight();

        int resultIndex = 1;
        for (SearchStaffsResult result : staffResults) {
            uidList.add(result.getUid());
            HashMap<String, String> map = FriendSearchLogic.getInstance().toStaffMap(result, keywords);
            map.put("qid", qid);
            // Rows are keyed weight.staffsType + 1, + 2, and so on, and the separator sits at
            // weight.staffsType itself. Since SparseArray keeps keys sorted, the separator lands above
            // its rows. If weight.staffsType were 100, the separator would be at 100 and a page of 20
            // rows at 101..120.
            results.put(weight.staffsType + resultIndex, map);
            resultIndex++;
        }
        ContactLogic.getInstance().loadFriends(null, uidList);
    }


    /**
     * Receives the local combined-search results started by searchAllLocal.
     */
    public final SearchListener globalSearchListener = new SearchListener() {
        private String keywords;

        @Override
        public void onGlobalSearchFinish(String type, String searchKeyword, SparseArray<HashMap<String, String>> matchResult) {
            if (matchResult == null) {
                LogUtil.e(TAG, "matchResult is null");
                return;
            }
            LogUtil.d(TAG, "onGlobalSearchFinish:type->" + type + "  result->" + matchResults);
            // Rows are merged only when the keywords match ignoring case, but the show-end
            // timestamp below is still set for stale results.
            if (searchKeyword.equalsIgnoreCase(nowKeywords)) {
                for (int i = 0; i < matchResult.size(); i++) {
                    int key = matchResult.keyAt(i);
                    matchResults.put(key, matchResult.get(key));
                }
            }
            if (reportRecord != null) {
                UnifiedSearchReport.ShowList showList = null;
                // Maps each local result type to its report floor: friends 1, phone contacts 3,
                // recent 0, public accounts 7; other types set no timestamp.
                switch (type) {
                    case "type_friends":
                        showList = reportRecord.getOrCreateShowList(1);
                        break;
                    case "type_hi_phone_contact":
                        showList = reportRecord.getOrCreateShowList(3);
                        break;
                    case "type_recent_divide":
                        showList = reportRecord.getOrCreateShowList(0);
                        break;
                    case "type_public":
                        showList = reportRecord.getOrCreateShowList(7);
                        break;
                    default:
                        break;
                }
                if (showList != null) {
                    showList.setTimestampShowEnd(System.currentTimeMillis());
                }
            }
        }

        @Override
        public void setKeywords(String searchKeyword) {
            keywords = searchKeyword;
        }
    };
    public final PullRefreshHelper.PullRefreshListener pullRefreshListener = new PullRefreshHelper.PullRefreshListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onStateChanged(int newState) {
        }

        @Override
        public void onMore() {
            // Load-more advances pageIndex and reuses startSearch with isRefresh false, which
            // keeps the cached local matches.
            loadMoreReport = reportRecord.newShowListOpt();
            loadMoreReport.setIsRefresh(1);
            loadMoreReport.setOptType("load_more");
            pageIndex++;
            startSearch(nowKeywords, false);
        }
    };


    /**
     * Hooks the pull-refresh listener so the list's load-more gesture goes to onMore.
     */
    @Override
    public void initListener() {
        super.initListener();
        searchList.setPullRefreshListViewListener(pullRefreshListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toggle picks which title array is used, and searchTypeToIndex and
        // setSearchTypeByIndex branch on the same toggle, so both stay in step with the chosen
        // array.
        if (SearchToggles.isSearchRelatedColleagueEnabled()) {
            searchTypeTitles = getResources().getStringArray(R.array.search_filter_contacts_titles);
        } else {
            searchTypeTitles = getResources().getStringArray(R.array.search_filter_contacts_titles_no_auth);
        }
    }

    @Override
    public void initFilterTitles() {
        super.initFilterTitles();
        // Replaces any titles set by the base class with the staff filter titles before they are
        // shown.
        filterTitles = context.getResources().getStringArray(R.array.search_filter_staff_titles);
        updateFilterTitles(filterTitles);
    }

    @Override
    public void afterTextChanged(String keywords) {
        LogUtil.d(TAG, "nowKeywords->" + nowKeywords + " keywords->" + keywords + " searchType->" + searchType + " lastSearchType->" + lastSearchType);
        // Skips the search only when both the keywords (ignoring case) and the filter are
        // unchanged; a null searchType, as set by clearSearchFilter, makes the check fail so the
        // search runs again with the same text.
        if (!(nowKeywords.equalsIgnoreCase(keywords) && searchType != null && searchType.equalsIgnoreCase(lastSearchType))) {
            super.afterTextChanged(keywords);
            startSearch(keywords, true);
            refreshFilterSelection();
            // Recorded after the search starts, so the next call can tell whether the filter
            // changed.
            lastSearchType = searchType;
        }
    }

    /**
     * 获取搜索类型对应的过滤器下标
     */
    public final int searchTypeToIndex(String searchType) {
        int index = 0;
        if (SearchToggles.isSearchRelatedColleagueEnabled()) {
            switch (searchType) {
                case "type_related_people":
                    index = 2;
                    break;
                case "type_staffs":
                    index = 1;
                    break;
                default:
                    break;
            }
        } else {
            switch (searchType) {
                case "type_friends":
                    index = 1;
                    break;
                case "type_staffs":
                    index = 1;
                    break;
                default:
                    break;
            }
        }
        return index;
    }

    /**
     * 刷新过滤器选项状态
     */
    public final int refreshFilterSelection() {
        //联系人类型筛选的默认值
        int index = 0;
        if (!TextUtils.isEmpty(searchType)) {
            index = searchTypeToIndex(searchType);
        }
        setTextSelected(0);
        if (index == 0) {
            updateCurrentSelectedTitle(null);
        } else {
            updateCurrentSelectedTitle(searchTypeTitles[index]);
        }
        return index;
    }


    public void setSearchType(@NonNull String searchType) {
        this.searchType = searchType;
    }

    @Override
    public void setFilterClickListener(int index, Object data) {
        switch (index) {
            case 0:
                final UnifiedSearchReport.ShowListOptEvent opt = reportRecord.newShowListOpt();
                opt.setOptType("click_filter");
                opt.setTabId(5);
                opt.setFilterType(1);
                opt.setIsRefresh(1);

                int indexSearchType = refreshFilterSelection();
                createChooseDialog(getString(R.string.global_search_contacts_type),
                        searchTypeTitles,
                        indexSearchType,
                        (parent, view, position, id) -> onFilterItemSelected(opt, parent, view, position, id));
                break;
            default:
                break;
        }
    }

    /**
     * Closes the dialog, applies the chosen position as searchType and records the filter value:
     * friends 1, staffs 2, related people 4, none 0. It then calls afterTextChanged, which reruns
     * the search because searchType now differs from lastSearchType.
     */
    private void onFilterItemSelected(UnifiedSearchReport.ShowListOptEvent opt, AdapterView parent, View view, int position, long id) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        setSearchTypeByIndex(position);
        if (TextUtils.isEmpty(searchType)) {
            updateCurrentSelectedTitle(null);
        } else {
            updateCurrentSelectedTitle(searchTypeTitles[position]);
        }
        switch (searchType) {
            case "type_friends":
                opt.setFilterValueLong(1L);
                break;
            case "type_related_people":
                opt.setFilterValueLong(4L);
                break;
            case "type_staffs":
                opt.setFilterValueLong(2L);
                break;
            default:
                opt.setFilterValueLong(0L);
                break;
        }
        afterTextChanged(nowKeywords);
    }

    /**
     * Inverse of searchTypeToIndex. With the toggle off, position 1 becomes staffs when the user
     * has a corporation and friends otherwise; for example, a user with no corporation who picks
     * position 1 searches friends.
     */
    public final void setSearchTypeByIndex(int position) {
        if (SearchToggles.isSearchRelatedColleagueEnabled()) {
            switch (position) {
                case 1:
                    searchType = "type_staffs";
                    break;
                case 2:
                    searchType = "type_related_people";
                    break;
                default:
                    searchType = "";
                    break;
            }
        } else {
            switch (position) {
                case 1:
                    if (CorpLogic.getInstance().hasCorp()) {
                        searchType = "type_staffs";
                    } else {
                        searchType = "type_friends";
                    }
                    break;
                default:
                    searchType = "";
                    break;
            }
        }
    }

    /**
     * 执行搜索
     *
     * @param isRefresh true 时重置分页并清空本地匹配数据
     * @param keywords  关键字
     */
    private void performSearch(boolean isRefresh, String keywords) {
        if (isRefresh) {
            // Posted to the UI thread because the loading view is a view change.
            HiApplication.getInstance().runOnUIThread(this::showRoamMsgLoading);
            pageIndex = 1;
            localMatchMap.clear();
            searchList.setPullDownRefreshEnable(false);
        }
        // Each run starts a fresh report record for these keywords, so later callbacks write into
        // this search's record.
        reportRecord = reportHelper.startProcess(keywords);
        reportRecord.setTabId(5);
        LogUtil.i(TAG, "startSearch->" + searchType + " keywords->" + keywords);
        final UnifiedSearchReport.ShowList showList;
        final SparseArray<HashMap<String, String>> localFriendsList = new SparseArray<>();
        if (TextUtils.isEmpty(searchType)) {
            searchType = "";
        }
        SearchWeight weight = SearchWeightUtil.getCurrentWeight();

        switch (searchType) {
            case "type_friends":
                // Recent records are loaded into the same map and list first, so searchFriends
                // adds to them rather than starting empty.
                GlobalSearchLogic.getInstance().loadRecentRecords(localMatchMap, localFriendsList, keywords, "type_friends");
                // 搜索指定好友类型的时候记录上报
                if (reportRecord != null) {
                    showList = reportRecord.getOrCreateShowList(1);
                    showList.setFloorId(1);
                    showList.setTimestampStart(System.currentTimeMillis());
                } else {
                    showList = null;
                }
                ContactLogic.getInstance().searchFriends(
                        localMatchMap,
                        keywords,
                        localFriendsList,
                        null,
                        null,
                        false,
                        -1,
                        false,
                        !localMatchMap.isEmpty());
                if (showList != null) {
                    showList.setTimestampEnd(System.currentTimeMillis());
                }
                // Friend results skip the latch and go straight to the adapter; startSearch
                // schedules no wait task for this type.
                showMatchResultAsync(weight.friends, keywords, localFriendsList);
                break;
            case "type_staffs":
                if (reportRecord != null) {
                    showList = reportRecord.getOrCreateShowList(1);
                    showList.setFloorId(1);
                    showList.setTimestampStart(System.currentTimeMillis());
                } else {
                    showList = null;
                }
                // The previous employee request is cancelled before a new one is started.
                FriendSearchLogic.getInstance().cancelEmployeeRequest();
                FriendSearchLogic.getInstance().searchEmployeeMerged(keywords, pageIndex, MAX_STAFF_SHOW_NUM, staffSearchListener, false);
                break;
            case "type_hi_phone_contact":
                ContactLogic.getInstance().searchHiPhoneContacts(localMatchMap, keywords, localFriendsList, false, -1);
                showMatchResultAsync(weight.hiPhoneContact, keywords, localFriendsList);
                break;
            case "type_related_people":
                // A count of -1 means no cap: addRelatedPeopleResults then shows up to the server
                // total.
                searchRelatedPeople(keywords, -1, searchLatch);
                break;
            default:
                // No filter: the combined search, which feeds three results into the latch.
                searchAllLocal(keywords, searchLatch);
                break;
        }
    }


    /**
     * 全局搜索的数据
     */
    public final void searchAllLocal(String keywords, CountDownLatch latch) {
        ContactLogic.getInstance().searchGlobalFriends(localMatchMap, keywords, globalSearchListener, reportRecord);
        latch.countDown();
        LogUtil.i(TAG, "finish search all local " + latch.getCount());
        // 全局搜索的时候，相关的人最多出现3个，如果大于3个则显示更多按钮
        if (SearchToggles.isSearchRelatedColleagueEnabled()) {
            // Capped at 3 so the combined view shows a short related-people section with a
            // load-more row.
            searchRelatedPeople(keywords, 3, latch);
        } else {
            latch.countDown();
        }
        // 非企业用户不进行员工搜索
        if (!CorpLogic.getInstance().isCorpManager()) {
            latch.countDown();
            LogUtil.i(TAG, "finish staff count " + latch.getCount());
            return;
        }
        // 搜索员工结果
        if (reportRecord != null) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(1);
            showList.setFloorId(1);
            showList.setTimestampStart(System.currentTimeMillis());
        }
        FriendSearchLogic.getInstance().cancelEmployeeRequest();
        //全局搜索调此接口，调接口之前,请调cancelEmployeeRequest取消上次请求，随后在回调中判断一下是否和输入框keyword一致，如果一致则更新列表，不一致则抛弃
        FriendSearchLogic.getInstance().searchEmployeeMerged(keywords, pageIndex, MAX_STAFF_SHOW_NUM, staffSearchListener, false);
    }

    /**
     * 搜索联想人
     *
     * @param keywords           关键字
     * @param relatedPeopleCount 最多展示的数量，小于等于 0 时按总数展示
     * @param latch              搜索结束时计数减一
     */
    public final void searchRelatedPeople(String keywords, final int relatedPeopleCount, CountDownLatch latch) {
        if (!NetworkUtil2.isNetworkConnected()) {
            latch.countDown();
            LogUtil.i(TAG, "finish staff count " + latch.getCount());
            return;
        }
        if (reportRecord != null) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(4);
            showList.setFloorId(4);
            showList.setTimestampStart(System.currentTimeMillis());
        }
        FriendSearchLogic.getInstance().searchRelatedPeople(keywords, new SearchCallback<RelatedPeopleItemJsonEntity>() {
            @Override
            public void onSuccess(String keywords, String qid, List<RelatedPeopleItemJsonEntity> result, int page, int total) {
                LogUtil.d(TAG, "entity->" + result.toString());
                // Like the staff callback, a response for older keywords is ignored without
                // counting down.
                if (keywords.equals(nowKeywords)) {
                    if (reportRecord != null) {
                        reportRecord.getOrCreateShowList(4).setTimestampEnd(System.currentTimeMillis());
                    }
                    addRelatedPeopleResults(keywords, qid, result, total, relatedPeopleCount, latch);
                }
            }

            @Override
            public void onFail(String keywords, int code, int second, int page, int total) {
                if (keywords.equals(nowKeywords)) {
                    //显示分隔条
                    if (code == -1) {
                        // Code -1 adds a divider marked separator_type "1" and titled with the
                        // keywords, so tapping it reruns the search; code -2 does not count down.
                        SearchWeight weight = SearchWeightUtil.getCurrentWeight();
                        final HashMap<String, String> separatorMap = new HashMap<>();
                        separatorMap.put("match_TYPE", "type_related_people_divide");
                        separatorMap.put("separator_type", "1");
                        separatorMap.put("divide_title", keywords);
                        matchResults.put(weight.relatedPeopleType, separatorMap);

                        latch.countDown();
                        LogUtil.i(TAG, "finish related people count " + latch.getCount());
                    } else if (code != -2) {
                        latch.countDown();
                        LogUtil.i(TAG, "finish related people count " + latch.getCount());
                    }
                }
            }

            @Override
            public void onSuccessWithRecommend(String keywords, String qid, List result, int page, int total, RECDataJsonEntity recommendEntity) {
                SearchResultDispatcher.dispatchSuccess(this, keywords, qid, result, page, total, recommendEntity);
            }
        });
    }

    /**
     * Builds rows keyed from weight.relatedPeopleType, adds a titled divider at that base key and,
     * when capped, a load-more row after the last person. For example, with a cap of 3, a total of
     * 10 and 10 results, people fill offsets 1 to 3, the divider sits at 0 and the load-more row
     * at offset 4, since resultIndex has reached 4.
     */
    public void addRelatedPeopleResults(String keywords,
                                        String qid,
                                        List<RelatedPeopleItemJsonEntity> result,
                                        int total,
                                        int relatedPeopleCount,
                                        CountDownLatch latch) {
        final SparseArray<HashMap<String, String>> localFriendsList = new SparseArray<>();
        int resultIndex = 1;
        List<Long> uidList = new ArrayList<>();
        SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        for (RelatedPeopleItemJsonEntity entity : result) {
            uidList.add(entity.getImuid());
            HashMap<String, String> map = FriendSearchLogic.getInstance().toRelatedPeopleMap(keywords, entity);
            // A positive cap wins; otherwise the server total is the limit, so with a count of -1
            // and a total of 0 no rows are added.
            int max = relatedPeopleCount > 0 ? relatedPeopleCount : total;
            if (localFriendsList.size() < max) {
                localFriendsList.put(weight.relatedPeopleType + resultIndex, map);
                resultIndex++;
            } else {
                break;
            }
        }
        if (localFriendsList.size() > 0) {
            final HashMap<String, String> separatorMap = new HashMap<>();
            separatorMap.put("match_TYPE", "type_related_people_divide");
            // Reading the first result is reached only when at least one row was added, which
            // needs a non-empty result list.
            separatorMap.put("divide_title", result.get(0).getRelatedTitle());
            separatorMap.put("match_keywords", keywords);
            localFriendsList.put(weight.relatedPeopleType, separatorMap);
        }
        //搜索到的结果大于设置，中间展示一个加载更多的按钮
        if (relatedPeopleCount > 0 && total > relatedPeopleCount) {
            final HashMap<String, String> otherItem = new HashMap<>();
            // The load-more type is what handleItemClick later switches searchType to when this
            // row is tapped.
            otherItem.put("match_load_more_type", "type_related_people");
            otherItem.put("match_TYPE", "type_roam_msg_divide_end");
            localFriendsList.put(weight.relatedPeopleType + resultIndex, otherItem);
        }
        reportSearchResult(qid, weight.relatedPeopleType, localFriendsList);
        ContactLogic.getInstance().loadFriends(null, uidList);
        // Counts down only after the rows are merged into matchResults, so the waiting task sees
        // them once the count reaches zero.
        latch.countDown();
        LogUtil.i(TAG, "finish related people count " + latch.getCount());
    }

    @Override
    public void clearSearchFilter() {
        super.clearSearchFilter();
        searchType = null;
        setTextSelected(0);
        updateCurrentSelectedTitle(null);
        afterTextChanged(nowKeywords);
        searchList.setPullDownRefreshEnable(false);
    }

    @Override
    public void finishChooseConversation(String cid) {
    }

    @Override
    public void finishChooseSender(String uid) {
    }

    @Override
    public int getChooseConversationCount() {
        return 0;
    }

    @Override
    public int getChooseSenderCount() {
        return 0;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleItemClick(view, position);
    }

    @Override
    public boolean supportsPullDownRefresh() {
        return "type_staffs".equals(searchType);
    }

    @Override
    public void noNetworkRetry() {
        showRoamMsgLoading();
        startSearch(nowKeywords, true);
        refreshFilterSelection();
        lastSearchType = searchType;
    }

    /**
     * Load-more rows switch the filter to their own type and rerun the search; any other row is
     * forwarded to the activity listener.
     */
    public void handleItemClick(View view, int position) {
        hideSoftInput();
        final Object viewHolder = view.getTag();
        if (viewHolder instanceof ViewHolderLoadMore) {
            ViewHolderLoadMore holder = (ViewHolderLoadMore) viewHolder;
            if (holder.loadMoreType == null || TextUtils.isEmpty(nowKeywords)) {
                return;
            }
            if (holder.loadMoreType.equals("type_friends")
                    || holder.loadMoreType.equals("type_staffs")
                    || holder.loadMoreType.equals("type_related_people")
                    || holder.loadMoreType.equals("type_hi_phone_contact")) {
                UnifiedSearchReport.ShowListOptEvent optEvent = reportRecord.newShowListOpt();
                optEvent.setOptType("click_more");
                optEvent.setQid(holder.dataMap.get("qid"));
                // Friend and staff more-clicks report floor 1 and related people floor 4; phone
                // contacts set no floor.
                switch (holder.loadMoreType) {
                    case "type_friends":
                    case "type_staffs":
                        optEvent.setFloorId(1);
                        break;
                    case "type_related_people":
                        optEvent.setFloorId(4);
                        break;
                    default:
                        break;
                }
                adapterClear();

                // Changing searchType before afterTextChanged makes it differ from lastSearchType,
                // so the same keywords are searched again under the new filter.
                searchType = holder.loadMoreType;
                LogUtil.d(TAG, "点击了 more->" + searchType);
                final int index = searchTypeToIndex(searchType);
                updateCurrentSelectedTitle(index == 0 ? null : searchTypeTitles[index]);
                afterTextChanged(nowKeywords);
                return;
            }
        }

        final Context mContext = getContext();
        if (mContext != null && globalSearchAdapter != null && globalActivityListener != null) {
            globalActivityListener.onSearchItemClick(mContext, globalSearchAdapter, view, position, nowKeywords);
        }
    }

    @Override
    public void onSeparatorClick(HashMap<String, String> params) {
        // Only dividers added by a failed request (code -1) carry separator_type "1"; other
        // dividers do nothing when tapped.
        if ("1".equals(params.get("separator_type"))) {
            super.afterTextChanged(nowKeywords);
            startSearch(nowKeywords, true);
            refreshFilterSelection();
            lastSearchType = searchType;
        }
    }

    /**
     * Merges a batch of rows into matchResults and reports its size under a floor chosen from the
     * weight: staff 1, sixth floor 6, related people 4, any other value 0. The excluded weight is
     * merged but not reported.
     */
    public void reportSearchResult(String qid, int weight, @NonNull SparseArray<HashMap<String, String>> results) {
        int resultSize = results.size();
        int type = 0;
        for (int i = 0; i < results.size(); i++) {
            int key = results.keyAt(i);
            matchResults.put(key, results.get(key));
        }

        SearchWeight currentWeight = SearchWeightUtil.getCurrentWeight();
        if (reportRecord != null && weight != currentWeight.excluded) {
            if (weight == currentWeight.staffsType) {
                type = 1;
            } else if (weight == currentWeight.sixthFloor) {
                type = 6;
            } else if (weight == currentWeight.relatedPeopleType) {
                type = 4;
            }
            UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(type);
            showList.setFloorId(type);
            showList.setSize(resultSize);
            showList.setQid(qid);
            showList.setTimestampShowEnd(System.currentTimeMillis());
        }
    }

    /**
     * 开始搜索
     * 没有特定搜索类型或搜索员工、相关的人时，启动等待全部结果后刷新界面的任务
     */
    public void startSearch(String keywords, boolean isRefresh) {
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        // Cleared before any source starts so rows from the previous keywords cannot mix with the
        // new ones.
        matchResults.clear();

        if (TextUtils.isEmpty(searchType)) {
            searchLatch = new CountDownLatch(3);
        } else if ("type_related_people".equals(searchType)
                || "type_staffs".equals(searchType)) {
            searchLatch = new CountDownLatch(1);
        }

        // The pending search task is cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new DelayedTask(keywords, () -> performSearch(isRefresh, keywords));

        if (allTimer != null) {
            LogUtil.i(TAG, "all timer cancel");
            allTimer.cancel();
        }

        // Friend and phone-contact modes show results directly, so only modes that feed the latch
        // schedule the waiting task.
        if (TextUtils.isEmpty(searchType) ||
                "type_staffs".equals(searchType) ||
                "type_related_people".equals(searchType)) {
            allTimer = new DelayedTask(this::waitForSearchResults);
        }
    }

    /**
     * 等待服务器返回和本地的搜索结果
     */
    public final void waitForSearchResults() {
        LogUtil.i(TAG, "开始等待");
        boolean await;
        try {
            await = searchLatch.await(3500L, TimeUnit.MILLISECONDS);
            if (await) {
                LogUtil.w(TAG, "countDownLatch.await true");
            }
            // 全部搜索或没有结果时，查询推荐
            if (TextUtils.isEmpty(searchType) || matchResults.size() == 0) {
                RecommendOnNoResultUtil.tryQueryAddCharacterRecommendation(matchResults, nowKeywords);
            }

            HiApplication.getInstance().runOnUIThread(this::refreshUi);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Skipped once the activity is gone or finishing, since the work was scheduled and may run
     * after the screen closes.
     */
    private void refreshUi() {
        LogUtil.i(TAG, "3s 到了 开始刷新界面");
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoadingView();
        showSearchList();
        // The adapter gets a copy of the array, so later clears and merges into matchResults do
        // not change the list on screen; the row maps themselves are shared.
        searchExtras = matchResults.clone();
        globalSearchAdapter.notifyDataChange(searchExtras);

        if (reportRecord != null) {
            reportRecord.setShowListSize(globalSearchAdapter.getItemCount());
        }
        restartDebounceTimer();
    }

    /**
     * Posts to the UI thread because the local searches run inside the scheduled search task.
     */
    public void showMatchResultAsync(int weight, String keywords, final SparseArray<HashMap<String, String>> localList) {
        HiApplication.getInstance().runOnUIThread(() -> showSearchResult(keywords, localList, weight));
    }

    /**
     * Shows local results directly for friend and phone-contact searches, or a no-result hint with
     * the keywords when the list is empty. Results for stale keywords only hide the loading view
     * and the hint.
     */
    private void showSearchResult(String keywords, final SparseArray localFriendsList, final int weight) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoadingView();
        searchHintContainer.setVisibility(View.GONE);
        if (keywords.equals(nowKeywords)) {

            int resultSize = localFriendsList.size();
            if (localFriendsList.size() > 0) {
                searchHintContainer.setVisibility(View.GONE);
                showSearchList();
                globalSearchAdapter.notifyDataChange(localFriendsList);
            } else {
                String message = String.format(getString(R.string.roam_msg_search_no_related_msg), keywords);
                updateViewVisibility();
                searchHint.changeImageByType(6);
                searchHint.setHintText(message);
                searchHintContainer.setVisibility(View.VISIBLE);
            }
            if (reportRecord != null) {
                reportRecord.setShowListSize(globalSearchAdapter == null ? 0 : globalSearchAdapter.getItemCount());
                // Only the friends search records floor 1 here; phone-contact results update the
                // list size only.
                if (weight == SearchWeightUtil.getCurrentWeight().friends) {
                    final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(1);
                    showList.setFloorId(1);
                    showList.setSize(resultSize);
                    showList.setTimestampShowEnd(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Drops the cached local matches when a clear event arrives on the event bus, so the next
     * search builds them again.
     */
    @Subscribe
    public void onGlobalSearchClear(GlobalSearchClear globalSearchClear) {
        localMatchMap.clear();
    }
}
