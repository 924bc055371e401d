/*
 * Handles a tap on a task chat item by building a TaskDetailActivity intent from the message's
 * OATask and starting it with the listener's context. Nothing happens when the message has no
 * task.
 */
package app.chat.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.views.v2.TaskDetailActivity;

public class TaskClickListener extends BaseChatClickListener {

    public TaskClickListener(final Context context, final ChatItemBase item) {
        super(context, item);
    }

    @Override
    public void onClick(View v) {
        final OATask message = info.getTodoMessage();
        if (message != null) {
            Intent intent = TaskDetailActivity.buildIntent(context, message);
            context.startActivity(intent);
        }
    }

}
