// Stand-in for the security SDK's task dispatcher (named dispatch.TaskDispatcher in its code): the SDK
// runs its scheduled task of the given id and type; its engine is not here, so no task runs.
package dispatch;

import android.content.Context;

public final class TaskDispatcher {
    private static volatile TaskDispatcher instance;

    public static TaskDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatch(int id, int type) {
        android.util.Log.d("TaskDispatcher", "no security engine for task " + id + " of type " + type);
    }
}
