/*
 * Runs the group tab of global search: each non-empty keyword is searched in local data and, when
 * the user has a corp, also on the server page by page, with rows shown through the shared list
 * adapter. startSearch replaces any pending DelayedTask with one that calls doSearch, which runs
 * the local search, posts its rows to the UI thread and then asks the server for page currentPage
 * with 15 rows. The server callback waits on searchLatch until the local rows have been displayed.
 * It then drops groups already found locally and posts the remaining rows keyed after
 * WEIGHT_LEVEL_H0. Server failures and empty answers with resultSize 1 fall back to local search
 * with create-group and add-character suggestions.
 */
package com.baidu.hi.search.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.search.entity.SearchGroupTopicResult;
import com.baidu.hi.search.event.GlobalSearchClear;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.search.recommendation.RecommendOnNoResultUtil;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import search.GroupSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

public class GlobalSearchGroupFragment extends GlobalSearchBaseFragment {

    public static final String TAG = "GlobalSearchGroupFragment";

    /**
     * Static, so every instance of this fragment shares it. Each first corp search resets it to 1,
     * and showGroupSearchResults increments it when another page may follow. doSearch sends it as
     * the server page number.
     */
    public static int currentPage = 1;

    /**
     * Passed to loadRecentRecords and searchGroupsAsync, and read by removeDuplicateGroups, which
     * expects lists of group ids as strings under type_groups and type_search_groups. It is
     * cleared on each first corp search and on GlobalSearchClear.
     */
    public final HashMap<String, List<String>> resultsByType = new HashMap<>();

    /**
     * Makes a server callback wait until the local rows for the same keyword are on screen. Each
     * first search with a corp makes a new latch of count 1, counting the old one down first so a
     * callback still waiting on it is released. Load-more searches reuse the latch, which is
     * already at zero, so they do not wait.
     */
    public CountDownLatch searchLatch;

    public final PullRefreshHelper.PullRefreshListener pullRefreshListener = new PullRefreshHelper.PullRefreshListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onStateChanged(int state) {
        }

        // On pull-up load-more, a load_more report event is opened and kept in moreReport for the
        // callback to fill. The next server page for the current keyword is then requested as a
        // non-first search, so earlier rows are kept.
        @Override
        public void onMore() {
            moreReport = reportRecord.newShowListOpt();
            moreReport.setIsRefresh(1);
            moreReport.setOptType("load_more");
            startSearch(nowKeywords, false);
        }
    };

    public UnifiedSearchReport.ShowListOptEvent moreReport;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void afterTextChanged(String newInputWord) {
        super.afterTextChanged(newInputWord);
        // Empty input starts no search here.
        if (newInputWord.length() > 0) {
            startSearch(newInputWord, true);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        searchList.setPullRefreshListViewListener(pullRefreshListener);
    }

    @Override
    public void noNetworkRetry() {
        // Retries as a first search, so paging and local results start over.
        startSearch(nowKeywords, true);
    }

    /**
     * The group tab has no filters and no sender or conversation pickers, so these overrides do
     * nothing and report zero selections.
     */
    @Override
    public void setFilterClickListener(int delta, Object item) {
    }


    @Override
    public void initFilterTitles() {

    }

    @Override
    public int getChooseSenderCount() {
        return 0;
    }

    @Override
    public int getChooseConversationCount() {
        return 0;
    }

    @Override
    public void finishChooseSender(String addSenders) {

    }

    @Override
    public void finishChooseConversation(String addConversations) {

    }

    public void startSearch(final String s, final boolean isFirst) {
        // When offline, the hint container shows image type 1 and no search is scheduled.
        if (!NetworkUtil2.isNetworkConnected()) {
            hideLoadingView();
            searchHint.changeImageByType(1);
            searchHintContainer.setVisibility(View.VISIBLE);
            updateViewVisibility();
            return;
        }
        if (isFirst && CorpLogic.getInstance().hasCorp()) {
            if (searchLatch != null) {
                searchLatch.countDown();
            }
            searchLatch = new CountDownLatch(1);
        }
        LogUtil.i(TAG, String.format("keyword=%s, isFirst=%s", s, isFirst));
        // Cancelling the pending task keeps an older keyword's doSearch from running if it has not
        // started yet.
        if (timer != null) {
            timer.cancel();
        }
        timer = new DelayedTask(() -> doSearch(s, isFirst));
    }

    @Override
    public boolean supportsPullDownRefresh() {
        // Pull-down refresh is offered only with a corp, because only that path queries the server
        // and pages.
        return CorpLogic.getInstance().hasCorp();
    }

    private void doSearch(final String keywords, final boolean isFirst) {
        // Each run opens a new report record for this tab. Floor 5 times the whole search and
        // floor 0 times the local part.
        reportRecord = reportHelper.startProcess(keywords);
        reportRecord.setTabId(6);

        // Without a corp only local data is searched. The result is posted with reportLocalStatus
        // true, so it is the final display, and an empty result shows the no-result hint.
        if (!CorpLogic.getInstance().hasCorp()) {
            LogUtil.d(TAG, "search only local");
            UnifiedSearchReport.ShowList localShow = null;
            if (reportRecord != null) {
                localShow = reportRecord.getOrCreateShowList(5);
                localShow.setFloorId(5);
                localShow.setTimestampStart(System.currentTimeMillis());
            }
            SparseArray<HashMap<String, String>> localSearchResult = new SparseArray<>();
            GlobalSearchLogic.getInstance().loadRecentRecords(resultsByType, localSearchResult, keywords);
            ContactLogic.getInstance().searchGroupsAsync(resultsByType, keywords, localSearchResult, -1, false, true);
            if (localShow != null) {
                localShow.setTimestampEnd(System.currentTimeMillis());
            }
            // When nothing matched, an add-character suggestion is placed under its weight key,
            // which keeps the no-result hint from showing.
            if (localSearchResult.size() == 0) {
                HashMap<String, String> addCharacterMap = RecommendOnNoResultUtil.buildAddCharacterParams(keywords);
                if (addCharacterMap != null && !addCharacterMap.isEmpty()) {
                    localSearchResult.put(SearchWeightUtil.getCurrentWeight().addCharacterWeight, addCharacterMap);
                }
            }
            postLocalSearchResults(keywords, true, localSearchResult);
            return;
        }

        LogUtil.d(TAG, "serch local and server");
        // A first search shows the loading view on the UI thread, restarts paging at page 1 and
        // drops earlier local ids.
        if (isFirst) {
            HiApplication.getInstance().runOnUIThread(GlobalSearchGroupFragment.this::showRoamMsgLoading);
            currentPage = 1;
            resultsByType.clear();
        }

        // Local rows are searched only for the first page. They are posted with reportLocalStatus
        // false, so an empty local result shows no hint while the server request is still pending.
        if (isFirst) {
            UnifiedSearchReport.ShowList recentShow;
            if (reportRecord != null) {
                recentShow = reportRecord.getOrCreateShowList(5);
                recentShow.setFloorId(5);
                recentShow.setTimestampStart(System.currentTimeMillis());
            }
            UnifiedSearchReport.ShowList localShow = null;
            if (reportRecord != null) {
                localShow = reportRecord.getOrCreateShowList(0);
                localShow.setFloorId(0);
                localShow.setTimestampStart(System.currentTimeMillis());
            }
            SparseArray<HashMap<String, String>> localSearchResult = new SparseArray<>();

            GlobalSearchLogic.getInstance().loadRecentRecords(resultsByType, localSearchResult, keywords, "type_search_groups");
            ContactLogic.getInstance().searchGroupsAsync(resultsByType, keywords, localSearchResult, -1, true, false);

            if (localShow != null) {
                localShow.setSize(localSearchResult.size());
                localShow.setTimestampEnd(System.currentTimeMillis());
            }
            postLocalSearchResults(keywords, false, localSearchResult);
        }
        // Requests page currentPage with 15 rows per page in scope my_all; the answer arrives in
        // groupTopicCallback.
        GroupSearchLogic.getInstance().searchGroups(keywords, currentPage, 15, "my_all", true, groupTopicCallback);
    }

    public final SearchCallback<SearchGroupTopicResult> groupTopicCallback = new SearchCallback<SearchGroupTopicResult>() {

        @Override
        public void onSuccess(final String query, final String qid,
                final List<SearchGroupTopicResult> result, final int resultSize, final int pageLimit) {
            LogUtil.d(TAG, "groupTopicCallback onsuccess");
            // Answers for a keyword the user has since changed are dropped.
            if (!query.equals(nowKeywords)) {
                return;
            }
            try {
                // Blocks this callback's thread until showLocalSearchResults counts the latch
                // down, so server rows are posted after the local rows. An interrupt is only
                // logged, and processing goes on.
                if (searchLatch != null) {
                    searchLatch.await();
                }
            } catch (InterruptedException e) {
                LogUtil.e(TAG, "", e);
            }
            if (reportRecord != null) {
                reportRecord.getOrCreateShowList(5).setTimestampEnd(System.currentTimeMillis());
            }
            removeDuplicateGroups(result);
            if (result == null || result.isEmpty()) {
                // If nothing is left and resultSize is 1, local search runs again with suggestions
                // and is shown as the final result. Any other resultSize turns off load-more and
                // appends the end item.
                if (resultSize == 1) {
                    LogUtil.e(TAG, "http search empty,search local");
                    SparseArray<HashMap<String, String>> localResult = new SparseArray<>();
                    GlobalSearchLogic.getInstance().loadRecentRecords(resultsByType, localResult, query, "type_search_groups");
                    ContactLogic.getInstance().searchGroupsAsync(resultsByType, query, localResult, -1, true, true);
                    addRecommendations(localResult, query);
                    postLocalSearchResults(query, true, localResult);
                } else {
                    HiApplication.getInstance().runOnUIThread(() -> finishIfAttached());
                }
                return;
            }
            SearchWeight weight = SearchWeightUtil.getCurrentWeight();
            // Group ids matched by the local search; server rows with these ids are skipped in the
            // loop below.
            Set<Long> localGroups = ContactLogic.matchedGroupIds;
            if (localGroups == null) {
                localGroups = Collections.emptySet();
            }
            LogUtil.d(TAG, "groupTopicCallback local size: " + localGroups.size());

            final SparseArray<HashMap<String, String>> groupTopicResult =
                    new SparseArray<>(20);
            // Server rows are keyed after those of earlier answers. With resultSize 3 the first
            // key is WEIGHT_LEVEL_H0 + 31, then 32 and so on, at most 15 rows per answer.
            int index = (resultSize-1) * 15 + 1;
            LogUtil.d(TAG, "resultSize:" + result.size());
            for (SearchGroupTopicResult temp : result) {
                if (ContactLogic.matchedGroupIds != null && ContactLogic
                        .matchedGroupIds.contains(temp.getGid())) {
                    continue;
                }
                HashMap<String, String> item = GroupSearchLogic.getInstance()
                        .toSearchResultMap(temp, query);
                item.put("qid", qid);
                if (groupTopicResult.size() < 15) {
                    groupTopicResult.put(SearchWeight.WEIGHT_LEVEL_H0 + index, item);
                    index++;
                } else {
                    break;
                }
            }

            // With no local groups, a divider row takes WEIGHT_LEVEL_H0 itself, the lowest key in
            // this batch because SparseArray keeps keys in ascending order.
            if (localGroups.size() == 0 && groupTopicResult.size() > 0) {
                HashMap<String, String> divideResultMap = new HashMap<>();
                divideResultMap.put("match_TYPE", "type_groups_divide");
                groupTopicResult.put(SearchWeight.WEIGHT_LEVEL_H0, divideResultMap);
            }

            // Load-more answers record how many rows remain after de-duplication in the load_more
            // report event.
            if (resultSize > 1) {
                if (moreReport != null) {
                    moreReport.setLoadMoreSize(result.size());
                }
            }
            postGroupSearchResults(query,groupTopicResult, localGroups.size(), pageLimit);
        }

        @Override
        public void onFail(final String query, final int errorCode, final int finalPage,
                final int perPage, final int totalPage) {
            // Error code -2 is logged as a cancelled request and otherwise ignored.
            if (errorCode == -2) {
                LogUtil.e(TAG, "finishSearchGroupTopic 请求被 cancel");
                return;
            }
            LogUtil.e(TAG, "finishSearchGroupTopic error, search local");
            // Other failures for the current keyword fall back to local search with suggestions,
            // shown as the final result.
            if (query.equals(nowKeywords)) {
                LogUtil.e(TAG, "http search failed,search local");
                SparseArray<HashMap<String, String>> localResult = new SparseArray<>();
                GlobalSearchLogic.getInstance().loadRecentRecords(resultsByType, localResult, query, "type_search_groups");
                ContactLogic.getInstance().searchGroupsAsync(resultsByType, query, localResult, -1, true, true);
                addRecommendations(localResult, query);

                postLocalSearchResults(query, true, localResult);
            }
        }

        @Override
        public void onSuccessWithRecommend(String query, String qid, List<SearchGroupTopicResult> result,
                int resultSize, int pageLimit, RECDataJsonEntity entity) {
            // Passes every argument and this callback to SearchResultDispatcher.dispatchSuccess.
            SearchResultDispatcher.dispatchSuccess(this, query, qid, result, resultSize, pageLimit, entity);
        }

        // Adds "create group" and "add character" suggestions when nothing was found
        public final void addRecommendations(SparseArray<HashMap<String, String>> localResult, String query) {
            if (localResult.size() != 0) {
                return;
            }
            // The weight keys decide where each suggestion sorts among the rows.
            SearchWeight weight = SearchWeightUtil.getCurrentWeight();
            HashMap<String, String> recommendMap = RecommendOnNoResultUtil.tryQueryCreateGroupRecommendation(query);
            if (recommendMap != null && !recommendMap.isEmpty()) {
                localResult.put(weight.createGroupWeight, recommendMap);
            }
            HashMap<String, String> addCharacterMap = RecommendOnNoResultUtil.buildAddCharacterParams(query);
            if (addCharacterMap != null && !addCharacterMap.isEmpty()) {
                localResult.put(weight.addCharacterWeight, addCharacterMap);
            }
        }

        // Called on the UI thread. While the activity is alive, it turns off load-more and appends
        // the end item.
        private void finishIfAttached() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                updatePullDownRefresh(false);
                addEndItem();
            }
        }
    };

    @Subscribe
    public void onGlobalSearchClear(GlobalSearchClear gsc) {
        resultsByType.clear();
    }

    /**
     * Removes from the caller's list, in place, every server group whose gid as a decimal string
     * appears under type_groups or type_search_groups. It does nothing when neither key exists or
     * the list is null or empty. For example, stored ids "10" and "12" with server gids 10, 11 and
     * 12 leave only 11.
     */
    public void removeDuplicateGroups(List<SearchGroupTopicResult> result) {
        if (!resultsByType.containsKey("type_groups") && !resultsByType.containsKey("type_search_groups")) {
            return;
        }
        if (result == null || result.size() == 0) {
            return;
        }
        List<String> gids = new ArrayList<>();
        List<String> groups = resultsByType.get("type_groups");
        List<String> results = resultsByType.get("type_search_groups");
        if (groups != null) {
            gids.addAll(groups);
        }
        if (results != null) {
            gids.addAll(results);
        }
        Iterator<SearchGroupTopicResult> iterator = result.iterator();
        SearchGroupTopicResult contact;
        while (iterator.hasNext()) {
            contact = iterator.next();
            if (gids == null) {
                continue;
            }
            if (gids.contains(String.valueOf(contact.getGid()))) {
                iterator.remove();
            }
        }
    }

    public void postGroupSearchResults(final String query, final SparseArray<HashMap<String, String>> searchResult,
                    int localResultSize, final int pageLimit) {
        // Hands the display to the UI thread, where the views and adapter are updated.
        HiApplication.getInstance().runOnUIThread(() -> showGroupSearchResults(query, searchResult, localResultSize, pageLimit));
    }

    public void postLocalSearchResults(final String query, final boolean reportLocalStatus,
                   final SparseArray<HashMap<String, String>> searchResult) {
        HiApplication.getInstance().runOnUIThread(() -> showLocalSearchResults(reportLocalStatus, query, searchResult));
    }

    private void showGroupSearchResults(String query, final SparseArray<HashMap<String, String>> datas,
            int resultSize, int pageLimit) {
        // Views are touched only while the activity is alive. Loading and the hint are hidden
        // before the stale-keyword check, so an outdated answer still clears them.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoadingView();
        searchHintContainer.setVisibility(View.GONE);
        if (!query.equals(nowKeywords)) {
            return;
        }
        // On the first page an empty batch shows the no-result hint with image type 6.
        if (datas.size() == 0) {
            if (currentPage > 1) {
                // A later page whose rows were all matched locally keeps the list and moves on.
                currentPage++;
                updatePullDownRefresh(true);
                return;
            }
            updateViewVisibility();
            final String emptyTip = getString(R.string.roam_msg_search_no_related_result);
            searchHint.changeImageByType(6);
            searchHint.setHintText(emptyTip);
            searchHintContainer.setVisibility(View.VISIBLE);
            return;
        } else {
            searchHintContainer.setVisibility(View.GONE);
        }
        showSearchList();
        int itemCount = datas.size();
        // Server batches go through notifyMoreHttpSearchDataChange, while local rows use
        // notifyDataChange.
        globalSearchAdapter.notifyMoreHttpSearchDataChange(datas);
        if (reportRecord != null) {
            reportRecord.setShowListSize(globalSearchAdapter.getItemCount());
            UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(5);
            showList.setFloorId(5);
            showList.setSize(itemCount);
            showList.setTimestampShowEnd(System.currentTimeMillis());
        }
        // Decides whether another page may exist by comparing adapter items minus local groups
        // minus one with pageLimit. For example, 20 items, 4 local groups and pageLimit 30 give 15
        // < 30, so the page advances and load-more stays on. Once the difference reaches 30, the
        // list ends with an end item.
        if ((globalSearchAdapter.getItemCount() - resultSize - 1) < pageLimit) {
            currentPage++;
            updatePullDownRefresh(true);
        } else {
            updatePullDownRefresh(false);
            addEndItem();
        }
    }

    private void showLocalSearchResults(boolean reportLocalStatus, String query,
            SparseArray<HashMap<String, String>> datas) {
        // Releases the server callback waiting in onSuccess; its rows are posted after this one.
        if (searchLatch != null) {
            searchLatch.countDown();
        }
        // Releasing the latch and hiding loading come before the activity check, so a waiting
        // server callback is released even while the fragment is leaving.
        hideLoadingView();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // reportLocalStatus marks the final display for the keyword. If the result is empty, the
        // no-result hint is shown and the method returns.
        if (reportLocalStatus) {
            searchHintContainer.setVisibility(View.GONE);
            if (query.equals(nowKeywords)) {
                if (reportRecord != null) {
                    // Reports the adapter size and this batch's size under floor 5.
                    reportRecord.setShowListSize(globalSearchAdapter == null ? 0 : globalSearchAdapter.getItemCount());
                    UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(5);
                    showList.setFloorId(5);
                    showList.setSize(datas != null ? datas.size() : 0);
                    showList.setTimestampShowEnd(System.currentTimeMillis());
                }
                if (datas == null || datas.size() == 0) {
                    final String emptyTip = getString(R.string.roam_msg_search_no_related_result);
                    updateViewVisibility();
                    searchHint.changeImageByType(6);
                    searchHint.setHintText(emptyTip);
                    searchHintContainer.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        // Results for a stale keyword are dropped here even when reportLocalStatus is false.
        if (!query.equals(nowKeywords)) {
            return;
        }

        if (datas != null && datas.size() > 0) {
            LogUtil.d(TAG, "setLocalAdapter:" + datas);
            searchHintContainer.setVisibility(View.GONE);
            showSearchList();
            if (globalSearchAdapter != null) {
                globalSearchAdapter.notifyDataChange(datas);
            }
        }

        // Load-more is switched off after each local display; a later server batch may switch it
        // on again in showGroupSearchResults.
        updatePullDownRefresh(false);
    }

}
