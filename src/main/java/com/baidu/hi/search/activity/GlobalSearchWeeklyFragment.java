/*
 * Runs the weekly-report tab of global search. A keyword, optionally narrowed by a chosen sender
 * and a time range, is sent through WeeklySearchLogic after a DelayedTask. Results come back on a
 * SearchCallback, are keyed into a SparseArray and are posted to the UI thread for the shared
 * adapter. With no single sender chosen, the list pages through currentPage and pull-up loading;
 * with exactly one sender, results are grouped by owner, and each "more" click asks for another
 * page tracked in pageByUid. startTime and endTime carry the time filter into every request, while
 * a scroll-driven floating header mirrors the top visible report and item clicks arrive as Otto
 * events.
 */
package com.baidu.hi.search.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.SpecialFriendData;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.search.entity.json.WeeklyItemsJsonEntity;
import com.baidu.hi.search.event.GlobalSearchWeeklyClickEvent;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import search.callback.FloatingViewCallback;

import search.FloatHeadPresenter;
import search.SearchCallback;
import search.SearchResultDispatcher;
import search.SearchResultUtils;
import search.WeeklySearchLogic;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

/**
 * 周报搜索
 */

public class GlobalSearchWeeklyFragment extends GlobalSearchBaseFragment implements FloatingViewCallback {

    public static final String TAG = "GlobalSearchWeeklyFragment";

    /**
     * 当前周
     */
    public static final int THIS_WEEK_INDEX = 0;

    /**
     * 上一周
     */
    public static final int LAST_WEEK_INDEX = 1;

    /**
     * 最近一个月
     */
    public static final int ONE_MONTH_INDEX = 2;

    /**
     * 最近三个月
     */
    public static final int THREE_MONTH_INDEX = 3;

    /**
     * 不限制
     */
    public static final int UN_LIMIT_INDEX = 4;

    /**
     * Next page to request for the multi-person search, starting at 1. showSearchResult raises it
     * after each page that still has more to come, so a load-more request reuses it without
     * changing it.
     */
    public int currentPage = 1;

    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 结束时间
     */
    public long endTime;

    /**
     * Labels for the time dialog, loaded in onActivityCreated. The positions in this array are the
     * *_INDEX constants above.
     */
    public String[] timeTitles;
    /**
     * 每个用户当前请求的page
     */
    public final Map<Long, Integer> pageByUid = new HashMap<>();
    /**
     * Floating header over the list, inflated from the weekly float layout. This fragment is its
     * FloatingViewCallback, so the header's views are bound in floatInitView and floatOnBindView.
     */
    public final FloatHeadPresenter floatHelper = new FloatHeadPresenter(context, R.layout.weekly_search_float_view_layout, this);
    public TextView titleView;
    public TextView collapseView;
    public SimpleDraweeView headView;
    /**
     * Callback for the multi-person search. It drops a response whose keyword no longer matches
     * nowKeywords, so a slow reply cannot overwrite newer results. Otherwise it stamps the report
     * end time and turns the page into keyed items. Display is left to postSearchResult on the UI
     * thread.
     */
    public final SearchCallback<WeeklyItemsJsonEntity> searchCallback = new SearchCallback<WeeklyItemsJsonEntity>() {

        @Override
        public void onSuccess(String keyword, String qid, List<WeeklyItemsJsonEntity> responseItems, int currentPage, int total) {
            if (nowKeywords.equals(keyword)) {
                if (reportRecord != null) {
                    UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(20);
                    showList.setTimestampEnd(System.currentTimeMillis());
                }
                SparseArray<HashMap<String, String>> searchItems = new SparseArray<>(50);

                if (responseItems != null) {
                    fillPageResults(keyword, qid, currentPage, searchItems, responseItems);
                }
                postSearchResult(keyword, qid, searchItems, total);
            }
        }

        // Recommendation responses are handed to SearchResultDispatcher with this callback as the
        // target, so any result it passes back comes through onSuccess or onFail above.
        @Override
        public void onSuccessWithRecommend(String keyword, String qid, List responseItems,
                int currentPage, int total, RECDataJsonEntity recDataJsonEntity) {
            SearchResultDispatcher.dispatchSuccess(this, keyword, qid, responseItems, currentPage, total, recDataJsonEntity);
        }

        @Override
        public void onFail(String keyword, int errorCode, int errorCodeSub, int httpErrorCode, int apiCode) {
            onSearchFail(keyword, errorCode);
        }
    };
    public final PullRefreshHelper.PullRefreshListener refreshListener = new PullRefreshHelper.PullRefreshListener() {

        @Override
        public void onRefresh() {

        }

        // Pull-up loading makes a new report event and continues the search with isFirst false.
        // Because of that, currentPage and pageByUid are kept and the next page is requested.
        @Override
        public void onMore() {
            currentReport = reportRecord.newShowListOpt();
            currentReport.setIsRefresh(1);
            currentReport.setOptType("load_more");
            startSearch(nowKeywords, false);
        }

        @Override
        public void onStateChanged(int state) {

        }
    };
    public UnifiedSearchReport.ShowListOptEvent currentReport;

    @Override
    public boolean supportsPullDownRefresh() {
        return true;
    }

    @Override
    public int getChooseSenderCount() {
        return 20;
    }

    @Override
    public int getChooseConversationCount() {
        return 0;
    }

    @Override
    public void initFilterTitles() {
        super.initFilterTitles();
        filterTitles = context.getResources().getStringArray(R.array.search_filter_weekly_titles);
        updateFilterTitles(filterTitles);
    }

    /**
     * Besides the base listeners, wires pull-up loading to refreshListener and sends every scroll
     * delta to updateFloatView, so the floating header follows the list.
     */
    @Override
    public void initListener() {
        super.initListener();
        searchList.setPullRefreshListViewListener(refreshListener);

        // 给recycleview增加滚动监听，用来显示和隐藏浮层
        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateFloatView(recyclerView, dy);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        timeTitles = getResources().getStringArray(R.array.search_filter_weekly_time_titles);
    }

    /**
     * Retrying after a network failure restarts from the first page, with no per-owner pages, for
     * the current keyword.
     */
    @Override
    public void noNetworkRetry() {
        currentPage = 1;
        pageByUid.clear();
        startSearch(nowKeywords, true);
    }

    /**
     * Entry point for every search in this tab. An empty keyword hides the loading and result
     * views. Without a network connection, the hint for that case is shown and nothing is sent.
     * Otherwise any pending DelayedTask is cancelled and replaced, so the request runs through
     * doSearch with isFirst passed along.
     */
    public void startSearch(String keyword, boolean isFirst) {
        LogUtil.i(TAG, String.format("keyword=%s, isFirst=%s", keyword, isFirst));

        cancelSearch();

        if (TextUtils.isEmpty(keyword)) {
            hideLoadingView();
            hideAllView();
            return;
        }

        if (!NetworkUtil2.isNetworkConnected()) {
            searchHint.changeImageByType(1);
            searchHintContainer.setVisibility(View.VISIBLE);
            return;
        }

        if (timer != null) {
            timer.cancel();
        }
        timer = new DelayedTask(keyword, () -> doSearch(isFirst, keyword));
    }

    /**
     * A non-empty keyword always starts from page 1 with per-owner pages cleared. An empty keyword
     * only hides the floating header, since the base class handles the rest.
     */
    @Override
    public void afterTextChanged(String keyword) {
        super.afterTextChanged(keyword);

        if (keyword.length() > 0) {
            currentPage = 1;
            pageByUid.clear();
            startSearch(keyword, true);
        } else {
            floatHelper.hide();
        }
    }

    /**
     * Called once the sender chooser closes. setTextSelected(0) marks the sender filter. Its title
     * shows extra only when at least one contact was picked, and the list is cleared before a
     * first-page search runs with the new contacts.
     */
    @Override
    public void finishChooseSender(String extra) {
        setTextSelected(0);
        // 确定选择成员
        if (contacts != null && contacts.length > 0) {
            updateCurrentSelectedTitle(extra);
        } else {
            updateCurrentSelectedTitle(null);
        }
        adapterClear();
        startSearch(nowKeywords, true);
    }

    @Override
    public void finishChooseConversation(String extra) {

        // 无需实现
    }

    /**
     * Besides the base reset, drops the time range and all paging. A new search runs only when
     * there is a keyword to search for.
     */
    @Override
    public void clearSearchFilter() {
        super.clearSearchFilter();

        if (!TextUtils.isEmpty(nowKeywords)) {
            adapterClear();
            currentPage = 1;
            startTime = 0;
            endTime = 0;
            pageByUid.clear();
            startSearch(nowKeywords, true);
        }
    }

    /**
     * Filter position 0 opens the sender chooser and position 1 opens the time dialog, while any
     * other position does nothing. Each tap creates its own report event for the tab, marked as a
     * refresh.
     */
    @Override
    public void setFilterClickListener(int position, Object filterTitle) {
        UnifiedSearchReport.ShowListOptEvent optEvent = reportRecord.newShowListOpt();
        optEvent.setOptType("click_filter");
        optEvent.setTabId(8);
        optEvent.setIsRefresh(1);
        switch (position) {
            case 0:
                optEvent.setFilterType(3);
                chooseSender(optEvent);
                break;

            case 1:
                optEvent.setFilterType(6);
                showTimeChooser(position, optEvent);
                break;

            default:
                break;
        }
    }

    /**
     * Runs when the DelayedTask fires. A first search resets paging and shows the loading view on
     * the UI thread. Exactly one chosen contact sends the search to the per-person path. No
     * contact, or several, searches across imid using the shared currentPage and the current time
     * range.
     */
    private void doSearch(boolean isFirst, String keyword) {
        if (isFirst) {
            currentPage = 1;
            pageByUid.clear();
            HiApplication.getInstance().runOnUIThread(() -> showRoamMsgLoading());
        }

        reportRecord = reportHelper.startProcess(keyword);
        reportRecord.setTabId(8);
        if (reportRecord != null) {
            reportRecord.setShowListSize(0);
            UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(20);
            showList.setTimestampStart(System.currentTimeMillis());
        }

        if (contacts != null && contacts.length == 1) {
            startSearchPersonWeekly(keyword, contacts[0]);
        } else {
            WeeklySearchLogic.getInstance().searchWeeklyInRange(keyword, 1, currentPage, imid, startTime, endTime,
                    searchCallback);
        }
    }

    /**
     * The dialog preselects the option that matches the current startTime. The chosen position is
     * forwarded together with the filter slot and the report event.
     */
    public final void showTimeChooser(final int filterTypePosition, UnifiedSearchReport.ShowListOptEvent optEvent) {
        int selectedIndex = getTimeFilterIndex();

        createChooseDialog(getString(R.string.choose_time), timeTitles, selectedIndex,
                (parent, view, position, id) -> onTimeItemSelected(filterTypePosition, optEvent, parent, view, position, id));
    }

    /**
     * Closes the dialog, then marks the time filter and shows the chosen label in it, or no label
     * for the unlimited option. The range is set before the report is filled, because the report
     * records the new startTime for the four bounded options. The list is then cleared and
     * searched again from page 1.
     */
    private void onTimeItemSelected(final int filterTypePosition, UnifiedSearchReport.ShowListOptEvent optEvent,
            AdapterView<?> parent, View view, int position, long id) {

        LogUtil.d(TAG, "time set onItemClick: " + position);

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        setTextSelected(filterTypePosition);
        if (position == UN_LIMIT_INDEX) {
            updateCurrentSelectedTitle(null);
        } else {
            updateCurrentSelectedTitle(timeTitles[position]);
        }

        setTimeRange(position);
        if (position == THIS_WEEK_INDEX
                || position == LAST_WEEK_INDEX
                || position == ONE_MONTH_INDEX
                || position == THREE_MONTH_INDEX) {
            optEvent.setFilterValueLong(startTime);
        } else {
            optEvent.setFilterValueLong(50L);
        }

        adapterClear();
        startSearch(nowKeywords, true);
    }

    /**
     * 根据选中的时间筛选项设置时间范围
     */
    public final void setTimeRange(int value) {
        endTime = 0;
        Calendar calendar = Calendar.getInstance();
        switch (value) {
            case THIS_WEEK_INDEX:
                //This week的开始时间为本周一0点，所以把星期设成Calendar.MONDAY
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                clearTimeOfDay(calendar);
                startTime = calendar.getTimeInMillis();
                break;

            case LAST_WEEK_INDEX:
                //Last Week的开始时间为上周一0点，所以把周数往前推一周，把星期设成Calendar.MONDAY
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                clearTimeOfDay(calendar);
                startTime = calendar.getTimeInMillis();

                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                endTime = calendar.getTimeInMillis();
                break;

            case ONE_MONTH_INDEX:
                calendar.add(Calendar.DAY_OF_YEAR, -30);
                clearTimeOfDay(calendar);
                startTime = calendar.getTimeInMillis();
                break;

            case THREE_MONTH_INDEX:
                calendar.add(Calendar.DAY_OF_YEAR, -90);
                clearTimeOfDay(calendar);
                startTime = calendar.getTimeInMillis();
                break;

            default:
                startTime = 0;
                endTime = 0;
                break;
        }

        LogUtil.d(TAG, "start time:" + startTime);
    }

    /**
     * Sets the calendar to 00:00:00.000 of its current day, so every start time falls on a day
     * boundary.
     */
    public final void clearTimeOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 根据开始时间匹配index
     */
    public final int getTimeFilterIndex() {
        if (startTime == 0) {
            return UN_LIMIT_INDEX;
        }

        //当前时间的日历对象和开始时间的日历对象
        Calendar calendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);

        int startWeek = startCalendar.get(Calendar.WEEK_OF_YEAR);
        int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);

        //本周
        if (currentWeek - startWeek == 0) {
            return THIS_WEEK_INDEX;
        }

        //上周
        if (currentWeek - startWeek == 1) {
            return LAST_WEEK_INDEX;
        }

        if (currentDay - startDay == 30) {
            return ONE_MONTH_INDEX;
        }

        if (currentDay - startDay == 90) {
            return THREE_MONTH_INDEX;
        }

        return UN_LIMIT_INDEX;
    }

    /**
     * Callbacks may arrive off the main thread, so drawing is sent to the UI thread.
     */
    public void postSearchResult(String keyword, String qid, SparseArray<HashMap<String, String>> searchItems,
            int total) {
        HiApplication.getInstance()
                .runOnUIThread(() -> showSearchResult(keyword, searchItems, qid, total));
    }

    /**
     * Keys continue across pages. With a page size of 10, page 3 starts at index 21, and each key
     * is weeklyType plus that index.
     */
    public void fillPageResults(String searchKeyword, String qid, int currentPage, SparseArray<HashMap<String, String>> result, List<WeeklyItemsJsonEntity> responseItems) {
        // Keys come from sw.weeklyType plus a running index. Because the index starts after all
        // earlier pages, items from different pages get different keys in the adapter's
        // SparseArray.
        if (responseItems != null && !responseItems.isEmpty()) {
            SearchWeight sw = SearchWeightUtil.getCurrentWeight();
            int searchIndex = (currentPage - 1) * WeeklySearchLogic.defaultPageSize + 1;
            for (WeeklyItemsJsonEntity entity : responseItems) {
                HashMap<String, String> item = WeeklySearchLogic.getInstance().buildWeeklyParams(entity, searchKeyword, qid);
                result.put(sw.weeklyType + searchIndex, item);
                searchIndex++;
            }
        }
    }

    /**
     * Drops the result if the fragment's activity is gone or the keyword changed while the request
     * was in flight. An empty first page shows the no-result hint and records a size of 0.
     * Otherwise the items go to the adapter. total is compared with currentPage as a page count:
     * while pages remain, currentPage advances and pull-up stays on, and after the last page an
     * end item is added instead.
     */
    private void showSearchResult(String keyword, SparseArray<HashMap<String, String>> result, String qid,
            int total) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoadingView();
        searchHintContainer.setVisibility(View.GONE);

        //响应回来的时候，关键词可能已经更新，防止结果错乱
        if (!keyword.equals(nowKeywords)) {
            return;
        }
        // Empty pages after the first fall through to the else branch, so an empty load-more still
        // updates paging and the end item.
        if (currentPage == 1 && (result == null || result.size() == 0)) {
            updateViewVisibility();
            updatePullDownRefresh(false);
            String showHint = getString(R.string.global_search_no_weekly_result);
            searchHint.changeImageByType(6);
            searchHint.setHintText(showHint);
            searchHintContainer.setVisibility(View.VISIBLE);
            if (reportRecord != null) {
                reportRecord.setShowListSize(0);
                UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(20);
                showList.setSize(0);
                showList.setQid(qid);
                showList.setTimestampShowEnd(System.currentTimeMillis());
            }

        } else {
            searchHintContainer.setVisibility(View.GONE);
            showSearchList();
            int size = result.size();
            globalSearchAdapter.notifyMoreHttpSearchDataChange(result);
            if (reportRecord != null) {
                reportRecord.setShowListSize(globalSearchAdapter.getItemCount());
                UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(20);
                showList.setSize(size);
                showList.setQid(qid);
                showList.setTimestampShowEnd(System.currentTimeMillis());
            }
            if (currentPage < total) {
                LogUtil.d(TAG, "has more:" + currentPage + " " + total);
                currentPage++;
                updatePullDownRefresh(true);
            } else {
                updatePullDownRefresh(false);
                addEndItem(true);
            }

            // currentReport is set only by pull-up loading, so it records how many items a
            // load-more added.
            if (currentReport != null) {
                currentReport.setLoadMoreSize(size);
            }
        }
    }

    /**
     * Per-person search for the single chosen contact. The page is taken from pageByUid,
     * defaulting to 1 and stored back, so the floating header and later "more" clicks can see it.
     * The call passes 2 where the multi-person search passes 1, and the contact id as a string in
     * place of imid. Results go into one grouped item.
     */
    public void startSearchPersonWeekly(String keyword, long contactId) {
        Integer page = pageByUid.get(contactId);
        if (page == null) {
            page = 1;
        }
        pageByUid.put(contactId, page);
        final int currentPage = page;
        WeeklySearchLogic.getInstance().searchWeeklyInRange(keyword, 2, currentPage, String.valueOf(contactId),
                startTime, endTime, new SearchCallback<WeeklyItemsJsonEntity>() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onSuccess(String keyword, String qid, List<WeeklyItemsJsonEntity> responseItems,
                            int currentPage, int total) {
                        if (nowKeywords.equals(keyword)) {
                            if (reportRecord != null) {
                                UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(20);
                                showList.setTimestampEnd(System.currentTimeMillis());
                            }
                            SparseArray<HashMap<String, String>> searchItems = new SparseArray<>(50);
                            if (responseItems != null) {
                                fillPersonResults(keyword, qid, searchItems, responseItems);
                            }
                            postPersonResult(keyword, qid, searchItems);
                        }
                    }

                    @Override
                    public void onSuccessWithRecommend(String keyword, String qid,
                            List responseItems, int currentPage, int total, RECDataJsonEntity recDataJsonEntity) {
                        SearchResultDispatcher.dispatchSuccess(this, keyword, qid, responseItems, currentPage, total, recDataJsonEntity);
                    }

                    @Override
                    public void onFail(String keyword, int errorCode, int errorCodeSub, int httpErrorCode, int apiCode) {
                        onSearchFail(keyword, errorCode);
                    }
                });
    }

    /**
     * Loads another page for one owner after a "more" click. Unlike the first search, results are
     * not added as new rows. They are merged into the owner's existing rows through
     * updatePersonResults, and the adapter is then refreshed on the UI thread. A stale keyword or
     * a null list changes nothing.
     */
    public void startLoadMorePersonWeekly(long imid, int page) {
        WeeklySearchLogic.getInstance().searchWeeklyInRange(nowKeywords, 2, page, String.valueOf(imid),
                startTime, endTime, new SearchCallback<WeeklyItemsJsonEntity>() {
                    @Override
                    public void onSuccess(String keyword, String qid, List<WeeklyItemsJsonEntity> list, int page, int total) {
                        if (nowKeywords.equals(keyword)) {
                            if (list != null) {
                                updatePersonResults(list);
                                HiApplication.getInstance().runOnUIThread(() -> refreshAdapter());
                            }
                        }
                    }

                    @Override
                    public void onSuccessWithRecommend(String keyword, String qid, List list, int page,
                            int total, RECDataJsonEntity recDataJsonEntity) {
                        SearchResultDispatcher.dispatchSuccess(this, keyword, qid, list, page, total, recDataJsonEntity);
                    }

                    @Override
                    public void onFail(String keyword, int errorCode, int errorCodeSub, int httpErrorCode,
                            int apiCode) {
                        onSearchFail(keyword, errorCode);
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    private void refreshAdapter() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        hideLoadingView();
                        globalSearchAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Merges a page into the items the adapter already holds. Each entity is appended to every
     * item whose weekly_owner_id matches the entity's uid as a string. Entities whose uid has no
     * page entry are skipped, which covers an owner that was just collapsed, since collapsing
     * stores null.
     */
    public void updatePersonResults(List<WeeklyItemsJsonEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        SparseArray<HashMap<String, String>> items = globalSearchAdapter.getDataSource();
        if (items == null) {
            return;
        }

        for (WeeklyItemsJsonEntity entity : list) {
            Integer page = pageByUid.get(entity.getUid());
            if (page == null) {
                continue;
            }
            for (int i = 0; i < items.size(); i++) {
                HashMap<String, String> item = items.valueAt(i);
                String id = item.get("weekly_owner_id");
                if (String.valueOf(entity.getUid()).equals(id)) {
                    appendWeeklyItem(item, entity);
                }
            }
        }
    }

    /**
     * Builds one item from the first entity, then appends every entity, the first included, to its
     * weekly_content array. appendWeeklyItem skips weeklyIds already there, so this yields one row
     * holding all of the page's reports under key sw.weeklyType + 1.
     */
    public void fillPersonResults(String searchKeyword, String qid, SparseArray<HashMap<String, String>> result, List<WeeklyItemsJsonEntity> responseItems) {
        if (responseItems != null && !responseItems.isEmpty()) {
            SearchWeight sw = SearchWeightUtil.getCurrentWeight();
            HashMap<String, String> item = WeeklySearchLogic.getInstance().buildWeeklyParams(responseItems.get(0), searchKeyword, qid);
            for (WeeklyItemsJsonEntity entity : responseItems) {
                appendWeeklyItem(item, entity);
            }
            result.put(sw.weeklyType + 1, item);
        }
    }

    public void postPersonResult(String keyword, String qid, SparseArray<HashMap<String, String>> searchItems) {
        HiApplication.getInstance().runOnUIThread(() -> showPersonResult(keyword, searchItems, qid));
    }

    /**
     * Works like showSearchResult, with one difference: on success it always disables pull-up and
     * adds the end item. Further pages for a person come only from "more" clicks, not from
     * scrolling. The filter bar is also made visible.
     */
    private void showPersonResult(String keyword, SparseArray<HashMap<String, String>> result, String qid) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoadingView();
        searchHintContainer.setVisibility(View.GONE);
        //响应回来的时候，关键词可能已经更新，防止结果错乱
        if (!keyword.equals(nowKeywords)) {
            return;
        }
        if (result == null || result.size() == 0) {
            updateViewVisibility();
            updatePullDownRefresh(false);
            String showHint = getString(R.string.global_search_no_weekly_result);
            searchHint.changeImageByType(6);
            searchHint.setHintText(showHint);
            searchHintContainer.setVisibility(View.VISIBLE);
            if (reportRecord != null) {
                reportRecord.setShowListSize(0);
                UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(20);
                showList.setSize(0);
                showList.setQid(qid);
                showList.setTimestampShowEnd(System.currentTimeMillis());
            }
        } else {
            searchHintContainer.setVisibility(View.GONE);
            searchFilter.setVisibility(View.VISIBLE);
            showSearchList();
            int size = result.size();
            globalSearchAdapter.notifyMoreHttpSearchDataChange(result);
            if (reportRecord != null) {
                reportRecord.setShowListSize(globalSearchAdapter.getItemCount());
                UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(20);
                showList.setSize(size);
                showList.setQid(qid);
                showList.setTimestampShowEnd(System.currentTimeMillis());
            }
            updatePullDownRefresh(false);
            addEndItem(true);
        }
    }

    /**
     * Failures whose keyword is stale are only logged, as are failures with error code -2. Any
     * other failure shows the error hint on the UI thread.
     */
    public void onSearchFail(String keyword, int errorCode) {
        LogUtil.e(TAG, "onFail:" + errorCode);
        if (nowKeywords.equals(keyword) && errorCode != -2) {
            HiApplication.getInstance().runOnUIThread(() -> showLoadError());
        }
    }

    private void showLoadError() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoadingView();
        updateViewVisibility();
        searchHint.changeImageByType(6);
        searchHintContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新RecycleView附属的浮层视图
     */
    public void updateFloatView(@NonNull RecyclerView recyclerView, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        //获取可视的第一个view
        int headIndex = layoutManager.findFirstVisibleItemPosition();
        //获取第一个Item对应的ViewHolder
        ViewHolder headHolder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(headIndex);
        if (headHolder == null) {
            return;
        }
        // headHolder.id is used as the owner key into pageByUid.
        Integer currentPage = pageByUid.get(headHolder.id);
        //单人周报，当前页码大于1
        boolean isSinglePerson = contacts != null && contacts.length == 1 && currentPage != null && currentPage > 1;
        //多人周报，当前页码存在
        boolean isMultiPerson = (contacts == null || contacts.length > 1) && currentPage != null;
        if (!isSinglePerson && !isMultiPerson) {
            //除非单人搜索非第一页，多人搜索均可显示浮层，否则隐藏浮层
            floatHelper.hide();
            return;
        }
        View headView = layoutManager.findViewByPosition(headIndex);
        if (headView == null) {
            return;
        }
        int[] location = new int[2];
        searchFilter.getLocationOnScreen(location);
        //filter下面的y坐标
        int filterBottom = location[1] + searchFilter.getHeight();
        //判断浮层显隐的基准线：filter下方6dp
        int dowY = filterBottom + Utils.dpToPx(6f);

        TextView weeklyTitle = headView.findViewById(R.id.weekly_title);
        int[] titleLocation = new int[2];
        weeklyTitle.getLocationOnScreen(titleLocation);
        //周报标题到屏幕上部的距离
        int titleTop = titleLocation[1];

        TextView weeklyMore = headView.findViewById(R.id.weekly_person_more);
        int[] moreLocation = new int[2];
        weeklyMore.getLocationOnScreen(moreLocation);
        //“展开更多”按钮到屏幕上部的距离
        int moreTop = moreLocation[1];

        // A negative dy means the content is moving down. Once the "more" button is back below the
        // baseline, the header is shown with that distance. Once the title is below it too, the
        // header is faded.
        if (dy < 0) {
            //手指向下划
            if (moreTop > dowY) {
                LogUtil.d(TAG, "往下划，展开更多露出来了，展示浮层");
                //如果“展开更多”已经在基准线下方，显示浮层
                floatHelper.show(root, headHolder.dataMap, headIndex,
                        Utils.dpToPx(44f), moreTop - dowY);
            }
            if (titleTop > dowY) {
                LogUtil.d(TAG, "往下划，周报标题接近临界值了，隐藏浮层");
                //如果“标题”已经在基准线下方，隐藏浮层
                floatHelper.fadeView(Utils.dpToPx(14f), titleTop - dowY);
            }
            return;
        }
        //dy不小于0，文字向上走，手指向上划
        int moreEndY = floatHelper.getFloatBottom() - Utils.dpToPx(4f);
        //浮层底部的Y坐标-4dp，如果“展开更多”按钮Y坐标不大于此值，开始渐隐浮层
        if (moreTop <= moreEndY) {
            LogUtil.d(TAG, "往上划，展开更多接近浮层了，隐藏起来");
            //如果“展开更多”已经接近浮层，隐藏浮层
            floatHelper.fadeView(Utils.dpToPx(44f), moreEndY - moreTop);
            return;
        }
        int titleEndY = dowY;
        if (titleTop <= titleEndY) {
            LogUtil.d(TAG, "往上划，周报标题接近临界值了，展示浮层");
            //如果“标题”已经接近浮层，则显示浮层
            floatHelper.show(root, headHolder.dataMap, headIndex, Utils.dpToPx(14f), titleEndY - titleTop);
        }
    }

    /**
     * Binds the float layout's head, title and collapse views once, so floatOnBindView can refill
     * them for each report it mirrors.
     */
    @Override
    public void floatInitView(View view) {
        headView = view.findViewById(R.id.weekly_search_float_head);
        titleView = view.findViewById(R.id.weekly_search_float_title);
        collapseView = view.findViewById(R.id.weekly_search_float_collapse);
    }

    /**
     * Fills the header from the mirrored item's map. A head click opens the owner's profile, and a
     * collapse click posts the same collapse event that a list row would post.
     */
    @Override
    public void floatOnBindView(HashMap<String, String> dataMap, int pos) {
        String headUrl = ViewHolder.getStringValue(dataMap, "weekly_owner_head");
        String title = ViewHolder.getStringValue(dataMap, "weekly_title");
        long uid = ViewHolder.getLongValue(dataMap, "weekly_owner_id");
        FrescoImageLoader.getInstance().loadOnlineHeadDefault(headUrl, headView);
        headView.setOnClickListener((v) -> {
            openFriendProfile(uid, v);
        });
        titleView.setText(SearchResultUtils.toHighlightedSpannable(title));
        collapseView.setOnClickListener((v) -> {
            postWeeklyClickEvent(pos, uid, v);
        });
    }

    /**
     * Handles clicks on list items, which arrive through Otto. A position past the adapter's data
     * is ignored. Type 1 ("more") raises the owner's page, or starts it at 1, and loads that page.
     * Type 2 collapses the owner's reports. Any other type opens the event's URL in HiAppActivity
     * with the highlighted title and saves the item as a search record.
     */
    @Subscribe
    public void onGlobalSearchWeeklyClickEvent(GlobalSearchWeeklyClickEvent evn) {
        SparseArray<HashMap<String, String>> items = globalSearchAdapter.getDataSource();
        if (items == null || evn.getPos() >= items.size()) {
            return;
        }
        HashMap<String, String> item = items.valueAt(evn.getPos());
        if (item == null) {
            return;
        }
        long uid = evn.getUid();
        switch (evn.getType()) {
            case 1:
                //点击“展开更多”
                Integer page = pageByUid.get(uid);
                if (page != null) {
                    page++;
                } else {
                    page = 1;
                }
                pageByUid.put(uid, page);
                startLoadMorePersonWeekly(uid, page);
                break;

            case 2:
                //点击“收起”
                expandWeeklyContent(uid, item, evn.getPos());
                break;

            default:
                //点击周报内容，跳转链接
                Intent intent = new Intent(context, HiAppActivity.class);
                intent.putExtra("hi_app_url", evn.getUrl());
                intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(item.get("weekly_title")));
                intent.putExtra("is_root", true);
                intent.putExtra("type", 0);
                context.startActivity(intent);
                GlobalSearchLogic.getInstance().saveRecordInBackground(item);
                break;
        }
    }

    /**
     * weekly_content holds a JSON array of report objects. A missing or unparsable value starts a
     * new array. The entity is matched by weeklyId, so adding the same report twice does nothing.
     * A new entity is turned into a JSONObject by serialising and re-parsing it, then the whole
     * array is written back as a string.
     */
    public final void appendWeeklyItem(HashMap<String, String> item, WeeklyItemsJsonEntity entity) {
        String itemString = item.get("weekly_content");
        JSONArray itemJson;
        if (JSON.parseArray(itemString) != null) {
            itemJson = JSON.parseArray(itemString);
        } else {
            itemJson = new JSONArray();
        }
        boolean contains = false;
        //判断json里是否已经包含
        for (int i = 0; i < itemJson.size(); i++) {
            JSONObject object = itemJson.getJSONObject(i);
            if (entity.getWeeklyId().equals(object.get("weeklyId"))) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            itemJson.add(JSON.parseObject(JSON.toJSONString(entity)));
            item.put("weekly_content", itemJson.toJSONString());
        }
    }

    /**
     * 点击“收起”
     *
     * @param uid 需要收起Item的uid
     */
    public final void expandWeeklyContent(long uid, HashMap<String, String> item, int pos) {
        pageByUid.put(uid, null);
        JSONArray array = JSON.parseArray(item.get("weekly_content"));
        int size = 1;
        if (contacts != null && contacts.length == 1) {
            pageByUid.put(uid, 1);
            size = 4;
        }
        if (array != null && array.size() > 0) {
            JSONArray fillArray = new JSONArray();
            for (int i = 0; i < size && i < array.size(); i++) {
                fillArray.add(array.getJSONObject(i));
            }
            item.put("weekly_content", fillArray.toJSONString());
            item.put("isShowCollapse", "0");
            globalSearchAdapter.notifyItemChanged(pos);
            searchList.scrollToPosition(pos);
        }
        floatHelper.hide();
    }

    /**
     * Always posts type 2, the collapse case in onGlobalSearchWeeklyClickEvent, for the row at pos
     * and the given owner.
     */
    public static void postWeeklyClickEvent(int pos, long uid, View v) {
        GlobalSearchWeeklyClickEvent event = new GlobalSearchWeeklyClickEvent(2, pos);
        event.setUid(uid);
        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * Special service ids open SpecialFriendData, built from the top activity. All other ids open
     * FriendData with info_type 1. Both pass the id as im_id.
     */
    private void openFriendProfile(long uid, View v) {
        Intent intent;
        if (FriendLogic.getInstance().isSpecialServiceId(uid)) {
            // 特殊关注人
            intent = new Intent(BaseActivity.getTopActivity(), SpecialFriendData.class);
            intent.putExtra("im_id", uid);
        } else {
            intent = new Intent(HiApplication.context, FriendData.class);
            intent.putExtra("info_type", 1);
            intent.putExtra("im_id", uid);
        }
        context.startActivity(intent);
    }
}
