/*
 * Runs a member search for Flutter, blocks the calling thread for up to three seconds, and returns
 * the results as a JSON string. The regular path builds SearchMemberType values from search_type
 * and collects results from SearchMemberLogic. The video_member_search scene goes to
 * VoipSearchLogic instead. Both searches report through callbacks that may run on other threads,
 * so results go into a list guarded by synchronized blocks, and a latch with a count of one
 * signals the final batch.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.voip.search.SearchItem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.membersearch.SearchMemberType;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.messaging.VoipFacade;

import membersearch.SearchMemberLogic;

import voip.search.VoipSearchLogic;

/**
 * 搜索联系人
 */
public class SearchMemberHandler implements FlutterEventHandler {
    public static final String TAG = "SearchMemberHandler";

    /**
     * Callback for the regular search. Only a call with fetchCount 0 adds its results and releases
     * the latch, so calls with other counts add nothing. Example: callbacks with counts 2, 1 and 0
     * leave only the last batch in res.
     */
    public static void appendResults(List res, CountDownLatch countDownLatch,
                                     String keyword, List results, int fetchCount) {
        if (fetchCount == 0) {
            synchronized (res) {
                res.addAll(results);
            }
            countDownLatch.countDown();
        }
    }

    /**
     * Callback for the VoIP search. Each call replaces the list with its results, so the latest
     * batch wins, and the latch opens on fetchCount 0. Example: counts 1 then 0 leave only the
     * second batch; if the 0 never arrives within the wait, the last partial batch is still
     * returned.
     */
    public static void replaceResults(List res, CountDownLatch countDownLatch,
                                      String keyword, List results, int fetchCount) {
        synchronized (res) {
            res.clear();
            res.addAll(results);
        }
        if (fetchCount == 0) {
            countDownLatch.countDown();
        }
    }

    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        // keyword is checked first, and the VoIP scene returns before search_type is checked, so
        // that scene needs no types.
        JSONObject json = JSON.parseObject(params);
        String keyword = json.getString("keyword");
        JSONArray searchType = json.getJSONArray("search_type");
        String scene = json.getString("scene");
        if (TextUtils.isEmpty(keyword)) {
            LogUtil.w(TAG, "keyword is Illegal.");
            return null;
        }
        if ("video_member_search".equals(scene)) {
            return searchVoipMembers(keyword);
        }
        if (searchType.isEmpty()) {
            LogUtil.w(TAG, "search_type is Illegal.");
            return null;
        }
        SearchMemberType[] types = new SearchMemberType[searchType.size()];
        for (int i = 0; i < searchType.size(); i++) {
            String sType = searchType.get(i).toString();
            // Each entry is converted to a string and parsed into a SearchMemberType, keeping the
            // order of the array.
            types[i] = SearchMemberType.parse(sType);
        }

        SearchMemberLogic logic = new SearchMemberLogic();
        List<Object> res = new ArrayList<>();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        logic.searchMembers(keyword, types, (keyword1, results, fetchCount) -> {
            appendResults(res, countDownLatch, keyword1, results, fetchCount);
        });
        // wait at most 3 seconds for the search to finish
        try {
            // The await result is not checked here, so after a timeout whatever results have
            // arrived are returned.
            countDownLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            VoipFacade.logCallError(TAG, "await search error", ex);
        }
        // Holds the lock so a late callback cannot change res while it is serialized.
        synchronized (res) {
            LogUtil.w(TAG, "flutter:: SearchMemberHandler res.size() = " + res.size());
            return JSON.toJSONString(res);
        }
    }

    public final String searchVoipMembers(String text) {
        VoipSearchLogic searchLogic = new VoipSearchLogic();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        List<SearchItem> resultList = new ArrayList<>();
        searchLogic.searchMembers(text, (keyword, results, fetchCount) -> {
            replaceResults(resultList, countDownLatch, keyword, results, fetchCount);
        });
        boolean searchAll = false;
        try {
            // searchAll is true only when the final batch arrived in time; it is logged but not
            // returned.
            searchAll = countDownLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ex) {
            VoipFacade.logCallError(TAG, "await search error", ex);
        }
        List<Object> res = new ArrayList<>();
        List<SearchItem> snapshot;
        // Copies under the lock so a late replaceResults cannot clear the list while it is
        // converted.
        synchronized (resultList) {
            snapshot = new ArrayList<>(resultList);
        }
        for (SearchItem item : snapshot) {
            // Each SearchItem is converted to its member-entity form before serialization.
            res.add(item.toSearchMemberEntity());
        }
        String ret = JSON.toJSONString(res);
        LogUtil.w(TAG, "flutter:: voipSearchMember searchAll:" + searchAll + ret);
        return ret;
    }

    @Override
    public boolean handleAsync(String string, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, string, result);
    }
}
