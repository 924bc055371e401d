/*
 * Searches service accounts on the search server and turns selected results into string maps.
 * searchPublicAccounts sends keyword and paging with the default search headers and reports
 * through a SearchCallback; unlike the OKR search it keeps no URL for cancellation.
 * buildParamsFromRanked copies a ranked entry into an item entity and lets the locally cached
 * account override its follow state. It then reuses buildParams to produce the map.
 */
package search;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.search.entity.json.SearchInfoJsonEntity;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.search.entity.json.PublicItemJsonEntity;
import com.baidu.hi.search.entity.json.PublicSearchJsonEntity;
import com.baidu.hi.search.entity.json.RankedPublicInfoBean;
import com.baidu.hi.utils.LogUtil;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import net.HttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class PublicSearchLogic {
    public static final String TAG = "PublicSearchLogic";

    public static final String SERVICE_NUM_PATH = "/search/serviceNum";

    /**
     * Volatile for the double-checked lock in getInstance.
     */
    public static volatile PublicSearchLogic instance;

    public static PublicSearchLogic getInstance() {
        if (instance == null) {
            synchronized (PublicSearchLogic.class) {
                if (instance == null) {
                    instance = new PublicSearchLogic();
                }
            }
        }
        return instance;
    }

    /**
     * The map marks the match as a public account matched on its name; isSubscribe becomes "true"
     * or "false", and is_from_net is always "true".
     */
    public HashMap<String, String> buildParams(PublicItemJsonEntity item, String query) {
        HashMap<String, String> params = new HashMap<>();
        params.put("match_TYPE", "type_public");
        params.put("match_keywords", query);
        params.put("match_fields", "name");
        params.put("_id", String.valueOf(item.getAccountId()));
        params.put("name", item.getTitle());
        params.put("head_url", item.getLogo());
        params.put("corp_id", String.valueOf(item.getCorpId()));
        params.put("is_from_net", "true");
        params.put("followed", String.valueOf(item.isSubscribe()));
        return params;
    }

    /**
     * A null bean yields null instead of a map. publicId must be decimal text in long range, since
     * Long.parseLong throws NumberFormatException otherwise, e.g. "1024" works but "abc" fails
     * before any map is built.
     */
    public HashMap<String, String> buildParamsFromRanked(String publicId, RankedPublicInfoBean bean, String query) {
        if (bean == null) {
            return null;
        }
        PublicItemJsonEntity dataJsonEntity = new PublicItemJsonEntity();
        //放置服务号Id
        dataJsonEntity.setAccountId(publicId);
        // 组织ID
        dataJsonEntity.setCorpId(bean.getCorpId());
        // 名称
        dataJsonEntity.setTitle(bean.getTitle());
        // logo
        dataJsonEntity.setLogo(bean.getLogo());
        // 是否关注
        dataJsonEntity.setSubscribe(bean.isSubscribe());
        //从本地查询是否存在此服务号,存在以本地为准
        final PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(Long.parseLong(publicId));
        // The cached account's follow state replaces the ranked bean's value; with no cached
        // account the bean's value is kept.
        if (null != account) {
            LogUtil.d(TAG, "本地服务号刷新关注字段:" + account.isFollowed());
            dataJsonEntity.setSubscribe(account.isFollowed());
        } else {
            LogUtil.d(TAG, "本地已经没有该服务号了");
        }
        return buildParams(dataJsonEntity, query);
    }

    public void searchPublicAccounts(final String query, final int pageNo, final int pageSize,
                                     final SearchCallback<PublicItemJsonEntity> searchCallback) {

        // pageSize is passed through unchanged; nothing here limits it.
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        HttpClient.getInstance().sendRequestWithHeaders(ServerUrls.getInstance().searchUrl + SERVICE_NUM_PATH,
                params, SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                        LogUtil.d(TAG, "response->" + responseBody);
                        // Same ordered checks as the OKR item search: status 200, parseable body,
                        // then code 0; any miss routes to onFailure.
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
                        String resQuery = TextUtils.isEmpty(response.getString("query")) ? query : response.getString("query");
                        if (code != 0) {
                            onFailure(statusCode, headers, responseBody);
                            return;
                        }
                        // No data or an unparseable data block is reported as success with no
                        // items, the requested page and zero pages.
                        if (TextUtils.isEmpty(response.getString("data"))) {
                            searchCallback.onSuccess(resQuery, null, null, pageNo, 0);
                            return;
                        }
                        PublicSearchJsonEntity entity = JSON.parseObject(response.getString("data"), PublicSearchJsonEntity.class);
                        if (entity == null) {
                            searchCallback.onSuccess(resQuery, null, null, pageNo, 0);
                            return;
                        }
                        // Only queryId is returned here, without a parent id; a null parse result
                        // leaves queryId null instead of failing.
                        SearchInfoJsonEntity searchInfo = JSON.parseObject(entity.getSearchInfo(), SearchInfoJsonEntity.class);
                        String queryId = searchInfo == null ? null : searchInfo.getQueryId();
                        searchCallback.onSuccess(resQuery, queryId, entity.getItems(), entity.getPageNo(),
                                entity.getTotalPage());
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String errorResponse) {
                        LogUtil.e(TAG, "onFailure:" + statusCode + " " + errorResponse);
                        // Failure reports the sent query, the status and the requested page.
                        searchCallback.onFail(query, statusCode, 0, pageNo, 0);
                    }
                });
    }
}
