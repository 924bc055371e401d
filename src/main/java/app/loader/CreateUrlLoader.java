/*
 * Keyed loader that POSTs with headers to a URL looked up from TaskLogic under "create_url_v2". It
 * uses an empty path and no version parameter, and carries the task id, the task version and a
 * TaskCallback.
 */
package app.loader;

import app.task.TaskCallback;
import com.baidu.hi.common.RequestMethod;
import com.baidu.hi.task.logics.TaskLogic;

/**
 * <p>Posts to the url configured under "create_url_v2".</p>
 */

public class CreateUrlLoader extends AbstractKeyedLoader {
    public final long taskId;
    public final long taskVersion;

    public CreateUrlLoader(long taskId, long taskVersion, TaskCallback callback) {
        this.taskId = taskId;
        this.taskVersion = taskVersion;
        this.callback = callback;
        this.baseUrl = TaskLogic.getInstance().getTaskUrlByKey("create_url_v2");
        this.relativeUrl = "";
        this.method = RequestMethod.POST;
        setRequestType(REQUEST_TYPE_WITH_HEADERS);
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public long getKey() {
        // hashCode is not overridden in this class hierarchy, so the key is this instance's
        // identity hash, not a value derived from taskId.
        return hashCode();
    }
}
