package app.loader;

import ae.LoadCallback;
import app.task.BaseListener;
import com.baidu.hi.common.RequestMethod;
import com.baidu.hi.utils.LogUtil;
import app.dns.ServerUrls;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToDoDeleteLoader extends BaseInfoLoader {
    public static final String TAG = "ToDoDeleteLoader";
    public List<Long> taskIds;
    public BaseListener resultCallback;

    public ToDoDeleteLoader() {
        this.relativeUrl = "appcenter/remove/todo";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().todoAppUrl;
        setRequestType(REQUEST_TYPE_WITH_HEADERS);
    }

    public ToDoDeleteLoader(String bdid, List<Long> taskIds, LoadCallback callback,
                            BaseListener listener) {
        this();
        this.taskIds = taskIds;
        load(callback);

        JSONObject js = new JSONObject();
        JSONArray taskIdArray = new JSONArray();
        // bdid comes from the caller, so no user lookup can skip params. setArgs still runs after
        // a JSONException, with the keys put before it.
        for (int i = 0; i < taskIds.size(); i++) {
            taskIdArray.put(taskIds.get(i));
        }
        try {
            js.put("bdid", bdid);
            js.put("idlist", taskIdArray);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        setArgs(js);
        this.resultCallback = listener;
    }
}
