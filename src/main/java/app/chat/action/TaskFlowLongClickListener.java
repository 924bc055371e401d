/*
 * Task-flow entry of the long-press menu. Unless the menu listener takes the click, it creates a
 * task from the message for the given task id through TaskFlowLogic. A missing message only logs
 * an error, and a missing network only shows the network-error toast.
 */
package app.chat.action;

import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

import app.taskflow.TaskFlowLogic;
import menu.ActionSheetBuilder;

public class TaskFlowLongClickListener extends BaseMsgListener {
    public static final String TAG = "TaskFlowLongClickListener";
    public final String taskId;
    public final ChatInformation information;

    public TaskFlowLongClickListener(Context context, String taskId, ChatInformation information, @Nullable ActionSheetBuilder.MenuListener menuListener) {
        super(context, menuListener);
        this.taskId = taskId;
        this.information = information;
    }

    @Override
    public void doAction() {
        // These checks sit inside doAction, so they run only after the menu listener has declined
        // the click.
        if (null == information) {
            LogUtil.e(TAG, "chat information is null");
            return;
        }

        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showToast(R.string.alert_network_error);
            return;
        }

        TaskFlowLogic.getInstance().createFromMessage(taskId, information, 1);
    }
}
