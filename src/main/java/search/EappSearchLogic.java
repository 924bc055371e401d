/*
 * Searches the user's enterprise apps in two ways: locally, by pinyin-matching the app list read
 * through EappDao, or remotely, over HTTP against the search service. searchEapp picks the route:
 * users who are not corp managers get local results, and managers get server results. Both routes
 * build one HashMap of display fields per hit and store it in a SparseArray whose keys start at
 * the current SearchWeight's eappType. Results reach callers through EappSearchCallback. The last
 * server request URL is kept in requestUrl so that cancelSearchRequest can abort it.
 */
package search;

import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import app.entity.EappDetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.search.entity.json.EappItemsJsonEntity;
import com.baidu.hi.search.entity.json.EappSearchJsonEntity;
import com.baidu.hi.search.entity.json.RankedEappInfoBean;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinMatchUtil;
import com.baidu.hi.utils.UnifiedSearchReport;

import eapp.db.EappDao;

import net.HttpResponseHandler;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用搜索逻辑处理
 */
public class EappSearchLogic {

    public static final String logTag = "EappSearchLogic";
    /**
     * URL of the most recent server search. searchFromServer sets it and cancelSearchRequest
     * clears it.
     */
    public String requestUrl;

    public static final int defaultPageSize = 30;
    public static final String searchPath = "/search/app";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile EappSearchLogic instance;

    public static EappSearchLogic getInstance() {
        if (null == instance) {
            synchronized (EappSearchLogic.class) {
                if (null == instance) {
                    instance = new EappSearchLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Matches the query against every local app and merges the hits into results, starting at
     * startIndex. An empty query returns at once and leaves results untouched. The query is cut to
     * 50 chars because matchEapp fills fixed buffers of 50 and 51 slots.
     */
    public static void collectLocalResults(String query,
                                    UnifiedSearchReport.QueryProcess queryProcess,
                                    SparseArray<HashMap<String, String>> results,
                                    int startIndex) {
        int queryLength = query.length();
        if (0 == queryLength) {
            return;
        }
        if (queryLength > 50) {
            query = query.substring(0, 50);
        }
        // The local app list is filtered through EappLogic.removeInvalidEapps before anything is
        // matched against it.
        List<EappDetail> eappList = EappDao.getInstance().getEappsByCorp();
        EappLogic.getInstance().removeInvalidEapps(eappList);
        if (eappList != null && eappList.size() != 0) {
            ArrayList<ContactLogic.SearchSortEntity> userSortEntities = new ArrayList<>();
            int total = eappList.size();
            int startId = 0;
            SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
            for (int i = 0; i < total; i++) {
                EappDetail eapp = eappList.get(i);
                // Apps without a name are skipped, so every entity passed to matchEapp from here
                // has a non-empty name.
                if (TextUtils.isEmpty(eapp.getName())) {
                    continue;
                }
                LogUtil.d(logTag, "searchEapp->" + query + " eapp->" + eapp.getName() + "|" + eapp.getSearchTags());
                // startId goes up only when an app matches, so matched apps get consecutive
                // offsets: the first hit gets 0, the second 1, and so on. matchEapp adds this
                // offset to its weight to form the sort id.
                ContactLogic.SearchSortEntity userSortEntity = matchEapp(query, eapp, startId);
                if (null != userSortEntity) {
                    userSortEntities.add(userSortEntity);
                    startId++;
                }
            }

            // lastIndex is the index returned by sortAndMergeResults, and the load-more footer
            // below is placed right after it.
            int lastIndex = ContactLogic.getInstance().sortAndMergeResults(userSortEntities, results, startIndex);
            // results may already hold entries from the caller, so this divider is added whenever
            // the array is non-empty after the merge. It is stored under the eappType key itself.
            if (results.size() > 0) {
                HashMap<String,String> map = new HashMap<>();
                map.put("match_TYPE", "type_eapp_divide");
                results.put(searchWeight.eappType, map);
            }
            // 只在多页的时候加搜索更多
            if (startIndex > 0 && results.size() > startIndex) {
                HashMap<String,String> map2 = new HashMap<>();
                map2.put("match_TYPE", "type_roam_msg_divide_end");
                map2.put("match_load_more_type", "type_eapp");
                results.put(lastIndex + 1, map2);
            }
            if (null != queryProcess) {
                // Marks the end-of-display time for show list 12 of the query report.
                queryProcess.getOrCreateShowList(12).setTimestampShowEnd(System.currentTimeMillis());
            }
        }
    }

    /**
     * 搜索应用
     */
    public void searchEapp(String query, int limit, int offset, UnifiedSearchReport.QueryProcess queryProcess, EappSearchCallback callback) {
        // Users who are not corp managers are answered synchronously from local data, and offset
        // doubles as the local start index. The score passed to the callback is the result count
        // plus one.
        if (!CorpLogic.getInstance().isCorpManager()) {
            SparseArray<HashMap<String, String>> results = new SparseArray<>();
            collectLocalResults(query, queryProcess, results, offset);
            if (null != callback) {
                callback.onSuccess(query, null, results, results.size() + 1);
            }
            return;
        }
        searchFromServer(query, limit, offset, new SearchCallback<EappItemsJsonEntity>() {
            @Override
            public void onSuccess(final String queryReceived, final String queryId, final List<EappItemsJsonEntity> dataList,
                                  final int pageNo, final int totalPage) {
                // Server hits are keyed eappType+1, eappType+2, and so on, in response order. No
                // divider is added on this path.
                final SparseArray<HashMap<String, String>> results = new SparseArray<>();
                SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
                int i = 1;
                if (dataList != null) {
                    for (EappItemsJsonEntity obj: dataList) {
                        HashMap<String, String> result = EappSearchLogic.this.buildServerEappParams(obj, queryReceived);
                        // Every server hit carries the query id so that later reporting can tie
                        // the item to this request.
                        result.put("qid", queryId);
                        results.put(searchWeight.eappType + i, result);
                        i++;
                    }
                }
                if (null != callback) {
                    callback.onSuccess(queryReceived, queryId, results, results.size());
                }
                if (null != queryProcess) {
                    queryProcess.getOrCreateShowList(12).setTimestampShowEnd(System.currentTimeMillis());
                }
            }

            @Override
            public void onSuccessWithRecommend(String queryReceived, String queryId, List<EappItemsJsonEntity> dataList,
                                               int pageNo, int totalPage, @Nullable RECDataJsonEntity entity) {
                // The eapp tab shows no recommendations; the hits are handled as a plain success.
                onSuccess(queryReceived, queryId, dataList, pageNo, totalPage);
            }

            @Override
            public void onFail(String queryReceived, int errorCode, int fetchCount, int limitParam,
                               int offsetParam) {
                LogUtil.e(logTag, "search eapp onFail:" + errorCode);
                // An error code of -2 is logged but not passed on to the caller's callback.
                if (errorCode != -2 && callback != null) {
                    callback.onFail(queryReceived, errorCode, fetchCount, limitParam, offsetParam);
                }
            }
        });
    }

    /**
     * Maps a locally stored app to the display keys shared with matchEapp. The raw match positions
     * are encoded through GlobalSearchLogic.buildMatchIndexes.
     */
    public static HashMap<String, String> buildEappMatchParams(@NonNull EappDetail eapp,
                                                   String query, byte[] matchIndexs) {
        HashMap<String, String> match_params = new HashMap<>();
        match_params.put("ea_name", eapp.getName());
        match_params.put("ea_description", eapp.getIconUrl());
        match_params.put("ea_logo", eapp.getDownloadUrl());
        match_params.put("ea_md5", eapp.getAlias());
        match_params.put("_id", String.valueOf(eapp.getAgentId()));
        match_params.put("ea_search_tags", eapp.getSearchTags());
        match_params.put("match_indexs", GlobalSearchLogic.buildMatchIndexes(matchIndexs));
        match_params.put("match_TYPE", "type_eapp");
        match_params.put("match_keywords", query);
        return match_params;
    }

    /**
     * Maps one server item to display keys. "is_from_server" marks the origin, and no qid is set
     * here because the caller adds it.
     */
    public HashMap<String, String> buildServerEappParams(EappItemsJsonEntity eappItem, String query) {
        HashMap<String, String> matchParams = new HashMap<>();
        matchParams.put("ea_name", eappItem.getTitle());
        matchParams.put("ea_description", eappItem.getDescription());
        matchParams.put("ea_logo", eappItem.getLogo());
        matchParams.put("ea_corp_id", String.valueOf(eappItem.getCorpId()));
        matchParams.put("ea_app_agentid", String.valueOf(eappItem.getAppAgentId()));
        matchParams.put("_id", String.valueOf(eappItem.getAppId()));
        matchParams.put("is_from_server", "1");
        matchParams.put("match_TYPE", "type_eapp");
        matchParams.put("match_keywords", query);
        return matchParams;
    }

    /**
     * Returns null for a null bean, a null device type or the "pc" device type. Any other bean is
     * copied into an EappItemsJsonEntity so that it reuses buildServerEappParams and yields the
     * same keys as a server hit.
     */
    @Nullable
    public HashMap<String, String> buildRankedEappParams(RankedEappInfoBean rankedEapp, String query) {
        if ((null == rankedEapp) || (null == rankedEapp.getDeviceType())
                || "pc".equals(rankedEapp.getDeviceType())) {
            return null;
        }
        EappItemsJsonEntity eappItem = new EappItemsJsonEntity();
        eappItem.setTitle(rankedEapp.getTitle());
        eappItem.setDescription(rankedEapp.getDescription());
        eappItem.setLogo(rankedEapp.getLogo());
        eappItem.setCorpId(rankedEapp.getCorpId());
        eappItem.setAppAgentId(rankedEapp.getAppAgentId());
        eappItem.setAppId(rankedEapp.getAppId());
        return buildServerEappParams(eappItem, query);
    }

    /**
     * Pinyin-matches one app against the query and returns null when neither the name nor the
     * search tags match. The query must have at most 50 code points: matchInput holds up to 50 of
     * them plus a terminating 0 in slot 50. collectLocalResults guarantees this by truncating.
     */
    public static ContactLogic.SearchSortEntity matchEapp(String query, EappDetail eapp, int startId) {
        byte[] matchIndexes = new byte[50];
        int[] matchInput = new int[51];
        int matchResult = 0;
        int i;
        int pos = 0;
        // Walks the query by code point, so a surrogate pair takes one slot while pos advances by
        // 2.
        for (i = 0; pos < query.length(); i++) {
            matchInput[i] = query.codePointAt(pos);
            pos += Character.charCount(matchInput[i]);
        }
        // A 0 after the last code point marks the end of the input for matchUnicodePinyin.
        matchInput[i] = 0;
        String eappName = eapp.getName();
        String searchTag = eapp.getSearchTags();
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        String matchField;
        int eappFlag;
        if (!TextUtils.isEmpty(eappName)) {
            eappFlag = searchWeight.eappNameIndex;
            matchResult = PinyinMatchUtil.matchUnicodePinyin(GlobalSearchLogic.toCodePoints(eappName), matchInput, matchIndexes);
            matchField = "ea_name";
        } else {
            matchField = "";
            eappFlag = 0;
        }

        // 名称未匹配时再匹配搜索标签
        if (matchResult == 0 && !TextUtils.isEmpty(searchTag)) {
            eappFlag = searchWeight.eappTagIndex;
            matchResult = PinyinMatchUtil.matchUnicodePinyin(GlobalSearchLogic.toCodePoints(searchTag), matchInput, matchIndexes);
            matchField = "ea_search_tags";
        }

        if (matchResult == 0) {
            return null;
        }

        // The sort id is the field weight plus the hit order. For example, the third matched app
        // (startId 2) hitting on its name gets eappNameIndex + 2.
        int sortId = eappFlag + startId;
        HashMap<String, String> data = new HashMap<>();
        data.put("ea_name", eapp.getName());
        data.put("ea_search_tags", searchTag);
        data.put("ea_description", eapp.getIconUrl());
        data.put("ea_logo", eapp.getDownloadUrl());
        data.put("ea_md5", eapp.getAlias());
        data.put("_id", String.valueOf(eapp.getAgentId()));
        data.put("ea_app_agentid", String.valueOf(eapp.getCorpId()));
        data.put("match_fields", matchField);
        data.put("match_indexs", GlobalSearchLogic.buildMatchIndexes(matchIndexes));
        data.put("match_TYPE", "type_eapp");
        data.put("match_keywords", query);
        return new ContactLogic.SearchSortEntity(matchResult, data, sortId);
    }

    /**
     * Builds a display array from an already matched list. It returns null when the list is null
     * or empty, or when matchIndexes is null. matchIndexes must run in parallel with result,
     * because entry j is used for app j.
     */
    public SparseArray<HashMap<String, String>> buildEappResults(List<EappDetail> result,
                                           String query, List<byte[]> matchIndexes,
                                           int offset) {
        if (null == result || result.size() == 0) {
            return null;
        }
        if (null == matchIndexes) {
            return null;
        }

        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        int i = 0;
        SparseArray<HashMap<String, String>> results = new SparseArray<>();
        HashMap<String, String> match_params = new HashMap<>();
        match_params.put("match_TYPE", "type_eapp_divide");
        // The divider takes key eappType+0, and the apps follow from eappType+1.
        results.put(searchWeight.eappType + i, match_params);
        i++;
        // When offset > 0, at most 3 apps are shown. For example, offset 1 and 5 apps give a
        // divider, 3 apps and a load-more footer at eappType+4.
        int maxSize = (offset > 0) ? Math.min(result.size(), 3) : result.size();
        for (int j = 0; j < maxSize; j++) {
            EappDetail eapp = result.get(j);
            // A null app is skipped without using a key, so later apps move up and no gap is left.
            if (null == eapp) {
                continue;
            }
            match_params = buildEappMatchParams(eapp, query, matchIndexes.get(j));
            results.put(searchWeight.eappType + i, match_params);
            i++;
        }
        //是否需要添加查看更多
        if (offset > 0 && result.size() > 3) {
            match_params = new HashMap<>();
            match_params.put("match_TYPE", "type_roam_msg_divide_end");
            match_params.put("match_load_more_type", "type_eapp");
            results.put(searchWeight.eappType + i, match_params);
        }
        return results;
    }

    /**
     * 本地搜索企业内应用
     */
    public synchronized void searchLocal(final String query, UnifiedSearchReport.QueryProcess queryProcess,
                                         final EappSearchCallback callback, int startIndex) {
        // Synchronized on the singleton, so concurrent local searches run one after another. An
        // empty result is reported as onFail with error code 0, and a non-empty one gets the
        // result count plus one as its score.
        SparseArray<HashMap<String, String>> eappResults = new SparseArray<>();
        collectLocalResults(query, queryProcess, eappResults, startIndex);
        if (eappResults.size() > 0) {
            if (null != callback) {
                callback.onSuccess(query, null, eappResults, eappResults.size()+1);
            }
        } else {
            if (null != callback) {
                callback.onFail(query, 0, 0, 1, 0);
            }
        }
    }

    /**
     * Same as searchLocal but without a query report, so no display timestamp is recorded.
     */
    public synchronized void searchLocalOnly(final String query, final EappSearchCallback callback, int startIndex) {
        searchLocal(query, null, callback, startIndex);
    }

    /**
     * Sends the query to searchUrl + searchPath and reduces the response to a callback outcome. A
     * status other than 200, a body that does not parse, or a non-zero "code" all go to onFailure.
     * A missing or unparseable "data" field counts as success with a null list, page limit and
     * total page 0.
     */
    public void searchFromServer(String query, final int limit, int offset, @NonNull final SearchCallback<EappItemsJsonEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("pageNo", String.valueOf(limit));
        params.put("pageSize", String.valueOf(offset));

        LogUtil.d(logTag, "searchEappFromServer params:" + params);

        // Stored before sending so that cancelSearchRequest can find this request by its URL.
        requestUrl = ServerUrls.getInstance().searchUrl + searchPath;
        HttpClient.getInstance().sendRequest(ServerUrls.getInstance().searchUrl + searchPath, params,
                SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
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
                            callback.onSuccess(queryReceived, null, null, limit, 0);
                            return;
                        }
                        EappSearchJsonEntity result = JSON.parseObject(entity.getString("data"), EappSearchJsonEntity.class);
                        if (null == result) {
                            callback.onSuccess(queryReceived, null, null, limit, 0);
                            return;
                        }
                        // The response's "logId" serves as the query id handed to the callback.
                        String queryId = entity.getString("logId");
                        callback.onSuccess(queryReceived, queryId, result.getItemsEntities(), result.getPageNo(), result.getTotalPage());
                    }

                    @Override
                    public void onFailure(int code, HttpHeader[] headers, String errorResponse) {
                        LogUtil.e(logTag, "onFailure:" + code + " " + errorResponse);
                        // Reports the original query with the HTTP or status code, 0 for the fetch
                        // count and offset, and the request's limit.
                        callback.onFail(query, code, 0, limit, 0);
                    }
                });
    }

    /**
     * 取消应用搜索请求
     */
    public void cancelSearchRequest() {
        // Passes the stored URL to HttpClient.cancelRequest and clears it, so a second call does
        // nothing until the next server search.
        if (!TextUtils.isEmpty(requestUrl)) {
            HttpClient.getInstance().cancelRequest(requestUrl);
            requestUrl = null;
        }
    }

    /**
     * Callback for both routes. In this class, topScore is the result count, plus one on the local
     * route.
     */
    public interface EappSearchCallback {
        void onSuccess(String query, String qid, SparseArray<HashMap<String, String>> results, int topScore);

        void onFail(String query, int errorCode, int fetchCount, int offset, int limit);
    }

}
