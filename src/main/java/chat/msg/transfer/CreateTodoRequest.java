package chat.msg.transfer;

import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;

import app.chat.message.BaseMessage;
import app.task.TaskCallback;

public class CreateTodoRequest extends MsgRequest {
    public final OATask task;
    public TaskCallback listener;

    public CreateTodoRequest(BaseMessage holder, OATask task) {
        super(holder);
        this.task = task;
    }

    @Override
    public void attach(Object listener) {
        // Must be called before start, or sendCreateRequest gets a null callback. The cast
        // requires a TaskCallback.
        this.listener = (TaskCallback) listener;
    }

    @Override
    public void start() {
        TaskLogic.getInstance().sendCreateRequest(task, listener);
    }
}
