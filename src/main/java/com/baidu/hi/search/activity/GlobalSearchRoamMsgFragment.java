/*
 * Drives the roam-message tab of global search. It turns the keyword and the sender, conversation,
 * time and message-type filters into queries on the RoamMsgSearchLogic singleton and shows the
 * results in a MoreRoamMsgSearchAdapter. Typing goes through startSearch, which waits 300 ms
 * before doSearch picks a global or a per-conversation query; every filter change goes through
 * afterChooseFilter to searchWithFilters. Results and errors arrive on roamSearchCallback, which
 * drops answers for stale keywords and posts the view work to handler. The same handler,
 * registered with UIEvent from onActivityCreated to onDestroyView, receives friend and group
 * updates and queues the ones the adapter cannot place yet; isMultiConversation decides which
 * paging counters control load more.
 */
package com.baidu.hi.search.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.SearchToggles;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.search.adapter.MoreRoamMsgSearchAdapter;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import account2.AccountManager2;

/**
 * 全局搜索 - 漫游消息 Fragment
 */
public class GlobalSearchRoamMsgFragment extends GlobalSearchBaseFragment {
    public static final String TAG = "GlobalSearchRoamMsgFragment";

    /**
     * 365 days × 86,400 s = 31,536,000; searchWithFilters subtracts it from server time in
     * seconds, and the 94,608,000 used there is exactly three times this value.
     */
    public static final long SECONDS_IN_ONE_YEAR = 31536000L;
    /**
     * Time filter labels, loaded in onActivityCreated and lazily in initFilterTitles; always
     * indexed by calculateTimePos(days), and index 4 is the three-year choice that the no-more
     * links jump to.
     */
    public String[] timeTitles;
    /**
     * Message type labels indexed by roamMsgType; the full array is used only when the OCR
     * picture, card and at-me toggles are all on, otherwise the commercial array, whose indexes
     * handleRoamTypeItemClick shifts when reporting.
     */
    public String[] roamTypeTitles;
    /**
     * Created on the first batch of results in showSearchResults and reused for every later batch;
     * it is null until then, which is why nearly every caller checks it first.
     */
    public MoreRoamMsgSearchAdapter adapter;
    // 记录是否为多会话的查询
    public boolean isMultiConversation = true;
    /**
     * Delivers UIEvent messages to handleMessage3 and runs the view work of every search callback,
     * so all view changes happen on the thread whose looper this handler was created on.
     */
    public final Handler handler = new RoamMsgHandler(this);
    /**
     * Load-more report event, replaced on each onMore; showSearchResults fills in its load-more
     * size only once the page counter is past 1.
     */
    public UnifiedSearchReport.ShowListOptEvent reportRecord2;

    // adapter 中未找到的好友和群信息先保存在这里
    public List<Friend> pendingFriends;
    /**
     * Like pendingFriends, filled by handleMessage3 when the adapter has no matching row, and
     * handed to adapter.updateUnExistInfo after each batch of results.
     */
    public List<Group> pendingGroups;

    /**
     * Holds the fragment weakly so a queued message or the UIEvent registration does not keep a
     * destroyed fragment alive; messages arriving after the fragment is collected are dropped
     * silently.
     */
    public static class RoamMsgHandler extends Handler {
        public final WeakReference<GlobalSearchRoamMsgFragment> fragmentRef;

        public RoamMsgHandler(GlobalSearchRoamMsgFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            GlobalSearchRoamMsgFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.handleMessage3(msg);
        }
    }

    /**
     * Only onMore acts: it opens a new load-more report event and continues the current keywords
     * with isNewSearch false, which in doSearch fetches the next global page when no conversation
     * is chosen.
     */
    public final PullRefreshHelper.PullRefreshListener pullRefreshListener = new PullRefreshHelper.PullRefreshListener() {
        @Override
        public void onMore() {
            reportRecord2 = reportRecord.newShowListOpt();
            reportRecord2.setIsRefresh(1);
            reportRecord2.setOptType("load_more");

            startSearch(nowKeywords, false);
        }

        @Override
        public void onStateChanged(int state) {

        }

        @Override
        public void onRefresh() {

        }
    };

    /**
     * Handles UIEvent codes. A friend or group update is applied to the adapter when it holds a
     * matching row, followed by a full refresh; otherwise it is queued so showSearchResults can
     * apply it once results exist. Any other code is ignored.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void handleMessage3(Message msg) {
        switch (msg.what) {
            // 好友信息更新
            case 131080:
                Friend friend = (Friend) msg.obj;
                LogUtil.i(TAG, "handleMessage::收到UIEvent 刷新好友信息:" + friend.imId);
                // False when no adapter exists yet, so updates that arrive before the first
                // results are queued rather than lost.
                boolean isNotified = adapter != null && adapter.notifyRoamMsgDoubleDataChange(friend);
                if (!isNotified) {
                    LogUtil.i(TAG, "handleMessage::没找到，保持在map里面");
                    if (pendingFriends == null) {
                        pendingFriends = new ArrayList<>();
                    }
                    pendingFriends.add(friend);
                } else if (adapter != null) {
                    LogUtil.i(TAG, "handleMessage::找到了，notifyDataSetChanged");
                    adapter.notifyDataSetChanged();
                }
                LogUtil.i(TAG, "handleMessage::friends->" + friend);
                break;

            // 网络错误
            case 131072:
                // Loading stops before either branch, so the spinner never stays over the toast or
                // the empty-state hint with image type 1.
                hideLoadingView();

                // 已经在展示内容的情况下，网络挂了，就只toast
                if (adapter != null && adapter.getItemCount() != 0) {
                    Utils.showShortToastResDirect(R.string.roam_net_error);
                } else {
                    searchList.setVisibility(View.GONE);
                    searchHint.changeImageByType(1);
                    searchHintContainer.setVisibility(View.VISIBLE);
                }
                break;

            // 群信息更新
            case 131078:
                Group group = (Group) msg.obj;
                // Same queueing rule as the friend case: no adapter, or no matching row, sends the
                // group to pendingGroups.
                boolean isGroupNotified = adapter != null && adapter.notifyRoamMsgGroupDataChange(group);

                if (!isGroupNotified) {
                    if (pendingGroups == null) {
                        pendingGroups = new ArrayList<>();
                    }
                    pendingGroups.add(group);
                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                LogUtil.i(TAG, "handleMessage::group->" + group);
                break;
            default:
                break;
        }
    }

    /**
     * Each callback posts its view work to handler instead of touching views directly. onResult,
     * onEmpty and onFinish drop answers for a keyword other than nowKeywords; onError and
     * onNoNetwork carry no keyword, so they are shown whatever query produced them.
     */
    public final RoamMsgSearchLogic.SearchCallback roamSearchCallback = new RoamMsgSearchLogic.SearchCallback() {

        @Override
        public void onResult(String key, String qid, SparseArray<HashMap<String, String>> matchResult) {
            // Results for a keyword the user has already replaced are dropped here, and checked
            // again in showSearchResults because nowKeywords can change while the post waits in
            // the queue.
            if (!nowKeywords.equals(key)) {
                return;
            }
            LogUtil.i(TAG, "returnRearchResults::key->" + key
                    + " matchResult:" + matchResult.size());
            handler.post(() -> showSearchResults(key, matchResult, qid));
        }

        @Override
        @SuppressLint("StringFormatInvalid")
        public void onEmpty(String keyword, String qid) {
            LogUtil.i(TAG, "noResult::keywords->" + keyword + ", qid->" + qid);
            if (!keyword.equals(nowKeywords)) {
                return;
            }
            handler.post(() -> showNoResultsHint(qid));
        }

        @Override
        public void onError(int error) {
            LogUtil.i(TAG, "searchError::");
            handler.post(this::showServerError);
        }

        @Override
        public void onNoNetwork() {
            LogUtil.i(TAG, "networkError");
            handler.post(this::showNetworkError);
        }

        @Override
        public void onFinish(String keyword, String qidStr) {
            LogUtil.i(TAG, "noMore");
            if (!nowKeywords.equals(keyword)) {
                return;
            }
            handler.post(this::showNoMoreResults);
        }

        // Does nothing if the activity is gone or finishing; otherwise it hides loading and the
        // hint and shows the list before the stale-keyword check.
        private void showSearchResults(String key, SparseArray<HashMap<String, String>> matchResult, String qid) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            hideLoadingView();
            searchHintContainer.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
            // Second stale check: the keyword may have changed between posting and running, and
            // then the list is hidden instead of showing rows for the old query.
            if (!key.equals(nowKeywords)) {
                searchList.setVisibility(View.GONE);
                return;
            }
            onSearchResultsReturned();

            LogUtil.i(TAG, "returnRearchResults::返回搜索结果");
            int size = matchResult.size();
            // The first batch builds the adapter with an observer that, on every data change,
            // posts a report of the rows in searchList; later batches, including load-more pages,
            // are merged through notifyRoamMsgDataChange.
            if (adapter == null) {
                adapter = new MoreRoamMsgSearchAdapter(getContext(), matchResult, searchList,
                        isMultiConversation, onItemEvent, new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        if (adapter != null) {
                            searchList.post(this::refreshReport);
                        }
                    }

                    private void refreshReport() {
                        GlobalSearchActivity.processReport(reportRecord, searchList, adapter.getDataSource(), false);
                    }
                });
                searchList.setAdapter(adapter);
            } else {
                adapter.notifyRoamMsgDataChange(matchResult);
            }
            // The related-messages screen shows message detail rows; set after every batch since
            // the adapter may have been created just above.
            if (getActivity() instanceof MultiRelatedSearchMsgs) {
                adapter.setMsgRecordDetails(true);
            }
            if (reportRecord != null) {
                reportRecord.setShowListSize(adapter.getItemCount());
                // Floor 8 is the roam message floor; it records this batch's match count as floor
                // id, the qid and the time the list finished showing.
                UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(8);
                showList.setFloorId(size);
                showList.setQid(qid);
                showList.setTimestampShowEnd(System.currentTimeMillis());
            }

            LogUtil.d(TAG, "isMultiConversationFlag->" + isMultiConversation);

            // Applies friends and groups that arrived before a matching row existed; it must
            // follow adapter creation above.
            adapter.updateUnExistInfo(pendingFriends, pendingGroups);

            // Paging state lives in the RoamMsgSearchLogic singleton: global counters for
            // multi-conversation searches, multi counters for a single conversation. Load more
            // stays on while the page is at most the total, e.g. page 3 of 3 keeps it, page 4 of 3
            // turns it off.
            if (isMultiConversation) {
                updatePullDownRefresh(RoamMsgSearchLogic.getInstance().getGlobalPage() <=
                        RoamMsgSearchLogic.getInstance().getGlobalTotalPage());
                // A page above 1 means this batch came from load more, so its match count goes
                // into the load-more event.
                if (RoamMsgSearchLogic.getInstance().getGlobalPage() > 1 && reportRecord2 != null) {
                    reportRecord2.setLoadMoreSize(size);
                }
            } else {
                LogUtil.d(TAG, "adapter.getDataSouceSize()->" + adapter.getDataSouceSize() +
                        " RoamMsgSearchLogic.getInstance().getTotalMulti()->" +
                        RoamMsgSearchLogic.getInstance().getMultiTotalPage());
                updatePullDownRefresh(RoamMsgSearchLogic.getInstance().getMultiPage() <=
                        RoamMsgSearchLogic.getInstance().getMultiTotalPage());
                if (RoamMsgSearchLogic.getInstance().getMultiPage() > 1 && reportRecord2 != null) {
                    reportRecord2.setLoadMoreSize(size);
                }
            }
        }

        /**
         * Records when the results of the current keyword came back, on the roam message floor (8)
         * whose show end showSearchResults records.
         */
        private void onSearchResultsReturned() {
            if (reportRecord != null) {
                reportRecord.getOrCreateShowList(8).setTimestampEnd(System.currentTimeMillis());
            }
        }

        // With rows already shown, an empty answer marks the end and a no-more row with a
        // widen-the-range link is appended; with nothing shown, the full-screen hint is used
        // instead.
        private void showNoResultsHint(String qid) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (reportRecord != null) {
                reportRecord.setShowListSize(0);
                UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(8);
                showList.setFloorId(0);
                showList.setQid(qid);
                showList.setTimestampShowEnd(System.currentTimeMillis());
            }

            searchHintContainer.setVisibility(View.GONE);
            hideLoadingView();
            // Load more is turned off in both branches because this query has nothing further to
            // fetch.
            updatePullDownRefresh(false);
            if (adapter != null && adapter.getItemCount() != 0) {
                // When type 2 is filtered with the OCR toggle on, no link is offered, matching the
                // rule elsewhere that type 2 cannot be combined with the three-year range.
                if (roamMsgType == 2
                        && SearchToggles.isSearchOcrPicEnabled()) {
                    return;
                }
                int curTimePos = calculateTimePos(days);
                if (adapter != null) {
                    adapter.showNoMoreData(curTimePos, timeTitles[curTimePos], new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Sets days to 1095 (3 × 365), the value the type 2 rules check, then
                            // shows loading, selects the time slot with the three-year title and
                            // reruns the filtered search.
                            days = 1095;
                            HiApplication.getInstance().runOnUIThread(GlobalSearchRoamMsgFragment.this::showRoamMsgLoading);
                            setTextSelected(filterTitles.length - 1);
                            updateCurrentSelectedTitle(timeTitles[4]);
                            // 重新查询
                            afterChooseFilter();

                            // show_list_size is one less than the adapter's data source size, or 0
                            // when that size is 0; e.g. a size of 5 reports 4.
                            SoBigDataReport.builder("50001.3.1").putInt("tab_id", 2)
                                    .putInt("show_list_size", adapter.getDataSouceSize() > 0 ? adapter.getDataSouceSize() - 1 : 0)
                                    .putInt("click_type", 1)
                                    .report();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(Color.parseColor("#3377FF"));
                        }
                    });
                }
            } else {
                updateViewVisibility();

                int curTimePos = calculateTimePos(days);

                // The no-results text names the current time range in lower case.
                CharSequence hintStr = getString(R.string.roam_msg_search_no_results, timeTitles[curTimePos].toLowerCase());
                // Only time position 3 gets the extra link, and not while type 2 is filtered.
                if (curTimePos == 3 && roamMsgType != 2) {
                    SpannableStringBuilder hintBuilder = new SpannableStringBuilder(hintStr);
                    String oneYearStr = getString(R.string.roam_msg_search_no_one_year_msg);
                    // Chinese and other locales use different punctuation and a different
                    // clickable range in the one-year text.
                    boolean useInnerStr = "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
                    SpannableString oneYear = new SpannableString(oneYearStr);

                    ClickableSpan oneYearClickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // calculateStartTime(4) sets the range for time position 4 before the
                            // title is updated and the filtered search reruns with no rows to
                            // keep.
                            calculateStartTime(4);
                            HiApplication.getInstance().runOnUIThread(GlobalSearchRoamMsgFragment.this::showRoamMsgLoading);
                            setTextSelected(filterTitles.length - 1);
                            updateCurrentSelectedTitle(timeTitles[4]);
                            afterChooseFilter();

                            SoBigDataReport.builder("50001.3.1").putInt("tab_id", 2).putInt("show_list_size",
                                    0).putInt("click_type", 1).report();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(Color.parseColor("#3377FF"));
                        }
                    };

                    if (useInnerStr) {
                        hintBuilder.append("，");
                        // In Chinese the link covers the one-year text from index 4 to its end; in
                        // other locales it covers its first 10 characters, so setSpan needs that
                        // resource to be at least 10 characters long there.
                        oneYear.setSpan(oneYearClickSpan, 4, oneYearStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        hintBuilder.append(". ");
                        oneYear.setSpan(oneYearClickSpan, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    hintBuilder.append(oneYear);
                    hintStr = hintBuilder;
                }

                // Image type 6 is shared with showServerError's empty-list hint.
                searchHint.changeImageByType(6);
                searchHint.setHintText(hintStr);
                searchHintContainer.setVisibility(View.VISIBLE);
            }
        }

        // Same rule as the network case in handleMessage3, with a different toast text: a filled
        // list stays and only toasts, an empty one gives way to the hint.
        private void showNetworkError() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            hideLoadingView();
            // 已经在展示内容的情况下，网络挂了，就只toast
            if (adapter != null && adapter.getItemCount() != 0) {
                Utils.showShortToastResDirect(R.string.network_not_available);
            } else {
                searchList.setVisibility(View.GONE);
                searchHint.changeImageByType(1);
                searchHintContainer.setVisibility(View.VISIBLE);
            }
        }

        // A server error toasts over an existing list; with an empty list the hint container is
        // shown with image type 6.
        private void showServerError() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            hideLoadingView();
            if (adapter != null && adapter.getItemCount() != 0) {
                Utils.showShortToastResDirect(R.string.roam_msg_search_server_error);
            } else {
                searchList.setVisibility(View.GONE);
                searchHint.changeImageByType(6);
                searchHintContainer.setVisibility(View.VISIBLE);
            }
        }

        // Reached when the logic reports no more pages. It appends a no-more row whose link reruns
        // the filtered search with isReset true, which queries from three years ago to one year
        // ago while the rows already shown stay.
        private void showNoMoreResults() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            searchHintContainer.setVisibility(View.GONE);
            hideLoadingView();
            // 类型 2 且开关开启时，不展示没有更多
            if (roamMsgType == 2
                    && SearchToggles.isSearchOcrPicEnabled()) {
                // Load more is still turned off before this early return, as on the normal path.
                updatePullDownRefresh(false);
                return;
            }
            int curTimePos = calculateTimePos(days);
            if (adapter != null) {
                adapter.showNoMoreData(curTimePos, timeTitles[curTimePos], new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        calculateStartTime(4);
                        HiApplication.getInstance().runOnUIThread(GlobalSearchRoamMsgFragment.this::showRoamMsgLoading);
                        setTextSelected(filterTitles.length - 1);
                        updateCurrentSelectedTitle(timeTitles[4]);
                        // 重新查询
                        searchWithFilters(true);

                        SoBigDataReport.builder("50001.3.1").putInt("tab_id", 2)
                                .putInt("show_list_size", adapter.getDataSouceSize() > 0 ? adapter.getDataSouceSize() - 1 : 0)
                                .putInt("click_type", 1)
                                .report();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#3377FF"));
                    }
                });
            }
            updatePullDownRefresh(false);
        }
    };

    @Override
    public boolean supportsPullDownRefresh() {
        return true;
    }

    /**
     * Uses the device clock, not ServerTimeSync; Calendar subtracts 90 calendar days, so month
     * lengths and year boundaries are handled.
     */
    @Override
    public long getTimeFilterStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // 直接减90天
        calendar.add(Calendar.DAY_OF_MONTH, -90);
        return calendar.getTimeInMillis();
    }

    /**
     * Rebuilds the filter bar from current state. The last slot holds the time title and the one
     * before it the message type title; each setTextSelected picks the slot that the next
     * updateCurrentSelectedTitle writes to, so the calls must stay paired in this order.
     */
    @Override
    public void initFilterTitles() {
        super.initFilterTitles();

        // 根据是单会话还是多会话
        if (selectedChats != null && selectedChats.size() > 0) {
            // Chats passed in beforehand switch to the title set of the related-messages screen,
            // which has one slot fewer.
            filterTitles = context.getResources().getStringArray(R.array.search_filter_multi_related_message_titles);
        } else {
            filterTitles = context.getResources().getStringArray(R.array.search_filter_message_titles);
        }

        updateFilterTitles(filterTitles);

        // A single sender shows that friend's name, or an empty name if the friend is unknown;
        // several senders show the first title on the related-messages screen and a count title
        // elsewhere.
        if (contacts != null && contacts.length > 0) {
            setTextSelected(0);
            if (contacts.length == 1) {
                long id = contacts[0];
                Friend friend = FriendLogic.getInstance().getFriendById(id);
                String name = friend != null ? friend.getShowName() : "";
                // 该特殊 id 替换为当前账号的 id
                if (id == 3940000000L) {
                    // The name was looked up with the original id before this replacement, so the
                    // title does not change with it.
                    contacts[0] = AccountManager2.getInstance().getUid();
                }
                updateCurrentSelectedTitle(name);
            } else {
                // 根据是单会话还是多会话
                if (getActivity() instanceof MultiRelatedSearchMsgs) {
                    updateCurrentSelectedTitle(filterTitles[0]);
                } else {
                    updateCurrentSelectedTitle(getString(R.string.choose_sender_title, contacts.length));
                }
            }
        }

        setTextSelected(filterTitles.length - 1);
        // days 0 means no time filter and shows the default title for that slot.
        if (days == 0) {
            updateCurrentSelectedTitle(null);
        } else {
            if (timeTitles == null) {
                timeTitles = getResources().getStringArray(R.array.search_filter_time_titles);
            }
            int curTimePos = calculateTimePos(days);
            updateCurrentSelectedTitle(timeTitles[curTimePos]);
        }

        // 近三年且开关开启时不支持类型 2，重置消息类型筛选
        if (days == 1095
                && roamMsgType == 2
                && SearchToggles.isSearchOcrPicEnabled()) {
            // Resetting to 0 here, before the type title is drawn, keeps the bar and the next
            // query consistent.
            roamMsgType = 0;
        }

        // 消息类型
        setTextSelected(filterTitles.length - 2);
        if (roamMsgType == 0) {
            updateCurrentSelectedTitle(null);
        } else {
            if (roamTypeTitles == null) {
                // Same three toggles as in onActivityCreated, so indexes here agree with the type
                // dialog.
                if (SearchToggles.isSearchOcrPicEnabled()
                        && SearchToggles.isSearchCardEnabled()
                        && SearchToggles.isSearchAtMeEnabled()) {
                    roamTypeTitles = getResources().getStringArray(R.array.search_filter_roam_msg_type_titles);
                } else {
                    roamTypeTitles = getResources().getStringArray(R.array.search_filter_roam_msg_type_titles_commercial);
                }
            }
            updateCurrentSelectedTitle(roamTypeTitles[roamMsgType]);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        searchList.setPullRefreshListViewListener(pullRefreshListener);
    }

    /**
     * Every keyword change clears the rows and the single-conversation paging before searching; an
     * empty keyword only clears and starts no search.
     */
    @Override
    public void afterTextChanged(String keywords) {
        super.afterTextChanged(keywords);
        adapterClear();
        RoamMsgSearchLogic.getInstance().resetMultiPaging();

        if (keywords.length() > 0) {
            startSearch(keywords, true);
        }
    }

    /**
     * Slot 1 is the conversation filter on the main screen; it shows the chosen names, or the
     * default when no chat remains, then the filtered search reruns.
     */
    @Override
    public void finishChooseConversation(String newTitle) {
        // 设置 当前筛选项
        setTextSelected(1);
        if (selectedChats != null && selectedChats.size() > 0) {
            updateCurrentSelectedTitle(newTitle);
        } else {
            updateCurrentSelectedTitle(null);
        }
        afterChooseFilter();
    }

    /**
     * After the base class resets filters, a non-empty keyword is searched again from the first
     * page; only the main search activity returns to multi-conversation mode.
     * calculateStartTime(3) runs last, in every case.
     */
    @Override
    public void clearSearchFilter() {
        super.clearSearchFilter();
        if (!TextUtils.isEmpty(nowKeywords)) {
            RoamMsgSearchLogic.getInstance().resetMultiPaging();
            if (getActivity() instanceof GlobalSearchActivity) {
                isMultiConversation = true;

                if (adapter != null) {
                    adapter.setIsMultiConversationFlag(true);
                }
            }

            afterTextChanged(nowKeywords);
        }
        calculateStartTime(3);
    }

    /**
     * Clears rows, cancels pending work and returns to multi-conversation mode; searchWithFilters
     * calls it before falling back to a global search.
     */
    public void resetSearchState() {
        adapterClear();
        cancelSearch();
        isMultiConversation = true;
        if (adapter != null) {
            adapter.setIsMultiConversationFlag(true);
        }
    }

    /**
     * Slot 0 is the sender filter on both screens; the related-messages screen shows its first
     * title whenever senders are set.
     */
    @Override
    public void finishChooseSender(String newTitle) {
        // 设置 当前筛选项
        setTextSelected(0);
        if (contacts != null && contacts.length > 0) {
            if (getActivity() instanceof MultiRelatedSearchMsgs) {
                updateCurrentSelectedTitle(filterTitles[0]);
            } else {
                updateCurrentSelectedTitle(newTitle);
            }
        } else {
            updateCurrentSelectedTitle(null);
        }
        afterChooseFilter();
    }

    /**
     * Shows loading first, then restarts from page one with the current keywords.
     */
    @Override
    public void noNetworkRetry() {
        showRoamMsgLoading();
        startSearch(nowKeywords, true);
    }

    /**
     * Loads filter labels and, when exactly one chat was passed in, shows its name above the list
     * and switches to single-conversation mode. Type 1 is read as a friend, any other type as a
     * group; an unknown id gives an empty name. The handler is registered last, after the views
     * are set up.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        timeTitles = getResources().getStringArray(R.array.search_filter_time_titles);

        if (SearchToggles.isSearchOcrPicEnabled()
                && SearchToggles.isSearchAtMeEnabled()
                && SearchToggles.isSearchCardEnabled()) {
            roamTypeTitles = getResources().getStringArray(R.array.search_filter_roam_msg_type_titles);
        } else {
            roamTypeTitles = getResources().getStringArray(R.array.search_filter_roam_msg_type_titles_commercial);
        }
        if (selectedChats != null && selectedChats.size() == 1) {
            int type = selectedChats.keyAt(0);
            long chatId = selectedChats.get(type).get(0);

            String names;
            if (type == 1) {
                Friend friend = FriendLogic.getInstance().getFriendById(chatId);
                String name = friend != null ? friend.getShowName() : "";
                names = String.format(getString(R.string.roam_msg_search_related_msg_double), name);
            } else {
                Group group = GroupLogic.getInstance().getGroup(chatId);
                String groupName = group != null ? group.getDisplayName() : "";
                names = String.format(getString(R.string.roam_msg_search_related_msg_group), groupName);
            }

            relatedMsg.setText(names);
            relatedMsg.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            isMultiConversation = false;
        }

        UIEvent.getInstance().register(handler);
    }

    /**
     * Unregisters the handler registered in onActivityCreated so UIEvent stops delivering messages
     * for these views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UIEvent.getInstance().unregister(handler);
    }

    /**
     * Slot positions depend on the screen: on the related-messages screen time is 2, type 1 and
     * sender 0, with no conversation case; on the main screen time is 3, type 2, conversation 1
     * and sender 0. Each opens its chooser with a report event whose filter type names the slot.
     */
    @Override
    public void setFilterClickListener(int position, Object object) {
        UnifiedSearchReport.ShowListOptEvent event = reportRecord.newShowListOpt();
        event.setOptType("click_filter");
        event.setTabId(2);
        event.setIsRefresh(1);
        if (getActivity() instanceof MultiRelatedSearchMsgs) {
            switch (position) {
                case 2:
                    event.setFilterType(6);
                    showTimeFilterDialog(position, event);
                    break;
                case 1:
                    event.setFilterType(1);
                    showRoamTypeFilterDialog(position, event);
                    break;
                case 0:
                    event.setFilterType(3);
                    chooseSender(event);
                    // 筛选项点击
                    SoBigDataReport.builder("50001.3.21").putInt("tab_id", 2)
                            .putInt("click_type",12)
                            .putString("click_value", "")
                            .putInt("view", 2)
                            .report();
                    break;
                default:
                    break;
            }
        } else {
            switch (position) {
                case 3:
                    event.setFilterType(6);
                    showTimeFilterDialog(position, event);
                    break;
                case 2:
                    event.setFilterType(1);
                    showRoamTypeFilterDialog(position, event);
                    break;
                case 1:
                    event.setFilterType(4);
                    chooseConversation(event);
                    SoBigDataReport.builder("50001.3.21").putInt("tab_id", 2)
                            .putInt("click_type",13)
                            .putString("click_value", "")
                            .putInt("view", 1)
                            .report();
                    break;
                case 0:
                    event.setFilterType(3);
                    chooseSender(event);
                    SoBigDataReport.builder("50001.3.21").putInt("tab_id", 2)
                            .putInt("click_type",12)
                            .putString("click_value", "")
                            .putInt("view", 1)
                            .report();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void adapterClear() {
        if (adapter != null) {
            adapter.clearAll();
        }
    }

    /**
     * A row whose count is "1" opens the chat at that message; any other count opens
     * MultiRelatedSearchMsgs with the chat, keywords and the current days, type and sender
     * filters.
     */
    @Override
    public void onListItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        UnifiedSearchReport.ShowListOptEvent event = reportRecord.newShowListOpt();
        event.setOptType("click_content");
        event.setFloorId(8);
        event.setPosRelative(position + 1);
        event.setPosAbsolute(position + 1);
        MoreRoamMsgSearchAdapter.MsgViewHolder viewHolder = (MoreRoamMsgSearchAdapter.MsgViewHolder) view.getTag();
        HashMap<String, String> item = new HashMap<>(5);
        if (viewHolder == null) {
            return;
        }
        // Only the main search activity saves the matched query and type in the background.
        if (getActivity() instanceof GlobalSearchActivity) {
            HashMap<String, String> record = new HashMap<>();
            record.put("match_keywords", viewHolder.dataMap.get("query"));
            record.put("match_TYPE", "type_roam_msg");
            GlobalSearchLogic.getInstance().saveRecordInBackground(record);
        }

        int type = RoamMsgSearchLogic.getInstance().toServerType(viewHolder.type);
        if ("1".equals(viewHolder.count)) {
            event.setContentId(String.valueOf(viewHolder.imid));

            String showType = viewHolder.dataMap.get("ctype");
            int name;
            // 这里需要转换漫游消息类型为上报类型
            if (showType != null) {
                // Checks run in order: any of 31 to 34 first, then 10, then 11, then 12 or 40;
                // e.g. a ctype containing both 10 and 11 gets 83. A null ctype or no match gives
                // 81.
                if (showType.contains("31") || showType.contains("32")
                        || showType.contains("33") || showType.contains("34")) {
                    name = 19;
                } else if (showType.contains("10")) {
                    name = 83;
                } else if (showType.contains("11")) {
                    name = 84;
                } else if (showType.contains("12") || showType.contains("40")) {
                    name = 85;
                } else {
                    name = 81;
                }
            } else {
                name = 81;
            }
            event.setName(name);

            // chatType is 2 when the server type is 1, otherwise 1.
            SoBigDataReport.builder("10002.7.1").putInt("chatType", type == 1 ?
                    2 : 1).putInt("source", 8).report();
            ChatLogic.getInstance().openChatAtMessage(getActivity(), viewHolder.imid, type, viewHolder.msgId2, viewHolder.msgSbmid);
        } else {
            event.setContentId(viewHolder.chatId);

            item.put("chatid", viewHolder.chatId);
            item.put("type", String.valueOf(type));
            item.put("name", viewHolder.name);
            item.put("count", viewHolder.count);
            item.put("query", viewHolder.query);
            item.put("days", String.valueOf(days));
            item.put("roam_msg_type", String.valueOf(roamMsgType));
            item.put("match_TYPE", "type_roam_msg");

            Bundle value = new Bundle();
            // 传递发送人筛选项
            if (contacts != null && contacts.length > 0) {
                // Sender ids travel in a Bundle as a long array because the item map holds only
                // strings.
                value.putLongArray("from_id", contacts);
            }
            IntentUtil.startActivityWithExtraMapAndBundle(getActivity(), MultiRelatedSearchMsgs.class, item, value);
        }
    }

    /**
     * 选择时间弹框
     */
    public final void showTimeFilterDialog(int pos, UnifiedSearchReport.ShowListOptEvent event) {
        // The dialog opens with the current range checked; pos is the bar slot to update when an
        // item is picked.
        int curTimePos = calculateTimePos(days);
        createChooseDialog(getString(R.string.choose_time), timeTitles, curTimePos,
                (parent, view, position, id) -> handleTimeItemClick(pos, event, parent, view, position, id));
    }

    /**
     * Rejects the three-year item with a toast while type 2 is filtered and the OCR toggle is on,
     * leaving the dialog open. Otherwise it closes the dialog, updates slot pos, sets the range
     * with calculateStartTime, maps positions 0 to 4 to filter values 51 to 55 and click values 1
     * to 5, and reruns the filtered search.
     */
    private void handleTimeItemClick(int pos, UnifiedSearchReport.ShowListOptEvent event,
                                     AdapterView<?> parent, View view, int position,
                                     long id) {
        int filterType;
        LogUtil.d(TAG, "time set onItemClick: " + position);
        // 类型 2 且开关开启时不支持近三年
        if (roamMsgType == 2 && position == 4
                && SearchToggles.isSearchOcrPicEnabled()) {
            Toast.makeText(context, R.string.roam_msg_search_not_support_three_years, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // 设置 当前筛选项
        setTextSelected(pos);
        updateCurrentSelectedTitle(timeTitles[position]);

        // 重新开始查询
        calculateStartTime(position);
        switch (position) {
            case 0:
                event.setFilterValueLong(51);
                filterType = 1;
                break;
            case 1:
                event.setFilterValueLong(52);
                filterType = 2;
                break;
            case 2:
                event.setFilterValueLong(53);
                filterType = 3;
                break;
            case 3:
                event.setFilterValueLong(54);
                filterType = 4;
                break;
            case 4:
                event.setFilterValueLong(55);
                filterType = 5;
                break;
            default:
                event.setFilterValueLong(50);
                filterType = 0;
                break;
        }
        // Any position above 4 takes the default values 50 and 0 and sends no click report.
        if (position <= 4) {
            // 时间 筛选项点击
            SoBigDataReport.builder("50001.3.21").putInt("tab_id", 2)
                    .putInt("click_type",15)
                    .putInt("click_value", filterType)
                    .putInt("view", getActivity() instanceof MultiRelatedSearchMsgs ? 2 : 1)
                    .report();
        }

        afterChooseFilter();
    }

    /**
     * 消息类型筛选项点击
     */
    private void handleRoamTypeItemClick(int pos, UnifiedSearchReport.ShowListOptEvent event,
                                         AdapterView<?> parent, View view, int value,
                                         long id) {
        // 近三年且开关开启时，类型 2 不可选
        if (SearchToggles.isSearchOcrPicEnabled()
                && days == 1095
                && value == 2) {
            // The greyed-out type 2 item does nothing when clicked, and the dialog stays open.
            return;
        }
        LogUtil.d(TAG, "time set onItemClick: " + value);

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        setTextSelected(pos);

        if (value == 0) {
            updateCurrentSelectedTitle(null);
        } else {
            updateCurrentSelectedTitle(roamTypeTitles[value]);
        }

        // roamMsgType must hold the new choice before afterChooseFilter, which reads it for the
        // query; it keeps the unshifted dialog index.
        roamMsgType = value;

        // 开关关闭时列表缺少下标 2 的类型，上报时后面的下标后移一位
        if (!SearchToggles.isSearchOcrPicEnabled()
                && value >= 2) {
            // E.g. with the toggle off, dialog index 2 becomes 3 and reports msgType 4 and filter
            // value 83, the same as index 3 with the toggle on.
            value++;
        }

        afterChooseFilter();

        int msgType;
        switch (value) {
            case 1:
                msgType = 2;
                event.setFilterValueLong(81);
                break;
            case 2:
                msgType = 3;
                event.setFilterValueLong(19);
                break;
            case 3:
                msgType = 4;
                event.setFilterValueLong(83);
                break;
            case 4:
                msgType = 5;
                event.setFilterValueLong(85);
                break;
            case 5:
                msgType = 6;
                event.setFilterValueLong(84);
                break;
            default:
                msgType = 1;
                event.setFilterValueLong(0);
                break;
        }

        // After the shift, value 5 sets its filter value but sends no click report.
        if (value <= 4) {
            // 消息类型 筛选项点击
            SoBigDataReport.builder("50001.3.21").putInt("tab_id", 2)
                    .putInt("click_type",14)
                    .putInt("click_value", msgType)
                    .putInt("view", getActivity() instanceof MultiRelatedSearchMsgs ? 2 : 1)
                    .report();
        }
    }

    /**
     * The adapter greys item 2 in the same case that handleRoamTypeItemClick ignores it: OCR
     * toggle on and days 1095.
     */
    public final void showRoamTypeFilterDialog(int pos, UnifiedSearchReport.ShowListOptEvent event) {
        createChooseDialog(getString(R.string.choose_type),
                new SingleChoiceAdapter(context, roamMsgType, roamTypeTitles) {
                    @Override
                    public void bindViewHolder(FilterViewHolder holder, int position) {
                        if (!SearchToggles.isSearchOcrPicEnabled() || days != 1095
                                || position != 2) {
                            holder.contentText.setTextColor(getResources().getColor(R.color.L_1, null));
                        } else {
                            holder.contentText.setTextColor(Color.parseColor("#C7CDD9"));
                        }
                    }
                },
                (parent, view, position, id) -> handleRoamTypeItemClick(pos, event, parent, view, position, id));
    }

    /**
     * Starts a new report process and joins sender ids with commas, e.g. {11, 22, 33} gives
     * "11,22,33". When any chat is chosen, the first type and its first id are used, and
     * searchMultiConversationWithParams is called whatever isNewSearch is. Without a chat, a new
     * search shows loading, resets global paging and fetches page 1, while load more fetches the
     * next global page.
     */
    private void doSearch(String keywords, boolean isNewSearch) {
        LogUtil.d(TAG, "startSearch::id->" + Arrays.toString(contacts)
                + " ,selectedChats->" + selectedChats);

        reportRecord = reportHelper.startProcess(keywords);
        reportRecord.setTabId(2);

        StringBuilder from = new StringBuilder();
        if (contacts != null && contacts.length > 0) {
            for (int i = 0; i < contacts.length; i++) {
                from.append(contacts[i]);
                if (i != contacts.length - 1) {
                    from.append(",");
                }
            }
        }

        String cid = null;
        int type = 0;
        // 这里使用第一个会话
        if (selectedChats != null && selectedChats.size() > 0) {
            // 查询的是谁
            type = selectedChats.keyAt(0);
            List<Long> value = selectedChats.get(type);
            cid = String.valueOf(value.get(0));
        }

        // Resets the shown size to 0 and stamps the start time of floor 8 before the request goes
        // out.
        if (reportRecord != null) {
            reportRecord.setShowListSize(0);
            UnifiedSearchReport.ShowList showList = reportRecord.getOrCreateShowList(8);
            showList.setTimestampStart(System.currentTimeMillis());
        }

        if (!TextUtils.isEmpty(cid)) {
            RoamMsgSearchLogic.getInstance().searchMultiConversationWithParams(cid, keywords,
                    roamSearchCallback, type, from.toString(), days, roamMsgType, selectedChats);
        } else {
            // 全局
            if (isNewSearch) {
                HiApplication.getInstance().runOnUIThread(this::showRoamMsgLoading);

                RoamMsgSearchLogic.getInstance().resetGlobalPaging();
                RoamMsgSearchLogic.getInstance().searchGlobalDefault(keywords, reportRecord, 1,
                        roamSearchCallback, from.toString(), days, roamMsgType);
            } else {
                RoamMsgSearchLogic.getInstance().searchNextGlobalPage(keywords, reportRecord, roamSearchCallback,
                        from.toString(), days, roamMsgType);
            }
        }
    }

    /**
     * Cancels the running search, then replaces timer with a new 300 ms DelayedTask after
     * cancelling the previous one; an empty keyword hides loading and all views instead and
     * schedules nothing.
     */
    public void startSearch(String searchKeyword, boolean isNewSearch) {
        LogUtil.i(TAG, "startSearch::searchkeywords->" + searchKeyword);
        cancelSearch();
        // 关键字为空时，清空所有列表
        if (TextUtils.isEmpty(searchKeyword)) {
            hideLoadingView();
            hideAllView();
            return;
        }

        // 搜索延时
        if (timer != null) {
            timer.cancel();
        }
        timer = new DelayedTask(searchKeyword, () -> doSearch(searchKeyword, isNewSearch), 300);
    }

    /**
     * 筛选变化后重新搜索
     */
    public void searchWithFilters(boolean isReset) {
        // Needs a keyword. With exactly one chosen chat it runs a paged single-conversation query;
        // with none, or with several, it resets state and starts a fresh search.
        if (TextUtils.isEmpty(nowKeywords)) {
            return;
        }
        String cid = null;
        int type = 0;
        // 这里使用第一个会话
        if (selectedChats != null && selectedChats.size() == 1) {
            // 查询的是谁
            type = selectedChats.keyAt(0);
            List<Long> value = selectedChats.get(type);
            cid = String.valueOf(value.get(0));
        }

        if (TextUtils.isEmpty(cid)) {
            // 直接走正常查询
            resetSearchState();
            startSearch(nowKeywords, true);
            return;
        }

        reportRecord = reportHelper.startProcess(nowKeywords);
        reportRecord.setTabId(2);

        // isReset keeps the rows already shown, so the older range is appended after them; a plain
        // filter change clears them first.
        if (!isReset) {
            adapterClear();
        }
        cancelSearch();

        // Single-conversation mode makes showSearchResults read the multi paging counters, which
        // are reset just below.
        isMultiConversation = false;
        if (adapter != null) {
            adapter.setIsMultiConversationFlag(false);
        }

        RoamMsgSearchLogic.getInstance().resetMultiPaging();

        StringBuilder from = new StringBuilder();
        if (contacts != null && contacts.length > 0) {
            for (int i = 0; i < contacts.length; i++) {
                from.append(contacts[i]);
                if (i != contacts.length - 1) {
                    from.append(",");
                }
            }
        }

        RoamMsgSearchLogic.QueryUrlBuilder builder = new RoamMsgSearchLogic.QueryUrlBuilder()
                .appendQuery(nowKeywords)
                .appendFrom(from.toString())
                .appendFilter(roamMsgType);
        // 查询三年前到一年前之间的范围
        if (isReset) {
            // Server time in ms becomes seconds; e.g. nowTime 100,000,000 gives dt 5,392,000 and
            // et 68,464,000, three years and one year earlier.
            long nowTime = ServerTimeSync.getInstance().getServerTime() / 1000;
            // 三年前
            long dt = nowTime - 94608000L;
            // 一年前
            long et = nowTime - SECONDS_IN_ONE_YEAR;
            builder.appendDt(dt);
            builder.appendEt(et);
        } else {
            // Without reset the range comes from the current days filter.
            builder.appendDays(days);
        }
        RoamMsgSearchLogic.getInstance().searchMultiConversationPaged(cid, type,
                nowKeywords, roamSearchCallback, builder, selectedChats);
    }

    /**
     * Every filter chooser ends here; isReset false clears rows and queries by days.
     */
    public void afterChooseFilter() {
        searchWithFilters(false);
    }

    /**
     * Both the sender and the conversation chooser get a fixed 20.
     */
    @Override
    public int getChooseSenderCount() {
        return 20;
    }

    @Override
    public int getChooseConversationCount() {
        return 20;
    }
}
