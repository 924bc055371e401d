/*
 * Captures the eleven arguments needed to create a task flow so the call can be made later. run
 * forwards every field, in the same order, to the static TaskFlowCallback.forwardCreateTask along
 * with the captured loader. All fields are final, so repeated runs pass the same values.
 */
package app.chat.action;

import android.content.Context;

import com.baidu.hi.common.taskflow.entity.JSLoadTaskFlowParams;

import app.chat.action.ChatActionBuilder.TaskFlowCallback;

/**
 * Runnable that hands its captured arguments to {@link TaskFlowCallback}.
 */
public final class LoadTaskFlowRunnable implements Runnable {
    public final TaskFlowCallback loader;

    public final JSLoadTaskFlowParams params;

    public final Context context;

    public final String title;

    public final int mode;

    public final int flags;

    public final String path;

    public final long size;

    public final long timestamp;

    public final int kind;

    public final String label;

    /**
     * Parameters arrive in the order run forwards them, which differs from the field declarations:
     * flags is declared after mode but passed after size.
     */
    public LoadTaskFlowRunnable(TaskFlowCallback loader, JSLoadTaskFlowParams params, Context context, String title, int mode, String path, long size, int flags, long timestamp, String label, int kind) {
        this.loader = loader;
        this.params = params;
        this.context = context;
        this.title = title;
        this.mode = mode;
        this.path = path;
        this.size = size;
        this.flags = flags;
        this.timestamp = timestamp;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TaskFlowCallback.forwardCreateTask(loader, params, context, title, mode, path, size, flags, timestamp, label, kind);
    }
}
