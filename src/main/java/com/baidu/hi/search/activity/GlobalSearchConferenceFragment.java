/*
 * Runs the meeting tab of a global search: it sends the keyword to ConferenceSearchLogic 30 items
 * per page, with optional type, sender and time filters, and fills the shared list with the
 * results. A keyword change, a filter choice or a retry calls startSearch, which schedules
 * doSearch in a DelayedTask. doSearch sends page, startTime in seconds and searchField, with
 * searchCallback receiving the reply. fillResultMap turns each item into a keyed map, and
 * postSearchResult moves the batch to the UI thread, where showSearchResult renders it and
 * advances page. While the list scrolls, a floating header driven by FloatHeadPresenter shows the
 * month of the top visible item.
 */
package com.baidu.hi.search.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.search.entity.json.ConferenceItemsJsonEntity;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import account2.AccountManager2;
import search.callback.FloatingViewCallback;
import search.ConferenceSearchLogic;
import search.FloatHeadPresenter;
import search.SearchCallback;
import search.SearchResultDispatcher;
import search.config.SearchWeightUtil;

public class GlobalSearchConferenceFragment extends GlobalSearchBaseFragment implements FloatingViewCallback {

    public static final String TAG = "GlobalSearchConferenceFragment";
    /**
     * Next page to request, starting at 1; doSearch resets it on a restarted search, and
     * showSearchResult advances it after a page is shown while more remain.
     */
    public int page = 1;

    /**
     * Field the server searches in: "" for all, "summary" or "title", set by the type dialog and
     * cleared by clearSearchFilter.
     */
    public String searchField;
    /**
     * Lower time bound in epoch milliseconds, with 0 meaning no bound; doSearch sends it divided
     * by 1000.
     */
    public long startTime;

    /**
     * Report event for the current load-more, created in onMore, cleared by a restarted search and
     * given the batch size in showSearchResult.
     */
    public UnifiedSearchReport.ShowListOptEvent loadMoreReport;

    public TextView floatMonthView;

    /**
     * The presenter gets this fragment as its callback, so floatInitView and floatOnBindView are
     * invoked from it.
     */
    public final FloatHeadPresenter floatHelper = new FloatHeadPresenter(context, R.layout.conference_search_float_view_layout, this);
    public final SearchCallback<ConferenceItemsJsonEntity> searchCallback = new SearchCallback<ConferenceItemsJsonEntity>() {
        @Override
        public void onFail(String keyword, int errCode, int networkType, int httpCode, int businessCode) {
            LogUtil.e(TAG, "onFail:" + errCode);
            // 取消请求返回不返回无结果界面
            if (nowKeywords.equals(keyword)
                    && errCode != -2) {
                // The no-result view is switched on the UI thread because it touches views.
                HiApplication.getInstance().runOnUIThread(this::showNoResult);
            }
        }

        @Override
        public void onSuccess(final String keyword, final String qid, List<ConferenceItemsJsonEntity> itemList, final int currPage, final int totalPage) {
            if (nowKeywords.equals(keyword)) {
                // Closes the timing that doSearch opened on show list 10.
                if (reportRecord != null) {
                    reportRecord.getOrCreateShowList(10)
                            .setTimestampEnd(System.currentTimeMillis());
                }
                SparseArray<HashMap<String, String>> map = new SparseArray<>(50);
                if (itemList != null) {
                    // A null item list still leads to postSearchResult with an empty map, so a
                    // first page without data reaches the no-result branch of showSearchResult.
                    fillResultMap(keyword, qid, currPage, map, itemList);
                }
                postSearchResult(keyword, qid, map, totalPage);
            }
        }

        @Override
        public void onSuccessWithRecommend(final String keyword, final String qid, List entities, final int currPage, final int totalPage, RECDataJsonEntity recData) {
            // Replies with recommendation data go to the shared dispatcher along with this
            // callback.
            SearchResultDispatcher.dispatchSuccess(this, keyword, qid, entities, currPage, totalPage, recData);
        }

        private void showNoResult() {
            // Skips the UI work once the fragment is detached or its activity is finishing.
            if (getActivity() == null
                    || getActivity().isFinishing()) {
                return;
            }
            hideLoadingView();
            updateViewVisibility();
            searchHint.changeImageByType(6);
            searchHintContainer.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Day counts 181, 91 and 8 match the offsets in setTimeRange; getTimeRangeIndex uses them as
     * thresholds. For example 181 days is 15,638,400,000 ms.
     */
    public static final long SIX_MONTHS_MILLIS = 1000L * 3600 * 24 * 181;
    public static final long THREE_MONTHS_MILLIS = 1000L * 3600 * 24 * 91;
    public static final long EIGHT_DAYS_MILLIS = 1000L * 3600 * 24 * 8;

    /**
     * These values are also the row positions in the time dialog, with row 0 meaning no time
     * limit.
     */
    public static final int RANGE_NONE = 0;
    public static final int RANGE_WEEK = 1;
    public static final int RANGE_QUARTER = 2;
    public static final int RANGE_HALF_YEAR = 3;

    /**
     * Both arrays are loaded in onActivityCreated and indexed by the position tapped in the
     * matching dialog.
     */
    public String[] timeTitles;
    public String[] typeTitles;

    /**
     * Position of the chosen type row (0 to 2), used to pre-select the type dialog.
     */
    public int typeIndex;

    /**
     * Only onMore acts: it asks for the next page that showSearchResult prepared.
     */
    public final PullRefreshHelper.PullRefreshListener pullRefreshListener = new PullRefreshHelper.PullRefreshListener() {
        @Override
        public void onRefresh() {
            // 顶拉刷新暂不处理
        }

        @Override
        public void onMore() {
            // Uses the report record set up by the latest doSearch.
            loadMoreReport = reportRecord.newShowListOpt();
            loadMoreReport.setIsRefresh(1);
            loadMoreReport.setOptType("load_more");
            // isFirst is false so page keeps the value already advanced by showSearchResult, and
            // the list is not reset.
            startSearch(nowKeywords, false);
        }

        @Override
        public void onStateChanged(int state) {
        }
    };

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loaded here because resources are needed; both dialogs index into these arrays.
        timeTitles = getResources().getStringArray(R.array.search_filter_conference_time_titles);
        typeTitles = getResources().getStringArray(R.array.search_filter_conference_type_titles);
    }

    @Override
    public int getChooseSenderCount() {
        // Up to 20 senders can be picked for the sender filter.
        return 20;
    }

    public int getMaxSenderToast() {
        return R.string.share_multi_conf_max_participants_tips;
    }

    @Override
    public int getChooseConversationCount() {
        // Conversation choice is not offered in this tab.
        return 0;
    }

    @Override
    public void finishChooseSender(String selectNames) {
        // Index 1 is the sender filter, matching case 1 in setFilterClickListener.
        setTextSelected(1);
        // An empty or null contacts selection resets the filter title rather than showing names.
        if (contacts != null && contacts.length > 0) {
            updateCurrentSelectedTitle(selectNames);
        } else {
            updateCurrentSelectedTitle(null);
        }
        // The list is cleared before a restarted search so old rows do not mix with the new first
        // page.
        adapterClear();
        startSearch(nowKeywords, true);
    }

    @Override
    public void finishChooseConversation(String selectNames) {

    }

    /**
     * Any running search is cancelled first. An empty keyword just hides the views, and no network
     * shows hint type 1. Otherwise doSearch is scheduled in a new DelayedTask, with isFirst
     * becoming its restart flag.
     */
    public void startSearch(String keywords, boolean isFirst) {
        LogUtil.i(TAG, String.format("keyword=%s, isFirst=%s", keywords, isFirst));
        cancelSearch();
        if (TextUtils.isEmpty(keywords)) {
            hideLoadingView();
            hideAllView();
            return;
        }

        if (!NetworkUtil2.isNetworkConnected()) {
            //无网络连接
            hideLoadingView();
            searchHint.changeImageByType(1);
            searchHintContainer.setVisibility(View.VISIBLE);
            updateViewVisibility();
            return;
        }

        // The pending task is cancelled before it is replaced, so only the latest keyword's search
        // stays scheduled.
        if (timer != null) {
            timer.cancel();
        }
        timer = new DelayedTask(keywords, () -> doSearch(keywords, isFirst));
    }

    /**
     * A new report process with tab id 7 is started on each call, load-more included. Only a
     * restart resets page and the load-more event and shows the loading view.
     */
    private void doSearch(String keyword, boolean restart) {
        reportRecord = reportHelper.startProcess(keyword);
        reportRecord.setTabId(7);
        reportRecord.getOrCreateShowList(10)
                .setTimestampStart(System.currentTimeMillis());
        if (restart) {
            page = 1;
            loadMoreReport = null;
            HiApplication.getInstance().runOnUIThread(this::showRoamMsgLoading);
        }
        // Sends the sender-filter event only when uuapEmail holds a value.
        if (!TextUtils.isEmpty(uuapEmail)) {
            SoBigDataReport.builder("50001.3.24")
                    .putInt("tab_id", 7)
                    .putInt("click_type", 2)
                    .putInt("click_value", 2)
                    .putString("info", uuapEmail)
                    .report();
        }

        // The page size 30 must match the 30 used to number items in fillResultMap. startTime is
        // sent in seconds.
        ConferenceSearchLogic.getInstance().searchMeetingItems(keyword, page, 30, startTime / 1000L, searchField, imid, searchCallback);
    }

    /**
     * Keys keep counting across pages. For page 3 pos starts at (3-1)*30+1 = 61, so items get the
     * conferenceType weight plus 61, 62, …, which keeps keys unique and in order when batches are
     * merged. Each entry also carries the qid and showHead "1".
     */
    public void fillResultMap(final String keyword, final String qid, final int currPage, SparseArray<HashMap<String, String>> map, List<ConferenceItemsJsonEntity> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        int pos = (currPage - 1) * 30 + 1;
        for (ConferenceItemsJsonEntity entity : itemList) {
            HashMap<String, String> dataMap = ConferenceSearchLogic.getInstance().buildEntityParams(entity, keyword);
            dataMap.put("qid", qid);
            dataMap.put("showHead", "1");
            map.put(SearchWeightUtil.getCurrentWeight().conferenceType + pos, dataMap);
            pos++;
        }
    }

    public void postSearchResult(final String keyword, final String qid, final SparseArray<HashMap<String, String>> map, final int totalPage) {
        HiApplication.getInstance().runOnUIThread(() -> showSearchResult(keyword, map, qid, totalPage));
    }

    /**
     * The loading view is hidden before the keyword check, so a stale reply still clears the
     * spinner. An empty first page shows the no-result hint and reports size 0. Otherwise the
     * batch goes to the adapter and page is advanced. With totalPage 3: after page 1 page becomes
     * 2 and pull-up loading stays on; after page 3 it stays 3, loading stops and an end item is
     * added.
     */
    private void showSearchResult(String keyword, SparseArray list, final String qid, final int totalPage) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        hideLoadingView();
        searchHintContainer.setVisibility(View.GONE);

        if (!keyword.equals(nowKeywords)) {
            return;
        }
        // An empty batch on a later page skips this branch and is handled like a normal batch of
        // size 0.
        if (page == 1 && (list == null || list.size() == 0)) {
            updateViewVisibility();
            //第一页无需要数据
            updatePullDownRefresh(false);
            String noDataStr = getString(R.string.global_search_no_conference_result);

            searchHint.changeImageByType(6);
            searchHint.setHintText(noDataStr);
            searchHintContainer.setVisibility(View.VISIBLE);

            if (reportRecord != null) {
                reportRecord.setShowListSize(0);
                UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(10);
                showList.setSize(0);
                showList.setQid(qid);
                showList.setTimestampShowEnd(System.currentTimeMillis());
            }
            return;
        }
        searchHintContainer.setVisibility(View.GONE);
        showSearchList();
        // An empty data map at position 0 resets the floating header for the new result set.
        floatHelper.show(root, new HashMap<>(), 0, 1, 0);
        int size = list.size();
        globalSearchAdapter.notifyMoreHttpSearchDataChange(list);
        if (reportRecord != null) {
            // The list size reported is the adapter's total item count, while the show list gets
            // only this batch's size.
            reportRecord.setShowListSize(globalSearchAdapter.getItemCount());
            UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(10);
            showList.setSize(size);
            showList.setQid(qid);
            showList.setTimestampShowEnd(System.currentTimeMillis());
        }

        //判断和是否还有更多
        if (page < totalPage) {
            LogUtil.d(TAG, "has more:" + page + " " + totalPage);
            page++;
            updatePullDownRefresh(true);
        } else {
            updatePullDownRefresh(false);
            addEndItem(true);
        }

        // Set only when this batch came from a pull-up load, since a restart clears it.
        if (loadMoreReport != null) {
            loadMoreReport.setLoadMoreSize(size);
        }
    }

    @Override
    public void afterTextChanged(String text) {
        super.afterTextChanged(text);
        // Non-empty text restarts the search from page 1; empty text only hides the floating
        // header.
        if (text.length() > 0) {
            startSearch(text, true);
        } else {
            floatHelper.hide();
        }
    }

    @Override
    public void setFilterClickListener(int position, Object item) {
        // Filter positions are 0 type, 1 sender and 2 time. The shared event records the click on
        // the report record of the latest search.
        UnifiedSearchReport.ShowListOptEvent optEvent = reportRecord.newShowListOpt();
        optEvent.setOptType("click_filter");
        optEvent.setTabId(7);
        optEvent.setIsRefresh(1);

        switch (position) {
            case 0:
                showTypeDialog(position, optEvent);
                break;
            case 1:
                optEvent.setFilterType(3);
                chooseSender(optEvent);
                break;
            case 2:
                optEvent.setFilterType(6);
                showTimeDialog(position, optEvent);
                break;
            default:
                break;
        }
    }

    /**
     * Days are counted back from tomorrow's local midnight. If tomorrow is day 100, the week
     * option sets day 92, so startTime is midnight at the start of day 92, which covers today (day
     * 99) and the seven days before it. A lenient Calendar carries negative day numbers into the
     * previous year.
     */
    public final void setTimeRange(int timeIndex) {
        Calendar calendar = getTomorrowMidnight();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        switch (timeIndex) {
            case RANGE_NONE:
                startTime = 0;
                break;
            case RANGE_HALF_YEAR:
                calendar.set(Calendar.DAY_OF_YEAR, day - 181);
                startTime = calendar.getTimeInMillis();
                break;
            case RANGE_QUARTER:
                calendar.set(Calendar.DAY_OF_YEAR, day - 91);
                startTime = calendar.getTimeInMillis();
                break;
            case RANGE_WEEK:
                calendar.set(Calendar.DAY_OF_YEAR, day - 8);
                startTime = calendar.getTimeInMillis();
                break;
            default:
                startTime = 0;
                break;
        }
        LogUtil.d(TAG, "start time:" + startTime);
    }

    /**
     * Reverses setTimeRange. Adding the two zone offsets counts the gap in local time, so a
     * daylight-saving shift between the dates does not drop it under a threshold. A gap of exactly
     * 8 days gives RANGE_WEEK, and anything under 8 days gives RANGE_NONE.
     */
    public final int getTimeRangeIndex() {
        if (startTime == 0) {
            return RANGE_NONE;
        }
        Calendar tomorrow = getTomorrowMidnight();
        long nowMillis = tomorrow.getTimeInMillis();
        long diff = nowMillis - startTime
                + tomorrow.getTimeZone().getOffset(nowMillis) - tomorrow.getTimeZone().getOffset(startTime);
        if (diff >= SIX_MONTHS_MILLIS) {
            return RANGE_HALF_YEAR;
        }
        if (diff >= THREE_MONTHS_MILLIS) {
            return RANGE_QUARTER;
        }
        if (diff >= EIGHT_DAYS_MILLIS) {
            return RANGE_WEEK;
        }
        return RANGE_NONE;
    }

    public final void showTypeDialog(int filterIndex, UnifiedSearchReport.ShowListOptEvent optEvent) {
        // Tapping a row closes the dialog, marks the filter, sets the title, clears the list,
        // picks the search field and restarts the search.
        AdapterView.OnItemClickListener onClickListener = (parent, view, position, id) -> {
            LogUtil.d(TAG, "type onItemClick: " + position);
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            setTextSelected(filterIndex);
            // Row 0 is the "all" option, so the title is reset rather than set to its text.
            if (position == RANGE_NONE) {
                updateCurrentSelectedTitle(null);
            } else {
                updateCurrentSelectedTitle(typeTitles[position]);
            }
            adapterClear();
            switch (position) {
                case 0:
                    searchField = "";
                    typeIndex = 0;
                    break;
                case 1:
                    searchField = "summary";
                    typeIndex = position;
                    SoBigDataReport.builder("50001.3.24")
                            .putInt("tab_id", 7)
                            .putInt("click_type", 1)
                            .putInt("click_value", 1)
                            .putString("info", "")
                            .report();
                    break;
                // Every row past 1 is treated as a title search and stored as index 2.
                default:
                    searchField = "title";
                    typeIndex = 2;
                    SoBigDataReport.builder("50001.3.24")
                            .putInt("tab_id", 7)
                            .putInt("click_type", 1)
                            .putInt("click_value", 2)
                            .putString("info", "")
                            .report();
                    break;
            }
            startSearch(nowKeywords, true);
        };
        createChooseDialog(getString(R.string.choose_type), typeTitles, typeIndex, onClickListener);
    }

    /**
     * Adding one to DAY_OF_MONTH rolls into the next month or year where needed, and zeroing the
     * time fields gives local midnight at the start of tomorrow.
     */
    public final Calendar getTomorrowMidnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public final void showTimeDialog(int filterIndex, UnifiedSearchReport.ShowListOptEvent optEvent) {
        // The selected row is taken from startTime, so the dialog opens on the range currently in
        // use.
        int current = getTimeRangeIndex();

        AdapterView.OnItemClickListener onClickListener = (parent, view, position, id) -> {
            LogUtil.d(TAG, "time set onItemClick: " + position);
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            setTextSelected(filterIndex);
            if (position == RANGE_NONE) {
                updateCurrentSelectedTitle(null);
            } else {
                updateCurrentSelectedTitle(timeTitles[position]);
            }
            // startTime must be updated before startSearch, since the scheduled doSearch reads it
            // when it runs.
            setTimeRange(position);
            adapterClear();
            // Rows 0, 1 and 2 report 51, 52 and 53; any other row reports 50.
            switch (position) {
                case 0:
                    optEvent.setFilterValueLong(51L);
                    break;
                case 1:
                    optEvent.setFilterValueLong(52L);
                    break;
                case 2:
                    optEvent.setFilterValueLong(53L);
                    break;
                default:
                    optEvent.setFilterValueLong(50L);
                    break;
            }
            SoBigDataReport.builder("50001.3.24")
                    .putInt("tab_id", 7)
                    .putInt("click_type", 4)
                    .putInt("click_value", position)
                    .putString("info", "")
                    .report();
            startSearch(nowKeywords, true);
        };
        createChooseDialog(getString(R.string.choose_time), timeTitles, current, onClickListener);
    }

    @Override
    public void initFilterTitles() {
        super.initFilterTitles();
        // 去掉用户自己
        disableImids.clear();
        disableImids.add(AccountManager2.getInstance().getUserIdValue());
        filterTitles = context.getResources().getStringArray(R.array.search_filter_conference_titles);
        updateFilterTitles(filterTitles);
    }

    @Override
    public boolean supportsPullDownRefresh() {
        return true;
    }

    @Override
    public void noNetworkRetry() {
        // A retry restarts from page 1 with the current keyword.
        startSearch(nowKeywords, true);
    }

    @Override
    public void initListener() {
        super.initListener();

        searchList.setPullRefreshListViewListener(pullRefreshListener);
        // Every scroll step updates the floating month header.
        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateMonthFloat(recyclerView, dy);
            }
        });
    }

    /**
     * The boundary is the screen bottom of the filter bar plus 6 dp. A hidden month head counts as
     * top -10000, well above the boundary. For example, with the filter bar at y 200, height 100
     * and 6 dp = 18 px, the boundary is 318. A head at 300 gives the header an offset of 18.
     * Scrolling back up with the head at 400 gives 82. Moving down with the head still below the
     * boundary leaves the header unchanged. The layout manager and holder are cast, so they must
     * be a LinearLayoutManager and this package's ViewHolder.
     */
    public void updateMonthFloat(RecyclerView recyclerView, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        final int firstCompleteItemPosition =
                linearLayoutManager.findFirstVisibleItemPosition();
        ViewHolder viewHolder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(firstCompleteItemPosition);
        if (viewHolder == null) {
            return;
        }
        final View itemView = linearLayoutManager.findViewByPosition(firstCompleteItemPosition);
        if (itemView == null) {
            return;
        }

        // 计算临界值
        int[] searchFilterlocation = new int[2];
        searchFilter.getLocationOnScreen(searchFilterlocation);
        final int boundary = searchFilterlocation[1] + searchFilter.getHeight() + Utils.dpToPx(6.0F);

        // 获取当前月份标题的坐标
        RelativeLayout monthHead = itemView.findViewById(R.id.conference_month_head_container);
        int top = -10000;
        int[] monthHeadLoc = new int[2];
        monthHead.getLocationOnScreen(monthHeadLoc);
        if (monthHead.getVisibility() == View.VISIBLE) {
            top = monthHeadLoc[1];
        }

        // 滚动方向
        if (dy < 0
                // 往下滑，月份内容还没消失
                && top > boundary) {
            LogUtil.d(TAG, "往下划，上一月份的内容露出来了，展示浮层");
            floatHelper.show(root, viewHolder.dataMap, firstCompleteItemPosition,
                    1, top - boundary);
        } else if (top <= boundary) {
            int diff = boundary - top;
            LogUtil.d(TAG, "往上划，月份标题接近临界值了，展示浮层 diff: " + diff);
            floatHelper.show(root, viewHolder.dataMap, firstCompleteItemPosition, 1, diff);
        }
    }

    @Override
    public void floatInitView(View view) {
        floatMonthView = view.findViewById(R.id.conference_search_float_collapse);
    }

    @Override
    public void floatOnBindView(HashMap<String, String> dataMap, int position) {
        // The item's startTime is in seconds, hence the multiply by 1000. An empty or non-numeric
        // value leaves the previous text showing. This local name shadows the field.
        String startTime = ViewHolder.getStringValue(dataMap, "startTime");
        if (!TextUtils.isEmpty(startTime)
                && TextUtils.isDigitsOnly(startTime)) {
            long time = Long.parseLong(startTime);
            String monthDay = HiApplication.context.getString(R.string.picture_wall_month_day);
            String monthString = DateUtil2.formatMillis(time * 1000L, monthDay);
            floatMonthView.setText(monthString);
        }
    }

    @Override
    public void clearSearchFilter() {
        // All three filters are reset. A new search starts only when a keyword is present, so
        // clearing with an empty box does not query.
        super.clearSearchFilter();
        startTime = 0;
        typeIndex = 0;
        searchField = "";
        if (!TextUtils.isEmpty(nowKeywords)) {
            adapterClear();
            startSearch(nowKeywords, true);
        }
    }
}
