package app.loader;

import ae.LoadCallback;
import app.task.BaseListener;
import com.baidu.hi.common.RequestMethod;
import com.baidu.hi.entity.User;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.LogUtil;
import app.dns.ServerUrls;
import java.util.ArrayList;
import java.util.List;
import account2.AccountManager2;
import org.json.JSONException;
import org.json.JSONObject;

public class ToDoResumeLoader extends BaseInfoLoader {
    public static final String TAG = "ToDoResumeLoader";
    /**
     * Filled with the constructor task's id.
     */
    public final List<Long> taskIds = new ArrayList<>();
    public final BaseListener resultCallback;

    public ToDoResumeLoader(OATask task, LoadCallback callback, BaseListener listener) {

        taskIds.add(task.taskId);

        this.relativeUrl = "appcenter/resume/todo";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().todoAppUrl;

        setRequestType(REQUEST_TYPE_WITH_HEADERS);
        load(callback);
        this.resultCallback = listener;

        JSONObject js = new JSONObject();
        try {
            User user = AccountManager2.getInstance().getNowUser();
            // Without a user, setArgs is skipped and the body stays the empty default, while the
            // callback is already registered.
            if (null == user) {
                return;
            }

            js.put("bdid", user.account);
            js.put("tdid", task.taskId);
            setArgs(js);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
    }
}
