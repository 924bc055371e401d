/*
 * Opens the to-do item attached to a public to-do message. Without a logged-in user id, it opens
 * the task detail screen with the task as it is. Otherwise it asks the server, on a background
 * executor, for the new to-do id of the task and opens that to-do's detail page. Any failure on
 * the server path shows a toast.
 */
package app.chat.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.views.v2.TaskDetailActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import net.HttpResponse2;

import account2.AccountManager2;

import org.json.JSONObject;

public class PublicTodoOnClick extends BaseChatClickListener {

    public static final String TAG = "PublicTodoOnClick";
    public PublicTodoOnClick(Context context, ChatItemBase item) {
        super(context, item);
    }


    @Override
    public void onClick(View v) {
        OATask task = info.getTodoMessage();
        if (task == null) {
            return;
        }

        // A user id of zero or less skips the server lookup and shows the local task.
        if (AccountManager2.getInstance().getUserId() <= 0) {
            Intent intent =
                    TaskDetailActivity.buildIntent(context,task);
            context.startActivity(intent);
            return;
        }
        // The network request runs on the task executor rather than on the click thread.
        TaskExecutor.getInstance().execute(() -> acceptTodo(task));
    }

    private void acceptTodo(final OATask task) {
        try {
            HttpResponse2 response =
                    TaskLogic.getInstance().getNewTodoId(Long.toString(task.taskId));
            String rsp = response.getBody();
            JSONObject result = new JSONObject(rsp);
            int code = result.optInt("code");
            // Code 0 with a data object yields the to-do id. Codes 30501 and 30405 get their own
            // error message, and every other code gets the generic failure toast.
            if (code == 0) {
                JSONObject dataObj = result.optJSONObject("data");
                if (dataObj == null) {
                    Utils.postToastText(Utils.getStringRes(R.string.op_failed));
                    LogUtil.e(TAG, "dataObj is null");
                } else {
                    String todoId = dataObj.optString("todoId");
                    TaskLogic.getInstance().openTodoDetail(context,todoId);
                }
            } else if (code == 30501 || code == 30405) {
                Utils.postToastText(Utils.getStringRes(R.string.todo_click_error_tv));
            }else {
                Utils.postToastText(Utils.getStringRes(R.string.op_failed));
            }
        } catch (Exception e) {
            Utils.postToastText(Utils.getStringRes(R.string.op_failed));
            LogUtil.e(TAG, "", e);
        }
    }
}
