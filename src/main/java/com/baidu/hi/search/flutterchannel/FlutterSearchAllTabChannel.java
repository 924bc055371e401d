/*
 * Runs the combined "all" tab search for a Flutter front end. Each keyword change starts a fresh
 * round with a new random id and fans out to three branches: recent chats, the mixer
 * (server-ranked floors, with local group search as the fallback) and intelligence cards. Their
 * output is collected into the inherited floorEntities map. Two latches gate delivery: a
 * three-count latch that each branch counts down once, and mixerLatch, sized by the server's floor
 * order, which single floors and push updates count down. awaitAndDeliver waits on both within a
 * 3500 ms budget, then sends the floors to Flutter; stale callbacks are dropped by comparing their
 * query with keyword or their callback id with uniqueId.
 */
package com.baidu.hi.search.flutterchannel;

import ae.SearchListener;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.search.activity.GlobalSearchActivity;
import com.baidu.hi.search.entity.SearchOperateEntity;
import com.baidu.hi.search.entity.json.IntelligenceEntity;
import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchVerticalJsonEntity;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.search.recommendation.RecommendOnNoResultUtil;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import search.GroupSearchLogic;
import search.IntelligenceCardManager;
import search.MixerSearchCallback;
import search.MixerSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

import app.search.SearchOperateManager;

import account2.AccountManager2;

/**
 * 与flutter通信：全部tab的组合搜索
 *
 */
public class FlutterSearchAllTabChannel extends FlutterSearchChannel {
    public static final String LOG_TAG = "FlutterSearchAllTab";

    /**
     * Floor id for local group results, and the fallback floor in globalSearchListener when the
     * type is neither recent-divide nor recommend.
     */
    public static final int DEFAULT_FLOOR_TYPE = 3;

    /**
     * Regenerated on every restartSearch as 32 hex characters (a UUID with dashes removed). Mixer
     * callbacks and pushes with a different callback id are ignored. It stays null until the first
     * restart, which onMixerPushNotify checks.
     */
    public String uniqueId; // 为混排模块生成的搜索id
    /**
     * Null until updateFloorOrder sizes it to the server's floor order. restartSearch nulls it, so
     * a round without a usable order skips the second wait in awaitAndDeliver.
     */
    public CountDownLatch mixerLatch; // 混排楼层的倒数计数器

    /**
     * Counts floors that push updates delivered; onSearchSuccess replays that many countdowns on
     * the mixerLatch it has just created.
     */
    public int mixerReturnCount; // 混排楼层会回调的次数

    /**
     * Kept so restartSearch can cancel the previous round's pending search; when cancel succeeds,
     * the report process opened under its tag is removed too.
     */
    public DelayedTask dataCache; // 延迟搜索任务
    /**
     * Runs awaitAndDeliver with the round's latch; cancelled on each restart independently of
     * dataCache.
     */
    public DelayedTask waitTimer; // 超时等待，需要和dataCache独立
    /**
     * When true, intelligence entries that carry only query recommendations go to entityCallback
     * instead of being added as an intelligence floor.
     */
    public boolean recEnabled = false;   // 是否推送查询推荐结果


    /**
     * Does not register on the event bus, so push notifications reach only instances built with a
     * tab id.
     */
    public FlutterSearchAllTabChannel() {
        super();
    }

    public FlutterSearchAllTabChannel(int tabId) {
        super(tabId);
        // Registration lets onSearchPushNotifyEvent receive mixer push updates through Otto's
        // @Subscribe dispatch.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    /**
     * 推送更新
     *
     * @param event 事件
     */
    @Subscribe
    public void onSearchPushNotifyEvent(SearchPushNotifyEvent event) {
        // Pushed entities are filtered by callback id in onMixerPushNotify, so pushes for earlier
        // rounds are dropped.
        onMixerPushNotify(event.getEntity());
    }

    /**
     * 执行搜索，text changed时
     *
     * @param view
     * @param text
     * @param type
     * @param trigger
     */
    @Override
    public void switchKeyword(View view, String text, int type, String trigger) {
        super.switchKeyword(view, text, type, trigger);
        // Each text change starts a new round, which invalidates callbacks for the previous
        // keyword.
        restartSearch(view, text);
    }

    /**
     * 搜索tab改变
     *
     * @param tabId tab id
     */
    @Override
    public void loadTabData(int tabId) {
        // 取消网络请求
        IntelligenceCardManager.getInstance().cancel();
        // Only cancels in-flight requests; no new round is started here.
        MixerSearchLogic.getInstance().cancel();
    }

    /**
     * 执行搜索，flutter tab改变后，重置搜索状态
     *
     * @param text
     * @param removed
     * @param inserted
     * @param attribute
     */
    @Override
    public void resetSearch(String text, int removed, int inserted, JSONObject attribute) {
        super.resetSearch(text, removed, inserted, attribute);
        // Uses the inherited searchView, since no view is passed in.
        restartSearch(searchView, text);
    }

    /**
     * 私有方法：执行搜索动作
     *
     * @param text 关键字
     * @param view
     * @param latch 倒数计数器
     */
    private void searchAll(String text, View view, CountDownLatch latch) {
        // Runs one round against the latch created by restartSearch. The recent-chat search counts
        // down right after it is issued. searchMixer and searchIntelligence then each count it
        // down once along their own success, fallback or failure paths, for three in total.
        LogUtil.d(LOG_TAG, "searchAll 开始搜索:" + text);
        // 输入完成之后展示loading框
        showLoading(view);
        // 新建上传数据
        reportBuilder = searchReport.startProcess(text);
        // The report builder is shared state: the intelligence, mixer and group branches attach
        // floor timings to it until awaitAndDeliver submits it.
        reportBuilder.setTabId(tabId);

        // 搜索最近聊天的结果
        ContactLogic.getInstance().searchGlobalResults(groupKeywordMap, text, globalSearchListener, reportBuilder);
        // First of the three countdowns. Its results arrive through globalSearchListener, which
        // writes into floorEntities independently of the latch.
        latch.countDown();

        LogUtil.i(LOG_TAG, "finish search recent data count " + latch.getCount() + " " + latch.hashCode());

        // 发出搜索混排
        searchMixer(text, latch);

        // 搜索智能
        searchIntelligence(text, latch);
    }

    /**
     * 重置搜索状态
     *
     */
    public final void restartSearch(View view, String keyword) {
        // New id for this round; callbacks carrying an older id are ignored from here on.
        uniqueId = UUID.randomUUID().toString().replaceAll("-", "");

        // One count per branch: recent chats, mixer or local groups, and intelligence.
        CountDownLatch searchAllCountDown = new CountDownLatch(3); // 倒数计数器，初始值3
        // Reset before the new round so awaitAndDeliver does not wait on the previous round's
        // floor latch.
        mixerLatch = null; // 等待推送更新，用倒数计数器实现
        mixerReturnCount = 0;

        hideLoading();

        // Both tasks of the previous round are cancelled, even when the new keyword is empty.
        if (waitTimer != null) {
            LogUtil.i(LOG_TAG, "all timer cancel");
            waitTimer.cancel();
        }

        // The previous round's report process is removed by the task's tag only when cancel()
        // returns true.
        if (dataCache != null && dataCache.cancel()) {
            LogUtil.i(LOG_TAG, "timer cancel");
            searchReport.removeProcess(dataCache.getTag()); // 取消数据上传
        }

        // An empty keyword clears state and stops here, so neither searchAll nor awaitAndDeliver
        // is set up.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // 延迟搜索，避免频繁网络请求
        dataCache = new DelayedTask(keyword, () -> {
            // 按照条件重置状态，然后重启搜索功能
            searchAll(keyword, view, searchAllCountDown);
        });

        // Delivery is a separate task holding the same latch as the search task, so it can wait on
        // the counts that searchAll produces.
        waitTimer = new DelayedTask(() -> {
            awaitAndDeliver(searchAllCountDown, tabId);
        });
    }

    /**
     * 搜索智能
     *
     * @param text
     * @param latch
     */
    public void searchIntelligence(final String text, final CountDownLatch latch) {
        // Without network the intelligence branch counts down at once, so the round's latch is not
        // left waiting on it.
        if (!NetworkUtil2.isNetworkConnected()) {
            latch.countDown();
            LogUtil.i(LOG_TAG, "finish search IntelligenceCard count " + latch.getCount() + " " + latch.hashCode());
            return;
        }

        // 空的查询推荐集合
        if (entityCallback != null) {
            // Sends an empty recommendation set (null, mode 1) before the fetch starts.
            entityCallback.queryRecResults(null, 1);
        }

        // One start time is shared by both intelligence floors: 21 is the document card and 22 the
        // question floor.
        long timeCurrentStart = System.currentTimeMillis();
        // 智能曝光计时 上传
        if (reportBuilder != null) {
            // 智能文档
            UnifiedSearchReport.ShowList showList = reportBuilder.getOrCreateShowList(21);
            showList.setFloorId(21);
            showList.setTimestampStart(timeCurrentStart);

            // 智能问句
            UnifiedSearchReport.ShowList showList1 = reportBuilder.getOrCreateShowList(22);
            showList1.setFloorId(22);
            showList1.setTimestampStart(timeCurrentStart);
        }

        IntelligenceCardManager.getInstance().fetchTopOne(text, 1, 0L, new SearchCallback<IntelligenceEntity>() {

            @Override
            public void onSuccess(@NonNull String query,
                                  @NonNull String logId,
                                  @Nullable List<IntelligenceEntity> items,
                                  int source,
                                  int retryCount) {
                // Results are handled only if the query still matches the current keyword. A stale
                // response neither updates floors nor counts down, which leaves only that
                // abandoned round's latch uncounted.
                if (query.equals(keyword)) {
                    if (reportBuilder != null) {
                        // 智能曝光计时 大卡片 上传
                        reportBuilder.getOrCreateShowList(21).setTimestampEnd(System.currentTimeMillis());

                        // 智能曝光计时 问句 上传
                        reportBuilder.getOrCreateShowList(22).setTimestampEnd(System.currentTimeMillis());
                    }

                    handleIntelligenceResult(logId, query, items, latch);
                }
            }

            @Override
            public void onFail(String query, int source, int errorType, int subType, int retryCount) {
                if (!query.equals(keyword)) {
                    return;
                }

                // A source of -2 skips the countdown and leaves this branch to the 3500 ms limit
                // in awaitAndDeliver; any other failure counts down at once.
                if (source != -2) {
                    latch.countDown();
                }
            }

            @Override
            public void onSuccessWithRecommend(final String query,
                                               final String logId,
                                               final List<IntelligenceEntity> items,
                                               int source, int retryCount,
                                               RECDataJsonEntity recDataResult) {
                // Results that carry recommendation data are routed through the dispatcher, which
                // receives this callback and that data.
                SearchResultDispatcher.dispatchSuccess(this, query, logId, items, source, retryCount, recDataResult);
            }
        });
    }

    /**
     * Turns intelligence items into the intelligence floor or into query recommendations, and
     * counts the latch down once on both the empty and the non-empty path. The parameter named
     * uniqueId shadows the field; callers pass the log id, which is used as the report qid.
     */
    public void handleIntelligenceResult(String uniqueId, final String query, @Nullable List<IntelligenceEntity> items, final CountDownLatch latch) {
        if (items == null || items.isEmpty()) {
            latch.countDown();
            LogUtil.i(LOG_TAG, "finish search IntelligenceCard count " + latch.getCount() + " " + latch.hashCode());
            return;
        }
        final SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        SparseArray<HashMap<String, String>> searchResultsMap = new SparseArray<>();

        for (final IntelligenceEntity entity : items) {
            HashMap<String, String> matchResult = IntelligenceCardManager.getInstance().buildParams(entity, query);
            if (!TextUtils.isEmpty(entity.getTitle()) && !TextUtils.isEmpty(entity.getId())) {
                // Adds the whole items list, not just this entity, so each titled entity rewrites
                // the same floor with identical data.
                addIntelligenceItems(JSON.toJSONString(items));
            } else if (entity.getQueryRecResults() != null && entity.getQueryRecResults().size() > 0) {
                if (recEnabled) {
                    // Stored under the weight's intelligenceQueryType so pushQueryRecResults can
                    // find it. The map only ever holds this one key, so the size reported below is
                    // 0 or 1.
                    searchResultsMap.put(searchWeight.intelligenceQueryType, matchResult);
                    pushQueryRecResults(searchResultsMap);
                } else {
                    addIntelligenceItems(JSON.toJSONString(items));
                }

                if (reportBuilder != null) {
                    // 智能问句 上传
                    UnifiedSearchReport.ShowList showList = reportBuilder.getOrCreateShowList(22);
                    showList.setFloorId(22);
                    showList.setSize(searchResultsMap.size());
                    showList.setQid(uniqueId);
                    showList.setTimestampShowEnd(System.currentTimeMillis());
                }
            }
        }

        // Also runs when no entity matched either branch, and then gets an empty map.
        GlobalSearchActivity.processIntelligenceReReport(reportBuilder, searchResultsMap);
        latch.countDown();
        LogUtil.i(LOG_TAG, "finish search IntelligenceCard count " + latch.getCount() + " " + latch.hashCode());
    }

    /**
     * 向channel里写入推荐查询数据
     */
    public void pushQueryRecResults(SparseArray<HashMap<String, String>> searchMatchResult) {
        // 更新推荐查询数据
        final SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        // Only the entry keyed by the current intelligenceQueryType is used; its
        // "intelligence_query_rec_results" value is a JSON array of strings. For example,
        // ["a","b"] is passed on as a two-element list with mode 0.
        for (int index = 0; index < searchMatchResult.size(); index++) {
            if (searchMatchResult.keyAt(index) == searchWeight.intelligenceQueryType) {
                String jsonString = searchMatchResult.get(searchMatchResult.keyAt(index)).get("intelligence_query_rec_results");
                if (!TextUtils.isEmpty(jsonString)) {
                    List<String> jsonArray = JSON.parseArray(jsonString, String.class);
                    entityCallback.queryRecResults(jsonArray, 0);
                }
            }
        }
    }

    /**
     * 搜索混排楼层
     *
     * @param text 查询参数
     * @param latch 计数器
     */
    public void searchMixer(final String text, final CountDownLatch latch) {
        // Each of these conditions routes straight to local groups, which counts the main latch
        // down: no positive user id, no network, or a mixer switch other than 1.
        if (AccountManager2.getInstance().getUserId() <= 0 || !NetworkUtil2.isNetworkConnected() || PreferenceUtil.getMixerSearchSwitch() != 1) {
            // 查询本地群楼层
            searchLocalGroups(text, latch);
            return;
        }

        LogUtil.d(LOG_TAG, "searchMixer 搜索本地群聊备注");
        // 搜索备注
        GroupSearchLogic.getInstance().searchGlobalLimited(false, groupKeywordMap, text, globalSearchListener);

        LogUtil.d(LOG_TAG, "searchMixer 发起混排楼层搜索: " + uniqueId);

        // 混排
        MixerSearchLogic.getInstance().searchMixer(uniqueId, text, new MixerSearchCallback() {
            @Override
            public void onSearchSuccess(@NonNull String query,
                                        String logId,
                                        @NonNull String callbackId,
                                        @NonNull MixerSearchJsonEntity mixerSearchJsonEntity) {
                LogUtil.d(LOG_TAG, "searchMixer onSuccess called with: query = [" + query + "], uniqueId = [" + callbackId + "]");
                // Responses from an earlier round, identified by callback id, are dropped.
                if (uniqueId.equals(callbackId)) {
                    final List<Integer> verticalsOrder = mixerSearchJsonEntity.getVerticalsOrder();
                    // Creates mixerLatch sized to the returned order. The replay loop below must
                    // run after this, so pushes that arrived while mixerLatch was null are still
                    // counted. Example: order [5, 7, 9] gives a count of 3; if a push already
                    // delivered 2 floors, mixerReturnCount is 2 and the count drops to 1 before
                    // the response's own floors are processed.
                    updateFloorOrder(verticalsOrder);

                    // 状态修改完成之后立马countdown, 不影响后面的处理
                    if (mixerReturnCount > 0 && mixerLatch != null) {
                        // 已推送更新的楼层直接countdown
                        for (int i = 0; i < mixerReturnCount; i++) {
                            mixerLatch.countDown();
                            LogUtil.w(LOG_TAG, "searchMixerFinish countdown hasReturnNotifyCount:" + mixerLatch.getCount());
                        }
                    }
                    handleMixerResult(false, logId, query, mixerSearchJsonEntity, latch);
                }
            }

            @Override
            public void onSearchFail(String query, @NonNull String callbackId, int errorType) {
                // Error type -2 is ignored with no fallback and no countdown, so the mixer branch
                // then relies on the delivery time limit.
                if (errorType == -2) {
                    return;
                }

                if (uniqueId.equals(callbackId)) {
                    LogUtil.w(LOG_TAG, "searchMixer 超时或者其他失败，搜索本地楼层");
                    // 查询本地群楼层
                    searchLocalGroups(text, latch);
                }
            }

        });
    }

    /**
     * Shared by direct responses (isPush false, latch set) and push updates (isPush true, latch
     * null). As in handleIntelligenceResult, the uniqueId parameter receives the log id. Each
     * vertical counts mixerLatch down once, either after processServerResult or through the local
     * group fallback.
     */
    public void handleMixerResult(boolean isPush, String uniqueId, String text, @NonNull MixerSearchJsonEntity mixerSearchJsonEntity, @Nullable CountDownLatch latch) {
        List<MixerSearchVerticalJsonEntity> verticalItems = mixerSearchJsonEntity.getItems();

        // An empty push changes nothing; an empty direct response falls back to local groups,
        // which counts the main latch down.
        if (verticalItems == null || verticalItems.size() == 0) {
            if (!isPush) {
                LogUtil.w(LOG_TAG, "searchMixerFinish 整个混合楼层没有数据，搜索本地群聊");
                // 查询本地群楼层
                searchLocalGroups(text, latch);
            }
        } else {
            if (isPush) {
                // Recorded so onSearchSuccess can replay these floors as countdowns when the push
                // came before the order response.
                mixerReturnCount += verticalItems.size(); // 记录更新楼层个数
            }
            SparseArray<HashMap<String, String>> searchMatchResult = new SparseArray<>();

            for (MixerSearchVerticalJsonEntity item : verticalItems) {
                LogUtil.d(LOG_TAG, "searchMixerFinish vertical:" + JSON.toJSONString(item));
                int verticalType = item.getVerticalType();
                int showCount = item.getShowCount();
                String data = item.getData();
                JSONObject dataObj = JSON.parseObject(data);

                // 群聊楼层不出数据需要搜索本地
                if (showCount > 0 && verticalType == 5) {
                    if (data == null || data.isEmpty()) {
                        LogUtil.w(LOG_TAG, "searchMixerFinish 群聊楼层需要展示的个数>0但是data却没有数据，搜索本地群聊");
                        searchLocalGroups(text, mixerLatch);
                        continue;
                    } else {
                        // Expects the data JSON shaped as {"group":{"items":[...]}}.
                        JSONArray groupItems = dataObj.getJSONObject("group").getJSONArray("items");
                        if (groupItems == null || groupItems.isEmpty()) {
                            LogUtil.w(LOG_TAG, "searchMixerFinish 群聊楼层需要展示的个数>0但是data却没有数据，搜索本地群聊");
                            searchLocalGroups(text, mixerLatch);
                            continue;
                        }
                    }
                }
                if (reportBuilder != null) {
                    UnifiedSearchReport.ShowList showList = reportBuilder.getOrCreateShowList(verticalType);
                    showList.setFloorId(verticalType);
                    showList.setQid(uniqueId);
                    showList.setTimestampEnd(System.currentTimeMillis());
                }
                // Floor content is written through the inherited processServerResult, keyed by the
                // log id.
                processServerResult(uniqueId, item);

                if (mixerLatch != null) {
                    mixerLatch.countDown();
                    LogUtil.w(LOG_TAG, "searchMixerFinish countdown:" + mixerLatch.getCount() + " floor->" + verticalType);
                }
            }
            // Only direct responses count the main latch, once per response whatever the number of
            // verticals.
            if (latch != null) {
                latch.countDown();
                LogUtil.i(LOG_TAG, "finish search mixer count " + latch.getCount() + " " + latch.hashCode());
            }
        }
    }

    /**
     * 更新楼层显示顺序
     *
     * @param order 顺序
     */
    public void updateFloorOrder(@Nullable List<Integer> order) {
        // An empty or missing order keeps the previous order and leaves mixerLatch as it is.
        if (order == null || order.isEmpty()) {
            return;
        }
        LogUtil.d(LOG_TAG, "searchMixerFinishUpdateOrder order:" + order);
        orderList.clear();
        orderList.addAll(order); // 更新混排需要展示的楼层顺序
        // One count per floor the server intends to show; awaitAndDeliver waits on it with what
        // remains of the time budget.
        mixerLatch = new CountDownLatch(orderList.size()); // 等待推送更新，用倒数计数器实现
        LogUtil.w(LOG_TAG, "searchMixerFinish countdown:" + mixerLatch.getCount());

        // Floors already present get their index in the new order; for order [2, 5, 21], floor 5
        // gets order 1. Floors that are not in the order keep their old value.
        for (Map.Entry<Integer, FlutterSearchChannelEntity> entry : floorEntities.entrySet()) {
            for (int i = 0; i < orderList.size(); i ++) {
                int floorId = orderList.get(i);
                if (entry.getKey() == floorId) {
                    LogUtil.d(LOG_TAG, "searchMixerFinishUpdateOrder 刷新楼层" + floorId + "的顺序为" + i);
                    entry.getValue().setOrder(i); // 更新楼层的顺序
                }
            }
        }
    }

    /**
     * 推送更新
     *
     * @param entity 推送更新的结果实体
     */
    public void onMixerPushNotify(MixerSearchJsonEntity entity) {
        // Pushes that arrive before the first restartSearch (uniqueId null) or belong to another
        // round are ignored.
        LogUtil.d(LOG_TAG, "searchPushNotify() called with: entity = [" + entity.getCallbackId() + "]");
        // 混排推送消息的uniqueId和当前的uniqueId相同
        if (uniqueId != null && uniqueId.equals(entity.getCallbackId())) {
            // 更新混排楼层
            handleMixerResult(true, entity.getLogId(), entity.getQuery(), entity, null);
        }
    }

    @Override
    public void resetView() {
        // Adds the recommendation floor (floor 1) only when the inherited shouldAddRecommendation
        // allows it; awaitAndDeliver calls this just before delivery.
        if (shouldAddRecommendation()) {
            LogUtil.d(LOG_TAG, "addRecommendation 查询推荐数据");
            SparseArray<HashMap<String, String>> searchResultMap = new SparseArray<>();

            RecommendOnNoResultUtil.tryQueryAllRecommendation(searchResultMap, keyword);
            RecommendOnNoResultUtil.tryQueryAddCharacterRecommendationForAll(searchResultMap, keyword);

            processMatchResultToFlutter("type_recommend", 1, searchResultMap);
        }
    }

    /**
     * 等待搜索楼层全部返回后传递数据给flutter
     *
     * @param latch
     * @param why
     */
    public final void awaitAndDeliver(CountDownLatch latch, int why) {
        // Blocks the calling thread for up to 3500 ms in total across both waits.
        LogUtil.i(LOG_TAG, "开始等待:" + latch.hashCode());
        try {
            final long time3s = 3500;
            long startTime = System.currentTimeMillis();
            // Waits up to 3500 ms for the three branches; on a timeout, delivery still goes ahead
            // with whatever floors are present.
            if (latch.await(time3s, TimeUnit.MILLISECONDS)) {
                LogUtil.w(LOG_TAG, "searchAllCountDown.await true");
            } else {
                LogUtil.w(LOG_TAG, "searchAllCountDown.await false");
            }
            long endTime = System.currentTimeMillis();
            long waitedTime = endTime - startTime;
            // The floor wait only gets what is left of the budget. If the first wait took 1200 ms,
            // mixerLatch gets 2300 ms; after a timeout vabTime is about 0 or below and the second
            // wait is skipped.
            long vabTime =  time3s - waitedTime;
            LogUtil.w(LOG_TAG, "searchAllCountDown等待了" + waitedTime + "ms,还剩" + vabTime + "ms");
            if (vabTime > 0 && mixerLatch != null && mixerLatch.await(vabTime, TimeUnit.MILLISECONDS)) {
                LogUtil.w(LOG_TAG, "mixerSearchCount.await true");
            } else {
                LogUtil.w(LOG_TAG, "mixerSearchCount.await false");
            }
            // The keyword may have been cleared while waiting; then an empty list is sent.
            if (TextUtils.isEmpty(keyword)) {
                hideLoading();
                sendLocalDataToFlutter("", why, "", new JSONArray());
            } else {
                // Order matters: operate and recommendation floors are added before the report and
                // before the serialized snapshot of floorEntities is taken.
                addOperateFloor();
                resetView();
                LogUtil.i(LOG_TAG, "3s到了 传递数据给flutter:" + latch.hashCode());
                hideLoading();
                if (reportBuilder != null) {
                    GlobalSearchActivity.processReport(reportBuilder, floorEntities, false);
                }
                sendLocalDataToFlutter(keyword, why, "", JSON.parseArray(JSON.toJSONString(floorEntities.values())));
            }
        } catch (Exception e) {
            // An interrupted await or any delivery error is only logged, and nothing is sent to
            // Flutter then.
            LogUtil.e(LOG_TAG, "", e);
        }
    }

    /**
     * 添加运营配置的空框数据
     */
    public final void addOperateFloor() {
        LogUtil.d(LOG_TAG, "添加空框数据");
        SearchOperateEntity searchOperateEntity = SearchOperateManager.getInstance().findByQuery(keyword);
        if (searchOperateEntity != null) {
            // Operate data uses the fixed floor id -2.
            int floorId = -2;
            FlutterSearchChannelEntity entity = floorEntities.get(floorId);
            if (entity == null) {
                LogUtil.d(LOG_TAG, "addOperateData 没有entity");
                entity = new FlutterSearchChannelEntity();
                entity.setFloorId(floorId);
                entity.setOrder(getFloorOrder(floorId));
            }
            List<JSONObject> items = entity.getItems();
            if (items == null) {
                items = new ArrayList<>();
            }
            // Existing items are replaced, so the floor holds exactly one operate entry.
            items.clear();
            items.add(JSON.parseObject(JSON.toJSONString(searchOperateEntity)));
            entity.setItems(items);
            floorEntities.put(floorId, entity);
            LogUtil.d(LOG_TAG, "addOperateData:" + JSON.toJSONString(entity));
        }
    }

    public final void addIntelligenceItems(@NonNull String itemsJson) {
        final String type = "type_intelligence";
        LogUtil.d(LOG_TAG, "processMatchResultToFlutter() called with: type = " + type + ", itemsJson = " + itemsJson);

        int floor_id = matchTypeToFloorId(type);
        // A result of -100000 is treated as no floor for the intelligence type, and nothing is
        // added.
        if (floor_id == -100000) {
            return;
        }

        FlutterSearchChannelEntity entity = floorEntities.get(floor_id);
        if (entity == null) {
            LogUtil.d(LOG_TAG, "processMatchResultToFlutter 没有entity");
            entity = new FlutterSearchChannelEntity();
            entity.setFloorId(floor_id);
            entity.setOrder(getFloorOrder(floor_id));
        }

        List<JSONObject> items = entity.getItems();
        if (items == null) {
            items = new ArrayList<>();
        }
        // Replaces earlier items, so repeated calls leave only the last list.
        items.clear();
        items.addAll(JSON.parseArray(itemsJson, JSONObject.class));
        entity.setItems(items);
        floorEntities.put(floor_id, entity);

        LogUtil.d(LOG_TAG, "添加完智能文档数据:" + JSON.toJSONString(entity));
    }

    /**
     * 是否推送查询推荐结果
     */
    public void setRecEnabled(boolean recEnabled) {
        this.recEnabled = recEnabled;
    }

    /**
     * 搜群楼层
     *
     * @param text
     * @param latch
     */
    public final void searchLocalGroups(String text, @Nullable CountDownLatch latch) {
        // Counts the given latch down right after issuing the group search, not when its listener
        // fires. A null latch, as on the push path before mixerLatch exists, counts nothing.
        LogUtil.d(LOG_TAG, "searchMixer 非员工,无网,搜索本地群聊");
        // 回调结果给flutter，展示“群聊”楼层，起始时间
        if (reportBuilder != null) {
            UnifiedSearchReport.ShowList showList = reportBuilder.getOrCreateShowList(5);
            showList.setFloorId(5);
            showList.setTimestampStart(System.currentTimeMillis());
        }
        // 搜索群及成员
        GroupSearchLogic.getInstance().searchGlobalLimited(true, groupKeywordMap, text, new SearchListener() {
            // Stores the value given to setKeywords; it is not read within this class.
            public String keywords;

            @Override
            public void onGlobalSearchFinish(@Nullable String typeUnifySearch, String keyword, SparseArray<HashMap<String, String>> matchResult) {
                if (matchResult == null) {
                    LogUtil.e(LOG_TAG, "matchResult is null");
                    return;
                }
                LogUtil.d(LOG_TAG, "onGlobalSearchFinish:type->" + typeUnifySearch + "  result->" + matchResult);

                // Results for a keyword other than the current one are dropped.
                if (keyword.equals(FlutterSearchAllTabChannel.this.keyword)) {
                    // 回调结果给flutter，展示“群聊”楼层，结束时间
                    if (reportBuilder != null) {
                        UnifiedSearchReport.ShowList showList = reportBuilder.getOrCreateShowList(5);
                        showList.setFloorId(5);
                        showList.setTimestampEnd(System.currentTimeMillis());
                    }

                    // Local group results always go to DEFAULT_FLOOR_TYPE as type_groups.
                    processMatchResultToFlutter("type_groups", DEFAULT_FLOOR_TYPE, matchResult);
                    LogUtil.d(LOG_TAG, "searchMixer 解析完本地群聊:" + JSON.toJSONString(floorEntities.values()));
                }
            }

            @Override
            public void setKeywords(String keywords) {
                this.keywords = keywords;
            }
        });

        if (latch != null) {
            latch.countDown();
            LogUtil.i(LOG_TAG, "finish local group count " + latch.getCount() + " " + latch.hashCode());
        }
    }

    /**
     * Receives recent chat and group remark results, and the type string picks the floor:
     * type_recent_divide goes to 2, type_recommend to 1, anything else to 3.
     */
    public final SearchListener globalSearchListener = new SearchListener() {
        public String keywords;

        @Override
        public void onGlobalSearchFinish(String typeUnifySearch, String keyword, SparseArray<HashMap<String, String>> matchResult) {
            if (matchResult == null) {
                LogUtil.e(LOG_TAG, "matchResult is null");
                return;
            }
            LogUtil.d(LOG_TAG, "onGlobalSearchFinish:type->" + typeUnifySearch + "  result->" + matchResult);

            // Stale results whose keyword no longer matches are dropped, so an older round cannot
            // fill floors of the current one.
            if (keyword.equals(FlutterSearchAllTabChannel.this.keyword)) {
                int floorId = DEFAULT_FLOOR_TYPE;
                if ("type_recent_divide".equals(typeUnifySearch)) {
                    floorId = 2;
                } else if ("type_recommend".equals(typeUnifySearch)) {
                    floorId = 1;
                }
                processMatchResultToFlutter(typeUnifySearch, floorId, matchResult);
                LogUtil.d(LOG_TAG, "解析完本地数据:" + JSON.toJSONString(floorEntities.values()));
            }
        }

        @Override
        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }
    };
}
