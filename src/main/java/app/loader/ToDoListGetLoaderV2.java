package app.loader;

import ae.JsCall;
import ae.LoadCallback;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.RequestMethod;
import com.baidu.hi.entity.User;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.LogUtil;
import app.dns.ServerUrls;
import java.util.ArrayList;
import java.util.List;
import account2.AccountManager2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToDoListGetLoaderV2 extends RetryableLoader implements LoadCallback {
    public static final String TAG = "ToDoListGetLoaderV2";
    public static final int TYPE_TODO = 2;
    public static final int MAX_PAGE_SIZE = 200;

    public final ToDoListCallback listener;
    public final int type;

    public interface ToDoListCallback {
        /**
         * onResult
         *
         * @param completed true when the server's "lastest" flag is 0
         */
        void onResult(boolean completed, List<Long> recvTaskIds);

        void onError(String errMsg);
    }

    public ToDoListGetLoaderV2(long lastUpdate, ToDoListCallback callback) {

        listener = callback;

        this.relativeUrl = "appcenter/get/todolist";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().todoAppUrl;
        setRequestType(REQUEST_TYPE_WITH_HEADERS);

        load(this);

        this.type = TYPE_TODO;

        JSONObject js = new JSONObject();
        try {
            User user = AccountManager2.getInstance().getNowUser();
            // With no current user, an empty bdid is still sent.
            String bdid = user == null ? "" : user.account;
            js.put("bdid", bdid);
            js.put("type", type);
            js.put("last_update", lastUpdate);
            js.put("num", MAX_PAGE_SIZE);
            js.put("incr", 1);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        setArgs(js);
    }

    @Override
    public void onSuccess(JsCall call, String response) {
        try {
            JSONObject content = new JSONObject(response);
            // A missing ec reads as 0 and is handled as success.
            int errorCode = content.optInt("ec");
            switch (errorCode) {
                case 0:
                    // store lastUpdate
                    long lastUpdate = 0L;
                    if (content.has("last_update")) {
                        // last_update defaults to 0 when absent, and that 0 is still stored.
                        lastUpdate = Long.parseLong(content.getString("last_update"));
                    }

                    // A missing lastest flag counts as 1, so completed is reported as false.
                    int lastestFlag = 1;
                    if (content.has("lastest")) {
                        lastestFlag = content.getInt("lastest");
                    }

                    // stored before onResult, which asks for the next page from it
                    PreferenceUtil.setTodoLastUpdate(lastUpdate);
                    if (content.has("todolist")) {
                        JSONArray messages = content.getJSONArray("todolist");
                        List<Long> receivedTaskList = new ArrayList<>();
                        if (messages.length() > 0) {
                            for (int i = 0; i < messages.length(); i++) {
                                // Tasks that parseFromJsonStrict rejects are skipped and not
                                // reported. Ids follow response order.
                                OATask task = OATask.parseFromJsonStrict(messages.getJSONObject(i));
                                if (task == null) {
                                    continue;
                                }
                                receivedTaskList.add(task.taskId);
                                long ret = TaskLogic.getInstance().updateTask(task);
                                // A failed update (-1) is only logged, and its id is still
                                // reported.
                                if (ret == -1) {
                                    LogUtil.e(TAG, "replaceTask fail, " + task);
                                }
                            }
                            LogUtil.i(TAG, "Task refreshed success type:" + type + ",size:"
                                    + receivedTaskList.size());
                        }
                        // Called even for an empty list.
                        listener.onResult(lastestFlag == 0, receivedTaskList);
                    }
                    break;
                case 13000:
                case 13001:
                    // Does not resend; it only counts. After six such replies,
                    // RetryableLoader.init returns without sending.
                    incrementRetry();
                    break;
                default:
                    // do nothing
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "onSuccess", e);
        }
    }

    @Override
    public void onFailure(JsCall call, String response) {
        // Receives the message BaseInfoLoader mapped from the HTTP failure, or its fixed text for
        // a null body.
        listener.onError(response);
    }
}
