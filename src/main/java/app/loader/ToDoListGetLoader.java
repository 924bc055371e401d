package app.loader;

import ae.LoadCallback;
import app.task.BaseListener;
import com.baidu.hi.common.RequestMethod;
import com.baidu.hi.utils.LogUtil;
import app.dns.ServerUrls;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Get data from server.</p>
 */

public class ToDoListGetLoader extends BaseInfoLoader {
    public static final String TAG = "ToDoListGetLoader";
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int PAGE_SIZE = 15;

    public int type = 0;
    public boolean incremental = false;
    public BaseListener resultCallback;

    public ToDoListGetLoader() {
        this.relativeUrl = "appcenter/get/todolist";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().todoAppUrl;
        setRequestType(REQUEST_TYPE_WITH_HEADERS);
    }

    public ToDoListGetLoader(String bdid, int type, long lastUpdate, boolean incremental,
                             LoadCallback callback, BaseListener listener) {
        this();
        load(callback);
        this.type = type;
        // incremental is kept only on the loader. The request's incr is always the string "1".
        this.incremental = incremental;
        this.resultCallback = listener;

        JSONObject js = new JSONObject();
        try {
            js.put("bdid", bdid);
            js.put("type", String.valueOf(type));
            // Sent as a string; for example, lastUpdate 1234 is sent as "1234".
            js.put("last_update", String.valueOf(lastUpdate));
            js.put("num", PAGE_SIZE);
            js.put("incr", String.valueOf(1));
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        setArgs(js);
    }
}
