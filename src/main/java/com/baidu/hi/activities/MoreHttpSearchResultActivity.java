/*
 * Network-backed "more results" screen for one result type, chosen by the load_more_type extra.
 * "meetings" queries MeetingSearcher for 50 rows per page. "search_groups" shows local group
 * matches first and then network group and topic results, 20 per page. startSearch schedules each
 * request 300 ms later through a DelayedTask, the searcher callbacks turn results into SparseArray
 * rows, and setAdapter or setLocalAdapter apply them on the UI thread. For groups, a
 * CountDownLatch made on each first search makes the network callback wait until local rows are in
 * the adapter, so groups already shown locally can be skipped.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.R;
import com.baidu.hi.adapter.SearchMatchAdapter;
import com.baidu.hi.search.engine.EmployeeSearchCallback;
import com.baidu.hi.search.engine.GroupTopicSearcher;
import com.baidu.hi.search.engine.MeetingSearcher;
import com.baidu.hi.search.entity.SearchGroupTopicResult;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.logic.ContactRefreshManager;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.widget.PullRefreshListViewFooter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 更多搜索结果界面（网络搜索）
 */
public class MoreHttpSearchResultActivity extends GlobalSearchMoreResultActivity {

    private static final String TAG = "MoreHttpSearchResultActivity";

    public static final String LOAD_MORE_TYPE = "load_more_type";

    SearchMatchAdapter adapter;
    /**
     * Static, so it is shared by every instance. It holds the next page to request and is reset to
     * 1 only inside a first search's task.
     */
    static int currentPage = 1;
    /**
     * When this is empty or missing, startSearch goes straight to the no-result text.
     */
    String loadMoreType;

    private DelayedTask timer;
    private final PullRefreshListViewFooter.FooterListener pullRefreshListViewListener = new PullRefreshListViewFooter.FooterListener() {

        @Override
        public void onStateChanged(int currentState) {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // Pull-up loading asks for the page stored in currentPage.
            startSearch(queryKeyWord, false);
        }
    };

    @Override
    protected void initParam(final Context context) {
        if (getIntent() != null) {
            loadMoreType = getIntent().getStringExtra(LOAD_MORE_TYPE);
        }
        // Hidden before super.initParam, which may already start the first search.
        msgRecord.setVisibility(View.GONE);
        super.initParam(context);
    }

    @Override
    protected void initListener(final Context context) {
        super.initListener(context);
        // Set after super.initListener so the base listeners are in place first.
        listView.setPullRefreshListViewListener(pullRefreshListViewListener);
    }

    @Override
    protected void startSearch(final String keyword, final boolean isFirst) {
        // With no type there is nothing to query, so total 0 shows the no-result text.
        if(TextUtils.isEmpty(loadMoreType)){
            setAdapter(null,0);
        }
        else if (!NetworkUtil2.isNetworkAvailable()) {
            {
                // Offline: the overlay is removed and the network-error view shown; touching it
                // retries through the base listener.
                dismissMsgSearchLoading();
                //设置网络异常GifView的类型
                gifview.changeImageByType(1);
                gifview.setVisibility(View.VISIBLE);
                hideResultView();
            }
        }
        else {
            if(isFirst){
                // A new latch for each first search. Page loads keep the old one, which is
                // normally already counted down, so await returns at once.
                groupCountDown = new CountDownLatch(1);
            }
            LogUtil.i(TAG,String.format("searchType=%s, keyword=%s, isFirst=%s",loadMoreType,keyword,isFirst));
            // Cancelling the previous task before scheduling a new one leaves at most one pending
            // search, the one for the latest keyword.
            if (timer != null) {
                timer.cancel();
            }
            timer = new DelayedTask(new Runnable() {
                @Override
                public void run() {
                    if(isFirst) {
                        // The overlay is shown through runOnUiThread because view changes belong
                        // on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMsgSearchLoading();
                            }
                        });
                        currentPage = 1;
                    }
                    // Only "meetings" and "search_groups" issue a request; any other non-empty
                    // type does nothing.
                    switch (loadMoreType) {
                        case "meetings":
                            MeetingSearcher.getInstance().search(keyword, currentPage, 50, meetingsCallback);
                            break;
                        case "search_groups":
                            // Local matches are fetched only for the first page. showEmpty false
                            // means an empty local result changes no views, but the latch is still
                            // counted down.
                            if (isFirst) {
                                SparseArray<HashMap<String,String>> localResult = new SparseArray<>();
                                ContactRefreshManager.getInstance().searchLocal(null,keyword,localResult,-1,false);
                                setLocalAdapter(false,localResult);
                            }
                            GroupTopicSearcher.getInstance().search(keyword, currentPage, 20, "my_all",true, groupTopicCallback);
                            break;
                    }
                }
            }, 300);
        }
    }

    /**
     * Applies one page on the UI thread. A total of 0 shows the no-result text with queryKeyWord.
     * Otherwise the first result set creates the adapter and later ones are appended.
     */
    void setAdapter(final SparseArray<HashMap<String, String>> results,final int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetListViewFooter();
                dismissMsgSearchLoading();
                gifview.setVisibility(View.GONE);
                if (0 == total) {
                    //无结果文案显示
                    String noMsgRecordTip = String.format(getString(R.string.roam_msg_search_no_related_msg), queryKeyWord);
                    hideResultView();
                    noMsgRecord.setVisibility(View.VISIBLE);
                    noMsgRecord.setText(noMsgRecordTip);
                } else {
                    noMsgRecord.setVisibility(View.GONE);
                    showResultView();
                    int index = 0;
                    if (adapter == null) {
                        adapter = new SearchMatchAdapter(MoreHttpSearchResultActivity.this, results);
                        listView.setAdapter(adapter);
                    } else {
                        // The first visible row before appending, used to restore the scroll
                        // position after the append.
                        index = listView.getFirstVisiblePosition();
                        adapter.appendResults(results);
                    }
                    // currentPage was already incremented after the previous page, so any value
                    // other than 1 means this call appended a later page.
                    if (currentPage != 1) {
                        Resources resources = getApplication().getResources();
                        final int dymaticHeight = -resources.getDimensionPixelSize(R.dimen.px_89);
                        final int position = index;
                        // Posted so the selection is applied after the list has laid out the new
                        // rows.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelectionFromTop(position, dymaticHeight);
                            }
                        });
                    } else {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelectionFromTop(0, 0);
                            }
                        });
                    }
                    // 内容大于列表，支持上拉
                    int loaded = currentPage * ("search_groups".equals(loadMoreType) ? 20 : 50);
                    // Example with groups and total 45: page 1 gives 20 < 45, so currentPage
                    // becomes 2; page 2 gives 40 < 45, so it becomes 3; page 3 gives 60, not below
                    // 45, so pull-up is disabled.
                    if (loaded < total) {
                        // currentPage then holds the next page to request; pull-up stays enabled
                        // only while the pages loaded so far hold fewer rows than total.
                        currentPage++;
                        //启用刷新和上拉
                        listViewRefreshAble(true);
                    } else {
                        // 数据等于列表或小于列表
                        // 禁用上拉刷新
                        listViewRefreshAble(false);
                    }
                }

            }
        });
    }

    final EmployeeSearchCallback<SearchGroupTopicResult> groupTopicCallback = new EmployeeSearchCallback<SearchGroupTopicResult>() {
        @Override
        public void onSuccess(final String keyword, final List<SearchGroupTopicResult> results, final int page, final int total) {
            LogUtil.d(TAG,"groupTopicCallback onsuccess");
            try {
                // Blocks this callback's thread until setLocalAdapter counts down. An interrupt is
                // logged and processing continues.
                groupCountDown.await();
            } catch (InterruptedException e) {
                LogUtil.e(TAG,"",e);
            }
            if(results != null && !results.isEmpty()){
                boolean divideVisible = false;
                SparseArray<HashMap<String, String>> curAdapterResults = null;
                if(adapter == null){
                }else {
                    curAdapterResults = adapter.getResults();
                    // divideVisible is true when the adapter already holds a row at key 20002.
                    if(curAdapterResults != null && curAdapterResults.get(20002) != null){
                        divideVisible = true;
                    }
                }
                SparseArray<HashMap<String,String>> localResults = new SparseArray<>();
                if(divideVisible && curAdapterResults != null) {
                    for (int i=0; i< curAdapterResults.size(); i++) {
                        int key = curAdapterResults.keyAt(i);
                        // Only rows keyed 20003 to 24502 are collected as local rows for the
                        // duplicate check.
                        if(key > 20002 && key <= 24502 && curAdapterResults.get(key) != null) {
                            localResults.put(key, curAdapterResults.get(key));
                        }
                    }
                }
                LogUtil.d(TAG,"groupTopicCallback local size: "+localResults.toString());
                SparseArray<HashMap<String, String>> contactResult = new SparseArray<>(20);
                Iterator<SearchGroupTopicResult> iter = results.iterator();
                // Keys continue across pages: page 3 starts at index 41, so its first row goes to
                // key 27543.
                int index = (page - 1) * 20 + 1;
                while (iter.hasNext()) {
                    SearchGroupTopicResult record = iter.next();
                    boolean needPut = true;
                    for (int j=0; j<localResults.size(); j++) {
                        HashMap<String,String> entry = localResults.get(localResults.keyAt(j));
                        // Each local row needs a numeric "_id"; a missing or non-numeric value
                        // makes parseLong throw.
                        long localId = Long.parseLong(entry.get("_id"));
                        if(record.getGid() == localId) {
                            needPut = false;
                            break;
                        }
                    }
                    HashMap<String, String> contact = GroupTopicSearcher.getInstance().toResultMap(record, keyword);
                    // At most 20 network rows are kept per page, even if more records arrive.
                    if(contactResult.size() >= 20)break;
                    if (needPut) {
                        contactResult.put(27502 + index, contact);
                        // Skipped duplicates do not advance index, so the keys stay consecutive.
                        index++;
                    }
                }
                // The divider at key 27502 sits below every network row key; it is added only when
                // there is no row at 20002 and at least one network row was kept.
                if(!divideVisible && contactResult.size() > 0){
                    HashMap<String, String> divider = new HashMap<>();
                    divider.put("match_TYPE", "type_groups_divide");
                    contactResult.put(27502, divider);
                }
                // The server's total is passed on, and setAdapter uses it to decide whether
                // pull-up stays enabled.
                setAdapter(contactResult, total);
            } else {
                LogUtil.e(TAG,"http search empty,search local");
                SparseArray<HashMap<String,String>> localResult = new SparseArray<>();
                // An empty network result falls back to a local search with showEmpty true, so no
                // matches ends in the no-result text.
                ContactRefreshManager.getInstance().searchLocal(null,keyword,localResult,-1,true);
                setLocalAdapter(true,localResult);
            }
        }

        @Override
        public void onFailure(String keyword, int type, int requestId, int page, int total) {
            LogUtil.e(TAG,"http search failed,search local");
            SparseArray<HashMap<String,String>> localResult = new SparseArray<>();
            // A failed request takes the same local fallback as an empty result.
            ContactRefreshManager.getInstance().searchLocal(null, keyword, localResult, -1, true);
            setLocalAdapter(true,localResult);
        }
    };


    CountDownLatch groupCountDown;

    /**
     * With showEmpty true, an empty or null result shows the no-result text and returns before the
     * latch count-down. Otherwise non-empty results create the adapter or are merged into it.
     */
    void setLocalAdapter(final boolean showEmpty, final SparseArray<HashMap<String, String>> results) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(showEmpty) {
                    resetListViewFooter();
                    dismissMsgSearchLoading();
                    gifview.setVisibility(View.GONE);
                    if (null == results || results.size() == 0) {
                        //无结果文案显示
                        String noMsgRecordTip = String.format(getString(R.string.roam_msg_search_no_related_msg), queryKeyWord);
                        hideResultView();
                        noMsgRecord.setVisibility(View.VISIBLE);
                        noMsgRecord.setText(noMsgRecordTip);
                        return;
                    }
                }
                if (null != results && results.size() > 0) {
                    LogUtil.d(TAG,"setLocalAdapter:"+results.toString());
                    noMsgRecord.setVisibility(View.GONE);
                    showResultView();
                    if (adapter == null) {
                        adapter = new SearchMatchAdapter(MoreHttpSearchResultActivity.this, results);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.mergeResults(results);
                    }
                }
                // Local results are not paged, so pull-up is turned off after they are applied.
                listViewRefreshAble(false);
                if(groupCountDown != null){
                    groupCountDown.countDown();
                }

            }
        });
    }

    final EmployeeSearchCallback<MeetingItemsJsonEntity> meetingsCallback = new EmployeeSearchCallback<MeetingItemsJsonEntity>() {
        @Override
        public void onSuccess(final String keyword,final List<MeetingItemsJsonEntity> results,  final int page, final int total) {
            SparseArray<HashMap<String, String>> searchResults = new SparseArray<>(50);
            Iterator<MeetingItemsJsonEntity> iter = results.iterator();
            // Page 2 starts at index 51, so its first row goes to key 34053. The divider goes at
            // 34002, below every row key.
            int index = (page - 1) * 50 + 1;
            while (iter.hasNext()) {
                MeetingItemsJsonEntity record = iter.next();
                HashMap<String, String> contact = MeetingSearcher.getInstance().toResultMap(record,keyword);

                // At most 50 meeting rows are kept per page.
                if (searchResults.size() >= 50) break;
                searchResults.put(34002 + index, contact);
                index++;
            }
            if (searchResults.size() > 0) {
                HashMap<String, String> divider = new HashMap<>();
                divider.put("match_TYPE", "type_meetings_divide");
                searchResults.put(34002, divider);
            }
            setAdapter(searchResults, total);

        }

        @Override
        public void onFailure(String keyword,
                              int type, int requestId, int page, int total) {
            LogUtil.e(TAG,"meetings http search failed");
            // A failed meetings request shows the no-result text.
            setAdapter(null, 0);
        }
    };



    @Override
    public void cancelSearch() {
        if(timer != null){
            LogUtil.i(TAG,"cancelSearch::queryKeyWord->"+queryKeyWord);
            // Cancels the pending debounced task when there is one.
            timer.cancel();
        }
    }

    @Override
    protected Handler initHandler() {
        // Returning null makes onDestroy skip clearing handler messages.
        return null;
    }

    @Override
    protected void adapterClearAll() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports the clicked row with a 1-based position, then hands the click to
        // GlobalSearchActivity with the row view and the search box.
        UnifiedSearchReport.reportClick((HashMap<String, String>)adapter.getItem(position),position + 1, -1);
        GlobalSearchActivity.globalSearchItemClick(MoreHttpSearchResultActivity.this, view, search, null);
    }

    @Override
    protected boolean pullDownRefreshEnable() {
        // Turns on the base class's pull-refresh handling for this list.
        return true;
    }

}
