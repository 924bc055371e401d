/*
 * Shows paged HTTP search results for the text in the search box, and fetches the next page when
 * the user pulls the list for more. startSearch checks the network, cancels any pending
 * DelayedTask and creates a new one. On a first search that task resets the page counter, and it
 * then asks the registered SearchRequestCallback for data. The caller passes results back through
 * setAdapter, which switches to the UI thread and drops results for an outdated keyword. It then
 * either shows a no-result message, builds the adapter, or adds the page to it. The static
 * currentPage is shared by these steps and by every instance of the screen.
 */
package com.baidu.hi.search.activity;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;

import java.util.HashMap;

import search.callback.ItemActionListener;
import app.search2.GlobalSearchClickHandler;

public class MoreHttpSearchResultActivity extends GlobalSearchMoreResultActivity {

    private static final String TAG = "MoreHttpSearchResultActivity";
    // 当前页面
    public static int currentPage = 1;
    // 数据源
    public GlobalSearchAdapter adapter;
    private final GlobalSearchClickHandler globalSearchItemClick = new GlobalSearchClickHandler(false);

    @Override
    public void adapterClearAll() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void cancelSearch() {
        // timer stays null until the first startSearch, so cancelling before any search does
        // nothing.
        if (timer != null) {
            LogUtil.i(TAG, "cancelSearch::queryKeyWord->" + queryKeyWord);
            timer.cancel();
        }
    }

    @Override
    public void initListener(final Context context) {
        super.initListener(context);
        // Hooks up the pull listener so that onMore loads the next page.
        listView.setPullRefreshListViewListener(pullRefreshListViewListener);
    }

    @Override
    public void initParam(final Context context) {
        // Hides msgRecord before the parent initialisation runs.
        msgRecord.setVisibility(View.GONE);
        super.initParam(context);
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onItemClick(final View view, final int position, final long id) {
        if (adapter == null) {
            return;
        }

        globalSearchItemClick.onItemClick(this, adapter, view, position, search.getText().toString(), -1);
    }

    /**
     * 设置查询的adapter数据
     *
     * @param queryKeyword 查询的keyword
     * @param result       查询的结果集合
     * @param totalCount   结果总数
     */
    public void setAdapter(final String queryKeyword, @NonNull final SparseArray<HashMap<String, String>> result, int
            totalCount) {
        // Passes isFirst as true, so whether more results remain is judged by page count rather
        // than by item count.
        setAdapter(queryKeyword, result, totalCount, true);
    }

    private final PullRefreshHelper.PullRefreshListener pullRefreshListViewListener = new PullRefreshHelper.PullRefreshListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onStateChanged(final int stateMode) {
        }

        // Calls startSearch with isFirst false, so the page counter is kept and no loading
        // indicator is shown.
        @Override
        public void onMore() {
            // 加载更多
            startSearch(queryKeyWord, false);
        }
    };

    /**
     * 在UI线程中用查询结果刷新列表
     *
     * @param queryKeyword 筛选数据的查询条件
     * @param result       筛选的数据的结果集合
     * @param totalCount   结果总数
     * @param isFirst      是否按页数判断还有更多结果
     */
    public void setAdapter(String queryKeyword, SparseArray<HashMap<String, String>> result, int
            totalCount, boolean isFirst) {
        // Callers may deliver results from any thread, so all view changes are posted to the UI
        // thread.
        runOnUiThread(() -> {
            dismissMsgSearchLoading();
            gifview.setVisibility(View.GONE);
            // If the search box changed after the request, the result is stale and is dropped, but
            // the loading views are still hidden.
            if (!queryKeyword.equals(search.getText().toString())) {
                return;
            }
            // Only an empty first page shows the no-result message; an empty later page falls
            // through to the adapter update.
            if (currentPage == 1 && (totalCount == 0 || (result == null || result.size() == 0))) {
                String msg = String.format(getString(R.string.roam_msg_search_no_related_msg), queryKeyWord);
                hideResultView();
                noMsgRecord.setVisibility(View.VISIBLE);
                noMsgRecord.setText(msg);
                return;
            }
            noMsgRecord.setVisibility(View.GONE);
            showResultView();
            // The first non-empty result creates the adapter, and later pages are passed to
            // notifyMoreHttpSearchDataChange.
            if (adapter == null) {
                adapter = new GlobalSearchAdapter(MoreHttpSearchResultActivity.this, listView, result, onItemEvent);
                listView.setAdapter(adapter);
                adapter.setCallback(new ItemActionListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {
                        EappReport eappReport = new EappReport(11, position,
                                true);
                        LogUtil.i(TAG, "appCenterSearch EAPP_SEARCH_RESULT_CLICK:: eappReport->" + eappReport);
                        ReportManager.getInstance().saveLog(eappReport);

                        onItemEvent.onItemClick(position, view, null);
                    }

                    @Override
                    public void onItemLongClick(final View view, final int position) {
                        EappLogic.getInstance().onGlobalSearchEappClick(adapter, view, position);
                    }
                });
            } else {
                adapter.notifyMoreHttpSearchDataChange(result);
            }
            // 根据结果集及当前页面判断是否显示刷新
            int itemCount;
            // Example: with isFirst true, currentPage 1 and totalCount 3, 1 < 3 holds, so the page
            // becomes 2 and pulling for more is enabled. With isFirst false, 20 items against a
            // totalCount of 20 disables it.
            if (isFirst) {
                itemCount = currentPage;
            } else {
                itemCount = adapter.getItemCount();
            }
            if (itemCount < totalCount) {
                currentPage++;
                listViewRefreshAble(true);
            } else {
                listViewRefreshAble(false);
            }
        });
    }

    @Override
    public boolean pullDownRefreshEnable() {
        return true;
    }

    private SearchRequestCallback callBack;

    private DelayedTask timer;
    /**
     * 发起搜索时回调，由调用方请求数据
     */
    public interface SearchRequestCallback {
        void requestData(String queryKeyword);
    }

    public void setCallBack(SearchRequestCallback callback) {
        this.callBack = callback;
    }

    @Override
    public void startSearch(final String queryKeyword, final boolean isFirst) {
        // Without a network, the gif view shows type 1, results are hidden and no request is made.
        // A pending task is not cancelled here.
        if (!NetworkUtil2.checkNetworkAvailable()) {
            dismissMsgSearchLoading();
            gifview.changeImageByType(1);
            gifview.setVisibility(View.VISIBLE);
            hideResultView();
            return;
        }

        LogUtil.i(TAG, String.format("keyword=%s, isFirst=%s", queryKeyword, isFirst));

        // Cancels the previous task so that only the latest keyword is requested.
        if (timer != null) {
            timer.cancel();
        }

        timer = new DelayedTask(() -> {
            // A first search resets paging before requesting, and the loading indicator is posted
            // to the UI thread.
            if (isFirst) {
                runOnUiThread(MoreHttpSearchResultActivity.this::showMsgSearchLoading);
                currentPage = 1;
            }
            // If no callback has been registered, nothing is requested and the loading indicator
            // stays up.
            if (callBack != null) {
                callBack.requestData(queryKeyword);
            }
        });
    }
}
