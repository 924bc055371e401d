/*
 * Runs the goal search tab of global search: typed keywords go through startSearch, which
 * schedules a DelayedTask that calls loadOkrData, and that calls OkrSearchLogic.searchOkrItems
 * with the page, owner ids, year and quarter. okrSearchCallback turns each page into a keyed
 * SparseArray through fillResultMap, which also records uidList, ownerCount and the result's year
 * and quarter. handleSearchResult then shows the rows or an empty hint on the UI thread, advances
 * pageIndex and rebuilds the two filter titles. Filter 0 picks owners through the base chooser and
 * finishChooseSender, and filter 1 opens a year and quarter wheel popup. selectTimeFlag and
 * selectPersonFlag record which filter was applied last, and every method that sets one of them
 * true clears the other.
 */
package com.baidu.hi.search.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.search.entity.json.OkrItemsJsonEntity;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import account2.AccountManager2;

import keyboard.KeyboardUtil;

import search.OkrSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

public class GlobalSearchOkrFragment extends GlobalSearchBaseFragment {

    public static final String TAG = "GlobalSearchOkrFragment";

    /**
     * The year wheel spans the current year and this many years before it, so with current year Y
     * it lists Y, Y-1 and Y-2.
     */
    public static final int YEARS_BEFORE_CUR = 2;

    /**
     * One-based page for the next request: it is reset to 1 on each fresh search and raised in
     * handleSearchResult only while pages remain, so after a page is shown it names the next page
     * to fetch.
     */
    public int pageIndex = 1;
    //记录选择的年份
    public int selectedYear = 0;
    //记录选择的季度
    public String selectedQuarter = "";
    //记录筛选之后搜索的好友的id
    public List<Long> uidList = new ArrayList<>();
    //搜索结果返回的年份
    public int resultYear = 0;
    //搜索结果返回的季度
    public String resultQuarter = "";

    //记录是否被选择了年份和季度
    public boolean selectTimeFlag = false;
    /**
     * Set true only by finishChooseSender, and read by handleSearchResult to pick the owner-title
     * branch.
     */
    public boolean selectPersonFlag = false;
    /**
     * Comes from the chosen sender, or from a result item when the owner filter holds a single id
     * with no comma.
     */
    public String ownerName = "";
    /**
     * A new popup is built on each showTimePicker call, and a touch on the popup's own view sets
     * this to null.
     */
    public PopupWindow timePopup;
    /**
     * Created only on load-more and set to null by a first-page load, so a load-more size is only
     * recorded for later pages.
     */
    public UnifiedSearchReport.ShowListOptEvent searchReport;
    /**
     * Overwritten by every result item in fillResultMap, so it holds the count of the last item
     * received; fresh searches reset it to 0.
     */
    public int ownerCount;

    @Override
    public boolean supportsPullDownRefresh() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 两个筛选选择的时间默认为最新一期
        selectedYear = OkrSearchLogic.getCurrentYear();
        selectedQuarter = OkrSearchLogic.getCurrentQuarter();
    }

    @Override
    public void initFilterTitles() {
        super.initFilterTitles();
        // The titles are loaded from resources and pushed once; then index 1, the time filter, is
        // given the current period, for example Y-Q3, and highlighted.
        filterTitles = context.getResources().getStringArray(R.array.search_filter_okr_titles);
        updateFilterTitles(filterTitles);
        filterTitles[1] = OkrSearchLogic.getCurrentYear() + "-" + OkrSearchLogic.getCurrentQuarter();
        //显示筛选条件，更新点击颜色
        setTextSelected(filterTitles.length - 1);
        updateCurrentSelectedTitle(filterTitles[1]);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Without this listener the load-more gesture would never reach onMore, and paging would
        // stop after the first page.
        searchList.setPullRefreshListViewListener(pullRefreshListener);
    }

    /**
     * 下拉刷新、加载更多监听
     */
    public final PullRefreshHelper.PullRefreshListener pullRefreshListener = new PullRefreshHelper.PullRefreshListener() {

        @Override
        public void onStateChanged(int state) {

        }

        // Pull-down refresh triggers no request; only load-more fetches data.
        @Override
        public void onRefresh() {

        }

        @Override
        public void onMore() {
            //加载更多，添加端内日志打点
            searchReport = reportRecord.newShowListOpt();
            searchReport.setIsRefresh(1);
            searchReport.setOptType("load_more");
            // isFirst false keeps pageIndex, uidList and ownerCount, so the page that
            // handleSearchResult already advanced to is fetched and appended.
            startSearch(nowKeywords, false);
        }
    };


    @Override
    public void afterTextChanged(String cs) {
        super.afterTextChanged(cs);
        // Empty text starts no search and leaves the filter state untouched. New text drops both
        // owner ids and both flags but keeps selectedYear and selectedQuarter.
        if (cs.length() > 0) {
            pageIndex = 1;
            uidList = null;
            selectTimeFlag = false;
            selectPersonFlag = false;
            imid = "";
            uuap = "";
            startSearch(cs, true);
        }
    }

    @Override
    public void setFilterClickListener(int position, Object object) {
        UnifiedSearchReport.ShowListOptEvent event = reportRecord.newShowListOpt();
        event.setOptType("click_filter");
        event.setTabId(8);
        event.setIsRefresh(1);
        // Position 0 is the owner filter and position 1 the time filter; any other position is
        // ignored. The filter type numbers only go into the report event.
        switch (position) {
            case 0:
                event.setFilterType(3);
                // The last argument is true when no owner id is currently set.
                choosePublisher(event, nowKeywords, selectedYear, selectedQuarter, TextUtils.isEmpty(imid));
                break;
            case 1:
                event.setFilterType(6);
                showTimePicker(position, event);
                break;
        }
    }

    /**
     * The fresh popup is shown at the bottom of root, and the activity window is dimmed to alpha
     * 0.4 until the popup is dismissed.
     */
    public final void showTimePicker(int position, UnifiedSearchReport.ShowListOptEvent event) {

        buildTimePicker(event);
        timePopup.showAtLocation(root, Gravity.BOTTOM, 0, 0);

        final WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 0.4f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);

        // The same lp object is handed to restoreWindowAlpha, which sets alpha back to 1 and
        // clears the dim flag on any dismissal.
        timePopup.setOnDismissListener(() -> restoreWindowAlpha(lp));
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void buildTimePicker(UnifiedSearchReport.ShowListOptEvent event) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_okr_time_date_picker, null, false);
        WheelPicker wheelPickerYear = view.findViewById(R.id.wheel_left);
        WheelPicker wheelPickerDay = view.findViewById(R.id.wheel_right);
        view.findViewById(R.id.text_commit).setOnClickListener(v -> onTimeConfirmed(wheelPickerYear, wheelPickerDay, event, v));

        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);

        // With current year Y, start is Y-2 and end is Y, so makeYear returns Y, Y-1 and Y-2, and
        // index 0 is always the current year.
        final int start = yearNow - YEARS_BEFORE_CUR;
        final int end = yearNow;
        wheelPickerYear.setData(makeYear(start, end));
        // A selectedYear outside the listed range matches nothing and leaves the wheel at its
        // default position; 0 means no choice yet, so the current year is shown.
        if (selectedYear != 0) {
            List<String> list = makeYear(start, end);
            for (int index = 0; index < list.size(); index++) {
                if (TextUtils.equals(String.valueOf(selectedYear), list.get(index))) {
                    wheelPickerYear.setSelectedItemPosition(index, false);
                    break;
                }
            }
        } else {
            wheelPickerYear.setSelectedItemPosition(0, false);
        }

        // The quarter list depends on the year position; position 0 may get a shorter array than
        // other years.
        wheelPickerDay.setData(makeDayOfMonth(wheelPickerYear.getCurrentItemPosition()));
        List<String> list = makeDayOfMonth(wheelPickerYear.getCurrentItemPosition());
        // The quarter from the last results takes priority. Only when it is empty does the
        // previously chosen quarter decide the position, and if neither matches, the wheel keeps
        // its default.
        for (int index = 0; index < list.size(); index++) {
            if (!TextUtils.isEmpty(resultQuarter) && TextUtils.equals(resultQuarter, list.get(index))) {
                wheelPickerDay.setSelectedItemPosition(index, false);
                break;
            } else if (TextUtils.isEmpty(resultQuarter)) {
                if (TextUtils.equals(selectedQuarter, list.get(index))) {
                    wheelPickerDay.setSelectedItemPosition(index, false);
                    break;
                }
            }
        }

        // Changing the year reloads the quarter list for that year and jumps to its first entry,
        // so a quarter kept from another year cannot remain selected.
        wheelPickerYear.setOnItemSelectedListener((picker, data, position1) -> onYearPicked(wheelPickerDay, picker, data, position1));

        // The popup is focusable, and with a background drawable plus outside touch enabled,
        // touches outside it dismiss it.
        timePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        KeyboardUtil.hideKeyboard(getView());
        timePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        timePopup.setBackgroundDrawable(new BitmapDrawable());
        timePopup.setOutsideTouchable(true);
        timePopup.setTouchable(true);
        // Touches that reach the popup's root view dismiss it, and the listener returns false, so
        // the event is not consumed.
        view.setOnTouchListener((v, event2) -> onPopupTouch(v, event2));
    }

    /**
     * Reads both wheels, stores the period, makes the time filter the active one and clears the
     * person flag, then dismisses the popup and restarts a first-page search on cleared results.
     */
    private void onTimeConfirmed(WheelPicker wheelPickerYear,
                                 WheelPicker wheelPickerDay, UnifiedSearchReport.ShowListOptEvent event, View v) {
        // Year entries are the decimal strings built by makeYear, so parseInt always gets a valid
        // number.
        selectedYear = Integer.parseInt(wheelPickerYear.getData().get(wheelPickerYear.getCurrentItemPosition()).toString());
        selectedQuarter = wheelPickerDay.getData().get(wheelPickerDay.getCurrentItemPosition()).toString();
        event.setFilterValue(selectedYear + "-" + selectedQuarter);
        selectTimeFlag = true;
        selectPersonFlag = false;
        // ubs time_filter
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tab_id", String.valueOf(9));
        jsonObject.put("time_filter", selectedYear + "-" + selectedQuarter);
        SoBigDataReport.reportClickParams("50001.3.16", jsonObject);
        // Dismissing here also fires the dismiss listener that restores the window's alpha.
        timePopup.dismiss();
        adapterClear();
        startSearch(nowKeywords, true);
    }

    private void onYearPicked(WheelPicker wheelPickerDay, WheelPicker picker, Object data, int position1) {
        // position1 is the year wheel index, and 0 is the current year.
        wheelPickerDay.setData(makeDayOfMonth(position1));
        wheelPickerDay.setSelectedItemPosition(0, false);
    }

    private boolean onPopupTouch(View v, MotionEvent event2) {
        if (timePopup != null && timePopup.isShowing()) {
            timePopup.dismiss();
            timePopup = null;
        }
        return false;
    }

    /**
     * Inclusive and in descending order: (Y-2, Y) gives three strings starting with Y. If start is
     * greater than end, the list is empty.
     */
    public List<String> makeYear(int start, int end) {
        List<String> years = new ArrayList<>();
        for (int i = end; i >= start; i--) {
            years.add(String.valueOf(i));
        }
        return years;
    }

    /**
     * The parameter is a year wheel position, not a month. For position 0, the current year, the
     * array depends on the current quarter label. Any other position, or an unmatched label, falls
     * through to search_okr_select_time, the same array used for Q4.
     */
    public List<String> makeDayOfMonth(int monthPosition) {
        if (monthPosition == 0) {
            switch (OkrSearchLogic.getCurrentQuarter()) {
                case "Q1":
                    return Arrays.asList(getResources().getStringArray(R.array.search_okr_select_time3));
                case "Q2":
                    return Arrays.asList(getResources().getStringArray(R.array.search_okr_select_time2));
                case "Q3":
                    return Arrays.asList(getResources().getStringArray(R.array.search_okr_select_time1));
                case "Q4":
                    return Arrays.asList(getResources().getStringArray(R.array.search_okr_select_time));
                default:
            }
        }
        return Arrays.asList(getResources().getStringArray(R.array.search_okr_select_time));
    }

    /**
     * 重试
     */
    @Override
    public void noNetworkRetry() {
        // Retry restarts from page 1 and clears owner tracking and both flags, but keeps the
        // chosen period and owner ids, so the request repeats with the same filters.
        pageIndex = 1;
        uidList = null;
        ownerCount = 0;
        selectTimeFlag = false;
        selectPersonFlag = false;
        startSearch(nowKeywords, true);
    }

    @Override
    public void clearSearchFilter() {
        super.clearSearchFilter();
        // With no keyword only the base clearing runs. Otherwise the period goes back to 0 and "",
        // so the request carries no explicit period while the title shows the current one.
        if (!TextUtils.isEmpty(nowKeywords)) {
            adapterClear();
            pageIndex = 1;
            selectedYear = 0;
            selectedQuarter = "";
            filterTitles[1] = OkrSearchLogic.getCurrentYear() + "-" + OkrSearchLogic.getCurrentQuarter();
            //显示筛选条件，更新点击颜色
            setTextSelected(filterTitles.length - 1);
            updateCurrentSelectedTitle(filterTitles[1]);
            uidList = null;
            ownerCount = 0;
            selectTimeFlag = false;
            selectPersonFlag = false;
            startSearch(nowKeywords, true);
        }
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
    public void finishChooseConversation(String conversation) {
    }

    @Override
    public void finishChooseSender(String author) {
        // Stores the chosen name for the title, makes the person filter the active one and
        // restarts from the first page.
        ownerName = author;
        //显示筛选条件，更新点击颜色
        setTextSelected(0);
        adapterClear();
        uidList = null;
        ownerCount = 0;
        selectPersonFlag = true;
        selectTimeFlag = false;
        startSearch(nowKeywords, true);
    }

    /**
     * 开始搜索
     */
    public void startSearch(final String keywords, boolean isFirst) {
        LogUtil.i(TAG, String.format("keyword=%s, isFirst=%s", keywords, isFirst));

        // Any pending search is cancelled before deciding, so an empty keyword also stops a
        // scheduled request.
        cancelSearch();

        if (TextUtils.isEmpty(keywords)) {
            hideLoadingView();
            hideAllView();
        } else if (!NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
            // 如果无网络，显示无网络界面
            searchHint.changeImageByType(1);
            searchHintContainer.setVisibility(View.VISIBLE);
            return;
        } else {
            // The previous timer is cancelled before it is replaced, so only the newest keyword's
            // task runs loadOkrData.
            if (timer != null) {
                timer.cancel();
            }
            timer = new DelayedTask(keywords, () -> loadOkrData(isFirst, keywords));
        }
    }

    //发起目标搜索请求
    private void loadOkrData(boolean isFirst, final String keywords) {
        // A first request resets paging, owner tracking and the load-more report, and shows the
        // loading view on the UI thread.
        if (isFirst) {
            pageIndex = 1;
            uidList = null;
            ownerCount = 0;
            searchReport = null;
            HiApplication.getInstance().runOnUIThread(this::showRoamMsgLoading);
        }
        // A new report record is started for every request, and show list 24 gets this request's
        // start time.
        reportRecord = reportHelper.startProcess(keywords);
        reportRecord.setTabId(9);
        if (reportRecord != null) {
            reportRecord.setShowListSize(0);
            reportRecord.getOrCreateShowList(24).setTimestampStart(System.currentTimeMillis());
        }
        // Sends the current page together with the owner ids and the period; a cleared period is
        // passed as 0 and "".
        OkrSearchLogic.getInstance().searchOkrItems(keywords, 1, pageIndex, imid, uuap, selectedYear, selectedQuarter, okrSearchCallback);
    }

    //目标search回调
    public final SearchCallback<OkrItemsJsonEntity> okrSearchCallback = new SearchCallback<OkrItemsJsonEntity>() {

        @Override
        public void onSuccess(String text, String tagId, List<OkrItemsJsonEntity> items, int pageIndex, int numPages) {
            //判断内容是否发生变化
            if (nowKeywords.equals(text)) {
                // Responses for a keyword that is no longer current are dropped before any state
                // changes.
                if (reportRecord != null) {
                    reportRecord.getOrCreateShowList(24).setTimestampEnd(System.currentTimeMillis());
                }
                //创建一个缺省长度的SparseArray,往里面的put操作不会一直进行扩容
                resultYear = 0;
                resultQuarter = "";
                SparseArray<HashMap<String, String>> mapSparseArray = new SparseArray<HashMap<String, String>>(50);
                if (items != null) {
                    fillResultMap(text, tagId, pageIndex, mapSparseArray, items);
                }
                // The map is built on the callback's thread, and the view work is posted to the UI
                // thread.
                runSearchResult(text, tagId, mapSparseArray, numPages);
            }
        }

        @Override
        public void onSuccessWithRecommend(String keywords, String tagId, List<OkrItemsJsonEntity> items, int pageIndex, int numPages, RECDataJsonEntity recData) {
            SearchResultDispatcher.dispatchSuccess(this, keywords, tagId, items, pageIndex, numPages, recData);
        }

        @Override
        public void onFail(String text, int errCode, int numPage, int totalPage, int tagid) {
            // 判断请求是当前搜索关键字发出的
            onSearchFail(text, errCode);
        }
    };

    public void runSearchResult(final String text, final String tagId, final SparseArray<HashMap<String, String>> items, final int numPages) {
        // Posts to the UI thread because the callback may arrive on another thread.
        HiApplication.getInstance().runOnUIThread(() -> handleSearchResult(text, items, tagId, numPages));
    }

    private void handleSearchResult(String text, SparseArray<HashMap<String, String>> mapSparseArray, String tagId, int numPages) {
        // Nothing is touched once the activity is gone or finishing; a stale keyword still hides
        // the loading view before returning.
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideLoadingView();
            searchHintContainer.setVisibility(View.GONE);
            //不是当前正在搜索的关键字过的此次网络结果，直接返回
            if (!text.equals(nowKeywords)) {
                return;
            }

            // An empty result only counts as "no results" on page 1. An empty later page goes to
            // the else branch with a dataSize of 0.
            if (pageIndex == 1 && (mapSparseArray == null || mapSparseArray.size() == 0)) {
                updateViewVisibility();
                updatePullDownRefresh(false);
                User mUser = AccountManager2.getInstance().getNowUser();
                // Throws NullPointerException when no user is logged in.
                Objects.requireNonNull(mUser);
                mUser.getEmployeeInfo().getUserId();
                String noResultHint = "";
                //结果为空
                if (selectTimeFlag) {
                    noResultHint = getString(R.string.global_search_no_okr_result_time);
                } else {
                    noResultHint = getString(R.string.global_search_no_okr_result);
                }
                searchHint.changeImageByType(6);
                searchHint.setHintText(noResultHint);
                searchHintContainer.setVisibility(View.VISIBLE);
                if (reportRecord != null) {
                    reportRecord.setShowListSize(0);
                    UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(24);
                    showList.setSize(0);
                    showList.setQid(tagId);
                    showList.setTimestampShowEnd(System.currentTimeMillis());
                }
                filterTitles = context.getResources().getStringArray(R.array.search_filter_okr_titles);
                if (selectTimeFlag) {
                    // ownerCount is usually 0 here, since a first page resets it and fillResultMap
                    // added nothing.
                    filterTitles[0] = String.format(getResources().getString(R.string.share_nav_conversation_related_owners), ownerCount);
                    filterTitles[1] = selectedYear + "-" + selectedQuarter;
                    updateFilterTitles(filterTitles);
                    setTextSelected(filterTitles.length - 1);
                    updateCurrentSelectedTitle(filterTitles[1]);
                } else {
                    if (selectPersonFlag) {
                        updateCurrentSelectedTitle(String.format(getResources().getString(R.string.share_nav_conversation_related_owners), ownerCount));
                        // If uidList is null because nothing was added since the last reset, the
                        // scheduled report sends nothing.
                        scheduleAuthorReport();
                    } else {
                        if (selectedYear == 0 && TextUtils.isEmpty(selectedQuarter)) {
                            filterTitles[1] = OkrSearchLogic.getCurrentYear() + "-" + OkrSearchLogic.getCurrentQuarter();
                        } else {
                            filterTitles[1] = selectedYear + "-" + selectedQuarter;
                        }
                        updateFilterTitles(filterTitles);
                        setTextSelected(filterTitles.length - 1);
                        updateCurrentSelectedTitle(filterTitles[1]);
                    }
                }
            } else {//结果不为空
                searchHintContainer.setVisibility(View.GONE);
                hideSoftInput();
                // dataSize counts only this page's entries.
                int dataSize = mapSparseArray.size();
                globalSearchAdapter.notifyMoreHttpSearchDataChange(mapSparseArray);
                if (reportRecord != null) {
                    // The show list size is the adapter's total item count, while the per-list
                    // size is this page only.
                    reportRecord.setShowListSize(globalSearchAdapter.getItemCount());
                    UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(24);
                    showList.setSize(dataSize);
                    showList.setQid(tagId);
                    showList.setTimestampShowEnd(System.currentTimeMillis());
                }
                // For example, pageIndex 1 with numPages 3 becomes 2 and load-more stays on. Once
                // pageIndex reaches 3, load-more is disabled and an end item is added.
                if (pageIndex < numPages) {
                    LogUtil.d(TAG, "has more:" + pageIndex + " " + numPages);
                    pageIndex++;
                    updatePullDownRefresh(true);
                } else {
                    updatePullDownRefresh(false);
                    addEndItem(false, true);
                }
                // This is only non-null when the page came from onMore.
                if (searchReport != null) {
                    searchReport.setLoadMoreSize(dataSize);
                }
                // Under the time filter both titles are rebuilt: index 0 is the owner count label
                // and index 1 is the chosen period.
                if (selectTimeFlag) {
                    filterTitles = new String[2];
                    filterTitles[0] = String.format(getResources().getString(R.string.share_nav_conversation_related_owners), ownerCount);
                    filterTitles[1] = selectedYear + "-" + selectedQuarter;
                    updateFilterTitles(filterTitles);
                    setTextSelected(filterTitles.length - 1);
                    updateCurrentSelectedTitle(filterTitles[1]);
                } else {
                    if (selectPersonFlag) {
                        // With the person filter on but uidList null, the titles are left as they
                        // are and no report is sent.
                        if (null != uidList) {
                            // imid is checked before uuap. With exactly one owner and a known
                            // name, the name becomes the title; otherwise the count label is used.
                            if (!TextUtils.isEmpty(imid)) {
                                if (ownerCount == 1) {
                                    if (TextUtils.isEmpty(ownerName)) {
                                        updateCurrentSelectedTitle(String.format(getResources().getString(R.string.share_nav_conversation_related_owners), ownerCount));
                                    } else {
                                        updateCurrentSelectedTitle(ownerName);
                                    }
                                } else {
                                    updateCurrentSelectedTitle(String.format(getResources().getString(R.string.share_nav_conversation_related_owners), ownerCount));
                                }
                            } else if (!TextUtils.isEmpty(uuap)) {
                                if (ownerCount == 1) {
                                    if (TextUtils.isEmpty(ownerName)) {
                                        updateCurrentSelectedTitle(String.format(getResources().getString(R.string.share_nav_conversation_related_owners), ownerCount));
                                    } else {
                                        updateCurrentSelectedTitle(ownerName);
                                    }
                                } else {
                                    updateCurrentSelectedTitle(String.format(getResources().getString(R.string.share_nav_conversation_related_owners), ownerCount));
                                }
                            } else {
                                // With neither owner id set, both titles are rebuilt, and the
                                // period falls back to the current one when none was chosen.
                                filterTitles = new String[2];
                                filterTitles[0] = String.format(getResources().getString(R.string.share_nav_conversation_related_owners), ownerCount);
                                if (selectedYear == 0 && TextUtils.isEmpty(selectedQuarter)) {
                                    filterTitles[1] = OkrSearchLogic.getCurrentYear() + "-" + OkrSearchLogic.getCurrentQuarter();
                                } else {
                                    filterTitles[1] = selectedYear + "-" + selectedQuarter;
                                }
                                updateFilterTitles(filterTitles);
                                setTextSelected(filterTitles.length - 1);
                                updateCurrentSelectedTitle(filterTitles[1]);
                            }
                            scheduleAuthorReport();
                        }
                    } else {
                        // With no filter, title 1 gets the current period, but the highlighted
                        // text uses the result's period, with each missing part replaced by the
                        // current one. For example, resultYear 0 with resultQuarter "Q2" shows the
                        // current year followed by "-Q2".
                        filterTitles = new String[2];
                        filterTitles[0] = String.format(getResources().getString(R.string.share_nav_conversation_related_owners), ownerCount);
                        filterTitles[1] = OkrSearchLogic.getCurrentYear() + "-" + OkrSearchLogic.getCurrentQuarter();
                        updateFilterTitles(filterTitles);
                        setTextSelected(filterTitles.length - 1);
                        updateCurrentSelectedTitle((resultYear == 0 ? OkrSearchLogic.getCurrentYear() : String.valueOf(resultYear)) + "-" + (TextUtils.isEmpty(resultQuarter) ? OkrSearchLogic.getCurrentQuarter() : resultQuarter));
                    }
                }
            }
        }
    }

    public final void scheduleAuthorReport() {
        // The ids are copied before the background task runs, so later additions by fillResultMap
        // don't reach it; null stays null.
        final List<Long> uids = uidList == null ? null : new ArrayList<>(uidList);
        TaskExecutor.getInstance().execute(() -> reportAuthors(uids));
    }

    /**
     * Runs on the executor because each uid needs a database lookup. The email is used, or extinfo
     * when it is empty, and uids with no employee row are skipped but still counted in
     * show_list_size. For example, two uids with one found give size "2" and a single author_info
     * entry.
     */
    private void reportAuthors(List<Long> uids) {
        if (null != uids) {
            JSONObject json = new JSONObject();
            json.put("tab_id", String.valueOf(9));
            json.put("show_list_size", String.valueOf(uids.size()));

            StringBuilder extInfoBuilder = new StringBuilder();
            for (Long uid : uids) {
                EmployeeEntity employee = EmployeeLogic.getInstance().getEmployeeFromDb(uid);
                if (employee != null) {
                    String email = employee.getEmail();
                    if (TextUtils.isEmpty(email)) {
                        email = employee.getExtinfo();
                    }
                    extInfoBuilder.append(email).append(",");
                }
            }
            if (extInfoBuilder.length() > 0) {
                // The substring drops the trailing comma left by the loop.
                json.put("author_info", extInfoBuilder.substring(0, extInfoBuilder.toString().length() - 1));
            }
            SoBigDataReport.reportClickParams("50001.3.15", json);
        }
    }

    /**
     * Keys run on from earlier pages: the first item gets okrType +
     * (pageIndex-1)*DEFAULT_PAGE_SIZE + 1, so page 2 starts at okrType + DEFAULT_PAGE_SIZE + 1.
     * pageIndex here is the callback's value, not the field. Each item also appends its uid and
     * overwrites ownerCount, resultYear and resultQuarter, so the last item wins.
     */
    public void fillResultMap(String text, String tagId, int pageIndex, SparseArray<HashMap<String, String>> mapSparseArray,
                              List<OkrItemsJsonEntity> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        int i = (pageIndex - 1) * OkrSearchLogic.DEFAULT_PAGE_SIZE + 1;//索引下标
        for (OkrItemsJsonEntity item : items) {
            // Created lazily, because resets set the list to null.
            if (uidList == null) {
                uidList = new ArrayList<>();
            }
            uidList.add(item.getUid());
            ownerCount = item.getCount();
            resultYear = item.getYear();
            resultQuarter = item.getQuarter();

            // The owner name is taken only when the active owner filter holds one id; with several
            // ids, ownerName keeps its earlier value.
            if (!TextUtils.isEmpty(imid) && !imid.contains(",")) {
                ownerName = item.getOwnerName();
            } else if (!TextUtils.isEmpty(uuap) && !uuap.contains(",")) {
                ownerName = item.getOwnerName();
            }

            HashMap<String, String> searchParams = OkrSearchLogic.getInstance().buildParams(item, text, tagId);

            mapSparseArray.put(weight.okrType + i, searchParams);
            i++;
        }
    }

    public void onSearchFail(String text, int errCode) {
        // Stale keywords and errCode -2 show nothing; other failures post the error hint to the UI
        // thread.
        LogUtil.e(TAG, "onFail:" + errCode);
        // 判断请求是当前搜索关键字发出的
        if (nowKeywords.equals(text) && errCode != -2) {
            HiApplication.getInstance().runOnUIThread(() -> showNoNetworkHint());
        }
    }

    private void showNoNetworkHint() {
        // Only while the activity is alive: it hides the loading view and shows the hint with
        // image type 6.
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideLoadingView();
            updateViewVisibility();
            searchHint.changeImageByType(6);
            searchHintContainer.setVisibility(View.VISIBLE);
        }
    }

    private void restoreWindowAlpha(WindowManager.LayoutParams lp) {
        lp.alpha = 1f;
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
