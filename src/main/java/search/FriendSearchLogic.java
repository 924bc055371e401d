/*
 * Looks up coworkers for the app's full-text search and keeps a local search feature for each
 * friend. The search methods build a request, send it through the shared HTTP client with one
 * retry, and turn the JSON reply into entities for a caller's callback. The URL of the latest
 * employee or related-people request is kept in a field so that a later cancel call can stop it.
 * Once per day, fetchFriendEuler downloads a feature map and passes it to saveFeatureBatches. That
 * method writes features to friends already in the database in groups of 100 and loads the rest
 * through ContactLogic before writing theirs.
 */
package search;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.entity.json.CorpuserSearchJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchVerticalJsonEntity;
import com.baidu.hi.search.entity.json.RelatedPeopleItemJsonEntity;
import com.baidu.hi.search.entity.json.SearchDataJsonEntity;
import com.baidu.hi.search.entity.json.SearchResultJsonEntity;
import com.baidu.hi.utils.LogUtil;

import account2.AccountManager2;
import app.bos.client.HttpClient;
import app.dns.ServerUrls;
import app.db.FriendsDao;
import app.entity.RangeEntity;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  在现在的全文搜索下，搜索联系人和组织架构
 *
 */
public class FriendSearchLogic {

    /**
     * Log tag used by the search and response logs below; the feature-sync logs use their own
     * literal tags.
     */
    public static final String TAG = "FriendAndEmployeeSearchLogic";
    /**
     * 搜索query结果地址
     */
    public static final String SEARCH_QUERY_PATH = "/search/api/kgcenter/search/query";
    /**
     * Appended to proLabelUrl to form the endpoint that returns the daily friend feature map.
     */
    public static final String EULER_GET_PATH = "/euler-serving/euler/get";

    /**
     * Volatile so that a thread reading the field after creation sees the fully built instance.
     */
    public static volatile FriendSearchLogic instance;

    /**
     * Holds the full GET URL of the latest related-people request, query string included, because
     * cancelRelatedRequest cancels by this exact string.
     */
    public String relatedRequestUrl;
    /**
     * Holds corpSearchUrl while an employee search may be pending, so that cancelEmployeeRequest
     * can cancel it by URL.
     */
    public String employeeRequestUrl = null;

    /**
     * Takes the class lock on every call, not only the first, and creates the instance lazily on
     * first use.
     */
    public static FriendSearchLogic getInstance() {
        synchronized (FriendSearchLogic.class) {
            if (instance == null) {
                instance = new FriendSearchLogic();
            }
        }

        return instance;
    }

    /**
     * Runs once for each friend that ContactLogic loads. It finds the batch list stored under that
     * friend's imId and writes features for the friends in it that now exist locally; a friend
     * whose id is not a key of batchMap is ignored.
     */
    private void onFriendsQueried(Map<Long, List<Long>> batchMap, JSONObject featureObj, Friend friend) {
        LogUtil.d("getGlobalSearchRecentContact", "query back");
        List<Long> idList = batchMap.get(friend.imId);
        if (idList != null) {
            updateFriendFeatures(featureObj, idList);
        }
    }

    /**
     * 取消相关人员请求
     */
    public void cancelRelatedRequest() {
        // Checks for both null and empty. Clearing the field afterwards makes a second cancel call
        // do nothing.
        if (!TextUtils.isEmpty(relatedRequestUrl)) {
            HttpClient.getInstance().cancelRequest(relatedRequestUrl);
            relatedRequestUrl = null;
        }
    }

    /**
     * 取消员工搜索请求
     */
    public void cancelEmployeeRequest() {
        // Checks only for null. Both employee search methods store the same corpSearchUrl here, so
        // this cancels whichever one was started last under that URL.
        if (employeeRequestUrl != null) {
            HttpClient.getInstance().cancelRequest(employeeRequestUrl);
            employeeRequestUrl = null;
        }
    }

    /**
     * Flattens a staff result into string pairs. Numeric fields such as leave, uid and corpId are
     * turned into text, and the search keyword and the fixed type tag "type_staffs" are added so
     * consumers can tell staff entries from related-people entries.
     */
    public HashMap<String, String> toStaffMap(SearchStaffsResult result, String keyword) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", result.getName());
        map.put("dept", result.getDept());
        map.put("leave", String.valueOf(result.getLeave()));
        map.put("email", result.getEmail());
        map.put("hi", result.getHi());
        map.put("mobile", result.getMobile());
        map.put("phone", result.getPhone());
        map.put("seatNumber", result.getSeatNumber());
        map.put("username", result.getUserName());
        map.put("uid", String.valueOf(result.getUid()));
        map.put("headUrl", result.getHeadUrl());
        map.put("moniker", result.getMoniker());
        map.put("nickname", result.getNickName());
        map.put("corpId", String.valueOf(result.getCorpId()));
        map.put("match_keywords", keyword);
        map.put("match_TYPE", "type_staffs");
        return map;
    }

    /**
     * Builds the related-people version of the flattened map. It fills fewer fields, takes headUrl
     * from the entity's picmd5 value, and tags the entry "type_related_people".
     */
    public HashMap<String, String> toRelatedPeopleMap(String keyword, RelatedPeopleItemJsonEntity entity) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", entity.getChineseName());
        map.put("dept", entity.getDepartmentName());
        map.put("email", entity.getEmail());
        map.put("uid", String.valueOf(entity.getImuid()));
        map.put("headUrl", entity.getPicmd5());
        map.put("tags", entity.getDesc());
        map.put("match_keywords", keyword);
        map.put("match_TYPE", "type_related_people");
        return map;
    }

    /**
     * 每天只拉取一次好友搜索特征
     */
    public boolean fetchFriendEuler() {
        // The gate compares only the day-of-year number. For example, a stored 45 and a current
        // day of 45 returns false without sending anything.
        final long lastFetchDay = PreferenceUtil.getLastEulerFetchDay();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        final long currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (lastFetchDay == currentDay) {
            LogUtil.w("getGlobalSearchRecentContact", "getFriendEuler::今天已经拉过了，不拉了");
            return false;
        } else {
            // The day is saved before the request is sent, so a request that fails is not repeated
            // until the day number changes.
            PreferenceUtil.setLastEulerFetchDay(currentDay);
        }

        JSONObject paramMap = new JSONObject();
        // The request body is a JSON object holding the user id and app credentials.
        paramMap.put("uid", AccountManager2.getInstance().getUserIdValue());
        paramMap.put("appId", "YOUR_APP_ID");
        paramMap.put("accessToken", "YOUR_ACCESS_TOKEN");
        final String url = ServerUrls.getInstance().proLabelUrl + EULER_GET_PATH;
        // Runs asynchronously; the true returned below only means a request was sent, not that
        // features were saved.
        HttpClient.getInstance().postJson(url, paramMap.toString(), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                JSONObject jsonObject = JSON.parseObject(content);
                int code = jsonObject.getIntValue("code");
                // Only code 1 counts as success here; any other code is handed to onFailure, which
                // only logs it.
                if (code == 1) {
                    final long startTime = System.currentTimeMillis();
                    // Every stored feature is cleared before the new map is written, so friends
                    // missing from the new data are left with no feature.
                    FriendsDao.getInstance().clearSearchFeatures();
                    LogUtil.d("searchFeatureCost", "clear db cost:" + (System.currentTimeMillis() - startTime));
                    jsonObject = jsonObject.getJSONObject("data");
                    final List<Long> idList = new ArrayList<>();
                    // Keys of data are user ids. Keys that are not all digits are skipped so that
                    // Long.parseLong cannot throw; their values stay in the JSONObject but are
                    // never looked up.
                    for (final String key : jsonObject.keySet()) {
                        if (TextUtils.isDigitsOnly(key)) {
                            idList.add(Long.parseLong(key));
                        }
                    }
                    saveFeatureBatches(jsonObject, idList);
                    LogUtil.d("searchFeatureCost", "update feature cost:" + (System.currentTimeMillis() - startTime));
                } else {
                    onFailure(statusCode, headers, content);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.e("getGlobalSearchRecentContact", "getFriendEuler::failed:" + statusCode + "|" + content);
            }
        });

        return true;
    }

    /**
     * 更新已存在好友的搜索特征，已更新的id会从idList中移除
     */
    public final void updateFriendFeatures(final JSONObject featureObj, final List<Long> idList) {
        final long startTime = System.currentTimeMillis();
        final long[] ids = new long[idList.size()];
        for (int i = 0; i < idList.size(); i++) {
            ids[i] = idList.get(i);
        }
        final List<Friend> oldFriends = FriendsDao.getInstance().getFriendsByIds(ids);
        final long[] selectedIds = new long[oldFriends.size()];
        int insertIndex = 0;
        final List<ContentValues> valuesList = new ArrayList<>();
        for (final Friend friend : oldFriends) {
            // Removing Long.valueOf(...) removes by value; passing a plain long would choose
            // List.remove(int) and remove by index.
            idList.remove(Long.valueOf(friend.imId));
            final ContentValues values = new ContentValues();
            values.put("_id", friend.imId);
            // The feature text is read from the map using the friend's id as a string key, so it
            // is null when the map has no entry for that id.
            values.put("search_feature", featureObj.getString(String.valueOf(friend.imId)));
            valuesList.add(values);
            // selectedIds matches oldFriends in size and order and is passed as the key values for
            // the batch update.
            selectedIds[insertIndex++] = friend.imId;
        }
        // Skips the database write when none of the ids matched a stored friend.
        if (!valuesList.isEmpty()) {
            LogUtil.d("getGlobalSearchRecentContact", "getFriendEuler::update friends:" + valuesList.size());
            FriendsDao.getInstance().updateAllByKey(valuesList, "_id", selectedIds);
        }
        LogUtil.d("searchFeatureCost", "update friend db cost:" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Performs a merged-mode corporate-user search and wraps the reply as a single vertical for
     * the mixed results view. Failures reach the callback as onSearchFail with a null second
     * argument and the HTTP status.
     */
    public void searchEmployeeMixer(String query, int page, int pageSize, MixerSearchCallback callback) {
        Map<String, String> params = SearchParams.buildDefaultParams();
        params.put("q", query);
        params.put("type", "corpuser");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("v", "3");
        params.put("qt", "merge");
        // Set before the request is posted, so a cancel call made while it is in flight can find
        // it.
        employeeRequestUrl = ServerUrls.getInstance().corpSearchUrl;
        HttpClient.getInstance().postForm(ServerUrls.getInstance().corpSearchUrl, params, SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                if (TextUtils.isEmpty(content)) {
                    onFailure(statusCode, headers, content);
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(content);
                LogUtil.d(TAG, "searchEmployee response:" + content);
                MixerSearchJsonEntity mixerEntity = new MixerSearchJsonEntity();
                mixerEntity.setCode(jsonObject.getString("code"));
                mixerEntity.setQuery(jsonObject.getString("query"));
                mixerEntity.setLogId(jsonObject.getString("qid"));
                // The full reply is also parsed as a vertical entity; page is then copied from
                // data when that object is present.
                MixerSearchVerticalJsonEntity verticalEntity = JSON.parseObject(content, MixerSearchVerticalJsonEntity.class);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj != null) {
                    verticalEntity.setPage(dataObj.getIntValue("page"));
                }
                verticalEntity.setShowLoadMore(false);
                verticalEntity.setShowEndItem(false);
                // Marks the vertical as type 1 and shows pageSize items with no load-more or end
                // row; the related-people mixer uses type 4 instead.
                verticalEntity.setVerticalType(1);
                verticalEntity.setShowCount(pageSize);
                List<MixerSearchVerticalJsonEntity> items = new ArrayList<>();
                items.add(verticalEntity);
                mixerEntity.setItems(items);
                // Success needs HTTP 200 and the string code "0"; anything else, including a code
                // missing from the reply, goes to onFailure.
                if (statusCode == 200 && "0".equals(mixerEntity.getCode())) {
                    callback.onSearchSuccess(mixerEntity.getQuery(), mixerEntity.getLogId(), mixerEntity.getCallbackId(), mixerEntity);
                    return;
                }
                onFailure(statusCode, headers, content);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                callback.onSearchFail(query, null, statusCode);
            }
        }, new RetryPolicy(1, 1, 3000L));
    }

    /**
     * Builds the corporate-user request and then picks the transport from the final qt value. When
     * qt is "merge" it posts a form to corpSearchUrl. Any other value, or no qt at all, goes
     * through SearchHttpClient.searchGlobal at searchQueryUrl.
     */
    public void searchEmployee(String query, int page, int pageSize, SearchCallback<SearchStaffsResult> callback,
                               String queryType, boolean skipQueryType) {
        Map<String, String> params = SearchParams.buildDefaultParams();
        params.put("q", query);
        params.put("type", "corpuser");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("v", "3");
        // When skipQueryType is true, qt is left out unless the global setting below provides one.
        if (!skipQueryType) {
            params.put("qt", queryType);
        }
        // 全局配置的qt优先
        String overrideQueryType = Constant.searchQueryType;
        // Applied after queryType, so a non-empty global value replaces it. Example: queryType
        // "merge" with a global "x" sends the request down the searchGlobal path.
        if (!TextUtils.isEmpty(overrideQueryType)) {
            params.put("qt", overrideQueryType);
        }
        employeeRequestUrl = ServerUrls.getInstance().corpSearchUrl;
        if ("merge".equals(params.get("qt"))) {
            HttpClient.getInstance().postForm(ServerUrls.getInstance().corpSearchUrl, params, SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                    if (TextUtils.isEmpty(content)) {
                        // In this branch an empty body is reported with code 444 and the no-result
                        // message, page unchanged and total 0.
                        if (callback != null) {
                            callback.onFail(query, 444, R.string.search_no_result_fail, page, 0);
                        }
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(content);
                    // Falls back to the caller's query when the reply has no query text.
                    String resultQuery = TextUtils.isEmpty(jsonObject.getString("query")) ? query : jsonObject.getString("query");
                    String logId = jsonObject.getString("qid");
                    int code = jsonObject.getIntValue("code");
                    // Any non-zero server code is passed straight to onFail as the error code.
                    if (code != 0) {
                        callback.onFail(resultQuery, code, R.string.search_no_result_fail, page, 0);
                        return;
                    }
                    // data is read as a string and parsed again into the corporate entity; a
                    // missing data value leads to the 444 branch below.
                    CorpuserSearchJsonEntity corpEntity = JSON.parseObject(jsonObject.getString("data"),
                            CorpuserSearchJsonEntity.class);
                    if (corpEntity == null) {
                        callback.onFail(resultQuery, 444, R.string.search_no_result_fail, page, 0);
                        return;
                    }
                    List<SearchStaffsResult> staffs = SearchResultUtils.toStaffResults(corpEntity.getItemsEntities());
                    // Highlighting uses the caller's original query, not resultQuery.
                    SearchResultUtils.highlightStaffEmails(staffs, query);
                    if (staffs != null) {
                        callback.onSuccess(resultQuery, logId, staffs, corpEntity.getPage(), corpEntity.getTotal());
                    } else {
                        callback.onFail(resultQuery, 444, R.string.search_no_result_fail, page, 0);
                    }
                }

                @Override
                public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                    // Network or HTTP failures report the status code with message resource 0 and
                    // total 0.
                    callback.onFail(query, statusCode, 0, page, 0);
                }
            }, new RetryPolicy(1, 1, 3000L));
            return;
        }
        SearchHttpClient.getInstance().searchGlobal(ServerUrls.getInstance().searchQueryUrl, params, new SearchCallback2() {
            @Override
            public void onSuccess(@NonNull String resultQuery, String logId, @NonNull SearchResultJsonEntity entity) {
                SearchDataJsonEntity dataEntity = entity.getDataEntity();
                // The global path needs a corporate section in the reply; without one it reports
                // 444 with the no-result message.
                if (dataEntity.getCorpEntity() == null) {
                    callback.onFail(resultQuery, 444, R.string.search_no_result_fail, page, 0);
                    return;
                }
                CorpuserSearchJsonEntity corpEntity = dataEntity.getCorpEntity();
                List<SearchStaffsResult> staffs = SearchResultUtils.toStaffResults(corpEntity.getItemsEntities());
                if (staffs != null) {
                    // Reports entity.getQuery() where the merge branch reports resultQuery.
                    callback.onSuccess(entity.getQuery(), logId, staffs, corpEntity.getPage(), corpEntity.getTotal());
                } else {
                    callback.onFail(resultQuery, 444, R.string.search_no_result_fail, page, 0);
                }
            }

            @Override
            public void onFailure(int code, int messageRes) {
                callback.onFail(query, code, messageRes, page, 0);
            }
        });
    }

    /**
     * Fetches related people for the query and wraps the reply as one type-4 vertical for the
     * mixed results view. The URL is stored first so that cancelRelatedRequest can match it.
     */
    public void searchRelatedPeopleMixer(String query, MixerSearchCallback callback) {
        relatedRequestUrl = ServerUrls.getInstance().proLabelUrl + SEARCH_QUERY_PATH + "?q=" + Uri.encode(query);
        // Builds the same string as relatedRequestUrl; the query is URI-encoded so spaces and
        // symbols stay inside the q parameter.
        HttpClient.getInstance().get(ServerUrls.getInstance().proLabelUrl + SEARCH_QUERY_PATH + "?q=" + Uri.encode(query), null, SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.e(TAG, "code: " + statusCode + " body: " + content);
                if (callback != null) {
                    callback.onSearchFail(query, null, statusCode);
                }
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                if (TextUtils.isEmpty(content)) {
                    onFailure(statusCode, headers, content);
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(content);
                LogUtil.d(TAG, "searchRelatedPeople response:" + content);
                MixerSearchJsonEntity mixerEntity = new MixerSearchJsonEntity();
                mixerEntity.setCode(jsonObject.getString("code"));
                mixerEntity.setQuery(jsonObject.getString("query"));
                MixerSearchVerticalJsonEntity verticalEntity = JSON.parseObject(content, MixerSearchVerticalJsonEntity.class);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj != null) {
                    // relatedTitle sits at the top level of the response and is copied into the
                    // vertical's data.
                    dataObj.put("relatedTitle", jsonObject.getString("relatedTitle"));
                    // data is stored back as a JSON string, with the copied title, for the
                    // vertical to read later.
                    verticalEntity.setData(dataObj.toJSONString());
                }
                verticalEntity.setShowLoadMore(false);
                verticalEntity.setShowEndItem(false);
                verticalEntity.setVerticalType(4);
                // Integer.MAX_VALUE lets the view show every related person the reply holds.
                verticalEntity.setShowCount(Integer.MAX_VALUE);
                List<MixerSearchVerticalJsonEntity> items = new ArrayList<>();
                items.add(verticalEntity);
                mixerEntity.setItems(items);
                // Same success test as the employee mixer: HTTP 200 and code "0", otherwise
                // onFailure with the status.
                if (statusCode == 200 && "0".equals(mixerEntity.getCode())) {
                    callback.onSearchSuccess(mixerEntity.getQuery(), mixerEntity.getLogId(), mixerEntity.getCallbackId(), mixerEntity);
                    return;
                }
                onFailure(statusCode, headers, content);
            }
        }, new RetryPolicy(1, 1, 3000L));
    }

    /**
     * Returns related people as a list instead of a mixer vertical. Success always reports page 1
     * with the list size as the total, and every failure reports the network-failure message for
     * page 1.
     */
    public void searchRelatedPeople(String query, SearchCallback<RelatedPeopleItemJsonEntity> callback) {
        relatedRequestUrl = ServerUrls.getInstance().proLabelUrl + SEARCH_QUERY_PATH + "?q=" + Uri.encode(query);
        HttpClient.getInstance().get(ServerUrls.getInstance().proLabelUrl + SEARCH_QUERY_PATH + "?q=" + Uri.encode(query), null, SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.e(TAG, "code: " + statusCode + " body: " + content);
                if (callback != null) {
                    callback.onFail(query, statusCode, R.string.search_net_fail, 1, 0);
                }
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                if (TextUtils.isEmpty(content)) {
                    onFailure(statusCode, headers, content);
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(content);
                // All three must hold: HTTP 200, numeric code 0 and non-empty data. Otherwise the
                // reply is treated as a failure.
                if (statusCode == 200 && jsonObject.getIntValue("code") == 0 && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                    // data is a JSON string whose relatedPeople field holds the array of people.
                    List<RelatedPeopleItemJsonEntity> people = JSON.parseArray(
                            JSON.parseObject(jsonObject.getString("data")).getString("relatedPeople"),
                            RelatedPeopleItemJsonEntity.class);
                    if (people != null) {
                        for (RelatedPeopleItemJsonEntity entity : people) {
                            // Each person gets the top-level relatedTitle, since the people array
                            // does not carry it.
                            entity.setRelatedTitle(jsonObject.getString("relatedTitle"));
                        }
                        if (callback != null) {
                            callback.onSuccess(jsonObject.getString("query"), null, people, 1, people.size());
                        }
                    } else {
                        // A missing relatedPeople array is reported as a failure, not as an empty
                        // success.
                        onFailure(statusCode, headers, content);
                    }
                } else {
                    onFailure(statusCode, headers, content);
                }
            }
        }, new RetryPolicy(1, 1, 3000L));
    }

    /**
     * 每100个id一批更新搜索特征，本地不存在的好友再去查询
     */
    public void saveFeatureBatches(JSONObject featureObj, List<Long> idList) {
        // Works through idList in groups of 100. For each group it asks EmployeeLogic for
        // employees not yet cached, writes features to friends stored locally, and sends the
        // remaining ids to ContactLogic.loadFriends.
        LogUtil.d("getGlobalSearchRecentContact", "total:" + idList.size());
        int size = idList.size();
        // Ceiling division. Example: 250 ids give 2 full groups plus a remainder of 50, so times
        // is 3 and the ranges are [0,100), [100,200) and [200,250).
        int times = size / 100;
        if (size % 100 > 0) {
            times++;
        }
        LogUtil.d("getGlobalSearchRecentContact", "times:" + times);
        Map<Long, List<Long>> batchMap = new HashMap<>();
        int next;
        for (int time = 0; time < times; time = next) {
            int start = time * 100;
            next = time + 1;
            int end = Math.min(next * 100, size);
            LogUtil.d("getGlobalSearchRecentContact", " start: " + start + " end:" + end + " time:" + time);
            // Copied into a new list because updateFriendFeatures removes ids from it; removing
            // through a subList view would change idList and shift the later ranges.
            List<Long> batch = new ArrayList<>(idList.subList(start, end));
            List<RangeEntity> requests = new ArrayList<>();
            for (Long id : batch) {
                // Only ids missing from the employee cache are requested. Each request uses the id
                // as its offset and a fixed length.
                if (EmployeeLogic.getInstance().getCachedEmployee(id) == null) {
                    RangeEntity request = new RangeEntity();
                    request.setOffset(id);
                    request.setLength(7200000L);
                    requests.add(request);
                }
            }
            if (!requests.isEmpty()) {
                // The boolean argument is passed as false.
                EmployeeLogic.getInstance().requestEmployees(requests, false);
            }
            // After this call, batch holds only the ids with no stored friend.
            updateFriendFeatures(featureObj, batch);
            if (!batch.isEmpty()) {
                LogUtil.d("getGlobalSearchRecentContact", "getFriendEuler::query friends:" + batch.size());
                // The remaining ids are stored under their first id, and onFriendsQueried looks up
                // this map by each loaded friend's imId.
                batchMap.put(batch.get(0), batch);
                ContactLogic.getInstance().loadFriends(friend -> onFriendsQueried(batchMap, featureObj, friend), batch);
            }
        }
    }

    /**
     * Fixes qt to "merge"; the global override and skipQueryType can still send the search down
     * the other path.
     */
    public void searchEmployeeMerged(String query, int page, int pageSize, SearchCallback<SearchStaffsResult> callback,
                                     boolean skipQueryType) {
        searchEmployee(query, page, pageSize, callback, "merge", skipQueryType);
    }

    /**
     * First page of a merged employee search: page 1 with 10 results per page.
     */
    public void searchEmployeeFirstPage(String query, SearchCallback<SearchStaffsResult> callback) {
        searchEmployeeMerged(query, 1, 10, callback, false);
    }

    /**
     * Same first page, but sends no qt unless the global setting supplies one, so it normally uses
     * the searchGlobal path.
     */
    public void searchEmployeeFirstPageWithoutQt(String query, SearchCallback<SearchStaffsResult> callback) {
        searchEmployeeMerged(query, 1, 10, callback, true);
    }
}
