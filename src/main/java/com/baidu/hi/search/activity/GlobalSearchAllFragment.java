/*
 * Runs the combined search tab. Each keyword change sends one local search and many remote floor
 * searches, then builds their rows into one keyed list for GlobalSearchAdapter. Most floors write
 * divider, row and load-more maps into the shared searchResults SparseArray and count down a
 * CountDownLatch made for that search round. A second DelayedTask waits up to 3500 ms on that
 * latch, then copies the array into searchExtras on the UI thread. File, knowledge and
 * query-suggestion rows skip the latch and go to the adapter as soon as they arrive. Most
 * callbacks drop any answer whose keyword no longer equals nowKeywords, and each floor's timings,
 * sizes and query ids go to the current UnifiedSearchReport record.
 */
package com.baidu.hi.search.activity;

import ae.SearchListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.feature.MeetingToggles;
import app.feature.SearchToggles;
import app.search.SearchOperateManager;

import account2.AccountManager2;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.event.GlobalSearchUiCountChangeEvent;
import com.baidu.hi.cache.RecentContactCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.search.entity.SearchGroupTopicResult;
import com.baidu.hi.search.entity.SearchOperateEntity;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.entity.json.ConferenceItemsJsonEntity;
import com.baidu.hi.search.entity.json.GlobalFileSearchRequestJsonEntity;
import com.baidu.hi.search.entity.json.IntelligenceEntity;
import com.baidu.hi.search.entity.json.KnowledgeItemJsonEntity;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.search.entity.json.OkrItemsJsonEntity;
import com.baidu.hi.search.entity.json.PublicItemJsonEntity;
import com.baidu.hi.search.entity.json.RelatedPeopleItemJsonEntity;
import com.baidu.hi.search.entity.json.WeeklyItemsJsonEntity;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.search.recommendation.RecommendOnNoResultUtil;
import com.baidu.hi.search.viewholder.ViewHolderFriend;
import com.baidu.hi.search.viewholder.ViewHolderLoadMore;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.squareup.otto.Subscribe;

import app.db.FriendsDao;

import im.message.MsgIndex;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import search.ConferenceSearchLogic;
import search.EappSearchLogic;
import search.FileSearchLogic;
import search.FriendSearchLogic;
import search.GroupSearchLogic;
import search.IntelligenceCardManager;
import search.KnowledgeSearchLogic;
import search.MeetingSearchLogic;
import search.OkrSearchLogic;
import search.PublicSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;
import search.SearchResultUtils;
import search.WeeklySearchLogic;
import search.callback.ItemActionListener;
import search.config.SearchWeight;
import search.config.SearchWeightUtil;

public class GlobalSearchAllFragment extends GlobalSearchBaseFragment {
    public static final String TAG = "GlobalSearchAllFragment";
    /**
     * Equals the number of branches in runAllSearches that count the latch down. These are the
     * local search plus eleven floors: apps, roam messages, staff, groups, meetings, conferences,
     * public accounts, related people, weekly, intelligence and OKR. File and knowledge searches
     * do not count down. A branch that never counts down leaves awaitAndRefresh to time out after
     * 3500 ms, for example a failure with result code -2 or a stale keyword. A new latch-counted
     * floor needs this value raised.
     */
    public static final int LATCH_COUNT = 12;
    /**
     * Posted 300 ms after onActivityCreated. handleUiMessage answers it with a staff search that
     * has no latch and no local id map.
     */
    public static final int MSG_DELAYED_SEARCH = 1001;
    /**
     * Request code that onActivityResult matches. On return the staff search runs again, and a
     * toast asks the user to bind the device unless the result was RESULT_OK.
     */
    public static final int REQUEST_BIND_DEVICE = 2;

    /**
     * True from onActivityCreated until onDestroyView. Late callbacks check it, so results that
     * arrive after the view is gone are neither merged nor shown.
     */
    public boolean isActive = false;
    /**
     * Groups and friends from UI events that the adapter could not place, because its notify call
     * returned false or no adapter existed yet. refreshSearchUi hands both lists to
     * updateUnExistInfo. They are created lazily, so either may be null.
     */
    public List<Group> pendingGroups;
    public List<Friend> pendingFriends;
    /**
     * Rows of the current query, keyed by position weight. SparseArray keeps keys in ascending
     * order, so each floor owns a range that starts at its weight type: a divider at the base key,
     * rows at base+1, base+2 and so on, then a load-more entry. Callback threads merge into it
     * inside synchronized(searchResults), and refreshSearchUi clones it under the same lock. It is
     * cleared at the start of every searchAll.
     */
    public final SparseArray<HashMap<String, String>> searchResults = new SparseArray<>();

    /**
     * Receives UIEvent broadcasts while registered, from onActivityCreated until onDestroyView,
     * and also the delayed search message.
     */
    public final FragmentHandler handler = new FragmentHandler(this);
    /**
     * Holds a time in milliseconds (first) and a position offset (second) of an earlier click,
     * read by handleListClick. searchAll resets it to null.
     */
    public Pair<Long, Integer> lastClickInfo;
    /**
     * Keyword of the latest roam-message search. awaitAndRefresh asks for no-result
     * recommendations only when it is set, and handleItemClick ignores load-more taps while it is
     * empty.
     */
    public String lastSearchKeywords;

    /**
     * Switches to a per-type tab when a load-more row is tapped; it is set through
     * setChangeFramentCallback. When it is null, load-more taps still record their report event
     * but switch nothing.
     */
    public GlobalSearchBaseFragment.FragmentSwitchListener changeFragmentCallback;

    /**
     * One-count latch, recreated each round. It holds back a successful server group search until
     * the local group search reports type_groups through globalSearchListener, or until
     * hideGroupLoading releases it.
     */
    public CountDownLatch groupLocalLatch;

    /**
     * When set, the next AuthedChangeEvent with a usable user reruns the staff search once and
     * clears the flag.
     */
    public boolean waitingForAuth = false;

    /**
     * Receives local results from ContactLogic and GroupSearchLogic. Results are merged only while
     * the fragment is active and the keyword still matches nowKeywords.
     */
    public final SearchListener globalSearchListener = new SearchListener() {
        public String currentKeywords;

        @Override
        public void onGlobalSearchFinish(String type, String keywords, SparseArray<HashMap<String, String>> matchResult) {
            if (matchResult == null) {
                LogUtil.e(TAG, "matchResult is null");
                return;
            }
            LogUtil.d(TAG, "onGlobalSearchFinish:type->" + type + "  result->" + matchResult);
            if (!isActive) {
                return;
            }
            // Results for a keyword other than nowKeywords are ignored entirely, including the
            // report and latch steps below.
            if (keywords.equals(nowKeywords)) {
                // Uses the same lock that refreshSearchUi holds while cloning, so a refresh never
                // copies a half-merged batch.
                synchronized (searchResults) {
                    for (int i = 0; i < matchResult.size(); i++) {
                        int key = matchResult.keyAt(i);
                        searchResults.put(key, matchResult.get(key));
                    }
                }
                // The local group result counts down groupLocalLatch, which lets a server group
                // search blocked in searchGroupTopics go on. Report floor 5 is the one the group
                // searches use.
                if ("type_groups".equals(type)) {
                    if (null != reportRecord) {
                        final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(5);
                        showList.setFloorId(5);
                        showList.setSize(matchResult.size());
                    }
                    LogUtil.d(TAG, "group local search finish");
                    groupLocalLatch.countDown();
                }
                // Only friends, phone contacts and the recent divider map to report floors 1, 3
                // and 0 here. Other local types record no show-end time.
                if (null != reportRecord) {
                    UnifiedSearchReport.ShowList showList = null;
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
                        default:
                            break;
                    }
                    if (showList != null) {
                        showList.setTimestampShowEnd(System.currentTimeMillis());
                    }
                }
            }
        }

        @Override
        public void setKeywords(String keywords) {
            currentKeywords = keywords;
        }
    };

    /**
     * Refreshes the contact and recent-message caches. Contacts reload only for users who are not
     * corp managers, while the recent-message refresh always runs. onActivityCreated runs it on
     * TaskExecutor.
     */
    public static void releaseCaches() {
        if (!CorpLogic.getInstance().isCorpManager() && null != FriendsDao.getInstance()) {
            FriendsDao.getInstance().reloadContacts();
        }
        RecentContactCache.getInstance().refreshMessages();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The contact cache is invalidated at once on the calling thread. releaseCaches is then
        // queued on TaskExecutor, so the reload does not run here.
        if (null != FriendsDao.getInstance()) {
            FriendsDao.getInstance().invalidateCache();
        }
        TaskExecutor.getInstance().execute(GlobalSearchAllFragment::releaseCaches);

        // Set before the handler is registered and the delayed search is posted, so results from
        // that search pass the isActive checks. waitingForAuth starts cleared for each new view.
        isActive = true;
        waitingForAuth = false;
        UIEvent.getInstance().register(handler);
        // The first staff search runs 300 ms later from handleUiMessage, outside any latch round.
        handler.sendEmptyMessageDelayed(MSG_DELAYED_SEARCH, 300L);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_BIND_DEVICE) {
            // Runs the staff search again for the current keyword, whatever the result code. With
            // no latch, its rows go into searchResults and appear only at the next refresh.
            searchStaffEntry(null, nowKeywords, null);
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(getActivity(), R.string.please_bind_device_to_search, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        final User user = AccountManager2.getInstance().getNowUser();
        if (event != null && user != null && user.isBeepAvailable()) {
            // The flag is cleared first, so the staff search runs once per waiting period even if
            // more auth events arrive. A toast warns when the app is still not connected, but the
            // search is tried anyway.
            if (waitingForAuth) {
                waitingForAuth = false;
                if (!HiApplication.isAppStatusConnected()) {
                    Toast.makeText(getContext(), R.string.please_login_to_search, Toast.LENGTH_LONG).show();
                }
                searchStaffEntry(null, nowKeywords, null);
            }
        }
    }

    @Override
    public void afterTextChanged(String keywords) {
        super.afterTextChanged(keywords);
        // An empty keyword starts no search here. Any non-empty text shows the list and starts a
        // full round.
        if (keywords.length() > 0) {
            if (null != searchList) {
                searchList.setVisibility(View.VISIBLE);
            }
            searchAll(keywords);
        }
    }

    @Override
    public void onDestroyView() {
        // isActive is cleared first, so callbacks still in flight drop their results. The timer is
        // cancelled and the handler is unregistered, matching the setup in onActivityCreated.
        isActive = false;
        if (null != FriendsDao.getInstance()) {
            FriendsDao.getInstance().invalidateCache();
        }
        ContactLogic.getInstance().clearSearchResults();
        if (timer != null) {
            timer.cancel();
        }
        UIEvent.getInstance().unregister(handler);
        super.onDestroyView();
    }

    @Override
    public void onSeparatorClick(HashMap<String, String> dataMap) {
        // Separator type "1" marks the retry dividers that floors add when a request fails with
        // result code -1, such as staff, apps, roam messages, meetings and files. Tapping one
        // reruns the whole search for nowKeywords.
        String separatorType = dataMap.get("separator_type");
        if ("1".equals(separatorType)) {
            afterTextChanged(nowKeywords);
        }
    }

    @Override
    public void onListItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Every tap goes through handleListClick, which ends in handleItemClick.
        handleListClick(view, position);
    }

    /**
     * The filter and chooser hooks of the base class do nothing on this tab, and their counts
     * report zero.
     */
    @Override
    public void finishChooseConversation(String content) {

    }

    @Override
    public void finishChooseSender(String content) {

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
    public void setFilterClickListener(int type, Object content) {

    }

    @Override
    public void initFilterTitles() {

    }

    @Override
    public void noNetworkRetry() {

    }

    /**
     * Runs on the handler for UIEvent broadcasts and the delayed search message. Codes 0, 1, 17,
     * 36887, 36889 and 36905 only redraw the adapter. 131078 and 131080 carry a Group or Friend
     * whose row changed, and 12397 reruns the search.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void handleUiMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 0:
            case 1:
            case 17:
            case 36887:
            case 36889:
            case 36905:
                if (globalSearchAdapter != null) {
                    globalSearchAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_DELAYED_SEARCH:
                searchStaffEntry(null, nowKeywords, null);
                break;
            case 131078:
                // If no shown row takes the updated group, or there is no adapter yet, the group
                // is queued so that refreshSearchUi can pass it to updateUnExistInfo.
                Group group = (Group) msg.obj;
                boolean groupRet = globalSearchAdapter != null && globalSearchAdapter.notifyMsgGroupDataChange(group);
                if (!groupRet) {
                    if (null == pendingGroups) {
                        pendingGroups = new ArrayList<>();
                    }
                    pendingGroups.add(group);
                }
                LogUtil.i(TAG, "handleMessage::group->" + group);
                break;
            case 131080:
                // Friend updates are queued the same way as groups when the adapter has no row for
                // them.
                Friend friend = (Friend) msg.obj;
                LogUtil.i(TAG, "handleMessage::收到UIEvent 刷新好友信息");
                boolean ret = globalSearchAdapter != null && globalSearchAdapter.notifyMsgDoubleDataChange(friend);
                if (!ret) {
                    if (null == pendingFriends) {
                        pendingFriends = new ArrayList<>();
                    }
                    pendingFriends.add(friend);
                }
                LogUtil.i(TAG, "handleMessage::friends->" + friend);
                break;
            case 12397:
                retrySearch();
                break;
            default:
                break;
        }
    }

    /**
     * Handler that holds the fragment through a WeakReference, so pending messages such as the 300
     * ms delayed search do not keep a destroyed fragment in memory. Messages that arrive after it
     * is collected are dropped.
     */
    public static class FragmentHandler extends Handler {
        public final WeakReference<GlobalSearchAllFragment> fragmentRef;

        public FragmentHandler(GlobalSearchAllFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            GlobalSearchAllFragment fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }
            fragment.handleUiMessage(msg);
        }
    }

    /**
     * Clears ContactLogic's earlier results and reruns the full search. Nothing happens before a
     * keyword has been set.
     */
    public final void retrySearch() {
        if (null != nowKeywords) {
            ContactLogic.getInstance().clearSearchResults();
            searchAll(nowKeywords);
        }
    }

    /**
     * Starts a new search round. It cancels requests in flight, clears the adapter, gives it a
     * fresh click callback and empties searchResults. A latch of LATCH_COUNT and a new
     * groupLocalLatch are created. Both DelayedTasks capture this round's latch, so the waiter
     * counts only this round. Callbacks of older rounds keep their own latch and are filtered by
     * keyword.
     */
    public void searchAll(String keywords) {
        cancelAllSearches();

        if (null != globalSearchAdapter) {
            globalSearchAdapter.notifyDataClearChange();
            globalSearchAdapter.setCallback(new ItemActionListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Each tap first logs an EappReport built from 11, the position and true, then
                    // is handled like any other click. A long press goes to EappLogic with the
                    // adapter.
                    final EappReport report = new EappReport(11, position, true);
                    LogUtil.i(TAG, "appCenterSearch EAPP_SEARCH_RESULT_CLICK:: eappReport->" + report);
                    ReportManager.getInstance().saveLog(report);
                    handleItemClick(view, position);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    EappLogic.getInstance().onGlobalSearchEappClick(globalSearchAdapter, view, position);
                }
            });
        }
        lastClickInfo = null;
        searchResults.clear();
        final CountDownLatch latch = new CountDownLatch(LATCH_COUNT);
        groupLocalLatch = new CountDownLatch(1);
        if (allTimer != null) {
            LogUtil.i(TAG, "all timer cancel");
            allTimer.cancel();
        }
        // The report process filed under the old timer's tag is removed from UnifiedSearchReport
        // before that timer is cancelled.
        if (timer != null) {
            UnifiedSearchReport.getInstance().removeProcess(timer.getTag());
            timer.cancel();
        }
        // timer runs every search, tagged with the keywords. allTimer waits on the same latch and
        // then refreshes the UI. Both sit in base-class fields so the next round can cancel them.
        timer = new DelayedTask(keywords, () -> runAllSearches(keywords, latch));
        allTimer = new DelayedTask(() -> onAllTimerFired(latch));
    }

    /**
     * Sends every floor's request for one keyword in a fixed order. The local search runs first
     * and fills resultMap with ids per result type; later remote callbacks remove rows whose ids
     * are already there. Branches turned off by a toggle count the latch down at once, so the
     * total still reaches LATCH_COUNT.
     */
    private void runAllSearches(String keywords, CountDownLatch latch) {
        LogUtil.i(TAG, "search local keywords:" + keywords);
        // Posted through runOnUIThread so the loading view is changed on the UI thread, whichever
        // thread the DelayedTask uses.
        HiApplication.getInstance().runOnUIThread(this::showRoamMsgLoading);

        // A fresh report process is made for each query, and tab 0 is this combined tab. Every
        // floor search below reads reportRecord when it starts, so it must be set before them.
        reportRecord = UnifiedSearchReport.getInstance().startProcess(keywords);
        reportRecord.setTabId(0);

        final HashMap<String, List<String>> resultMap = new HashMap<>();
        //搜索本地结果
        ContactLogic.getInstance().searchAllAndReport(resultMap, keywords, globalSearchListener, reportRecord);
        // The local search is one of the LATCH_COUNT branches. It is counted down once
        // searchAllAndReport returns.
        latch.countDown();
        LogUtil.i(TAG, "finish local count " + latch.getCount() + " " + latch.hashCode());
        //search eapp
        searchEapp(resultMap, keywords, latch);
        //search roammsg
        searchRoamMsg(keywords, latch);
        //search files
        if (SearchToggles.isSearchDocumentEnabled()) {
            // File and knowledge searches take no latch: their callbacks dispatch straight to the
            // adapter whenever they answer.
            searchFiles(resultMap, keywords);
        }
        //search staffs
        searchStaffEntry(resultMap, keywords, latch);
        //search group
        searchGroups(resultMap, keywords, latch);
        //search meetings
        if (MeetingToggles.isVoipMeetingRoomsEnabled()) {
            // With meeting rooms disabled, the else branch counts down for the skipped floor.
            // Related people, weekly and OKR below follow the same pattern.
            searchMeetings(resultMap, keywords, latch);
        } else {
            latch.countDown();
        }
        //search conferences
        searchConferences(keywords, latch);
        //search public
        searchPublic(resultMap, keywords, latch);

        if (SearchToggles.isSearchRelatedColleagueEnabled()) {
            //search related people
            searchRelatedPeople(keywords, latch);
        } else {
            latch.countDown();
        }

        if (SearchToggles.isSearchKnowledgeEnabled()) {
            //search knowledge
            searchKnowledge(resultMap, keywords);
        }
        if (SearchToggles.isSearchWeeklyEnabled()) {
            //search weekly
            searchWeekly(keywords, latch);
        } else {
            latch.countDown();
        }
        //search intelligence
        searchIntelligence(keywords, latch);

        if (SearchToggles.isSearchOkrEnabled()) {
            //search okr
            searchOkr(keywords, latch);
        } else {
            latch.countDown();
        }
    }

    /**
     * Pushes one floor straight into the adapter on the UI thread, for the types
     * dispatchSearchResults routes here: files, knowledge and query suggestions. Nothing happens
     * once the activity is gone or finishing. restartDebounceTimer runs after each push.
     */
    private void notifyAdapterData(int type, SparseArray resultMap) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoadingView();
        globalSearchAdapter.notifySearchDataChange(type, resultMap);
        restartDebounceTimer();
    }

    /**
     * 刷新搜索结果
     */
    private void refreshSearchUi(@NonNull CountDownLatch latch) {
        LogUtil.i(TAG, "3s 到了 开始刷新界面" + ":" + latch.hashCode());
        // Runs on the UI thread, posted by awaitAndRefresh. Loading is hidden even when the
        // fragment is inactive, but rows are shown only while it is active.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoadingView();
        if (!isActive) { //页面已经销毁则直接返回
            return;
        }
        // Releases groupLocalLatch, so a server group search still blocked in searchGroupTopics
        // can finish once the page has shown what it has.
        hideGroupLoading();
        //reset extras
        synchronized (searchResults) {
            searchExtras = searchResults.clone();
        }
        globalSearchAdapter.notifyDataChange(searchExtras);
        if (null != reportRecord) {
            // The report records the adapter's total item count after this refresh.
            reportRecord.setShowListSize(globalSearchAdapter.getItemCount());
        }
        // Friend and group updates that had no row earlier are handed over now that the new rows
        // exist.
        globalSearchAdapter.updateUnExistInfo(pendingFriends, pendingGroups);
        restartDebounceTimer();
    }

    /**
     * Blocks its thread for up to 3500 ms while waiting for the latch, so it must not run on the
     * UI thread. Whether the wait completes or times out, the operate entry and no-result
     * recommendations are added and the refresh is posted. Only an interrupt skips the refresh.
     */
    public final void awaitAndRefresh(@NonNull CountDownLatch latch) {
        LogUtil.i(TAG, "开始等待:" + latch.hashCode());
        try {
            if (latch.await(3500L, TimeUnit.MILLISECONDS)) {
                LogUtil.w(TAG, "countDownLatch.await true");
            }
            // These writes go into searchResults before refreshSearchUi clones it. That is why
            // they run here, after the wait and before the post.
            addOperateEntry();
            if (null != lastSearchKeywords) {
                RecommendOnNoResultUtil.tryQueryAllRecommendation(searchResults, lastSearchKeywords);
                RecommendOnNoResultUtil.tryQueryAddCharacterRecommendationForAll(searchResults, lastSearchKeywords);
            }
            HiApplication.getInstance().runOnUIThread(() -> refreshSearchUi(latch));
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * allTimer's task: waits for this round's latch, then refreshes.
     */
    private void onAllTimerFired(CountDownLatch latch) {
        awaitAndRefresh(latch);
    }

    /**
     * Adds the operate card configured for nowKeywords at key 0, which sorts ahead of every
     * positive floor key. No card is added when SearchOperateManager finds no match.
     */
    public final void addOperateEntry() {
        SearchOperateEntity searchOperateEntity = SearchOperateManager.getInstance().findByQuery(nowKeywords);
        if (null != searchOperateEntity) {
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("title", searchOperateEntity.getTitle());
            dataMap.put("img", searchOperateEntity.getImg());
            dataMap.put("url", searchOperateEntity.getUrl());
            dataMap.put("match_TYPE", "type_operate");
            dataMap.put("match_keywords", nowKeywords);
            searchResults.put(0, dataMap);
        }
    }

    /**
     * Cancels the pending request of each remote floor, so replies for an old keyword stop early.
     * Callbacks that still arrive are filtered by keyword.
     */
    public final void cancelAllSearches() {
        RoamMsgSearchLogic.getInstance().cancelLastRequest();
        FileSearchLogic.getInstance().cancelRequest();
        FriendSearchLogic.getInstance().cancelEmployeeRequest();
        GroupSearchLogic.getInstance().cancelSearch();
        MeetingSearchLogic.getInstance().cancel();
        KnowledgeSearchLogic.getInstance().cancel();
        FriendSearchLogic.getInstance().cancelRelatedRequest();
        ConferenceSearchLogic.getInstance().cancel();
        WeeklySearchLogic.getInstance().cancelSearchRequest();
        IntelligenceCardManager.getInstance().cancel();
        OkrSearchLogic.getInstance().cancelRequest();
    }

    /**
     * The staff search runs only for corp managers. Everyone else counts the latch down at once
     * when one is given. The keyword is trimmed, and a blank keyword starts no request. resultMap
     * and latch are null when this is called from the delayed message, the bind-device result or
     * an auth change.
     */
    public void searchStaffEntry(@Nullable HashMap<String, List<String>> resultMap, String keywords, @Nullable CountDownLatch latch) {
        if (!CorpLogic.getInstance().isCorpManager()) {
            if (null != latch) {
                latch.countDown();
                LogUtil.i(TAG, "finish staff count " + latch.getCount() + " " + latch.hashCode());
            }
            return;
        }
        String keyword = keywords.trim();
        if (!TextUtils.isEmpty(keyword)) {
            searchStaffs(resultMap, keyword, latch);
        }
    }

    /**
     * Chooses server or local group search. The server path needs a signed-in user (userId > 0), a
     * network connection and the server switch preference equal to 1. It calls searchGlobalLimited
     * with false, then the server topic search, which owns the latch count. Otherwise
     * searchGlobalLimited runs with true, and the latch is counted down here.
     */
    public void searchGroups(@Nullable final HashMap<String, List<String>> resultMap, final String keyword,
                             final CountDownLatch latch) {
        final String tmp = keyword.trim();
        if (AccountManager2.getInstance().getUserId() > 0L
                && NetworkUtil2.isNetworkConnected() && PreferenceUtil.getGroupSearchServerSwitch() == 1) {
            LogUtil.d(TAG, "initSearchGroupTopic::search from server");
            GroupSearchLogic.getInstance().searchGlobalLimited(false, resultMap, tmp, globalSearchListener);
            searchGroupTopics(resultMap, "my_all", tmp, latch);
        } else {
            GroupSearchLogic.getInstance().searchGlobalLimited(true, resultMap, tmp, globalSearchListener);
            latch.countDown();
            LogUtil.i(TAG, "finish local group count " + latch.getCount() + " " + latch.hashCode());
        }
    }

    public final void searchGroupTopics(@Nullable final HashMap<String, List<String>> resultMap, final String meName,
                                        final String tmp, final CountDownLatch latch) {
        // Nothing is requested for a null keyword.
        if (tmp != null) {
            final long startTime = System.currentTimeMillis();

            if (null != reportRecord) {
                final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(5);
                showList.setFloorId(5);
                showList.setTimestampStart(System.currentTimeMillis());
            }

            // Requests page 1 with 10 topics for the scope name given, which searchGroups passes
            // as "my_all".
            GroupSearchLogic.getInstance()
                    .searchGroupTopics(tmp, 1, 10, meName, new SearchCallback<SearchGroupTopicResult>() {
                        @Override
                        public void onFail(String keyword, int resultCode, int reason, int msgType, int lastClientMsgId) {
                            LogUtil.d("getGlobalSearchResult",
                                    "getGlobalSearchResult->" + (System.currentTimeMillis() - startTime));
                            // Result code -2 and stale keywords do nothing. Any other failure
                            // falls back to the local-only group search and counts the latch down.
                            if (resultCode != -2 && keyword.equals(nowKeywords)) {
                                LogUtil.e(TAG, "finishSearchGroupTopic error, search local");
                                GroupSearchLogic.getInstance().searchGlobalLimited(true, resultMap, keyword, globalSearchListener);
                                latch.countDown();
                                LogUtil.i(TAG, "finish local group count " + latch.getCount() + " " + latch.hashCode());
                            }
                        }

                        @Override
                        public void onSuccess(String keyword, String qid, List<SearchGroupTopicResult> obtainedResults, int index, int count) {
                            LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchGroup=" + (System.currentTimeMillis() - startTime));
                            if (null != reportRecord) {
                                reportRecord.getOrCreateShowList(5)
                                        .setTimestampEnd(System.currentTimeMillis());
                            }
                            if (keyword.equals(nowKeywords)) {
                                LogUtil.d(TAG, "finishSearchGroupTopic onsuccess");
                                if (resultMap != null) {
                                    // Server groups whose gid is already among the local
                                    // type_groups or type_search_groups ids are removed before the
                                    // floor is built.
                                    if ((resultMap.containsKey("type_groups") || resultMap.containsKey("type_search_groups")) && obtainedResults != null && obtainedResults.size() > 0) {
                                        List<String> localData = resultMap.get("type_groups");
                                        List<String> searchData = resultMap.get("type_search_groups");
                                        if (localData == null) {
                                            localData = new ArrayList<>();
                                        }
                                        if (searchData != null) {
                                            localData.addAll(searchData);
                                        }
                                        Iterator<SearchGroupTopicResult> iterator = obtainedResults.iterator();
                                        while (iterator.hasNext()) {
                                            SearchGroupTopicResult entity = iterator.next();
                                            if (localData.contains(String.valueOf(entity.getGid()))) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                }
                                try {
                                    // Blocks this callback thread until the local group search
                                    // reports or refreshSearchUi releases the latch. The wait has
                                    // no timeout and ends only when groupLocalLatch is counted
                                    // down.
                                    groupLocalLatch.await();
                                } catch (InterruptedException e) {
                                    LogUtil.e(TAG, "doSearchGroupAndTopic", e);
                                }
                                LogUtil.d(TAG, "finishSearchGroupTopic size-->" + (obtainedResults == null ? 0 : obtainedResults.size()));
                                handleGroupResults(resultMap, keyword, qid, count, obtainedResults, latch);
                            }
                        }

                        @Override
                        public void onSuccessWithRecommend(String recQuery, String qid, List<SearchGroupTopicResult> result,
                                                           int current, int total, RECDataJsonEntity recommendation) {
                            // An answer that carries a recommendation is passed to
                            // SearchResultDispatcher.dispatchSuccess together with this callback.
                            SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
                        }
                    });
        }
    }

    /**
     * The page now shows what it has, so the group floor stops loading: a server group search that
     * still waits for the local groups (groupLocalLatch) goes on with what is in searchResults.
     */
    private void hideGroupLoading() {
        if (groupLocalLatch != null) {
            groupLocalLatch.countDown();
        }
    }

    /**
     * Turns server group topics into rows at SearchWeight.WEIGHT_LEVEL_H0 and above, fitted around
     * groups already matched locally (ContactLogic.matchedGroupIds). Only a call for the current
     * keyword does anything.
     */
    public void handleGroupResults(@Nullable HashMap<String, List<String>> resultMap, String keyword, String qid, int overallCount, @Nullable List<SearchGroupTopicResult> obtainedResults, CountDownLatch latch) {
        if (!nowKeywords.equals(keyword)) {
            return;
        }
        // An empty or null server answer falls back to the local-only group search and reports
        // size 0 on floor 5.
        if (obtainedResults == null || obtainedResults.size() == 0) {
            if (null != reportRecord) {
                final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(5);
                showList.setFloorId(5);
                showList.setSize(0);
                showList.setQid(qid);
                showList.setTimestampShowEnd(System.currentTimeMillis());
            }
            LogUtil.e(TAG, "finishSearchGroupTopic result empty, search local");
            GroupSearchLogic.getInstance().searchGlobalLimited(true, resultMap, keyword, globalSearchListener);
            latch.countDown();
            LogUtil.i(TAG, "finish local group count " + latch.getCount() + " " + latch.hashCode());
        } else {
            final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
            // matchedCount local groups already take rows, so at most 3 - matchedCount server rows
            // are added, and topics matched locally are skipped. For example, 1 local match allows
            // up to 2 server rows, at H0+1 and H0+2.
            final Set<Long> matched = ContactLogic.matchedGroupIds;
            int matchedCount = matched != null ? matched.size() : 0;
            LogUtil.d(TAG, "finishSearchGroupTopic local size: " + matchedCount);
            final SparseArray<HashMap<String, String>> groupsResults = new SparseArray<>();
            int count = 1;
            for (SearchGroupTopicResult topic : obtainedResults) {
                final Set<Long> matchedIds = ContactLogic.matchedGroupIds;
                if (matchedIds != null && matchedIds.contains(topic.getGid())) {
                    continue;
                }
                final HashMap<String, String> dataMap = GroupSearchLogic.getInstance().toSearchResultMap(topic, keyword);
                dataMap.put("qid", qid);
                // The cap is checked after the map is built. With more than 3 local matches the
                // limit is negative, so the first topic stops the loop and no server rows are
                // added.
                if (groupsResults.size() >= 3 - matchedCount) {
                    break;
                }
                groupsResults.put(SearchWeight.WEIGHT_LEVEL_H0 + count, dataMap);
                ++count;
            }
            // The H0 divider is added only when no local group matched and at least one server row
            // exists.
            if (matchedCount == 0 && groupsResults.size() > 0) {
                final HashMap<String, String> showMapEntry = new HashMap<>();
                showMapEntry.put("match_TYPE", "type_groups_divide");
                groupsResults.put(SearchWeight.WEIGHT_LEVEL_H0, showMapEntry);
            }
            // With more than 3 local matches, load-more goes at H0 + matchedCount. Otherwise it is
            // added when more than 3 server groups lie beyond the local ones, right after the last
            // server row. For example, overallCount 10 and matchedCount 2 give one server row at
            // H0+1, so count is 2 and load-more goes at H0+2.
            if (matchedCount > 3) {
                final HashMap<String, String> moreEntry2 = new HashMap<>();
                moreEntry2.put("qid", qid);
                moreEntry2.put("match_TYPE", "type_roam_msg_divide_end");
                moreEntry2.put("match_load_more_type", "type_search_groups");
                LogUtil.w(TAG, "finishSearchGroupTopic add local load more:" + matchedCount);
                groupsResults.put(SearchWeight.WEIGHT_LEVEL_H0 + matchedCount, moreEntry2);
            } else if (overallCount - matchedCount > 3) {
                final HashMap<String, String> moreEntry2 = new HashMap<>();
                moreEntry2.put("qid", qid);
                moreEntry2.put("match_TYPE", "type_roam_msg_divide_end");
                moreEntry2.put("match_load_more_type", "type_search_groups");
                LogUtil.w(TAG, "finishSearchGroupTopic add remote load more:" + count);
                groupsResults.put(SearchWeight.WEIGHT_LEVEL_H0 + count, moreEntry2);
            }
            LogUtil.d(TAG, "finishSearchGroupTopic result:" + groupsResults);
            if (null != reportRecord) {
                final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(5);
                showList.setFloorId(5);
                // The reported size adds the local matches, plus one more when any exist, to the
                // entries built here.
                showList.setSize(groupsResults.size() + matchedCount + (matchedCount > 0 ? 1 : 0));
                showList.setQid(qid);
                showList.setTimestampShowEnd(System.currentTimeMillis());
            }
            // fromType H0 merges into searchResults and skips the report step of
            // dispatchSearchResults, since the report was written just above.
            dispatchResults(qid, SearchWeight.WEIGHT_LEVEL_H0, groupsResults);
            latch.countDown();
            LogUtil.i(TAG, "finish search group count " + latch.getCount() + " " + latch.hashCode());
        }
    }

    /**
     * Server staff search for a non-blank keyword. It asks searchEmployeeMerged with 0, 20 and
     * false, removes staff the local search already showed, and passes the rest to
     * handleStaffResults. The latch may be null when this is called outside a search round.
     */
    public final void searchStaffs(@Nullable final HashMap<String, List<String>> resultMap, final String keyword,
                                   @Nullable final CountDownLatch latch) {
        if (!TextUtils.isEmpty(keyword)) {

            final long startTime = System.currentTimeMillis();
            if (null != reportRecord) {
                final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(1);
                showList.setFloorId(1);
                showList.setTimestampStart(startTime);
            }

            final SearchCallback<SearchStaffsResult> callback = new SearchCallback<SearchStaffsResult>() {

                @Override
                public void onSuccess(String keyword, String queryId, List<SearchStaffsResult> obtainedResults, int index, int count) {
                    LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchStaff="
                            + (System.currentTimeMillis() - startTime));
                    if (null != reportRecord) {
                        reportRecord.getOrCreateShowList(1).setTimestampEnd(System.currentTimeMillis());
                    }
                    if (null != resultMap) {
                        // Drops server staff whose uid is among the local type_staffs or
                        // type_friends ids. The signed-in user's own row is also dropped when
                        // those ids include 3940000000.
                        if (resultMap.containsKey("type_staffs") || resultMap.containsKey("type_friends")) {
                            if (null != obtainedResults && obtainedResults.size() > 0) {
                                List<String> staffData = resultMap.get("type_staffs");
                                List<String> friendData = resultMap.get("type_friends");
                                if (null == staffData) {
                                    staffData = new ArrayList<>();
                                }
                                if (null != friendData) {
                                    staffData.addAll(friendData);
                                }
                                Iterator<SearchStaffsResult> iterator = obtainedResults.iterator();
                                while (iterator.hasNext()) {
                                    SearchStaffsResult entity = iterator.next();
                                    if (staffData.contains(String.valueOf(entity.getUid()))) {
                                        iterator.remove();
                                    } else if (entity.getUid() == AccountManager2.getInstance().getUserIdValue()
                                            && staffData.contains(String.valueOf(3940000000L))) {
                                        iterator.remove();
                                    } else if (entity.getUid() == 3940000000L
                                            && staffData.contains(String.valueOf(entity.getUid()))) {
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                    handleStaffResults(keyword, queryId, obtainedResults, latch);
                }

                @Override
                public void onFail(String keyword, int resultCode, int mainErrorType, int answerFromLocal, int lastClientMsgId) {
                    LogUtil.e(TAG, "search staffs onFail:" + resultCode);
                    LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchStaff="
                            + (System.currentTimeMillis() - startTime));
                    if (!keyword.equals(nowKeywords)) {
                        return;
                    }
                    // Code -1 leaves a retry divider (separator_type "1") at staffsType. Code -2
                    // does nothing and leaves the latch alone. Other codes only count down.
                    if (resultCode == -1) {
                        final HashMap<String, String> staffsMap = new HashMap<>();
                        staffsMap.put("match_TYPE", "type_staffs_divide");
                        staffsMap.put("separator_type", "1");
                        searchResults.put(SearchWeightUtil.getCurrentWeight().staffsType, staffsMap);
                        if (null != latch) {
                            latch.countDown();
                            LogUtil.i(TAG, "finish staff count " + latch.getCount() + " " + latch.hashCode());
                        }
                    } else if (resultCode != -2 && null != latch) {
                        latch.countDown();
                        LogUtil.i(TAG, "finish staff count " + latch.getCount() + " " + latch.hashCode());
                    }
                }

                @Override
                public void onSuccessWithRecommend(String recQuery, String qid, List<SearchStaffsResult> result,
                                                   int current, int total, RECDataJsonEntity recommendation) {
                    SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
                }
            };
            FriendSearchLogic.getInstance().searchEmployeeMerged(keyword, 0, 20, callback, false);
        }
    }


    /**
     * Builds the staff floor for the current keyword: up to 5 rows at staffsType+1 through +5, a
     * divider at staffsType, and load-more when at least 3 results came back and some did not fit.
     * For example, 8 results give rows +1 to +5, rest 3, and load-more at staffsType + 9. Every
     * uid, shown or not, goes to ContactLogic.fetchUsers.
     */
    public void handleStaffResults(String keyword, String qid, List<SearchStaffsResult> obtainedResults, @Nullable CountDownLatch latch) {
        if (null != keyword && keyword.equals(nowKeywords)) {
            final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
            final SparseArray<HashMap<String, String>> staffsResults = new SparseArray<>();
            int count = 1;
            int rest = 0;
            final List<Long> unknownIds = new ArrayList<>();
            for (SearchStaffsResult result : obtainedResults) {
                unknownIds.add(result.getUid());
                final HashMap<String, String> dataMap = FriendSearchLogic.getInstance().toStaffMap(result, keyword);
                dataMap.put("qid", qid);
                if (staffsResults.size() < 5) {
                    staffsResults.put(weight.staffsType + count, dataMap);
                    ++count;
                    continue;
                }
                ++rest;
            }
            if (staffsResults.size() > 0) {
                final HashMap<String, String> showMapEntry = new HashMap<>();
                showMapEntry.put("match_TYPE", "type_staffs_divide");
                staffsResults.put(weight.staffsType, showMapEntry);
            }
            if (obtainedResults.size() >= 3 && rest > 0) {
                final HashMap<String, String> moreEntry2 = new HashMap<>();
                moreEntry2.put("qid", qid);
                moreEntry2.put("match_TYPE", "type_roam_msg_divide_end");
                moreEntry2.put("match_load_more_type", "type_staffs");
                staffsResults.put(weight.staffsType + obtainedResults.size() + 1, moreEntry2);
            }
            dispatchResults(qid, weight.staffsType, staffsResults);
            ContactLogic.getInstance().fetchUsers(null, unknownIds);
            if (null != latch) {
                latch.countDown();
                LogUtil.i(TAG, "finish staff count " + latch.getCount() + " " + latch.hashCode());
            }
        }
    }

    /**
     * Roam-message search, asked with 1 and 3 and the report record. lastSearchKeywords is set
     * before the request, and awaitAndRefresh and handleItemClick rely on it.
     */
    public void searchRoamMsg(final String keywords, final CountDownLatch latch) {
        LogUtil.d(TAG, "searchRoamMsg::云端消息搜索");
        lastSearchKeywords = keywords;
        final long startTime = System.currentTimeMillis();

        if (reportRecord != null) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(8);
            showList.setFloorId(8);
            showList.setTimestampStart(startTime);
        }
        RoamMsgSearchLogic.getInstance().searchGlobalWithCallback(keywords, reportRecord, 1, 3, new RoamMsgSearchLogic.SearchCallback() {
            @Override
            public void onResult(String keywords, String qid, SparseArray<HashMap<String, String>> matchResult) {
                LogUtil.d(TAG, "returnRearchResults::matchResult->" + matchResult);
                long endTime = System.currentTimeMillis();
                LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchRoamMsg=" + (endTime - startTime));
                // For a stale keyword or an inactive fragment, nothing is merged and the latch is
                // left alone.
                if (nowKeywords.equals(keywords)) {
                    if (!isActive) { //页面已经销毁则直接返回
                        return;
                    }
                    if (null != matchResult) {
                        synchronized (searchResults) {
                            for (int i = 0; i < matchResult.size(); i++) {
                                int key = matchResult.keyAt(i);
                                searchResults.put(key, matchResult.get(key));
                            }
                        }
                    }
                    latch.countDown();
                    LogUtil.i(TAG, "finish roam msg count " + latch.getCount() + " " + latch.hashCode());

                    if (null != reportRecord) {
                        final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(8);
                        showList.setFloorId(8);
                        showList.setSize(null == matchResult ? 0 : matchResult.size());
                        showList.setQid(qid);
                        showList.setTimestampShowEnd(endTime);
                    }
                }
            }

            @Override
            public void onError(int resultCode) {
                LogUtil.d(TAG, "searchError::" + resultCode);
                // Code -1 leaves a retry divider at roamBeginType, -2 does nothing, and other
                // codes only count down. Unlike onResult, no keyword check is made here.
                if (resultCode == -1) {
                    HashMap<String, String> resultMap = new HashMap<>();
                    resultMap.put("match_TYPE", "type_roam_msg_divide_begin");
                    resultMap.put("separator_type", "1");
                    searchResults.put(SearchWeightUtil.getCurrentWeight().roamBeginType, resultMap);
                    latch.countDown();
                    LogUtil.i(TAG, "finish roam msg count " + latch.getCount() + " " + latch.hashCode());
                } else if (resultCode != -2) {
                    latch.countDown();
                    LogUtil.i(TAG, "finish roam msg count " + latch.getCount() + " " + latch.hashCode());
                }
            }

            @Override
            public void onNoNetwork() {
                LogUtil.e(TAG, "networkError::");
                latch.countDown();
                LogUtil.i(TAG, "finish roam msg count " + latch.getCount() + " " + latch.hashCode());
            }

            @Override
            public void onEmpty(String keywords, String qid) {
                LogUtil.e(TAG, "noResult::");
                LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchRoamMsg=" + (System.currentTimeMillis() - startTime));
                SearchWeight weight = SearchWeightUtil.getCurrentWeight();
                // An empty answer shows the begin divider and an end row. The end row's load-more
                // type roam_msg_no_result makes handleItemClick open tab 4 with the three-years
                // search type.
                if (nowKeywords.equals(keywords)) {
                    latch.countDown();
                    LogUtil.i(TAG, "finish roam msg count " + latch.getCount() + " " + latch.hashCode());

                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("match_TYPE", "type_roam_msg_divide_begin");
                    searchResults.put(weight.roamBeginType, dataMap);
                    dataMap = new HashMap<>();
                    dataMap.put("match_TYPE", "type_roam_msg_divide_end");
                    dataMap.put("match_load_more_type", "roam_msg_no_result");
                    searchResults.put(weight.roamEndType, dataMap);
                }
            }

            @Override
            public void onFinish(String keyword, String qid) {
                LogUtil.i(TAG, "noMore::");
            }
        }, null, 0, 0);
    }


    /**
     * App search, asked with 30 and 1. Entries already in resultMap under type_eapp, matched by
     * _id, are removed. Corp managers get a capped floor from handleEappResults. Other users get
     * the raw result merged only when it holds more than one entry. Any answer for the current
     * keyword counts the latch down, even a null result.
     */
    public void searchEapp(@NonNull final HashMap<String, List<String>> resultMap, final String keywords, final CountDownLatch latch) {
        LogUtil.i(TAG, "EAPPSearch::searchEapp:: searchkeywords->" + keywords);
        final long startTime = System.currentTimeMillis();
        // The record is read once for the start mark. The callbacks read reportRecord again when
        // they fire.
        final UnifiedSearchReport.QueryProcess searchRecord = reportRecord;
        if (searchRecord != null) {
            final UnifiedSearchReport.ShowList showList = searchRecord.getOrCreateShowList(12);
            showList.setFloorId(12);
            showList.setTimestampStart(startTime);
        }
        EappSearchLogic.getInstance().searchEapp(keywords, 30, 1, reportRecord,
                new EappSearchLogic.EappSearchCallback() {
                    @Override
                    public void onSuccess(String query, String queryId, SparseArray<HashMap<String, String>> result, int totalRemoteResult) {
                        LogUtil.d(TAG, "returnSearchResults(): query->" + query + " result->" + (result != null ? result.toString() : "null"));
                        if (query.equals(nowKeywords)) {
                            final long time = System.currentTimeMillis();
                            SearchResultUtils.excludeSameIds(result, resultMap, "type_eapp", "_id");

                            if (null != result) {
                                if (CorpLogic.getInstance().isCorpManager()) {
                                    handleEappResults(query, queryId, result);
                                } else if (result.size() > 1) {
                                    synchronized (searchResults) {
                                        for (int i = 0; i < result.size(); i++) {
                                            int key = result.keyAt(i);
                                            searchResults.put(key, result.get(key));
                                        }
                                    }
                                }
                            }
                            if (null != reportRecord) {
                                final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(12);
                                showList.setFloorId(12);
                                showList.setSize(result != null ? result.size() : 0);
                                showList.setTimestampShowEnd(time);
                            }
                            latch.countDown();
                            LogUtil.i(TAG, "finish eapp count " + latch.getCount() + " " + latch.hashCode());
                        }
                    }

                    @Override
                    public void onFail(String nowKeywords, int resultCode, int mainErrorType, int answerFromLocal, int lastClientMsgId) {
                        LogUtil.e(TAG, "search eapp onFail:" + resultCode);
                        LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchEapp="
                                + (System.currentTimeMillis() - startTime));
                        if (nowKeywords.equals(GlobalSearchAllFragment.this.nowKeywords)) {
                            if (resultCode == -1) {
                                HashMap<String, String> resultMap = new HashMap<>();
                                resultMap.put("match_TYPE", "type_eapp_divide");
                                resultMap.put("separator_type", "1");
                                resultMap.put("is_from_server", "1");
                                searchResults.put(SearchWeightUtil.getCurrentWeight().eappType, resultMap);
                                latch.countDown();
                                LogUtil.i(TAG, "finish eapp count " + latch.getCount() + " " + latch.hashCode());
                            } else if (resultCode != -2) {
                                latch.countDown();
                                LogUtil.i(TAG, "finish eapp count " + latch.getCount() + " " + latch.hashCode());
                            }
                        }
                    }
                });
    }

    /**
     * Keeps the first 3 entries of matchResult at their own keys and adds a divider at eappType.
     * When more than 3 came back, load-more goes one key past the last kept entry. For example,
     * keys 101, 102, 103 and 104 keep 101 to 103, and load-more goes at 104 in this floor's array.
     */
    public void handleEappResults(String keyword, String qid, SparseArray<HashMap<String, String>> matchResult) {
        final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        if (reportRecord != null) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(12);
            showList.setTimestampEnd(System.currentTimeMillis());
        }
        final SparseArray<HashMap<String, String>> eappResults = new SparseArray<>();
        int count = 0;
        int i;
        // count ends as the key of the last kept entry, and stays 0 when matchResult is empty.
        for (i = 0; i < matchResult.size() && eappResults.size() < 3; ++i) {
            count = matchResult.keyAt(i);
            eappResults.put(matchResult.keyAt(i), matchResult.valueAt(i));
        }
        if (eappResults.size() > 0) {
            final HashMap<String, String> showMapEntry = new HashMap<>();
            showMapEntry.put("match_TYPE", "type_eapp_divide");
            eappResults.put(weight.eappType, showMapEntry);
        }
        if (matchResult.size() > 3) {
            final HashMap<String, String> moreEntry = new HashMap<>();
            moreEntry.put("qid", qid);
            moreEntry.put("match_TYPE", "type_roam_msg_divide_end");
            moreEntry.put("match_load_more_type", "type_eapp");
            moreEntry.put("is_from_server", "1");
            eappResults.put(count + 1, moreEntry);
        }
        dispatchResults(qid, weight.eappType, eappResults);
    }

    /**
     * The meeting search runs only for corp managers; everyone else counts down at once. Any
     * exception while the request starts is logged.
     */
    public void searchMeetings(@Nullable final HashMap<String, List<String>> resultMap, final String keywords,
                               final CountDownLatch latch) {
        try {
            if (!CorpLogic.getInstance().isCorpManager()) {
                latch.countDown();
                LogUtil.i(TAG, "finish meeting count " + latch.getCount() + " " + latch.hashCode());
                return;
            }

            final long startTime = System.currentTimeMillis();
            if (null != reportRecord) {
                final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(6);
                showList.setFloorId(6);
                showList.setTimestampStart(startTime);
            }

            final SearchCallback<MeetingItemsJsonEntity> callback = new SearchCallback<MeetingItemsJsonEntity>() {
                @Override
                public void onSuccess(String keyword, String qid, List<MeetingItemsJsonEntity> obtainedResults, int index, int count) {
                    LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchMeeting=" + (System.currentTimeMillis() - startTime));
                    if (reportRecord != null) {
                        reportRecord.getOrCreateShowList(6).setTimestampEnd(System.currentTimeMillis());
                    }
                    // Removes meetings whose id is already among the local type_meetings ids.
                    if (null != resultMap && resultMap.containsKey("type_meetings") && null != obtainedResults) {
                        if (obtainedResults.size() > 0) {
                            final List<String> dataSet = resultMap.get("type_meetings");
                            Iterator<MeetingItemsJsonEntity> iterator = obtainedResults.iterator();
                            while (iterator.hasNext()) {
                                MeetingItemsJsonEntity entity = iterator.next();
                                if (null != dataSet && dataSet.contains(String.valueOf(entity.getId()))) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    LogUtil.d(TAG, "finishSearchMeeting size-->" + (obtainedResults == null ? 0 : obtainedResults.size()));
                    handleMeetingResults(keyword, qid, count, obtainedResults, latch);
                }

                @Override
                public void onFail(String keyword, int resultCode, int mainErrorType, int answerFromLocal, int lastClientMsgId) {
                    LogUtil.e(TAG, "search meeting onFail:" + resultCode);
                    LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchMeeting="
                            + (System.currentTimeMillis() - startTime));
                    if (keyword.equals(nowKeywords)) {
                        if (resultCode == -1) {
                            final HashMap<String, String> meetingsMap = new HashMap<>();
                            meetingsMap.put("match_TYPE", "type_meetings_divide");
                            meetingsMap.put("separator_type", "1");
                            searchResults.put(SearchWeightUtil.getCurrentWeight().meetingsType, meetingsMap);
                            latch.countDown();
                            LogUtil.i(TAG, "finish meeting count " + latch.getCount() + " " + latch.hashCode());
                        } else if (resultCode != -2) {
                            latch.countDown();
                            LogUtil.i(TAG, "finish meeting count " + latch.getCount() + " " + latch.hashCode());
                        }
                    }
                }

                @Override
                public void onSuccessWithRecommend(String recQuery, String qid, List<MeetingItemsJsonEntity> result,
                                                   int current, int total, RECDataJsonEntity recommendation) {
                    SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
                }
            };
            MeetingSearchLogic.getInstance().searchMeetings(keywords, 1, 10, callback);
        } catch (Exception e) {
            LogUtil.e(TAG, "search meeting error", e);
        }
    }

    /**
     * Builds up to 3 meeting rows at meetingsType+1 onward, a divider at meetingsType, and
     * load-more at the next key when the server reports 3 or more meetings. For example, a total
     * of 5 gives rows +1 to +3 and load-more at +4, while a total of 2 gives two rows and no
     * load-more.
     */
    public void handleMeetingResults(String keyword, String qid, int totalMeetings,
                                     List<MeetingItemsJsonEntity> obtainedResults, CountDownLatch latch) {
        if (keyword.equals(nowKeywords)) {
            final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
            final SparseArray<HashMap<String, String>> meetingsResults = new SparseArray<>();
            int count = 1;
            for (MeetingItemsJsonEntity meeting : obtainedResults) {
                if (meetingsResults.size() >= 3) {
                    break;
                }
                final HashMap<String, String> dataMap = MeetingSearchLogic.getInstance().buildSearchParams(meeting, keyword);
                dataMap.put("qid", qid);
                meetingsResults.put(weight.meetingsType + count, dataMap);
                ++count;
            }

            if (meetingsResults.size() > 0) {
                final HashMap<String, String> showMapEntry = new HashMap<>();
                showMapEntry.put("match_TYPE", "type_meetings_divide");
                meetingsResults.put(weight.meetingsType, showMapEntry);
            }

            if (totalMeetings >= 3) {
                final HashMap<String, String> moreEntry = new HashMap<>();
                moreEntry.put("qid", qid);
                moreEntry.put("match_TYPE", "type_roam_msg_divide_end");
                moreEntry.put("match_load_more_type", "type_meetings");
                meetingsResults.put(weight.meetingsType + count, moreEntry);
            }
            dispatchResults(qid, weight.meetingsType, meetingsResults);
            latch.countDown();
            LogUtil.i(TAG, "finish meeting count " + latch.getCount() + " " + latch.hashCode());
        }
    }

    /**
     * Knowledge search, outside the latch. Offline it returns at once without any divider. Results
     * reach the adapter directly through dispatchResults.
     */
    public final void searchKnowledge(@Nullable final HashMap<String, List<String>> resultMap, final String keywords) {
        if (!NetworkUtil2.isNetworkConnected()) {
            return;
        }

        final long startTime = System.currentTimeMillis();
        if (null != reportRecord) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(9);
            showList.setFloorId(9);
            showList.setTimestampStart(startTime);
        }

        KnowledgeSearchLogic.getInstance().queryOverall(keywords, new SearchCallback<KnowledgeItemJsonEntity>() {
            @Override
            public void onSuccess(String keyword, String qid, List<KnowledgeItemJsonEntity> obtainedResults, int index, int count) {
                LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchKnowledge="
                        + (System.currentTimeMillis() - startTime));
                if (keyword.equals(nowKeywords)) {
                    if (reportRecord != null) {
                        reportRecord.getOrCreateShowList(9)
                                .setTimestampEnd(System.currentTimeMillis());
                    }
                    handleKnowledgeResults(keyword, obtainedResults, count);
                }

            }

            @Override
            public void onFail(String keyword, int resultCode, int mainErrorType, int answerFromLocal, int lastClientMsgId) {
                LogUtil.e(TAG, "searchKnowledge failed " + resultCode);
                LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchKnowledge="
                        + (System.currentTimeMillis() - startTime));
                // Only -1 leaves a retry divider. Other failures leave the floor empty, and there
                // is no latch to count.
                if (keyword.equals(nowKeywords) && resultCode == -1) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("match_TYPE", "type_knowledge_divide");
                    map.put("separator_type", "1");
                    searchResults.put(SearchWeightUtil.getCurrentWeight().knowledgeType, map);
                }
            }

            @Override
            public void onSuccessWithRecommend(String recQuery, String qid, List<KnowledgeItemJsonEntity> result, int current, int total, RECDataJsonEntity recommendation) {
                SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
            }
        });
    }

    /**
     * Builds up to 3 knowledge rows from the item fields, a divider, and load-more when total is 3
     * or more. Each row map is built before the size check, so a fourth item's map is made and
     * then discarded. dispatchResults gets a null qid, and knowledgeType sends the rows straight
     * to the adapter.
     */
    public void handleKnowledgeResults(String keywords, List<KnowledgeItemJsonEntity> items, int total) {
        final SparseArray<HashMap<String, String>> knowledgeResults = new SparseArray<>();
        final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        int count = 1;
        for (KnowledgeItemJsonEntity item : items) {
            final HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("title", item.getTitle());
            dataMap.put("summary", item.getSummary());
            dataMap.put("time", String.valueOf(item.getUpdateTime()));
            dataMap.put("source", KnowledgeSearchLogic.getInstance().getCategoryName(item.getJobId()));
            dataMap.put("url", item.getUrl());
            dataMap.put("breadCrumbsList", item.getBreadCrumbsList());
            dataMap.put("authorInfo", item.getAuthorInfo());
            dataMap.put("match_keywords", keywords);
            dataMap.put("match_TYPE", "type_knowledge");
            if (knowledgeResults.size() >= 3) {
                break;
            }
            knowledgeResults.put(weight.knowledgeType + count, dataMap);
            ++count;
        }
        if (knowledgeResults.size() > 0) {
            final HashMap<String, String> showMapEntry = new HashMap<>();
            showMapEntry.put("match_TYPE", "type_knowledge_divide");
            knowledgeResults.put(weight.knowledgeType, showMapEntry);
        }
        if (total >= 3) {
            final HashMap<String, String> showMapEntry = new HashMap<>();
            showMapEntry.put("match_TYPE", "type_roam_msg_divide_end");
            showMapEntry.put("match_load_more_type", "type_knowledge");
            knowledgeResults.put(weight.knowledgeType + count, showMapEntry);
        }
        dispatchResults(null, weight.knowledgeType, knowledgeResults);
        LogUtil.i(TAG, "finish knowledge");
    }

    /**
     * Builds the file floor from two sources: a knowledge-base search whose result arrives at once
     * and may be null, and an asynchronous server file search. Server files and knowledge-base
     * rows are mixed, with at most 3 shown, plus a divider and load-more. The floor is not counted
     * on the latch, and offline it returns at once.
     */
    public void searchFiles(@Nullable final HashMap<String, List<String>> resultMap, final String keywords) {
        if (!NetworkUtil2.isNetworkConnected()) { //无网状态下,直接返回
            return;
        }
        // Report floor 19 gets its start mark only when the knowledge-base toggle is on.
        if (null != reportRecord && SearchToggles.isSearchKnowledgeBaseEnabled()) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(19);
            showList.setFloorId(19);
            showList.setTimestampStart(System.currentTimeMillis());
        }
        final MsgIndex msgInfo = new MsgIndex();
        msgInfo.key = keywords;
        msgInfo.version = 1;
        msgInfo.count = 30;
        msgInfo.flags = 1;
        // The knowledge-base result is final before the server request starts, so both callbacks
        // below read the same zhishikuResults.
        final SparseArray<HashMap<String, String>> zhishikuResults = FileSearchLogic.getInstance().searchZhishiKuIfAllowed(msgInfo, reportRecord);
        // Knowledge-base rows that the local search already produced (type_knowledge_ku, matched
        // by id) are removed.
        SearchResultUtils.excludeSameIds(zhishikuResults, resultMap, "type_knowledge_ku", "id");
        if (null != reportRecord && zhishikuResults != null) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(19);
            showList.setFloorId(19);
            showList.setTimestampEnd(System.currentTimeMillis());
        }

        final GlobalFileSearchRequestJsonEntity entity = new GlobalFileSearchRequestJsonEntity();
        entity.setKw(keywords);
        entity.setBelong("0");
        entity.setCreatorEmail(uuapEmail);
        entity.setCreatorImid(imid);
        entity.setFileType(0);
        entity.setPage(1);
        entity.setPageSize(30);
        entity.setVersion(3);

        final long startTime = System.currentTimeMillis();
        if (null != reportRecord) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(11);
            showList.setFloorId(11);
            showList.setTimestampStart(startTime);
        }
        FileSearchLogic.getInstance().searchGlobalFile(entity, reportRecord, new FileSearchLogic.FileSearchCallback() {
            @Override
            public void onResult(String keyword, String qid, SparseArray<HashMap<String, String>> matchResult,
                                 int filterCount, int total) {
                LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchFile=" + (System.currentTimeMillis() - startTime));
                final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
                //云端异步回来的
                if (nowKeywords.equals(keyword)) {
                    // Server files already found locally (type_global_file, matched by fid) are
                    // removed before the merge.
                    SearchResultUtils.excludeSameIds(matchResult, resultMap, "type_global_file", "fid");

                    int zhishikuSize = zhishikuResults != null ? zhishikuResults.size() : 0;
                    final SparseArray<HashMap<String, String>> fileResult = new SparseArray<>();
                    int count = 0;
                    int i;
                    // Copies at most 2 server files and keeps their keys. After the loop, i is the
                    // number copied.
                    for (i = 0; i < matchResult.size() && i < 2; i++) {
                        fileResult.put(matchResult.keyAt(i), matchResult.valueAt(i));
                    }
                    // Key of the last copied row. Knowledge-base rows are appended at the keys
                    // that follow it, or after filesType when no server file was copied.
                    int key = fileResult.size() > 0 ? fileResult.keyAt(fileResult.size() - 1) : weight.filesType;
                    // With more than 3 server files, the third slot goes to the first
                    // knowledge-base row, one key past the last file. If there is none, it goes to
                    // the third server file at its own key. For example, 5 files and 2 knowledge
                    // rows give files at keys a and b, then the knowledge row at b+1.
                    if (matchResult.size() > 3) {
                        if (zhishikuSize > 0) {
                            fileResult.put(++key, zhishikuResults.valueAt(0));
                            ++count;
                        } else {
                            fileResult.put(matchResult.keyAt(i), matchResult.valueAt(i));
                        }
                    } else {
                        // With up to 3 server files, knowledge-base rows fill the free slots until
                        // there are 3 rows in all, each one key past the previous. For example, 1
                        // file at key k and 4 knowledge rows give knowledge rows at k+1 and k+2,
                        // and count ends at 2.
                        int j = 0;
                        while (count < zhishikuSize) {
                            if (i < 3) {
                                key++;
                                fileResult.put(key, zhishikuResults.valueAt(count));
                                ++count;
                                ++i;
                                ++j;
                            } else {
                                break;
                            }
                        }
                        // count is the number of knowledge-base rows shown. It becomes floor 19's
                        // size and the offset that dispatchSearchResults subtracts for floor 11.
                        count = j;
                    }
                    if (fileResult.size() > 0) {
                        final HashMap<String, String> showMapEntry = new HashMap<>();
                        showMapEntry.put("match_TYPE", "type_files_divide");
                        fileResult.put(weight.filesType, showMapEntry);
                    }
                    // Load-more is added when knowledge-base rows and the server total together
                    // exceed 3, at filesType plus the current entry count. Continuing the example
                    // of 1 file and 4 knowledge rows, 3 rows plus the divider make 4 entries, so
                    // load-more goes at filesType + 4.
                    if (zhishikuSize + total > 3) {
                        final HashMap<String, String> showMapEntry = new HashMap<>();
                        showMapEntry.put("qid", qid);
                        showMapEntry.put("match_TYPE", "type_roam_msg_divide_end");
                        showMapEntry.put("match_load_more_type", "type_file");
                        fileResult.put(weight.filesType + fileResult.size(), showMapEntry);
                    }
                    if (null != reportRecord) {
                        final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(19);
                        showList.setFloorId(19);
                        showList.setSize(count);
                        showList.setQid(qid);
                        showList.setTimestampShowEnd(System.currentTimeMillis());
                    }
                    // filesType rows go straight to the adapter. Floor 11's reported size is the
                    // entry count minus count, which in the example is 5 - 2 = 3.
                    dispatchSearchResults(qid, weight.filesType, fileResult, count);
                    LogUtil.i(TAG, "finish file");
                }
            }

            @Override
            public void onFail(int resultCode) {
                // A retry divider appears only when the server search fails with -1 and the
                // knowledge-base search returned null.
                if (resultCode == -1) {
                    if (null == zhishikuResults) {
                        final HashMap<String, String> dataMap = new HashMap<>();
                        dataMap.put("match_TYPE", "type_files_divide");
                        dataMap.put("separator_type", "1");
                        searchResults.put(SearchWeightUtil.getCurrentWeight().filesType, dataMap);
                    }
                }
            }

            @Override
            public void onNoResult(String keywords) {
                LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchFile=" + (System.currentTimeMillis() - startTime));
                final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
                //只有知识库
                if (nowKeywords.equals(keywords) && zhishikuResults != null && zhishikuResults.size() > 0) {
                    final SparseArray<HashMap<String, String>> knowledgeResults = new SparseArray<>();
                    int i = 0;
                    for (; i < zhishikuResults.size() && i < 3; i++) {
                        knowledgeResults.put(weight.filesType + i + 1, zhishikuResults.valueAt(i));
                    }
                    if (knowledgeResults.size() > 0) {
                        final HashMap<String, String> showMapEntry = new HashMap<>();
                        showMapEntry.put("match_TYPE", "type_files_divide");
                        knowledgeResults.put(weight.filesType, showMapEntry);
                    }
                    final HashMap<String, String> firstEntry = zhishikuResults.valueAt(0);
                    final String qid = firstEntry != null ? firstEntry.get("qid") : "";
                    if (zhishikuResults.size() > 3) {
                        //加载更多knowledge
                        final HashMap<String, String> showMapEntry = new HashMap<>();
                        showMapEntry.put("qid", qid);
                        showMapEntry.put("match_TYPE", "type_roam_msg_divide_end");
                        showMapEntry.put("match_load_more_type", "type_file");
                        knowledgeResults.put(weight.filesType + knowledgeResults.size(), showMapEntry);
                    }
                    if (null != reportRecord) {
                        final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(19);
                        showList.setFloorId(19);
                        showList.setSize(knowledgeResults.size());
                        showList.setQid(qid);
                        showList.setTimestampShowEnd(System.currentTimeMillis());
                    }

                    dispatchSearchResults(qid, weight.filesType, knowledgeResults, knowledgeResults.size());
                    LogUtil.i(TAG, "finish file");
                }
            }

            @Override
            public void onNetworkUnavailable() {

            }
        });
    }

    /**
     * Conference search, page 1 with 10 items through searchMeetingsAllTime. Success goes straight
     * to handleConferenceResults, which checks the keyword.
     */
    public void searchConferences(final String keywords, final CountDownLatch latch) {
        final long startTime = System.currentTimeMillis();
        if (null != reportRecord) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(10);
            showList.setFloorId(10);
            showList.setTimestampStart(startTime);
        }
        final SearchCallback<ConferenceItemsJsonEntity> callback =
                new SearchCallback<ConferenceItemsJsonEntity>() {
                    @Override
                    public void onSuccess(String keyword, String qid,
                                          List<ConferenceItemsJsonEntity> obtainedResults, int index, int count) {

                        LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchConference="
                                + (System.currentTimeMillis() - startTime));
                        LogUtil.d(TAG, "finishSearchConference size-->"
                                + (obtainedResults == null ? 0 : obtainedResults.size()));
                        handleConferenceResults(keyword, qid, count, obtainedResults, latch);
                    }

                    @Override
                    public void onFail(String keyword, int resultCode, int mainErrorType, int answerFromLocal, int lastClientMsgId) {
                        LogUtil.e(TAG, "search conference onFail:" + resultCode);
                        LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchConference="
                                + (System.currentTimeMillis() - startTime));
                        if (keyword.equals(nowKeywords)) {
                            if (resultCode == -1) {
                                final HashMap<String, String> conferenceMap = new HashMap<>();
                                conferenceMap.put("match_TYPE", "map_type_conference_divide");
                                conferenceMap.put("separator_type", "1");
                                searchResults.put(SearchWeightUtil.getCurrentWeight().conferenceType, conferenceMap);
                                latch.countDown();
                                LogUtil.i(TAG, "finish conference count " + latch.getCount() + " " + latch.hashCode());
                            } else if (resultCode != -2) {
                                latch.countDown();
                                LogUtil.i(TAG, "finish conference count " + latch.getCount() + " " + latch.hashCode());
                            }
                        }
                    }

                    @Override
                    public void onSuccessWithRecommend(String recQuery, String qid, List<ConferenceItemsJsonEntity> result, int current, int total, RECDataJsonEntity recommendation) {
                        SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
                    }
                };

        ConferenceSearchLogic.getInstance().searchMeetingsAllTime(keywords, 1, 10, callback);
    }

    /**
     * Builds up to 3 conference rows at conferenceType+1 onward, a divider, and load-more when
     * more than 3 results came back. For example, 4 results give rows +1 to +3 and load-more at
     * +4, while exactly 3 give no load-more.
     */
    public void handleConferenceResults(String keyword, String qid, int totalCount,
                                        List<ConferenceItemsJsonEntity> obtainedResults, CountDownLatch latch) {
        if (keyword.equals(nowKeywords)) {
            final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
            if (reportRecord != null) {
                reportRecord.getOrCreateShowList(10).setTimestampEnd(System.currentTimeMillis());
            }
            final SparseArray<HashMap<String, String>> conferenceEntries = new SparseArray<>();
            int count = 1;
            for (ConferenceItemsJsonEntity meeting : obtainedResults) {
                if (conferenceEntries.size() >= 3) {
                    break;
                }
                final HashMap<String, String> dataMap = ConferenceSearchLogic.getInstance().buildEntityParams(meeting, keyword);
                dataMap.put("qid", qid);
                conferenceEntries.put(weight.conferenceType + count, dataMap);
                ++count;
            }

            if (conferenceEntries.size() > 0) {
                final HashMap<String, String> conferenceMapEntry = new HashMap<>();
                conferenceMapEntry.put("match_TYPE", "map_type_conference_divide");
                conferenceEntries.put(weight.conferenceType, conferenceMapEntry);
            }

            if (obtainedResults.size() > 3) {
                final HashMap<String, String> conferenceLeftEntry = new HashMap<>();
                conferenceLeftEntry.put("qid", qid);
                conferenceLeftEntry.put("match_TYPE", "type_roam_msg_divide_end");
                conferenceLeftEntry.put("match_load_more_type", "type_conference");
                conferenceEntries.put(weight.conferenceType + count, conferenceLeftEntry);

            }
            dispatchResults(qid, weight.conferenceType, conferenceEntries);
            latch.countDown();
            LogUtil.i(TAG, "finish conference count " + latch.getCount() + " " + latch.hashCode());

        }
    }

    /**
     * Same layout as conferences, for public accounts: at most 3 rows, a divider, and load-more
     * when more than 3 remain after searchPublic removed local duplicates.
     */
    public void handlePublicResults(String keyword, String qid, List<PublicItemJsonEntity> obtainedResults, CountDownLatch latch) {
        if (keyword.equals(nowKeywords)) {
            final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
            if (reportRecord != null) {
                reportRecord.getOrCreateShowList(7).setTimestampEnd(System.currentTimeMillis());
            }
            final SparseArray<HashMap<String, String>> publicEntries = new SparseArray<>();
            int count = 1;
            for (PublicItemJsonEntity accountItem : obtainedResults) {
                if (publicEntries.size() >= 3) {
                    break;
                }
                final HashMap<String, String> dataMap = PublicSearchLogic.getInstance().buildParams(accountItem, keyword);
                dataMap.put("qid", qid);
                publicEntries.put(weight.publicType + count, dataMap);
                ++count;
            }

            if (publicEntries.size() > 0) {
                final HashMap<String, String> publicEntry = new HashMap<>();
                publicEntry.put("match_TYPE", "type_public_divide");
                publicEntries.put(weight.publicType, publicEntry);
            }

            if (obtainedResults.size() > 3) {
                final HashMap<String, String> publicLeftEntry = new HashMap<>();
                publicLeftEntry.put("qid", qid);
                publicLeftEntry.put("match_TYPE", "type_roam_msg_divide_end");
                publicLeftEntry.put("match_load_more_type", "type_public");
                publicEntries.put(weight.publicType + count, publicLeftEntry);

            }
            dispatchResults(qid, weight.publicType, publicEntries);
            latch.countDown();
            LogUtil.i(TAG, "finish punlic count " + latch.getCount() + " " + latch.hashCode());
        }
    }

    /**
     * Builds up to 3 related people, a divider titled with the first result's related title, and
     * load-more when totalPeople is above 3. The caller checks the keyword. Each visited person's
     * id is collected before the cap check, so 5 people give 3 rows and 4 ids for
     * ContactLogic.fetchUsers.
     */
    public void handleRelatedPeopleResults(String keyword, final List<RelatedPeopleItemJsonEntity> obtainedResults,
                                           final int totalPeople, final CountDownLatch latch) {
        final SparseArray<HashMap<String, String>> peopleEntries = new SparseArray<>();
        final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        int count = 1;
        final List<Long> unknownIds = new ArrayList<>();
        for (RelatedPeopleItemJsonEntity people : obtainedResults) {
            unknownIds.add(people.getImuid());
            final HashMap<String, String> dataMap = FriendSearchLogic.getInstance().toRelatedPeopleMap(keyword, people);
            if (peopleEntries.size() >= 3) {
                break;
            }
            peopleEntries.put(weight.relatedPeopleType + count, dataMap);
            ++count;
        }
        if (peopleEntries.size() > 0) {
            final HashMap<String, String> peopleEntry = new HashMap<>();
            peopleEntry.put("match_TYPE", "type_related_people_divide");
            // get(0) is reached only after a row was added, so the list is not empty here.
            peopleEntry.put("divide_title", obtainedResults.get(0).getRelatedTitle());
            peopleEntry.put("match_keywords", keyword);
            peopleEntries.put(weight.relatedPeopleType, peopleEntry);
        }
        if (totalPeople > 3) {
            final HashMap<String, String> peopleLeftEntry = new HashMap<>();
            peopleLeftEntry.put("match_TYPE", "type_roam_msg_divide_end");
            peopleLeftEntry.put("match_load_more_type", "type_related_people");
            peopleEntries.put(weight.relatedPeopleType + count, peopleLeftEntry);
        }
        dispatchResults(null, weight.relatedPeopleType, peopleEntries);
        ContactLogic.getInstance().fetchUsers(null, unknownIds);
        latch.countDown();
        LogUtil.i(TAG, "finish related people count " + latch.getCount() + " " + latch.hashCode());
    }

    /**
     * Builds up to 3 weekly rows, each marked isFromAllTab "1". When any row exists, a divider and
     * a load-more entry are always added and the floor is dispatched. With no rows, nothing is
     * dispatched, and the latch is counted down either way.
     */
    public void handleWeeklyResults(String keyword, String qid, List<WeeklyItemsJsonEntity> obtainedResults, CountDownLatch latch) {
        final SparseArray<HashMap<String, String>> weeklyEntries = new SparseArray<>();
        final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        int count = 1;
        for (WeeklyItemsJsonEntity accountItem : obtainedResults) {
            final HashMap<String, String> dataMap = WeeklySearchLogic.getInstance().buildWeeklyParams(accountItem, qid, keyword);
            dataMap.put("isFromAllTab", "1");
            if (weeklyEntries.size() >= 3) {
                break;
            }
            weeklyEntries.put(weight.weeklyType + count, dataMap);
            ++count;
        }

        if (weeklyEntries.size() > 0) {
            final HashMap<String, String> weeklyEntry = new HashMap<>();
            weeklyEntry.put("match_TYPE", "map_type_weekly_divide");
            weeklyEntry.put("match_keywords", qid);
            weeklyEntries.put(weight.weeklyType, weeklyEntry);

            final HashMap<String, String> weeklyLeftEntry = new HashMap<>();
            weeklyLeftEntry.put("match_TYPE", "type_roam_msg_divide_end");
            weeklyLeftEntry.put("match_load_more_type", "type_weekly");
            weeklyEntries.put(weight.weeklyType + count, weeklyLeftEntry);

            dispatchResults(keyword, weight.weeklyType, weeklyEntries);
        }
        latch.countDown();
        LogUtil.i(TAG, "finish weekly count " + latch.getCount() + " " + latch.hashCode());
    }


    /**
     * An entity without a title or id becomes a query-suggestion entry at intelligenceQueryType,
     * but only if it has query recommendations. Any other entity becomes a card at
     * intelligenceCardType. Each is dispatched at once and reported on floor 22 or 21. An empty
     * list, as onFail sends for -1, only counts the latch down.
     */
    public void handleIntelligenceResults(@Nullable String qid, String keyword,
                                          List<IntelligenceEntity> obtainedResults, int totalCount, CountDownLatch latch) {
        final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        final SparseArray<HashMap<String, String>> intelligenceEntries = new SparseArray<>();

        for (IntelligenceEntity accountItem : obtainedResults) {
            final HashMap<String, String> dataMap = IntelligenceCardManager.getInstance().buildParams(accountItem, keyword);
            if (TextUtils.isEmpty(accountItem.getTitle()) || TextUtils.isEmpty(accountItem.getId())) {
                if (accountItem.getQueryRecResults() != null && accountItem.getQueryRecResults().size() > 0) {
                    intelligenceEntries.put(weight.intelligenceQueryType, dataMap);
                    // dispatchSearchResults routes intelligenceQueryType straight to the adapter.
                    // The card type is merged into searchResults and appears at the next refresh.
                    dispatchResults(qid, weight.intelligenceQueryType, intelligenceEntries);

                    if (null != reportRecord) {
                        final UnifiedSearchReport.ShowList showList2 = reportRecord.getOrCreateShowList(22);
                        showList2.setFloorId(22);
                        showList2.setSize(intelligenceEntries.size());
                        showList2.setQid(qid);
                        showList2.setTimestampShowEnd(System.currentTimeMillis());
                    }
                }
            } else {
                intelligenceEntries.put(weight.intelligenceCardType, dataMap);
                dispatchResults(qid, weight.intelligenceCardType, intelligenceEntries);
                if (reportRecord != null) {
                    final UnifiedSearchReport.ShowList showList1 = reportRecord.getOrCreateShowList(21);
                    showList1.setFloorId(21);
                    showList1.setSize(intelligenceEntries.size());
                    showList1.setQid(qid);
                    showList1.setTimestampShowEnd(System.currentTimeMillis());
                }
            }
        }
        latch.countDown();
        LogUtil.i(TAG, "finish search IntelligenceCard count " + latch.getCount() + " " + latch.hashCode());
    }

    /**
     * Weekly search, asked with 1, 1, imid and 0. Success for the current keyword goes to
     * handleWeeklyResults. Code -1 leaves a retry divider, -2 does nothing, and other failures
     * count down.
     */
    public void searchWeekly(final String keyword, final CountDownLatch latch) {
        WeeklySearchLogic.getInstance().searchWeekly(keyword, 1, 1, imid, 0L, new SearchCallback<WeeklyItemsJsonEntity>() {
            @Override
            public void onSuccess(String keyword, String qid, List<WeeklyItemsJsonEntity> obtainedResults, int index, int count) {
                LogUtil.d(TAG, "entity->" + obtainedResults.toString());
                if (keyword.equals(nowKeywords)) {
                    if (null != reportRecord) {
                        reportRecord.getOrCreateShowList(20).setTimestampEnd(System.currentTimeMillis());
                    }
                    handleWeeklyResults(qid, keyword, obtainedResults, latch);
                }
            }

            @Override
            public void onFail(String keyword, int resultCode, int mainErrorType, int answerFromLocal, int lastClientMsgId) {
                LogUtil.e(TAG, "swearchWeekly failed " + resultCode);
                if (keyword.equals(nowKeywords)) {
                    if (resultCode == -1) {
                        final HashMap<String, String> weeklyMap = new HashMap<>();
                        weeklyMap.put("match_TYPE", "map_type_weekly_divide");
                        weeklyMap.put("separator_type", "1");
                        searchResults.put(SearchWeightUtil.getCurrentWeight().weeklyType, weeklyMap);
                        latch.countDown();
                        LogUtil.i(TAG, "finish weekly count " + latch.getCount() + " " + latch.hashCode());
                    } else if (resultCode != -2) {
                        latch.countDown();
                        LogUtil.i(TAG, "finish weekly count " + latch.getCount() + " " + latch.hashCode());
                    }
                }
            }

            @Override
            public void onSuccessWithRecommend(String recQuery, String qid, List<WeeklyItemsJsonEntity> result, int current, int total, RECDataJsonEntity recommendation) {
                SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
            }
        });
    }

    /**
     * Offline, the intelligence branch counts down at once. Floors 21 and 22 both get start and
     * end marks, because one answer may fill either of them.
     */
    public void searchIntelligence(String keywords, final CountDownLatch latch) {
        if (!NetworkUtil2.isNetworkConnected()) {
            latch.countDown();
            LogUtil.i(TAG, "finish search IntelligenceCard count " + latch.getCount() + " " + latch.hashCode());
            return;
        }
        long startTime = System.currentTimeMillis();
        if (reportRecord != null) {
            final UnifiedSearchReport.ShowList showList1 = reportRecord.getOrCreateShowList(21);
            showList1.setFloorId(21);
            showList1.setTimestampStart(startTime);
            final UnifiedSearchReport.ShowList showList2 = reportRecord.getOrCreateShowList(22);
            showList2.setFloorId(22);
            showList2.setTimestampStart(startTime);
        }
        IntelligenceCardManager.getInstance().fetchTopOne(keywords, 1, 0L, new SearchCallback<IntelligenceEntity>() {
            @Override
            public void onSuccess(String keyword, String qid, List<IntelligenceEntity> obtainedResults, int index, int count) {

                if (keyword.equals(nowKeywords)) {
                    if (reportRecord != null) {
                        reportRecord.getOrCreateShowList(21).setTimestampEnd(System.currentTimeMillis());
                        reportRecord.getOrCreateShowList(22).setTimestampEnd(System.currentTimeMillis());
                    }
                    handleIntelligenceResults(qid, keyword, obtainedResults, count, latch);
                }
            }

            @Override
            public void onFail(String keyword, int resultCode, int mainErrorType, int answerFromLocal, int lastClientMsgId) {
                // Code -1 goes through handleIntelligenceResults with an empty list, which only
                // counts down. Code -2 does nothing.
                if (keyword.equals(nowKeywords)) {
                    if (resultCode == -1) {
                        List<IntelligenceEntity> datalist = new ArrayList<>();
                        handleIntelligenceResults(null, keyword, datalist, lastClientMsgId, latch);
                    } else if (resultCode != -2) {
                        latch.countDown();
                    }
                }
            }

            @Override
            public void onSuccessWithRecommend(String recQuery, String qid, List<IntelligenceEntity> result, int current, int total, RECDataJsonEntity recommendation) {
                SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
            }
        });
    }

    /**
     * OKR search, asked with 2, 1 and imid. Offline, it counts down at once.
     */
    public void searchOkr(String keywords, final CountDownLatch latch) {
        if (!NetworkUtil2.isNetworkConnected()) { //无网状态下,直接返回
            latch.countDown();
            return;
        }

        long startTime = System.currentTimeMillis();

        if (reportRecord != null) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(24);
            showList.setFloorId(24);
            showList.setTimestampStart(startTime);
        }
        OkrSearchLogic.getInstance().searchOkrItems(keywords, 2, 1, imid, new SearchCallback<OkrItemsJsonEntity>() {
            @Override
            public void onSuccess(String keyword, String qid, List<OkrItemsJsonEntity> obtainedResults, int index, int count) {
                if (keyword.equals(nowKeywords)) {
                    if (null != reportRecord) {
                        reportRecord.getOrCreateShowList(24).setTimestampEnd(System.currentTimeMillis());
                    }
                    handleOkrResults(qid, keyword, obtainedResults, latch);
                }
            }

            @Override
            public void onFail(String keyword, int resultCode, int mainErrorType, int answerFromLocal, int lastClientMsgId) {
                LogUtil.e(TAG, "searchOkr failed " + resultCode);
                if (keyword.equals(nowKeywords)) {
                    // This divider has no separator_type, so tapping it does not retry the way
                    // other floors' failure dividers do.
                    if (resultCode == -1) {
                        final HashMap<String, String> okrMap = new HashMap<>();
                        okrMap.put("match_TYPE", "map_type_okr_divide");
                        searchResults.put(SearchWeightUtil.getCurrentWeight().okrType, okrMap);
                        latch.countDown();
                        LogUtil.i(TAG, "finish searchOkr count " + latch.getCount() + " " + latch.hashCode());
                    } else if (resultCode != -2) {
                        latch.countDown();
                        LogUtil.i(TAG, "finish searchOkr count " + latch.getCount() + " " + latch.hashCode());
                    }
                }
            }

            @Override
            public void onSuccessWithRecommend(String recQuery, String qid, List<OkrItemsJsonEntity> result, int current, int total, RECDataJsonEntity recommendation) {
                SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
            }
        });
    }

    /**
     * Builds the OKR floor: up to 3 rows, kept only if at least one shown item falls in
     * OkrSearchLogic.getCurrentQuarter(). A null or empty result only counts the latch down.
     */
    public void handleOkrResults(String keyword, String qid, List<OkrItemsJsonEntity> obtainedResults, CountDownLatch latch) {
        if (obtainedResults == null || obtainedResults.size() == 0) {
            latch.countDown();
            LogUtil.i(TAG, "finish okr count " + latch.getCount() + " " + latch.hashCode());
            return;
        }

        final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        final SparseArray<HashMap<String, String>> okrMap = new SparseArray<>();
        int count = 1;
        boolean contains = false;
        for (OkrItemsJsonEntity item : obtainedResults) {
            HashMap<String, String> dataMap = OkrSearchLogic.getInstance().buildParams(item, qid, keyword);
            if (okrMap.size() >= 3) {
                break;
            }
            okrMap.put(weight.okrType + count, dataMap);
            ++count;
            // Only items that got a row are checked against the current quarter. The loop breaks
            // before a fourth item is compared.
            contains = contains || TextUtils.equals(OkrSearchLogic.getCurrentQuarter(), item.getQuarter());
        }

        // 没有本季度的结果时只保留分隔和“更多”入口
        if (!contains) {
            okrMap.clear();
        }

        // SparseArray.size() is never negative, so the divider and load-more are added for every
        // non-empty result. The load-more key uses count even when the rows were cleared. For
        // example, 2 old-quarter items are cleared, count is 3, and load-more goes at okrType + 3
        // with the extra roam_msg_no_result field.
        if (okrMap.size() >= 0) {
            final HashMap<String, String> okrDivideEntry = new HashMap<>();
            okrDivideEntry.put("match_TYPE", "map_type_okr_divide");
            okrDivideEntry.put("match_keywords", qid);
            okrMap.put(weight.okrType, okrDivideEntry);

            final HashMap<String, String> okrLoadMoreEntry = new HashMap<>();
            okrLoadMoreEntry.put("match_TYPE", "type_roam_msg_divide_end");
            okrLoadMoreEntry.put("match_load_more_type", "type_okr");
            if (!contains) {
                okrLoadMoreEntry.put("roam_msg_no_result", "type_okr");
            }
            okrMap.put(weight.okrType + count, okrLoadMoreEntry);

            dispatchResults(keyword, weight.okrType, okrMap);
        }
        latch.countDown();
        LogUtil.i(TAG, "finish okr count " + latch.getCount() + " " + latch.hashCode());

    }

    /**
     * Any count-change event redraws the list through refreshAdapter.
     */
    @Subscribe
    public void onGlobalSearchUiCountChangeEvent(GlobalSearchUiCountChangeEvent event) {
        if (event != null) {
            refreshAdapter();
        }
    }

    /**
     * Hides the search hint and redraws only when the adapter already has items.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void refreshAdapter() {
        if (globalSearchAdapter != null && globalSearchAdapter.getItemCount() > 0) {
            searchHintContainer.setVisibility(View.GONE);
            globalSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理列表点击
     */
    public void handleListClick(@NonNull View view, int position) {
        LogUtil.d(TAG, position + "#" + System.currentTimeMillis() + "#"
                + (lastClickInfo == null ? "null" : lastClickInfo.first + "&" + lastClickInfo.second));
        // Friend rows and friend load-more rows skip the recent-click check. Because && binds
        // tighter than ||, the type_friends test applies only to ViewHolderLoadMore tags.
        boolean normal = !(null != view.getTag() && (view.getTag() instanceof ViewHolderFriend ||
                view.getTag() instanceof ViewHolderLoadMore && ((ViewHolderLoadMore) view.getTag()).loadMoreType.equals("type_friends")));
        if (normal) {
            // For other rows, a click within 300 ms of lastClickInfo with a positive offset looks
            // up the child at offset + position. Every path still ends in handleItemClick with the
            // tapped view and position.
            if (null != lastClickInfo && lastClickInfo.second > 0 && System.currentTimeMillis() - lastClickInfo.first <= 300) {
                int newPos = lastClickInfo.second + position;
                if (newPos >= 0 && newPos < searchList.getChildCount()) {
                    View child = searchList.getChildAt(newPos);
                    if (null != child && null != child.getTag()) {
                        handleItemClick(view, position);
                        return;
                    }
                }
            }
        }
        handleItemClick(view, position);

    }

    /**
     * Public account search, asked with 1 and 30. Results whose account id is already among the
     * local type_public ids are removed before handlePublicResults.
     */
    public void searchPublic(@Nullable final HashMap<String, List<String>> resultMap, final String keyword,
                             final CountDownLatch latch) {
        final long startTime = System.currentTimeMillis();

        if (null != reportRecord) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(7);
            showList.setFloorId(7);
            showList.setTimestampStart(startTime);
        }

        PublicSearchLogic.getInstance().searchPublicAccounts(keyword, 1, 30, new SearchCallback<PublicItemJsonEntity>() {
            @Override
            public void onSuccess(String keyword, String qid, List<PublicItemJsonEntity> obtainedResults, int index, int count) {
                LogUtil.d("getGlobalSearchResult", "->searchPublic=" + (System.currentTimeMillis() - startTime));
                LogUtil.d(TAG, "finishSearchConference size-->" + (obtainedResults == null ? 0 : obtainedResults.size()));
                if (null != resultMap && resultMap.containsKey("type_public") && null != obtainedResults) {
                    if (obtainedResults.size() > 0) {
                        final List<String> dataSet = resultMap.get("type_public");
                        Iterator<PublicItemJsonEntity> iterator = obtainedResults.iterator();
                        while (iterator.hasNext()) {
                            PublicItemJsonEntity entity = iterator.next();
                            if (null != dataSet && dataSet.contains(String.valueOf(entity.getAccountId()))) {
                                iterator.remove();
                            }
                        }
                    }
                }
                handlePublicResults(keyword, qid, obtainedResults, latch);
            }

            @Override
            public void onFail(String keyword, int resultCode, int mainErrorType, int answerFromLocal, int lastClientMsgId) {
                LogUtil.e(TAG, "search public onFail:" + resultCode);
                LogUtil.d("getGlobalSearchResult", "->searchPublic="
                        + (System.currentTimeMillis() - startTime));
                if (keyword.equals(nowKeywords)) {
                    if (resultCode == -1) {
                        final HashMap<String, String> publicMap = new HashMap<>();
                        publicMap.put("match_TYPE", "type_public_divide");
                        publicMap.put("separator_type", "1");
                        searchResults.put(SearchWeightUtil.getCurrentWeight().publicType, publicMap);
                        latch.countDown();
                        LogUtil.i(TAG, "finish public count " + latch.getCount() + " " + latch.hashCode());
                    } else if (resultCode != -2) {
                        latch.countDown();
                        LogUtil.i(TAG, "finish public count " + latch.getCount() + " " + latch.hashCode());
                    }
                }
            }

            @Override
            public void onSuccessWithRecommend(String recQuery, String qid, List<PublicItemJsonEntity> result, int current, int total, RECDataJsonEntity recommendation) {
                SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
            }
        });
    }

    /**
     * Related-people search, counted on the latch, which counts down at once when offline. The -1
     * divider uses the keyword as its title.
     */
    public final void searchRelatedPeople(final String keywords, final CountDownLatch latch) {
        if (!NetworkUtil2.isNetworkConnected()) {//无网状态下 直接返回
            latch.countDown();
            LogUtil.i(TAG, "finish related people count " + latch.getCount() + " " + latch.hashCode());
            return;
        }

        final long startTime = System.currentTimeMillis();

        if (null != reportRecord) {
            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(4);
            showList.setFloorId(4);
            showList.setTimestampStart(startTime);
        }

        FriendSearchLogic.getInstance().searchRelatedPeople(keywords, new SearchCallback<RelatedPeopleItemJsonEntity>() {
            @Override
            public void onSuccess(String keyword, String qid, List<RelatedPeopleItemJsonEntity> obtainedResults, int index, int count) {
                LogUtil.d(TAG, "entity->" + obtainedResults.toString());
                LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchRelatedPeople="
                        + (System.currentTimeMillis() - startTime));
                if (keyword.equals(nowKeywords)) {
                    if (null != reportRecord) {
                        reportRecord.getOrCreateShowList(4).setTimestampEnd(System.currentTimeMillis());
                    }
                    handleRelatedPeopleResults(keyword, obtainedResults, count, latch);
                }
            }

            @Override
            public void onFail(String keyword, int resultCode, int mainErrorType, int answerFromLocal, int lastClientMsgId) {
                LogUtil.e(TAG, "searchRelatedPeople failed " + resultCode);
                LogUtil.d("getGlobalSearchResult", "getGlobalSearchResult->searchRelatedPeople="
                        + (System.currentTimeMillis() - startTime));
                if (keyword.equals(nowKeywords)) {
                    if (resultCode == -1) {
                        final HashMap<String, String> peopleMap = new HashMap<>();
                        peopleMap.put("match_TYPE", "type_related_people_divide");
                        peopleMap.put("separator_type", "1");
                        peopleMap.put("divide_title", keyword);
                        searchResults.put(SearchWeightUtil.getCurrentWeight().relatedPeopleType, peopleMap);
                        latch.countDown();
                        LogUtil.i(TAG, "finish related people count " + latch.getCount() + " " + latch.hashCode());
                    } else if (resultCode != -2) {
                        latch.countDown();
                        LogUtil.i(TAG, "finish related people count " + latch.getCount() + " " + latch.hashCode());
                    }
                }
            }

            @Override
            public void onSuccessWithRecommend(String recQuery, String qid, List<RelatedPeopleItemJsonEntity> result, int current, int total, RECDataJsonEntity recommendation) {
                SearchResultDispatcher.dispatchSuccess(this, recQuery, qid, result, current, total, recommendation);
            }
        });
    }

    /**
     * Dispatches with offset 0, so floor 11's size is not reduced.
     */
    public void dispatchResults(String qid, int fromType, SparseArray<HashMap<String, String>> results) {
        dispatchSearchResults(qid, fromType, results, 0);
    }

    /**
     * Delivers one floor's entries. File, knowledge and query-suggestion types go straight to the
     * adapter on the UI thread, and files first pass through
     * RecommendOnNoResultUtil.removeEntrances with searchExtras. All other types merge into
     * searchResults and wait for refreshSearchUi. Unless fromType is WEIGHT_LEVEL_H0, the floor's
     * report entry then gets its size, qid and show time.
     */
    public void dispatchSearchResults(String qid, int fromType, SparseArray<HashMap<String, String>> results, int offset) {
        final SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        int listSize = results.size();
        if (fromType == weight.filesType || fromType == weight.knowledgeType || fromType == weight.intelligenceQueryType) {
            if (fromType == weight.filesType) {
                RecommendOnNoResultUtil.removeEntrances(searchExtras, results);
            }
            // The lambda keeps results and reads it later on the UI thread. Each caller builds a
            // new array per call, so nothing reuses it meanwhile.
            HiApplication.getInstance().runOnUIThread(() -> notifyAdapterData(fromType, results));
        } else {
            synchronized (searchResults) {
                for (int i = 0; i < results.size(); i++) {
                    int key = results.keyAt(i);
                    searchResults.put(key, results.get(key));
                }
            }
        }
        if (null != reportRecord && fromType != SearchWeight.WEIGHT_LEVEL_H0) {

            // Floor ids match those set where each search starts: 1 staff, 4 related people, 6
            // meetings, 7 public, 9 knowledge, 10 conferences, 11 files, 21 and 22 intelligence,
            // 24 OKR. A type not listed keeps floor 0. For files, the offset of knowledge-base
            // rows is subtracted from the size.
            int floorId = 0;
            if (fromType == weight.filesType) {
                floorId = 11;
                listSize -= offset;
            } else if (fromType == weight.staffsType) {
                floorId = 1;
            } else if (fromType == weight.meetingsType) {
                floorId = 6;
            } else if (fromType == weight.knowledgeType) {
                floorId = 9;
            } else if (fromType == weight.relatedPeopleType) {
                floorId = 4;
            } else if (fromType == weight.conferenceType) {
                floorId = 10;
            } else if (fromType == weight.publicType) {
                floorId = 7;
            } else if (fromType == weight.intelligenceCardType) {
                floorId = 21;
            } else if (fromType == weight.intelligenceQueryType) {
                floorId = 22;
            } else if (fromType == weight.okrType) {
                floorId = 24;
            }

            final UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(floorId);
            showList.setFloorId(floorId);
            showList.setSize(listSize);
            showList.setQid(qid);
            showList.setTimestampShowEnd(System.currentTimeMillis());
        }
    }

    /**
     * Stores the tab switcher that handleItemClick uses. With null, load-more rows switch no tab.
     */
    public void setChangeFramentCallback(GlobalSearchBaseFragment.FragmentSwitchListener changeFragmentCallback) {
        this.changeFragmentCallback = changeFragmentCallback;
    }

    /**
     * Load-more rows switch tabs through changeFragmentCallback: 2 for friends, staff, phone
     * contacts and related people (passing the type), 3 groups, 5 files, 4 roam messages, 9
     * knowledge, 6 conferences, 7 weekly and 8 OKR. Each, except roam_msg_no_result, first records
     * a click_more event. Load-more types not listed, such as type_meetings, type_public and
     * type_eapp, fall through to globalActivityListener like ordinary rows.
     */
    public void handleItemClick(View view, int position) {
        hideSoftInput();

        Object tag = view.getTag();
        if (tag instanceof ViewHolderLoadMore) {
            final ViewHolderLoadMore holderLoadMore = (ViewHolderLoadMore) tag;
            // A load-more row without a type, or one tapped before any roam-message search set
            // lastSearchKeywords, is ignored.
            if ((holderLoadMore.loadMoreType == null) || TextUtils.isEmpty(lastSearchKeywords)) {
                return;
            }
            if (holderLoadMore.loadMoreType.equals("type_friends")
                    || holderLoadMore.loadMoreType.equals("type_staffs")
                    || holderLoadMore.loadMoreType.equals("type_hi_phone_contact")
                    || holderLoadMore.loadMoreType.equals("type_related_people")) {
                {
                    final UnifiedSearchReport.ShowListOptEvent optEvent = reportRecord.newShowListOpt();
                    optEvent.setOptType("click_more");
                    optEvent.setQid(holderLoadMore.dataMap.get("qid"));
                    // Phone-contact load-more events get no floor id.
                    switch (holderLoadMore.loadMoreType) {
                        case "type_friends":
                        case "type_staffs":
                            optEvent.setFloorId(1);
                            break;
                        case "type_related_people":
                            optEvent.setFloorId(4);
                            break;
                        default:
                    }
                }
                if (changeFragmentCallback != null) {
                    changeFragmentCallback.changeFragment(2, holderLoadMore.loadMoreType);
                }
                return;
            } else if (holderLoadMore.loadMoreType.equals("type_search_groups")
                    || holderLoadMore.loadMoreType.equals("type_groups")) {
                final UnifiedSearchReport.ShowListOptEvent optEvent = reportRecord.newShowListOpt();
                optEvent.setOptType("click_more");
                optEvent.setQid(holderLoadMore.dataMap.get("qid"));
                optEvent.setFloorId(5);
                if (changeFragmentCallback != null) {
                    changeFragmentCallback.changeFragment(3, holderLoadMore.loadMoreType);
                }
                return;
            } else if (holderLoadMore.loadMoreType.equals("type_file")) {
                final UnifiedSearchReport.ShowListOptEvent optEvent = reportRecord.newShowListOpt();
                optEvent.setOptType("click_more");
                optEvent.setFloorId(11);
                optEvent.setQid(holderLoadMore.dataMap.get("qid"));
                if (changeFragmentCallback != null) {
                    changeFragmentCallback.changeFragment(5, null);
                }
                return;
            } else if (holderLoadMore.loadMoreType.equals("type_roam_msg")) {
                final UnifiedSearchReport.ShowListOptEvent optEvent = reportRecord.newShowListOpt();
                optEvent.setOptType("click_more");
                optEvent.setFloorId(8);
                if (changeFragmentCallback != null) {
                    changeFragmentCallback.changeFragment(4, null);
                }
                return;
            } else if (holderLoadMore.loadMoreType.equals("roam_msg_no_result")) {
                if (changeFragmentCallback != null) {
                    changeFragmentCallback.changeFragment(4, "search_roam_type_three_years");
                    SoBigDataReport.builder("50001.3.3")
                            .addParam("tab_id", 0)
                            .addParam("floor_id", 8)
                            .send();
                }
                return;
            } else if (holderLoadMore.loadMoreType.equals("type_knowledge")) {
                final UnifiedSearchReport.ShowListOptEvent optEvent = reportRecord.newShowListOpt();
                optEvent.setOptType("click_more");
                optEvent.setFloorId(9);
                if (changeFragmentCallback != null) {
                    changeFragmentCallback.changeFragment(9, null);
                }
                return;
            } else if (holderLoadMore.loadMoreType.equals("type_conference")) {
                final UnifiedSearchReport.ShowListOptEvent optEvent = reportRecord.newShowListOpt();
                optEvent.setOptType("click_more");
                optEvent.setFloorId(10);
                if (changeFragmentCallback != null) {
                    changeFragmentCallback.changeFragment(6, null);
                }
                return;
            } else if (holderLoadMore.loadMoreType.equals("type_weekly")) {
                final UnifiedSearchReport.ShowListOptEvent optEvent = reportRecord.newShowListOpt();
                optEvent.setOptType("click_more");
                optEvent.setFloorId(20);
                if (changeFragmentCallback != null) {
                    changeFragmentCallback.changeFragment(7, null);
                }
                return;
            } else if (holderLoadMore.loadMoreType.equals("type_okr")) {
                final UnifiedSearchReport.ShowListOptEvent optEvent = reportRecord.newShowListOpt();
                optEvent.setOptType("click_more");
                optEvent.setFloorId(24);
                if (changeFragmentCallback != null) {
                    // The OKR tab receives the row's noResultsType.
                    changeFragmentCallback.changeFragment(8, holderLoadMore.noResultsType);
                }
                return;
            }
        }
        // Ordinary rows go to globalActivityListener with the current keyword. Nothing happens
        // without a context, an adapter or a listener.
        final Context context = getContext();
        if (null != context && null != globalSearchAdapter && null != globalActivityListener) {
            globalActivityListener.onSearchItemClick(context, globalSearchAdapter, view, position, nowKeywords);
        }
    }
}
