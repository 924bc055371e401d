package workstatus;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.Collections;
import java.util.List;

/**
 * The work status page saves the status itself; when it reports a change the own relation is
 * fetched again so the current state and the personal page follow.
 */
public class WorkStatusMessageReceiver implements FlutterReceiver {

    public static final String TAG = "WorkStatusMessageReceiver";
    public static final String EVENT_WORK_STATUS_CHANGED = "work_status_changed";

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        if (EVENT_WORK_STATUS_CHANGED.equals(msg.getToken())) {
            LogUtil.d(TAG, "work status changed: " + msg.getRegion());
            WorkStateLogic.getInstance().refreshCache();
        }
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Collections.singletonList(EVENT_WORK_STATUS_CHANGED);
    }
}
