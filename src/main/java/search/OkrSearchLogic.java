/*
 * Queries the search server's OKR endpoint and delivers the results through callbacks. Both search
 * methods build the same query map from keyword, page, page size and optional filters. Each stores
 * the target URL in requestUrl so cancelRequest can abort it, then posts through the shared
 * HttpClient. searchOkrWithCallback wraps the raw response into a mixer entity with one vertical
 * for a MixerSearchCallback, while searchOkrItems parses the data block into OKR items for a
 * SearchCallback. buildParams flattens one returned item into string pairs.
 */
package search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.search.entity.json.SearchInfoJsonEntity;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchVerticalJsonEntity;
import com.baidu.hi.search.entity.json.OkrItemsJsonEntity;
import com.baidu.hi.search.entity.json.OkrSearchJsonEntity;
import com.baidu.hi.utils.LogUtil;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/********************************************************************
 * Desc    :搜索OKR
 *******************************************************************/
public class OkrSearchLogic {
    public static final String TAG = "OkrSearchLogic";

    //默认请求条数
    public static final int DEFAULT_PAGE_SIZE = 30;
    //小尺寸类型的请求条数
    public static final int SMALL_PAGE_SIZE = 3;
    //最近一次请求使用的条数
    public static int pageSize;
    //默认尺寸类型
    public static final int TYPE_DEFAULT = 1;
    //小尺寸类型, 每页请求SMALL_PAGE_SIZE条
    public static final int TYPE_SMALL = 2;

    public static final String OKR_SEARCH_PATH = "/search/okr";
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    public static volatile OkrSearchLogic instance;
    /**
     * URL of the last search sent; both search methods assign the same value, and cancelRequest
     * clears it after cancelling.
     */
    public String requestUrl;

    /**
     * The unlocked check avoids taking the class lock once the instance exists, and the second
     * check inside the lock stops two racing threads from each creating one.
     */
    public static OkrSearchLogic getInstance() {
        if (instance == null) {
            synchronized (OkrSearchLogic.class) {
                if (instance == null) {
                    instance = new OkrSearchLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1; for example May gives 4 + 1 = 5, which falls in
     * the second branch and returns Q2.
     */
    public static String getCurrentQuarter() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        String quarter = null;
        if(month == 1 || month == 2 || month == 3){
            quarter = "Q1";
        }else if(month == 4 || month == 5 || month == 6){
            quarter = "Q2";
        }else if(month == 7 || month == 8 || month == 9){
            quarter = "Q3";
        }else if(month == 10 || month == 11 || month == 12){
            quarter = "Q4";
        }
        return quarter;
    }

    /**
     * Calendar.getInstance uses the default time zone, so around New Year the result depends on
     * the device's settings.
     */
    public static int getCurrentYear(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * An empty or null requestUrl means there is nothing to cancel; clearing it afterwards makes a
     * repeated call do nothing until the next search sets it again.
     */
    public void cancelRequest() {
        if (!TextUtils.isEmpty(requestUrl)) {
            HttpClient.getInstance().cancelRequest(requestUrl);
            requestUrl = null;
        }
    }

    /**
     * Every value becomes text: numeric getters go through String.valueOf, so a count of 12
     * becomes "12". The fixed match_TYPE and isHindLine entries are added to each map.
     */
    public HashMap<String, String> buildParams(OkrItemsJsonEntity bean, String query, String qid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("qid", qid);
        params.put("isHindLine", "1");
        params.put("match_keywords", query);
        params.put("match_TYPE", "type_okr");
        params.put("okr_year", String.valueOf(bean.getYear()));
        params.put("okr_quarter", bean.getQuarter());
        params.put("okr_uid", String.valueOf(bean.getUid()));
        params.put("okr_owner_id", String.valueOf(bean.getOwnerId()));
        params.put("okr_owner_uuap", bean.getOwnerUuap());
        params.put("okr_owner_name", bean.getOwnerName());
        params.put("okr_user_icon", bean.getUserIcon());
        params.put("okr_count", String.valueOf(bean.getCount()));
        params.put("okr_title", bean.getTitle());
        params.put("okr_url", bean.getOkrUrl());
        params.put("okr_org_tree_url", bean.getOrgTreeUrl());
        params.put("okr_content", bean.getContent());
        return params;
    }

    /**
     * 搜索OKR
     *
     * @param query              查询的关键字
     * @param sizeType           返回的数量, 1是默认查询多条OKR, 2是每页只查询三条OKR
     * @param pageNo             页码
     * @param departId           查询的Id列表
     * @param uuaps              查询的uuap列表
     * @param year               对应的年份, 为0时不传
     * @param quarter            对应的季度
     * @param searchOkrCallback 回调
     */
    public void searchOkrWithCallback(final String query, final int sizeType, int pageNo, String departId, final String uuaps, final int year,
                                      String quarter, final MixerSearchCallback searchOkrCallback) {
        // Recorded before sending so cancelRequest can target this request by URL.
        requestUrl = ServerUrls.getInstance().searchUrl + OKR_SEARCH_PATH;
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("pageNo", String.valueOf(pageNo));
        // Only TYPE_SMALL selects 3; TYPE_DEFAULT and any other value fall back to 30.
        int pageSize = sizeType == TYPE_SMALL ? SMALL_PAGE_SIZE : DEFAULT_PAGE_SIZE;
        OkrSearchLogic.pageSize = pageSize;
        params.put("pageSize", String.valueOf(pageSize));
        // Each optional filter is added only when it carries a value: empty or null strings are
        // skipped, and year 0 means no year filter.
        if (!TextUtils.isEmpty(departId)) {
            params.put("uids", departId);
        }
        if (!TextUtils.isEmpty(uuaps)) {
            params.put("uuaps", uuaps);
        }
        if (year != 0) {
            params.put("year", String.valueOf(year));
        }
        // A quarter equal to the string resource search_okr_select_time_year is left out just like
        // an empty one, so only a specific quarter such as Q3 is sent.
        if (!TextUtils.isEmpty(quarter) && !TextUtils.equals(HiApplication.context.getResources().getString(R.string.search_okr_select_time_year), quarter)) {
            params.put("quarter", quarter);
        }
        LogUtil.d(TAG, "params: " + params);
        HttpClient.getInstance().sendRequest(requestUrl, params, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                // An empty body is treated as failure, so the caller gets onSearchFail rather than
                // a result.
                if (TextUtils.isEmpty(response)) {
                    onFailure(statusCode, headers, response);
                    return;
                }
                JSONObject object = JSON.parseObject(response);
                LogUtil.d(TAG, "searchOkr response:" + response);
                MixerSearchJsonEntity keywordEntity = new MixerSearchJsonEntity();
                keywordEntity.setCode(object.getString("code"));
                keywordEntity.setQuery(object.getString("query"));
                // The whole response is parsed a second time into the vertical entity, while code,
                // query and log id are read separately from the generic object.
                MixerSearchVerticalJsonEntity mixerSearchVerticalJsonEntity = JSON.parseObject(response, MixerSearchVerticalJsonEntity.class);
                JSONObject dataJson = object.getJSONObject("data");
                if (dataJson != null) {
                    JSONObject searchInfo = dataJson.getJSONObject("searchInfo");
                    if (searchInfo != null) {
                        // Joins the two ids with a comma, e.g. queryId a1 and parentQueryId b2
                        // give "a1,b2"; without searchInfo setLogId is not called.
                        String logId = searchInfo.getString("queryId") + "," + searchInfo.getString("parentQueryId");
                        keywordEntity.setLogId(logId);
                    }
                    // The page reported back is the one in the server's data block, not the
                    // requested page.
                    int pageNo = dataJson.getIntValue("pageNo");
                    mixerSearchVerticalJsonEntity.setPage(pageNo);
                }
                // These display flags set the layout: no header or load-more row, an end item
                // shown, and the largest possible show count.
                mixerSearchVerticalJsonEntity.setShowHead(false);
                mixerSearchVerticalJsonEntity.setShowLoadMore(false);
                mixerSearchVerticalJsonEntity.setShowEndItem(true);
                //OKR垂类类型
                mixerSearchVerticalJsonEntity.setVerticalType(24);
                mixerSearchVerticalJsonEntity.setShowCount(Integer.MAX_VALUE);
                List<MixerSearchVerticalJsonEntity> results = new ArrayList<>();
                results.add(mixerSearchVerticalJsonEntity);
                keywordEntity.setItems(results);
                // Success needs both HTTP 200 and a code string exactly "0"; any other
                // combination, e.g. 200 with code "1", goes to onFailure.
                if (statusCode == 200 && "0".equals(keywordEntity.getCode())) {
                    searchOkrCallback.onSearchSuccess(keywordEntity.getQuery(), keywordEntity.getLogId(), keywordEntity.getCallbackId(), keywordEntity);
                    return;
                }
                onFailure(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String errorResponse) {
                LogUtil.e(TAG, "onFailure:" + statusCode + " " + errorResponse);
                // Failure reports the original query with no log id.
                searchOkrCallback.onSearchFail(query, null, statusCode);
            }
        });
    }


    /**
     * @param query          查询的关键字
     * @param sizeType       返回的数量, 1是默认查询多条OKR, 2是每页只查询三条OKR
     * @param pageNo         页码
     * @param departId       查询的Id列表
     * @param uuaps          查询的uuap列表
     * @param year           对应的年份, 为0时不传
     * @param quarter        对应的季度
     * @param searchCallback 回调
     */
    public void searchOkrItems(final String query, final int sizeType, int pageNo, String departId, final String uuaps, final int year,
                                String quarter, final SearchCallback<OkrItemsJsonEntity> searchCallback) {

        requestUrl = ServerUrls.getInstance().searchUrl + OKR_SEARCH_PATH;
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("pageNo", String.valueOf(pageNo));
        int pageSize = sizeType == TYPE_SMALL ? SMALL_PAGE_SIZE : DEFAULT_PAGE_SIZE;
        OkrSearchLogic.pageSize = pageSize;
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(departId)) {
            params.put("uids", departId);
        }
        if (!TextUtils.isEmpty(uuaps)) {
            params.put("uuaps", uuaps);
        }
        if (year != 0) {
            params.put("year", String.valueOf(year));
        }
        if (!TextUtils.isEmpty(quarter) && !TextUtils.equals(HiApplication.context.getResources().getString(R.string.search_okr_select_time_year), quarter)) {
            params.put("quarter", quarter);
        }
        LogUtil.d(TAG, "params: " + params);
        HttpClient.getInstance().sendRequest(requestUrl, params, null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                LogUtil.d(TAG, "response->" + responseBody);
                // Checks run in order: HTTP status, parseable body, then the server code; each
                // miss routes to onFailure, so the caller sees onFail with the sent query.
                if (statusCode != 200) {
                    onFailure(statusCode, headers, responseBody);
                    return;
                }

                JSONObject response = JSONObject.parseObject(responseBody);
                if (response == null) {
                    onFailure(statusCode, headers, responseBody);
                    return;
                }
                int code = response.getIntValue("code");
                // Prefers the query echoed by the server and falls back to the one sent when the
                // response omits it.
                String resQuery = TextUtils.isEmpty(response.getString("query")) ? query : response.getString("query");
                if (code != 0) {
                    onFailure(statusCode, headers, responseBody);
                    return;
                }
                // Missing data, an unparseable data block or absent searchInfo are all reported as
                // success with no items, the requested page and zero total pages, so callers must
                // handle a null list.
                if (TextUtils.isEmpty(response.getString("data"))) {
                    searchCallback.onSuccess(resQuery, null, null, pageNo, 0);
                    return;
                }
                OkrSearchJsonEntity entity = JSON.parseObject(response.getString("data"), OkrSearchJsonEntity.class);
                if (entity == null) {
                    searchCallback.onSuccess(resQuery, null, null, pageNo, 0);
                    return;
                }
                if (entity.getSearchInfo() == null) {
                    searchCallback.onSuccess(resQuery, null, null, pageNo, 0);
                    return;
                }
                SearchInfoJsonEntity searchInfo = JSON.parseObject(entity.getSearchInfo(), SearchInfoJsonEntity.class);
                String queryId = searchInfo.getQueryId() + "," + searchInfo.getParentQueryId();
                // Each item gets the overall hit total as its count, e.g. total 45 sets 45 on
                // every item of the page; buildParams later sends it as okr_count.
                for (OkrItemsJsonEntity item : entity.getItems()) {
                    item.setCount(entity.getTotal());
                }
                searchCallback.onSuccess(resQuery, queryId, entity.getItems(), entity.getPageNo(), entity.getTotalPage());
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String errorResponse) {
                LogUtil.e(TAG, "onFailure:" + statusCode + " " + errorResponse);
                searchCallback.onFail(query, statusCode, 0, pageNo, 0);
            }
        });
    }

    /**
     * Omits the uuap, year and quarter filters: the empty strings and year 0 fail the checks in
     * the full method, so those parameters are not sent.
     */
    public void searchOkrItems(final String query, final int sizeType, int pageNo, String departId,
                               final SearchCallback<OkrItemsJsonEntity> searchCallback){

        searchOkrItems(query, sizeType, pageNo, departId, "", 0, "", searchCallback);
    }
}
