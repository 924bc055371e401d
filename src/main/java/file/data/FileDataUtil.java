/*
 * Supports the chat file-sharing features: it lists, deletes and forwards files in a chat, fetches
 * collaborative-edit entries and preview URLs, and opens files in the in-app web view. Calls to
 * the file-share host go through NetworkHelper, whose Response2 carries the status, headers and
 * JSON body. Callers parse that body, merge it with local database state, and then pass the
 * outcome to reportResponse or reportCoordinatorResult. Each of those finishes an FShareFileReport
 * with timing, the resolved host IP or error details. Requests to the file-share host name the
 * chat by a container from createContainer, so both sides of a single chat share one key. The
 * static fShareFile and chatInformation fields are shared state that openFileInApp forwards to
 * NativeFileModule, so they must be set before that call.
 */
package file.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.HttpDownloadFile;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.file.data.bean.FileListItem;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.report.FShareFileReport;
import com.baidu.hi.file.otto.GetCordinatoryEntryEvent;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.webapp.core.webview.module.appnative.NativeFileModule;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.db.GroupMemberDao;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import app.messagebus.ResultCallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dns.ServerUrls;

import app.transfer.HttpFailureInfo;
import app.transfer.TransferProcess;

import search.SearchHttpClient;

import search.SearchResultListener;

import app.bos.client.HttpClient;

import net.HttpResponseHandler;

import net.HttpResponse2;

import app.bos.http.HttpHeader;

import app.net.FileTypes;

import account2.AccountManager2;

import app.model3.StateData;

import app.fileshare.db.FileListDB;

/**
 * All members are static; apart from the two shared static fields, data moves only through method
 * arguments and return values.
 */
public class FileDataUtil {
    public static final String LOG_TAG = "FileDataUtil";
    /**
     * Used by buildPreviewParams for any source other than rldoc or chat, appended to
     * searchHostV2.
     */
    public static final String WOS_CALL_V1_PATH = "/v1/clouddoc/wos_call";
    /**
     * Used by buildPreviewParams for the rldoc and chat sources, appended to searchHostV2.
     */
    public static final String WOS_CALL_V2_PATH = "/v2/file/woscall";
    /**
     * Appended to searchHostV2 by getFilePreviewUrl for rldoc_editor files, with the file's
     * secondary fid as the fileId query parameter.
     */
    public static final String RLDOC_EDITOR_PATH = "/rldoc_editor/v2/index.html";

    /**
     * Set through setFShareFile and read only by openFileInApp, which hands it to
     * NativeFileModule; being static, the last value set is what every later caller sees.
     */
    public static FShareFile fShareFile;
    /**聊天信息*/
    public static ChatInformation chatInformation;

    /**
     * synchronous http helper
     */
    public static class NetworkHelper {

        /**
         * Result of one synchronous call: statusCode, headers and errorMessage are always copied,
         * but body is filled only for status 200, so a null body means a non-200 status or a body
         * that parsed to null.
         */
        public static class Response2 {
            public JSONObject body;
            public HttpHeader[] headers;
            public int statusCode;
            public String errorMessage;
        }

        /**
         * 发送GET请求
         *
         * @param uri  接口uri，例如：http://ip/v1/xxx/xx
         * @param params 请求参数
         */
        public static Response2 getJson(String uri, Map<String, String> params) {
            // Sends the GET with params and waits for the result; the body is parsed only on 200,
            // after stripBom removes a leading byte order mark that would otherwise break JSON
            // parsing.
            Response2 networkResponse = new Response2();
            HttpResponse2 response = HttpClient.getInstance().getSync(uri, params, null);
            networkResponse.statusCode = response.getStatusCode();
            networkResponse.headers = response.getHeaders();
            if (networkResponse.statusCode == 200) {
                networkResponse.body = JSON.parseObject(stripBom(response.getBody()));
            }
            networkResponse.errorMessage = response.getErrorMessage();
            return networkResponse;
        }

        /**
         * 发送POST请求
         *
         * @param uri  接口uri，例如：http://ip/v1/xxx/xx
         * @param postBody 请求体，例如json字符串
         */
        public static Response2 postJson(String uri, String postBody) {
            LogUtil.w(LOG_TAG, "conductPostMethod" + postBody);
            Response2 networkResponse = new Response2();

            // Same flow as getJson but posts the body string; the request body, the parsed reply
            // or the failing status are all logged.
            HttpResponse2 response = HttpClient.getInstance().postSync(uri, postBody, null);

            networkResponse.statusCode = response.getStatusCode();
            networkResponse.headers = response.getHeaders();

            if (networkResponse.statusCode == 200) {
                networkResponse.body = JSON.parseObject(stripBom(response.getBody()));
                LogUtil.w(LOG_TAG, "conductPostMethod http ok" + networkResponse.body);
            } else {
                LogUtil.w(LOG_TAG, "conductPostMethod http error:" + networkResponse.statusCode);
            }
            networkResponse.errorMessage = response.getErrorMessage();
            return networkResponse;
        }

        /**
         * The uri is the only key passed on, so it must match the string the request was sent
         * with.
         */
        public static void cancelRequest(String uri) {
            HttpClient.getInstance().cancelRequest(uri);
        }

        /**
         * Removes one leading U+FEFF byte order mark if present; null and BOM-free strings come
         * back unchanged.
         */
        public static String stripBom(String body) {
            if (body != null && body.startsWith("\uFEFF")) {
                return body.substring(1);
            }
            return body;
        }
    }

    /**build json for fileids*/
    public static String buildFileIdsJson(int targetType,long targetId,String []fids){
        // Produces an object with "container" from createContainer and the "fids" array; the
        // container is null for an unknown target type or when no current user exists.
        JSONObject jsonObject=new JSONObject();
        String container= createContainer(targetType,targetId);
        jsonObject.put("container",container);
        jsonObject.put("fids",fids);
        return jsonObject.toString();
    }
    public static String buildSingleFidJson(int targetType,long targetId,String fid){
        // Wraps the single fid in a one-element array; deleteFile uses this body.
        return buildFileIdsJson(targetType,targetId,new String[]{fid});
    }
    /**
     * convert json to filelist
     */
    public static List<FileListItem> parseFileList(JSONObject jsonObject) {
        // A null input gives null, which getMergedFileList treats as failure.
        if (jsonObject == null) {
            return null;
        }

        List<FileListItem> fileList = new ArrayList<>();
        try {
            // A server code other than 0 yields an empty list rather than null, so callers see no
            // files instead of a failure.
            int jsonCode = jsonObject.getIntValue("code");
            if (0 != jsonCode) {
                LogUtil.e(LOG_TAG, "convertJsonToFileListItem|jsonCode!=0|jsonObject:" + jsonObject);
                return fileList;
            }
            final int fileNum = jsonObject.getIntValue("fn"); //表示文件的总个数
            // fn is the file total; when it is 0 or less, flist is never read and the empty list
            // stands.
            if (fileNum > 0) { //如果是0表示没有文件列表就直接跳过
                fileList = JSON.parseArray(jsonObject.getString("flist"), FileListItem.class);
            }

            // parseArray gives null when flist is absent, which is reported as failure by
            // returning null.
            if (fileList == null) {
                LogUtil.e(LOG_TAG, "convertJsonToFileListItem|jsonCode=0 but fileList=null|jsonObject:"
                        + jsonObject);
                return null;
            }

            // A count mismatch is only logged; the parsed list is still returned.
            if (fileNum != fileList.size()) {
                LogUtil.e(LOG_TAG, "convertJsonToFileListItem|fileNum!=fileListItem.size");
            }
            return fileList;
        } catch (Exception e) {
            // If parsing throws, fileList is still the initial empty list, because the only
            // reassignment is the parseArray result.
            LogUtil.e(LOG_TAG, "convertJsonToFileListItem|parse error:" + e + "|jsonObject:" + jsonObject);
        }
        return fileList;
    }

    /**
     * merge filelist from network and db
     */
    public static List<FileListItem> getMergedFileList(NetworkHelper.Response2 httpResponse,
                                                          int targetType, long targetId) {
        // Returns null for a null response, a non-200 status or a null parse result; otherwise
        // every parsed item gets canDelete and fileType set, and alreadyDownload set true when a
        // completed download matches.
        if (httpResponse == null) {
            LogUtil.e(LOG_TAG, "getMergedFileList|networkResponse=null");
            return null;
        }

        if (httpResponse.statusCode == 200) {
            /* 组装文件列表 */
            List<FileListItem> fileList = parseFileList(httpResponse.body);
            if (fileList == null) {
                LogUtil.e(LOG_TAG, "getMergedFileList|fileList == null");
                return null;
            }

            // Both lookups run once before the loop; getGroupId yields 0 for non-group types, and
            // the manager set is queried with targetId whatever the type.
            long groupId = getGroupId(targetType, targetId);
            Set<Long> groupManagerSet = getGroupMemberIds(targetId);
            // Completed file ids from the local file list database; an id may carry extra text
            // separated by #.
            Set<String> downloadFinishedSet = FileListDB.getInstance().getCompletedFileIds();

            for (FileListItem tempItem : fileList) {
                /*  更改FileListItem的AlreadyDownload属性 */
                for (String iterator : downloadFinishedSet) {
                    // For ids with # only the second #-separated piece is compared, e.g. "x#f12"
                    // gives "f12", and the test is a substring match, so fid "f1" also matches
                    // "f12". The flag is only ever set to true here, never cleared.
                    String substring;
                    if (iterator.contains("#")) {
                        substring = iterator.split("#")[1];
                    } else {
                        substring = iterator;
                    }
                    if (substring.contains(tempItem.getFid())) {
                        tempItem.setAlreadyDownload(substring.contains(tempItem.getFid()));
                        break;
                    }
                }

                // 更改FileListItem的CanDelete属性
                if (1 == targetType) {
                    // In single chats (type 1) only the uploader may delete, compared by upuid
                    // against the current user id; other types go through isFileRemovable.
                    tempItem.setCanDelete(tempItem.getUpuid() == AccountManager2.getInstance().getUserIdValue());
                } else {
                    tempItem.setCanDelete(isFileRemovable(tempItem, groupId, groupManagerSet));
                }
                // The file type is derived from the extension of the file name fn.
                tempItem.setFileType(FileTypes.getFileType(FileUtil2.getFileExtension(tempItem.getFn())));
            }
            return fileList;
        } else {
            LogUtil.e(LOG_TAG, "getMergedFileList|networkResponse.statusCode="
                    + httpResponse.statusCode);
            return null;
        }
    }

    /**
     * build the map param for get filelist
     */
    public static Map<String, String> buildFileListParams(int targetType, long targetId,
                                                             int start, int pageSize) {
        // Query parameters for the filelist GET: container, s as start offset and n as page size,
        // e.g. start 20 with pageSize 20 gives s=20 and n=20.
        Map<String, String> params = new HashMap<>();
        String container = createContainer(targetType, targetId);
        params.put("container", container);

        params.put("s", String.valueOf(start));
        params.put("n", String.valueOf(pageSize));

        return params;
    }

    /**
     * build the container string for the chat type
     */
    @Nullable
    public static String createContainer(int targetType, long targetKey) {
        // Types 1 and 7 build an ordered pair of the current user's imid and the peer, smaller
        // first, so both sides get the same key: imid 500 and target 300 give "300:500". Types 2
        // and 6 use the id alone. Any other type, or no current user, gives null, which callers
        // put into their requests unchanged.
        switch (targetType) {
            case 1:
            case 7:
                User user = AccountManager2.getInstance().getNowUser();
                if (null != user) {
                    long imId = user.imid;
                    return Math.min(imId, targetKey) + ":" + Math.max(imId, targetKey);
                } else {
                    LogUtil.e(LOG_TAG, "createContainer:user is null");
                    return null;
                }
            case 2:
            case 6:
                return String.valueOf(targetKey);
            default:
                LogUtil.e(LOG_TAG, "createContainer invalid targetType:" + targetType);
                return null;
        }
    }

    /**
     * is file removable
     */
    public static boolean isFileRemovable(FileListItem fileListItem, long groupId,
                                             Set<Long> groupManagerSet) {
        // Checks run in order: a null manager set denies; an uploader key equal to the current
        // user key allows; the current user id being in the manager set allows; otherwise the
        // result is whether the current user id equals groupId. A null item skips only the
        // uploader check.
        if (groupManagerSet == null) {
            LogUtil.e(LOG_TAG, "isFileRemovable|groupManagerImidSet=null");
            return false;
        }

        if (fileListItem != null) {
            if (!TextUtils.isEmpty(fileListItem.getUp())
                    && fileListItem.getUp().equals(AccountManager2.getInstance().getUserKey())) {
                return true;
            }
        }

        if (groupManagerSet.contains(AccountManager2.getInstance().getUserIdValue())) {
            return true;
        }

        return AccountManager2.getInstance().getUserIdValue() == groupId;
    }

    /**
     * get group id
     */
    public static long getGroupId(int chatType, long groupId) {
        // Only types 2 and 6 look up the group; the value returned is its createTime, or 0 when
        // the group is unknown or the type is not 2 or 6.
        if (chatType == 2 || chatType == 6) {
            Group group = GroupLogic.getInstance().getGroup(groupId);
            return group != null ? group.createTime : 0;
        } else {
            return 0;
        }
    }

    /**
     * get filelistitem from db
     */
    public static StateData getFileListItemFromDb(String fid) {
        // A null or empty fid returns null without touching the database.
        if (TextUtils.isEmpty(fid)) {
            LogUtil.e(LOG_TAG, "getFileListItemFromDBWithFid|fid=null");
            return null;
        }
        return FileListDB.getInstance().findByFid(fid);
    }

    /**
     * convert filelist to json string
     */
    public static String fileListToJson(List<FileListItem> fileListList) {
        // Serializes the items as a JSON array; a null list gives null.
        if (fileListList == null) {
            LogUtil.e(LOG_TAG, "convertFileListToJsonString|fileList=null");
            return null;
        }
        return JSON.toJSONString(fileListList.toArray(new FileListItem[0]));
    }

    /**
     * return group manager set
     *
     * @param groupId group id
     */
    public static Set<Long> getGroupMemberIds(long groupId) {
        // Collects the chatId of each manager returned for the group; duplicates collapse in the
        // set, and the DAO result is iterated directly, so it must not be null.
        List<GroupMember> groupMemberList = GroupMemberDao.getInstance().getManagers(groupId);
        Set<Long> ids = new HashSet<>();
        for (GroupMember member : groupMemberList) {
            ids.add(member.chatId);
        }
        return ids;
    }

    /**
     * delete file
     */
    public static int deleteFile(int targetType, long targetId, FileListItem fileListItem) {
        // Runs synchronously: builds a report, posts the single-fid body to the delete endpoint,
        // then reports success only when the JSON code is 0. The return is -1 when no body was
        // parsed (any non-200 status), otherwise the server code; fileListItem must be non-null.
        final FShareFileReport fShareFileReport = new FShareFileReport();
        fShareFileReport.setFileInfo(fileListItem.getFid(), targetId, targetType,
                fileListItem.getFs(), FileTypeUtil.getExtension(fileListItem.getFn()),
                3, fileListItem.getFn());
        long timeBeforeRequest = System.currentTimeMillis();
        String uri = ServerUrls.getInstance().fshareHost + "/v5/chat-session/delete/file";
        NetworkHelper.Response2 httpResponse = NetworkHelper.postJson
                (uri, buildSingleFidJson(targetType,targetId,fileListItem.getFid()));
        int jsonCode = parseDeleteResponse(httpResponse.body);
        reportResponse(fShareFileReport, jsonCode == 0, httpResponse, uri, timeBeforeRequest,
                8);
        return jsonCode;
    }

    /**
     * parse delete response
     * @param jsonObject  httpResponse
     * @return jsonCode
     */
    public static int parseDeleteResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return -1;
        }
        // getIntValue gives 0 when code is missing, so a body without code counts as success.
        int jsonCode = jsonObject.getIntValue("code");
        if (0 != jsonCode) {
            LogUtil.e(LOG_TAG, "parseDeleteJsonResponse|code!=0|jsonObject:" + jsonObject);
        }
        return jsonCode;
    }

    /**
     * forward file
     */
    public static FileForwardResponse forwardFile(String fid, String fn, long fs,
                                                     int targetType, int currentTargetType,
                                                     long targetId, long currentTargetId,
                                                     int fileCategory) {
        // Synchronous forward of one file from the chat given by targetType and targetId to the
        // one given by currentTargetType and currentTargetId; a non-200 status returns null
        // without any report.
        final FShareFileReport fShareFileReport = new FShareFileReport();
        fShareFileReport.setFileInfo(fid, targetId, targetType, fs,
                FileTypeUtil.getExtension(fn), 4, fn);
        // 判断在聊天的哪个地方进行分享，单聊，还是群聊
        if (currentTargetType == 1) {
            // The transfer option records where sharing happens: 3 when the current chat is type
            // 1, 4 for every other type.
            fShareFileReport.setTranOpt(3);
        } else {
            fShareFileReport.setTranOpt(4);
        }
        String uri = ServerUrls.getInstance().fshareHost + "/v5/chat-session/set/forward";
        long timeBeforeRequest = System.currentTimeMillis();
        NetworkHelper.Response2 httpResponse = NetworkHelper.postJson(uri,
                buildSingleForwardBody(fid, targetType, currentTargetType, targetId, currentTargetId,
                        fileCategory));

        if (httpResponse.statusCode != 200) {
            return null;
        }

        // targetId is passed as the source key and currentTargetId as the target key, so fromImid
        // and toImid follow that order.
        FileForwardResponse response = parseForwardResponse(targetId, currentTargetId,
                httpResponse.body);
        // A null parse result (no body, or code 0 with no files) skips the report and is returned
        // as is; otherwise success needs code 0 and a non-empty target fid.
        if (response != null) {
            reportResponse(fShareFileReport, response.code == 0 && !TextUtils.isEmpty(response.targetFid),
                    httpResponse, uri, timeBeforeRequest, 9);
        }
        return response;
    }

    public static String buildSingleForwardBody(String fid,int targetType,int currentTargetType,
                                                 long targetId,long currentTargetId,int fileCategory){
        // Wraps the single values in one-element arrays for buildForwardBody.
        return buildForwardBody(new String[]{fid},targetType,new int[]{currentTargetType},targetId,new long[]{currentTargetId},fileCategory);
    }
    public  static  String buildForwardBody(String []fids,int targetType,int []currentTargetTypes,
                                            long targetId,long []currentTargetIds,int fileCategory){

        // Builds source_container, a targets array holding exactly one object with target_zone
        // "chat-session" and a target_container array, and a files array of fid and category
        // pairs.
        JSONObject jsonObject=new JSONObject();
        String source_container= createContainer(targetType,targetId);
        jsonObject.put("source_container",source_container);

        JSONArray targets=new JSONArray();
        jsonObject.put("targets",targets);

        JSONObject target=new JSONObject();
        targets.add(target);
        target.put("target_zone","chat-session");
        JSONArray target_container=new JSONArray();
        target.put("target_container",target_container);

        // Types and ids are paired by index, so currentTargetIds needs at least as many entries as
        // currentTargetTypes; e.g. types {1, 2} with ids {300, 12345} give containers "300:500"
        // and "12345" for a user with imid 500.
        for(int i=0;i<currentTargetTypes.length;i++){
            target_container.add(createContainer(currentTargetTypes[i],currentTargetIds[i]));
        }
        JSONArray owns=new JSONArray();
        jsonObject.put("files",owns);
        // Every fid is sent with the same category value.
        for(String fid:fids){
            JSONObject own=new JSONObject();
            own.put("fid",fid);
            own.put("category",fileCategory);
            owns.add(own);
        }
        return jsonObject.toString();
    }

     /**
     * parse forward response json
     * @param imInfoObj  httpResponse
     */
    @Nullable
    public static FileForwardResponse parseForwardResponse(long sourceKey, long targetKey,
                                                               JSONObject imInfoObj) {
        // A null body gives null; a non-zero code gives a response carrying only that code; code 0
        // with a missing or empty files array gives null; otherwise only the first element of
        // files is read.
        if (imInfoObj == null) {
            return null;
        }
        FileForwardResponse response = new FileForwardResponse();
        response.code = imInfoObj.getInteger("code");
        if (response.code != 0) {
            return response;
        }

        JSONArray files = imInfoObj.getJSONArray("files");
        if (files == null || files.isEmpty()) {
            return null;
        }

        JSONObject filesInfo = files.getJSONObject(0);
        response.code = 0;
        response.sourceFid = filesInfo.getString("src_fid");
        response.targetFid = filesInfo.getString("target_fid");
        // These keys come from the caller, not from the JSON.
        response.fromImid = sourceKey;
        response.toImid = targetKey;
        response.version = filesInfo.getString("version");
        response.authority = filesInfo.getInteger("authority");

        return response;
    }

    /**
     * 转发返回参数结果
     */
    public static class FileForwardResponse {
        /**
         * forwardFile treats 0 as success, together with a non-empty targetFid.
         */
        public int code;
        /**
         * Read from the first file's authority field when code is 0; stays 0 otherwise.
         */
        public int authority;
        public String sourceFid = null;
        public String targetFid = null;
        public long fromImid = 0;
        public long toImid = 0;
        public String version = null;

        @Override
        public String toString() {
            return "FileForwardResponse{" +
                    "code=" + code +
                    ", sourceFid='" + sourceFid + '\'' +
                    ", targetFid='" + targetFid + '\'' +
                    ", fromImid=" + fromImid +
                    ", toImid=" + toImid +
                    ", version='" + version + '\'' +
                    ", authority=" + authority +
                    '}';
        }
    }

    /**
     * report request result
     */
    public static void reportResponse(final FShareFileReport fShareFileReport, boolean errorNo,
                                       NetworkHelper.Response2 response,
                                       String uri, long timeBeforeRequest,
                                       int transType) {
        // A null report is ignored. Success needs status 200 and errorNo true; the request then
        // becomes one TransferProcess from timeBeforeRequest to now. Otherwise an HttpFailureInfo
        // stores the status and error message. Either path resolves the uri host by DNS, and the
        // report is sent in both cases.
        if (fShareFileReport == null) {
            return;
        }

        String headers = headersToString(response.headers);
        //网络请求正常
        if (response.statusCode == 200 && errorNo) {
            //将成功请求纳入进度信息
            fShareFileReport.addProcess(new TransferProcess(transType, timeBeforeRequest,
                    System.currentTimeMillis(), 1, resolveHostAddress(uri)));
        } else {
            String msg = response.errorMessage;
            // The proxy field takes the http.proxyHost system property, falling back to
            // https.proxyHost when it is unset.
            fShareFileReport.httpError = new HttpFailureInfo(transType,
                    "" + response.statusCode,
                    response.statusCode + "",
                    "", headers, msg, null, System.getProperty("http.proxyHost") == null ?
                    System.getProperty("https.proxyHost") : System.getProperty("http.proxyHost"), 1,
                    resolveHostAddress(uri));
        }

        fShareFileReport.report();
    }

    /**
     * deals with httpresponse headers and fill it to string
     * @param headers param
     */
    public static String headersToString(HttpHeader[] headers) {
        // Each non-null header becomes "name:value" followed by a newline, e.g. two headers give
        // "A:1\nB:2\n"; a null array gives an empty string.
        StringBuilder headerString = new StringBuilder();
        if (headers != null) {
            for (HttpHeader header : headers) {
                if (header != null) {
                    headerString.append(header.getName()).append(":").append(header.getValue()).append("\n");
                }
            }
        }
        return headerString.toString();
    }

    /**
     * @return ip
     */
    public static String resolveHostAddress(String uri) {
        // Blocking DNS lookup of the uri host; returns one textual IP, or null when the host
        // cannot be resolved.
        String hostAddress;
        try {
            String host = Uri.parse(uri).getHost();
            hostAddress = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            LogUtil.e(LOG_TAG, "", e);
            hostAddress = null;
        }

        return hostAddress;
    }

    /**
     * get file list with groupPage
     */
    public static List<FileListItem> getFileList(int targetType, long targetId, int startPos,
                                                    int pageSize) {
        // Synchronous page fetch that reports, then merges. A missing body counts as code 0, so
        // success then rests on the status alone; since reporting comes first, a 200 reply with
        // code 0 is reported as success even if the list later fails to parse.
        final FShareFileReport fShareFileReport = new FShareFileReport();
        fShareFileReport.setFileInfo("", targetId, targetType, 0, "",
                7, "");

        String uri = ServerUrls.getInstance().fshareHost + "/v5/chat-session/get/filelist";
        long timeBeforeRequest = System.currentTimeMillis();

        NetworkHelper.Response2 networkResponse = NetworkHelper.getJson(uri,
                buildFileListParams(targetType, targetId, startPos, pageSize));

        int jsonCode = networkResponse.body != null ?
                networkResponse.body.getInteger("code") : 0;

        boolean isSuccess = networkResponse.statusCode == 200 && jsonCode == 0;
        reportResponse(fShareFileReport, isSuccess, networkResponse, uri,
                timeBeforeRequest, 28);

        return getMergedFileList(networkResponse, targetType, targetId);
    }

    /**
     * get the cordinator entry
     */
    public static void fetchCoordinatorEntryWithCallback(@Nullable FShareFile fileShare, final ResultCallback callback) {
        // Asynchronous: the method returns at once, and the callback later gets the JSON code on a
        // 200 reply or the HTTP status otherwise, plus the raw body. A null fileShare returns
        // without calling the callback.
        if (fileShare == null) {
            LogUtil.e(LOG_TAG, "fShareFile == null");
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // On a JSONException the method returns without sending or calling back.
            jSONObject.put("container", createContainer(fileShare.targetType, fileShare.targetId));
            jSONObject.put("fid", fileShare.fileId);
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "getCordinatorEntry", e);
            return;
        }
        final long startTime = System.currentTimeMillis();
        final String uri = ServerUrls.getInstance().fshareHost + "/v5/chat-session/get/coordinatorEntry";
        // The report is built before sending and finished in whichever handler runs.
        final FShareFileReport report = createReport(fileShare);
        LogUtil.w(LOG_TAG, "getCordinatorEntry:" + jSONObject);
        HttpClient.getInstance().postAsync
                (uri, jSONObject.toString(), null,
                        new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, HttpHeader[] headers, String body) {
                                LogUtil.e(LOG_TAG, "getCordinatorEntry：" + body);
                                // jsonCode stays 0 for non-200 replies, so success in the report
                                // then rests only on the status check inside
                                // reportCoordinatorResult.
                                int jsonCode = 0;
                                if (statusCode == 200) {
                                    jsonCode = JSON.parseObject(body).getInteger("code");
                                    callback.onResult(jsonCode, body);
                                } else {
                                    callback.onResult(statusCode, body);
                                }
                                reportCoordinatorResult(report, jsonCode == 0, uri,
                                        28,
                                        statusCode, jsonCode, startTime, headers);
                            }

                            @Override
                            public void onFailure(int statusCode, HttpHeader[] headers, String body) {
                                LogUtil.e(LOG_TAG, "getCordinatorEntry:" + jSONObject);
                                callback.onResult(statusCode, body);
                                // errorNo is passed as true, so reportCoordinatorResult records
                                // success only if the status is 200 and a failure entry otherwise.
                                reportCoordinatorResult(report, true, uri,
                                        28,
                                        statusCode, 0, startTime, headers);
                            }
                        });
    }

    /**
     * 获取协助编辑入口
     */
    public static void fetchCoordinatorEntry(@Nullable FShareFile fileShare) {
        // Same request as fetchCoordinatorEntryWithCallback, but the outcome is posted as a
        // GetCordinatoryEntryEvent on the application event bus instead of a callback; a null
        // fileShare posts nothing.
        if (fileShare == null) {
            LogUtil.e(LOG_TAG, "fShareFile == null");
            return;
        }

        JSONObject jSONObject=new JSONObject();
        try {
            jSONObject.put("container", createContainer(fileShare.targetType, fileShare.targetId));
            jSONObject.put("fid", fileShare.fileId);
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "getCordinatorEntry", e);
            return;
        }

        final long startTime = System.currentTimeMillis();
        final String uri = ServerUrls.getInstance().fshareHost + "/v5/chat-session/get/coordinatorEntry";
        final FShareFileReport report = createReport(fileShare);
        LogUtil.w(LOG_TAG, "getCordinatorEntry:" + jSONObject);
        HttpClient.getInstance().postAsync
                (uri, jSONObject.toString(), null,
                        new HttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                                LogUtil.e(LOG_TAG, "getCordinatorEntry：" + response);
                                GetCordinatoryEntryEvent cordinatoryEntryEvent = new GetCordinatoryEntryEvent();
                                if (statusCode == 200) {
                                    JSONObject result = JSON.parseObject(response);
                                    // On 200 the event code is the JSON code, and authority plus
                                    // the preview and edit URLs are filled only when that code is
                                    // 0; on another status the status takes the code's place.
                                    cordinatoryEntryEvent.setCode(result.getInteger("code"));

                                    if (cordinatoryEntryEvent.getCode() == 0) {
                                        cordinatoryEntryEvent.setAuthority(result.getInteger("authority"));
                                        cordinatoryEntryEvent.setPreviewEntryUrl(result.getString("preview_entry_url"));
                                        cordinatoryEntryEvent.setEditEntryUrl(result.getString("edit_entry_url"));
                                    }
                                } else {
                                    cordinatoryEntryEvent.setCode(statusCode);
                                }
                                
                                HiApplication.getInstance().ottoEventPost(cordinatoryEntryEvent);
                                reportCoordinatorResult(report, cordinatoryEntryEvent.getCode() == 0, uri, 28, statusCode, cordinatoryEntryEvent.getCode(),
                                        startTime, headers);
                            }

                            @Override
                            public void onFailure(int status, HttpHeader[] headers, String errorerror) {
                                LogUtil.e(LOG_TAG, "getCordinatorEntry:" + jSONObject);
                                GetCordinatoryEntryEvent cordinatoryEntryEvent = new GetCordinatoryEntryEvent();
                                // Subscribers get only the status as code, with no URLs or
                                // authority.
                                cordinatoryEntryEvent.setCode(status);
                                HiApplication.getInstance().ottoEventPost(cordinatoryEntryEvent);
                                reportCoordinatorResult(report, true, uri, 28, status, 0, startTime, headers);
                            }
                        });
    }

    /**
     * create report
     */
    public static FShareFileReport createReport(FShareFile fileShare) {
        // Gives null for a null fileShare, which reportCoordinatorResult then ignores; otherwise
        // the report carries the file id, chat, size, extension and name with operation code 6 and
        // transfer option 9.
        if (fileShare == null) {
            return null;
        }

        final FShareFileReport fShareFileReport = new FShareFileReport();
        fShareFileReport.setFileInfo(fileShare.fileId, fileShare.targetId, fileShare.targetType,
                fileShare.fileSize, FileTypeUtil.getExtension(fileShare.fileName),
                6, fileShare.fileName);
        fShareFileReport.setTranOpt(9);
        return fShareFileReport;
    }

    public static void setFShareFile(FShareFile file) {
        // Sets the shared file that the next openFileInApp hands to NativeFileModule.
        fShareFile = file;
    }
    /**
     * 打开转码的文件
     */
    public static void getFilePreviewUrl(final HttpDownloadFile file,final ResultCallback callback) {
        // 无网络
        if (!NetworkUtil2.checkNetworkAvailable()) {
            // Without network the callback is never called, so callers get no result in that case.
            return;
        }

        // rldoc_editor files need no request: the preview URL is searchHostV2 plus
        // RLDOC_EDITOR_PATH with fileId set to the secondary fid, stored on the file and passed on
        // with code 0 before returning.
        if ("rldoc_editor".equalsIgnoreCase(file.getSource())) {
            //人聊协同文件
            final Uri.Builder builder = Uri.parse(ServerUrls.getInstance().searchHostV2 + RLDOC_EDITOR_PATH).buildUpon();
            builder.appendQueryParameter("fileId", file.getSecFid());
            file.setPreviewUrl(builder.toString());
            callback.onResult(0,builder.toString());
            return;
        }

        /**其他类型转码文件，请求服务器获取文件url，如果文件已转码，则返回有效的文件url，文件不存在或未转码则返回错误码*/
        HashMap<String, String> params = new HashMap<>();
        // buildPreviewParams fills params in place and returns the endpoint to call.
        String url = buildPreviewParams(file,params);

        SearchHttpClient.getInstance().searchFilePreview(url, params, new SearchResultListener() {
            @Override
            public void onResult(@NonNull String url,@NonNull String responseData) {
                LogUtil.d(LOG_TAG, "getFilePreviewUrl onSuccess: responseData " + responseData);
                // A non-empty reply is the preview URL itself, stored on the file and passed on
                // with code 0; an empty reply is only logged, and the callback is not called.
                if (!TextUtils.isEmpty(responseData)) {
                    file.setPreviewUrl(responseData);
                    callback.onResult(0,responseData);
                } else {
                    LogUtil.w(LOG_TAG, "getFilePreviewUrl onSuccess:get preview params failed");
                }
            }

            @Override
            public void onStatus(int status, int sid) {
                LogUtil.e(LOG_TAG, "getFilePreviewUrl onFail: code " + status);
                // Codes 81010 and 70002 show a toast that the file cannot be previewed, 31015 one
                // that it does not exist; every status, these included, reaches the callback with
                // an empty string.
                if (status == 81010 || status == 70002) {
                    //文件不支持转码
                    Utils.postToastText("此文件不支持预览");
                } else if (status == 31015) {
                    Utils.postToastText("文件不存在");
                }
                callback.onResult(status,"");
            }
        });
    }

    public static String buildPreviewParams(HttpDownloadFile file,HashMap<String, String> params){
        // params ends up with fileId, action=view, container, version, isMobile=1 and source, plus
        // fileSource for the rldoc and chat sources.
        params.put("fileId", file.getFid());
        params.put("action", "view");
        // Chat type "0" gets an ordered pair of the current user id and the chat id, smaller
        // first, e.g. user 500 and chat 300 give "300:500"; there the chat id must parse as a
        // long. Other types send the chat id as is.
        String chatId = TextUtils.equals(file.getChatType(), "0") ? Math.min(AccountManager2.getInstance().getUserIdValue(), Long.parseLong(file.getChatid())) +
                ":" + Math.max(AccountManager2.getInstance().getUserIdValue(), Long.parseLong(file.getChatid())) : file.getChatid();
        params.put("container", chatId);
        // Only files whose source is exactly "chat" request the NEWEST version; others send an
        // empty version.
        String downloadVersion = TextUtils.equals(file.getSource(), "chat") ? "NEWEST" : "";//从聊天打开，下载最新版本
        params.put("version", downloadVersion);
        params.put("isMobile", "1");
        String url;
        // rldoc sends source "person" with fileSource 1 and chat sends fileSource 3, both on the
        // v2 path; any other source is sent as given, with no fileSource, on the v1 path.
        if ("rldoc".equalsIgnoreCase(file.getSource())) {//统一文件管理
            params.put("source", "person");
            params.put("fileSource", "1");
            url = ServerUrls.getInstance().searchHostV2 + WOS_CALL_V2_PATH;
        } else if ("chat".equalsIgnoreCase(file.getSource())) {//聊天文件
            params.put("source", file.getSource());
            params.put("fileSource", "3");
            url = ServerUrls.getInstance().searchHostV2 + WOS_CALL_V2_PATH;
        } else {//网盘文件
            params.put("source", file.getSource());
            url = ServerUrls.getInstance().searchHostV2 + WOS_CALL_V1_PATH;
        }
        return url;
    }

    /**
     * jump to open webview
     * @param baseActivity activity
     * @param url url
     * @param title title
     * @param fileJumpType fileJumpType
     */
    public static void launchHiApp(Context baseActivity, String url, String title,
                                      int fileJumpType) {
        // Opens the URL in the in-app web activity and counts a file-card open; unlike
        // openFileInApp it does not pass fShareFile or chatInformation to NativeFileModule.
        HiAppActivity.launchHiAppActivity(baseActivity, url, true, title);
        /*  打开文件统计 */
        BusinessReport.reportFileCard();
    }

    /**
     * jump to open webview
     * @param baseActivity activity
     * @param url url
     * @param title title
     */
    public static void openFileInApp(Context baseActivity, String url, String title) {
        // The shared static file and chat information are copied to NativeFileModule before the
        // activity starts, so they must be set beforehand; whatever was set last is used.
        NativeFileModule.setFShareFile(fShareFile);
        NativeFileModule.chatInformation = chatInformation;
        HiAppActivity.launchHiAppActivity(baseActivity, url, true, title);
        /*  打开文件统计 */
        BusinessReport.reportFileCard();
    }

    /**
     * 文件“已使用其他应用打开”统计
     */
    public static void reportFileOpen(FShareFile fileShare) {
        // Sends a one-off report that marks the file as opened by another app, with operation code
        // 8; fileShare must be non-null.
        FShareFileReport fShareFileReport = new FShareFileReport();
        fShareFileReport.setOpenedByOtherApp(true);
        fShareFileReport.setFileInfo(fileShare.fileId, fileShare.targetId, fileShare.targetType,
                fileShare.fileSize, FileTypeUtil.getExtension(fileShare.fileName),
                8, fileShare.fileName);
        fShareFileReport.report();
    }

    /**
     * report cordinator result to the server
     */
    public static void reportCoordinatorResult(FShareFileReport fShareFileReport,
                                                   boolean errorNo, String uri, int operName,
                                                   int statuscode, int code, long startTime,
                                                   HttpHeader[] headers) {
        // Same shape as reportResponse but driven by a raw status and JSON code instead of a
        // Response2; success needs status 200 and errorNo true, and a failure entry stores the
        // status and JSON code with no error message.
        if (fShareFileReport == null) {
            return;
        }
        String headersStr = headersToString(headers);
        if (statuscode == 200 && errorNo) {
            fShareFileReport.addProcess(new TransferProcess(operName, startTime,
                    System.currentTimeMillis(), 1, resolveHostAddress(uri)));
        } else {
            fShareFileReport.httpError =
                    new HttpFailureInfo(operName, "" + statuscode,
                            code + "",
                            "", headersStr, null, null,
                            System.getProperty("http.proxyHost") == null ? System.getProperty("https.proxyHost")
                                    : System.getProperty("http.proxyHost"),
                            1, resolveHostAddress(uri));
        }
        fShareFileReport.report();
    }


    /**获取聊天信息*/
    public static ChatInformation getChatInformation(long userId, long unredictMessageId, int chatType,
                                                              long toUserId, String msgId, long timestamp, int type,int extraProperty) {
        // extraProperty picks the store: 2 searches the group message table and 6 the topic
        // message table, each passing that same value on; any other value, or no matching message,
        // returns null.
        switch (extraProperty) {
            case 2:
                MessageChat messageChat = GroupMessageDbUtil.getInstance().findByFields(userId,
                        unredictMessageId,
                        chatType,
                        toUserId,
                        msgId,
                        timestamp,
                        type,
                        2);
                // The found message's own msgId is used, not the msgId argument.
                if (messageChat != null)
                    return ChatLogic.createChatInformation(toUserId, messageChat.getMsgId(), messageChat);
                break;
            case 6:
                MessageChat messageChat2 = TopicMessageDBUtil.getInstance().findByFields(userId,
                        unredictMessageId,
                        chatType,
                        toUserId,
                        msgId,
                        timestamp,
                        type,
                        6);
                if (messageChat2 != null)
                    return ChatLogic.createChatInformation(toUserId, messageChat2.getMsgId(), messageChat2);
                break;

        }
        return null;
    }
    /**获取单聊聊天信息*/
    public static ChatInformation getChatInformationByMember(long userId, long unredictMessageId, int chatType,
                                                  long toUserId, String msgId, boolean isRead, int type) {
        // Single-chat lookup in the message database with the last argument fixed at 1; returns
        // null when nothing matches, otherwise chat information built from the stored message and
        // its msgId.
        MessageChat messageChat = MessageDBUtil.getInstance().findByIdentity(userId,
                unredictMessageId,
                chatType,
                toUserId,
                msgId,
                isRead,
                type, 1);
        return messageChat != null
                ? ChatLogic.createChatInformation(toUserId, messageChat.getMsgId(), messageChat) : null;
    }



}
