/*
 * Runs a file search and a knowledge-base search for the same keyword and merges both into one
 * list adapter. startSearch replaces any pending timer with one that calls performSearch.
 * performSearch opens a report record and, depending on the format filter, calls
 * requestFileSearch, requestKnowledgeSearch or both, sharing one CountDownLatch. Two
 * SearchCallbackAdapter instances take the results, add divider and expand-more rows, and post
 * them through uiHandler to handleFileResult and handleKnowledgeResult. Those handlers update the
 * static page counters, the report record and the pull-to-load state. Filter dialogs map list
 * positions to request codes and then re-run the search.
 */
package com.baidu.hi.search.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.file.otto.FileStatusUpdateEvent;
import com.baidu.hi.search.entity.json.GlobalFileSearchRequestJsonEntity;
import com.baidu.hi.search.viewholder.ViewHolderExpandMore;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import account2.AccountManager2;
import search.callback.SeparatorClickListener;
import search.config.SearchWeight;
import search.config.SearchWeightUtil;
import app.feature.SearchToggles;
import search.FileSearchLogic;
import im.message.MsgIndex;

/**
 * 文件搜索类
 */
public class GlobalSearchFileFragment extends GlobalSearchBaseFragment implements SeparatorClickListener {

    public static final String TAG = "GlobalSearchFileFragment";

    /**
     * User id that, like a personal account, selects the longer position-to-code table in
     * setBelongFilter and getBelongIndex.
     */
    public static final int SPECIAL_FILTER_ID = 4472;

    /**
     * Report event for the current load-more; created in onMore, and its load-more size is filled
     * in by handleKnowledgeResult for later pages.
     */
    public UnifiedSearchReport.ShowListOptEvent pageReport;
    /**
     * Report event for the latest filter click; created in setFilterClickListener, and its filter
     * value is set later by the click listeners.
     */
    public UnifiedSearchReport.ShowListOptEvent filterReport;

    public String[] fileTypeTitles;                   //归属标题
    public String[] formatTitles;                     //格式标题
    public String[] permissionTitles;                 //权限标题


    /**
     * Holds a belong code produced by setBelongFilter ("0" when no position matches); while it is
     * still null, requestFileSearch sends "0".
     */
    public String belongFilter;                    //归属 筛选
    /**
     * Format code from setFileFormatFilter. 0 searches files and the knowledge base, 99 searches
     * only the knowledge base, and any other value searches only files (see performSearch).
     */
    public int fileFormatFilter;                     //格式 筛选
    /**
     * Stores the raw dialog position. It is sent as MsgIndex.flags and reused as the preselected
     * row of the permission dialog.
     */
    public int permissionFilter = 1;                       //权限
    /**
     * Which filter dialog was opened last; finishChooseSender only acts when it is 1 or 2.
     */
    public int filterType; //触发筛选的弹框类型
    /**
     * Pending task that shows the empty hint; restartDebounceTimer cancels and replaces it.
     */
    public DelayedTask emptyHintTimer;
    /**
     * Created with count 1 for each search; the file callback waits on it until the knowledge
     * side, or a path that skips that side, counts it down.
     */
    public CountDownLatch searchLatch;

    // 分页参数
    public static int filePageIndex = 1;
    /**
     * These paging fields are static, so every instance of this fragment shares and resets the
     * same values.
     */
    public static int knowledgePageIndex = 1;
    public static final int PAGE_SIZE = 30;
    public static final int MAX_PREVIEW_ITEMS = 5;
    /**
     * Count rows that were actually posted, dividers and expand-more rows included, not raw hits;
     * the handlers add each posted batch size to them.
     */
    public static int fileResultCount = 0;
    public static int knowledgeResultCount = 0;

    /**
     * Decides two things: whether file results are trimmed to a preview, and whether pull-to-load
     * pages files or knowledge results.
     */
    public boolean isKnowledgeEmpty() {
        return knowledgeResultCount == 0;
    }


    /**
     * 处理消息的 Handler 静态内部类
     */
    public static class FragmentHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a destroyed fragment alive; once it is
         * collected, messages are dropped.
         */
        public final WeakReference<GlobalSearchFileFragment> fragmentRef;

        public FragmentHandler(GlobalSearchFileFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            GlobalSearchFileFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.onHandleMessage(msg);
        }
    }

    /**
     * Field initialiser, so the handler binds to the looper of the thread that constructs the
     * fragment; every post... helper and callback routes its UI work through it.
     */
    public final Handler uiHandler = new FragmentHandler(this);

    /**
     * Empty hook that receives the messages delivered to uiHandler, including those from the
     * UIEvent registration made in onActivityCreated.
     */
    public void onHandleMessage(Message msg) {
    }

    /**
     * 知識庫和文件搜索回調基類
     */
    public static class SearchCallbackAdapter implements FileSearchLogic.FileSearchCallback {
        /**
         * Whether the pending request is for page 1; it is overwritten by each prepare call
         * because one adapter instance serves every request.
         */
        public boolean firstPage = true;
        /**
         * Latch of the current search, or null for requests made from paging or divider clicks.
         */
        public CountDownLatch latch;

        public SearchCallbackAdapter() {
        }

        /**
         * Must be called before each request is sent, because a later call overwrites the state
         * that an earlier request's callback would read.
         */
        public void prepare(boolean isFirstPage, CountDownLatch countLatch) {
            firstPage = isFirstPage;
            latch = countLatch;
        }

        @Override
        public void onResult(String keyword, String json, SparseArray<HashMap<String, String>> dataSource,
                             int firstPage, int resultCount) {
        }

        @Override
        public void onFail(int error) {
        }

        @Override
        public void onNoResult(String keyword) {
        }

        @Override
        public void onNetworkUnavailable() {
        }
    }

    //文件搜索结果回调
    public final SearchCallbackAdapter fileSearchCallback = new SearchCallbackAdapter() {
        // Drops results for a stale keyword, waits briefly for the knowledge side, trims files to
        // a preview if knowledge rows exist, adds the divider and expand-more rows, and posts the
        // batch. Example: 12 hits on page 1 with knowledge present gives 5 rows, 1 divider and 1
        // expand-more row, 7 in all.
        @Override
        public void onResult(final String keyword, String json, SparseArray<HashMap<String, String>> dataSource,
                             int firstPageNum, int resultCount) {
            if (!keyword.equals(nowKeywords)) {
                return;
            }
            try {
                // The knowledge handler adds to knowledgeResultCount before it counts down, so
                // after this wait isKnowledgeEmpty reflects that search. The wait is capped at
                // 3000 ms, after which the code goes on anyway.
                if (this.latch != null && latch.await(3000, TimeUnit.MILLISECONDS)) {
                    LogUtil.w(TAG, "countDownLatch.await true");
                }
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "", e);
            }
            SparseArray<HashMap<String, String>> mixData = new SparseArray<>();
            // SparseArray keeps its keys sorted, so the first five indices are the five lowest
            // keys of this batch.
            if (this.firstPage && !isKnowledgeEmpty()) {
                // 限制文件结果为5条
                for (int i = 0; i < dataSource.size() && i < MAX_PREVIEW_ITEMS; i++) {
                    mixData.put(dataSource.keyAt(i), dataSource.valueAt(i));
                }
            } else {
                mixData = dataSource;
            }
            // The divider goes at the files section key from the current SearchWeight, so it sorts
            // ahead of the file rows when their keys are higher.
            if (firstPageNum == 1 && mixData.size() > 0) {
                HashMap<String, String> fileDivideData = new HashMap<>();
                fileDivideData.put("match_TYPE", "type_files_divide");
                mixData.put(SearchWeightUtil.getCurrentWeight().filesType, fileDivideData);
            }
            // Runs before posting, so has_more is computed from the fileResultCount of earlier
            // batches, which is 0 on a first page.
            appendExpandMore(mixData, resultCount);
            postFileResult(keyword, json, mixData, firstPageNum, resultCount);
        }

        @Override
        public void onFail(int error) {
            LogUtil.i(TAG, "fileSearchCallback searchError::");
            // Callbacks may arrive off the handler's thread, so the UI work is posted to it.
            uiHandler.post(this::handleSearchError);
        }

        private void handleSearchError() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                hideLoadingView();
                // If file rows are already shown, only a toast is given. Otherwise a single
                // divider marked separator_type 1 is posted with resultCount 1; clicking it
                // triggers onSeparatorClick, which retries page 1.
                if (fileResultCount > 0) {
                    Utils.showShortToastResDirect(R.string.roam_msg_search_server_error);
                } else {
                    SparseArray<HashMap<String, String>> dataID = new SparseArray<>();
                    HashMap<String, String> fileData = new HashMap<>();
                    fileData.put("match_TYPE",
                            "type_files_divide");
                    fileData.put("separator_type", String.valueOf(1));
                    dataID.put(SearchWeightUtil.getCurrentWeight().filesType, fileData);
                    postFileResult(nowKeywords, "", dataID, 1, 1);
                }
            }
        }

        @Override
        public void onNoResult(final String keyword) {
            LogUtil.i(TAG, "fileSearchCallback noResult");
            // Stale keywords are ignored so an old no-result reply cannot clear or end a newer
            // list.
            if (keyword.equals(nowKeywords)) {
                uiHandler.post(this::handleNoResult);
            }
        }

        // Records an empty file show list. It then picks one of three cases: no files at all
        // starts the empty-hint timer; files but no knowledge closes the list with an end item;
        // otherwise the expand-more row is marked as finished.
        private void handleNoResult() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            UnifiedSearchReport.QueryProcess currentReport = reportRecord;
            if (currentReport != null) {
                currentReport.setShowListSize(0);
                UnifiedSearchReport.ShowList fileShowList = currentReport
                        .getOrCreateShowList(11);
                fileShowList.setSize(0);
                fileShowList.setTimestampEnd(System.currentTimeMillis());
            }
            if (fileResultCount == 0) {
                restartDebounceTimer();
            } else if (isKnowledgeEmpty()) {
                updatePullDownRefresh(false);
                addEndItem();
            } else {
                // Reuses the adapter's own map at expandMoreIndex, or creates one, so the row
                // stays in place but stops offering more: loading is 0 and has_more is 0.
                SparseArray<HashMap<String, String>> currentData = globalSearchAdapter.getDataSource();
                SearchWeight sw = SearchWeightUtil.getCurrentWeight();
                HashMap<String, String> dataMap = currentData.get(sw.expandMoreIndex);
                dataMap = dataMap != null ? dataMap : new HashMap<>();
                dataMap.put("match_TYPE", "type_expand_more");
                dataMap.put("match_load_more_type", "type_file");
                LogUtil.d(TAG, "no result add more");
                dataMap.put("loading", "0");
                dataMap.put("has_more", "0");
                currentData.put(sw.expandMoreIndex, dataMap);
                globalSearchAdapter.notifyMoreHttpSearchDataChange(currentData);
            }
        }

        @Override
        public void onNetworkUnavailable() {
            LogUtil.i(TAG, "fileSearchCallback networkError");
            uiHandler.post(this::showNetworkError);
        }

        // The toast is only shown over an existing list; with no rows, nothing is shown for this
        // case.
        private void showNetworkError() {
            if (getActivity() != null && !getActivity().isFinishing() &&
                    globalSearchAdapter != null && globalSearchAdapter.getItemCount() > 0) {
                Utils.showShortToastResDirect(R.string.roam_msg_search_server_error);
            }
        }
    };

    //知识库搜索结果回调
    public final SearchCallbackAdapter knowledgeSearchCallback = new SearchCallbackAdapter() {
        // Knowledge rows are posted whole, with no preview cap, and get their own divider at
        // knowledgeType on page 1.
        @Override
        public void onResult(final String keyword, String json,
                             final SparseArray<HashMap<String, String>> dataSource,
                             int firstPageNum, int resultCount) {
            if (TextUtils.equals(keyword, nowKeywords)) {
                SparseArray<HashMap<String, String>> mixData = dataSource;
                if (firstPageNum == 1 && mixData.size() > 0) {
                    HashMap<String, String> knowledgeDivideData = new HashMap<>();
                    knowledgeDivideData.put("match_TYPE", "type_knowledge_ku_divide");
                    mixData.put(SearchWeightUtil.getCurrentWeight().knowledgeType, knowledgeDivideData);
                }
                postKnowledgeResult(keyword, json,  mixData, firstPageNum, resultCount);
            }
        }

        @Override
        public void onFail(int error) {
            LogUtil.i(TAG, "searchError::");
            // The failure handler also counts down the latch, so a waiting file callback continues
            // instead of running to the 3000 ms cap.
            uiHandler.post(this::handleSearchError);
        }

        private void handleSearchError() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            hideLoadingView();
            // Same rule as the file side: a toast if knowledge rows exist, otherwise a retry
            // divider whose click re-requests knowledge page 1.
            if (knowledgeResultCount > 0) {
                Utils.showShortToastResDirect(R.string.roam_msg_search_server_error);
            } else {
                SparseArray<HashMap<String, String>> dataID = new SparseArray<>();
                HashMap<String, String> fileData = new HashMap<>();
                fileData.put("match_TYPE",
                        "type_knowledge_ku_divide");
                fileData.put("separator_type", String.valueOf(1));
                dataID.put(SearchWeightUtil.getCurrentWeight().knowledgeType, fileData);
                postKnowledgeResult(nowKeywords, "", dataID, 1, 1);
            }
            if (this.latch != null) {
                latch.countDown();
            }
        }

        @Override
        public void onNoResult(String keyword) {
            LogUtil.i(TAG, "noResult");
            if (keyword.equals(nowKeywords)) {
                uiHandler.post(this::handleNoResult);
            }
        }

        // Records an empty knowledge show list. With no knowledge rows at all it starts the
        // empty-hint timer; otherwise it closes the list. Either way it counts down the latch.
        private void handleNoResult() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            UnifiedSearchReport.QueryProcess currentReport = reportRecord;
            if (currentReport != null) {
                currentReport.setShowListSize(0);
                UnifiedSearchReport.ShowList knowledgeShowList = currentReport
                        .getOrCreateShowList(19);
                knowledgeShowList.setSize(0);
                knowledgeShowList.setTimestampEnd(System.currentTimeMillis());
            }
            hideLoadingView();
            if (knowledgeResultCount == 0) {
                restartDebounceTimer();
            } else {
                updatePullDownRefresh(false);
                addEndItem();
            }
            if (this.latch != null) {
                latch.countDown();
            }
        }

        @Override
        public void onNetworkUnavailable() {
            LogUtil.i(TAG, "networkError");
            uiHandler.post(this::showNetworkError);
        }

        private void showNetworkError() {
            if (getActivity() != null && !getActivity().isFinishing() &&
                    globalSearchAdapter != null && globalSearchAdapter.getItemCount() > 0) {
                Utils.showShortToastResDirect(R.string.roam_msg_search_server_error);
            }
        }
    };

    @Override
    public boolean supportsPullDownRefresh() {
        return true;
    }

    /**
     * Pull-to-load listener that pages whichever section currently owns the bottom of the list.
     */
    public final PullRefreshHelper.PullRefreshListener loadMoreListener = new PullRefreshHelper.PullRefreshListener() {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onMore() {
            pageReport = reportRecord.newShowListOpt();
            pageReport.setIsRefresh(1);
            pageReport.setOptType("load_more");
            // When knowledge rows exist, files are paged through the expand-more row instead, so
            // pulling pages knowledge; with no knowledge rows, pulling pages files.
            if (isKnowledgeEmpty()) {
                // 知识库为空，继续加载文件结果
                requestFileSearch(nowKeywords, false, null);
            } else {
                // 知识库有结果，继续加载知识库
                requestKnowledgeSearch(nowKeywords, false, null);
            }
        }

        @Override
        public void onStateChanged(int state) {
        }
    };

    /**
     * Listener whose methods all do nothing.
     */
    public final PullRefreshHelper.PullRefreshListener noopPullListener = new PullRefreshHelper.PullRefreshListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onMore() {
        }

        @Override
        public void onStateChanged(int state) {
        }
    };
    /**
     * Applies the chosen belong position, clears results, shows the title for that position (none
     * for position 0), sets report filter type 2 and maps the code to a report value, then
     * restarts the search.
     */
    public final android.widget.AdapterView.OnItemClickListener fileTypeClickListener =
            new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.d(TAG, "file type onItemClick: " + position);
                    setBelongFilter(position);
                    adapterClear();
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    if (position == 0) {
                        updateCurrentSelectedTitle(null);
                    } else {
                        updateCurrentSelectedTitle(fileTypeTitles[position]);
                    }
                    if (filterReport != null) {
                        filterReport.setFilterType(2);
                        if (TextUtils.isEmpty(belongFilter)) {
                            filterReport.setFilterValueLong(21L);
                        } else {
                            // Mapping: "1" gives 22, "3" gives 23, "5" gives 25 for a corp owner
                            // and 23 otherwise, "6" gives 24 for a corp owner and 22 otherwise.
                            // Any other code, including "0" and "4", gives 21.
                            switch (belongFilter) {
                                case "1":
                                    filterReport.setFilterValueLong(22L);
                                    break;
                                case "3":
                                    filterReport.setFilterValueLong(23L);
                                    break;
                                case "5":
                                    if (CorpLogic.getInstance().isCorpOwner()) {
                                        filterReport.setFilterValueLong(25L);
                                    } else {
                                        filterReport.setFilterValueLong(23L);
                                    }
                                    break;
                                case "6":
                                    if (CorpLogic.getInstance().isCorpOwner()) {
                                        filterReport.setFilterValueLong(24L);
                                    } else {
                                        filterReport.setFilterValueLong(22L);
                                    }
                                    break;

                                default:
                                    filterReport.setFilterValueLong(21L);
                                    break;
                            }
                        }
                    }
                    startSearch(nowKeywords, true);
                }
            };

    /**
     * Converts the position to a format code, clears the list, reports the click (position 0 is
     * reported as 6) and restarts the search.
     */
    public final android.widget.AdapterView.OnItemClickListener fileFormatClickListener =
            new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long l) {
                    LogUtil.d(TAG, "file format type onItemClick: " + position);
                    setFileFormatFilter(position);
                    adapterClear();
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    updateCurrentSelectedTitle(position == 0 ? null : formatTitles[position]);
                    SoBigDataReport.reportClickTypeValue(11,
                            position == 0 ? 6 : position);
                    if (filterReport != null) {
                        // Report values by format code: 4 gives 16, 1 gives 14, 5 gives 15, 3
                        // gives 19. Codes 0 and 99 fall through to 0.
                        if (fileFormatFilter == 4) {
                            filterReport.setFilterValueLong(16L);
                        } else if (fileFormatFilter == 1) {
                            filterReport.setFilterValueLong(14L);
                        } else if (fileFormatFilter == 5) {
                            filterReport.setFilterValueLong(15L);
                        } else if (fileFormatFilter == 3) {
                            filterReport.setFilterValueLong(19L);
                        } else {
                            filterReport.setFilterValueLong(0L);
                        }
                    }
                    startSearch(nowKeywords, true);
                }
            };

    /**
     * Stores the position directly as permissionFilter and restarts the search. The click is
     * reported as 2 for position 0 and as 1 for any other position.
     */
    public final android.widget.AdapterView.OnItemClickListener permissionClickListener =
            new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.d(TAG, "permission type onItemClick: " + position);
                    permissionFilter = position;
                    adapterClear();
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    updateCurrentSelectedTitle(position == 0 ? null : permissionTitles[position]);
                    SoBigDataReport.reportClickTypeValue(14,
                            position == 0 ? 2 : 1);
                    startSearch(nowKeywords, true);
                }
            };

    @Override
    public void afterTextChanged(String keywords) {
        super.afterTextChanged(keywords);
        // Only non-empty text starts a search; clearing the text is left to the base class.
        if (keywords.length() > 0) {
            startSearch(keywords, true);
        }
    }

    /**
     * Handles the file expand-more row: with has_more "1" it loads the next file page, otherwise
     * it collapses back to the preview. Every other row goes to the base class.
     */
    @Override
    public void onListItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() instanceof ViewHolderExpandMore) {
            SearchWeight sw = SearchWeightUtil.getCurrentWeight();
            ViewHolderExpandMore vh = (ViewHolderExpandMore) view.getTag();
            if ("type_expand_more".equals(vh.dataMap.get("match_TYPE"))) {
                // The row is first marked as loading and then the request is sent. filePageIndex
                // is incremented after the call, so the request itself uses the value from before
                // the increment.
                if ("1".equals(vh.dataMap.get("has_more"))) {
                    SparseArray<HashMap<String, String>> currentData = globalSearchAdapter.getDataSource();
                    HashMap<String, String> dataMap = currentData.get(sw.expandMoreIndex);
                    if (dataMap != null) {
                        dataMap.put("match_TYPE", "type_expand_more");
                        dataMap.put("match_load_more_type", "type_file");
                        LogUtil.d(TAG, "onListItemClick loading");
                        dataMap.put("loading", "1");
                        currentData.put(sw.expandMoreIndex, dataMap);
                        globalSearchAdapter.notifyMoreHttpSearchDataChange(currentData);
                    }
                    requestFileSearch(nowKeywords, false, null);
                    filePageIndex++;
                } else {

                    // Collapse branch: paging restarts from page 1, and the rebuilt preview
                    // becomes the new first batch.
                    filePageIndex = 1;
                    fileResultCount = 0;
                    SparseArray<HashMap<String, String>> currentData = globalSearchAdapter.getDataSource();
                    SparseArray<HashMap<String, String>> newData = new SparseArray<>();
                    int count = 0;

                    for (int i = 0; i < currentData.size(); i++) {
                        int key = currentData.keyAt(i);
                        // Because the test is count <= 5, up to six entries with keys in
                        // [filesType, expandMoreIndex) are kept, for example the divider plus five
                        // file rows. All entries keyed at or above knowledgeType are kept
                        // unchanged.
                        if (key >= sw.filesType && key < sw.expandMoreIndex && count <= MAX_PREVIEW_ITEMS) {
                            newData.put(currentData.keyAt(i), currentData.valueAt(i));
                            count++;
                        } else if (key >= sw.knowledgeType) {
                            newData.put(currentData.keyAt(i), currentData.valueAt(i));
                        }
                    }

                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("match_TYPE", "type_expand_more");
                    dataMap.put("match_load_more_type", "type_file");
                    LogUtil.d(TAG, "onListItemClick add more");
                    // The new row says has_more "1", so the next click on it expands again.
                    dataMap.put("has_more", "1");
                    newData.put(sw.expandMoreIndex, dataMap);
                    globalSearchAdapter.clear();
                    // Passes the old size minus 2 as resultCount. That value is non-zero whenever
                    // the old list had three or more entries, so handleFileResult shows the
                    // rebuilt list.
                    postFileResult(nowKeywords, "", newData, 1, currentData.size() - 2);
                    searchList.scrollToPosition(0);
                }
            } else {
                super.onListItemClick(parent, view, position, id);
            }
        } else {
            super.onListItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onSeparatorClick(HashMap<String, String> data) {
        String matchType = data.get("match_TYPE");
        if ("type_files_divide".equals(matchType)) {
            requestFileSearch(nowKeywords, true, null);
        } else if ("type_knowledge_ku_divide".equals(matchType)) {
            requestKnowledgeSearch(nowKeywords, true, null);
        }
    }

    /**
     * Resets every filter to its default (permission goes back to position 1 and the last filter
     * title is selected), reports the reset with filter value 21, and re-runs the search if a
     * keyword exists.
     */
    @Override
    public void clearSearchFilter() {
        super.clearSearchFilter();
        adapterClear();
        filterType = 0;
        belongFilter = "0";
        fileFormatFilter = 0;
        permissionFilter = 1;
        setTextSelected(filterTitles.length - 1);
        updateCurrentSelectedTitle(permissionTitles[permissionFilter]);

        final UnifiedSearchReport.ShowListOptEvent reportEvent = reportRecord.newShowListOpt();
        reportEvent.setOptType("click_filter");
        reportEvent.setTabId(3);
        reportEvent.setIsRefresh(1);
        reportEvent.setFilterType(2);
        reportEvent.setFilterValueLong(21L);
        if (!TextUtils.isEmpty(nowKeywords)) {
            startSearch(nowKeywords, true);
        }
    }

    @Override
    public void finishChooseSender(String senderNames) {
        // Only the belong and visibility filters (filterType 1 or 2) go through sender selection
        // here.
        if (filterType != 1 && filterType != 2) {
            return;
        }
        if (!CorpLogic.getInstance().isCorpOwner()) {
            long userId = AccountManager2.getInstance().getUserId();
            int userIdCompare = userId < SPECIAL_FILTER_ID ? -1 : userId == SPECIAL_FILTER_ID ? 0 : 1;
        }
        setTextSelected(filterType);
        // contacts comes from the sender chooser. When at least one is chosen, their names become
        // the title; when none is chosen, the title is cleared.
        if (contacts != null && contacts.length > 0) {
            updateCurrentSelectedTitle(senderNames);
        } else {
            updateCurrentSelectedTitle(null);
        }
        afterChooseFilter();
    }

    @Override
    public void finishChooseConversation(String conversationNames) {
        afterChooseFilter();
    }

    /**
     * Cancels the search in flight and clears the list before restarting, so old rows do not mix
     * with filtered ones. Nothing happens without a keyword.
     */
    public final void afterChooseFilter() {
        if (!TextUtils.isEmpty(nowKeywords)) {
            cancelSearch();
            adapterClear();
            hideAllView();
            startSearch(nowKeywords, true);
        }
    }

    @Override
    public int getChooseSenderCount() {
        return 1;
    }

    @Override
    public int getChooseConversationCount() {
        return 0;
    }

    /**
     * Cancelling first means only the latest no-result event shows the hint, once DelayedTask's
     * 700 delay has passed.
     */
    @Override
    public void restartDebounceTimer() {
        if (emptyHintTimer != null) {
            emptyHintTimer.cancel();
        }
        emptyHintTimer = new DelayedTask(this::postEmptyHintUpdate, 700);
    }

    /**
     * The delayed task may run off the UI thread, so the hint update is sent to it through
     * runOnUIThread.
     */
    private void postEmptyHintUpdate() {
        HiApplication.getInstance().runOnUIThread(this::updateEmptyHint);
    }

    @Override
    public void initListener() {
        super.initListener();
        searchList.setPullRefreshListViewListener(loadMoreListener);
    }

    /**
     * Builds the file request from the current filters. Page 1 also resets the file counters.
     * prepare must run before the request is sent, because the shared callback reads its state.
     */
    public void requestFileSearch(final String keyword, final boolean isFirstPage,
                                  @Nullable CountDownLatch countDownLatch) {
        if (isFirstPage) {
            filePageIndex = 1;
            fileResultCount = 0;
        }
        GlobalFileSearchRequestJsonEntity entity = new GlobalFileSearchRequestJsonEntity();
        entity.setKw(keyword);
        // The server always gets a belong code; "0" is used until a filter is chosen.
        entity.setBelong(belongFilter == null ? "0" : belongFilter);
        entity.setFileType(fileFormatFilter);
        entity.setCreatorEmail(uuapEmail);
        entity.setCreatorImid(imid);
        // A first-page request always asks for page 1, whatever filePageIndex holds.
        entity.setPage(isFirstPage ? 1 : filePageIndex);
        entity.setPageSize(PAGE_SIZE);
        entity.setVersion(3);

        fileSearchCallback.prepare(isFirstPage, countDownLatch);
        FileSearchLogic.getInstance().searchGlobalFile(entity, reportRecord, fileSearchCallback);
    }

    /**
     * Builds the knowledge request. When the feature toggle is off, it counts down searchLatch
     * (not the latch passed in) and returns, so the file callback does not wait.
     */
    public void requestKnowledgeSearch(final String keyword, final boolean isFirstPage,
                                  @Nullable CountDownLatch countDownLatch) {
        if (isFirstPage) {
            knowledgePageIndex = 1;
            knowledgeResultCount = 0;
        }
        if (!SearchToggles.isSearchKnowledgeBaseEnabled()) {
            searchLatch.countDown();
            return;
        }
        knowledgeSearchCallback.prepare(isFirstPage, countDownLatch);
        final MsgIndex index = new MsgIndex();
        index.key = keyword;
        // MsgIndex.version carries the page number and count the page size.
        index.version = knowledgePageIndex;
        index.count = PAGE_SIZE;
        index.flags = permissionFilter;
        // A sender filter is only sent when at least one contact was chosen.
        if (contacts != null && contacts.length > 0) {
            index.ids = contacts;
        }
        FileSearchLogic.getInstance().searchZhishiKu(index, reportRecord, knowledgeSearchCallback);
    }

    /**
     * Replaces the base titles with this tab's array. When permissionTitles is loaded, it also
     * preselects visibility position 1 on the last filter title.
     */
    @Override
    public void initFilterTitles() {
        super.initFilterTitles();
        filterTitles = context.getResources().
                getStringArray(R.array.search_filter_file_no_corp_member_titles);
        updateFilterTitles(filterTitles);
        if (permissionTitles != null) {
            permissionFilter = 1;
            setTextSelected(filterTitles.length - 1);
            updateCurrentSelectedTitle(permissionTitles[permissionFilter]);
        }
    }

    @Override
    public void setFilterClickListener(int filterType, Object value) {
        // Each filter click starts a fresh report event. This must happen before the dialog opens,
        // because the click listeners later write the chosen value into it.
        this.filterReport = reportRecord.newShowListOpt();
        this.filterReport.setOptType("click_filter");
        this.filterReport.setTabId(3);
        this.filterReport.setIsRefresh(1);
        this.filterType = filterType;
        switch (filterType) {
            case 0://文件格式
                this.filterReport.setFilterType(1);
                // Converts the stored format code back to a list position, so the dialog opens on
                // the current choice.
                final int selectedIndex = getFormatIndex(fileFormatFilter);
                createChooseDialog(context.getResources().getString(R.string.global_search_file_format_type),
                        formatTitles, selectedIndex, fileFormatClickListener);
                break;

            case 1:// 文件归属
                this.filterReport.setFilterType(3);
                SoBigDataReport.reportClickTypeValue(12, 0);
                // Belong filtering uses the sender chooser; the result returns through
                // finishChooseSender.
                chooseSender(filterReport);
                break;

            case 2://文件可见范围
                // permissionFilter is already a list position, so it is passed unchanged as the
                // selected row.
                createChooseDialog(context.getResources().getString(R.string.global_search_permission),
                        permissionTitles, permissionFilter, permissionClickListener);
                break;
            default:
                break;
        }

    }

    /**
     * Inverse of setBelongFilter: it takes a belong code and returns its dialog position, using
     * the same account-dependent table. Example: for a personal account, "6" gives 4 and
     * setBelongFilter(4) gives back "6". Unknown codes and empty input give 0.
     */
    public final int getBelongIndex(String fileFormatFilter) {
        if (TextUtils.isEmpty(fileFormatFilter)) {
            return 0;
        }
        boolean isPersonalAccount = CorpLogic.getInstance().isPersonalAccount();
        boolean isSpecialFilter = AccountManager2.getInstance().getUserId() == SPECIAL_FILTER_ID;
        if (isPersonalAccount || isSpecialFilter) {
            switch (fileFormatFilter) {
                case "1":
                    return 2;
                case "3":
                    return 3;
                case "4":
                    return 1;
                case "5":
                    return 5;
                case "6":
                    return 4;
            }
        } else {
            switch (fileFormatFilter) {
                case "4":
                    return 1;
                case "5":
                    return 3;
                case "6":
                    return 2;
            }
        }
        return 0;
    }


    /**
     * Inverse of setFileFormatFilter. Example: code 99 gives position 5, and
     * setFileFormatFilter(5) gives back 99. Unknown codes give 0.
     */
    public final int getFormatIndex(int fileFormat) {
        switch (fileFormat) {
            case 1:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 3:
                return 4;
            case 99:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Besides the base clearing, it resets all four static paging fields, so the next batch counts
     * from zero.
     */
    @Override
    public void adapterClear() {
        super.adapterClear();
        // 清空分页参数
        filePageIndex = 1;
        fileResultCount = 0;
        knowledgePageIndex = 1;
        knowledgeResultCount = 0;
    }

    /**
     * Maps dialog positions 1 to 5 onto the codes 1, 4, 5, 3 and 99; any other position gives 0.
     */
    public void setFileFormatFilter(int position) {
        switch (position) {
            case 1:
                fileFormatFilter = 1;
                break;

            case 2:
                fileFormatFilter = 4;
                break;

            case 3:
                fileFormatFilter = 5;
                break;

            case 4:
                fileFormatFilter = 3;
                break;

            case 5:
                fileFormatFilter = 99;
                break;

            default:
                fileFormatFilter = 0;
                break;
        }
    }

    /**
     * Personal accounts and SPECIAL_FILTER_ID use a five-entry table; other accounts use a
     * three-entry table. A position outside the table gives "0".
     */
    public void setBelongFilter(int position) {
        boolean isPersonalAccount = CorpLogic.getInstance().isPersonalAccount();
        boolean isSpecialFilter = AccountManager2.getInstance().getUserId() == SPECIAL_FILTER_ID;
        if (isPersonalAccount || isSpecialFilter) {
            switch (position) {
                case 1:
                    belongFilter = "4";
                    break;

                case 2:
                    belongFilter = "1";
                    break;

                case 3:
                    belongFilter = "3";
                    break;

                case 4:
                    belongFilter = "6";
                    break;

                case 5:
                    belongFilter = "5";
                    break;

                default:
                    belongFilter = "0";
            }

        } else {
            switch (position) {
                case 1:
                    belongFilter = "4";
                    break;

                case 2:
                    belongFilter = "6";
                    break;

                case 3:
                    belongFilter = "5";
                    break;

                default:
                    belongFilter = "0";
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Title arrays are chosen by account type and by the knowledge toggle. They must be loaded
        // before initFilterTitles, which reads permissionTitles.
        if (CorpLogic.getInstance().isCorpOwner()) {
            fileTypeTitles = getResources().getStringArray(R.array.search_filter_file_type);
        } else {
            fileTypeTitles = getResources().getStringArray(R.array.search_filter_file_no_baiduer_type);
        }
        if (SearchToggles.isSearchKnowledgeBaseEnabled()) {
            formatTitles = getResources().getStringArray(R.array.search_filter_file_format_type);
        } else {
            formatTitles = getResources().getStringArray(R.array.search_filter_file_format_type_without_knowledge);
        }
        permissionTitles = getResources().getStringArray(R.array.search_filter_file_permission);
        initFilterTitles();
        // Registers uiHandler with UIEvent; onDestroyView unregisters it, so the two calls stay
        // paired.
        UIEvent.getInstance().register(uiHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UIEvent.getInstance().unregister(uiHandler);
    }

    /**
     * Otto subscriber. For status 3 it finds the first row whose fid matches, flags it
     * alreadyDownload "1", and then refreshes the whole adapter even if no row matched.
     */
    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onGetFileStatus(FileStatusUpdateEvent eve) {
        if (eve == null) {
            LogUtil.e(TAG, "onGetFileStatus|event=null");
            return;
        }
        if (eve.status == 3) {
            if (!TextUtils.isEmpty(eve.fid) && globalSearchAdapter != null) {
                SparseArray<HashMap<String, String>> datas = globalSearchAdapter.getDataSource();
                for (int i = 0; i < datas.size(); i++) {
                    HashMap<String, String> fileContent = datas.valueAt(i);
                    String currentFid = fileContent.get("fid");
                    if (eve.fid.equals(currentFid)) {
                        fileContent.put("alreadyDownload", "1");
                        break;
                    }
                }
                globalSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cancels the previous search and checks the keyword and the network. It then creates a fresh
     * latch and replaces any pending timer with one that runs performSearch.
     */
    public void startSearch(final String keywords, final boolean isFirst) {
        LogUtil.i(TAG, String.format("keyword=%s, isFirst=%s", keywords, isFirst));
        cancelSearch();
        // An empty keyword only hides views; no request is sent.
        if (TextUtils.isEmpty(keywords)) {
            hideLoadingView();
            hideAllView();
            return;
        }
        // Offline, it shows hint type 1 and returns before a latch or timer is created.
        if (!NetworkUtil2.isNetworkConnected()) {
            searchHint.changeImageByType(1);
            searchHintContainer.setVisibility(View.VISIBLE);
            return;
        }
        searchLatch = new CountDownLatch(1);
        if (timer != null) {
            timer.cancel();
        }
        timer = new DelayedTask(keywords, () -> performSearch(isFirst, keywords));
    }

    /**
     * Shows loading on first-page searches, starts a new report record and timestamps both show
     * lists, then sends the requests that the format filter allows.
     */
    private void performSearch(boolean isFirst, String keywords) {
        if (isFirst) {
            HiApplication.getInstance().runOnUIThread(this::showRoamMsgLoading);
        }
        reportRecord = reportHelper.startProcess(keywords);
        reportRecord.setTabId(3);
        if (reportRecord != null) {
            reportRecord.setShowListSize(0);
            reportRecord.getOrCreateShowList(11)
                    .setTimestampStart(System.currentTimeMillis());
            reportRecord.getOrCreateShowList(19)
                    .setTimestampStart(System.currentTimeMillis());
        }
        // Code 99 skips the file request; only the knowledge base is searched.
        if (fileFormatFilter != 99) {
            requestFileSearch(keywords, isFirst, searchLatch);
        }
        // 根据筛选条件 是否查询知识库
        if (fileFormatFilter == 99 ||
                fileFormatFilter == 0) {
            // Codes 0 and 99 query the knowledge base. Every other code counts the latch down at
            // once, so the file callback does not wait 3000 ms for a search that never runs.
            // Example: code 1 sends only the file request.
            requestKnowledgeSearch(keywords, isFirst, searchLatch);
        } else {
            searchLatch.countDown();
        }
    }

    /**
     * Retrying repeats a full first-page search for the current keyword.
     */
    @Override
    public void noNetworkRetry() {
        startSearch(nowKeywords, true);
    }
    /**
     * Runs on the handler thread. For the current keyword it adds the batch to the list and to
     * fileResultCount, fills the file show list, and, when no knowledge rows exist, decides
     * whether pull-to-load continues. A zero resultCount starts the empty-hint timer.
     */
    private void handleFileResult(String keyword, int resultCount, SparseArray<HashMap<String, String>> dataSource, String json) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoadingView();
        if (TextUtils.equals(keyword, nowKeywords)) {
            if (resultCount != 0) {
                searchHintContainer.setVisibility(View.GONE);
                searchList.setVisibility(View.VISIBLE);
                int resultSize = dataSource.size();
                // Example with no knowledge rows: 40 hits. Page 1 posts 30 rows plus the divider,
                // so the count is 31; 31 <= 40, so paging continues. Page 2 adds 10, giving 41,
                // which is past 40, so loading stops and an end item is added.
                fileResultCount += resultSize;
                globalSearchAdapter.notifyMoreHttpSearchDataChange(dataSource);
                final UnifiedSearchReport.QueryProcess currentReport = reportRecord;
                if (currentReport != null) {
                    currentReport.setShowListSize(globalSearchAdapter.getItemCount());
                    final UnifiedSearchReport.ShowList fileShowList = currentReport
                            .getOrCreateShowList(11);
                    fileShowList.setSize(resultSize);
                    fileShowList.setQid(json);
                    fileShowList.setTimestampEnd(System.currentTimeMillis());
                }
                if (isKnowledgeEmpty()) {
                    // The page 1 divider is counted but is not a file hit, so paging goes on until
                    // the count passes the total. A lone retry divider (resultCount 1) never pages.
                    if (fileResultCount <= resultCount && resultCount > 1) {
                        filePageIndex++;
                        updatePullDownRefresh(true);
                    } else {
                        updatePullDownRefresh(false);
                        // An end item is only added when more than one row was counted, so a lone
                        // divider gets none.
                        if (fileResultCount > 1) {
                            addEndItem();
                        }
                    }
                }
            } else {
                final UnifiedSearchReport.QueryProcess currentReport = reportRecord;
                if (currentReport != null) {
                    currentReport.setShowListSize(0);
                    final UnifiedSearchReport.ShowList fileShowList = currentReport
                            .getOrCreateShowList(11);
                    fileShowList.setSize(0);
                    fileShowList.setTimestampEnd(System.currentTimeMillis());
                }
                restartDebounceTimer();
            }
        }
    }

    /**
     * Same flow as handleFileResult for the knowledge section, but paging always applies here. On
     * page 2 and later it records the batch size on pageReport. At the end it counts down
     * searchLatch so the file callback can continue.
     */
    private void handleKnowledgeResult(String keyword, int resultCount,
                                       SparseArray<HashMap<String, String>> newData, String json, int firstPageNum) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (TextUtils.equals(keyword, nowKeywords)) {
            hideLoadingView();
            if (resultCount != 0) {
                searchHintContainer.setVisibility(View.GONE);
                showSearchList();
                int resultSize = newData.size();
                knowledgeResultCount += resultSize;
                globalSearchAdapter.notifyMoreHttpSearchDataChange(newData);
                final UnifiedSearchReport.QueryProcess currentReport = reportRecord;
                if (currentReport != null) {
                    currentReport.setShowListSize(globalSearchAdapter.getItemCount());
                    final UnifiedSearchReport.ShowList knowledgeShowList = currentReport
                            .getOrCreateShowList(19);
                    knowledgeShowList.setSize(resultSize);
                    knowledgeShowList.setQid(json);
                    knowledgeShowList.setTimestampEnd(System.currentTimeMillis());
                }
                if (firstPageNum > 1 && pageReport != null) {
                    pageReport.setLoadMoreSize(resultSize);
                }
                // Example: 45 hits. Page 1 posts 30 rows plus the divider, giving 31 < 45, so
                // paging continues. Page 2 adds 15, giving 46, so loading stops and an end item is
                // added.
                if (knowledgeResultCount < resultCount) {
                    knowledgePageIndex++;
                    updatePullDownRefresh(true);
                } else {
                    updatePullDownRefresh(false);
                    if (knowledgeResultCount > 1) {
                        addEndItem();
                    }
                }
            } else {
                final UnifiedSearchReport.QueryProcess currentReport = reportRecord;
                if (currentReport != null) {
                    currentReport.setShowListSize(0);
                    final UnifiedSearchReport.ShowList knowledgeShowList = currentReport
                            .getOrCreateShowList(19);
                    knowledgeShowList.setSize(0);
                    knowledgeShowList.setTimestampEnd(System.currentTimeMillis());
                }
                restartDebounceTimer();
            }
        }
        // Counts down even for stale keywords, so a waiting file callback is released.
        if (searchLatch != null) {
            searchLatch.countDown();
        }
    }

    public final boolean hasSearchResults() {
        return globalSearchAdapter != null && globalSearchAdapter.getItemCount() > 0;
    }

    /**
     * Shows the no-match hint with the keyword formatted in only when a keyword exists and the
     * adapter is missing or reports no match; otherwise the hint is hidden.
     */
    private void updateEmptyHint() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoadingView();
        if (nowKeywords.length() > 0 && (globalSearchAdapter == null || globalSearchAdapter.isMatchResultNull())) {
            final String hintText = String.format(getString(R.string.roam_msg_search_no_related_msg), nowKeywords);
            searchHint.changeImageByType(6);
            searchHint.setHintText(hintText);
            searchHintContainer.setVisibility(View.VISIBLE);
        } else {
            searchHintContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to uiHandler so the adapter and views are changed on the handler's thread; the handler
     * checks the keyword again there.
     */
    public void postFileResult(String keyword, String json, SparseArray<HashMap<String, String>> dataSource,
                                      int firstPageNum, int resultCount) {
        uiHandler.post(() -> handleFileResult(keyword, resultCount, dataSource, json));
    }

    public void postKnowledgeResult(String keyword, String json,
                             SparseArray<HashMap<String, String>> newData, int firstPageNum, int resultCount) {
        uiHandler.post(() -> handleKnowledgeResult(keyword, resultCount, newData, json, firstPageNum));
    }

    /**
     * Adds the file expand-more row at expandMoreIndex. It returns early when the batch is empty,
     * when resultCount is 5 or less (everything fits in the preview), or when no knowledge rows
     * exist (files then page through pull-to-load).
     */
    public void appendExpandMore(SparseArray<HashMap<String, String>> dataSource, int resultCount) {
        if (dataSource == null || dataSource.size() == 0) {
            return;
        }
        if (resultCount <= MAX_PREVIEW_ITEMS || isKnowledgeEmpty()) {
            return;
        }
        HashMap<String, String> expandMoreData = new HashMap<>();
        expandMoreData.put("match_TYPE", "type_expand_more");
        expandMoreData.put("match_load_more_type", "type_file");
        // Example: fileResultCount 0 and resultCount 12 give "1", so the row offers more; once the
        // counted rows reach 12, it gives "0".
        expandMoreData.put("has_more", fileResultCount < resultCount ? "1" : "0");
        dataSource.put(SearchWeightUtil.getCurrentWeight().expandMoreIndex, expandMoreData);
    }
}
