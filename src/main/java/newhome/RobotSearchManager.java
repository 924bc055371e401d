/*
 * One shared manager sends the query, page number and page size with the default search headers to
 * the search server's robot path and hands the parsed reply to a SearchCallback. A status other
 * than 200, an empty body or a nonzero code all go through onFailure, which logs and reports
 * onFail for the requested page. buildRobotDataMap turns one robot item into the string map a
 * search row binds.
 */
package newhome;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.search.entity.json.RobotItemJsonEntity;
import com.baidu.hi.search.entity.json.SearchInfoJsonEntity;
import com.baidu.hi.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import net.HttpResponseHandler;
import search.SearchCallback;
import search.SearchParams;

/**
 * Remote search for robots, paged as the public account search (PublicSearchLogic) is, and the
 * result rows the search lists show for a robot (GlobalSearchAdapter's "type_robot").
 */
public class RobotSearchManager {
    public static final String TAG = "RobotSearchManager";

    public static final String ROBOT_PATH = "/search/robot";

    public static volatile RobotSearchManager instance;

    /**
     * Double-checked locking on the volatile field lets only the first caller create the instance.
     */
    public static RobotSearchManager getInstance() {
        if (instance == null) {
            synchronized (RobotSearchManager.class) {
                if (instance == null) {
                    instance = new RobotSearchManager();
                }
            }
        }
        return instance;
    }

    /** The row ViewHolderFriend.bindRobot shows: the robot's imid, name and logo, matched on its name. */
    public HashMap<String, String> buildRobotDataMap(RobotItemJsonEntity robot, String query) {
        // Every value is a string: the robot imid is converted, and is_from_net is the text
        // "true", not a boolean.
        HashMap<String, String> params = new HashMap<>();
        params.put("match_TYPE", "type_robot");
        params.put("match_keywords", query);
        params.put("match_fields", "name");
        params.put("robot_imid", String.valueOf(robot.getRobotImid()));
        params.put("name", robot.getName());
        params.put("logo", robot.getLogo());
        params.put("is_from_net", "true");
        return params;
    }

    /** The reply's data holds items, pageNo and totalPage; no data is a success with no items. */
    public void searchRobots(final String query, final int pageNo, final int pageSize,
                             final SearchCallback<RobotItemJsonEntity> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("query", query);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        HttpClient.getInstance().sendRequestWithHeaders(ServerUrls.getInstance().searchUrl + ROBOT_PATH,
                params, SearchParams.getDefaultHeaders(), new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                        // Routing a bad status through the same onFailure means the callback hears
                        // onFail, with the log line, on every kind of failure.
                        if (statusCode != 200) {
                            onFailure(statusCode, headers, responseBody);
                            return;
                        }
                        JSONObject response = JSONObject.parseObject(responseBody);
                        // An empty body parses to null and is treated like a nonzero code.
                        if (response == null || response.getIntValue("code") != 0) {
                            onFailure(statusCode, headers, responseBody);
                            return;
                        }
                        // The query the server echoes wins; an empty or absent one falls back to
                        // the query sent.
                        String resQuery = TextUtils.isEmpty(response.getString("query")) ? query : response.getString("query");
                        JSONObject data = response.getJSONObject("data");
                        if (data == null) {
                            // Missing data is a success with no search id and no items, the
                            // requested page, and 0 total pages.
                            callback.onSuccess(resQuery, null, null, pageNo, 0);
                            return;
                        }
                        JSONArray items = data.getJSONArray("items");
                        // A reply without items gives null, not an empty list, to the callback.
                        List<RobotItemJsonEntity> robots = items == null ? null : items.toJavaList(RobotItemJsonEntity.class);
                        // searchInfo is read as text and parsed again; when absent the query id
                        // passed on is null.
                        SearchInfoJsonEntity searchInfo = JSON.parseObject(data.getString("searchInfo"), SearchInfoJsonEntity.class);
                        // Page number and total pages come from the reply, and an absent field
                        // reads as 0, not as the requested page.
                        callback.onSuccess(resQuery, searchInfo == null ? null : searchInfo.getQueryId(), robots,
                                data.getIntValue("pageNo"), data.getIntValue("totalPage"));
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String errorResponse) {
                        LogUtil.e(TAG, "onFailure:" + statusCode + " " + errorResponse);
                        // onFail gets the query sent, the HTTP status, 0, the requested page and
                        // 0.
                        callback.onFail(query, statusCode, 0, pageNo, 0);
                    }
                });
    }
}
