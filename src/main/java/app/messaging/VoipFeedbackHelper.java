package app.messaging;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.multitask.entity.TaskItem;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.report.VoipFeedbackReport.FeedbackDetails;
import com.baidu.hi.voice.entities.VoipFeedbackNetInfo;

import app.db.VoipFeedbackDBUtil;
import app.meeting.state2.VoipNetworkStatus;

/**
 * Keeps the call and live feedback traces: the trace details go to the feedback table off the
 * main thread, and the feedback page opened as a multitask item is closed once it is sent.
 */
public final class VoipFeedbackHelper {
    private VoipFeedbackHelper() {
    }

    public static void insertTraceAsync(final FeedbackDetails details) {
        if (details == null) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> {
            VoipFeedbackDBUtil dbUtil = VoipFeedbackDBUtil.getInstance();
            if (dbUtil != null) {
                dbUtil.replaceEntity(details);
            }
        });
    }

    public static void deleteTraceAsync(final String traceId) {
        TaskExecutor.getInstance().execute(() -> {
            VoipFeedbackDBUtil dbUtil = VoipFeedbackDBUtil.getInstance();
            if (dbUtil != null) {
                dbUtil.deleteByTraceId(traceId);
            }
        });
    }

    /**
     * Copies the last network report into the feedback: rate holds the delay in ms, delay the
     * upload loss and packetLoss the download loss (as NetworkStatusHelper reads them). With no
     * report yet the fields stay empty.
     */
    public static void fillNetInfo(@NonNull VoipNetworkStatus status, @NonNull VoipFeedbackNetInfo info) {
        if (status.isUnknown()) {
            return;
        }
        info.setDelay(String.valueOf(status.getRate()));
        info.setSendLostRate(String.valueOf(status.getDelay()));
        info.setRecvLostRate(String.valueOf(status.getPacketLoss()));
    }

    /**
     * Removes the multitask item whose URL contains key (a trace id or the page's URL).
     */
    public static void closeMultiTaskAsync(final String key) {
        HiApplication.getInstance().runOnUIThread(() -> {
            TaskItem task = MultiTaskManager.getInstance().findTaskByUrl(key);
            if (task != null) {
                MultiTaskManager.getInstance().removeTaskItem(task, null);
            }
        });
    }

    /**
     * Another feedback is still open in task: the left button goes back to it, the right one
     * drops it so the listener can start a new one.
     */
    public static void showLastFeedbackDialog(@NonNull final TaskItem task, @NonNull final DialogLogic.DialogListener listener) {
        Activity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return;
        }
        DialogLogic.getInstance().showTwoButtonDialog(null, activity.getString(R.string.voip_feedback_unfinished),
                activity.getString(R.string.voip_feedback_continue), activity.getString(R.string.voip_feedback_new),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        MultiTaskManager.getInstance().openTaskItemAndCloseOther(task);
                        return listener.leftLogic();
                    }

                    @Override
                    public boolean rightLogic() {
                        MultiTaskManager.getInstance().removeTaskItem(task, null);
                        return listener.rightLogic();
                    }
                });
    }
}
