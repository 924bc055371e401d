/*
 * Runs remote searches for chat files, cloud-disk files and knowledge-base entries, and turns each
 * response into a SparseArray of string maps keyed by display position. Each search method builds
 * its request parameters and posts them through SearchHttpClient or HttpClient. Its response
 * handler parses the body with Fastjson, marks download and delete flags on chat-file items,
 * builds the position-keyed maps, and hands them to a FileSearchCallback, MixerSearchCallback or
 * SearchCallback, or returns them directly. Callers reach the code through the getInstance
 * singleton. The static total is updated by searchFiles and searchGlobalFile, and the requestUrl
 * field is what cancelRequest later cancels.
 */
package search;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.search.entity.json.FileSearchItemsJsonEntity;
import com.baidu.hi.search.entity.json.FileSearchJsonEntity;
import com.baidu.hi.search.entity.json.FileSearchResultJsonEntity;
import com.baidu.hi.search.entity.json.GlobalFileSearchRequestJsonEntity;
import com.baidu.hi.search.entity.json.GlobalFileSearchResultJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchVerticalJsonEntity;
import com.baidu.hi.search.entity.json.SearchResultJsonEntity;
import com.baidu.hi.search.entity.json.ZhishiKuJsonEntity;
import com.baidu.hi.search.entity.json.ZhishiKuSearchItemsJsonEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import file.data.FileDataUtil;
import app.fileshare.db.FileListDB;
import app.feature.SearchToggles;
import account2.AccountManager2;
import app.dns.ServerUrls;
import im.message.MsgIndex;
import search.config.SearchWeight;
import search.config.SearchWeightUtil;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import net.HttpResponse2;
import net.HttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance methods keep no per-call state of their own apart from requestUrl, so one shared
 * instance serves every search.
 */
public class FileSearchLogic {

    /**
     * 搜索结果总数
     */
    public static int total;
    /**
     * URL of the latest request sent by searchGlobalFile, searchGlobalFileMixer or any of the
     * three knowledge-base searches; each one overwrites it, so cancelRequest can only reach the
     * most recent of them, and the two chat-file searches never set it.
     */
    public String requestUrl;

    public static final String LOG_TAG = "FileSearchLogic";

    /**
     * Fallback written into the "search_chattype" key by toGlobalFileDocMap when a global result
     * carries an empty chat type.
     */
    public static final String CHAT_TYPE_DEFAULT = "0";
    public static final String CHAT_TYPE_SINGLE = "1";
    public static final String CHAT_TYPE_GROUP = "3";
    public static final String CHAT_TYPE_DISCUSSION = "4";
    public static final String CHAT_TYPE_APP = "5";
    public static final String CHAT_TYPE_FILE_SHARE = "6";

    public static final int DEFAULT_SHOW_COUNT = 3;

    /**
     * Appended to ecloudSearchFileUrl to form the endpoint of searchGlobalFile.
     */
    public static final String DISK_SEARCH_PATH = "/diskplatform/disk/search";
    /**
     * Appended to ecloudSearchFileUrl to form the endpoint of searchGlobalFileMixer.
     */
    public static final String DISK_SEARCH_MIXER_PATH = "/diskplatform/disk/search";
    /**
     * Appended to searchUrl by searchZhishiKu, searchZhishiKuMixer and searchZhishiKuSync.
     */
    public static final String WIKI_SEARCH_PATH = "/search/wiki";

    /**
     * Declared volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed object to another thread.
     */
    public static volatile FileSearchLogic instance;

    /**
     * The outer null check skips the lock once the instance exists; the inner check, made under
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static FileSearchLogic getInstance() {
        if (instance == null) {
            synchronized (FileSearchLogic.class) {
                if (instance == null) {
                    instance = new FileSearchLogic();
                }
            }
        }
        return instance;
    }

    /**
     * A file is removable when any one of three tests holds: the uploader key matches the current
     * user's key, the current user id is in the manager set, or the current user id equals
     * groupId. A null set returns false before any test runs, so even the uploader gets false in
     * that case.
     */
    public static boolean isFileRemovable(String up, long groupId, Set<Long> groupManagerImidSet) {
        if (groupManagerImidSet == null) {
            LogUtil.e("FileDataUtil", "isFileRemovable|groupManagerImidSet=null");
            return false;
        }
        // The emptiness test runs first so an empty or null uploader never reaches equals; the
        // remaining two tests compare the current user's numeric id.
        return ((!TextUtils.isEmpty(up)) && up.equals(AccountManager2.getInstance()
                .getUserKey()))
                || groupManagerImidSet.contains(AccountManager2.getInstance().getUserIdValue())
                || AccountManager2.getInstance().getUserIdValue() == groupId;
    }

    /**
     * Cancels by URL through HttpClient and then clears the field, so a second call does nothing
     * until another request records a URL.
     */
    public void cancelRequest()
    {
        if (!TextUtils.isEmpty(requestUrl)) {
            HttpClient.getInstance().cancel(requestUrl);
            requestUrl = null;
        }
    }

    /**
     * Skips directory entries and keys each remaining file at (page - 1) * pageSize + 1 +
     * filesType weight. For example, page 2 with pageSize 10 and a weight of 100 gives keys 111,
     * 112 and so on. A skipped directory does not use up a position, so the keys stay contiguous.
     */
    public SparseArray<HashMap<String, String>> buildGlobalFileResults(@NonNull String queryId, @NonNull String qid, int page, int pageSize, List<GlobalFileSearchResultJsonEntity.GlobalFileSearchResultDocs> itemsEntities) {
        LogUtil.d("FileSearchLogic", "page:" + page + " pageSize:" + pageSize + " itemsSize:" + itemsEntities.size());
        SparseArray<HashMap<String, String>> docs = new SparseArray<>();
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        // One-based rank of the first item on this page across all pages; the type weight is added
        // on top when each key is stored.
        int showCount = (page - 1) * pageSize +1;
        for (GlobalFileSearchResultJsonEntity.GlobalFileSearchResultDocs entity : itemsEntities) {
            // Entries with isDir equal to 1 are dropped; the callers report no result when nothing
            // but directories came back.
            if(entity.getIsDir() == 1) {
                continue;
            }
            // qid and queryId are passed in swapped order here, so the map gets qid under "qid"
            // and queryId under "match_keywords".
            HashMap<String, String> hashMap = toGlobalFileDocMap(qid, entity, queryId);
            docs.put(showCount + searchWeight.filesType, hashMap);
            showCount++;
        }
        return docs;
    }

    /**
     * 构建知识库搜索结果
     */
    public SparseArray<HashMap<String, String>> buildZhishikuResults(@NonNull String queryId, @NonNull String qid, int page, int pageSize, List<ZhishiKuSearchItemsJsonEntity> itemsEntities) {
        // Keys every knowledge-base item, with no filtering, at (page - 1) * pageSize + 1 +
        // knowledgeType weight. For example, page 1 with pageSize 20 and a weight of 200 gives
        // keys 201 to 220 for twenty items.
        LogUtil.d("FileSearchLogic", "zhishiku page:" + page + " pageSize:" + pageSize + " itemsSize:" + itemsEntities.size());
        SparseArray<HashMap<String, String>> docs = new SparseArray<>();
        int showCount = (page - 1) * pageSize +1;
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        for (ZhishiKuSearchItemsJsonEntity entity : itemsEntities) {
            // Numeric fields pass through String.valueOf so the map holds only strings; queryId is
            // passed last and becomes the item's match keywords.
            HashMap<String, String> hashMap = toZhishikuItemMap(qid, entity.getId(),
                    entity.getAvatar(), entity.getTitle(), entity.getContent(),
                    entity.getCreator(), String.valueOf(entity.getUpdateTime()),
                    String.valueOf(entity.getRepoType()), String.valueOf(entity.getRepoCategory()),
                    String.valueOf(entity.getMemNum()), entity.getUrl(), String.valueOf(entity.getDocType()),
                    entity.getIcon(), queryId);
            // Adding the knowledge-type weight sets these keys apart from file results, which are
            // offset by filesType instead.
            docs.put(showCount + searchWeight.knowledgeType, hashMap);
            showCount++;
        }
        return docs;
    }


    /**
     * Builds chat-file maps tagged search_type "2" for one page. It stores at most currentPageSize
     * entries and returns an empty array when no user is logged in. Names and avatars are filled
     * from local data rather than from the server response.
     */
    public SparseArray<HashMap<String, String>> buildFileSearchResults(@NonNull String keyword, int currentPage, int currentPageSize, List<FileSearchItemsJsonEntity> items) {
        LogUtil.d("FileSearchLogic", "page:" + currentPage + " pageSize:" + currentPageSize + " itemsSize:" + items.size());
        SparseArray<HashMap<String, String>> results = new SparseArray<>();

        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e("FileSearchLogic", "changMultiSearchResult user is null");
            return results;
        }

        SearchWeight weight = SearchWeightUtil.getCurrentWeight();

        // Same one-based page rank as the other builders; the filesType weight is added when the
        // entry is stored.
        int showCount = (currentPage - 1) * currentPageSize + 1;
        for (FileSearchItemsJsonEntity item : items) {
            HashMap<String, String> data = new HashMap<>();
            data.put("search_type", "2");

            long chatId = item.getChatId();
            // The server chat type is remapped through toChatTypeCode: 1 becomes 2, 2 becomes 6,
            // and any other value becomes 1.
            int chatType = toChatTypeCode(item.getSearchChatType());
            long uid = item.getFrom();
            data.put("id", String.valueOf(item.getId()));
            data.put("chat_id", String.valueOf(chatId));
            data.put("chat_type", String.valueOf(chatType));
            data.put("from", String.valueOf(uid));
            data.put("from_name", item.getFromName());
            data.put("body", item.getBody());
            data.put("size", String.valueOf(item.getSize()));
            data.put("create_time", item.getCreateTime());
            data.put("tag", item.getTag());
            data.put("query", keyword);

            // 额外的字段
            data.put("fn", item.getAnExtends().getFn()); // 返回文件名称
            data.put("fid", item.getAnExtends().getFid());  // 返回fid

            data.put("fm", item.getAnExtends().getFm());  // 返回fm
            data.put("up", item.getAnExtends().getUp());  // 返回上传人

            data.put("ft", String.valueOf(item.getAnExtends().getFt()));  // 返回ft
            data.put("dt", String.valueOf(item.getAnExtends().getDt()));  // 返回dt
            // These two flags are copied from the values markFileItemPermissions sets, so that
            // method has to run on the list first, as searchFiles does.
            data.put("canDelete", item.getAnExtends().isCanDelete() ? "1" : "0");
            //客户端判断本地文件是否存在
            data.put("alreadyDownload", item.getAnExtends().isAlreadyDownload() ? "1" : "0");

            // 头像和显示名字从本地获取
            data.put("suid", String.valueOf(uid));
            // The current user's own profile supplies head and name. Other senders come from the
            // friend cache. If the cache has no entry, a contact fetch is started and the map is
            // stored without "name" and "head" keys.
            if (uid == user.imid) {
                data.put("head", user.head);
                data.put("name", user.getNickOrDisplay());
            } else {
                Friend myFriend = FriendLogic.getInstance().getCachedFriendSync(uid);
                if (myFriend != null) {
                    data.put("name", myFriend.getShowName());
                    data.put("head", myFriend.getHeadMd5());
                } else {
                    FriendLogic.getInstance().requestContactInfo(uid);
                    LogUtil.i("FileSearchLogic", "搜到的不存在的好友 double uid->null");
                }
            }

            data.put("match_keywords", keyword);
            data.put("match_TYPE", "type_file");

            // The check comes before insertion, so no more than currentPageSize entries are
            // stored. With pageSize 3 and five items, the fourth item stops the loop and three
            // entries are returned.
            if (results.size() >= currentPageSize) {
                break;
            }

            // Keyed by rank plus the files-type weight, the same scheme buildGlobalFileResults
            // uses.
            results.put(showCount + weight.filesType, data);
            showCount++;
        }

        return results;
    }




    /**
     * 发起知识库搜索
     * @param index 请求参数
     * @param process 查询流程统计对象
     * @return 搜索结果
     */
    public SparseArray<HashMap<String, String>> searchZhishiKuIfAllowed(MsgIndex index,
                                                                        UnifiedSearchReport.QueryProcess process) {
        // When the knowledge-base toggle is off, an empty array comes back and no request is made.
        // Otherwise the result of searchZhishiKuSync is passed through unchanged, and that can be
        // null when the status is -1.
        if (!SearchToggles.isSearchKnowledgeBaseEnabled()) {
            return new SparseArray<>();
        }
        return searchZhishiKuSync(index, process);
    }

    /**
     * @param qid 搜索的ID
     * @param fileSearchItemsJsonEntity 搜索结果的实体
     * @param matchKeywords 关键词
     * @return Convert fileSearchItemsJsonEntity to a Map<String, String>
     */
    public HashMap<String, String> toGlobalFileDocMap(String qid, GlobalFileSearchResultJsonEntity.GlobalFileSearchResultDocs fileSearchItemsJsonEntity, String matchKeywords) {
        // search_type "1" marks a global disk result, set apart from chat-file maps, which use
        // "2".
        HashMap<String, String> data = new HashMap<>();
        data.put("search_type", "1");
        String fromType = fileSearchItemsJsonEntity.getSearchChatType();
        // An empty or null chat type from the server is stored as CHAT_TYPE_DEFAULT ("0").
        if (TextUtils.isEmpty(fromType)) {
            fromType = CHAT_TYPE_DEFAULT;
        }
        data.put("qid", qid);
        // Numeric fields such as ids, type flags, times and size go through String.valueOf; string
        // fields are stored as returned and may be null.
        data.put("fid", String.valueOf(fileSearchItemsJsonEntity.getFid()));
        data.put("secFid", String.valueOf(fileSearchItemsJsonEntity.getSecFid()));
        data.put("filename", fileSearchItemsJsonEntity.getFilename());
        data.put("fileext", fileSearchItemsJsonEntity.getFileExt());
        data.put("filetype", String.valueOf(fileSearchItemsJsonEntity.getFileType()));
        data.put("isdir", String.valueOf(fileSearchItemsJsonEntity.getIsDir()));
        data.put("parentfid", String.valueOf(fileSearchItemsJsonEntity.getParentFid()));
        data.put("username", fileSearchItemsJsonEntity.getUsername());
        data.put("realname", fileSearchItemsJsonEntity.getRealName());
        data.put("create_time", String.valueOf(fileSearchItemsJsonEntity.getCreateTime()));
        data.put("edit_time", String.valueOf(fileSearchItemsJsonEntity.getEditTime()));
        data.put("size", String.valueOf(fileSearchItemsJsonEntity.getSize()));
        data.put("source", fileSearchItemsJsonEntity.getSource());

        // 额外的字段
        data.put("allow_download", String.valueOf(fileSearchItemsJsonEntity.getAllowDownload()));  // 返回是否允许下载
        data.put("allow_view", String.valueOf(fileSearchItemsJsonEntity.getAllowView()));  // 是否允许查看
        data.put("high_light", fileSearchItemsJsonEntity.getHighLight()); // 高亮
        data.put("subject", fileSearchItemsJsonEntity.getSubject());
        data.put("master_id", String.valueOf(fileSearchItemsJsonEntity.getMasterId()));
        data.put("recurrence_id", String.valueOf(fileSearchItemsJsonEntity.getRecurrenceId()));
        data.put("calendarID", String.valueOf(fileSearchItemsJsonEntity.getCalendarID()));
        data.put("chatid", String.valueOf(fileSearchItemsJsonEntity.getChatId()));
        data.put("version", fileSearchItemsJsonEntity.getVersion());
        data.put("search_chattype", fromType);
        data.put("uid", String.valueOf(fileSearchItemsJsonEntity.getUid()));
        data.put("cloud_fid", fileSearchItemsJsonEntity.getCloudFid());
        data.put("content", fileSearchItemsJsonEntity.getContent());

        // 关键词
        data.put("match_keywords", matchKeywords);
        // This type tag, along with search_type, tells consumers of the map which layout the entry
        // follows.
        data.put("match_TYPE", "type_global_file");

        return data;
    }

    /**
     * @param qid 搜索的ID
     * @param id 知识库ID
     * @param avatar 头像图标md5
     * @param title 知识库名称
     * @param content 知识库描述
     * @param creator 创建者姓名
     * @param updateTime 更新时间
     * @param repoType 知识库类型
     * @param repoCategory 知识库分类
     * @param memNum 成员数量
     * @param url wiki url
     * @param docType 功能类型
     * @param icon 功能icon图标
     * @param queryId 搜索关键词
     * @return Convert KnowledgeBase result to a Map<String, String>
     */
    public HashMap<String, String> toZhishikuItemMap(String qid, String id, String avatar, String title, String content, String creator, String updateTime,
                                                     String repoType, String repoCategory, String memNum, String url, String docType,
                                                     String icon, String queryId){
        // Copies each argument under its own key with no conversion or checks; a null argument is
        // stored as a null value.
        HashMap<String, String> data = new HashMap<>();
        data.put("qid", qid);
        data.put("id", id);
        data.put("avatar", avatar);
        data.put("title", title);
        data.put("content", content);
        data.put("creator", creator);
        data.put("updateTime", updateTime);
        data.put("repoType", repoType);
        data.put("repoCategory", repoCategory);
        data.put("memNum", memNum);
        data.put("url", url);
        data.put("docType", docType);
        data.put("icon", icon);
        // 关键词
        data.put("match_keywords", queryId);
        data.put("match_TYPE", "type_knowledge_ku");

        return data;
    }


    /**
     * 发起文件搜索
     * @param words 关键词
     * @param currentPage 当前页
     * @param currentPageSize 单页大小
     * @param isSingleChat 是否是单聊
     * @param gid 聊天组id
     * @param exQueryFm 扩展查询的fm，大于0时生效
     * @param callback 搜索结果回调
     */
    public void searchFiles(
            final String words,
            final int currentPage,
            final int currentPageSize,
            final int isSingleChat,
            final long gid,
            final long exQueryFm,
            final FileSearchCallback callback) {

        // With no connection, onNetworkUnavailable fires and no request is made.
        if (!NetworkUtil2.isNetworkConnected()) {
            callback.onNetworkUnavailable();
            return;
        }

        // A JSONException is only logged, and the request still goes out with whatever keys were
        // added before it.
        JSONObject paramsMap = new JSONObject();
        try {
            paramsMap.put("q", words);
            paramsMap.put("page", currentPage);
            paramsMap.put("pageSize", currentPageSize);
            paramsMap.put("type", isSingleChat);
            paramsMap.put("chatid", gid);
            // The exQuery object is added only for a positive fm; zero or a negative value leaves
            // the key out.
            if (exQueryFm > 0) {
                JSONObject exQueryObject = new JSONObject();
                exQueryObject.put("fm", exQueryFm);
                paramsMap.put("exQuery", exQueryObject);
            }
            // corpid carries the current user id from the account manager, and qt "withUploader"
            // is sent on every request.
            paramsMap.put("corpid", AccountManager2.getInstance().getUserId());
            paramsMap.put("qt", "withUploader");
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "", e);
        }

        LogUtil.d(LOG_TAG, "params: " + paramsMap);
        SearchHttpClient.getInstance()
                .searchSimple(ServerUrls.getInstance()
                        .searchFileUrl, paramsMap, new SearchCallback2() {
                    @Override
                    public void onSuccess(
                            @NonNull String requestQuery,
                            String queryId,
                            @NonNull SearchResultJsonEntity result) {
                        String responseBody = result.getData();
                        LogUtil.d(LOG_TAG, "response: " + responseBody);
                        // 使用Fastjson解析数据
                        if (StringCheckUtils.isNullOrBlankText(responseBody)) {
                            callback.onNoResult(requestQuery);
                            return;
                        }
                        FileSearchJsonEntity searchResult =
                                JSON.parseObject(responseBody, FileSearchJsonEntity.class);
                        if (searchResult != null
                                && searchResult.getItemsEntities() != null) {
                            List<FileSearchItemsJsonEntity> entities =
                                    searchResult.getItemsEntities();
                            // Permissions have to be marked before building, because
                            // buildFileSearchResults copies the canDelete and alreadyDownload
                            // flags into each map.
                            markFileItemPermissions(isSingleChat, entities);
                            SparseArray<HashMap<String, String>> relevantDocs =
                                    buildFileSearchResults(requestQuery, currentPage, currentPageSize, entities);
                            // The static total is updated before onResult, so a callback that
                            // calls getTotal sees the new count.
                            total = searchResult.getTotal();
                            // onResult fires even when relevantDocs holds fewer entries than the
                            // server returned, or none (for example when no user is logged in);
                            // the total given is the server's.
                            callback.onResult(requestQuery, queryId, relevantDocs, currentPage, searchResult.getTotal());
                        } else {
                            callback.onNoResult(requestQuery);
                        }
                    }

                    @Override
                    public void onFailure(int code, int reason) {
                        // The failure reason is dropped; only the code reaches the callback.
                        callback.onFail(code);
                    }
                });
    }

    /**
     * 搜索文件
     */
    public void searchFilesWithOrigin(final String words, final int currentPage,
                                      final int currentPageSize, final int isSingleChat,
                                      final long gid, final SearchCallback<FileSearchItemsJsonEntity> callback) {
        // Unlike searchFiles, there is no network check, and the raw entities go to the callback
        // without being built into maps. An empty keyword becomes the match-all query "*:*", and
        // searchType 1 is added.
        JSONObject paramsMap = new JSONObject();
        try {
            paramsMap.put("q", TextUtils.isEmpty(words) ? "*:*" : words);
            paramsMap.put("page", currentPage);
            paramsMap.put("pageSize", currentPageSize);
            paramsMap.put("type", isSingleChat);
            paramsMap.put("searchType", 1);
            paramsMap.put("chatid", gid);
            paramsMap.put("corpid", AccountManager2.getInstance().getUserId());
            paramsMap.put("qt", "withUploader");
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "", e);
        }

        LogUtil.d(LOG_TAG, "params: " + paramsMap);
        // Arrays.copyOf gives a new array one slot longer, so the Origin header goes into the last
        // slot and the default header array itself is left unchanged.
        HttpHeader[] httpHeaders = SearchParams.getDefaultHeaders();
        httpHeaders = Arrays.copyOf(httpHeaders, httpHeaders.length + 1);
        httpHeaders[httpHeaders.length - 1] = new HttpHeader("Origin", "*.messenger.example");
        SearchHttpClient.getInstance().search(ServerUrls.getInstance().searchFileUrl,
                paramsMap, httpHeaders, new SearchCallback2() {
                    @Override
                    public void onSuccess(@NonNull String requestQuery, String queryId, @NonNull SearchResultJsonEntity result) {
                        String responseBody = result.getData();
                        LogUtil.d(LOG_TAG, "response: " + responseBody);
                        // 使用Fastjson解析数据
                        if (StringCheckUtils.isNullOrBlankText(responseBody)) {
                            // A blank body is reported as a failure with code 444, the no-result
                            // string resource and a total of 0.
                            callback.onFail(requestQuery, 444, R.string.search_no_result_fail, currentPage, 0);
                            return;
                        }
                        FileSearchJsonEntity searchResult = JSON.parseObject(responseBody, FileSearchJsonEntity.class);
                        if (searchResult != null && searchResult.getItemsEntities() != null) {
                            List<FileSearchItemsJsonEntity> entities = searchResult.getItemsEntities();
                            // Download and delete flags are set on the entities before they reach
                            // the callback, with the chat type taken from isSingleChat.
                            markFileItemPermissions(isSingleChat, entities);
                            callback.onSuccess(requestQuery, queryId, entities, currentPage, searchResult.getTotal());
                        } else {
                            callback.onFail(requestQuery, 444, R.string.search_no_result_fail, currentPage, 0);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, int reason) {
                        // Failures report the caller's words rather than a server query string,
                        // with a total of 0.
                        callback.onFail(words, errorCode, reason, currentPage, 0);
                    }
                });
    }

    /**
     * 发起离线文件全局搜索
     */
    public void searchGlobalFile(GlobalFileSearchRequestJsonEntity entity,@Nullable UnifiedSearchReport.QueryProcess queryProcess, final FileSearchCallback callback) {
        // The network check comes first; with no connection nothing else runs, not even the null
        // check on entity.
        if (!NetworkUtil2.isNetworkConnected()) {
            callback.onNetworkUnavailable();
            return;
        }

        // A null request entity gets onNoResult carrying a fixed message in place of a query.
        if (entity == null) {
            callback.onNoResult("searchGlobalFile 参数为空");
            return;
        }


        // Every parameter is sent as a string in a form map, numeric fields included.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("kw", entity.getKw());
        paramsMap.put("belong", entity.getBelong());
        paramsMap.put("email", entity.getCreatorEmail());
        paramsMap.put("imid", entity.getCreatorImid());
        paramsMap.put("fileType", String.valueOf(entity.getFileType()));
        paramsMap.put("page", String.valueOf(entity.getPage()));
        paramsMap.put("pageSize", String.valueOf(entity.getPageSize()));
        paramsMap.put("cVersion", String.valueOf(entity.getVersion()));
        LogUtil.d(LOG_TAG, "searchGlobalFile paramsMap: " + paramsMap);
        // Recorded before sending so cancelRequest can cancel this request while it is in flight.
        requestUrl = ServerUrls.getInstance().ecloudSearchFileUrl + DISK_SEARCH_PATH;
        SearchHttpClient.getInstance().searchFile(ServerUrls.getInstance().ecloudSearchFileUrl + DISK_SEARCH_PATH, paramsMap, new FileSearchListener() {
            @Override
            public void onFileResult(@NonNull String queryId, String qid, @NonNull FileSearchResultJsonEntity result) {
                if(queryProcess != null) {
                    // When a QueryProcess is given, the end timestamp of show list 11 is set as
                    // soon as the response arrives, before parsing starts.
                    queryProcess.getOrCreateShowList(11).setTimestampEnd(System.currentTimeMillis());
                }
                String responseBody =result.getResult();
                // 使用Fastjson解析数据
                if (StringCheckUtils.isNullOrBlankText(responseBody)) {
                    callback.onNoResult(queryId);
                    return;
                }
                GlobalFileSearchResultJsonEntity searchResult = JSON.parseObject(responseBody, GlobalFileSearchResultJsonEntity.class);
                if (searchResult != null && searchResult.getItemsEntities() != null) {
                    List<GlobalFileSearchResultJsonEntity.GlobalFileSearchResultDocs> entities = searchResult.getItemsEntities();
                    // Page and page size come from the request entity, not the response, so the
                    // keys follow the page that was asked for.
                    SparseArray<HashMap<String, String>> docs = buildGlobalFileResults(queryId, qid, entity.getPage(), entity.getPageSize(), entities);
                    total = searchResult.getTotal();
                    // If every hit was a directory, the built array is empty and onNoResult fires,
                    // even though total has already been updated.
                    if(docs.size() > 0) {
                        callback.onResult(queryId, qid, docs, entity.getPage(), searchResult.getTotal());
                    } else {
                        callback.onNoResult(queryId);
                    }
                } else {
                    callback.onNoResult(queryId);
                }

            }
            @Override
            public void onStatus(int statusCode, int reason) {
                LogUtil.e(LOG_TAG, "searchGlobalFile onFail:" + statusCode);
                // Status -1 is reported as a failure. Any other non-success status is reported as
                // no result, using the request keyword.
                if (statusCode == -1) {
                    callback.onFail(statusCode);
                } else {
                    callback.onNoResult(entity.getKw());
                }
            }
        });
    }

    /**
     * 发起离线文件全局搜索
     */
    public void searchGlobalFileMixer(GlobalFileSearchRequestJsonEntity entity, final MixerSearchCallback callback) {
        // Builds the same form parameters as searchGlobalFile but skips its network and null
        // checks. The raw "result" JSON is wrapped into a MixerSearchJsonEntity with one vertical
        // of type 11 and is not parsed into maps.
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("kw", entity.getKw());
        paramsMap.put("belong", entity.getBelong());
        paramsMap.put("email", entity.getCreatorEmail());
        paramsMap.put("imid", entity.getCreatorImid());
        paramsMap.put("fileType", String.valueOf(entity.getFileType()));
        paramsMap.put("page", String.valueOf(entity.getPage()));
        paramsMap.put("pageSize", String.valueOf(entity.getPageSize()));
        paramsMap.put("cVersion", String.valueOf(entity.getVersion()));
        LogUtil.d(LOG_TAG, "searchGlobalFile paramsMap: " + paramsMap);
        // Stored so cancelRequest can find it, and also used as the post target.
        requestUrl = ServerUrls.getInstance().ecloudSearchFileUrl + DISK_SEARCH_MIXER_PATH;
        final HttpHeader[] headers = SearchParams.getDefaultHeaders();
        HttpClient.getInstance().postForm(requestUrl, paramsMap, headers, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                if (TextUtils.isEmpty(content)) {
                    // Empty content goes through onFailure so the caller sees one failure path
                    // carrying the status code.
                    onFailure(statusCode, headers, content);
                    return;
                }
                com.alibaba.fastjson.JSONObject result = JSON.parseObject(content);
                // A body without a "result" object is treated as a failure too.
                com.alibaba.fastjson.JSONObject data = result.getJSONObject("result");
                if (data == null) {
                    onFailure(statusCode, headers, content);
                    return;
                }
                LogUtil.d(LOG_TAG, "searchGlobalFile response:" + content);
                MixerSearchJsonEntity mixerSearchJsonEntity = new MixerSearchJsonEntity();
                mixerSearchJsonEntity.setCode(result.getString("errno"));
                mixerSearchJsonEntity.setQuery(data.getString("query_kw"));
                // The log id joins query_id and parent_query_id with a comma, e.g. "q1,p1"; string
                // concatenation turns a missing id into the text null.
                mixerSearchJsonEntity.setLogId(data.getString("query_id") + "," + data.getString("parent_query_id"));

                MixerSearchVerticalJsonEntity verticalEntity = new MixerSearchVerticalJsonEntity();
                // The vertical keeps the "result" object as a raw JSON string.
                verticalEntity.setData(result.getString("result"));
                verticalEntity.setPage(entity.getPage());
                verticalEntity.setShowLoadMore(false);
                verticalEntity.setShowEndItem(true);
                verticalEntity.setVerticalType(11);
                // A show count of Integer.MAX_VALUE, together with disabled load-more, sets no
                // practical limit on how many items the vertical shows.
                verticalEntity.setShowCount(Integer.MAX_VALUE);
                List<MixerSearchVerticalJsonEntity> entityList = new ArrayList<>();
                entityList.add(verticalEntity);
                mixerSearchJsonEntity.setItems(entityList);
                // Success needs both HTTP 200 and errno "0"; anything else goes to onFailure.
                if (statusCode == 200 && "0".equals(mixerSearchJsonEntity.getCode())) {
                    callback.onSearchSuccess(mixerSearchJsonEntity.getQuery(), mixerSearchJsonEntity.getLogId(), mixerSearchJsonEntity.getCallbackId(), mixerSearchJsonEntity);
                } else {
                    onFailure(statusCode, headers, content);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.e(LOG_TAG, "searchGlobalFile onFail:" + statusCode);
                // Failures pass the request keyword, a null log id and the HTTP status.
                callback.onSearchFail(entity.getKw(), null, statusCode);
            }
        });
    }

    /**
     * 标记文件是否已下载及是否可删除
     */
    public List<FileSearchItemsJsonEntity> markFileItemPermissions(int isSingleChat, List<FileSearchItemsJsonEntity> entities) {
        // Updates every entity in place and returns the same list. The chat type comes once from
        // the caller's isSingleChat through toSearchChatType (3 becomes 2, 4 becomes 6, anything
        // else 1) and applies to all items.
        for (FileSearchItemsJsonEntity entity : entities) {
            long gid = entity.getChatId(); // 聊天组
            // The group id used in the removal check is derived from the chat type; the raw chat
            // id is still used for the member and download lookups below.
            gid = FileDataUtil.getGroupId(toSearchChatType(isSingleChat), gid);

            // The member set is looked up by the raw chat id and is what isFileRemovable checks
            // the current user against.
            Set<Long> groupManagerImidSet = FileDataUtil.getGroupMemberIds(entity.getChatId());
            FileSearchItemsJsonEntity.Extends anExtends = entity.getAnExtends();
            // 是否已经下载过
            anExtends.setAlreadyDownload(FileListDB.getInstance().getCompletedFileIdsByGid(entity.getChatId()).contains(anExtends.getFid()));
            // For chat type 1, only the sender can delete, decided by comparing the item's from id
            // with the current user id.
            if (1 == toSearchChatType(isSingleChat)) {    //1-1聊天室只有自己才能删除自己的文件
                anExtends.setCanDelete(entity.getFrom() == AccountManager2.getInstance().getUserIdValue());
            } else {
                // For other chat types, isFileRemovable decides, using the uploader key, the
                // derived group id and the member set.
                anExtends.setCanDelete(isFileRemovable(anExtends.getUp(),
                        gid, groupManagerImidSet));
            }
        }

        return entities;
    }

    /**
     * Same marking as markFileItemPermissions, with two differences: the chat type is taken per
     * item from its searchChatType through toChatTypeCode, and only items whose count is exactly 1
     * are touched, while the others keep their parsed flags.
     */
    public List<FileSearchItemsJsonEntity> markCountOneItemPermissions(List<FileSearchItemsJsonEntity> entities) {
        for (FileSearchItemsJsonEntity entity : entities) {
            if (entity.getCount() != 1)
                continue;
            long gid = entity.getChatId();  // 聊天组
            int chatType = toChatTypeCode(entity.getSearchChatType());
            // Converted with the per-item chat type, so items in one list can map to different
            // group ids.
            gid = FileDataUtil.getGroupId(chatType, gid);
            Set<Long> groupManagerImidSet = FileDataUtil.getGroupMemberIds(entity.getChatId());
            FileSearchItemsJsonEntity.Extends anExtends = entity.getAnExtends();
            // 是否已经下载过
            anExtends.setAlreadyDownload(FileListDB.getInstance().getCompletedFileIdsByGid(entity.getChatId()).contains(anExtends.getFid()));

            if (1 == chatType) {    //1-1聊天室只有自己才能删除自己的文件
                anExtends.setCanDelete(entity.getFrom() == AccountManager2.getInstance().getUserIdValue());
            } else {
                anExtends.setCanDelete(isFileRemovable(anExtends.getUp(),
                        gid, groupManagerImidSet));
            }
        }

        return entities;
    }

    /**
     * 获取搜索结果总数
     */
    public static int getTotal() {
        // Returns the count stored by the last searchFiles or searchGlobalFile response; the value
        // is static and shared by every caller, so overlapping searches overwrite each other's
        // count.
        return total;
    }

    /**
     * Chat type to index
     */
    public int toLegacyChatType(int type) {
        // Maps 2 to 1 and 6 to 2, with anything else 0. For example,
        // toLegacyChatType(toChatTypeCode(1)) = toLegacyChatType(2) = 1.
        switch (type) {
            case 2:
                return 1;
            case 6:
                return 2;
            default:
                return 0;
        }
    }

    /***
     * Index to chat type
     */
    public final int toSearchChatType(int index) {
        // Maps 3 to 2 and 4 to 6, with anything else 1; markFileItemPermissions uses it to turn
        // isSingleChat into a chat type.
        switch (index) {
            case 3:
                return 2;
            case 4:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * Chat type to int
     */
    public int toChatTypeCode(int type) {
        // Maps 1 to 2 and 2 to 6, with anything else 1, so an unknown server value is treated like
        // type 1 in the permission checks.
        switch (type) {
            case 1:
                return 2;
            case 2:
                return 6;
            default:
                return 1;
        }
    }

    /**
     * 发起知识库搜索
     *
     * @param msgIndex index
     * @param callback callback
     */
    public void searchZhishiKu(MsgIndex msgIndex, @Nullable UnifiedSearchReport.QueryProcess queryProcess, @NonNull final FileSearchCallback callback) {
        // With no connection, onNetworkUnavailable fires and no parameters are built.
        if (!NetworkUtil2.isNetworkConnected()) {
            callback.onNetworkUnavailable();
            return;
        }

        JSONObject paramsMap = new JSONObject();
        try {
            // MsgIndex fields are reused as request fields: key is the query, version the page,
            // count the page size, and flags 0 means fullAuth true.
            paramsMap.put("q", msgIndex.key);
            paramsMap.put("page", msgIndex.version);
            paramsMap.put("pageSize", msgIndex.count);
            paramsMap.put("fullAuth", msgIndex.flags == 0 ? true : false);
            paramsMap.put("titleOnly", false);

            // Each id is resolved to an employee email from the local database, and ids with no
            // record are skipped; if none resolve, an empty creator array is still sent.
            if (msgIndex.ids != null && msgIndex.ids.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (long email : msgIndex.ids) {
                    EmployeeEntity entity = EmployeeLogic.getInstance().getEmployeeFromDb(email);
                    if (entity != null) {
                        jsonArray.put(entity.getEmail());
                    }
                }
                paramsMap.put("creator", jsonArray);
            }
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        LogUtil.d(LOG_TAG, "startSearchZhishiKu paramsMap: " + paramsMap);
        // Recorded so cancelRequest can cancel this request; it is overwritten by any later global
        // or knowledge-base search.
        requestUrl = ServerUrls.getInstance().searchUrl + WIKI_SEARCH_PATH;

        HttpClient.getInstance().postJson(ServerUrls.getInstance().searchUrl + WIKI_SEARCH_PATH, paramsMap.toString(), SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.e(LOG_TAG, "startSearchZhishiKu onFail:" + statusCode + " " + content);
                // Status -1 is reported as a failure, and any other error status as no result for
                // the request key.
                if (statusCode == -1) {
                    callback.onFail(statusCode);
                } else {
                    callback.onNoResult(msgIndex.key);
                }
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                if (TextUtils.isEmpty(content)) {
                    callback.onNoResult(msgIndex.key);
                    return;
                }
                LogUtil.d(LOG_TAG, "startSearchZhishiKu search response: " + content);
                // 使用Fastjson解析数据
                com.alibaba.fastjson.JSONObject result = JSON.parseObject(content);
                // A non-zero code in the body means the server rejected the search, which is
                // reported as no result.
                if(result.getIntValue("code") != 0) { //code为0代表成功
                    callback.onNoResult(msgIndex.key);
                    return;
                }
                // The "data" field is itself a JSON string, parsed separately into
                // ZhishiKuJsonEntity below.
                String responseBody = result.getString("data");
                if(StringCheckUtils.isNullOrBlankText(responseBody)) {
                    callback.onNoResult(msgIndex.key);
                    return;
                }
                // The query text and qid come from the response envelope and are passed on to both
                // the builder and the callback.
                String queryId = result.getString("query");
                String qid = result.getString("qid");
                ZhishiKuJsonEntity zhishiKuJsonEntity = JSON.parseObject(responseBody, ZhishiKuJsonEntity.class);
                if (zhishiKuJsonEntity != null && zhishiKuJsonEntity.getItemsEntities() != null) {
                    List<ZhishiKuSearchItemsJsonEntity> entities = zhishiKuJsonEntity.getItemsEntities();
                    // Page and page size come from the response, so the keys follow the page the
                    // server reports.
                    SparseArray<HashMap<String, String>> docs = buildZhishikuResults(queryId, qid, zhishiKuJsonEntity.getPage(), zhishiKuJsonEntity.getPageSize(), entities);
                    // An empty build still produces onNoResult, with the response query, not the
                    // request key.
                    if(docs.size() > 0) {
                        callback.onResult(queryId, qid, docs, zhishiKuJsonEntity.getPage(), zhishiKuJsonEntity.getTotal());
                    } else {
                        callback.onNoResult(queryId);
                    }
                } else {
                    callback.onNoResult(queryId);
                }

            }
        });

    }

    /**
     * 发起知识库搜索(mixer)
     *
     * @param msgIndex index
     * @param callback callback
     */
    public void searchZhishiKuMixer(MsgIndex msgIndex, @NonNull final MixerSearchCallback callback) {
        // Sends the same parameters as searchZhishiKu but without the network check, and wraps the
        // whole response into one mixer vertical of type 19 instead of building maps.
        JSONObject paramsMap = new JSONObject();
        try {
            paramsMap.put("q", msgIndex.key);
            paramsMap.put("page", msgIndex.version);
            paramsMap.put("pageSize", msgIndex.count);
            paramsMap.put("fullAuth", msgIndex.flags == 0 ? true : false);
            paramsMap.put("titleOnly", false);

            if (msgIndex.ids != null && msgIndex.ids.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (long email : msgIndex.ids) {
                    EmployeeEntity entity = EmployeeLogic.getInstance().getEmployeeFromDb(email);
                    if (entity != null) {
                        jsonArray.put(entity.getEmail());
                    }
                }
                paramsMap.put("creator", jsonArray);
            }
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        LogUtil.d(LOG_TAG, "startSearchZhishiKu paramsMap: " + paramsMap);
        requestUrl = ServerUrls.getInstance().searchUrl + WIKI_SEARCH_PATH;

        HttpClient.getInstance().postJson(ServerUrls.getInstance().searchUrl + WIKI_SEARCH_PATH, paramsMap.toString(), SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                LogUtil.e(LOG_TAG, "startSearchZhishiKu onFail:" + statusCode + " " + content);
                callback.onSearchFail(msgIndex.key, null, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                if (TextUtils.isEmpty(content)) {
                    // Empty content is routed through onFailure, so the caller gets onSearchFail
                    // with the HTTP status.
                    onFailure(statusCode, headers, content);
                    return;
                }
                com.alibaba.fastjson.JSONObject result = JSON.parseObject(content);
                LogUtil.d(LOG_TAG, "startSearchZhishiKu response:" + content);
                MixerSearchJsonEntity mixerSearchJsonEntity = new MixerSearchJsonEntity();
                mixerSearchJsonEntity.setCode(result.getString("code"));
                mixerSearchJsonEntity.setQuery(result.getString("query"));
                mixerSearchJsonEntity.setLogId(result.getString("qid"));

                // The full response body is parsed a second time as the vertical entity, so its
                // fields are filled from matching top-level keys.
                MixerSearchVerticalJsonEntity entity = JSON.parseObject(content, MixerSearchVerticalJsonEntity.class);
                entity.setShowLoadMore(false);
                entity.setShowEndItem(true);
                entity.setVerticalType(19);
                entity.setShowCount(Integer.MAX_VALUE);
                List<MixerSearchVerticalJsonEntity> entityList = new ArrayList<>();
                entityList.add(entity);
                mixerSearchJsonEntity.setItems(entityList);
                // Success needs both HTTP 200 and a code of "0"; otherwise the same onFailure path
                // reports the status.
                if(statusCode == 200 && "0".equals(mixerSearchJsonEntity.getCode())) {
                    callback.onSearchSuccess(mixerSearchJsonEntity.getQuery(), mixerSearchJsonEntity.getLogId(), mixerSearchJsonEntity.getCallbackId(), mixerSearchJsonEntity);
                } else {
                    onFailure(statusCode, headers, content);
                }

            }
        });

    }

    /**
     * 知识库统一搜索(同步）
     *
     * @param msgIndex index
     */
    public SparseArray<HashMap<String, String>> searchZhishiKuSync(MsgIndex msgIndex, UnifiedSearchReport.QueryProcess process) {
        // Blocks until the response arrives. Page and pageSize are sent as strings, and no creator
        // filter is applied. The return is null for status -1, an empty array for any other
        // failure or empty result, and the built knowledge-base map otherwise.
        com.alibaba.fastjson.JSONObject paramsMap = new com.alibaba.fastjson.JSONObject();
        paramsMap.put("q", msgIndex.key);
        paramsMap.put("page", String.valueOf(msgIndex.version));
        paramsMap.put("pageSize", String.valueOf(msgIndex.count));
        paramsMap.put("fullAuth", msgIndex.flags == 0 ? true : false);
        paramsMap.put("titleOnly", false);

        LogUtil.d(LOG_TAG, "startSearchZhishiKu paramsMap: " + paramsMap);
        // Recorded so cancelRequest can target this URL.
        requestUrl = ServerUrls.getInstance().searchUrl + WIKI_SEARCH_PATH;
        HttpResponse2 response = HttpClient.getInstance().postJsonSync(ServerUrls.getInstance().searchUrl + WIKI_SEARCH_PATH, paramsMap.toJSONString(), SearchParams.getDefaultHeaders());
        LogUtil.d(LOG_TAG, "startSearchZhishiKu search response: " + response.getStatusCode() + " " + response.getContent());
        // Null is returned only for status -1, which lets a caller tell a transport failure apart
        // from an empty result; callers therefore have to check for null.
        if(response.getStatusCode() == -1) { return null;}
        if(!response.isSuccess()) {
            return new SparseArray<>();
        }
        if (TextUtils.isEmpty(response.getContent())) {
            return new SparseArray<>();
        }

        // 使用Fastjson解析数据
        com.alibaba.fastjson.JSONObject result = JSON.parseObject(response.getContent());
        // Any non-zero code in the body yields an empty array, the same as having no hits.
        if(result.getIntValue("code") != 0) { //code为0代表成功
            return new SparseArray<>();
        }

        String responseBody = result.getString("data");
        if(StringCheckUtils.isNullOrBlankText(responseBody)) {
            return new SparseArray<>();
        }
        String queryId = result.getString("query");
        String qid = result.getString("qid");
        ZhishiKuJsonEntity zhishiKuJsonEntity = JSON.parseObject(responseBody, ZhishiKuJsonEntity.class);
        if (zhishiKuJsonEntity != null && zhishiKuJsonEntity.getItemsEntities() != null) {
            List<ZhishiKuSearchItemsJsonEntity> entities = zhishiKuJsonEntity.getItemsEntities();
            // Keys are built from the response's own page and pageSize, following the same scheme
            // as the asynchronous search.
            return buildZhishikuResults(queryId, qid, zhishiKuJsonEntity.getPage(), zhishiKuJsonEntity.getPageSize(), entities);
        } else {
            return new SparseArray<>();
        }

    }

    /**
     * 文件搜索callback
     */
    public interface FileSearchCallback {

        /**
         * 搜索成功
         *
         * @param div
         * @param size
         */
        void onResult(String query, String queryId, SparseArray<HashMap<String, String>> div, int page, int size);

        /**
         * 搜索无结果
         */
        void onNoResult(String query);

        /**
         * 网络繁忙
         */
        void onFail(int code);

        /**
         * 网络无法访问
         */
        void onNetworkUnavailable();

    }

}
