/*
 * Posts a mixer search as a form to searchUrl plus /search/mixer. The form carries the query, a
 * caller-chosen callback id and whether the current user is a corp manager. The reply is parsed
 * into MixerSearchJsonEntity and counts as success only for HTTP 200 with code "0". An empty body,
 * a parse error or any other code goes to onSearchFail with the word and id the caller passed.
 * pendingUrl holds the request URL so cancel can abort it.
 */
package search;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;
import com.baidu.hi.utils.LogUtil;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import net.HttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages the mixer search (/search/mixer) API request.
 */
public class MixerSearchLogic {
    public static final String LOG_TAG = "MixerSearchLogic";

    /**
     * Created lazily by getInstance with double-checked locking; volatile so the fully built
     * object is visible to other threads.
     */
    public static volatile MixerSearchLogic instance;
    public String pendingUrl;

    public static MixerSearchLogic getInstance() {
        if (instance == null) {
            synchronized (MixerSearchLogic.class) {
                if (instance == null) {
                    instance = new MixerSearchLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Cancel the pending mixer search request, if any.
     */
    public void cancel() {
        // Null and empty both skip the cancel, so a repeated cancel does nothing.
        if (!TextUtils.isEmpty(pendingUrl)) {
            HttpClient.getInstance().cancelRequest(pendingUrl);
            pendingUrl = null;
        }
    }

    public static final String MIXER_PATH = "/search/mixer";

    /**
     * Perform a mixer search.
     *
     * @param searchId callback id for this search
     * @param word the search query
     * @param callback result callback
     */
    public void searchMixer(final String searchId, final String word,
                            @NonNull final MixerSearchCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("query", word);
        params.put("callbackId", searchId);
        // The boolean is concatenated with an empty string, so it is sent as the text true or
        // false.
        params.put(
            "isCorpSecureAuth",
            CorpLogic.getInstance().isCorpManager() + "");
        LogUtil.d(LOG_TAG, "searchMixer params:" + params);
        // Set before posting, and the same string is used as the request URL, so cancel matches
        // this request.
        pendingUrl = ServerUrls.getInstance().searchUrl + MIXER_PATH;
        HttpClient.getInstance().postForm(pendingUrl,
            params, SearchParams.getDefaultHeaders(), new HttpResponseHandler() {

                @Override
                public void onSuccess(int code, HttpHeader[] headers, String responseBody) {
                    // An empty body is treated as a failure, carrying whatever status arrived.
                    if (TextUtils.isEmpty(responseBody)) {
                        onFailure(code, headers, responseBody);
                    } else {
                        LogUtil.d(LOG_TAG, "searchMixer response:" + responseBody);
                        MixerSearchJsonEntity response;
                        try {
                            response = JSON.parseObject(responseBody,
                                    MixerSearchJsonEntity.class);
                        } catch (RuntimeException e) {
                            LogUtil.e(LOG_TAG, "searchMixer parse error: " + e.getMessage());
                            response = null;
                        }
                        // On success the query and callback id come from the response, so callers
                        // can match them against the searchId they sent.
                        if (code == 200 && response != null && "0".equals(response.getCode())) {
                            callback.onSearchSuccess(response.getQuery(), response.getLogId(),
                                    response.getCallbackId(), response);
                        } else {
                            onFailure(code, headers, responseBody);
                        }
                    }
                }

                @Override
                public void onFailure(int code, HttpHeader[] headers, String errorResponse) {
                    // Failures always report the caller's own word and searchId, never values from
                    // the response.
                    callback.onSearchFail(word, searchId, code);
                }
            });
    }
}
