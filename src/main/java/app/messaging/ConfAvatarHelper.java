/*
 * Keeps one java.util.Timer task per conference member, keyed by the member's imid, that switches
 * the avatar to a recall state once the member's status has stayed the same for a chosen delay.
 * updateMembers passes each member to updateAvatarTimer. That method picks a delay from the status
 * code and role, or cancels. scheduleTimer keeps an existing task while the status is unchanged
 * and replaces it otherwise. A fired task calls whichever presenter the constructor supplied.
 */
package app.messaging;

import androidx.collection.LongSparseArray;

import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.CallPresenter;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.utils.VoiceConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConfAvatarHelper {
    public static final String TAG = "MultiConfAvatarHelper";

    /**
     * One background thread is shared by every recall task. After clearAllTasks cancels it, any
     * later schedule call throws IllegalStateException, so the helper cannot be reused.
     */
    public final Timer timer = new Timer();
    public final CallPresenter confPresenter;
    public final VideoPresenter videoPresenter;
    /**
     * An entry stays here after its task has run, until it is replaced, cancelled, removed by
     * removeTimer or cleared.
     */
    public final LongSparseArray<AvatarRecallTask> recallTasks = new LongSparseArray<>();
    public boolean useVideoPresenter = false;

    public ConfAvatarHelper(final CallPresenter presenter) {
        confPresenter = presenter;
        videoPresenter = null;
    }

    public ConfAvatarHelper(final VideoPresenter presenter) {
        useVideoPresenter = true;
        videoPresenter = presenter;
        confPresenter = null;
    }

    public final void cancelTimer(final ConferenceMember updateMember, AvatarRecallTask task) {
        long userId = updateMember.imid;
        if (task != null) {
            recallTasks.remove(userId);
            task.cancel();
            Logger2.debug(TAG, userId + " :: remove old timer, old status = " + task.status);
        }
    }

    public final void scheduleTimer(final ConferenceMember updateMember, AvatarRecallTask task, long delay) {
        long userId = updateMember.imid;
        int status = updateMember.getStatusCode();

        // A task that has already run has status 0, so a repeat of the same nonzero status re-arms
        // it: status 2 fires after 2000 ms, then status 2 again schedules a fresh task.
        if (task != null) {
            if (task.status == status) { //状态没有发生改变的情况，不需要重新加timer
                return;
            }
            recallTasks.remove(userId);
            task.cancel();
            Logger2.debug(TAG, userId + " :: remove old timer, old status = " + task.status);
        }

        // The old task is dropped before this check, so a member who has left the call ends with
        // no timer at all.
        if (updateMember.isNotInCall()) return;

        task = new AvatarRecallTask(userId, status);
        recallTasks.put(userId, task);
        timer.schedule(task, delay);
        Logger2.debug(TAG, userId + " add new timer:: status = " + status);
    }

    public final void updateAvatarTimer(ConferenceMember updateMember) {
        if (updateMember == null) return;

        long userId = updateMember.imid;
        int status = updateMember.getStatusCode();
        AvatarRecallTask task = recallTasks.get(userId, null);

        // Status 1 with role 2 only sets the call state to 0 and leaves any timer in place. Roles
        // 1 and 4 wait 2000 ms, and other roles wait the incoming timeout plus 5000 ms. Statuses 2
        // and 100 wait 2000 ms.
        switch (status) {
            case 1:
                switch (updateMember.getRole()) {
                    case 2:
                        updateMember.setCallState(0);
                        break;
                    case 4:
                    case 1:
                        scheduleTimer(updateMember, task, 2000L);
                        break;
                    default:
                        scheduleTimer(updateMember, task, VoiceConstant.multiIncomingTimeout + 5000L);
                        break;
                }
                break;
            case 2:
                scheduleTimer(updateMember, task, 2000L);
                break;
            case 100:
                scheduleTimer(updateMember, task, 2000L);
                break;
            default:
                //其他场景，直接移除timer，不做后续处理
                cancelTimer(updateMember, task);
                break;
        }
    }

    /**
     * Only this method is synchronized. It loops over a copy, so later changes to the caller's
     * list do not affect this pass.
     */
    synchronized public void updateMembers(List<ConferenceMember> members) {
        List<ConferenceMember> memberList = new ArrayList<>(members);
        for (ConferenceMember member : memberList) {
            updateAvatarTimer(member);
        }
    }

    public void removeTimer(long id) {
        recallTasks.remove(id);
    }

    public void clearAllTasks() {
        Logger2.info(TAG, "clearAllTask() :: remove all timers");
        timer.cancel();
        recallTasks.clear();
    }

    /**
     * Runs on the Timer's own thread, not the main thread. recalled is set only when the chosen
     * presenter has a view, while status is reset to 0 either way.
     */
    public class AvatarRecallTask extends TimerTask {
        public final long memberId;
        public int status;
        public boolean recalled = false;

        public AvatarRecallTask(long memberId, int status) {
            this.memberId = memberId;
            this.status = status;
        }

        @Override
        public void run() {
            Logger2.info(TAG, memberId + " :: timer task avatar to recall, status = " + status);
            if (useVideoPresenter) {
                if (videoPresenter != null && videoPresenter.getView() != null) {
                    videoPresenter.resetMemberCallingState(memberId);
                    recalled = true;
                }
            } else {
                if (confPresenter != null && confPresenter.getView() != null) {
                    confPresenter.getView().changeAvatarToRecall(memberId);
                    recalled = true;
                }
            }
            status = 0;
        }
    }
}
