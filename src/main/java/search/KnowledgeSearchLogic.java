/*
 * Sends two kinds of knowledge-base requests to the server at proLabelUrl: an overall query that
 * POSTs a JSON body, and a suggestion query that GETs with a word parameter. Each response is
 * parsed with fastjson and accepted only when the HTTP status is 200 and the body's code field is
 * 0. Accepted data goes to a SearchCallback; every other outcome ends in onFail with the
 * search_net_fail string. The shared singleton keeps the URL of the last overall query in
 * pendingUrl so cancel can abort it. A static map turns category ids into display names for
 * results.
 */
package search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.hi.R;
import com.baidu.hi.search.entity.json.KnowledgeItemJsonEntity;
import com.baidu.hi.search.entity.json.KnowledgeSugJsonEntity;
import com.baidu.hi.utils.LogUtil;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import app.dns.ServerUrls;
import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages knowledge base search requests.
 */
public class KnowledgeSearchLogic {
    public static final String LOG_TAG = "KnowledgeSearchLogic";

    /**
     * Created lazily by getInstance with double-checked locking; volatile so a thread that sees it
     * non-null also sees the fully built object.
     */
    public static volatile KnowledgeSearchLogic instance;
    /**
     * URL of the most recent overall query; set by queryOverall and cleared by cancel. searchSug
     * never sets it, so cancel does not reach suggestion requests.
     */
    public String pendingUrl;

    /**
     * Returns the shared instance, creating it on the first call. Every call also re-runs
     * initCategoryNames, which writes the same fixed keys again, so the map contents do not change
     * after the first call.
     */
    public static KnowledgeSearchLogic getInstance() {
        if (instance == null) {
            synchronized (KnowledgeSearchLogic.class) {
                if (instance == null) {
                    instance = new KnowledgeSearchLogic();
                }
            }
        }
        initCategoryNames();
        return instance;
    }

    /** Category ID to display name mapping */
    public static final Map<Integer, String> CATEGORY_NAMES = new HashMap<>();

    /**
     * Cancel the pending knowledge search request, if any.
     */
    public void cancel() {
        // Null and empty both skip the cancel, so calling cancel again after the field has been
        // cleared does nothing.
        if (!TextUtils.isEmpty(pendingUrl)) {
            HttpClient.getInstance().cancelRequest(pendingUrl);
            pendingUrl = null;
        }
    }

    /**
     * Synchronized on the class so concurrent getInstance calls do not write the HashMap at the
     * same time. Several ids share one name, for example 60 and 56 both map to wiki, and put
     * overwrites, so each id ends up with exactly one entry.
     */
    public static synchronized void initCategoryNames() {
        CATEGORY_NAMES.put(60, "wiki");
        CATEGORY_NAMES.put(361017, "family");
        CATEGORY_NAMES.put(56, "wiki");
        CATEGORY_NAMES.put(1, "family");
        CATEGORY_NAMES.put(39, " 度学堂");
        CATEGORY_NAMES.put(101317, "ai星海新闻与社区数据");
        CATEGORY_NAMES.put(127, "问答经验");
        CATEGORY_NAMES.put(37, "河图");
        CATEGORY_NAMES.put(46, "河图");
        CATEGORY_NAMES.put(12, "hr新闻");
        CATEGORY_NAMES.put(101308, "大搜FE数据");
        CATEGORY_NAMES.put(10, "创意汇");
        CATEGORY_NAMES.put(101320, "星海安全文档");
        CATEGORY_NAMES.put(153, "星海安全文档");
    }

    /**
     * Each request path below is appended to a host taken from ServerUrls at request time, not at
     * class load.
     */
    public static final String BASE_PATH = "/neisou-node/new";
    public static final String SUG_PATH = BASE_PATH + "/api/sugMobile";
    public static final String OVERALL_PATH = BASE_PATH + "/api/query4Overall";
    public static final String SEARCH_PATH = BASE_PATH + "/search?word=";

    /**
     * Asks for the top results for queryWord across knowledge sources, sending the JSON body
     * {word, count: 5}. On success the callback gets the parsed list as page 1, with the list size
     * as the total.
     */
    public void queryOverall(final String queryWord, final SearchCallback<KnowledgeItemJsonEntity> callback) {
        JSONObject json = new JSONObject();

        try {
            json.put("word", queryWord);
            json.put("count", 5);
        } catch (final JSONException e) {
            // If a put fails, the error is only logged and the request is still sent with whatever
            // fields were set.
            LogUtil.e(LOG_TAG, "", e);
        }

        // Stored before the post so cancel can abort this request by URL while it is in flight.
        pendingUrl = ServerUrls.getInstance().proLabelUrl + OVERALL_PATH;
        HttpClient.getInstance().postJsonWithRetry(ServerUrls.getInstance().proLabelUrl + OVERALL_PATH,
                json.toString(), SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, HttpHeader[] headers, String s) {
                        LogUtil.d(LOG_TAG, "search response: " + s);
                        // Stays null when the body is not valid JSON, which sends the response
                        // down the failure path below.
                        com.alibaba.fastjson.JSONObject jobj = null;
                        try {
                            jobj = JSON.parseObject(s);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            LogUtil.e(LOG_TAG, "", e);
                        }
                        // All three checks must pass. For example, a 200 whose body is {"code":3}
                        // goes to onFailure with status 200 and reports the original queryWord.
                        if (i == 200 && jobj != null && jobj.getIntValue("code") == 0) {
                            List<KnowledgeItemJsonEntity> list = JSON.parseArray(jobj.getString("data"), KnowledgeItemJsonEntity.class);
                            if (null != list) {
                                // The query passed on is the server's echo from the response, not
                                // queryWord. Five items arrive as page 1 with total 5.
                                callback.onSuccess(jobj.getString("query"), null, list, 1, list.size());
                            } else {
                                // A null data list is reported with the echoed query, while the
                                // other failures report queryWord.
                                callback.onFail(jobj.getString("query"), i, R.string.search_net_fail, 1, 0);
                            }
                        } else {
                            onFailure(i, headers, s);
                        }
                    }

                    @Override
                    public void onFailure(int code, HttpHeader[] headers, String errorBody) {
                        LogUtil.e(LOG_TAG, "code: " + code + " body: " + errorBody);
                        // With a null callback, failures are only logged.
                        if (null != callback) {
                            callback.onFail(queryWord, code, R.string.search_net_fail, 1, 0);
                        }
                    }
                }, new RetryPolicy(1, 1, 3000L));
    }

    /**
     * Fetches typing suggestions for queryWord. Each element of data is copied by hand into a
     * KnowledgeSugJsonEntity, so only word and wordType are kept.
     */
    public void searchSug(final String queryWord, final SearchCallback<KnowledgeSugJsonEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("word", queryWord);
        HttpClient.getInstance().get(ServerUrls.getInstance().proLabelUrl + SUG_PATH,
                params, SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, HttpHeader[] headers, String s) {
                        LogUtil.d(LOG_TAG, "sug success->" + s);
                        com.alibaba.fastjson.JSONObject jobj = null;
                        try {
                            jobj = JSON.parseObject(s);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            LogUtil.e(LOG_TAG, "", e);
                        }
                        // Same acceptance rule as queryOverall: HTTP 200, a parsed body and code
                        // 0.
                        if (i == 200 && jobj != null && jobj.getIntValue("code") == 0) {
                            // A null result ends in onFail with the original queryWord; an empty
                            // array still succeeds with an empty list.
                            JSONArray jarr = JSON.parseArray(jobj.getString("data"));
                            if (null != jarr) {
                                List<KnowledgeSugJsonEntity> entitys = new ArrayList<>();
                                for (int j = 0; j < jarr.size(); j++) {
                                    com.alibaba.fastjson.JSONObject jo = jarr.getJSONObject(j);
                                    KnowledgeSugJsonEntity ent = new KnowledgeSugJsonEntity();
                                    ent.setWord(jo.getString("word"));
                                    // fastjson's getIntValue yields 0 when wordType is missing.
                                    ent.setWordType(jo.getIntValue("wordType"));
                                    entitys.add(ent);
                                }
                                // Page and total are always the fixed values 1 and 4, whatever the
                                // list length. The query echo is read from queryWord here, while
                                // queryOverall reads query.
                                callback.onSuccess(jobj.getString("queryWord"), null, entitys, 1, 4);
                            } else {
                                callback.onFail(queryWord, i, R.string.search_net_fail, 1, 0);
                            }
                        } else {
                            // Rejected responses reuse the failure handler, so they report the
                            // status and body that arrived.
                            onFailure(i, headers, s);
                        }
                    }

                    @Override
                    public void onFailure(int code, HttpHeader[] headers, String errorBody) {
                        LogUtil.e(LOG_TAG, "searchSug code: " + code + " body: " + errorBody);
                        if (null != callback) {
                            callback.onFail(queryWord, code, R.string.search_net_fail, 1, 0);
                        }
                    }
                });
    }

    /**
     * Get the display name for a knowledge category ID.
     *
     * @param category the category ID
     * @return the category display name, or null if not found
     */
    public String getCategoryName(int category) {
        // Depends on initCategoryNames having run, which getInstance does on every call.
        return CATEGORY_NAMES.get(category);
    }
}
