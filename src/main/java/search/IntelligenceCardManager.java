/*
 * Fetches the top search card for a word from a server endpoint and turns the reply into
 * IntelligenceEntity objects for a SearchCallback. fetchTopOne stores the request URL in the
 * shared url field and posts the word with a count of one. Each non-200 status, unparsable body or
 * non-zero code is sent through the handler's own onFailure to callback.onFail. cancel uses the
 * stored URL, so it reaches only the most recent fetch. buildParams works the other way,
 * flattening an entity into a string map under the KEY_ constants, with list and object fields
 * written as JSON text.
 */
package search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.search.entity.json.IntelligenceEntity;
import com.baidu.hi.utils.LogUtil;

import app.bos.client.HttpClient;
import app.dns.ServerUrls;
import app.bos.http.HttpHeader;
import net.HttpResponseHandler;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能搜索卡片
 */
public class IntelligenceCardManager {

    /**
     * Log tag for the debug and error lines written from the response handler.
     */
    public static final String TAG = "IntelligenceCardLogic";

    /**
     * Created lazily by getInstance; volatile so that a thread seeing a non-null value also sees a
     * fully constructed object under double-checked locking.
     */
    public static volatile IntelligenceCardManager instance;
    /**
     * URL of the latest fetchTopOne request; each fetch overwrites it and cancel clears it, so
     * only one in-flight request can be cancelled through this field.
     */
    public String url;

    /**
     * Appended to the proLabelUrl base from ServerUrls to form the request URL in fetchTopOne.
     */
    public static final String TOP_ONE_PATH = "/neisou-node/new/api/topOne";

    /**
     * Sent as the "count" form field, so the server is asked for a single result.
     */
    public static final int COUNT = 1;

    public static final String TYPE_WEB_SITE = "WEB_SITE";
    public static final String TYPE_FAQ = "FAQ";
    public static final String TYPE_APP_BOX = "APP_BOX";

    /**
     * Map keys used by buildParams, one per entity field copied into the returned map.
     */
    public static final String KEY_QUERY_REC_RESULTS = "intelligence_query_rec_results";
    public static final String KEY_TYPE = "intelligence_type";
    public static final String KEY_ID = "intelligence_id";
    public static final String KEY_TITLE = "intelligence_title";
    public static final String KEY_CONTENT = "intelligence_content";
    public static final String KEY_URL = "intelligence_url";
    public static final String KEY_IMAGE_URL = "intelligence_image_url";
    public static final String KEY_UPDATE_TIME = "intelligence_update_time";
    public static final String KEY_SHORT_ANSWER = "intelligence_short_answer";
    public static final String KEY_LONG_ANSWER = "intelligence_long_answer";
    public static final String KEY_LANDING_PAGE_URL = "intelligence_landing_page_url";
    public static final String KEY_LINKS = "intelligence_links";
    public static final String KEY_BUTTONS = "intelligence_buttons";
    public static final String KEY_ANSWER_IMAGES = "intelligence_answer_images";
    public static final String KEY_SOURCE = "intelligence_source";
    public static final String KEY_SIM_QUERY_REC_RESULTS = "intelligence_sim_query_rec_results";

    /**
     * get instance
     */
    public static IntelligenceCardManager getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (IntelligenceCardManager.class) {
                if (instance == null) {
                    instance = new IntelligenceCardManager();
                }
            }
        }

        return instance;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Cancels only when a URL is stored; clearing it afterwards makes a second cancel do
        // nothing until the next fetch.
        if (!TextUtils.isEmpty(url)) {
            HttpClient.getInstance().cancel(url);
            url = null;
        }
    }

    /**
     * 构造参数
     *
     * @param entity intelligenceEntity
     * @param key    关键字
     * @return HashMap
     */
    public HashMap<String, String> buildParams(IntelligenceEntity entity, String key) {
        // entity must not be null, since its getters are called unconditionally below.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("match_keywords", key);
        // A card with both title and id marks the match as type_intelligence; if either is empty,
        // for example title "x" with an empty id, it becomes type_intelligence_re.
        if (!TextUtils.isEmpty(entity.getTitle()) && !TextUtils.isEmpty(entity.getId())) {
            params.put("match_TYPE", "type_intelligence");
        } else {
            params.put("match_TYPE", "type_intelligence_re");
        }
        // Collection and object fields are serialized to JSON text so the map stays String to
        // String; the plain string fields below are put as they are.
        params.put(KEY_QUERY_REC_RESULTS, JSON.toJSONString(entity.getQueryRecResults()));

        params.put(KEY_TYPE, entity.getType());
        params.put(KEY_ID, entity.getId());
        params.put(KEY_TITLE, entity.getTitle());
        params.put(KEY_CONTENT, entity.getContent());
        params.put(KEY_URL, entity.getUrl());
        params.put(KEY_IMAGE_URL, entity.getImageUrl());
        params.put(KEY_UPDATE_TIME, entity.getUpdateTime());
        params.put(KEY_SHORT_ANSWER, entity.getShortAnswer());
        params.put(KEY_LONG_ANSWER, entity.getLongAnswer());
        params.put(KEY_LANDING_PAGE_URL, entity.getLandingPageUrl());
        params.put(KEY_LINKS, JSON.toJSONString(entity.getLinks()));
        params.put(KEY_BUTTONS, JSON.toJSONString(entity.getButtons()));
        params.put(KEY_ANSWER_IMAGES, JSON.toJSONString(entity.getAnswerImages()));
        params.put(KEY_SOURCE, JSON.toJSONString(entity.getSource()));
        params.put(KEY_SIM_QUERY_REC_RESULTS, JSON.toJSONString(entity.getSimQueryRecResults()));
        return params;
    }

    /**
     * 获取智能卡片搜索结果
     *
     * @param word     关键字
     * @param timeOut  未使用
     * @param time     未使用
     * @param callback 回调
     */
    public void fetchTopOne(final String word, int timeOut, long time,
                            final SearchCallback<IntelligenceEntity> callback) {

        // Stored in the shared field before posting so that cancel can target this request.
        url = ServerUrls.getInstance().proLabelUrl + TOP_ONE_PATH;
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("word", word);
        postParams.put("count", String.valueOf(COUNT));

        HttpClient.getInstance().postForm(url, postParams, SearchParams.getDefaultHeaders(),
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        LogUtil.d(TAG, "response->" + response);
                        // A non-200 status is handled like a transport failure: the handler's own
                        // onFailure logs it and calls callback.onFail.
                        if (statusCode != HttpURLConnection.HTTP_OK) {
                            onFailure(statusCode, headers, response);
                            return;
                        }

                        JSONObject respJson;
                        // A parse error becomes a null object so it follows the same failure path
                        // as a body that parses to nothing.
                        try {
                            respJson = JSON.parseObject(response);
                        } catch (RuntimeException e) {
                            respJson = null;
                        }
                        if (respJson == null) {
                            onFailure(statusCode, headers, response);
                            return;
                        }
                        // Only a reply whose code field is 0 counts as a success; any other value
                        // goes to onFailure with the HTTP status.
                        int errno = respJson.getIntValue("code");
                        if (errno != 0) {
                            onFailure(statusCode, headers, response);
                            return;
                        }

                        String data = respJson.getString("data");
                        // An empty data field is still a success: the callback gets a null list
                        // and a final argument of 0.
                        if (TextUtils.isEmpty(data)) {
                            //返回成功,但没有卡片
                            callback.onSuccess(word, null, null, 0, 0);
                            return;
                        }

                        // data holds a JSON object with an optional result array of entities and
                        // an optional queryRecResults array of strings.
                        JSONObject jsonData = JSON.parseObject(data);
                        String jsonResult = jsonData.getString("result");
                        String queryRecResults = jsonData.getString("queryRecResults");
                        List<IntelligenceEntity> intelligenceEntities = new ArrayList<
                                IntelligenceEntity>();
                        // The last callback argument records which branch built the list: 0 for
                        // nothing, 1 for recommendations only, 2 for entities only, 3 for both.
                        if (TextUtils.isEmpty(jsonResult)) {
                            if (TextUtils.isEmpty(queryRecResults)) {
                                //返回成功,但没有卡片
                                callback.onSuccess(word, null, null, 0, 0);
                            } else {
                                // With no entities, a blank IntelligenceEntity is created only to
                                // carry the recommendation list, giving a one-element list.
                                List<String> recResults = JSON.parseArray(queryRecResults,
                                        String.class);
                                IntelligenceEntity intelligenceEntity = new IntelligenceEntity();
                                intelligenceEntity.setQueryRecResults(recResults);
                                intelligenceEntities.add(intelligenceEntity);
                                callback.onSuccess(word, null, intelligenceEntities, 0, 1);
                            }
                        } else {
                            if (TextUtils.isEmpty(queryRecResults)) {
                                intelligenceEntities = JSON.parseArray(jsonResult,
                                        IntelligenceEntity.class);
                                callback.onSuccess(word, null, intelligenceEntities, 0, 2);
                            } else {
                                intelligenceEntities = JSON.parseArray(jsonResult,
                                        IntelligenceEntity.class);
                                List<String> recResults = JSON.parseArray(queryRecResults,
                                        String.class);
                                // Every parsed entity gets the same recommendation list; if result
                                // was an empty array, a blank carrier entity is added instead, so
                                // the list is never empty in this branch.
                                if (intelligenceEntities.size() > 0) {
                                    for (IntelligenceEntity intelligenceEntity : intelligenceEntities) {
                                        intelligenceEntity.setQueryRecResults(recResults);
                                    }
                                } else {
                                    IntelligenceEntity intelligenceEntity =
                                            new IntelligenceEntity();
                                    intelligenceEntity.setQueryRecResults(recResults);
                                    intelligenceEntities.add(intelligenceEntity);
                                }
                                callback.onSuccess(word, null, intelligenceEntities, 0, 3);
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                        // Reached both from the transport layer and from the checks in onSuccess;
                        // the callback gets the HTTP status and zeros for the remaining arguments.
                        LogUtil.e(TAG, "onFailure:" + statusCode + " " + response);

                        callback.onFail(word, statusCode, 0, 0, 0);
                    }
                });
    }
}
