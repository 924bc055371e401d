/*
 * Runs weekly-report searches against searchUrl + weeklyPath over HTTP. One method wraps the
 * response as a single vertical for a mixer view. Another returns parsed report items through
 * SearchCallback, and a third is a shortcut with no end time. All of them write the shared
 * requestUrl, which cancelSearchRequest uses to abort a call, and they also set the static
 * pageSize from the display type. buildWeeklyParams turns one report item into the string map used
 * for display.
 */
package search;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchVerticalJsonEntity;
import com.baidu.hi.search.entity.json.WeeklyItemsJsonEntity;
import com.baidu.hi.search.entity.json.WeeklySearchJsonEntity;
import com.baidu.hi.utils.LogUtil;

import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周报搜索逻辑处理
 */
public class WeeklySearchLogic {

    public static final String logTag = "WeeklySearchLogic";

    /**
     * The URL of the last search. Both search methods set the same value, so a cancel targets that
     * URL whichever method started the call.
     */
    public String requestUrl;

    public static final int defaultPageSize = 30;
    /**
     * Static and written by each search: 4 for flat display, 30 otherwise. It is shared by all
     * callers and keeps the last value set.
     */
    public static int pageSize;

    public static final int flatPageSize = 4;

    /**
     * Display types. Any value other than typeFlat is sent as "collapse".
     */
    public static final int typeCollapse = 1;
    public static final int typeFlat = 2;

    public static final String weeklyPath = "/search/weeklyReport";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile WeeklySearchLogic instance;

    public static WeeklySearchLogic getInstance() {
        if (null == instance) {
            synchronized (WeeklySearchLogic.class) {
                if (null == instance) {
                    instance = new WeeklySearchLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 取消周报主动搜索请求
     */
    public void cancelSearchRequest() {
        // Cancels by the stored URL and clears it, so repeated calls do nothing until the next
        // search.
        if (!TextUtils.isEmpty(requestUrl)) {
            HttpClient.getInstance().cancelRequest(requestUrl);
            requestUrl = null;
        }
    }

    /**
     * Besides the flat display fields, the whole item is serialized with fastjson and stored as a
     * one-element JSON array under "weekly_content", in the form "[{...}]".
     */
    @NonNull
    public HashMap<String, String> buildWeeklyParams(WeeklyItemsJsonEntity obj, String query, String qid) {
        HashMap<String, String> matchParams = new HashMap<>();
        matchParams.put("qid", qid);
        matchParams.put("match_keywords", query);
        matchParams.put("match_TYPE", "type_weekly");
        matchParams.put("weekly_id", obj.getWeeklyId());
        matchParams.put("weekly_owner_id", String.valueOf(obj.getUid()));
        matchParams.put("weekly_owner_name", obj.getOwnerName());
        matchParams.put("weekly_owner_uuap", obj.getUuapUser());
        matchParams.put("weekly_owner_head", obj.getUserIcon());
        matchParams.put("weekly_count", String.valueOf(obj.getCount()));
        matchParams.put("weekly_title", obj.getTitle());

        JSONArray weekly_content = new JSONArray();
        JSONObject weekly_info = JSON.parseObject(JSON.toJSONString(obj));
        weekly_content.add(weekly_info);
        matchParams.put("weekly_content", weekly_content.toJSONString());
        return matchParams;
    }

    /**
     * 搜索周报
     * @param searchType 区分垂类，更多搜索结果展示方式
     */
    public void searchWeeklyForMixer(final String query, int searchType, int offset, String uids, long startTime, final long endTime,
                              final MixerSearchCallback callback) {
        // Builds a mixer response around one vertical, type 20, with no head, no load-more, an end
        // item and no limit on the number shown.
        requestUrl = ServerUrls.getInstance().searchUrl + weeklyPath;
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("pageNo", String.valueOf(offset));
        pageSize = (searchType == typeFlat) ? flatPageSize : defaultPageSize;
        params.put("pageSize", String.valueOf(pageSize));
        params.put("showType", searchType == typeFlat ? "flat" : "collapse");
        // A time range is sent only when startTime > 0. An endTime of 0 then stands for the
        // current time.
        if (startTime > 0) {
            params.put("startTime", String.valueOf(startTime));
            params.put("endTime", String.valueOf(endTime == 0 ? System.currentTimeMillis() : endTime));
        }
        if (!TextUtils.isEmpty(uids)) {
            params.put("uids", uids);
        }
        LogUtil.d(logTag, "params: " + params);
        HttpClient.getInstance().sendRequest(requestUrl, params, null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                        // An empty body is treated as a failure before any parsing.
                        if (TextUtils.isEmpty(responseBody)) {
                            onFailure(statusCode, headers, responseBody);
                            return;
                        }
                        JSONObject entity = JSON.parseObject(responseBody);
                        LogUtil.d(logTag, "searchWeekly response:" + responseBody);
                        MixerSearchJsonEntity mixerSearchJsonEntity = new MixerSearchJsonEntity();
                        mixerSearchJsonEntity.setCode(entity.getString("code"));
                        mixerSearchJsonEntity.setQuery(entity.getString("query"));
                        // The same body is parsed twice: once as a tree to read fields, and once
                        // straight into the vertical entity.
                        MixerSearchVerticalJsonEntity mixerSearchViewJsonEntity =
                                JSON.parseObject(responseBody, MixerSearchVerticalJsonEntity.class);
                        //用来做日志埋点logId = queryId,parentQueryId
                        JSONObject data = entity.getJSONObject("data");
                        if (null != data) {
                            JSONObject searchInfo = data.getJSONObject("searchInfo");
                            if (null != searchInfo) {
                                // The log id joins the query id and parent query id with a comma,
                                // e.g. "q1,p1".
                                mixerSearchJsonEntity.setLogId(searchInfo.getString("queryId") + "," + searchInfo.getString("parentQueryId"));
                            }
                            // The page is taken from "data.pageNo" and stays unset when "data" is
                            // absent.
                            mixerSearchViewJsonEntity.setPage(data.getIntValue("pageNo"));
                        }
                        mixerSearchViewJsonEntity.setSearchType(searchType);
                        mixerSearchViewJsonEntity.setShowHead(false);
                        mixerSearchViewJsonEntity.setShowLoadMore(false);
                        mixerSearchViewJsonEntity.setShowEndItem(true);
                        mixerSearchViewJsonEntity.setVerticalType(20);
                        mixerSearchViewJsonEntity.setShowCount(Integer.MAX_VALUE);
                        List<MixerSearchVerticalJsonEntity> verticalJsonEntities = new ArrayList<>();
                        verticalJsonEntities.add(mixerSearchViewJsonEntity);
                        mixerSearchJsonEntity.setItems(verticalJsonEntities);

                        // Success needs both HTTP 200 and a "code" string equal to "0". Anything
                        // else goes through onFailure.
                        if (statusCode == 200 && "0".equals(mixerSearchJsonEntity.getCode())) {
                            callback.onSearchSuccess(mixerSearchJsonEntity.getQuery(), mixerSearchJsonEntity.getLogId(), mixerSearchJsonEntity.getCallbackId(), mixerSearchJsonEntity);
                        } else {
                            onFailure(statusCode, headers, responseBody);
                        }
                    }

                    @Override
                    public void onFailure(int code, HttpHeader[] headers, String errorResponse) {
                        LogUtil.e(logTag, "onFailure:" + code + " " + errorResponse);
                        // Reports the original query and the status code. No log id is passed.
                        callback.onSearchFail(query, null, code);
                    }
                });
    }

    /**
     * Same request as searchWeeklyForMixer, but the response is reduced to report items for
     * SearchCallback. A non-200 status, an unparseable body or a non-zero code counts as failure.
     * Missing or unparseable data counts as success with a null list, page offset and total page
     * 0.
     */
    public void searchWeeklyInRange(final String query, int searchType, int offset, String uids, long startTime, final long endTime,
                              final SearchCallback<WeeklyItemsJsonEntity> callback) {
        requestUrl = ServerUrls.getInstance().searchUrl + weeklyPath;
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("pageNo", String.valueOf(offset));
        pageSize = (searchType == typeFlat) ? flatPageSize : defaultPageSize;
        params.put("pageSize", String.valueOf(pageSize));
        params.put("showType", searchType == typeFlat ? "flat" : "collapse");
        if (startTime > 0) {
            params.put("startTime", String.valueOf(startTime));
            params.put("endTime", String.valueOf(endTime == 0 ? System.currentTimeMillis() : endTime));
        }
        if (!TextUtils.isEmpty(uids)) {
            params.put("uids", uids);
        }
        LogUtil.d(logTag, "params: " + params);
        HttpClient.getInstance().sendRequest(requestUrl, params, null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                        LogUtil.d(logTag, "response->"+responseBody);

                        if (statusCode != 200) {
                            onFailure(statusCode, headers, responseBody);
                            return;
                        }
                        JSONObject entity = JSON.parseObject(responseBody);
                        if (entity == null) {
                            onFailure(statusCode, headers, responseBody);
                            return;
                        }
                        int code = entity.getIntValue("code");
                        // Uses the query echoed by the server and falls back to the local query
                        // when the server leaves it out.
                        String queryReceived = TextUtils.isEmpty(entity.getString("query")) ? query : entity.getString("query");
                        if (code != 0) {
                            onFailure(statusCode, headers, responseBody);
                            return;
                        }
                        if (TextUtils.isEmpty(entity.getString("data"))) {
                            callback.onSuccess(queryReceived, null, null, offset, 0);
                            return;
                        }
                        WeeklySearchJsonEntity result = JSON.parseObject(entity.getString("data"), WeeklySearchJsonEntity.class);
                        if (null == result) {
                            callback.onSuccess(queryReceived, null, null, offset, 0);
                            return;
                        }
                        // The query id joins the query id and parent query id with a comma.
                        String queryId = result.getQueryId() + "," + result.getParentQueryId();
                        //平铺展示时为每条周报设置总数
                        if (searchType == typeFlat) {
                            // In flat display, each item's count is overwritten with the overall
                            // total, so every row can show how many results there are.
                            for (WeeklyItemsJsonEntity obj: result.getItems()) {
                                obj.setCount(result.getTotal());
                            }
                        }
                        callback.onSuccess(queryReceived, queryId, result.getItems(), result.getPageNo(), result.getTotalPage());
                    }

                    @Override
                    public void onFailure(int code, HttpHeader[] headers, String errorResponse) {
                        LogUtil.e(logTag, "onFailure:" + code + " " + errorResponse);
                        // Reports the original query with the status code, 0 for the fetch count,
                        // and the page offset.
                        callback.onFail(query, code, 0, offset, 0);
                    }
                });
    }

    /**
     * 主动搜索周报
     */
    public void searchWeekly(final String query, int searchType, int offset, String uids, long startTime,
                              final SearchCallback<WeeklyItemsJsonEntity> callback) {
        // Passes endTime 0, so when startTime > 0 the range ends at the current time.
        searchWeeklyInRange(query, searchType, offset, uids, startTime, 0L, callback);
    }

}
