/*
 * Runs group searches for a lazily created singleton and keeps a cache of group tags. The remote
 * searches build query parameters, send them to the search query URL and turn the group items in
 * each response into result lists for a callback. The local searches hand off to ContactLogic.
 * Tags are cached in memory under keys of the form "gid#chatType". refreshGroupTags fetches tags
 * from the server at most once per day for each of two time slots and otherwise reloads the last
 * saved response from preferences. The foreground listener runs that refresh each time the app
 * comes to the foreground.
 */
package search;

import ae.SearchListener;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.search.entity.SearchGroupTopicResult;
import com.baidu.hi.search.entity.json.GroupItemsJsonEntity;
import com.baidu.hi.search.entity.json.GroupSearchJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchVerticalJsonEntity;
import com.baidu.hi.search.entity.json.SearchDataJsonEntity;
import com.baidu.hi.search.entity.json.SearchResultJsonEntity;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import net.HttpResponseHandler;
import app.dns.ServerUrls;
import monitor.ActivityMonitor;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroupSearchLogic {

    public static final String TAG = "GroupSearchLogic";

    public static final int DEFAULT_PAGE_SIZE = 15;

    public volatile static GroupSearchLogic instance;

    /**
     * Takes the class lock on every call, not only the first, and creates the instance only while
     * the field is still null, so every caller gets the same object.
     */
    public static GroupSearchLogic getInstance() {
        synchronized (GroupSearchLogic.class) {
            if (instance == null) {
                instance = new GroupSearchLogic();
            }
        }
        return instance;
    }

    /**
     * The URL of the last search request, written by searchGroupsLegacy and searchGroups and
     * cleared by cancelSearch.
     */
    public String searchUrl;

    /**
     * Kept after the first registration so that registerForegroundListener adds the callback only
     * once.
     */
    public ActivityMonitor.ForegroundCallback foregroundListener;

    /**
     * Tag text keyed by "gid#chatType", for example "12345#2". Reads and writes go through the
     * synchronized methods below because the background fetch fills this map.
     */
    public final Map<String, String> tagCache = new HashMap<>();

    /**
     * Cancels the HttpClient request for the stored URL and clears the field, so a second call
     * does nothing until a new search stores a URL.
     */
    public void cancelSearch() {
        if (!TextUtils.isEmpty(searchUrl)) {
            HttpClient.getInstance().cancel(searchUrl);
            searchUrl = null;
        }
    }

    /**
     * Matches keywords locally against a built-in group with id 1001 and the localized assistant
     * title. Returns null for empty or digits-only keywords, when previews are off in the user
     * settings, or when nothing matches. Keywords over 50 characters are cut, so a 60-character
     * query is matched on its first 50.
     */
    public SearchGroupTopicResult matchAssistantGroup(String keywords) {
        if (keywords.length() == 0 || TextUtils.isDigitsOnly(keywords)) {
            return null;
        }
        if (!SettingLogic.getInstance().getCurrentUserSettings().previewEnabled) {
            return null;
        }
        if (keywords.length() > 50) {
            keywords = keywords.substring(0, 50);
        }
        LogUtil.d(TAG, "keywords: " + keywords);
        com.baidu.hi.entity.Group group = new com.baidu.hi.entity.Group();
        group.id = 1001L;
        group.name = HiApplication.context.getString(R.string.group_assistant_title);
        group.memberCount = 0;
        ArrayList<ContactLogic.SearchSortEntity> result = new ArrayList<>();
        // Returns null when the keywords do not match the group, which leaves the result list
        // empty.
        ContactLogic.SearchSortEntity searchGroup = ContactLogic.matchGroupDefault(group, keywords, 0);
        if (searchGroup != null) {
            result.add(searchGroup);
        }
        SparseArray<HashMap<String, String>> searchGroupResult = new SparseArray<>();
        ContactLogic.getInstance().sortAndMergeResults(result, searchGroupResult, -1);
        SearchGroupTopicResult groupTopicResult = null;
        if (searchGroupResult.size() > 0) {
            // Each pass replaces groupTopicResult, so the returned value comes from the last entry
            // in the array.
            for (int i = 0; i < searchGroupResult.size(); i++) {
                groupTopicResult = new SearchGroupTopicResult();
                HashMap<String, String> map = searchGroupResult.valueAt(i);
                LogUtil.d(TAG, "match result: " + map);
                // Long.parseLong throws if the map has no numeric "_id".
                groupTopicResult.setGid(Long.parseLong(map.get("_id")));
                groupTopicResult.setName(map.get("group_name"));
                groupTopicResult.setMemberNum(map.get("member_count"));
                groupTopicResult.setMatchIndex(map.get("match_indexs"));
            }
        }
        return groupTopicResult;
    }

    /**
     * Compares today's day of the year with the day stored for the current slot, hour 0 or any
     * later hour. For example, a fetch at 00:30 records the day for the zero slot, and a call at
     * 09:00 the same day still fetches once for the other slot. When the day already matches, the
     * saved response is loaded into the cache.
     */
    public void refreshGroupTags() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int date = calendar.get(Calendar.DAY_OF_YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        LogUtil.d(TAG, "getGroupTagInTime:" + hour);
        // 0 点时段与其余时段分别记录拉取日期
        boolean isZeroTime = hour < 1;
        LogUtil.d(TAG, "getGroupTagInTime:" + isZeroTime + " " + date);
        long getGroupTagTime = PreferenceUtil.getGroupTagFetchDay(isZeroTime);
        LogUtil.d(TAG, "getGroupTagInTime:" + getGroupTagTime);
        if (getGroupTagTime != date) {
            // The day is stored before the fetch runs, so a failed fetch is not retried until the
            // day or slot changes.
            PreferenceUtil.setGroupTagFetchDay(date, isZeroTime);
            fetchGroupTagsAsync();
        } else {
            LogUtil.w(TAG, "今天对应的时间段已经拉取过了");
            // Reads the data object that fetchGroupTags saved. The null check covers the case
            // where there is no parse result.
            JSONObject jsonObject = JSON.parseObject(PreferenceUtil.getGroupTagData());
            if (jsonObject == null) {
                return;
            }
            JSONArray dataArray = jsonObject.getJSONArray("items");
            if (dataArray != null && dataArray.size() != 0) {
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    String tag = item.getString("tag");
                    if (TextUtils.isEmpty(tag)) {
                        continue;
                    }
                    long gid = item.getLong("gid");
                    int chatType = item.getIntValue("chatType");
                    // Uses the same key format as the server path in fetchGroupTags, so
                    // getGroupTag finds entries from either source.
                    putGroupTag(gid + "#" + chatType, tag);
                }
            }
        }
    }

    /**
     * Registers the callback only once. After that, every move to the foreground runs
     * refreshGroupTags on the thread that calls the callback. A move to the background does
     * nothing.
     */
    public void registerForegroundListener() {
        if (foregroundListener == null) {
            foregroundListener = new ActivityMonitor.ForegroundCallback() {
                @Override
                public void onForeground() {
                    LogUtil.d(TAG, "应用到前台了，检测是否拉取群聊标签");
                    refreshGroupTags();
                }

                @Override
                public void onBackground() {

                }
            };
            ActivityMonitor.getInstance().addForegroundCallback(foregroundListener);
        }
    }

    /**
     * Sends a GET through HttpClient and wraps the response in a mixer entity that holds a single
     * group vertical. An empty body, a status other than 200, or a code other than "0" goes to
     * onFailure.
     */
    public void searchGroupsLegacy(final String query, final int page, int pageSize, String queryType, boolean searchAssistant, final MixerSearchCallback callback) {
        Map<String, String> params = SearchParams.buildDefaultParams();
        params.put("q", query);
        params.put("type", "group");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        //版本号
        params.put("v", "2");
        if (StringCheckUtils.isNotBlank(queryType)) {
            params.put("qt", queryType);
        }
        // Stored so that cancelSearch can cancel this request by URL.
        searchUrl = ServerUrls.getInstance().searchQueryUrl;
        HttpClient.getInstance().get(searchUrl, params, SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                if (TextUtils.isEmpty(response)) {
                    onFailure(statusCode, headers, response);
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(response);
                LogUtil.d(TAG, "searchGroupsTopics response:" + response);
                MixerSearchJsonEntity searchEntity = new MixerSearchJsonEntity();
                searchEntity.setCode(jsonObject.getString("code"));
                searchEntity.setQuery(jsonObject.getString("query"));
                searchEntity.setLogId(jsonObject.getString("qid"));
                // The whole response is parsed a second time into the vertical entity. The generic
                // parse above supplies only the code, query and log id.
                MixerSearchVerticalJsonEntity groupEntity = JSON.parseObject(response, MixerSearchVerticalJsonEntity.class);
                JSONObject dataEntity = jsonObject.getJSONObject("data");
                // The page comes from data.group.page only when "data" and "group" are present.
                if (dataEntity != null) {
                    JSONObject rawGroupEntity = dataEntity.getJSONObject("group");
                    if (rawGroupEntity != null) {
                        groupEntity.setPage(rawGroupEntity.getIntValue("page"));
                    }
                }
                // Display settings for the single vertical: no load-more, an end item, vertical
                // type 5 and an unlimited show count.
                groupEntity.setShowLoadMore(false);
                groupEntity.setShowEndItem(true);
                groupEntity.setVerticalType(5);
                groupEntity.setShowCount(Integer.MAX_VALUE);
                List<MixerSearchVerticalJsonEntity> items = new ArrayList<>();
                items.add(groupEntity);
                searchEntity.setItems(items);
                // This check runs after the entity is built, so a failed response has already been
                // parsed before it is rejected.
                if (statusCode != 200 || !"0".equals(searchEntity.getCode())) {
                    onFailure(statusCode, headers, response);
                    return;
                }
                callback.onSearchSuccess(searchEntity.getQuery(), searchEntity.getLogId(), searchEntity.getCallbackId(), searchEntity);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                // Reports the query that was sent, not the one in the response, with a null second
                // argument and the HTTP status.
                callback.onSearchFail(query, null, statusCode);
            }
        });
    }

    /**
     * Sends the same parameters as the legacy search through SearchHttpClient and converts the
     * group items into results. If the response has no group section, onFail receives code 444 and
     * the no-result string resource.
     */
    public void searchGroups(final String query, final int page, int pageSize, String queryType, final boolean searchAssistant, final SearchCallback<SearchGroupTopicResult> callback) {
        Map<String, String> params = SearchParams.buildDefaultParams();
        params.put("q", query);
        params.put("type", "group");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        //版本号
        params.put("v", "2");
        if (StringCheckUtils.isNotBlank(queryType)) {
            params.put("qt", queryType);
        }
        // Records the URL even though this request goes through SearchHttpClient, not the
        // HttpClient that cancelSearch uses.
        this.searchUrl = ServerUrls.getInstance().searchQueryUrl;
        SearchHttpClient.getInstance().searchGlobal(ServerUrls.getInstance().searchQueryUrl, params, new SearchCallback2() {
            @Override
            public void onSuccess(@NonNull String resultQuery, String callbackId, @NonNull SearchResultJsonEntity searchEntity) {
                SearchDataJsonEntity dataEntity = searchEntity.getDataEntity();
                if (dataEntity.getGroupEntity() == null) {
                    LogUtil.d(TAG, "group entity is null");
                    callback.onFail(query, 444, R.string.search_no_result_fail, page, 0);
                    return;
                }
                LogUtil.d(TAG, "search group: " + dataEntity.getGroup());
                GroupSearchJsonEntity groupEntity = dataEntity.getGroupEntity();
                List<SearchGroupTopicResult> groupTopicResults = SearchResultUtils.toGroupResults(groupEntity.getItemsEntities());
                // The assistant match is added only when all three hold: the flag is set, this is
                // page 1, and the query type is "my_all". It uses the query echoed in the
                // response.
                if (searchAssistant && page == 1 && "my_all".equals(queryType)) {
                    SearchGroupTopicResult assistantResult = matchAssistantGroup(resultQuery);
                    if (assistantResult != null) {
                        // Inserting at index 0 puts the assistant entry ahead of the server
                        // results.
                        groupTopicResults.add(0, assistantResult);
                    }
                }
                // Page and total come from the server, not from the request.
                callback.onSuccess(resultQuery, callbackId, groupTopicResults, groupEntity.getPage(), groupEntity.getTotal());
            }

            @Override
            public void onFailure(int retCode, int searchCode) {
                // Passes the requested page back with a total of 0.
                callback.onFail(query, retCode, searchCode, page, 0);
            }
        });
    }

    /**
     * The same search with searchAssistant false, so no assistant entry is ever added.
     */
    public void searchGroupTopics(String query, int page, int pageSize, String type, final SearchCallback<SearchGroupTopicResult> callback) {
        searchGroups(query, page, pageSize, type, false, callback);
    }

    /**
     * Fills the caller's SparseArray through ContactLogic with a limit of -1, then calls the
     * listener as soon as that call returns. The type label is empty when scream is true and
     * "type_groups" otherwise.
     */
    public void searchGlobal(boolean scream, HashMap<String, List<String>> data, SparseArray<HashMap<String, String>> searchResult, String key, SearchListener callback) {
        ContactLogic.getInstance().searchGroupsAsync(data, key, searchResult, -1, scream, true);
        callback.onGlobalSearchFinish(scream ? "" : "type_groups", key, searchResult);
    }

    /**
     * Like searchGlobal but with a limit of 3 and an array it creates itself, with initial
     * capacity 20 * 3 = 60.
     */
    public void searchGlobalLimited(boolean scream, HashMap<String, List<String>> data, String key, SearchListener callback) {
        SparseArray<HashMap<String, String>> searchResult = new SparseArray<>(20 * 3);
        ContactLogic.getInstance().searchGroupsAsync(data, key, searchResult, 3, scream, true);
        callback.onGlobalSearchFinish(scream ? "" : "type_groups", key, searchResult);
    }

    /**
     * Searches with query type "robot" and the robot id. Page and page size are sent only when
     * pageSize is positive, so pageSize 0 sends neither. No version is sent and searchUrl is not
     * recorded.
     */
    public void searchGroupsByRobot(final String query, final long robotId, final int page, int pageSize, final SearchCallback<SearchGroupTopicResult> callback) {
        Map<String, String> params = SearchParams.buildDefaultParams();
        params.put("q", query);
        params.put("type", "group");
        params.put("robotId", String.valueOf(robotId));
        if (pageSize > 0) {
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(pageSize));
        }
        params.put("qt", "robot");
        SearchHttpClient.getInstance().searchGlobal(ServerUrls.getInstance().searchQueryUrl, params, new SearchCallback2() {
            @Override
            public void onSuccess(@NonNull String resultQuery, String callbackId, @NonNull SearchResultJsonEntity searchEntity) {
                SearchDataJsonEntity dataEntity = searchEntity.getDataEntity();
                if (dataEntity.getGroupEntity() == null) {
                    LogUtil.d(TAG, "group entity is null");
                    callback.onFail(query, 444, R.string.search_no_result_fail, page, 0);
                    return;
                }
                LogUtil.d(TAG, "search group: " + dataEntity.getGroup());
                GroupSearchJsonEntity groupEntity = dataEntity.getGroupEntity();
                List<SearchGroupTopicResult> groupTopicResults = SearchResultUtils.toGroupResults(groupEntity.getItemsEntities());
                callback.onSuccess(resultQuery, callbackId, groupTopicResults, groupEntity.getPage(), groupEntity.getTotal());
            }

            @Override
            public void onFailure(int retCode, int searchCode) {
                callback.onFail(query, retCode, searchCode, page, 0);
            }
        });
    }

    /**
     * Asks the server which of the given groups exist, with query type "check". The results come
     * back as Group objects sorted by toGroups. Both callbacks report page 0.
     */
    public void checkGroupsExist(List<Long> gids, final SearchCallback<com.baidu.hi.entity.Group> callback) {
        Map<String, String> params = SearchParams.buildDefaultParams();
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < gids.size(); i++) {
            long gid = gids.get(i);
            // Puts a comma after every id but the last, so [11, 22, 33] becomes "11,22,33". An
            // empty list sends an empty query.
            if (i != gids.size() - 1) {
                query.append(gid).append(",");
            } else {
                query.append(gid);
            }
        }
        params.put("q", query.toString());
        params.put("type", "group");
        params.put("qt", "check");
        SearchHttpClient.getInstance().searchGlobal(ServerUrls.getInstance().searchQueryUrl, params, new SearchCallback2() {
            @Override
            public void onSuccess(@NonNull String resultQuery, String callbackId, @NonNull SearchResultJsonEntity searchEntity) {
                SearchDataJsonEntity dataEntity = searchEntity.getDataEntity();
                if (dataEntity.getGroupEntity() == null) {
                    LogUtil.d(TAG, "group entity is null");
                    callback.onFail(query.toString(), 444, R.string.search_no_result_fail, 0, 0);
                    return;
                }
                LogUtil.d(TAG, "search group: " + dataEntity.getGroup());
                GroupSearchJsonEntity groupEntity = dataEntity.getGroupEntity();
                List<com.baidu.hi.entity.Group> groupTopicResults = toGroups(groupEntity.getItemsEntities());
                // Reports the joined id string rather than the query echoed by the server.
                callback.onSuccess(query.toString(), callbackId, groupTopicResults, groupEntity.getPage(), groupEntity.getTotal());
            }

            @Override
            public void onFailure(int retCode, int searchCode) {
                callback.onFail(query.toString(), retCode, searchCode, 0, 0);
            }
        });
    }

    /**
     * Flattens a result into a string map, using String.valueOf for the numeric fields. It uses
     * the same "_id", "group_name", "member_count" and "match_indexs" keys that
     * matchAssistantGroup reads from ContactLogic maps.
     */
    public HashMap<String, String> toSearchResultMap(SearchGroupTopicResult groupTopicResult, String keywords) {
        HashMap<String, String> data = new HashMap<>();
        data.put("_id", String.valueOf(groupTopicResult.getGid()));
        data.put("alias_id", String.valueOf(groupTopicResult.getAliasId()));
        data.put("group_name", groupTopicResult.getName());
        data.put("picurl", groupTopicResult.getPicUrl());
        data.put("picmd5", groupTopicResult.getPicMD5());
        data.put("type", String.valueOf(groupTopicResult.getType()));
        data.put("desc", groupTopicResult.getDesc());
        data.put("member_count", groupTopicResult.getMemberNum());
        data.put("match_member", groupTopicResult.getMatchMember());
        data.put("match_level", String.valueOf(groupTopicResult.getMatchLevel()));
        data.put("disabled", String.valueOf(groupTopicResult.getDisabled()));
        data.put("create_time", String.valueOf(groupTopicResult.getcTime()));
        data.put("user_group_tag", groupTopicResult.getGroupTag());
        data.put("match_indexs", groupTopicResult.getMatchIndex());
        data.put("match_keywords", keywords);
        data.put("match_TYPE", "type_search_groups");
        return data;
    }

    /**
     * Copies each item into a Group. Item type 2 becomes group type 6 and any other value becomes
     * 2. Creation time goes into extraTime and the "atime" value into expireTime. A non-numeric
     * alias id or member count makes the parse throw.
     */
    public List<com.baidu.hi.entity.Group> toGroups(List<GroupItemsJsonEntity> groupItemsEntitys) {
        List<com.baidu.hi.entity.Group> groups = new ArrayList<>();
        for (GroupItemsJsonEntity groupItem : groupItemsEntitys) {
            com.baidu.hi.entity.Group group = new com.baidu.hi.entity.Group();
            group.id = groupItem.getGid();
            group.aliasId = Long.parseLong(groupItem.getAliadId());
            group.type = groupItem.getType() == 2 ? 6 : 2;
            group.name = groupItem.getName();
            group.head = groupItem.getPicmd5();
            group.memberCount = Integer.parseInt(groupItem.getMemberNum());
            group.extraTime = groupItem.getCtime();
            group.expireTime = groupItem.getAtime();
            groups.add(group);
        }
        // Sorts the whole list with compareByActiveTime before returning it.
        Collections.sort(groups, (o1, o2) -> GroupSearchLogic.compareByActiveTime(o1, o2));
        return groups;
    }

    /**
     * Passes o2 before o1 to Utils.compareLongs, which reverses that comparator's order on
     * expireTime.
     */
    public static int compareByActiveTime(com.baidu.hi.entity.Group o1, com.baidu.hi.entity.Group o2) {
        return Utils.compareLongs(o2.expireTime, o1.expireTime);
    }

    /**
     * Synchronized with the other tag methods because the background fetch and its response
     * handler write while other callers read.
     */
    public synchronized void putGroupTag(String key, String tag) {
        tagCache.put(key, tag);
    }

    public synchronized void clearGroupTags() {
        tagCache.clear();
    }

    /**
     * Returns null for a key with no tag, including groups whose tag came back empty.
     */
    public synchronized String getGroupTag(String key) {
        return tagCache.get(key);
    }

    /**
     * Runs the fetch on TaskExecutor so the caller, such as the foreground callback, does not wait
     * for it.
     */
    public void fetchGroupTagsAsync() {
        TaskExecutor.getInstance().execute(() -> {
            fetchGroupTags();
        });
    }

    /**
     * Sends the gid and chat type of every conversation group, plus a language, to the label
     * endpoint as JSON, then fills the cache from the reply. Returns early with the cache
     * untouched when there are no conversation groups.
     */
    private void fetchGroupTags() {
        List<com.baidu.hi.entity.Group> conversationGroups = ConversationLogic.getInstance().getConversationGroups();
        if (conversationGroups == null || conversationGroups.isEmpty()) {
            return;
        }
        // The cache is emptied before the request, so it stays empty until a successful response,
        // and stays empty if the request fails.
        clearGroupTags();
        JSONObject params = new JSONObject();
        JSONArray groupIds = new JSONArray();
        for (com.baidu.hi.entity.Group group : conversationGroups) {
            JSONObject groupId = new JSONObject();
            groupId.put("gid", group.id);
            groupId.put("chatType", group.type);
            groupIds.add(groupId);
        }
        params.put("groupInfoList", groupIds);
        Locale currentLocale = LocaleUtil.getCurrentLocale();
        // Only exact Locale.CHINESE or Locale.CHINA give "zh-CN". Any other locale, for example
        // zh_TW, sends "en-US".
        params.put("lang", (Locale.CHINESE.equals(currentLocale) || Locale.CHINA.equals(currentLocale) ? "zh-CN" : "en-US"));
        LogUtil.d(TAG, "getGroupTag: parasm->" + params);
        HttpClient.getInstance().postJson(ServerUrls.getInstance().searchUrl + "/search/label", params.toString(), SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String body) {
                LogUtil.d(TAG, "getGroupTag:" + body);
                JSONObject jsonObject = JSON.parseObject(body);
                JSONObject objData = jsonObject.getJSONObject("data");
                if (objData == null) {
                    return;
                }
                JSONArray dataArray = objData.getJSONArray("items");
                if (dataArray == null || dataArray.size() <= 0) {
                    return;
                }
                // Entries with an empty tag are skipped, so those groups keep no tag in the cache.
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    String tag = item.getString("tag");
                    if (TextUtils.isEmpty(tag)) {
                        continue;
                    }
                    long gid = item.getLong("gid");
                    int chatType = item.getIntValue("chatType");
                    putGroupTag(gid + "#" + chatType, tag);
                }
                // Saved only when the items array is non-empty, so refreshGroupTags can replay it
                // later in the same slot.
                PreferenceUtil.saveGroupTagData(objData.toString());
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String body) {
                // Only logs the error. The cache was already cleared and the saved data is left as
                // it was.
                LogUtil.w(TAG, "getGroupTag error:" + statusCode + " " + body);
            }
        });
    }
}
