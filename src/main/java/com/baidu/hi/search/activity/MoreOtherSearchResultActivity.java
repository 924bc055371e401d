/*
 * Shows the full result list for one search category, named by the launching intent's
 * KEY_TYPE_DATA extra, and only "type_eapp" ever produces results. startSearch cancels any pending
 * DelayedTask and schedules a new one. That task shows the loading indicator and runs a local-only
 * app search whose success and failure both lead into setAdapter. setAdapter moves to the UI
 * thread and shows either a no-results message or a freshly built GlobalSearchAdapter. Item taps
 * go through the shared GlobalSearchClickHandler with the current search text.
 */
package com.baidu.hi.search.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;

import java.util.HashMap;

import search.callback.ItemActionListener;
import app.search2.GlobalSearchClickHandler;
import search.EappSearchLogic;

/**
 * @ClassName: MoreOtherSearchResultActivity
 * @Description: 微应用单个分类的“查看更多”界面。
 */
public class MoreOtherSearchResultActivity extends GlobalSearchMoreResultActivity {

    private static final String TAG = "MoreOtherSearchResultActivity";

    public static final String KEY_TYPE_DATA = "key_data_type";

    /**
     * Most recently scheduled search; startSearch and cancelSearch cancel it before a new keyword
     * is scheduled or the search is dropped.
     */
    public DelayedTask timer;

    public String searchType;

    /**
     * Stays null until the first non-empty result arrives, which is why onItemClick and
     * adapterClearAll check it first.
     */
    public GlobalSearchAdapter adapter;

    private final GlobalSearchClickHandler globalSearchItemClick = new GlobalSearchClickHandler(false);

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
            LogUtil.i(TAG, "cancelSearch::queryKeyWord->" + queryKeyWord);
            timer.cancel();
        }
    }

    @Override
    public void initParam(Context context) {
        if (getIntent() != null) {
            searchType = getIntent().getStringExtra(MoreOtherSearchResultActivity.KEY_TYPE_DATA);
        }
        // Only the app category changes the hint, appending its tab name to the generic hint; this
        // comparison ignores case while startSearch's does not.
        if ("type_eapp".equalsIgnoreCase(searchType)) {
            search.setHint(getString(R.string.hint_search_edit) + getString(R.string.tab_eapp));
        }
        msgRecord.setVisibility(View.GONE);
        super.initParam(context);
    }

    @Override
    public void onItemClick(View view, final int position, long id) {
        if (adapter == null) {
            return;
        }
        // Passes the live text of the search box rather than queryKeyWord, so the handler sees
        // what is typed now.
        globalSearchItemClick.onItemClick(this, adapter, view, position, search.getText().toString(), -1);
    }

    /**
     * 搜索请求的统一入口，非微应用类型直接显示无结果
     */
    @Override
    public void startSearch(String keyword, boolean isFirst) {
        // With no category from the intent nothing is searched and the no-results view appears at
        // once.
        if (TextUtils.isEmpty(searchType)) {
            setAdapter(null);
            return;
        }
        LogUtil.i(TAG, String.format("searchType=%s, keyword=%s, isFirst=%s", searchType, keyword, isFirst));
        // Cancelling first means an earlier keyword's pending task does not also run and overwrite
        // the newer results.
        if (timer != null) {
            timer.cancel();
        }
        timer = new DelayedTask(() -> {
            // The task body is not assumed to be on the UI thread, so the loading indicator is
            // posted there.
            runOnUiThread(this::showMsgSearchLoading);
            // Exact, case-sensitive match; every other category ends in the empty-result view.
            if ("type_eapp".equals(searchType)) {
                EappSearchLogic.getInstance().searchLocalOnly(keyword, new EappSearchLogic.EappSearchCallback() {
                    @Override
                    public void onSuccess(String keyWord, String queryId, SparseArray<HashMap<String, String>> data, int maxLineNum) {
                        setAdapter(data);
                    }

                    @Override
                    public void onFail(String keyWord, int temType, int searchModelType, int legalWordLen, int requestId) {
                        setAdapter(null);
                    }
                }, -1);
            } else {
                setAdapter(null);
            }
        });
    }

    /**
     * 搜索结果的回调
     */
    public void setAdapter(final SparseArray<HashMap<String, String>> data) {
        // Search callbacks can arrive off the UI thread, so every view change below is posted to
        // it.
        runOnUiThread(() -> {
            dismissMsgSearchLoading();
            gifview.setVisibility(View.GONE);
            // Null and empty data are treated alike; the message is filled with queryKeyWord.
            if (data == null || data.size() <= 0) { //无数据
                final String msg = String.format(getString(R.string.roam_msg_search_no_related_msg), queryKeyWord);
                hideResultView();
                noMsgRecord.setVisibility(View.VISIBLE);
                noMsgRecord.setText(msg);
            } else {
                noMsgRecord.setVisibility(View.GONE);
                showResultView();
                // A new adapter is built for every non-empty result instead of updating the
                // previous one, so the callbacks below are bound to it.
                adapter = new GlobalSearchAdapter(MoreOtherSearchResultActivity.this, listView, data, onItemEvent);
                adapter.setCallback(new ItemActionListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Each tap logs a report carrying the tapped position before forwarding to
                        // onItemEvent.
                        EappReport eappReport = new EappReport(11, position, true);
                        LogUtil.i(TAG, "appCenterSearch EAPP_SEARCH_RESULT_CLICK:: eappReport->" + eappReport);
                        ReportManager.getInstance().saveLog(eappReport);
                        onItemEvent.onItemClick(position, view, null);
                    }

                    @Override
                    public void onItemLongClick(View view, final int position) {
                        // A long press is handed to the app logic together with this adapter.
                        EappLogic.getInstance().onGlobalSearchEappClick(adapter, view, position);
                    }
                });
                listView.setAdapter(adapter);
            }
        });
    }
}
