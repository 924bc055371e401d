/*
 * Sends search requests over the shared HttpClient and turns each JSON reply into a callback
 * carrying either a parsed entity or a numeric code with a string resource for the message. Every
 * request method follows one scheme: an empty body or missing payload gives 444 with the no-result
 * message, a recognised server error code is passed through with its own message, other codes and
 * JSONException give 180100, and transport failures pass the HTTP status with the network-error
 * message. searchSimple and searchGlobalDefault only fill in default headers or the default query
 * URL before delegating.
 */
package search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.search.entity.json.FileSearchDownloadResultJsonEntity;
import com.baidu.hi.search.entity.json.FileSearchPreviewResultJsonEntity;
import com.baidu.hi.search.entity.json.FileSearchResultJsonEntity;
import com.baidu.hi.search.entity.json.GlobalFileSearchResultJsonEntity;
import com.baidu.hi.search.entity.json.SearchResultJsonEntity;
import com.baidu.hi.utils.LogUtil;

import app.bos.client.HttpClient;
import app.dns.ServerUrls;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import net.HttpResponseHandler;

import java.util.Map;

public class SearchHttpClient {

    /**
     * Log tag shared by every request and response log line in this class.
     */
    public static final String TAG = "HttpSearch";

    /**
     * Third argument of the RetryPolicy passed by search, searchFile and searchGlobal;
     * searchFileDownload and searchFilePreview send their requests without a RetryPolicy.
     */
    public static final int TIMEOUT_MS = 3000;

    /**
     * Created lazily by getInstance; volatile so that double-checked locking publishes a fully
     * constructed object to other threads.
     */
    public static volatile SearchHttpClient instance;

    /**
     * get instance
     */
    public static SearchHttpClient getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (SearchHttpClient.class) {
                if (instance == null) {
                    instance = new SearchHttpClient();
                }
            }
        }

        return instance;
    }

    /**
     * parse
     *
     * @param data data
     * @return FileSearchPreviewResultJsonEntity
     */
    public FileSearchPreviewResultJsonEntity parsePreviewResult(final String data) {
        // Returns null for a null or empty body; searchFilePreview checks for emptiness before
        // calling, so it always gets an entity back from here.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        FileSearchPreviewResultJsonEntity entity = new FileSearchPreviewResultJsonEntity();
        // The body must be a JSON object; a malformed body raises JSONException, which
        // searchFilePreview catches and reports as 180100.
        JSONObject object = (JSONObject) JSON.parse(data);
        entity.setErrno(object.getInteger("errno"));

        // On a non-zero errno only the message is copied and result stays unset, so callers must
        // read errno before result.
        if (entity.getErrno() != 0) { // fail
            entity.setErrmsg(object.getString("errmsg"));
            return entity;
        }
        // Only the result object is mapped, into FilePreviewResult; other top-level fields besides
        // errno and errmsg are not read.
        entity.setResult(object.getObject("result",
                FileSearchPreviewResultJsonEntity.FilePreviewResult.class));
        return entity;
    }

    /**
     * post 方式搜索
     *
     * @param url 地址
     * @param params 参数
     * @param headers HttpHeader
     * @param callback 回调
     */
    public void search(final String url, final org.json.JSONObject params, HttpHeader[] headers, final
    SearchCallback2 callback) {
        // A null header array falls back to the default search headers, which is how searchSimple
        // gets its headers.
        if (headers == null) {
            headers = SearchParams.getDefaultHeaders();
        }

        // params is sent as its JSON string; a null params sends a null body.
        HttpClient.getInstance().post(url, params == null ? null : params.toString(), headers,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        // The HTTP status is not inspected here; a reply the client delivers as
                        // success is judged only by its body and its code field.
                        if (TextUtils.isEmpty(response)) {
                            if (callback != null) {
                                callback.onFailure(444,
                                        R.string.search_no_result_fail);
                            }
                            return;
                        }

                        LogUtil.d(TAG, "search response: " + response);
                        // The body is parsed even when callback is null; only the reporting is
                        // skipped in that case.
                        try {
                            SearchResultJsonEntity searchResultEntity = JSON.parseObject(response,
                                    SearchResultJsonEntity.class);
                            if (callback != null) {
                                if (searchResultEntity == null) {
                                    callback.onFailure(444,
                                            R.string.search_no_result_fail);
                                    return;
                                }
                                // Codes 18000, 18001, 18002, 18010, 18011 and 18050 are forwarded
                                // unchanged, each with its own message; any other non-zero code,
                                // for example 5, is reported as 180100.
                                switch (searchResultEntity.getCode()) {
                                    case 0:
                                        // A code of 0 still fails with 444 when the data section
                                        // is missing, so onSuccess always receives an entity that
                                        // has data.
                                        if (searchResultEntity.getDataEntity() == null) {
                                            callback.onFailure(444,
                                                    R.string.search_no_result_fail);
                                            return;
                                        }
                                        // The query and qid are read from the reply and passed to
                                        // onSuccess along with the whole entity.
                                        callback.onSuccess(searchResultEntity.getQuery(),
                                                searchResultEntity.getQid(), searchResultEntity);
                                        return;

                                    case 18011:
                                        callback.onFailure(18011,
                                                R.string.search_auth_fail);
                                        return;
                                    case 18000:
                                        callback.onFailure(18000,
                                                R.string.search_bduss_fail);
                                        return;
                                    case 18010:
                                        callback.onFailure(18010,
                                                R.string.search_corp_fail);
                                        return;
                                    case 18002:
                                        callback.onFailure(18002,
                                                R.string.search_param_fail);
                                        return;
                                    case 18001:
                                        callback.onFailure(18001,
                                                R.string.search_power_fail);
                                        return;
                                    case 18050:
                                        callback.onFailure(18050,
                                                R.string.search_server_fail);
                                        return;
                                    default:
                                        callback.onFailure(180100,
                                                R.string.search_unkown_fail);
                                        return;
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is logged and reported with the same 180100 code used
                            // for an unrecognised server code.
                            LogUtil.e(TAG, "", e);
                            if (callback != null) {
                                callback.onFailure(180100, R.string.search_unkown_fail);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                        // Transport failures forward the HTTP status itself as the code, paired
                        // with the network-error message.
                        LogUtil.e(TAG, "code: " + statusCode + " url: " + url);
                        if (callback != null) {
                            callback.onFailure(statusCode, R.string.search_net_fail);
                        }
                    }
                }, new RetryPolicy(1, 1, TIMEOUT_MS));
    }

    /**
     * get url 方式 file下载搜索
     *
     * @param url 地址 params 参数 callback 回调
     */
    public void searchFileDownload(final String url, final Map<String, String> params, final
    SearchResultListener callback) {
        // Both the URL and the parameter map are logged before the request is sent.
        LogUtil.d(TAG, "startFileDownloadSearch: url " + url);
        LogUtil.d(TAG, "startFileDownloadSearch: params " + params);
        // Sent as a GET with params as the query and the default headers, without a RetryPolicy.
        HttpClient.getInstance().get(url, params, SearchParams.getDefaultHeaders(),
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, final HttpHeader[] headers,
                                          final String response) {
                        // Failures go to onStatus and a success to onResult with a single download
                        // URL, but the code mapping matches search.
                        if (TextUtils.isEmpty(response)) {
                            if (callback != null) {
                                callback.onStatus(444,
                                        R.string.search_no_result_fail);
                            }
                            return;
                        }

                        LogUtil.d(TAG, "startFileDownloadSearch search response: " + response);
                        try {
                            // Mapped straight into FileSearchDownloadResultJsonEntity; a null
                            // result from parsing reports 444 like an empty body.
                            FileSearchDownloadResultJsonEntity entity = JSON.parseObject(response,
                                    FileSearchDownloadResultJsonEntity.class);
                            if (callback != null) {
                                if (entity == null) {
                                    callback.onStatus(444,
                                            R.string.search_no_result_fail);
                                    return;
                                }

                                // The switch reads errno rather than code, since the file replies
                                // are mapped into entities with their own errno field.
                                switch (entity.getErrno()) {
                                    case 0:
                                        // A zero errno with no result reports 444; otherwise
                                        // errmsg and the URL of the download result are handed to
                                        // onResult.
                                        if (entity.getResult() == null) {
                                            callback.onStatus(444,
                                                    R.string.search_no_result_fail);
                                            return;
                                        }
                                        callback.onResult(entity.getErrmsg(), entity
                                                .getFileDownloadResult().getUrl());
                                        return;

                                    case 18011:
                                        callback.onStatus(18011,
                                                R.string.search_auth_fail);
                                        return;
                                    case 18000:
                                        callback.onStatus(18000,
                                                R.string.search_bduss_fail);
                                        return;
                                    case 18010:
                                        callback.onStatus(18010,
                                                R.string.search_corp_fail);
                                        return;
                                    case 18002:
                                        callback.onStatus(18002,
                                                R.string.search_param_fail);
                                        return;
                                    case 18001:
                                        callback.onStatus(18001,
                                                R.string.search_power_fail);
                                        return;
                                    case 18050:
                                        callback.onStatus(18050,
                                                R.string.search_server_fail);
                                        return;
                                    default:
                                        callback.onStatus(180100,
                                                R.string.search_unkown_fail);
                                        return;
                                }
                            }
                        } catch (JSONException exception) {
                            // A parse error is logged and reported as 180100, the same code as an
                            // unrecognised errno.
                            LogUtil.e(TAG, "", exception);
                            if (callback != null) {
                                callback.onStatus(180100, R.string.search_unkown_fail);
                            }
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode,
                                          final HttpHeader[] headers,
                                          final String response) {
                        // Logs the request URL with the status so failed downloads can be matched
                        // to their request.
                        LogUtil.e(TAG, "startFileDownloadSearch code: " + statusCode
                                + " url: " + url);
                        if (callback != null) {
                            // Transport failures forward the HTTP status itself with the
                            // network-error message.
                            callback.onStatus(statusCode, R.string.search_net_fail);
                        }
                    }
                });
    }

    /**
     * get url 方式 file预览搜索
     *
     * @param url 地址 params 参数 callback 回调
     */
    public void searchFilePreview(final String url, final Map<String, String> params, final
    SearchResultListener callback) {
        LogUtil.d(TAG, "startFilePreviewSearch: url " + url);
        LogUtil.d(TAG, "startFilePreviewSearch: params " + params);
        // Also a GET without a RetryPolicy; the reply goes through parsePreviewResult instead of
        // being mapped straight into an entity class.
        HttpClient.getInstance().get(url, params, SearchParams.getDefaultHeaders(),
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        if (TextUtils.isEmpty(response)) {
                            if (callback != null) {
                                callback.onStatus(444,
                                        R.string.search_no_result_fail);
                            }
                            return;
                        }

                        try {
                            // The emptiness check above means parsePreviewResult returns a
                            // non-null entity here; a malformed body throws JSONException instead.
                            FileSearchPreviewResultJsonEntity entity = parsePreviewResult(response);
                            LogUtil.d(TAG, "startFilePreviewSearch onSuccess: entity "
                                    + entity.toString());
                            if (null != callback) {
                                // Recognised codes match the other methods, but the default branch
                                // forwards the server's own errno, for example 7 stays 7, with the
                                // unknown-error message instead of 180100.
                                switch (entity.getErrno()) {
                                    case 0:
                                        if (entity.getResult() == null) {
                                            callback.onStatus(444,
                                                    R.string.search_no_result_fail);
                                            return;
                                        }
                                        // errmsg is passed as the first argument even on success,
                                        // together with the preview URL.
                                        callback.onResult(entity.getErrmsg(),
                                                entity.getResult().getUrl());
                                        return;

                                    case 18011:
                                        callback.onStatus(18011,
                                                R.string.search_auth_fail);
                                        return;
                                    case 18000:
                                        callback.onStatus(18000,
                                                R.string.search_bduss_fail);
                                        return;
                                    case 18010:
                                        callback.onStatus(18010,
                                                R.string.search_corp_fail);
                                        return;
                                    case 18002:
                                        callback.onStatus(18002,
                                                R.string.search_param_fail);
                                        return;
                                    case 18001:
                                        callback.onStatus(18001,
                                                R.string.search_power_fail);
                                        return;
                                    case 18050:
                                        callback.onStatus(18050,
                                                R.string.search_server_fail);
                                        return;
                                    default:
                                        callback.onStatus(entity.getErrno(),
                                                R.string.search_unkown_fail);
                                        return;
                                }
                            }
                        } catch (JSONException e) {
                            // JSON errors from parsePreviewResult land here and are reported as
                            // 180100.
                            LogUtil.e(TAG, "", e);
                            if (callback != null) {
                                callback.onStatus(180100, R.string.search_unkown_fail);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                        LogUtil.e(TAG, "startFilePreviewSearch code: " + statusCode
                                + " url: " + url);
                        // Transport failures forward the HTTP status with the network-error
                        // message.
                        if (callback != null) {
                            callback.onStatus(statusCode, R.string.search_net_fail);
                        }
                    }
                });
    }

    /**
     * get url 方式搜索
     *
     * @param url 地址
     * @param params 参数
     * @param callback 回调
     */
    public void searchFile(final String url, final Map<String, String> params, final
    FileSearchListener callback) {
        LogUtil.d(TAG, "startFileSearch: url " + url);
        LogUtil.d(TAG, "startFileSearch: params " + params);
        // Uses getWithRetry with the same RetryPolicy as search, unlike the download and preview
        // requests.
        HttpClient.getInstance().getWithRetry(url, params, SearchParams.getDefaultHeaders(),
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        if (TextUtils.isEmpty(response)) {
                            if (callback != null) {
                                callback.onStatus(444,
                                        R.string.search_no_result_fail);
                            }
                            return;
                        }

                        LogUtil.d(TAG, "startFileSearch search response: " + response);
                        try {
                            // Mapped straight into FileSearchResultJsonEntity; the status is not
                            // checked, only the body.
                            FileSearchResultJsonEntity entity = JSON.parseObject(response,
                                    FileSearchResultJsonEntity.class);
                            LogUtil.d(TAG, "onSuccess: entity " + entity.toString());
                            if (null != callback) {
                                // Same mapping as the other file requests: 0 is success, the six
                                // recognised codes pass through, anything else becomes 180100.
                                switch (entity.getErrno()) {
                                    case 0:
                                        // A zero errno with no result reports 444 rather than
                                        // calling onFileResult.
                                        if (entity.getResult() == null) {
                                            callback.onStatus(444,
                                                    R.string.search_no_result_fail);
                                            return;
                                        }
                                        GlobalFileSearchResultJsonEntity result =
                                                entity.getGlobalFileSearchResultJsonEntity();
                                        // The query id and parent query id are joined by a comma,
                                        // for example 12 and 7 give "12,7", and passed with the
                                        // query keyword to onFileResult.
                                        String qids = result.getQueryId() + ","
                                                + result.getQueryParentId();
                                        callback.onFileResult(result.getQueryKw(), qids, entity);
                                        return;

                                    case 18011:
                                        callback.onStatus(18011,
                                                R.string.search_auth_fail);
                                        return;
                                    case 18000:
                                        callback.onStatus(18000,
                                                R.string.search_bduss_fail);
                                        return;
                                    case 18010:
                                        callback.onStatus(18010,
                                                R.string.search_corp_fail);
                                        return;
                                    case 18002:
                                        callback.onStatus(18002,
                                                R.string.search_param_fail);
                                        return;
                                    case 18001:
                                        callback.onStatus(18001,
                                                R.string.search_power_fail);
                                        return;
                                    case 18050:
                                        callback.onStatus(18050,
                                                R.string.search_server_fail);
                                        return;
                                    default:
                                        callback.onStatus(180100,
                                                R.string.search_unkown_fail);
                                        return;
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is logged and reported as 180100, like an unrecognised
                            // errno.
                            LogUtil.e(TAG, "", e);
                            if (callback != null) {
                                callback.onStatus(180100, R.string.search_unkown_fail);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                        LogUtil.e(TAG, "code: " + statusCode + " url: " + url);
                        if (callback != null) {
                            // Transport failures forward the HTTP status with the network-error
                            // message.
                            callback.onStatus(statusCode, R.string.search_net_fail);
                        }
                    }
                }, new RetryPolicy(1, 1, TIMEOUT_MS));
    }

    /**
     * post 方式搜索
     *
     * @param url 地址
     * @param params 参数
     * @param callback 回调
     */
    public void searchSimple(final String url, final org.json.JSONObject params, SearchCallback2 callback) {
        // Passes null headers so that search substitutes the default headers; the request and
        // response handling are those of search.
        search(url, params, null, callback);
    }

    /**
     *  搜索
     *
     * @param url 地址
     * @param params 参数
     * @param callback 回调
     */
    public void searchGlobal(String url, Map<String, String> params, final SearchCallback2
            callback) {
        // Same response handling as search, but sent as a GET with params as the query through
        // getWithRetry and the shared RetryPolicy.
        HttpClient.getInstance().getWithRetry(url, params, SearchParams.getDefaultHeaders(),
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, HttpHeader[] httpHeaders, String response) {
                        if (TextUtils.isEmpty(response)) {
                            if (callback != null) {
                                callback.onFailure(444,
                                        R.string.search_no_result_fail);
                            }
                            return;
                        }

                        LogUtil.d(TAG, "search response: " + response);
                        try {
                            SearchResultJsonEntity searchResultEntity = JSON.parseObject(response,
                                    SearchResultJsonEntity.class);
                            if (callback != null) {
                                if (searchResultEntity == null) {
                                    callback.onFailure(444,
                                            R.string.search_no_result_fail);
                                    return;
                                }
                                // A code of 0 with a data section reaches onSuccess; the six
                                // recognised codes pass through and any other becomes 180100.
                                switch (searchResultEntity.getCode()) {
                                    case 0:
                                        if (searchResultEntity.getDataEntity() == null) {
                                            callback.onFailure(444,
                                                    R.string.search_no_result_fail);
                                            return;
                                        }
                                        callback.onSuccess(searchResultEntity.getQuery(),
                                                searchResultEntity.getQid(), searchResultEntity);
                                        return;
                                    case 18011:
                                        callback.onFailure(18011,
                                                R.string.search_auth_fail);
                                        return;
                                    case 18000:
                                        callback.onFailure(18000,
                                                R.string.search_bduss_fail);
                                        return;
                                    case 18010:
                                        callback.onFailure(18010,
                                                R.string.search_corp_fail);
                                        return;
                                    case 18002:
                                        callback.onFailure(18002,
                                                R.string.search_param_fail);
                                        return;
                                    case 18001:
                                        callback.onFailure(18001,
                                                R.string.search_power_fail);
                                        return;
                                    case 18050:
                                        callback.onFailure(18050,
                                                R.string.search_server_fail);
                                        return;
                                    default:
                                        callback.onFailure(180100,
                                                R.string.search_unkown_fail);
                                        return;
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is logged and reported as 180100.
                            LogUtil.e(TAG, "", e);
                            if (callback != null) {
                                callback.onFailure(180100, R.string.search_unkown_fail);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, HttpHeader[] httpHeaders, String response) {
                        // The status here is the handler's integer i, forwarded as the code with
                        // the network-error message.
                        LogUtil.e(TAG, "code: " + i + " url: " + url);
                        if (callback != null) {
                            callback.onFailure(i, R.string.search_net_fail);
                        }
                    }
                }, new RetryPolicy(1, 1, TIMEOUT_MS));
    }

    /**
     * 默认环境
     * @param params 参数
     * @param callback 回调
     */
    public void searchGlobalDefault(Map<String, String> params, SearchCallback2 callback) {
        // Targets the searchQueryUrl from ServerUrls, so callers supply only the query parameters
        // and the callback.
        searchGlobal(ServerUrls.getInstance().searchQueryUrl, params, callback);
    }
}
