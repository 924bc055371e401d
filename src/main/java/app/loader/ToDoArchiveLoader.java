package app.loader;

import ae.LoadCallback;
import app.task.BaseListener;
import com.baidu.hi.common.RequestMethod;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import app.dns.ServerUrls;
import java.util.List;
import account2.AccountManager2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToDoArchiveLoader extends BaseInfoLoader {
    public static final String TAG = "ToDoArchiveLoader";
    public List<Long> taskIds;
    public String requestTag;
    public BaseListener resultCallback;

    public ToDoArchiveLoader() {
        this.relativeUrl = "appcenter/archive/todo";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().todoAppUrl;
        setRequestType(REQUEST_TYPE_WITH_HEADERS);
    }

    public ToDoArchiveLoader(String requestTag, List<Long> taskIds,
                             LoadCallback callback, BaseListener listener) {
        this();
        // The callback is registered before params are built, so it stays registered even when the
        // early return below skips setArgs.
        load(callback);
        this.requestTag = requestTag;
        this.taskIds = taskIds;
        this.resultCallback = listener;

        JSONObject js = new JSONObject();
        JSONArray taskIdArray = new JSONArray();
        // Ids keep list order; for example, [3, 7] gives "idlist":[3,7].
        for (int i = 0; i < taskIds.size(); i++) {
            taskIdArray.put(taskIds.get(i));
        }
        try {
            User user = AccountManager2.getInstance().getNowUser();
            // With no current user, params remain the empty object from the base class.
            if (null == user) {
                return;
            }

            js.put("bdid", user.account);
            js.put("idlist", taskIdArray);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        // Also reached after a JSONException, so the body holds whatever keys were put before it.
        setArgs(js);
    }
}
